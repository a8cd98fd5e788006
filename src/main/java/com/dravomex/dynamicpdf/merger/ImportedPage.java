/*
 * Turns a page read from an existing PDF into an output page. writePageBody either copies the
 * source contents and resources as they are, or wraps the source contents between two new content
 * streams that carry added and background elements, watermarks and flattened fields. The import
 * flags set through the accessors decide whether annotations, form fields, other page entries and
 * logical structure are carried over. writePageBody also sets structureWritten, which isDrawable
 * returns, so isDrawable reflects the most recent write.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Page;
import com.dravomex.dynamicpdf.forms.FormFieldOutput;
import com.dravomex.dynamicpdf.forms.FormOutput;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageResources;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.Group;

/// <summary>
/// Represents page of a document imported from an existing PdfDocument.
/// </summary>
public class ImportedPage extends Page {

    private PdfPage pdfPage;

    private Group backgroundElements;
    private boolean importAnnotations;
    private boolean importFormFields;
    private boolean importAllOtherData;
    private String pageNamePrefix;
    private boolean logicalStructure;
    private boolean structureWritten;

    /**
     * Opens the file as a new PdfDocument and imports the page that its getPage returns for
     * pageNumber.
     */
    public ImportedPage(String file, int pageNumber) throws Exception {
        this(new PdfDocument(file).getPage(pageNumber));
    }

    public ImportedPage(String file, int pageNumber,
                        float dim) throws Exception {
        this(new PdfDocument(file).getPage(pageNumber), dim);
    }

    /**
     * Copies the source page's dimensions and rotation; every import flag starts true, and so does
     * structureWritten.
     */
    public ImportedPage(PdfPage page) throws Exception {
        super(page.getDimensions());
        this.backgroundElements = new Group();
        this.importAnnotations = true;
        this.importFormFields = true;
        this.importAllOtherData = true;
        this.pageNamePrefix = "";
        this.logicalStructure = true;
        this.structureWritten = true;
        this.pdfPage = page;
        super.setRotate(page.getRotation());
    }

    /**
     * Same setup as the single-page constructor, then applies margin to the copied dimensions.
     */
    public ImportedPage(PdfPage page, float margin) throws Exception {
        super(page.getDimensions());
        this.backgroundElements = new Group();
        this.importAnnotations = true;
        this.importFormFields = true;
        this.importAllOtherData = true;
        this.pageNamePrefix = "";
        this.logicalStructure = true;
        this.structureWritten = true;
        this.pdfPage = page;
        super.setRotate(page.getRotation());
        super.getDimensions().setMargins(margin);
        importAnnotations = true;
        importFormFields = true;
        importAllOtherData = true;
        logicalStructure = true;
    }

    @Override
    public void writePageBody(DocumentWriter writer, int pageNumberOfTotal,
                              int totalPages) {
        // Applies the source catalog's data for this one page (1-based index getPageIndex() + 1,
        // count 1) to the output document; this runs before the structure tree checks below.
        if (logicalStructure) {
            pdfPage.getDocument().getCatalog().applyToDocument(
                    writer.getDocument(), pdfPage.createReader(),
                    pdfPage.getPageIndex() + 1, 1);
        }

        // Records the same condition that is tested again below: the page has structure or page
        // elements, logical structure is kept, and the output document has a structure tree.
        structureWritten = (pdfPage.hasStructure() ||
                hasPageElements(writer, pageNumberOfTotal)) &&
                logicalStructure &&
                (writer.getDocument().getStructureTree() != null ) ;

        writer.getDocument().requireLicense(pdfPage.getRequiredLicenseLevel());
        // A structured page takes the document's next struct-parent number as its page number and
        // registers it as marked content under the object number being written.
        if ((pdfPage.hasStructure() || (hasPageElements(writer, pageNumberOfTotal))) &&
                logicalStructure &&
                (writer.getDocument().getStructureTree() != null)) {
            writer.getDocument().requireLicense(4);
            super.setPageNumber(writer.getDocument().getNextStructParent());
            writer.getDocument().getStructureTree().addMarkedContent(getPageNumber(),
                    writer.getObjectNumber());
        }

        // The wrapped path is needed when there are added elements, when the document is
        // unlicensed and needs watermarks, or when form or signature fields are flattened;
        // otherwise the source contents are written untouched.
        if (hasPageElements(writer, pageNumberOfTotal) ||
                (writer.getDocument().isUnlicensed() ||
                        (writer.getDocument().getFormSettings().getOutput() ==
                                FormOutput.FLATTEN) ||
                        (writer.getDocument().getFormSettings().
                                getSignatureFieldsOutput() ==
                                FormFieldOutput.FLATTEN))) {
            drawPageWithWatermarks(writer, pageNumberOfTotal, totalPages);
        } else {
            drawPlainContents(writer, pageNumberOfTotal);
        }

        if (importAllOtherData) {

            pdfPage.getOtherEntries().drawEntries(writer);
        }

        if ((pdfPage.hasStructure() || (hasPageElements(writer, pageNumberOfTotal))) &&
                logicalStructure &&
                (writer.getDocument().getStructureTree() != null)) {
            // When the source page has tabs but its other entries were not copied, Tabs is written
            // here with the name S.
            if (pdfPage.hasTabs()) {
                if (!importAllOtherData) {

                    writer.writeName(text_Tabs);
                    writer.writeName((byte) 0x53);
                    // 'S'
                }
            }
            // Reserves the number after this page's: if getNextStructParent returned 5, the page
            // writes StructParents 5 and the next page gets 6.
            writer.getDocument().setNextStructParent(getPageNumber() + 1);
            writer.writeName(text_StructParents);
            writer.writeNumber(getPageNumber());
        }
    }

    /**
     * Builds Contents as an array: a new stream before, then the source contents, then a new
     * stream after. Both PageWriters share one PageResources, so the names that either stream
     * creates end up in a single resource dictionary.
     */
    private void drawPageWithWatermarks(DocumentWriter writer,
                                        int pageNumberOfTotal,
                                        int totalPages) {
        PageResources pageResources = new PageResources();
        PageWriter beforeWriter = new PageWriter(this, pageResources, writer,
                writer.getCompressor(), pageNumberOfTotal, totalPages);
        drawPrepend(beforeWriter);

        // The q at the end of the before stream and the Q at the start of the after stream bracket
        // the source contents, so graphics state changes made by the source do not leak into the
        // appended drawing.
        beforeWriter.write_q_(false);
        PageWriter afterWriter = new PageWriter(this, pageResources, writer,
                writer.getContentCompressor(), pageNumberOfTotal,
                totalPages);
        afterWriter.write_Q(false);
        // The save and restore around the appended drawing, the flattened fields and the watermark
        // keep the page dimensions' state local to the after stream.
        getDimensions().writeSaveState(afterWriter);
        drawAppend(afterWriter);

        if (hasAnnotations()) {
            pdfPage.getFieldList().flattenResources(afterWriter,
                    writer.getDocument().getFieldsByName(pageNamePrefix), importFormFields,
                    importAnnotations, pageNumberOfTotal, logicalStructure);
        }

        // Both writers' license flags are passed to the document before the unlicensed check
        // decides whether to add watermarks.
        writer.getDocument().requireLicense(afterWriter.getRequiredLicenseFlags());
        writer.getDocument().requireLicense(beforeWriter.getRequiredLicenseFlags());

        if (writer.getDocument().isUnlicensed()) {
            beforeWriter.drawWatermarkPrepend();
            afterWriter.drawWatermarkAppend();
        }
        getDimensions().writeRestoreState(afterWriter);

        writer.writeName(text_Contents);
        writer.writeArrayOpen();
        writer.writeReferenceUnique(beforeWriter);

        // An array of source streams is written item by item into the new array; a single
        // reference is written as one item; any other type adds nothing.
        if (pdfPage.getContents() != null) {
            if (pdfPage.getContents().getType() == PdfObjectType.ARRAYOBJECT) {
                ((PdfArray) pdfPage.getContents()).drawItems(writer);
            } else if (pdfPage.getContents().getType() == PdfObjectType.REFERENCEOBJECT) {
                pdfPage.getContents().draw(writer);
            }
        }
        writer.writeReferenceUnique(afterWriter);
        writer.writeArrayClose();
        writeResources(writer, pageResources);

        // Annots is written if any of the three sources has entries, in the order before stream,
        // source fields, after stream.
        if (hasAnnotations() || beforeWriter.getAnnotations().size() > 0 ||
                afterWriter.getAnnotations().size() > 0) {
            writer.writeName(text_Annots);
            writer.writeArrayOpen();
            beforeWriter.getAnnotations().writeAll(writer);
            if (hasAnnotations()) {

                pdfPage.getFieldList().writeResources(writer,
                        writer.getDocument().getFieldsByName(pageNamePrefix),
                        importFormFields, importAnnotations,
                        pageNumberOfTotal, logicalStructure);
            }
            afterWriter.getAnnotations().writeAll(writer);
            writer.writeArrayClose();
        }
    }

    /**
     * Writes the source Contents object as it is, whether it is an array or a reference, and
     * passes no new resources, so the source resources are copied unchanged.
     */
    private void drawPlainContents(DocumentWriter writer,
                                   int pageNumberOfTotal) {
        if (pdfPage.getContents() != null) {
            writer.writeName(text_Contents);
            pdfPage.getContents().draw(writer);
        }

        writeResources(writer, null);

        if (hasAnnotations()) {
            writer.writeName(text_Annots);
            writer.writeArrayOpen();
            pdfPage.getFieldList().writeResources(writer,
                    writer.getDocument().getFieldsByName(pageNamePrefix),
                    importFormFields, importAnnotations, pageNumberOfTotal,
                    logicalStructure);
            writer.writeArrayClose();
        }
    }

    /**
     * True only when a field list exists and it has resources for the enabled kinds (form fields,
     * annotations or both).
     */
    private boolean hasAnnotations() {

        return (pdfPage.getFieldList() !=
                null) &&
                pdfPage.getFieldList().hasResources(importFormFields, importAnnotations);
    }

    /**
     * With no new resources, copies the source resources, or writes nothing if there are none.
     * With new resources, writes them alone when the source has none, and otherwise merges them
     * into the source resources.
     */
    private void writeResources(DocumentWriter writer,
                                PageResources afterResources) {
        {
            if (afterResources == null) {
                if (pdfPage.getResources() == null) {
                    return;
                }
                pdfPage.getResources().writeContentsOnly(writer);
            } else {
                if (pdfPage.getResources() == null) {
                    afterResources.draw(writer);
                } else {
                    pdfPage.getResources().writeResources(writer, afterResources);
                }
            }
        }

    }

    @Override
    protected void drawPrepend(PageWriter writer) {

        if (pdfPage.getResources() != null) {

            // New resource names start numbering at the source page's entry count, for example at
            // 3 when the source resources hold 3 entries, so they follow the existing entries.
            writer.getResources().setStartingNameNumber(pdfPage.getResources().getEntryCount());
        }
        super.drawPrepend(writer);
        // Background elements are drawn after the base prepend content, inside their own q/Q pair
        // so their state changes stay local.
        if (backgroundElements.getCount() > 0) {
            writer.write_q_(true);
            backgroundElements.draw(writer);
            writer.write_Q(true);
        }
    }

    ///<summary>
    ///Gets or sets the import annotations boolean value.
    ///</summary>
    public boolean getImportAnnotations() {

        return importAnnotations;
    }

    public void setImportAnnotations(boolean value) {
        importAnnotations = value;
    }

    ///<summary>
    ///Gets or sets the import form fields boolean value.
    ///</summary>
    public boolean getImportFormFields() {

        return importFormFields;
    }

    public void setImportFormFields(boolean value) {
        importFormFields = value;
    }

    ///<summary>
    ///Gets or sets the import all other data boolean value.
    ///</summary>
    public boolean getImportAllOtherData() {

        return importAllOtherData;
    }

    public void setImportAllOtherData(boolean value) {
        importAllOtherData = value;
    }

    ///<summary>
    ///Gets whether the page or its background has any page elements.
    ///</summary>
    @Override
    protected boolean hasPageElements(DocumentWriter writer,
                                      int pageNumberOfTotal) {

        // The non-short-circuit | always calls the base check; the result is true if either the
        // page or the background group has elements.
        return super.hasPageElements(writer, pageNumberOfTotal) |
                backgroundElements.getCount() > 0;
    }

    ///<summary>
    ///Gets the background elements.
    ///</summary>
    public Group getBackgroundElements() {

        return backgroundElements;
    }

    ///<summary>
    ///Gets the corresponding PDF Page.
    ///</summary>
    @Override
    public PdfPage getPdfPage() {

        return pdfPage;
    }

    ///<summary>
    ///Gets or sets boolean value whether is extracts logical structure elements.
    ///</summary>
    public boolean getLogicalStructure() {

        return logicalStructure;
    }

    public void setLogicalStructure(boolean value) {
        logicalStructure = value;
    }

    /**
     * Returns the value last computed in writePageBody, which is true before the first write.
     */
    @Override
    public boolean isDrawable() {

        return (structureWritten);
    }
}
