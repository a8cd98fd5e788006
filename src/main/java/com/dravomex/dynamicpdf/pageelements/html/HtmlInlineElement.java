/*
 * Lays out and draws its content only as inline content, whatever the block flag says. The block
 * flag starts false, has no setter here and is reported by isBlockLevel; only clone writes it. The
 * split continuation keeps the percent and fixed width flags, and clone copies style, borders, the
 * block flag and the lines.
 */
package com.dravomex.dynamicpdf.pageelements.html;

import com.dravomex.dynamicpdf.io.PageWriter;

public class HtmlInlineElement extends HtmlLayoutElement {
    private HtmlBlockStyle layout;
    private boolean block;

    public HtmlInlineElement() {
        layout = new HtmlBlockStyle();
        block = false;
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
    HtmlLayoutElement getGetSplittedElement() {
        // Style, lines, the block flag and the resolved flags are not carried to the continuation.
        HtmlInlineElement htmlinlineelement = new HtmlInlineElement();
        htmlinlineelement.setPercentWidth(hasPercentWidth());
        htmlinlineelement.setFixedWidth(hasFixedWidth());
        return htmlinlineelement;
    }

    @Override
    public boolean isBlockLevel() {
        return block;
    }

    @Override
    public int getElementType() {
        return 0xb3f9;
    }

    @Override
    public float calculateMinimumWidth2() {
        calculateMinimumWidth();
        // Runs the minimum width pass but reports the content width.
        return getContentWidth();
    }

    @Override
    public void calculateMaximumWidth2() {
        calculateMaximumWidth();
    }

    @Override
    public HtmlElement layoutElement(float f, float f1) {
        // There is no block branch, so the block flag has no effect on layout.
        return inlineElementCalculation(f, f1);
    }

    @Override
    public void drawElement(PageWriter pagewriter, float f, float f1) {
        drawInlineElements(pagewriter, f, f1);
    }

    @Override
    protected HtmlElement clone() {
        HtmlInlineElement htmlinlineelement = new HtmlInlineElement();
        htmlinlineelement.setParentElement(getParentElement());
        htmlinlineelement.setLayoutInfo(getStyleData().copy());
        htmlinlineelement.setBorders((LayoutElement) getBorders().copy());
        htmlinlineelement.block = block;
        if (getLines() != null)
            htmlinlineelement.setLines(getLines().copy());
        return htmlinlineelement;
    }
}
