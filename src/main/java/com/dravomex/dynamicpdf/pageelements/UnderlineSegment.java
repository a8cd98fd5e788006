package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Color;

/**
 * Horizontal span, thickness and colour of one underline; the vertical offset and extra width
 * start at zero.
 */
class UnderlineSegment {
    public float startX;
    public float endX;
    public float extraWidth;
    public float offsetY;
    public float thickness;
    public Color color;

    public UnderlineSegment(final FormattedTextArea outer, float startX, float endX, float thickness, Color color) {
        this.startX = startX;
        this.endX = endX;
        this.offsetY = 0.0F;
        this.thickness = thickness;
        this.color = color;
        this.extraWidth = 0.0F;
    }
}
