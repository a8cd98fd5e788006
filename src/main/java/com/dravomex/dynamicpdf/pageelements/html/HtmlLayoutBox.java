/*
 * Lays out and draws one line of an HTML layout: each box owns a FragmentList of HtmlElement
 * fragments and the measurements needed to place them, such as line height, font metrics, indents
 * and top and bottom margin ranges. computeVerticalOffset places a box below the box held in
 * parent, collapsing this box's top margin range with that box's bottom range, and expandWidth and
 * expandHeight fold percentage margins into those ranges. layoutHorizontal, layoutHorizontalInCell
 * and applyJustification move or spread fragments according to the block's text-align.
 * applyVerticalAlignment walks the fragments and their nested line boxes once, handing each to a
 * vertical-align handler that returns an offset, may move sibling fragments and feeds a carried
 * gap; raise and lower totals are shared by the handlers during that walk. render runs that
 * alignment first and then draws the fragments through PageWriter, advancing x by fragment widths
 * and placing table cells by column.
 */
package com.dravomex.dynamicpdf.pageelements.html;

import com.dravomex.dynamicpdf.FloatHolder;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.IntHolder;
import com.dravomex.dynamicpdf.io.PageWriter;

/** Implements a rectangular layout box that holds HTML fragments during the layout pass. A layout box represents one visual
 * box in the layout tree and participates in block and inline formatting. */
public class HtmlLayoutBox
{
	/**
	 * Fragments of the line, in order. unlinkNode can leave it null, and render, readBounds and
	 * the page-break methods check for that, while layoutHorizontal, applyJustification and
	 * expandWidth require a non-null list with a head.
	 */
	private FragmentList content;
	/**
	 * Zeroed by reset and grown by layoutInlineChildren when tall inline inputs overflow. The
	 * alignment handlers use it as the measure a fragment is "shorter than".
	 */
	private float lineHeight;
	/**
	 * Width used by the fragments. layoutHorizontal subtracts it from the available width to get
	 * the leftover it shifts or spreads.
	 */
	private float lineWidth;
	private int order = 0;
	private int lineIndex = -1;
	/**
	 * Added to the x of every fragment that render draws.
	 */
	private float offsetX = 0.0F;
	/**
	 * Written by computeVerticalOffset and read by the following box through its parent link.
	 * render adds it to y.
	 */
	private float top = 0.0F;
	/**
	 * The following box's computeVerticalOffset uses this instead of the line height when this
	 * box's lineHeight is zero and this value is positive.
	 */
	private float extraHeight = 0.0F;
	/**
	 * The box placed before this one. Its bottom margin range, top and line height feed
	 * collapseTopMargin and computeVerticalOffset. It is null for the first box.
	 */
	private HtmlLayoutBox parent = null;
	private float scaleFactor;
	private boolean newLine = false;
	/**
	 * When true, layoutElementVertical does not add top to y again.
	 */
	private boolean topIncluded = false;
	private boolean measured = false;
	private boolean floating = false;
	/**
	 * When larger than the element's left inset, it replaces the inset in the available-width
	 * calculation. applyMinimumWidth also pushes it into fragment indents.
	 */
	private float leftIndent = 0.0F;
	private float ascender = 0.0F;
	private float descender = 0.0F;
	private float lineGap = 0.0F;
	private float lineSpacing = 0.0F;
	private float contentWidth = 0.0F;
	private boolean layoutDone = false;
	private float availableWidth = 0.0F;
	private float minWidth = 0.0F;
	/**
	 * Space that render adds at each column boundary when it places table cells.
	 */
	private float cellSpacing = 0.0F;
	/**
	 * render and layoutElementVertical compare this with defaultLineHeight, and treat any excess
	 * as extra leading.
	 */
	private float specifiedLineHeight = 0.0F;
	private float defaultLineHeight = 0.0F;
	private float fontSize = 0.0F;
	private boolean hasStart = false;
	// set once ElementCellList has read the margins (hasStart marks the vertical alignment done)
	boolean boundsRead = false;
	private float trailingSpace = 0.0F;
	/**
	 * When nonzero, render subtracts the tallest child from it and moves top by the difference.
	 */
	private float verticalShift = 0.0F;
	private boolean hidden = false;
	private float leadingOffset = 0.0F;
	/**
	 * Justification divides the leftover width by childCount - 1, so it only spreads space when
	 * this is greater than 1.
	 */
	private int childCount = 0;
	private boolean breakBefore = false;
	/**
	 * Baseline offset of the tallest inline input, set by computeSpacingFor. render passes it to
	 * each fragment's setInsetStart, and layoutElementVertical uses it in place of the ascender.
	 */
	private float lineOffset = 0.0F;
	/**
	 * Set to the ascender by computeSpacingFor before inputs are aligned to it.
	 */
	private float lineBase = 0.0F;
	private boolean fixedWidth = false;
	private float rightIndent = 0.0F;
	private boolean wrapped = false;
	private boolean absolute = false;
	private float maxWidth = 0.0F;
	private boolean lastLine = false;
	private boolean hasInlineObject = false;
	private float clearance = 0.0F;
	private boolean relativeTop = false;
	// Running totals for raised (type 137440) elements on this line.
	private float raiseTotal = 0.0F;
	/**
	 * Starts at zero and is set to the line height on the first alignSuper call. It then grows by
	 * each excess that raised fragments push past it.
	 */
	private float raiseLimit = 0.0F;
	private float raiseOffset = 0.0F;
	private float raiseExtra = 0.0F;
	private float raiseOverflow = 0.0F;
	// Running totals for lowered (type 235744) elements on this line.
	private float lowerTotal = 0.0F;
	/**
	 * The part of lowerTotal already added to a carry, so alignSub adds only the new growth.
	 */
	private float lowerExtra = 0.0F;
	/**
	 * Each pair tracks a range that starts at zero: Max keeps the largest value seen and Min the
	 * smallest. A positive and a negative margin can then be combined as getTrailingSpan and
	 * getLeadingSpan do.
	 */
	float marginTopMax = 0.0F;
	float marginTopMin = 0.0F;
	float marginBottomMax = 0.0F;
	float marginBottomMin = 0.0F;
	boolean marginCollapsed = false;
	/**
	 * Set by readBounds when the head block's top margin is a percentage. Such a margin needs a
	 * width to resolve, as expandWidth provides.
	 */
	boolean topPercent = false;
	boolean bottomPercent = false;
	float extraSpacing = 0.0F;

	float getMarginTopMax()
	{
		return marginTopMax;
	}

	void setMarginTopMax(float marginTopMax)
	{
		this.marginTopMax = marginTopMax;
	}

	float getMarginTopMin()
	{
		return marginTopMin;
	}

	void setMarginTopMin(float marginTopMin)
	{
		this.marginTopMin = marginTopMin;
	}

	float getMarginBottomMax()
	{
		return marginBottomMax;
	}

	void setMarginBottomMax(float marginBottomMax)
	{
		this.marginBottomMax = marginBottomMax;
	}

	float getMarginBottomMin()
	{
		return marginBottomMin;
	}

	void setMarginBottomMin(float marginBottomMin)
	{
		this.marginBottomMin = marginBottomMin;
	}

	boolean isMarginCollapsed()
	{
		return marginCollapsed;
	}

	void setMarginCollapsed(boolean marginCollapsed)
	{
		this.marginCollapsed = marginCollapsed;
	}

	boolean getTopPercent()
	{
		return topPercent;
	}

	void setTopPercent(boolean topPercent)
	{
		this.topPercent = topPercent;
	}

	boolean getBottomPercent()
	{
		return bottomPercent;
	}

	void setBottomPercent(boolean bottomPercent)
	{
		this.bottomPercent = bottomPercent;
	}

	HtmlLayoutBox()
	{
	}

	/**
	 * Starts the box with a fragment list built around the given element.
	 */
	public HtmlLayoutBox(HtmlElement element)
	{
		content = new FragmentList(element);
	}

	/**
	 * Clears the node's fragment and its forward link, so the node no longer holds the element or
	 * the rest of the chain. A null node is ignored.
	 */
	void detachNode(FragmentNode node)
	{
		if (node != null)
		{
			node.setFragment((HtmlElement) null);
			node.setNext((FragmentNode) null);
		}
	}

	public FragmentList getContent()
	{
		return content;
	}

	public void setContent(FragmentList content)
	{
		this.content = content;
	}

	float getMaxWidth()
	{
		return maxWidth;
	}

	void setMaxWidth(float maxWidth)
	{
		this.maxWidth = maxWidth;
	}

	float getLineHeight()
	{
		return lineHeight;
	}

	void setLineHeight(float lineHeight)
	{
		this.lineHeight = lineHeight;
	}

	float getMinWidth()
	{
		return minWidth;
	}

	void setMinWidth(float minWidth)
	{
		this.minWidth = minWidth;
	}

	float getLineSpacing()
	{
		return lineSpacing;
	}

	void setLineSpacing(float lineSpacing)
	{
		this.lineSpacing = lineSpacing;
	}

	float getClearance()
	{
		return clearance;
	}

	void setClearance(float clearance)
	{
		this.clearance = clearance;
	}

	float getLineWidth()
	{
		return lineWidth;
	}

	void setLineWidth(float lineWidth)
	{
		this.lineWidth = lineWidth;
	}

	int getOrder()
	{
		return order;
	}

	void setOrder(int order)
	{
		this.order = order;
	}

	int getChildCount()
	{
		return childCount;
	}

	void setChildCount(int childCount)
	{
		this.childCount = childCount;
	}

	HtmlLayoutBox getParent()
	{
		return parent;
	}

	void setParent(HtmlLayoutBox parent)
	{
		this.parent = parent;
	}

	public boolean isNewLine()
	{
		return newLine;
	}

	public void setNewLine(boolean newLine)
	{
		this.newLine = newLine;
	}

	public boolean getAbsolute()
	{
		return absolute;
	}

	public void setAbsolute(boolean absolute)
	{
		this.absolute = absolute;
	}

	boolean isTopIncluded()
	{
		return topIncluded;
	}

	void setTopIncluded(boolean topIncluded)
	{
		this.topIncluded = topIncluded;
	}

	boolean isMeasured()
	{
		return measured;
	}

	void setMeasured(boolean measured)
	{
		this.measured = measured;
	}

	public boolean getFloating()
	{
		return floating;
	}

	public void setFloating(boolean floating)
	{
		this.floating = floating;
	}

	boolean isRelativeTop()
	{
		return relativeTop;
	}

	void setRelativeTop(boolean relativeTop)
	{
		this.relativeTop = relativeTop;
	}

	int getLineIndex()
	{
		return lineIndex;
	}

	void setLineIndex(int lineIndex)
	{
		this.lineIndex = lineIndex;
	}

	public float getOffsetX()
	{
		return offsetX;
	}

	public void setOffsetX(float offsetX)
	{
		this.offsetX = offsetX;
	}

	float getContentWidth()
	{
		return contentWidth;
	}

	void setContentWidth(float contentWidth)
	{
		this.contentWidth = contentWidth;
	}

	float getLeftIndent()
	{
		return leftIndent;
	}

	void setLeftIndent(float leftIndent)
	{
		this.leftIndent = leftIndent;
	}

	float getRightIndent()
	{
		return rightIndent;
	}

	void setRightIndent(float rightIndent)
	{
		this.rightIndent = rightIndent;
	}

	float getTop()
	{
		return top;
	}

	void setTop(float top)
	{
		this.top = top;
	}

	float getAscender()
	{
		return ascender;
	}

	void setAscender(float ascender)
	{
		this.ascender = ascender;
	}

	float getDescender()
	{
		return descender;
	}

	void setDescender(float descender)
	{
		this.descender = descender;
	}

	float getLineGap()
	{
		return lineGap;
	}

	void setLineGap(float lineGap)
	{
		this.lineGap = lineGap;
	}

	float getScaleFactor()
	{
		return scaleFactor;
	}

	void setScaleFactor(float scaleFactor)
	{
		this.scaleFactor = scaleFactor;
	}

	float getAvailableWidth()
	{
		return availableWidth;
	}

	void setAvailableWidth(float availableWidth)
	{
		this.availableWidth = availableWidth;
	}

	float getExtraHeight()
	{
		return extraHeight;
	}

	void setExtraHeight(float extraHeight)
	{
		this.extraHeight = extraHeight;
	}

	float getCellSpacing()
	{
		return cellSpacing;
	}

	void setCellSpacing(float cellSpacing)
	{
		this.cellSpacing = cellSpacing;
	}

	float getSpecifiedLineHeight()
	{
		return specifiedLineHeight;
	}

	void setSpecifiedLineHeight(float specifiedLineHeight)
	{
		this.specifiedLineHeight = specifiedLineHeight;
	}

	float getDefaultLineHeight()
	{
		return defaultLineHeight;
	}

	void setDefaultLineHeight(float defaultLineHeight)
	{
		this.defaultLineHeight = defaultLineHeight;
	}

	float getFontSize()
	{
		return fontSize;
	}

	void setFontSize(float fontSize)
	{
		this.fontSize = fontSize;
	}

	boolean isLayoutDone()
	{
		return layoutDone;
	}

	void setLayoutDone(boolean layoutDone)
	{
		this.layoutDone = layoutDone;
	}

	boolean getHasStart()
	{
		return hasStart;
	}

	void setHasStart(boolean hasStart)
	{
		this.hasStart = hasStart;
	}

	float getTrailingSpace()
	{
		return trailingSpace;
	}

	void setTrailingSpace(float trailingSpace)
	{
		this.trailingSpace = trailingSpace;
	}

	float getVerticalShift()
	{
		return verticalShift;
	}

	void setVerticalShift(float verticalShift)
	{
		this.verticalShift = verticalShift;
	}

	boolean isHidden()
	{
		return hidden;
	}

	void setHidden(boolean hidden)
	{
		this.hidden = hidden;
	}

	float getLeadingOffset()
	{
		return leadingOffset;
	}

	boolean getBreakBefore()
	{
		return breakBefore;
	}

	void setLeadingOffset(float leadingOffset)
	{
		this.leadingOffset = leadingOffset;
	}

	void setBreakBefore(boolean breakBefore)
	{
		this.breakBefore = breakBefore;
	}

	float getLineOffset()
	{
		return lineOffset;
	}

	void setLineOffset(float lineOffset)
	{
		this.lineOffset = lineOffset;
	}

	float getLineBase()
	{
		return lineBase;
	}

	void setLineBase(float lineBase)
	{
		this.lineBase = lineBase;
	}

	public boolean getFixedWidth()
	{
		return fixedWidth;
	}

	public void setFixedWidth(boolean fixedWidth)
	{
		this.fixedWidth = fixedWidth;
	}

	boolean isWrapped()
	{
		return wrapped;
	}

	void setWrapped(boolean wrapped)
	{
		this.wrapped = wrapped;
	}

	public boolean isLastLine()
	{
		return lastLine;
	}

	public void setLastLine(boolean lastLine)
	{
		this.lastLine = lastLine;
	}

	// Line-list state kept by ElementCellList while it places and splits the lines.
	private boolean keepTogether = false;
	private boolean needsRelayout = false;
	private boolean inline = false;

	boolean getKeepTogether()
	{
		return keepTogether;
	}

	void setKeepTogether(boolean keepTogether)
	{
		this.keepTogether = keepTogether;
	}

	boolean getNeedsRelayout()
	{
		return needsRelayout;
	}

	void setNeedsRelayout(boolean needsRelayout)
	{
		this.needsRelayout = needsRelayout;
	}

	boolean isInline()
	{
		return inline;
	}

	void setInline(boolean inline)
	{
		this.inline = inline;
	}

	boolean getHasInlineObject()
	{
		return hasInlineObject;
	}

	void setHasInlineObject(boolean hasInlineObject)
	{
		this.hasInlineObject = hasInlineObject;
	}

	/**
	 * Used for floating boxes; gives the same value as collapseTopMargin.
	 */
	private float resolveTopMargin()
	{
		return collapseTopMargin();
	}

	// Collapses this box's top margin with the parent's bottom margin.
	private float collapseTopMargin()
	{
		// Widens this box's top range with the parent's bottom range, then combines the two ends:
		// both positive gives the largest, both negative gives the most negative, and otherwise
		// they are summed. For example, top 10/0 with parent bottom 15/-4 gives max 15, min -4 and
		// a result of 11.
		float topMin = getMarginTopMin();
		float topMax = getMarginTopMax();
		// The first line box of a list has no parent (ElementCellList.layoutLines chains each box to
		// the one before), so it collapses with nothing.
		float parentBottomMin = parent == null ? 0.0F : parent.getMarginBottomMin();
		float parentBottomMax = parent == null ? 0.0F : parent.getMarginBottomMax();
		if (parentBottomMax >= topMax)
		{
			topMax = parentBottomMax;
		}
		if (parentBottomMin <= topMin)
		{
			topMin = parentBottomMin;
		}
		if (topMax > 0.0F && topMin > 0.0F)
		{
			return topMax;
		}
		if (topMax < 0.0F && topMin < 0.0F)
		{
			return topMin;
		}
		return topMax + topMin;
	}

	// Input type of the tallest fragment found by the last computeAlignedOffset call.
	private InputType alignedInputType = InputType.None;

	/**
	 * Finds the tallest type 445520207 fragment that is not a checkbox or radio, in this box or in
	 * the first line box of nested elements, and returns its centred baseline offset. maxHeight
	 * carries the tallest height through recursive calls, so only a taller fragment replaces the
	 * result.
	 */
	private float computeAlignedOffset(HtmlLayoutBox box, FloatHolder maxHeight, InputType inputType)
	{
		float offset = 0.0F;
		// The walk moves past the head only while getFlags is nonzero. In the other walks of this
		// class, the same zero or nonzero test on getFlags or getFlagCode decides whether only the
		// head node or the whole list is visited.
		int flags = CssProperties.getFlags();
		FragmentNode node = box.getContent().getHead();
		while (node != null && node.getFragment() != null)
		{
			HtmlElement element = node.getFragment();
			nextNode:
			{
				scanLines:
				{
					switch (element.getElementType())
					{
						case 100:
						case 101:
						case 102:
						case 46415:
							break;
						case 445520207:
							if (element.getPositioning() != InputType.CheckBox && element.getPositioning() != InputType.Radio && maxHeight.value < element.getHeight())
							{
								inputType = element.getPositioning();
								// Also stored in the field, because assigning the parameter does
								// not reach the caller. computeSpacingFor reads the field after
								// the call to learn the type.
								alignedInputType = inputType;
								maxHeight.value = element.getHeight();
								// Centres the fragment's ascender-plus-descender band in its
								// height and adds the ascender. For example, height 20, ascender
								// 10 and descender 4 give 10 - 7 + 10 = 13.
								offset = maxHeight.value / 2.0F - (element.getAscender() + element.getDescender()) / 2.0F + element.getAscender();
								if (flags == 0)
								{
									break;
								}
							}
							break nextNode;
						default:
							break scanLines;
					}
					if (flags != 0)
					{
						break nextNode;
					}
				}
				ElementCellList lines = ((HtmlLayoutElement) element).getLines();
				if (lines != null)
				{
					HtmlLayoutBox lineBox = lines.getHead().getValue();
					if (lineBox != null && lineBox.containsType(445520207, lineBox))
					{
						// A result from a nested line box replaces the offset found so far.
						offset = computeAlignedOffset(lineBox, maxHeight, inputType);
					}
				}
			}
			node = node.getNext();
			if (flags == 0)
			{
				break;
			}
		}
		return offset;
	}

	/**
	 * Places inline input fragments (type 445520207 other than checkbox, radio and image) that are
	 * shorter than the line. It marks them pending float and sets their left shift to lineOffset
	 * less their ascender; type 2014 fragments are marked pending float in every case. With
	 * alignToBase, each is also set against lineBase, and how far the tallest would reach past the
	 * line is added to lineHeight and returned.
	 */
	private float layoutInlineChildren(boolean alignToBase)
	{
		FragmentNode node = getContent().getHead();
		int flags = CssProperties.getFlags();
		float overflow = 0.0F;
		while (node != null && node.getFragment() != null)
		{
			switch (node.getFragment().getElementType())
			{
				case 445520207:
					if (node.getFragment().getPositioning() != InputType.CheckBox && node.getFragment().getPositioning() != InputType.Radio)
					{
						HtmlLayoutElement element = (HtmlLayoutElement) node.getFragment();
						if (element.getHeight() < getLineHeight() && element.getPositioning() != InputType.Image)
						{
							element.setPendingFloat(true);
							if (alignToBase)
							{
								element.setInsetStart(lineBase);
								// Absolute distance between the fragment's middle and where its
								// centred band falls on lineBase. For example, height 30, lineBase
								// 12, ascender 10 and descender 4 give 15 - (12 - 10 + 7) = 6.
								float distance = element.getHeight() / 2.0F - (lineBase - element.getAscender() + (element.getAscender() + element.getDescender()) / 2.0F);
								if (distance < 0.0F)
								{
									distance = -distance;
								}
								float needed = distance - getTop() + element.getHeight();
								if (getLineHeight() < needed && overflow < needed)
								{
									overflow = needed - getLineHeight();
								}
								if (flags != 0)
								{
									break;
								}
							}
							element.setLeftShift(lineOffset - element.getAscender());
						}
					}
					break;
				default:
					break;
			}
			if (node.getFragment().getElementType() == 2014)
			{
				HtmlLayoutElement element = (HtmlLayoutElement) node.getFragment();
				element.setPendingFloat(true);
				if (node.getFragment().getPositioning() != InputType.CheckBox && node.getFragment().getPositioning() != InputType.Radio && element.getHeight() < getLineHeight() && element.getPositioning() != InputType.Image)
				{
					element.setPendingFloat(true);
					if (alignToBase)
					{
						element.setInsetStart(lineBase);
						float distance = element.getHeight() / 2.0F - (lineBase - element.getAscender() + (element.getAscender() + element.getDescender()) / 2.0F);
						if (distance < 0.0F)
						{
							distance = -distance;
						}
						float needed = distance - getTop() + element.getHeight();
						if (getLineHeight() < needed && overflow < needed)
						{
							overflow = needed - getLineHeight();
						}
						if (flags == 0)
						{
							element.setLeftShift(lineOffset - element.getAscender());
						}
					}
					else
					{
						element.setLeftShift(lineOffset - element.getAscender());
					}
				}
			}
			node = node.getNext();
			if (flags == 0)
			{
				break;
			}
		}
		// The line grows by the overflow so later placement sees the taller line.
		lineHeight += overflow;
		return overflow;
	}

	/**
	 * Reports whether the box's fragments, or the first line box of nested elements, include a
	 * fragment of the given type or of type 2014 that is not a checkbox or radio. A null content
	 * or an empty list gives false.
	 */
	private boolean containsType(int type, HtmlLayoutBox box)
	{
		int flags = CssProperties.getFlags();
		if (box.getContent() != null)
		{
			FragmentNode node = box.getContent().getHead();
			do
			{
				if (node == null)
				{
					return false;
				}
				HtmlElement element = node.getFragment();
				nextNode:
				{
					if (element != null)
					{
						if ((element.getElementType() == type || element.getElementType() == 2014) && element.getPositioning() != InputType.CheckBox && element.getPositioning() != InputType.Radio)
						{
							return true;
						}
						switch (element.getElementType())
						{
							case 100:
							case 101:
							case 102:
							case 46415:
							case 1201:
								if (flags == 0)
								{
									break;
								}
								break nextNode;
							default:
								break;
						}
						ElementCellList lines = ((HtmlLayoutElement) element).getLines();
						if (lines != null && lines.getHead().getValue() != null && containsType(type, lines.getHead().getValue()))
						{
							return true;
						}
					}
				}
				node = node.getNext();
			} while (flags != 0);
		}
		return false;
	}

	/**
	 * Height of the tallest fragment, skipping inline-display fragments of type 144937050. An
	 * empty list gives 0, and render subtracts the result from verticalShift.
	 */
	private float maxChildHeight()
	{
		FragmentNode node = getContent().getHead();
		int flags = CssProperties.getFlags();
		float max = 0.0F;
		while (node != null && node.getFragment() != null)
		{
			if ((node.getFragment().getElementType() != 144937050 || node.getFragment().getBorders().getDisplay() != DisplayType.Inline) && max < node.getFragment().getHeight())
			{
				max = node.getFragment().getHeight();
			}
			node = node.getNext();
			if (flags == 0)
			{
				break;
			}
		}
		return max;
	}

	/**
	 * Moves forward past fragments whose clear is set and returns the first with clear None, or
	 * the last fragment seen if the list ends first. The node and its fragment must be non-null.
	 */
	private HtmlElement findTerminalElement(FragmentNode node)
	{
		int flagCode = CssProperties.getFlagCode();
		HtmlElement element = node.getFragment();
		while (element.getBorders().getClear() != FloatType.None)
		{
			node = node.getNext();
			if (node == null)
			{
				break;
			}
			element = node.getFragment();
			if (flagCode != 0)
			{
				break;
			}
		}
		return element;
	}

	/**
	 * True if a type 46415 fragment is found; alignMiddle uses this to choose its formula.
	 */
	private boolean hasPageBreak()
	{
		FragmentList list = this.content;
		int flags = CssProperties.getFlags();
		FragmentNode node = list.getHead();
		while (node != null && node.getFragment() != null)
		{
			if (node.getFragment().getElementType() == 46415)
			{
				return true;
			}
			node = node.getNext();
			if (flags == 0)
			{
				break;
			}
		}
		return false;
	}

	/**
	 * Computes the baseline y for a text fragment drawn by render and writes defaultLineHeight
	 * into that fragment's line offset. extra is the line height above the default, and half of it
	 * goes above the text.
	 */
	private float layoutElementVertical(float y, HtmlElement element, float extra)
	{
		int flags = CssProperties.getFlags();
		// For an auto-width fragment in a box whose specified line height differs from the
		// default, only the specified line height is added to y.
		if (!element.isAutoWidth() || specifiedLineHeight == defaultLineHeight)
		{
			if (element.isAutoHeight())
			{
				// Auto-height fragments start from half the specified line height plus half the
				// font size, replacing the incoming y.
				y = getSpecifiedLineHeight() / 2.0F + fontSize / 2.0F;
				if (flags != 0)
				{
					return y;
				}
			}
			if (!topIncluded)
			{
				y += getTop();
			}
			if (element.getElementType() == 100)
			{
				((LineBox) element).setLineOffset(defaultLineHeight);
				if (flags == 0)
				{
					((HtmlTextFragment) element).setLineOffset(defaultLineHeight);
				}
			}
			else
			{
				((HtmlTextFragment) element).setLineOffset(defaultLineHeight);
			}
			// For example, y 100, top 5, ascender 9, extra 4 and no lineOffset give 100 + 5 + 9 +
			// 2 = 116, less the fragment's shift.
			float half = extra / 2.0F;
			if (lineOffset != 0.0F)
			{
				y += lineOffset + half;
				if (flags == 0)
				{
					y = y + getAscender() + half;
				}
			}
			else
			{
				y = y + getAscender() + half;
			}
			y -= element.getShift();
			if (flags != 0)
			{
				return y;
			}
		}
		y += getSpecifiedLineHeight();
		return y;
	}

	/**
	 * Walks the inline fragments starting at node. Text fragments and single-fragment containers
	 * get their offset from computeLeadingOffset, and the first line box of a multi-fragment
	 * container is aligned recursively; each offset is then applied with shiftElement. Carries
	 * from the handlers build up in maxShift. The largest is returned as the gap and is also
	 * passed to later handlers.
	 */
	private float layoutChildren(FragmentNode node, float gap)
	{
		float maxShift = 0.0F;
		int flagCode = CssProperties.getFlagCode();
		float shift = 0.0F;
		while (node != null && node.getFragment() != null)
		{
			if (!node.getFragment().isBlockLevel())
			{
				done:
				{
					otherElement:
					{
						switch (node.getFragment().getElementType())
						{
							case 100:
							case 101:
							case 102:
							case 46415:
							{
								// The handler reads and updates the carry through the holder.
								// Copying the holder back keeps the value that later fragments
								// build on.
								FloatHolder holder = new FloatHolder(maxShift);
								shift = computeLeadingOffset(node.getFragment(), holder, gap);
								maxShift = holder.value;
								if (flagCode != 0)
								{
									break;
								}
								break done;
							}
							case 1201:
							// a table cell's vertical-align places its content in the cell, not the cell in its row,
							// nor does a row group's (tbody, thead, tfoot) move the group in its table
							case 3034:
							case 3418:
							case 442866842:
							case 718642778:
							case 889490394:
								break done;
							case 445520207:
								break;
							default:
								break otherElement;
						}
						// Reaching this point means the line holds a type 445520207 fragment;
						// propagateFontMetrics copies this flag to children.
						setHasInlineObject(true);
						ElementCellList lines = ((HtmlLayoutElement) node.getFragment()).getLines();
						if (lines == null)
						{
							break done;
						}
						HtmlLayoutBox lineBox = lines.getHead().getValue();
						if (lineBox != null && lineBox.getContent() != null)
						{
							FragmentList list = lineBox.getContent();
							if (list.getSize() == 1)
							{
								FloatHolder holder = new FloatHolder(maxShift);
								shift = computeLeadingOffset(node.getFragment(), holder, gap);
								maxShift = holder.value;
								if (flagCode != 0)
								{
									maxShift = layoutChildren(list.getHead(), gap);
									((HtmlLayoutElement) node.getFragment()).getLines().getHead().getValue().setHasStart(true);
								}
							}
							else
							{
								// A nested line of several fragments is aligned here, then flagged
								// hasStart so its own applyVerticalAlignment does not repeat the
								// walk.
								maxShift = layoutChildren(list.getHead(), gap);
								((HtmlLayoutElement) node.getFragment()).getLines().getHead().getValue().setHasStart(true);
							}
						}
						if (flagCode == 0)
						{
							break done;
						}
					}
					ElementCellList lines = ((HtmlLayoutElement) node.getFragment()).getLines();
					if (lines != null)
					{
						HtmlLayoutBox lineBox = lines.getHead().getValue();
						if (lineBox != null && lineBox.getContent() != null)
						{
							FragmentList list = lineBox.getContent();
							if (list.getSize() == 1)
							{
								FloatHolder holder = new FloatHolder(maxShift);
								shift = computeLeadingOffset(node.getFragment(), holder, gap);
								maxShift = holder.value;
								if (flagCode != 0)
								{
									maxShift = layoutChildren(list.getHead(), gap);
									((HtmlLayoutElement) node.getFragment()).getLines().getHead().getValue().setHasStart(true);
								}
							}
							else
							{
								maxShift = layoutChildren(list.getHead(), gap);
								((HtmlLayoutElement) node.getFragment()).getLines().getHead().getValue().setHasStart(true);
							}
						}
					}
					// Leaving a raised (137440) container clears the raise totals, so the next
					// raised run starts from zero. Leaving a lowered (235744) container likewise
					// clears lowerTotal.
					if (node.getFragment().getElementType() == 137440)
					{
						raiseTotal = 0.0F;
						raiseOffset = 0.0F;
						raiseOverflow = 0.0F;
						if (flagCode == 0)
						{
							break done;
						}
					}
					if (node.getFragment().getElementType() == 235744)
					{
						lowerTotal = 0.0F;
					}
				}
				// The gap only grows, so it ends as the largest carry seen.
				if (gap < maxShift)
				{
					gap = maxShift;
				}
			}
			shiftElement(shift, node.getFragment(), false);
			node = node.getNext();
			if (flagCode != 0)
			{
				break;
			}
		}
		return gap;
	}

	/**
	 * Adds offset to the shift of text fragments that are not positioned and marks them dirty;
	 * with includeParent, the parent element is shifted too unless it is positioned. For
	 * containers it recurses into the fragments of their line boxes with includeParent set. A zero
	 * offset changes nothing.
	 */
	private void shiftElement(float offset, HtmlElement element, boolean includeParent)
	{
		int flags = CssProperties.getFlags();
		if (offset != 0.0F)
		{
			switch (element.getElementType())
			{
				case 100:
				case 101:
				case 102:
				case 46415:
					if (!element.isPositioned())
					{
						element.setShift(element.getShift() + offset);
						element.setDirty(true);
					}
					if (includeParent && !element.getParentElement().isPositioned())
					{
						element.getParentElement().setShift(element.getParentElement().getShift() + offset);
						element.getParentElement().setDirty(true);
						if (flags == 0)
						{
							break;
						}
					}
					return;
				default:
					break;
			}
			ElementCellList lines = ((HtmlLayoutElement) element).getLines();
			if (lines != null)
			{
				ValueNode line = lines.getHead();
				do
				{
					if (line == null || line.getValue() == null)
					{
						return;
					}
					if (line.getValue().getContent() != null)
					{
						FragmentNode node = line.getValue().getContent().getHead();
						do
						{
							if (node == null || node.getFragment() == null)
							{
								break;
							}
							shiftElement(offset, node.getFragment(), true);
							node = node.getNext();
						} while (flags != 0);
					}
					line = line.getNext();
				} while (flags != 0);
			}
		}
	}

	// Dispatches to the vertical-align handler of the element and returns its baseline offset.
	private float computeLeadingOffset(HtmlElement element, FloatHolder carry, float gap)
	{
		int flags = CssProperties.getFlags();
		VerticalAlign align;
		switch (element.getElementType())
		{
			case 46415:
				align = ((HtmlTextStyle) element.getStyleData()).getSizeUnit();
				if (flags == 0)
				{
					align = ((HtmlTextStyle) element.getStyleData()).getSizeUnit();
				}
				break;
			default:
				align = ((HtmlBlockStyle) element.getStyleData()).getSizeUnit();
				break;
		}
		// Type 9705568 fragments take their alignment from the parent's style instead of their
		// own.
		if (element.getElementType() == 9705568)
		{
			align = ((HtmlBlockStyle) element.getParentElement().getStyleData()).getSizeUnit();
		}
		FloatHolder descentHolder = new FloatHolder(0.0F);
		FloatHolder ascentHolder = new FloatHolder(0.0F);
		// The tallest fragment that is unaligned, baseline-aligned or aligned like this one
		// supplies the ascent and descent the handlers compare against.
		float tallest = findTallestAligned(element, align, getContent(), ascentHolder, descentHolder);
		float ascent = ascentHolder.value;
		float descent = descentHolder.value;
		switch (align.getValue())
		{
			case 2:
				return alignSub(element, carry, gap, align, ascent);
			case 3:
				return alignSuper(element, carry, gap, align);
			case 4:
				return alignTop(element, align, ascent);
			case 5:
				return alignTextTop(element, carry, gap, align, ascent, descent, tallest);
			case 6:
				return alignMiddle(element, carry, gap, align, ascent);
			case 7:
				return alignBottom(element, align);
			case 8:
				return alignTextBottom(element, align, descent);
			case 9:
			case 10:
				return alignLength(element, carry, gap, align);
			// Other alignment values give 0, which shiftElement treats as no move.
			default:
				return 0.0F;
		}
	}

	/**
	 * A fragment shorter than the line gets the line's ascender less its own ascender, for example
	 * 12 and 8 give 4; the line height replaces the line ascender when the fragment's ascender is
	 * not below its height. A fragment as tall as the line stays where it is, and its siblings are
	 * moved instead.
	 */
	private float alignTop(HtmlElement element, VerticalAlign align, float ascent)
	{
		float height = element.getHeight();
		if (element.getElementType() == 46415)
		{
			// Every handler here measures type 46415 fragments as 3 taller than their height.
			height += 3.0F;
		}
		if (height < getLineHeight())
		{
			if (element.getAscender() < element.getHeight())
			{
				return -(-getAscender() + element.getAscender());
			}
			return -(-getLineHeight() + element.getAscender());
		}
		shiftSiblings(element, align, getContent(), ascent, false, false);
		return 0.0F;
	}

	/**
	 * A shorter fragment gets the line ascender less the line height when the box has a descender;
	 * otherwise it gets the line ascender less the tallest other value and its descent. Taller
	 * fragments move their siblings by a descent instead. The added 0.001 keeps an otherwise zero
	 * offset nonzero, so shiftElement still applies it and marks the fragment dirty.
	 */
	private float alignBottom(HtmlElement element, VerticalAlign align)
	{
		int flags = CssProperties.getFlags();
		float height = element.getHeight();
		if (element.getElementType() == 46415)
		{
			height += 3.0F;
		}
		FloatHolder ascentHolder = new FloatHolder(0.0F);
		FloatHolder descentHolder = new FloatHolder(0.0F);
		// findTallest's running value is an ascender for multi-line text and a height for type
		// 46415 fragments.
		float tallest = findTallest(getContent(), align, element, ascentHolder, descentHolder);
		float descent = descentHolder.value;
		if (height < lineHeight)
		{
			if (descender != 0.0F)
			{
				return -(-getAscender() + lineHeight) + 0.001F;
			}
			return -(-getAscender() + tallest + descent) + 0.001F;
		}
		if (element.getDescender() != 0.0F)
		{
			shiftSiblings(element, align, getContent(), -element.getDescender(), true, false);
			if (flags != 0)
			{
				return 0.0F;
			}
		}
		shiftSiblings(element, align, getContent(), descent, false, false);
		return 0.0F;
	}

	/**
	 * The lowering comes from the base shift of a type 235744 element, or of the parent of a type
	 * 100 fragment, and builds up in lowerTotal across nested lowered runs. A fragment shorter
	 * than the line returns the negated total: two nested shifts of 3 give -3, then -6. A taller
	 * fragment returns -shift when the tallest ascent equals its height or ascender; otherwise it
	 * moves its siblings and returns 0.
	 */
	private float alignSub(HtmlElement element, FloatHolder carry, float gap, VerticalAlign align, float ascent)
	{
		int flagCode = CssProperties.getFlagCode();
		float shift = 0.0F;
		resolved:
		{
			if (element.getElementType() == 235744)
			{
				if (element.getBaseShift() == 0.0F)
				{
					break resolved;
				}
				shift = element.getBaseShift();
				lowerTotal += shift;
				if (flagCode == 0)
				{
					break resolved;
				}
			}
			if (element.getElementType() == 100 && element.getParentElement().getBaseShift() != 0.0F)
			{
				shift = element.getParentElement().getBaseShift();
				lowerTotal += shift;
			}
		}
		float height = element.getHeight();
		if (element.getElementType() == 46415)
		{
			height += 3.0F;
		}
		if (height < lineHeight)
		{
			// For example, lowerTotal 6, lowerExtra 3 and a carry of 0 give a carry of 3 and a
			// lowerExtra of 6.
			if (lowerExtra < lowerTotal)
			{
				carry.value += lowerTotal - lowerExtra;
				lowerExtra += carry.value;
			}
			return -lowerTotal;
		}
		carry.value += shift;
		if (element.getShift() != 0.0F)
		{
			carry.value += gap;
		}
		if (ascent != element.getHeight() && element.getAscender() != ascent)
		{
			shiftSiblings(element, align, getContent(), shift, false, false);
			return 0.0F;
		}
		return -shift;
	}

	/**
	 * The raise comes from a type 137440 element or the parent of a type 100 fragment and adds to
	 * raiseTotal, while a type 9705568 fragment returns its parent's raise directly. A fragment
	 * shorter than the line returns the running raiseOffset. Once its height plus raiseTotal
	 * passes the line, the part beyond raiseLimit is carried, the limit rises by it and the
	 * siblings move by -raiseExtra. A fragment as tall as the line moves its siblings by -raise.
	 */
	private float alignSuper(HtmlElement element, FloatHolder carry, float gap, VerticalAlign align)
	{
		int flags = CssProperties.getFlags();
		float raise = 0.0F;
		resolved:
		{
			if (element.getElementType() == 137440)
			{
				if (element.getRaise() == 0.0F)
				{
					break resolved;
				}
				raise = element.getRaise();
				raiseTotal += raise;
				if (flags != 0)
				{
					break resolved;
				}
			}
			if (element.getElementType() == 100)
			{
				if (element.getParentElement().getRaise() == 0.0F)
				{
					break resolved;
				}
				raise = element.getParentElement().getRaise();
				raiseTotal += raise;
				if (flags != 0)
				{
					break resolved;
				}
			}
			if (element.getElementType() == 9705568 && element.getParentElement().getRaise() != 0.0F)
			{
				return element.getParentElement().getRaise();
			}
		}
		float height = element.getHeight();
		if (element.getElementType() == 46415)
		{
			height += 3.0F;
		}
		if (raiseLimit == 0.0F)
		{
			raiseLimit = getLineHeight();
		}
		if (height < lineHeight)
		{
			if (height + raiseTotal > getLineHeight())
			{
				float excess = height + raiseTotal - raiseLimit;
				if (excess <= 0.0F)
				{
					// Still within the limit, so nothing is carried. The part beyond the line
					// height, less what earlier raised fragments already spilled, is added to
					// raiseOverflow.
					carry.value = 0.0F;
					float overflow = height + raiseTotal - (getLineHeight() + raiseOverflow);
					raiseOverflow += overflow;
					raiseOffset += raise;
					return raiseOffset;
				}
				raiseExtra += excess;
				carry.value += raiseExtra;
				raiseOffset += raise - excess;
				raiseLimit += excess;
				shiftSiblings(element, align, getContent(), -raiseExtra, false, false);
				if (flags != 0)
				{
					return raiseOffset;
				}
			}
			// A nonzero getNextRaise becomes the raise and replaces raiseTotal instead of adding
			// to it.
			if (element.getElementType() == 137440)
			{
				if (element.getNextRaise() == 0.0F)
				{
					raiseExtra += raise;
					raiseOffset += raise;
					return raiseOffset;
				}
				raise = element.getNextRaise();
				raiseTotal = raise;
				if (flags != 0)
				{
					raiseExtra += raise;
					raiseOffset += raise;
					return raiseOffset;
				}
			}
			if (element.getElementType() == 100 && element.getParentElement().getNextRaise() != 0.0F)
			{
				raise = element.getParentElement().getNextRaise();
				raiseTotal = raise;
			}
			raiseExtra += raise;
			raiseOffset += raise;
			return raiseOffset;
		}
		if (element.getElementType() == 100 && element.getParentElement().getNextRaise() != 0.0F)
		{
			raise = element.getParentElement().getNextRaise();
			raiseTotal = raise;
		}
		carry.value += raise;
		raiseExtra += raise;
		raiseOffset += raise;
		raiseLimit += carry.value;
		if (element.getShift() != 0.0F)
		{
			carry.value += gap;
		}
		shiftSiblings(element, align, getContent(), -raise, false, false);
		return 0.0F;
	}

	/**
	 * A type 46415 fragment that fits the line gets the parent's ascender less its height, and
	 * carries when that reaches past the line; a larger one moves its siblings against the tallest
	 * sibling and carries that height. Other fragments compare their font size with their
	 * parent's. Equal sizes give 0.001, and smaller ones that are shorter than the line give their
	 * descender. Larger and shorter ones give descender minus ascender and carry the ascender.
	 * Larger ones as tall as the line move siblings by the line ascender less the tallest other
	 * fragment.
	 */
	private float alignTextTop(HtmlElement element, FloatHolder carry, float gap, VerticalAlign align, float ascent, float descent, float tallest)
	{
		float parentFontSize = ((HtmlBlockStyle) element.getParentElement().getStyleData()).getBorder().getFontSize();
		int flags = CssProperties.getFlags();
		float height = element.getHeight();
		if (element.getElementType() == 46415)
		{
			if (!(height + 3.0F < lineHeight) && (height + 3.0F != lineHeight || tallest != lineHeight))
			{
				if (tallest == lineHeight || tallest + 3.0F == lineHeight)
				{
					float shift = getAscender() - ascent + descent;
					shiftSiblings(element, align, getContent(), shift, false, false);
					if (flags == 0)
					{
						shiftSiblings(element, align, getContent(), height - tallest, false, false);
					}
				}
				else
				{
					shiftSiblings(element, align, getContent(), height - tallest, false, false);
				}
				carry.value = tallest;
				if (element.getShift() != 0.0F)
				{
					carry.value += gap;
				}
				// For example, ascent 8 and tallest 12 return -5.
				if (ascent < tallest)
				{
					return -ascent + 3.0F;
				}
				return -tallest + descent + 3.0F;
			}
			float shift = -height;
			if (height + element.getShift() + shift + element.getParentElement().getAscender() > getLineHeight())
			{
				carry.value = element.getParentElement().getAscender();
				if (element.getShift() != 0.0F)
				{
					carry.value += gap;
				}
			}
			return shift + element.getParentElement().getAscender();
		}
		float elementFontSize = ((HtmlBlockStyle) element.getStyleData()).getBorder().getFontSize();
		if (elementFontSize == parentFontSize)
		{
			return 0.001F;
		}
		if (elementFontSize < parentFontSize && height < getLineHeight())
		{
			return element.getDescender();
		}
		if (elementFontSize > parentFontSize)
		{
			if (element.getHeight() < lineHeight)
			{
				carry.value = element.getAscender();
				if (element.getShift() != 0.0F)
				{
					carry.value += gap;
				}
				return -element.getAscender() + element.getDescender();
			}
			FloatHolder ascentHolder = new FloatHolder(0.0F);
			FloatHolder descentHolder = new FloatHolder(0.0F);
			float tallestOther = findTallest(getContent(), align, element, ascentHolder, descentHolder);
			float shift = getAscender() - tallestOther;
			shiftSiblings(element, align, getContent(), shift, false, false);
			carry.value = tallestOther;
			if (element.getShift() != 0.0F)
			{
				carry.value += gap;
			}
			return -tallestOther + element.getParentElement().getAscender();
		}
		return 0.0F;
	}

	/**
	 * Aligns against the parent's descender. Shorter type 46415 fragments return its negation, and
	 * taller ones move their siblings by it. Other shorter fragments return their own descender
	 * less the parent's on either branch, for example 4 and 3 give 1. Taller ones move their
	 * siblings by their descender.
	 */
	private float alignTextBottom(HtmlElement element, VerticalAlign align, float descent)
	{
		float parentDescent = element.getParentElement().getDescender();
		int flags = CssProperties.getFlags();
		float height = element.getHeight();
		if (element.getElementType() == 46415)
		{
			if (height < lineHeight)
			{
				return -parentDescent;
			}
			shiftSiblings(element, align, getContent(), parentDescent, false, false);
			if (flags != 0)
			{
				return 0.0F;
			}
		}
		if (height < lineHeight)
		{
			if (element.getDescender() > parentDescent)
			{
				return element.getDescender() - parentDescent;
			}
			return -parentDescent + element.getDescender();
		}
		float shift;
		if (element.getDescender() != descent)
		{
			shift = element.getDescender() - descent;
			if (flags == 0)
			{
				shift = element.getDescender();
			}
		}
		else
		{
			shift = element.getDescender();
		}
		shiftSiblings(element, align, getContent(), -shift, false, false);
		return 0.0F;
	}

	private float alignMiddle(HtmlElement element, FloatHolder carry, float gap, VerticalAlign align, float ascent)
	{
		int flags = CssProperties.getFlags();
		float height = element.getHeight();
		if (element.getElementType() == 46415)
		{
			if (height + 3.0F < getLineHeight() || height + 3.0F == getLineHeight() && height == ascent)
			{
				float half = height / 2.0F - 3.0F;
				if (height + element.getShift() + half - 3.0F > getLineHeight())
				{
					carry.value = height + element.getShift() + half - 3.0F - getLineHeight();
					if (element.getShift() != 0.0F)
					{
						carry.value += gap;
					}
				}
				return -half + 0.001F;
			}
			float half = getLineHeight() / 2.0F + 3.0F;
			float shifted = shiftSiblings(element, align, getContent(), half, false, false);
			if (!(shifted > carry.value))
			{
				return 0.0F;
			}
			carry.value = shifted;
			if (element.getShift() == 0.0F)
			{
				return 0.0F;
			}
			carry.value += gap;
			if (flags != 0)
			{
				return 0.0F;
			}
		}
		if (hasPageBreak() && getAscender() != lineHeight - 3.0F)
		{
			return getLineHeight() / 2.0F - height + element.getAscender() / 4.0F + 0.001F;
		}
		if (!hasPageBreak() && height < lineHeight || element.getHeight() == lineHeight && (element.getAscender() == ascent || element.getHeight() == ascent))
		{
			return getLineHeight() / 2.0F - height + element.getAscender() / 4.0F + 0.001F;
		}
		// Remaining fragments other than inputs carry half their height and return its negation;
		// type 445520207 fragments get 0.
		if (element.getElementType() != 445520207)
		{
			carry.value = height / 2.0F;
			if (element.getShift() != 0.0F)
			{
				carry.value += gap;
			}
			return -carry.value + 0.001F;
		}
		return 0.0F;
	}

	/**
	 * The distance is the text style's size for type 46415 fragments and the block style's font
	 * size for others. A percentage scales it by the parent's ascender plus descender (type 46415)
	 * or by the fragment's line height, divided by 100. For example, 50 percent with parent
	 * ascender 10 and descender 4 gives 7.
	 */
	private float alignLength(HtmlElement element, FloatHolder carry, float gap, VerticalAlign align)
	{
		int flagCode = CssProperties.getFlagCode();
		float height = element.getHeight();
		float length;
		resolved:
		{
			if (element.getElementType() == 46415)
			{
				length = ((HtmlTextStyle) element.getStyleData()).getSize();
				height += 3.0F;
				if (align != VerticalAlign.Percentage)
				{
					break resolved;
				}
				length *= (element.getParentElement().getAscender() + element.getParentElement().getDescender()) / 100.0F;
				if (flagCode == 0)
				{
					break resolved;
				}
			}
			length = ((HtmlBlockStyle) element.getStyleData()).getFontSize();
			if (align == VerticalAlign.Percentage)
			{
				length *= element.getLineHeight() / 100.0F;
			}
		}
		// In a line of 20, a fragment 12 high raised by 10 would reach 22, so the carry becomes 2,
		// the siblings move by -2 and the fragment gets 8. A raise that fits is returned
		// unchanged. A negative one is returned as is, and its size is carried.
		if (height < getLineHeight())
		{
			if (length > 0.0F)
			{
				if (height + length > lineHeight)
				{
					carry.value = length - (lineHeight - height);
					if (element.getShift() != 0.0F)
					{
						carry.value += gap;
					}
					shiftSiblings(element, align, getContent(), -carry.value, false, false);
					return lineHeight - element.getHeight();
				}
				return length;
			}
			carry.value = -length;
			if (element.getShift() != 0.0F)
			{
				carry.value += gap;
			}
			return length;
		}
		carry.value = length;
		if (element.getShift() != 0.0F)
		{
			carry.value += gap;
		}
		shiftSiblings(element, align, getContent(), -length, false, false);
		return 0.0F;
	}

	/**
	 * Returns the largest height among fragments that are unaligned, baseline-aligned or aligned
	 * like align, searching nested line boxes too; type 1201 is skipped. Multi-line text fragments
	 * (types 100 to 102) also set ascentHolder to their ascender and raise descentHolder to their
	 * descender. Type 46415 siblings other than the element set ascentHolder to their height.
	 */
	private float findTallestAligned(HtmlElement element, VerticalAlign align, FragmentList list, FloatHolder ascentHolder, FloatHolder descentHolder)
	{
		FragmentNode node = list.getHead();
		int flagCode = CssProperties.getFlagCode();
		float tallest = 0.0F;
		while (node != null && node.getFragment() != null)
		{
			HtmlElement sibling = node.getFragment();
			VerticalAlign siblingAlign;
			if (sibling.getElementType() == 46415)
			{
				siblingAlign = ((HtmlTextStyle) sibling.getStyleData()).getSizeUnit();
				if (flagCode != 0)
				{
					siblingAlign = ((HtmlTextStyle) sibling.getStyleData()).getSizeUnit();
				}
			}
			else
			{
				siblingAlign = ((HtmlBlockStyle) sibling.getStyleData()).getSizeUnit();
			}
			nextNode:
			{
				scanLines:
				{
					switch (sibling.getElementType())
					{
						case 100:
						case 101:
						case 102:
							if (siblingAlign != VerticalAlign.None && siblingAlign != VerticalAlign.Baseline && siblingAlign != align || sibling.getLineCount() <= 1 || !(tallest < sibling.getHeight()))
							{
								break nextNode;
							}
							ascentHolder.value = sibling.getAscender();
							tallest = sibling.getHeight();
							if (descentHolder.value < sibling.getDescender())
							{
								descentHolder.value = sibling.getDescender();
								if (flagCode != 0)
								{
									break;
								}
							}
							break nextNode;
						case 1201:
							break nextNode;
						case 46415:
							break;
						default:
							break scanLines;
					}
					if (siblingAlign != VerticalAlign.None && siblingAlign != VerticalAlign.Baseline && siblingAlign != align || sibling == element || !(tallest < sibling.getHeight()))
					{
						break nextNode;
					}
					ascentHolder.value = sibling.getHeight();
					tallest = sibling.getHeight();
					if (flagCode == 0)
					{
						break nextNode;
					}
				}
				if (sibling != element)
				{
					ElementCellList lines = ((HtmlLayoutElement) sibling).getLines();
					if (lines != null)
					{
						ValueNode line = lines.getHead();
						do
						{
							if (line == null || line.getValue() == null)
							{
								break;
							}
							if (line.getValue().getContent() != null)
							{
								// Saved so that a nested line which is not taller cannot leave its
								// ascent and descent in the holders.
								float savedDescent = descentHolder.value;
								float savedAscent = ascentHolder.value;
								float lineTallest = findTallestAligned(element, align, line.getValue().getContent(), ascentHolder, descentHolder);
								if (tallest < lineTallest)
								{
									tallest = lineTallest;
									if (flagCode != 0)
									{
										descentHolder.value = savedDescent;
										ascentHolder.value = savedAscent;
									}
								}
								else
								{
									descentHolder.value = savedDescent;
									ascentHolder.value = savedAscent;
								}
							}
							line = line.getNext();
						} while (flagCode == 0);
					}
				}
			}
			node = node.getNext();
			if (flagCode != 0)
			{
				break;
			}
		}
		return tallest;
	}

	/**
	 * Moves each text-type fragment other than element through shiftSibling, and recurses into the
	 * line boxes of other fragments. Only the first nested line box is passed shiftParent true, so
	 * only its fragments copy their shift up to their parent element.
	 */
	private float shiftSiblings(HtmlElement element, VerticalAlign align, FragmentList list, float shift, boolean includeDescent, boolean shiftParent)
	{
		FragmentNode node = list.getHead();
		int flags = CssProperties.getFlags();
		float result = 0.0F;
		while (node != null && node.getFragment() != null)
		{
			HtmlElement sibling = node.getFragment();
			nextNode:
			{
				if (sibling != element)
				{
					switch (sibling.getElementType())
					{
						case 100:
						case 101:
						case 102:
						case 46415:
							result = shiftSibling(element, sibling, align, shift, includeDescent, shiftParent);
							if (flags == 0)
							{
								break;
							}
							break nextNode;
						default:
							break;
					}
					ElementCellList lines = ((HtmlLayoutElement) sibling).getLines();
					if (lines != null)
					{
						ValueNode line = lines.getHead();
						boolean copyParent = true;
						do
						{
							if (line == null || line.getValue() == null)
							{
								break;
							}
							if (line.getValue().getContent() != null)
							{
								float lineResult = shiftSiblings(element, align, line.getValue().getContent(), shift, includeDescent, copyParent);
								copyParent = false;
								if (result < lineResult)
								{
									result = lineResult;
								}
							}
							line = line.getNext();
						} while (flags != 0);
					}
				}
			}
			node = node.getNext();
			if (flags == 0)
			{
				break;
			}
		}
		return result;
	}

	/**
	 * Places one sibling for a moving fragment. A sibling whose own alignment value is 0 or 1 is
	 * handled by the mover's value. For 2 and 3 (alignSub, alignSuper), a sibling that fits gets
	 * the shift added and is marked dirty unless it has a fixed top or bottom. For 4 and 6, a
	 * shorter sibling gets the line ascender less shift. For 5 and 7, a shorter sibling takes
	 * shift, plus its descender with includeDescent, and less its ascender for TextTop. For 8 to
	 * 10 it takes shift outright. Other siblings go to applyShift.
	 */
	private float shiftSibling(HtmlElement element, HtmlElement sibling, VerticalAlign align, float shift, boolean includeDescent, boolean shiftParent)
	{
		float result = 0.0F;
		int flagCode = CssProperties.getFlagCode();
		VerticalAlign siblingAlign;
		switch (sibling.getElementType())
		{
			case 46415:
				siblingAlign = ((HtmlTextStyle) sibling.getStyleData()).getSizeUnit();
				if (flagCode != 0)
				{
					siblingAlign = ((HtmlTextStyle) sibling.getStyleData()).getSizeUnit();
				}
				break;
			default:
				siblingAlign = ((HtmlBlockStyle) sibling.getStyleData()).getSizeUnit();
				break;
		}
		switch (siblingAlign.getValue())
		{
			case 0:
			case 1:
				placed:
				{
					setShift:
					{
						addShift:
						{
							switch (align.getValue())
							{
								case 2:
								case 3:
									break addShift;
								case 4:
								case 6:
									if (sibling.getHeight() < lineHeight)
									{
										sibling.setShift(-(-getAscender() + shift));
										if (flagCode != 0)
										{
											break;
										}
									}
									break placed;
								case 5:
								case 7:
									break;
								case 8:
								case 9:
								case 10:
									break setShift;
								default:
									break placed;
							}
							if (!(sibling.getHeight() < lineHeight))
							{
								break placed;
							}
							if (includeDescent)
							{
								if (align == VerticalAlign.TextTop)
								{
									sibling.setShift(shift - sibling.getAscender() + sibling.getDescender());
									if (flagCode == 0)
									{
										break placed;
									}
								}
								sibling.setShift(shift + sibling.getDescender());
								if (flagCode == 0)
								{
									break placed;
								}
							}
							sibling.setShift(shift);
							if (flagCode == 0)
							{
								break placed;
							}
						}
						if (!(sibling.getHeight() <= lineHeight))
						{
							break placed;
						}
						sibling.setShift(sibling.getShift() + shift);
						if (!(!sibling.hasFixedTop() & !sibling.hasFixedBottom()))
						{
							break placed;
						}
						sibling.setDirty(true);
						if (flagCode == 0)
						{
							break placed;
						}
					}
					sibling.setShift(shift);
				}
				if (flagCode != 0)
				{
					applyShift(element, align, siblingAlign, sibling, shift);
				}
				break;
			default:
			{
				applyShift(element, align, siblingAlign, sibling, shift);
				break;
			}
		}
		// The sibling's parent element takes the same shift, so the container follows its first
		// nested line.
		if (shiftParent)
		{
			sibling.getParentElement().setShift(sibling.getShift());
		}
		return result;
	}

	/**
	 * Moves a sibling that has its own alignment relative to the mover. For the alignSub and
	 * alignSuper values, the shift is simply added. For the other values, the sibling moves only
	 * when the mover's height equals the line height and the sibling is shorter. With value 4, a
	 * sibling aligned the same way is set so its ascender, or its height for type 46415, meets the
	 * line ascender. With value 6, siblings aligned Top or Bottom are left alone.
	 */
	private float applyShift(HtmlElement element, VerticalAlign align, VerticalAlign siblingAlign, HtmlElement sibling, float shift)
	{
		float result = 0.0F;
		int flags = CssProperties.getFlags();
		float height = element.getHeight();
		if (element.getElementType() == 46415)
		{
			height += 3.0F;
		}
		float siblingHeight = sibling.getHeight();
		if (sibling.getElementType() == 46415)
		{
			siblingHeight += 3.0F;
		}
		addShift:
		{
			switch (align.getValue())
			{
				case 2:
				case 3:
					sibling.setShift(sibling.getShift() + shift);
					return result;
				case 4:
					if (height == getLineHeight() && siblingHeight < getLineHeight())
					{
						if (siblingAlign == align)
						{
							if (sibling.getElementType() != 46415)
							{
								sibling.setShift(-(-getAscender() + sibling.getAscender()));
								if (flags != 0)
								{
									return result;
								}
							}
							sibling.setShift(-(-getAscender() + sibling.getHeight()));
							if (flags != 0)
							{
								return result;
							}
						}
						sibling.setShift(sibling.getShift() - shift);
						if (flags == 0)
						{
							break;
						}
					}
					return result;
				case 5:
				case 7:
				case 8:
				case 9:
				case 10:
					break addShift;
				case 6:
					break;
				default:
					return result;
			}
			if (height != getLineHeight() || !(siblingHeight < getLineHeight()) || siblingAlign == VerticalAlign.Top || siblingAlign == VerticalAlign.Bottom)
			{
				return result;
			}
			sibling.setShift(sibling.getShift() + -(-getAscender() + shift));
			if (flags != 0)
			{
				return result;
			}
		}
		if (height != getLineHeight() || !(siblingHeight < getLineHeight()))
		{
			return result;
		}
		sibling.setShift(sibling.getShift() + shift);
		if (flags != 0)
		{
			return result;
		}
		sibling.setShift(sibling.getShift() + shift);
		return result;
	}

	/**
	 * Works like findTallestAligned but has no alignment filter and skips element itself. Type
	 * 46415 siblings record their height in both the result and heightHolder, and record their
	 * descender only when unaligned or baseline-aligned. Multi-line text records its height in
	 * heightHolder while the running result becomes its ascender. Nested line boxes are searched,
	 * keeping the larger result.
	 */
	private float findTallest(FragmentList list, VerticalAlign align, HtmlElement element, FloatHolder heightHolder, FloatHolder descentHolder)
	{
		FragmentNode node = list.getHead();
		int flagCode = CssProperties.getFlagCode();
		float tallest = 0.0F;
		while (node != null && node.getFragment() != null)
		{
			HtmlElement sibling = node.getFragment();
			nextNode:
			{
				scanLines:
				{
					switch (sibling.getElementType())
					{
						case 100:
						case 101:
						case 102:
							if (sibling != element && sibling.getLineCount() > 1 && tallest < sibling.getHeight())
							{
								tallest = sibling.getAscender();
								heightHolder.value = sibling.getHeight();
								if (descentHolder.value < sibling.getDescender())
								{
									descentHolder.value = sibling.getDescender();
									if (flagCode != 0)
									{
										break;
									}
								}
							}
							break nextNode;
						case 46415:
							break;
						default:
							break scanLines;
					}
					if (sibling == element || !(tallest < sibling.getHeight()))
					{
						break nextNode;
					}
					tallest = sibling.getHeight();
					heightHolder.value = sibling.getHeight();
					if (!(descentHolder.value < sibling.getDescender()) || ((HtmlBlockStyle) sibling.getStyleData()).getSizeUnit() != VerticalAlign.None && ((HtmlBlockStyle) sibling.getStyleData()).getSizeUnit() != VerticalAlign.Baseline)
					{
						break nextNode;
					}
					descentHolder.value = sibling.getDescender();
					if (flagCode == 0)
					{
						break nextNode;
					}
				}
				if (sibling != element)
				{
					ElementCellList lines = ((HtmlLayoutElement) sibling).getLines();
					if (lines != null)
					{
						ValueNode line = lines.getHead();
						do
						{
							if (line == null || line.getValue() == null)
							{
								break;
							}
							if (line.getValue().getContent() != null)
							{
								float lineTallest = findTallest(line.getValue().getContent(), align, element, heightHolder, descentHolder);
								if (tallest < lineTallest)
								{
									tallest = lineTallest;
								}
							}
							line = line.getNext();
						} while (flagCode == 0);
					}
				}
			}
			node = node.getNext();
			if (flagCode != 0)
			{
				break;
			}
		}
		return tallest;
	}

	/**
	 * Loads 12-point Times Roman metrics as the box defaults. The default leading is copied to
	 * both default and specified line heights, so render finds no extra leading. The font's
	 * descender is stored negated.
	 */
	void initFontMetrics()
	{
		float size = 12.0F;
		lineHeight = Font.getTimesRoman().getDefaultLeading(size);
		defaultLineHeight = getLineHeight();
		specifiedLineHeight = getLineHeight();
		fontSize = size;
		ascender = Font.getTimesRoman().getAscender(size);
		descender = -Font.getTimesRoman().getDescender(size);
		lineGap = Font.getTimesRoman().getLineGap(size);
	}

	/**
	 * Clears per-layout state so the box can be placed again; margins, content, font metrics and
	 * the parent link are kept.
	 */
	void reset()
	{
		wrapped = false;
		lineHeight = 0.0F;
		top = 0.0F;
		extraHeight = 0.0F;
		layoutDone = false;
		clearance = 0.0F;
	}

	/**
	 * Reports the head block's bounds through the four holders. All four are zero unless the first
	 * fragment with clear None is block-level and not a floating block; clampBoundsWithBox then
	 * fills them, and percentage top or bottom margins set topPercent or bottomPercent.
	 */
	void readBounds(FloatHolder outTop, FloatHolder outRight, FloatHolder outBottom, FloatHolder outLeft)
	{
		FloatHolder topBound = new FloatHolder(0.0F);
		FloatHolder rightBound = new FloatHolder(0.0F);
		FloatHolder bottomBound = new FloatHolder(0.0F);
		FloatHolder leftBound = new FloatHolder(0.0F);
		if (this.content != null && this.content.getHead() != null)
		{
			FragmentNode node = this.content.getHead();
			if (node.getFragment() != null)
			{
				HtmlElement element = findTerminalElement(node);
				if (element.isBlockLevel() && !HtmlLayoutBase.isFloatingBlock(element))
				{
					if (element.getBorders().getMargin().getTopUnit() == CssUnit.Percentage)
					{
						topPercent = true;
					}
					if (element.getBorders().getMargin().getBottomUnit() == CssUnit.Percentage)
					{
						bottomPercent = true;
					}
					((HtmlLayoutElement) element).clampBoundsWithBox(topBound, rightBound, bottomBound, leftBound);
				}
			}
		}
		outTop.value = topBound.value;
		outRight.value = rightBound.value;
		outBottom.value = bottomBound.value;
		outLeft.value = leftBound.value;
	}

	/**
	 * Resolves the head block's top margin as a percentage of width and folds it into the top
	 * range. For example, 10 percent of 200 gives 20 and raises marginTopMax from 0 to 20, while a
	 * negative result lowers marginTopMin instead. content must hold a head fragment.
	 */
	void expandWidth(float width)
	{
		float margin = findTerminalElement(content.getHead()).getBorders().getMargin().getTop() * width / 100.0F;
		if (marginTopMax < margin)
		{
			marginTopMax = margin;
		}
		if (marginTopMin > margin)
		{
			marginTopMin = margin;
		}
	}

	/**
	 * Resolves the head block's bottom margin in the same way into marginBottomMax and
	 * marginBottomMin; for example, -5 percent of 100 lowers marginBottomMin to -5.
	 */
	void expandHeight(float width)
	{
		float margin = findTerminalElement(content.getHead()).getBorders().getMargin().getBottom() * width / 100.0F;
		if (marginBottomMax < margin)
		{
			marginBottomMax = margin;
		}
		if (marginBottomMin > margin)
		{
			marginBottomMin = margin;
		}
	}

	/**
	 * A node with a predecessor is spliced out by linking its predecessor and successor in both
	 * directions. Dropping the head moves the head to the next node and clears that node's back
	 * link. When the head has no successor, content becomes null. A null node does nothing.
	 */
	void unlinkNode(FragmentNode node)
	{
		int flags = CssProperties.getFlags();
		if (node != null)
		{
			if (node.getPrev() != null)
			{
				node.getPrev().setNext(node.getNext());
				if (node.getPrev().getNext() == null)
				{
					return;
				}
				node.getPrev().getNext().setPrev(node.getPrev());
				if (flags != 0)
				{
					return;
				}
			}
			if (getContent() != null && getContent().getHead().getNext() != null)
			{
				getContent().setHead(getContent().getHead().getNext());
				getContent().getHead().setPrev(null);
				if (flags != 0)
				{
					return;
				}
			}
			content = null;
		}
	}

	/**
	 * Returns the collapsed top margin less the parent's leading span when the two differ; equal
	 * values are returned whole. For example, collapsed 15 with a parent span of 10 gives 5.
	 */
	float computeCollapsedMargin()
	{
		float margin = collapseTopMargin();
		if (parent != null && margin != parent.getLeadingSpan())
		{
			margin -= parent.getLeadingSpan();
		}
		return margin;
	}

	// Copies this box's font metrics down to its inline children and nested line boxes.
	void propagateFontMetrics()
	{
		float size = getFontSize();
		float boxAscender = getAscender();
		float boxDescender = getDescender();
		float boxLineGap = getLineGap();
		int flagCode = CssProperties.getFlagCode();
		float boxDefaultLineHeight = getDefaultLineHeight();
		float boxSpecifiedLineHeight = getSpecifiedLineHeight();
		if (getContent() != null)
		{
			FragmentNode node = getContent().getHead();
			do
			{
				if (node == null || node.getFragment() == null)
				{
					return;
				}
				nextNode:
				{
					scanLines:
					{
						switch (node.getFragment().getElementType())
						{
							case 100:
							case 101:
							case 102:
								// Text fragments (types 100 to 102) receive every metric. Type
								// 46415 fragments receive only the ascender, both line heights and
								// a false hasInlineObject.
								node.getFragment().setFontSize(size);
								node.getFragment().setAscender(boxAscender);
								node.getFragment().setDescender(boxDescender);
								node.getFragment().setLineGap(boxLineGap);
								node.getFragment().setDefaultLineHeight(boxDefaultLineHeight);
								node.getFragment().setSpecifiedLineHeight(boxSpecifiedLineHeight);
								node.getFragment().setHasInlineObject(getHasInlineObject());
								if (flagCode != 0)
								{
									break;
								}
								break nextNode;
							case 46415:
								break;
							default:
								break scanLines;
						}
						node.getFragment().setAscender(boxAscender);
						node.getFragment().setDefaultLineHeight(boxDefaultLineHeight);
						node.getFragment().setSpecifiedLineHeight(boxSpecifiedLineHeight);
						node.getFragment().setHasInlineObject(false);
						if (flagCode == 0)
						{
							break nextNode;
						}
					}
					HtmlLayoutElement element = (HtmlLayoutElement) node.getFragment();
					// Only inline containers without a fixed height pass the metrics to their line
					// boxes. Each of those boxes then propagates the metrics to its own children.
					if (!element.isBlockLevel() && element.getFixedHeight() == 0.0F)
					{
						switch (element.getElementType())
						{
							case 86147604:
							case 426354867:
								if (flagCode != 0)
								{
									break;
								}
								break nextNode;
							default:
								break;
						}
						ElementCellList lines = element.getLines();
						if (lines != null)
						{
							ValueNode line = lines.getHead();
							do
							{
								if (line == null || line.getValue() == null)
								{
									break;
								}
								line.getValue().setFontSize(size);
								line.getValue().setAscender(boxAscender);
								// A line box left with a zero ascender falls back to its line
								// height.
								if (line.getValue().getAscender() == 0.0F)
								{
									line.getValue().setAscender(line.getValue().getLineHeight());
								}
								line.getValue().setDescender(boxDescender);
								line.getValue().setLineGap(boxLineGap);
								line.getValue().setDefaultLineHeight(boxDefaultLineHeight);
								line.getValue().setSpecifiedLineHeight(boxSpecifiedLineHeight);
								line.getValue().hasInlineObject = getHasInlineObject();
								line.getValue().propagateFontMetrics();
								line = line.getNext();
							} while (flagCode == 0);
						}
					}
				}
				node = node.getNext();
			} while (flagCode == 0);
		}
	}

	/**
	 * Runs the vertical-align walk over the fragments once. Later calls, and calls on nested line
	 * boxes already aligned by a parent's walk, return 0 because hasStart is set. The result is
	 * the largest carry, the extra space the alignment needs.
	 */
	float applyVerticalAlignment()
	{
		float gap = 0.0F;
		if (!hasStart && getContent() != null)
		{
			gap = layoutChildren(getContent().getHead(), gap);
			hasStart = true;
		}
		return gap;
	}

	/**
	 * When the box holds an inline input (type 445520207, found through nested line boxes too) and
	 * the given type is a different one, it finds the tallest input. If that input fills the line
	 * exactly and is not an image, its centred offset becomes lineOffset and inputs are placed
	 * without base alignment. Otherwise lineBase takes the ascender and inputs are aligned to it,
	 * which can grow the line. Returns the height added, and 0 when no input applies.
	 */
	float computeSpacingFor(int type)
	{
		if (type != 445520207 && containsType(445520207, this))
		{
			FloatHolder maxHeight = new FloatHolder(0.0F);
			InputType inputType = InputType.None;
			alignedInputType = inputType;
			// The input type comes back through the alignedInputType field, because the argument
			// cannot carry it out.
			float offset = computeAlignedOffset(this, maxHeight, inputType);
			inputType = alignedInputType;
			boolean alignToBase = false;
			if (lineHeight == maxHeight.value && inputType != InputType.Image)
			{
				lineOffset = offset;
				return layoutInlineChildren(alignToBase);
			}
			lineBase = getAscender();
			return layoutInlineChildren(true);
		}
		return 0.0F;
	}

	/**
	 * Acts only when leftIndent is set and the element's span is less than it. Text fragments then
	 * get leftIndent as their indent, and other fragments, when there is no clearance, get
	 * leftIndent less the element's left inset.
	 */
	void applyMinimumWidth(HtmlLayoutElement element)
	{
		int flagCode = CssProperties.getFlagCode();
		if (leftIndent != 0.0F)
		{
			FragmentNode node = null;
			if (getContent() != null)
			{
				node = getContent().getHead();
			}
			do
			{
				if (node == null || node.getFragment() == null)
				{
					return;
				}
				nextNode:
				{
					switch (node.getFragment().getElementType())
					{
						case 100:
						case 101:
						case 102:
							if (element.getBorders().getSpan() < leftIndent)
							{
								node.getFragment().setIndent(leftIndent);
								if (flagCode != 0)
								{
									break;
								}
							}
							break nextNode;
						default:
							break;
					}
					if (clearance == 0.0F && element.getBorders().getSpan() < leftIndent)
					{
						node.getFragment().setIndent(leftIndent - element.getLeftInset());
					}
				}
				node = node.getNext();
			} while (flagCode == 0);
		}
	}

	/**
	 * Tells layoutHorizontal whether a block-level head fragment may be centred. Float.MIN_VALUE
	 * marks an absent size value, as render's fallback to getWidth shows. Without check the answer
	 * is false. With an element size, a child size below it is outside and an absent child size is
	 * not. Without one, a child size below availableWidth is outside; failing that, a childWidth
	 * below width is outside.
	 */
	boolean isOutsideRange(float availableWidth, float width, float childWidth, float childSizeValue, boolean check)
	{
		int flagCode = CssProperties.getFlagCode();
		boolean outside;
		if (check)
		{
			if (width != Float.MIN_VALUE)
			{
				if (childSizeValue != Float.MIN_VALUE)
				{
					if (childSizeValue >= width)
					{
						outside = false;
						if (flagCode == 0)
						{
							return outside;
						}
					}
					outside = true;
					if (flagCode == 0)
					{
						return outside;
					}
				}
				outside = false;
				if (flagCode == 0)
				{
					return outside;
				}
			}
			if (childSizeValue != Float.MIN_VALUE)
			{
				if (childSizeValue >= availableWidth)
				{
					outside = false;
					if (flagCode == 0)
					{
						return outside;
					}
				}
				outside = true;
				if (flagCode == 0)
				{
					return outside;
				}
			}
			if (childWidth < width)
			{
				outside = true;
				if (flagCode == 0)
				{
					return outside;
				}
			}
			outside = false;
			if (flagCode == 0)
			{
				return outside;
			}
		}
		outside = false;
		return outside;
	}

	/**
	 * Moves or spreads the line's fragments according to the block's text-align. The available
	 * width is the element's size value less its text indent. Without a size value it comes from a
	 * fixed width, the parent's fixed width, or the available width less edges and indents. Value
	 * 1 sets the x offset of inline fragments to the leftover and clears their indent. Value 2
	 * centres by half the leftover, then adds the left margin, plus padding when the borders flag
	 * it, to a fragment. Value 3 spreads the leftover as word spacing.
	 */
	void layoutHorizontal(HtmlLayoutElement element, ValueNode nextLine, boolean check)
	{
		FragmentNode node = getContent().getHead();
		int flags = CssProperties.getFlags();
		HtmlBlockStyle style = (HtmlBlockStyle) element.getStyleData();
		float width = getLineWidth();
		float centerOffset = 0.0F;
		float available = 0.0F;
		resolved:
		{
			if (element.getBorders().getSizeValue() == Float.MIN_VALUE)
			{
				inner:
				{
					if (element.isSizeFixed())
					{
						if (element.getParentElement().isSizeFixed())
						{
							available = element.getParentElement().getWidth();
							if (flags != 0)
							{
								break inner;
							}
						}
						available = element.getWidth();
						if (flags != 0)
						{
							break inner;
						}
					}
					if (getLeftIndent() == 0.0F)
					{
						available = element.getAvailableWidth();
						if (element.getElementType() == 1000)
						{
							break inner;
						}
						available -= element.getLeftEdge();
						if (flags != 0)
						{
							break inner;
						}
					}
					if (getLeftIndent() > element.getLeftInset())
					{
						available = element.getAvailableWidth() - getLeftIndent();
						if (flags != 0)
						{
							break inner;
						}
					}
					if (element.getElementType() != 1000 || element.getParentElement() != null && element.getParentElement().getElementType() != 1000)
					{
						available = element.getAvailableWidth() - element.getLeftEdge();
					}
				}
				if (rightIndent == 0.0F)
				{
					available -= element.getRightEdge();
					if (element.getElementType() == 1000)
					{
						break resolved;
					}
					available -= element.getLeftEdge();
					if (flags != 0)
					{
						break resolved;
					}
				}
				if (rightIndent > element.getRightEdge())
				{
					available -= rightIndent;
					if (flags != 0)
					{
						break resolved;
					}
				}
				available -= element.getRightEdge();
				if (flags == 0)
				{
					available = element.getBorders().getSizeValue() - element.getTextIndent();
				}
			}
			else
			{
				available = element.getBorders().getSizeValue() - element.getTextIndent();
			}
		}
		boolean canCenter;
		// A block-level head other than type 144937050 asks isOutsideRange whether it may be
		// centred; any other head allows centring.
		if (node.getFragment() != null && node.getFragment().isBlockLevel() && node.getFragment().getElementType() != 144937050)
		{
			canCenter = isOutsideRange(available, element.getBorders().getSizeValue(), node.getFragment().getWidth(), node.getFragment().getBorders().getSizeValue(), check);
			if (flags == 0)
			{
				canCenter = true;
			}
		}
		else
		{
			canCenter = true;
		}
		justify:
		{
			switch (style.getTextAlign().getValue())
			{
				case 1:
					if (available > width)
					{
						width = available - element.getTextIndent() - width;
						do
						{
							if (node == null || node.getFragment() == null)
							{
								return;
							}
							if (!node.getFragment().isBlockLevel())
							{
								node.getFragment().setOffsetX(width);
								node.getFragment().setIndent(0.0F);
							}
							node = node.getNext();
						} while (flags != 0);
						break;
					}
					return;
				case 2:
					break;
				case 3:
					break justify;
				default:
					return;
			}
			if (available > width)
			{
				if (canCenter)
				{
					// When centring, a type 33 head whose size value is at least the line width,
					// or the inner width of a type 144937050 head, is used as the content width.
					if ((node.getFragment().getElementType() == 33) & (node.getFragment().getBorders().getSizeValue() >= width))
					{
						width = node.getFragment().getBorders().getSizeValue();
					}
					if (node.getFragment().getElementType() == 144937050)
					{
						width = node.getFragment().getInnerWidth();
					}
					// For example, available 300, no text indent and content 200 give a shift of
					// 50 for each fragment.
					width = (available - element.getTextIndent() - width) / 2.0F;
					centerOffset = width;
				}
				do
				{
					if (node == null || node.getFragment() == null)
					{
						return;
					}
					nextNode:
					{
						if (node.getFragment().isBlockLevel() || !node.getFragment().isBlockLevel() && node.getFragment().getElementType() != 100 || node.getFragment().isSizeFixed())
						{
							node.getFragment().setOffsetX(node.getFragment().getOffsetX() + centerOffset);
							if (flags != 0)
							{
								break nextNode;
							}
						}
						switch (node.getFragment().getElementType())
						{
							case 100:
							case 101:
							case 102:
								if (element.getOffsetX() != width)
								{
									node.getFragment().setOffsetX(node.getFragment().getOffsetX() + centerOffset);
								}
								break;
							default:
								break;
						}
					}
					node = node.getNext();
				} while (flags != 0);
			}
			if (node == null || node.getFragment() == null)
			{
				return;
			}
			width = element.getBorders().getMargin().getLeft();
			if (element.getBorders().isHasFlag())
			{
				width += element.getBorders().getPadding().getLeft();
			}
			node.getFragment().setOffsetX(node.getFragment().getOffsetX() + width);
			if (flags != 0)
			{
				return;
			}
		}
		// Spacing is spread only on lines that are not last, have a following line and hold more
		// than one child.
		if (!isLastLine() && nextLine != null && getChildCount() > 1)
		{
			// For example, a leftover of 60 over 4 children gives 20 per gap, and each fragment's
			// width grows by 20 for every gap between its own words.
			float spacing = (available - element.getTextIndent() - width) / (getChildCount() - 1);
			if (spacing > 0.0F)
			{
				do
				{
					if (node == null || node.getFragment() == null)
					{
						return;
					}
					node.getFragment().setWordSpacing(node.getFragment().getWordSpacing() + spacing);
					node.getFragment().setWidth(node.getFragment().getWidth() + (node.getFragment().getWordCount() - 1) * spacing);
					// Decorations are reapplied from the style when its first decoration is set.
					if (style.getDecorations()[0] != TextDecoration.None)
					{
						node.getFragment().applyStyle(style);
					}
					node = node.getNext();
				} while (flags != 0);
			}
		}
	}

	/**
	 * For text-align value 3, adds the element's word spacing to each fragment and widens the
	 * fragment by wordCount times that spacing, so 5 words at 2 add 10. The per-gap spreading in
	 * layoutHorizontal uses wordCount - 1 instead.
	 */
	void applyJustification(HtmlLayoutElement element)
	{
		FragmentNode node = getContent().getHead();
		int flags = CssProperties.getFlags();
		HtmlBlockStyle style = (HtmlBlockStyle) element.getStyleData();
		switch (style.getTextAlign().getValue())
		{
			case 3:
				do
				{
					if (node == null || node.getFragment() == null)
					{
						break;
					}
					nextNode:
					{
						switch (node.getFragment().getElementType())
						{
							case 46415:
								if (flags == 0)
								{
									break;
								}
								break nextNode;
							default:
								break;
						}
						node.getFragment().setWordSpacing(node.getFragment().getWordSpacing() + element.getWordSpacing());
						node.getFragment().setWidth(node.getFragment().getWidth() + node.getFragment().getWordCount() * element.getWordSpacing());
						if (style.getDecorations()[0] != TextDecoration.None)
						{
							node.getFragment().applyStyle(style);
						}
					}
					node = node.getNext();
				} while (flags != 0);
				break;
			default:
				break;
		}
	}

	/**
	 * A variant of layoutHorizontal for cells. The available width uses left and right insets
	 * instead of edges and becomes the element's width when a size value is set. Centring uses
	 * half the leftover without consulting isOutsideRange. For a type 1000 element that is not
	 * left-aligned and has a table, the table's x offset is set to the final width value.
	 */
	void layoutHorizontalInCell(HtmlLayoutElement element, ValueNode nextLine)
	{
		FragmentNode node = getContent().getHead();
		int flagCode = CssProperties.getFlagCode();
		HtmlBlockStyle style = (HtmlBlockStyle) element.getStyleData();
		float width = getLineWidth();
		float available;
		resolved:
		{
			if (element.getBorders().getSizeValue() == Float.MIN_VALUE)
			{
				inner:
				{
					if (element.isSizeFixed())
					{
						if (element.getParentElement().isSizeFixed())
						{
							available = element.getParentElement().getWidth();
							if (flagCode == 0)
							{
								break inner;
							}
						}
						available = element.getWidth();
						if (flagCode == 0)
						{
							break inner;
						}
					}
					if (getLeftIndent() == 0.0F)
					{
						available = element.getAvailableWidth() - element.getLeftInset();
						if (flagCode == 0)
						{
							break inner;
						}
					}
					if (getLeftIndent() > element.getLeftInset())
					{
						available = element.getAvailableWidth() - getLeftIndent();
						if (flagCode != 0)
						{
							available = element.getAvailableWidth() - element.getLeftInset();
						}
					}
					else
					{
						available = element.getAvailableWidth() - element.getLeftInset();
					}
				}
				if (rightIndent == 0.0F)
				{
					available -= element.getRightInset();
					if (flagCode == 0)
					{
						break resolved;
					}
				}
				if (rightIndent > element.getRightInset())
				{
					available -= rightIndent;
					if (flagCode == 0)
					{
						break resolved;
					}
				}
				available -= element.getRightInset();
				if (flagCode != 0)
				{
					available = element.getWidth();
				}
			}
			else
			{
				available = element.getWidth();
			}
		}
		aligned:
		{
			justify:
			{
				switch (style.getTextAlign().getValue())
				{
					case 1:
						if (available > width)
						{
							width = available - element.getTextIndent() - width;
							do
							{
								if (node == null || node.getFragment() == null)
								{
									break aligned;
								}
								if (!node.getFragment().isBlockLevel())
								{
									node.getFragment().setOffsetX(width);
								}
								node = node.getNext();
							} while (flagCode == 0);
							break;
						}
						break aligned;
					case 2:
						break;
					case 3:
						break justify;
					default:
						break aligned;
				}
				if (available > width)
				{
					if ((node.getFragment().getElementType() == 33) & (node.getFragment().getBorders().getSizeValue() >= width))
					{
						width = node.getFragment().getBorders().getSizeValue();
					}
					width = available - element.getTextIndent() - width;
					float centerOffset = width / 2.0F;
					while (node != null && node.getFragment() != null)
					{
						nextNode:
						{
							if (node.getFragment().isBlockLevel() || !node.getFragment().isBlockLevel() && node.getFragment().getElementType() != 100 || node.getFragment().isSizeFixed())
							{
								node.getFragment().setOffsetX(node.getFragment().getOffsetX() + centerOffset);
								if (flagCode == 0)
								{
									break nextNode;
								}
							}
							switch (node.getFragment().getElementType())
							{
								case 100:
								case 101:
								case 102:
									if (element.getOffsetX() != width)
									{
										node.getFragment().setOffsetX(node.getFragment().getOffsetX() + centerOffset);
									}
									break;
								default:
									break;
							}
						}
						node = node.getNext();
						if (flagCode != 0)
						{
							break;
						}
					}
					if (flagCode == 0)
					{
						break aligned;
					}
				}
				if (node == null || node.getFragment() == null)
				{
					break aligned;
				}
				width = element.getBorders().getMargin().getLeft();
				if (element.getBorders().isHasFlag())
				{
					width += element.getBorders().getPadding().getLeft();
				}
				node.getFragment().setOffsetX(node.getFragment().getOffsetX() + width);
				if (flagCode == 0)
				{
					break aligned;
				}
			}
			if (!isLastLine() && nextLine != null && getChildCount() > 1)
			{
				width = (available - element.getTextIndent() - width) / (getChildCount() - 1);
				if (width > 0.0F)
				{
					do
					{
						if (node == null || node.getFragment() == null)
						{
							break;
						}
						node.getFragment().setWordSpacing(node.getFragment().getWordSpacing() + width);
						node.getFragment().setWidth(node.getFragment().getWidth() + (node.getFragment().getWordCount() - 1) * width);
						if (style.getDecorations()[0] != TextDecoration.None)
						{
							node.getFragment().applyStyle(style);
						}
						node = node.getNext();
					} while (flagCode == 0);
				}
			}
		}
		switch (element.getElementType())
		{
			case 1000:
				if (style.getTextAlign() != TextAlign2.Left && ((HtmlTableElement) element).getTable() != null)
				{
					((HtmlTableElement) element).getTable().setOffsetX(width);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Draws the line at (x, y). It first runs the vertical alignment, then visits the fragments in
	 * order, adding offsetX and the running advance to x and top to y, with the vertical placement
	 * chosen by element type. Table cells (types 3034 and 3418) are placed by column index. Each
	 * fragment then advances x by its width, less the spacing a column-spanning cell already
	 * covered.
	 */
	void render(PageWriter writer, float x, float y)
	{
		applyVerticalAlignment();
		float advance = 0.0F;
		int flags = CssProperties.getFlags();
		FragmentNode node = null;
		if (getContent() != null)
		{
			node = getContent().getHead();
		}
		int column = 0;
		float lineExtra = 0.0F;
		// Leading beyond the default line height is split by layoutElementVertical, half above the
		// text; for example, specified 18 over default 14 gives 4.
		if (getSpecifiedLineHeight() > getDefaultLineHeight())
		{
			lineExtra = getSpecifiedLineHeight() - getDefaultLineHeight();
		}
		float spanCorrection = 0.0F;
		if (verticalShift != 0.0F)
		{
			// For example, a verticalShift of 30 and a tallest child of 20 move top by 10 before
			// any fragment is drawn.
			verticalShift -= maxChildHeight();
			setTop(getTop() + verticalShift);
		}
		while (node != null && node.getFragment() != null)
		{
			if (lineOffset != 0.0F)
			{
				node.getFragment().setInsetStart(lineOffset);
			}
			drawn:
			{
				otherElement:
				{
					sizedElement:
					{
						type86147604:
						{
							cellElement:
							{
								textElement:
								{
									type102:
									{
										type46415:
										{
											type1000:
											{
												switch (node.getFragment().getElementType())
												{
													case 33:
													case 431:
													case 687:
													case 879:
													case 1967:
													case 2585:
													case 2595:
													case 2613:
													case 3119:
													case 3375:
													case 3567:
													case 34721:
													case 95221:
													case 5629554:
													case 46574465:
													case 141185593:
													case 142298369:
													case 594666565:
														if (node.getFragment().isBlockLevel())
														{
															// Halves specifiedLineHeight in place and stores the
															// same value in lineHeight, so 24 becomes 12 in
															// both.
															lineHeight = specifiedLineHeight /= 2.0F;
															if (isRelativeTop())
															{
																y = getTop();
																if (flags == 0)
																{
																	y += getTop();
																}
															}
															else
															{
																y += getTop();
															}
															node.getFragment().drawElement(writer, x + this.offsetX, y);
															if (flags != 0)
															{
																break drawn;
															}
														}
														node.getFragment().drawElement(writer, x + this.offsetX + advance, y + getTop());
														if (flags == 0)
														{
															break;
														}
														break drawn;
													case 100:
													case 101:
														break textElement;
													case 102:
														break type102;
													case 1000:
														break type1000;
													case 1201:
														break;
													case 3034:
													case 3418:
														break cellElement;
													case 46415:
														break type46415;
													case 86147604:
														break type86147604;
													case 86163053:
														break sizedElement;
													default:
														break otherElement;
												}
												// Type 1201 fragments are drawn one line height
												// below the top.
												node.getFragment().drawElement(writer, x + this.offsetX, y + getTop() + getLineHeight());
												if (flags != 0)
												{
													break drawn;
												}
											}
											node.getFragment().drawElement(writer, x + this.offsetX + advance, y + getTop());
											if (flags != 0)
											{
												break drawn;
											}
										}
										if (isHidden())
										{
											break drawn;
										}
										// Type 46415 fragments sit on the ascender, or on the line
										// height when the ascender is zero, less their own shift.
										// Hidden boxes skip the draw.
										node.getFragment().drawElement(writer, x + advance + this.offsetX, y + getTop() + (getAscender() == 0.0F ? getLineHeight() : getAscender()) - node.getFragment().getShift());
										if (flags != 0)
										{
											break drawn;
										}
									}
									if (flags != 0)
									{
										break drawn;
									}
								}
								// Text fragments get their baseline from layoutElementVertical,
								// which uses lineExtra for half-leading.
								float elementY = layoutElementVertical(y, node.getFragment(), lineExtra);
								if (isHidden())
								{
									break drawn;
								}
								node.getFragment().drawElement(writer, x + advance + this.offsetX, elementY);
								if (flags != 0)
								{
									break drawn;
								}
							}
							// Cells are placed by their column index rather than their position in
							// the list, so each cell lands in its own column.
							TableCell2 cell = (TableCell2) node.getFragment();
							placed:
							{
								if (cell.getColumnIndex() == column)
								{
									// For example, cellSpacing 2 and column 1 give x + advance +
									// offsetX + 4, one spacing for each column boundary so far.
									cell.drawElement(writer, x + advance + this.offsetX + cellSpacing * (column + 1), y + getTop());
									column += ((HtmlBlockStyle) cell.getStyleData()).getColumns();
									// A cell spanning 3 columns with spacing 2 gives 4, which is
									// subtracted from the advance below.
									spanCorrection = (((HtmlBlockStyle) cell.getStyleData()).getColumns() - 1) * cellSpacing;
									if (flags != 0)
									{
										break placed;
									}
								}
								if (cell != null && cell.getColumnWidths() != null)
								{
									int index = column;
									// The widths of the columns skipped before this cell are added
									// to the advance.
									while (index < cell.getColumnIndex() && index < cell.getColumnWidths().size())
									{
										advance += (Float) cell.getColumnWidths().get(index);
										index++;
										if (flags == 0)
										{
											break;
										}
									}
									cell.drawElement(writer, x + advance + this.offsetX + cellSpacing * (cell.getColumnIndex() + 1), y + getTop());
									column = cell.getColumnIndex() + ((HtmlBlockStyle) cell.getStyleData()).getColumns();
									spanCorrection = (((HtmlBlockStyle) cell.getStyleData()).getColumns() - 1) * cellSpacing;
								}
							}
							// The cell keeps the x offset it was drawn at, relative to the line's
							// x.
							cell.setOffsetX(advance + this.offsetX + cellSpacing * (cell.getColumnIndex() + 1));
							if (flags != 0)
							{
								break drawn;
							}
						}
						// Type 86147604 fragments are aligned by ascender: the line ascender less
						// their own.
						node.getFragment().drawElement(writer, x + advance + this.offsetX, y + getTop() + getAscender() - node.getFragment().getAscender());
						if (flags != 0)
						{
							break drawn;
						}
					}
					// Type 86163053 fragments take the box's line height before they are drawn.
					node.getFragment().setLineHeight(lineHeight);
					node.getFragment().drawElement(writer, x + advance + this.offsetX, y + getTop());
					if (flags != 0)
					{
						break drawn;
					}
				}
				if (node.getFragment().getElementType() == 144937050 && node.getFragment().getBorders().getDisplay() == DisplayType.Inline)
				{
					node.getFragment().drawElement(writer, x + advance + this.offsetX, y + getTop() - verticalShift);
					if (flags == 0)
					{
						node.getFragment().drawElement(writer, x + advance + this.offsetX, y + getTop());
					}
				}
				else
				{
					// Other fragments that have an ascender are aligned to the line's ascender;
					// those without one are drawn at the top.
					node.getFragment().drawElement(writer, x + advance + this.offsetX, y + getTop() + (node.getFragment().getAscender() == 0.0F ? 0.0F : getAscender() - node.getFragment().getAscender()));
				}
			}
			if (node.getFragment().getElementType() == 86163053)
			{
				// For type 86163053, a size value, when present, replaces the measured width in
				// the advance.
				advance += (node.getFragment().getBorders().getSizeValue() != Float.MIN_VALUE ? node.getFragment().getBorders().getSizeValue() : node.getFragment().getWidth()) - spanCorrection;
				if (flags == 0)
				{
					advance += node.getFragment().getWidth() - spanCorrection;
				}
			}
			else
			{
				advance += node.getFragment().getWidth() - spanCorrection;
			}
			node = node.getNext();
			if (flags == 0)
			{
				break;
			}
		}
	}

	/**
	 * Reads the break before from getMarginRight and the break after from getMarginLeft of the
	 * head block-level fragment's style. A block found by getBlockStyle overrides both values. The
	 * holders keep their incoming values when no block heads the line.
	 */
	void readPageBreaks(IntHolder before, IntHolder after)
	{
		if (getContent() != null)
		{
			FragmentNode node = getContent().getHead();
			if (node != null && node.getFragment() != null && node.getFragment().isBlockLevel())
			{
				before.value = ((HtmlBlockStyle) node.getFragment().getStyleData()).getMarginRight().getValue();
				after.value = ((HtmlBlockStyle) node.getFragment().getStyleData()).getMarginLeft().getValue();
			}
			HtmlBlockStyle block = getBlockStyle();
			if (block != null)
			{
				before.value = block.getMarginRight().getValue();
				after.value = block.getMarginLeft().getValue();
			}
		}
	}

	// The style of the block that heads the line, past the anonymous run put before it (else
	// null), whose breaks before and after are read (and the one before cleared): a p is one by
	// its own flag, not by isBlockLevel.
	private HtmlBlockStyle getBlockStyle()
	{
		FragmentNode node = getContent() == null ? null : getContent().getHead();
		if (node != null && node.getFragment() instanceof HtmlTextSpan)
		{
			node = node.getNext();
		}
		return node != null && node.getFragment() != null && (node.getFragment().isBlockLevel() || node.getFragment() instanceof ToggleFlowElement)
				? (HtmlBlockStyle) node.getFragment().getStyleData() : null;
	}

	/**
	 * Sets the break before to PageBreak.None on both the head block and the block that
	 * getBlockStyle finds.
	 */
	void clearPageBreakBefore()
	{
		if (getContent() != null)
		{
			FragmentNode node = getContent().getHead();
			if (node != null && node.getFragment() != null && node.getFragment().isBlockLevel())
			{
				((HtmlBlockStyle) node.getFragment().getStyleData()).setMarginRight(PageBreak.None);
			}
			HtmlBlockStyle block = getBlockStyle();
			if (block != null)
			{
				block.setMarginRight(PageBreak.None);
			}
		}
	}

	/**
	 * Clears only the head block-level fragment's break after; getBlockStyle is not consulted
	 * here.
	 */
	void clearPageBreakAfter()
	{
		if (getContent() != null)
		{
			FragmentNode node = getContent().getHead();
			if (node != null && node.getFragment() != null && node.getFragment().isBlockLevel())
			{
				((HtmlBlockStyle) node.getFragment().getStyleData()).setMarginLeft(PageBreak.None);
			}
		}
	}

	// Computes and stores the top of this box relative to its parent line.
	float computeVerticalOffset(float fallback, FloatHolder margin)
	{
		// parent must be non-null. Two new lines, or a block-display head in either box, place the
		// box at the parent's top plus its line height (or its extraHeight when its line height is
		// zero) plus the collapsed margin, which is also written to margin and leadingOffset. A
		// floating box uses fallback for a single fragment or a zero margin. A block-level head
		// that is neither absolute nor relative goes below the parent by its trailing span.
		// Otherwise, a parent with a line height adds its trailing space and leading span.
		float collapsed = 0.0F;
		int flagCode = CssProperties.getFlagCode();
		float offset = 0.0F;
		boolean parentIsBlock = false;
		boolean isBlockBox = false;
		boolean resolved = false;
		if (this.parent.getContent() != null)
		{
			FragmentNode node = this.parent.getContent().getHead();
			if (node != null && node.getFragment() != null)
			{
				LayoutElement borders = node.getFragment().getBorders();
				if (borders.getDisplay() != null && borders.getDisplay() == DisplayType.Block)
				{
					parentIsBlock = true;
				}
			}
		}
		if (getContent() != null)
		{
			FragmentNode node = getContent().getHead();
			if (node != null && node.getFragment() != null)
			{
				LayoutElement borders = node.getFragment().getBorders();
				if (borders.getDisplay() != null && borders.getDisplay() == DisplayType.Block)
				{
					isBlockBox = true;
				}
			}
		}
		computed:
		{
			if (this.parent.isNewLine() && isNewLine() || parentIsBlock || isBlockBox)
			{
				marginSet:
				{
					if (this.content != null)
					{
						collapse:
						{
							if (this.content != null)
							{
								collapsed = collapseTopMargin();
								margin.value = collapsed;
								leadingOffset = collapsed;
								if (flagCode == 0)
								{
									break collapse;
								}
							}
							margin.value = collapsed;
							leadingOffset = collapsed;
						}
						if (flagCode == 0)
						{
							break marginSet;
						}
					}
					margin.value = collapsed;
					leadingOffset = collapsed;
				}
				// For example, parent top 100, collapsed 6 and parent line height 14 give 120.
				offset = this.parent.getTop() + collapsed;
				if (this.parent.getLineHeight() == 0.0F && this.parent.getExtraHeight() > 0.0F)
				{
					offset += this.parent.getExtraHeight();
					if (flagCode != 0)
					{
						offset += this.parent.getLineHeight();
					}
				}
				else
				{
					offset += this.parent.getLineHeight();
				}
				resolved = true;
				if (flagCode == 0)
				{
					break computed;
				}
			}
			if (floating)
			{
				if (this.content == null)
				{
					break computed;
				}
				if (this.content.getSize() == 1)
				{
					offset = fallback;
					if (flagCode == 0)
					{
						break computed;
					}
				}
				float topMargin = resolveTopMargin();
				if (topMargin == 0.0F)
				{
					offset = fallback;
				}
				margin.value = topMargin;
				leadingOffset = topMargin;
				if (flagCode == 0)
				{
					break computed;
				}
			}
			if (this.content != null && this.content.getHead().getFragment().isBlockLevel())
			{
				if (this.content.getHead().getFragment().getBorders().getPosition() != PositionMode.Absolute && this.content.getHead().getFragment().getBorders().getPosition() != PositionMode.Relative)
				{
					margin.value = getTrailingSpan();
					offset = this.parent.getTop() + this.parent.getLineHeight() + margin.value;
					resolved = true;
					if (flagCode == 0)
					{
						break computed;
					}
				}
				if (this.content.getHead().getFragment().getBorders().getPosition() == PositionMode.Relative)
				{
					margin.value = getTrailingSpan();
				}
				offset = this.parent.getTop() + this.parent.getLineHeight() + getTrailingSpan();
				resolved = true;
				if (flagCode == 0)
				{
					break computed;
				}
			}
			if (this.parent.lineHeight != 0.0F)
			{
				if (this.parent.content != null && this.parent.content.getHead().getFragment() != null)
				{
					offset = this.parent.getTop() + this.parent.getLineHeight() + this.parent.getTrailingSpace() + (this.parent.content != null ? this.parent.getLeadingSpan() : 0.0F);
					margin.value = this.parent.content != null ? this.parent.getLeadingSpan() : 0.0F;
					if (flagCode != 0)
					{
						offset = this.parent.getTop() + this.parent.getLineHeight() + this.parent.getTrailingSpace();
					}
				}
				else
				{
					offset = this.parent.getTop() + this.parent.getLineHeight() + this.parent.getTrailingSpace();
				}
				resolved = true;
				if (flagCode != 0)
				{
					offset = fallback;
				}
			}
			else
			{
				offset = fallback;
			}
		}
		// An offset that is still zero and unresolved falls back to a positive fallback.
		if (!resolved && offset == 0.0F && fallback > offset)
		{
			offset = fallback;
		}
		setTop(offset);
		return offset;
	}

	/**
	 * Combines the bottom range in the same way getTrailingSpan combines the top range.
	 * computeVerticalOffset and computeCollapsedMargin use it as the parent's contribution.
	 */
	float getLeadingSpan()
	{
		if (getMarginBottomMax() > 0.0F && marginBottomMin > 0.0F)
		{
			return getMarginBottomMax();
		}
		if (marginBottomMax < 0.0F && marginBottomMin < 0.0F)
		{
			return marginBottomMin;
		}
		return getMarginBottomMax() + marginBottomMin;
	}

	/**
	 * Collapses the top range into one margin: both positive gives the largest, both negative
	 * gives the most negative, and otherwise they are summed. For example, max 20 with min -5
	 * gives 15, and max 20 with min 0 gives 20.
	 */
	float getTrailingSpan()
	{
		if (marginTopMax > 0.0F && marginTopMin > 0.0F)
		{
			return marginTopMax;
		}
		if (marginTopMax < 0.0F && marginTopMin < 0.0F)
		{
			return marginTopMin;
		}
		return marginTopMax + marginTopMin;
	}

	/**
	 * Copies the content list through its own clone, along with the new-line flag, margin ranges,
	 * percentage flags, collapsed and measured flags and breakBefore. Every other field, including
	 * top, line height, font metrics and parent, starts at its default.
	 */
	@Override
	protected HtmlLayoutBox clone()
	{
		HtmlLayoutBox copy = new HtmlLayoutBox();
		if (content != null)
		{
			copy.setContent(content.clone());
		}
		copy.setNewLine(newLine);
		copy.setMarginTopMax(marginTopMax);
		copy.setMarginTopMin(marginTopMin);
		copy.setMarginBottomMax(marginBottomMax);
		copy.marginBottomMin = marginBottomMin;
		copy.setMarginCollapsed(marginCollapsed);
		copy.setTopPercent(topPercent);
		copy.setBottomPercent(bottomPercent);
		copy.setMeasured(measured);
		copy.setBreakBefore(getBreakBefore());
		return copy;
	}
}
