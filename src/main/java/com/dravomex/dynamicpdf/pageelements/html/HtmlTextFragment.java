/*
 * Lays out one piece of a text line as its own HtmlElement. It owns a private LineBox that holds
 * its share of the runs, copied from a source LineBox or from an earlier fragment, together with
 * the characters, options, font and style data. calculateMinimumWidth2 and drawElement push the
 * fragment's start index, line count and offsets into that LineBox before delegating to it.
 * layoutElement measures the runs against the available width and height and calls
 * TextLineLayout.wrapLine to split text that does not fit. Both constructors move the runs after
 * the chosen one out of their source run list, so building a fragment, including through clone,
 * changes its source.
 */
package com.dravomex.dynamicpdf.pageelements.html;

import com.dravomex.dynamicpdf.BooleanHolder;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.text.GlyphRun2;

public class HtmlTextFragment extends HtmlElement
{

    /**
     * Receives this fragment's runs. Every measuring and drawing call goes through it after the
     * fragment has copied its own state in.
     */
    private LineBox block;
    /**
     * startIndex and endIndex are positions taken from the source line. unfitCount is set to the
     * character array length when layoutElement returns null after a wrap attempt or a plain fit.
     */
    private int startIndex, endIndex = 0, unfitCount = 0;
    /**
     * Becomes the LineBox's letter spacing at draw time.
     */
    private float extraSpace = 0.0f;
    private FontFamily2 font = null;
    /**
     * When set, layoutElement asks wrapLine to break at the last non-null run.
     */
    private boolean lineEnd = false;
    /**
     * blockIndex, charOffset and continued are kept from construction so that clone can rebuild
     * the fragment from the same point.
     */
    private int blockIndex = 0;
    private int charOffset = 0;
    private boolean continued = false;

    /**
     * Starts the new run list with the source run at blockIndex, shifted by charOffset: a run of
     * length 20 with charOffset 5 gets start 5 and length 15.
     */
    public HtmlTextFragment(LineBox block, boolean part2, int blockIndex,
        int charOffset)
    {
        int counter = CssProperties.getGlobalCounter();
        this.block = new LineBox();
        this.block.setParentElement(block.getParentElement());
        this.block.setOptions(block.getOptions());
        this.block.setFontFamily(block.getFontFamily());
        this.font = block.getFontFamily();
        this.charOffset = charOffset;
        this.blockIndex = blockIndex;
        this.continued = part2;
        this.block.setRunList(new TextRunList(
            block.getRunList().getTextRuns()[blockIndex],
            block.getRunList().getFonts()[blockIndex]));
        this.block.getRunList().getStarts()[0] = charOffset;
        this.block.getRunList().getLengths()[0] =
            block.getRunList().getTextRuns()[blockIndex].getLength() - charOffset;
        // Each later non-null run is appended here and cleared in the source, so the source keeps
        // only the runs up to blockIndex. With the counter at zero, only the run right after
        // blockIndex is taken.
        for (int i = blockIndex + 1;
            i < block.getRunList().getTextRuns().length; i++)
        {
            GlyphRun2 run = block.getRunList().getTextRuns()[i];
            if (run != null)
            {
                FontFamily2 f =
                    block.getRunList().getFonts()[i];
                this.block.getRunList().addRun(run, f);
                block.getRunList().clearRun(i);
            }
            if (counter == 0)
            {
                break;
            }
        }
        this.block.setChars(block.getChars());
        this.block.setOptions(block.getOptions());
        this.block.setLength(block.getEnd());
        // A second part starts both indexes after the source's span: position 10 and line count 5
        // give 15, and startIndex falls back to 10 when the counter is zero. A first part starts
        // at the position and keeps endIndex at 0.
        if (part2)
        {
            this.startIndex = block.getPosition() + block.getLineCount();
            this.endIndex = block.getPosition() + block.getLineCount();
            if (counter == 0)
            {
                this.startIndex = block.getPosition();
            }
        }
        else
        {
            this.startIndex = block.getPosition();
        }
        // The line count covers the rest of the source: an end of 40 with a start of 15 gives 25.
        this.setLineCount(block.getEnd() - startIndex);
        this.setLeftOffset(block.getLeftOffset());
        this.setRightOffset(block.getRightOffset());
        this.block.setLineHeight(block.getLineHeight());
        this.setParentElement(block.getParentElement());
        this.setLayout(block.getStyleData());
    }

    /**
     * Builds the next fragment after an existing one, taking runs from that fragment's LineBox the
     * same way the first constructor takes them from a line.
     */
    public HtmlTextFragment(HtmlTextFragment fragment, int blockIndex, int charOffset)
    {
        int counter = CssProperties.getGlobalCounter();
        this.charOffset = charOffset;
        this.blockIndex = blockIndex;
        this.block = new LineBox();
        this.block.setParentElement(fragment.getParentElement());
        this.block.setFontFamily(fragment.getBlock().getFontFamily());
        this.font = fragment.font;
        this.block.setChars(fragment.getBlock().getChars());
        this.block.setRunList(new TextRunList(
            fragment.getBlock().getRunList().getTextRuns()[blockIndex],
            fragment.getBlock().getRunList().getFonts()[blockIndex]));
        this.block.getRunList().getStarts()[0] = charOffset;
        this.block.getRunList().getLengths()[0] = fragment.getBlock().getRunList().getTextRuns()[blockIndex].
            getLength() - charOffset;
        for (int i = blockIndex + 1;
            i < fragment.getBlock().getRunList().getTextRuns().length; i++)
        {
            GlyphRun2 run =
                fragment.getBlock().getRunList().getTextRuns()[i];
            if (run != null)
            {
                FontFamily2 f = fragment.getBlock().getRunList().getFonts()[i];
                this.block.getRunList().addRun(run, f);
                fragment.getBlock().getRunList().clearRun(i);
            }
            if (counter == 0)
            {
                break;
            }
        }
        this.block.setOptions(fragment.getBlock().getOptions());
        this.block.setLength(fragment.getBlock().getEnd());
        // Both indexes advance by the previous fragment's line count: a startIndex of 15 with a
        // line count of 25 gives 40.
        this.startIndex = fragment.startIndex + fragment.getLineCount();
        this.endIndex = fragment.endIndex + fragment.getLineCount();
        this.setLineCount(fragment.getBlock().getEnd() - startIndex);
        this.setLeftOffset(fragment.getLeftOffset());
        this.setRightOffset(fragment.getRightOffset());
        this.block.setLineHeight(fragment.getLineHeight());
        this.setParentElement(fragment.getParentElement());
        this.setLayout(fragment.getStyleData());
    }

    /* Methods */
    @Override
    public void calculateMaximumWidth2()
    {
        // measured past the space its line broke at, as it is laid out (an inline run measures its
        // text before it places it)
        this.calculateMinimumWidth2();
    }

    @Override
    public float calculateMinimumWidth2()
    {
        // Loads this fragment's start, end, line count and offsets into its LineBox with wrapping
        // off, so the measurement covers the whole fragment as one line.
        this.block.setPosition(startIndex);
        this.block.setLastGlyphIndex(endIndex);
        this.block.setLineCount(this.getLineCount());
        this.block.setLeftOffset(getLeftOffset());
        this.block.setRightOffset(getRightOffset());
        this.block.setWrapEnabled(false);
        char c = (char) 0;
        // remove the space at the start of the fragment
        // if the text is not right to left.
        GlyphRun2 gr = this.block.getRunList().getTextRuns()[0];
        int index = this.block.getRunList().getStarts()[0];
        int length = gr.getLength();
        if (!this.block.isRightToLeft() && index < length)
        {
            c = gr.getCharacterForTheGlyph(
                gr.getValue(index).getCodePoint());
            // A leading code point 32 is skipped only when the parent's element type is 3418 or
            // 3034, or when both parent and fragment are inline (not block level). Offset 0 in a run of
            // length 10 becomes offset 1 with length 9.
            if (index < gr.getLength() && c == (char) 32 &&
                (this.getParentElement().getElementType() == 3418 ||
                this.getParentElement().getElementType() == 3034
                || (!this.getParentElement().isBlockLevel() &&
                !this.isBlockLevel())))
            {
                this.setStartIndex(index + 1);
                this.setLineCount(gr.getLength() - 1 - index);
                this.block.getRunList().getStarts()[0] = index + 1;
                this.block.getRunList().getLengths()[0] = gr.getLength() - 1 - index;
                this.setMinimumWidth(0.0f);
                this.block.setContentWidth(0.0f);
            }
        }
        // The LineBox measures with the possibly trimmed start and length. Its width, minimum
        // width, content width and y are then copied back, and the content width is returned.
        this.block.calculateMinimumWidth2();
        this.setWidth(this.block.getWidth());
        this.setMinimumWidth(this.block.getMinimumWidth());
        this.setContentWidth(this.block.getContentWidth());
        this.setY(this.block.getY());
        return this.getContentWidth();
    }

    @Override
    public CssProperties getStyleData()
    {
        return this.block.getStyleData();
    }

    @Override
    public void setLayout(CssProperties properties)
    {
        this.block.setLayout(properties);
    }

    LineBox getBlock()
    {
        return block;
    }

    int getStartIndex()
    {
        return startIndex;
    }

    void setStartIndex(int startIndex)
    {
        this.startIndex = startIndex;
    }

    int getEndIndex()
    {
        return endIndex;
    }

    void setEndIndex(int endIndex)
    {
        this.endIndex = endIndex;
    }

    int getUnfitCount()
    {
        return unfitCount;
    }

    void setUnfitCount(int unfitCount)
    {
        this.unfitCount = unfitCount;
    }

    /**
     * Fixed code 101; calculateMinimumWidth2 compares its parent's codes against numbers in the
     * same way.
     */
    @Override
    public int getElementType()
    {
        return 101;
    }

    /**
     * The offset is stored as the LineBox's baseline, not on the fragment itself.
     */
    void setVerticalOffset(float offset)
    {
        this.block.setBaseLine(offset);
    }

    FontFamily2 getFont()
    {
        return this.font;
    }

    void setFont(FontFamily2 font)
    {
        this.font = font;
    }

    float getExtraSpace()
    {
        return extraSpace;
    }

    void setExtraSpace(float extraSpace)
    {
        this.extraSpace = extraSpace;
    }

    boolean isLineEnd()
    {
        return lineEnd;
    }

    void setLineEnd(boolean lineEnd)
    {
        this.lineEnd = lineEnd;
    }

    /**
     * Returns null when the fragment fits or a wrap attempt leaves nothing over, returns
     * wrapLine's element when it splits the text, and returns this fragment when its height
     * exceeds pageLayoutHeight. Font metrics for the resolved size set height, ascender, descender
     * and line gap first, and the descender is stored negated.
     */
    @Override
    public HtmlElement layoutElement(float pageLayoutWidth,
        float pageLayoutHeight)
    {
        ((HtmlBlockStyle) this.block.getStyleData()).getLetterSpacing();
        ((HtmlBlockStyle) this.block.getStyleData()).getTextIndent();
        float fontSize = this.block.resolveFontSize();
        int counter = CssProperties.getGlobalCounter();
        // lt and padding are read from the style's padding before the line-height block below
        // rewrites it.
        LengthType lt = ((HtmlBlockStyle) this.getStyleData()).getPadding().getUnit();
        float padding = ((HtmlBlockStyle) this.block.getStyleData()).getPadding().getValue();
        this.setHeight(this.font.getFont().getDefaultLeading(fontSize));
        this.setMinHeight(this.getHeight());
        this.setFontSize(this.block.resolveFontSize());
        this.setAscender(this.font.getFont().getAscender(fontSize));
        this.setDescender(-this.font.getFont().getDescender(fontSize));
        this.setLineGap(this.font.getFont().getLineGap(this.block.resolveFontSize()));
        // wrapLine records through b whether it wrapped. Every return below copies b into
        // setWrapped except the fitted-LineBox and width-sum returns.
        BooleanHolder b = new BooleanHolder(false);
        // drop a leading space of an inline fragment if the text is not right to left: the space
        // its line broke at, whatever the parent (a div's too, as wrapLine drops it).
        GlyphRun2 gr = this.block.getRunList().getTextRuns()[0];
        int index = this.block.getRunList().getStarts()[0];
        int length = gr.getLength();
        // These space-trimming conditions differ from calculateMinimumWidth2. Here this fragment
        // must be inline.
        if (!this.block.isRightToLeft() && index < length && index < gr.getLength()
            && gr.getCharacterForTheGlyph(gr.getValue(index).getCodePoint()) == ' '
            && !this.isBlockLevel())
        {
            this.setStartIndex(index + 1);
            this.setLineCount(gr.getLength() - 1 - index);
            this.block.getRunList().getStarts()[0] = index + 1;
            this.block.getRunList().getLengths()[0] = gr.getLength() - 1 - index;
            this.setMinimumWidth(0.0f);
            this.block.setContentWidth(0.0f);
        }
        // In both branches the baseline is taken against the font's default leading, and the
        // height then becomes TextLineLayout's leading for the size, padding and unit.
        if (padding == 0f && fontSize < 11f && !this.block.isKnownTypeCode(
            this.getParentElement().getElementType()))
        {
            this.setHeight(this.font.getFont().getDefaultLeading(fontSize));
            this.setVerticalOffset(
                this.font.getFont().getBaseLine(fontSize, this.getHeight()));
            this.setHeight(TextLineLayout.getLeading(this.font.getFont(), fontSize,
                padding, lt));
            if (counter == 0)
            {
                this.setVerticalOffset(font.getFont().getBaseLine(fontSize,
                    this.font.getFont().
                    getDefaultLeading(fontSize)));
                this.setHeight(TextLineLayout.getLeading(font.getFont(), fontSize,
                    padding, lt));
            }
        }
        else
        {
            this.setVerticalOffset(font.getFont().getBaseLine(fontSize,
                this.font.getFont().
                getDefaultLeading(fontSize)));
            this.setHeight(TextLineLayout.getLeading(font.getFont(), fontSize,
                padding, lt));
        }
        // A zero minimum width, such as the one the leading-space trim above leaves, triggers a
        // fresh measurement before minWidth is read.
        if (this.getMinimumWidth() == 0f)
            this.calculateMaximumWidth2();
        float minWidth = this.getMinimumWidth();
        // A LineBox that is already fitted lays itself out with the padding value, and its result
        // is returned as is, skipping every step below.
        if (this.block.isFitted())
        {
            return this.block.layoutWithBaseline(pageLayoutWidth, pageLayoutHeight, padding);
        }
        this.setMinHeight(this.getHeight());
        // get the various values for superscript and subscript.
        scriptOffsets:
        {
            // Superscript raises the parent by the superscript position times the size over 1000;
            // a position of 300 at 12 points gives 3.6. nextRaise uses the grandparent's size
            // instead. With the counter nonzero, the subscript check is skipped.
            if (((HtmlBlockStyle) this.getStyleData()).getSizeUnit() == VerticalAlign.Super)
            {
                this.getParentElement().setRaise(
                    this.font.getFont().getSuperscriptPosition() * fontSize / 1000);
                this.getParentElement().setNextRaise(
                    this.font.getFont().getSuperscriptPosition() * this.getParentElement().
                    getParentElement().getFontSize() / 1000);
                if (counter != 0)
                {
                    break scriptOffsets;
                }
            }
            // Subscript sets the parent's base shift from the grandparent's font size and its
            // shift from the parent's own size.
            if (((HtmlBlockStyle) this.getStyleData()).getSizeUnit() == VerticalAlign.Sub)
            {
                this.getParentElement().setBaseShift(
                    this.font.getFont().getSubscriptPosition() * this.getParentElement().
                    getParentElement().getFontSize() / 1000);
                this.getParentElement().setShift(
                    this.font.getFont().getSubscriptPosition() * this.getParentElement().getFontSize() / 1000);
            }
        }
        // true fragment content size
        lineHeight:
        {
            // Rewrites the style's padding value. A non-Number unit keeps its value, and a Number
            // unit is multiplied by the font size, so 1.5 at 12 points gives 18. Zero padding, and
            // any nonzero padding when the counter is zero, ends with ascender plus descender plus
            // line gap.
            if (padding != 0f)
            {
                if (lt != LengthType.Number)
                {
                    ((HtmlBlockStyle) this.getStyleData()).getPadding().setValue(padding);
                    if (counter != 0)
                    {
                        break lineHeight;
                    }
                }
                ((HtmlBlockStyle) this.getStyleData()).getPadding().setValue(this.block.resolveFontSize() * padding);
                if (counter == 0)
                {
                    ((HtmlBlockStyle) this.getStyleData()).getPadding().setValue(
                        this.getAscender() + this.getDescender() + this.getLineGap());
                }
            }
            else
            {
                ((HtmlBlockStyle) this.getStyleData()).getPadding().setValue(
                    this.getAscender() + this.getDescender() + this.getLineGap());
            }
        }
        float wrapReturn = 0.0f;
        float textWidth = 0.0f;
        // The 0.001 tolerance stops rounding from forcing a wrap. Each run is checked against the
        // width left: with 100 available and runs of 40 and 70, 60 is left after the first run, so
        // the second goes to wrapLine with index 1.
        if (minWidth > pageLayoutWidth + 0.001 && this.getHeight() <= pageLayoutHeight)
        {
            // line cannot be fit in one line.
            // need to break it.
            for (int i = 0; i < this.block.getRunList().getTextRuns().length; i++)
            {
                GlyphRun2 run = this.block.getRunList().getTextRuns()[i];
                if (run != null)
                {
                    FontFamily2 font = this.block.getRunList().getFonts()[i];
                    textWidth = this.block.getRunList().getWidths()[i];
                    if (textWidth > pageLayoutWidth + 0.001 && this.getHeight() <= pageLayoutHeight)
                    {
                        // check if current text is broken
                        // due to small available space.
                        HtmlElement e = TextLineLayout.wrapLine(null, this,
                            pageLayoutWidth, this.block.isRightToLeft(), b, i);
                        if (e != null)
                        {
                            this.setWrapped(b.value);
                            return e;
                        }
                        this.setWrapped(b.value);
                        this.unfitCount = this.block.getChars().length;
                        return null;
                    }
                }
                // Runs that fit add to the total and shrink the remaining width; after the loop
                // the total becomes the fragment width.
                if (run != null)
                {
                    wrapReturn += textWidth;
                    pageLayoutWidth -= textWidth;
                }
                if (counter == 0)
                {
                    break;
                }
            }
            this.setWidth(wrapReturn);
            return null;
        }
        // At a line end the break is forced at the last non-null run. With the counter at zero
        // only run 0 is visited, so the break happens only when run 0 is that last run.
        if (this.lineEnd)
        {
            // check if a line break is needed.
            for (int i = 0; i < this.block.getRunList().getTextRuns().length; i++)
            {
                GlyphRun2 run = this.block.getRunList().getTextRuns()[i];
                if (run != null)
                {
                    FontFamily2 font = this.block.getRunList().getFonts()[i];
                    textWidth = this.block.getRunList().getWidths()[i];
                    if (i == this.lastRunIndex())
                    {
                        // it is the line end so use this stage to break the line.
                        HtmlElement e = TextLineLayout.wrapLine(null, this,
                            pageLayoutWidth, this.block.isRightToLeft(), b, i);
                        if (e != null)
                        {
                            this.setWrapped(b.value);
                            return e;
                        }
                        this.setWrapped(b.value);
                        this.unfitCount = this.block.getChars().length;
                        return null;
                    }
                }
                if (counter == 0)
                {
                    break;
                }
            }
        }
        // When the fragment is too tall for the remaining height, both it and its parent are
        // marked incomplete and overflowing, and the fragment itself is returned.
        if (this.getHeight() > pageLayoutHeight)
        {
            this.setCompleted(false);
            this.getParentElement().setCompleted(false);
            this.setWrapped(b.value);
            this.setOverflowing(true);
            this.getParentElement().setOverflowing(true);
            return this;
        }
        // Plain fit: the width is the measured minimum width.
        this.setWidth(minWidth);
        this.unfitCount = this.block.getChars().length;
        this.setWrapped(b.value);
        return null;
    }

    /**
     * Scans back past trailing null runs, so [a, b, null] gives 1. Index 0 is returned even if
     * that run is null, and an empty array gives -1.
     */
    private int lastRunIndex()
    {
        GlyphRun2[] runs = this.block.getRunList().getTextRuns();
        int last = runs.length - 1;
        while (last > 0 && runs[last] == null)
        {
            last--;
        }
        return last;
    }

    @Override
    public void drawElement(PageWriter pw, float xPos, float yPos)
    {
        // The fragment's position, spacing, offsets, range, width and font are copied into the
        // LineBox just before it draws, because the LineBox still holds whatever the last
        // measurement left there.
        this.block.setX(this.getX());
        this.block.setOffsetX(this.getOffsetX());
        this.block.setWordSpacing(this.getWordSpacing());
        this.block.setLeftOffset(this.getLeftOffset());
        this.block.setRightOffset(this.getRightOffset());
        this.block.setPosition(this.getStartIndex());
        this.block.setLineCount(this.getLineCount());
        this.block.setWidth(this.getWidth());
        this.block.setFontFamily(this.getFont());
        this.block.setLetterSpacing(this.extraSpace);
        this.block.drawElement(pw, xPos, yPos);
        // Resets the horizontal offset after drawing so that a later draw does not carry it over.
        this.setOffsetX(0f);
    }

    @Override
    protected HtmlElement clone()
    {
        // Steps back one run (3 becomes 2, and 0 stays 0) and rebuilds from this fragment's own
        // LineBox with the first constructor, which clears the runs after that index in this
        // LineBox.
        int i = this.blockIndex;
        if (i > 0)
        {
            i--;
        }
        HtmlTextFragment f = new HtmlTextFragment(this.block, this.continued, i,
            this.charOffset);
        return f;
    }

}
