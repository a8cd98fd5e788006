/*
 * A table row whose lines hold cell fragments. It measures its minimum and maximum widths from
 * those children, lays out through block layout, and draws its own box before rendering each line
 * on top. Before each child is measured, it is handed this row's table style through
 * setBackground. The global and alternate modes from StyleBase decide whether the loops go on past
 * the first line and fragment or stop there. A split yields a collapsed row that shares the size
 * limits and table style, and a collapsed row merges its line spans before layout.
 */
package com.dravomex.dynamicpdf.pageelements.html;

import com.dravomex.dynamicpdf.io.PageWriter;

public class TableRowElement2 extends HtmlLayoutElement {
    private HtmlBlockStyle cellInfo = new HtmlBlockStyle();
    /**
     * This field has no default, so it must be set before draw or drawRow runs; otherwise reading
     * it throws NullPointerException.
     */
    private HtmlTableStyle borderStyle;
    private boolean collapsed = false;
    private int columnCount = 0;

    @Override
    public CssProperties getStyleData() {
        return cellInfo;
    }

    @Override
    public void setAttributes(CssProperties h) {
        cellInfo = (HtmlBlockStyle)h;
    }

    @Override
    public HtmlTableStyle getBackground() {
        return borderStyle;
    }

    @Override
    public void setBackground(HtmlTableStyle value) {
        borderStyle = value;
    }

    @Override
    public int getElementType() {
        return 718642778;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public void setColumnCount(int value) {
        columnCount = value;
    }

    @Override
    public boolean isWrapped() {
        // Always reports wrapped, whatever the inherited flag says.
        return true;
    }

    @Override
    HtmlLayoutElement getGetSplittedElement() {
        TableRowElement2 el = new TableRowElement2();
        // The split piece is marked collapsed so that its blockElementCalculation2 merges spans.
        // It receives the same table style object, not a copy.
        el.setCollapsed(true);
        el.setSpecifiedHeight(getSpecifiedHeight());
        el.setSpecifiedWidth(getSpecifiedWidth());
        el.setBackground(getBackground());
        el.setMinimumWidth(getMinimumWidth());
        el.setMaximumWidth(getMaximumWidth());
        return el;
    }

    boolean isCollapsed() { return collapsed; }
    void setCollapsed(boolean value) { collapsed = value; }

    /**
     * Adds row spacing between stacked rows. A line whose first fragment has lines of its own
     * contributes their count, plus one in global mode 0; any other line contributes one. The
     * height then grows by (count - 1) times spacing. Example: in mode 0, one line whose cell
     * holds 3 lines with spacing 2 gives count 4, so the result is height + 6. When the lines list
     * exists but yields no line, the count is 0 and the result is height minus spacing.
     */
    private float computeTotalHeight(float spacing) {
        int flags = StyleBase.getGlobalMode();
        float height = 0;
        height = getHeight();

        if (getLines() != null) {
            int rowCount = 0;
            ValueNode lineNode = getLines().getHead();

            while (lineNode != null && lineNode.getValue() != null) {
                HtmlLayoutBox hActiveLine = (HtmlLayoutBox)lineNode.getValue();

                if (hActiveLine.getContent() != null && ((HtmlLayoutElement)hActiveLine.getContent().getHead().getFragment()).getLines() != null) {
                    rowCount += ((HtmlLayoutElement)hActiveLine.getContent().getHead().getFragment()).getLines().getCount();
                    if (flags == 0) {rowCount++;}
                } else {
                    rowCount++;
                }

                lineNode = lineNode.getNext(); if (flags == 0) break;
            }

            return height + ((rowCount - 1) * spacing);
        }

        return height;
    }

    /**
     * Renders the row box over the row width and the spacing-adjusted height. With collapsed
     * borders, each styled side's width comes off the size. The x offset moves by the table
     * style's width in separate mode, or in collapsed mode when the bottom border is styled and
     * the alternate mode is set.
     */
    private void drawRow(PageWriter writer, float offsetX, float offsetY, float spacing) {
        float effectiveWidth = getWidth();
        int flags = StyleBase.getAltMode();
        float effectiveHeight = computeTotalHeight(spacing);

        if (borderStyle.getBorderCollapse() == BorderCollapse.Collapse) {
            if (getBorders().getBoxSpacing().getLeftStyle() != BorderStyle2.None) {
                effectiveWidth -= getBorders().getBoxSpacing().getLeftWidth();
            }

            if (getBorders().getBoxSpacing().getRightStyle() != BorderStyle2.None) {
                effectiveWidth -= getBorders().getBoxSpacing().getRightWidth();
            }

            if (getBorders().getBoxSpacing().getTopStyle() != BorderStyle2.None) {
                effectiveHeight -= getBorders().getBoxSpacing().getTopWidth();
            }

            if (getBorders().getBoxSpacing().getBottomStyle() != BorderStyle2.None) {
                effectiveHeight -= getBorders().getBoxSpacing().getBottomWidth();
                // Float.MIN_VALUE serves as the unset marker for widths and sizes in these
                // classes.
                if (flags != 0 && borderStyle.getWidth() != Float.MIN_VALUE) {
                    offsetX += borderStyle.getWidth();
                }
            }
        } else if (borderStyle.getWidth() != Float.MIN_VALUE) {
            offsetX += borderStyle.getWidth();
        }

        if (getBoxStyle() != null) {getBoxStyle().render(getBorders(), writer, offsetX, offsetY, effectiveWidth, effectiveHeight);}
    }

    @Override
    public HtmlElement blockElementCalculation2(float w, float h) {
        // The layout width is stored first, and only then does block layout run.
        setLayoutWidth(w);
        if (isCollapsed() && getLines() != null) {
            // Spans are merged only for a row flagged collapsed, which is how
            // getGetSplittedElement marks its pieces.
            getLines().mergeSpans();
        }
        return blockElementCalculation(w, h);
    }

    @Override
    public void draw(PageWriter writer, float x, float y) {
        int flags = StyleBase.getGlobalMode();
        float rowSpacing = 0;
        // The table style's height is used as the vertical spacing between rows; when it is unset,
        // the spacing stays 0.
        if (borderStyle.getHeight() != Float.MIN_VALUE) {rowSpacing = borderStyle.getHeight();}

        drawRow(writer, x, y, rowSpacing);

        if (getLines() != null) {
            ValueNode lineNode = getLines().getHead();

            while (lineNode != null && lineNode.getValue() != null) {
                HtmlLayoutBox hActiveLine = (HtmlLayoutBox)lineNode.getValue();
                int rowCount = 0;

                if (hActiveLine.getContent() != null && ((HtmlLayoutElement)hActiveLine.getContent().getHead().getFragment()).getLines() != null) {
                    rowCount = ((HtmlLayoutElement)hActiveLine.getContent().getHead().getFragment()).getLines().getCount();
                    // A cell that has lines is widened to the full row width before its line is
                    // rendered.
                    hActiveLine.getContent().getHead().getFragment().setWidth(getWidth());
                    if (flags == 0) {++rowCount;}
                } else {
                    ++rowCount;
                }
                // Every line renders at the row's own origin, after the row box, so cells paint
                // over the background.
                hActiveLine.render(writer, x, y);
                lineNode = lineNode.getNext(); if (flags == 0) break;
            }
        }

        // The origin used for this draw is recorded after all rendering is done.
        setDrawX(x);
        setDrawY(y);
    }

    /**
     * Returns the sizes computed by the first fragment of type 1946, which is the type
     * TableRowGroupElement reports, or null when no such fragment is found. With the alternate
     * mode set, only the first fragment of the first line is checked before null is returned.
     */
    float[] computeColumnSizes(int columnCount, float totalAvailableWidth) {
        int flags = StyleBase.getAltMode();

        if (getLines() != null) {
            ValueNode lineNode = getLines().getHead();

            while (lineNode != null && lineNode.getValue() != null) {
                HtmlLayoutBox hActiveLine = (HtmlLayoutBox)lineNode.getValue();
                FragmentNode fragmentNode = hActiveLine.getContent().getHead();

                while (fragmentNode != null && fragmentNode.getFragment() != null) {
                    if (fragmentNode.getFragment().getElementType() == 1946) {
                        return ((TableRowGroupElement)fragmentNode.getFragment()).computeColumnSizes(columnCount, totalAvailableWidth);
                    }
                    fragmentNode = fragmentNode.getNext(); if (flags != 0) break;
                }
                lineNode = lineNode.getNext();
                if (flags != 0) {
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Takes the widest child minimum and adds the top and bottom margin and padding. A set size
     * larger than that is used in its place, unless the alternate mode is set. Example in mode 0:
     * children of 50 and 80, a size of 120 and extras of 10 give 130. With the mode set only the
     * first child, 50, is read, which gives 60.
     */
    @Override
    public float calculateMinimumWidth2() {
        float boxExtra = 0;
        boxExtra = getBorders().getMargin().getTop() + getBorders().getMargin().getBottom() + getBorders().getPadding().getTop() + getBorders().getPadding().getBottom();

        int flags = StyleBase.getAltMode();
        float widest = 0;

        if (getLines() != null) {
            ValueNode lineNode = getLines().getHead();
            TableCell cell = null;
            float childWidth = 0;
            while (lineNode != null && lineNode.getValue() != null) {
                HtmlLayoutBox hActiveLine = (HtmlLayoutBox)lineNode.getValue();
                FragmentNode fragmentNode = hActiveLine.getContent().getHead();

                while (fragmentNode != null && fragmentNode.getFragment() != null) {
                    // Each child gets the row's table style before it is measured, so its own
                    // measurement reads the same spacing and collapse settings.
                    fragmentNode.getFragment().setBackground(getBackground());

                    childWidth = fragmentNode.getFragment().calculateMinimumWidth2();
                    if (widest < childWidth) widest = childWidth;

                    fragmentNode = fragmentNode.getNext(); 
                    
                    if (flags != 0) break;
                }
                lineNode = lineNode.getNext(); if (flags != 0) break;
            }
        }

        if (getBorders().getSizeValue() != Float.MIN_VALUE && getBorders().getSizeValue() > widest) {
            setMinimumWidth(getBorders().getSizeValue() + boxExtra);
            if (flags != 0)
                setMinimumWidth(widest + boxExtra);
        } else {
            setMinimumWidth(widest + boxExtra);
        }

        return getMinimumWidth();
    }

    /**
     * The maximum width is the widest child maximum plus calculateAdjustableWidth. In global mode
     * 0, only the first fragment of the first line is measured.
     */
    @Override
    public void calculateMaximumWidth2() {
        float adjustableWidth = 0;
        int flags = StyleBase.getGlobalMode();
        float childWidth = 0;
        float widest = 0;
        adjustableWidth = calculateAdjustableWidth();

        if (getLines() != null) {
            ValueNode lineNode = getLines().getHead();
            TableCell cell = null;

            while (lineNode != null && lineNode.getValue() != null) {
                HtmlLayoutBox hActiveLine = (HtmlLayoutBox)lineNode.getValue();
                FragmentNode fragmentNode = hActiveLine.getContent().getHead();

                while (fragmentNode != null && fragmentNode.getFragment() != null) {
                    fragmentNode.getFragment().setBackground(getBackground());
                    fragmentNode.getFragment().calculateMaximumWidth2();
                    childWidth = fragmentNode.getFragment().getMaximumWidth();
                    if (widest < childWidth) widest = childWidth;

                    fragmentNode = fragmentNode.getNext(); if (flags == 0) break;
                }
                lineNode = lineNode.getNext(); if (flags == 0) break;
            }
        }

        setMaximumWidth(widest + adjustableWidth);
    }

    @Override
    protected HtmlElement clone() {
        TableRowElement2 n = new TableRowElement2();
        n.setParentElement(getParentElement());
        n.setAttributes(getStyleData().copy());
        n.setBorders((LayoutElement)getBorders().copy());
        // Unlike a split piece, the clone gets its own copy of the table style; the collapsed flag
        // is not copied and stays false.
        n.setBackground((HtmlTableStyle)getBackground().copy());
        n.setColumnCount(columnCount);
        if (getLines() != null) n.setLines(getLines().copy());
        
        return n;
    }
}
