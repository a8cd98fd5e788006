/*
 * Lays out and draws an HTML element as a block or inline, chosen by its wrapped flag, which
 * starts true and is carried into clones. Both paths delegate to the inherited HtmlLayoutElement
 * routines, and style is held as an HtmlBlockStyle.
 */
package com.dravomex.dynamicpdf.pageelements.html;

import com.dravomex.dynamicpdf.io.PageWriter;

public class BlockElement4 extends HtmlLayoutElement
{
    private HtmlBlockStyle style = new HtmlBlockStyle();
    private boolean blockFlag = true;

    @Override
    public CssProperties getStyleData() { return style; }
    @Override
    public void setStyleData(CssProperties value) { style = (HtmlBlockStyle)value; }

    @Override
    public boolean isWrapped() { return blockFlag; }
    @Override
    public void setWrapped(boolean value) { blockFlag = value; }

    @Override
    public HtmlDocument getGetSplittedElement() { return new BlockElement4(); }
    @Override
    public int getElementType() { return 142298369; }

    @Override
    public float calculateMinimumWidth2()
    {
        // The inherited calculation stores its result, so the computed width is read only after it
        // runs.
        calculateMinimumWidth();
        return getComputedWidth();
    }

    @Override
    public void calculateMaximumWidth2() { calculateMaximumWidth(); }

    @Override
    public HtmlElement layoutElement(float availableWidth, float availableHeight)
    {
        if(blockFlag) return blockElementCalculation(availableWidth, availableHeight);
        else return inlineElementCalculation(availableWidth, availableHeight);
    }

    @Override
    public void drawElement(PageWriter writer, float x, float y)
    {
        int flagCode = CssProperties.getFlagCode();
        if(blockFlag) {
            drawBlockElements(writer, x, y);
            // Inline drawing follows block drawing only when getFlagCode returns nonzero; with
            // zero, a wrapped element draws just its block elements.
            if(flagCode == 0) return;
        }
        drawInlineElements(writer, x, y);
    }

    @Override
    protected HtmlElement clone()
    {
        BlockElement4 c = new BlockElement4();
        // The parent reference is shared, while style, borders and lines are copied so the clone
        // can change without touching this element.
        c.setParentElement(getParentElement());
        c.setStyleData(getStyleData().copy());
        c.setBorders((LayoutElement)getBorders().copy());
        c.setWrapped(blockFlag);
        c.setLines(getLines().copy());
        return c;
    }
}
