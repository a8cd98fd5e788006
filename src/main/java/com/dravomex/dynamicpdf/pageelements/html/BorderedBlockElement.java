/*
 * Draws the border rules of a block and a filled rectangle inset inside them, and always lays out
 * as a block. draw does nothing when visibility is Hidden or Collapse. Otherwise it writes the
 * per-side border flags into the box spacing, shifts the origin by padding, leading offset and
 * text alignment, and then calls drawBorders before drawBorderBox. drawBorderBox shrinks the box
 * by each visible border width, and fillBox paints it, but only when the parent element has no
 * fill color of its own.
 */
package com.dravomex.dynamicpdf.pageelements.html;

import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.io.PageWriter;

public class BorderedBlockElement extends HtmlLayoutElement
{
    public BorderedBlockElement() {
    }

    private HtmlBlockStyle style = new HtmlBlockStyle();
    @Override
    public CssProperties getStyleData() { return this.style; }
    @Override
    public void setStyle(CssProperties style) { this.style = (HtmlBlockStyle)style; }
    /**
     * shaded selects the gray fill in fillBox when the element has no fill color of its own.
     */
    private boolean shaded = false;
    private boolean collapsed = true;

    @Override
    public  int getElementType()
    {
        return 1967;
    }

    boolean isCollapsed() {
        return this.collapsed;
    }

    void setCollapsed(boolean value) {
        this.collapsed = value;
    }

    public boolean isShaded() {
        return this.shaded;
    }
    public void setShaded(boolean value) {
        this.shaded = value;
    }

    /**
     * A split continuation keeps only the shaded flag; its style, borders and collapsed flag start
     * at defaults.
     */
    @Override
    HtmlLayoutElement getGetSplittedElement()
    {
        BorderedBlockElement behaviorClone = new BorderedBlockElement();
        behaviorClone.setShaded(this.shaded);
        return behaviorClone;
    }

    /**
     * Each side whose style is not None moves the origin inward (left and top) and shrinks the
     * width or height by that side's width. Example: a 100 by 40 box at (10, 20), with 2pt left
     * and right borders, a 1pt top border and no bottom border, gives an origin of (12, 21) and a
     * size of 96 by 39.
     */
    private void drawBorderBox(PageWriter in_pageWriter, float in_x, float in_y, float in_boxWidth, float in_boxHeight)
    {
        float x = in_x;
        float y = in_y;
        float x2 = in_boxWidth;
        float y2 = in_boxHeight;

        if (this.getBorders().getBoxSpacing().getLeftStyle() != BorderStyle2.None) {
            x = x + this.getBorders().getBoxSpacing().getLeftWidth();
            x2 = x2 - this.getBorders().getBoxSpacing().getLeftWidth();
        }
        if (this.getBorders().getBoxSpacing().getTopStyle() != BorderStyle2.None) {
            y = y + this.getBorders().getBoxSpacing().getTopWidth();
            y2 = y2 - this.getBorders().getBoxSpacing().getTopWidth();
        }
        if (this.getBorders().getBoxSpacing().getRightStyle() != BorderStyle2.None)
            x2 = x2 - this.getBorders().getBoxSpacing().getRightWidth();
        if (this.getBorders().getBoxSpacing().getBottomStyle() != BorderStyle2.None)
            y2 = y2 - this.getBorders().getBoxSpacing().getBottomWidth();
        this.fillBox(in_pageWriter, x, y, x2, y2);
    }

    /**
     * Paints only when the parent's border text style has no fill color, so the parent must be
     * set. The element's own fill color is used when it has one. Otherwise gray or white is chosen
     * from the shaded flag, and the value of CssProperties.getFlags decides which of the later
     * setFillColor calls takes effect.
     */
    private void fillBox(PageWriter pageWriter, float x, float y, float width, float height)
    {
        RgbColor gray = new RgbColor(128, 128, 128);
        RgbColor white = new RgbColor(255, 255, 255);

        int flags = CssProperties.getFlags();
        // Graphics mode is switched on before the parent check, so it happens even when nothing is
        // painted.
        pageWriter.setGraphicsMode();
        if (this.getParentElement().getBorders().getTextStyle().getFillColor() == null)
        {
            colorChosen:
            {
                if (this.getBorders().getTextStyle().getFillColor() == null)
                {
                    if (this.shaded == true){
                        pageWriter.setFillColor(gray);
                        if (flags != 0)
                            break colorChosen;
                    }
                    pageWriter.setFillColor(white);
                    if (flags == 0)
                        pageWriter.setFillColor(this.getBorders().getTextStyle().getFillColor());
                }
                else{
                    pageWriter.setFillColor(this.getBorders().getTextStyle().getFillColor());
                }
            }
            // Emits the PDF re rectangle path and fills it with f, using the fill color chosen
            // above.
            pageWriter.write_re(x, y, width, height);
            pageWriter.write_f();
        }
    }

    @Override
    public HtmlElement layout(float in_width, float in_height)
    {
        // Always lays out as a block; this class has no block-level flag.
        return this.blockElementCalculation(in_width, in_height);
    }

    @Override
    public void draw(PageWriter in_pageWriter, float in_x, float in_y)
    {
        int flags = CssProperties.getFlagCode();
        if (!this.getBorders().getVisibility().equals(VisibilityMode.Hidden) &&
            !this.getBorders().getVisibility().equals(VisibilityMode.Collapse))
        {
            // The border-side flags are rewritten into the shared box spacing on every draw, so a
            // split piece draws only the sides its own flags mark.
            this.getBorders().getBoxSpacing().setRightBorder(this.getIsRightBorder());
            this.getBorders().getBoxSpacing().setLeftBorder(this.getIsLeftBorder());
            this.getBorders().getBoxSpacing().setTopBorder(this.getIsTopBorder());
            this.getBorders().getBoxSpacing().setBottomBorder(this.getIsBottomBorder());
            float x = in_x;
            float y = in_y;
            // Left padding is added only on a piece without the left border, and only when it
            // exceeds the leading offset. Top padding is added only on a piece without the top
            // border.
            if (!this.getIsLeftBorder() && this.getBorders().getPadding().getPaddingLeft() > this.getLeadingOffset())
                x += this.getBorders().getPadding().getPaddingLeft();
            if (this.hasLeadingOffset() == true)
                x += this.getExtraOffset();
            if (!this.getIsTopBorder())
                y += this.getBorders().getPadding().getPaddingTop();
            // The total vertical padding is subtracted from the box height passed to both drawing
            // calls.
            float padding = this.getBorders().getPadding().getPaddingTop() +
                this.getBorders().getPadding().getPaddingBottom();
            float w = this.getBoxWidth() - this.getBaseOffset();
            // Text-align value 1 shifts x by the container width minus the base offset minus w.
            // Value 2 centres: it measures against the container width when the border size value
            // is zero or the parent's type is 11228793, and against the box width otherwise.
            // Example: box 80, container 200, base 0 and zero size give w = 120 and x += 60. When
            // the flag code is nonzero, value 1 also falls through into the value 2 step.
            switch (this.style.getTextAlign().getValue()) {
                case 1:
                    w = this.getContainerWidth() - this.getBaseOffset() - w;
                    x += w;
                    if (flags == 0)
                        break;
                case 2:
                    if (this.getBorders().getSizeValue() == 0.0F ||
                        this.getParentElement().getElementType() == 11228793)
                    {
                        w = this.getContainerWidth() - this.getBaseOffset() - w;
                        if (flags != 0){
                            w = this.getBoxWidth() - this.getBaseOffset() - w;
                        }
                    }
                    else{
                        w = this.getBoxWidth() - this.getBaseOffset() - w;
                    }
                    x += w / 2.0F;
            }
            // The fill is inset inside the visible borders, so painting it after the borders
            // leaves them uncovered.
            this.getBorders().getBoxSpacing().drawBorders(in_pageWriter, x, y, this.getBoxWidth(), this.getBoxHeight() - padding);
            this.drawBorderBox(in_pageWriter, x, y, this.getBoxWidth(), this.getBoxHeight() - padding);
        }
    }

    @Override
    protected HtmlElement clone()
    {
        BorderedBlockElement clone = new BorderedBlockElement();
        clone.setParentElement(this.getParentElement());
        // The clone shares the parent reference and copies the style, borders, collapsed, shaded
        // and lines.
        clone.setStyle(this.getStyleData().copy());
        clone.setBorders((LayoutElement) this.getBorders().copy());
        clone.setCollapsed(this.collapsed);
        clone.setShaded(this.shaded);
        if (this.getLines() != null)
            clone.setLines(this.getLines().copy());
        return clone;
    }
}
