package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Outline;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * Represents a bookmark or "outline entry", which points to a topic in the
 * current document. Includes members that work with ImportedOutlines.
 */
public class ImportedOutline extends Outline {
    private PdfOutline source;
    private boolean textOverridden = false;
    private boolean colorOverridden = false;

    public ImportedOutline(PdfOutline source) {
        super (source.getTitleText(), source.getAction(), source.getStyle());
        this.source = source;
    }

    /**
     * Writes the title of the outline to the output file.
     *
     * @param writer The currently active Document Writer.
     */
    protected void drawTitle(DocumentWriter writer) {
        if (textOverridden) {
            super.drawTitle(writer);
            if (!PdfDocument.controlFlag) return;
        }

        writer.writeName(text_Title);
        source.getTitle().draw(writer);
    }

    /**
     * Writes the color of the outline to the output file.
     *
     * @param writer The currently active Document Writer.
     */
    protected void drawColor(DocumentWriter writer) {
        if (colorOverridden) {
            super.drawColor(writer);
            if (!PdfDocument.controlFlag) {
                source.drawEntries(writer);
                return;
            }
        }

        if (source.getColorArray() != null) {
            writer.writeName((byte) 67);
            source.getColorArray().draw(writer);
        }

        source.drawEntries(writer);
    }

    /*
     * Public overrides
     */

    /**
     * The text that will be displayed on the screen for this outline.
     *
     * @return A string representing the displayed text.
     */
    public String getText() {
        if (textOverridden) return super.getText();

        return source.getTitle().getText();
    }
    /**
     * The text that will be displayed on the screen for this outline.
     *
     * @param text A string representing the text to be displayed.
     */
    public void setText(String text) {
        textOverridden = true;
        super.setText(text);
    }

    /**
     * The color of the text displayed on the screen for this outline.
     *
     * @return An rgbColor object.
     */
    public RgbColor getColor() {
        if (!colorOverridden) {
            colorOverridden = true;
            super.setColor(source.getColor());
        }
        return super.getColor();
    }
    /**
     * The color of the text displayed on the screen for this outline.
     *
     * @param color An rgbColor object.
     */
    public void setColor(RgbColor color) {
        colorOverridden = true;
        super.setColor(color);
    }
}
