/*
 * Wraps one field dictionary of a loaded PDF form so it can be inspected and carried into a new
 * document. The constructor walks the dictionary entries once, keyed on each entry's name hash,
 * caches the values it recognises (name, values, rectangle, flags, fonts, alignment, border and
 * appearance sub-dictionaries, child list) and disables most of those entries. Getters answer from
 * the cache and fall back to the parent field, then to the owning PdfForm, for inheritable values
 * such as flags, resources, font data and alignment. Font, size, text color, border style, colors
 * and rotation are parsed lazily on first request. The static create method picks the subclass,
 * and getOrCreateFormField and createFormFieldInList build the matching FormField tree in an
 * output list.
 */
package com.dravomex.dynamicpdf.merger.forms;

import com.dravomex.dynamicpdf.Align;
import com.dravomex.dynamicpdf.CmykColor;
import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.DeviceColor;
import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.Enums;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.Page;
import com.dravomex.dynamicpdf.PageElement;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.forms.FormFieldAlign;
import com.dravomex.dynamicpdf.forms.FormFieldFlags;
import com.dravomex.dynamicpdf.forms.FormFieldList;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.merger.ObjectEntry;
import com.dravomex.dynamicpdf.merger.InputSource2;
import com.dravomex.dynamicpdf.merger.NameObject;
import com.dravomex.dynamicpdf.merger.NumberObject;
import com.dravomex.dynamicpdf.merger.ObjectStreamIndex;
import com.dravomex.dynamicpdf.merger.PdfArray;
import com.dravomex.dynamicpdf.merger.PdfDictionary;
import com.dravomex.dynamicpdf.merger.PdfLazyObject;
import com.dravomex.dynamicpdf.merger.PdfObject;
import com.dravomex.dynamicpdf.merger.PdfObjectType;
import com.dravomex.dynamicpdf.merger.PdfPage;
import com.dravomex.dynamicpdf.merger.PdfPageList;
import com.dravomex.dynamicpdf.merger.PdfRectangle2;
import com.dravomex.dynamicpdf.merger.PdfStreamObject;
import com.dravomex.dynamicpdf.merger.PdfStringObject;
import com.dravomex.dynamicpdf.merger.ReferenceObject;
import com.dravomex.dynamicpdf.merger.WrappedResource;
import com.dravomex.dynamicpdf.pageelements.IArea;
import com.dravomex.dynamicpdf.pageelements.ICoordinate;
import com.dravomex.dynamicpdf.pageelements.Label;
import com.dravomex.dynamicpdf.pageelements.forms.AnnotationFlags;
import com.dravomex.dynamicpdf.pageelements.forms.BorderStyle;

import java.util.ArrayList;

public class PdfFormField
{
    /**
     * Owning form. It is the last stop when resources, font data or alignment are found neither on
     * this field nor on any ancestor, and getFont asks it for fonts by name.
     */
    private PdfForm form;
    private int index;
    /**
     * Raw field dictionary from the source file. The constructor marks the entries it consumes as
     * disabled, and drawEntries hands this same dictionary to the writer.
     */
    private PdfDictionary fieldDictionary;
    /**
     * Enclosing field, or null for a top-level field. Flags, resources, font data, alignment,
     * values and the full name are all resolved by walking up this chain.
     */
    private PdfFormField parent;
    /**
     * Stays null unless the dictionary carries the child-array entry; hasChildFields treats null
     * and an empty list alike.
     */
    private PdfFormFieldList childFields = null;
    /**
     * Both page markers are set only when a particular key holds a particular name value.
     * getOriginalPageNumber searches for a page only when one of them is true.
     */
    private boolean hasPageReference = false;
    private boolean hasParentPageRef = false;
    private PdfStringObject nameObject = null;
    private PdfStringObject alternateNameObject = null;
    private PdfStringObject mappingNameObject = null;
    /**
     * Both values are resolved through context at construction, so any indirect value is already
     * loaded. getValue and getDefaultValue do not read them; getValueObject and
     * getDefaultValueObject expose them.
     */
    private PdfObject valueObject = null;
    private PdfObject defaultValueObject = null;
    /**
     * getAction and getAnnotationEntry read this dictionary and need it to be non-null.
     */
    private PdfDictionary annotationDictionary = null;
    private NameObject annotationStringObject = null;
    /**
     * Field rectangle. getX, getY, getWidth and getHeight dereference it directly, so they need a
     * field whose dictionary had the rectangle entry.
     */
    private PdfRectangle2 geometry = null;
    /**
     * Null when the field has no flags entry of its own, which makes the flag getters ask the
     * parent. flags holds its integer value, or 0 when the entry is absent.
     */
    private NumberObject flagsObject = null;
    private ReferenceObject pageReference = null;
    /**
     * Field-level resources, taken from a direct dictionary or looked up through the
     * cross-reference table for a referenced one. Null sends resolveResources up the parent chain.
     */
    private Resource resources = null;
    /**
     * Raw text or name object whose content loadFontAndColor and getFont parse for the font name,
     * size and text color. When it is null, resolveResourceDictionary inherits the value from an
     * ancestor or the form.
     */
    private PdfObject fontObject = null;
    private NumberObject alignmentObject = null;
    private PdfDictionary borderDictionary = null;
    private PdfDictionary appearanceDictionary = null;
    private InputSource2 context;
    private boolean borderStyleLoaded = false;
    /**
     * Appearance caches, all filled lazily. loadAppearance fills the border and background colors,
     * loadBorderStyle the border style, and loadFontAndColor the text color, font and size. A
     * value still null makes the next get try the load again.
     */
    private DeviceColor borderColor = null;
    private RgbColor backgroundColor = null;
    private BorderStyle borderStyle = null;
    private DeviceColor textColor = null;
    private int rotate = 0;
    private Font font = null;
    /**
     * -1 means not yet loaded or unspecified. getFontSize loads on that value, and
     * loadFontAndColor only overwrites a negative size.
     */
    private float fontSize = -1;
    /**
     * Set before parsing begins, so loadFontAndColor parses at most once per field, even when the
     * parse leaves the font null.
     */
    private boolean fontLoaded = false;
    /**
     * Separates a rotation of 0 read from the border dictionary from a rotation that was never
     * loaded.
     */
    private boolean rotateLoaded = false;
    private boolean tabOrderSet = false;
    /**
     * Tab order from the dictionary; tabOrderSet tells callers whether -1 is a real value or the
     * default.
     */
    private int tabOrder = -1;
    /**
     * Name used to find this field's FormField in an output list. It starts as the dictionary name
     * and is replaced by the output field's name when the two differ.
     */
    private String partialName = null;
    /**
     * Changed only through setVisible. isDisplayable reads the annotation flags instead and does
     * not consult it.
     */
    private boolean visibleFlag = true;
    private int flags;
    /**
     * Shared by every instance. The static initializer sets it to null, and each method that
     * snapshots it chooses its branches by whether it is null.
     */
    private static String[] stringTable;

    /**
     * Reads the field dictionary once and caches every entry whose key hash it recognises,
     * resolving indirect values through context so most getters work from cached objects. Child
     * fields are constructed here too, so building one field builds its whole subtree.
     */
    PdfFormField(InputSource2 context,
                 PdfForm form,
                 int index,
                 PdfFormField parent,
                 PdfDictionary fieldDictionary)
    {
        // Snapshot of the shared table. With it null, each case ends after its own work and the
        // do-while visits every entry; with a non-null table the loop body runs once.
        String[] v0 = PdfFormField.getStringTable();

        this.form = form;
        this.index = index;
        this.fieldDictionary = fieldDictionary;
        this.parent = parent;
        this.context = context;

        ObjectEntry entry = fieldDictionary.getFirstEntry();
        do
        {
            if (entry == null)
            {
                break;
            }

            // A case only falls through to the next one while the string table is set.
            switch (entry.getHeader().getNameHash())
            {
                case 5479461:
                {
                    // The value must be a name object, or the cast throws ClassCastException. The
                    // page marker is set only when the name's hash matches.
                    if (((NameObject) entry.getValue()).getNameHash() != 29027316)
                    {
                        break;
                    }

                    hasPageReference = true;
                    if (v0 == null)
                    {
                        break;
                    }

                    Enums.setRegistry(new Enums[4]);
                }
                case 332800284:
                {
                    if (((NameObject) entry.getValue()).getNameHash() != 396773841)
                    {
                        break;
                    }

                    hasParentPageRef = true;
                    if (v0 == null)
                    {
                        break;
                    }
                }
                case 277293402:
                {
                    entry.setEnabled(false);
                    if (v0 == null)
                    {
                        break;
                    }
                }
                case 16:
                {
                    // Only an indirect reference is kept as the page reference. A direct value is
                    // disabled but otherwise dropped, and getOriginalPageNumber then falls back to
                    // scanning the pages.
                    if (entry.getValue().getType() == PdfObjectType.REFERENCEOBJECT)
                    {
                        pageReference = (ReferenceObject) entry.getValue();
                    }

                    entry.setEnabled(false);
                    if (v0 == null)
                    {
                        break;
                    }
                }
                case 3053875:
                {
                    entry.setEnabled(false);
                    // The child array is resolved before the list is built. Passing this as the
                    // parent lets every child inherit flags, resources and font data from this
                    // field.
                    childFields = new PdfFormFieldList(context,
                            form,
                            this,
                            (PdfArray) entry.getValue().resolve(context));

                    if (v0 == null)
                    {
                        break;
                    }
                }
                case 20:
                {
                    entry.setEnabled(false);
                    nameObject = (PdfStringObject) entry.getValue();
                    // partialName takes the dictionary name now, so the first output lookup
                    // searches by it.
                    partialName = getName();
                    if (v0 == null)
                    {
                        break;
                    }
                }
                case 22:
                {
                    entry.setEnabled(false);
                    valueObject = entry.getValue().resolve(context);
                    if (v0 == null)
                    {
                        break;
                    }
                }
                case 4872436:
                {
                    PdfArray v2 = (PdfArray) entry
                            .getValue()
                            .resolve(context);

                    // When the rectangle array holds references, each item is replaced in place by
                    // its resolved value, so PdfRectangle2 reads numbers rather than references.
                    if (v2.getItem(0).getType() == PdfObjectType.REFERENCEOBJECT)
                    {
                        int v1 = 0;
                        do
                        {
                            if (v1 >= v2.size())
                            {
                                break;
                            }

                            v2.setItem(v1
                                    ,
                                    v2
                                            .getItem(v1)
                                            .resolve(context));

                            v1++;
                        }

                        while (v0 == null);
                    }

                    geometry = new PdfRectangle2(v2);
                    geometry = new PdfRectangle2(
                            (PdfArray) entry
                                    .getValue()
                                    .resolve(context));

                    if (v0 == null)
                    {
                        break;
                    }
                }
                case 422:
                {
                    entry.setEnabled(false);
                    flagsObject = (NumberObject) entry
                            .getValue()
                            .resolve(context);

                    // The integer copy feeds the bit tests. For example, a value of 3 makes the
                    // field both read-only and required.
                    flags = flagsObject.getInt();
                    if (v0 == null)
                    {
                        break;
                    }
                }
                case 1301:
                {
                    entry.setEnabled(false);
                    alternateNameObject = (PdfStringObject) entry
                            .getValue()
                            .resolve(context);

                    if (v0 == null)
                    {
                        break;
                    }
                }
                case 1293:
                {
                    entry.setEnabled(false);
                    mappingNameObject = (PdfStringObject) entry.getValue();
                    if (v0 == null)
                    {
                        break;
                    }
                }
                case 278:
                {
                    // Unlike the neighbouring cases, this one leaves the entry enabled, so the
                    // default value stays in fieldDictionary.
                    defaultValueObject = entry
                            .getValue()
                            .resolve(context);

                    if (v0 == null)
                    {
                        break;
                    }
                }
                case 65:
                {
                    if (v0 == null)
                    {
                        break;
                    }
                }
                case 80:
                {
                    entry.setEnabled(false);
                    annotationDictionary = (PdfDictionary) entry
                            .getValue()
                            .resolve(context);

                    if (v0 == null)
                    {
                        break;
                    }
                }
                case 83:
                {
                    entry.setEnabled(false);
                    annotationStringObject = (NameObject) entry
                            .getValue()
                            .resolve(context);

                    if (v0 == null)
                    {
                        break;
                    }
                }
                case 274:
                {
                    entry.setEnabled(false);
                    // A direct dictionary is wrapped as it is; a reference is looked up in the
                    // xref table of the document that owns the reference. Any other value type
                    // leaves resources null, so resolveResources moves on to the parent.
                    if (entry.getValue().getType() == PdfObjectType.DICTIONARYOBJECT)
                    {
                        resources = new WrappedResource(
                                entry.getValue());

                        if (v0 == null)
                        {
                            break;
                        }
                    }

                    if (entry.getValue().getType() != PdfObjectType.REFERENCEOBJECT)
                    {
                        break;
                    }

                    ReferenceObject v4 = (ReferenceObject) entry.getValue();
                    resources = v4.getDocument().getXrefTable().getIndirectObject(v4).getResource();
                    if (v0 == null)
                    {
                        break;
                    }
                }
                case 257:
                {
                    entry.setEnabled(false);
                    fontObject = entry.getValue().resolve(context);
                    if (v0 == null)
                    {
                        break;
                    }
                }
                case 17:
                {
                    entry.setEnabled(false);
                    alignmentObject = (NumberObject) entry
                            .getValue()
                            .resolve(context);

                    if (v0 == null)
                    {
                        break;
                    }
                }
                case 843:
                {
                    entry.setEnabled(false);
                    borderDictionary = (PdfDictionary) entry
                            .getValue()
                            .resolve(context);

                    if (v0 == null)
                    {
                        break;
                    }
                }
                case 147:
                {
                    entry.setEnabled(false);
                    appearanceDictionary = (PdfDictionary) entry
                            .getValue()
                            .resolve(context);

                    if (v0 == null)
                    {
                        break;
                    }
                }
                case 8:
                {
                    if (v0 == null)
                    {
                        break;
                    }
                }
                case 663829106:
                {
                    tabOrderSet = true;
                    // The value must be a number object. Recording tabOrderSet separately lets
                    // isTabOrderSet tell an explicit order from the -1 default.
                    tabOrder = ((NumberObject) entry.getValue()).getInt();
                    entry.setEnabled(false);
                    break;
                }
                default:
                {
                    break;
                }
            }

            // Moves along the entry chain; a null next entry ends the walk at the top of the loop.
            entry = entry.getNext();
        }

        while (v0 == null);
    }

    /**
     * @return <code>true</code> if the field has child fields.
     */
    public boolean hasChildFields()
    {
        // A null list (no child entry) and an empty child array both count as having no children.
        if (childFields != null && childFields.size() > 0)
        {
            return true;
        }
        return false;
    }

    /*
     * Flag values.
     */
    /**
     * Type: bool;
     * <br>Determines if the field has no value.
     */
    public boolean getNone()
    {
        return (flags & 0) == 0;
    }

    /**
     * Type: bool;
     * <br>Determines if the field is set to read only.
     */
    public boolean getReadOnly()
    {
        // Tests bit 1 of the field flags. With no flags entry of its own the field takes the
        // parent's answer, and a top-level field without flags answers false. Example: flags 6
        // gives 6 & 1 = 0, so the field is not read-only.
        if (flagsObject == null)
        {
            if (parent != null)
            {
                return parent.getReadOnly();
            }
            return false;
        }
        return (flags & 1) == 1;
    }

    /**
     * Type: bool;
     * <br>Determines if the field is required.
     */
    public boolean getRequired()
    {
        // Tests bit 2, inherited the same way as getReadOnly. Example: flags 6 gives 6 & 2 = 2, so
        // the field is required.
        if (flagsObject == null)
        {
            if (parent != null)
            {
                return parent.getRequired();
            }
            return false;
        }
        return (flags & 2) == 2;
    }

    /**
     * Type: bool;
     * <br>Determines if the field does not export data.
     */
    public boolean getNoExport()
    {
        // Tests bit 4, inherited the same way as getReadOnly. Example: flags 6 gives 6 & 4 = 4, so
        // the field is not exported.
        if (flagsObject == null)
        {
            if (parent != null)
            {
                return parent.getNoExport();
            }
            return false;
        }
        return (flags & 4) == 4;
    }

    /**
     * Type: bool;
     * <br>Determines if the field is multiline.
     */
    public boolean getMultiline()
    {
        // This class answers false for this flag and for the other type-specific flags below,
        // whatever the flags value holds.
        return false;
    }

    /**
     * Type: bool;
     * <br>Determines if the field is a password field.
     */
    public boolean getPassword()
    {
        return false;
    }

    /**
     * Type: bool;
     * <br>Determines if the field is a combo box field.
     */
    public boolean getCombo()
    {
        return false;
    }

    /**
     * Type: bool;
     * <br>Determines if the field is editable.
     */
    public boolean getEdit()
    {
        return false;
    }

    /**
     * Type: bool;
     * <br>Determines if the options should be sorted.
     */
    public boolean getSort()
    {
        return false;
    }

    /**
     * Type: bool;
     * <br>Determines if the field is a file select field.
     */
    public boolean getFileSelect()
    {
        return false;
    }

    /**
     * Type: bool;
     * <br>Determines if multiple options can be selected.
     */
    public boolean getMultiSelect()
    {
        return false;
    }

    /**
     * Type: bool;
     * <br>Determines if spell checking should be skipped for a text field.
     */
    public boolean getDoNotSpellCheck()
    {
        return false;
    }

    /**
     * Type: bool;
     * <br>Determines if scrolling should be skipped for a text field.
     */
    public boolean getDoNotScroll()
    {
        return false;
    }

    /**
     * Type: bool;
     * <br>Determines if a text field is a comb field.
     */
    public boolean getComb()
    {
        return false;
    }

    /**
     * Type: bool;
     * <br>Determines if a button can not be toggled to off.
     */
    public boolean getNoToggleToOff()
    {
        return false;
    }

    /**
     * Type: bool;
     * <br>Determines if a button is a radio button.
     */
    public boolean getRadio()
    {
        return false;
    }

    /**
     * Type: bool;
     * <br>Determines if a button is a push button.
     */
    public boolean getPushbutton()
    {
        return false;
    }

    /**
     * Type: bool;
     * <br>Determines if radio buttons are turned on in unison.
     */
    public boolean getRadiosInUnison()
    {
        return false;
    }

    /**
     * Type: bool;
     * <br>Determines if a choice field commits on selection change.
     */
    public boolean getCommitOnSelChange()
    {
        return false;
    }

    /**
     * Type: bool;
     * <br>Determines if a text field is a rich text field.
     */
    public boolean getRichText()
    {
        return false;
    }

    /**
     * Type: int;
     * <br>The original page number containing the form field.
     */
    public int getOriginalPageNumber()
    {
        // Returns a one-based page number. A stored page reference is resolved through the
        // cross-reference table of the document behind the field dictionary, and its zero-based
        // page index is incremented. Without a reference, the pages are scanned for a field list
        // that contains this object. -1 means neither page marker was set or no page matched.
        String[] v4 = PdfFormField.getStringTable();
        if (hasPageReference || hasParentPageRef)
        {
            if (pageReference != null)
            {
                return fieldDictionary
                        .getDocument()
                        .getDocument()
                        .getXrefTable()
                        .getIndirectObject(pageReference
                                .getObjectNumber())

                        .getPage()
                        .getPageIndex() + 1;
            }

            PdfPageList v5 = fieldDictionary
                    .getDocument()
                    .getDocument()
                    .getPages();

            // Example: a match on the third page (index 2) returns 3. A page without a field list
            // is skipped.
            for (int v3 = 0; v3 < v5.size(); v3++)
            {
                PdfPage v0 = v5.getPdfPage(v3);
                if (v0.getFieldList() != null && v0
                        .getFieldList()
                        .containsField(this))
                {

                    return v3 + 1;
                }

                // With a non-null table the scan stops after the first page.
                if (v4 != null)
                {
                    break;
                }
            }
        }

        return -1;
    }

    /**
     * @param pageElement the page element.
     * @param page        the page.
     */
    public void positionPageElement(PageElement pageElement, Page page)
    {
        // Copies the field size onto elements implementing IArea and the page-relative position
        // onto elements implementing ICoordinate. An element implementing both receives all four
        // values.
        if (pageElement instanceof IArea)
        {
            ((IArea) pageElement).setWidth(getWidth());
            ((IArea) pageElement).setHeight(getHeight());
        }
        if (pageElement instanceof ICoordinate)
        {
            ((ICoordinate) pageElement).setX(getX(page));
            ((ICoordinate) pageElement).setY(getY(page));
        }
    }

    /**
     * Type: float;
     * <br>The x-position of the field upper left corner.
     */
    public float getX(Page page)
    {
        // Converts the rectangle's left edge from page coordinates to the page body's coordinates.
        // Example: minX 72 with a body left of 36 gives 36.
        return (geometry
                .getMinX()
                .getFloat() - page.getDimensions()
                .getBody()
                .getLeft());
    }

    /**
     * Type: float;
     * <br>The y-position of the field upper left corner.
     */
    public float getY(Page page)
    {
        // Flips the y axis: page coordinates grow upward from the bottom edge, while this value
        // grows downward from the top margin. Example: edge bottom 792, rectangle maxY 700 and top
        // margin 36 give 792 - 700 - 36 = 56.
        return (page.getDimensions()
                .getEdge()
                .getBottom() - geometry
                .getMaxY()
                .getFloat()) - page
                .getDimensions()
                .getTopMargin();
    }

    /**
     * Creates a label for this field, and adds it to the specified
     * <code>Page</code>.
     *
     * @param page     the <code>Page</code> to add the label to.
     * @param textX    the x-position of the label.
     * @param textY    the y-position of the label.
     * @param text     the text for the label.
     * @param font     the font to use. This value can be null for the
     *                 field's font.
     * @param fontSize the font size to use. This value can be -1 for default.
     * @return The new <code>Label</code> object.
     */
    public Label createLabel(Page page,
                             float textX,
                             float textY,
                             String text,
                             Font font,
                             float fontSize)
    {
        // A null font falls back to the field font, which can itself be null when no font could be
        // found.
        if (font == null)
        {
            font = getFont();
        }

        // A size of 0 or below falls back to the field size and then to 12 points; for example, -1
        // with an unresolved field size of -1 ends at 12. The label takes the field's width and
        // height, and textX and textY offset it from the field's corner.
        if (fontSize <= 0)
        {
            fontSize = getFontSize();
            if (fontSize <= 0)
            {
                fontSize = 12;
            }
        }

        Label v0 = new Label(text,
                getX(page) + textX,
                getY(page) + textY,
                getWidth(),
                getHeight(),
                font,
                fontSize);

        // The label is added to the page before it is returned, so the caller needs no further
        // step to show it.
        page
                .getElements()
                .add(v0);

        return v0;
    }

    /**
     * Creates a label for this field, and adds it to the specified
     * <code>Page</code>.
     *
     * @param page      the <code>Page</code> to add the label to.
     * @param textX     the x-position of the label.
     * @param textY     the y-position of the label.
     * @param text      the text for the label.
     * @param font      the font to use. This value can be null for the
     *                  field's font.
     * @param fontSize  the font size to use. This value can be -1 for
     *                  default.
     * @param textAlign the text alignment.
     * @return The new <code>Label</code> object.
     */
    public Label createLabel(Page page,
                             float textX,
                             float textY,
                             String text,
                             Font font,
                             float fontSize,
                             TextAlign textAlign)
    {
        if (font == null)
        {
            font = getFont();
        }

        if (fontSize <= 0)
        {
            fontSize = getFontSize();
            if (fontSize <= 0)
            {
                fontSize = 12;
            }
        }

        Label v0 = new Label(text,
                getX(page) + textX,
                getY(page) + textY,
                getWidth(),
                getHeight(),
                font,
                fontSize,
                textAlign);

        page
                .getElements()
                .add(v0);

        return v0;
    }

    /**
     * Creates a label for this field, and adds it to the specified
     * <code>Page</code>.
     *
     * @param page      the <code>Page</code> to add the label to.
     * @param textX     the x-position of the label.
     * @param textY     the y-position of the label.
     * @param text      the text for the label.
     * @param font      the font to use. This value can be null for the
     *                  field's font.
     * @param fontSize  the font size to use. This value can be -1 for
     *                  default.
     * @param textAlign the text alignment.
     * @param textColor the text color.
     * @return The new <code>Label</code> object.
     */
    public Label createLabel(Page page,
                             float textX,
                             float textY,
                             String text,
                             Font font,
                             float fontSize,
                             TextAlign textAlign,
                             Color textColor)
    {
        if (font == null)
        {
            font = getFont();
        }

        if (fontSize <= 0)
        {
            fontSize = getFontSize();
            if (fontSize <= 0)
            {
                fontSize = 12;
            }
        }

        Label v0 = new Label(text,
                getX(page) + textX,
                getY(page) + textY,
                getWidth(),
                getHeight(),
                font,
                fontSize,
                textAlign,
                textColor);

        page
                .getElements()
                .add(v0);

        return v0;
    }

    /**
     * Creates a label for this field, and adds it to the specified
     * <code>Page</code>.
     *
     * @param page  the <code>Page</code> to add the label to.
     * @param textX the x-position of the label.
     * @param textY the y-position of the label.
     * @param text  the text for the label.
     * @return The new <code>Label</code> object.
     */
    public Label createLabel(Page page,
                             float textX,
                             float textY,
                             String text)
    {
        // Uses the field's own font, alignment and text color; only the size has the 12-point
        // fallback.
        float v0 = getFontSize();
        if (v0 <= 0)
        {
            v0 = 12;
        }

        Label v2 = new Label(text,
                getX(page) + textX,
                getY(page) + textY,
                getWidth(),
                getHeight(),
                getFont(),
                v0,
                getTextAlign(),
                getTextColor());

        page
                .getElements()
                .add(v2);

        return v2;
    }

    /**
     * Creates a label for this field, and adds it to the specified
     * <code>Page</code>.
     *
     * @param page     the <code>Page</code> to add the label to.
     * @param text     the text for the label.
     * @param font     the font to use. This value can be null for the
     *                 field's font.
     * @param fontSize the font size to use. This value can be -1 for default.
     * @return The new <code>Label</code> object.
     */
    public Label createLabel(Page page,
                             String text,
                             Font font,
                             float fontSize)
    {
        if (font == null)
        {
            font = getFont();
        }

        if (fontSize <= 0)
        {
            fontSize = getFontSize();
            if (fontSize <= 0)
            {
                fontSize = 12;
            }
        }

        // Placed exactly on the field's corner, with no offset.
        Label v0 = new Label(text,
                getX(page),
                getY(page),
                getWidth(),
                getHeight(),
                font,
                fontSize);

        page
                .getElements()
                .add(v0);

        return v0;
    }

    /**
     * Creates a label for this field, and adds it to the specified
     * <code>Page</code>.
     *
     * @param page      the <code>Page</code> to add the label to.
     * @param text      the text for the label.
     * @param font      the font to use. This value can be null for the
     *                  field's font.
     * @param fontSize  the font size to use. This value can be -1 for
     *                  default.
     * @param textAlign the text alignment.
     * @return The new <code>Label</code> object.
     */
    public Label createLabel(Page page,
                             String text,
                             Font font,
                             float fontSize,
                             TextAlign textAlign)
    {
        if (font == null)
        {
            font = getFont();
        }

        if (fontSize <= 0)
        {
            fontSize = getFontSize();
            if (fontSize <= 0)
            {
                fontSize = 12;
            }
        }

        Label v0 = new Label(text,
                getX(page),
                getY(page),
                getWidth(),
                getHeight(),
                font,
                fontSize,
                textAlign);

        page
                .getElements()
                .add(v0);

        return v0;
    }

    /**
     * Creates a label for this field, and adds it to the specified
     * <code>Page</code>.
     *
     * @param page      the <code>Page</code> to add the label to.
     * @param text      the text for the label.
     * @param font      the font to use. This value can be null for the
     *                  field's font.
     * @param fontSize  the font size to use. This value can be -1 for
     *                  default.
     * @param textAlign the text alignment.
     * @param textColor the text color.
     * @return The new <code>Label</code> object.
     */
    public Label createLabel(Page page,
                             String text,
                             Font font,
                             float fontSize,
                             TextAlign textAlign,
                             Color textColor)
    {
        if (font == null)
        {
            font = getFont();
        }

        if (fontSize <= 0)
        {
            fontSize = getFontSize();
            if (fontSize <= 0)
            {
                fontSize = 12;
            }
        }

        Label v0 = new Label(text,
                getX(page),
                getY(page),
                getWidth(),
                getHeight(),
                font,
                fontSize,
                textAlign,
                textColor);

        page
                .getElements()
                .add(v0);

        return v0;
    }

    /**
     * Creates a label for this field, and adds it to the specified
     * <code>Page</code>.
     *
     * @param page the <code>Page</code> to add the label to.
     * @param text the text for the label.
     * @return The new <code>Label</code> object.
     */
    public Label createLabel(Page page,
                             String text)
    {
        // Same defaults as the overload taking offsets and text only, but placed on the field's
        // corner.
        float v0 = getFontSize();
        if (v0 <= 0)
        {
            v0 = 12;
        }

        Label v2 = new Label(text,
                getX(page),
                getY(page),
                getWidth(),
                getHeight(),
                getFont(),
                v0,
                getTextAlign(),
                getTextColor());

        page
                .getElements()
                .add(v2);

        return v2;
    }

    /**
     * Type: float;
     * <br>The width of the field.
     */
    public float getWidth()
    {
        // Example: the rectangle [72 600 272 620] gives a width of 272 - 72 = 200, and getHeight
        // gives 620 - 600 = 20.
        return (geometry
                .getMaxX()
                .getFloat() - geometry
                .getMinX()
                .getFloat());
    }

    /**
     * Type: float;
     * <br>The height of the field.
     */
    public float getHeight()
    {
        return (geometry
                .getMaxY()
                .getFloat() - geometry
                .getMinY()
                .getFloat());
    }

    /**
     * Returns the nearest resources up the chain: this field, then each ancestor, then the form.
     * getFont calls it only to check that some resources exist.
     */
    Resource resolveResources()
    {
        if (resources != null)
        {
            return resources;
        }

        if (getParent() != null)
        {
            return getParent().resolveResources();
        }

        return getForm().getResource();
    }

    /**
     * Follows the same chain for the font-and-color object: this field's value, then the
     * ancestors, then the form's fields object. A null result makes loadFontAndColor return
     * without parsing.
     */
    PdfObject resolveResourceDictionary()
    {
        if (fontObject != null)
        {
            return fontObject;
        }

        if (getParent() != null)
        {
            return getParent().resolveResourceDictionary();
        }

        return getForm().getFieldsObject();
    }

    /**
     * Follows the same chain for the alignment number. The form may also have none, which
     * getFormFieldAlign treats as left.
     */
    NumberObject resolveAlignment()
    {
        if (alignmentObject != null)
        {
            return alignmentObject;
        }

        if (getParent() != null)
        {
            return getParent().resolveAlignment();
        }

        return getForm().getAlignment();
    }

    /**
     * Maps 0, 1 and 2 to left, center and right. A missing number or any other value, such as 5,
     * gives left.
     */
    FormFieldAlign getFormFieldAlign()
    {
        NumberObject v0 = resolveAlignment();
        if (v0 == null)
        {
            return FormFieldAlign.LEFT;
        }

        int v1 = v0.getInt();
        switch (v1)
        {
            case 0:
            {
                return FormFieldAlign.LEFT;
            }
            case 1:
            {
                return FormFieldAlign.CENTER;
            }
            case 2:
            {
                return FormFieldAlign.RIGHT;
            }
            default:
            {
                return FormFieldAlign.LEFT;
            }
        }
    }

    public boolean isTabOrderSet()
    {
        return tabOrderSet;
    }

    public int getTabOrder()
    {
        return tabOrder;
    }

    public int getIndex()
    {
        return index;
    }

    /**
     * @return the field flags value as an integer.
     */
    public int getFlagsValue()
    {
        return flags;
    }

    /**
     * @return the field flags value as a <code>NumberObject</code>.
     */
    public NumberObject getFlagsObject()
    {
        return flagsObject;
    }

    /**
     * Type: <code>PdfFormField</code>;
     * <br>The parent field.
     * <p/>
     * {@link #getParent()}
     */
    protected PdfFormField getParent()
    {

        return parent;
    }

    /**
     * Type: <code>PdfForm</code>;
     * <br>The parent form.
     * <p/>
     * {@link #getForm()}
     */
    protected PdfForm getForm()
    {

        return form;
    }

    /**
     * Type: String;
     * <br>The default value.
     */
    public String getDefaultValue()
    {
        // Ignores this field's own value objects and delegates up to the root field, whose answer
        // is fixed.
        if (parent == null)
        {
            return " ";
        }
        else
        {
            return parent.getDefaultValue();
        }
    }

    /**
     * Type: String;
     * <br>The value.
     */
    public String getValue()
    {
        // Delegates up to the root field, which returns an empty string; getValueObject gives the
        // raw value read from this field's dictionary.
        if (parent == null)
        {
            return "";
        }
        else
        {
            return parent.getValue();
        }
    }

    /**
     * Type: String;
     * <br>The export value.
     */
    public String getExportValue()
    {
        return "";
    }

    /**
     * Type: <code>PdfFormFieldList</code>;
     * <br>The list of child fields.
     * <p/>
     * {@link #getChildFields()}
     */
    public PdfFormFieldList getChildFields()
    {

        return childFields;
    }

    /**
     * Type: <code>PdfDictionary</code>;
     * <br>The dictionary containing the field.
     * <p/>
     * {@link #getFieldDictionary()}
     */
    public PdfDictionary getFieldDictionary()
    {

        return fieldDictionary;
    }

    PdfStringObject getNameObject()
    {
        return nameObject;
    }

    PdfStringObject getAlternateNameObject()
    {
        return alternateNameObject;
    }

    PdfStringObject getMappingNameObject()
    {
        return mappingNameObject;
    }

    PdfDictionary getAnnotationDictionary()
    {
        return annotationDictionary;
    }

    NameObject getAnnotationStringObject()
    {
        return annotationStringObject;
    }

    PdfObject getValueObject()
    {
        return valueObject;
    }

    PdfObject getDefaultValueObject()
    {
        return defaultValueObject;
    }

    boolean isVisible()
    {

        return visibleFlag;
    }

    /**
     * Sets the visible flag of the field.
     *
     * @param visible the new visible flag.
     */
    public void setVisible(boolean visible)
    {
        visibleFlag = visible;
    }

    /**
     * @return <code>true</code> if the field has a page reference.
     */
    public boolean hasPageReferenceFlag()
    {
        // Reports hasParentPageRef only; hasPageReference is read solely by getOriginalPageNumber.
        return hasParentPageRef;
    }

    PdfDictionary getBorderDictionary()
    {
        return borderDictionary;
    }

    PdfDictionary getAppearanceDictionary()
    {
        return appearanceDictionary;
    }

    PdfRectangle2 getGeometry()
    {
        return geometry;
    }

    PdfObject getFontObject()
    {
        return fontObject;
    }

    InputSource2 getContext()
    {
        return context;
    }

    /**
     * Converts the resolved FormFieldAlign value to TextAlign: 1 gives center, 2 gives right, and
     * anything else gives left.
     */
    TextAlign getTextAlign()
    {
        FormFieldAlign v0 = getFormFieldAlign();
        switch (v0.getValue())
        {
            case 1:
            {
                return TextAlign.CENTER;
            }
            case 2:
            {
                return TextAlign.RIGHT;
            }
            default:
            {
                return TextAlign.LEFT;
            }
        }
    }

    /**
     * Type: <code>FormFieldFlags</code>;
     * <br>Form field attribute flags.
     * <p>
     * A new flags object is created from the field's flags value, or the
     * parent's flags are returned when the field has none.
     * <p/>
     * {@link #getFlags()}
     */
    public FormFieldFlags getFlags()
    {
        // Builds a new FormFieldFlags from this field's flags on each call. Without a flags entry
        // it returns the parent's flags, and a top-level field returns NONE.
        if (flagsObject == null)
        {
            if (parent != null)
            {
                return parent.getFlags();
            }
            return FormFieldFlags.NONE;
        }
        return new FormFieldFlags(flagsObject.getInt());
    }

    /**
     * Type: String;
     * <br>The partial field name, which combined with the full field names
     * of its parents makes up the unique field name.
     */
    public String getName()
    {
        if (nameObject == null)
        {
            return "";
        }

        return nameObject.getValue();
    }

    /**
     * Type: String;
     * <br>The full name of the form field.
     */
    public String getFullName()
    {
        // Joins the ancestors' full names with dots; for example, a field named zip under a field
        // named address gives address.zip. A child with no name of its own returns the parent's
        // full name unchanged.
        if (parent == null)
        {
            return getName();
        }

        if (nameObject == null)
        {
            return parent.getFullName();
        }

        return parent.getFullName() + '.' + getName();
    }

    /**
     * Type:<code>BorderStyle</code>;
     * <br>The border style of the field.
     * <p/>
     * {@link #getBorderStyle()}
     */
    public BorderStyle getBorderStyle()
    {
        // Loads on the first call. When there is no appearance dictionary, loadBorderStyle returns
        // early, so the style stays null and the load is retried on each call.
        if (borderStyle == null || !borderStyleLoaded)
        {
            loadBorderStyle();
        }

        return borderStyle;
    }

    /**
     * Type:<code>DeviceColor</code>;
     * <br>The border color of the field.
     * <p/>
     * {@link #getBorderColor()}
     */
    public DeviceColor getBorderColor()
    {
        // Loaded by loadAppearance. It stays null when there is no border dictionary or no color
        // entry, and each call then tries again.
        if (borderColor == null)
        {
            loadAppearance();
        }

        return borderColor;
    }

    /**
     * Type:<code>RgbColor</code>;
     * <br>The background color of the field.
     * <p/>
     * {@link #getBackgroundColor()}
     */
    public RgbColor getBackgroundColor()
    {
        if (backgroundColor == null)
        {
            loadAppearance();
        }

        return backgroundColor;
    }

    /**
     * Type:<code>DeviceColor</code>;
     * <br>The text color of the field.
     * <p/>
     * {@link #getTextColor()}
     */
    public DeviceColor getTextColor()
    {
        if (textColor == null)
        {
            loadFontAndColor();
        }

        return textColor;
    }

    /**
     * Type: int;
     * <br>The rotation of the field.
     */
    public int getRotate()
    {
        // rotateLoaded keeps a rotation of 0 read from the dictionary from triggering another
        // load.
        if (rotate == 0 && !rotateLoaded)
        {
            loadAppearance();
        }

        return rotate;
    }

    /**
     * Type:<code>Font</code>;
     * <br>The field font.
     * <p/>
     * {@link #getFont()}
     */
    public Font getFont()
    {
        // First tries the font-and-color text through loadFontAndColor. If that finds no standard
        // font and resources exist, the text between the first character and the first space is
        // looked up in the form; for example, /Helv 12 Tf yields Helv. The text must contain a
        // space, or substring throws.
        String[] tableString = PdfFormField.getStringTable();
        if (font == null || !fontLoaded)
        {
            loadFontAndColor();
        }

        if (font == null)
        {
            if (resolveResources() != null)
            {
                String v3;
                if (resolveResourceDictionary()
                        .getType() == PdfObjectType.STRINGOBJECT)
                {
                    v3 = ((PdfStringObject) resolveResourceDictionary())
                            .getValue();

                    if (tableString != null)
                    {
                        v3 = ((NameObject) resolveResourceDictionary())
                                .getName();
                    }
                }
                else
                {
                    v3 = ((NameObject) resolveResourceDictionary())
                            .getName();
                }

                v3 = v3.substring(1, v3.indexOf(' '));
                font = getForm().getFontByName(v3);
            }
        }

        return font;
    }

    /**
     * Type:<code>Font</code>;
     * <br>The field font.
     * <p/>
     * {@link #getFont()}
     */
    public void setFont(Font font)
    {
        this.font = font;
    }

    /**
     * Gets the font size in points.
     *
     * @return The value of the font size in points, or -1 if the font size
     * is
     * unspecified.
     */
    public float getFontSize()
    {
        // A size of -1 triggers loadFontAndColor, but that method parses only once. After a failed
        // load, or after setFontSize(-1) following a load, the size stays -1.
        if (fontSize == -1)
        {
            loadFontAndColor();
        }

        return fontSize;
    }

    /**
     * Sets the font size in points.
     *
     * @param fontSize The new value of the font size in points, or -1 if
     *                 unspecified.
     */
    public void setFontSize(float fontSize)
    {
        this.fontSize = fontSize;
    }

    /**
     * Type: <code>Align</code>;
     * <br>The alignment of the field text.
     * <p/>
     * {@link #getAlign()}
     */
    public Align getAlign()
    {
        FormFieldAlign v0 = getFormFieldAlign();
        switch (v0.getValue())
        {
            case 1:
            {
                return Align.CENTER;
            }
            case 2:
            {
                return Align.RIGHT;
            }
            default:
            {
                return Align.LEFT;
            }
        }
    }

    /**
     * Chooses the class for a field dictionary. The entry whose key hash marks the field kind is
     * disabled, and its name value selects one of four subclasses. If nothing matches, the field
     * takes its parent's subclass; a top-level field, or one under a plain parent, becomes a
     * PdfFormField.
     */
    public static PdfFormField create(InputSource2 context,
                                      PdfForm form,
                                      int index,
                                      PdfFormField parent,
                                      PdfDictionary dict)
    {
        String[] v0 = PdfFormField.getStringTable();

        ObjectEntry entry = dict.getFirstEntry();

        do
        {
            if (entry == null)
            {
                break;
            }

            if (entry.getHeader().getNameHash() == 404)
            {
                entry.setEnabled(false);

                // The value must be a name object. An unmatched hash leaves the entry disabled and
                // the walk continues.
                switch (((NameObject) entry.getValue()).getNameHash())
                {
                    case 232:
                    {
                        return new PdfChoiceField(context,
                                form,
                                index,
                                parent,
                                dict);
                    }
                    case 1336:
                    {
                        return new PdfTextField(context,
                                form,
                                index,
                                parent,
                                dict);
                    }
                    case 11566:
                    {
                        return new PdfButtonField(context,
                                form,
                                index,
                                parent,
                                dict);
                    }
                    case 80487:
                    {
                        return new PdfSignatureField(context,
                                form,
                                index,
                                parent,
                                dict);
                    }
                }
            }

            // With a non-null table only the first entry is examined.
            entry = entry.getNext();
        }

        while (v0 == null);

        if (parent != null)
        {
            if (parent instanceof PdfTextField)
            {
                return new PdfTextField(context,
                        form,
                        index,
                        parent,
                        dict);
            }
            if (parent instanceof PdfButtonField)
            {
                return new PdfButtonField(context,
                        form,
                        index,
                        parent,
                        dict);
            }
            if (parent instanceof PdfChoiceField)
            {
                return new PdfChoiceField(context,
                        form,
                        index,
                        parent,
                        dict);
            }
            if (parent instanceof PdfSignatureField)
            {
                return new PdfSignatureField(context,
                        form,
                        index,
                        parent,
                        dict);
            }
        }

        return new PdfFormField(context,
                form,
                index,
                parent,
                dict);
    }

    /**
     * Finds or builds the FormField for this field in the output tree. Ancestors are handled first
     * by recursion, so a parent without an output entry gets one created above this field. A found
     * field is reused only when it wraps this exact object, compared by identity.
     */
    FormField getOrCreateFormField(FormFieldList fieldList,
                                   Document document)
    {
        if (parent == null)
        {
            FormField v2 = fieldList.getFormField(partialName);
            if (v2 != null && v2.toPdfFormField() == this)
            {
                return v2;
            }

            FormField v3 = createFormField(-1);
            fieldList.add(v3);
            // When the name reported by the added field is not the same as getName(), partialName
            // takes it, so later lookups by name reach this field.
            if (getName() != v3.getName())
            {
                partialName = v3.getName();
            }
            return v3;
        }
        else
        {
            FormField v0 = parent
                    .getOrCreateFormField(fieldList, document);

            // Searches only among the children of the parent's output field, so equal partial
            // names under different parents do not collide.
            FormField v1 = v0
                    .getChildFields()
                    .getFormField(partialName);

            if (v1 != null && v1.toPdfFormField() == this)
            {
                return v1;
            }
            else
            {
                FormField v3 = createFormField(-1);
                v0
                        .getChildFields()
                        .add(v3);

                if (getName() != v3.getName())
                {
                    partialName = v3.getName();
                }
                return v3;
            }
        }
    }

    /**
     * Always adds a new FormField, even when one for this field already exists. Only the ancestors
     * go through getOrCreateFormField and are shared.
     */
    public FormField createFormFieldInList(FormFieldList fieldList,
                                           Document document,
                                           int parentIndex)
    {
        FormField v2;
        if (parent == null)
        {
            v2 = createFormField(parentIndex);
            fieldList.add(v2);

            return v2;
        }
        else
        {
            FormField v0 = parent
                    .getOrCreateFormField(fieldList, document);

            v2 = createFormField(parentIndex);
            v0
                    .getChildFields()
                    .add(v2);

            return v2;
        }
    }

    /**
     * parentIndex is not used here; the result is a FormFieldAdapter around this field.
     */
    public FormField createFormField(int parentIndex)
    {
        return new FormFieldAdapter(this);
    }

    void drawEntries(DocumentWriter documentWriter)
    {
        fieldDictionary.drawEntries(documentWriter);
    }

    /**
     * @return <code>true</code> if the field should be displayed on the
     * page.
     */
    public boolean isDisplayable()
    {
        // Reads the annotation flags number from the field dictionary; a non-number value is
        // ignored and counts as 0. The field is not displayable when the invisible (1), hidden (2)
        // or no-view (32) bit is set. Example: flags 4 stays displayable, while flags 6 has bit 2
        // set and is not.
        ObjectEntry entry = fieldDictionary.getFirstEntry();
        int v2 = 0;

        String[] v5 = PdfFormField.getStringTable();
        while (entry != null)
        {
            if (entry.getHeader().getNameHash() == 6)
            {
                if (entry.getValue().getType() == PdfObjectType.NUMBEROBJECT)
                {
                    v2 = ((NumberObject) entry.getValue())
                            .getInt();

                    break;
                }
            }

            entry = entry.getNext();
            // With a non-null table only the first entry is examined.
            if (v5 != null)
            {
                break;
            }
        }

        if (v2 != 0)
        {
            AnnotationFlags v4;

            // Single-bit values map to the shared constants, and combined values such as 6 get a
            // new AnnotationFlags. The bit tests below work the same on both.
            switch (v2)
            {
                case 0:
                {
                    v4 = AnnotationFlags.NONE;
                    break;
                }
                case 1:
                {
                    v4 = AnnotationFlags.INVISIBLE;
                    break;
                }
                case 2:
                {
                    v4 = AnnotationFlags.HIDDEN;
                    break;
                }
                case 4:
                {
                    v4 = AnnotationFlags.PRINT;
                    break;
                }
                case 8:
                {
                    v4 = AnnotationFlags.NO_ZOOM;
                    break;
                }
                case 16:
                {
                    v4 = AnnotationFlags.NO_ROTATE;
                    break;
                }
                case 32:
                {
                    v4 = AnnotationFlags.NO_VIEW;
                    break;
                }
                case 64:
                {
                    v4 = AnnotationFlags.READ_ONLY;
                    break;
                }
                default:
                {
                    v4 = new AnnotationFlags(v2);
                    break;
                }
            }

            if ((v4.getValue() & 2) == 2 ||
                    (v4.getValue() & 1) == 1 ||
                    (v4.getValue() & 0x20) == 32)
            {

                return false;
            }
        }

        return true;
    }

    /**
     * Gets the form field action, if any.
     *
     * @return The stream object representing the action.
     */
    public ObjectStreamIndex getAction()
    {
        // Walks the enabled entries of the annotation dictionary. For the first one whose key
        // matches and whose value is an indirect reference, it returns the stream from the
        // cross-reference table. The annotation dictionary must be present. A missing indirect
        // object, or no matching entry, gives null.
        String[] v2 = PdfFormField.getStringTable();
        ObjectEntry v0;
        for (v0 = getAnnotationDictionary()
                .getFirstEntry(); v0 != null;
             v0 = v0.getNext())
        {

            if (v0.isEnabled())
            {
                if (v0
                        .getHeader()
                        .getName()
                        .equals(""))
                {
                    if (v0
                            .getValue()
                            .getType() == PdfObjectType.REFERENCEOBJECT)
                    {
                        ReferenceObject v1 = (ReferenceObject) v0.getValue();
                        PdfLazyObject v3 = v1
                                .getDocument()
                                .getXrefTable()
                                .getIndirectObject(v1
                                        .getObjectNumber());

                        if (v3 == null)
                        {
                            return null;
                        }

                        return v3.getStreamObject(context);
                    }
                }
            }

            if (v2 != null)
            {
                break;
            }
        }

        return null;
    }

    public ObjectStreamIndex getAnnotationEntry(String keyName)
    {
        // Looks up a fixed sub-dictionary of the annotation, held either directly or through a
        // reference. If the reference leads to a stream, that stream is returned at once.
        // Otherwise the enabled entry named keyName with a reference value is resolved to its
        // stream. A direct value, a missing entry or a missing object gives null.
        PdfDictionary v3 = getAnnotationDictionary()
                .getDictionaryByKey(14);

        String[] v6 = PdfFormField.getStringTable();

        ObjectEntry v0 = null;

        if (v3 != null)
        {
            v0 = v3.getFirstEntry();
        }
        else
        {
            ReferenceObject v2 = getAnnotationDictionary()
                    .getReferenceByKey(14);

            if (v2 != null)
            {
                PdfLazyObject v4 = v2
                        .getDocument()
                        .getXrefTable()
                        .getIndirectObject(v2
                                .getObjectNumber());

                if (v4 == null)
                {
                    return null;
                }

                PdfObject v5 = v4
                        .loadPdfObject(getContext());

                // A stream object has no entries to search, so it is returned as the answer
                // itself.
                if (v5 instanceof PdfStreamObject)
                {
                    return v4.getStreamObject(getContext());
                }
                else
                {
                    v0 = ((PdfDictionary) v5)
                            .getFirstEntry();
                }
            }
        }

        ObjectEntry v1;
        for (v1 = v0; v1 != null; v1 = v1
                .getNext())
        {
            if (v1.isEnabled())
            {
                if (v1
                        .getHeader()
                        .getName()
                        .equals(keyName))
                {
                    if (v1
                            .getValue()
                            .getType() ==
                            PdfObjectType.REFERENCEOBJECT)
                    {

                        ReferenceObject v7 = (ReferenceObject) v1
                                .getValue();

                        PdfLazyObject v9 = v7
                                .getDocument()
                                .getXrefTable()
                                .getIndirectObject(v7
                                        .getObjectNumber());

                        if (v9 == null)
                        {
                            return null;
                        }

                        return v9.getStreamObject(getContext());
                    }
                }
            }

            if (v6 != null)
            {
                break;
            }
        }

        return null;
    }

    /**
     * Reads the rotation and the two color arrays from borderDictionary and hands the colors to
     * loadBorderColor and loadBackgroundColor. With a null table each entry is handled only by its
     * own case. An absent dictionary returns without change, so getRotate keeps reporting 0.
     */
    private void loadAppearance()
    {
        String[] v1 = PdfFormField.getStringTable();

        if (getBorderDictionary() == null)
        {
            return;
        }
        ObjectEntry entry = getBorderDictionary()
                .getFirstEntry();

        do
        {
            if (entry == null)
            {
                break;
            }

            switch (entry.getHeader().getNameHash())
            {
                case 18:
                {
                    // The value must be a number; rotateLoaded keeps a loaded 0 from being loaded
                    // again.
                    rotate = ((NumberObject) entry.getValue())
                            .getInt();
                    rotateLoaded = true;
                    if (v1 == null)
                    {
                        break;
                    }
                }
                case 131:
                {
                    loadBorderColor(
                            (PdfArray) entry.getValue());

                    if (v1 == null)
                    {
                        break;
                    }
                }
                case 135:
                {
                    loadBackgroundColor(
                            (PdfArray) entry.getValue());
                    break;
                }
                default:
                {
                    break;
                }
            }

            entry = entry.getNext();
        }
        while (v1 == null);
    }

    /**
     * Starts from a SOLID style unless one already exists (loadBorderColor can create it), then
     * applies the type and width entries from appearanceDictionary. borderStyleLoaded is set only
     * after a full pass, so an absent dictionary leaves it false.
     */
    private void loadBorderStyle()
    {
        String[] v2 = PdfFormField.getStringTable();

        if (getAppearanceDictionary() == null || borderStyleLoaded)
        {
            return;
        }
        ObjectEntry entry = getAppearanceDictionary()
                .getFirstEntry();
        if (borderStyle == null)
        {
            borderStyle = BorderStyle.SOLID;
        }

        while (entry != null)
        {
            switch (entry.getHeader().getNameHash())
            {
                case 19:
                {
                    applyBorderType((NameObject) entry.getValue());
                    break;
                }
                case 23:
                {
                    // applyBorderWidth dereferences borderStyle, which the SOLID default above
                    // guarantees is set.
                    applyBorderWidth((NumberObject) entry.getValue());
                    if (v2 != null)
                    {
                        applyBorderType((NameObject) entry.getValue());
                    }
                    break;
                }
                default:
                {
                    break;
                }
            }

            entry = entry.getNext();
            if (v2 != null)
            {
                break;
            }
        }

        borderStyleLoaded = true;
    }

    /**
     * Parses the font-and-color text once per field. The text splits at a '/' found after its
     * start: the part from '/' gives the font name and size as its first two tokens, and the part
     * before gives the color operands. Example: 0 g /Helv 12 Tf gives the font tokens /Helv and 12
     * and the color part 0 g.
     */
    private void loadFontAndColor()
    {

        String[] v5 = PdfFormField.getStringTable();

        if (resolveResourceDictionary() == null || fontLoaded)
        {
            return;
        }
        // Set before parsing, so a failed or partial parse is never repeated.
        fontLoaded = true;
        String v4;
        if (resolveResourceDictionary()
                .getType() == PdfObjectType.STRINGOBJECT)
        {
            v4 = ((PdfStringObject) resolveResourceDictionary())
                    .getValue();
            v4 = v4.trim();

            if (v5 != null)
            {
                v4 = ((NameObject) resolveResourceDictionary()).getName();
                v4 = v4.trim();
            }
        }
        else
        {
            v4 = ((NameObject) resolveResourceDictionary())
                    .getName();

            v4 = v4.trim();
        }

        String v0;

        // A '/' at index 0 means no color precedes the font: the whole text is the font part, and
        // the color part is located through the third lookup string instead.
        if (v4.indexOf('/') > 0)
        {
            v0 = v4.substring(v4.indexOf('/'));
            v0 = v0.trim();

            if (v5 != null)
            {
                v0 = v4.substring(0,
                        v4.indexOf(lookupStrings[0]) +
                                2)

                        .trim();
            }
        }
        else
        {
            v0 = v4;
        }

        String[] v2 = splitTokens(v0);

        String v1 = "";

        if (v4.indexOf('/') > 0)
        {
            // Ends one character before the '/', which drops the separating space before trimming.
            v1 = v4.substring(0, v4.indexOf('/') - 1).trim();

            if (v5 != null)
            {
                v1 = v4.substring(v4.indexOf(lookupStrings[2]) + 2);
            }
        }
        else
        {
            v1 = v4.substring(v4.indexOf(lookupStrings[2]) + 2);
        }

        String[] v3 = splitTokens(v1);

        // Only missing values are filled; an existing font, a non-negative size or an existing
        // text color is kept. The font part needs at least two tokens, and the leading slash is
        // cut from the first, so /Helv becomes Helv.
        if (font == null)
        {
            String v6 = v2[0].substring(1);
            font = findStandardFont(v6);
        }
        if (fontSize < 0)
        {
            fontSize = Float.parseFloat(v2[1]);
        }
        // Color operands are read only when a color part precedes the font and has more than two
        // tokens. A part ending with the second lookup string gives an RgbColor from its last
        // three tokens; the other branches use the last one or four tokens.
        if (textColor == null && v4.indexOf('/') > 0 && v3.length > 2)
        {
            if (v1.endsWith(lookupStrings[1]))
            {
                textColor = new RgbColor(
                        Float.parseFloat(v3[v3.length - 3]),
                        Float.parseFloat(v3[v3.length - 2]),
                        Float.parseFloat(v3[v3.length - 1]));

                if (v5 == null)
                {
                    return;
                }
            }
            if (v1.endsWith(""))
            {
                textColor = new Grayscale(
                        Float.parseFloat(v3[v3.length - 1]));
                if (v5 == null)
                {
                    return;
                }
            }
            if (v1.endsWith(""))
            {
                textColor = new CmykColor(
                        Float.parseFloat(v3[v3.length - 4]),
                        Float.parseFloat(v3[v3.length - 3]),
                        Float.parseFloat(v3[v3.length - 2]),
                        Float.parseFloat(v3[v3.length - 1]));
            }
        }
    }

    /**
     * Splits on single spaces and keeps each piece that comes before a space; text after the last
     * space is never added. Example: /Helv 12 Tf gives [/Helv, 12], and 0 0 1 rg gives [0, 0, 1].
     * A space at the front of the remaining text yields no token, so runs of spaces collapse. The
     * loop also stops once one character or fewer remains.
     */
    private String[] splitTokens(String content)
    {
        ArrayList<String> v2 = new ArrayList<String>();
        int v0;
        content = content.trim();

        String[] v3 = PdfFormField.getStringTable();
        do
        {
            v0 = content.indexOf(' ');
            if (v0 > 0)
            {
                v2.add(content.substring(0, v0));
            }
            content = content
                    .substring(v0 + 1, content.length());
        }

        while (v0 >= 0 && content != null && content.length() > 1);

        String[] v6 = new String[v2.size()];

        int v4 = 0;
        // With a non-null table only the first token is copied.
        do
        {
            if (v4 >= v2.size())
            {
                break;
            }

            v6[v4] = v2
                    .get(v4)
                    .toString();

            v4++;
        }

        while (v3 == null);

        return v6;
    }

    /**
     * Compares case-insensitively against the form font name of each of the fourteen standard
     * fonts listed. It returns null when none matches, which leaves getFont to ask the form.
     */
    Font findStandardFont(String content)
    {
        Font v0 = null;

        if (content.equalsIgnoreCase(
                Font
                        .getCourier()
                        .getFormFontName()))
        {
            v0 = Font.getCourier();
        }
        else if (content.equalsIgnoreCase(
                Font
                        .getCourierBold()
                        .getFormFontName()))
        {
            v0 = Font.getCourierBold();
        }
        else if (content.equalsIgnoreCase(
                Font
                        .getCourierBoldOblique()
                        .getFormFontName()))
        {
            v0 = Font.getCourierBoldOblique();
        }
        else if (content.equalsIgnoreCase(
                Font
                        .getCourierOblique()
                        .getFormFontName()))
        {
            v0 = Font.getCourierOblique();
        }
        else if (content.equalsIgnoreCase(
                Font
                        .getHelvetica()
                        .getFormFontName()))
        {
            v0 = Font.getHelvetica();
        }
        else if (content.equalsIgnoreCase(
                Font
                        .getHelveticaBold()
                        .getFormFontName()))
        {
            v0 = Font.getHelveticaBold();
        }
        else if (content.equalsIgnoreCase(
                Font
                        .getHelveticaBoldOblique()
                        .getFormFontName()))
        {
            v0 = Font.getHelveticaBoldOblique();
        }
        else if (content.equalsIgnoreCase(
                Font
                        .getHelveticaOblique()
                        .getFormFontName()))
        {
            v0 = Font.getHelveticaOblique();
        }
        else if (content.equalsIgnoreCase(
                Font
                        .getSymbol()
                        .getFormFontName()))
        {
            v0 = Font.getSymbol();
        }
        else if (content.equalsIgnoreCase(
                Font
                        .getTimesBold()
                        .getFormFontName()))
        {
            v0 = Font.getTimesBold();
        }
        else if (content.equalsIgnoreCase(
                Font
                        .getTimesBoldItalic()
                        .getFormFontName()))
        {
            v0 = Font.getTimesBoldItalic();
        }
        else if (content.equalsIgnoreCase(
                Font
                        .getTimesItalic()
                        .getFormFontName()))
        {
            v0 = Font.getTimesItalic();
        }
        else if (content.equalsIgnoreCase(
                Font
                        .getTimesRoman()
                        .getFormFontName()))
        {
            v0 = Font.getTimesRoman();
        }
        else if (content.equalsIgnoreCase(
                Font
                        .getZapfDingbats()
                        .getFormFontName()))
        {
            v0 = Font.getZapfDingbats();
        }

        return v0;
    }

    private void loadBorderColor(PdfArray arr)
    {
        String[] v4 = PdfFormField.getStringTable();

        // Only replaces a color that is unset or is the shared black grayscale, compared by
        // identity. A one-item array gives gray, three items give RGB and four give CMYK; for
        // example, [0 0 1] becomes RgbColor(0, 0, 1). Other sizes leave the color unchanged.
        if (borderColor == null || borderColor == Grayscale.getBlack())
        {
            colorBlock:
            {
                if (arr.size() == 1)
                {
                    float v0;
                    v0 = ((NumberObject) arr.getItem(0)).getFloat();
                    borderColor = new Grayscale(v0);
                    if (v4 == null)
                    {
                        break colorBlock;
                    }
                }

                if (arr.size() == 3)
                {
                    float v0;
                    v0 = ((NumberObject) arr.getItem(0)).getFloat();
                    float v1;
                    v1 = ((NumberObject) arr.getItem(1)).getFloat();
                    float v2;
                    v2 = ((NumberObject) arr.getItem(2)).getFloat();
                    borderColor = new RgbColor(v0, v1, v2);
                    if (v4 == null)
                    {
                        break colorBlock;
                    }
                }

                if (arr.size() == 4)
                {
                    float v0;
                    v0 = ((NumberObject) arr.getItem(0)).getFloat();
                    float v1;
                    v1 = ((NumberObject) arr.getItem(1)).getFloat();
                    float v2;
                    v2 = ((NumberObject) arr.getItem(2)).getFloat();
                    float v3;
                    v3 = ((NumberObject) arr.getItem(3)).getFloat();
                    borderColor = new CmykColor(v0, v1, v2, v3);
                }
            }

            // Having a border color also ensures a border style exists, defaulting to SOLID.
            if (borderStyle == null)
            {
                borderStyle = BorderStyle.SOLID;
            }
        }
    }

    private void loadBackgroundColor(PdfArray arr)
    {
        String[] v8 = PdfFormField.getStringTable();

        // Only a three-item array assigns backgroundColor; for example, [1 1 0] becomes
        // RgbColor(1, 1, 0). Every item read must be a number object.
        if (backgroundColor == null)
        {
            if (arr.size() == 4)
            {
                float v0;
                v0 = ((NumberObject) arr.getItem(0)).getFloat();
                float v1;
                v1 = ((NumberObject) arr.getItem(1)).getFloat();
                float v2;
                v2 = ((NumberObject) arr.getItem(2)).getFloat();
                float v3;
                v3 = ((NumberObject) arr.getItem(3)).getFloat();
                if (v8 == null)
                {
                    return;
                }
            }

            if (arr.size() == 3)
            {

                float v0;
                v0 = ((NumberObject) arr.getItem(0)).getFloat();
                float v1;
                v1 = ((NumberObject) arr.getItem(1)).getFloat();
                float v2;
                v2 = ((NumberObject) arr.getItem(2)).getFloat();
                backgroundColor = new RgbColor(v0, v1, v2);
                if (v8 == null)
                {
                    return;
                }
            }

            if (arr.size() == 1)
            {
                ((NumberObject) arr.getItem(0)).getFloat();
            }
        }
    }

    private void applyBorderWidth(NumberObject value)
    {
        String[] v0 = PdfFormField.getStringTable();

        // Width changes only while the style still has width 1. Values 1, 2 and 3 pick thin,
        // medium and thick; any other value leaves the style as it is.
        if (borderStyle.getBorderWidth() == 1)
        {
            if (value.getInt() == 1)
            {
                borderStyle.setThinBorder();
                if (v0 == null)
                {
                    return;
                }
            }
            if (value.getInt() == 2)
            {
                borderStyle.setMediumBorder();
                if (v0 == null)
                {
                    return;
                }
            }
            if (value.getInt() == 3)
            {
                borderStyle.setThickBorder();
            }
        }
    }

    private void applyBorderType(NameObject value)
    {
        String[] v1 = PdfFormField.getStringTable();

        // Maps the name hash to a one-letter style code; with a null table it returns after the
        // first match. An unknown hash leaves the type unchanged.
        switch (value.getNameHash())
        {
            case 19:
            {
                borderStyle.setType('S');
                if (v1 == null)
                {
                    return;
                }
            }
            case 4:
            {
                borderStyle.setType('D');
                if (v1 == null)
                {
                    return;
                }
            }
            case 2:
            {
                borderStyle.setType('B');
                if (v1 == null)
                {
                    return;
                }
            }
            case 9:
            {
                borderStyle.setType('I');
                if (v1 == null)
                {
                    return;
                }
            }
            case 21:
            {
                borderStyle.setType('U');
            }
        }
    }

    /**
     * Static and shared by every instance; setting it changes the branch that each method
     * snapshotting it takes from then on.
     */
    public static void setStringTable(String[] stringTable)
    {
        PdfFormField.stringTable = stringTable;
    }

    public static String[] getStringTable()
    {
        return stringTable;
    }

    /**
     * XORs each character with code combined with one of seven constants, chosen by the
     * character's position modulo 7. It writes the result back into charArray and returns the
     * interned string.
     */
    private static String decryptString(int code, char[] charArray)
    {
        for (int i = 0; i < charArray.length; i++)
        {
            char v0 = charArray[i];
            switch (i % 7)
            {
                case 0:
                {
                    v0 ^= code ^ 0x43;
                    break;
                }
                case 1:
                {
                    v0 ^= code ^ 0x6a;
                    break;
                }
                case 2:
                {
                    v0 ^= code ^ 0x22;
                    break;
                }
                case 3:
                {
                    v0 ^= code ^ 0x45;
                    break;
                }
                case 4:
                {
                    v0 ^= code ^ 0x70;
                    break;
                }
                case 5:
                {
                    v0 ^= code ^ 0x29;
                    break;
                }
                default:
                {
                    v0 ^= code ^ 0x15;
                    break;
                }
            }

            charArray[i] = v0;
        }

        return new String(charArray).intern();
    }

    /**
     * A one-character array gets an extra XOR with 0x15 before decryptString; longer arrays are
     * returned as they are.
     */
    private static char[] splitChars(String str)
    {
        char[] charArray = str.toCharArray();
        if (charArray.length == 1)
        {
            charArray[0] ^= 0x15;
        }

        return charArray;
    }

    /**
     * Three strings built by the static block; loadFontAndColor uses them as search and suffix
     * markers in the font-and-color text.
     */
    private static final String[] lookupStrings;

    static
    {
        // Clears the shared table first, so the null branches are taken unless setStringTable is
        // called later.
        PdfFormField.setStringTable(null);
        String v1 = "";
        int v2 = v1.length();

        String[] v4 = new String[3];
        java.util.Arrays.fill(v4, "");

        int v0 = -1;
        int v6 = 0;
        int v7 = 2;
        // Reads v1 as a run of chunks. The first chunk is two characters long, and each later
        // chunk is preceded by a character giving its length. Each chunk is decoded with code 0x79
        // into the next slot, and slots not reached keep their fill value.
        while (!v1.isEmpty())
        {
            v0++;
            String v5 = decryptString(0x79, splitChars(v1.substring(v0, v0 + v7)));
            v4[v6] = v5;

            v6++;
            v0 += v7;

            if (v0 >= v2)
            {
                break;
            }

            v7 = v1.charAt(v0);

        }

        lookupStrings = v4;
    }
}
