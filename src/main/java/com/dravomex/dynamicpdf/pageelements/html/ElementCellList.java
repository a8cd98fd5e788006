/*
 * Lays out a chain of layout boxes as the lines of one HTML element within a given height, and
 * moves the boxes that do not fit onto a second list reached through getNextLine. layoutLines
 * drives a pass: it sets a box's top (layoutElement, resolveBreak), charges table spacing
 * (layoutTrailing), narrows the line beside floats (fitLine), has the element lay out the line,
 * then adds the height used to the width field and hands overflow to addElement. Type 1946 row
 * groups whose cells span several rows are evened out by measureGap, distributeSpace and
 * shiftElements over a Hashtable of row heights, and mergeSpans folds a split row into the one
 * before it. The width, nextLine and pending fields are shared by these calls, and layoutLines
 * resets width and nextLine before it starts. Many loops and branches exit differently depending
 * on whether the flag code read from CssProperties is zero.
 */
package com.dravomex.dynamicpdf.pageelements.html;

import com.dravomex.dynamicpdf.BooleanHolder;
import com.dravomex.dynamicpdf.FloatHolder;
import com.dravomex.dynamicpdf.IntHolder;
import java.util.Hashtable;
import java.util.List;

public class ElementCellList
{
	/**
	 * head and tail bracket a doubly linked chain of ValueNode. Both constructors start it with
	 * one node, appendElement links after tail and prependElement replaces head. The walks in this
	 * class stop at the first node whose value is null, so unlinkNode and clearContent cut the
	 * chain at that node.
	 */
	private ValueNode head;
	private ValueNode tail;
	/**
	 * Running vertical extent taken by the laid-out lines. layoutLines sets it to 0 at its start
	 * and its helpers add line heights, margins, leading space and table spacing;
	 * computeLeftOverhang and some break paths overwrite it outright.
	 */
	private float width = 0;
	/**
	 * Receives the boxes that do not fit. layoutLines clears it first, and addElement,
	 * linkPartner, detachStandalone and propagateMarker create or extend it; linkPartner can
	 * replace an existing list with a new one.
	 */
	private ElementCellList nextLine = null;
	/**
	 * Node count, raised by appendElement, insertAfter and prependElement and lowered by
	 * addElement by the boxes it moves out; clearContent sets it to 0, and setCount and copy
	 * assign it directly.
	 */
	private int count = 0;
	private float spacing = 0;
	/**
	 * Holds boxes set aside by setPendingElement when a split type 1946 fragment is met; the next
	 * addElement call appends its insertion point, moves the whole list onto nextLine and clears
	 * this field.
	 */
	private ElementCellList pending = null;
	/**
	 * Set from renderObj.getHasOverflow in layoutLines and only ever set to true here; while it is
	 * true, layoutElement, layoutChild and layoutFragment add the gap returned by measureGap.
	 */
	private boolean wrapped = false;
	/**
	 * Largest top reached by a line of an inline-run or split element during layoutLines; it is
	 * only ever raised.
	 */
	private float maxExtent = 0.0f;
	private boolean fixed = false;

	/**
	 * Starts a one-node list and first records the box's margin bounds through applyMargins;
	 * addElement builds nextLine this way, so moved boxes get their bounds read.
	 */
	public ElementCellList(HtmlLayoutBox currentBox){
		applyMargins(currentBox);
		head = new ValueNode(currentBox);
		tail = head;
		count++;
	}

	/**
	 * Same single-node start, but applyMargins is skipped and the fixed flag returned by isFixed
	 * is recorded.
	 */
	public ElementCellList(HtmlLayoutBox currentBox, boolean isFixed) {
		head = new ValueNode(currentBox);
		tail = head;
		count++;
		fixed = isFixed;
	}

	public ValueNode getHead(){
		return head;
	}
	void setHead(ValueNode value){
		head = value;
	}
	public ValueNode getTail(){
		return tail;
	}

	ElementCellList getNextLine() {
		return nextLine;
	}

	void setNextLine(ElementCellList value){
		nextLine = value;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int value){
		count = value;
	}

	float getMaxExtent(){
		return maxExtent;
	}
	void setMaxExtent(float value){
		maxExtent = value;
	}

	public float getWidth() {
		return width;
	}

	public void setWidth(float value){
		width = value;
	}

	float getSpacing() {
		return spacing;
	}

	void setSpacing(float value){
      spacing = value;
	}

	/**
	 * Only the two-argument constructor sets this flag.
	 */
	boolean isFixed(){
		return fixed;
	}

	/**
	 * Returns the head box only when its content list is non-null; a missing head value or missing
	 * content gives null.
	 */
	private HtmlLayoutBox getFirstElement()
	{
		//Used internally
		ValueNode n = getHead();
		HtmlLayoutBox currentCell = null;
		if (n != null)
		{
			if (n.getValue() != null)
			{
				if (n.getValue().getContent() != null)
				{
					currentCell = n.getValue();
				}
			}
		}
		return currentCell;
	}

	/**
	 * Walks from the head to the last node and returns its box. With a nonzero flag code the walk
	 * stops after one step, and both outcomes then return the head's box.
	 */
	private HtmlLayoutBox getLastElement()
	{
		//Used Internally
		ValueNode n = getHead();
		int flagCode = CssProperties.getFlagCode();
		ValueNode prev = getHead();
		HtmlLayoutBox currentCell = getHead().getValue();
		while (n != null)
		{
			prev = n;
			n = n.getNext();
			if (flagCode != 0)
			{
				break;
			}
		}
		if (n == null)
		{
			currentCell = prev.getValue();
		}
		return currentCell;
	}

	/**
	 * Bounds are read at most once per box because boundsRead guards the read, so appending the same
	 * box again keeps its first bounds. A null box is ignored.
	 */
	private void applyMargins(HtmlLayoutBox currentCell)
	{
		if (currentCell == null)
		{
			return;
		}
		FloatHolder doubleMinY = new FloatHolder(0);
		FloatHolder doubleMinX = new FloatHolder(0);
		FloatHolder doubleMaxY = new FloatHolder(0);
		FloatHolder doubleMaxX = new FloatHolder(0);
		if (!currentCell.boundsRead)
		{
			// readBounds fills the holders in the order min Y, min X, max Y, max X; they are
			// stored as the bottom-min, top-min, bottom-max and top-max margins that
			// readEdgeBounds reads back later.
			currentCell.readBounds(doubleMinY, doubleMinX, doubleMaxY, doubleMaxX);
			currentCell.setMarginBottomMin(doubleMinY.value);
			currentCell.setMarginTopMin(doubleMinX.value);
			currentCell.setMarginBottomMax(doubleMaxY.value);
			currentCell.setMarginTopMax(doubleMaxX.value);
			currentCell.boundsRead = true;
		}
	}

	/**
	 * Places a box before its line is laid out. gapHolder carries the height left and baseSpacing
	 * the vertical offset; any leading space placed above the box is taken from the height and
	 * added to this.width, so the two move by the same amount. breakHolder is set only through
	 * resolveBreak.
	 */
	private void layoutElement(FloatHolder currentWidth, FloatHolder gapHolder, HtmlLayoutElement currentElement, FloatHolder baseSpacing, ValueNode currentNode, HtmlLayoutBox lineBox, HtmlLayoutBox parentBox, FloatHolder verticalSpacing, BooleanHolder breakHolder, FloatHolder leadingSpaceHolder)
	{
		int flagCode = CssProperties.getFlagCode();
		currentNode.getValue().reset();
		// Only the first box of a layoutLines pass has no parent, because layoutLines links each
		// box to the one before it. That box gets its top from resolveBreak, and with a flag code
		// of 0 the method ends there after charging the leading space.
		if (lineBox.getParent() == null)
		{
			resolveBreak(currentElement, baseSpacing, lineBox, breakHolder, leadingSpaceHolder);
			if (flagCode == 0)
			{
				gapHolder.value -= leadingSpaceHolder.value;
				width += leadingSpaceHolder.value;
				return;
			}
		}
		// The percent flags make the box expand by the current line width, once before and once
		// after its vertical offset is computed from baseSpacing.
		if (lineBox.getTopPercent() == true)
		{
			lineBox.expandWidth(currentWidth.value);
		}
		baseSpacing.value = lineBox.computeVerticalOffset(baseSpacing.value, leadingSpaceHolder);
		if (lineBox.getBottomPercent() == true)
		{
			lineBox.expandHeight(currentWidth.value);
		}
		switch (currentElement.getElementType())
		{
			case 144937050:
			case 442866842:
			case 718642778:
			case 889490394:
				// For these four element types, once wrapped is set, the measureGap result is
				// added to the offset and this.width, moves the box's top down and is taken from
				// the height left. Example: a gap of 6 with 100 left gives 94 left and a top 6
				// lower.
				if (wrapped == true)
				{
					verticalSpacing.value = measureGap(lineBox, false, null);
					baseSpacing.value += verticalSpacing.value;
					width += verticalSpacing.value;
					lineBox.setTop(lineBox.getTop() + verticalSpacing.value);
					gapHolder.value -= verticalSpacing.value;
				}
				break;
			default:
				break;
		}
		// Charges the leading space found so far; it stays 0 unless resolveBreak or
		// computeVerticalOffset wrote it.
		gapHolder.value -= leadingSpaceHolder.value;
		width += leadingSpaceHolder.value;
	}

	/**
	 * Used when yMargin is 0 or less. It moves the cell on through addElement, or into pending
	 * for split rows whose first fragment is of type 1946.
	 */
	private void layoutChild(FloatHolder colHeight, HtmlLayoutElement currentElement, ValueNode currentNode, HtmlLayoutBox lineBox, HtmlLayoutBox parentBox, FloatHolder leadingSpaceHolder)
	{
		// addElement treats a box whose relayout flag is false as an insertion point when pending
		// is set, so clearing it here makes the current box eligible.
		currentNode.getValue().setNeedsRelayout(false);
		int flagCode = CssProperties.getFlagCode();
		currentElement.setBreakBefore(false);
		ValueNode n = null;
		switch (currentElement.getElementType())
		{
			case 144937050:
			case 442866842:
			case 718642778:
			case 889490394:
				HtmlLayoutBox currentBox = currentNode.getValue();
				if (wrapped == true)
				{
					// With wrapped set, the gap from measureGap, measured against this same box,
					// becomes the leading space and is added to this.width.
					leadingSpaceHolder.value = measureGap(currentBox, true, currentBox);
					width += leadingSpaceHolder.value;
				}
				if (currentBox.getContent() != null)
				{
					// The first fragment of the box's content is read as an HtmlLayoutElement; its
					// split flag, when present, decides whether the box is held in pending instead
					// of moved.
					HtmlLayoutElement el = (HtmlLayoutElement)(currentBox.getContent().getHead().getFragment());
					Boolean isSplit;
					if (el.getLineSplitFlag() != null)
					{
						isSplit = el.getLineSplitFlag();
						if (flagCode != 0)
						{
							isSplit = false;
						}
					}
					else
					{
						isSplit = false;
					}
					// Table spacing, the background height treated as 0 when it equals
					// Float.MIN_VALUE, is taken from the height left.
					colHeight.value -= currentElement.getBackground().getHeight() != Float.MIN_VALUE ? currentElement.getBackground().getHeight() : 0;
					if (currentBox.getContent().getHead().getFragment().getElementType() == 1946 && isSplit == true)
					{
						// A split type 1946 fragment sends the element to pending, to be moved by
						// the next addElement call; with a nonzero flag code the box is also moved
						// at once.
						setPendingElement(currentElement, parentBox);
						if (flagCode != 0)
						{
							addElement(currentNode, currentElement, parentBox);
						}
					}
					else
					{
						addElement(currentNode, currentElement, parentBox);
					}
					if (flagCode == 0)
					{
						break;
					}
				}
				addElement(currentNode, currentElement, parentBox);
				if (flagCode != 0)
				{
					addElement(currentNode, currentElement, parentBox);
				}
				break;
			default:
				addElement(currentNode, currentElement, parentBox);
				break;
		}
		if(currentNode != null)
		{
			n = currentNode.getNext();
		}

	}

	/**
	 * Advances the offsets after a line was laid out, for elements that are not trailing.
	 * layoutLines passes the height left as currentWidth, its running offset as lineBox, the
	 * laid-out box as parentBox and the overflow box from layoutLineGroup as currentBox;
	 * parentWidth returns vertical spacing. Every path calls addElement, which moves the overflow
	 * to nextLine.
	 */
	private void layoutFragment(FloatHolder currentWidth, HtmlLayoutElement currentElement, FloatHolder lineBox, ValueNode currentNode, HtmlLayoutBox parentBox, HtmlLayoutBox currentBox, FloatHolder parentWidth)
	{
		int flagCode = CssProperties.getFlags();
		listBlock:
		{
			switch (currentElement.getElementType())
			{
				// Type 1946 adds the box's line height to this.width and takes the overhang and
				// table spacing from the height left before the move.
				case 1946:
					width += parentBox.getLineHeight();
					currentWidth.value -= computeLeftOverhang(parentBox, lineBox);
					currentWidth.value -= currentElement.getBackground().getHeight() != Float.MIN_VALUE ? currentElement.getBackground().getHeight() : 0;
					addElement(currentNode, currentElement, currentBox);
					if (flagCode == 0)
					{
						break;
					}
					return;
				case 144937050:
				case 442866842:
				case 718642778:
				case 889490394:
					break;
				default:
					break listBlock;
			}
			// The four types handled here also add the line height, and with wrapped set the
			// measureGap result goes back through parentWidth to layoutLines' vertical spacing.
			width += parentBox.getLineHeight();
			if (wrapped == true)
			{
				parentWidth.value = measureGap(parentBox, true, currentBox);
			}
			currentWidth.value -= computeLeftOverhang(parentBox, lineBox);
			if (parentBox.getContent() != null)
			{
				HtmlLayoutElement el = (HtmlLayoutElement)(parentBox.getContent().getHead().getFragment());
				boolean isSplit = el.getLineSplitFlag() != null ? el.getLineSplitFlag().booleanValue() : false;
				currentWidth.value -= currentElement.getBackground().getHeight() != Float.MIN_VALUE ? currentElement.getBackground().getHeight() : 0;
				// As in layoutChild, a split type 1946 first fragment sends the element to
				// pending.
				if (parentBox.getContent().getHead().getFragment().getElementType() == 1946 && isSplit == true)
				{
					setPendingElement(currentElement, currentBox);
					if (flagCode == 0)
					{
						addElement(currentNode, currentElement, currentBox);
					}
				}
				else
				{
					addElement(currentNode, currentElement, currentBox);
				}
				if (flagCode != 0)
				{
					return;
				}
			}
			addElement(currentNode, currentElement, currentBox);
			if (flagCode != 0)
			{
				return;
			}
		}
		// A positive max width sets the extent: trailing elements add it to this.width, others
		// replace this.width with it, set the box's top to it and clear its clearance. With a flag
		// code of 0 both steps run for a trailing element, so the replacement wins.
		if (parentBox.getMaxWidth() > 0)
		{
			if (currentElement.isTrailing() == true)
			{
				width += parentBox.getMaxWidth();
				lineBox.value = parentBox.getMaxWidth();
			}
			if (currentElement.isTrailing() == false || flagCode == 0)
			{
				width = parentBox.getMaxWidth();
				lineBox.value = parentBox.getMaxWidth();
				parentBox.setTop(lineBox.value);
				parentBox.setClearance(0);
			}
		}

		// The overhang from computeLeftOverhang comes off the height left; for a measured box it
		// may also rewrite this.width and lineBox.
		currentWidth.value -= computeLeftOverhang(parentBox, lineBox);
		if (currentElement.isSplit() == true)
		{
			this.width += parentBox.getLineHeight();
			if (flagCode != 0)
			{
				addElement(currentNode, currentElement, currentBox);
				return;
			}
		}
		// A type 11228793 element gets one line height added when nothing has been counted in
		// this.width yet.
		if (currentElement.getElementType() == 11228793 && getWidth() == 0)
		{
			width += parentBox.getLineHeight();
		}
		addElement(currentNode, currentElement, currentBox);
	}

	/**
	 * Charges a line when the element's content width is 0: applies the max width and extra
	 * height, adds the line height to the offset and the table spacing below the last node of a
	 * type 144937050 element, then charges the line height to this.width unless a clear limit
	 * stops it.
	 */
	private void layoutRemainder(FloatHolder currentWidth, HtmlLayoutElement currentElement, FloatHolder lineBox, ValueNode currentNode, HtmlLayoutBox currentBox)
	{
		int flagCode = CssProperties.getFlags();
		if (currentBox.getMaxWidth() > 0)
		{
			if (currentElement.isTrailing() == true)
			{
				width += currentBox.getMaxWidth();
				lineBox.value = currentBox.getMaxWidth();
			}
			if (currentElement.isTrailing() == false || flagCode == 0)
			{
				width = currentBox.getMaxWidth();
				lineBox.value = currentBox.getMaxWidth();
				if (currentBox.isMeasured() == false)
				{
					currentBox.setTop(lineBox.value);
				}
			}
		}
		// Extra height grows both this.width and the offset by the same amount.
		if (currentBox.getExtraHeight() > 0)
		{
			this.width += currentBox.getExtraHeight();
			lineBox.value += currentBox.getExtraHeight();
		}

		lineBox.value += currentBox.getLineHeight();
		// Spacing below the last row is added only for type 144937050 when no node follows,
		// matching the spacing layoutLines keeps below the cursor.
		if (currentElement.getElementType() == 144937050 && currentNode.getNext() == null)
		{
			float spacing = currentElement.getBackground().getHeight() != Float.MIN_VALUE ? currentElement.getBackground().getHeight() : 0;
			setWidth(getWidth() + spacing);
		}
		if (currentBox.getLineHeight() != 0)
		{
			if (currentElement.hasClearance() == true)
			{
				if (getWidth() + currentBox.getLineHeight() <= currentElement.getClearLimit())
				{
					setWidth(getWidth() + currentBox.getLineHeight());
					if (currentElement.getRemaining() == 0)
					{
						currentElement.setRemaining(currentElement.getClearLimit());
					}
					currentElement.setRemaining(currentElement.getRemaining() - currentBox.getLineHeight());
					if (flagCode != 0)
					{
						currentWidth.value -= computeLeftOverhang(currentBox, lineBox);
						currentBox.setClearance(0);
						return;
					}
				}
				// Next, unless the element is type 594666565 on an absolute node, the node's value
				// and link are cleared, which ends the walks over this list at that node, and the
				// element and its parent get the bottom-border flag.
				if (currentElement.getElementType() != 594666565 || currentNode.getValue().getAbsolute() == false)
				{
					currentNode.setValue(null);
					currentNode.setNext(null);
					currentElement.setIsBottomBorder(true);
					((HtmlLayoutElement)currentElement.getParentElement()).setIsBottomBorder(true);
					if (flagCode == 0)
					{
						width += currentBox.getLineHeight();
					}
				}
			}
			else
			{
				width += currentBox.getLineHeight();
			}
		}
		currentWidth.value -= computeLeftOverhang(currentBox, lineBox);
		currentBox.setClearance(0);
	}

	/**
	 * Adds table spacing after a box is placed. currentWidth is the height left and lineBox the
	 * running offset; the spacing comes off the height, goes onto the offset and this.width, and
	 * the box's top is set to the new offset. Types other than the four listed return untouched,
	 * and three of them add spacing only when the box has a parent, that is, after the first box
	 * of a pass.
	 */
	private void layoutTrailing(FloatHolder currentWidth, HtmlLayoutElement currentElement, FloatHolder lineBox, HtmlLayoutBox currentBox)
	{
		int flagCode = CssProperties.getFlags();
		float spacing;

		switch (currentElement.getElementType())
		{
			case 144937050:
				break;
			case 442866842:
			case 718642778:
			case 889490394:
				if (currentBox.getParent() != null)
				{
					spacing = currentElement.getBackground().getHeight() != Float.MIN_VALUE ? currentElement.getBackground().getHeight() : 0;
					currentWidth.value -= spacing;
					lineBox.value += spacing;
					currentBox.setTop(lineBox.value);
					this.width += spacing;
					if (flagCode == 0)
					{
						break;
					}
				}
				return;
			default:
				return;
		}
		spacing = currentElement.getBackground().getHeight() != Float.MIN_VALUE ? currentElement.getBackground().getHeight() : 0;
		// Type 144937050 skips the spacing when the box's first fragment is type 258605815, but
		// its top is still set to the offset.
		if (currentBox.getContent().getHead().getFragment().getElementType() != 258605815)
		{
			currentWidth.value -= spacing;
			lineBox.value += spacing;
			width += spacing;
		}
		currentBox.setTop(lineBox.value);

	}

	/**
	 * Sets the top of a pass's first box from collapsed margins and the incoming offset, and
	 * raises breakHolder, which layoutLines keeps as trailingBlock. Nothing happens unless the box
	 * has content with a non-null last fragment. The collapsed margin also goes into
	 * leadingSpaceHolder, which layoutElement charges to the height.
	 */
	private void resolveBreak(HtmlLayoutElement currentElement, FloatHolder offsetHolder, HtmlLayoutBox currentBox, BooleanHolder breakHolder, FloatHolder leadingSpaceHolder)
	{
		int flagCode = CssProperties.getFlagCode();
		if (currentBox != null)
		{
			FragmentList fragList = currentBox.getContent();
			if (fragList != null)
			{
				FragmentNode n = fragList.getTail();
				if (n != null && n.getFragment() != null)
				{
					offsetBlock:
					{
						// A type 11228793 element whose last fragment is block level takes only
						// the collapsed margin as its top, without the offset, once its line index
						// passes 1; at index 0 or 1 the top is not set in this step.
						if (currentElement.getElementType() == 11228793 && n.getFragment().isBlockLevel() == true)
						{
							if (currentBox.getLineIndex() <= 1)
							{
								break offsetBlock;
							}
							currentBox.setTop(currentBox.computeCollapsedMargin());
							leadingSpaceHolder.value = currentBox.getTop();
							if (flagCode == 0)
							{
								break offsetBlock;
							}
						}
						FragmentNode fn = fragList.getHead();
						if (fn != null && fn.getFragment() != null)
						{
							// Block-level elements starting with a block-level fragment, and
							// elements with explicit layout, sit at offset plus collapsed margin;
							// type 3418 is handled the same way. Example: offset 40 and margin 8
							// give top 48 and leading space 8.
							if ((currentElement.getBorders().isBlockLevel() == true && fn.getFragment().isBlockLevel() == true) || (currentElement.getBorders().isExplicitLayout() == true))
							{
								currentBox.setTop(offsetHolder.value + currentBox.computeCollapsedMargin());
								leadingSpaceHolder.value = currentBox.computeCollapsedMargin();
								if (flagCode == 0)
								{
									break offsetBlock;
								}
							}
							if (currentElement.getElementType() == 3418)
							{
								currentBox.setTop(offsetHolder.value + currentBox.computeCollapsedMargin());
								leadingSpaceHolder.value = currentBox.computeCollapsedMargin();
								if (flagCode == 0)
								{
									break offsetBlock;
								}
							}
							currentBox.setTop(offsetHolder.value);
							if (flagCode != 0)
							{
								currentBox.setTop(offsetHolder.value);
							}
						}
						else
						{
							currentBox.setTop(offsetHolder.value);
						}
					}
					// An explicit-layout element ending in a block-level fragment raises
					// breakHolder only when this list holds exactly one node; type 3418 raises it
					// too.
					if (n.getFragment().isBlockLevel() == true && currentElement.getBorders().isExplicitLayout() == true)
					{
						if (count != 1)
						{
							return;
						}
						breakHolder.value = true;
						if (flagCode == 0)
						{
							return;
						}
					}
					if (currentElement.getElementType() == 3418)
					{
						breakHolder.value = true;
					}
				}
			}
		}
	}

	/**
	 * Finds the usable width for the next line beside the floats and returns whether the line can
	 * be laid out. layoutLines passes the width as currentWidth, its running offset as lineBox and
	 * the height left as leadingSpaceHolder. When floats leave no room the line moves down past
	 * them, spending the drop from the height left; running out of width resets the element
	 * through resetLayout.
	 */
	private boolean fitLine(HtmlLayoutElement currentElement, FloatHolder currentWidth, FloatHolder lineBox, FloatHolder leadingSpaceHolder, HtmlLayoutBox currentBox, BooleanHolder multiPassHolder)
	{
		float floatLeft = 0;
		int flagCode = CssProperties.getFlags();
		float floatRight = 0;
		float parentSpace = 0;
		float initialWidth = 0;
		boolean positionChanged = true;
		PositionMode absoluteValue = PositionMode.Absolute;
		// Absolutely positioned elements probe the floats lower by their left margin, treated as 0
		// when it equals Float.MIN_VALUE.
		if (currentElement.getBorders().getPosition() == absoluteValue)
		{
			parentSpace = currentElement.getBorders().getMarginLeft() != Float.MIN_VALUE ? currentElement.getBorders().getMarginLeft() : 0;
		}

		// For types 3034 and 3418 the probe point also drops by the spacing times childCount + 1;
		// spacing 2 and childCount 3 give 8.
		switch (currentElement.getElementType())
		{
			case 3034:
			case 3418:
				if (currentElement.getBackground().getHeight() != Float.MIN_VALUE)
				{
					initialWidth = currentElement.getBackground().getHeight() * (currentElement.getChildCount() + 1);
				}
				break;
			default:
				break;
		}

		layoutBlock:
		{
			if (currentElement.isPlaced() == false)
			{
				if (currentElement.getBorders().getPosition() != absoluteValue && currentElement.getElementType() != 3418 && currentElement.getElementType() != 3034)
				{
					// Float edges are sampled at the element's y plus offset, border offset and
					// the shifts above; types 3034, 3418 and absolute elements skip the element's
					// own float list, but the next sibling's floats still add.
					floatLeft = currentElement.getFloatList().leftFloatRightEdge(currentElement.getY() + lineBox.value + currentElement.getBorderOffset() + parentSpace + initialWidth);

					floatRight = currentElement.getFloatList().clearanceFor(currentElement.getY() + lineBox.value + currentElement.getBorderOffset() + parentSpace + initialWidth, currentElement);
				}
				if (currentElement.getNextSibling() != null && currentElement.getNextSibling().getElements().size() > 0)
				{
					floatLeft += currentElement.getNextSibling().leftFloatRightEdge(currentElement.getY() + lineBox.value + currentElement.getBorderOffset() + parentSpace + initialWidth);
					floatRight += currentElement.getNextSibling().clearanceFor(currentElement.getY() + lineBox.value + currentElement.getBorderOffset() + parentSpace + initialWidth, currentElement);
				}

				float leftMargin = currentElement.getBorders().getPadding().getTop();
				float rightMargin = currentElement.getBorders().getPadding().getBottom();
				clearBlock:
				{
					// When both sides' extents plus padding pass their floats and both floats are
					// present, the floats are ignored and a break is marked pending; if either
					// float is 0 the block is left with the edges unchanged.
					if (leftMargin > 0f && (currentElement.getLeftExtent() + leftMargin) > floatLeft && rightMargin > 0 && (rightMargin + currentElement.getRightExtent()) > floatRight)
					{
						if (floatLeft == 0 || floatRight == 0)
						{
							break clearBlock;
						}
						currentElement.setBreakPending(true);
						floatLeft = 0;
						floatRight = 0;
						if (flagCode != 0)
						{
							break clearBlock;
						}
					}
					// A single side whose extent plus padding passes its float drops that float
					// and marks the side blocked.
					if ((currentElement.getLeftExtent() + leftMargin) > 0f && floatLeft > 0)
					{
						if (!((currentElement.getLeftExtent() + leftMargin) > floatLeft))
						{
							break clearBlock;
						}
						floatLeft = 0;
						currentElement.setLeftBlocked(true);
						if (flagCode != 0)
						{
							break clearBlock;
						}
					}
					if ((rightMargin + currentElement.getRightExtent()) > 0f && floatRight > 0 && (rightMargin + currentElement.getRightExtent()) > floatRight)
					{
						floatRight = 0;
						currentElement.setRightBlocked(true);
					}
				}
				// A set, nonzero size value fixes the width: types 3034 and 3418 use the column
				// width, other types except 445520207 and 34721 the container width (the parent's
				// when trailing or with a flag code of 0), minus floats and base offset, and the
				// size value replaces it when smaller. Example: container 300, floats 40 and 20,
				// offset 10 give 230, which a size of 200 replaces.
				if (currentElement.getBorders().getSizeValue() != Float.MIN_VALUE && currentElement.getBorders().getSizeValue() != 0)
				{
					switch (currentElement.getElementType())
					{
						case 3034:
						case 3418:
							currentWidth.value = currentElement.getColumnWidth() - (floatLeft + floatRight);
							currentWidth.value -= currentElement.getBaseOffset();
							if (flagCode == 0)
							{
								break;
							}
							break layoutBlock;
						default:
							break;
					}
					if (currentElement.getElementType() != 445520207 && currentElement.getElementType() != 34721)
					{
						if (currentElement.isTrailing() == false)
						{
							currentWidth.value = currentElement.getContainerWidth() - (floatLeft + floatRight);
							currentWidth.value -= currentElement.getBaseOffset();
							if (flagCode == 0)
							{
								currentWidth.value = currentElement.getParentElement().getContainerWidth() - (floatLeft + floatRight);
								currentWidth.value -= currentElement.getBaseOffset();
							}
						}
						else
						{
							currentWidth.value = currentElement.getParentElement().getContainerWidth() - (floatLeft + floatRight);
							currentWidth.value -= currentElement.getBaseOffset();
						}
						if (!(currentElement.getBorders().getSizeValue() < currentWidth.value))
						{
							break layoutBlock;
						}
						currentWidth.value = currentElement.getBorders().getSizeValue();
						if (flagCode != 0)
						{
							break layoutBlock;
						}
					}
					currentWidth.value -= (floatLeft + floatRight);
					if (flagCode != 0)
					{
						break layoutBlock;
					}
				}
				// Elements that need expansion take the container width less both padding values
				// and are marked expanded.
				if (currentElement.needsExpansion() == true)
				{
					currentWidth.value = currentElement.getContainerWidth() - (leftMargin + rightMargin);
					currentElement.setExpanded(true);
					if (flagCode != 0)
					{
						break layoutBlock;
					}
				}
				// The container width lies inside the element's sides (blockElementCalculation sets
				// it), so the sides taken off below are added to it first.
				float maxSpace = currentElement.getBorders().getTopSpace();
				float marginSpace = currentElement.getBorders().getLeftSpace();
				alignBlock:
				{
					// Elements aligned neither left nor right take the container width plus both
					// side spaces less the floats, then give a side space back only where no float
					// sits: with no left float the top space comes off, with no right float the
					// left space too.
					if (currentElement.isAlignedLeft() == false && currentElement.isAlignedRight() == false)
					{
						if (hasFixedAlignment(currentElement) == false || hasFixedAlignment((HtmlLayoutElement)currentElement.getParentElement()) == true)
						{
							currentWidth.value = currentElement.getContainerWidth() + maxSpace + marginSpace - (floatLeft + floatRight);
							if (flagCode == 0)
							{
								currentElement.setMaxLineWidth(currentWidth.value);
							}
						}
						else
						{
							currentElement.setMaxLineWidth(currentWidth.value);
						}
						if (floatLeft == 0)
						{
							currentWidth.value = currentWidth.value - maxSpace;
						}
						if (floatRight != 0)
						{
							break alignBlock;
						}
						currentWidth.value = currentWidth.value - marginSpace;
						if (flagCode != 0)
						{
							break alignBlock;
						}
					}
					currentWidth.value = currentElement.getContainerWidth() + maxSpace + marginSpace - (floatLeft + floatRight);
					if (maxSpace < floatLeft)
					{
						if (!(marginSpace > floatRight) || currentElement.isAlignedRight() == true)
						{
							break alignBlock;
						}
						currentWidth.value = currentWidth.value - (marginSpace - floatRight);
						if (flagCode != 0)
						{
							break alignBlock;
						}
					}
					// Aligned elements drop only the part of each side space that its float does
					// not already cover; a side space of 10 beside a float of 4 removes 6 more.
					if (currentElement.isAlignedLeft() == false)
					{
						currentWidth.value = currentWidth.value - (maxSpace - floatLeft);
					}
					if (marginSpace > floatRight)
					{
						currentWidth.value = currentWidth.value - (marginSpace - floatRight);
					}
				}
				// A positioned element's width is capped at its offset-top value.
				if (currentElement.getBorders().isHasPosition() == true && currentWidth.value > currentElement.getBorders().getOffsetTop())
				{
					currentWidth.value = currentElement.getBorders().getOffsetTop();
				}
			}
		}

		// sY is the y being tried; the float tracker is the element's own list, or its next
		// sibling for trailing elements and with a flag code of 0.
		float sY = currentElement.getY() + lineBox.value + currentElement.getBorderOffset();
		FloatTracker tracker;
		if (currentElement.isTrailing() == false)
		{
			tracker = currentElement.getFloatList();
			if (flagCode == 0)
			{
				tracker = currentElement.getNextSibling();
			}
		}
		else
		{
			tracker = currentElement.getNextSibling();
		}
		// While the width is at or below 0.75 and height is left, the tracker supplies the next y
		// with room and the width there. Moving down spends the drop from the height left and sets
		// the box's clearance to the distance below the element's y. Example: from sY 100 to 130
		// with 200 left leaves 170.
		while (currentWidth.value <= 0.75f && leadingSpaceHolder.value > 0f)
		{
			lineBox.value = tracker.nextLineY(sY, currentElement.getContainerWidth(), multiPassHolder);
			tracker.getLeftEdgeAndClearance(lineBox.value, currentWidth, currentElement.getContainerWidth(), currentElement);
			floatLeft = tracker.leftFloatRightEdge(lineBox.value);
			if (floatLeft == 0)
			{
				floatRight = tracker.clearanceFor(lineBox.value, currentElement);
				currentWidth.value -= currentElement.getBaseOffset();
				if (floatRight == 0)
				{
					positionChanged = false;
					if (flagCode != 0)
					{
						break;
					}
					currentWidth.value -= floatLeft;
				}
			}
			else
			{
				currentWidth.value -= floatLeft;
			}
			positionChanged = true;
			if (lineBox.value != sY)
			{
				currentBox.setClearance(lineBox.value - currentElement.getY());
				leadingSpaceHolder.value -= lineBox.value - sY;
				sY = lineBox.value;
				if (flagCode != 0)
				{
					continue;
				}
			}
			// nextClearY can move sY further down, and that drop is charged to the height left as
			// well.
			float nextY = tracker.nextClearY(sY);
			if (nextY > sY)
			{
				leadingSpaceHolder.value -= nextY - sY;
			}
			sY = nextY;
			if (flagCode == 0)
			{
				break;
			}
		}
		// Still no room: the element is reset and the line is reported as not fitting.
		if(currentWidth.value <= 0.75f)
		{
			resetLayout(currentElement);
			return false;
		}
		// If the loop ended with no float found and the offset moved, that move becomes clearance
		// and is charged; a negative height left then makes this.width equal the drop.
		if (positionChanged == false && lineBox.value != sY)
		{
			currentBox.setClearance(lineBox.value - sY);
			leadingSpaceHolder.value -= lineBox.value - sY;
			if (leadingSpaceHolder.value < 0f)
			{
				this.width = (lineBox.value - sY);
			}
			sY = lineBox.value;
		}
		// A line fits only with height left; a multi-pass tracker result marks the box inline and
		// sets its top to the offset.
		if (leadingSpaceHolder.value > 0f)
		{
			if (multiPassHolder.value == true)
			{
				currentBox.setInline(true);
				currentBox.setTop(lineBox.value);
			}
			currentElement.setFloatLeft(floatLeft);
			currentElement.setFloatRight(floatRight);
			return true;
		}
		return false;
	}

	/**
	 * True only for a position value of 2; a null element gives false.
	 */
	private boolean hasFixedAlignment(HtmlLayoutElement currentElement)
	{
		if (currentElement != null)
		{
			switch (currentElement.getBorders().getPosition().getValue())
			{
				case 2:
					return true;
				default:
					return false;
			}
		}
		return false;
	}

	private void resetLayout(HtmlLayoutElement currentElement)
	{
		//clears the cells and resets spacing, margin and padding
		clearContent();
		// clearContent sets count to 0, which layoutLines checks to stop when not even the first
		// box fits.
		currentElement.setBoxStyle(null);
		LayoutElement le = currentElement.getBorders();
		le.getBoxSpacing().setRightWidth(0);
		le.getBoxSpacing().setTopWidth(0);
		le.getBoxSpacing().setLeftWidth(0);
		le.getBoxSpacing().setBottomWidth(0);
		le.getMargin().setTop(0);
		le.getMargin().setBottom(0);
		le.getMargin().setLeft(0);
		le.getMargin().setRight(0);
		le.getPadding().setTop(0);
		le.getPadding().setBottom(0);
		le.getPadding().setLeft(0);
		le.getPadding().setRight(0);
	}

	/**
	 * Rewrites the span data of the cells in the first line of currentCell's first fragment. With
	 * a span other than -1, cells get span index currentSpan - 1 and, when spanning more than one
	 * row, lose (currentSpan - 1) - childCount rows; span 3, childCount 0 and 4 rows give index 2
	 * and 2 rows. Cells after those are set to one row, which is all that -1 does.
	 */
	private void renumberFrom(HtmlLayoutBox currentCell, int currentSpan)
	{
		int flagCode = CssProperties.getFlagCode();
		FragmentList fragList = ((HtmlLayoutElement)currentCell.getContent().getHead().getFragment()).getLines().getHead().getValue().getContent();
		FragmentNode n = fragList.getHead();
		boolean isChanged = false;
		resetBlock:
		{
			if (currentSpan != -1)
			{
				do
				{
					if (n == null || n.getFragment() == null)
					{
						break resetBlock;
					}
					int checkSpan = ((HtmlBlockStyle)n.getFragment().getStyleData()).getRows();
					int difference = (currentSpan - 1) - n.getFragment().getChildCount();
					n.getFragment().setSpanIndex(currentSpan - 1);
					isChanged = true;
					if (checkSpan > 1)
					{
						((HtmlBlockStyle)n.getFragment().getStyleData()).setRows(((HtmlBlockStyle)n.getFragment().getStyleData()).getRows() - difference);
					}
					n = n.getNext();
				}
				while (flagCode == 0);
			}
			while (n != null && n.getFragment() != null)
			{
				((HtmlBlockStyle)n.getFragment().getStyleData()).setRows(1);
				n = n.getNext();
				if (flagCode != 0)
				{
					break;
				}
			}
		}

		// The fragment heading currentCell takes the same span index once any cell changed.
		if (isChanged == true)
		{
			currentCell.getContent().getHead().getFragment().setSpanIndex(currentSpan - 1);
		}
	}

	/**
	 * Fills spanning cells in the previous row's first line with the cells of the target list's
	 * first box, in order, and returns true once one was replaced. Cells spanning more than one
	 * row lose currentSpan - childCount rows and take span index currentSpan; 3 rows, childCount 1
	 * and span 2 leave 2 rows. When the target's cells run out, spanning cells stay as they are.
	 */
	private boolean transferElements(HtmlLayoutBox currentCell, ElementCellList targetList, int currentSpan)
	{
		FragmentNode n = ((HtmlLayoutElement)currentCell.getContent().getHead().getFragment()).getLines().getHead().getValue().getContent().getHead();
		int flagCode = CssProperties.getFlagCode();
		FragmentNode fn = targetList.getHead().getValue().getContent().getHead();
		boolean isRow = false;
		boolean isChanged = false;
		while (n != null && n.getFragment() != null)
		{
			HtmlLayoutElement currentElement = (HtmlLayoutElement)n.getFragment();
			switch (currentElement.getElementType())
			{
				case 3034:
				case 3418:
					if (currentElement.isSpanning())
					{
						if (fn == null)
						{
							break;
						}
						n.setFragment(fn.getFragment());
						fn = fn.getNext();
						isRow = true;
						if (flagCode == 0)
						{
							break;
						}
					}
					if (((HtmlBlockStyle)currentElement.getStyleData()).getRows() > 1)
					{
						((HtmlBlockStyle)n.getFragment().getStyleData()).setRows(((HtmlBlockStyle)n.getFragment().getStyleData()).getRows() - (currentSpan - currentElement.getChildCount()));
						n.getFragment().setSpanIndex(currentSpan);
						isChanged = true;
					}
					break;
				default:
					break;
			}
			n = n.getNext();
			if (flagCode != 0)
			{
				break;
			}
		}

		if (isChanged == true)
		{
			currentCell.getContent().getHead().getFragment().setSpanIndex(currentSpan);
		}
		return isRow;
	}

	//returns true if the row group holds a spanning cell; hasSpanHolder is set when a row cell was examined
	private boolean scanSpanning(ValueNode currentNode, IntHolder rowHolder, BooleanHolder hasSpanHolder, IntHolder slotHolder)
	{
		int flagCode = CssProperties.getFlags();
		boolean isSpanning = false;
		if (currentNode != null && currentNode.getValue() != null && currentNode.getValue().getContent() != null)
		{
			FragmentNode n = currentNode.getValue().getContent().getHead();
			do
			{
				if (n == null || n.getFragment() == null)
				{
					return isSpanning;
				}
				HtmlLayoutElement currentElement = (HtmlLayoutElement)n.getFragment();
				switch (currentElement.getElementType())
				{
					case 3034:
					case 3418:
						{
							int checkSpan = ((HtmlBlockStyle)currentElement.getStyleData()).getRows();
							int checkSlot = currentElement.getChildCount();
							// rowHolder keeps the largest childCount + rows and slotHolder the
							// smallest; a cell at 2 spanning 3 rows gives 5.
							if (rowHolder.value < (checkSlot + checkSpan))
							{
								rowHolder.value = (checkSlot + checkSpan);
							}
							if (currentElement.isSpanning() == true)
							{
								isSpanning = true;
								if (flagCode != 0)
								{
									break;
								}
							}
							// A one-row cell clears the result, so with a flag code of 0 a later
							// one-row cell undoes an earlier spanning one.
							if (checkSpan == 1)
							{
								isSpanning = false;
								if (flagCode != 0)
								{
									break;
								}
							}
							if (slotHolder.value > (checkSlot + checkSpan))
							{
								slotHolder.value = checkSlot + checkSpan;
							}
							hasSpanHolder.value = true;
							break;
						}
					default:
						break;
				}
				n = n.getNext();
			}
			while (flagCode != 0);
		}
		return isSpanning;
	}

	//spreads the widths of spanning cells in the enclosing row groups and returns the space added
	private float measureGap(HtmlLayoutBox currentCell, boolean alsoMeasure, HtmlLayoutBox mainCell)
	{
		float currentSize = 0;
		Hashtable table = collectWidths(currentCell);
		// A single row entry has nothing to share space with, so the gap is 0.
		if (table.size() > 1)
		{
			currentSize = measureGapWith(currentCell, table, alsoMeasure, mainCell);
		}
		return currentSize;
	}

	/**
	 * Walks up from currentCell's parent; for an ancestor whose first fragment is type 1946 it
	 * finds the tallest row span in that fragment's first line and, when the span's first or last
	 * row is in checkTable, spreads space with distributeSpace, summing what is added. amount is
	 * the table spacing of the last ancestor that had one set.
	 */
	private float measureGapWith(HtmlLayoutBox currentCell, Hashtable checkTable, boolean alsoMeasure, HtmlLayoutBox mainCell)
	{
		float currentSize = 0;
		int flagCode = CssProperties.getFlags();
		float amount = 0;
		int biggest = Integer.MIN_VALUE;
		HtmlLayoutBox currentThis = currentCell.getParent();
		boolean isBreakpoint = true;
		while (currentThis != null && currentThis.getContent() != null)
		{
			FragmentNode currentFragment = currentThis.getContent().getHead();
			if (currentFragment != null && currentFragment.getFragment() != null)
			{
				HtmlLayoutElement currentElement = (HtmlLayoutElement)currentFragment.getFragment();
				int elementType = currentElement.getElementType();
				if (currentElement.getBackground().getHeight() != Float.MIN_VALUE)
				{
					amount = currentElement.getBackground().getHeight();
				}
				int firstSlot = currentElement.getChildCount();
				int lastSlot = firstSlot;
				switch (elementType)
				{
					case 1946:
						{
							ValueNode n = currentElement.getLines() != null ? currentElement.getLines().getHead() : null;
							boolean breakMode = false;
							if (n != null && n.getValue() != null)
							{
								FragmentNode rowFragment = n.getValue().getContent().getHead();
								while (rowFragment != null)
								{
									int size2 = ((HtmlBlockStyle)rowFragment.getFragment().getStyleData()).getRows();
									if (size2 > 1)
									{
										breakMode = true;
										if (biggest < size2)
										{
											biggest = size2;
											// The last row covered is firstSlot + span - 1; a
											// group at 2 with a span of 3 reaches row 4.
											lastSlot = firstSlot + size2 - 1;
										}
									}
									rowFragment = rowFragment.getNext();
									if (flagCode == 0)
									{
										break;
									}
								}
								if (breakMode == true)
								{
									if (checkTable.containsKey(lastSlot) && isBreakpoint == true)
									{
										currentSize += distributeSpace(checkTable, (TableRowGroupElement)currentElement, amount, currentCell);
										if (flagCode != 0)
										{
											break;
										}
									}
									// When measuring is asked for and the span covers more than
									// one row, mainCell's first row is resized by setIndexFrom,
									// and space is spread again if the span's first row is in the
									// table.
									if (alsoMeasure == true && firstSlot < lastSlot)
									{
										if (alsoMeasure == true && mainCell != null)
										{
											setIndexFrom(biggest, mainCell);
										}
										if (!checkTable.containsKey(firstSlot) || isBreakpoint == false)
										{
											break;
										}
										currentSize += distributeSpace(checkTable, (TableRowGroupElement)currentElement, amount, currentCell);
										if (flagCode != 0)
										{
											break;
										}
									}
									isBreakpoint = false;
									if (flagCode != 0)
									{
										break;
									}
								}
								isBreakpoint = true;
							}
							break;
						}
					default:
						break;
				}
			}
			currentThis = currentThis.getParent();
			if (flagCode == 0)
			{
				break;
			}
		}
		return currentSize;
	}

	/**
	 * For a type 1946 cell, sets the rows of the first fragment in its first line to rowToMeasure
	 * - lineIndex + 1; rowToMeasure 5 at line index 3 gives 3. Other types and missing content are
	 * left alone.
	 */
	private void setIndexFrom(int rowToMeasure, HtmlLayoutBox cell)
	{
		if (cell != null)
		{
			if (cell.getContent() != null)
			{
				FragmentNode n = cell.getContent().getHead();
				if (n != null)
				{
					if (n.getFragment() != null)
					{
						HtmlLayoutElement currentElement = (HtmlLayoutElement)n.getFragment();
						switch (currentElement.getElementType())
						{
							case 1946:
								ValueNode currentlist = null;
								if (currentElement.getLines() != null)
								{
									currentlist = currentElement.getLines().getHead();
								}
								if (currentlist != null && currentlist.getValue() != null)
								{
									((HtmlBlockStyle)currentlist.getValue().getContent().getHead().getFragment().getStyleData()).setRows((rowToMeasure - cell.getLineIndex()) + 1);
								}
								break;
							default:
								break;
						}
					}
				}
			}
		}
	}

	/**
	 * For each column cell, grows the cell to the summed heights of its rows when it is shorter.
	 * Any surplus is split evenly across the rows in the table and pushed into the cells through
	 * shiftElements. Returns the surplus added, and stops early when the span runs past the
	 * collected rows.
	 */
	private float distributeSpace(Hashtable boxTable, TableRowGroupElement currentElement, float amount, HtmlLayoutBox cellBox)
	{
		float allSpace = 0;
		List cols = currentElement.getColumnElements();
		int flagCode = CssProperties.getFlags();
		ValueNode currentNode = getHead();
		for (TableCell cell : (List<TableCell>) cols)
		{
			int span = cell.getSpan();
			float currentSize = sumRowHeights(boxTable, cell.getRow(), span, amount);
			widenBlock:
			{
				if (cell.getHeight() < currentSize)
				{
					cell.setHeight(currentSize);
					cell.getElement().setHeight(currentSize);
					if (flagCode != 0)
					{
						break widenBlock;
					}
				}
				// After the grow above this is 0, so only a cell taller than its summed rows has a
				// surplus to spread.
				float allSpace1 = cell.getHeight() - currentSize;
				if (allSpace1 > 0)
				{
					// A span running past the table or ending on a row not in it returns the total
					// so far and skips the remaining columns.
					if (span > boxTable.size() || boxTable.containsKey(cell.getRow() + span - 1) == false)
					{
						return allSpace;
					}
					// underControl counts the span's rows present in the table (at most one with a
					// flag code of 0) and is at least 1; a surplus of 16 over 2 counted rows moves
					// each by 8.
					int underControl = 0;
					int row = cell.getRow();
					while (row < cell.getRow() + span && boxTable.containsKey(row))
					{
						underControl++;
						row++;
						if (flagCode == 0)
						{
							break;
						}
					}
					if (underControl == 0)
					{
						underControl = 1;
					}
					allSpace += allSpace1;
					shiftElements(boxTable, allSpace1 / underControl, currentNode, cellBox, cell.getRow(), span, cell.getColumn());
				}
			}
			if (flagCode == 0)
			{
				break;
			}
		}

		return allSpace;
	}

	/**
	 * Sums the row heights of the span plus the spacing between them. When every row is walked,
	 * rows of 10 and 20 with spacing 4 give 10+4+20+4-4 = 34.
	 */
	private float sumRowHeights(Hashtable boxTable, int originRow, int span, float amount)
	{
		float current = 0;
		int flagCode = CssProperties.getFlagCode();
		int i = originRow;
		while (i < originRow + span)
		{
			if (boxTable.containsKey(i))
			{
				// Rows missing from the table add nothing, yet amount is still subtracted once at
				// the end.
				current = current + (Float)boxTable.get(i) + amount;
			}
			i++;
			if (flagCode != 0)
			{
				break;
			}
		}
		current = current - amount; //Only spaces *between* the various elements are counted
		return current;
	}

	/**
	 * Moves rows after the span's first row down by heightInsert and adds heightInsert to their
	 * table entry and line advance, stopping at cellBox. Cells starting at originRow in
	 * originColumn are left alone.
	 */
	private void shiftElements(Hashtable boxTable, float heightInsert, ValueNode currentNode, HtmlLayoutBox cellBox, int originRow, int span, int originColumn)
	{
		int flagCode = CssProperties.getFlagCode();
		int endRow = originRow + span;
		while (currentNode != null && currentNode.getValue() != null && currentNode.getValue() != cellBox)
		{
			HtmlLayoutBox currentCell = currentNode.getValue();
			if (currentCell.getContent() != null)
			{
				FragmentNode currentFragment = currentCell.getContent().getHead();
				do
				{
					if (currentFragment == null || currentFragment.getFragment() == null)
					{
						break;
					}
					HtmlLayoutElement currentElement = (HtmlLayoutElement)currentFragment.getFragment();
					cellDone:
					{
						rowCell:
						{
							switch (currentElement.getElementType())
							{
								// Rows inside the span, except its first row, move down by
								// heightInsert; each such row's table entry and line advance grow
								// by heightInsert and the row's own lines are processed
								// recursively.
								case 1946:
									if (currentElement.getChildCount() >= originRow && currentElement.getChildCount() < endRow)
									{
										if (currentElement.getChildCount() > originRow) //do not move start element
										{
											currentCell.setTop(currentCell.getTop() + heightInsert);
										}
										// The row must already have a table entry. It is updated
										// in place, so later lookups in the same pass see the
										// grown height.
										float allSpace = heightInsert + (Float)boxTable.get(currentElement.getChildCount());
										boxTable.put(currentElement.getChildCount(), allSpace);
										currentElement.setLineAdvance(allSpace);
										shiftElements(boxTable, heightInsert, currentElement.getLines().getHead(), cellBox, originRow, span, originColumn);
										if (flagCode != 0)
										{
											break;
										}
									}
									break cellDone;
								// Cell types 3034 and 3418 go straight to the advance update
								// below; the other three types recurse into their lines first.
								case 3034:
								case 3418:
									break rowCell;
								case 442866842:
								case 718642778:
								case 889490394:
									break;
								default:
									break cellDone;
							}
							shiftElements(boxTable, heightInsert, currentElement.getLines().getHead(), cellBox, originRow, span, originColumn);
							if (flagCode == 0)
							{
								break cellDone;
							}
						}
						// Only cells other than the one at originRow and originColumn are touched:
						// one-row cells take their row's table height, and a cell starting on the
						// span's first row but spanning fewer rows grows by heightInsert.
						if (currentElement.getChildCount() != originRow || ((TableCell2)currentElement).getColumnIndex() != originColumn)
						{
							int checkRow = ((HtmlBlockStyle)currentElement.getStyleData()).getRows();
							if (checkRow == 1)
							{
								currentFragment.getFragment().setLineAdvance(((Float)boxTable.get(Integer.valueOf(currentElement.getChildCount()))).floatValue());
								if (flagCode == 0)
								{
									break cellDone;
								}
							}
							if (currentElement.getChildCount() == originRow)
							{
								if (checkRow >= span) //full span, do nothing
								{
									break cellDone;
								}
								currentFragment.getFragment().setLineAdvance(currentFragment.getFragment().getLineAdvance() + heightInsert);
								if (flagCode == 0)
								{
									break cellDone;
								}
							}
							if (checkRow == 1)
							{
								currentFragment.getFragment().setLineAdvance(currentFragment.getFragment().getLineAdvance() + heightInsert);
							}
						}
					}
					currentFragment = currentFragment.getNext();
				}
				while (flagCode == 0);
			}
			currentNode = currentNode.getNext();
			if (flagCode != 0)
			{
				break;
			}
		}
	}

	/**
	 * Maps the childCount of each type 1946 fragment in the nodes before currentCell to its line
	 * advance; a repeated key keeps the last value. The walk stops at currentCell, at a null
	 * value, or after one node with a nonzero flag code.
	 */
	private Hashtable collectWidths(HtmlLayoutBox currentCell)
	{
		Hashtable checkTable = new Hashtable();
		int flagCode = CssProperties.getFlagCode();
		ValueNode currentNode = getHead();
		HtmlLayoutBox currentCell1;
		while (currentNode != null && currentNode.getValue() != null && currentNode.getValue() != currentCell)
		{
			currentCell1 = currentNode.getValue();
			if (currentCell1.getContent() != null)
			{
				FragmentNode currentFragment = currentCell1.getContent().getHead();
				do
				{
					if (currentFragment == null || currentFragment.getFragment() == null)
					{
						break;
					}
					switch (currentFragment.getFragment().getElementType())
					{
						case 1946:
							if (checkTable.containsKey(currentFragment.getFragment().getChildCount()))
							{
								checkTable.put(currentFragment.getFragment().getChildCount(), currentFragment.getFragment().getLineAdvance());
								if (flagCode == 0)
								{
									break;
								}
							}
							checkTable.put(currentFragment.getFragment().getChildCount(), currentFragment.getFragment().getLineAdvance());
							break;
						default:
							break;
					}
					currentFragment = currentFragment.getNext();
				}
				while (flagCode == 0);
			}
			currentNode = currentNode.getNext();
			if (flagCode != 0)
			{
				break;
			}
		}
		return checkTable;
	}

	/**
	 * Moves the current node's box and the nodes after it off this list onto nextLine, then lowers
	 * count by the boxes counted as moved. A given insertionPoint is placed on nextLine; with
	 * pending set it joins pending first and pending is merged into nextLine. The element's floats
	 * travel to the next line through linkPartner and detachStandalone, and a type 144937050
	 * element gets its marker copied to the front of nextLine.
	 */
	private void addElement(ValueNode currentNode, HtmlLayoutElement omissionElement, HtmlLayoutBox insertionPoint)
	{
		ValueNode n = currentNode;
		boolean inlineElement = false;
		int flagCode = CssProperties.getFlagCode();
		int omissionCount = 0;
		HtmlLayoutElement omittedSibling = (HtmlLayoutElement)omissionElement.getParentElement();
		if (pending != null)
		{
			pendingBlock:
			{
				// With no insertion point, the current box stands in when it does not need
				// relayout; without either, the call ends here and pending stays as it is.
				if (insertionPoint == null && n.getValue() != null && n.getValue().getNeedsRelayout() == false)
				{
					insertionPoint = n.getValue();
					inlineElement = true;
					if (flagCode == 0)
					{
						break pendingBlock;
					}
				}
				if (insertionPoint == null)
				{
					return;
				}
			}
			// pending becomes nextLine when there is none, otherwise its boxes are appended; it is
			// then cleared and the walk starts from the node after the current one.
			pending.appendElement(insertionPoint);
			nextLineBlock:
			{
				if (nextLine == null)
				{
					nextLine = pending;
					if (flagCode == 0)
					{
						break nextLineBlock;
					}
				}
				ValueNode node1 = pending.getHead();
				while (node1 != null) //append all in pending to the nextLine
				{
					nextLine.appendElement(node1.getValue());
					node1 = node1.getNext();
					if (flagCode != 0)
					{
						break;
					}
				}
			}
			pending = null;
			n = n.getNext();
		}
		addBlock:
		{
			// A box that may be split starts nextLine, preceded by the current box for inline runs
			// of types other than the six listed, and each later node with content follows.
			if (insertionPoint != null && insertionPoint.getKeepTogether() == false)
			{
				if (nextLine == null)
				{
					if (omissionElement.getLeftFloats() != null)
					{
						linkPartner(omissionElement, omittedSibling);
					}
					if (omissionElement.getRightFloats() != null)
					{
						detachStandalone(omissionElement);
					}
					if (n != null)
					{
						inlineBlock:
						{
							if (omissionElement.isInlineRun() && n.getValue().getContent() != null && omissionElement.isLineHeld() == false)
							{
								switch (omissionElement.getElementType())
								{
									case 1946:
									case 11228793:
									case 144937050:
									case 442866842:
									case 718642778:
									case 889490394:
										if (flagCode != 0)
										{
											break;
										}
										break inlineBlock;
									default:
										break;
								}
								HtmlLayoutBox firstBox = n.getValue();
								if (nextLine == null)
								{
									nextLine = new ElementCellList(firstBox);
									if (flagCode != 0)
									{
										nextLine.appendElement(firstBox);
									}
								}
								else
								{
									nextLine.appendElement(firstBox);
								}
								inlineElement = true;
							}
						}
						if (nextLine == null)
						{
							nextLine = new ElementCellList(insertionPoint);
							if (flagCode != 0)
							{
								nextLine.appendElement(insertionPoint);
							}
						}
						else
						{
							nextLine.appendElement(insertionPoint);
						}
						n = (n != null ? n.getNext() : null);
					}
				}
				omissionCount = 0;
				// Boxes appended here count toward omissionCount, which comes off count at the
				// end; insertionPoint and the inline box are not counted.
				while (n != null && n.getValue() != null && n.getValue().getContent() != null)
				{
					omissionCount++;
					nextLine.appendElement(n.getValue());
					n = n.getNext();
					if (flagCode != 0)
					{
						break;
					}
				}
				// Clearing the node after the current one, or the current one itself for an inline
				// run, cuts this list there, since the walks stop at a null value.
				if (inlineElement == false)
				{
					unlinkNode(currentNode.getNext());
					if (flagCode != 0)
					{
						unlinkNode(currentNode);
					}
				}
				else
				{
					unlinkNode(currentNode);
				}
			}
			else
			{
				// With a keep-together or missing insertion point, a given box not held on its
				// line is just appended to nextLine.
				if (insertionPoint != null && omissionElement.isLineHeld() == false)
				{
					if (nextLine == null)
					{
						nextLine = new ElementCellList(insertionPoint);
						if (flagCode == 0)
						{
							break addBlock;
						}
					}
					nextLine.appendElement(insertionPoint);
					if (flagCode == 0)
					{
						break addBlock;
					}
				}
				fallbackBlock:
				{
					if (currentNode != null && omissionElement != null)
					{
						if (omissionElement.isLineHeld() == true)
						{
							currentNode.getNext();
						}
						if (omissionElement.getLeftFloats() != null)
						{
							linkPartner(omissionElement, omittedSibling);
						}
						if (omissionElement.getRightFloats() != null)
						{
							detachStandalone(omissionElement);
						}
						omissionCount = 0;
						ValueNode startNode;
						startBlock:
						{
							// The move starts at the current node only when it has content and
							// needs no relayout (the next node with a nonzero flag code);
							// otherwise it starts at the next node.
							if (currentNode.getValue() != null && currentNode.getValue().getNeedsRelayout() == false)
							{
								if (currentNode.getValue().getContent() == null)
								{
									startNode = currentNode.getNext();
									if (flagCode == 0)
									{
										break startBlock;
									}
								}
								startNode = currentNode;
								if (flagCode != 0)
								{
									startNode = currentNode.getNext();
								}
							}
							else
							{
								startNode = currentNode.getNext();
							}
						}
						if (startNode != null && startNode.getValue() != null && startNode.getValue().getContent() != null)
						{
							// The start box loses its break-before flag, and it and the nodes
							// after it move to nextLine, each one counted.
							startNode.getValue().setBreakBefore(false);
							if (nextLine == null)
							{
								nextLine = new ElementCellList(startNode.getValue());
								if (flagCode != 0)
								{
									nextLine.appendElement(startNode.getValue());
								}
							}
							else
							{
								nextLine.appendElement(startNode.getValue());
							}
							omissionCount++;
							ValueNode currentNode1 = startNode.getNext();
							while (currentNode1 != null && currentNode1.getValue() != null)
							{
								omissionCount++;
								nextLine.appendElement(currentNode1.getValue());
								currentNode1 = currentNode1.getNext();
								if (flagCode != 0)
								{
									break;
								}
							}
							unlinkBlock:
							{
								if (omissionElement.isLineHeld() == true)
								{
									unlinkNode(currentNode.getNext());
									if (flagCode == 0)
									{
										break unlinkBlock;
									}
								}
								unlinkNode(currentNode);
								if (flagCode != 0)
								{
									break fallbackBlock;
								}
							}
						}
						break addBlock;
					}
				}
				if (omissionElement.getLeftFloats() != null)
				{
					linkPartner(omissionElement, omittedSibling);
				}
				if (omissionElement.getRightFloats() != null)
				{
					detachStandalone(omissionElement);
				}
			}
		}
		// Boxes moved inside the pending merge and the insertion point are not part of this count.
		count -= omissionCount;
		if (omissionElement != null && omissionElement.getElementType() == 144937050 && omissionElement.getLines().getHead().getValue() != null)
		{
			propagateMarker(omissionElement, insertionPoint);
		}
		// The parent element read on entry is set back after the float moves.
		omissionElement.setParentElement(omittedSibling);
	}

	//moves the right floats of the element to the front of the next line
	private void detachStandalone(HtmlLayoutElement omittedSibling)
	{
		int flagCode = CssProperties.getFlagCode();
		if (omittedSibling != null && omittedSibling.getRightFloats() != null)
		{
			if (nextLine == null)
			{
				nextLine = new ElementCellList(omittedSibling.getRightFloats());
				if (flagCode != 0)
				{
					nextLine.prependElement(omittedSibling.getRightFloats());
				}
			}
			else
			{
				nextLine.prependElement(omittedSibling.getRightFloats());
			}
		}
		// prependElement puts the floats before the head so they lead the next line; the element's
		// right floats are cleared either way.
		omittedSibling.setRightFloats(null);

	}

	//hands the left floats to the parent element, or starts the next line with them
	private void linkPartner(HtmlLayoutElement omissionPartner, HtmlLayoutElement omittedSibling)
	{
		FragmentNode n = null;
		int flagCode = CssProperties.getFlags();
		// A trailing element starts a new nextLine with its left floats, replacing any list there.
		if (omissionPartner.getLeftFloats() != null && omissionPartner.isTrailing() == true)
		{
			nextLine = new ElementCellList(omissionPartner.getLeftFloats());
			omissionPartner.setLeftFloats(null);
			if (flagCode != 0)
			{
				return;
			}
		}
		// A parent without left floats takes the element's; a parent that has some gets the
		// element's float fragments appended (only the first with a flag code of 0).
		if (omittedSibling != null && omittedSibling.getLeftFloats() == null && omissionPartner.getLeftFloats() != null)
		{
			omittedSibling.setLeftFloats(omissionPartner.getLeftFloats());
			if (flagCode != 0)
			{
				omissionPartner.setLeftFloats(null);
				return;
			}
		}
		if (omittedSibling != null && omittedSibling.getLeftFloats() != null && omissionPartner.getLeftFloats() != null)
		{
			n = omissionPartner.getLeftFloats().getContent().getHead();
			while (n != null)
			{
				omittedSibling.getLeftFloats().getContent().append(n.getFragment());
				n = n.getNext();
				if (flagCode == 0)
				{
					break;
				}
			}
			if (flagCode != 0)
			{
				omissionPartner.setLeftFloats(null);
				return;
			}
		}
		// Without a parent, the left floats start a new nextLine. Every path clears the element's
		// left floats.
		if (omittedSibling == null && omissionPartner.getLeftFloats() != null)
		{
			nextLine = new ElementCellList(omissionPartner.getLeftFloats());
		}
		omissionPartner.setLeftFloats(null);
	}

	/**
	 * Adds targetBox to pending, creating the list with it on first use; a type 144937050 element
	 * with a first line also gets its marker copied to nextLine.
	 */
	private void setPendingElement(HtmlLayoutElement currentElement, HtmlLayoutBox targetBox)
	{
		int flagCode = CssProperties.getFlags();
		if (pending == null)
		{
			pending = new ElementCellList(targetBox);
			if (flagCode == 0)
			{
				pending.appendElement(targetBox);
			}
		}
		else
		{
			pending.appendElement(targetBox);
		}
		if (currentElement.getElementType() == 144937050 && currentElement.getLines().getHead().getValue() != null)
		{
			propagateMarker(currentElement, targetBox);
		}
	}

	/**
	 * Returns how much height the box consumes and may reset this.width and lineBox. A measured
	 * box with line height 12 and min width 3 drops this.width and lineBox by 12, moves its top
	 * down 3, and both the result and this.width become 15; with line height 0 the min width is
	 * added to lineBox and returned. Unmeasured boxes return the extra height when positive, else
	 * the line height.
	 */
	private float computeLeftOverhang(HtmlLayoutBox currentCell, FloatHolder lineBox)
	{
		float value;
		if (currentCell.isMeasured() == true && currentCell.getMinWidth() > 0)
		{
			value = 0;
			if (currentCell.getLineHeight() > 0)
			{
				width -= currentCell.getLineHeight();
				lineBox.value -= currentCell.getLineHeight();
				value = currentCell.getLineHeight() + currentCell.getMinWidth();
				currentCell.setTop(currentCell.getTop() + currentCell.getMinWidth());
				width = value;
			}
			if (currentCell.getLineHeight() == 0)
			{
				lineBox.value += currentCell.getMinWidth() + currentCell.getLineHeight();
				value = currentCell.getMinWidth();
				return value;
			}
		}
		else
		{
			if (currentCell.getExtraHeight() > 0)
			{
				value = currentCell.getExtraHeight();
				return value;
			}
			if (currentCell.getMaxWidth() > 0)
			{
				value = currentCell.getLineHeight();
				return value;
			}
			value = currentCell.getLineHeight();
		}
		return value;

	}

	//puts a split copy of the element in front of the next line unless the hanging box already starts with one
	private void propagateMarker(HtmlLayoutElement currentElement, HtmlLayoutBox hangingElement)
	{
		int hangingType = 0;
		if (hangingElement != null)
		{
			hangingType = hangingElement.getContent().getHead().getFragment().getElementType();
		}
		HtmlLayoutBox masterElement = currentElement.getLines().getHead().getValue();
		if (masterElement.getContent() != null)
		{
			if (masterElement.getContent().getHead().getFragment().getElementType() == 889490394)
			{
				if (hangingType != 889490394)
				{
					// The clone is wrapped in a new box and prepended, so nextLine must already
					// exist here.
					HtmlLayoutBox newbox = new HtmlLayoutBox(masterElement.getContent().getHead().getFragment().clone());
					nextLine.prependElement(newbox);
				}
			}
		}
	}

	/**
	 * Returns true only for the eight listed element types when position is not 1, clear is
	 * neither 0 nor 1 and display is not 1; a null display counts as 0. layoutLines skips fitLine
	 * when this is true and the width is not negative.
	 */
	private boolean shouldHoldBreak(HtmlElement currentElement)
	{
		switch (currentElement.getBorders().getPosition().getValue())
		{
			case 1:
				{
					return false;
				}
			default:
				break;
		}
		switch (currentElement.getBorders().getClear().getValue())
		{
			case 0:
			case 1:
				return false;
			default:
				break;
		}
		int displayValue = 0;
		if (currentElement.getBorders().getDisplay() != null)
		{
			displayValue = currentElement.getBorders().getDisplay().getValue();
		}
		switch (displayValue)
		{
			case 1:
				return false;
			default:
				break;
		}
		switch (currentElement.getElementType())
		{
			case 23684646:
			case 86147604:
			case 423471123:
			case 426354867:
			case 445520207:
			case 506042859:
			case 622899778:
			case 673419368:
				return true;
			default:
				return false;
		}

	}

	/**
	 * Reads the box's margin bounds first, then links it after tail; tail must not be null, which
	 * both constructors ensure.
	 */
	public void appendElement(HtmlLayoutBox objNode)
		{
		applyMargins(objNode);
		ValueNode obj = new ValueNode(objNode);
		tail.setNext(obj);
		obj.setPrev(tail);
		tail = obj;
		count += 1;
		}

		/**
		 * Empties the list by clearing the head node's value and link and setting count to 0; tail
		 * still points at the old last node.
		 */
		void clearContent()
		{
		getHead().setValue(null);
		getHead().setNext(null);
		count = 0;
		}

		/**
		 * Steps index nodes from the head (one step at most with a nonzero flag code) and returns
		 * that box. An index equal to the node count gives null; a larger one fails on the null
		 * node.
		 */
		public HtmlLayoutBox getElementAt(int index)
		{
		int i = 0;
		int flagCode = CssProperties.getFlagCode();
		ValueNode n = head;
		while (i < index)
		{
			n = n.getNext();
			i++;
			if (flagCode != 0)
			{
				break;
			}
		}
		if (n != null)
		{
			return n.getValue();
		}
		return null;

		}

		/**
		 * Same walk as getElementAt but returns the node itself.
		 */
		public ValueNode getNodeAt(int index)
		{
		ValueNode n = head;
		int flagCode = CssProperties.getFlagCode();
		int i = 0;
		while (i < index)
		{
			n = n.getNext();
			i++;
			if (flagCode != 0)
			{
				break;
			}
		}
		return n;
		}

		/**
		 * Follows next links from head to the last node (one link with a nonzero flag code), so it
		 * sees relinks made by insertAfter and removeNode, which tail does not follow.
		 */
		ValueNode getLastNode()
		{
		int flagCode = CssProperties.getFlagCode();
		ValueNode last = head;
		while (last.getNext() != null)
		{
		last = last.getNext();
			if (flagCode != 0)
			{
				break;
			}

		}
		return last;
		}

		/**
		 * Links obj between loc and its old successor, fixing both back links, and adds 1 to
		 * count; tail is left as it was. layoutLines uses this to put an overflow box right after
		 * the current node so its loop reaches it next.
		 */
		void insertAfter(ValueNode obj, ValueNode loc)
		{
		ValueNode next = loc.getNext();
		loc.setNext(obj);
		obj.setNext(next);
		if (loc != null)
		{
		obj.setPrev(loc);
			if (obj.getNext() != null)
			{
			obj.getNext().setPrev(obj);
			}
		}
		count += 1;
		}

		/**
		 * Requires a non-null head, whose back link is set to the new node.
		 */
		public void prependElement(HtmlLayoutBox objBox)
		{
		ValueNode oldhead = head;
		head = new ValueNode(objBox);
		head.setNext(oldhead);
		head.getNext().setPrev(head);
		count += 1;
		}

		/**
		 * Links obj before loc and makes it head when loc had no predecessor; count is not changed
		 * here.
		 */
		void insertBefore(ValueNode obj, ValueNode loc)
		{

		int flagCode = CssProperties.getFlags();
		ValueNode prev = loc.getPrev();
		obj.setNext(loc);
		loc.setPrev(obj);
		if (prev != null)
		{
			prev.setNext(obj);
			obj.setPrev(prev);
			if (flagCode != 0)
			{
				return;
			}
		}
		if (prev == null)
		{
			head = obj;
		}
		}

		/**
		 * Clears the node's value and forward link but leaves its predecessor pointing at it, so
		 * the list is cut at this node rather than spliced.
		 */
		void unlinkNode(ValueNode obj)
		{
		if (obj != null)
		{
		obj.setValue(null);
		obj.setNext(null);
		}

		}

		/**
		 * Splices obj out of the chain by relinking its neighbours; count is not changed here.
		 */
		void removeNode(ValueNode obj)
		{
		int flagCode = CssProperties.getFlagCode();
		if (obj.getPrev() != null)
		{
			obj.getPrev().setNext(obj.getNext());
			if (obj.getNext() == null)
			{
				return;
			}
			obj.getNext().setPrev(obj.getPrev());
			if (flagCode == 0)
			{
				return;
			}
		}
		ValueNode fh = obj.getNext();
		if (fh != null)
		{ fh.setPrev(null); }
		head = fh;
		}


	/**
	 * Lays out the cells of this list as lines of the given element.
	 */
	void layoutLines(float xMargin, float yMargin, HtmlLayoutElement renderObj, float width)
	{
		int flagCode = CssProperties.getFlags();
		HtmlLayoutBox currentCell = null;
		HtmlLayoutBox parentBox = null;
		// xMin keeps the starting x so inline lines can return to it.
		float xMin = xMargin;
		float verticalSpacing = 0;
		ValueNode currentNode = getHead();
		int lineNumber = 0;
		// Inside this method the bare name width is the parameter, a running vertical offset
		// handed to the helpers as baseSpacing or lineBox; this.width and setWidth reach the
		// field, which starts at 0 here.
		this.width = 0;
		this.nextLine = null;
		boolean trailingBlock = false;
		boolean isFound = false;
		PageBreak breakStyle = PageBreak.None;
		PageBreak orphanControl = PageBreak.None;
		while (currentNode != null && currentNode.getValue() != null)
		{
			HtmlLayoutBox insertBox = null;
			float leadingSpace = 0;

			// Boxes are laid out as lines while height is left (a line too tall for it hands itself
			// back); otherwise each box goes to layoutChild.
			if (yMargin > 0)
			{
				currentCell = currentNode.getValue();
				if (currentCell.getContent() != null)
				{
					if (currentCell.getContent().getHead().getFragment() != null)
					{
						// Block-level first fragments count lines: at the element's initial x and
						// full height the first one sets lineNumber to 2 with a flag code of 0 (1
						// otherwise), and later ones add 1 only once x or height differ from their
						// initial values.
						if (currentCell.getContent().getHead().getFragment().isBlockLevel())
						{
							if (xMargin == renderObj.getInitialX() && yMargin == renderObj.getInitialHeight())
							{
								if (lineNumber == 0)
								{
									lineNumber++;
									if (flagCode == 0)
									{
										lineNumber++;
									}
								}
							}
							else
							{
								lineNumber++;
							}
						}
					}
				}
				// The line index is read back by resolveBreak, setIndexFrom and the first-line
				// case further down.
				currentCell.setLineIndex(lineNumber);
				// readPageBreaks updates the holders seeded with the break values kept from
				// earlier boxes.
				IntHolder breakStyleHolder = new IntHolder(breakStyle.getValue());
				IntHolder orphanHolder = new IntHolder(orphanControl.getValue());
				currentCell.readPageBreaks(breakStyleHolder, orphanHolder);
				breakStyle = new PageBreak(breakStyleHolder.value);
				orphanControl = new PageBreak(orphanHolder.value);
				if (breakStyle.getValue() == PageBreak.Always.getValue())
				{
					currentCell.clearPageBreakBefore();
					// A forced break before a line other than the first, or after some height was
					// used, sends this node and the rest to nextLine and charges the height left
					// to this.width; 80 left with this.width 120 gives 200.
					if (lineNumber > 1 || yMargin < renderObj.getInitialHeight())
					{
						addElement(currentNode, renderObj, null);
						// The element takes the height left, so what holds it goes on in the next area too.
						this.width += yMargin;
						renderObj.setBreakBefore(false);
						if (renderObj.getParentElement() != null)
						{
							renderObj.getParentElement().setBreakBefore(false);
							if (flagCode == 0)
							{
								breakStyle = PageBreak.None;
							}
						}
					}
					else
					{
						// On the first line at full height the forced break is dropped and the
						// line is laid out here.
						breakStyle = PageBreak.None;
					}
				}
				if (breakStyle.getValue() != PageBreak.Always.getValue())
				{
					// The holders carry x, height left, offset, spacing, trailing flag and leading
					// space through the helpers, and their values are copied back after fitLine.
					FloatHolder widthHolder = new FloatHolder(xMargin);
					FloatHolder heightHolder = new FloatHolder(yMargin);
					FloatHolder offsetHolder = new FloatHolder(width);
					FloatHolder spacingHolder = new FloatHolder(verticalSpacing);
					BooleanHolder breakHolder = new BooleanHolder(trailingBlock);
					FloatHolder leadingSpaceHolder = new FloatHolder(leadingSpace);
					// Each box takes the previous one as parent, so only the first box of a pass
					// has no parent, which layoutElement and layoutTrailing test.
					currentCell.setParent(parentBox);
					parentBox = currentCell;
					layoutElement(widthHolder, heightHolder, renderObj, offsetHolder, currentNode, currentCell, parentBox, spacingHolder, breakHolder, leadingSpaceHolder);
					layoutTrailing(heightHolder, renderObj, offsetHolder, currentCell);

					boolean fits = true;
					boolean holdBreak = shouldHoldBreak(renderObj);
					BooleanHolder multiPassHolder = new BooleanHolder(false);
					// fitLine is skipped for break-holding elements unless the width is already
					// negative; fits then stays true.
					if (holdBreak == false || widthHolder.value < 0)
					{
						fits = fitLine(renderObj, widthHolder, offsetHolder, heightHolder, currentCell, multiPassHolder);
					}
					width = offsetHolder.value;
					xMargin = widthHolder.value;
					float height = heightHolder.value;
					verticalSpacing = spacingHolder.value;
					trailingBlock = breakHolder.value;
					boolean multiPass = multiPassHolder.value;
					if (fits == true)
					{
						// The box's x offset comes off the width before the element lays out the
						// line.
						xMargin -= currentCell.getOffsetX();
						// The line fits above the element's bottom border (a cell's padding, held as its
						// margin, included; a block's margin, held as its padding, left out), and a table's
						// last row above the spacing below it too (layoutRemainder adds it to the extent).
						float below = renderObj.getBorders().getBottomSpace() - renderObj.getBorders().getPadding().getBottom();
						if (renderObj.getElementType() == 144937050 && currentNode.getNext() == null && renderObj.getBackground().getHeight() != Float.MIN_VALUE)
						{
							below += renderObj.getBackground().getHeight();
						}
						renderObj.setCursor(xMargin, height - below);
						// A non-null result holds what is left of the line; it is inserted after
						// this node or passed to addElement below.
						HtmlLayoutBox nextBox = renderObj.layoutLineGroup(currentNode, lineNumber, width, multiPass);
						// A line whose first fragment hands itself back (too tall for the height
						// left) goes whole, with the fragments after it, to the next line, as a
						// line that does not fit.
						if (nextBox != null && nextBox.getContent().getHead().getFragment() == currentCell.getContent().getHead().getFragment())
						{
							currentCell.setContent(nextBox.getContent());
							addElement(currentNode, renderObj, null);
							return;
						}
						IntHolder breakBeforeHolder = new IntHolder(breakStyle.getValue());
						IntHolder breakAfterHolder = new IntHolder(orphanControl.getValue());
						currentCell.readPageBreaks(breakBeforeHolder, breakAfterHolder);
						new PageBreak(breakBeforeHolder.value);
						PageBreak breakAfter = new PageBreak(breakAfterHolder.value);

						// The last-line flag moves to the overflow box, so the line that ends the
						// element is the one that comes later.
						if (nextBox != null && currentNode.getValue().isLastLine())
						{
							currentNode.getValue().setLastLine(false);
							nextBox.setLastLine(true);
						}
						float offset = currentCell.getTop();
						if (renderObj.getHasOverflow())
						{
							wrapped = renderObj.getHasOverflow();
						}
						lineBlock:
						{
							// Inline-run elements track the highest top, queue a splittable
							// overflow box right after this node, then charge the line height and
							// return x to xMin.
							if (renderObj.isInlineRun())
							{
								if (currentCell.getTop() > this.maxExtent)
								{
									this.maxExtent = currentCell.getTop();
								}
								if (nextBox != null && nextBox.getKeepTogether() == false)
								{
									// A zero-height line with width available drops the offset to
									// the next y the floats leave free.
									if (currentCell.getLineHeight() == 0 && currentCell.getAvailableWidth() != 0)
									{
										BooleanHolder foundHolder = new BooleanHolder(isFound);
										offset = renderObj.getFloatList().nextLineY(offset, renderObj.getContainerWidth(), foundHolder);
										isFound = foundHolder.value;
									}
									if (nextBox.getNeedsRelayout() == false)
									{
										insertAfter(new ValueNode(nextBox), currentNode);
									}
								}
								remainderBlock:
								{
									// With content width 0, layoutRemainder charges the line
									// first; with a flag code of 0 the default case then adds the
									// line height to this.width and the offset too.
									if (renderObj.getContentWidth() == 0)
									{
										FloatHolder remainderHeight = new FloatHolder(height);
										FloatHolder remainderOffset = new FloatHolder(offset);
										layoutRemainder(remainderHeight, renderObj, remainderOffset, currentNode, currentCell);
										height = remainderHeight.value;
										offset = remainderOffset.value;
										if (flagCode != 0)
										{
											break remainderBlock;
										}
									}
									switch (renderObj.getBorders().getPosition().getValue())
									{
										default:
											this.width += currentCell.getLineHeight();
											xMargin = xMin;
											offset += currentCell.getLineHeight();
											break;
									}
								}
								// A forced break after the line moves the following nodes to
								// nextLine; on the last node of an element other than type
								// 11228793 it is stored through setMarginLeft on the element's
								// style.
								if (breakAfter.getValue() != PageBreak.Always.getValue())
								{
									break lineBlock;
								}
								currentCell.clearPageBreakAfter();
								if (currentNode.getNext() == null && renderObj.getElementType() != 11228793)
								{
									((HtmlBlockStyle)(renderObj.getStyleData())).setMarginLeft(PageBreak.Always);
									if (flagCode != 0)
									{
										break lineBlock;
									}
								}
								// The rest goes to the next area once (nextBox, when the line split, is already the
								// node after this one), and this line takes the height left.
								this.width += currentNode.getNext() != null ? height : 0;
								addElement(currentNode.getNext(), renderObj, currentNode.getNext() != null && currentNode.getNext().getValue() == nextBox ? null : nextBox);
								renderObj.setBreakBefore(false);
								if (renderObj.getParentElement() == null)
								{
									break lineBlock;
								}
								renderObj.getParentElement().setBreakBefore(false);
								if (flagCode != 0)
								{
									break lineBlock;
								}
							}

							// Split elements also raise maxExtent.
							if (currentCell.getTop() > this.maxExtent && renderObj.isSplit())
							{
								this.maxExtent = currentCell.getTop();
							}
							// On the first line of an element that is not split, the element is
							// marked as starting a line, this.width becomes the line's height, and
							// the node and overflow go to addElement.
							if (lineNumber == 1 && renderObj.isSplit() == false)
							{
								renderObj.setLineStart(true);
								this.width = currentCell.getLineHeight();
								addElement(currentNode, renderObj, nextBox);
								if (flagCode != 0)
								{
									break lineBlock;
								}
							}
							// Non-trailing elements move the offsets through layoutFragment, which
							// also hands the node to addElement.
							if (renderObj.isTrailing() == false)
							{
								FloatHolder fragmentHeight = new FloatHolder(height);
								FloatHolder fragmentOffset = new FloatHolder(offset);
								FloatHolder fragmentSpacing = new FloatHolder(verticalSpacing);
								layoutFragment(fragmentHeight, renderObj, fragmentOffset, currentNode, currentCell, nextBox, fragmentSpacing);
								height = fragmentHeight.value;
								offset = fragmentOffset.value;
								verticalSpacing = fragmentSpacing.value;
								if (flagCode != 0)
								{
									break lineBlock;
								}
							}
							// With a line height set on the element and an overflow box, the
							// offset steps back by the line height to become this box's top, and
							// the height left is replaced by the element's line advance.
							if (nextBox != null && renderObj.getBorders().getLineHeight() != Float.MIN_VALUE)
							{
								offset -= currentCell.getLineHeight();
								currentCell.setTop(offset);
								height = renderObj.getLineAdvance();
							}
							setWidth(getWidth() + currentCell.getLineHeight());
							addElement(currentNode, renderObj, nextBox);
						}
						// Spacing after the box is charged to this.width and the offset and taken
						// from the height left; the leading span below is then added the same way
						// and to the box's line height. Example: height 100, spacing 4 and span 6
						// leave yMargin 90.
						float bottomSpace = currentCell.computeSpacingFor(renderObj.getElementType());
						this.width += bottomSpace;
						float remaining = height - bottomSpace;
						width = offset + bottomSpace;
						float bottomMargin;
						// When the parent's margins do not collapse, the parent's leading span
						// moves this box down; with a flag code of 0 the box's own span is still
						// the one charged.
						if (currentCell.getParent() != null && !currentCell.getParent().isMarginCollapsed())
						{
							bottomMargin = currentCell.getParent().getLeadingSpan();
							currentCell.setTop(currentCell.getTop() + bottomMargin);
							if (flagCode == 0)
							{
								bottomMargin = currentCell.getLeadingSpan();
								width += bottomMargin;
							}
						}
						else
						{
							bottomMargin = currentCell.getLeadingSpan();
							width += bottomMargin;
						}
						yMargin = remaining - bottomMargin;
						setWidth(getWidth() + bottomMargin);
						currentCell.setLineHeight(currentCell.getLineHeight() + bottomMargin);
						// The last node of an explicit-layout element without a trailing block
						// gets one more leading span charged.
						if (!trailingBlock && currentNode.getNext() == null && renderObj.getBorders().isExplicitLayout())
						{
							float lineSpan = currentCell.getLeadingSpan();
							yMargin -= lineSpan;
							this.width += lineSpan;
						}
						// With the extend-to-floats option, the last line of block or type
						// 11228793 content grows this.width until the element's y plus it reaches
						// the lowest float: y 100, width 40 and float bottom 160 add 20.
						if (renderObj.getDocument().getOptions().isExtendToFloats())
						{
							FragmentNode firstFragment = currentNode.getValue().getContent().getHead();
							if (firstFragment != null && firstFragment.getFragment() != null && currentNode.getNext() == null && (firstFragment.getFragment().isBlockLevel() || renderObj.getElementType() == 11228793))
							{
								//grow the line down to the bottom of the floats
								float floatBottom = renderObj.getFloatList().getMaxBottom();
								if (renderObj.getY() + this.width < floatBottom)
								{
									float extra = floatBottom - (renderObj.getY() + this.width);
									this.width += extra;
								}
							}
						}
						currentNode = (currentNode != null ? currentNode.getNext() : null);
						if (currentNode != null)
						{
							// The next line starts with no line offset.
							renderObj.setLineOffset(0);
						}
					}
					else
					{
						if (this.count == 0) //no space even for the first element
						{
							return;
						}
						// Otherwise the height counts as used up and this node and those after it
						// go to nextLine.
						yMargin = 0;
						addElement(currentNode, renderObj, null);
						currentNode = (currentNode != null ? currentNode.getNext() : null);
					}
					// Break styles apply to one box only and are cleared before the next.
					breakStyle = PageBreak.None;
					orphanControl = PageBreak.None;
				}
				else
				{
					currentNode = (currentNode != null ? currentNode.getNext() : null);
				}
			}
			else
			{
				// With no height left, layoutChild moves the current box on; insertBox is null
				// here, so addElement gets no insertion point.
				FloatHolder heightHolder = new FloatHolder(yMargin);
				FloatHolder spacingHolder = new FloatHolder(verticalSpacing);
				layoutChild(heightHolder, renderObj, currentNode, currentCell, insertBox, spacingHolder);
				yMargin = heightHolder.value;
				verticalSpacing = spacingHolder.value;
			}
			// A trailing block in a one-node list charges the box's leading span once more.
			if (trailingBlock == true && this.count == 1 && currentCell.getContent() != null && currentCell.getContent() != null)
			{
				this.width += currentCell.getLeadingSpan();
			}
			// With a flag code of 0 the loop ends after one pass.
			if (flagCode == 0)
			{
				break;
			}
		}
		// Floats still attached after the loop go to nextLine: with a null insertion point
		// addElement reaches linkPartner and detachStandalone.
		if (renderObj.getLeftFloats() != null)
		{
			addElement(currentNode, renderObj, null);
		}
		if (renderObj.getRightFloats() != null)
		{
			addElement(currentNode, renderObj, null);
		}
	}

	/**
	 * Counts rows: a fragment of the four listed types with its own lines adds their count, a
	 * fragment without lines counts 1, and a nested list with overflow returns early with only the
	 * lines that stayed.
	 */
	int countSlots()
	{
		int siz = 0;
		int flagCode = CssProperties.getFlagCode();
		ValueNode currentNode = getHead();
		while (currentNode != null && currentNode.getValue() != null)
		{
			if (currentNode.getValue().getContent() != null)
			{
				FragmentNode currentFragment = currentNode.getValue().getContent().getHead();
				if (currentFragment.getFragment() != null)
				{
					switch (currentFragment.getFragment().getElementType())
					{
						case 1946:
						case 442866842:
						case 718642778:
						case 889490394:
							{
								HtmlLayoutElement currentElement = (HtmlLayoutElement)currentFragment.getFragment();
								if (currentElement.getLines() != null)
								{
									if (currentElement.getLines().getNextLine() != null)
									{
										// A nested list of 5 lines whose overflow holds 2 adds 3.
										return siz + (currentElement.getLines().getCount() - currentElement.getLines().getNextLine().getCount());
									}
									siz += currentElement.getLines().getCount();
									if (flagCode == 0)
									{
										break;
									}
								}
								siz++;
								break;
							}
						default:
							break;
					}
				}
			}
			currentNode = currentNode.getNext();
			if (flagCode != 0)
			{
				break;
			}
		}
		return siz;
	}


	/**
	 * Folds a row split off by spanning cells back into the row before it. The first type 1946
	 * fragment is scanned with scanSpanning for its largest and smallest slot reach; a later row
	 * inside that reach gives its cells to the previous node's spanning cells through
	 * transferElements, renumberFrom rewrites spans, and a row whose cells were taken is unlinked
	 * with count lowered by 1.
	 */
	void mergeSpans()
	{
		ValueNode currentNode = getHead();
		int flagCode = CssProperties.getFlagCode();
		int maxSlot = 0;
		int minSlot = Integer.MAX_VALUE;
		boolean isSpanning = false;
		int scanCount = 0;
		boolean transferred = false;
		boolean hasSpan = false;
		while (currentNode != null && currentNode.getValue() != null && currentNode.getValue().getContent() != null)
		{
			FragmentNode currentFragment = currentNode.getValue().getContent().getHead();
			while (currentFragment != null && currentFragment.getFragment() != null)
			{
				HtmlLayoutElement currentElement = (HtmlLayoutElement)currentFragment.getFragment();
				switch (currentElement.getElementType())
				{
					case 1946:
						if (currentElement.getLines() != null)
						{
							if (scanCount == 0)
							{
								IntHolder maxSlotHolder = new IntHolder(maxSlot);
								BooleanHolder hasSpanHolder = new BooleanHolder(hasSpan);
								IntHolder minSlotHolder = new IntHolder(minSlot);
								isSpanning = scanSpanning(currentElement.getLines().getHead(), maxSlotHolder, hasSpanHolder, minSlotHolder);
								maxSlot = maxSlotHolder.value;
								hasSpan = hasSpanHolder.value;
								minSlot = minSlotHolder.value;
								scanCount++;
								if (flagCode == 0)
								{
									break;
								}
							}
							transferBlock:
							{
								// A row is inside the reach when maxSlot passes its childCount and
								// minSlot is unset or also passes it; maxSlot 5 and childCount 3
								// with no minimum qualify.
								if (maxSlot > currentElement.getChildCount() && (minSlot == Integer.MAX_VALUE || minSlot > currentElement.getChildCount()))
								{
									if (isSpanning == false)
									{
										break transferBlock;
									}
									transferred = transferElements(currentNode.getPrev().getValue(), currentElement.getLines(), currentElement.getChildCount());
									if (flagCode == 0)
									{
										break transferBlock;
									}
								}
								if (hasSpan == true)
								{
									renumberFrom(currentNode.getPrev().getValue(), currentElement.getChildCount());
								}
							}
							scanCount++;
						}
						break;
					default:
						break;
				}
				currentFragment = currentFragment.getNext();
				if (flagCode != 0)
				{
					break;
				}
			}
			// Once a second row is seen the method returns unless cells were moved; a moved row is
			// spliced out first, and with a flag code of 0 the method then returns.
			if (transferred == true || scanCount > 1)
			{
				if (transferred == false)
				{
					return;
				}
				ValueNode prevNode = currentNode.getPrev();
				currentNode.getPrev().setNext(currentNode.getNext());
				if (currentNode.getNext() != null)
				{
					currentNode.getNext().setPrev(prevNode);
				}
				setCount(getCount() - 1);
				if (flagCode == 0)
				{
					return;
				}
			}
			// When only one row was scanned and it is the last node, the previous node's cells are
			// set back to one row each.
			if (scanCount == 1 && currentNode.getNext() == null && currentNode.getPrev() != null && hasSpan == true)
			{
				renumberFrom(currentNode.getPrev().getValue(), -1);
			}
			currentNode = currentNode.getNext();
			if (flagCode != 0)
			{
				return;
			}

		}
	}

	/**
	 * Reports the list's margin bounds: with more than one node the min values come from the first
	 * box and the max values from the last; otherwise all four come from the first box. With a
	 * flag code of 0 the single-box step also runs after the multi-node one.
	 */
	void readEdgeBounds(FloatHolder minY, FloatHolder minX, FloatHolder maxY, FloatHolder maxX)
	{
		FloatHolder tempMinY = new FloatHolder(0);
		FloatHolder tempMinX = new FloatHolder(0);
		int flagCode = CssProperties.getFlags();
		FloatHolder tempMaxY = new FloatHolder(0);
		FloatHolder tempMaxX = new FloatHolder(0);
		if (getCount() > 1)
		{
			HtmlLayoutBox b = getFirstElement();
			HtmlLayoutBox box = getLastElement();
			if (!b.boundsRead)
			{
				b.readBounds(tempMinY, tempMinX, tempMaxY, tempMaxX);
				if (flagCode == 0)
				{
					minY.value = b.getMarginBottomMin();
					minX.value = b.getMarginTopMin();
				}
			}
			else
			{
				minY.value = b.getMarginBottomMin();
				minX.value = b.getMarginTopMin();
			}
			lastBlock:
			{
				if (box != null)
				{
					if (!box.boundsRead)
					{
						box.readBounds(tempMinY, tempMinX, tempMaxY, tempMaxX);
						if (flagCode != 0)
						{
							break lastBlock;
						}
					}
					maxY.value = box.getMarginBottomMax();
					maxX.value = box.getMarginTopMax();
					// Zeroing the last box's max margins means a later call reads 0 for them.
					box.setMarginTopMax(0);
					box.setMarginBottomMax(0);
				}
			}
			if (flagCode != 0)
			{
				return;
			}
		}
		HtmlLayoutBox b = getFirstElement();
		if (b != null)
		{
			if (!b.boundsRead)
			{
				b.readBounds(tempMinY, tempMinX, tempMaxY, tempMaxX);
				if (flagCode != 0)
				{
					return;
				}
			}
			minY.value = b.getMarginBottomMin();
			minX.value = b.getMarginTopMin();
			maxY.value = b.getMarginBottomMax();
			maxX.value = b.getMarginTopMax();
		}

	}


	/**
	 * Builds a new list from clones of each box up to the first null value, returning null when
	 * the head has no value.
	 */
	public ElementCellList copy()
	{
		ElementCellList c = null;
		int flagCode = CssProperties.getFlagCode();
		ValueNode currentNode = head;
		if (currentNode != null && currentNode.getValue() != null)
		{
			c = new ElementCellList(currentNode.getValue().clone());
			currentNode = currentNode.getNext();
			while (currentNode != null && currentNode.getValue() != null)
			{
				c.appendElement(currentNode.getValue().clone());
				currentNode = currentNode.getNext();
				if (flagCode != 0)
				{
					break;
				}
			}
			// count is copied from this list rather than taken from the clones appended.
			c.setCount(count);
			return c;
		}
		return c;
	}

}
