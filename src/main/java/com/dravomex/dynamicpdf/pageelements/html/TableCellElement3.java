/*
 * A table cell that only draws its box. It holds the cell style, the table style it reads
 * border-collapse from, column and row indexes, and the width and height it was given, and draw
 * paints the box decoration into that area. Layout through blockElementCalculation2 always throws
 * a GeneratorException, so the package setters must supply the available width and height before
 * drawing. With collapsed borders, each styled side's border width is taken out of the area before
 * rendering.
 */
package com.dravomex.dynamicpdf.pageelements.html;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.io.PageWriter;

public class TableCellElement3 extends HtmlLayoutElement {
    private HtmlBlockStyle cellInfo = new HtmlBlockStyle();
    private HtmlTableStyle borderStyle = new HtmlTableStyle();
    /**
     * The width and height of the drawn area stay 0 until their setters are called, and clone
     * carries both over.
     */
    private float availableHeight = 0;
    private float availableWidth = 0;
    private int columnIndex = 0;
    private int rowIndex = 0;

    /**
     * The message for the exception thrown by blockElementCalculation2 is built once, when the
     * class loads.
     */
    private static final String errorMessage;
    static {
        String w = decodeString(12, decodeChars(""));
        errorMessage = w;
    }

    @Override
    public CssProperties getStyleData() {
        return cellInfo;
    }

    @Override
    public void setAttributes(CssProperties h) {
        cellInfo = (HtmlBlockStyle)h;
    }

    @Override
    public int getElementType() {
        return 165445;
    }

    @Override
    public HtmlTableStyle getBackground() {
        return borderStyle;
    }

    /**
     * This is the table style whose border-collapse setting drawCell checks; a null value makes
     * drawCell throw NullPointerException.
     */
    void setBorderStyle(HtmlTableStyle value) {
        borderStyle = value;
    }

    void setAvailableHeight(float value) {
        availableHeight = value;
    }

    void setAvailableWidth(float value) {
        availableWidth = value;
    }

    public int getColumnIndex() {
        return columnIndex;
    }

    public void setColumnIndex(int value) {
        columnIndex = value;
    }

    public int getRowIndex() {
        return rowIndex;
    }

    public void setRowIndex(int value) {
        rowIndex = value;
    }

    // HtmlOptions.applyCellStyles reads the column index as the table's cascade on its style
    // stack, and the row index as the level the cell's column rules were filed at.
    int getSomeOrdinal() {
        return columnIndex;
    }

    int getSomeHeight() {
        return rowIndex;
    }

    private void drawCell(PageWriter writer, float offsetX, float offsetY) {
        float effectiveWidth = availableWidth;
        float effectiveHeight = availableHeight;
        try {
            // With collapsed borders the cell's own borders are taken out of the drawn area
            if (borderStyle.getBorderCollapse() == BorderCollapse.Collapse) {
                // Only the left and top widths move the origin, while the right and bottom widths
                // only shrink the size. Example: a 100 by 40 area with 2-point left and top
                // borders is drawn from x+2, y+2 at 98 by 38.
                if (getBorders().getBoxSpacing().getLeftStyle() != BorderStyle2.None) {
                    effectiveWidth -= getBorders().getBoxSpacing().getLeftWidth();
                    offsetX += getBorders().getBoxSpacing().getLeftWidth();
                }
                if (getBorders().getBoxSpacing().getRightStyle() != BorderStyle2.None) {
                    effectiveWidth -= getBorders().getBoxSpacing().getRightWidth();
                }
                if (getBorders().getBoxSpacing().getTopStyle() != BorderStyle2.None) {
                    effectiveHeight -= getBorders().getBoxSpacing().getTopWidth();
                    offsetY += getBorders().getBoxSpacing().getTopWidth();
                }
                if (getBorders().getBoxSpacing().getBottomStyle() != BorderStyle2.None) {
                    effectiveHeight -= getBorders().getBoxSpacing().getBottomWidth();
                }
            }

            // Without a box style nothing is drawn, though the border arithmetic above has already
            // run.
            if (getBoxStyle() != null) {
                getBoxStyle().render(getBorders(), writer, offsetX, offsetY, effectiveWidth, effectiveHeight);
            }
        } catch (GeneratorException e) {
            // wrapException returns its argument, so the original exception is rethrown unchanged.
            throw wrapException(e);
        }
    }

    @Override
    public HtmlElement blockElementCalculation2(float w, float h) {
        throw new GeneratorException(errorMessage);
    }

    @Override
    public void draw(PageWriter writer, float x, float y) {
        drawCell(writer, x, y);
    }

    @Override
    protected HtmlElement clone() {
        TableCellElement3 n = new TableCellElement3();
        n.setParentElement(getParentElement());
        n.setAttributes(getStyleData().copy());
        n.setBorders((LayoutElement)getBorders().copy());
        n.setBackground((HtmlTableStyle)getBackground().copy());
        // rowIndex is assigned directly while the other values go through setters; both store into
        // the same fields.
        n.rowIndex = this.rowIndex;
        n.setColumnIndex(this.columnIndex);
        n.setAvailableWidth(this.availableWidth);
        n.setAvailableHeight(this.availableHeight);
        return n;
    }

    private static GeneratorException wrapException(GeneratorException e) {
        return e;
    }

    /**
     * Only a one-character input is changed, by a fixed XOR; empty or longer input comes back as
     * its plain char array.
     */
    private static char[] decodeChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char)(chars[0] ^ 0x49);
        }
        return chars;
    }

    private static String decodeString(int seed, char[] chars) {
        // Each character is XORed with the seed and a mask that repeats every 7 positions
        for (int i = 0, n = chars.length; i < n; ++i) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 52;
                    break;
                case 1:
                    mask = 69;
                    break;
                case 2:
                    mask = 67;
                    break;
                case 3:
                    mask = 102;
                    break;
                case 4:
                    mask = 95;
                    break;
                case 5:
                    mask = 115;
                    break;
                default:
                    mask = 73;
                    break;
            }
            chars[i] = (char)(chars[i] ^ (seed ^ mask));
        }
        // Interning makes equal results share one String instance.
        return new String(chars).intern();
    }
}
