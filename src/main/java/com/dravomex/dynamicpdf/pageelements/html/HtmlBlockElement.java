/*
 * A layout element that is block-level by default and switches between block and inline layout and
 * drawing on that flag. layoutElement records the x position and, under one parent type, may reset
 * the vertical position to zero. It then delegates to the base-class calculation that matches the
 * flag, and drawElement follows the same flag.
 */
package com.dravomex.dynamicpdf.pageelements.html;

import com.dravomex.dynamicpdf.io.PageWriter;

public class HtmlBlockElement extends HtmlLayoutElement {
    private HtmlBlockStyle layout = new HtmlBlockStyle();
    private boolean block;

    public HtmlBlockElement() {
        block = true;
    }

    @Override
    public CssProperties getStyleData() {
        return layout;
    }

    @Override
    public void setLayoutInfo(CssProperties ilayout) {
        layout = (HtmlBlockStyle) ilayout;
    }

    @Override
    public boolean isBlockLevel() {
        return block;
    }

    @Override
    public void setBlockLevel(boolean flag) {
        block = flag;
    }

    @Override
    public int getElementType() {
        return 0x2371e445;
    }

    /**
     * The continuation carries over the height-resolved flag and the percent and fixed width flags. It does not
     * carry the width-resolved flag, style or lines.
     */
    @Override
    HtmlLayoutElement getGetSplittedElement() {
        HtmlBlockElement htmlblockelement = new HtmlBlockElement();
        htmlblockelement.setHeightResolved(isHeightResolved());
        htmlblockelement.setPercentWidth(hasPercentWidth());
        htmlblockelement.setFixedWidth(hasFixedWidth());
        return htmlblockelement;
    }

    @Override
    public float calculateMinimumWidth2() {
        calculateMinimumWidth();
        return getMinimumWidth();
    }

    @Override
    public void calculateMaximumWidth2() {
        calculateMaximumWidth();
    }

    @Override
    public HtmlElement layoutElement(float f, float f1) {
        // X is set before the branch so both the block and the inline calculation see it.
        setX(f);
        // Under a parent of type 0xab5679 with a positive shift, a vertical position below the
        // line height snaps to zero: f1 = 8 with line height 12 becomes 0, while 15 stays 15.
        if (getParentElement().getElementType() == 0xab5679 && getShift() > 0 && f1 < getBorders().getLineHeight())
            f1 = 0.0F;
        if (isBlockLevel())
            return blockElementCalculation(f, f1);
        if (!isBlockLevel())
            return inlineElementCalculation(f, f1);
        else
            return null;
    }

    @Override
    public void drawElement(PageWriter pagewriter, float f, float f1) {
        int i = CssProperties.getFlagCode();
        // Block content is drawn first, and inline content follows only when the flag code is
        // nonzero; non-block elements draw inline content alone.
        if (isBlockLevel()) {
            drawBlockElements(pagewriter, f, f1);
            if (i == 0)
                return;
        }
        drawInlineElements(pagewriter, f, f1);
    }

    @Override
    protected HtmlElement clone() {
        HtmlBlockElement htmlblockelement = new HtmlBlockElement();
        htmlblockelement.setParentElement(getParentElement());
        htmlblockelement.setLayoutInfo(getStyleData().copy());
        htmlblockelement.setBorders((LayoutElement) getBorders().copy());
        htmlblockelement.setBlockLevel(block);
        // The lines are copied without a null check, so this expects getLines() to be non-null.
        htmlblockelement.setLines(getLines().copy());
        return htmlblockelement;
    }
}
