package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Apply;
import com.dravomex.dynamicpdf.AreaDimensions;
import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.PageElement;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.VAlign;
import com.dravomex.dynamicpdf.text.TextLineList;

/*
 <summary>
 This class represents an individual cell contained within a table.
 </summary>
 */
public class Cell {
    private PageElement element = null;
    private Row row;
    private int columnIndex;
    private int rowIndex;
    private float width = (float)0;
    private float height = (float) 0;
    private TextLineList textLines;
    private Color textColor;
    private Color backgroundColor;
    private TextAlign align = TextAlign.LEFT;
    private VAlign vAlign = VAlign.TOP;
    private boolean underline = false;
    private boolean rightToLeft = false;
    private int columnSpan;
    private int rowSpan = 1;
    private boolean dirty = false;
    private static Font defaultFont = Font.getHelvetica();
    private final float defaultFontSize = (float)12;
    private static Color defaultTextColor = Color.getBlack();
    private final int defaultSpan = 1;

    /*
     Initializes a new instance of the Cell class.
     <param name="row">The Row object which the cell will be added to.</param>
     <param name="columnIndex">The index of the column in which the cell will be positioned.</param>
     <param name="rowIndex">The index of the row containing the cell.</param>
     <param name="element">The PageElement to be displayed within the cell.</param>
     <param name="columnSpan">The column span of the cell.</param>
     */
    Cell(Row row, PageElement element, int columnSpan, int rowSpan) {
        this.row = row;
        this.columnSpan = columnSpan;
        this.rowSpan = rowSpan;
        this.backgroundColor = row.getBackgroundColor();
        this.element = element;
    }

    /*
     Initializes a new instance of the Cell class.
     <param name="row">The Row object which the cell will be added to.</param>
     <param name="columnIndex">The index of the column in which the cell will be positioned.</param>
     <param name="text">The text to be displayed within the cell.</param>
     <param name="font">The type of font to be used for the cell text.</param>
     <param name="fontSize">The size of the font to be used for the cell text.</param>
     <param name="textColor">The text color used for the cell text.</param>
     <param name="backgroundColor">The background color used for the cell.</param>
     <param name="columnSpan">The column span of the cell.</param>
     <param name="rowIndex">The index of the row containing the cell.</param>
     */
    Cell(Row row, String text, Font font, float fontSize, Color textColor, Color backgroundColor, int columnSpan, int rowSpan) {
        this.row = row;
        // Unset values come from the row, then from the table.
        if (font == null)
            font = row.getFont() != null ? row.getFont() : row.getTable().font;
        if (Float.isNaN(fontSize))
            fontSize = !Float.isNaN(row.getFontSize()) ? row.getFontSize() : row.getTable().fontSize;
        if (textColor == null)
            textColor = row.getTextColor() != null ? row.getTextColor() : row.getTable().textColor;
        if (backgroundColor == null)
            backgroundColor = row.getBackgroundColor() != null ? row.getBackgroundColor() : row.getTable().fillColor;
        // The width is known once the cell is placed in a column (prepareLayout).
        textLines = font.getTextLines(text.toCharArray(), 0, fontSize);
        textLines.setFont(font);
        textLines.setFontSize(fontSize);
        this.textColor = textColor;
        this.backgroundColor = backgroundColor;
        this.columnSpan = columnSpan;
        this.rowSpan = rowSpan;
        this.dirty = false;
    }

    void updateHeight(){
        float textHeight = (float)0;
        if (this.textLines != null) {
            textHeight = textLines.getRequiredHeight(0) + ((float) 2 * row.getTable().cellPadding);
        }
        if (this.element != null) {
            if (this.element instanceof IArea) {
                float elementHeight = ((IArea) this.element).getHeight() + ((float) 2 * row.getTable().cellPadding);
                if (textHeight > elementHeight) {
                    this.height = textHeight;
                } else {
                    this.height = elementHeight;
                }
            } else {
                // elements without an area leave the height unchanged
                return;
            }
        }
        else {
            this.height = textHeight;
        }
    }

    private float computeWidth(int column, int span) {
        float width = (float)0;
        for (int i = column; i <= column + span - 1; i++) {
            width += row.getTable().columns.getColumn(i).getWidth();
        }
        return width;
    }


    /*
     Renders the cell background. Called by CellList.
     <param name="context">Object which contains relevant data for rendering the cell.</param>
    */
    void layout(CellContext context, int rowOffset) {
        if (context.getTable().getBorderWidth() > (float)0 || getBackgroundColor() != null) {
            context.getWriter().setGraphicsMode();
            Apply applyType;
            if (context.getTable().getBorderWidth() > (float)0 && getBackgroundColor() != null) {
                context.getWriter().setLineWidth(context.getTable().getBorderWidth());
                context.getWriter().setLineStyle(LineStyle.getSolid());
                applyType = Apply.BOTH;
            } else if (context.getTable().getBorderWidth() > (float)0 && getBackgroundColor() == null) {
                context.getWriter().setLineWidth(context.getTable().getBorderWidth());
                context.getWriter().setLineStyle(LineStyle.getSolid());
                applyType = Apply.STROKE;
            } else {
                applyType = Apply.FILL;
            }
            if (applyType == Apply.BOTH || applyType == Apply.FILL) {
                context.getWriter().setColor(this.backgroundColor, Apply.FILL);
            }
            context.getWriter().setColor(context.getTable().getBorderColor(), Apply.STROKE);
            // the border and background cover every row the cell spans
            float height = (float)0;
            for (int i = rowIndex; i < rowIndex + rowSpan && i < row.getTable().rows.size(); i++)
                height += row.getTable().rows.getRow(i).getLayoutHeight();
            context.getWriter().write_re(context.getX(), context.getY(), this.width, height);
            context.getWriter().writeApply(applyType);
        }
        context.setX(context.getX() + this.width);
    }

    /*
     Renders the cell contents. Called by CellList.
     <param name="context">Object which contains relevant data for rendering the cell.</param>
    */
    void draw(CellContext context, int rowOffset) {
        float elementXOffset = (float)0;
        float elementYOffset = (float)0;
        float contentHeight = (float)0;
        float contentWidth = (float)0;
        if (this.element != null) {
            if (this.element instanceof IArea) {
                IArea areaElement = (IArea)this.element;
                contentHeight = areaElement.getHeight();
                contentWidth = areaElement.getWidth();
                switch (align.getValue()) {
                    case TextAlign.VAR_CENTER:
                        elementXOffset = context.getX() + ((this.width - contentWidth) / 2);
                        break;
                    case TextAlign.VAR_RIGHT:
                        elementXOffset = context.getX() + (this.width - context.getTable().getPadding() - contentWidth);
                        break;
                    default:
                        elementXOffset = context.getX() + context.getTable().getPadding();
                        break;
                }
                switch (vAlign.getValue()) {
                    case 1: // middle
                        elementYOffset = context.getY() + ((row.getActualRowHeight() - contentHeight) / 2);
                        break;
                    case 2: // bottom
                        elementYOffset = context.getY() + (row.getActualRowHeight() - context.getTable().getPadding() - contentHeight);
                        break;
                    default:
                        elementYOffset = context.getY() + context.getTable().getPadding();
                        break;
                }
            } else {
                elementXOffset = context.getX() + context.getTable().getPadding();
                elementYOffset = context.getY() + context.getTable().getPadding(); ;
                contentHeight = row.getActualRowHeight() - ((float)2 * row.getTable().cellPadding);
                contentWidth = this.width - ((float) 2 * row.getTable().cellPadding);
            }
            context.getWriter().setDimensionsShift(elementXOffset, elementYOffset, contentWidth, contentHeight);
            Group.drawElement(this.element, context.getWriter());
            context.getWriter().resetDimensions();
        }
        if(this.textLines != null){
            float textYOffset;
            context.getWriter().setTextMode();
            switch (vAlign.getValue()) {
                case 1: // middle
                    textYOffset = (row.getLayoutHeight()/(float)2 - textLines.getRequiredHeight(0)/(float)2);
                    textLines.draw(context.getWriter(), (context.getX() + context.getTable().getPadding()), (context.getY() + textYOffset), align, textColor, underline, rightToLeft);
                    break;
                case 2: // bottom
                    textYOffset = row.getLayoutHeight() - textLines.getRequiredHeight(0) - context.getTable().getPadding();
                    textLines.draw(context.getWriter(), (context.getX() + context.getTable().getPadding()), (context.getY() + textYOffset), align, textColor, underline, rightToLeft);
                    break;
                default:
                    textLines.draw(context.getWriter(), (context.getX() + context.getTable().getPadding()), (context.getY() + context.getTable().getPadding()), align, textColor, underline, rightToLeft);
                    break;
            }
        }
        context.setX(context.getX() + this.width);
    }

    /*
     <summary>Gets the original text contained within the cell.</summary>
    */
    public String getText() {
        if (textLines != null) {
            return textLines.getText();
        } else {
            throw new TableException(strings[11]);
        }
    }

    public void setText(String value) {
        if (textLines == null) {
            Font font = row.getFont() != null ? row.getFont() : row.getTable().font;
            float fontSize = !Float.isNaN(row.getFontSize()) ? row.getFontSize() : row.getTable().fontSize;
            textLines = font.getTextLines(value.toCharArray(), getWidth() - ((float)2 * row.getTable().cellPadding), fontSize);
            textLines.setFont(font);
            textLines.setFontSize(fontSize);
            this.textColor = row.getTextColor() != null ? row.getTextColor() : row.getTable().textColor;
            this.backgroundColor = row.getBackgroundColor();
        } else {
            textLines.setText(value);
        }
        row.getTable().rowHeightsDirty = true;
        row.getTable().layoutDone = true;
        dirty = true;
    }

    /*
     Gets or sets the PageElement contained within the cell.
     */
    public PageElement getElement() {
        return element;
    }

    public void setElement(PageElement value) {
        this.element = value;
        row.getTable().rowHeightsDirty = true;
        row.getTable().layoutDone = true;
        dirty = true;
    }

    /*
     Gets the row object which the cell is positioned.
     */
    public Row getRow() {
        return row;
    }

    /*
     Gets the index of the column in which the cell is positioned.
     */
    public int getColumnIndex() {
        return columnIndex;
    }

    /*
     Gets the width of the cell.
     */
    public float getWidth() {
        return width;
    }

    /*
     Gets the type of font to be used for the cell text.
    */
    public Font getFont() {
        if (textLines != null) {
            return textLines.getFont();
        } else {
            throw new TableException(strings[7]);
        }
    }

    /*
     Gets or sets the type of font to be used for the cell text.
    */
    public void setFont(Font value) {
        if (textLines != null) {
            //change font of text object to desired font
            textLines.setFont(value);
            row.getTable().rowHeightsDirty = true;
            row.getTable().layoutDone = true;
            dirty = true;
        } else {
            throw new TableException(strings[0]);
        }
    }

    /*
     Gets or sets the size of the font to be used for the cell text.
   */
    public float getFontSize() {
        if (textLines != null) {
            return textLines.getFontSize();
        } else {
            throw new TableException(strings[1]);
        }
    }

    public void setFontSize(float value) {
        if (textLines != null) {
            //change font size of text object to desired font size
            textLines.setFontSize(value);
            row.getTable().rowHeightsDirty = true;
            row.getTable().layoutDone = true;
            dirty = true;
        } else {
            throw new TableException(strings[12]);
        }
    }

    /*
    Gets or sets the text color used for the cell text.
  */
    public Color getTextColor() {
        return textColor;
    }

    public void setTextColor(Color value) {
        textColor = value;
    }

    /*
    <summary>Gets or sets the background color used for the cell.</summary>
  */
    public Color getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(Color value) {
        backgroundColor = value;
    }

    /*
    Gets or sets the leading of the text contained within the cell.
    */
    public float getLeading() {
        if (textLines != null) {
            return textLines.getLeading();
        } else {
            throw new TableException(strings[6]);
        }
    }

    public void setLeading(float value) {
        if (textLines != null) {
            textLines.setLeading(value);
            row.getTable().rowHeightsDirty = true;
            row.getTable().layoutDone = true;
            dirty = true;
        } else {
            throw new TableException(strings[2]);
        }
    }

    /*
    <summary>Gets or sets the auto leading feature of the text contained within the cell.</summary>
 */
    public boolean getAutoLeading() {
        if (textLines != null) {
            return textLines.getAutoLeading();
        } else {
            throw new TableException(strings[4]);
        }
    }

    public void setAutoLeading(boolean value) {
        if (textLines != null) {
            textLines.setAutoLeading(value);
            row.getTable().rowHeightsDirty = true;
            row.getTable().layoutDone = true;
            dirty = true;
        } else {
            throw new TableException(strings[8]);
        }
    }

    /*
    <summary>Gets or sets the paragraph spacing of the text contained within the cell.</summary>
 */
    public float getParagraphSpacing() {
        if (textLines != null) {
            return textLines.getParagraphSpacing();
        } else {
            throw new TableException(strings[3]);
        }
    }

    public void setParagraphSpacing(float value) {
        if (textLines != null) {
            textLines.setParagraphSpacing(value);
            row.getTable().rowHeightsDirty = true;
            row.getTable().layoutDone = true;
            dirty = true;
        } else {
            throw new TableException(strings[10]);
        }
    }

    /*
     <summary>Gets or sets the paragraph indent of the text contained within the cell.</summary>
 */
    public float getParagraphIndent() {
        if (textLines != null) {
            return textLines.getParagraphIndent();
        } else {
            throw new TableException(strings[9]);
        }
    }

    public void setParagraphIndent(float value) {
        if (textLines != null) {
            textLines.setParagraphIndent(value);
            row.getTable().rowHeightsDirty = true;
            row.getTable().layoutDone = true;
            dirty = true;
        } else {
            throw new TableException(strings[5]);
        }
    }

    /*
     Gets or sets the TextAlign type for the cell.
    */
    public TextAlign getAlign() {
        return align;
    }

    public void setAlign(TextAlign value) {
        align = value;
    }

    /*
     Gets or sets the VAlign type for the cell.
    */
    public VAlign getVAlign() {
        return vAlign;
    }

    public void setVAlign(VAlign value) {
        vAlign = value;
    }

    /*
     Gets or sets the boolean value for the underline feature of the cell.
    */
    public boolean getUnderline() {
        return underline;
    }

    public void setUnderline(boolean value) {
        underline = value;
    }

    /*
     Gets or sets the boolean value for the right to left rendering feature of the cell.
    */
    public boolean getRightToLeft() {
        return rightToLeft;
    }

    public void setRightToLeft(boolean value) {
        rightToLeft = value;
    }

    /*
     Gets the column span of the cell.
    */
    public int getColumnSpan() {
        return columnSpan;
    }

    public int getRowSpan() {
        return rowSpan;
    }

    int getRowIndex() {
        return rowIndex;
    }

    void setRowIndex(int value) {
        rowIndex = value;
    }

    void setColumnIndex(int value) {
        columnIndex = value;
    }

    /*
     Sets the width from the columns the cell was placed in (Row.placeCells) and measures it.
    */
    void prepareLayout() {
        this.width = computeWidth(columnIndex, columnSpan);
        if (textLines != null) {
            textLines.setWidth(this.width - ((float)2 * row.getTable().cellPadding));
        }
        updateHeight();
    }

    /*
     The height the cell needs; a text cell is measured again when remeasure is set.
    */
    float getRequiredHeight(boolean remeasure) {
        if (remeasure) {
            updateHeight();
        }
        return this.height;
    }

    void drawWithTags(CellContext context, int rowOffset, StructureElement parent) {
        draw(context, rowOffset);
    }

    /*
    Gets the height of the row containing the cell.
    */
    public float getHeight()
    {
        return row.getLayoutHeight();
    }

    boolean isDirty() {
        return dirty;
    }

    void setDirty(boolean value) {
        dirty = value;
    }

    float getCellHeight()
    {
        return this.height;
    }

    protected void touch(long l) {
    }

    private static String decodeString(char[] chars) {
        char[] decodeArray = chars;
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            char c = decodeArray[i];
            switch (i % 5) {
                case 0:
                    c ^= 'u';
                    break;
                case 1:
                    c ^= 'A';
                    break;
                case 2:
                    c ^= 'B';
                    break;
                case 3:
                    c ^= '_';
                    break;
                default:
                    c ^= '-';
                    break;
            }
            decodeArray[i] = c;
        }
        return new String(decodeArray).intern();
        }
    private static char[] xorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length == 1) {
        chars[0] ^= 45;
        }

        return chars;
        }
    private static String[] strings = {decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars(""))};
}
