package com.dravomex.dynamicpdf.merger.forms;

import com.dravomex.dynamicpdf.DeviceColor;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.forms.ButtonField;
import com.dravomex.dynamicpdf.io.ButtonFieldWriter;
import com.dravomex.dynamicpdf.io.ChunkedDeflater;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.merger.ObjectStreamIndex;
import com.dravomex.dynamicpdf.pageelements.forms.BorderStyle;

/**
 * An internal pdf form generated class representing a push button field 
 * added to a merged document from an existing source.
 */
public class MergePushButtonField extends ButtonField {

    /**
     * The cached pdf form field read from a pdf document.
     */
    private PdfButtonField sourceField;

    /**
     * The associated page index
     */
    private int pageIndex;

    /**
     * The appearance bytes
     */
    private byte[] appearanceBytes = null;

    /**
     * Create a new instance of the MergePushButtonField class.
     *
     * @param field The cached pdf form field read from the
     * pdf document
     * @param index The associated page index
     */
    MergePushButtonField(PdfButtonField field, int index) {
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
     * Overridden to return the cached pdf form field.
     *
     * @return The cached pdf form field
     */
    @Override
    public PdfFormField toPdfFormField() {
        return this.sourceField;
    }

    /**
     * Draws the form field to the PDF document via a DocumentWriter object.
     *
     * @param writer A DocumentWriter object.
     */
    @Override
    protected void drawDictionary(DocumentWriter writer) {
        StructureElement structureElement = null;
        if (this.sourceField.isTabOrderSet() && writer.getDocument().getStructureTree() != null) {
            structureElement = writer.getDocument().getStructureTree().findElement(this.sourceField.getFieldDictionary().getDocument().getDocument().getPages().getPdfPage(
                    this.sourceField.getOriginalPageNumber()), this.sourceField.getTabOrder());
        }

        if (structureElement != null && super.isTaggable()) {
            super.setStructureElement(structureElement);
            structureElement.onResourceSet(this, this.sourceField.getOriginalPageNumber() - 1);
            writer.getDocument().getStructureTree().addElement(structureElement);
        }

        this.sourceField.drawEntries(writer);
        super.drawDictionary(writer);
        this.getForm().writeResourceReference(writer, this.sourceField.resolveResources());
        this.getForm().writeAppearanceObject(writer, this.sourceField.resolveResourceDictionary());

        if (this.sourceField.getAnnotationDictionary() != null) {
            writer.writeName(text_AP);
            this.sourceField.getAnnotationDictionary().draw(writer);
        }
        if (this.sourceField.getAnnotationStringObject() != null) {
            writer.writeName(text_AS);
            this.sourceField.getAnnotationStringObject().draw(writer);
        }
        if (this.pageIndex > 0) {
            writer.writeName((byte) 80);
            writer.writeReferenceShallow(writer.getPageObject(this.pageIndex));
        }
        if (this.sourceField.getBorderDictionary() != null) {
            writer.writeName(text_MK);
            this.sourceField.getBorderDictionary().draw(writer);
        }
        if (this.sourceField.getAppearanceDictionary() != null) {
            writer.writeName(text_BS);
            this.sourceField.getAppearanceDictionary().draw(writer);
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
        String[] t = PdfFormField.getStringTable();
        if (this.sourceField.isDisplayable()) {
            if (this.sourceField.getAnnotationDictionary() != null) {
                ObjectStreamIndex objectRef = this.sourceField.getAction();
                if (objectRef != null) {
                    this.appearanceBytes = objectRef.getDecodedBytes();
                    if (this.appearanceBytes != null) {
                        float itemWidth, itemHeight;
                        if (this.getRotate() % 360 == 90 || this.getRotate() % 360 == 270) {
                            itemWidth = this.sourceField.getHeight();
                            itemHeight = this.sourceField.getWidth();
                            if (t != null) {
                                itemWidth = this.sourceField.getWidth();
                                itemHeight = this.sourceField.getHeight();
                            }
                        } else {
                            itemWidth = this.sourceField.getWidth();
                            itemHeight = this.sourceField.getHeight();
                        }
                        ChunkedDeflater encoder = writer.getDocumentWriter().getHeaderCompressor();
                        ButtonFieldWriter buttonFieldWriter = new ButtonFieldWriter(this, itemWidth, itemHeight, 11, writer.getDocumentWriter(), encoder);
                        encoder.reserveChunk(this.appearanceBytes.length).writeBytes(this.appearanceBytes);
                        buttonFieldWriter.loadFormResources(objectRef);
                        buttonFieldWriter.setSourceStream(objectRef);
                        buttonFieldWriter.finishText();
                        writer.write_q_();
                        writer.write_cm(1f, 0f, 0f, 1f,
                                this.sourceField.getGeometry().getMinX().getFloat(), writer.getDimensions().toPdfY(
                                this.sourceField.getY(writer.getDocument().getPages().getPage(index - 1)) +
                                        this.sourceField.getHeight()));
                        writer.write_Do(buttonFieldWriter);
                        writer.write_Q();
                    }
                }
                if (t == null) {
                    return;
                }
            }
            this.drawDefaultAppearance(writer, index);
        }
    }

    /**
     * Creates the default appearance for the form field.
     *
     * @param writer The PageWriter object to which to draw.
     * @param index  The page number in the opened document.
     */
    private void drawDefaultAppearance(PageWriter writer, int index) {
        String[] t = PdfFormField.getStringTable();
        float itemWidth, itemHeight;
        if (this.getRotate() % 360 == 90 || this.getRotate() % 360 == 270) {
            itemWidth = this.sourceField.getHeight();
            itemHeight = this.sourceField.getWidth();
            if (t != null) {
                itemWidth = this.sourceField.getWidth();
                itemHeight = this.sourceField.getHeight();
            }
        } else {
            itemWidth = this.sourceField.getWidth();
            itemHeight = this.sourceField.getHeight();
        }
        setText(this.sourceField.getCaption());
        ButtonFieldWriter buttonFieldWriter = new ButtonFieldWriter(this, itemWidth, itemHeight,
                11, writer.getDocumentWriter(), writer.getDocumentWriter().getHeaderCompressor());
        buttonFieldWriter.drawContents();
        buttonFieldWriter.setSourceStream((ObjectStreamIndex) null);
        buttonFieldWriter.finishText();
        writer.write_q_();
        writer.write_cm(1f, 0f, 0f, 1f,
                this.sourceField.getGeometry().getMinX().getFloat(), writer.getDimensions().toPdfY(
                this.sourceField.getY(writer.getDocument().getPages().getPage(index - 1)) +
                        this.sourceField.getHeight()));
        writer.write_Do(buttonFieldWriter);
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
     * Gets the color of the border drawn around the form field if the BorderStyle of the field is Solid or Dashed.
     *
     * @return A DeviceColor object indicating the color of the border drawn around the form field if the BorderStyle of the field is Solid or Dashed.
     */
    @Override
    public DeviceColor getBorderColor() {
        return this.sourceField.getBorderColor();
    }

    /**
     * Gets the BorderStyle of the form field.
     *
     * @return A BorderStyle object indicating the border style of the form field.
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
        return this.sourceField.getFont();
    }

    /**
     * Gets the font's size of the form field.
     *
     * @return A float indicating the font size used to draw the form fields text.
     */
    @Override
    public float getFontSize() {
        return this.sourceField.getFontSize();
    }
}
