/*
 * Places a child area at an offset inside its parent without a transform of its own. Transforms
 * and inner sizes go straight to the parent, and writeFill/writeStroke write nothing. The edge
 * rectangle is fixed at construction through the parent's getPdfX/getPdfY. The relative
 * getPdfX/getPdfY then measure from that edge, using the low 4 bits of the RelativeTo value for
 * horizontal placement and the high 4 bits for vertical placement. toPdfX/toPdfY and
 * resolveX/resolveY add the raw stored offsets while walking up the parents.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.AreaDimensions;
import com.dravomex.dynamicpdf.Dimensions;
import com.dravomex.dynamicpdf.PageDimensions;
import com.dravomex.dynamicpdf.pageelements.RelativeTo;

class OffsetArea extends AreaDimensions {

    private AreaDimensions parent;

    private float offsetX;
    private float offsetY;

    OffsetArea(
            AreaDimensions parent,
            float relX0, float relY0, float width, float height,
            RelativeTo relativeTo,
            boolean strict) {
        super(computeEdge(parent, relX0, relY0, width, height, relativeTo, strict));
        this.parent = parent;
        // The raw relative offsets are stored, not the PDF values, and they are added again at
        // each level by toPdf and resolve.
        this.offsetX = relX0;
        this.offsetY = relY0;
    }

    /**
     * For example, if the parent maps left 10 to 60 and top 20 to 700, then a width of 100 and a
     * height of 50 give the edge (60, 650, 160, 700).
     */
    private static Dimensions computeEdge(
            AreaDimensions parent,
            float left, float top, float width, float height,
            RelativeTo relativeTo,
            boolean strict) {
        float pdfLeft = parent.getPdfX(left, relativeTo, strict);
        float pdfTop = parent.getPdfY(top, relativeTo, strict);
        return new Dimensions(pdfLeft, pdfTop - height, pdfLeft + width, pdfTop);
    }

    // Overrides

    @Override public float getPdfY(float relCoord) {
        return getEdge().getBottom() - relCoord;
    }

    @Override public float getPdfX(float relCoord) {
        return getEdge().getLeft() + relCoord;
    }

    @Override public float getPdfY(float relCoord, RelativeTo relativeTo, boolean strict) {
        // When the high 4 bits are zero, distance is measured from the bottom; otherwise it is
        // measured from the top. With bottom 650 and top 700, relCoord 5 gives 645 or 695.
        if ((relativeTo.getValue() & 0xF0) == 0) return getEdge().getBottom() - relCoord;
        return getEdge().getTop() - relCoord;
    }

    @Override public float getPdfX(float relCoord, RelativeTo relativeTo, boolean strict) {
        // A value of 1 anchors to the left, 2 to the centre, and anything else to the right. For
        // an edge from 60 to 160, relCoord 5 gives 65, 115 or 165.
        int hor = relativeTo.getValue() & 0x0F;
        if (hor == 1) return getEdge().getLeft() + relCoord;
        if (hor == 2) {
            return (getEdge().getLeft() + getEdge().getRight()) / 2F + relCoord;
        }
        return getEdge().getRight() + relCoord;
    }

    @Override public float getInnerWidth() {
        return parent.getInnerWidth();
    }

    @Override public float getInnerHeight() {
        return parent.getInnerHeight();
    }

    @Override public AreaDimensions duplicate() {
        return parent;
    }

    @Override public float toPdfX(float relCoord) {
        // The x offset is added to the parent's result.
        return parent.toPdfX(relCoord) + offsetX;
    }

    @Override public float toPdfY(float relCoord) {
        // The y offset is subtracted, because PDF y grows upward while offsetY counts downward.
        return parent.toPdfY(relCoord) - offsetY;
    }

    @Override public float transformX(float pdfX, float pdfY) {
        return parent.transformX(pdfX, pdfY);
    }

    @Override public float transformY(float pdfX, float pdfY) {
        return parent.transformY(pdfX, pdfY);
    }

    // Methods

    @Override public void writeFill(OperatorWriter out) {
        // nothing
    }

    @Override public void writeStroke(OperatorWriter out) {
        // nothing
    }

    @Override public float resolveX(AreaDimensions parent, float dLeft, float dTop) {
        // When the parent is a page, the result is the body left minus the caller's left margin.
        // For example, a body left of 72, a margin of 50 and dLeft 10 give 32. Otherwise the
        // offsets are added and the call recurses into the parent.
        if (duplicate() instanceof PageDimensions) {
            float value = dLeft + (getBody().getLeft() - parent.getLeftMargin());
            return value;
        } else {
            return duplicate().resolveX(parent, offsetX + dLeft, offsetY + dTop);
        }
    }

    @Override public float resolveY(AreaDimensions parent, float dLeft, float dTop) {
        if (duplicate() instanceof PageDimensions) {
            // The result is a top-down distance: the page height minus the top margin minus the
            // body bottom, plus dTop. For example, 842 − 50 − 700 + 5 gives 97.
            float value = dTop + (parent.getHeight() - parent.getTopMargin() - getBody().getBottom());
            return value;
        } else {
            return duplicate().resolveY(parent, offsetX + dLeft, offsetY + dTop);
        }
    }
}
