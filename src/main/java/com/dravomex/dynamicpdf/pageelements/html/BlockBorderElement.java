/*
 * Lays out and draws a block box with padding, margins, an optional background colour and wrapped
 * lines of content. Layout is the inherited block calculation. draw marks which border sides show
 * and moves the start point according to the position value. drawBorders then paints the
 * background and pushes a shared left and bottom point past padding, margin and left border width.
 * Each line renders from that point after this element's colour is copied into the style of its
 * first fragment. A nonzero CssProperties.getFlagCode changes the position value 2 branch, keeps
 * hidden lines visible and limits drawing to the head line.
 */
package com.dravomex.dynamicpdf.pageelements.html;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.FloatHolder;
import com.dravomex.dynamicpdf.io.PageWriter;

public class BlockBorderElement extends HtmlLayoutElement {
    /**
     * setStyle casts the incoming CssProperties to HtmlBlockStyle, so another subtype fails with
     * ClassCastException. draw reads this style's colour and may overwrite it.
     */
    private HtmlBlockStyle style = new HtmlBlockStyle();
    private boolean suppressTopBorder = false;
    /**
     * When true, draw overwrites the style colour with the colour parsed from backgroundColorKey,
     * and that colour then reaches every drawn line.
     */
    private boolean hasBackground = false;
    
    private boolean block = false;



    public CssProperties getStyleData() {
        return this.style;
    }

    public void setStyle(CssProperties newValue) {
        this.style = (HtmlBlockStyle)newValue;
    }

    public boolean isBlock() {
        return this.block;
    }

    public void setBlock(boolean newValue) {
        this.block = newValue;
    }

    public int getElementType() 
    {
        return 506042859;
    }

    /**
     * Supplies a fresh, unconfigured piece of the same class when layout splits this element;
     * nothing from this element is carried over.
     */
    HtmlLayoutElement getGetSplittedElement() {
        return new BlockBorderElement();
    }



    
    public boolean isSuppressTopBorder() {
        return suppressTopBorder;
    }

    public void setSuppressTopBorder(boolean suppress) {
        this.suppressTopBorder = suppress;
    }

    public boolean isBackgroundFilled() {
        return hasBackground;
    }

    public void setBackgroundFilled(boolean filled) {
        this.hasBackground = filled;
    }


    /**
     * Paints the background and moves left and bottom in place, so draw reads the content origin
     * from the holders afterwards. Example: padding 4 on each side, size 100 by 50, getIsTopBorder
     * and getIsBottomBorder false and not suppressed. Both insets are 8, bottom and left each gain
     * 4, and the background is 92 by 42.
     */
    private void drawBorders(PageWriter writer, FloatHolder left, FloatHolder bottom) {
        float horizontalInset = this.getBorders().getPadding().getLeft() 
            + this.getBorders().getPadding().getRight();
        float verticalInset = 0.0F;

        // Top padding counts only when getIsTopBorder and isBorderSuppressed are both false. It
        // both shrinks the background and moves its origin, while bottom padding only shrinks it.
        if (!this.getIsTopBorder() && !this.isBorderSuppressed()) {
            verticalInset += this.getBorders().getPadding().getTop();
            bottom.value += this.getBorders().getPadding().getTop();
        }

        if (!this.getIsBottomBorder()) {
            verticalInset += this.getBorders().getPadding().getBottom();
        }

        left.value += this.getBorders().getPadding().getLeft();
        float bgWidth = this.getWidth() - horizontalInset;
        float bgHeight = this.getHeight() - verticalInset;

        // A positioned element adds its x here as well. A line height from the borders replaces
        // the padded height, but Float.MIN_VALUE and zero leave the padded height in place.
        if (this.isPositioned()) {
            left.value += this.getX();
            
            if (this.getBorders().getLineHeight() != Float.MIN_VALUE) {
                if (this.getBorders().getLineHeight() != 0) {
                    bgHeight = this.getBorders().getLineHeight();
                }
            }
        }

        // The background is painted before margin and left border width are added, so lines start
        // inset from the background's corner.
        this.drawBackground(writer, left.value, bottom.value, bgWidth, bgHeight);

        if (!this.getIsTopBorder()) {
            bottom.value += this.getBorders().getMargin().getTop();
        }

        // The left border width is added only when its style is not None; e.g. margin 5 and a
        // border of width 2 with any other style move the origin by 7.
        if (!this.getIsLeftBorder()) {
            left.value += this.getBorders().getMargin().getLeft();
            if (this.getBorders().getBoxSpacing().getLeftStyle() != BorderStyle2.None) {
                left.value += this.getBorders().getBoxSpacing().getLeftWidth();
            }
        }
    }

    public float calculateMinimumWidth2() {
        this.calculateMinimumWidth();
        return this.getMinimumWidth();
    }

    public void calculateMaximumWidth2() {
        this.calculateMaximumWidth();
    }

    public HtmlElement calculateLayout(float parentWidth, float elementHeight) {
        return this.blockElementCalculation(parentWidth, elementHeight);
    }

    public void draw(PageWriter writer, float x, float y) {
        // Side visibility is reset from the piece's border flags on every draw, so each split
        // piece shows only the sides its flags mark.
        this.getBorders().getBoxSpacing().setRightVisible(this.getIsRightBorder());
        // Read once per draw, then used by the position value 2 branch and by the line loop.
        boolean skipVerticalPremise = CssProperties.getFlagCode() != 0;
        this.getBorders().getBoxSpacing().setLeftVisible(this.getIsLeftBorder());
        this.getBorders().getBoxSpacing().setTopVisible(this.getIsTopBorder());
        this.getBorders().getBoxSpacing().setBottomVisible(this.getIsBottomBorder());
        float drawX = x + this.getLeadingOffset();

        if (this.isPositioned()) {
            drawX += this.getX();
        }

        // Position value 1 moves the point relative to itself; value 2 can replace it with values
        // taken from the bounds; other values leave it unchanged. Example for 1: start (0,0),
        // getMarginTop 10, getWidth 5, getMarginLeft 3, getTopOffset 2 gives (5,1).
        // Float.MIN_VALUE, and zero for width and top offset, mean no change.
        switch (this.getBorders().getPosition().getValue()) {
        case 1: {
            drawX += this.getBorders().getMarginTop() != Float.MIN_VALUE ? this.getBorders().getMarginTop() : 0.0F;
            drawX = this.getBorders().getWidth() != Float.MIN_VALUE && this.getBorders().getWidth() != 0.0F ? drawX - this.getBorders().getWidth() : drawX;
            y = this.getBorders().getMarginLeft() != Float.MIN_VALUE ? y + this.getBorders().getMarginLeft() : y;
            y = this.getBorders().getTopOffset() != Float.MIN_VALUE && this.getBorders().getTopOffset() != 0.0F ? y - this.getBorders().getTopOffset() : y;
            break;
        }
        case 2: {
            // With a border width set, getMarginTop is added without checks, and when the flag is
            // set and the value is not negative it is added a second time.
            if (this.getBorders().isHasBorderWidth()) {
                drawX += this.getBorders().getMarginTop();
                if (skipVerticalPremise && this.getBorders().getMarginTop() != Float.MIN_VALUE && this.getBorders().getMarginTop() >= 0.0F) {
                    drawX += this.getBorders().getMarginTop();
                }
            } else if (this.getBorders().getMarginTop() != Float.MIN_VALUE && this.getBorders().getMarginTop() >= 0.0F) {
                drawX += this.getBorders().getMarginTop();
            }

            // A set non-zero width discards the x computed so far: right bound 200 and width 50
            // give 150. A set getMarginLeft becomes y outright rather than an offset.
            drawX = this.getBorders().getWidth() != Float.MIN_VALUE && this.getBorders().getWidth() != 0.0F ? super.getRightBound() - this.getBorders().getWidth() : drawX;
            y = this.getBorders().getMarginLeft() != Float.MIN_VALUE ? this.getBorders().getMarginLeft() : y;

            // A set non-zero top offset measures y down from the bottom bound.
            if (this.getBorders().getTopOffset() != Float.MIN_VALUE && this.getBorders().getTopOffset() != 0.0F) {
                y = this.getBottomBound() - this.getBorders().getTopOffset();
                if (skipVerticalPremise) {
                    // Continues with the same offsets as the relative position case.
                    drawX += this.getBorders().getMarginTop() != Float.MIN_VALUE ? this.getBorders().getMarginTop() : 0.0F;
                    drawX = this.getBorders().getWidth() != Float.MIN_VALUE && this.getBorders().getWidth() != 0.0F ? drawX - this.getBorders().getWidth() : drawX;
                    y = this.getBorders().getMarginLeft() != Float.MIN_VALUE ? y + this.getBorders().getMarginLeft() : y;
                    y = this.getBorders().getTopOffset() != Float.MIN_VALUE && this.getBorders().getTopOffset() != 0.0F ? y - this.getBorders().getTopOffset() : y;
                }
            }
        }
        }

        // This changes the element's own style, so the new colour stays after drawing and is
        // copied into each line below.
        if (this.hasBackground) {
            this.style.setColor(Color.parse(BlockBorderElement.backgroundColorKey));
        }

        // The holders let drawBorders hand back both shifted coordinates; their final values
        // become the origin for every line.
        FloatHolder left = new FloatHolder(drawX);
        FloatHolder bottom = new FloatHolder(y);
        this.drawBorders(writer, left, bottom);
        float contentX = left.value;
        float contentY = bottom.value;

        // With no lines, only the background has been drawn.
        if (this.getLines() == null) {
            return;
        }

        ValueNode current = this.getLines().getHead();

        // Stops on a null node or null node value. With the flag set the loop condition is false,
        // so only the head line is processed.
        do {
            if (current == null || current.getValue() == null) {
                return;
            }

            HtmlLayoutBox line = current.getValue();

            // Visibility values 1 and 2 hide the line unless the flag is set; any other value
            // shows it. Every draw therefore resets the hidden state of each line it reaches.
            switch (this.getBorders().getVisibility().getValue()) {
            case 1: 
            case 2: {
                line.setHidden(true);
                if (skipVerticalPremise) {
                    line.setHidden(false);
                }
                break;
            }
            default: {
                line.setHidden(false);
            }
            }

            if (line != null && line.getContent() != null) {
                // Only the first fragment of the line's content gets this element's colour, and
                // all lines receive the same origin.
                HtmlBlockStyle lineStyle = (HtmlBlockStyle)line.getContent().getHead().getFragment().getStyleData();
                lineStyle.setColor(this.style.getColor());
                line.render(writer, contentX, contentY);
            }

            current = current.getNext();
        } while (!skipVerticalPremise);

    }


    /**
     * Copies style and borders through their copy methods, the three flags, and the lines when
     * present; the parent reference is shared with this element.
     */
    protected HtmlElement clone() {
        BlockBorderElement copy = new BlockBorderElement();
        copy.setParentElement(this.getParentElement());
        copy.setStyle(this.getStyleData().copy());
        copy.setBorders((LayoutElement)this.getBorders().copy());
        copy.setBlock(this.block);
        copy.setSuppressTopBorder(this.suppressTopBorder);
        copy.setBackgroundFilled(this.hasBackground);
        if (this.getLines() != null) {
            copy.setLines(this.getLines().copy());
        }

        return copy;
    }


    /**
     * Returns the characters of encoded. Only a one-character input has its character changed, by
     * XOR with 'z'; other lengths come back unchanged.
     */
    private static char[] decodeKey(String encoded) {
        char[] data = encoded.toCharArray();
        if (data.length == 1) {
        	
            data[0] ^= 'z';
        }

        return data;
    }

    // Each character is XORed with k and a mask that repeats every seven characters.
    private static String decodeText(int k, char[] m) {
        // Changes m in place and returns the interned String, so equal results share one instance.
        int l = m.length;
        int p = 0;

        while (l > p) {
            int mask;
            switch (p % 7) {
            case 0:
                mask = 99;
                break;
            case 1:
                mask = 69;
                break;
            case 2:
                mask = 40;
                break;
            case 3:
                mask = 44;
                break;
            case 4:
                mask = 122;
                break;
            case 5:
                mask = 41;
                break;
            default:
                mask = 122;
                break;
            }
            m[p] = (char)(m[p] ^ (k ^ mask));
            p++;
        }

        return new String(m).intern();
    }


/**
 * Built once when the class loads; draw parses it with Color.parse whenever hasBackground is set.
 */
private static final String backgroundColorKey = decodeText(68, decodeKey(""));

}
