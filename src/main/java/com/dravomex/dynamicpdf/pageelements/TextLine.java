/*
 * Builds one line of formatted text and works out its vertical placement and justification
 * spacing. The constructor calls setStyle to load font metrics from the style and compute the
 * usable width; addWord then appends words, adding their widths and raising the line metrics to
 * the largest word's. finalizeLine applies the style's leading rule to place the baseline, trims
 * trailing spaces and recounts width, spaces and characters. calculatePlacement needs those
 * counts, which addWord never sets, so it must run after finalizeLine.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Font;

import java.util.Iterator;

public class TextLine {

    private float maxWidth;
    private float width;
    private int spaceCount;
    private int length;
    private float leading;
    private float ascender;
    /**
     * Kept positive, as the font descender negated, so ascender, descender and lineGap sum to the
     * line height.
     */
    private float descender;
    private float lineGap;
    private float characterSpacing;
    private float yOffset;
    private float wordSpacing;
    private boolean hardReturn;
    private boolean newParagraph;
    private boolean endParagraph;
    private WordList words;
    private FormattedTextAreaStyle style;
    private FormattedTextArea widthArea;

    public TextLine(final FormattedTextArea outer, FormattedTextArea widthArea, FormattedTextAreaStyle style, boolean newParagraph) {
        this.maxWidth = 0.0F;
        this.width = 0.0F;
        this.spaceCount = 0;
        this.length = 0;
        this.leading = 0.0F;
        this.ascender = 0.0F;
        this.descender = 0.0F;
        this.lineGap = 0.0F;
        this.characterSpacing = 0.0F;
        this.yOffset = 0.0F;
        this.wordSpacing = 0.0F;
        this.hardReturn = false;
        this.newParagraph = false;
        this.endParagraph = false;
        this.widthArea = null;
        this.words = new WordList(outer);
        this.widthArea = widthArea;
        this.newParagraph = newParagraph;
        // isStarting is true here, so setStyle neither shifts yOffset nor reads the previous
        // style, which is still null.
        this.setStyle(style, true);
        this.words = new WordList(outer);
    }

    public void addWord(TextWord word) {
        this.words.add(word);
        // Each word brings its trailing space width; trimming later removes it from the recounted
        // width.
        this.width += word.getWidth() + word.getSpaceWidth();
        if (word.getLeading() > this.leading) {
            this.leading = word.getLeading();
        }
        if (word.getAscender() > this.ascender) {
            this.ascender = word.getAscender();
        }
        if (word.getDescender() > this.descender) {
            this.descender = word.getDescender();
        }
        if (word.getLineGap() > this.lineGap) {
            this.lineGap = word.getLineGap();
        }
    }

    /**
     * Uses the trimmed-aware getters: a segment of width 40 with one space of width 3 adds 43 to
     * width and one space when untrimmed, but only 40 and no space once trimTrailingSpaces has
     * marked it.
     */
    private void recalculateTotals() {
        this.width = 0.0F;
        this.spaceCount = 0;
        int checkCode = TaggablePageElement.getCheckCode();
        this.length = 0;
        Iterator wordIterator = this.getWords().iterator();

        while (wordIterator.hasNext()) {
            Iterator segmentIterator = ((TextWord) wordIterator.next()).getSegments().iterator();

            while (segmentIterator.hasNext()) {
                TextSegment segment = (TextSegment) segmentIterator.next();
                this.width += segment.getWidthWithSpaces();
                this.spaceCount += segment.getVisibleSpaces();
                this.length += segment.getCharCount();
                if (checkCode == 0) {
                    break;
                }
            }

            if (checkCode == 0) {
                return;
            }
        }
    }

    /**
     * Align value 5 stretches whether or not the line has a hard return, value 4 only without one,
     * and other values leave the spacings unchanged. Leftover width goes to spaces first: maxWidth
     * 200, width 170 and 3 spaces give wordSpacing 10; with no spaces and 7 characters,
     * characterSpacing becomes 5.
     */
    public void calculatePlacement() {
        int checkState = TaggablePageElement.getCheckState();
        switch (this.getStyle().paragraph.align.getValue()) {
        case 4:
            break;
        case 5:
            // Full justify stretches hard-return lines too; one character has no gap to divide by.
            if (this.getLength() != 1) {
                if (this.getSpaceCount() > 0) {
                    this.wordSpacing = (this.getMaximumWidth() - this.getWidth()) / (float)this.getSpaceCount();
                    if (checkState == 0) {
                        return;
                    }
                }

                this.characterSpacing = (this.getMaximumWidth() - this.getWidth()) / (float)(this.getLength() - 1);
                if (checkState != 0) {
                    break;
                }
            }
            return;
        default:
            return;
        }

        if (!this.getHardReturn() && this.getLength() != 1) {
            if (this.getSpaceCount() > 0) {
                this.wordSpacing = (this.getMaximumWidth() - this.getWidth()) / (float)this.getSpaceCount();
                if (checkState == 0) {
                    return;
                }
            }

            this.characterSpacing = (this.getMaximumWidth() - this.getWidth()) / (float)(this.getLength() - 1);
        }
    }

    /**
     * Leading type 0 puts the baseline one font ascender below currentOffset; type 1 grows the
     * ascender when the style leading exceeds the natural height, so ascender 9, descender 3, gap
     * 0 and leading 14 give ascender 11; type 2 scales all three to the style leading, so 12
     * scaled to 18 gives ratio 1.5, ascender 13.5 and descender 4.5. With a zero checkCode a case
     * falls through into the next.
     */
    public float finalizeLine(float currentOffset) {
        int checkCode = TaggablePageElement.getCheckCode();
        switch (this.style.line.leadingType.getValue()) {
        case 0:
            currentOffset += this.ascender;
            if (checkCode != 0) {
                break;
            }
        case 1:
            if (this.style.line.leading > this.ascender + this.descender + this.lineGap) {
                this.leading = this.style.line.leading;
                this.ascender = this.leading - this.descender - this.lineGap;
            }

            currentOffset += this.ascender;
            if (checkCode != 0) {
                break;
            }
        case 2:
            this.leading = this.style.line.leading;
            float ratio = this.leading / (this.ascender + this.descender + this.lineGap);
            this.ascender *= ratio;
            this.descender *= ratio;
            this.lineGap *= ratio;
            currentOffset += this.ascender;
        }

        this.yOffset = currentOffset;
        // The next line starts below this line's descender and gap: with type 0, currentOffset
        // 100, ascender 9, descender 3 and gap 0 give yOffset 109 and a return of 112.
        float newPosition = this.yOffset + (this.descender + this.lineGap);
        this.getWords().trimTrailingSpaces();
        this.recalculateTotals();
        return newPosition;
    }

    public WordList getWords() {
        return this.words;
    }

    public float getWidth() {
        return this.width;
    }

    public int getSpaceCount() {
        return this.spaceCount;
    }

    public int getLength() {
        return this.length;
    }

    public float getRemainingWidth() {
        return this.maxWidth - this.width;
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

    public boolean getHardReturn() {
        return this.hardReturn;
    }

    public void setHardReturn(boolean value) {
        this.hardReturn = value;
    }

    public boolean getNewParagraph() {
        return this.newParagraph;
    }

    void setNewParagraph(boolean value) {
        this.newParagraph = value;
    }

    public float getCharacterSpacing() {
        return this.characterSpacing;
    }

    public float getWordSpacing() {
        return this.wordSpacing;
    }

    public float getMaximumWidth() {
        return this.maxWidth;
    }

    public FormattedTextAreaStyle getStyle() {
        return this.style;
    }

    /**
     * Metrics are replaced from the new font, not maximised, so words added before a style change
     * no longer raise them.
     */
    public void setStyle(FormattedTextAreaStyle style, boolean isStarting) {
        if (this.newParagraph && !isStarting) {
            // Moves the line by the change in space-before; going from 6 to 10 adds 4.
            this.yOffset += style.paragraph.spacingBefore - this.style.paragraph.spacingBefore;
        }

        this.style = style;
        Font font = style.getFont();
        float pointSize = style.font.size;
        this.leading = font.getDefaultLeading(pointSize);
        this.ascender = font.getAscender(pointSize);
        this.descender = -font.getDescender(pointSize);
        this.lineGap = font.getLineGap(pointSize);
        // Area width 300 with indents 10 and 20 gives 270; a paragraph's first line with indent 15
        // gets 255.
        this.maxWidth = this.widthArea.getWidth() - this.style.paragraph.leftIndent - this.style.paragraph.rightIndent;
        if (this.newParagraph) {
            this.maxWidth -= this.style.paragraph.indent;
        }

    }

    public float getYOffset() {
        return this.yOffset;
    }

    public boolean getEndParagraph() {
        return this.endParagraph;
    }

    public void setEndParagraph(boolean value) {
        this.endParagraph = value;
    }
}
