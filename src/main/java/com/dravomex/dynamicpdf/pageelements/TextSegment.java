/*
 * Describes a run of characters in one style by its start, length, width, trailing space count and
 * space width. The trimmed flag, set when trailing spaces are stripped, makes the count, width and
 * visible-space getters drop the spaces: length 5 with 2 spaces counts 7 characters untrimmed but
 * 5 trimmed, and visible spaces fall from 2 to 0.
 */
package com.dravomex.dynamicpdf.pageelements;

class TextSegment {

    private int start;
    private int length;
    private int spaces;
    private float width;
    private float spaceWidth;
    private FormattedTextAreaStyle style;
    private boolean trimmed;

    public TextSegment(final FormattedTextArea outer, FormattedTextAreaStyle style, int start, int length, float width, int spaces, float spaceWidth) {
        this.trimmed = false;
        this.style = style;
        this.start = start;
        this.length = length;
        this.spaces = spaces;
        this.width = width;
        this.spaceWidth = spaceWidth;
    }

    public int getCharCount() {
        return this.trimmed ? this.length : this.length + this.spaces;
    }

    public float getWidthWithSpaces() {
        return this.trimmed ? this.width : this.width + this.spaceWidth;
    }

    public int getVisibleSpaces() {
        return this.trimmed ? 0 : this.spaces;
    }

    public int getStart() {
        return this.start;
    }

    /**
     * Excludes trailing spaces whether or not the segment is trimmed.
     */
    public int getLength() {
        return this.length;
    }

    public float getWidth() {
        return this.width;
    }

    public int getSpaces() {
        return this.spaces;
    }

    public float getSpaceWidth() {
        return this.spaceWidth;
    }

    public FormattedTextAreaStyle getStyle() {
        return this.style;
    }

    public boolean isTrimmed() {
        return this.trimmed;
    }

    public void setTrimmed(boolean value) {
        this.trimmed = value;
    }
}
