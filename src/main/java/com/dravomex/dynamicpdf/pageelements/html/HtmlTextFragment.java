package com.dravomex.dynamicpdf.pageelements.html;

import com.dravomex.dynamicpdf.BooleanHolder;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.text.GlyphRun2;

/**
 * A slice of a LineBox's runs laid out as its own element, holding a private LineBox that receives
 * runs moved from the source box.
 */
public class HtmlTextFragment extends HtmlElement
{

    private LineBox block;
    private int startIndex, endIndex = 0, unfitCount = 0;
    private float extraSpace = 0.0f;
    private FontFamily2 font = null;
    private boolean lineEnd = false;
    private int blockIndex = 0;
    private int charOffset = 0;
    private boolean continued = false;

    /**
     * Builds a fragment from run blockIndex of block, starting charOffset characters into it. Each
     * non-null later run is added to this fragment's own LineBox, and removeRun is called for it
     * on the source block, so the source is changed.
     */
    public HtmlTextFragment(LineBox block, boolean part2, int blockIndex,
        int charOffset)
    {
        int counter = CssProperties.getGlobalCounter();
        this.block = new LineBox();
        this.block.setParentElement(block.getParentElement());
        this.block.setTextSettings(block.getTextSettings());
        this.block.setFontFamily(block.getFontFamily());
        this.font = block.getFontFamily();
        this.charOffset = charOffset;
        this.blockIndex = blockIndex;
        this.continued = part2;
        this.block.setTextRuns(new TextRunList(
            block.getTextRuns().getRuns()[blockIndex],
            block.getTextRuns().getFonts()[blockIndex]));
        // The first run is narrowed to begin at charOffset; a run of length 20 with charOffset 5
        // gets offset 5 and length 15.
        this.block.getTextRuns().getOffsets()[0] = charOffset;
        this.block.getTextRuns().getLengths()[0] =
            block.getTextRuns().getRuns()[blockIndex].getLength() - charOffset;
        for (int i = blockIndex + 1;
            i < block.getTextRuns().getRuns().length; i++)
        {
            GlyphRun2 run = block.getTextRuns().getRuns()[i];
            if (run != null)
            {
                FontFamily2 f =
                    block.getTextRuns().getFonts()[i];
                this.block.getTextRuns().addRun(run, f);
                block.getTextRuns().removeRun(i);
            }
            // The loop walks every later run only while the global counter is nonzero; with
            // counter 0 it stops after the first later index.
            if (counter == 0)
            {
                break;
            }
        }
        this.block.setLineItems(block.getLineItems());
        this.block.setTextSettings(block.getTextSettings());
        this.block.setTotalLength(block.getTotalLength());
        // part2 marks a continuation, so both indices start after the lines the source block has
        // already placed (start offset plus line count).
        if (part2)
        {
            this.startIndex = block.getStartOffset() + block.getLineCount();
            this.endIndex = block.getStartOffset() + block.getLineCount();
            if (counter == 0)
            {
                this.startIndex = block.getStartOffset();
            }
        }
        else
        {
            this.startIndex = block.getStartOffset();
        }
        // Line count is what remains of the total length after startIndex; total 40 with
        // startIndex 12 gives 28.
        this.setLineCount(block.getTotalLength() - startIndex);
        this.setLeftOffset(block.getLeftOffset());
        this.setRightOffset(block.getRightOffset());
        this.block.setLineHeight(block.getLineHeight());
        this.setParentElement(block.getParentElement());
        this.setLayout(block.getStyleData());
    }

    /**
     * Builds the next fragment from an existing one. Its indices move past that fragment's lines,
     * and runs after blockIndex move out of that fragment's block as in the other constructor.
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
        this.block.setLineItems(fragment.getBlock().getLineItems());
        this.block.setTextRuns(new TextRunList(
            fragment.getBlock().getTextRuns().getRuns()[blockIndex],
            fragment.getBlock().getTextRuns().getFonts()[blockIndex]));
        this.block.getTextRuns().getOffsets()[0] = charOffset;
        this.block.getTextRuns().getLengths()[0] = fragment.getBlock().getTextRuns().getRuns()[blockIndex].
            getLength() - charOffset;
        for (int i = blockIndex + 1;
            i < fragment.getBlock().getTextRuns().getRuns().length; i++)
        {
            GlyphRun2 run =
                fragment.getBlock().getTextRuns().getRuns()[i];
            if (run != null)
            {
                FontFamily2 f = fragment.getBlock().getTextRuns().getFonts()[i];
                this.block.getTextRuns().addRun(run, f);
                fragment.getBlock().getTextRuns().removeRun(i);
            }
            if (counter == 0)
            {
                break;
            }
        }
        this.block.setTextSettings(fragment.getBlock().getTextSettings());
        this.block.setTotalLength(fragment.getBlock().getTotalLength());
        // Continuation indices add the previous fragment's line count; for example, startIndex 10
        // with line count 6 gives 16.
        this.startIndex = fragment.startIndex + fragment.getLineCount();
        this.endIndex = fragment.endIndex + fragment.getLineCount();
        this.setLineCount(fragment.getBlock().getTotalLength() - startIndex);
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
        this.block.setBreakable(false);
        this.block.calculateMaximumWidth2();
        this.setY(this.block.getY());
        this.setMinimumWidth(this.block.getMinimumWidth());
    }

    /**
     * The block measures with its own offsets, so this fragment's index range and side offsets are
     * pushed into it first.
     */
    @Override
    public float calculateMinimumWidth2()
    {
        this.block.setStartOffset(startIndex);
        this.block.setEndOffset(endIndex);
        this.block.setLineCount(this.getLineCount());
        this.block.setLeftOffset(getLeftOffset());
        this.block.setRightOffset(getRightOffset());
        this.block.setBreakable(false);
        char c = (char) 0;
        // remove the space at the start of the fragment
        // if the text is not right to left.
        GlyphRun2 gr = this.block.getTextRuns().getRuns()[0];
        int index = this.block.getTextRuns().getOffsets()[0];
        int length = gr.getLength();
        // index < length keeps getValue inside the run.
        if (!this.block.isRightToLeft() && index < length)
        {
            c = gr.getCharacterForTheGlyph(
                gr.getValue(index).getCodePoint());
            // A leading code point 32 is skipped only when the parent's element type is 3418 or
            // 3034, or when both parent and fragment have display type 1. Offset 0 in a run of
            // length 10 becomes offset 1 with length 9.
            if (index < gr.getLength() && c == (char) 32 &&
                (this.getParentElement().getElementType() == 3418 ||
                this.getParentElement().getElementType() == 3034
                || (this.getParentElement().getDisplayType() == 1 &&
                this.getDisplayType() == 1)))
            {
                this.setStartIndex(index + 1);
                this.setLineCount(gr.getLength() - 1 - index);
                this.block.getTextRuns().getOffsets()[0] = index + 1;
                this.block.getTextRuns().getLengths()[0] = gr.getLength() - 1 - index;
                this.setMinimumWidth(0.0f);
                this.block.setContentWidth(0.0f);
            }
        }
        // Every width copied below is measured after the trim above, so the trim must come first.
        this.block.calculateMinimumWidth2();
        this.setLayoutWidth(this.block.getLineWidth());
        this.setLeadingWidth(this.block.getLeadingWidth());
        this.setTrailingWidth(this.block.getTrailingWidth());
        this.setWordWidth(this.block.getWordWidth());
        this.setMinimumWidth(this.block.getMinimumWidth());
        this.setSpaceWidth(this.block.getSpaceWidth());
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

    @Override
    public int getElementType()
    {
        return 101;
    }

    /**
     * The width comes from the block's text width, not from the layout width set during layout.
     */
    float getWidth()
    {
        return this.block.getTextWidth();
    }

    /**
     * The vertical offset is kept as the block's baseline.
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
     * Sets font metrics and trims a leading space. It then either hands off to block layout, wraps
     * on width, wraps at line end, overflows on height, or fits whole. The return value is the
     * element holding the remainder, this when it is too tall, or null when fully placed.
     */
    @Override
    public HtmlElement layoutElement(float pageLayoutWidth,
        float pageLayoutHeight)
    {
        ((HtmlBlockStyle) this.block.getStyleData()).getLetterSpacing();
        ((HtmlBlockStyle) this.block.getStyleData()).getTextIndent();
        float fontSize = this.block.getTextSize();
        int counter = CssProperties.getGlobalCounter();
        LengthType lt = ((HtmlBlockStyle) this.getStyleData()).getPadding().getType();
        float padding = ((HtmlBlockStyle) this.block.getStyleData()).getPadding().getValue();
        this.setLeading(this.font.getFont().getDefaultLeading(fontSize));
        this.setMinimumHeight(this.getHeight());
        this.setFontSize(this.block.getTextSize());
        this.setFontAscender(this.font.getFont().getAscender(fontSize));
        // The descender is stored negated.
        this.setFontDescender(-this.font.getFont().getDescender(fontSize));
        this.setAscent(this.getFontAscender());
        this.setDescent(this.getFontDescender());
        this.setLineGap(this.font.getFont().getLineGap(this.block.getTextSize()));
        BooleanHolder b = new BooleanHolder(false);
        // drop a leading space of an inline fragment if the text is not right to left.
        GlyphRun2 gr = this.block.getTextRuns().getRuns()[0];
        int index = this.block.getTextRuns().getOffsets()[0];
        int length = gr.getLength();
        // These space-trimming conditions differ from calculateMinimumWidth2. Here this fragment
        // must have display type 1, and the parent must have display type 1 or element type
        // 11228793 or 3418.
        if (!this.block.isRightToLeft() && index < length && index < gr.getLength()
            && gr.getCharacterForTheGlyph(gr.getValue(index).getCodePoint()) == ' '
            && (this.getParentElement().getDisplayType() == 1
            || this.getParentElement().getElementType() == 11228793
            || this.getParentElement().getElementType() == 3418)
            && this.getDisplayType() == 1)
        {
            this.setStartIndex(index + 1);
            this.setLineCount(gr.getLength() - 1 - index);
            this.block.getTextRuns().getOffsets()[0] = index + 1;
            this.block.getTextRuns().getLengths()[0] = gr.getLength() - 1 - index;
            this.setMinimumWidth(0.0f);
            this.block.setContentWidth(0.0f);
        }
        // Height always comes from TextLineLayout.getLeading with the line height and the
        // padding's length type. Only the baseline setup differs by branch.
        if (padding == 0f && fontSize < 11f && !this.block.hasElementType(
            this.getParentElement().getElementType()))
        {
            this.setLeading(this.font.getFont().getDefaultLeading(fontSize));
            this.setVerticalOffset(
                this.font.getFont().getBaseLine(fontSize, this.getLeading()));
            this.setHeight(TextLineLayout.getLeading(this.font.getFont(), fontSize,
                this.getLineHeight(), lt));
            if (counter == 0)
            {
                this.setVerticalOffset(font.getFont().getBaseLine(fontSize,
                    this.font.getFont().
                    getDefaultLeading(fontSize)));
                this.setHeight(TextLineLayout.getLeading(font.getFont(), fontSize,
                    getLineHeight(), lt));
            }
        }
        else
        {
            this.setVerticalOffset(font.getFont().getBaseLine(fontSize,
                this.font.getFont().
                getDefaultLeading(fontSize)));
            this.setHeight(TextLineLayout.getLeading(font.getFont(), fontSize,
                getLineHeight(), lt));
        }
        // A zero minimum width means nothing was measured yet, so the maximum-width pass fills it
        // before minWidth is read.
        if (this.getMinimumWidth() == 0f)
            this.calculateMaximumWidth2();
        float minWidth = this.getMinimumWidth();
        // Block layout takes over entirely, skipping script offsets, padding rewrite and wrapping.
        if (this.block.hasBlockLayout())
        {
            return this.block.layoutBlock(pageLayoutWidth, pageLayoutHeight, padding);
        }
        this.setMinimumHeight(this.getHeight());
        // get the various values for superscript and subscript.
        scriptOffsets:
        {
            // Font script positions are per 1000 units, so position 300 at size 12 gives 3.6.
            // These lines need a parent and a grandparent. While the counter is nonzero, a
            // superscript skips the subscript step.
            if (this.isSuperscript())
            {
                this.getParentElement().setSuperscriptOffset(
                    this.font.getFont().getSuperscriptPosition() * fontSize / 1000);
                this.getParentElement().setParentSuperscriptOffset(
                    this.font.getFont().getSuperscriptPosition() * this.getParentElement().
                    getParentElement().getFontSize() / 1000);
                if (counter != 0)
                {
                    break scriptOffsets;
                }
            }
            if (this.isSubscript())
            {
                this.getParentElement().setParentSubscriptOffset(
                    this.font.getFont().getSubscriptPosition() * this.getParentElement().
                    getParentElement().getFontSize() / 1000);
                this.getParentElement().setSubscriptOffset(
                    this.font.getFont().getSubscriptPosition() * this.getParentElement().getFontSize() / 1000);
            }
        }
        // true fragment content size
        lineHeight:
        {
            // This block overwrites the style's padding value. A non-Number line height keeps the
            // raw padding. A Number line height multiplies by text size, so 1.5 at size 12 gives
            // 18. A zero line height uses ascent plus descent plus line gap. The early break only
            // happens while the counter is nonzero.
            if (getLineHeight() != 0f)
            {
                if (lt != LengthType.Number)
                {
                    ((HtmlBlockStyle) this.getStyleData()).getPadding().setValue(padding);
                    if (counter != 0)
                    {
                        break lineHeight;
                    }
                }
                ((HtmlBlockStyle) this.getStyleData()).getPadding().setValue(this.block.getTextSize() * padding);
                if (counter == 0)
                {
                    ((HtmlBlockStyle) this.getStyleData()).getPadding().setValue(
                        this.getAscent() + this.getDescent() + this.getLineGap());
                }
            }
            else
            {
                ((HtmlBlockStyle) this.getStyleData()).getPadding().setValue(
                    this.getAscent() + this.getDescent() + this.getLineGap());
            }
        }
        float wrapReturn = 0.0f;
        float textWidth = 0.0f;
        // The 0.001 tolerance stops rounding from forcing a wrap when the widths are equal.
        // Wrapping is tried only while the height still fits.
        if (minWidth > pageLayoutWidth + 0.001 && this.getHeight() <= pageLayoutHeight)
        {
            // line cannot be fit in one line.
            // need to break it.
            for (int i = 0; i < this.block.getTextRuns().getRuns().length; i++)
            {
                GlyphRun2 run = this.block.getTextRuns().getRuns()[i];
                if (run != null)
                {
                    FontFamily2 font = this.block.getTextRuns().getFonts()[i];
                    textWidth = this.block.getTextRuns().getWidths()[i];
                    // The first run wider than the remaining width goes to wrapLine. A non-null
                    // result is the remainder element. Otherwise unfitCount takes the line item
                    // count.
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
                        this.unfitCount = this.block.getLineItems().length;
                        return null;
                    }
                }
                // Fitting runs add to the total and shrink the space left; 200 available with runs
                // of 50 and 80 leaves 70.
                wrapReturn += textWidth;
                pageLayoutWidth -= textWidth;
                if (counter == 0)
                {
                    break;
                }
            }
            this.setLayoutWidth(wrapReturn);
            return null;
        }
        // The last fragment on a line always passes its last run index to wrapLine, so the break
        // happens here.
        if (this.lineEnd)
        {
            // check if a line break is needed.
            for (int i = 0; i < this.block.getTextRuns().getRuns().length; i++)
            {
                GlyphRun2 run = this.block.getTextRuns().getRuns()[i];
                if (run != null)
                {
                    FontFamily2 font = this.block.getTextRuns().getFonts()[i];
                    textWidth = this.block.getTextRuns().getWidths()[i];
                    if (i == this.block.getTextRuns().getWidths().length - 1)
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
                        this.unfitCount = this.block.getLineItems().length;
                        return null;
                    }
                }
                if (counter == 0)
                {
                    break;
                }
            }
        }
        // When it is too tall, both this fragment and its parent are marked incomplete and
        // overflowed, and this is returned to be placed again.
        if (this.getHeight() > pageLayoutHeight)
        {
            this.setComplete(false);
            this.getParentElement().setComplete(false);
            this.setWrapped(b.value);
            this.setOverflowed(true);
            this.getParentElement().setOverflowed(true);
            return this;
        }
        // When the whole fragment fits, its layout width is the measured minimum width.
        this.setLayoutWidth(minWidth);
        this.unfitCount = this.block.getLineItems().length;
        this.setWrapped(b.value);
        return null;
    }

    /**
     * The block keeps its own copy of position and offsets, so these are set just before drawing,
     * with extraSpace becoming its spacing.
     */
    @Override
    public void drawElement(PageWriter pw, float xPos, float yPos)
    {
        this.block.setX(this.getX());
        this.block.setDrawOffset(this.getDrawOffset());
        this.block.setAlignmentOffset(this.getAlignmentOffset());
        this.block.setLeftOffset(this.getLeftOffset());
        this.block.setRightOffset(this.getRightOffset());
        this.block.setStartOffset(this.getStartIndex());
        this.block.setLineCount(this.getLineCount());
        this.block.setLayoutWidth(this.getLayoutWidth());
        this.block.setFontFamily(this.getFont());
        this.block.setSpacing(this.extraSpace);
        this.block.drawElement(pw, xPos, yPos);
        // The draw offset is reset so it applies to one draw only.
        this.setDrawOffset(0f);
    }

    /**
     * This rebuilds rather than copies: blockIndex steps back by one when positive, and the
     * constructor moves this fragment's later runs out of this.block, so cloning changes this
     * fragment.
     */
    @Override
    protected HtmlElement clone()
    {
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
