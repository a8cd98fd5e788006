/*
 * A layout element that is block-level by default and has a wrapped flag; it is laid out and drawn
 * through the base-class block or inline path according to the block flag. The wrapped flag is
 * only stored and reported. Neither the split continuation nor clone carries it over, so copies
 * start unwrapped.
 */
package com.dravomex.dynamicpdf.pageelements.html;

import com.dravomex.dynamicpdf.io.PageWriter;

public class HtmlWrappedElement extends HtmlLayoutElement {
    private HtmlBlockStyle layout = new HtmlBlockStyle();
    private boolean wrapped;
    private boolean block;

    public HtmlWrappedElement() {
        wrapped = false;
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
    public boolean isWrapped() {
        return wrapped;
    }

    @Override
    public void setWrapped(boolean flag) {
        wrapped = flag;
    }

    @Override
    HtmlLayoutElement getGetSplittedElement() {
        // Block and wrapped flags revert to their defaults on the continuation; only the resolved
        // flags are kept.
        HtmlWrappedElement htmlwrappedelement = new HtmlWrappedElement();
        htmlwrappedelement.setHeightResolved(isHeightResolved());
        htmlwrappedelement.setWidthResolved(isWidthResolved());
        return htmlwrappedelement;
    }

    @Override
    public int getElementType() {
        return 0x2c6ab81;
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
        if (isBlockLevel())
            return blockElementCalculation(f, f1);
        if (!isBlockLevel())
            return inlineElementCalculation(f, f1);
        else
            return null;
    }

    @Override
    public void drawElement(PageWriter pagewriter, float f, float f1) {
        // This reads getFlags rather than getFlagCode, and block elements also draw inline content
        // only when that value is zero; non-block elements draw inline content alone.
        int i = CssProperties.getFlags();
        if (isBlockLevel()) {
            drawBlockElements(pagewriter, f, f1);
            if (i != 0)
                return;
        }
        drawInlineElements(pagewriter, f, f1);
    }

    @Override
    protected HtmlElement clone() {
        // The wrapped flag is not copied, so the clone starts unwrapped.
        HtmlWrappedElement htmlwrappedelement = new HtmlWrappedElement();
        htmlwrappedelement.setParentElement(getParentElement());
        htmlwrappedelement.setLayoutInfo(getStyleData().copy());
        htmlwrappedelement.setBorders((LayoutElement) getBorders().copy());
        htmlwrappedelement.setBlockLevel(block);
        if (getLines() != null)
            htmlwrappedelement.setLines(getLines().copy());
        return htmlwrappedelement;
    }
}
