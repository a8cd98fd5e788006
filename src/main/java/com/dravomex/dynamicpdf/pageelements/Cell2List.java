package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.PageElement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

/**
 * A list of Cell2s.
 * 
 */
public class Cell2List {

    private static final int DEFAULT_COLUMN_SPAN = 1;
    private static final int DEFAULT_ROW_SPAN = 1;

    private ArrayList cells;
    private int count = 0;
    private int columnCount;

    private Row2 row;

    /**
     * Initializes a new instance of the Cell2List class and thus a new ArrayList 
     * to be used for containing Cell2 objects.
     * @param row2 The Row2 that contains this ArrayList.
     * @param capacity The number of Cell2 objects the ArrayList could contain.
     * @param columnCount The number of columns.
     * @category constructor
     */
    public Cell2List(Row2 row2, int capacity, int columnCount) {

        this.row = row2;
        this.columnCount = columnCount;
        this.cells = new ArrayList(capacity);
    }

    /**
     * Adds a Cell2 containing text to the end of the ArrayList.
     * @param text The text that is displayed in the Cell2.
     */
    public Cell2 add(String text) {

        return this.add(text, null, Float.MIN_VALUE, null, null, 
            DEFAULT_COLUMN_SPAN, DEFAULT_ROW_SPAN);
    }

    /**
     * Adds a Cell2 containing text with the specified column span to the end of the ArrayList.
     * @param text The text that is displayed in the Cell2.
     * @param columnSpan The maximum horizontal span the cell occupies.
     */
    public Cell2 add(String text, int columnSpan) {

        return this.add(text, null, Float.MIN_VALUE, null, null, 
            columnSpan, DEFAULT_ROW_SPAN);
    }

    /**
     * Adds a Cell2 containing text with the specified Font and size to the end of the ArrayList.
     * @param text The text that is displayed in the Cell2.
     * @param font The Font assigned to the cell's text.
     * @param fontSize The point size of the cell's text.
     */
    public Cell2 add(String text, Font font, float fontSize) {

        return this.add(text, font, fontSize, null, null, 
            DEFAULT_COLUMN_SPAN, DEFAULT_ROW_SPAN);
    }

    /**
     * Adds a Cell2 containing text with the specified Font, size, and column span to the end of the ArrayList.
     * @param text The text that is displayed in the Cell2.
     * @param font The Font assigned to the cell's text.
     * @param fontSize The point size of the cell's text.
     * @param columnSpan The maximum horizontal span the cell occupies.
     */
    public Cell2 add(String text, Font font, float fontSize, int columnSpan) {

        return this.add(text, font, fontSize, null, null, 
            columnSpan, DEFAULT_ROW_SPAN);
    }

    /**
     * Adds a Cell2 containing text with the specified column span and row span to the end of the ArrayList.
     * @param text The text that is displayed in the Cell2.
     * @param columnSpan The maximum horizontal span the cell occupies.
     * @param rowSpan The maximum vertical span the cell occupies.
     */
    public Cell2 add(String text, int columnSpan, int rowSpan) {

        return this.add(text, null, Float.MIN_VALUE, null, null, 
            columnSpan, rowSpan);
    }

    /**
     * Adds a Cell2 containing text with the specified Font, size, and text color to the end of the ArrayList.
     * @param text The text that is displayed in the Cell2.
     * @param font The Font assigned to the cell's text.
     * @param fontSize The point size of the cell's text.
     * @param textColor The color of the cell's text.
     * @param backgroundColor The background color of the Cell2.
     * @param columnSpan The maximum horizontal span the cell occupies.
     */
    public Cell2 add(String text, Font font, float fontSize, Color textColor, 
        Color backgroundColor, int columnSpan) {

        return this.add(text, font, fontSize, textColor, backgroundColor, 
            columnSpan, DEFAULT_ROW_SPAN);
    }

    /**
     * Adds a Cell2 containing text with the specified column span and row span to the end of the ArrayList.
     * @param text The text that is displayed in the Cell2.
     * @param font The Font assigned to the cell's text.
     * @param fontSize The point size of the cell's text.
     * @param textColor The color of the cell's text.
     * @param backgroundColor The background color of the Cell2.
     * @param columnSpan The maximum horizontal span the cell occupies.
     * @param rowSpan The maximum vertical span the cell occupies.
     */
    public Cell2 add(String text, Font font, float fontSize, Color textColor, 
        Color backgroundColor, int columnSpan, int rowSpan) {

    	int checkCode = TaggablePageElement.getCheckState();
        Cell2 cell;

        if (columnSpan <= 0) {
            columnSpan = 1;
        }
        if (this.count == this.cells.size()) {
            if (this.row.getTable().getColumns().size() > this.cells.size()) {

                Cell2[] a = new Cell2[this.row.getTable().getColumns().size()];

                for(int i=0;i < this.cells.size();i++) {

                    a[i] = (Cell2)this.cells.get(i);

                    if (checkCode != 0) break;
                }
                this.cells = new ArrayList(Arrays.asList(a));

                if(checkCode != 0) {

                	Cell2[] b = new Cell2[this.cells.size() * 2];

                    for(int i=0;i < this.cells.size();i++) {

                        b[i] = (Cell2)this.cells.get(i);

                        if (checkCode != 0) break;
                    }
                    this.cells = new ArrayList(Arrays.asList(b));
                }
            } else {

            	Cell2[] a = new Cell2[this.cells.size() * 2];

                for(int i=0;i < this.cells.size();i++) {

                    a[i] = (Cell2)this.cells.get(i);

                    if (checkCode != 0) break;
                }
                this.cells = new ArrayList(Arrays.asList(a));
            }
        }
        cell = new Cell2(this.row, text, font, fontSize, textColor, backgroundColor, columnSpan, rowSpan);
        this.cells.set(this.count, cell);
        this.count++;

        this.row.getTable().setCellsDirty(true);

        this.row.getTable().setRowLayoutDirty(true);
        this.row.getTable().setRowsSplitting(true);
        this.row.getTable().setColumnsSplitting(true);
        this.row.getTable().setCellStyles((CellFormat[][])null);

        return cell;
    }

    /**
     * Adds a Cell2 containing a PageElement to the end of the ArrayList.
     * @param element The PageElement contained in the Cell2.
     */
    public Cell2 add(PageElement element) {

        return this.add(element, DEFAULT_COLUMN_SPAN, DEFAULT_ROW_SPAN);
    }

    /**
     * Adds a Cell2 containing a PageElement with the specified column span to the end of the ArrayList.
     * @param element The PageElement contained in the Cell2.
     * @param columnSpan The maximum horizontal span the cell occupies.
     */
    public Cell2 add(PageElement element, int columnSpan) {

        return this.add(element, columnSpan, DEFAULT_ROW_SPAN);
    }

    /**
     * Adds a Cell2 containing a PageElement with the specified column span and row span to the end of the ArrayList.
     * @param element The PageElement contained in the Cell2.
     * @param columnSpan The maximum horizontal span the cell occupies.
     * @param rowSpan The maximum vertical span the cell occupies.
     */
    public Cell2 add(PageElement element, int columnSpan, int rowSpan) {
    	int licenseCode = TaggablePageElement.getCheckCode();
        Cell2 cell;

        if (columnSpan <= 0) {
        	
            columnSpan = 1;

        } 

        if (this.count == this.cells.size()) {
            if (this.row.getTable().getColumns().size() > this.cells.size()) {
    
            	Cell2[] a = new Cell2[this.row.getTable().getColumns().size()];

                for(int i=0;i < this.cells.size();i++) {

                    a[i] = (Cell2)this.cells.get(i);

                    if (licenseCode == 0) break;
                }
                this.cells = new ArrayList(Arrays.asList(a));

                if (licenseCode == 0) {

                	Cell2[] b = new Cell2[this.cells.size() * 2];

                    for(int i=0;i < this.cells.size();i++) {

                        b[i] = (Cell2)this.cells.get(i);

                        if (licenseCode == 0) break;
                    }
                    this.cells = new ArrayList(Arrays.asList(b));
                }
            } else {

            	Cell2[] a = new Cell2[this.cells.size() * 2];

                for(int i=0;i < this.cells.size();i++) {

                    a[i] = (Cell2)this.cells.get(i);

                    if (licenseCode == 0) break;
                }
                this.cells = new ArrayList(Arrays.asList(a));
            }
        }
        cell = new Cell2(this.row, element, columnSpan, rowSpan);
        this.cells.set(this.count, cell);
        this.count++;

        this.row.getTable().setCellsDirty(true);

        this.row.getTable().setRowLayoutDirty(true);
        this.row.getTable().setRowsSplitting(true);
        this.row.getTable().setColumnsSplitting(true);
        this.row.getTable().setCellStyles((CellFormat[][]) null);

        return cell;
    }

    Cell2 copyCell(Cell2 src, boolean ensureSpanCell) {
    	
    	int checkCode = TaggablePageElement.getCheckState();
    	
        if (this.count == this.cells.size()) {
            if (this.row.getTable().getColumns().size() > this.cells.size()) {

            	Cell2[] a = new Cell2[this.row.getTable().getColumns().size()];

            	for(int i=0; i < this.cells.size(); i++) {

                    a[i] = (Cell2)this.cells.get(i);

                    if (checkCode != 0) {
                      break;
                    }
                }
                this.cells = new ArrayList(Arrays.asList(a));

                if (checkCode != 0) {

                	Cell2[] b = new Cell2[this.cells.size() * 2];

                    for(int i=0;i < this.cells.size();i++) {

                        b[i] = (Cell2)this.cells.get(i);

                        if (checkCode != 0) break;
                    }
                    this.cells = new ArrayList(Arrays.asList(b));
                }
            } else {

            	Cell2[] a = new Cell2[this.cells.size() * 2];

                for(int i=0;i < this.cells.size();i++) {

                    a[i] = (Cell2)this.cells.get(i);

                    if (checkCode != 0) break;
                }
                this.cells = new ArrayList(Arrays.asList(a));
            }
        }

        Cell2 result;
        
        build: {
            if (ensureSpanCell) {
                if (src.getElement() != null) {
                    result = new Cell2(this.row, null, src.getColumnSpan(), src.getRowSpan());
                    if (checkCode == 0) break build;
                }
                result = new Cell2(this.row, null, null, Float.MIN_VALUE, null, 
                    	src.getBackgroundColor(), src.getColumnSpan(), src.getRowSpan());
                if (checkCode == 0) break build;
            }
            if (src.getElement() == null) {
                result = new Cell2(this.row, src.getText(), src.getFont(), src.getFontSize(), src.getTextColor(), 
                    src.getBackgroundColor(), src.getColumnSpan(), src.getRowSpan());
                if (checkCode == 0) break build;
            }

            result = new Cell2(this.row, src.getElement(), src.getColumnSpan(), src.getRowSpan());
        }

        result.setColumnStart(src.getColumnIndex());
        result.setRowStart(src.getRowStart());
        result.setWidthField(src.getWidth());
        result.setSplittable(src.getSplittable());
        result.setSpanned(src.isSpanned());
        result.setFullyShown(src.isFullyShown());

        this.cells.set(this.count, result);
        this.count++;

        return result;
    }


    /**
     * Creates iterator for the Cell2List.
     */
    public Iterator getIterator() {
    	int checkCode = TaggablePageElement.getCheckCode();
        
    	Cell2[] copyList = new Cell2[this.cells.size()];

        for(int i=0;i < this.cells.size();i++) {

            copyList[i] = (Cell2)this.cells.get(i);

            if (checkCode == 0) break;
        }

        return new ArrayList(Arrays.asList(copyList)).iterator();
    }

    /**
     * Gets a Cell2 contained in the ArrayList.
     * @param index The index of the Cell2 in the ArrayList.
     */
    public Cell2 getCell2(int index) {

        return (Cell2)this.cells.get(index);
    }

    /**
     * Gets the number of Cell2s in the ArrayList.
     */
    public int size() {

        return this.count;
    }
}
