/*
 * Models one page of a generated document and writes it out as a page dictionary. A constructor
 * picks a PageDimensions kind from GlobalSettings, and the page's content lives in two Groups.
 * writePage opens the dictionary and writes the type, parent, dimensions, reader events and
 * rotation. writePageBody then creates a PageWriter and, between a save and a restore of the
 * dimensions state, draws templates, the underlying elements, the elements and the stamp
 * templates. It may also add form fields for signatures that have none, then writes the contents,
 * tabs, annotations, resources and the structure parent index. The pageNumber field holds that
 * structure parent index, taken from the Document's running counter.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.forms.FormFieldOutput;
import com.dravomex.dynamicpdf.io.ChunkRangeWriter;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageResources;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.merger.PdfPage;
import com.dravomex.dynamicpdf.pageelements.Group;
import com.dravomex.dynamicpdf.pageelements.forms.Signature;
import com.dravomex.dynamicpdf.pageelements.forms.SignatureFieldWidget;

import java.util.Iterator;
import java.util.Map;

/**
 * Represents a page in a document to which you can add elements.
 * <para />
 * Each Page object has a collection of page elements on top and a collection of underlying
 * elements at the bottom of the page.
 */
public class Page {

    /**
     * Structure parent index, not a printed page number; it stays -1 until writePageBody takes one
     * from the document counter or setPageNumber is called.
     */
    private int pageNumber = -1;
    private PageDimensions dimensions;
    private Group elements;
    private Group underlyingElements;
    /**
     * Rotation is written to the dictionary only when it is non-zero.
     */
    private int rotate = 0;
    /**
     * Both apply flags are read by hasPageElements, drawPrepend and drawAppend to decide whether
     * the document and section templates take part.
     */
    private boolean applyDocumentTemplate = true;
    private boolean applySectionTemplate = true;
    private MarkedContentInfo markedContentInfo = new MarkedContentInfo();

    /**
     * Name tokens that writePage and writePageBody write into the page dictionary.
     */
    private static byte[] typeValue = new byte[]{};
    private static byte[] subtypeValue = new byte[]{};
    private static byte[] rotateKey = new byte[]{};
    protected static final byte[] text_Tabs = new byte[]{};
    protected static final byte[] text_StructParents = new byte[]{};
    protected static final byte text_S = (byte) ('S');
    protected static final byte[] text_Contents = new byte[]{};
    protected static final byte[] text_Annots = new byte[]{};
    /**
     * Computed once at class load; it is the base name given to a document signature stored under
     * a zero-length key.
     */
    private static final String invisibleSignatureName = decodeString(68, decodeChars(""));

    /**
     * Creates a new <b>Page</b> object.
     */
    public Page() {
        // Uses letter size, with the dimensions kind chosen by createDefaultDimensions.
        this(createDefaultDimensions());
    }

    /**
     * Creates a new <b>Page</b> object and sets page size.
     */
    public Page(PageSize size) {
        this(createDimensions(size));
    }

    /**
     * Creates a new <b>Page</b> object and sets page size and orientation.
     */
    public Page(PageSize size, PageOrientation orientation) {
        this(createDimensions(size, orientation));
    }

    /**
     * Creates a new <b>Page</b> object and set page size and margins.
     */
    public Page(PageSize size, float margins) {
        this(createDimensions(size, margins));
    }

    /**
     * Creates a new <b>Page</b> object and sets page size, orientation, and margins.
     */
    public Page(PageSize size, PageOrientation orientation, float margins) {
        this(createDimensions(size, orientation, margins));
    }

    /**
     * Creates a new <b>Page</b> object and set width and height.
     */
    public Page(float width, float height) {
        this(createDimensions(width, height));
    }

    /**
     * Creates a new <see cref="Page"/> object and sets width, height, and margins.
     */
    public Page(float width, float height, float margins) {
        this(createDimensions(width, height, margins));
    }

    /**
     * Creates a new <see cref="Page"/> object.
     */
    public Page(PageDimensions dimensions) {
        // Every constructor ends here; the two Groups start empty and are never reassigned, so the
        // getters always hand back these same instances.
        this.dimensions = dimensions;
        elements = new Group();
        underlyingElements = new Group();
    }

    /**
     * Content (text, drawing objects, etc.) added to the top of the page.
     */
    public Group getElements() {
        return elements;
    }

    /**
     * Content (text, drawing objects, etc.) added to the bottom of the page.
     */
    public Group getUnderlyingElements() {
        return underlyingElements;
    }

    /**
     * Gets or sets dimensions for this Page.
     */
    public PageDimensions getDimensions() {
        return dimensions;
    }

    /**
     * The new value is used by the next write; setRotate and both write methods dereference it.
     */
    public void setDimensions(PageDimensions value) {
        this.dimensions = value;
    }

    /**
     * Gets or sets the rotation of the page.
     */
    public int getRotate() {
        return rotate;
    }

    public void setRotate(int value) {
        rotate = value;
        // The rotation is also passed to the dimensions object, so dimensions must be set before
        // this is called.
        dimensions.setPageIndex(rotate);
    }

    /**
     * Gets/Sets whether the Document template (Document.Template) of the document and any Document stamp template
     * (Document.StampTemplate) of the document gets or overrides this page.
     */
    public boolean getApplyDocumentTemplate() {
        return applyDocumentTemplate;
    }

    public void setApplyDocumentTemplate(boolean value) {
        applyDocumentTemplate = value;
    }

    /**
     * Gets/Sets whether the section template (Section.Template) of the section and any session stamp template
     * (Section.StampTemplate) of the section gets or overrides this page.
     */
    public boolean getApplySectionTemplate() {
        return applySectionTemplate;
    }

    public void setApplySectionTemplate(boolean value) {
        applySectionTemplate = value;
    }

    private OutlineAdditionalActions readerEvents;

    /**
     * Gets the reader events of this page, creating them on first use.
     */
    public OutlineAdditionalActions getReaderEvents() {
        // Created on first call; writePage writes reader events only if this getter has run,
        // because it checks the field for null.
        if (readerEvents == null) {
            readerEvents = new OutlineAdditionalActions();
        }
        return readerEvents;
    }

    /**
     * Writes the page object to the document writer.
     */
    public void writePage(DocumentWriter writer, int parentObject, int pageIndex, int pageNumber) {
        // Header keys are written in a fixed order, and writePageBody then adds its keys inside
        // the same open dictionary before it is closed.
        writer.writeBeginObject();
        writer.writeDictionaryOpen();
        writer.writeName(PdfNames.Type);
        writer.writeName(typeValue);
        writer.writeName(subtypeValue);
        // Refers to the caller's parent object number without writing that object.
        writer.writeReferenceShallow(parentObject);
        dimensions.draw(writer);
        if (readerEvents != null) {
            readerEvents.writeDictionary(writer);
        }
        if (rotate != 0) {
            writer.writeName(rotateKey);
            writer.writeNumber(rotate);
        }
        // Contents, tabs, annotations, resources and struct parents are added here, so the body
        // must come before the dictionary is closed.
        writePageBody(writer, pageIndex, pageNumber);
        writer.writeDictionaryClose();
        writer.writeEndObject();
    }

    /**
     * Turns document signatures that have no matching form field into RETAIN signature widgets.
     * Each widget is added both to the form fields and to this page's annotations. First, if the
     * first signature entry has a zero-length key that is not a form field, that entry is re-keyed
     * under invisibleSignatureName. If that name is taken, the lowest free numeric suffix from 2
     * upward is used.
     */
    protected void addInvisibleSignature(PageWriter writer) {
        Object field = null;
        SignatureFieldWidget widget = null;
        String signatureName = null;
        String[] resourceNames = Resource.getNames();
        Iterator iterator = writer.getDocument().getSignatures().entrySet().iterator();
        // only the first entry is checked for an unnamed signature
        if (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            if (writer.getDocument().getForm().getFields().getFormField((String) entry.getKey()) == null && (String) entry.getKey() != null && ((String) entry.getKey()).length() == 0) {
                String name = invisibleSignatureName;
                if (writer.getDocument().getForm().getFields().getFormField(name) != null) {
                    // Example: if the base name and base name plus 2 both exist, k moves from 2 to
                    // 3; if base name plus 3 is free, that becomes the name.
                    int k = 2;
                    while (writer.getDocument().getForm().getFields().getFormField(name + Integer.toString(k)) != null) {
                        k++;
                        if (resourceNames == null) {
                            break;
                        }
                    }
                    name = name + Integer.toString(k);
                }
                field = entry.getValue();
                signatureName = name;
            }
        }
        // The map is changed only after the first iterator is no longer used, so it is not
        // modified while that iteration is in progress.
        if (field != null) {
            writer.getDocument().getSignatures().remove("");
            writer.getDocument().getSignatures().put(signatureName, field);
        }
        // A new entry set iteration sees the renamed key. Widgets are prepared against the
        // document writer before they are added, so the annotation array written later in
        // writePageBody includes them.
        for (Object oEntry : writer.getDocument().getSignatures().entrySet()) {
            Map.Entry entry = (Map.Entry) oEntry;
            if (writer.getDocument().getForm().getFields().getFormField(
                    (String) entry.getKey()) == null) {
                Signature sig = new Signature((String) entry.getKey());
                sig.setOutput(FormFieldOutput.RETAIN);
                widget = sig.createWidget(sig.getName(), writer);
                widget.prepareSignature(writer.getDocumentWriter());
                widget.setOutput(FormFieldOutput.RETAIN);
                writer.getDocument().getForm().getFields().add(widget);
                writer.getAnnotations().add(widget);
            }
            if (resourceNames == null) {
                break;
            }
        }
    }

    /**
     * Builds the page content stream through a PageWriter, then writes the keys that refer to it.
     * Resources and annotations are collected while drawing, which is why they are written only
     * after all drawing is done.
     */
    public void writePageBody(DocumentWriter writer, int pageIndex, int pageNumber) {
        // A fresh resource set is created per page; drawing fills it and it is written at the end
        // of this method.
        PageResources pageResources = new PageResources();
        String[] resourceNames = Resource.getNames();
        PageWriter pageWriter = new PageWriter(this, pageResources, writer, writer.getCompressor(), pageIndex, pageNumber);

        // Paired with writeRestoreState further down, so everything drawn here is enclosed in one
        // saved graphics state.
        dimensions.writeSaveState(pageWriter);

        Document document = writer.getDocument();
        // Only for tagged documents with a structure tree: a license level is required, and the
        // page takes the next structure parent index and links it to this writer's object number.
        if (document.getStructureTree() != null && document.getTag() != null) {
            document.requireLicense(3);

            this.pageNumber = document.getNextStructParent();
            document.getStructureTree().addMarkedContent(this.pageNumber, writer.getObjectNumber());
        }

        // Templates are drawn first, so they sit beneath the page elements; drawAppend draws the
        // stamps last, so they end up on top.
        drawPrepend(pageWriter);
        drawAppend(pageWriter);
        // Unmatched signatures are handled only for the page whose index equals the document's
        // page count.
        if (writer.getDocument().getPages().size() == pageIndex) {
            if (writer.getDocument().getSignatures() != null && writer.getDocument().getSignatures().size() > 0) {
                addInvisibleSignature(pageWriter);
            }
        }
        // Licenses needed by the drawn content are reported after all drawing, so this covers
        // templates, elements and signatures.
        writer.getDocument().requireLicense(pageWriter.getRequiredLicenseFlags());
        // The watermark writers check the license themselves; the prepended part moves in
        // front of the page content.
        if (writer.getDocument().isUnlicensed()) {
            pageWriter.drawWatermarkAppend();
            pageWriter.drawWatermarkPrepend();
        }
        dimensions.writeRestoreState(pageWriter);
        // The page writer's stream is referenced as the page contents.
        writer.writeName(text_Contents);
        writer.writeReferenceUnique(pageWriter);

        // A tagged document gets the structure tab order on every page.
        if (pageWriter.getDocument().getTag() != null) {
            writer.writeName(text_Tabs);
            writer.writeName(text_S);
        }
        // The annotations array is written only when it is non-empty; it includes any signature
        // widgets added above.
        if (pageWriter.getAnnotations().size() > 0) {
            writer.writeName(text_Annots);
            writer.writeArrayOpen();
            pageWriter.getAnnotations().writeAll(writer);
            writer.writeArrayClose();
        }
        pageResources.draw(writer);
        // The counter is moved past this page's index; for example, index 4 here makes the next
        // page get 5.
        if (pageWriter.hasStructureContent() != false || document.getTag() != null) {
            document.setNextStructParent(this.pageNumber + 1);
            writer.writeName(text_StructParents);
            writer.writeNumber(this.pageNumber);
        }
    }

    /**
     * Gets the PdfPage this page is based on; null for a plain page.
     */
    public PdfPage getPdfPage() {
        // The base class returns null, so rotatePdfPage does nothing for a plain page.
        return null;
    }

    /**
     * Gets/Sets the structure parent index of this page.
     */
    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int value) {
        this.pageNumber = value;
    }

    /**
     * Gets the marked-content ids given out on this page.
     */
    public MarkedContentInfo getMarkedContentInfo() {
        return markedContentInfo;
    }

    /**
     * Gets a value indicating whether this page can be drawn.
     */
    public boolean isDrawable() {
        return true;
    }

    /**
     * Passes the value on to the underlying PdfPage, if there is one.
     */
    public void rotatePdfPage(int angle) {
        if (getPdfPage() != null) {
            getPdfPage().rotate(angle);
        }
    }

    /**
     * Reports whether anything would be drawn for the given page number. It checks the page's own
     * elements and underlying elements, then the document template and stamp template when
     * applyDocumentTemplate is set. It then checks the current section's template and stamp
     * template when applySectionTemplate is set, returning at the first hit.
     */
    protected boolean hasPageElements(DocumentWriter writer, int pageNumber) {
        if (elements.getCount() > 0) {
            return true;
        }
        if (underlyingElements.getCount() > 0) {
            return true;
        }
        if (applyDocumentTemplate) {
            if (writer.getDocument().getTemplate() != null && writer.getDocument().getTemplate().hasPageElements(pageNumber)) {
                return true;
            }
            if (writer.getDocument().getStampTemplate() != null && writer.getDocument().getStampTemplate().hasPageElements(pageNumber)) {
                return true;
            }
        }
        if (applySectionTemplate) {
            if (writer.getCurrentSection() != null && writer.getCurrentSection().getTemplate() != null && writer.getCurrentSection().getTemplate().hasPageElements(pageNumber)) {
                return true;
            }
            if (writer.getCurrentSection() != null && writer.getCurrentSection().getStampTemplate() != null && writer.getCurrentSection().getStampTemplate().hasPageElements(pageNumber)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Draws the document template, then the section template; each is drawn only if its apply flag
     * is set and the template exists.
     */
    protected void drawPrepend(PageWriter writer) {
        if (applyDocumentTemplate && writer.getDocument().getTemplate() != null) {
            // A template whose page count equals HeaderFooterTemplate.HeaderFooterId is cast to
            // HeaderFooterTemplate and given this page's dimensions before it draws.
            if (writer.getDocument().getTemplate().getPageCount() == HeaderFooterTemplate.HeaderFooterId) {
                ((HeaderFooterTemplate) writer.getDocument().getTemplate()).setPageDimensions((PageDimensions) writer.getDimensions());
            }
            writer.getDocument().getTemplate().draw(writer);
        }
        if (applySectionTemplate && writer.getDocumentWriter().getCurrentSection() != null && writer.getDocumentWriter().getCurrentSection().getTemplate() != null) {
            if (writer.getDocumentWriter().getCurrentSection().getTemplate().getPageCount() == HeaderFooterTemplate.HeaderFooterId) {
                ((HeaderFooterTemplate) writer.getDocumentWriter().getCurrentSection().getTemplate()).setPageDimensions((PageDimensions) writer.getDimensions());
            }
            writer.getDocumentWriter().getCurrentSection().getTemplate().draw(writer);
        }
    }

    /**
     * Draws in this order: underlying elements, elements, document stamp template, section stamp
     * template. Later items paint over earlier ones.
     */
    protected void drawAppend(PageWriter writer) {
        underlyingElements.draw(writer);
        elements.draw(writer);
        if (applyDocumentTemplate && writer.getDocument().getStampTemplate() != null) {
            if (writer.getDocument().getStampTemplate().getPageCount() == HeaderFooterTemplate.HeaderFooterId) {
                ((HeaderFooterTemplate) writer.getDocument().getStampTemplate()).setPageDimensions((PageDimensions) writer.getDimensions());
            }
            writer.getDocument().getStampTemplate().draw(writer);
        }
        if (applySectionTemplate && writer.getDocumentWriter().getCurrentSection() != null && writer.getDocumentWriter().getCurrentSection().getStampTemplate() != null) {
            if (writer.getDocumentWriter().getCurrentSection().getStampTemplate().getPageCount() == HeaderFooterTemplate.HeaderFooterId) {
                ((HeaderFooterTemplate) writer.getDocumentWriter().getCurrentSection().getStampTemplate()).setPageDimensions((PageDimensions) writer.getDimensions());
            }
            writer.getDocumentWriter().getCurrentSection().getStampTemplate().draw(writer);
        }
    }

    /**
     * Each factory builds legacy PageDimensions when GlobalSettings asks for them, and otherwise
     * AutoPageDimensions with the same arguments. The setting is read only when the page is built.
     */
    private static PageDimensions createDefaultDimensions() {
        if (GlobalSettings.getUseLegacyPageDimensions()) {
            return new PageDimensions(PageSize.LETTER);
        } else {
            return new AutoPageDimensions(PageSize.LETTER);
        }
    }

    private static PageDimensions createDimensions(PageSize size) {
        if (GlobalSettings.getUseLegacyPageDimensions()) {
            return new PageDimensions(size);
        } else {
            return new AutoPageDimensions(size);
        }
    }

    private static PageDimensions createDimensions(PageSize size, PageOrientation orientation) {
        if (GlobalSettings.getUseLegacyPageDimensions()) {
            return new PageDimensions(size, orientation);
        } else {
            return new AutoPageDimensions(size, orientation);
        }
    }

    private static PageDimensions createDimensions(PageSize size, float margins) {
        if (GlobalSettings.getUseLegacyPageDimensions()) {
            return new PageDimensions(size, margins);
        } else {
            return new AutoPageDimensions(size, margins);
        }
    }

    private static PageDimensions createDimensions(PageSize size, PageOrientation orientation, float margins) {
        if (GlobalSettings.getUseLegacyPageDimensions()) {
            return new PageDimensions(size, orientation, margins);
        } else {
            return new AutoPageDimensions(size, orientation, margins);
        }
    }

    private static PageDimensions createDimensions(float width, float height) {
        if (GlobalSettings.getUseLegacyPageDimensions()) {
            return new PageDimensions(width, height);
        } else {
            return new AutoPageDimensions(width, height);
        }
    }

    private static PageDimensions createDimensions(float width, float height, float margins) {
        if (GlobalSettings.getUseLegacyPageDimensions()) {
            return new PageDimensions(width, height, margins);
        } else {
            return new AutoPageDimensions(width, height, margins);
        }
    }

    /**
     * Only a one-character input is changed, XORed with 41; longer input comes back unchanged as a
     * char array.
     */
    private static char[] decodeChars(String s) {
        char[] b = s.toCharArray();
        if (b.length == 1)
            b[0] ^= (char) 41;
        return b;
    }

    /**
     * XORs each char in place with k XOR a constant chosen by the position modulo 7, then interns
     * the result; for example, position 8 uses the case 1 constant.
     */
    private static String decodeString(int k, char[] b) {
        for (int i = 0; i < b.length; i++) {
            switch (i % 7) {
                case 0:
                    b[i] ^= (char) (k ^ (char) 34);
                    break;

                case 1:
                    b[i] ^= (char) (k ^ (char) 93);
                    break;

                case 2:
                    b[i] ^= (char) (k ^ (char) 36);
                    break;

                case 3:
                    b[i] ^= (char) (k ^ (char) 124);
                    break;

                case 4:
                    b[i] ^= (char) (k ^ (char) 71);
                    break;

                case 5:
                    b[i] ^= (char) (k ^ (char) 84);
                    break;

                default:
                    b[i] ^= (char) (k ^ (char) 41);
                    break;

            }
        }
        return new String(b).intern();
    }
}
