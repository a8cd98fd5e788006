/*
 * Handles link elements: after block layout it records where a named anchor sits, and when drawn
 * it places a link annotation for its href. A named element writes its x and y into the metrics
 * entry of the same name in the HTML area's table, but only while that entry has no area, so the
 * first element laid out with that name wins. drawElement chooses between an AnchorArea for "#"
 * fragment hrefs and a TextAnnotationAction for other hrefs. When no HTML area is set, the area
 * passed to the constructor can stand in for it.
 */
package com.dravomex.dynamicpdf.pageelements.html;

import com.dravomex.dynamicpdf.io.PageWriter;

public class HtmlAnchorElement extends HtmlLayoutElement {
    private HtmlBlockStyle layout;

    private String href;

    /**
     * Rebuilt on each drawElement call that has an href; holds the last annotation action created.
     */
    private TextAnnotationAction target;

    private String name;

    /**
     * Rebuilt on each draw of a "#" href.
     */
    private AnchorArea anchor;
    /**
     * Area given at construction; AnchorArea receives it only when getHtmlArea() returns null.
     */
    private HtmlArea area;

    /**
     * Leaves href, name and area null, so drawElement places no annotation until setHref is
     * called.
     */
    public HtmlAnchorElement() {
        layout = new HtmlBlockStyle();
        target = null;
        anchor = null;
    }

    public HtmlAnchorElement(String s, HtmlArea HtmlArea) {
        layout = new HtmlBlockStyle();
        target = null;
        name = null;
        anchor = null;
        href = s;
        area = HtmlArea;
    }

    @Override
    public CssProperties getStyleData() {
        return layout;
    }

    @Override
    public void setLayoutInfo(CssProperties ilayout) {
        layout = (HtmlBlockStyle) ilayout;
    }

    String getName() {
        return name;
    }

    void setName(String s) {
        name = s;
    }

    String getHref() {
        return href;
    }

    void setHref(String s) {
        href = s;
    }

    @Override
    public int getElementType() {
        return 1;
    }

    @Override
    public boolean isBlockLevel() {
        return true;
    }

    @Override
    HtmlLayoutElement getGetSplittedElement() {
        // The continuation keeps href, the constructor area, the name and both resolved flags, but
        // not the HTML area, style or lines.
        HtmlAnchorElement htmlanchorelement = new HtmlAnchorElement(href, area);
        htmlanchorelement.setName(name);
        htmlanchorelement.setHeightResolved(isHeightResolved());
        htmlanchorelement.setWidthResolved(isWidthResolved());
        return htmlanchorelement;
    }

    @Override
    public float calculateMinimumWidth2() {
        calculateMinimumWidth();
        return getContentWidth();
    }

    @Override
    public void calculateMaximumWidth2() {
        calculateMaximumWidth();
    }

    @Override
    public HtmlElement layoutElement(float f, float f1) {
        HtmlAnchorElement htmlanchorelement = (HtmlAnchorElement) blockElementCalculation(f, f1);
        switch (getElementType()) {
            case 1:
                // Needs a non-null name, an HTML area and a matching key; the stored value is cast
                // to HtmlAreaMetrics.
                if (name != null && getHtmlArea() != null && getHtmlArea().getTable().containsKey(name)) {
                    HtmlAreaMetrics namedtarget = (HtmlAreaMetrics) getHtmlArea().getTable().get(name);
                    // A null area marks the entry as not yet placed; the x and y are stored in its
                    // width and height fields.
                    if (namedtarget.getArea() == null) {
                        namedtarget.setWidth(getX());
                        namedtarget.setHeight(getY());
                        namedtarget.setArea(getHtmlArea());
                    }
                }
                break;
            default:
                break;
        }
        return htmlanchorelement;
    }

    @Override
    public void drawElement(PageWriter pagewriter, float f, float f1) {
        int i = CssProperties.getFlags();
        drawBlockElements(pagewriter, f, f1);
        switch (getElementType()) {
            case 1: {
                // Annotations are placed at the caller's x plus this element's own x offset.
                float f2 = f + getX();
                if (href != null) {
                    if (href.startsWith("#")) {
                        createAnchor: {
                            // With no HTML area and a nonzero flags value, the constructor area is
                            // kept; otherwise getHtmlArea() is passed.
                            if (getHtmlArea() == null) {
                                anchor = new AnchorArea(href, area);
                                if (i != 0)
                                    break createAnchor;
                            }
                            anchor = new AnchorArea(href, getHtmlArea());
                        }
                        anchor.placeAnnotation(pagewriter, f2, f1, this);
                        // When flags are nonzero, a fragment href gets only the anchor; when they
                        // are zero, it also receives a TextAnnotationAction.
                        if (i != 0)
                            break;
                    }
                    target = new TextAnnotationAction(href);
                    target.setBounds(pagewriter, f2, f1, this);
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected HtmlElement clone() {
        // Unlike the split continuation, the clone carries the HTML area but not the resolved
        // flags.
        HtmlAnchorElement htmlanchorelement = new HtmlAnchorElement(href, area);
        htmlanchorelement.setParentElement(getParentElement());
        htmlanchorelement.setLayoutInfo(getStyleData().copy());
        htmlanchorelement.setBorders((LayoutElement) getBorders().copy());
        htmlanchorelement.setHtmlArea(getHtmlArea());
        htmlanchorelement.setName(name);
        htmlanchorelement.setHref(href);
        if (getLines() != null)
            htmlanchorelement.setLines(getLines().copy());
        return htmlanchorelement;
    }
}
