package com.dravomex.dynamicpdf.pageelements.html;

import com.dravomex.dynamicpdf.IntHolder;
import com.dravomex.dynamicpdf.io.PageWriter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class CssTableElement extends HtmlLayoutElement {

    private ArrayList rows = null;
    private HashMap rowHeights = null;
    private int columnCount = 0;
    private ArrayList collapsedRows = new ArrayList();
    private boolean autoWidth = false;
    private boolean splitting = false;
    private boolean visible = true;
    private boolean layoutDone = false;
    private HtmlBlockStyle tableData = new HtmlBlockStyle();
    private HtmlTableStyle tableStyle = new HtmlTableStyle();
    private HtmlTableRow borderStyle;
    private HtmlTable2 headerStyle;
    private int splitRowLimit = Integer.MAX_VALUE;

    @Override
    public CssProperties getStyleData(){
        return tableData;
    }

    @Override
    public void setStyle(CssProperties value){
        tableData = (HtmlBlockStyle)value;
    }

    @Override
    public HtmlTableStyle getBackground(){
        return tableStyle;
    }

    @Override
    public void setBackground(HtmlTableStyle value){
        tableStyle = value;
    }

    public HtmlTableRow getBorderStyle(){
        return borderStyle;
    }

    public void setBorderStyle(HtmlTableRow value){
        borderStyle = value;
    }

    private float availableWidth;
    // The column layout, and the split of a table too wide for the page into column groups.
    private TableBuilder columnSet = null;
    private boolean splitColumns = false;
    private boolean columnSplitDone = false;
    private boolean columnSplit = false;
    private int splitColumnIndex = 0;

    TableBuilder getColumnSet() {
        return columnSet;
    }

    void setColumnSet(TableBuilder value) {
        columnSet = value;
    }

    boolean isSplitColumns() {
        return splitColumns;
    }

    void setSplitColumns(boolean value) {
        splitColumns = value;
    }

    boolean isColumnSplitDone() {
        return columnSplitDone;
    }

    void setColumnSplitDone(boolean value) {
        columnSplitDone = value;
    }

    void setColumnSplit(boolean value) {
        columnSplit = value;
    }

    void setSplitColumnIndex(int value) {
        splitColumnIndex = value;
    }

    /**
     * Gets whether the table is visible 
     * @return true if the table is visible, otherwise false. 
     */
    @Override
    public boolean isVisible(){
        return visible;
    }

    /**
     * Sets whether the table is visible
     * @param value true if the table is visible, otherwise false. 
     */
    @Override
    public void setVisible(boolean value){
        visible = value;
    }

    /**
     * Whether the element is splitting
     * @return true if the element is splitting otherwise false
     */
    boolean isSplitting(){
        return splitting;
    }

    /**
     * Sets the flag that indicates whether the element is going to split 
     * @param value true if the element is splitting otherwise false
     */
    void setSplitting(boolean value){
        splitting = value;
    }

    /**
     * Creates the table that continues this table after a split
     * @return an empty table with this table's settings
     */
    @Override
    HtmlLayoutElement getGetSplittedElement() {
        CssTableElement tbl = new CssTableElement();
        tbl.setBackground(tableStyle);
        tbl.setBorderStyle(this.getBorderStyle());
        tbl.setSplitting(true);
        tbl.setSplitRowLimit(splitRowLimit);
        tbl.setColumnSplitDone(isColumnSplitDone());
        tbl.setSplitColumns(isSplitColumns());
        tbl.setMinimumWidth(getMinimumWidth());
        tbl.setMaximumWidth(getMaximumWidth());
        tbl.setColumnWidths(getColumnWidths());
        if (getColumnSet() != null) tbl.setColumnSet(getColumnSet().copyForContainer(tbl));
        return tbl;
    }

    public HtmlTable2 getHeaderStyle(){
        return headerStyle;
    }

    public void setHeaderStyle(HtmlTable2 value){
        headerStyle = value;
    }

    // In the collapsing model the table's sides hold half its collapsed borders, as its width does
    // (layoutTable), so its rows get the width of its columns.
    @Override
    float getBaseOffset() {
        HtmlBorderStyle border = getBorders().getBoxSpacing();
        if (tableStyle.getBorderCollapse() != BorderCollapse.Collapse) {
            return super.getBaseOffset();
        }
        return super.getBaseOffset() - border.getLeftWidth() - border.getRightWidth() + border.getMarginLeft() + border.getMarginRight();
    }

    /**
     * Gets the table width computed during layout
     * @return Table width
     */
    float getAvailableWidth(){
        return availableWidth;
    }

    /**
     * The rows in the css table
     * @return Table row list
     */
    public ArrayList getRows(){
        return rows;
    }

    /**
     * Sets the rows in the css table
     * @param value Table row list
     */
    public void setRows(ArrayList value){
        rows = value;
    }

    /**
     * Gets a hashmap containing the row heights by index
     * @return a hashmap containing the row heights by index
     */
    HashMap getRowHeights(){
        return rowHeights;
    }

    /**
     * Gets the number of columns in the table
     * @return The number of columns in the table
     */
    int getColumnCount(){
        return columnCount;
    }

    /**
     * Gets whether the autowidth flag is on.
     * @return true if the autowidth flag is on, otherwise false. 
     */
    public boolean isAutoWidth(){
        return autoWidth;
    }

    /**
     * Sets whether the autowidth flag is on.
     * @param value true if the autowidth flag is on, otherwise false. 
     */
    public void setAutoWidth(boolean value){
        autoWidth = value;
    }

    /**
     * Retrieves the element type of the html element 
     * @return the element type of the html element
     */
    @Override
    public int getElementType(){
        return 144937050;
    }

    /**
     * Gets the split row limit of the table
     * @return The split row limit
     */
    int getSplitRowLimit(){
        return splitRowLimit;
    }

    /**
     * Sets the split row limit of the table
     * @param value The split row limit
     */
    void setSplitRowLimit(int value){
        splitRowLimit = value;
    }

    private HashMap<Integer, Float> collectRowHeights(
            ElementCellList container) {
        HashMap<Integer, Float> heights = new HashMap<Integer, Float>();
        ValueNode currentNode;
        Iterator it;
        HashMap<Integer, Float> childrenHeights;
        int index;
        HtmlLayoutBox layout;
        int rowCount = 0;
        if (container != null) {
        	currentNode = container.getHead();
            while (currentNode != null && currentNode.getValue() != null) {
            	done:{
                	if (currentNode.getValue().getContent() != null) {
                        layout = (HtmlLayoutBox) currentNode.getValue();
                        switch (layout.getContent().getHead().getFragment().getElementType()) {
                            case 889490394:
                            case 718642778:
                            case 442866842:
                                childrenHeights = collectRowHeights(((HtmlLayoutElement) layout.getContent().getHead().getFragment()).getLines());
                                it = childrenHeights.keySet().iterator();
                                while (it.hasNext()) {
                                    index = (Integer) it.next();
                                    if (!heights.containsKey(index)) {
                                        heights.put(index, childrenHeights.get(index));
                                        rowCount++;
                                    }
                                }
                                break done;
                            case 1946:
                                break;
                            default:
                                break done;
                        }
                        index = layout.getContent().getHead().getFragment().getChildCount();
                        if (!heights.containsKey(index)) {
                            if (((HtmlLayoutElement) layout.getContent().getHead().getFragment()).getLines() != null) {
                                heights.put(index, layout.getContent().getHead().getFragment().getHeight());
                                rowCount++;
                            }
                        }
                	}
                }
                currentNode = currentNode.getNext();
            }
        }
        return heights;

    }

    private float sumCellHeights(ElementCellList container,
            IntHolder rowCount) {
        float totalHeight = 0.0f;
        ValueNode currentNode;
        HtmlLayoutBox layout;
        if (container != null) {
            currentNode = container.getHead();
            while (currentNode != null && currentNode.getValue() != null) {
                if (currentNode.getValue().getContent() != null && currentNode.getValue().getContent().getHead().getFragment() != null) {
                    layout = (HtmlLayoutBox) currentNode.getValue();
                    switch (layout.getContent().getHead().getFragment().getElementType()) {
                        case 889490394:
                        case 718642778:
                        case 442866842:
                            totalHeight += sumCellHeights(((HtmlLayoutElement) layout.getContent().getHead().getFragment()).getLines(), rowCount);
                            break;
                        case 1946:
                            rowCount.value++;
                            HtmlLayoutElement currElem = (HtmlLayoutElement) layout.getContent().getHead().getFragment();
                            if (currElem.isVisible()) {
                                if (((HtmlLayoutElement) layout.getContent().getHead().getFragment()).getLines() != null && (((HtmlLayoutElement) layout.getContent().getHead().getFragment()).getLines().getHead().getValue() != null) && ((((HtmlLayoutElement) layout.getContent().
                                        getHead().getFragment()).getLines().getHead().getValue().getContent() != null) || (currentNode.getNext() != null && currentNode.getNext().getValue() != null))) {
                                    totalHeight += layout.getLineHeight();
                                }
                            }

                            break;
                        default:
                            break;
                    }

                }

                currentNode = currentNode.getNext();

            }
        }

        return totalHeight;
    }

    private float computeRowOffset(int rowCount, float totalCellHeight,
            float vSpacing) {
        return totalCellHeight + rowCount * vSpacing + vSpacing;
    }

    // stores the result in columnCount; keeps the previous value when no row is found
    private int findColumnCount(ElementCellList container) {
        ValueNode currentNode;
        HtmlLayoutBox layout;
        boolean breakPageRepeat = false;
        if (container != null) {
            currentNode = container.getHead();
            while (currentNode != null && currentNode.getValue() != null) {
                if (currentNode.getValue().getContent() != null) {
                    layout = (HtmlLayoutBox) currentNode.getValue();
                    switch (layout.getContent().getHead().getFragment().getElementType()) {
                        case 889490394:
                        case 718642778:
                            columnCount = findColumnCount(((HtmlLayoutElement) layout.getContent().getHead().getFragment()).getLines());
                            breakPageRepeat = true;
                            break;
                        case 1946:
                            columnCount = layout.getContent().getHead().getFragment().getChildCount();
                            breakPageRepeat = true;
                            break;
                        case 442866842:
                            columnCount = findColumnCount(((HtmlLayoutElement) layout.getContent().getHead().getFragment()).getLines());
                            breakPageRepeat = true;
                            break;

                        default:
                            break;
                    }

                }

                if (breakPageRepeat) {
                    break;
                }
                currentNode = currentNode.getNext();

            }
        }
        return columnCount;
    }

    private float getInnerWidth(float horizontalSpacing){
        float innerWidth = availableWidth - (getBorders().getBoxSpacing().getLeftWidth() +
                                        getBorders().getBoxSpacing().getRightWidth()) - (getBorders().getMargin().
                getLeft() + getBorders().getMargin().getRight());
        if (getBorders().isHasFlag()) {
            innerWidth = innerWidth - (getBorders().getPadding().getLeft() +
                           getBorders().getPadding().getRight());
        }
        
        innerWidth = innerWidth - horizontalSpacing * 2.0f;
        return innerWidth;

    }

    private float applyLeftInset(float left) {
        if (getBorders().isHasFlag()) {
            left = left + getBorders().getPadding().getLeft();
        }
        if (tableStyle.getBorderCollapse() != BorderCollapse.Collapse) {
            if (getBorders().getBoxSpacing().getLeftStyle() !=
                BorderStyle2.None) {
                left = left +
                       getBorders().getBoxSpacing().getLeftWidth();
            }
            return left;
        }
        left = left +
               getBorders().getBoxSpacing().getMarginLeft();
        return left;
    }

    private void drawContent(PageWriter h, float leftPageIndent,
                             float offset, float[] borderWidths,
                             float rowCellsHeight){

        if (getBorders().getVisibility() !=
            VisibilityMode.Hidden) {
            offset = offset + (getBorders().getMargin().getTop());
            if (tableStyle.getBorderCollapse() != BorderCollapse.Collapse) {
                drawBorder(h, leftPageIndent, offset, borderWidths,
                           rowCellsHeight);
                return;
            }

            rowHeights = collectRowHeights(getLines());
            columnCount = findColumnCount(getLines());

            if (getColumnSet() != null) {
                HtmlTableLayout2 tableDimensions = new
                        HtmlTableLayout2(this, getColumnSet());
                if (getBorders().isHasFlag()) {
                	leftPageIndent = leftPageIndent + getBorders().getPadding().getLeft();
                }
                drawCells(h, tableDimensions,
                          leftPageIndent, offset, borderWidths);
            }
        }

    }

    private void drawBorder(PageWriter h, float leftPageIndent,
                            float offset, float[] borderWidths,
                            float rowCellsHeight) {
        offset = offset + (borderWidths[0]);
        float height = (getHeight() - getBorders().getPadding().getTop() -
                        (getBorders().getMargin().getTop()) -
                        (getBorders().getMargin().getBottom()) - borderWidths[0]);


        getBorders().getBoxSpacing().drawBorders(h, leftPageIndent, offset,availableWidth, height);
    }

    private void drawCells(PageWriter h,
                           HtmlTableLayout2 columnWidths,
                           float leftPageIndent, float offset,
                           float[] borderWidths) {
        h.setGraphicsMode();
        offset = offset + (borderWidths[0]);
        float height = (getHeight() - getBorders().getPadding().getTop() -
                        getBorders().getMargin().getTop() -
                        getBorders().getMargin().getBottom() - (borderWidths[0] - borderWidths[1]));
        int rowSize = rowHeights.size();
        int columnSize = rowHeights.size();

        float totalRowHeight = 0.0f;
        if (rowHeights != null && rowHeights.size() > 0) {
            for (int key : (Set<Integer>) rowHeights.keySet()) {
                totalRowHeight = totalRowHeight + (Float) rowHeights.get(key);
            }

            if (totalRowHeight > height) {
                height = totalRowHeight;
            }

        }
        TableBorderPainter painter = new TableBorderPainter(columnWidths, getColumnWidths(), rowSize + 1, columnSize, columnCount);
        painter.paintTable(h, leftPageIndent, offset, availableWidth, height);
    }

    private void drawBackground(PageWriter h,
                                float leftPageIndent, float offset,
                                float[] borderWidths) {
        float bgLeftIndent = leftPageIndent;
        float bgTopIndent = offset;

        float bgWidth = availableWidth;

        float bgHeight = (getHeight() - getBorders().getPadding().getTop() - getBorders().getMargin().getBottom() - (getBorders().getMargin().getTop()));
        if (tableStyle.getBorderCollapse() != BorderCollapse.Collapse) {
            if ((getBorders().getBoxSpacing().getLeftStyle() !=
                       BorderStyle2.None)) {
                bgLeftIndent = bgLeftIndent + (getBorders().getBoxSpacing().getLeftWidth());
                bgWidth = bgWidth - (getBorders().getBoxSpacing().getLeftWidth());
            }
            if ((getBorders().getBoxSpacing().getTopStyle() !=
                       BorderStyle2.None)) {
                bgTopIndent = bgTopIndent + (getBorders().getBoxSpacing().getTopWidth());
                bgHeight = bgHeight - (getBorders().getBoxSpacing().getTopWidth());
            }
            if ((getBorders().getBoxSpacing().getRightStyle() !=
                       BorderStyle2.None)) {
                bgWidth = bgWidth - (getBorders().getBoxSpacing().getRightWidth());
            }
            if ((getBorders().getBoxSpacing().getBottomStyle() !=
                       BorderStyle2.None)) {
                bgHeight = bgHeight - (getBorders().getBoxSpacing().getBottomWidth());
            }
        } else {
            bgLeftIndent = bgLeftIndent +
                           getBorders().getBoxSpacing().getMarginLeft();
            bgWidth = bgWidth -
                      getBorders().getBoxSpacing().getMarginLeft();
            bgTopIndent = bgTopIndent +
                          getBorders().getBoxSpacing().getMarginTop();
            bgHeight = bgHeight -
                       getBorders().getBoxSpacing().getMarginTop();
            bgWidth = bgWidth -
                      getBorders().getBoxSpacing().getMarginRight();
            bgHeight = bgHeight -
                       getBorders().getBoxSpacing().getMarginBottom();

        }
        float rowCellsHeight = borderWidths[0];
        bgTopIndent = bgTopIndent + (rowCellsHeight);
        float height = bgHeight -
                       rowCellsHeight - borderWidths[1];
        getBorders().getTextStyle().paintBackground(h,bgLeftIndent, bgTopIndent,bgWidth,height);
        if (getBoxStyle() != null) {
        	
            float styleWidth = bgWidth;
            if (availableWidth == 1.5F) {
                if (getBorders().getSizeValue() !=
                    Float.MIN_VALUE) {
                    styleWidth =
                            getBorders().getSizeValue();
                } else {
                    styleWidth = getWidth();
                }
            }

            getBoxStyle().setPositionFixed(isVisible());
            getBoxStyle().render(getBorders(),
                                     h, bgLeftIndent,
                                     bgTopIndent, styleWidth, height);
        }

    }

    private void initColumnWidths() {
        collapsedRows = collectCollapsedRows();
        hideCollapsedRows(getLines(), collapsedRows);

        for (int i = 0; i < collapsedRows.size(); i++) {
        	getColumnWidths().put((Integer)collapsedRows.get(i), -1.5f);
        }
    }

    private ArrayList collectCollapsedRows() {
        ArrayList collapsedIndices = new ArrayList();
        int colSpan;
        int counter;
        TableCellElement3 cellRow;
        if (rows != null) {
            for (int i = 0; i < rows.size(); i++) {
                cellRow = (TableCellElement3) rows.get(i);
                if (cellRow.getBorders().getVisibility() ==
                        VisibilityMode.Collapse) {
                    colSpan = ((HtmlBlockStyle) cellRow.getStyleData()).getColumns();
                    counter = cellRow.getRowIndex();
                    for (int j = 0; j < colSpan; j++) {
                        collapsedIndices.add(counter +
                                                j);
                    }
                }
            }
        }
        return collapsedIndices;
    }

    private void hideCollapsedRows(ElementCellList container,
                                  ArrayList collapsedIndices) {
        ValueNode currentNode;
        HtmlLayoutElement currElem;
        HtmlLayoutBox layout;
        if (container != null) {
            currentNode = container.getHead();
            while (currentNode != null && currentNode.getValue() != null) {
            	done:{
                    if (currentNode.getValue().getContent() != null) {
                    	layout = (HtmlLayoutBox)currentNode.getValue();
                        switch (layout.getContent().getHead().getFragment().getElementType()) {
                        case 889490394:
                        case 718642778:
                        case 442866842:
                        	if (layout.getContent().getHead().getFragment().getBorders().getVisibility() == VisibilityMode.Collapse){
                        		layout.setContent((FragmentList)null);
                        		break done;
                        	}
                            hideCollapsedRows(((HtmlLayoutElement) layout.getContent().getHead().getFragment()).getLines(), collapsedIndices);
                            break;
                        case 1946:                        	
                        	if (layout.getContent().getHead().getFragment().getBorders().getVisibility() == VisibilityMode.Collapse){
                        		layout.setContent((FragmentList)null);
                        	}else{
                        		currElem = (HtmlLayoutElement) layout.getContent().getHead().getFragment();
	                            if (currElem.getLines() != null) {
	                                removeCollapsedCells(currElem.getLines().getHead(),
	                                        collapsedIndices);
	                            }
                        	}
                            break;
                        default:
                            break;
                        }
                    }
            	}
                currentNode = currentNode.getNext();
            }
        }
    }

    private void removeCollapsedCells(ValueNode curr,
                                      ArrayList collapsedIndices) {
        HtmlLayoutBox cellRow;
        FragmentNode cellCell;
        TableCell2 cell;
        if (curr != null) {
            cellRow = (HtmlLayoutBox) curr.getValue();
            if (cellRow != null && cellRow.getContent() != null){
            	cellCell = cellRow.getContent().getHead();
                while (cellCell != null && cellCell.getFragment() != null) {

                    cell = (TableCell2)cellCell.getFragment();
                    if (collapsedIndices.contains(cell.getColumnIndex())) {
                    	cellRow.unlinkNode(cellCell);
                    } else if (cell.getBorders().getVisibility() == VisibilityMode.Collapse){
                    	cellRow.unlinkNode((FragmentNode)cellCell);                    	                
                    }
                    if (cellCell != null){
                    	cellCell = (FragmentNode) cellCell.getNext();
                    }else{
                    	break;
                    }
                }
            }
        }
    }

    private float alignContent(float leftPageIndent) {
        TextAlign2 alignMode;
        alignMode = ((HtmlBlockStyle) getParentElement().getStyleData()).getTextAlign();
        if (getParentElement().getElementType() == 141185593) {
            if (alignMode ==
                TextAlign2.Center) {
                tableData.setTextAlign(TextAlign2.Center);
            }
        }
        return leftPageIndent + getOffsetX();
    }

    private void drawRows(PageWriter h, float leftPageIndent,
                          float offset, float horizontalSpacing,
                          float verticalSpacing){
    	ValueNode currentNode;
    	HtmlLayoutBox layout;
    	int i = 0;
    	int layoutIndex = 0;
    	int rowLayoutIndex = 0;
    	float innerWidth = getInnerWidth(horizontalSpacing);
    	if (getLines() != null){
    		currentNode = getLines().getHead();
    		while (currentNode != null && currentNode.getValue() != null){
    			if (currentNode.getValue().getContent() != null){
    				layout = (HtmlLayoutBox) currentNode.getValue();
    				switch (layout.getContent().getHead().getFragment().getElementType()) {
                        case 889490394:
                        case 718642778:
                        case 442866842:
                        case 1946:
                        	i++;
                        	if (layoutIndex == 0){
                        		leftPageIndent = applyLeftInset(leftPageIndent);
                        		layoutIndex++;
                        	}
                        	layout.setCellSpacing(horizontalSpacing);
                        	layout.getContent().getHead().getFragment().setWidth(innerWidth);
                        	layout.render(h, leftPageIndent, offset);
                        	break;
                        case 258605815:
                        	if (i != 0){
                        		if (rowLayoutIndex == 0){
                        			offset = offset + (verticalSpacing);
                        			if (getBorders().isHasFlag()){
                        				offset = offset + (getBorders().getPadding().getBottom());
                        			}
                        			if (!tableStyle.isVisible()){
                        				offset = offset + (getBorders().getBoxSpacing().getBottomWidth());
                        			}
                        		}
                        		rowLayoutIndex++;
                        	}
                        	layout.render(h,leftPageIndent,offset);
                        	break;
                        default:
                        	break;
                	}
    			}
    			currentNode = currentNode.getNext();
    		}
    	}
    }  

    private void drawRowCells(PageWriter h, float leftPageIndent,
                              float offset, float width, float height,
                              float[] borderWidths){
        float rowHeight;

    	float rowTopOffset;
    	float rowLeftIndent;
    	TableCellElement3 cellRow;
    	int colSpan;
    	rowLeftIndent = leftPageIndent + width;
    	rowTopOffset = offset + height + 
    			(borderWidths[0]);
    	rowHeight = (getHeight() - height*2.0f - 
    			(borderWidths[0]) - 
    				borderWidths[1]);
        if (rows != null) {

            if (tableStyle.getBorderCollapse() !=
                BorderCollapse.Collapse) {
                if ((getBorders().getBoxSpacing().getLeftStyle() !=
                           BorderStyle2.None)) {
                    rowLeftIndent = rowLeftIndent + (getBorders().getBoxSpacing().getLeftWidth());
                }
                if ((getBorders().getBoxSpacing().getTopStyle() !=
                           BorderStyle2.None)) {
                    rowTopOffset = rowTopOffset + (getBorders().getBoxSpacing().getTopWidth());
                    rowHeight = rowHeight - (getBorders().getBoxSpacing().getTopWidth());
                }
                if ((getBorders().getBoxSpacing().getBottomStyle() !=
                           BorderStyle2.None)) {
                    rowHeight = rowHeight - (getBorders().getBoxSpacing().getBottomWidth());
                }

            }

            int currentCol = 0;
            boolean isBroken = false;

            for (int i = 0; i < rows.size(); i++) {
               cellRow = (TableCellElement3) rows.get(i);
               cellRow.setBackground(tableStyle);
               cellRow.setAvailableHeight(rowHeight);
               colSpan = ((HtmlBlockStyle) cellRow.
                          getStyleData()).getColumns();
               for (int j = 0; j < colSpan; j++) {
                   cellRow.setAvailableWidth((Float) getColumnWidths().get(currentCol));
                   cellRow.drawElement(h, rowLeftIndent, rowTopOffset);
                   rowLeftIndent = rowLeftIndent + ((Float) getColumnWidths().get(currentCol))
                           + width;

                   currentCol++;
                   if (currentCol >= getColumnWidths().size()) {
                       isBroken = true;
                       break;
                   }
               }

               if (isBroken) {
                   break;
               }
            }
        }
    }

    float[] getBorderWidths() {
        float[] borderWidths = new float[2];
        float totalTopBorderWidth = 0.0f;
        float totalBottomBorderWidth = 0.0f;
        int rowIndex=0;
        if (getLines() != null) {
        	ValueNode currentNode;
        	HtmlLayoutBox currLayout;
        	currentNode = getLines().getHead();
        	while (currentNode != null && currentNode.getValue() != null){
        		if (currentNode.getValue().getContent() != null && currentNode.getValue().getContent().getHead().getFragment() != null){
        			currLayout = (HtmlLayoutBox)currentNode.getValue();
        			switch (currLayout.getContent().getHead().getFragment().getElementType()) {
                    case 718642778:
                    case 442866842:
                    case 889490394:
                    case 1946:
                    	rowIndex++;
                    	break;
                    case 258605815:
                    	if (rowIndex == 0){
                    		totalTopBorderWidth = totalTopBorderWidth + currLayout.getLineHeight();
                    	} else {
                    		totalBottomBorderWidth += currLayout.getLineHeight();
                    	}
                    	break;
                    }
        		}
                
                currentNode = currentNode.getNext();
            }
        }
        borderWidths[0] = totalTopBorderWidth;
        borderWidths[1] = totalBottomBorderWidth;
        return borderWidths;
    }

    float[] computeColumnWidths(ElementCellList container,
                               int columnCount,
                               float viewPortWidth) {
        ValueNode currentNode;
        HtmlLayoutBox layout;
        if (container != null) {
            currentNode = container.getHead();
            while (currentNode != null && currentNode.getValue() != null) {

                layout = (HtmlLayoutBox) currentNode.getValue();
                FragmentNode cellNode = layout.getContent().getHead();
                while (cellNode != null && cellNode.getFragment() != null) {
                    switch (cellNode.getFragment().getElementType()) {
                        case 718642778:
                        case 442866842:
                        case 889490394:
                            return computeColumnWidths(((HtmlLayoutElement)cellNode.getFragment()).getLines(),
                                    columnCount, viewPortWidth);
                        case 1946:
                            return ((TableRowGroupElement) cellNode.
                                    getFragment()).computeColumnSizes(columnCount, viewPortWidth);
                        default:
                        	cellNode = (FragmentNode)cellNode.getNext();
                    }

                }
                currentNode = currentNode.getNext();
            }
        }
        return null;

    }

    /**
     * Calculates the minimum width of the table element
     * @return float the calculated minimum width
     */
    @Override
    public float calculateMinimumWidth2() {
        float maxWidth = 0f;
        float childWidth;
        ValueNode currentNode;
        float borderWidth = calculateAdjustableWidth();
        if (getMinimumWidth() == 0) {
            if (decodedKeys[1].equals(tableStyle.getCaption()) &&
                (getBorders().getSizeValue() !=
                 Float.MIN_VALUE)) {
                setMinimumWidth(getBorders().getSizeValue());
                return getMinimumWidth();
            }

            if (getLines() != null) {
            	FragmentNode child;
                currentNode = getLines().getHead();
                while (currentNode != null && currentNode.getValue() != null) {
                	child = currentNode.getValue().getContent().getHead();
                	while (child != null && child.getFragment() != null){
                        child.getFragment().setBackground(getBackground());
                        childWidth = child.getFragment().calculateMinimumWidth2();
                        if (maxWidth < childWidth) {
                            maxWidth = childWidth;
                        }
                        child = (FragmentNode) child.getNext();
                	}
                    currentNode = currentNode.getNext();
                }
            }

            if ((getBorders().getSizeValue() !=
                 Float.MIN_VALUE) && (getBorders().getSizeUnit() != CssUnit.Percentage) &&
                (getBorders().getSizeValue() >
                 maxWidth)) {
                setMinimumWidth(getBorders().getSizeValue() + borderWidth);
            } else {
                setMinimumWidth(maxWidth + borderWidth);
            }
        }
        return getMinimumWidth();
    }

    /**
     * Calculates the maximum width of the table element
     */
    @Override
    public void calculateMaximumWidth2() {
        float maxWidth = 0f;
        float childWidth;
        ValueNode currentNode;
        float borderWidth = calculateAdjustableWidth();
        if (getMaximumWidth() == 0) {
            if ((tableStyle.getCaption() ==
                 decodedKeys[0]) &&
                (getBorders().getSizeValue() !=
                 Float.MIN_VALUE)) {
                setMaximumWidth(
                        getBorders().getSizeValue());
                return;
            }

            if (getLines() != null) {
            	FragmentNode child;
                currentNode = getLines().getHead();
                while (currentNode != null &&
                       currentNode.getValue() != null) {
                	child = currentNode.getValue().getContent().getHead();
                	while (child != null && child.getFragment() != null){
                		child.getFragment().setBackground(getBackground());
                		child.getFragment().calculateMaximumWidth2();
                		childWidth =
                				child.getFragment().getMaximumWidth();
                		if (maxWidth < childWidth) {
                			maxWidth = childWidth;
                		}
                		child = (FragmentNode) child.getNext();
                	}
                    currentNode = currentNode.getNext();
                }
            }
            setMaximumWidth(maxWidth +
                            borderWidth);
        }
    }

    void layoutTable(float pageWidth) {
        layoutDone = true;
        float columnSpacing;
        if (getColumnWidths() == null) {
            getColumnSet().computeColumnWidths(pageWidth);
            initColumnWidths();
            if (tableStyle.getBorderCollapse() ==
                            BorderCollapse.Collapse) {
                getColumnSet().getLayout().applyRowHeights();
            }
        }

        availableWidth = 0.0f;
        columnSpacing = 0.0f;
        if (tableStyle.getWidth() != Float.MIN_VALUE) {
            columnSpacing = tableStyle.getWidth();
        }
        availableWidth = availableWidth + columnSpacing;
        if (isSplitColumns() && !isColumnSplitDone()) {
            for (int i = 0; i < getColumnWidths().size(); i++) {
                if (collapsedRows.contains(i)) {
                    continue;
                }
                if (availableWidth + (Float) getColumnWidths().get(i) > pageWidth) {
                    getColumnWidths().put(i,(pageWidth - availableWidth -
                            columnSpacing * 2.0f));
                    availableWidth = availableWidth +
                            (Float) getColumnWidths().get(i) +
                            columnSpacing;
                    setSplitColumnIndex(i + 1);
                    setColumnSplit(true);
                    break;
                }
                availableWidth = availableWidth +
                        (Float) getColumnWidths().get(i) +
                        columnSpacing;
            }
        } else {
            for (int i = 0; i < getColumnWidths().size(); i++) {
                if (collapsedRows.contains(i)) {
                    continue;
                }

                availableWidth = availableWidth +
                        (Float) getColumnWidths().get(i) +
                        columnSpacing;
            }
        }
        if (tableStyle.getBorderCollapse() == BorderCollapse.Collapse) {
            availableWidth = availableWidth +
                    getBorders().getBoxSpacing().getMarginLeft();
            availableWidth = availableWidth +
                            getBorders().getBoxSpacing().getMarginRight();
        } else {
            if (getBorders().getBoxSpacing().getLeftStyle() != BorderStyle2.None) {
                availableWidth = availableWidth +
                        getBorders().getBoxSpacing().getLeftWidth();
            }
            if (getBorders().getBoxSpacing().getRightStyle() != BorderStyle2.None) {
                availableWidth = availableWidth +
                        getBorders().getBoxSpacing().getRightWidth();
            }
        }
        if (getBorders().isHasFlag()) {
            availableWidth = availableWidth + getBorders().getPadding().getLeft() + getBorders().getPadding().getRight();
        }
        if (availableWidth > getTotalWidth()) {
            setTotalWidth(availableWidth);
        }
        super.setTotalWidth(getTotalWidth());
        if (getBorders().getSizeValue() == Float.MIN_VALUE) {
            setWidth(availableWidth);
        }
        setMaximumWidth(availableWidth);
    }

    /**
     * Layouts a html table
     * @param availableWidth Available width
     * @param availableHeight Available height
     * @return the result of the block element calculation
     */
    @Override
    public HtmlElement layoutElement(float availableWidth,
                                     float availableHeight) {
        if (!layoutDone && getColumnSet() != null) {
            layoutTable(availableWidth);
        }
        float width = getWidth();
        if (isSplitting() && getLines() != null) {
            getLines().mergeSpans();
        }
        return blockElementCalculation(width, availableHeight);
    }

    /**
     * Draws the html table
     * @param h output writer to draw to the pdf file
     * @param leftPageIndent x-axis value of the top left corner of the content
     *        area
     * @param offset y-axis value of the top left corner of the content area
     */
    @Override
    public void drawElement(PageWriter h, float leftPageIndent, float offset) {

        float[] borderWidths;
        float bodyHeight;
        if (!isPositioned()) {
            leftPageIndent = alignContent(leftPageIndent);
        }
        getBorders().getBoxSpacing().setTopVisible(getIsTopBorder());
        getBorders().getBoxSpacing().setBottomVisible(getIsBottomBorder());
        float width = 0f;
        if (tableStyle.getWidth() != Float.MIN_VALUE) {
            width = tableStyle.getWidth();
        }
        float height = 0f;
        if (tableStyle.getHeight() != Float.MIN_VALUE) {
            height = tableStyle.getHeight();
        }
        leftPageIndent = leftPageIndent + getLeftIndent();
        // the top margin (which the borders hold as padding, as a block's) lies above all the table draws
        offset = offset + getBorders().getPadding().getTop();
        borderWidths = getBorderWidths();
        bodyHeight = getHeight() -
                     getBorders().getMargin().getTop() - getBorders().getMargin().getBottom();

        drawBackground(h, leftPageIndent, offset, borderWidths);
        drawRowCells(h, leftPageIndent, offset,
                     width, height, borderWidths);

        if (tableStyle.getBorderCollapse() !=
                             BorderCollapse.Collapse) {
        	IntHolder totalRows = new IntHolder(0);
            float rowCellsHeight = sumCellHeights(getLines(), totalRows);
            bodyHeight = computeRowOffset(totalRows.value,
                                          rowCellsHeight, height);
        }
        drawRows(h, leftPageIndent, offset,
                 width, height);
        drawContent(h, leftPageIndent, offset, borderWidths,
                       bodyHeight);
    }

    /**
     * Clones the instance
     * @return cloned instance
     */
    @Override
    protected HtmlElement clone(){
        CssTableElement clone = new
                CssTableElement();
        clone.setParentElement(getParentElement());
        clone.setStyle(this.getStyleData().copy());
        clone.setBorders((LayoutElement) getBorders().copy());
        clone.setBackground((HtmlTableStyle)this.getBackground().copy());
        clone.setBorderStyle(this.borderStyle);
        clone.setHeaderStyle(headerStyle);
        clone.setRows(this.rows);
        clone.setAutoWidth(this.autoWidth);
        clone.setColumnWidths(getColumnWidths());
        clone.setVisible(this.visible);
        clone.setColumnSet(this.getColumnSet().copyForContainer(clone));
        if (this.getLines() != null){
        	clone.setLines(this.getLines().copy());
        }
        return clone;
    }

    private static final String[] decodedKeys;

    // decodes the keys compared with the table style caption
    static {
        String[] keys = new String[2];
        java.util.Arrays.fill(keys, "");
        int count = 0;
        String encoded = "";
        int length = "".length();
        char partLength = '\u0005';
        int position = -1;
        while (!encoded.isEmpty()) {
            position++;
            String decoded = decodeString(11, toKeyChars(encoded.substring(position, position + partLength)));
            keys[count++] = decoded;
            if ((position += partLength) >= length) {
                break;
            }
            partLength = encoded.charAt(position);
        }
        decodedKeys = keys;
    }

    private static char[] toKeyChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x12;
        }
        return chars;
    }

    private static String decodeString(int seed, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 89;
                    break;
                case 1:
                    key = 58;
                    break;
                case 2:
                    key = 90;
                    break;
                case 3:
                    key = 46;
                    break;
                case 4:
                    key = 69;
                    break;
                case 5:
                    key = 11;
                    break;
                default:
                    key = 18;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (seed ^ key));
        }
        return new String(chars).intern();
    }
}
