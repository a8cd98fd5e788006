/*
 * Lays out and draws an HTML element inline, always through the inherited inline routines whatever
 * its wrapped flag, which starts false. Style is held as an HtmlBlockStyle, and setStyleData casts
 * to that type.
 */
package com.dravomex.dynamicpdf.pageelements.html;

import com.dravomex.dynamicpdf.io.PageWriter;

public class InlineElement2 extends HtmlLayoutElement
{
    private HtmlBlockStyle style = new HtmlBlockStyle();
    private boolean blockFlag = false;

    @Override
    public CssProperties getStyleData() { return style; }
    @Override
    public void setStyleData(CssProperties value) { style = (HtmlBlockStyle)value; }

    public HtmlDocument copyElement()
    {
        // The copy carries only the percent-width and fixed-width flags; style, lines, borders and
        // parent are left as a new element has them.
        InlineElement2 copy = new InlineElement2();
        copy.setPercentWidth(hasPercentWidth());
        copy.setFixedWidth(hasFixedWidth());
        return copy;
    }

    @Override
    public boolean isWrapped() { return blockFlag; }
    @Override
    public void setWrapped(boolean value) { blockFlag = value; }

    @Override
    public int getElementType() { return 627436437; }

    @Override
    public float calculateMinimumWidth2()
    {
        calculateMinimumWidth();
        return getComputedWidth();
    }

    @Override
    public void calculateMaximumWidth2() { calculateMaximumWidth(); }

    @Override
    public HtmlElement layoutElement(float availableWidth, float availableHeight)
    { return inlineElementCalculation(availableWidth, availableHeight); }

    @Override
    public void drawElement(PageWriter writer, float x, float y)
    { drawInlineElements(writer, x, y); }

    @Override
    protected HtmlElement clone()
    {
        InlineElement2 c = new InlineElement2();
        c.setParentElement(getParentElement());
        c.setStyleData(getStyleData().copy());
        c.setBorders((LayoutElement)getBorders().copy());
        c.setWrapped(blockFlag);
        // Lines are copied only when present; otherwise setLines is never called on the clone.
        if(getLines() != null) c.setLines(getLines().copy());
        return c;
    }
}
