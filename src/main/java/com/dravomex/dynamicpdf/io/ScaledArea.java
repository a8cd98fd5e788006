/*
 * Represents a child area that scales its content by scaleX and scaleY from an origin in its
 * parent. The edge spans from the origin to the origin plus size times scale. The translation is
 * the parent PDF position of the edge's left and bottom, resolved once in the constructor.
 * transformX/transformY scale, translate and pass the point to the parent, and
 * writeFill/writeStroke bracket content with the matching cm. The inner width and height are the
 * parent's values times the scale.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.AreaDimensions;
import com.dravomex.dynamicpdf.Dimensions;
import com.dravomex.dynamicpdf.pageelements.RelativeTo;

class ScaledArea extends AreaDimensions {

    private AreaDimensions parent;

    private float originX;
    private float originY;
    private float width;
    private float height;

    private float scaleX;
    private float scaleY;
    private float offsetX;
    private float offsetY;

    ScaledArea(
            AreaDimensions parent,
            float originX, float originY, float width, float height,
            float scaleX, float scaleY,
            RelativeTo relativeTo,
            boolean strict) {
        // For example, origin (10, 20), size 100 by 50 and scale 2 and 0.5 give the edge (10, 20,
        // 210, 45).
        super(new Dimensions(
                originX, originY,
                originX + width * scaleX, originY + height * scaleY));

        this.parent = parent;
        this.originX = originX;
        this.originY = originY;
        this.width = width;
        this.height = height;

        this.scaleX = scaleX;
        this.scaleY = scaleY;
        // getEdge is already valid because super ran first. Its left and bottom equal originX and
        // originY.
        this.offsetX = parent.getPdfX(getEdge().getLeft(), relativeTo, strict);
        this.offsetY = parent.getPdfY(getEdge().getBottom(), relativeTo, strict);
    }


    // Overrides

    @Override public float getScaleX() {
        return scaleX;
    }

    @Override public float getScaleY() {
        return scaleY;
    }

    @Override public float getPdfY(float relCoord) {
        // Measures down from the unscaled height, so with height 50 relCoord 10 gives 40.
        return this.height - relCoord;
    }

    @Override public float getPdfX(float relCoord) {
        return relCoord;
    }

    @Override public float getPdfY(float relCoord, RelativeTo relativeTo, boolean strict) {
        // Zero high bits count from the top, and any other value counts downward from the bottom
        // as a negative offset.
        if ((relativeTo.getValue() & 0xF0) == 0) {
            return this.height - relCoord;
        }
        return -relCoord;
    }

    @Override public float getPdfX(float relCoord, RelativeTo relativeTo, boolean strict) {
        // A value of 1 means left, 2 means centre (half the unscaled width), and anything else
        // means right.
        int hor = relativeTo.getValue() & 0x0F;
        if (hor == 1) {
            return relCoord;
        }
        if (hor == 2) {
            return this.width / 2F + relCoord;
        }
        return this.width + relCoord;
    }

    @Override public float getInnerWidth() {
        // For example, a scale of 0.5 on a parent inner width of 500 gives 250.
        return scaleX * parent.getInnerWidth();
    }

    @Override public float getInnerHeight() {
        return scaleY * parent.getInnerHeight();
    }

    @Override public AreaDimensions duplicate() {
        return parent;
    }

    @Override public float toPdfX(float relCoord) {
        // Maps the edge left through the parent and then adds the scaled distance. If the parent
        // maps 10 to 60, relCoord 5 with scaleX 2 gives 70.
        return parent.toPdfX(getEdge().getLeft()) + relCoord * scaleX;
    }

    @Override public float toPdfY(float relCoord) {
        // Starts from the parent PDF y of the edge top and goes down by the scaled distance.
        return parent.toPdfY(getEdge().getTop()) - relCoord * scaleY;
    }

    @Override public float transformX(float pdfX, float pdfY) {
        // Scaling comes before translation, matching the order of the cm pair in writeFill.
        float x = pdfX * scaleX + offsetX;
        float y = pdfY * scaleY + offsetY;
        return parent.transformX(x, y);
    }

    @Override public float transformY(float pdfX, float pdfY) {
        float x = pdfX * scaleX + offsetX;
        float y = pdfY * scaleY + offsetY;
        return parent.transformY(x, y);
    }

    // Methods

    @Override public void writeFill(OperatorWriter out) {
        out.write_q_(true);
        // Under concatenation, the scale set last acts first on content points.
        out.write_cm(offsetX, offsetY);
        out.write_cm(scaleX, 0, 0, scaleY);
    }

    @Override public void writeStroke(OperatorWriter out) {
        // Closes the state saved by writeFill, so the two must be paired.
        out.write_Q(true);
    }

    @Override public float resolveX(AreaDimensions parent, float dLeft, float dTop) {
        // Converts to a distance from the caller's left margin.
        return toPdfX(dLeft) - parent.getLeftMargin();
    }

    @Override public float resolveY(AreaDimensions parent, float dLeft, float dTop) {
        // Turns the PDF y into a distance from the top margin: the page height minus y minus the
        // top margin.
        return parent.getHeight() - toPdfY(dTop) - parent.getTopMargin();
    }
}
