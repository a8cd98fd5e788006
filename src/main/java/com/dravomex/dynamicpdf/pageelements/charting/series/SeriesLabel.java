/*
 * Holds a series caption's text and style, then measures and draws it for a chart series. Font,
 * size and colour may be left unset, in which case applyChartDefaults fills them from the chart.
 * Callers must do that before measureHeight or draw, both of which read font and text directly.
 * draw places the text inside a box given by the caller, at its top or bottom edge, depending on
 * displayPosition.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.Chart;
import com.dravomex.dynamicpdf.text.TextLineList;

public class SeriesLabel {
    private String text;
    private Font font;
    private float fontSize;
    private Color textColor;
    /**
     * BELOW is the default for constructors that take no display position.
     */
    private SeriesNameDisplay displayPosition = SeriesNameDisplay.BELOW;
    
    public SeriesLabel(String text) {
        super();
        this.text = text;
    }
    
    public SeriesLabel(String text, SeriesNameDisplay displayPosition) {
        super();
        this.text = text;
        this.displayPosition = displayPosition;
    }

    
    public SeriesLabel(String text, Font font, SeriesNameDisplay displayPosition) {
        super();
        this.text = text;
        this.font = font;
        this.displayPosition = displayPosition;
    }
    
    public SeriesLabel(String text, Color textColor, Font font, float fontSize)
    {
        super();
        this.text = text;
        this.textColor = textColor;
        this.font = font;
        this.fontSize = fontSize;
    }

    public SeriesLabel(String text, Color textColor, Font font, float fontSize, SeriesNameDisplay displayPosition)
    {
        super();
        this.text = text;
        this.textColor = textColor;
        this.font = font;
        this.fontSize = fontSize;
        this.displayPosition = displayPosition;
    }

    public String getText() {
        return text;
    }
    
    public void setText(String text) {
        this.text = text;
    }
    
    public Font getFont() {
        return font;
    }
    
    public void setFont(Font font) {
        this.font = font;
    }
    
    public float getFontSize() {
        return fontSize;
    }
    
    public void setFontSize(float fontSize) {
        this.fontSize = fontSize;
    }
    public Color getTextColor() {
        return textColor;
    }
    
    public void setTextColor(Color textColor) {
        this.textColor = textColor;
    }
    
    public SeriesNameDisplay getDisplayPosition() {
        return displayPosition;
    }
    
    public void setDisplayPosition(SeriesNameDisplay displayPosition) {
        this.displayPosition = displayPosition;
    }

    /**
     * Only fills gaps, so values the caller set are kept; a font size of zero or less counts as
     * unset. Example: a label made with fontSize 0 gets the chart's size here.
     */
    void applyChartDefaults(Chart chart) {
        if (font == null) {
            font = chart.getFont();
        }
        
        if (fontSize <= 0) {
            fontSize = chart.getFontSize();
        }
        
        if (textColor == null) {
            textColor = chart.getTextColor();
        }
    }

    /**
     * The height limit is Float.MAX_VALUE, so no lines are cut off and the result is the full
     * wrapped height at this width; text and font must be non-null.
     */
    float measureHeight(float width) {
        return font.getTextLines(text.toCharArray(), width, Float.MAX_VALUE, fontSize).getTextHeight();
    }
    void draw(PageWriter writer, float x, float y, float width, float height) {
        int flowState=XYSeries.getFlagCode();
        // Lines are laid out with a height limit equal to the measured height, so every wrapped
        // line fits.
        TextLineList textLines =
            font.getTextLines(
                    text.toCharArray(),
                    width,
                    measureHeight(width),
                    fontSize);
        
        switch (displayPosition.getValue()) {
            // Bottom-aligns the text in the box: with y 100, height 200 and a measured height of
            // 12, it is drawn at y 288.
            case SeriesNameDisplay.BELOW_INDEX:
                textLines.draw(writer, x, y + height - measureHeight(width), TextAlign.CENTER, textColor, false, false);
                // A nonzero flag code returns here; with zero, control falls into the ABOVE case
                // and the text is also drawn at y.
                if(flowState!=0){
                    return;
                }
            case SeriesNameDisplay.ABOVE_INDEX:
                // Top edge of the box; any other display value draws nothing.
                textLines.draw(writer, x, y, TextAlign.CENTER, textColor, false, false);
            default:
        }
    }
}
