/*
 * A block-level HTML layout element that keeps its block style plus flags for margin collapsing,
 * background and split state, and draws itself onto a PageWriter. Width and layout calculations go
 * to inherited helpers. drawElement sets which box sides are visible and moves the origin for the
 * left offset, positioning and position mode. It then uses layoutInsideBorders to apply padding,
 * paint the background and add margins, and renders each line box at the resulting origin. clone
 * builds a fresh instance carrying copies of the style, borders, flags and lines.
 */
package com.dravomex.dynamicpdf.pageelements.html;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.FloatHolder;
import com.dravomex.dynamicpdf.io.PageWriter;

public class HtmlBlockElement9 extends HtmlLayoutElement {

    public HtmlBlockElement9() {
        super();
        style = new HtmlBlockStyle();
        collapseMargins = false;
        splitPart = false;
    }

    private HtmlBlockStyle style;
    private boolean collapseMargins;
    private boolean hasBackground;
    private boolean splitPart;
    /**
     * Built once when the class loads. drawElement uses it only when hasBackground is set, parsing
     * it into the style colour.
     */
    private static final String backgroundColorKey = HtmlBlockElement9 .decodeString(12, xorChars(""));

    @Override
    public CssProperties getStyleData() {
        return this.style;
    }

    @Override
    public void setLayout(CssProperties style) {
        // The argument is cast, so any CssProperties that is not an HtmlBlockStyle throws
        // ClassCastException here.
        this.style = ((HtmlBlockStyle) style);
    }

    @Override
    public boolean isWrapped() {
        return this.splitPart;
    }

    @Override
    public void setWrapped(boolean wrapped) {
        this.splitPart = wrapped;
    }

    @Override
    public int getElementType() {
        return 423471123;
    }

    @Override
    HtmlLayoutElement getGetSplittedElement() {
        // Returns an empty new instance with default style, not a copy of this element's state;
        // clone does the copying.
        return new HtmlBlockElement9();
    }

    public boolean getCollapseMargins() {
        return this.collapseMargins;
    }

    public void setCollapseMargins(boolean collapseMargins) {
        this.collapseMargins = collapseMargins;
    }

    public boolean getHasBackground() {
        return this.hasBackground;
    }

    public void setHasBackground(boolean hasBackground) {
        this.hasBackground = hasBackground;
    }

    /**
     * Moves the x and y holders in place and paints the background over the padded inner box. For
     * example, width 100 with left and right padding of 5 each gives an inner width of 90, and x
     * moves right by 5.
     */
    private void layoutInsideBorders(PageWriter writer, FloatHolder x, FloatHolder y) {
        float padLeftRight = this.getBorders().getPadding().getLeft() + this.getBorders().getPadding().getRight();
        float padding = 0.0f;
        // Top padding counts toward the height and shifts y only when this piece has no top border
        // and top padding is not suppressed. Bottom padding shrinks the height only when there is
        // no bottom border.
        if (!this.getIsTopBorder() && !this.isTopPaddingSuppressed()) {
            padding += this.getBorders().getPadding().getTop();
            y.value += this.getBorders().getPadding().getTop();
        }
        if (!this.getIsBottomBorder()) {
            padding += this.getBorders().getPadding().getBottom();
        }

        x.value += this.getBorders().getPadding().getLeft();

        float width = this.getWidth() - padLeftRight;
        float height = this.getHeight() - padding;

        if (this.isPositioned()) {
            x.value += this.getX();
            // For positioned elements, a set line height replaces the computed height. MIN_VALUE
            // and zero both mean unset.
            if (this.getBorders().getLineHeight() != Float.MIN_VALUE && this.getBorders().getLineHeight() != 0.0f) {
                height = this.getBorders().getLineHeight();
            }
        }

        // The background is drawn after the padding shift but before the margin shift, so margins
        // move only the origin handed back to drawElement.
        this.drawBackground(writer, x.value, y.value, width, height);

        if (!this.getIsTopBorder()) {
            y.value += this.getBorders().getMargin().getTop();
        }
        if (!this.getIsLeftBorder()) {
            x.value += this.getBorders().getMargin().getLeft();
        }
    }

    @Override
    public float computeMinimumWidth() {
        // calculateMinimumWidth must run first so that getMinimumWidth returns a current value.
        this.calculateMinimumWidth();
        return this.getMinimumWidth();
    }

    @Override
    public void computeMaximumWidth() {
        this.calculateMaximumWidth();
    }

    @Override
    public HtmlElement calculateLayout(float width, float height) {
        return this.blockElementCalculation(width, height);
    }

    @Override
    public void drawElement(PageWriter writer, float x, float y) {
        this.getBorders().getBoxSpacing().setRightVisible(this.getIsRightBorder());
        // guard value; the normal path runs with it being zero
        int limiter = CssProperties.getFlagCode();
        this.getBorders().getBoxSpacing().setLeftVisible(this.getIsLeftBorder());
        this.getBorders().getBoxSpacing().setTopVisible(this.getIsTopBorder());
        this.getBorders().getBoxSpacing().setBottomVisible(this.getIsBottomBorder());

        x += this.getLeftOffset();

        if (this.isPositioned()) {
            x += this.getX();
        }

        boolean relative = false;
        // Position value 1 defers to the additive offsets further down. Value 2 replaces x and y
        // using the container dimensions. Any other value leaves the origin as it is.
        switch (this.getBorders().getPosition().getValue()) {
        case 1:
            relative = true;
            break;
        case 2:
            // With a border width and limiter zero, marginTop is added once and the second check
            // is skipped. For example, marginTop 10 gives x + 10. Otherwise a non-negative
            // marginTop is added here.
            marginCheck: {
                if (this.getBorders().isHasBorderWidth()) {
                    x += this.getBorders().getMarginTop();
                    if (limiter == 0) {
                        break marginCheck;
                    }
                }
                if (this.getBorders().getMarginTop() != Float.MIN_VALUE && this.getBorders().getMarginTop() >= 0.0f) {
                    x += this.getBorders().getMarginTop();
                }
            }
            if (this.getBorders().getWidth() != Float.MIN_VALUE && this.getBorders().getWidth() != 0.0f) {
                // This overrides the earlier additions. For example, container width 500 and width
                // 120 give x = 380.
                x = super.getContainerWidth() - this.getBorders().getWidth();
            }

            if (this.getBorders().getMarginLeft() != Float.MIN_VALUE) {
                // Here y is replaced rather than offset. The relative branch below adds the same
                // value instead.
                y = this.getBorders().getMarginLeft();
            }

            if (this.getBorders().getTopOffset() != Float.MIN_VALUE && this.getBorders().getTopOffset() != 0.0f) {
                y = this.getContainerHeight() - this.getBorders().getTopOffset();
                if (limiter != 0) {
                    relative = true;
                }
            }
            break;
        default:
            break;
        }

        if (relative) {
            // Each offset applies only when set (not MIN_VALUE). For example, x = 50 with
            // marginTop 10 and width 20 becomes 40.
            if (this.getBorders().getMarginTop() != Float.MIN_VALUE) {
                x += this.getBorders().getMarginTop();
            }
            if (this.getBorders().getWidth() != Float.MIN_VALUE && this.getBorders().getWidth() != 0.0f) {
                x -= this.getBorders().getWidth();
            }
            if (this.getBorders().getMarginLeft() != Float.MIN_VALUE) {
                y += this.getBorders().getMarginLeft();
            }
            if (this.getBorders().getTopOffset() != Float.MIN_VALUE && this.getBorders().getTopOffset() != 0.0f) {
                y -= this.getBorders().getTopOffset();
            }
        }

        if (this.hasBackground) {
            this.style.setColor(Color.parse(backgroundColorKey));
        }

        // The holders let layoutInsideBorders return the moved origin. newWidth and newHeight
        // receive that x and y origin, not sizes.
        FloatHolder xHolder = new FloatHolder(x);
        FloatHolder yHolder = new FloatHolder(y);
        this.layoutInsideBorders(writer, xHolder, yHolder);
        float newWidth = xHolder.value;
        float newHeight = yHolder.value;
        if (this.getLines() != null) {

            // Walks the line list from its head. A null node or a null value ends drawing with a
            // return, and with limiter zero the loop only stops that way.
            ValueNode box = this.getLines().getHead();
            do {
                if (box == null || box.getValue() == null) {
                    return;
                }

                HtmlLayoutBox htmlLayoutBox = box.getValue();

                // Visibility values 1 and 2 hide the box. Any other value shows it.
                switch (this.getBorders().getVisibility().getValue()) {
                case 1:
                case 2:
                    htmlLayoutBox.setHidden(true);

                    if (limiter != 0) {
                        htmlLayoutBox.setHidden(false);
                    }
                    break;
                default:
                    htmlLayoutBox.setHidden(false);
                    break;
                }

                if (htmlLayoutBox != null && htmlLayoutBox.getContent() != null) {
                    ((HtmlBlockStyle) htmlLayoutBox.getContent().getHead().getFragment().getStyleData()).setColor(this.style.getColor());

                    htmlLayoutBox.render(writer, newWidth, newHeight);
                }
                box = box.getNext();
            } while (limiter == 0);
        }
    }

    @Override
    protected HtmlElement clone() {
        // The parent reference is shared, while the style and borders are copied. Lines are copied
        // only when present.
        HtmlBlockElement9 newElement = new HtmlBlockElement9();
        newElement.setParentElement(this.getParentElement());
        newElement.setLayout(this.getStyleData().copy());
        newElement.setBorders((LayoutElement) this.getBorders().copy());
        newElement.setWrapped(this.splitPart);
        newElement.setCollapseMargins(this.collapseMargins);
        newElement.setHasBackground(this.hasBackground);
        if (this.getLines() != null) {
            newElement.setLines(this.getLines().copy());
        }

        return newElement;
    }

    private static char[] xorChars(String text) {
        char[] chars = text.toCharArray();
        // Only input of exactly one character is changed. Longer or empty input is returned
        // unchanged.
        if (chars.length == 1) {
            int y = chars[0] ^ 72;
            chars[0] = (char) y;
        }
        return chars;
    }

    private static String decodeString(int key, char[] original) {
        char[] xorString;
        int i = 0;
        int j = original.length;
        do {
            if (j <= i) {
                return new String(original).intern();
            }

            xorString = original;
            // Each character is XORed in place with the key combined with a mask that depends on
            // the position modulo 7. The result is then interned.
            xorString[i] = (char) (xorString[i] ^ (key ^ (i % 7 == 5 ? 67 : i % 7 == 4 ? 71 : i % 7 == 3 ? 115
                    : i % 7 == 2 ? 112 : i % 7 == 1 ? 50 : i % 7 == 0 ? 18 : 72)));
            ++i;
        } while (true);
    }
}
