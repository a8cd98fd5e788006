/*
 * Lays out and paints one table cell. calculateMinimumWidth2 and calculateMaximumWidth2 measure
 * the cell from its line fragments, layout sizes the box from the table's column widths, and draw
 * paints the background, the borders, the aligned and vertically placed lines, and then the
 * floats. The spacing helpers choose between outer border widths and inner ones (the getMarginX
 * values of the box spacing) according to the border-collapse setting of the HtmlTableStyle held
 * in row. So row must be set through setBackground before layout, drawing or spacing queries. Many
 * loops and branches also depend on StyleBase's global or alt mode value.
 */
package com.dravomex.dynamicpdf.pageelements.html;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.io.PageWriter;

import java.util.ArrayList;

public class TableCell2 extends HtmlLayoutElement
{
	private HtmlBlockStyle			attributes			= new HtmlBlockStyle();
	/**
	 * Table style set through setBackground; drawBorders, draw and the spacing helpers call
	 * getBorderCollapse on it without a null check, and layout adds its getWidth() between spanned
	 * columns.
	 */
	private HtmlTableStyle			row				= null;
	/**
	 * First column the cell occupies; layout sums column widths from here for
	 * attributes.getColumns() columns, and drawBackground matches it against the parent table's
	 * rows entries.
	 */
	private int						columnIndex			= 0;
	private int						rowIndex			= 0;
	private AutoLengthStyle			cellBorder			= null;
	/**
	 * Content width left after adjustContentWidth's collapse-mode deductions; getInnerWidth adds
	 * the outer left and right border widths on top of it.
	 */
	private float					contentWidth2		= 0;

	@Override
	public CssProperties getStyleData()
	{
		return this.attributes;
	}

	@Override
	public void setAttributes(CssProperties attributes)
	{
		this.attributes = (HtmlBlockStyle)attributes;
	}
	
	@Override
	public boolean isWrapping()
	{
		return true;
	}
	
	@Override
	public int getElementType()
	{
		return 3418;
	}
	
	@Override
	public HtmlTableStyle getBackground()
	{
		return this.row;
	}
	
	@Override
	public void setBackground(HtmlTableStyle row)
	{
		this.row = row;
	}
	
	public AutoLengthStyle getCellBorder()
	{
		return cellBorder;
	}

	public void setCellBorder(AutoLengthStyle cellBorder)
	{
		this.cellBorder = cellBorder;
	}
	
	/**
	 * Continuation cell that reuses the same table style object, the column index, the value of
	 * getColumnWidths and the measured widths. Unlike createSplitCell, it gets no borders, style
	 * copy, parent or split flag here, and its row index stays 0.
	 */
	@Override
	HtmlLayoutElement getGetSplittedElement()
	{
		TableCell2 copy = new TableCell2();
		copy.setBackground(this.getBackground());
		copy.columnIndex = this.columnIndex;
		copy.setColumnWidths(this.getColumnWidths());
		copy.setPercentWidth(this.hasPercentWidth());
		copy.setFixedWidth(this.hasFixedWidth());
		copy.setMaximumWidth(this.getMaximumWidth());
		copy.setMinimumWidth(this.getMinimumWidth());
		return copy;
	}

	public int getColumnIndex()
	{
		return columnIndex;
	}

	public void setColumnIndex(int columnIndex)
	{
		this.columnIndex = columnIndex;
	}

	public int getRowIndex()
	{
		return rowIndex;
	}

	public void setRowIndex(int rowIndex)
	{
		this.rowIndex = rowIndex;
	}

	// As for TableCellElement3: the column index picks the table's cascade on HtmlOptions' style
	// stack, the row index the level of the column rules.
	int getSomeRow()
	{
		return columnIndex;
	}

	int getSomeHeight()
	{
		return rowIndex;
	}
	
	float getContentWidth2()
	{
		return this.contentWidth2;	
	}
	
	/**
	 * Shrinks the box by each visible border side, then paints the background and, if set, the box
	 * style inside what is left. In separate mode the outer widths of visible left, right and top
	 * sides come off, with left and top also moving the origin; in collapse mode the inner widths
	 * of visible inner sides come off instead. Example: a 100-point box with visible 2-point left
	 * and right sides leaves 96 points starting at topX + 2.
	 */
	private void drawBorders(PageWriter pw,float topX, float topY, float largura,float altura)
	{
		float largura2 = largura;
		float altura2 = altura;
		float topX2 = topX;
		float topY2 = topY;
		
		int createTable3 = StyleBase.getGlobalMode();
		
		borders:
		{
			if(this.row.getBorderCollapse() != BorderCollapse.Collapse)
			{
		    	if(this.getBorders().getBoxSpacing().getLeftStyle() != BorderStyle2.None && this.getBorders().getBoxSpacing().getLeftStyle() != BorderStyle2.Hidden)
				{
					largura2 = largura2 - this.getBorders().getBoxSpacing().getLeftWidth();
					topX2 = topX2 + this.getBorders().getBoxSpacing().getLeftWidth();
				}
		    	
		    	if(this.getBorders().getBoxSpacing().getRightStyle() != BorderStyle2.None && this.getBorders().getBoxSpacing().getRightStyle() != BorderStyle2.Hidden)
				{
					largura2 = largura2 - this.getBorders().getBoxSpacing().getRightWidth();
				}
		    	
				if(this.getBorders().getBoxSpacing().getTopStyle() != BorderStyle2.None && this.getBorders().getBoxSpacing().getTopStyle() != BorderStyle2.Hidden)
				{
					altura2 = altura2 - this.getBorders().getBoxSpacing().getTopWidth();
					topY2 = topY2 + this.getBorders().getBoxSpacing().getTopWidth();
				}

				// A None or Hidden bottom side ends the shrinking here; with a visible bottom, the
				// inner-side deductions below are also applied when the global mode is 0.
				if(this.getBorders().getBoxSpacing().getBottomStyle() == BorderStyle2.None || this.getBorders().getBoxSpacing().getBottomStyle() == BorderStyle2.Hidden)
				{
					break borders;
				}
				altura2 = altura2 - this.getBorders().getBoxSpacing().getBottomWidth();
				if(createTable3 != 0)
				{
					break borders;
				}
			}
			
	    	if(this.getBorders().getBoxSpacing().getInnerLeftStyle() != BorderStyle2.None && this.getBorders().getBoxSpacing().getInnerLeftStyle() != BorderStyle2.Hidden)
			{
				largura2 = largura2 - this.getBorders().getBoxSpacing().getMarginLeft();
				topX2 = topX2 + this.getBorders().getBoxSpacing().getMarginLeft();
			}
	    	
	    	if(this.getBorders().getBoxSpacing().getInnerRightStyle() != BorderStyle2.None && this.getBorders().getBoxSpacing().getInnerRightStyle() != BorderStyle2.Hidden)
			{
				largura2 = largura2 - this.getBorders().getBoxSpacing().getMarginRight();
			}

	    	if(this.getBorders().getBoxSpacing().getInnerTopStyle() != BorderStyle2.None && this.getBorders().getBoxSpacing().getInnerTopStyle() != BorderStyle2.Hidden)
			{
				altura2 = altura2 - this.getBorders().getBoxSpacing().getMarginTop();
				topY2 = topY2 + this.getBorders().getBoxSpacing().getMarginTop();
			}

	    	if(this.getBorders().getBoxSpacing().getInnerBottomStyle() != BorderStyle2.None && this.getBorders().getBoxSpacing().getInnerBottomStyle() != BorderStyle2.Hidden)
			{
				altura2 = altura2 - this.getBorders().getBoxSpacing().getMarginBottom();
			}
		}
		this.drawBackground(pw,topX2, topY2, largura2, altura2);
		if(this.getBoxStyle() != null)
		{
			this.getBoxStyle().render(this.getBorders(),pw,topX2, topY2, largura2, altura2);
		}
	}
	
	/**
	 * Looks for a fill colour, starting from the cell's own and climbing the parent chain while
	 * none is found. With a non-zero global mode, a parent table ends the climb with its rows
	 * search result (null when getRows() is null), while any other parent supplies its own colour
	 * and the climb goes on. With mode 0 only one parent is examined.
	 */
	void drawBackground(PageWriter pw,float topX, float topY, float largura,float altura)
	{
		Color background = this.getBorders().getTextStyle().getColor();
		int createTable = StyleBase.getGlobalMode();
		
		HtmlElement parentElement = this.getParentElement();
		while(background == null && parentElement != null)
		{
			// a parent table may give the colour through the entry covering this cell's column
			if(parentElement.getElementType() == 144937050)
			{
				// Type 144937050 is cast to CssTableElement. The rows list is searched for the entry
				// whose span covers this cell's column.
				CssTableElement parentTable = (CssTableElement)parentElement;
				ArrayList rows = parentTable.getRows();
				if(rows == null)
				{
					break;
				}
				// offSet is the first column covered by entry i. Example: with spans 2, 1, 1 and
				// columnIndex 2, entry 0 covers columns 0 and 1 (0 + 2 > 2 fails), offSet reaches
				// 2 at i = 1, and entry 1's colour is taken.
				int offSet = 0;
				int i = 0;
				while(i < rows.size())
				{
					if(i == this.columnIndex)
					{
						background = ((HtmlElement)rows.get(this.columnIndex)).getBorders().getTextStyle().getColor();
						if(createTable != 0)
						{
							break;
						}
					}
					if(offSet == this.columnIndex)
					{
						background = ((HtmlElement)rows.get(i)).getBorders().getTextStyle().getColor();
						if(createTable != 0)
						{
							break;
						}
					}
					// Each rows entry must hold an HtmlBlockStyle; its getColumns() span advances
					// offSet and drives the spanning check below.
					int columnValue = ((HtmlBlockStyle)((HtmlElement)rows.get(i)).getStyleData()).getColumns();
					if(columnValue > 1)
					{
						if(i < this.columnIndex)
						{
							if((i + columnValue) > this.columnIndex)
							{
								background = ((HtmlElement)rows.get(i)).getBorders().getTextStyle().getColor();
								if(createTable != 0)
								{
									break;
								}
							}
						}
					}
					offSet = offSet + columnValue;
					i++;
					if(createTable == 0)
					{
						break;
					}
				}
				if(createTable != 0)
				{
					break;
				}
			}
			background = parentElement.getBorders().getTextStyle().getColor();
			parentElement = parentElement.getParentElement();
			
			if(createTable == 0)
			{
				break;
			}
		}
		
		if(background != null)
		{
			pw.setGraphicsMode();
			pw.setFillColor(background);
			pw.write_re(topX,topY,largura,altura);
			pw.write_f();
		}
	}
	
	private void drawVerticalBorder(PageWriter pw,float topX, float topY, float height,Color color)
	{
		if(height > 0 && color != null)
		{
			pw.setGraphicsMode();
			pw.setFillColor(color);
			pw.setLineStyle(LineStyle.getSolid());
			pw.setLineWidth(0.1f);
			pw.write_re((topX + 0.2f),topY,(height - 0.5f),(this.getHeight() + 1));
			pw.write_f();						
		}
	}
	
	private void drawHorizontalBorder(PageWriter pw,float topX, float topY, float width,Color color)
	{
		if(width != 0 && color != null)
		{
			pw.setGraphicsMode();
			pw.setFillColor(color);
			pw.setLineWidth(0.1f);
			pw.setLineStyle(LineStyle.getSolid());
			pw.write_re(topX,(topY + 0.2f),(this.getWidth() + 0.5f),(width - 0.5f));
			pw.write_f();
		}					
	}
	
	/**
	 * Draws the float entries held by getFloatList() (the cell's floats). x is shifted by
	 * differencial. Images (type 46415) get their own height added to y.
	 */
	private void drawChildren(PageWriter pw,float differencial)
	{
		ArrayList childNodes = this.getFloatList().getElements();
		int createTable = StyleBase.getAltMode();
		int index = 0;
		while(index < childNodes.size())
		{
			// The loop only continues while the alt mode is 0, and in that mode an image is drawn
			// only by its own case. With a non-zero alt mode only the first entry is handled, and
			// an image falls through to be drawn again by the default case.
			switch(((FloatEntry)childNodes.get(index)).getElement().getElementType())
			{
				case 46415:
				{
					((HtmlImage)((FloatEntry)childNodes.get(index)).getElement()).drawElement(pw,differencial + ((FloatEntry)childNodes.get(index)).getElement().getX(),((FloatEntry)childNodes.get(index)).getElement().getY() + ((FloatEntry)childNodes.get(index)).getElement().getHeight());
					if(createTable == 0)
					{
						break;
					}
				}
				default:
				{
					((FloatEntry)childNodes.get(index)).getElement().drawElement(pw, differencial + ((FloatEntry)childNodes.get(index)).getElement().getX(),((FloatEntry)childNodes.get(index)).getElement().getY());
				}
			}
			index++;
			if(createTable != 0)
			{
				break;
			}
		}		
	}
	
	/**
	 * Unlike drawBackground, starts at the parent rather than the cell and never looks into table
	 * rows; returns null when no ancestor has a colour. With a non-zero alt mode only the direct
	 * parent is read.
	 */
	private Color findBackgroundColor()
	{
		Color backgroundColor = null;
		int createTable = StyleBase.getAltMode();
		HtmlElement tryReverse = this.getParentElement();
		while(backgroundColor == null && tryReverse != null)
		{
			backgroundColor = tryReverse.getBorders().getTextStyle().getColor();
			tryReverse = tryReverse.getParentElement();
			if(createTable != 0)
			{
				break;
			}
		}
		return backgroundColor;
	}
	
	/**
	 * row.getLineWidth() is the line's content width. Text-align value 1 shifts the line by all
	 * the free width, value 2 by half of it, each plus the left spacing, and any other value
	 * leaves it in place. Example: width 100, spacing 10, content 60 gives a shift of 30 for value
	 * 1 and 15 for value 2, each plus the left spacing.
	 */
	private void alignContent(HtmlLayoutBox row)
	{
		FragmentNode tryCheck = row.getContent().getHead();
		float i = this.getBaseOffset();
		int createTable = StyleBase.getGlobalMode();
		float totalWidth = row.getLineWidth();
		switch(this.attributes.getTextAlign().getValue())
		{
			case 1:
			{
				totalWidth = this.getWidth() - i - totalWidth + this.getLeftSpacing();
				this.offsetNodes(tryCheck,totalWidth);
				// With a global mode of 0 this only leaves the switch, so the centring call below
				// runs as well; otherwise the first shift alone applies.
				if(createTable == 0)
				{
					break;
				}
				return;
			}
			case 2:
			{
				break;
			}
			default:
			{
				return;
			}
		}
		this.offsetNodes(tryCheck,(this.getWidth() - i - totalWidth) / 2 + this.getLeftSpacing());
	}
	
	/**
	 * Shifts fragments horizontally from startTree onward: types 100, 101 and 102 get their offset
	 * set to offset, and other types get offset added. With a global mode of 0 the set falls
	 * through to the add, so those types end at twice the offset (15 becomes 30), and only the
	 * first fragment is touched.
	 */
	private void offsetNodes(FragmentNode startTree,float offset)
	{
		int createTable = StyleBase.getGlobalMode();
		while(startTree != null && startTree.getFragment() != null)
		{
			switch(startTree.getFragment().getElementType())
			{
				case 100:
				case 101:
				case 102:
				{
					startTree.getFragment().setOffsetX(offset);
					if(createTable != 0)
					{
						break;
					}
				}
				default:
				{
					startTree.getFragment().setOffsetX(startTree.getFragment().getOffsetX() + offset);
				}
			}
			startTree = startTree.getNext();
			if(createTable == 0)
			{
				break;
			}
		}
	}
	
	/**
	 * Returns how far the lines move down inside the cell, or 0 when getIsBottomBorder() is true.
	 * With an alt mode of 0, value 7 aligns to the bottom (height minus top and bottom spacing
	 * minus the lines' span), values missing from the switch centre, and the listed ones give 0.
	 * Example: height 100, spacing 20 and span 40 give 40 for bottom and 20 for middle.
	 */
	private float computeVerticalOffset(ValueNode startRow)
	{
		float rowHeight = this.measureSpan(startRow);
		int createTable = StyleBase.getAltMode();
		float offset = 0;
		
		if(!this.getIsBottomBorder())
		{
			float spacing = this.getTopSpacing() + this.getBottomSpacing();
			// A None value is replaced by the parent's value and font size, written into this
			// cell's own style so later calls see the inherited value. The parent must exist and
			// hold an HtmlBlockStyle.
			if(this.attributes.getSizeUnit() == VerticalAlign.None)
			{
				this.attributes.setSizeUnit(((HtmlBlockStyle)this.getParentElement().getStyleData()).getSizeUnit());
				this.attributes.setFontSize(((HtmlBlockStyle)this.getParentElement().getStyleData()).getFontSize());
			}
			middle:
			{
				bottom:
				{
					switch(this.attributes.getSizeUnit().getValue())
					{
						case 1:
						case 2:
						case 3:
						case 5:
						case 8:
						case 9:
						case 10:
						{
							if(createTable != 0)
							{
								break;
							}
							return offset;
						}
						case 4:
						{
							break;
						}
						case 7:
						{
							break bottom;
						}
						default:
						{
							break middle;
						}
					}
					if(createTable == 0)
					{
						return offset;
					}
				}
				// align to the bottom of the cell
				rowHeight = this.getHeight() - spacing - rowHeight;
				offset = rowHeight;
				if(createTable == 0)
				{
					return offset;
				}
			}
			// centre vertically in the cell
			float middleOffset = this.getHeight() - spacing - rowHeight;
			// A span taller than the free height leaves a negative offset that is not halved:
			// height 50, spacing 10 and span 60 give -20.
			if(middleOffset > 0)
			{
				middleOffset = middleOffset / 2;
			}
			offset = middleOffset;
		}
		return offset;
	}
	
	/**
	 * Span from the first line's top to the bottom of the last line, computed as last top minus
	 * first top plus the last line's height. Example: tops 0 and 30 with a last height of 12 give
	 * 42, and no lines give 0. The walk goes past the first line only with a non-zero global mode.
	 */
	private float measureSpan(ValueNode startRow)
	{
		float span = 0;
		int createTable5 = StyleBase.getGlobalMode();
		float firstOffset = 0;
		float lastOffset = 0;
		float lastHeight = 0; 
		if(startRow != null && startRow.getValue() != null)
		{
			firstOffset = startRow.getValue().getTop();
		}
		while(startRow != null && startRow.getValue() != null)
		{
			if(startRow.getNext() == null || startRow.getNext().getValue() == null)
			{
				lastOffset = startRow.getValue().getTop();
				lastHeight = startRow.getValue().getLineHeight();
			}
			startRow = startRow.getNext();
			if(createTable5 == 0)
			{
				break;
			}
		}
		span = lastOffset -	firstOffset + lastHeight;
		return span;
	}
	
	/**
	 * Horizontal room taken by borders, padding and margins on both sides; alignContent and layout
	 * subtract it from the available width.
	 */
	@Override
	float getBaseOffset()
	{
		return this.getLeftSpacing() + this.getRightSpacing();
	}
	
	/**
	 * The four spacing helpers share one rule: in separate mode the outer border width counts, in
	 * collapse mode the matching inner width from the box spacing counts instead, and padding and
	 * margin always add. Example: separate mode with a 1-point border, padding 4 and margin 2
	 * gives 7.
	 */
	private float getTopSpacing()
	{
		if(this.row.getBorderCollapse() != BorderCollapse.Collapse)
		{
			return this.getBorders().getBoxSpacing().getTopWidth() + this.getBorders().getPadding().getTop() + this.getBorders().getMargin().getTop();
		}
		else
		{
			return this.getBorders().getBoxSpacing().getMarginTop() + this.getBorders().getPadding().getTop() + this.getBorders().getMargin().getTop();
		}
	}
	
	float getBottomSpacing()
	{
		if(this.row.getBorderCollapse() != BorderCollapse.Collapse)
		{
			return this.getBorders().getBoxSpacing().getBottomWidth() + this.getBorders().getPadding().getBottom() + this.getBorders().getMargin().getBottom();
		}
		else
		{
			return this.getBorders().getBoxSpacing().getMarginBottom() + this.getBorders().getPadding().getBottom() + this.getBorders().getMargin().getBottom();
		}
	}	

	private float getLeftSpacing()
	{
		if(this.row.getBorderCollapse() != BorderCollapse.Collapse)
		{
			return this.getBorders().getBoxSpacing().getLeftWidth() + this.getBorders().getPadding().getLeft() + this.getBorders().getMargin().getLeft();
		}
		else
		{
			return this.getBorders().getBoxSpacing().getMarginLeft() + this.getBorders().getPadding().getLeft() + this.getBorders().getMargin().getLeft();
		}
	}	

	private float getRightSpacing()
	{
		if(this.row.getBorderCollapse() != BorderCollapse.Collapse)
		{
			return this.getBorders().getBoxSpacing().getRightWidth() + this.getBorders().getPadding().getRight() + this.getBorders().getMargin().getRight();
		}
		else
		{
			return this.getBorders().getBoxSpacing().getMarginRight() + this.getBorders().getPadding().getRight() + this.getBorders().getMargin().getRight();
		}
	}
	
	/**
	 * Outer top and bottom border widths plus the height less the inner top and bottom widths.
	 * Example: height 50, outer 1 and 1, inner 2 and 2 give 48.
	 */
	float getInnerHeight()
	{
		return this.getBorders().getBoxSpacing().getTopWidth() + this.getBorders().getBoxSpacing().getBottomWidth() + (this.getHeight() - this.getBorders().getBoxSpacing().getMarginTop() - this.getBorders().getBoxSpacing().getMarginBottom());
	}
	
	float getInnerWidth()
	{
		return this.getBorders().getBoxSpacing().getLeftWidth() + this.getBorders().getBoxSpacing().getRightWidth() + this.contentWidth2; 
	}
	
	/**
	 * Continuation cell marked split. It passes this cell's borders object straight to setBorders
	 * (clone passes a copy) and takes a style copy plus the same table style, parent, widths,
	 * column, split position and box style; lines and row index are not carried over.
	 */
	TableCell2 createSplitCell()
	{
		TableCell2 cell = new TableCell2();
		cell.setSplit(true);
		cell.setBorders(this.getBorders());
		cell.setAttributes(this.getStyleData().copy());
			
		cell.setBackground(this.getBackground());
		cell.setParentElement(this.getParentElement());
		cell.setMinimumWidth(this.getMinimumWidth());
		cell.setMaximumWidth(this.getMaximumWidth());
		cell.setColumnIndex(this.columnIndex);
		cell.setSplitPosition(this.getSplitPosition());
		cell.setBoxStyle(this.getBoxStyle());
		return cell;
	}
	
	/**
	 * Sets the content width from adjustedWidth, reducing it only when row is set and borders
	 * collapse; otherwise it is taken as given. With a non-zero global mode, a cell whose
	 * getRows() is 1 loses both inner side widths, and any other cell loses the larger of outer
	 * and inner width on each side. Example: 100 with outer left 3, inner left 1, outer right 1
	 * and inner right 2 gives 95.
	 */
	void adjustContentWidth(float adjustedWidth)
	{
		int createTable4 = StyleBase.getGlobalMode();
		this.contentWidth2 = adjustedWidth;
		if(this.row != null)
		{
			if(this.row.getBorderCollapse() == BorderCollapse.Collapse)
			{
				if(this.attributes.getRows() == 1)
				{
					this.contentWidth2 = this.contentWidth2 - this.getBorders().getBoxSpacing().getMarginLeft();
					this.contentWidth2 = this.contentWidth2 - this.getBorders().getBoxSpacing().getMarginRight();
					if(createTable4 != 0)
		    		{
		    			return;
		    		}
				}
				if(this.getBorders().getBoxSpacing().getLeftWidth() > this.getBorders().getBoxSpacing().getMarginLeft())
				{
					this.contentWidth2 = this.contentWidth2 - this.getBorders().getBoxSpacing().getLeftWidth();
					if(createTable4 == 0)
					{
						this.contentWidth2 = this.contentWidth2 - this.getBorders().getBoxSpacing().getMarginLeft();
					}
				}
				else
				{
					this.contentWidth2 = this.contentWidth2 - this.getBorders().getBoxSpacing().getMarginLeft();
				}
				if(this.getBorders().getBoxSpacing().getRightWidth() > this.getBorders().getBoxSpacing().getMarginRight())
				{
					this.contentWidth2 = this.contentWidth2 - this.getBorders().getBoxSpacing().getRightWidth();
					if(createTable4 != 0)
		    		{
		    			return;
		    		}
				}
				this.contentWidth2 = this.contentWidth2 - this.getBorders().getBoxSpacing().getMarginRight();
			}
		}
	}
	
	/**
	 * Minimum width from the lines' fragments plus calculateAdjustableWidth(). largest holds the
	 * current run of non-wrapping fragments, max the widest finished run, and largestCol the
	 * widest fragment that stands alone (wrapping, or with a display value other than 2). Under a
	 * non-zero global mode the larger of max and largestCol wins. Example: three non-wrapping,
	 * non-inline, non-image fragments 30 wide with spacing 5 build runs of 30, 35 and 40, giving
	 * 40 plus the adjustable width.
	 */
	@Override
	public float calculateMinimumWidth2()
	{	
    	float max = 0;
		float calcOffset = this.calculateAdjustableWidth();
    	int createTable = StyleBase.getGlobalMode();
		boolean isLeft = true;
		boolean afterBreak = false;
    	float largest = 0;
    	float largestCol = 0;
    	float largestMinimums = 0;
    	float calcValue = 0;
		boolean isInline = false;
		if(this.getLines() != null)
		{
	    	ValueNode list = this.getLines().getHead();
	    	FragmentNode list2 = null;
	    	while(list != null && list.getValue() != null)
			{	
				list2 = list.getValue().getContent().getHead();
				while(list2 != null && list2.getFragment() != null)
				{
					calcValue = list2.getFragment().calculateMinimumWidth2();
					isInline = list2.getFragment().isInline();
					measure:
					{
						if(list2.getFragment().getBorders().isHasDisplay())
						{
							// A fragment with a display setting is classed by it: display value 2
							// joins runs like a non-wrapping fragment, and any other value is
							// measured on its own in largestCol, whatever isWrapping() says.
							switch(list2.getFragment().getBorders().getDisplay().getValue())
							{
								case 2:
								{
									if(isLeft)
									{
										if(!afterBreak && !isInline)
										{
					    					if(list2.getFragment().getElementType() == 46415)
										    {
					    						largest = largest + calcValue;
						    					if(createTable != 0)
						    					{
						    						break measure;
						    					}
										    }
					    					largest = largest + list2.getFragment().getSpacingValue();
											if(!(largest < calcValue))
											{
												break measure;
											}
											largest = calcValue;
					    					if(createTable != 0)
					    					{
					    						break measure;
					    					}
										}
				    					if(largest > calcValue && largest > max)
				    					{
				    						max = largest;
				    					}
				    					largest = calcValue;
				    					if(createTable != 0)
				    					{
				    						break measure;
				    					}
									}
			    					if(largest > calcValue && largest > max)
			    					{
			    						max = largest;
			    					}
			    					largest = calcValue;
									isLeft = true;
									if(createTable == 0)
									{
										break;
									}
									break measure;
								}
								default:
								{
									break;
								}
							}
							if(largestCol < calcValue)
							{
				  				largestCol = calcValue;
							}
							isLeft = false;
			    			if(createTable != 0)
			    			{
								break measure;
			    			}
						}
						if(isLeft)
						{
							if(!list2.getFragment().isWrapping())
							{
								// Within a run (no break before it and not inline), images add
								// their full width, while other fragments add only their spacing
								// value and then lift the run to their own minimum if that is
								// wider.
								if(!afterBreak && !isInline)
								{
			    					if(list2.getFragment().getElementType() == 46415)
								    {
			    						largest = largest + calcValue;
				    					if(createTable != 0)
				    					{
				    						break measure;
				    					}
								    }
			    					largest = largest + list2.getFragment().getSpacingValue();
									if(!(largest < calcValue))
									{
										break measure;
									}
									largest = calcValue;
			    					if(createTable != 0)
			    					{
			    						break measure;
			    					}
								}
		    					// After a break or for an inline fragment, the run closes: it is
		    					// kept in max only if it is wider than both this fragment and max,
		    					// and a new run starts at this fragment's width.
		    					if(largest > calcValue && largest > max)
		    					{
		    						max = largest;
		    					}
		    					largest = calcValue;
		    					if(createTable != 0)
		    					{
		    						break measure;
		    					}
							}
							if(largestCol < calcValue)
							{
				  				largestCol = calcValue;
							}
							isLeft = false;
			    			if(createTable != 0)
			    			{
								break measure;
			    			}
						}
						// A non-wrapping fragment after a standalone one starts a fresh run,
						// recording the previous run the same way.
						if(!list2.getFragment().isWrapping())
						{
							if(largest > calcValue && largest > max)
							{
								max = largest;
							}
							largest = calcValue;
							isLeft = true;
			    			if(createTable != 0)
			    			{
								break measure;
			    			}
						}
						if(largestCol < calcValue)
						{
			  				largestCol = calcValue;
						}
						isLeft = false;
					}
					// afterBreak tells the next fragment whether to close the run; with a non-zero
					// global mode an image always forces a close, and other fragments follow
					// isBreakAfter().
					if(list2.getFragment().getElementType() == 46415)
					{
						afterBreak = true;
		    			if(createTable == 0)
						{
							afterBreak = list2.getFragment().isBreakAfter();
						}
					}
					else
					{
						afterBreak = list2.getFragment().isBreakAfter();
					}
					list2 = list2.getNext();
	    			// Both walks go past the first fragment and the first line only with a
	    			// non-zero global mode.
	    			if(createTable == 0)
					{
						break;
					}
				}
				list = list.getNext();
				// A new line always closes the current run at its first non-wrapping fragment.
				afterBreak = true;
    			if(createTable == 0)
				{
					break;
				}
			}
		 }
    	// The 0.001 floor keeps the minimum positive when no run was recorded; a wider open run
    	// then replaces it.
    	if(max == 0)
    	{
    		max = 0.001f;
    	}
    	if(largest > max)
    	{
    		max = largest;
    	}
		if(largestCol > max)
		{
    		this.setMinimumWidth(largestCol + calcOffset);
        	if(createTable == 0)
    		{
        		this.setMinimumWidth(max + calcOffset);
    		}
		}				
		else
		{
			this.setMinimumWidth(max + calcOffset);
		}
		// Float.MIN_VALUE marks an unset size; a set point size larger than the measured minimum
		// replaces it, without adding calculateAdjustableWidth().
		if(this.getBorders().getSizeValue() != Float.MIN_VALUE && this.getBorders().isPercentSize() == false)
		{
			if(this.getBorders().getSizeValue() > this.getMinimumWidth())
			{
				this.setMinimumWidth(this.getBorders().getSizeValue());
			}
		}
		return this.getMinimumWidth();
	}

	@Override
	public void calculateMaximumWidth2()
	{	
		this.calculateMaximumWidth();
		// Same Float.MIN_VALUE sentinel as in calculateMinimumWidth2: only a set, non-percent size
		// can raise the maximum.
		if(this.getBorders().getSizeValue() != Float.MIN_VALUE && this.getBorders().isPercentSize() == false)
		{
			if(this.getBorders().getSizeValue() > this.getMaximumWidth())
			{
				this.setMaximumWidth(this.getBorders().getSizeValue());
			}
		}
		// A fixed, non-percent width pins the minimum to the maximum, so the column cannot be
		// narrowed below it (nor below the cell's widest word).
		if(this.hasFixedWidth() && !this.hasPercentWidth())
		{
			this.setMinimumWidth(Math.max(this.getMinimumWidth(), this.getMaximumWidth()));
		}
	}
	
	@Override
	public HtmlElement layout(float lMarge, float rMarge)
	{
		// With the table's column widths known, the cell's box takes the widths of the columns it
		// spans and the cell spacing between them; lMarge is the width inside its borders and padding.
		if(this.getColumnWidths() != null && this.getColumnWidths().containsKey(this.columnIndex))
		{
			// Example: a cell starting at a column of width 50, with getColumns() 2, a next column
			// of 70, row width 4 and base offset 10 gives -10 - 4 + 54 + 74 = 114. The loop stops
			// at the first column missing from the map.
			lMarge = -this.getBaseOffset() - this.row.getWidth();
			for(int k = this.columnIndex; k < this.columnIndex + this.attributes.getColumns() && this.getColumnWidths().containsKey(k); k++)
				lMarge += (Float)this.getColumnWidths().get(k) + this.row.getWidth();
		}
		// Writing the width back as a set, non-percent point size means later
		// calculateMinimumWidth2 and calculateMaximumWidth2 results are raised to at least this
		// width.
		this.setWidth(lMarge);
		this.setLayoutWidth(lMarge);
		this.getBorders().setSizeValue(lMarge);
		this.getBorders().setSizeUnit(CssUnit.Points);
		this.getBorders().setPercentSize(false);
		return this.blockElementCalculation(lMarge, rMarge);
	}
	
	@Override
	public void draw(PageWriter pw,float topX, float topY)
	{
		// Top and bottom border visibility follows getIsTopBorder and getIsBottomBorder before
		// anything is painted.
		this.getBorders().getBoxSpacing().setTopVisible(this.getIsTopBorder());
		this.getBorders().getBoxSpacing().setBottomVisible(this.getIsBottomBorder());
		this.setBorders(this.getBorders());
		int createTable2 = StyleBase.getGlobalMode();
		float borda = 0;
		float borda2 = 0;
		float bodyTop = 0;
		float borda3 = 0;
		// The heights and widths less padding, with the top moved down by the top padding; these
		// bound the borders and background.
		float topY2 = topY + this.getBorders().getPadding().getTop();
		float altura2 = this.getHeight() - this.getBorders().getPadding().getTop() - this.getBorders().getPadding().getBottom();
		float largura2 = this.getWidth() - this.getBorders().getPadding().getLeft() - this.getBorders().getPadding().getRight();
		float topY3 = topY;
		if(this.getLines() != null)
		{
			this.drawBorders(pw,topX, topY2, largura2, altura2);	
			// lineHeight holds the left margin here and only shifts left-aligned lines.
			float lineHeight = this.getBorders().getMargin().getLeft();
			borders:
			{
				if(this.row.getBorderCollapse() != BorderCollapse.Collapse)
				{
					if(this.getBorders().getBoxSpacing().getLeftStyle() != BorderStyle2.None)
					{
						borda = this.getBorders().getBoxSpacing().getLeftWidth();
					}
					if(this.getBorders().getBoxSpacing().getTopStyle() != BorderStyle2.None)
					{
						bodyTop = this.getBorders().getBoxSpacing().getTopWidth();
					}
					if(this.getBorders().getBoxSpacing().getRightStyle() != BorderStyle2.None)
					{
						borda2 = this.getBorders().getBoxSpacing().getRightWidth();
					}
					if(this.getBorders().getBoxSpacing().getBottomStyle() != BorderStyle2.None)
					{
						borda3 = this.getBorders().getBoxSpacing().getBottomWidth();
					}
					this.getBorders().getBoxSpacing().drawBorders(pw,topX, topY2, largura2, altura2);
					if(createTable2 != 0)
					{
						break borders;
					}
				}
		    	if(this.getBorders().getBoxSpacing().getInnerLeftStyle() != BorderStyle2.None)
				{
					borda = this.getBorders().getBoxSpacing().getMarginLeft();
				}
		    	if(this.getBorders().getBoxSpacing().getInnerTopStyle() != BorderStyle2.None)
				{
					bodyTop = this.getBorders().getBoxSpacing().getMarginTop();
				}
			}

			ValueNode list = this.getLines().getHead();
			float verticalOffset = 0;
			// Vertical alignment is applied only when the cell has no floats; otherwise the lines
			// keep their own positions.
			if(this.getFloatList().getElements().size() == 0)
			{
				verticalOffset = this.computeVerticalOffset(list);
			}
			while(list != null && list.getValue() != null)
			{	
				HtmlLayoutBox aRow  = list.getValue();
				// Visibility values 1 and 2 hide each line under a non-zero global mode; any other
				// value shows it.
				switch(this.getBorders().getVisibility().getValue())
				{
	    			case 1:
	    			case 2:
	    			{
	    				aRow.setHidden(true);
	    				if(createTable2 == 0)
	    				{
	    					aRow.setHidden(false);
	    				}
	    				break;
	    			}
	    			default:
	    			{
	    				aRow.setHidden(false);
	    				break;
	    			}
				}

				if(aRow.getContent() != null)
				{
					this.alignContent(aRow);
					topY3 = topY + verticalOffset + this.getBorders().getMargin().getTop() + bodyTop;
					// Left and None lines are placed past the left margin and border; other
					// alignments render at topX because alignContent's shift already includes the
					// left spacing.
					if(this.attributes.getTextAlign() == TextAlign2.Left || this.attributes.getTextAlign() == TextAlign2.None)
					{
						aRow.render(pw,topX + lineHeight + borda, topY3);
						if(createTable2 == 0)
						{
							aRow.render(pw,topX, topY3);
						}
					}
					else
					{
						aRow.render(pw,topX, topY3);
					}
				}
				list = list.getNext();
				if(createTable2 == 0)
	    		{
					break;
	    		}
			}
			// Floats are drawn after the lines and shifted by topX, so they paint over them.
			this.drawChildren(pw,topX);
			if(createTable2 != 0)
	    	{
				// X and Y record topX and the top used for the last rendered line, or topY when no
				// line was rendered.
				this.setX(topX);
				this.setY(topY3);
				return;
	    	}
		}
    	
		// Without lines, or under a global mode of 0, the background and box style are drawn again
		// from here, followed in separate mode by the box-spacing borders.
		this.drawBorders(pw,topX, topY2, largura2, altura2);
		if(this.row.getBorderCollapse() != BorderCollapse.Collapse)
		{
			if(this.getBorders().getBoxSpacing().getLeftStyle() != BorderStyle2.None)
			{
				borda = this.getBorders().getBoxSpacing().getLeftWidth();
			}
			if(this.getBorders().getBoxSpacing().getTopStyle() != BorderStyle2.None)
			{
				bodyTop = this.getBorders().getBoxSpacing().getTopWidth();
			}
			if(this.getBorders().getBoxSpacing().getRightStyle() != BorderStyle2.None)
			{
				borda2 = this.getBorders().getBoxSpacing().getRightWidth();
			}
			if(this.getBorders().getBoxSpacing().getBottomStyle() != BorderStyle2.None)
			{
				borda3 = this.getBorders().getBoxSpacing().getBottomWidth();
			}
						
			// The borders are inset by half of each side's width: with 2-point sides and largura2
			// 100 they start 1 point in and span 98.
			this.getBorders().getBoxSpacing().drawBorders(pw,topX + (borda / 2), topY2 + (bodyTop / 2), largura2 - (borda/2) - (borda2/2), altura2 - (borda3/2));
		}
		this.setX(topX);
		this.setY(topY3);
	}
	
	/**
	 * Unlike the split copies, the clone gets its own copy of the table style, so getBackground()
	 * must not be null here; the cell border is shared and the column-width value is passed
	 * through as is.
	 */
	@Override
	protected HtmlElement clone()
	{
		TableCell2 clonedElement = new TableCell2();
		clonedElement.setParentElement(this.getParentElement());
		clonedElement.setAttributes(this.getStyleData().copy());
		clonedElement.setBorders((LayoutElement)this.getBorders().copy());
		clonedElement.setBackground((HtmlTableStyle)this.getBackground().copy());
		clonedElement.columnIndex = this.columnIndex;
		clonedElement.setRowIndex(this.rowIndex);
		clonedElement.setCellBorder(this.cellBorder);
		clonedElement.setColumnWidths(this.getColumnWidths());
		if(this.getLines() != null)
		{
			clonedElement.setLines(this.getLines().copy());
		}
		return clonedElement;
	}
}
