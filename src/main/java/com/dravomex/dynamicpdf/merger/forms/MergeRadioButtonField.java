package com.dravomex.dynamicpdf.merger.forms;

import com.dravomex.dynamicpdf.DeviceColor;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.StructureTree;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.forms.RadioButtonField;
import com.dravomex.dynamicpdf.io.ChunkedDeflater;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.io.RadioButtonAppearance;
import com.dravomex.dynamicpdf.merger.ObjectStreamIndex;
import com.dravomex.dynamicpdf.pageelements.forms.BorderStyle;

import java.util.ArrayList;

/**
 * An internal pdf form generated class representing a radio button field 
 * added to a merged document from an existing source.
 */
public class MergeRadioButtonField extends RadioButtonField {

    /**
     * The cached pdf form field read from a pdf document.
     */
    private PdfButtonField sourceField;

    /**
     * A value indicating whether a value has been set on this field.
     */
    private boolean valueSet = false;

    /**
     * The cached resource name holder for the currently set value
     */
    private ResourceNameHolder pendingValue = null;

    /**
     * The associated page index
     */
    private int pageIndex;

    /**
     * The appearance bytes
     */
    private byte[] appearanceBytes = null;
    static private byte[] blankStateName;

    /**
     * The collection of known state names
     */
    private static final String[] stateNames;

    /**
     * Create a new instance of the MergeRadioButtonField class.
     *
     * @param field The cached pdf form field read from the
     * pdf document
     * @param index The associated page index
     */
    MergeRadioButtonField(PdfButtonField field, int index) {
        super(field.getName(), field.getFlags().getValue(), null);
        super.setAnnotation(field.hasPageReferenceFlag());

        this.sourceField = field;
        this.pageIndex = index;

        if (field.getAlternateNameObject() != null) {
            super.setAlternateName(field.getAlternateNameObject().getValue());
        }

        if (field.getMappingNameObject() != null) {
            super.setMappingName(field.getMappingNameObject().getValue());
        }
    }

    /**
     * Replaces existing converted children with cached pdf versions
     *
     * @param items An array list of the converted children
     * @return An array list of the new children
     */
    public ArrayList buildChildFields(ArrayList items) {
        String[] stringTable = PdfFormField.getStringTable();
        if (this.sourceField.hasChildFields()) {
            MergeRadioButtonField[] old1 = new MergeRadioButtonField[items.size()];
            int itemIndex = 0;
            while (itemIndex < items.size()) {
                old1[itemIndex] = (MergeRadioButtonField) items.get(itemIndex);
                ++itemIndex;
                if (stringTable != null) {
                    break;
                }
            }
            PdfFormFieldList list1 = this.sourceField.getChildFields();
            MergeRadioButtonField[] old2 = new MergeRadioButtonField[list1.size()];
            int i = 0;
            while (i < list1.size()) {
                old2[i] = findWrapper(list1.getPdfFormField(i), old1);
                ++i;
                if (stringTable != null) {
                    break;
                }
            }
            ArrayList list2 = new ArrayList(items.size());
            int j = 0;
            while (j < old2.length) {
                list2.add(old2[j]);
                ++j;
                if (stringTable != null) {
                    break;
                }
            }
            return list2;
        } else {
            return items;
        }
    }

    /**
     * Searches for a wrapper field associated with the specified pdf form field.
     *
     * @param field The pdf form field to search for.
     * @param wrapperFields An array of wrapper fields.
     * @return Returns the matching wrapper field or null if not found.
     */
    private MergeRadioButtonField findWrapper(PdfFormField field, MergeRadioButtonField[] wrapperFields) {
        String[] stringTable = PdfFormField.getStringTable();
        int i = 0;
        while (i < wrapperFields.length) {
            if (wrapperFields[i].toPdfFormField().getIndex() == field.getIndex()) {
                return wrapperFields[i];
            }
            ++i;
            if (stringTable != null) {
                break;
            }
        }
        return null;
    }

    /**
     * Overridden to return the cached pdf form field.
     *
     * @return The cached pdf form field
     */
    @Override
    public PdfFormField toPdfFormField() {
        return this.sourceField;
    }

    /**
     * Overridden to return an indication of whether the form field
     * has been converted to an active dynamic pdf form field.
     *
     * @return True if a value has been specified, false if not
     */
    @Override
    public boolean isPdfFormField() {
        if (this.inheritsValue() && this.getParent() instanceof MergeRadioButtonField) {
            return ((MergeRadioButtonField) this.getParent()).isPdfFormField();
        }
        return this.valueSet;
    }

    /**
     * Returns the current value of the field.
     *
     * @return Returns the value of the form field.
     */
    @Override
    public String getValue() {
        if (this.inheritsValue()) {
            return this.getParent().getValue();
        }
        if (this.valueSet) {
            if (this.pendingValue == null) {
                return "";
            } else {
                return this.pendingValue.resolveName();
            }
        }
        return this.sourceField.getValue();
    }

    /**
     * Updates the current value of the field.
     *
     * @param value The field's value
     */
    @Override
    public void setValue(String value) {
        String[] t = PdfFormField.getStringTable();
        if (this.inheritsValue()) {
            this.getParent().setValue(value);
            if (t == null) {
                this.pendingValue = null;
                return;
            }
        }

        this.pendingValue = this.sourceField.findWidgetForValue(value);
        this.valueSet = true;
        this.getForm().requireLicense(13);
        this.getForm().setFieldsMerged(true);
    }

    /**
     * Draws the form field to the PDF document via a DocumentWriter object.
     *
     * @param writer A DocumentWriter object.
     */
    @Override
    protected void drawDictionary(DocumentWriter writer) {
        StructureElement structureElement = null;
        String[] stringTable = PdfFormField.getStringTable();
        StructureTree structureTree = writer.getDocument().getStructureTree();
        if (this.sourceField.isTabOrderSet() && structureTree != null) {
            structureElement = structureTree.findElementAt(this.sourceField.getFieldDictionary().getDocument().getDocument().getPages().getPdfPage(this.sourceField.getOriginalPageNumber()), this.sourceField.getTabOrder(), this.sourceField.getIndex());
            if (structureElement != null && super.isTaggable() && this.sourceField.isVisible()) {
                super.setStructureElement(structureElement);
                structureElement.onResourceSet(this, this.sourceField.getOriginalPageNumber() - 1);
                structureTree.addElement(structureElement);
            }
        }
        this.sourceField.drawEntries(writer);
        super.drawDictionary(writer);

        // set value associated with the source field
        if (!this.inheritsValue() && (
                this.valueSet && this.pendingValue != null ||
                        !this.valueSet && this.sourceField.getValueObject() != null)) {
            writer.writeName((byte) 86);
            if (this.valueSet) {
                this.pendingValue.getSource().draw(writer);
                if (stringTable != null) {
                    this.sourceField.getValueObject().draw(writer);
                }
            } else {
                this.sourceField.getValueObject().draw(writer);
            }
        }
        this.getForm().writeResourceReference(writer, this.sourceField.resolveResources());
        if (this.sourceField.resolveResourceDictionary() != null) {
            this.getForm().writeAppearanceObject(writer, this.sourceField.resolveResourceDictionary());
        }
        if (this.sourceField.getBorderDictionary() != null) {
            writer.writeName(text_MK);
            this.sourceField.getBorderDictionary().draw(writer);
        }
        if (this.sourceField.getAppearanceDictionary() != null) {
            writer.writeName(text_BS);
            this.sourceField.getAppearanceDictionary().draw(writer);
        }

        if (this.sourceField.getAnnotationDictionary() != null) {
            writer.writeName(text_AP);
            this.sourceField.getAnnotationDictionary().draw(writer);
        }

        if (!this.hasChildFields()) {
            // write the appearance state of the widget
            drawState:
            {
                if (this.isPdfFormField()) {
                    writer.writeName(text_AS);
                    if (this.pendingValue != null) {
                        this.pendingValue.getSource().draw(writer);
                        if (stringTable == null) {
                            break drawState;
                        }
                    }
                    String selected = this.getValue();
                    ResourceNameHolder selectedName = this.sourceField.findWidgetForValue(selected);
                    if (selected != "" && selectedName != null) {
                        selectedName.getSource().draw(writer);
                        if (stringTable != null) {
                            writer.writeName(blankStateName);
                        }
                    } else {
                        writer.writeName(blankStateName);
                    }
                    if (stringTable == null) {
                        break drawState;
                    }
                }
                if (this.sourceField.getAnnotationStringObject() != null) {
                    writer.writeName(text_AS);
                    this.sourceField.getAnnotationStringObject().draw(writer);
                }
            }
        }
        if (this.pageIndex > 0) {
            writer.writeName((byte) 80);
            writer.writeReferenceShallow(writer.getPageObject(this.pageIndex));
        }

        if (this.getStructureElement() != null && this.getDepth() != -1) {
            this.getStructureElement().writeReference(writer, this.getDepth());
        }
    }

    /**
     * Draws the form field to a PageWriter object located at the specified page number.
     *
     * @param writer A PageWriter object.
     * @param index The page number in the opened document.
     */
    @Override
    public void prepareDrawingAt(PageWriter writer, int index) {
        String[] stringTable = PdfFormField.getStringTable();
        if (this.sourceField.isDisplayable()) {
            if (this.sourceField.getAnnotationDictionary() != null) {
                String stateName = "";
                // pick the appearance state whose stream is drawn
                resolveState:
                {
                    if (this.isPdfFormField()) {
                        if (this.pendingValue != null) {
                            stateName = this.pendingValue.getSource().getName();
                            if (stringTable == null) {
                                break resolveState;
                            }
                        }
                        String selected = this.getValue();
                        ResourceNameHolder selectedName = this.sourceField.findWidgetForValue(selected);
                        if (selected != null && selectedName != null) {
                            stateName = selectedName.getSource().getName();
                            if (stringTable != null) {
                                stateName = MergeRadioButtonField.stateNames[0];
                            }
                        } else {
                            stateName = MergeRadioButtonField.stateNames[0];
                        }
                        if (stringTable == null) {
                            break resolveState;
                        }
                    }
                    if (this.sourceField.getAnnotationStringObject() != null) {
                        stateName = this.sourceField.getAnnotationStringObject().getName();
                        if (stringTable != null) {
                            stateName = this.sourceField.getValue();
                        }
                    } else {
                        stateName = this.sourceField.getValue();
                    }
                }
                ObjectStreamIndex objectRef = this.sourceField.getAnnotationEntry(stateName);
                if (objectRef != null) {
                    this.appearanceBytes = objectRef.getDecodedBytes();
                    if (this.appearanceBytes != null) {
                        float width;
                        float height;
                        if (this.getRotate() % 360 == 90 || this.getRotate() % 360 == 270) {
                            width = this.sourceField.getHeight();
                            height = this.sourceField.getWidth();
                            if (stringTable != null) {
                                width = this.sourceField.getWidth();
                                height = this.sourceField.getHeight();
                            }
                        } else {
                            width = this.sourceField.getWidth();
                            height = this.sourceField.getHeight();
                        }
                        ChunkedDeflater encoder = writer.getDocumentWriter().getHeaderCompressor();
                        RadioButtonAppearance radioButtonAppearance = new RadioButtonAppearance(this, width, height, 1, writer.getDocumentWriter(),
                                encoder);
                        encoder.reserveChunk(this.appearanceBytes.length).writeBytes(this.appearanceBytes);
                        radioButtonAppearance.setSourceStream(objectRef);
                        radioButtonAppearance.finishText();
                        writer.write_q_();
                        writer.write_cm(1.0F, 0.0F, 0.0F, 1.0F, this.sourceField.getGeometry().getMinX().getFloat(), writer.getDimensions().toPdfY(this.sourceField.getY(writer.getDocument().getPages().getPage(index - 1)) + this.sourceField.getHeight()));
                        writer.write_Do(radioButtonAppearance);
                        writer.write_Q();
                    }
                }
                if (stringTable == null) {
                    return;
                }
            }
            this.drawStateAppearance(writer, index);

        }
    }

    /**
     * Creates the default appearance for the form field.
     *
     * @param writer The PageWriter object to which to draw.
     * @param index  The page number in the opened document.
     */
    private void drawStateAppearance(PageWriter writer, int index) {
        String[] stringTable = PdfFormField.getStringTable();

        float width;
        float height;
        if (this.getRotate() % 360 == 90 || this.getRotate() % 360 == 270) {
            width = this.sourceField.getHeight();
            height = this.sourceField.getWidth();
            if (stringTable != null) {
                width = this.sourceField.getWidth();
                height = this.sourceField.getHeight();
            }
        } else {
            width = this.sourceField.getWidth();
            height = this.sourceField.getHeight();
        }
        RadioButtonAppearance radioButtonAppearance;
        if (this.getValue().equals(stateNames[1])) {
            radioButtonAppearance = new RadioButtonAppearance(this, width, height, 1, writer.getDocumentWriter(), writer.getDocumentWriter().getHeaderCompressor());
            if (stringTable != null) {
                radioButtonAppearance = new RadioButtonAppearance(this, width, height, 2, writer.getDocumentWriter(), writer.getDocumentWriter().getHeaderCompressor());
            }
        } else {
            radioButtonAppearance = new RadioButtonAppearance(this, width, height, 2, writer.getDocumentWriter(), writer.getDocumentWriter().getHeaderCompressor());
        }
        radioButtonAppearance.drawContents();
        radioButtonAppearance.setSourceStream((ObjectStreamIndex) null);
        radioButtonAppearance.finishText();
        writer.write_q_();
        writer.write_cm(1.0F, 0.0F, 0.0F, 1.0F, this.sourceField.getGeometry().getMinX().getFloat(), writer.getDimensions().toPdfY(this.sourceField.getY(writer.getDocument().getPages().getPage(index - 1)) + this.sourceField.getHeight()));
        writer.write_Do(radioButtonAppearance);
        writer.write_Q();
    }

    /**
     * Gets the background color of the form field.
     *
     * @return A RgbColor object.
     */
    @Override
    public RgbColor getBackgroundColor() {
        return this.sourceField.getBackgroundColor();
    }

    /**
     * Gets the general border color of the widget annotation
     *
     * @return Returns the color of the border drawn around the widget to the radio button
     */
    @Override
    public DeviceColor getBorderColor() {
        return this.sourceField.getBorderColor();
    }

    /**
     * Gets the general border style of the widget annotation
     *
     * @return Returns the border style of the widget annotation
     */
    @Override
    public BorderStyle getBorderStyle() {
        return this.sourceField.getBorderStyle();
    }

    /**
     * Gets the rotation of the form field clockwise
     *
     * @return Returns the rotation of the form field clockwise (0, 90, 180, or 270)
     */
    @Override
    public int getRotate() {
        return this.sourceField.getRotate();
    }

    /**
     * Gets the color of the text in the form field
     *
     * @return A DeviceColor object
     */
    @Override
    public DeviceColor getTextColor() {
        return this.sourceField.getTextColor();
    }

    /**
     * Gets the font of the form field.
     *
     * @return The font used to draw the fields text.
     */
    @Override
    public Font getFont() {
        if (super.getFont() != null) {
            return super.getFont();
        } else {
            return this.sourceField.getFont();
        }
    }

    /**
     * Gets the font's size of the form field.
     *
     * @return A float indicating the font size used to draw the form fields text.
     */
    @Override
    public float getFontSize() {
        if (super.getFontSize() > -1.0F) {
            return super.getFontSize();
        } else {
            return this.sourceField.getFontSize();
        }
    }

    private static char[] decodeChars(String string) {
        char[] buffer = string.toCharArray();
        if (buffer.length == 1) {
            buffer[0] ^= 0x62;
        }
        return buffer;
    }

    // XORs each character with the seed and a key cycling over seven values
    private static String decodeString11(int seed, char[] buffer) {
        int length = buffer.length;
        int keySeed = seed;
        int i = 0;
        while (length > i) {
            int key = 98;
            key = switch (i % 7) {
                case 0 -> 15;
                case 1 -> 120;
                case 2 -> 17;
                case 3 -> 9;
                case 4 -> 113;
                case 5 -> 43;
                default -> key;
            };
            buffer[i] ^= (char) (keySeed ^ key);
            ++i;
        }
        return new String(buffer).intern();
    }

    static {
        String[] names = new String[2];
        java.util.Arrays.fill(names, "");
        int count = 0;
        String encoded = "";
        int length = "".length();
        char chunkLength = '\u0003';
        int offset = -1;
        while (!encoded.isEmpty()) {
            offset++;
            String decoded = decodeString11(6, decodeChars(encoded.substring(offset, offset + chunkLength)));
            names[count++] = decoded;
            if ((offset += chunkLength) >= length) {
                break;
            }
            chunkLength = encoded.charAt(offset);
        }
        stateNames = names;
        MergeRadioButtonField.blankStateName = new byte[]{};

    }
}
