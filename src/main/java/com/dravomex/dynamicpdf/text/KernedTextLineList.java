/*
 * Breaks a span of characters into lines that fit a given width and writes those lines as PDF text
 * operators. Each character is measured as the font's glyph width minus the kerning with its
 * neighbour. calculateLines builds a kerning table once, then alternates skipWhitespace and
 * layoutWord; these share the per-line counters in the fields and add TextLine entries through
 * breakLine and breakParagraph, and finishLastLine closes the text. Layout widths are kept in
 * thousandths of the font size. On output, a rendering mode is chosen, an alignment writer
 * positions each line, and a run writer splits the line into TJ segments wherever a kerning value
 * is non-zero; the tagged variants also open and close structure tags around paragraphs.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.AttributeClassList;
import com.dravomex.dynamicpdf.AttributeTypeList;
import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.TextRenderingMode;
import com.dravomex.dynamicpdf.io.OperatorWriter;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * <p>A TextLineList that applies the font's kerning between characters.</p>
 */
public class KernedTextLineList extends TextLineList {

    /**
     * Box width in thousandths of the font size, set by initializeLines, so it can be compared
     * directly with the font's glyph widths; for example a 200-point width at size 10 becomes
     * 20000.
     */
    private int widthUnits;
    /**
     * Paragraph indent on the same thousandths scale; it is taken off widthUnits for any line that
     * begins a paragraph.
     */
    private int indentUnits;
    /**
     * Width of U+0020 on the thousandths scale; skipWhitespace adds it once for every space and
     * also for every tab.
     */
    private int spaceWidthUnits;
    /**
     * Width of the ideographic space U+3000 on the same scale, added by skipWhitespace for each
     * such character.
     */
    private int ideographicSpaceWidthUnits;
    /**
     * Index of the next character to examine. Layout has consumed the whole text once it passes
     * getEnd, which is an inclusive last index; hasOverflow and getOverflow test exactly that
     * condition.
     */
    private int scanPosition = 0;
    /**
     * Spaces met on the current line, trailing ones included; breakLine stores it minus
     * trailingSpaceCount, breakParagraph stores it unchanged.
     */
    private int spaceCount = 0;
    /**
     * Spaces read since the last word was committed. They join the line only when the next word
     * fits behind them; otherwise they are dropped at the line break.
     */
    private int trailingSpaceCount = 0;
    /**
     * Width of the pending spaces in font units, growing in step with trailingSpaceCount and
     * cleared together with it.
     */
    private int spaceWidthSum = 0;
    /**
     * Number of characters in the word layoutWord is measuring, not yet part of the line;
     * breakLine uses it to move the next line's start back to where this word begins.
     */
    private int wordLength = 0;
    /**
     * Kerned width of the word being measured, in font units.
     */
    private int wordWidth = 0;
    /**
     * Text index where the current line begins; it becomes the start of the TextLine that
     * breakLine or breakParagraph adds, and getOverflow continues from it.
     */
    private int lineStart = 0;
    /**
     * Despite its name this is a count of characters committed to the current line (words plus the
     * spaces between them), and it becomes the stored line's length.
     */
    private int committedWidth = 0;
    /**
     * Width in font units of the characters counted by committedWidth, stored as the line's width
     * when the line is added.
     */
    private int lineWidthSum;
    /**
     * Room for the current line in font units: widthUnits, or widthUnits minus indentUnits on a
     * line that starts a paragraph.
     */
    private int availableWidth;
    /**
     * Vertical offset of the current line from the first one; it grows by the leading at every
     * line break and by leading plus paragraph spacing at a paragraph break, and calculateLines
     * compares it with the height.
     */
    private float lineOffset;
    /**
     * Whether the current line begins a paragraph; it is stored in each TextLine and the writers
     * read it back to place the indent.
     */
    private boolean atParagraphStart;
    /**
     * Set by finishLastLine after the final line is added so a second call adds nothing;
     * getOverflowText returns an empty string once it is set.
     */
    private boolean done;
    /**
     * When true, kerning pairs are stored as (next, current), layoutWord takes the pair with the
     * following character, and the run writers walk each line from its last character back to its
     * first. computeKerning and every write entry point assign it.
     */
    private boolean kerningDisabled = false;
    /**
     * Handed to the superclass by the package constructor.
     */
    private static boolean DEFAULT_KERNING = true;
    /**
     * Kerning table indexed by text position: entry i holds the adjustment for characters i and
     * i+1, in the order kerningDisabled selects, so it has one entry fewer than the text. It is
     * null until computeKerning fills it.
     */
    private short[] kerningValues;

    /**
     * Builds a list over the characters from start to end with the box width, paragraph indent,
     * font and size; the kerning table is built later, on the first calculateLines.
     */
    KernedTextLineList(char[] text, int start, int end, float width,
                       float indent, Font font, float fontSize) {
        super(text, start, end, width, indent, font, fontSize, DEFAULT_KERNING);
    }

    /**
     * Continues an existing list from index start, placed at a new position; getOverflow uses it
     * and copies this list's kerning table into the result afterwards.
     */
    private KernedTextLineList(int start, float leftPosition, float baseLine,
                               boolean newParagraph, TextLineList lines) {
        super(start, leftPosition, baseLine, newParagraph, lines);
    }

    KernedTextLineList(TextLineList other) {
        super(other);
    }

    /**
     * @return the width of the line with kerning applied.
     */
    @Override
    public float getLineWidth(int lineNumber) {
        // Returns the font's plain width of the line's characters less the kerning between them,
        // converted from thousandths of the font size to points. kerningValues must already be
        // filled, as calculateLines does before any line exists.
        int length = getLineArray()[lineNumber].getLength();
        int start = getLineArray()[lineNumber].getStart();
        char[] str = new char[length];
        String[] str1 = TextLineList.getState();
        float kerningValue = 0f;
        float width = getFont().
            getTextWidthRange(getTextArray(), start, length, getFontSize());
        String[] str2 = str1;
        int endValue = start + length;
        // Sums the entries from start to start+length-2, which are only the pairs inside the line;
        // the pair linking the last character to the next line is left out, so a three-character
        // line uses two entries.
        while (start < endValue - 1) {
            kerningValue += (float) kerningValues[start];
             start++;
            if(str2 == null)
                     break;
        }
        // Example: plain width 60, kerning sum 50 and size 12 give 60 - 50 * 12 / 1000 = 59.4.
        return width - kerningValue * getFontSize() / 1000f;
    }

    @Override
    protected char[] getTextArray() {
        return super.getTextArray();
    }

    @Override
    protected void setTextArray(char[] value) {
        // The kerning table must be dropped because its entries are indexed by positions in the
        // old text; calculateLines rebuilds it for the new array on its next run.
        super.setTextArray(value);
        kerningValues = null;
    }

    /**
     * Gets the rendered text of the overflow.
     * @return rendered text.
     */
    @Override
    public String getOverflowText() {
        super.setLines(false);
        // When every laid-out line is visible, the overflow is what layout has not placed yet:
        // nothing once done is set, otherwise the text from the current line start through getEnd,
        // inclusive, hence the + 1 in the length.
        if (super.getLineCount() == super.getVisibleLineCount()) {
            if (done) {
                return "";
            }
            return
                new String(super.getTextArray(), lineStart,
                           super.getEnd() - lineStart + 1);
        } else {
            // Some lines are hidden, so the overflow begins at the first of them; with five lines
            // and three visible it starts at the start of line index 3 and runs through getEnd.
            return
                new String(super.getTextArray(),
                           super.getTextLine(super.getVisibleLineCount()).
                           getStart(),
                           super.getEnd() -
                           super.getTextLine(super.getVisibleLineCount()).
                           getStart() + 1);
        }
    }

    /**
     * Gets whether there is text that does not fit.
     * @return true if there is text that does not fit.
     */
    @Override
    public boolean hasOverflow() {
        super.setLines(false);
        // There is no overflow only when every line is visible and scanning has passed the last
        // index, so text that layout has not reached yet counts as overflow even when all of its
        // lines are shown.
        if (super.getLineCount() == super.getVisibleLineCount()
        	        && (scanPosition > super.getEnd())) {
            return false;
            }
        else {
            return true;
        }
    }

    /**
     * Gets the overflow portion of the text.
     * @param origin_X The x position of the bounding box.
     * @param origin_Y The y position of the bounding box.
     * @return the overflow portion of the text.
     */
    @Override
    public TextLineList getOverflow(float origin_X, float origin_Y) {
        super.setLines(false);
        // Follows the same split as getOverflowText: null when nothing remains, otherwise a new
        // list placed at origin_X, origin_Y that starts at the current line start or at the first
        // hidden line, keeping that point's paragraph flag.
        if (super.getLineCount() == super.getVisibleLineCount()) {
            if (scanPosition > super.getEnd()) {
                return null;
            } else {
                KernedTextLineList tempLines =
                    new KernedTextLineList(lineStart, origin_X, origin_Y,
                                      atParagraphStart, this);
                // The new list uses this same array object, which works because both lists index
                // it by positions in the same text and so skip rebuilding it.
                tempLines.kerningValues = this.kerningValues;
                return tempLines;
            }
        } else {
            KernedTextLineList tempLines =
                new KernedTextLineList(super.getTextLine(super.
                                                    getVisibleLineCount()).
                                          getStart(), origin_X, origin_Y,
                                          super.getTextLine(super.
                                getVisibleLineCount()).getNewParagraph(), this);
            tempLines.kerningValues = this.kerningValues;
            return tempLines;
        }
    }

    @Override
    protected void initializeLines(boolean newParagraph) {
        float scaleFactor;
        String[] str;
        // Resets all layout state so layout restarts at getStart; newParagraph says whether the
        // first line is indented and is remembered for the first stored line.
        atParagraphStart = newParagraph;
        lineStart = super.getStart();
        scanPosition = super.getStart();
        // Converting to thousandths of the font size lets glyph and kerning values from the font
        // be compared with widths without scaling each one; for example size 12 turns a 150-point
        // width into 12500, and the int casts drop any fraction.
        scaleFactor = 1000f / getFontSize();
        str = TextLineList.getState();
        widthUnits = (int) (super.getWidth() * scaleFactor);
        indentUnits = (int) (getParagraphIndent() * scaleFactor);
        String []str3 = str;
        // 32 and 12288 are the space and the ideographic space, the only two characters
        // skipWhitespace measures.
        spaceWidthUnits = getFont().getGlyphWidth((char) 32);
        ideographicSpaceWidthUnits = getFont().getGlyphWidth((char) 12288);
        lineWidthSum = 0;
        lineOffset = 0f;
        // Only a first line that opens a paragraph loses the indent from its room.
        if (newParagraph) {
            availableWidth = widthUnits -
                indentUnits;
            if(str3 == null)
            availableWidth = widthUnits;
        } else {
            availableWidth = widthUnits;
        }
        // Clearing done and the pending counters lets finishLastLine add a last line again after a
        // restart.
        done = false;
        spaceCount = 0;
        trailingSpaceCount = 0;
        spaceWidthSum = 0;
        wordLength = 0;
        wordWidth = 0;
        committedWidth = 0;
    }

    @Override
    protected boolean calculateLines(ValueEnum layoutMode) {
        float visibleLimit;
        String [] str = TextLineList.getState();
        // layoutWord and the run writers read the table, so it is built here before any word is
        // measured, using the flag currently held in the field.
        if (kerningValues == null) {
            computeKerning(kerningDisabled);
        }

        // Case 0 leaves this labelled block and goes straight to the one-more-line loop after it;
        // case 2 only leaves the switch, reaching the lay-out-everything loop.
        layoutOneMoreLine: {
            switch (layoutMode.getValue()) {
                case 0:
                    break layoutOneMoreLine;
                case 1: {
                    //layout the lines that fit the height.
                    visibleLimit = getHeight() - getLeading();
                    // Each pass consumes one run of whitespace and one word; the lineCount of 0
                    // test lets a first line form even when the height is smaller than one
                    // leading.
                    while ((scanPosition <= super.getEnd()) &&
                           ((lineOffset <= visibleLimit) ||
                            (super.getLineCount() == 0))) {
                        skipWhitespace();
                        layoutWord();
                          if(str == null)
                            break;
                    }
                    // The last partial line is added only once the text is exhausted; otherwise it
                    // stays pending in the fields for a later call.
                    if (scanPosition > super.getEnd()) {
                        //finish last line
                        finishLastLine();
                        if(str == null)
                            break;
                    }
                    return done;
                }
                case 2:
                    break;
                default:
                    return done;
            }
            //layout all of the text.
            while (scanPosition <= super.getEnd()) {
                // skipWhitespace may itself add lines for carriage returns and line feeds before
                // the word is measured.
                skipWhitespace();
                layoutWord();
                if(str == null)
                    break;
            }
            // Adds the pending line and marks it as ending a paragraph.
            finishLastLine();
            if (str != null) {
                return done;
            }
        }
        //layout one more line.
        int visibleCountBeforeHeight = super.getLineCount()+1;
        while ((scanPosition <= super.getEnd()) && (super.getLineCount() < visibleCountBeforeHeight)) {
        	skipWhitespace();
            layoutWord();
              if(str == null)
                break;
        }
        // Reaching the end here means no further line will come, so the pending line is added as
        // the last one.
        if (scanPosition > super.getEnd()) {
           //finish last line
            finishLastLine();
        }

        return done;
    }

    /**
     * Returns the table itself, not a copy, so changes made through it affect this list.
     */
    public short[] getKerningValues() {
        return kerningValues;
    }

    /**
     * Replaces the table without checks; it must hold one entry per adjacent pair of the current
     * text array, because layoutWord and the run writers index it by text position.
     */
    public void setKerningValues(short[] values) {
        kerningValues = values;
    }

    private void finishLastLine() {
        // Folds the pending word and spaces into the current line before it is added, so nothing
        // measured is lost at the end of the text.
        committedWidth = committedWidth + wordLength +
            trailingSpaceCount;
        lineWidthSum = lineWidthSum + wordWidth +
            spaceWidthSum;
        trailingSpaceCount = 0;
        spaceWidthSum = 0;
        // done keeps repeated calls from adding more lines; the stored last line is then flagged
        // as a hard return, like a paragraph end.
        if (!done) {
            breakLine();
            // Gives setHardReturn a line to act on when the list is still empty.
            if (super.getLineCount() == 0) {
                super.
                    add(new TextLine(0, 0, 0, 0f, 0, true, false, false));
            }
            super.getTextLine(super.getLineCount() - 1).setHardReturn(true);
            done = true;
        }
    }

    private void skipWhitespace() {
        // Consumes whitespace and control characters from scanPosition, recording spaces for the
        // current line and turning carriage returns and line feeds into paragraph breaks. It
        // leaves scanPosition on the first word character, or past getEnd when the text runs out.
        boolean lineBreak = false;
        char lch;
        String[] str2 = TextLineList.getState();
        lch = getTextArray()[scanPosition++];
        String[] str1 = str2;
        // Every character up to U+0020, plus U+3000, is treated as whitespace; any other character
        // ends the loop.
        while (lch <= ' ' || lch == 0x3000) {
            switch (lch) {
                // A tab is measured as one ordinary space.
                case 0x0009:
                case 0x0020:
                    lineBreak = false;
                    spaceCount++;
                    trailingSpaceCount++;
                    spaceWidthSum += spaceWidthUnits;
                    if(str1 != null)
                        break;
                case 0x3000:
                    lineBreak = false;
                    spaceCount++;
                    trailingSpaceCount++;
                    spaceWidthSum += ideographicSpaceWidthUnits;
                    if(str1 != null)
                        break;
                case 0x000A:
                    //a line feed right after a carriage return belongs to the same newline.
                    if (!lineBreak) {
                        breakParagraph();
                        lineBreak = false;
                        if(str1 != null)
                            break;
                    }
                    // After a carriage return the break was already made, so the line start only
                    // steps over the line feed: in "a\r\nb" the break at the CR sets lineStart to
                    // 2, the line feed's index, and this moves it to 3, the 'b'.
                    lineStart = lineStart + 1;
                    if(str1 != null)
                       break;
                // A carriage return ends the paragraph and sets lineBreak so a line feed right
                // after it is not treated as a second break.
                case 0x000D:
                    breakParagraph();
                    lineBreak = true;
                    if(str1 != null)
                        break;
                default:
                    // Other control characters are skipped without width and clear lineBreak.
                    lineBreak = false;
                    break;
            }
            if (scanPosition == super.getEnd()) {
                //leave the last character for layoutWord.
                scanPosition = scanPosition + 1;
                if(str1 != null)
                    break;
            }
            if (scanPosition > super.getEnd()) {
                return;
            }
            lch = getTextArray()[scanPosition++];
            if(str1 == null)
                return;
        }
        // The loop has already read one character past the whitespace; stepping back leaves that
        // character for layoutWord.
        scanPosition = scanPosition - 1;
    }

    private void breakParagraph() {
        // Adds the current line, with any pending word and trailing spaces, as a paragraph end,
        // then starts the next line at scanPosition with the indent taken off its room and its
        // offset moved down by leading plus paragraph spacing.
        committedWidth = committedWidth + wordLength + trailingSpaceCount;
        lineWidthSum = lineWidthSum + wordWidth + spaceWidthSum;
        // Unlike breakLine, trailing spaces stay in the stored space count, and the argument that
        // breakLine passes as false is true here.
        super.add(new TextLine(lineStart, committedWidth, lineWidthSum,
                               lineOffset, spaceCount, atParagraphStart, true,
                               false));
        lineStart = scanPosition;
        spaceCount = 0;
        trailingSpaceCount = 0;
        spaceWidthSum = 0;
        committedWidth = 0;
        lineWidthSum = 0;
        availableWidth = widthUnits -
            indentUnits;
        lineOffset = lineOffset + getLeading() + getParagraphSpacing();
        atParagraphStart = true; //at paragraph indent.
    }

    private void breakLine() {
        // Adds the committed part of the current line and opens a new full-width, unindented line
        // one leading below.
        super.
            add(new TextLine(lineStart, committedWidth, lineWidthSum, lineOffset,
                           spaceCount - trailingSpaceCount, atParagraphStart,
                           false, false));
        // The word being measured is not part of the added line, so the next line begins where it
        // began: scanPosition 15 and wordLength 4 give a start of 11.
        lineStart = scanPosition - wordLength;
        spaceCount = 0;
        trailingSpaceCount = 0;
        spaceWidthSum = 0;
        committedWidth = 0;
        lineWidthSum = 0;
        availableWidth = widthUnits;
        lineOffset = lineOffset + getLeading();
        atParagraphStart = false;
    }

    private void layoutWord() {
        // Measures one word from scanPosition and adds it to the current line behind the pending
        // spaces, or starts a new line with it when it does not fit. A word wider than the room is
        // split between characters.
        String[] str = TextLineList.getState();
        if (scanPosition > super.getEnd()) {
            return;
        }
        char ch = getTextArray()[scanPosition];
        while (ch > 0x0020 && ch != 0x3000) {
            int kerningValue;
            kerning: {
                // In the normal order each character is charged its pair with the previous
                // character, except the first character of a line, which has no pair within the
                // line.
                if (!kerningDisabled) {
                    if (scanPosition - lineStart > 0 &&
                        scanPosition < getTextArray().length) {
                        kerningValue = getFont().getGlyphWidth(ch) -
                            kerningValues[scanPosition - 1];
                        if(str != null)
                            break kerning;
                    }
                    kerningValue = getFont().getGlyphWidth(ch);
                    if(str != null)
                        break kerning;
                }
                // In the reversed order the entry at scanPosition, the pair with the next
                // character, is used; the text's last character has no such entry and gets its
                // plain width.
                if (scanPosition < getTextArray().length - 1) {
                    kerningValue = getFont().getGlyphWidth(ch) -
                        kerningValues[scanPosition];
                    if(str == null)
                     kerningValue = getFont().getGlyphWidth(ch);
                } else {
                    kerningValue = getFont().getGlyphWidth(ch);
                }
            }
            // The word alone no longer fits: the characters measured so far become the line's
            // content, after ending any earlier content, and measuring continues with a fresh
            // fragment. With 5000 units of room and 600-unit characters, the ninth character would
            // reach 5400, so the first eight form the line.
            if (wordLength != 0 &&
                (wordWidth + kerningValue > availableWidth)) {
                if (committedWidth != 0) {
                    breakLine();
                }
                committedWidth = wordLength;
                lineWidthSum = wordWidth;
                wordLength = 0;
                wordWidth = 0;
            }
            scanPosition = scanPosition + 1;
            wordLength = wordLength + 1;
            wordWidth = wordWidth + kerningValue;
            // The text ended inside the word; ch still holds the last character read, so the trim
            // below does not apply.
            if (scanPosition > super.getEnd()) {
                break;
            }
            //a word ends after closing punctuation, or after an ideograph that is
            //not preceded by opening punctuation nor followed by closing punctuation.
            if (isClosingPunctuation(ch) ||
                (isCjkIdeograph(ch) &&
                 ((scanPosition == 1 &&
                   !isClosingPunctuation(super.getTextArray()[scanPosition])) ||
                  (scanPosition > 1 &&
                   (!isOpeningPunctuation(super.getTextArray()[scanPosition - 2]) &&
                    !isClosingPunctuation(super.getTextArray()[scanPosition])))))) {
                break;
            }
            ch = getTextArray()[scanPosition];
            if(str == null)
              break;
        }
        trim: {
            // When the word stopped at whitespace, the pair spanning its last character and that
            // whitespace is taken off its width, because skipWhitespace adds spaces without
            // kerning; no adjustment is made before a line break character, for a word at the line
            // start, or at the array's end.
            if (ch <= 0x0020 || ch == 0x3000) {
                if (!kerningDisabled) {
                    if (ch == '\n' || ch == '\r' ||
                        scanPosition - lineStart <= 0 ||
                        scanPosition >= getTextArray().length) {
                        break trim;
                    }
                    wordWidth = wordWidth - kerningValues[scanPosition - 1]; //trim word width for kerning
                    if(str != null)
                        break trim;
                }
                if (scanPosition < getTextArray().length - 1) {
                    wordWidth = wordWidth - kerningValues[scanPosition]; //trim word width for kerning
                }
            }
        }
        commit: {
            // The pending spaces and word fit and join the line: a line at 15000 units plus 250 of
            // spaces plus a 3000-unit word gives 18250, which fits in 20000.
            if ((wordWidth + spaceWidthSum + lineWidthSum) <= availableWidth) {
                committedWidth = committedWidth + wordLength + trailingSpaceCount;
                lineWidthSum = lineWidthSum + wordWidth + spaceWidthSum;
                if(str != null)
                    break commit;
            }
            // It does not fit: the line ends if it holds anything, and the word starts the new
            // line without the spaces before it, whose width is dropped.
            if (committedWidth > 0) {
                breakLine();
            }
            committedWidth = wordLength;
            lineWidthSum = wordWidth;
        }
        // The pending word and spaces are cleared so the next skipWhitespace and layoutWord pass
        // starts from zero.
        trailingSpaceCount = 0;
        wordLength = 0;
        wordWidth = 0;
        spaceWidthSum = 0;
    }

    /**
     * Opening punctuation: an ideograph directly after one of these characters does not end the
     * word, which keeps the punctuation with it.
     */
    private boolean isOpeningPunctuation(char ch) {
        switch (ch) {
            case 0x0024:
            case 0x0028:
            case 0x005B:
            case 0x007B:
            case 0x00A3:
            case 0x00A5:
            case 0x2018:
            case 0x201B:
            case 0x201C:
            case 0x201F:
            case 0x20AC:
            case 0x2116:
            case 0x3008:
            case 0x300A:
            case 0x300C:
            case 0x300E:
            case 0x3010:
            case 0x3014:
            case 0x3016:
            case 0x3018:
            case 0x301A:
            case 0x301D:
            case 0xFF04:
            case 0xFF08:
            case 0xFF1C:
            case 0xFF3B:
            case 0xFF5F:
            case 0xFF62:
            case 0xFFE1:
            case 0xFFE5:
            case 0xFFE6:
                return true;
            default:
                return false;
        }
    }

    /**
     * Closing punctuation: a word ends after any of these characters, and an ideograph followed by
     * one of them does not end its word, so the punctuation stays on its line.
     */
    private boolean isClosingPunctuation(char ch) {
        switch (ch) {
            case 0x0021:
            case 0x0025:
            case 0x0029:
            case 0x002C:
            case 0x002D:
            case 0x002E:
            case 0x003A:
            case 0x003B:
            case 0x003F:
            case 0x005D:
            case 0x007D:
            case 0x00A2:
            case 0x00B0:
            case 0x2014:
            case 0x2019:
            case 0x201A:
            case 0x201D:
            case 0x201E:
            case 0x2024:
            case 0x2025:
            case 0x2026:
            case 0x2030:
            case 0x2031:
            case 0x2032:
            case 0x2033:
            case 0x3001:
            case 0x3002:
            case 0x3009:
            case 0x300B:
            case 0x300D:
            case 0x300F:
            case 0x3011:
            case 0x3015:
            case 0x3017:
            case 0x3019:
            case 0x301B:
            case 0x301E:
            case 0x301F:
            case 0x30FB:
            case 0xFF01:
            case 0xFF05:
            case 0xFF09:
            case 0xFF0C:
            case 0xFF0D:
            case 0xFF0E:
            case 0xFF1E:
            case 0xFF1F:
            case 0xFF3D:
            case 0xFF5D:
            case 0xFF60:
            case 0xFF61:
            case 0xFF63:
            case 0xFF64:
            case 0xFF65:
            case 0xFFE0:
                return true;
            default:
                return false;
        }
    }

    private boolean isCjkIdeograph(char ch) {
        // Each character in these ranges can end a word by itself, so ideographic text breaks
        // between characters unless the punctuation rules join a neighbour.
        if (ch < 0x2E80) {
            // Optimizes all non-CJK
            return false;
        }
        else if (ch <= 0xd7af) {
            // CJK radicals through Hangul syllables
            return true;
        }
        else if (ch < 0xF900) {
            // In between big blocks of CJK and non-CJK
            return false;
        }
        else if (ch <= 0xFAFF) {
            // CJK compatibility ideographs
            return true;
        }
        else
            return false;
    }

    public void writeText(OperatorWriter jo,
                           float origin_X, float origin_Y, TextAlign alignment,
                           Color fillColor, Color borderColor,
                           float borderWidth, boolean strikethrough,
                           boolean kerningDisabled, boolean overline) {
        // Writes every visible line, starting at index 0.
        writeTextRange(jo, origin_X, origin_Y, alignment, fillColor,
                     borderColor, borderWidth, strikethrough,
                     0, super.getVisibleLineCount(), kerningDisabled, overline);
    }

    @Override
    public void writeTextRange(OperatorWriter jo,
                           float origin_X, float origin_Y, TextAlign alignment,
                           Color fillColor, Color borderColor,
                           float borderWidth, boolean strikethrough,
                           int startLineIndex, int count,
                           boolean kerningDisabled, boolean overline) {
        // Sets the rendering mode and colors, enters text mode with the font, writes count lines
        // from startLineIndex with the chosen alignment, then draws strikethrough and overline
        // across the same lines.
        String [] str = TextLineList.getState();
        // Stored in the field because the run writers read the field, not this parameter; it has
        // to be set before any line is written.
        this.kerningDisabled = kerningDisabled;
        super.setLines(false);
        renderingMode: {
            // A border color with positive width strokes the glyphs, and they are also filled when
            // a fill color is given; fill alone fills; with neither the INVISIBLE mode is chosen.
            if (borderColor != null && borderWidth > 0) {
                if (fillColor != null) {
                    jo.setTextRenderingMode(TextRenderingMode.FILL_AND_STROKE);
                    jo.setStrokeColor(borderColor);
                    jo.setFillColor(fillColor);
                    if(str == null) {
                        jo.setTextRenderingMode(TextRenderingMode.STROKE);
                        jo.setStrokeColor(borderColor);
                    }
                } else {
                    jo.setTextRenderingMode(TextRenderingMode.STROKE);
                    jo.setStrokeColor(borderColor);
                }
                jo.setLineWidth(borderWidth);
                if(str != null)
                    break renderingMode;
            }
            if (fillColor != null) {
                jo.setTextRenderingMode(TextRenderingMode.FILL);
                jo.setFillColor(fillColor);
                if(str == null)
                   jo.setTextRenderingMode(TextRenderingMode.INVISIBLE);
            } else {
                jo.setTextRenderingMode(TextRenderingMode.INVISIBLE);
            }
        }
        jo.setTextMode();
        jo.setFont(super.getFont(),
                       super.getFontSize());
        String []str2 = str;
        // Values 1 to 5 select left, centered, right, justified with paragraph endings left as
        // they are, and justified throughout; any other value writes no lines.
        switch (alignment.getValue()) {
            case 1:
                writeLeftAligned(jo, origin_X, origin_Y, startLineIndex,
                                               count, kerningDisabled);
                if(str2 != null)
                    break;
            case 2:
                writeCenteredLines(jo, origin_X, origin_Y, startLineIndex,
                                                 count, kerningDisabled);
                if(str2 != null)
                    break;
            case 3:
                writeRightAligned(jo, origin_X, origin_Y, startLineIndex,
                                                count, kerningDisabled);
                if(str2 != null)
                    break;
            case 4:
                // The kerning flag is what writeJustified receives as its
                // rightAlignParagraphEndings parameter.
                writeJustified(jo, origin_X, origin_Y,
                                             startLineIndex, count,
                                             kerningDisabled, false); //paragraph endings are not justified.
                if(str2 != null)
                    break;
            case 5:
                writeJustified(jo, origin_X, origin_Y,
                                             startLineIndex, count,
                                             kerningDisabled, true); //justify all.
        }
        // Decorations are drawn only when the text is visible, that is, with a fill color or a
        // stroked border.
        if (strikethrough &&
            (fillColor != null ||
             (borderWidth > 0 && borderColor != null))) {
            setDecorationStyle(jo, fillColor, borderColor,
                                                 borderWidth);
            drawDecorationLines(jo,
                                                origin_X, getStrikethroughY(origin_Y),
                                                alignment, fillColor,
                                                startLineIndex, count,
                                                kerningDisabled, getFont().getStrikethroughThickness(getFontSize()),
                                                borderColor, true,
                                                borderWidth);
        }
        if (overline &&
            (fillColor != null ||
             (borderWidth > 0 && borderColor != null))) {
            setDecorationStyle(jo, fillColor, borderColor,
                                                 borderWidth);
            // The overline covers the same lines as the text written in this call.
            drawDecorationLines(jo,
                                                origin_X, getOverlineY(origin_Y),
                                                alignment, fillColor, startLineIndex,
                                                count, kerningDisabled, getFont().getOverlineThickness(getFontSize()),
                                                borderColor, false,
                                                borderWidth);
        }
    }

    /**
     * Computes the kerning. The computed value is cached so the computation
     * only occurs the first time.
     * @param kerningDisabled when true, the character pairs are taken in reverse order
     * @return the text and its kerning values.
     */
    public KerningValues computeKerning(boolean kerningDisabled) {
        String[] str = TextLineList.getState();
        // Builds the table once per text array, asking the font for each adjacent pair. Later
        // calls return the cached table, so the pair order is fixed by the flag in effect at the
        // first call. The result wraps the text and the table.
        this.kerningDisabled = kerningDisabled;
        compute: {
            if (kerningValues == null) {
                // One entry per adjacent pair; text with no characters would give a negative size,
                // which Java rejects with NegativeArraySizeException.
                kerningValues = new short[super.getTextArray().length - 1];
                if (kerningDisabled) {
                    // Reversed order: entry i holds the kern of character i+1 followed by
                    // character i.
                    for (int i = super.getTextArray().length - 2; i >= 0; i--) {
                        kerningValues[i] =
                            (short) getFont().
                                getKernValue(super.getTextArray()[i + 1], super.getTextArray()[i]);
                        if(str==null)
                               break;
                    }
                    if(str != null)
                        break compute;
                }
                // Normal order: for "AVo" the table holds kern(A,V) and kern(V,o); the reversed
                // table holds kern(V,A) and kern(o,V).
                for (int i = 1; i < getTextArray().length; i++) {
                    kerningValues[i - 1] =
                        (short) getFont().
                            getKernValue(super.getTextArray()[i - 1], super.getTextArray()[i]);
                    if(str==null)
                            break;
                }
            }
        }
        return new KerningValues(super.getTextArray(),
                                 kerningValues);
    }

    private void writeLeftAligned(
        OperatorWriter jo, float origin_X,
                               float origin_Y,
                               int startLineIndex,
                               int count, boolean kerningDisabled) {
        String[] str = TextLineList.getState();
        // Lines are positioned with absolute matrices below; the leading is set too.
        jo.setLeading(super.getLeading());
        // A non-zero indent with the flag off goes to the indented variant; otherwise the indent
        // is not applied to any line.
        if (getParagraphIndent() != 0f && !kerningDisabled) {
            writeIndentedLeftAligned(jo, origin_X, origin_Y, startLineIndex, count, kerningDisabled);
    } else {
        // The first line's y is origin_Y plus getBaseLine; each line then adds the leading, and a
        // line ending a paragraph adds the paragraph spacing as well.
        float currentY = origin_Y + super.getBaseLine();
        int lineNumber = startLineIndex;
        while (lineNumber < startLineIndex + count) {
            jo.
                write_Tm(origin_X, currentY);
            // Empty lines still advance the position but write no TJ array.
            if (getLineArray()[lineNumber].
                getLength() > 0) {
                writeTextRun(jo, lineNumber);
            }
            currentY += getLeading();
            if (getLineArray()[lineNumber].
                getHardReturn()) {
                currentY += getParagraphSpacing();
                if (getParagraphSpacing() != 0 &&
                    lineNumber < getLineArray().
                        length) {
                    jo.
                        write_Tm(origin_X, currentY);
                }
            }
            lineNumber++;
            if(str == null)
              break;
        }
    }
    }

    private void writeIndentedLeftAligned(
        OperatorWriter jo, float origin_X,
                               float origin_Y,
                               int startLineIndex,
                               int count, boolean kerningDisabled) {
        String[] str = TextLineList.getState();
        // The first line, and each later line that starts a paragraph, begin at origin_X plus the
        // indent; with an indent of 18 they begin at origin_X + 18, and other lines at origin_X.
        float currentY = origin_Y + getBaseLine();
        if (getLineArray()[startLineIndex].
            getNewParagraph()) {
            jo.
                write_Tm(origin_X +
                         getParagraphIndent(), currentY);
            if(str == null)
                jo.write_Tm(origin_X, currentY);
        } else {
            jo.
                write_Tm(origin_X, currentY);
        }
        int lineNumber = startLineIndex;
        while (lineNumber < startLineIndex + count) {
            if (lineNumber != startLineIndex) {
                if (getLineArray()[lineNumber].
                    getNewParagraph()) {
                    // Here the paragraph spacing is added before a line that starts a paragraph,
                    // not after a hard return as in the other writers.
                    currentY += getParagraphSpacing();
                    jo.
                        write_Tm(origin_X +
                                 getParagraphIndent(), currentY);
                    if(str == null)
                        jo.write_Tm(origin_X, currentY);

                } else {
                    jo.
                        write_Tm(origin_X, currentY);
                }
            }
            if (getLineArray()[lineNumber].
                getLength() > 0) {
                writeTextRun(jo, lineNumber);
            }
            currentY += getLeading();
            lineNumber++;
            if(str == null)
                   break;
        }
    }

    private void writeCenteredLines(
        OperatorWriter jo, float origin_X,
                                float origin_Y,
                                int startLineIndex,
                                int count, boolean kerningDisabled) {
        // Each line is centred in the width at origin_X + (width - lineWidth) / 2; a
        // paragraph-start line is moved by half the indent, right with the flag off and left with
        // it on.
        float currentY = origin_Y + getBaseLine();
        String []str = TextLineList.getState();
        int lineNumber = startLineIndex;
        while (lineNumber < startLineIndex + count) {
            position: {
                if (getLineArray()[lineNumber].
                    getNewParagraph()) {
                    if (kerningDisabled) {
                        jo.
                            write_Tm((origin_X) +
                                     ((-getParagraphIndent() +
                                       getWidth() -
                                       getLineArray()[lineNumber].
                                           getWidth(getFontSize())) / 2f), currentY);
                        if(str != null)
                            break position;
                    }
                    // Example: width 200 and line width 120 give an offset of 40; with an indent
                    // of 20 a paragraph-start line is at 50 with the flag off and at 30 with it
                    // on.
                    jo.
                        write_Tm((origin_X) +
                                 (getParagraphIndent() + getWidth() -
                                  getLineArray()[lineNumber].
                                      getWidth(getFontSize())) / 2f, currentY);
                    if(str == null)
                        jo.write_Tm((origin_X) +
                                    ((getWidth() -
                                      getLineArray()[lineNumber].
                                      getWidth(getFontSize())) / 2f), currentY);
                } else {
                    jo.
                        write_Tm((origin_X) +
                                 ((getWidth() -
                                   getLineArray()[lineNumber].
                                       getWidth(getFontSize())) / 2f), currentY);
                }
            }
            if (getLineArray()[lineNumber].
                getLength() > 0) {
                writeTextRun(jo, lineNumber);
            }
            currentY += getLeading();
            if (getLineArray()[lineNumber].
                getHardReturn()) {
                currentY += getParagraphSpacing();
            }
            lineNumber++;
            if(str == null)
               break;
        }
    }

    private void writeRightAligned(OperatorWriter jo,
                                    float origin_X,
                                    float origin_Y,
                                    int startLineIndex,
                                    int count, boolean kerningDisabled) {
        float currentY = origin_Y + getBaseLine();
        String []str = TextLineList.getState();
        int lineNumber = startLineIndex;
        while (lineNumber < startLineIndex + count) {
            // With the flag on, a paragraph-start line is moved left by the indent: with an indent
            // of 20 the example line starts at origin_X + 60.
            if (kerningDisabled &&
                getLineArray()[lineNumber].
                getNewParagraph()) {
                jo.
                    write_Tm((origin_X) - getParagraphIndent() +
                             getWidth() -
                             getLineArray()[lineNumber].
                                 getWidth(getFontSize()), currentY);
                if(str == null)
                    jo.write_Tm((origin_X) + getWidth() -
                              getLineArray()[lineNumber].getWidth(getFontSize()), currentY);
            } else {
                jo.
                    write_Tm((origin_X) + getWidth() -
                             getLineArray()[lineNumber].
                                 getWidth(getFontSize()), currentY);
            }
            if (getLineArray()[lineNumber].
                getLength() > 0) {
                writeTextRun(jo, lineNumber);
            }
            currentY += getLeading();
            if (getLineArray()[lineNumber].
                getHardReturn()) {
                currentY += getParagraphSpacing();
            }
            lineNumber++;
            if(str == null)
                  break;
        }
    }

    private void writeJustified(
        OperatorWriter jo, float origin_X, float origin_Y,
                                int startLineIndex, int count,
                                boolean rightAlignParagraphEndings,
                                boolean justifyAll) {
        // Stretches each line to the width: lines with spaces get extra room at each space through
        // writeAdjustedTextRun, and lines without spaces get character spacing. Lines ending a
        // paragraph are not stretched unless justifyAll is set. Character spacing is reset at the
        // end so later text is not affected.
        float currentY = origin_Y + getBaseLine();
        String []str = TextLineList.getState();
        int lineNumber = startLineIndex;
        while (lineNumber < startLineIndex + count) {
            writeLine: {
                if (getLineArray()[lineNumber].
                    getLength() > 0) {
                    spacing: {
                        //lines without spaces are justified by character spacing.
                        if (getLineArray()[lineNumber].getSpaceCount() == 0 &&
                            (!getLineArray()[lineNumber].getHardReturn() ||
                             getLineArray()[lineNumber].getHardReturn() && justifyAll)) {
                            if (lineNumber < startLineIndex + count - 1 || justifyAll ||
                                (lineNumber == startLineIndex + count - 1 &&
                                 !getLineArray()[lineNumber].
                                     getHardReturn() &&
                                 !justifyAll)) {
                                if (getLineArray()[lineNumber].
                                    getNewParagraph()) {
                                    // The leftover width is split over the gaps between
                                    // characters: width 200, line width 180 and 11 characters give
                                    // 20 / 10 = 2 per gap. A paragraph-start line also takes the
                                    // indent out of the leftover.
                                    jo.
                                        setCharacterSpacing(
                                            (getWidth() -
                                             getLineArray()[lineNumber].
                                                 getWidth(getFontSize()) -
                                             getParagraphIndent()) /
                                            (getLineArray()[lineNumber].
                                             getLength() - 1));
                                    if(str != null)
                                        break spacing;
                                }
                                jo.
                                    setCharacterSpacing((getWidth() -
                                                            getLineArray()[lineNumber].
                                                                getWidth(getFontSize())) /
                                                           (getLineArray()[lineNumber].
                                                                getLength() - 1));
                                if(str != null)
                                    break spacing;
                            }
                            // Lines that are not stretched reset the spacing, so a value from an
                            // earlier line does not carry over.
                            jo.
                                setCharacterSpacing(0f);
                            if(str == null)
                                jo.setCharacterSpacing(0f);
                        } else {
                            jo.
                                setCharacterSpacing(0f);
                        }
                    }
                    position: {
                        // Paragraph-start lines begin at the indent when
                        // rightAlignParagraphEndings is off. When it is on, a paragraph's last
                        // line (with justifyAll off) and a line of at most one character are set
                        // against the right edge less the indent, and other lines begin at
                        // origin_X.
                        if (getLineArray()[lineNumber].
                            getNewParagraph()) {
                            if (rightAlignParagraphEndings && !justifyAll &&
                                getLineArray()[lineNumber].getHardReturn()) {
                                jo.
                                    write_Tm(origin_X +
                                             (getWidth() -
                                              getParagraphIndent() -
                                              getLineArray()[lineNumber].
                                                  getWidth(getFontSize())), currentY);
                                if(str != null)
                                    break position;
                            }
                            if (!rightAlignParagraphEndings) {
                                jo.
                                    write_Tm(origin_X +
                                             getParagraphIndent(), currentY);
                                if(str != null)
                                    break position;
                            }
                            if (rightAlignParagraphEndings &&
                                getLineArray()[lineNumber].getLength() > 1) {
                                jo.
                                    write_Tm(origin_X, currentY);
                                if(str != null)
                                    break position;
                            }
                            jo.
                                write_Tm(origin_X +
                                         (getWidth() -
                                          getParagraphIndent() -
                                          getLineArray()[lineNumber].
                                              getWidth(getFontSize())), currentY);
                            if(str != null)
                                break position;
                        }
                        // Other lines begin at origin_X, except a paragraph's last line when
                        // rightAlignParagraphEndings is on and justifyAll is off, which is set
                        // flush right.
                        if (rightAlignParagraphEndings && !justifyAll &&
                            getLineArray()[lineNumber].getHardReturn()) {
                            jo.
                                write_Tm(origin_X +
                                         (getWidth() -
                                          getLineArray()[lineNumber].
                                          getWidth(getFontSize())), currentY);
                            if(str==null)
                                jo.write_Tm(origin_X, currentY);
                        } else {
                            jo.
                                write_Tm(origin_X, currentY);
                        }
                    }

                    // A gap of 0 is used for lines without spaces, which rely on the character
                    // spacing set above, and for paragraph endings when justifyAll is off.
                    if (getLineArray()[lineNumber].
                        getSpaceCount() == 0) {
                        writeAdjustedTextRun(jo, lineNumber, 0f);
                        if(str != null)
                            break writeLine;
                    }
                    if (getLineArray()[lineNumber].
                        getHardReturn() &&
                        !justifyAll) {
                        writeAdjustedTextRun(jo, lineNumber, 0f);
                        if(str != null)
                            break writeLine;
                    }
                    // Otherwise the leftover width is shared by the stored spaces: width 200, line
                    // width 190 and 4 spaces give 2.5 per space; a paragraph-start line takes the
                    // indent out first.
                    if (getLineArray()[lineNumber].
                               getNewParagraph()) {
                        writeAdjustedTextRun(jo, lineNumber,
                                                          (getWidth() -
                            getParagraphIndent() -
                            getLineArray()[lineNumber].
                            getWidth(getFontSize())) /
                            getLineArray()[lineNumber].getSpaceCount());
                        if(str != null)
                           break writeLine;
                    }
                    writeAdjustedTextRun(jo, lineNumber,
                                                         (getWidth() -
                        getLineArray()[lineNumber].getWidth(getFontSize())) /
                        getLineArray()[lineNumber].getSpaceCount());
                }
            }
            // Empty lines still advance by the leading, plus the paragraph spacing when they end a
            // paragraph.
            currentY += getLeading();
            if (getLineArray()[lineNumber].
                getHardReturn()) {
                currentY += getParagraphSpacing();
            }
            lineNumber++;
            if(str == null)
               break;
        }
        jo.
            setCharacterSpacing(0f);
    }

    private void writeTextRun(OperatorWriter jo, int lineNumber) {
        // Writes one line as a TJ array: characters are grouped into runs, and each non-zero
        // kerning entry ends a run and is written as a number after it. The table is in
        // thousandths of the font size, the unit a TJ number uses.
        int runLength = 0;
        int start = -1;
        String[] str = TextLineList.getState();
        int lastCharacterPosition = 0;
        int endPosition = 0;
        short kerningValue = 0;
        jo.write_TJ_Open();
        run: {
            if (!kerningDisabled) {
                endPosition = getLineArray()[lineNumber].
                             getStart() + getLineArray()[lineNumber].
                             getLength();
                lastCharacterPosition = getLineArray()[lineNumber].
                                        getStart();
                // Forward walk over positions start to end-2, where entry p is the pair (p, p+1);
                // the last character is left for the final write. For "AVo" with kern(A,V) 80 and
                // kern(V,o) 0 this writes "A", then 80, then "Vo".
                while (lastCharacterPosition < endPosition - 1) {
                    kerningValue = kerningValues[lastCharacterPosition];
                    if (start == -1) {
                        start = lastCharacterPosition;
                    }
                    runLength++;
                    if (kerningValue != 0) {
                        if (runLength > 0) {
                            jo.
                                write_TJ_Text(
                                    getTextArray(),
                                    start, runLength, kerningDisabled);
                            start = -1;
                            runLength = 0;
                        }
                        if (getTextArray()[lastCharacterPosition] == ' ') {
                            jo.
                                write_TJ_SpaceLength(kerningValue);
                            if(str==null)
                                jo.write_TJ_SpaceLength(kerningValue);
                        } else {
                            jo.
                                write_TJ_SpaceLength(kerningValue);
                        }
                    }
                    lastCharacterPosition++;
                     if(str == null)
                               break;
                }
                // Counts the line's last character; when the last pair closed the run, the final
                // run is just that character at end-1.
                runLength++;
                if (start != -1) {
                    break run;
                }
                start = endPosition - 1;
                if(str != null)
                    break run;
            }
            // Reversed walk from the last character down to start+1, using entry p-1 for the pair
            // (p, p-1); a run is tracked by its highest index, so its text begins at start -
            // (runLength - 1).
            lastCharacterPosition = getLineArray()[lineNumber].
                                    getStart() + getLineArray()[lineNumber].
                                    getLength() - 1;
            while (lastCharacterPosition >=
                   getLineArray()[lineNumber].
                   getStart() + 1) {
                kerningValue = kerningValues[lastCharacterPosition - 1];
                if (start == -1) {
                    start = lastCharacterPosition;
                }
                runLength++;
                if (kerningValue != 0) {
                    if (runLength > 0) {
                        jo.
                            write_TJ_Text(
                                getTextArray(),
                                start - (runLength - 1), runLength,
                                kerningDisabled);
                        start = -1;
                        runLength = 0;
                    }
                    jo.
                        write_TJ_SpaceLength(kerningValue);
                }
                lastCharacterPosition--;
                if(str == null)
                   break;
            }
            // Counts the line's first character; with no run open, it becomes a one-character run
            // at the line start.
            runLength++;
            if (start == -1) {
                start = getLineArray()[lineNumber].
                        getStart();
            }
        }
        if (runLength > 0) {
            // The final run's first index depends on the walk direction; the flag is passed on
            // with the run.
            jo.write_TJ_Text(getTextArray(),
                kerningDisabled ? (start - (runLength - 1)) : start,
                runLength, kerningDisabled);
            start = -1;
            runLength = 0;
        }
        jo.
            write_TJ_Close();
    }

    private void writeAdjustedTextRun(OperatorWriter jo,
                                       int lineNumber, float gapWidth) {
        int runLength = 0;
        String[] str = TextLineList.getState();
        int start = -1;
        int lastCharacterPosition = 0;
        int endPosition = 0;
        int kerningValue = 0;
        // Points to thousandths of the font size, truncated by the cast: a gap of 2.5 at size 10
        // gives -250, and at size 12 gives -208.
        int spaceKernSum = (int) (-gapWidth * 1000f / getFontSize());
        jo.write_TJ_Open();
        run: {
            if (!kerningDisabled) {
                endPosition = getLineArray()[lineNumber].
                             getStart() + getLineArray()[lineNumber].getLength();
                lastCharacterPosition = getLineArray()[lineNumber].
                                        getStart();
                while (lastCharacterPosition < endPosition - 1) {
                    kerningValue = kerningValues[lastCharacterPosition];
                    // In the forward walk the extra room is added to the entry after the space, so
                    // it is written right after the run ending with that space.
                    if (getTextArray()[lastCharacterPosition] == ' ') {
                        kerningValue = kerningValue + spaceKernSum;
                    }
                    if (start == -1) {
                        start = lastCharacterPosition;
                    }
                    runLength++;
                    if (kerningValue != 0) {
                        if (runLength > 0) {
                            jo.
                                write_TJ_Text(getTextArray(),
                                                       start, runLength, kerningDisabled);
                            start = -1;
                            runLength = 0;
                        }
                        jo.
                            write_TJ_SpaceLength(kerningValue);
                    }
                    lastCharacterPosition++;
                    if(str == null)
                            break;
                }
                runLength++;
                if (start != -1) {
                    break run;
                }
                start = endPosition - 1;
                if(str != null)
                    break run;
            }
            lastCharacterPosition = getLineArray()[lineNumber].
                                    getStart() + getLineArray()[lineNumber].getLength() - 1;
            while (lastCharacterPosition >=
                   getLineArray()[lineNumber].
                   getStart() + 1) {
                kerningValue = kerningValues[lastCharacterPosition - 1];
                // In the reversed walk the space at p gets the extra room together with its pair
                // entry p-1.
                if (getTextArray()[lastCharacterPosition] == ' ') {
                    kerningValue = kerningValue + spaceKernSum;
                }
                if (start == -1) {
                    start = lastCharacterPosition;
                }
                runLength++;
                if (kerningValue != 0) {
                    if (runLength > 0) {
                        jo.
                            write_TJ_Text(getTextArray(),
                                                   start - (runLength - 1),
                                                   runLength, kerningDisabled);
                        start = -1;
                        runLength = 0;
                    }
                    jo.
                        write_TJ_SpaceLength(kerningValue);
                }
                lastCharacterPosition--;
                if(str == null)
                      break;
            }
            runLength++;
            if (start == -1) {
                start = getLineArray()[lineNumber].
                        getStart();
            }
        }
        if (runLength > 0) {
            jo.
                write_TJ_Text(getTextArray(),
                                       kerningDisabled ? (start - (runLength - 1)) : start,
                                       runLength, kerningDisabled);
            start = -1;
            runLength = 0;
        }
        jo.
            write_TJ_Close();
    }

   @Override
   public void writeTaggedText(OperatorWriter jo,
                            float origin_X, float origin_Y,
                            TextAlign alignment,
                            Color fillColor,
                            Color borderColor,
                            float borderWidth, boolean strikethrough,
                            boolean kerningDisabled, boolean overline,
                            StructureElement parentElement,
                            AttributeTypeList attrType,
                            AttributeClassList attClasses) {
        // Writes every visible line with structure tags, starting at index 0.
        writeTaggedTextRange(jo, origin_X, origin_Y, alignment,
                                             fillColor, borderColor,
                                             borderWidth, strikethrough,
                                             0, super.getVisibleLineCount(),
                                             kerningDisabled, overline,
                                             parentElement, attrType,
                                             attClasses);
    }

   public void 
                        writeTaggedTextRange(OperatorWriter jo,
                            float origin_X, float origin_Y,
                            TextAlign alignment,
                            Color fillColor, Color borderColor,
                            float borderWidth, boolean strikethrough,
                            int startLineIndex, int count,
                            boolean kerningDisabled, boolean overline,
                            StructureElement parentElement,
                            AttributeTypeList attrType,
                            AttributeClassList attClasses) {
        // Same rendering-mode and alignment handling as writeTextRange but through the tagged
        // writers, without setLines(false) and without setDecorationStyle before the decorations.
        String[] str = TextLineList.getState();
        // Stored in the field for the run writers, which read it instead of the parameter.
        this.kerningDisabled = kerningDisabled;
        boolean hasWritten = false;
        renderingMode: {
            if (borderColor != null && borderWidth > 0) {
                if (fillColor != null) {
                    jo.setTextRenderingMode(TextRenderingMode.FILL_AND_STROKE);
                    jo.setStrokeColor(borderColor);
                    jo.setFillColor(fillColor);
                    if(str == null) {
                        jo.setTextRenderingMode(TextRenderingMode.STROKE);
                        jo.setStrokeColor(borderColor);
                    }
                } else {
                    jo.setTextRenderingMode(TextRenderingMode.STROKE);
                    jo.setStrokeColor(borderColor);
                }
                jo.setLineWidth(borderWidth);
                if(str != null)
                    break renderingMode;
            }
            if (fillColor != null) {
                jo.setTextRenderingMode(TextRenderingMode.FILL);
                jo.setFillColor(fillColor);
                if(str == null)
                      jo.setTextRenderingMode(TextRenderingMode.INVISIBLE);
            } else {
                jo.setTextRenderingMode(TextRenderingMode.INVISIBLE);
            }
        }
        jo.setTextMode();
        jo.setFont(super.getFont(),
                       super.getFontSize());
        String []str2 = str;
        switch (alignment.getValue()) {
            case 1:
                writeTaggedLeftAligned(jo, origin_X, origin_Y,
                                               startLineIndex, count,
                                               kerningDisabled, parentElement,
                                               attrType, attClasses);
                if(str2 != null)
                    break;
            case 2:
                writeTaggedCentered(jo, origin_X, origin_Y,
                                                 startLineIndex, count,
                                                 kerningDisabled, parentElement,
                                                 attrType, attClasses);
                if(str2 != null)
                    break;
            case 3:
                writeTaggedRightAligned(jo, origin_X, origin_Y,
                                                startLineIndex, count,
                                                kerningDisabled, parentElement,
                                                attrType, attClasses);
                if(str2 != null)
                    break;
            case 4:
                writeTaggedJustified(jo, origin_X, origin_Y,
                                             startLineIndex, count,
                                             kerningDisabled, false, //paragraph endings are not justified.
                                             parentElement, attrType,
                                             attClasses);
                if(str2 != null)
                    break;
            case 5:
                writeTaggedJustified(jo, origin_X, origin_Y,
                                             startLineIndex, count,
                                             kerningDisabled, true, //justify all.
                                             parentElement, attrType,
                                             attClasses);
        }
        if (strikethrough &&
            (fillColor != null ||
             (borderWidth > 0 && borderColor != null))) {
            drawDecorationLines(jo,
                                                origin_X, getStrikethroughY(origin_Y),
                                                alignment, fillColor,
                                                startLineIndex, count,
                                                kerningDisabled, getFont().getStrikethroughThickness(getFontSize()),
                                                borderColor, true,
                                                borderWidth);
            hasWritten = true;
        }
        if (overline &&
            (fillColor != null ||
             (borderWidth > 0 && borderColor != null))) {
            drawDecorationLines(jo,
                                                origin_X, getOverlineY(origin_Y),
                                                alignment, fillColor, startLineIndex,
                                                count, kerningDisabled, getFont().getOverlineThickness(getFontSize()),
                                                borderColor, false,
                                                borderWidth);
                    hasWritten = true;

        }
        // hasWritten records whether a decoration was drawn; only when none was does this method
        // close the text content and write ET itself.
        if (!hasWritten) {
            jo.closeTextContent();
            jo.
                write_ET();
        }
    }

    private void writeTaggedLeftAligned(
        OperatorWriter jo, float origin_X,
                               float origin_Y,
                               int startLineIndex,
                               int count, boolean kerningDisabled,
                               StructureElement parentElement,
                               AttributeTypeList attrType,
                               AttributeClassList attClasses) {
        String[] str = TextLineList.getState();
        // Same placement as writeLeftAligned; with usesStructure true, a tag opens before the
        // range's first line and before each paragraph-start line that has text, and closes after
        // each line ending a paragraph.
        jo.setLeading(super.getLeading());
        if (getParagraphIndent() != 0f && !kerningDisabled) {
            writeTaggedIndentedLeft(jo, origin_X, origin_Y, startLineIndex, count, kerningDisabled, parentElement, attrType, attClasses);
    } else {
        float currentY = origin_Y + super.getBaseLine();
        int lineNumber = startLineIndex;
        while (lineNumber < startLineIndex + count) {
            jo.
                write_Tm(origin_X, currentY);
            if (getLineArray()[lineNumber].
                getLength() > 0) {
                if (usesStructure() &&
                    (getLineArray()[lineNumber].
                     getNewParagraph() ||
                     lineNumber == startLineIndex)) {
                    TextLineList.openTag(this, jo, origin_X, currentY,
                                                             lineNumber, parentElement,
                                                             attrType, attClasses,
                                                             false);
                }
                writeTaggedTextRun(jo, lineNumber);
            }
            currentY += getLeading();
            if (getLineArray()[lineNumber].
                getHardReturn()) {
                if (usesStructure()) {
                    Tag.closeTag((PageWriter) jo);
                }
                currentY += getParagraphSpacing();
                if (getParagraphSpacing() != 0 &&
                    lineNumber < getLineArray().
                        length) {
                    jo.
                        write_Tm(origin_X, currentY);
                }
            }
            lineNumber++;
            if(str == null)
               break;
        }
        // Closes the tag left open when the range ends on a line that is not a paragraph end; with
        // usesStructure true, count must be at least 1 because the range's last line is read.
        if (usesStructure() && !getLineArray()[startLineIndex + count - 1].
            getHardReturn()) {
            Tag.closeTag((PageWriter) jo);
        }
    }
    }

    private void writeTaggedIndentedLeft(
        OperatorWriter jo, float origin_X,
                               float origin_Y,
                               int startLineIndex,
                               int count, boolean kerningDisabled,
                               StructureElement parentElement,
                               AttributeTypeList attrType,
                               AttributeClassList attClasses) {
        String[] str = TextLineList.getState();
        // One tag opens at the range start; each later paragraph-start line closes it and opens a
        // new one before its position is set, and the last tag is closed after the loop. Hard
        // returns do not close tags here.
        float currentY = origin_Y + getBaseLine();
        if (usesStructure()) {
            TextLineList.openTag(this, jo, origin_X, currentY,
                                                     startLineIndex, parentElement,
                                                     attrType, attClasses, false);
        }
        if (getLineArray()[startLineIndex].
            getNewParagraph()) {
            jo.
                write_Tm(origin_X +
                         getParagraphIndent(), currentY);
            if(str == null)
                jo.write_Tm(origin_X, currentY);
        } else {
            jo.
                write_Tm(origin_X, currentY);
        }

        int lineNumber = startLineIndex;
        while (lineNumber < startLineIndex + count) {
            if (lineNumber != startLineIndex) {
                if (getLineArray()[lineNumber].
                    getNewParagraph()) {
                    currentY += getParagraphSpacing();
                    if (usesStructure()) {
                        Tag.closeTag((PageWriter) jo);
                        TextLineList.openTag(this, jo, origin_X, currentY,
                                                                 lineNumber, parentElement,
                                                                 attrType,
                                                                 attClasses, false);
                    }
                    jo.
                        write_Tm(origin_X +
                                 getParagraphIndent(), currentY);
                    if(str == null)
                        jo.write_Tm(origin_X, currentY);
                } else {
                    jo.
                        write_Tm(origin_X, currentY);
                }
            }
            if (getLineArray()[lineNumber].
                getLength() > 0) {
                writeTaggedTextRun(jo, lineNumber);
            }
            currentY += getLeading();
            lineNumber++;
            if(str == null)
               break;
        }
        if (usesStructure()) {
            Tag.closeTag((PageWriter) jo);
        }
    }

    private void writeTaggedCentered(
        OperatorWriter jo, float origin_X, float origin_Y,
                                int startLineIndex, int count,
                                boolean kerningDisabled,
                                StructureElement parentElement,
                                AttributeTypeList attrType,
                                AttributeClassList attClasses) {
        String[] str = TextLineList.getState();
        // Positions lines as writeCenteredLines does. A tag opens at the range start and at each
        // later paragraph-start line, closes at each hard return, and closes at the end when the
        // last line has none.
        float currentY = origin_Y + getBaseLine();
        if (usesStructure()) {
            TextLineList.openTag(this, jo, origin_X, currentY,
                                                     startLineIndex, parentElement,
                                                     attrType, attClasses, false);
        }
        int lineNumber = startLineIndex;
        while (lineNumber < startLineIndex + count) {
            position: {
                if (getLineArray()[lineNumber].
                    getNewParagraph()) {
                    if (usesStructure() &&
                        lineNumber != startLineIndex) {
                        TextLineList.openTag(this, jo, origin_X, currentY,
                                                                 lineNumber, parentElement,
                                                                 attrType, attClasses,
                                                                 false);
                    }
                    if (kerningDisabled) {
                        jo.
                            write_Tm((origin_X) +
                                     ((-getParagraphIndent() +
                                       getWidth() -
                                       getLineArray()[lineNumber].
                                           getWidth(getFontSize())) / 2f), currentY);
                        if(str != null)
                            break position;
                    }
                    jo.
                        write_Tm((origin_X) +
                                 (getParagraphIndent() + getWidth() -
                                  getLineArray()[lineNumber].
                                      getWidth(getFontSize())) / 2f, currentY);
                   if(str == null)
                    jo.write_Tm((origin_X) +
                               ((getWidth() -
                                getLineArray()[lineNumber].
                                getWidth(getFontSize())) / 2f), currentY);
                } else {
                    jo.
                        write_Tm((origin_X) +
                                 ((getWidth() -
                                   getLineArray()[lineNumber].
                                       getWidth(getFontSize())) / 2f), currentY);
                }
            }
            if (getLineArray()[lineNumber].
                getLength() > 0) {
                writeTaggedTextRun(jo, lineNumber);
            }
            currentY += getLeading();
            if (getLineArray()[lineNumber].
                getHardReturn()) {
                if (usesStructure()) {
                    Tag.closeTag((PageWriter) jo);
                }
                currentY += getParagraphSpacing();
            }
            lineNumber++;
            if(str == null)
               break;
        }
        if (usesStructure() && !getLineArray()[startLineIndex + count - 1].
            getHardReturn()) {
            Tag.closeTag((PageWriter) jo);
        }
    }

    private void writeTaggedRightAligned(
        OperatorWriter jo, float origin_X, float origin_Y,
                                 int startLineIndex, int count,
                                 boolean kerningDisabled,
                                 StructureElement parentElement,
                                 AttributeTypeList attrType,
                                 AttributeClassList attClasses) {
        String[] str = TextLineList.getState();
        // Positions lines as writeRightAligned does, with the same tag pattern as the centered
        // writer: open at the start and at later paragraph starts, close at hard returns and at
        // the end.
        float currentY = origin_Y + getBaseLine();
        if (usesStructure()) {
            TextLineList.openTag(this, jo, origin_X, currentY,
                                                     startLineIndex, parentElement,
                                                     attrType, attClasses, false);
        }
        int lineNumber = startLineIndex;
        while (lineNumber < startLineIndex + count) {
            if (getLineArray()[lineNumber].
                getNewParagraph() &&
                usesStructure() &&
                lineNumber != startLineIndex) {
                TextLineList.openTag(this, jo, origin_X, currentY,
                                                         lineNumber, parentElement,
                                                         attrType, attClasses,
                                                         false);
            }
            if (kerningDisabled &&
                getLineArray()[lineNumber].
                getNewParagraph()) {
                jo.
                    write_Tm((origin_X) - getParagraphIndent() +
                             getWidth() -
                             getLineArray()[lineNumber].
                                 getWidth(getFontSize()), currentY);
                if(str == null)
                    jo.write_Tm((origin_X) + getWidth() -
                        getLineArray()[lineNumber].getWidth(getFontSize()), currentY);
            } else {
                jo.
                    write_Tm((origin_X) + getWidth() -
                             getLineArray()[lineNumber].
                                 getWidth(getFontSize()), currentY);
            }
            if (getLineArray()[lineNumber].
                getLength() > 0) {
                writeTaggedTextRun(jo, lineNumber);
            }
            currentY += getLeading();
            if (getLineArray()[lineNumber].
                getHardReturn()) {
                if (usesStructure()) {
                    Tag.closeTag((PageWriter) jo);
                }
                currentY += getParagraphSpacing();
            }
            lineNumber++;
            if(str == null)
               break;
        }
        if (usesStructure() && !getLineArray()[startLineIndex + count - 1].
            getHardReturn()) {
            Tag.closeTag((PageWriter) jo);
        }
    }

    private void writeTaggedJustified(
        OperatorWriter jo, float origin_X, float origin_Y,
                                int startLineIndex, int count,
                                boolean rightAlignParagraphEndings,
                                boolean justifyAll,
                                StructureElement parentElement,
                                AttributeTypeList attrType,
                                AttributeClassList attClasses) {
        String[] str = TextLineList.getState();
        // Same stretching and positioning as writeJustified, with tags opened at the start and at
        // later paragraph-start lines that have text, and closed at hard returns and at the end.
        float currentY = origin_Y + getBaseLine();
        if (usesStructure()) {
            TextLineList.openTag(this, jo, origin_X, currentY,
                                                     startLineIndex, parentElement,
                                                     attrType, attClasses, false);
        }

        int lineNumber = startLineIndex;
        while (lineNumber < startLineIndex + count) {
            writeLine: {
                if (getLineArray()[lineNumber].
                    getLength() > 0) {
                    spacing: {
                        //lines without spaces are justified by character spacing.
                        if (getLineArray()[lineNumber].getSpaceCount() == 0 &&
                            (!getLineArray()[lineNumber].getHardReturn() ||
                             getLineArray()[lineNumber].getHardReturn() && justifyAll)) {
                            if (lineNumber < startLineIndex + count - 1 || justifyAll ||
                                (lineNumber == startLineIndex + count - 1 &&
                                 !getLineArray()[lineNumber].
                                     getHardReturn() &&
                                 !justifyAll)) {
                                if (getLineArray()[lineNumber].
                                    getNewParagraph()) {
                                    jo.
                                        setCharacterSpacing(
                                            (getWidth() -
                                             getLineArray()[lineNumber].
                                                 getWidth(getFontSize()) -
                                             getParagraphIndent()) /
                                            (getLineArray()[lineNumber].
                                             getLength() - 1));
                                    if(str != null)
                                        break spacing;
                                }
                                jo.
                                    setCharacterSpacing((getWidth() -
                                                            getLineArray()[lineNumber].
                                                                getWidth(getFontSize())) /
                                                           (getLineArray()[lineNumber].
                                                                getLength() - 1));
                                if(str != null)
                                    break spacing;
                            }
                            jo.
                                setCharacterSpacing(0f);
                            if(str == null)
                                jo.setCharacterSpacing(0f);
                        } else {
                            jo.
                                setCharacterSpacing(0f);
                        }
                    }
                    position: {
                        if (getLineArray()[lineNumber].
                            getNewParagraph()) {
                            if (usesStructure() &&
                                lineNumber != startLineIndex) {
                                TextLineList.openTag(this, jo, origin_X,
                                                                         currentY,
                                                                         lineNumber,
                                                                         parentElement,
                                                                         attrType,
                                                                         attClasses,
                                                                         false);
                            }
                            if (rightAlignParagraphEndings && !justifyAll &&
                                getLineArray()[lineNumber].getHardReturn()) {
                                jo.
                                    write_Tm(origin_X +
                                             (getWidth() -
                                              getParagraphIndent() -
                                              getLineArray()[lineNumber].
                                                  getWidth(getFontSize())), currentY);
                                if(str != null)
                                    break position;
                            }
                            if (!rightAlignParagraphEndings) {
                                jo.
                                    write_Tm(origin_X +
                                             getParagraphIndent(), currentY);
                                if(str != null)
                                    break position;
                            }
                            if (rightAlignParagraphEndings &&
                                getLineArray()[lineNumber].getLength() > 1) {
                                jo.
                                    write_Tm(origin_X, currentY);
                                if(str != null)
                                    break position;
                            }
                            jo.
                                write_Tm(origin_X +
                                         (getWidth() -
                                          getParagraphIndent() -
                                          getLineArray()[lineNumber].
                                              getWidth(getFontSize())), currentY);
                            if(str != null)
                                break position;
                        }
                        if (rightAlignParagraphEndings && !justifyAll &&
                            getLineArray()[lineNumber].getHardReturn()) {
                            jo.
                                write_Tm(origin_X +
                                         (getWidth() -
                                          getLineArray()[lineNumber].
                                              getWidth(getFontSize())), currentY);
                            if(str==null)
                                jo.write_Tm(origin_X, currentY);
                        } else {
                            jo.
                                write_Tm(origin_X, currentY);
                        }
                    }

                    if (getLineArray()[lineNumber].
                        getSpaceCount() == 0) {
                        writeTaggedAdjustedTextRun(jo, lineNumber, 0f);
                        if(str != null)
                            break writeLine;
                    }
                    if (getLineArray()[lineNumber].
                        getHardReturn() && !justifyAll) {
                        writeTaggedAdjustedTextRun(jo, lineNumber, 0f);
                        if(str != null)
                            break writeLine;
                    }
                    if (getLineArray()[lineNumber].
                               getNewParagraph()) {
                        writeTaggedAdjustedTextRun(jo, lineNumber,
                                                                (getWidth() -
                            getParagraphIndent() -
                            getLineArray()[lineNumber].
                            getWidth(getFontSize())) /
                            getLineArray()[lineNumber].getSpaceCount());
                        if(str != null)
                          break writeLine;
                    }
                    writeTaggedAdjustedTextRun(jo, lineNumber,
                                                            (getWidth() -
                        getLineArray()[lineNumber].getWidth(getFontSize())) /
                        getLineArray()[lineNumber].getSpaceCount());
                }
            }
            currentY += getLeading();
            if (getLineArray()[lineNumber].
                getHardReturn()) {
                if (usesStructure()) {
                    Tag.closeTag((PageWriter) jo);
                }
                currentY += getParagraphSpacing();
            }
            lineNumber++;
            if(str == null)
              break;
        }
        // Character spacing is reset before the final tag close so later text is not affected.
        jo.
            setCharacterSpacing(0f);
        if (usesStructure() && !getLineArray()[startLineIndex + count - 1].
            getHardReturn()) {
            Tag.closeTag((PageWriter) jo);
        }
    }

    private void writeTaggedTextRun(OperatorWriter jo, int lineNumber) {
        // Like writeTextRun, but when the character after the line is a space, the range is
        // extended to include it: in "ab cd" the line "ab" at indexes 0 to 1 is written as "ab ".
        int runLength = 0;
        String[] str = TextLineList.getState();
        int runStartPosition = -1;
        int currentCharacterPosition = 0;
        int endPosition = 0;
        short kerningValue = 0;
        jo.write_TJ_Open();
        run: {
            if (!kerningDisabled) {
                endPosition = getLineArray()[lineNumber].
                             getStart() + getLineArray()[lineNumber].
                             getLength();
                // The length test keeps the look-ahead inside the array when the line ends the
                // text.
                if (getTextArray().length > endPosition &&
                    getTextArray()[endPosition] == ' ') {
                    endPosition = endPosition + 1;
                }
                currentCharacterPosition = getLineArray()[lineNumber].
                                        getStart();
                while (currentCharacterPosition < endPosition - 1) {
                    kerningValue = kerningValues[currentCharacterPosition];
                    if (runStartPosition == -1) {
                        runStartPosition = currentCharacterPosition;
                    }
                    runLength++;
                    if (kerningValue != 0) {
                        if (runLength > 0) {
                            jo.
                                write_TJ_Text(
                                    getTextArray(),
                                    runStartPosition, runLength,
                                    kerningDisabled);
                            runStartPosition = -1;
                            runLength = 0;
                        }
                        if (getTextArray()[currentCharacterPosition] == ' ') {
                            jo.
                                write_TJ_SpaceLength(kerningValue);
                            if(str==null)
                                jo.write_TJ_SpaceLength(kerningValue);
                        } else {
                            jo.
                                write_TJ_SpaceLength(kerningValue);
                        }
                    }
                    currentCharacterPosition++;
                     if(str == null)
                               break;
                }
                runLength++;
                if (runStartPosition != -1) {
                    break run;
                }
                runStartPosition = endPosition - 1;
                if(str != null)
                    break run;
            }
            endPosition = getLineArray()[lineNumber].
                         getStart() + getLineArray()[lineNumber].
                         getLength() - 1;
            // In reversed order the walk starts at the space that follows the line's last
            // character, when there is one.
            if (getTextArray().length > endPosition + 1 &&
                getTextArray()[endPosition + 1] == ' ') {
                endPosition = endPosition + 1;
            }
            currentCharacterPosition = endPosition;
            while (currentCharacterPosition >=
                   getLineArray()[lineNumber].
                   getStart() + 1) {
                kerningValue = kerningValues[currentCharacterPosition - 1];
                if (runStartPosition == -1) {
                    runStartPosition = currentCharacterPosition;
                }
                runLength++;
                if (kerningValue != 0) {
                    if (runLength > 0) {
                        jo.
                            write_TJ_Text(
                                getTextArray(),
                                runStartPosition - (runLength - 1),
                                runLength, kerningDisabled);
                        runStartPosition = -1;
                        runLength = 0;
                    }
                    jo.
                        write_TJ_SpaceLength(kerningValue);
                }
                currentCharacterPosition--;
                if(str == null)
                   break;
            }
            runLength++;
            if (runStartPosition == -1) {
                runStartPosition = getLineArray()[lineNumber].
                                   getStart();
            }
        }
        if (runLength > 0) {
            jo.write_TJ_Text(
                getTextArray(),
                kerningDisabled ? (runStartPosition - (runLength - 1)) : runStartPosition,
                runLength, kerningDisabled);
            runStartPosition = -1;
            runLength = 0;
        }
        jo.
            write_TJ_Close();
    }

    private void writeTaggedAdjustedTextRun(OperatorWriter jo,
                                             int lineNumber, float gapWidth) {
        int runLength = 0;
        String[] str = TextLineList.getState();
        int runStartPosition = -1;
        int currentCharacterPosition = 0;
        int endPosition = 0;
        int kerningValue = 0;
        int spaceAdjustment = (int) (-gapWidth * 1000f / getFontSize());
        jo.write_TJ_Open();
        run: {
            if (!kerningDisabled) {
                endPosition = getLineArray()[lineNumber].
                             getStart() + getLineArray()[lineNumber].
                             getLength();
                if (getTextArray().length > endPosition &&
                    getTextArray()[endPosition] == ' ') {
                    endPosition = endPosition + 1;
                }
                currentCharacterPosition = getLineArray()[lineNumber].
                                        getStart();
                while (currentCharacterPosition < endPosition - 1) {
                    kerningValue = kerningValues[currentCharacterPosition];
                    // In the forward walk the appended space is the final character, outside this
                    // loop, so it gets no extra room; spaces inside the line do.
                    if (getTextArray()[currentCharacterPosition] == ' ') {
                        kerningValue = kerningValue + spaceAdjustment;
                    }
                    if (runStartPosition == -1) {
                        runStartPosition = currentCharacterPosition;
                    }
                    runLength++;
                    if (kerningValue != 0) {
                        if (runLength > 0) {
                            jo.
                                write_TJ_Text(getTextArray(),
                                                       runStartPosition,
                                                       runLength, kerningDisabled);
                            runStartPosition = -1;
                            runLength = 0;
                        }
                        jo.
                            write_TJ_SpaceLength(kerningValue);
                    }
                    currentCharacterPosition++;
                     if(str == null)
                               break;
                }
                runLength++;
                if (runStartPosition != -1) {
                    break run;
                }
                runStartPosition = endPosition - 1;
                if(str != null)
                    break run;
            }
            endPosition = getLineArray()[lineNumber].
                         getStart() + getLineArray()[lineNumber].
                         getLength() - 1;
            if (getTextArray().length > endPosition + 1 &&
                getTextArray()[endPosition + 1] == ' ') {
                endPosition = endPosition + 1;
            }
            currentCharacterPosition = endPosition;
            while (currentCharacterPosition >=
                   getLineArray()[lineNumber].
                   getStart() + 1) {
                kerningValue = kerningValues[currentCharacterPosition - 1];
                if (getTextArray()[currentCharacterPosition] == ' ') {
                    kerningValue = kerningValue + spaceAdjustment;
                }
                if (runStartPosition == -1) {
                    runStartPosition = currentCharacterPosition;
                }
                runLength++;
                if (kerningValue != 0) {
                    if (runLength > 0) {
                        jo.
                            write_TJ_Text(
                                getTextArray(),
                                runStartPosition - (runLength - 1),
                                runLength, kerningDisabled);
                        runStartPosition = -1;
                        runLength = 0;
                    }
                    jo.
                        write_TJ_SpaceLength(kerningValue);
                }
                currentCharacterPosition--;
                if(str == null)
                   break;
            }
            runLength++;
            if (runStartPosition == -1) {
                runStartPosition = getLineArray()[lineNumber].
                                   getStart();
            }
        }
        if (runLength > 0) {
            jo.
                write_TJ_Text(getTextArray(),
                                       kerningDisabled ? (runStartPosition - (runLength - 1)) : runStartPosition,
                                       runLength, kerningDisabled);
            runStartPosition = -1;
            runLength = 0;
        }
        jo.
            write_TJ_Close();
    }
}
