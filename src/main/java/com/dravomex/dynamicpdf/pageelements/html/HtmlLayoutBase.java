/*
 * Builds the line structure of an HTML block during layout. layoutBlock and layoutReplaced read
 * the block's position, float and display values and choose between stacking its children as
 * separate lines (layoutChildren) or putting them on one inline run (layoutInlineRun). Each item
 * from getBox() becomes an HtmlElement through layoutInline, and these are grouped into
 * HtmlLayoutBox line boxes, collected into an ElementCellList and handed to the block with
 * setLines. prepareBox must run first, because absolute and relative elements leave placeholder
 * markers on the tail of the block's split-line list. layoutLine then walks finished lines to
 * remove padding between adjacent wrapped boxes and fix their preferred sizes, and propagateStyle
 * copies the block's line height into children that have none. Between calls, state is kept in the
 * lineList field and the clearPending, pendingBreak and newLine flags.
 */
package com.dravomex.dynamicpdf.pageelements.html;

import com.dravomex.dynamicpdf.BooleanHolder;
import com.dravomex.dynamicpdf.FloatHolder;

/** 
 * Base class for managing object model tree state during html
 * parsing.
 */
public abstract class HtmlLayoutBase
{
	private ElementList container = null;
	private BoxModel box = null;
	private BaseHtmlElement layoutContext = null;
	/**
	 * Pending-break flag of the item that layoutInlineRun laid out last; together with firstCell
	 * it decides whether that element gets a break after it.
	 */
	private boolean pendingBreak = false;
	/**
	 * Copied into every item and into the block's break-before flag by layoutInlineRun;
	 * layoutBlock and layoutReplaced pass it in through a BooleanHolder and read it back
	 * afterwards.
	 */
	private boolean clearPending = false;
	private boolean inFlow = false;
	private boolean visible = true;
	private boolean fixed = false;
	/**
	 * Set by layoutReplaced and by display value 1 in layoutBlock, and cleared at the start of
	 * layoutInlineRun, so it reflects the last layout path taken.
	 */
	private boolean newLine = false;
	/**
	 * Working list of line boxes. layoutChildren resets it to null and fills it, and attachFloat
	 * and openFloatLine also add to it or replace it; layoutChildren then passes it to setLines.
	 */
	ElementCellList lineList = null;

	/** 
	 Creates an instance of the HtmlLayoutBase
	 class.
	*/
	public HtmlLayoutBase()
	{
	}

	/** 
	 Creates an instance of the HtmlLayoutBase
	 class.
	 @param container Hierarchy containers
	*/
	public HtmlLayoutBase(ElementList container)
	{
		this.container = container;
	}

	/** 
	 Hierarchy containers
	*/
	ElementList getContainer()
	{
		return container;
	}

	void setContainer(ElementList value)
	{
		container = value;
	}

	/** 
	 Indicates that the element should start on a new line.
	*/
	boolean isNewLine()
	{
		return newLine;
	}

	void setNewLine(boolean value)
	{
		newLine = value;
	}

	boolean isInFlow()
	{
		return inFlow;
	}

	void setInFlow(boolean value)
	{
		inFlow = value;
	}

	/**
	 * Base answer is false; the method is not final, so a subclass may report otherwise.
	 */
	boolean isReplaced()
	{
		return false;
	}

	boolean isPendingBreak()
	{
		return pendingBreak;
	}

	void setPendingBreak(boolean value)
	{
		pendingBreak = value;
	}

	boolean isVisible()
	{
		return visible;
	}

	void setVisible(boolean value)
	{
		visible = value;
	}

	boolean isClearPending()
	{
		return clearPending;
	}

	void setClearPending(boolean value)
	{
		clearPending = value;
	}

	BoxModel getBox()
	{
		return box;
	}

	BaseHtmlElement getLayoutContext()
	{
		return layoutContext;
	}

	/**
	 * Base display type is STYLE_0. layoutChildren and insertAnonymousBox compare item types
	 * against STYLE_4, the type they treat as white space, so this default counts as ordinary
	 * content.
	 */
	ListStyleType getDisplayType()
	{
		return ListStyleType.STYLE_0;
	}

	boolean isFixed()
	{
		return fixed;
	}

	void setFixed(boolean value)
	{
		fixed = value;
	}

	/** 
	 Elements capable of displaying inline tags must implement
	 this method.
	 @param context Document object
	 @param parentCell Containing element
	 @return Inline element
	*/
	HtmlElement layoutInline(RenderContext context, HtmlElement parentCell)
	{
		// A null result means the item laid out to nothing. layoutChildren then clears its
		// new-line flag, and layoutInlineRun and layoutBlockLines add nothing to the line box.
		return null;
	}

	/**
	 * The incoming canCombine value is thrown away and replaced by whether the block's borders can
	 * combine with currentBorder. Only in that case is a bottom layout pass applied with the
	 * element's borders, and the same borders object is set back on the element.
	 */
	private void resolveAlignment(HtmlLayoutElement currentBlock, BooleanHolder canCombine, HtmlElement element, LayoutElement currentBorder)
	{
		boolean canCombineOut = canCombine.value;
		canCombineOut = currentBlock.getBorders().canCombineWith(currentBorder);
		canCombine.value = canCombineOut;

		LayoutElement borders = element.getBorders();

		if (canCombine.value)
		{
			currentBlock.getBorders().applyLayoutPass(ClearSide.Bottom, borders);
			element.setBorders(borders);
		}
	}

	/**
	 * Marks a positioned element without giving it an inline place. A placeholder
	 * BlockBorderedElement that shares the element's borders and has no lines goes onto the tail
	 * line of the block's split lines, and the element is flagged as replacing it. this.lineList
	 * then restarts with currentBox as its only line; the caller clears its own currentBox
	 * afterwards.
	 */
	private void attachFloat(HtmlLayoutElement currentBlock, HtmlLayoutBox currentBox, ElementCellList lineList, HtmlElement element)
	{
		BlockBorderedElement marker = new BlockBorderedElement();
		marker.setPlaceholder(true);
		element.setReplacesPlaceholder(true);
		marker.setBorders(element.getBorders());
		marker.setLines(null);
		currentBlock.getSplitLines().getTail().getValue().getContent().append(marker);
		// This replaces any lines gathered so far. layoutChildren only calls this while handling
		// the first item, when lineList is still null.
		this.lineList = new ElementCellList(currentBox);

		currentBox = null;
	}

	/**
	 * Places an element that arrives while a line box may be open, and returns the box the caller
	 * should keep open, or null once the element's box has been moved into lineList. When
	 * disposing is zero: an absolute element with vertical or both offsets goes straight onto the
	 * split-lines tail and the box comes back unchanged; any other absolute or relative element
	 * takes the positioned path below; anything else gets a fresh box, which is returned.
	 */
	private HtmlLayoutBox openFloatLine(HtmlLayoutElement currentBlock, HtmlLayoutBox currentBox, HtmlElement element)
	{
		// Several labelled blocks below test this value. When it is zero, each block leaves after
		// its first matching action; when it is non-zero, control falls through to the later
		// steps.
		int disposing = BaseHtmlElement.getFlag();

		boolean positioned = false;

		placement:
		{
			if (element.getBorders().getPosition() == PositionMode.Absolute)
			{
				if (element.getBorders().getOffset() == OffsetType.Both || element.getBorders().getOffset() == OffsetType.Vertical)
				{
					if (element.getBorders().isHeightResolved() && currentBlock.getBorders().isWidthResolved())
					{
						currentBlock.getSplitLines().getTail().getValue().getContent().append(element);
						if (disposing == 0)
							break placement;
					}

					if (currentBlock.getBorders().getPosition() == PositionMode.Static)
					{
						currentBlock.getSplitLines().getTail().getValue().getContent().append(element);
						if (disposing == 0)
							break placement;
					}
					currentBlock.getSplitLines().getTail().getValue().getContent().append(element);
					if (disposing == 0)
						break placement;
				}
				positioned = true;
				if (disposing == 0)
					break placement;
			}

			if (element.getBorders().getPosition() == PositionMode.Relative)
			{
				positioned = true;
				if (disposing == 0)
					break placement;
			}

			currentBox = new HtmlLayoutBox(element);
		}

		// Positioned elements leave a placeholder in the split lines. If no box is open or the
		// element is wrapped, the open box is flushed to lineList and the element gets its own
		// box; otherwise it joins the open box. Example: an open text box followed by a
		// non-wrapped relative span puts both in one box, which is marked absolute and added as a
		// line.
		if (positioned)
		{
			BlockBorderedElement marker = new BlockBorderedElement();
			marker.setPlaceholder(true);
			element.setReplacesPlaceholder(true);
			marker.setBorders(element.getBorders());
			marker.setLines(null);
			currentBlock.getSplitLines().getTail().getValue().getContent().append(marker);

			if (currentBox == null || element.isWrapped() == true)
			{
				if (currentBox != null)
				{
					if (lineList == null)
					{
						lineList = new ElementCellList(currentBox);
						if (disposing != 0)
							lineList.appendElement(currentBox);
					}
					else
					{
						lineList.appendElement(currentBox);
					}
				}

				currentBox = new HtmlLayoutBox(element);
				if (disposing != 0)
					currentBox.getContent().append(element);
			}
			else
			{
				currentBox.getContent().append(element);
			}
			currentBox.setAbsolute(true);

			appendLine:
			{
				if (lineList != null)
				{
					lineList.appendElement(currentBox);
					if (disposing == 0)
						break appendLine;
				}

				lineList = new ElementCellList(currentBox);
			}
			currentBox = null;
		}

		// The value is null after the positioned path, so the caller's next item opens a new box.
		return currentBox;
	}

	/**
	 * Works through pairs of following line segments found by findNextSegment; despite its name,
	 * prevLine is the segment after line. For each pair of wrapped fragments it removes the
	 * padding between them (equalizeHeights), or resets the current fragment's vertical span and
	 * shrinks the next one to fit. The last fragment of the walk has its vertical span reset.
	 */
	void layoutLine(ElementCellList lineList, HtmlElement containerBlock)
	{
		ValueNode line = findNextSegment(lineList.getHead());
		int disposing = BaseHtmlElement.getNegatedFlag();
		containerBlock.getBorders().isExplicitLayout();

		if (line != null)
		{
			HtmlElement current = line.getValue().getContent().getTail().getFragment();
			HtmlElement prev = null;
			float currentSpan = 0f;
			int count = lineList.getCount();
			boolean finished = false;

			// A wrapped inline fragment at the tail of the first segment is sized to its
			// horizontal padding span before the pairs are handled.
			if (line != null && current.isWrapped() == true && current.getBorders().isBlockLevel() == false)
			{
				FloatHolder currentSpanFloat = new FloatHolder(currentSpan);
				shrinkToFit(current, currentSpanFloat);
				currentSpan = currentSpanFloat.value;
			}

			// Needs at least two line boxes; with fewer, only the checks after this block apply to
			// the tail fragment.
			if (count >= 2 && line != null)
			{
				ValueNode prevLine = null;
				do
				{
					if (line != null)
						prevLine = findNextSegment(line.getNext());

					pair:
					{
						if (prevLine != null)
						{
							current = segmentFragment(line);
							prev = segmentFragment(prevLine);

							if (current != null && prev != null && current.isWrapped() == true && prev.isWrapped() == true)
							{
								if (current != null && prev != null)
								{
									equalizeHeights(prev, current);
									if (disposing != 0)
										break pair;
								}

								if (current != null && current.isWrapped() == true)
								{
									resetVerticalSpan(current);
									if (disposing != 0)
										break pair;
								}

								if (prev.isWrapped() == false || isFlexible(prev) == true)
									break pair;

								FloatHolder currentSpanFloat = new FloatHolder(currentSpan);
								shrinkToFit(prev, currentSpanFloat);
								currentSpan = currentSpanFloat.value;
								if (disposing != 0)
									break pair;
							}

							if (current != null && current.isWrapped() == true)
							{
								resetVerticalSpan(current);
								if (disposing != 0)
									break pair;
							}

							if (prev.isWrapped() == true && isFlexible(prev) == false)
							{
								FloatHolder currentSpanFloat = new FloatHolder(currentSpan);
								shrinkToFit(prev, currentSpanFloat);
								currentSpan = currentSpanFloat.value;
							}
						}
					}

					// The loop only ends when no later segment exists, so after it finished is
					// true and the check below only matters when there were fewer than two lines.
					if (prevLine == null)
					{
						if (prev != null)
							resetVerticalSpan(prev);

						finished = true;
					}

					line = prevLine;
				} while (line != null);
			}

			// Float.MIN_VALUE is the unset marker for line height (propagateStyle replaces it), so
			// only fragments with no line height of their own get their vertical span reset here.
			if (finished == false && current.isWrapped() == true && current.getBorders().getLineHeight() == Float.MIN_VALUE)
			{
				resetVerticalSpan(current);

				if (disposing != 0)
					return;
			}

			// The fragment keeps its vertical padding only when it or the container block has an
			// explicit line height.
			if (current.getBorders().getLineHeight() == Float.MIN_VALUE && containerBlock.getBorders().getLineHeight() == Float.MIN_VALUE)
			{
				resetVerticalSpan(current);
			}
		}
	}

	/**
	 * Finds the line segment to start pairing from. Scanning top's fragments, wrapped flexible or
	 * block-level fragments are skipped; a wrapped fragment of another kind, or reaching the last
	 * fragment on a non-wrapped one, keeps top. If the scan runs off the end while skipping, the
	 * next line is returned instead. Example with disposing zero: a line holding only a wrapped
	 * flexible fragment whose tail is wrapped returns top.getNext(). A null top returns null.
	 */
	private ValueNode findNextSegment(ValueNode top)
	{
		boolean flexibleFound = false;

		int dispose = BaseHtmlElement.getFlag();

		boolean done = false;

		if (top != null)
		{
			if (top.getValue() != null && top.getValue().getContent() != null && top.getValue().getContent().getHead() != null)
			{
				FragmentNode currentFrag = top.getValue().getContent().getHead();

				while (currentFrag != null)
				{
					if (currentFrag.getFragment().isWrapped() == true)
					{
						if (isFlexible(currentFrag.getFragment()))
						{
							currentFrag = currentFrag.getNext();
							flexibleFound = true;
							if (dispose == 0)
								continue;
						}

						if (currentFrag.getFragment().getBorders().isBlockLevel())
						{
							currentFrag = currentFrag.getNext();
							flexibleFound = false;
							if (dispose == 0)
								continue;
						}

						flexibleFound = false;
						done = true;
						if (dispose == 0)
							break;
					}

					if (currentFrag.getNext() == null)
					{
						done = true;
						if (dispose == 0)
							break;
					}

					currentFrag = currentFrag.getNext();
					if (dispose != 0)
						break;
				}
			}

			// The next node may be null; that is returned as is when no later line exists after a
			// flexible tail.
			if (done == false)
			{
				if (flexibleFound == true && top.getValue().getContent().getTail().getFragment().isWrapped())
				{
					top = top.getNext();
					if (dispose == 0)
						return top;
				}

				if (top.getNext() != null)
				{
					top = top.getNext();
				}
			}
		}

		return top;
	}

	/**
	 * Floating lines go through findFirstBox. Any other line must have a non-empty content list,
	 * because its head fragment is read without a null check.
	 */
	private HtmlElement segmentFragment(ValueNode node)
	{
		if (node.getValue() == null)
			return null;
		if (node.getValue().getFloating() == true)
			return findFirstBox(node);
		return node.getValue().getContent().getHead().getFragment();
	}

	/**
	 * Counts an element as flexible when its position value is 2, or when the value is 1 and it
	 * has a border width. Every other position value gives false.
	 */
	private boolean isFlexible(HtmlElement element)
	{
		PositionMode pos = element.getBorders().getPosition();
		LayoutElement ls = element.getBorders();
		switch (pos.getValue())
		{
			case 1:
				if (ls.isHasBorderWidth())
					return true;
				return false;
			case 2:
				return true;
			default:
				return false;
		}
	}

	/**
	 * Only acts when both elements are inline. The span from measureSpan becomes prev's preferred
	 * width, and prev's top padding is zeroed along with the top padding of wrapped inline first
	 * children on its first line. current's bottom padding is zeroed along with that of the first
	 * children on its last line. With disposing zero each descent goes one level deep. The casts
	 * need both elements to be HtmlLayoutElement.
	 */
	private void equalizeHeights(HtmlElement prev, HtmlElement current)
	{
		int disposing = BaseHtmlElement.getNegatedFlag();

		if (prev.getBorders().isBlockLevel() == false && current.getBorders().isBlockLevel() == false)
		{
			HtmlElement lower = current;
			HtmlElement upper = prev;
			float cs = measureSpan(upper, lower);
			upper.getBorders().getPadding().setTop(0f);
			upper.setPreferredWidth(cs);

			HtmlLayoutElement ls2 = (HtmlLayoutElement) upper;
			// The descent stops at elements without lines, type 1977 elements, block-level
			// elements, empty lines, and non-wrapped or block-level children.
			while (ls2.getLines() != null && ls2.getElementType() != 1977 && ls2.getBorders().isBlockLevel() == false)
			{
				ValueNode run = ls2.getLines().getHead();
				if (run == null)
					break;
				HtmlLayoutBox lineBox = run.getValue();
				if (lineBox == null)
					break;
				FragmentList list = lineBox.getContent();
				if (list == null)
					break;
				FragmentNode head = list.getHead();
				if (head == null)
					break;
				HtmlElement child = head.getFragment();
				if (child == null || child.isWrapped() == false || child.getBorders().isBlockLevel() == true)
					break;
				child.getBorders().getPadding().setTop(0f);
				ls2 = (HtmlLayoutElement) child;
				if (disposing == 0)
					break;
			}
			// Done without the inline check repeated, since the guard above already limits this
			// method to inline pairs.
			lower.getBorders().getPadding().setBottom(0f);

			HtmlLayoutElement ls3 = (HtmlLayoutElement) lower;
			do
			{
				if (ls3.getLines() == null || ls3.getElementType() == 1977 || ls3.getBorders().isBlockLevel())
					return;
				ValueNode run = ls3.getLines().getNodeAt(ls3.getLines().getCount() - 1);
				if (run == null || run.getValue() == null)
					return;
				FragmentList list = run.getValue().getContent();
				if (list == null || list.getHead() == null)
					return;
				HtmlElement child = list.getHead().getFragment();
				if (child == null || child.isWrapped() == false || child.getBorders().isBlockLevel())
					return;
				child.getBorders().getPadding().setBottom(0f);
				ls3 = (HtmlLayoutElement) child;
			} while (disposing != 0);
			return;
		}
	}

	/**
	 * With dispose non-zero, it returns early. If both elements are spanning and neither uses
	 * explicit layout, it unions the edges into prev's padding and returns 0. If both are spanning
	 * otherwise, it returns mergeRange. If only current spans, it returns ts.computeExtent of
	 * prev's top. If neither spans, it returns mergeRange. If only prev spans, it returns 0. With
	 * dispose zero the early returns are skipped and a later matching branch overwrites result.
	 */
	private float measureSpan(HtmlElement prev, HtmlElement current)
	{
		float result = 0f;
		BoxEdges ps = prev.getBorders().getPadding();
		int dispose = BaseHtmlElement.getNegatedFlag();
		BoxEdges ts = current.getBorders().getPadding();

		if (current.isSpanning() && prev.isSpanning())
		{
			if (current.getBorders().isExplicitLayout() == false && prev.getBorders().isExplicitLayout() == false)
			{
				ps.unionHorizontal(ts);
				ps.unionVertical(ts);
				if (dispose != 0)
					return result;
			}

			result = mergeRange(prev, result, ps, ts);
			if (dispose != 0)
				return result;
		}

		if (current.isSpanning())
		{
			result = ts.computeExtent(ps.getTop());
			if (dispose != 0)
				return result;
		}

		if (prev.isSpanning() == false && current.isSpanning() == false)
		{
			if (prev.isSpanning() == false)
				result = mergeRange(prev, result, ps, ts);
		}

		return result;
	}

	/**
	 * Intersects prev's x range with current's y range and stores current's own y span as prev's
	 * collapsed width. Example: prev x 2..10 and current y 4..8 narrow the range to min 4 and max
	 * 8, and the result is maxOrSum(8, 4).
	 */
	private float mergeRange(HtmlElement prev, float result, BoxEdges ps, BoxEdges ts)
	{
		float max = ps.getMaxX();
		float min = ps.getMinX();
		float lowerMax = ts.getMaxY();
		float lowerMin = ts.getMinY();

		if (lowerMin >= min)
			min = lowerMin;
		if (lowerMax <= max)
			max = lowerMax;

		prev.setCollapsedWidth(maxOrSum(lowerMax, lowerMin));
		return maxOrSum(max, min);
	}

	/**
	 * With dispose non-zero: two non-negative values give the larger, two negatives give the more
	 * negative, and mixed signs give the sum, e.g. (8,4) gives 8, (-3,-5) gives -5 and (6,-2)
	 * gives 4. With dispose zero every branch falls through, so the sum is returned.
	 */
	float maxOrSum(float max, float min)
	{
		int dispose = BaseHtmlElement.getNegatedFlag();
		float result = 0f;

		if (max >= 0 && min >= 0)
		{
			if (max >= min)
			{
				result = max;
				if (dispose != 0)
					return result;
			}
			result = min;
			if (dispose != 0)
				return result;
		}

		if (max < 0 && min < 0)
		{
			if (max <= min)
			{
				result = max;
				if (dispose != 0)
					return result;
			}
			result = min;
			if (dispose != 0)
				return result;
		}

		result = max + min;

		return result;
	}

	/**
	 * Finds the fragment that represents a floating line. With disposing non-zero, the first scan
	 * passes over wrapped block-level and wrapped relative or absolute fragments, and stops on the
	 * first non-wrapped fragment or the first wrapped one that is neither. If every fragment was
	 * passed over, the result is the first block-level fragment that is not absolute.
	 */
	private HtmlElement findFirstBox(ValueNode top)
	{
		int disposing = BaseHtmlElement.getNegatedFlag();
		FragmentNode runner = null;

		if (top == null)
			return null;
		if (top != null)
		{
			HtmlLayoutBox box1 = top.getValue();
			if (box1 != null)
			{
				FragmentList list = box1.getContent();
				if (list != null)
				{
					runner = list.getHead();
					boolean floated = false;
					boolean positioned = false;
					float c = 0f;
					float p = 0f;

					while (runner != null)
					{
						if (runner.getFragment() != null)
						{
							if (runner.getFragment().isWrapped() == false)
								break;

							if (runner.getFragment().getBorders().isBlockLevel() == true)
							{
								floated = true;
								c += 1f;
								runner = runner.getNext();
								if (disposing != 0)
									continue;
							}

							if (runner.getFragment().getBorders().getPosition() != PositionMode.Relative && runner.getFragment().getBorders().getPosition() != PositionMode.Absolute)
								break;

							positioned = true;
							p += 1f;
							runner = runner.getNext();
							if (disposing != 0)
								continue;
						}

						runner = runner.getNext();
						if (disposing == 0)
							break;
					}

					// Reaching the end means each fragment was a skipped kind. The rescan below
					// reads getFragment() without a null check.
					if (runner == null)
					{
						if (floated)
						{
							runner = list.getHead();
							while (runner != null)
							{
								if (runner.getFragment().getBorders().getPosition() == PositionMode.Absolute)
								{
									runner = runner.getNext();
									if (disposing != 0)
										continue;
								}
								if (runner.getFragment().getBorders().isBlockLevel() == true)
									break;
								runner = runner.getNext();
								if (disposing == 0)
									break;
							}
						}

						// A line made only of a single positioned fragment gives no box of its
						// own, so the search moves on to the next line, and returns null at the
						// end of the list.
						if (positioned && p == 1 && c == 0)
						{
							return findFirstBox(top.getNext());
						}
					}
				}
			}
		}

		if (runner != null)
			return runner.getFragment();

		return null;
	}

	/**
	 * Builds the lines of a block from position start onward. Items flagged new-line each get
	 * their own line box, and the others gather into the current box until the next new-line item.
	 * Strut items (type 1977) are suppressed after another strut, so in [strut, strut, text,
	 * strut] only the first and last show. The finished list replaces the block's lines.
	 */
	private void layoutBlockLines(HtmlLayoutElement currentBlock, HtmlLayoutBox currentBox, RenderContext context, int start)
	{
		ElementCellList lines = null;
		int disposing = BaseHtmlElement.getFlag();
		int count = getBox().getCount();
		boolean strutRun = false;
		boolean boxOpen = false;

		prepareBox(currentBlock);

		// From the start, item 0 opens the first line on its own.
		if (start == 0)
		{
			HtmlElement first = getBox().getItem(0).layoutInline(context, currentBlock);
			HtmlLayoutBox firstBox = new HtmlLayoutBox(first);
			firstBox.setNewLine(true);
			lines = new ElementCellList(firstBox);
			currentBox = null;
			start++;
		}
		else if (currentBox != null)
		{
			// A box passed in by the caller becomes the first line; boxOpen keeps it from being
			// appended a second time when the next item starts a new line.
			currentBox.setNewLine(true);
			lines = new ElementCellList(currentBox);
			boxOpen = true;
		}

		int cx = start;
		while (cx < count)
		{
			item:
			{
				if (getBox().getItem(cx).isNewLine())
				{
					if (currentBox != null && !boxOpen)
					{
						lines.appendElement(currentBox);
					}
					HtmlElement current = getBox().getItem(cx).layoutInline(context, currentBlock);
					HtmlLayoutBox lineBox = new HtmlLayoutBox(current);
					lineBox.setNewLine(true);
					if (lines == null)
					{
						lines = new ElementCellList(lineBox);
						if (disposing != 0)
							lines.appendElement(lineBox);
					}
					else
					{
						lines.appendElement(lineBox);
					}
					currentBox = null;
				}
				else
				{
					boxOpen = false;
					HtmlElement current = getBox().getItem(cx).layoutInline(context, currentBlock);
					if (current != null)
					{
						strut:
						{
							// With disposing zero, a non-strut item ends the strut run. A strut is
							// shown when it starts a run and suppressed when it follows another
							// strut.
							if (current.getElementType() != 1977)
							{
								strutRun = false;
								if (disposing == 0)
									break strut;
							}
							if (strutRun)
							{
								((StrutElement) current).setSuppressed(true);
								if (disposing != 0)
									((StrutElement) current).setSuppressed(false);
							}
							else
							{
								((StrutElement) current).setSuppressed(false);
							}
							strutRun = true;
						}

						if (currentBox != null)
						{
							currentBox.getContent().append(current);
							if (disposing == 0)
								break item;
						}
						currentBox = new HtmlLayoutBox(current);
					}
				}
			}
			cx++;
			if (disposing != 0)
				break;
		}

		// A box still open at the end is added as the last line; lines must already exist at this
		// point.
		if (currentBox != null)
		{
			lines.appendElement(currentBox);
		}
		currentBlock.setLines(lines);
	}

	/**
	 * Sets the preferred height to maxOrSum of the vertical padding and zeroes the bottom padding.
	 * For a wrapped element it also zeroes the bottom padding of wrapped inline first children
	 * down its last lines, one level deep when disposing is zero.
	 */
	private void resetVerticalSpan(HtmlElement current)
	{
		HtmlElement temp = current;

		float maxY = temp.getBorders().getPadding().getMaxY();
		float minY = temp.getBorders().getPadding().getMinY();

		int disposing = BaseHtmlElement.getNegatedFlag();

		// Example with disposing non-zero: padding minY 2 and maxY 9 gives a preferred height of
		// 9.
		float span = maxOrSum(maxY, minY);

		temp.getBorders().getPadding().setBottom(0f);
		temp.setPreferredHeight(span);

		if (temp.isWrapped() == true)
		{
			HtmlLayoutElement ls = (HtmlLayoutElement) temp;
			do
			{
				// When lines exist, the first line and its first fragment are read without null
				// checks, so a wrapped element with lines must have a non-empty first line.
				if (ls.getLines() == null || ls.getLines().getHead().getValue().getContent().getHead().getFragment() == null || ls.getLines().getHead().getValue().getContent().getHead().getFragment().getBorders().isBlockLevel())
					return;
				ValueNode run = ls.getLines().getNodeAt(ls.getLines().getCount() - 1);
				if (run == null || run.getValue() == null)
					return;
				FragmentList list = run.getValue().getContent();
				if (list == null || list.getHead() == null)
					return;
				HtmlElement child = list.getHead().getFragment();
				if (child == null || child.isWrapped() == false || child.getBorders().isBlockLevel())
					return;
				child.getBorders().getPadding().setBottom(0f);
				ls = (HtmlLayoutElement) child;
			} while (disposing != 0);
		}
	}

	/**
	 * Puts maxOrSum of the horizontal padding into currentSpan, zeroes the top padding, and zeroes
	 * it again for wrapped inline first children down the first lines. Example with disposing
	 * non-zero: minX 3 and maxX 7 give a span of 7.
	 */
	private void shrinkToFit(HtmlElement current, FloatHolder currentSpan)
	{
		HtmlElement temp = current;
		int disposing = BaseHtmlElement.getNegatedFlag();
		float maxX = temp.getBorders().getPadding().getMaxX();
		float minX = temp.getBorders().getPadding().getMinX();

		float span = maxOrSum(maxX, minX);
		currentSpan.value = span;

		temp.getBorders().getPadding().setTop(0f);

		// A preferred width that is already set (non-zero) is kept; only an unset width takes the
		// padding span.
		if (temp.getPreferredWidth() == 0f)
		{
			temp.setPreferredWidth(span);
		}

		HtmlLayoutElement ls = (HtmlLayoutElement) temp;
		while (ls.getLines() != null && ls.getElementType() != 1977 && ls.getBorders().isBlockLevel() == false)
		{
			ValueNode run = ls.getLines().getHead();
			if (run == null)
				break;
			HtmlLayoutBox box1 = run.getValue();
			if (box1 == null)
				break;
			FragmentList list = box1.getContent();
			if (list == null)
				break;
			FragmentNode runner = list.getHead();
			if (runner == null)
				break;
			HtmlElement child = runner.getFragment();
			if (child == null || child.isWrapped() == false || child.getBorders().isBlockLevel() == true)
				break;
			child.getBorders().getPadding().setTop(0f);
			ls = (HtmlLayoutElement) child;
			if (disposing == 0)
				break;
		}
	}

	/**
	 * Gives the block a split-line list, the list that positioned placeholders go onto. A
	 * non-positioned block takes its parent's list, so appends to getSplitLines().getTail() land
	 * in the list of the closest ancestor that owns one. Type 11228793 blocks, and positioned
	 * blocks without a list, get a new list holding one empty box. When disposing is non-zero, a
	 * non-positioned block returns as soon as it has taken the parent's list. The parent must be
	 * an HtmlLayoutElement.
	 */
	void prepareBox(HtmlElement currentBlock)
	{
		int disposing = BaseHtmlElement.getNegatedFlag();
		if (currentBlock.getElementType() != 11228793)
		{
			if (currentBlock.getBorders().getPosition() != PositionMode.Absolute && currentBlock.getBorders().getPosition() != PositionMode.Relative)
			{
				((HtmlLayoutElement)currentBlock).setSplitLines(((HtmlLayoutElement)currentBlock.getParentElement()).getSplitLines());
				if (disposing != 0)
					return;
			}

			if (((HtmlLayoutElement)currentBlock).getSplitLines() != null)
				return;
			((HtmlLayoutElement)currentBlock).setSplitLines(new ElementCellList(new HtmlLayoutBox(null), true));
			if (disposing != 0)
				return;
		}

		((HtmlLayoutElement)currentBlock).setSplitLines(new ElementCellList(new HtmlLayoutBox(null), true));
	}

	/**
	 * With d non-zero: a null floating value takes side; existing and incoming values 0 and 1 in
	 * either order combine to Clear.Both; any other value is replaced by side. With d zero every
	 * path falls through, and side is the last value assigned. A null side leaves the element
	 * unchanged.
	 */
	void applyClearSide(HtmlElement e, Clear side)
	{
		int d = BaseHtmlElement.getNegatedFlag();
		if (side != null)
		{
			apply:
			{
				if (e.getBorders().getFloating() == null)
				{
					e.getBorders().setFloating(side);
					if (d != 0)
						break apply;
				}

				merge:
				{
					switch (e.getBorders().getFloating().getValue())
					{
						case 0:
							if (side.getValue() == 1)
							{
								e.getBorders().setFloating(Clear.Both);
								if (d != 0)
									break apply;
							}
							e.getBorders().setFloating(side);
							if (d == 0)
								break;
							break apply;
						case 1:
							break;
						default:
							break merge;
					}

					if (side.getValue() == 0)
					{
						e.getBorders().setFloating(Clear.Both);
						if (d != 0)
							break apply;
					}
					e.getBorders().setFloating(side);
					if (d != 0)
						break apply;
				}

				e.getBorders().setFloating(side);
			}
		}
	}

	/** 
	 Performs logic to determine whether or not an element is a floating
	 block level element or not.
	*/
	public static boolean isFloatingBlock(HtmlElement e)
	{
		// True only when the clear value is 0 or 1 and either no floating value is set or its
		// value is 3; all other clear values give false.
		switch (e.getBorders().getClear().getValue())
		{
			case 0:
			case 1:
				if (e.getBorders().getFloating() != null && e.getBorders().getFloating().getValue() != 3)
					return false;
				return true;
			default:
				return false;
		}
	}

	/**
	 * True only for an item with a non-null layout context whose getKind() is one of the listed
	 * values. layoutChildren uses it to drop nearby white space and to decide on anonymous boxes.
	 * cx must be a valid item index.
	 */
	boolean isSpecialTag(int cx)
	{
		if (getBox().getItem(cx).getLayoutContext() != null)
		{
			switch (getBox().getItem(cx).getLayoutContext().getKind())
			{
				case 33:
				case 431:
				case 687:
				case 879:
				case 1000:
				case 1717:
				case 1946:
				case 2585:
				case 2595:
				case 2613:
				case 3119:
				case 3375:
				case 3445:
				case 3567:
				case 34721:
				case 95221:
				case 5629554:
				case 46574465:
				case 141185593:
				case 142298369:
				case 144937050:
				case 442866842:
				case 594666565:
				case 622899778:
				case 718642778:
				case 889490394:
				case 899925938:
				case 1106840163:
					return true;
				default:
					break;
			}
		}
		return false;
	}

	/**
	 * Copies the block's line height, width unit and line-height-set flag into each fragment whose
	 * line height is still the unset marker Float.MIN_VALUE. It recurses into type 1946 fragments,
	 * so nested ones inherit too. With disposing non-zero, only the first line and the first
	 * fragment are visited.
	 */
	void propagateStyle(HtmlLayoutElement currentBlock)
	{
		int disposing = BaseHtmlElement.getFlag();

		if (currentBlock.getLines() != null)
		{
			ValueNode run = currentBlock.getLines().getHead();
			do
			{
				// A line with no value ends the whole walk, not just that line.
				if (run == null || run.getValue() == null)
					return;
				if (run.getValue().getContent() != null)
				{
					FragmentNode runner = run.getValue().getContent().getHead();
					do
					{
						if (runner == null || runner.getFragment() == null)
							break;
						if (runner.getFragment().getBorders().getLineHeight() == Float.MIN_VALUE)
						{
							runner.getFragment().getBorders().setLineHeight(currentBlock.getBorders().getLineHeight());
							runner.getFragment().getBorders().setWidthUnit(currentBlock.getBorders().getWidthUnit());
							runner.getFragment().getBorders().setLineHeightSet(currentBlock.getBorders().isLineHeightSet());
						}

						switch (runner.getFragment().getElementType())
						{
							// Type 1946 fragments are cast to HtmlLayoutElement and receive the
							// values they just inherited, passing them on down.
							case 1946:
								propagateStyle((HtmlLayoutElement) runner.getFragment());
								break;
							default:
								break;
						}

						runner = runner.getNext();
					} while (disposing == 0);
				}

				run = run.getNext();
			} while (disposing == 0);
		}
	}

	/**
	 * cx must be at least 1. If the previous item does not end a line and neither item is white
	 * space (STYLE_4), an empty TextRange is inserted at cx, laid out, parented to the block and
	 * added to currentBox. The caller then increments cx and count to stay on its own item.
	 * Example: [text, div] at cx 1 becomes [text, range, div] and cx becomes 2.
	 */
	boolean insertAnonymousBox(int cx, HtmlLayoutBox currentBox, HtmlElement currentBlock, RenderContext context)
	{
		boolean result = false;

		if (getBox().getItem(cx - 1).isNewLine() == false && (getBox().getItem(cx - 1).getDisplayType() != ListStyleType.STYLE_4 && getBox().getItem(cx).getDisplayType() != ListStyleType.STYLE_4))
		{
			TextRange r = new TextRange();
			getBox().insertRun(r, cx);
			HtmlElement e = getBox().getItem(cx).layoutInline(context, currentBlock);

			e.setParentElement(currentBlock);

			currentBox.getContent().append(e);
			result = true;
		}

		return result;
	}

	/**
	 * Picks a layout path for a normal block. Position value 2, clear value 0 or 1, and display
	 * value 1 stack the children with layoutChildren and mark the block wrapped. Display value 1
	 * also requests a new line. Other cases use layoutInlineRun. When disposing is non-zero the
	 * switches fall through to the following checks instead of returning.
	 */
	void layoutBlock(HtmlLayoutElement currentBlock, RenderContext context)
	{
		BooleanHolder test = null;

		int disposing = BaseHtmlElement.getFlag();

		// Inheritance is taken from the parent first, because the border and box flags below are
		// copied only when it is on.
		currentBlock.setInheritsLayout(currentBlock.getParentElement().isInheritsLayout());

		if (currentBlock.isInheritsLayout())
		{
			currentBlock.setHasBorder(currentBlock.getParentElement().isHasBorder());
			currentBlock.setBordered(currentBlock.getParentElement().isBordered());
			currentBlock.setHasBox(currentBlock.getParentElement().isHasBox());
		}

		switch (currentBlock.getBorders().getPosition().getValue())
		{
			case 2:
				layoutChildren(currentBlock, context);
				currentBlock.setWrapped(true);
				if (disposing != 0)
					break;
				return;
			default:
				break;
		}

		switch (currentBlock.getBorders().getClear().getValue())
		{
			case 0:
			case 1:
				layoutChildren(currentBlock, context);
				currentBlock.setWrapped(true);
				if (disposing != 0)
					break;
				return;
			default:
				break;
		}

		if (currentBlock.getBorders().isHasDisplay() == true)
		{
			display:
			{
				switch (currentBlock.getBorders().getDisplay().getValue())
				{
					case 1:
						layoutChildren(currentBlock, context);
						currentBlock.setWrapped(true);
						setNewLine(true);
						if (disposing != 0)
							break;
						break display;
					default:
						break;
				}

				// clearPending travels as firstCell and is read back once the inline run finishes.
				test = new BooleanHolder((this.clearPending));
				layoutInlineRun(test, currentBlock, context);
				this.clearPending = test.value;
			}
			if (disposing == 0)
				return;
		}

		test = new BooleanHolder((this.clearPending));
		layoutInlineRun(test, currentBlock, context);
		this.clearPending = test.value;
	}

	/**
	 * Like layoutBlock, but for replaced content. Position values 1 and 2 and clear values 0 and 1
	 * only stack the children, without setting wrapped. Display value 2 lays out inline with no
	 * vertical padding. Every other case starts a new line and stacks the children.
	 */
	void layoutReplaced(HtmlLayoutElement currentBlock, RenderContext context)
	{
		LayoutElement style = currentBlock.getBorders();
		BooleanHolder firstCell = null;

		int disposing = BaseHtmlElement.getFlag();

		currentBlock.setInheritsLayout(currentBlock.getParentElement().isInheritsLayout());

		if (currentBlock.isInheritsLayout())
		{
			currentBlock.setHasBorder(currentBlock.getParentElement().isHasBorder());
			currentBlock.setBordered(currentBlock.getParentElement().isBordered());
			currentBlock.setHasBox(currentBlock.getParentElement().isHasBox());
		}

		// Percentage widths are resolved against the style data before any layout path reads the
		// borders.
		UnitConverter.resolvePercentWidth((HtmlBlockStyle) currentBlock.getStyleData(), currentBlock.getBorders());

		switch (style.getPosition().getValue())
		{
			case 1:
			case 2:
				layoutChildren(currentBlock, context);
				if (disposing != 0)
					break;
				return;
			default:
				break;
		}

		switch (style.getClear().getValue())
		{
			case 0:
			case 1:
				layoutChildren(currentBlock, context);
				if (disposing != 0)
					break;
				return;
			default:
				break;
		}

		// -1 stands for no display value, so the switch below goes to its default.
		int displayValue = -1;

		if (style.getDisplay() != null)
			displayValue = style.getDisplay().getValue();

		switch (displayValue)
		{
			// Wrapped is cleared after layoutInlineRun, which may have set it, so the element
			// stays inline.
			case 2:
			{
				style.getPadding().setTop(0f);
				style.getPadding().setBottom(0f);

				firstCell = new BooleanHolder((this.clearPending));
				layoutInlineRun(firstCell, currentBlock, context);
				this.clearPending = firstCell.value;

				currentBlock.setWrapped(false);
				if (disposing != 0)
					break;
				return;
			}
			default:
				break;
		}

		setNewLine(true);
		layoutChildren(currentBlock, context);

		switch (currentBlock.getElementType())
		{
			// A type 426354867 block without a display value is stacked inside but placed inline
			// itself: the new-line and wrapped flags are both cleared.
			case 426354867:
				if (currentBlock.getBorders().getDisplay() == null)
				{
					setNewLine(false);
					currentBlock.setWrapped(false);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Places all items on one line box unless an item is flagged new-line, or the block has a
	 * display value other than 2 or 3. In that case it hands off to layoutChildren and keeps the
	 * lines that builds. Each element takes firstCell as break-before, and also break-after when
	 * the item had a pending break. The notes below assume disposing is non-zero.
	 */
	void layoutInlineRun(BooleanHolder firstCell, HtmlLayoutElement currentBlock, RenderContext context)
	{
		setNewLine(false);
		currentBlock.setWrapped(false);
		int disposing = BaseHtmlElement.getNegatedFlag();

		// Set before any item is laid out, so the block breaks before itself whenever a clear is
		// pending.
		currentBlock.setBreakBefore(this.clearPending);
		boolean wrapped = false;
		int count = getBox().getCount();
		boolean strutRun = false;

		prepareBox(currentBlock);

		if (getBox() != null && count > 0)
		{
			getBox().getItem(0).setClearPending(this.clearPending);
			HtmlLayoutBox currentBox = null;

			run:
			{
				// Once layoutChildren has built the lines, the labelled run block is left and
				// wrapped stays true, so the single-line list below is not created.
				if (getBox().getItem(0).isNewLine() || (currentBlock.getBorders().getDisplay() != null && currentBlock.getBorders().getDisplay().getValue() != 2 && currentBlock.getBorders().getDisplay().getValue() != 3))
				{
					wrapped = true;
					currentBlock.setWrapped(true);
					layoutChildren(currentBlock, context);
					if (disposing != 0)
						break run;
				}

				HtmlElement current = getBox().getItem(0).layoutInline(context, currentBlock);
				this.pendingBreak = getBox().getItem(0).isPendingBreak();

				if (current != null)
				{
					current.setBreakBefore(firstCell.value);

					// A type 100 element inside a type 673419368 block is kept from wrapping; the
					// same rule is applied to later items in the loop.
					if (currentBlock.getElementType() == 673419368 && current.getElementType() == 100)
					{
						current.setNoWrap(true);
					}

					// A break after the element is set only when both the first-cell flag and the
					// item's pending break are true.
					if (firstCell.value != false && this.pendingBreak != false)
					{
						current.setBreakAfter(true);
					}

					currentBox = new HtmlLayoutBox(current);

					// A strut at the head of the run is suppressed and starts a strut run, so a
					// strut directly after it is suppressed too.
					if (current.getElementType() == 1977)
					{
						((StrutElement) current).setSuppressed(true);
						strutRun = true;
					}
				}

				int cx = 1;
				while (cx < count)
				{
					getBox().getItem(cx).setClearPending(this.clearPending);

					if (getBox().getItem(cx).isNewLine() || (currentBlock.getBorders().getDisplay() != null && currentBlock.getBorders().getDisplay().getValue() != 2 && currentBlock.getBorders().getDisplay().getValue() != 3))
					{
						wrapped = true;
						currentBlock.setWrapped(true);
						layoutChildren(currentBlock, context);
						if (disposing != 0)
							break;
					}

					current = getBox().getItem(cx).layoutInline(context, currentBlock);
					this.pendingBreak = getBox().getItem(cx).isPendingBreak();

					appendRun:
					{
						if (current != null)
						{
							current.setBreakBefore(firstCell.value);

							if (firstCell.value != false && this.pendingBreak != false)
							{
								current.setBreakAfter(true);
							}

							strut:
							{
								// Example: [strut, text, strut, strut] gives suppressed, shown,
								// suppressed, because the text ends the run and the next strut
								// starts a new one.
								if (current.getElementType() != 1977)
								{
									strutRun = false;
									if (disposing != 0)
										break strut;
								}

								if (strutRun)
								{
									((StrutElement) current).setSuppressed(true);
									if (disposing == 0)
										((StrutElement) current).setSuppressed(false);
								}
								else
								{
									((StrutElement) current).setSuppressed(false);
								}

								strutRun = true;
							}

							if (currentBlock.getElementType() == 673419368 && current.getElementType() == 100)
							{
								current.setNoWrap(true);
							}

							if (currentBox != null)
							{
								currentBox.getContent().append(current);
								if (disposing != 0)
									break appendRun;
							}
							currentBox = new HtmlLayoutBox(current);
						}
					}

					cx++;
					if (disposing == 0)
						break;
				}
			}

			// currentBox may still be null here if every item laid out to nothing.
			if (wrapped == false)
				currentBlock.setLines(new ElementCellList(currentBox));
		}

		// These types, a table cell (whose set width sizes its column), a heading or list item (a
		// block laid out as one inline run when it holds only inline content) and a p displayed
		// inline keep their set width.
		switch (currentBlock.getElementType())
		{
			case 86163053:
			case 445520207:
			case 3418:
			case 33:
			case 879:
			case 3119:
			case 687:
			case 3375:
			case 431:
			case 3567:
			case 1000:
				// With disposing zero these types fall through and their size is reset too; with
				// disposing non-zero they return here.
				if (disposing == 0)
					break;
				return;
			default:
				break;
		}

		// The size goes back to the unset marker for static, non-floating blocks only.
		if (currentBlock.getBorders().getPosition() != PositionMode.Absolute && currentBlock.getBorders().getClear() == FloatType.None)
		{
			currentBlock.getBorders().setSizeValue(Float.MIN_VALUE);
		}
	}

	/**
	 * Stacks the block's items into line boxes. The first item opens the first line, or a
	 * placeholder if it is positioned. Inline items then join the open box. Positioned items go
	 * through openFloatLine. Struts (type 1977) close the current line. Block items flagged
	 * new-line get a line of their own. Floating runs are tracked with inBlock; pending means an
	 * inline box is open and not yet closed as a line. alignPending delays combining the block's
	 * borders with the first item's until the first block-level line. The finished lineList
	 * becomes the block's lines.
	 */
	void layoutChildren(HtmlLayoutElement currentBlock, RenderContext context)
	{
		currentBlock.setWrapped(true);
		HtmlLayoutBox currentBox = null;
		lineList = null;
		int disposing = BaseHtmlElement.getFlag();
		// Float.MIN_VALUE means no line spacing; any other value is later set as the X offset of
		// the first line.
		float cs = ((HtmlBlockStyle) currentBlock.getStyleData()).getLineSpacing();
		boolean inBlock = false;
		boolean pending = false;
		int count = getBox().getCount();
		boolean combined = false;
		boolean alignPending = false;

		// Must run before the placeholder appends below, which read getSplitLines().getTail().
		prepareBox(currentBlock);

		// White space alone before or after a block tag (as a p, div or table) takes no line and
		// no indent, and the block tag still gets its anonymous box (insertAnonymousBox).
		for (int i = count - 1; i >= 0; i--)
		{
			if (getBox().getItem(i) instanceof TextRunElement && getBox().getItem(i).getDisplayType() == ListStyleType.STYLE_4
					&& (i > 0 && isSpecialTag(i - 1) || i + 1 < count && isSpecialTag(i + 1)))
			{
				getBox().removeAt(i);
				count--;
			}
		}

		if (getBox() != null && count > 0)
		{
			HtmlElement current = getBox().getItem(0).layoutInline(context, currentBlock);

			LayoutElement firstBorders = null;
			if (current != null)
				firstBorders = current.getBorders();

			if (current != null)
			{
				current.setSiblingCount(getBox().getCount());

				currentBox = new HtmlLayoutBox(current);

				firstLine:
				{
					// A first item that starts a line is marked absolute. In normal flow it opens
					// lineList and closes its box, so later items start a new line.
					if (getBox().getItem(0).isNewLine())
					{
						currentBox.setAbsolute(true);

						if (current.getBorders().getPosition() != PositionMode.Absolute && current.getBorders().getPosition() != PositionMode.Relative && current.getBorders().getClear() == FloatType.None)
						{
							lineList = new ElementCellList(currentBox);
							currentBox = null;
						}
						else
						{
							if (current.getBorders().getPosition() == PositionMode.Absolute)
							{
								// With vertical or both offsets, an absolute first item goes
								// straight into the split lines and gets no line or placeholder.
								if (current.getBorders().getOffset() == OffsetType.Both || current.getBorders().getOffset() == OffsetType.Vertical)
								{
									currentBlock.getSplitLines().getTail().getValue().getContent().append(current);
									currentBox = null;
									break firstLine;
								}
								attachFloat(currentBlock, currentBox, lineList, current);
								currentBox = null;
								if (disposing == 0)
									break firstLine;
							}

							if (current.getBorders().getPosition() == PositionMode.Relative)
							{
								attachFloat(currentBlock, currentBox, lineList, current);
								currentBox = null;
							}
						}
					}
				}

				// A non-floating first item leaves an inline box pending. A floating one delays
				// border combining until the first block line.
				if (isFloatingBlock(current) == false)
				{
					pending = true;
					if (disposing != 0)
						alignPending = true;
				}
				else
				{
					alignPending = true;
				}

				// firstBorders is null when the first item laid out to nothing; canCombineWith
				// then receives null.
				boolean canCombine = currentBlock.getBorders().canCombineWith(firstBorders);

				layoutPass:
				{
					// A single child combines both edges with the block. Otherwise only the top
					// edge is combined, and only when no alignment is pending.
					if (count == 1)
					{
						if (canCombine == false)
							break layoutPass;
						currentBlock.getBorders().applyLayoutPass(ClearSide.Both, firstBorders);
						if (disposing == 0)
							break layoutPass;
					}

					if (canCombine == true && alignPending == false)
						currentBlock.getBorders().applyLayoutPass(ClearSide.Top, firstBorders);
				}

				current.setBorders(firstBorders);
				combined = false;
			}
			else if (count > 1)
			{
				alignPending = true;
			}

			Clear clearSide = null;
			int cx = 1;
			while (cx < count)
			{
				item:
				{
					skipCheck:
					{
						// White space after an absolute element, or with no open box, is skipped
						// over. White space after a float (clear not None) drops the whole item.
						if (getBox().getItem(cx).getDisplayType() == ListStyleType.STYLE_4 && current != null)
						{
							if (currentBox == null || current.getBorders().getPosition() == PositionMode.Absolute)
							{
								cx++;
								if (disposing == 0)
									break skipCheck;
							}

							// break item jumps to cx++ at the end of the loop body, so this item
							// is never laid out.
							if (current.getBorders().getClear() != FloatType.None)
								break item;
						}
					}

					if (cx < count)
					{
						current = getBox().getItem(cx).layoutInline(context, currentBlock);
						// An item that lays out to nothing (display:none) starts no line, so the
						// next block still gets its anonymous box (insertAnonymousBox).
						if (current == null)
							getBox().getItem(cx).setNewLine(false);
						if (disposing != 0)
							current = null;
					}
					else
					{
						current = null;
					}

					element:
					{
						if (current != null)
						{
							current.setSiblingCount(getBox().getCount());
							// A wrapped element ends the open box's line.
							if (current.isWrapped() && currentBox != null)
							{
								currentBox.setLastLine(true);
							}

							// Every strut ends a line. It joins the open box, or gets its own if
							// none is open. A floating side it carries is kept in clearSide for
							// the following items.
							if (current.getElementType() == 1977)
							{
								strut:
								{
									if (currentBox != null)
									{
										// Value 3 is left out of clearSide, the same value that
										// isFloatingBlock treats like an unset float.
										if (current.getBorders().getFloating() != null && current.getBorders().getFloating().getValue() != 3)
										{
											clearSide = current.getBorders().getFloating();
										}
										if (inBlock == true)
										{
											currentBox.getContent().append(current);
											currentBox.setFloating(inBlock);
											if (disposing == 0)
												break strut;
										}
										currentBox.setLastLine(true);
										if (disposing == 0)
											break strut;
									}

									currentBox = new HtmlLayoutBox(current);
								}

								// After a strut the box always becomes a line and nothing is left
								// pending.
								if (lineList == null)
								{
									lineList = new ElementCellList(currentBox);
									if (disposing != 0)
										lineList.appendElement(currentBox);
								}
								else
								{
									lineList.appendElement(currentBox);
								}

								pending = false;
								currentBox = null;
								inBlock = false;
							}
							else
							{
								// Clear.Both ends the current floating run before the pending
								// clear side from the last strut is merged in.
								if (current.getBorders().getFloating() == Clear.Both)
								{
									inBlock = false;
								}

								applyClearSide(current, clearSide);

								// Inline, positioned or floating items go here; static,
								// non-floating items flagged new-line go to blockLine instead.
								if (!getBox().getItem(cx).isNewLine() || current.getBorders().getPosition() == PositionMode.Absolute || current.getBorders().getPosition() == PositionMode.Relative || current.getBorders().getClear() != FloatType.None)
								{
									placed:
									{
										if (currentBox != null)
										{
											// A positioned item that follows pending inline
											// content is handed to openFloatLine.
											if ((current.getBorders().getPosition() == PositionMode.Absolute || current.getBorders().getPosition() == PositionMode.Relative) && pending)
											{
												currentBox = openFloatLine(currentBlock, currentBox, current);
												if (disposing == 0)
													break placed;
											}

											boolean attached = false;
											special:
											{
												// Before a listed tag (other than type 34721): a
												// relative element is placed through openFloatLine.
												// Otherwise an anonymous box may be inserted, and cx
												// and count move forward to stay on the current item
												// after the insert.
												if (isSpecialTag(cx) && current.getElementType() != 34721)
												{
													if (current.getBorders().getPosition() == PositionMode.Relative)
													{
														currentBox = openFloatLine(currentBlock, currentBox, current);
														attached = true;
														if (disposing == 0)
															break special;
													}

													if (insertAnonymousBox(cx, currentBox, currentBlock, context))
													{
														cx++;
														count++;
													}
												}
											}

											// White space just before a listed tag is not added;
											// neither is an item that openFloatLine already
											// placed.
											if ((getBox().getItem(cx).getDisplayType() != ListStyleType.STYLE_4 || (cx + 1) >= count || isSpecialTag(cx + 1) == false) && attached == false)
												currentBox.getContent().append(current);

											if (disposing == 0)
												break placed;
										}

										// With no open box, a wrapped element or a non-static type
										// 46415 element is placed through openFloatLine; anything
										// else opens a new box.
										if (current.isWrapped() || (current.getElementType() == 46415 && current.getBorders().getPosition() != PositionMode.Static))
										{
											currentBox = openFloatLine(currentBlock, currentBox, current);
											if (disposing == 0)
												break placed;
										}

										currentBox = new HtmlLayoutBox(current);
									}

									// A floating element marks its box floating and clears
									// pending; other elements leave an inline box pending.
									inBlock = isFloatingBlock(current);

									if (currentBox != null)
									{
										if (inBlock == true)
										{
											currentBox.setFloating(inBlock);
										}
										// Type 1967 elements are the only ones whose box is not
										// marked absolute.
										if (current.getElementType() != 1967)
										{
											currentBox.setAbsolute(true);
										}
									}

									if (inBlock == false)
									{
										pending = true;
										if (disposing == 0)
											break element;
									}

									pending = false;
									if (disposing == 0)
										break element;
								}

								blockLine:
								{
									// A block inside a floating run with nothing pending joins the
									// floating box. Otherwise the open inline box is flushed as a
									// line and the block gets its own box.
									if (inBlock == true && pending == false)
									{
										floatBox:
										{
											if (currentBox != null)
											{
												currentBox.getContent().append(current);
												if (disposing == 0)
													break floatBox;
											}

											currentBox = new HtmlLayoutBox(current);
										}
										currentBox.setFloating(true);

										if (disposing == 0)
											break blockLine;
									}

									if (currentBox != null)
									{
										if (lineList == null)
										{
											lineList = new ElementCellList(currentBox);
											if (disposing != 0)
												lineList.appendElement(currentBox);
										}
										else
										{
											lineList.appendElement(currentBox);
										}
									}

									currentBox = new HtmlLayoutBox(current);
								}

								if (current.getElementType() != 1967)
								{
									currentBox.setAbsolute(true);
								}

								// The block's box becomes a line at once and nothing stays open.
								if (lineList == null)
								{
									lineList = new ElementCellList(currentBox);
									if (disposing != 0)
										lineList.appendElement(currentBox);
								}
								else
								{
									lineList.appendElement(currentBox);
								}
								currentBox = null;

								// The first block line resolves the delayed border combining with
								// the first item's borders.
								if (alignPending)
								{
									BooleanHolder firstHolder = new BooleanHolder(combined);
									resolveAlignment(currentBlock, firstHolder, current, firstBorders);
									combined = firstHolder.value;

									alignPending = false;
								}

								inBlock = false;
								pending = false;

								// White space right after a block is removed, so it takes no line;
								// count shrinks to match.
								if ((cx + 1) < count && getBox().getItem(cx + 1).getDisplayType() == ListStyleType.STYLE_4)
								{
									getBox().removeAt(cx + 1);
									count--;
								}
							}
						}
					}

					// The last item also combines with the block's bottom borders; the result is
					// not kept.
					if (cx == (count - 1))
					{
						if (current != null)
						{
							BooleanHolder firstHolder = new BooleanHolder(combined);
							resolveAlignment(currentBlock, firstHolder, current, firstBorders);
							boolean temps = firstHolder.value;
						}

						combined = false;
					}
				}

				cx++;
				if (disposing != 0)
					break;
			}

			// A box still open after the loop becomes the final line.
			if (currentBox != null)
			{
				if (lineList == null)
				{
					lineList = new ElementCellList(currentBox);
					if (disposing != 0)
						lineList.appendElement(currentBox);
				}
				else
				{
					lineList.appendElement(currentBox);
				}
			}

			// The line spacing is applied only to the first line.
			if (lineList != null && cs != Float.MIN_VALUE)
			{
				lineList.getHead().getValue().setOffsetX(cs);
			}

			currentBlock.setLines(lineList);
		}
	}
}
