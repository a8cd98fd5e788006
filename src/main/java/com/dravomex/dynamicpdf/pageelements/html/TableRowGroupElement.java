/*
 * A group of table rows whose lines hold cell fragments. It sums cell widths and cell spacing into
 * its minimum and maximum widths, fills per-column width arrays for the caller, computes column
 * sizes for TableRowElement2, and lists cells that span more than one row. Drawing paints a
 * background inset by the outer borders of the first line's end cells, then renders each line
 * shifted down by the group spacing. The global and alternate modes from StyleBase decide whether
 * loops go past the first line and fragment. The table style has no default and must be set before
 * measuring or drawing.
 */
package com.dravomex.dynamicpdf.pageelements.html;

import com.dravomex.dynamicpdf.io.PageWriter;

import java.util.ArrayList;

public class TableRowGroupElement extends HtmlLayoutElement {
    private HtmlBlockStyle cellInfo = new HtmlBlockStyle();
    private HtmlTableStyle borderStyle;
    /**
     * getChildCount and setChildCount read and write this field.
     */
    private int columnIndex = 0;
    private int rowIndex = 0;
    /**
     * This vertical offset is added to y before the lines are drawn; neither clone nor a split
     * carries it over.
     */
    private float spacing = 0;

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
        return 1946;
    }

    @Override
    public boolean isWrapped() {
        return true;
    }

    @Override
    HtmlLayoutElement getGetSplittedElement() {
        TableRowGroupElement el = new TableRowGroupElement();
        // The split piece shares the table style object and keeps the size limits, but starts with
        // no lines and with zero indexes.
        el.setBackground(getBackground());
        el.setSpecifiedHeight(getSpecifiedHeight());
        el.setSpecifiedWidth(getSpecifiedWidth());
        el.setMinimumWidth(getMinimumWidth());
        el.setMaximumWidth(getMaximumWidth());

        return el;
    }

    @Override
    public int getChildCount() {
        return columnIndex;
    }

    @Override
    public void setChildCount(int value) {
        columnIndex = value;
    }

    @Override
    public int getRowIndex() {
        return rowIndex;
    }

    @Override
    public void setRowIndex(int value) {
        rowIndex = value;
    }

    float getSpacing() {
        return spacing;
    }

    void setSpacing(float value) {
        this.spacing = value;
    }

    /**
     * Walks the cells and raises per-column widths in the caller's arrays. A one-column cell with
     * a set size raises totals, and when that size is a percentage it also goes into tdWidth. When
     * the cell has a visible border value, its width raises tdWidth and totals as well. Stored
     * entries are replaced only by larger widths, and null tdWidth slots are created on first use.
     */
    void computeColumnWidths(float[] totals, TableCellStyle[] tdWidth) {
        int flags = StyleBase.getGlobalMode();
        if (getLines() != null) {
            ValueNode lineNode = getLines().getHead();
            TableCell cell = null;
            TableCellStyle cellStyle = null;
            float cellWidth = 0, borderWidth = 0;
            int column = 0;

            while (lineNode != null && lineNode.getValue() != null) {
                HtmlLayoutBox hActiveLine = (HtmlLayoutBox)lineNode.getValue();
                FragmentNode fragmentNode = hActiveLine.getContent().getHead();
                int columnCount = hActiveLine.getContent().getSize();
                column = 0;
                while (fragmentNode != null && fragmentNode.getFragment() != null) {
                    // The labelled block lets any rule stop measuring this cell while the column
                    // counter below still advances.
                    measure: {
                        // Only cells with a column span of 1 are measured; wider cells just move
                        // the counter.
                        if (((HtmlBlockStyle)fragmentNode.getFragment().getStyleData()).getColumns() == 1) {
                            int colindex = ((TableCell2)fragmentNode.getFragment()).getColumnIndex();
                            if (fragmentNode.getFragment().getBorders().getSizeValue() != Float.MIN_VALUE) {
                                cellWidth = fragmentNode.getFragment().getBorders().getSizeValue();
                                if (fragmentNode.getFragment().getBorders().getSizeUnit() == CssUnit.Percentage && cellWidth > 0) {
                                    // A percentage for a column beyond the end of tdWidth is
                                    // dropped instead of being stored.
                                    if (colindex >= tdWidth.length) {break measure;}
                                    if (tdWidth[colindex] != null) {
                                        if (!(tdWidth[colindex].getWidth() < cellWidth)) {break measure;}
                                        tdWidth[colindex].setWidth(cellWidth);
                                        tdWidth[colindex].setVisible(true);
                                        if (flags != 0) {break measure;}
                                    }
                                    tdWidth[colindex] = new TableCellStyle(cellWidth);
                                    tdWidth[colindex].setVisible(true);
                                    if (flags != 0) {break measure;}
                                }
                                // Columns outside totals are ignored, and a stored total changes
                                // only when the new width is larger. Example: totals[2] = 40
                                // becomes 55 for a cell size of 55, but stays 40 for a size of 30.
                                if (totals.length <= colindex || !(totals[colindex] < cellWidth)) {break measure;}
                                totals[colindex] = cellWidth;
                                if (flags != 0) {break measure;}
                            }
                            if (((TableCell2)fragmentNode.getFragment()).getCellBorder() != null) {
                                borderWidth = ((TableCell2)fragmentNode.getFragment()).getCellBorder().getValue3().getWidth();
                                if (((TableCell2)fragmentNode.getFragment()).getCellBorder().getValue3().getVisible()) {
                                    if (tdWidth[colindex] != null) {
                                        if (!(tdWidth[colindex].getWidth() < borderWidth)) {break measure;}
                                        tdWidth[colindex].setWidth(borderWidth);
                                        tdWidth[colindex].setVisible(true);
                                        if (flags != 0) {break measure;}
                                    }
                                    tdWidth[colindex] = new TableCellStyle(borderWidth);
                                    tdWidth[colindex].setVisible(true);
                                    if (flags != 0) {break measure;}
                                }
                                // The border width raises the total only when it is larger than
                                // the value already stored.
                                if (totals[colindex] < borderWidth) {
                                    totals[colindex] = borderWidth;
                                }
                            }
                        }
                    }

                    // The counter advances by the span when it still fits within the line's
                    // fragment count, and by one otherwise; in global mode 0 it also adds one
                    // extra after a span that fits.
                    int span = ((HtmlBlockStyle)fragmentNode.getFragment().getStyleData()).getColumns();
                    if (column + span <= columnCount) {
                        column += span;
                        if (flags == 0) {column++;}
                    } else {
                        column++;
                    }

                    fragmentNode = fragmentNode.getNext();
                    if (flags == 0) break;
                }
                lineNode = lineNode.getNext(); if (flags == 0) break;
            }
        }
    }

    /**
     * Returns one size per column, filled from cells that have a set size. A percentage is applied
     * to totalAvailableWidth and a fixed size is used as given; then the left and right border
     * widths and the top and bottom padding are added. Example with the global mode set: width 400
     * at 25 percent, with 1-point borders and 2-point padding, gives 100 + 2 + 4 = 106. In mode 0
     * the raw number 25 replaces the 100.
     */
    float[] computeColumnSizes(int totalColumns, float totalAvailableWidth) {
        int flags = StyleBase.getGlobalMode();
        float[] sizes = new float[totalColumns];
        
        if (getLines() != null) {
            ValueNode lineNode = getLines().getHead();
            TableCell cell = null;
            TableCellStyle cellStyle = null;

            while (lineNode != null && lineNode.getValue() != null) {
                HtmlLayoutBox line = (HtmlLayoutBox)lineNode.getValue();
                FragmentNode fragmentNode = line.getContent().getHead();
                int column = 0;
                while (fragmentNode != null && fragmentNode.getFragment() != null) {
                    if (fragmentNode.getFragment().getBorders().getSizeValue() != Float.MIN_VALUE) {
                        if (fragmentNode.getFragment().getBorders().getSizeUnit() == CssUnit.Percentage) {
                            sizes[column] = totalAvailableWidth * (fragmentNode.getFragment().getBorders().getSizeValue() / 100.0f);
                            if (flags == 0) {sizes[column] = fragmentNode.getFragment().getBorders().getSizeValue();}
                        } else {
                            sizes[column] = fragmentNode.getFragment().getBorders().getSizeValue();
                        }
                        if (fragmentNode.getFragment().getBorders().getBoxSpacing().getLeftWidth() != Float.MIN_VALUE) {
                            sizes[column] += fragmentNode.getFragment().getBorders().getBoxSpacing().getLeftWidth();
                        }

                        if (fragmentNode.getFragment().getBorders().getBoxSpacing().getRightWidth() != Float.MIN_VALUE) {
                            sizes[column] += fragmentNode.getFragment().getBorders().getBoxSpacing().getRightWidth();
                        }

                        sizes[column] += fragmentNode.getFragment().getBorders().getPadding().getTop();
                        sizes[column] += fragmentNode.getFragment().getBorders().getPadding().getBottom();
                    }
                    // The next cell's column is this one's plus its span, so the columns a span
                    // covers keep 0.
                    column += ((HtmlBlockStyle)fragmentNode.getFragment().getStyleData()).getColumns();
                    fragmentNode = fragmentNode.getNext();
                    if (flags == 0) break;
                }
                lineNode = lineNode.getNext(); if (flags == 0) break;
            }
        }
        return sizes;
    }

    /**
     * The minimum width is one spacing plus, for each cell, its minimum and one more spacing, so n
     * cells add n + 1 spacings. Example: spacing 2 with cells of 30 and 50 gives 2 + 32 + 52 = 86.
     * With the alternate mode set, only the first cell of the first line counts.
     */
    @Override
    public float calculateMinimumWidth2() {
        float total = 0;
        int flags = StyleBase.getAltMode();
        // The table style's width serves as the spacing between cells in both width sums.
        total = total + (borderStyle.getWidth());
        if (getLines() != null) {
            ValueNode lineNode = getLines().getHead();
            TableCell cell = null;
            float childWidth = 0;
            float cellSpacing = 0;

            while (lineNode != null && lineNode.getValue() != null) {
                HtmlLayoutBox line = (HtmlLayoutBox)lineNode.getValue();
                FragmentNode fragmentNode = line.getContent().getHead();
                while (fragmentNode != null && fragmentNode.getFragment() != null) {
                    fragmentNode.getFragment().setBackground(getBackground());
                    childWidth = fragmentNode.getFragment().calculateMinimumWidth2();
                    cellSpacing = (borderStyle.getWidth());
                    total = total + (childWidth + cellSpacing);

                    fragmentNode = fragmentNode.getNext(); if (flags != 0) break;
                }
                lineNode = lineNode.getNext(); if (flags != 0) break;
            }
        }
        setMinimumWidth(total);
        return total;
    }

    /**
     * Works the same way as the minimum, but with each cell's maximum width, and stores the result
     * instead of returning it. In global mode 0 only the first cell of the first line counts.
     */
    @Override
    public void calculateMaximumWidth2() {
        float total = 0;

        int flags = StyleBase.getGlobalMode();
        total = total + (borderStyle.getWidth());
        if (getLines() != null) {
            ValueNode lineNode = getLines().getHead();
            TableCell cell = null;

            while (lineNode != null && lineNode.getValue() != null) {
                HtmlLayoutBox hActiveLine = (HtmlLayoutBox)lineNode.getValue();
                FragmentNode fragmentNode = hActiveLine.getContent().getHead();

                while (fragmentNode != null && fragmentNode.getFragment()!= null) {
                    fragmentNode.getFragment().setBackground(getBackground());
                    fragmentNode.getFragment().calculateMaximumWidth2();
                    total = total + (fragmentNode.getFragment().getMaximumWidth() + borderStyle.getWidth());

                    fragmentNode = fragmentNode.getNext(); if (flags == 0) break;
                }
                lineNode = lineNode.getNext(); if (flags == 0) break;
            }
        }
        setMaximumWidth(total);
    }

    @Override
    public HtmlElement blockElementCalculation2(float w, float h) {
        // A positive span index makes trimLeadingElements edit the lines before the usual block
        // layout runs.
        if (getSpanIndex() > 0) {trimLeadingElements();}

        return blockElementCalculation(w, h);
    }

    /**
     * Counts fragments from each line's head without resetting the count between lines. It steps
     * past positions below getSpanIndex() and calls unlinkNode on each node reached after that.
     * With the alternate mode set, it unlinks one node in the first line and stops.
     */
    private void trimLeadingElements() {
        int flags = StyleBase.getAltMode();
        if (getLines() != null) {
            ValueNode lineNode = getLines().getHead();
            TableCell cell = null;
            int index = 0;

            while (lineNode != null && lineNode.getValue() != null) {
                HtmlLayoutBox hActiveLine = (HtmlLayoutBox)lineNode.getValue();
                FragmentNode fragmentNode = hActiveLine.getContent().getHead();
                
                while (fragmentNode != null && fragmentNode.getFragment() != null) {
                    fragmentNode = fragmentNode.getNext();
                    ++index;
                    if (index < getSpanIndex()) {
                        continue;
                    }

                    hActiveLine.unlinkNode(fragmentNode);
                    if (flags != 0) {break;}
                }
                lineNode = lineNode.getNext(); if (flags != 0) break;
            }
        }
    }

    /**
     * The background is painted at x plus the cell spacing. Then every line is given that spacing
     * and rendered at x and y plus the group spacing; with the alternate mode set, only the first
     * line is rendered.
     */
    @Override
    public void draw(PageWriter writer, float x, float y) {
        int flags = StyleBase.getAltMode();
        float cellSpacing = 0;
        
        if (borderStyle.getWidth() != Float.MIN_VALUE) {
            cellSpacing = borderStyle.getWidth();
        }

        float top = y + (spacing);

        if (getLines() != null) {
            drawContent(writer, x + (cellSpacing), top, getLines().getHead());

            ValueNode lineNode = getLines().getHead();

            while (lineNode != null && lineNode.getValue() != null) {
                HtmlLayoutBox hActiveLine = (HtmlLayoutBox)lineNode.getValue();
                hActiveLine.setCellSpacing(cellSpacing);
                hActiveLine.render(writer, x, top);
                
                lineNode = lineNode.getNext(); if (flags != 0) break;
            }
        }
    }

    private void drawContent(PageWriter writer, float x, float y, ValueNode currentNode) {
        float oWidth = getWidth();

        // Shrinks the background by the visible borders of the first and last cells of the given line.
        int flags = StyleBase.getAltMode();
        float oHeight = getHeight();

        if (currentNode != null && currentNode.getValue() != null) {
            HtmlLayoutBox hActiveLine = (HtmlLayoutBox)currentNode.getValue();
            if (hActiveLine.getContent() != null) {
                FragmentNode fragmentNode = hActiveLine.getContent().getHead();

                if (fragmentNode.getFragment() != null) {
                    // None and Hidden sides add nothing. A visible left border moves x right and
                    // narrows the width; the top border does the same for y and the height.
                    // Example: width 300 with a 1-point left and a 2-point right border gives 297
                    // from x+1.
                    if (fragmentNode.getFragment().getBorders().getBoxSpacing().getLeftStyle() != BorderStyle2.None &&
                        fragmentNode.getFragment().getBorders().getBoxSpacing().getLeftStyle() != BorderStyle2.Hidden) {
                        x += fragmentNode.getFragment().getBorders().getBoxSpacing().getLeftWidth();
                        oWidth -= fragmentNode.getFragment().getBorders().getBoxSpacing().getLeftWidth();
                    }

                    if (fragmentNode.getFragment().getBorders().getBoxSpacing().getTopStyle() != BorderStyle2.None &&
                        fragmentNode.getFragment().getBorders().getBoxSpacing().getTopStyle() != BorderStyle2.Hidden) {
                        y += fragmentNode.getFragment().getBorders().getBoxSpacing().getTopWidth();
                        oHeight -= fragmentNode.getFragment().getBorders().getBoxSpacing().getTopWidth();
                    }

                    // Steps to the line's last fragment, whose right and bottom borders are used;
                    // with the alternate mode set it stops at the second fragment.
                    while (fragmentNode.getNext() != null) {
                        fragmentNode = fragmentNode.getNext(); if (flags != 0) break;
                    }

                    if (fragmentNode.getFragment().getBorders().getBoxSpacing().getRightStyle() != BorderStyle2.None &&
                        fragmentNode.getFragment().getBorders().getBoxSpacing().getRightStyle() != BorderStyle2.Hidden) {
                        oWidth -= fragmentNode.getFragment().getBorders().getBoxSpacing().getRightWidth();
                    }

                    if (fragmentNode.getFragment().getBorders().getBoxSpacing().getBottomStyle() != BorderStyle2.None && 
                        fragmentNode.getFragment().getBorders().getBoxSpacing().getBottomStyle() != BorderStyle2.Hidden) {
                        oHeight -= fragmentNode.getFragment().getBorders().getBoxSpacing().getBottomWidth();
                    }
                }
            }
        }
        if (getBoxStyle() != null) {getBoxStyle().render(getBorders(), writer, x, y, oWidth, oHeight)  ;}
    }

    /**
     * Collects a TableCell wrapper for each fragment of type 3418 or 3034 whose row span is above
     * 1. In global mode 0 only the first fragment of the first line is checked, so the list holds
     * at most one entry.
     */
    ArrayList getColumnElements() {
        int flags = StyleBase.getGlobalMode();
        ArrayList list = new ArrayList();

        if (getLines() != null) {
            ValueNode lineNode = getLines().getHead();
            HtmlLayoutElement element = null;
            
            while (lineNode != null && lineNode.getValue() != null) {
                HtmlLayoutBox hActiveLine = (HtmlLayoutBox)lineNode.getValue();
                if (hActiveLine.getContent() != null) {
                    FragmentNode fragmentNode = hActiveLine.getContent().getHead();

                    while (fragmentNode != null && fragmentNode.getFragment() != null) {
                        element = (HtmlLayoutElement)fragmentNode.getFragment();

                        switch (element.getElementType()) {
                            case 3418:
                            case 3034:
                                if (((HtmlBlockStyle)element.getStyleData()).getRows() > 1) {
                                    list.add(new TableCell(element));
                                }
                                break;
                            default:
                            break;
                        }
                        fragmentNode = fragmentNode.getNext(); if (flags == 0) break;
                    }
                }
                lineNode = lineNode.getNext(); if (flags == 0) break;
            }
        }

        return list;
    }

    @Override
    protected HtmlElement clone() {
        TableRowGroupElement c = new TableRowGroupElement();
        c.setParentElement(getParentElement());
        c.setAttributes(getStyleData().copy());
        c.setBorders((LayoutElement)getBorders().copy());
        c.setBackground((HtmlTableStyle)getBackground().copy());
        c.setChildCount(this.columnIndex);
        c.setRowIndex(this.rowIndex);
        if (getLines() != null) {
            c.setLines(getLines().copy());
        }
        return c;
    }
}
