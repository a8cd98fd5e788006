/*
 * Positions a group's children inside a box of fixed width and height, aligned horizontally and
 * vertically within the page body or, with EDGES, against the page edges. draw works out the box's
 * offset from the alignment values and the writer's page dimensions. It then shifts the writer's
 * dimensions to that box, draws the children through Group.draw, and resets the dimensions, so the
 * shift must come before the children draw and the reset after.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Align;
import com.dravomex.dynamicpdf.VAlign;
import com.dravomex.dynamicpdf.io.PageWriter;

public class AnchorGroup extends Group {
    private float width;
    private float height;
    private Align align;
    private VAlign vAlign;
    /**
     * Defaults to MARGINS, so the box is placed relative to the body unless anchorTo is set to
     * EDGES.
     */
    private AnchorTo anchorTo = AnchorTo.MARGINS;

    public AnchorGroup(float width, float height, Align align, VAlign vAlign) {
        this.width = width;
        this.height = height;
        this.align = align;
        this.vAlign = vAlign;
    }

    @Override
    public void draw(PageWriter writer) {
        int flag = TaggablePageElement.getCheckState();
        if(this.getCount() > 0) {
            float x;
            switch (this.align.getValue()) {
                case 0:
                    x = 0;
                    if (this.anchorTo != AnchorTo.EDGES)
                        break;
                    // With EDGES, moving left by the left margin puts the box on the page's left
                    // edge rather than the body's.
                    x -= writer.getDimensions().getLeftMargin();
                    if (flag == 0)
                        break;

                case 2:

                    x = writer.getDimensions().getBody().getWidth() - this.width;
                    if (this.anchorTo != AnchorTo.EDGES)
                        break;
                    x += writer.getDimensions().getRightMargin();
                    if (flag == 0)
                        break;

                default:

                    // Any other align value centres the box; e.g. body width 500, box width 100,
                    // left margin 50 and right margin 30 give x = 200, and with EDGES 200 + (30 -
                    // 50) / 2 = 190, which centres it on the full page width.
                    x = (writer.getDimensions().getBody().getWidth() - this.width) / 2;
                    if (this.anchorTo == AnchorTo.EDGES) {
                        x += (writer.getDimensions().getRightMargin() - writer.getDimensions().getLeftMargin()) / 2;
                    }
            }

            float y;
            switch (this.vAlign.getValue()) {
                case VAlign.VAR_TOP:
                    y = 0;
                    if (this.anchorTo != AnchorTo.EDGES)
                        break;
                    y -= writer.getDimensions().getTopMargin();
                    if (flag == 0)
                        break;

                case VAlign.VAR_BOTTOM:
                    // Puts the box's lower side on the body's; with EDGES it moves down by the
                    // bottom margin to the page's bottom edge.
                    y = writer.getDimensions().getBody().getHeight() - this.height;
                    if (this.anchorTo != AnchorTo.EDGES)
                        break;
                    y += writer.getDimensions().getBottomMargin();
                    if (flag == 0) {
                        break;
                    }

                default:

                    y = (writer.getDimensions().getBody().getHeight() - this.height) / 2;

                    if(anchorTo == AnchorTo.EDGES) {
                        y +=  (writer.getDimensions().getBottomMargin() - writer.getDimensions().getTopMargin()) / 2;
                    }
            }
            // Paired with resetDimensions below, so the shift applies only while the children
            // draw.
            writer.setDimensionsShift(x, y, this.width, this.height);
            super.draw(writer);
            writer.resetDimensions();
        }
    }

    public float getWidth() {return this.width;}
    public void setWidth(float width) {
        this.width = width;
    }
    public float getHeight() {return this.height;}
    public void setHeight(float height) {this.height = height;}
    public Align getAlign() {return this.align;}
    public void setAlign(Align align) {this.align = align;}
    public VAlign getVAlign() {return this.vAlign;}
    public void setVAlign(VAlign vAlign) {this.vAlign = vAlign;}
    public AnchorTo getAnchorTo() {return this.anchorTo;}
    public void setAnchorTo(AnchorTo anchorTo) {this.anchorTo = anchorTo;}
}
