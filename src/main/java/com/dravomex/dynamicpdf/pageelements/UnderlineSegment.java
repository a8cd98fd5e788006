package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Color;

/**
 * Start, end, offset below the line, line width and colour of one underline; the line's y and
 * the extra width start at zero.
 */
class UnderlineSegment {
    public float startX;
    public float endX;
    public float extraWidth;
    public float lineY;
    public float offset;
    public float lineWidth;
    public Color color;

    public UnderlineSegment(final FormattedTextArea outer, float startX, float offset, float lineWidth, Color color) {
        this.startX = startX;
        this.offset = offset;
        this.lineY = 0.0F;
        this.lineWidth = lineWidth;
        this.color = color;
        this.extraWidth = 0.0F;
    }
}
