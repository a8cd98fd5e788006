package com.dravomex.dynamicpdf.pageelements.html;

public class HtmlAreaMetrics {

    private float width;
    private float height;
    private HtmlArea area;

    /**
     * @return the width
     */
    float getWidth() {
        return width;
    }

    /**
     * @param width the width to set
     */
    void setWidth(float width) {
        this.width = width;
    }

    /**
     * @return the height
     */
    float getHeight() {
        return height;
    }

    /**
     * @param height the height to set
     */
    void setHeight(float height) {
        this.height = height;
    }

    /**
     * @return the area
     */
    HtmlArea getArea() {
        return area;
    }

    /**
     * @param area the area to set
     */
    void setArea(HtmlArea area) {
        this.area = area;
    }

    public HtmlAreaMetrics() {
        this.width = 0.0f;
        this.height = 0.0f;
        this.area = null;
    }
}
