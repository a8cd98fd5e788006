/*
 * Gathers the segments of one word, which may use different styles, into word-level totals for
 * TextLine.addWord. addSegment sums width, space width and character count, and keeps the largest
 * leading, ascender, descender and line gap across the segments' fonts, so a word mixing a small
 * and a large font takes the large font's metrics.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Font;

class TextWord {
    private FormattedTextAreaStyle style;
    private float width;
    private float spaceWidth;
    private float leading;
    private float ascender;
    private float descender;
    private float lineGap;
    private float fixedHeight;
    private int charCount;
    private SegmentList segments;

    public TextWord(final FormattedTextArea outer, FormattedTextAreaStyle style) {
        this.segments = new SegmentList(outer);
        this.width = 0.0F;
        this.charCount = 0;
        this.spaceWidth = 0.0F;
        this.fixedHeight = 0.0F;
        this.leading = 0.0F;
        this.ascender = 0.0F;
        this.descender = 0.0F;
        this.lineGap = 0.0F;
        this.style = style;
    }

    public void addSegment(TextSegment segment) {
        this.segments.add(segment);
        this.width += segment.getWidth();
        this.spaceWidth += segment.getSpaceWidth();
        // Counts only segment characters; trailing spaces are tracked by width in spaceWidth, not
        // here.
        this.charCount += segment.getLength();
        Font font = segment.getStyle().getFont();
        float pointSize = segment.getStyle().font.size;
        float segLeading = font.getDefaultLeading(pointSize);
        float segAscender = font.getAscender(pointSize);
        // Negated so the descender is kept as a positive depth that can be compared and summed
        // like the ascender.
        float segDescender = -font.getDescender(pointSize);
        float segLineGap = font.getLineGap(pointSize);
        // Metrics start at zero and only grow, so segments with ascenders 8 and 11 leave 11.
        if (this.leading < segLeading) {
            this.leading = segLeading;
        }

        if (this.ascender < segAscender) {
            this.ascender = segAscender;
        }

        if (this.descender < segDescender) {
            this.descender = segDescender;
        }

        if (this.lineGap < segLineGap) {
            this.lineGap = segLineGap;
        }

    }

    public SegmentList getSegments() {
        return this.segments;
    }

    public float getWidth() {
        return this.width;
    }

    public float getSpaceWidth() {
        return this.spaceWidth;
    }

    public int getCharCount() {
        return this.charCount;
    }

    public float getLeading() {
        return this.leading;
    }

    public float getAscender() {
        return this.ascender;
    }

    public float getDescender() {
        return this.descender;
    }

    public float getLineGap() {
        return this.lineGap;
    }

    public float getFixedHeight() {
        return this.fixedHeight;
    }

    public FormattedTextAreaStyle getStyle() {
        return this.style;
    }

    /**
     * Replaces only the word's style; the metrics stay those of its segments' fonts.
     */
    void setStyle(FormattedTextAreaStyle style) {
        this.style = style;
    }
}
