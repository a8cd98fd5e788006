/*
 * An inline layout element that keeps its own block style and wrap flag and hands measuring,
 * layout and drawing to the inline routines inherited from HtmlLayoutElement.
 * blockElementCalculation2 runs inlineElementCalculation rather than block layout. A split
 * produces a fresh, empty InlineElement4 to take the overflow. clone copies the style, borders and
 * lines, but keeps the same parent element.
 */
package com.dravomex.dynamicpdf.pageelements.html;

import com.dravomex.dynamicpdf.io.PageWriter;

// Represents an inline element.
public class InlineElement4 extends HtmlLayoutElement {
    private HtmlBlockStyle cellInfo = new HtmlBlockStyle();
    private boolean wrapping = false;

    @Override
    public CssProperties getStyleData() {
        return cellInfo;
    }

    @Override
    public void setAttributes(CssProperties h) {
        // The cast means a CssProperties that is not an HtmlBlockStyle throws ClassCastException
        // here.
        cellInfo = (HtmlBlockStyle)h;
    }

    @Override
    public boolean isWrapped() {
        return wrapping;
    }

    @Override
    public void setWrapped(boolean value) {
        wrapping = value;
    }

    @Override
    public int getElementType() {
        return 1690;
    }

    @Override
    public float calculateMinimumWidth2() {
        // Runs the computation first, so the getter returns the fresh value rather than one left
        // from an earlier pass.
        calculateMinimumWidth();
        return getMinimumWidth();
    }

    @Override
    public void calculateMaximumWidth2()  {
        calculateMaximumWidth();
    }

    @Override
    public HtmlElement blockElementCalculation2(float w, float h) {
        return super.inlineElementCalculation(w, h);
    }

    @Override
    HtmlLayoutElement getGetSplittedElement() {
        return new InlineElement4();
    }

    @Override
    public void draw(PageWriter writer, float x, float y) {
        drawInlineElements(writer, x, y);
    }

    @Override
    protected HtmlElement clone() {
        InlineElement4 n = new InlineElement4();
        n.setParentElement(getParentElement());
        n.setAttributes(getStyleData().copy());
        n.setBorders((LayoutElement)getBorders().copy());
        n.setWrapped(this.wrapping);
        if (getLines() != null) {n.setLines(getLines().copy());}
        return n;
    }
}
