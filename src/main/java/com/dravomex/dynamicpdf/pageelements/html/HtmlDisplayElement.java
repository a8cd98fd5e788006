/*
 * A layout element whose element type is chosen by its constructor and which carries list
 * settings: a list type, a marker style, a span count and a wrapped flag. Layout and drawing
 * switch between the base-class block and inline paths on the block flag, which starts true. The
 * list settings are stored for other code to read. clone copies all of them, while the split
 * continuation keeps only the type and the resolved flags.
 */
package com.dravomex.dynamicpdf.pageelements.html;

import com.dravomex.dynamicpdf.io.PageWriter;

public class HtmlDisplayElement extends HtmlLayoutElement {
    private HtmlBlockStyle layout = new HtmlBlockStyle();
    private ListType display;
    private ListStyleType2 position;
    private int span;
    private boolean wrapped;
    private boolean block;
    /**
     * Returned unchanged by getElementType, so callers branching on type see whatever value was
     * passed in.
     */
    private int type;

    /**
     * Defaults are no list type, no marker, span 1, not wrapped and block-level.
     */
    public HtmlDisplayElement(int i) {
        display = ListType.None;
        position = ListStyleType2.None;
        span = 1;
        wrapped = false;
        block = true;
        type = i;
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
        return type;
    }

    public ListType getDisplay() {
        return display;
    }

    public void setDisplay(ListType listtype) {
        display = listtype;
    }

    public ListStyleType2 getPosition() {
        return position;
    }

    public void setPosition(ListStyleType2 markertype) {
        position = markertype;
    }

    public int getSpan() {
        return span;
    }

    /**
     * No range check is made, so any int is stored.
     */
    public void setSpan(int i) {
        span = i;
    }

    @Override
    HtmlLayoutElement getGetSplittedElement() {
        // On the continuation, the list type, marker, span, wrapped and block flags reset to the
        // constructor defaults.
        HtmlDisplayElement htmldisplayelement = new HtmlDisplayElement(type);
        htmldisplayelement.setHeightResolved(isHeightResolved());
        htmldisplayelement.setWidthResolved(isWidthResolved());
        return htmldisplayelement;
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
    public float calculateMinimumWidth2() {
        // Runs the minimum width pass but reports the content width rather than the minimum width.
        calculateMinimumWidth();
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
        // For block elements, inline content is drawn after block content only when the flag code
        // is nonzero.
        int i = CssProperties.getFlagCode();
        if (isBlockLevel()) {
            drawBlockElements(pagewriter, f, f1);
            if (i == 0)
                return;
        }
        drawInlineElements(pagewriter, f, f1);
    }

    @Override
    protected HtmlElement clone() {
        HtmlDisplayElement htmldisplayelement = new HtmlDisplayElement(type);
        htmldisplayelement.setParentElement(getParentElement());
        htmldisplayelement.setLayoutInfo(getStyleData().copy());
        htmldisplayelement.setBorders((LayoutElement) getBorders().copy());
        htmldisplayelement.setBlockLevel(block);
        htmldisplayelement.setPosition(position);
        htmldisplayelement.setDisplay(display);
        htmldisplayelement.setWrapped(wrapped);
        htmldisplayelement.setSpan(span);
        if (getLines() != null)
            htmldisplayelement.setLines(getLines().copy());
        return htmldisplayelement;
    }
}
