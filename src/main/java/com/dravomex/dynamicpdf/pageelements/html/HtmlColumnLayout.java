package com.dravomex.dynamicpdf.pageelements.html;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/// <summary>
/// Handles multiple columns or a single column of HTML elements.
/// </summary>
class HtmlColumnLayout extends HtmlLayoutBase
{
	private HtmlListTag settings = null;
	private HtmlBodyStateParser container = null;
	private boolean enabled = false;
	
	//#region Constructors
	
	/// <summary>
	/// Initializes a new instance of the <see cref="HtmlColumnLayout"/> class.
	/// </summary>
	/// <param name="settings">The column settings.</param>
	/// <param name="elements">The parent element list.</param>
	/// <param name="reader">The reader.</param>
	/// <param name="options">The options.</param>
	HtmlColumnLayout(HtmlListTag settings, ElementList elements, HtmlReader reader, RenderContext options)
	{
		super(null);
		this.settings = settings;
		container = new HtmlBodyStateParser(reader, elements, options);
		container.initialize();
	}
	
	//#endregion
	
	//#region Methods
	
	/// <summary>
	/// Gets the html box.
	/// </summary>
	/// <returns>The html box</returns>
	@Override
	BoxModel getBox()
	{
		return container;
	}
	
	/// <summary>
	/// Gets the layout context.
	/// </summary>
	/// <returns>The layout context.</returns>
	@Override
	BaseHtmlElement getLayoutContext()
	{
		return settings;
	}
	
	/// <summary>
	/// Gets a value indicating whether the layout results in a new line.
	/// </summary>
	/// <returns><c>true</c> if it is a new line; otherwise, <c>false</c>.</returns>
	@Override
	boolean isNewLine()
	{
		return enabled;
	}
	
	/// <summary>
	/// Sets the new line flag.
	/// </summary>
	/// <param name="flag">the new line flag.</param>
	@Override
	void setNewLine(boolean flag)
	{
		enabled = flag;
	}
	
	/// <summary>
	/// Lays out the content of the given element.
	/// </summary>
	/// <param name="doc">the run element.</param>
	/// <param name="options">The options.</param>
	private void layoutContent(HtmlDocument doc, RenderContext options)
	{
		int mode = BaseHtmlElement.getNegatedFlag();
		
		if (getBox() == null || getBox().size() == 0)
		{
			ContextStack stack = new ContextStack();
			container.add(stack);
			
			layoutChildren((HtmlLayoutElement) doc, options);
			
			resolveTextWidth(doc);
			
			if (mode != 0)
			{
				return ;
			}
		}
		
		if (settings.isColumnLayout())
		{
			layoutColumns(doc, options);
			
			if (mode != 0)
			{
				return ;
			}
		}
		
		if (settings.getColumnCount() > 1)
		{
			layoutSpanned(doc, options);
			
			if (mode != 0)
			{
				return ;
			}
		}
		
		layoutLines(doc, options);
	}
	
	/// <summary>
	/// Performs layout on a single column.
	/// </summary>
	/// <param name="doc">the run element.</param>
	/// <param name="options">The options.</param>
	private void layoutLines(HtmlDocument doc, RenderContext options)
	{
		float max = 0f;
		int mode = BaseHtmlElement.getFlag();
		HtmlLayoutBox first = null;
		ElementCellList list = null;
		HtmlLayoutBox firstBorder = null;
		HtmlLayoutBox solidBorder = null;
		
		for (int i = 0; i < getBox().size(); i++)
		{
			configureChild(i, settings.getColumnCount(), doc);
			
			HtmlDocument browse = (HtmlDocument)getBox().get(i).layoutInline(options, doc);
			
			if (browse != null)
			{
				if (max < browse.getBorders().getExtent() + browse.getBorders().getLeadingInset() + browse.getBorders().getTrailingInset())
				{
					max = browse.getBorders().getExtent() + browse.getBorders().getLeadingInset() + browse.getBorders().getTrailingInset();
				}
				
				if (first == null)
				{
					first = new HtmlLayoutBox(browse);
				}
				
				switch(browse.getElementType())
				{
					case 423471123:
						if (((HtmlBlockElement)browse).isWrapping())
						{
							firstBorder = new HtmlLayoutBox(browse);
						}
						if (((HtmlBlockElement)browse).hasBorderLine() == false && solidBorder == null && settings.isBordered() == false)
						{
							solidBorder = new HtmlLayoutBox(browse);
							
							if (mode == 0)
							{
								break;
							}
						}
						else
						{
							break;
						}
					case 506042859:
						ElementCellList items = browse.getCells();
						
						if (items != null)
						{
							HtmlBlockElement item = (HtmlBlockElement)items.getFirst().getValue().getFragments().getHead().getElement();
							
							if (item != null)
							{
								if (item.isWrapping())
								{
									firstBorder = new HtmlLayoutBox(browse);
								}
								if (item.hasBorderLine() == false && solidBorder == null && ((HtmlGroupElement)browse).hasBorderLine() == false)
								{
									solidBorder = new HtmlLayoutBox(browse);
								}
							}
						}
						break;
					default:
						break;
				}
			}
			
			if (mode != 0)
			{
				break;
			}
		}
		
		if (firstBorder != null)
		{
			list = new ElementCellList(firstBorder);
		}
		else if (solidBorder != null)
		{
			list = new ElementCellList(solidBorder);
		}
		else if (first != null)
		{
			list = new ElementCellList(first);
		}
		
		if (hasVisibleLine(list.getFirst().getValue()))
		{
			applyBorderStyle(doc);
		}
		
		doc.setCells(list);
		
		if (doc.getBorders().getExtent() == Float.MIN_VALUE)
		{
			doc.getBorders().setExtent(max);
			doc.getBorders().setExtentUnit(CssUnit.Points);
			
			if (mode != 0)
			{
				max = (float)(doc.getBorders().getExtent() + doc.getBorders().getLeadingInset() + doc.getBorders().getTrailingInset());
			}
		}
		else
		{
			max = (float)(doc.getBorders().getExtent() + doc.getBorders().getLeadingInset() + doc.getBorders().getTrailingInset());
		}
		
		applyHeight(doc.getCells(), max);
	}
	
	/// <summary>
	/// Determines if the layout element has a visible border line.
	/// </summary>
	/// <param name="layout">The layout element.</param>
	/// <returns><c>true</c> if the layout element has a visible border line; otherwise, <c>false</c>.</returns>
	private boolean hasVisibleLine(HtmlLayoutBox layout)
	{
		boolean flag = false;
		int mode = BaseHtmlElement.getNegatedFlag();
		HtmlDocument source = (HtmlDocument)layout.getFragments().getHead().getElement();
		
		switch(source.getElementType())
		{
			case 423471123:
				if (((HtmlBlockElement)source).hasBorderLine())
				{
					flag = true;
					
					if (mode == 0)
					{
						break;
					}
				}
				return flag;
			case 506042859:
				break;
			default:
				return flag;
		}
		
		if (((HtmlGroupElement)source).hasBorderLine())
		{
			flag = true;
			
			if (mode != 0)
			{
				return flag;
			}
		}
		
		if (((HtmlBlockElement)source.getCells().getFirst().getValue().getFragments().getHead().getElement()).hasBorderLine())
		{
			flag = true;
		}
		
		return flag;
	}
	
	/// <summary>
	/// Applies the border style defaults to the layout element.
	/// </summary>
	/// <param name="doc">The document element.</param>
	private void applyBorderStyle(HtmlDocument doc)
	{
		HtmlBorderStyle style = doc.getBorders().getBorderStyle();
		style.setBottomColor(Color.fromString(stringTable[1]));
		doc.getBorders().getBorderStyle().setTopColor(Color.fromString(stringTable[0]));
		doc.getBorders().getBorderStyle().setLeftColor(Color.fromString(stringTable[0]));
		doc.getBorders().getBorderStyle().setRightColor(Color.fromString(stringTable[0]));
	}
	
	/// <summary>
	/// Performs the column layout.
	/// </summary>
	/// <param name="doc">the run element.</param>
	/// <param name="options">The layout options.</param>
	private void layoutColumns(HtmlDocument doc, RenderContext options)
	{
		HtmlDocument browse = null;
		HtmlLayoutBox item = null;
		ElementCellList list = null;
		float indent = ((HtmlBlockStyle)doc.getStyle()).getTextIndent();
		int cols = 0;
		float max = 0f;
		float compare = 0f;
		int index = 0;
		int items = settings.getColumnCount();
		int mode = BaseHtmlElement.getFlag();
		
		configureChild(index, items, doc);
		browse = (HtmlDocument)getBox().get(index).layoutInline(options, doc);
		
		if (browse != null)
		{
			browse.setSiblingCount(getBox().size());
			item = new HtmlLayoutBox(browse);
			item.setInColumn(true);
			list = new ElementCellList(item);
			item = null;
			
			cols += browse.getCells().getCount();
			items -= cols;
			compare = (float)(browse.getBorders().getExtent());
			
			if (max < compare)
			{
				max = compare;
			}
		}
		
		index++;
		
		while (index < getBox().size())
		{
			configureChild(index, items, doc);
			browse = (HtmlDocument)getBox().get(index).layoutInline(options, doc);
			
			if (browse != null)
			{
				browse.setSiblingCount(getBox().size());
				compare = (float)(browse.getBorders().getExtent());
				
				if (max < compare)
				{
					max = compare;
				}
				
				if (cols < settings.getColumnCount())
				{
					item = new HtmlLayoutBox(browse);
					
					cols += browse.getCells().getCount();
					item.setInColumn(true);
					list.append(item);
					item = null;
				}
				
				items -= cols;
			}
			
			index++;
			
			if (mode != 0)
			{
				break;
			}
		}
		
		if (list != null)
		{
			if (indent != Float.MIN_VALUE)
			{
				list.getFirst().getValue().setTextIndent(indent);
			}
		}
		
		doc.setCells(list);
		doc.getBorders().setExtent(max);
		doc.getBorders().setExtentUnit(CssUnit.Points);
		applyHeight(doc.getCells(), max);
	}
	
	/// <summary>
	/// Performs layout on a single column with spans.
	/// </summary>
	/// <param name="doc">the run element.</param>
	/// <param name="options">The layout options.</param>
	private void layoutSpanned(HtmlDocument doc, RenderContext options)
	{
		float max = 0f;
		float compare = 0f;
		int mode = BaseHtmlElement.getFlag();
		ArrayList spanList = new ArrayList();
		HtmlLayoutBox item = null;
		boolean wrap = false;
		ElementCellList group = null;
		int width = 0;
		
		for (int index = 0; index < getBox().size(); index++)
		{
			configureChild(index, settings.getColumnCount(), doc);
			
			wrap = false;
			
			HtmlDocument child = (HtmlDocument)getBox().get(index).layoutInline(options, doc);
			
			compare = (float)(child.getBorders().getExtent());
			
			if (max < compare)
			{
				max = compare;
			}
			
			switch(child.getElementType())
			{
				case 423471123:
					wrap = ((HtmlBlockElement)child).isWrapping();
					break;
				case 506042859:
					wrap = ((HtmlGroupElement)child).isWrapping();
					
					if (mode != 0)
					{
						wrap = ((HtmlBlockElement)child).isWrapping();
					}
					break;
				default:
					break;
			}
			
			spanList.add(new ContextFrame((HtmlLayoutElement) child, wrap));
			
			if (mode != 0)
			{
				break;
			}
		}
		
		doc.getBorders().setExtent(max);
		doc.getBorders().setExtentUnit(CssUnit.Points);
		
		width = sumWidths(spanList);
		
		if (width <= settings.getColumnCount())
		{
			item = new HtmlLayoutBox(((ContextFrame)spanList.get(0)).getDocument());
			group = new ElementCellList(item);
			item = null;
			
			for (int index = 1; index < spanList.size(); index++)
			{
				item = new HtmlLayoutBox(((ContextFrame)spanList.get(index)).getDocument());
				group.append(item);
				item = null;
				
				if (mode != 0)
				{
					break;
				}
			}
			
			doc.setCells(group);
			
			if (mode != 0)
			{
				doc.setCells(buildRowGroup(spanList, width));
			}
		}
		else
		{
			doc.setCells(buildRowGroup(spanList, width));
		}
		
		applyHeight(doc.getCells(), max);
	}
	
	/// <summary>
	/// Builds rows groups representing the layout (except for equal size full-width elements).
	/// </summary>
	/// <param name="rows">The rows.</param>
	/// <param name="width">The width of the rows.</param>
	/// <returns>The row group.</returns>
	private ElementCellList buildRowGroup(ArrayList<ContextFrame> rows, int width)
	{
		int columns = settings.getColumnCount();
		int mode = BaseHtmlElement.getFlag();
		int wrapLocation = findLastWrap(rows);
		ElementCellList group = null;
		int count = 0;
		
		if (wrapLocation != -1 && (wrapLocation != 0 || rows.get(0).getDocument().getElementType() != 423471123))
		{
			count = rows.get(wrapLocation).getColumnSpan();
			
			if (count == columns)
			{
				HtmlLayoutBox box = new HtmlLayoutBox(rows.get(wrapLocation).getDocument());
				group = new ElementCellList(box);
			}
			else if (count > columns)
			{
				HtmlLayoutBox box1 = new HtmlLayoutBox(sliceTail(rows.get(wrapLocation).getDocument(), columns, false));
				group = new ElementCellList(box1);
			}
			else if (wrapLocation + 1 == rows.size())
			{
				int length = 0;
				HtmlLayoutBox box = new HtmlLayoutBox(rows.get(wrapLocation).getDocument());
				group = new ElementCellList(box);
				
				int index = wrapLocation - 1;
				
				do
				{
					if (index <= -1)
					{
						return group;
					}
					
					length = rows.get(index).getColumnSpan();
					
					step:
					{
						if (count + length < columns)
						{
							count += length;
							box = new HtmlLayoutBox(rows.get(index).getDocument());
							group.prepend(box);
							
							if (mode == 0)
							{
								break step;
							}
						}
						
						if (count + length == columns)
						{
							count += length;
							box = new HtmlLayoutBox(rows.get(index).getDocument());
							group.prepend(box);
							
							if (mode == 0)
							{
								return group;
							}
						}
						
						box = new HtmlLayoutBox(sliceTail(rows.get(index).getDocument(), columns - count, true));
						group.prepend(box);
						
						if (mode == 0)
						{
							return group;
						}
					}
					
					index--;
				}
				while (mode == 0);
				
				return group;
			}
			else
			{
				if (wrapLocation == 0)
				{
					int offset = 0;
					
					offset = maxOverflow(rows.get(0).getDocument().getCells());
					
					if (width - offset < columns)
					{
						offset -= columns - (width - offset);
					}
					
					group = buildRunGroup(rows, offset, wrapLocation);
				}
				else
				{
					com.dravomex.dynamicpdf.IntHolder start = new com.dravomex.dynamicpdf.IntHolder(wrapLocation);
					
					group = buildRunGroup(rows, computeOffset(width, start, columns, rows), start.value);
				}
			}
		}
		else
		{
			group = buildRunGroup(rows, 0, 0);
		}
		
		return group;
	}
	
	/// <summary>
	/// Builds a row group of elements that are less than the width of the containing layout box.
	/// </summary>
	/// <param name="run">The rows to build the group.</param>
	/// <param name="offset">The offset of the group.</param>
	/// <param name="start">The starting element.</param>
	/// <returns>The row group.</returns>
	private ElementCellList buildRunGroup(List<ContextFrame> run, int offset, int start)
	{
		HtmlDocument firstDoc = sliceFrom(offset, run.get(start).getDocument());
		HtmlLayoutBox item = new HtmlLayoutBox(firstDoc);
		int mode = BaseHtmlElement.getNegatedFlag();
		ElementCellList list = new ElementCellList(item);
		int width = firstDoc.getCells().getCount();
		int columns = settings.getColumnCount();
		boolean more = true;
		
		for (int index = start + 1; index < run.size() && width < columns && more; index++)
		{
			entry:
			{
				switch(run.get(index).getDocument().getElementType())
				{
					case 423471123:
						list.append(new HtmlLayoutBox(run.get(index).getDocument()));
						
						if (mode == 0)
						{
							break;
						}
						break entry;
					case 506042859:
						break;
					default:
						break entry;
				}
				
				fit:
				{
					if (width + run.get(index).getColumnSpan() <= columns)
					{
						item = new HtmlLayoutBox(run.get(index).getDocument());
						
						if (mode != 0)
						{
							break fit;
						}
					}
					
					item = new HtmlLayoutBox(sliceTo(run.get(index).getDocument(), columns - width));
					more = false;
				}
				
				list.append(item);
			}
			
			width += run.get(index).getColumnSpan();
			
			if (mode == 0)
			{
				break;
			}
		}
		
		return list;
	}
	
	/// <summary>
	/// Computes the offset of a row.
	/// </summary>
	/// <param name="width">The width of the row.</param>
	/// <param name="start">The starting element.</param>
	/// <param name="columns">The number of columns.</param>
	/// <param name="rows">The context frames representing the layout.</param>
	/// <returns>The row offset.</returns>
	private int computeOffset(int width, com.dravomex.dynamicpdf.IntHolder start, int columns, ArrayList<ContextFrame> rows)
	{
		int used = maxOverflow(rows.get(start.value).getDocument().getCells());
		int mode = BaseHtmlElement.getFlag();
		int offset = used;
		
		for (int index = 0; index < start.value; index++)
		{
			offset += rows.get(index).getColumnSpan();
			
			if (mode != 0)
			{
				break;
			}
		}
		
		while (width - offset < columns)
		{
			if (width - offset + used == columns)
			{
				return 0;
			}
			
			if (width - offset + used >= columns)
			{
				break;
			}
			
			offset -= used;
			start.value--;
			
			if (start.value < 0)
			{
				start.value++;
				
				if (mode == 0)
				{
					break;
				}
			}
			
			if (rows.get(start.value).getColumnSpan() == columns - (width - offset))
			{
				return 0;
			}
			
			offset -= rows.get(start.value).getColumnSpan();
			used = 0;
			
			if (mode != 0)
			{
				break;
			}
		}
		
		return columns - (width - offset);
	}
	
	/// <summary>
	/// Slices the document starting at the given offset.
	/// </summary>
	/// <param name="index">The starting offset.</param>
	/// <param name="doc">The document.</param>
	/// <returns>The sliced document.</returns>
	private HtmlDocument sliceFrom(int index, HtmlDocument doc)
	{
		int mode = BaseHtmlElement.getNegatedFlag();
		ElementCellList layout = doc.getCells();
		ValueNode value = layout.getNode(index);
		ElementCellList item = new ElementCellList(value.getValue());
		
		value = value.getNext();
		
		while (value != null)
		{
			item.append(value.getValue());
			value = value.getNext();
			
			if (mode == 0)
			{
				break;
			}
		}
		
		doc.setCells(item);
		
		return doc;
	}
	
	/// <summary>
	/// Slices the document ending at the given count.
	/// </summary>
	/// <param name="doc">The document.</param>
	/// <param name="count">The number of cells to keep.</param>
	/// <returns>The sliced document.</returns>
	private HtmlDocument sliceTo(HtmlDocument doc, int count)
	{
		ValueNode value = doc.getCells().getFirst();
		int offset = 0;
		ElementCellList item = new ElementCellList(value.getValue());
		int mode = BaseHtmlElement.getNegatedFlag();
		offset++;
		
		value = value.getNext();
		
		while (value != null && offset < count)
		{
			item.append(value.getValue());
			offset++;
			value = value.getNext();
			
			if (mode == 0)
			{
				break;
			}
		}
		
		doc.setCells(item);
		
		return doc;
	}
	
	/// <summary>
	/// Keeps the last cells of the document.
	/// </summary>
	/// <param name="doc">The document.</param>
	/// <param name="count">The number of cells to keep.</param>
	/// <param name="blocks">Whether backgrounds are cleared.</param>
	/// <returns>The sliced document.</returns>
	private HtmlDocument sliceTail(HtmlDocument doc, int count, boolean blocks)
	{
		ElementCellList layout = doc.getCells();
		int mode = BaseHtmlElement.getNegatedFlag();
		int offset = 0;
		ValueNode value = layout.getNode(layout.getCount() - count);
		
		clearBackground(value.getValue().getFragments().getHead().getElement(), blocks);
		ElementCellList keepBox = new ElementCellList(value.getValue());
		offset++;
		
		value = value.getNext();
		
		while (value != null)
		{
			clearBackground(value.getValue().getFragments().getHead().getElement(), blocks);
			keepBox.append(value.getValue());
			offset++;
			value = value.getNext();
			
			if (mode == 0)
			{
				break;
			}
		}
		
		doc.setCells(keepBox);
		
		return doc;
	}
	
	/// <summary>
	/// Clears background colors.
	/// </summary>
	/// <param name="element">The element.</param>
	/// <param name="blocks">Whether backgrounds are cleared.</param>
	private void clearBackground(HtmlElement element, boolean blocks)
	{
		if (blocks
			&& element.getElementType() == 423471123
			&& element.getBorders().getBackground().hasColor())
		{
			element.getBorders().getBackground().setColor((Color)null);
			element.getBorders().getBackground().setHasColor(false);
		}
	}
	
	/// <summary>
	/// Sums the column spans of the set of rows.
	/// </summary>
	/// <param name="rows">The set of rows.</param>
	/// <returns>The total width.</returns>
	private int sumWidths(ArrayList<ContextFrame> rows)
	{
		int width = 0;
		int mode = BaseHtmlElement.getFlag();
		Iterator iterator = rows.iterator();
		
		while (iterator.hasNext())
		{
			width += ((ContextFrame)iterator.next()).getColumnSpan();
			
			if (mode != 0)
			{
				break;
			}
		}
		
		return width;
	}
	
	/// <summary>
	/// Finds the last row in the set that represents a wrapping element.
	/// </summary>
	/// <param name="rows">The set of rows.</param>
	/// <returns>The row offset.</returns>
	private int findLastWrap(ArrayList<ContextFrame> rows)
	{
		int location = -1;
		int index = 0;
		int mode = BaseHtmlElement.getFlag();
		
		Iterator iterator = rows.iterator();
		
		while (iterator.hasNext())
		{
			
			if (((ContextFrame)iterator.next()).isWrapping())
			{
				location = index;
			}
			
			index++;
			
			if (mode != 0)
			{
				break;
			}
		}
		
		return location;
	}
	
	/// <summary>
	/// Finds the index of the last wrapping item in the layout.
	/// </summary>
	/// <param name="layout">The layout.</param>
	/// <returns>The index of the last wrapping item.</returns>
	private int maxOverflow(ElementCellList layout)
	{
		ValueNode browse = layout.getFirst();
		int mode = BaseHtmlElement.getFlag();
		int max = 0;
		HtmlElement item = null;
		int index = 0;
		
		while (browse != null)
		{
			item = browse.getValue().getFragments().getHead().getElement();
			
			if (item.getElementType() == 423471123
				&& ((HtmlBlockElement)item).isWrapping()
				&& max < index)
			{
				max = index;
			}
			
			index++;
			browse = browse.getNext();
			
			if (mode != 0)
			{
				break;
			}
		}
		
		return max;
	}
	
	/// <summary>
	/// Configures a child element.
	/// </summary>
	/// <param name="index">The index of the element.</param>
	/// <param name="items">The column limit.</param>
	/// <param name="box">The parent element.</param>
	private void configureChild(int index, int items, HtmlElement box)
	{
		int mode = BaseHtmlElement.getFlag();
		
		switch(getBox().get(index).getLayoutContext().getTagType())
		{
			case 423471123:
				break;
			case 506042859:
				((HtmlTextElement)getBox().get(index)).setColumnLayout(settings.isColumnLayout());
				
				if (settings.isColumnLayout())
				{
					if (settings.isFixedSpan())
					{
						((HtmlTextElement)getBox().get(index)).setColumnLimit(items);
						
						if (mode == 0)
						{
							return;
						}
					}
					
					if (box.getBorders().getFixedSize() != Float.MIN_VALUE)
					{
						((HtmlTextElement)getBox().get(index)).setColumnLimit(Integer.MAX_VALUE);
						
						if (mode == 0)
						{
							return;
						}
					}
					
					((HtmlTextElement)getBox().get(index)).setColumnLimit(items);
					
					if (mode == 0)
					{
						return;
					}
				}
				
				((HtmlTextElement)getBox().get(index)).setColumnLimit(settings.getColumnCount());
				
				if (mode != 0)
				{
					break;
				}
				return;
			default:
				return;
		}
		
		((ListItemBlock)getBox().get(index)).setColumnLayout(settings.isColumnLayout());
		((ListItemBlock)getBox().get(index)).setColumnLimit(settings.getColumnCount());
	}
	
	/// <summary>
	/// Applies the height of the combined content to the layout box.
	/// </summary>
	/// <param name="layout">The layout box.</param>
	/// <param name="height">The height.</param>
	private void applyHeight(ElementCellList layout, float height)
	{
		int mode = BaseHtmlElement.getFlag();
		ValueNode browse = layout.getFirst();
		FragmentNode sBrowse = null;
		LayoutElement lLayout = null;
		
		while (browse != null)
		{
			sBrowse = browse.getValue().getFragments().getHead();
			lLayout = sBrowse.getElement().getLayout();
			lLayout.setExtent(height - lLayout.getLeadingInset() - lLayout.getTrailingInset());
			
			switch(sBrowse.getElement().getElementType())
			{
				case 506042859:
					applyHeight(((HtmlDocument)sBrowse
						.getElement()).getCells(), lLayout.getExtent());
					break;
				default:
					break;
			}
			
			lLayout.setExtentUnit(CssUnit.Points);
			
			browse = browse.getNext();
			
			if (mode != 0)
			{
				break;
			}
		}
	}
	
	/// <summary>
	/// Applies the defaults to the given block.
	/// </summary>
	/// <param name="block">The block.</param>
	private void applyDefaults(HtmlBlockBoxElement block)
	{
		int mode = BaseHtmlElement.getNegatedFlag();
		
		defaults:
		{
			if (block.getLayout().hasBorderEdges())
			{
				if (!block.getLayout().getBorderEdges().hasTop())
				{
					block.getLayout().getBorderEdges().setTop(0.75f);
				}
				if (!block.getLayout().getBorderEdges().hasRight())
				{
					block.getLayout().getBorderEdges().setRight(0.75f);
				}
				if (!block.getLayout().getBorderEdges().hasBottom())
				{
					block.getLayout().getBorderEdges().setBottom(0.75f);
				}
				if (block.getLayout().getBorderEdges().hasLeft())
				{
					break defaults;
				}
				block.getLayout().getBorderEdges().setLeft(0.75f);
				
				if (mode != 0)
				{
					break defaults;
				}
			}
			
			BorderEdges edges = new BorderEdges();
			edges.setProperties(createDefaultBorders().getValues());
			block.getLayout().setBorderEdges(edges);
			block.getLayout().setHasBorderEdges(true);
		}
		
		if (!block.getLayout().hasBorderStyle())
		{
			HtmlBorderStyle style = new HtmlBorderStyle();
			style.setProperties(createTextStyle(0.75f, stringTable[2]).getValues());
			style.setExplicit(true);
			block.getLayout().setBorderStyle(style);
			block.getLayout().setHasBorderStyle(true);
		}
	}
	
	/// <summary>
	/// Creates the default borders.
	/// </summary>
	/// <returns>The border properties.</returns>
	private BoxProperty createDefaultBorders()
	{
		BoxProperty properties = new BoxProperty();
		TextAlignmentValue width = new TextAlignmentValue(0.75f);
		
		width.setUnit(CssUnit.Points);
		
		properties.set(0, new EntryValue<TextAlignmentValue>(136794, width));
		properties.set(1, new EntryValue<TextAlignmentValue>(426354259, width));
		properties.set(2, new EntryValue<TextAlignmentValue>(7021096, width));
		properties.set(3, new EntryValue<TextAlignmentValue>(448574430, width));
		
		return properties;
	}
	
	/// <summary>
	/// Creates the border styles.
	/// </summary>
	/// <param name="length">The length of the border.</param>
	/// <param name="type">The border type.</param>
	/// <returns>The styles.</returns>
	private HtmlStyleList createTextStyle(float length, String type)
	{
		HtmlStyleList styles = new HtmlStyleList();
		
		BorderStyle2 style = new BorderStyle2(BorderStyle.Solid);
		StringValue color = new StringValue(type);
		NumericValue width = new NumericValue(length);
		
		width.setUnit(CssUnit.Points);
		
		styles.set(0, new EntryValue<AttributeValue>(548864878, style));
		styles.set(1, new EntryValue<AttributeValue>(663309508, width));
		styles.set(2, new EntryValue<AttributeValue>(83960424, color));
		styles.set(3, new EntryValue<AttributeValue>(1274012590, style));
		styles.set(4, new EntryValue<AttributeValue>(789921929, width));
		styles.set(5, new EntryValue<AttributeValue>(704614712, color));
		styles.set(6, new EntryValue<AttributeValue>(1304279675, style));
		styles.set(7, new EntryValue<AttributeValue>(1930785673, width));
		styles.set(8, new EntryValue<AttributeValue>(1235296202, color));
		styles.set(9, new EntryValue<AttributeValue>(758017896, style));
		styles.set(10, new EntryValue<AttributeValue>(1656587748, width));
		styles.set(11, new EntryValue<AttributeValue>(10890914, color));
		
		return styles;
	}
	
	/// <summary>
	/// Resolves the width of the text element.
	/// </summary>
	/// <param name="doc">The document.</param>
	private void resolveTextWidth(HtmlDocument doc)
	{
		LineBox line = null;
		Font aFont = null;
		char[] buffer = null;
		
		if (doc.getBorders().getExtent() == Float.MIN_VALUE)
		{
		
		if (doc.getCells() != null)
		{
			if (doc.getCells().getFirst() != null)
			{
				line = (LineBox)doc.getCells().getFirst().getValue().getFragments().getHead().getElement();
				aFont = line.getTextStyle().getFont();
				buffer = new char[line.getLength()];
				System.arraycopy(line.getChars(), line.getStart(), buffer, 0, line.getLength());
				float width = (float)((aFont.getTextWidth(buffer, ((HtmlBlockStyle)doc.getStyle()).getFontInfo().getSize())));
				
				doc.getBorders().setExtent(width);
				line.getBorders().setExtent(doc.getBorders().getExtent());
			}
		}
		
		doc.getBorders().setExtentUnit(CssUnit.Points);
		}
	}
	
	//#region Inherited Methods
	
	/// <summary>
	/// Lays out this element.
	/// </summary>
	/// <param name="options">The options.</param>
	/// <param name="parent">The parent element.</param>
	/// <returns>The laid out document.</returns>
	@Override
	HtmlElement layoutInline(RenderContext options, HtmlElement parent)
	{
		HtmlBlockBoxElement doc = new HtmlBlockBoxElement();
		options.setContext(getLayoutContext());
		options.pushElement(doc);
		HtmlBlockStyle blockStyle = (HtmlBlockStyle)doc.getStyle();
		doc.getLayout().getBorderStyle().setDefaultColor(blockStyle.getColor());
		
		options.applyInheritedStyles(doc);
		
		boolean flag = true;
		boolean multi = false;
		int display = -1;
		
		if (doc.getLayout().getDisplay() != null)
		{
			display = doc.getLayout().getDisplay().getValue();
		}
		
		switch(display)
		{
			case 0:
				doc = null;
				flag = false;
				options.setDisplayed(false);
				break;
			case 2:
				multi = true;
				break;
			default:
				break;
		}
		
		if (flag)
		{
			doc.setParent(parent);
			
			doc.setColumnCount(settings.getColumnCount());
			doc.setBordered(settings.isBordered());
			
			HtmlStyles.resetStyles(doc);
			
			HtmlStyles.applyStyles(doc, options);
			
			UnitConverter.resolveLayout(blockStyle, doc.getLayout(), multi);
			
			if (doc.getLayout().getBackground().hasImage())
			{
				if (doc.getLayout().getBackground().getImage() != null)
				{
					doc.setBackground(ImageCache.load(options, doc.getLayout().getBackground().getImage(), options.getBasePath()));
				}
			}
			
			applyDefaults(doc);
			
			layoutContent(doc, options);
		}
		
		if (options.getOpenLevels().getCount() > 0)
		{
			options.getLevelHandler().closeLevel(options.getOpenLevels().getCount(), options);
			options.getOpenLevels().close(options.getOpenLevels().getCount());
			options.getOpenLevels().setCount(options.getOpenLevels().getCount() - 1);
		}
		
		return (HtmlElement)doc;
	}
	
	//#endregion
	
	//#endregion
	
	// Encoded string table
	private static final String[] stringTable;
	
	// Decoder
	private static char[] toXorChars(String value)
	{
		char[] carray = value.toCharArray();
		if (carray.length == 1)
		{
			carray[0] = (char) (carray[0] ^ 0x79);
		}
		return carray;
	}
	
	private static String decodeString(int key, char[] carray)
	{
		int len = carray.length;
		for (int i = 0; len > i; ++i)
		{
			carray[i] = (char) (key ^ carray[i] ^ (i % 7 != 0 ? (i % 7 != 1 ? (i % 7 != 2 ? (i % 7 != 3 ? (i % 7 != 4 ? (i % 7 != 5 ? 121 : 112) : 34) : 59) : 51) : 75) : 115));
		}
		return new String(carray).intern();
	}
	
	// String table: the packed string holds length-prefixed encoded segments
	static
	{
		String[] table = new String[3];
		java.util.Arrays.fill(table, "");
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char partLength = '\u0007';
		int pos = -1;
		
		while (!packed.isEmpty())
		{
			pos++;
			String part = decodeString(113, toXorChars(packed.substring(pos, pos + partLength)));
			table[count++] = part;
			
			if ((pos += partLength) >= packedLength)
			{
				break;
			}
			
			partLength = packed.charAt(pos);
		}
		
		stringTable = table;
	}
}
