package com.dravomex.dynamicpdf.pageelements.html;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.FloatHolder;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.io.PageWriter;

import java.util.ArrayList;

/*
 * An element that holds line boxes (an ElementCellList of HtmlLayoutBox): blocks, inline
 * containers, table parts. It lays its lines out into a width (as a block, or as an inline run
 * that takes only the width it needs), splits off the lines that do not fit into a continuation
 * element, measures its minimum and maximum widths and draws its lines. The float and line state
 * that ElementCellList and HtmlLayoutBox keep on the element while they lay it out is held here.
 * HtmlElement's steps are handed on to the names the subclasses override: layoutElement to layout
 * (then calculateLayout, blockElementCalculation2), drawElement to draw, setLayout to setStyle
 * (then setAttributes, setLayoutInfo, setStyleData), calculateMinimumWidth2/calculateMaximumWidth2
 * to computeMinimumWidth/computeMaximumWidth.
 *
 * The elements name this type HtmlDocument or HtmlLayoutElement (its only subclass, which every
 * element extends): form fields and table cells are handed around as HtmlDocument, the blocks as
 * HtmlLayoutElement. As HtmlDocument it also knows the HtmlArea it is laid out for (the area's
 * named targets, base URI), keeps the floats placed in it, and hands the lines that do not fit
 * on to a continuation laid out in the next area.
 */
abstract class HtmlDocument extends HtmlElement {

	private HtmlArea htmlArea = null;
	private FloatTracker floats = null;
	private Tag tag = null;
	private boolean continued = false;

	HtmlArea getHtmlArea() {
		return htmlArea;
	}

	void setHtmlArea(HtmlArea htmlArea) {
		this.htmlArea = htmlArea;
	}

	Tag getTag() {
		return tag;
	}

	void setTag(Tag tag) {
		this.tag = tag;
	}

	// The floats placed in this element (drawn after its lines).
	FloatTracker getFloats() {
		return floats;
	}

	void setFloats(FloatTracker floats) {
		this.floats = floats;
	}

	// The element that knows the insets above and below the lines and takes the continuations.
	HtmlDocument getLayoutHelper() {
		return this;
	}

	// A continuation goes on in the same area and starts without this element's top inset.
	void addContinuation(HtmlDocument continuation) {
		continuation.setHtmlArea(getHtmlArea());
		continuation.setParentElement(getParentElement());
		continuation.continued = true;
	}

	boolean isContinued() {
		return continued;
	}

	// The width and height of the area the element is laid out into.
	float getAreaWidth() {
		return getContainerWidth();
	}

	float getAreaHeight() {
		return getInitialHeight();
	}

	float getClipHeight() {
		return getAreaHeight();
	}

	// The height of the lines with the insets above and below them.
	float getNaturalHeight() {
		return (getLines() == null ? 0 : getLines().getWidth()) + getTopOffset() + getBottomOffset();
	}

	void prepareLayout(float width, float height) {
		setInitialX(width);
	}

	// The floats in drawing order (by their order number; the sort keeps equal ones in place).
	ArrayList<FloatEntry> sortList(ArrayList<FloatEntry> list) {
		ArrayList<FloatEntry> sorted = new ArrayList<FloatEntry>(list);
		sorted.sort((a, b) -> Integer.compare(a.getElement().getOrder(), b.getElement().getOrder()));
		return sorted;
	}

	// The first float not drawn under the lines.
	int findPositveIndex(ArrayList<FloatEntry> sorted) {
		int i = 0;
		while (i < sorted.size() && sorted.get(i).getElement().getOrder() < 0) {
			i++;
		}
		return i;
	}


	private ElementCellList lines = null;
	private ElementCellList splitLines = null;
	private HtmlLayoutBox leftFloats = null;
	private HtmlLayoutBox rightFloats = null;
	private Boolean lineSplitFlag = null;
	private BackgroundImagePainter backgroundImage = null;
	private boolean topBorder = false;
	private boolean bottomBorder = false;
	private boolean leftBorder = false;
	private boolean rightBorder = false;
	private boolean trailing = false;
	private boolean lineHeld = false;
	private boolean inlineRun = true;
	private boolean flowing = false;
	private boolean placed = false;
	private boolean alignedLeft = false;
	private boolean alignedRight = false;
	private boolean expanded = false;
	private boolean breakPending = false;
	private boolean leftBlocked = false;
	private boolean rightBlocked = false;
	private boolean lineStart = false;
	private boolean endsLine = false;
	private boolean boxStyleWidthAssigned = false;
	private boolean fixedFontSize = false;
	private boolean hasOverflow = false;
	private boolean floating = false;
	private boolean clearance = false;
	private float leftInset = 0;
	private float totalWidth = 0;
	private float splitPosition = 0;
	private Boolean percentWidth = null;
	private Boolean fixedWidth = null;
	private float rightInset = 0;
	private float horizontalFrame = 0;
	private float verticalFrame = 0;
	private float initialX = 0;
	private float initialHeight = 0;
	private float cursorX = 0;
	private float cursorHeight = 0;
	private float remaining = 0;
	private float clearLimit = 0;
	private float floatLeft = 0;
	private float floatRight = 0;
	private float maxLineWidth = 0;
	private float leftShift = 0;
	private int lineOffset = 0;
	private int cellIndex = 0;
	private float blockHeight = 0;
	private float drawX = 0;
	private float drawY = 0;
	private float baseline = 0;
	private boolean layoutPending = false;
	private boolean deferred = false;
	private boolean retried = false;

	// ---- HtmlElement's steps under the subclasses' names ----

	@Override
	public HtmlElement layoutElement(float width, float height) {
		return layout(width, height);
	}

	public HtmlElement layout(float width, float height) {
		return calculateLayout(width, height);
	}

	public HtmlElement calculateLayout(float width, float height) {
		return blockElementCalculation2(width, height);
	}

	public HtmlElement blockElementCalculation2(float width, float height) {
		return blockElementCalculation(width, height);
	}

	@Override
	public float calculateMinimumWidth2() {
		return computeMinimumWidth();
	}

	public float computeMinimumWidth() {
		calculateMinimumWidth();
		return getComputedWidth();
	}

	@Override
	public void calculateMaximumWidth2() {
		computeMaximumWidth();
	}

	public void computeMaximumWidth() {
		calculateMaximumWidth();
	}

	@Override
	public void drawElement(PageWriter writer, float x, float y) {
		draw(writer, x, y);
	}

	public void draw(PageWriter writer, float x, float y) {
		drawBlockElements(writer, x, y);
	}

	@Override
	public void setLayout(CssProperties style) {
		setStyle(style);
	}

	public void setStyle(CssProperties style) {
		setAttributes(style);
	}

	public void setAttributes(CssProperties style) {
		setLayoutInfo(style);
	}

	public void setLayoutInfo(CssProperties style) {
		setStyleData(style);
	}

	public void setStyleData(CssProperties style) {
	}

	// The element that takes the lines that do not fit; a subclass makes one of its own kind.
	HtmlDocument getGetSplittedElement() {
		return null;
	}

	// ---- lines ----

	ElementCellList getLines() {
		return lines;
	}

	void setLines(ElementCellList lines) {
		this.lines = lines;
	}

	ElementCellList getSplitLines() {
		return splitLines;
	}

	void setSplitLines(ElementCellList splitLines) {
		this.splitLines = splitLines;
	}

	// The cells of a table or a form field are its lines.
	ElementCellList getCells() {
		return getLines();
	}

	void setCells(ElementCellList cells) {
		setLines(cells);
	}

	HtmlLayoutBox getLeftFloats() {
		return leftFloats;
	}

	void setLeftFloats(HtmlLayoutBox box) {
		this.leftFloats = box;
	}

	HtmlLayoutBox getRightFloats() {
		return rightFloats;
	}

	void setRightFloats(HtmlLayoutBox box) {
		this.rightFloats = box;
	}

	Boolean getLineSplitFlag() {
		return lineSplitFlag;
	}

	void setLineSplitFlag(Boolean flag) {
		this.lineSplitFlag = flag;
	}

	// The floats beside this element's lines.
	FloatTracker getContent() {
		return getContentBox();
	}

	FloatTracker getFloatList() {
		return getContent();
	}

	// The painter of the element's background image (null without one).
	BackgroundImagePainter getBoxStyle() {
		return backgroundImage;
	}

	void setBoxStyle(BackgroundImagePainter painter) {
		this.backgroundImage = painter;
	}

	void setBackground(BackgroundImagePainter painter) {
		this.backgroundImage = painter;
	}

	// The area's root layout this element is laid out in.
	AreaLayout getDocument() {
		AreaLayout root = null;
		for (HtmlElement element = this; element != null; element = element.getParentElement()) {
			if (element instanceof AreaLayout) {
				root = (AreaLayout) element;
			}
		}
		return root;
	}

	// ---- layout ----

	// Lays the lines out as a block in the given width and height. The lines that do not fit go
	// to a continuation element, which is returned (null when all fit).
	HtmlLayoutElement blockElementCalculation(float width, float height) {
		LayoutElement box = getBorders();
		float inner = box.getSizeValue() != Float.MIN_VALUE ? box.getSizeValue() : width - getBaseOffset();
		setWidth(inner + getBaseOffset());
		setAvailableWidth(inner);
		flowing = false;
		return layoutLines(inner, height);
	}

	// Lays the lines out as an inline run: no wider than the content needs. It keeps its first
	// line only (see layoutLineGroup); the rest goes to the continuation returned.
	HtmlLayoutElement inlineElementCalculation(float width, float height) {
		// Set before measuring, which shapes the text (see LineBox.endsContent).
		flowing = true;
		calculateMaximumWidth();
		float inner = Math.min(width - getBaseOffset(), getMaximumWidth() - getBaseOffset());
		if (getBorders().getSizeValue() != Float.MIN_VALUE) {
			inner = getBorders().getSizeValue();
		}
		setWidth(inner + getBaseOffset());
		setAvailableWidth(inner);
		return layoutLines(inner, height);
	}

	private HtmlLayoutElement layoutLines(float width, float height) {
		hasOverflow = false;
		// A block's height in points set in the style is its content's height, however high its lines are.
		float fixed = !flowing && getSpecifiedHeight() != Float.MIN_VALUE && getBorders().getWidthUnit() != CssUnit.Percentage ? getSpecifiedHeight() : -1;
		if (lines == null) {
			setHeight(Math.max(fixed, 0) + getBorderOffset() + getBorders().getBottomSpace());
			return null;
		}
		setInitialX(width);
		setInitialHeight(height - getBorderOffset());
		lines.layoutLines(width, height - getBorderOffset(), (HtmlLayoutElement) this, 0);
		setHeight((fixed >= 0 ? fixed : lines.getWidth()) + getBorderOffset() + getBorders().getBottomSpace());
		if (lines.getNextLine() == null) {
			return null;
		}
		// An element whose first line does not fit places nothing: it hands itself back whole.
		if (lines.getHead().getValue() == null) {
			lines = lines.getNextLine();
			return (HtmlLayoutElement) this;
		}
		hasOverflow = true;
		HtmlDocument rest = getGetSplittedElement();
		if (rest != null) {
			rest.setLines(lines.getNextLine());
			rest.setParentElement(getParentElement());
			rest.setBorders(getBorders());
			rest.setIsTopBorder(true);
			rest.setAscender(getAscender());
			setIsBottomBorder(true);
			// The fragments it takes are its own: they read their place on the line in it (a space
			// that starts the line it goes on takes no width).
			for (ValueNode n = rest.getLines().getHead(); n != null && n.getValue() != null; n = n.getNext()) {
				for (FragmentNode f = n.getValue().getContent() == null ? null : n.getValue().getContent().getHead(); f != null && f.getFragment() != null; f = f.getNext()) {
					f.getFragment().setParentElement(rest);
				}
			}
		}
		return (HtmlLayoutElement) rest;
	}

	// One line box laid out in the width set by setCursor (the third argument is the caller's
	// running offset, not a width): its fragments one after another, each laid out into the
	// width left. A fragment that leaves a part (a text run broken at the end of the line) keeps
	// the part that fits, and the part left, with the fragments after it, goes to a new line box,
	// which is returned (null when all fit); so does a later fragment that does not fit whole
	// or hands itself back (nothing of it placed).
	// The line takes the height and the ascent of its tallest fragments (a fragment without an
	// ascent, such as an image, rises its height), its text is drawn one ascent below its top, and
	// it is aligned in the width, less that of a br's strut (which fills the rest of its line).
	HtmlLayoutBox layoutLineGroup(ValueNode node, int lineNumber, float width, boolean multiPass) {
		HtmlLayoutBox line = node.getValue();
		// An inline run goes on in the lines around it: a line after its first hands itself back,
		// so it goes, with the lines after it, to the run's continuation, which the enclosing line
		// hands on to its next line, at the left edge.
		if (flowing && node != lines.getHead() && line.getContent() != null) {
			return line;
		}
		FragmentList kept = null;
		HtmlLayoutBox rest = null;
		float x = 0, strut = 0;
		float height = line.getLineHeight();
		int place = Math.max(getLineIndex(), 1) - 1;
		for (FragmentNode f = line.getContent() == null ? null : line.getContent().getHead(); f != null
				&& f.getFragment() != null; f = f.getNext()) {
			HtmlElement fragment = f.getFragment();
			// With no room left (0.75 or less, as fitLine counts it) an element would empty its
			// lines, so it goes on to the next line unlaid; so does a block after what takes width
			// (a p is one by its own flag, an li by its class), unless displayed inline, to start its own line.
			if (rest == null && kept != null && (cursorX - x <= 0.75f || x > 0.001f && (fragment.isBlockLevel() || fragment instanceof ToggleFlowElement || fragment instanceof HtmlTableElement)
					&& fragment.getBorders().getDisplay() != DisplayType.Inline && fragment.getBorders().getDisplay() != DisplayType.InlineBlock)
					&& fragment instanceof HtmlDocument) {
				rest = new HtmlLayoutBox(fragment);
				continue;
			}
			if (rest != null) {
				rest.getContent().append(fragment);
				continue;
			}
			// Its place on the line (1 where it starts the line: the first of a line that this
			// element, placed first, starts), as the text reads it: a word wider than the line goes
			// on whole where it starts the line, and only there a leading space drops. A text keeps
			// the place it was first laid out in (its leading space is measured in then), unless,
			// starting a line, it hands itself back: then its word is wider than any line. What
			// takes no width (the anonymous run before a p, a list marker that draws nothing, as
			// an empty run 0.001 wide) is not before it.
			if (x <= 0.001f)
				place = Math.max(getLineIndex(), 1) - 1;
			if (++place != 1 || !(fragment instanceof LineBox) || fragment.getLineIndex() < 1) {
				fragment.setLineIndex(place);
			}
			HtmlElement left = fragment.layoutElement(cursorX - x, cursorHeight);
			if (left == fragment && place == 1 && fragment.getLineIndex() != 1) {
				fragment.setLineIndex(1);
				left = fragment.layoutElement(cursorX - x, cursorHeight);
			}
			// A fragment fits when it passes the width left by no more than the float rounding of
			// the widths added (table cells as wide as their row).
			if (kept != null && (left == fragment || left == null && x + fragment.getWidth() > cursorX + 0.0005f)) {
				rest = new HtmlLayoutBox(fragment);
				continue;
			}
			x += fragment.getWidth();
			strut = fragment.getElementType() == 1977 ? fragment.getWidth() : 0;
			height = Math.max(height, fragment.getHeight());
			line.setAscender(Math.max(line.getAscender(), fragment.getAscender() == 0 ? fragment.getHeight() : fragment.getAscender()));
			if (kept == null) {
				kept = new FragmentList(fragment);
			} else {
				kept.append(fragment);
			}
			if (left != null) {
				rest = new HtmlLayoutBox(left);
			}
		}
		if (kept != null) {
			line.setContent(kept);
		}
		// an inline run rises as its line (its text hands it its ascent, an inline element in it does not)
		if (flowing) {
			setAscender(Math.max(getAscender(), line.getAscender()));
		}
		// A table row's cells that span one row are as high as the row (their borders and vertical
		// alignment read their height).
		for (FragmentNode f = getElementType() == 1946 && kept != null ? kept.getHead() : null; f != null && f.getFragment() != null; f = f.getNext()) {
			if (f.getFragment().getElementType() == 3418 && ((HtmlBlockStyle) f.getFragment().getStyleData()).getRows() == 1) {
				f.getFragment().setHeight(height);
			}
		}
		line.setLineWidth(x - strut);
		// A run that wraps is as wide as what it keeps on the line, as one that fits is. Its next
		// line is fitted in that width before it is handed on, so a run that keeps only a br, or
		// what takes no width (a plain li's marker), keeps its room (fitLine drops all the lines of
		// a run that has none).
		if (flowing && rest != null) {
			if (x - strut > 0.001f) {
				setAvailableWidth(x - strut);
			}
			setWidth(x - strut + getBaseOffset());
		}
		line.setLineHeight(height);
		// A cell's lines are aligned where it draws them (TableCell2.alignContent), not twice.
		if (getElementType() != 3418) {
			line.layoutHorizontal((HtmlLayoutElement) this, node.getNext(), multiPass);
		}
		return rest;
	}

	// Where the line now laid out starts: the width left and the height left.
	void setCursor(float x, float height) {
		this.cursorX = x;
		this.cursorHeight = height;
	}

	void setInitialX(float x) {
		this.initialX = x;
	}

	float getInitialX() {
		return initialX;
	}

	float getInitialHeight() {
		return initialHeight;
	}

	// The narrowest the content can be: its widest unbreakable fragment, plus the insets.
	void calculateMinimumWidth() {
		float widest = 0;
		for (ValueNode n = lines == null ? null : lines.getHead(); n != null && n.getValue() != null; n = n.getNext()) {
			for (FragmentNode f = n.getValue().getContent() == null ? null : n.getValue().getContent().getHead(); f != null
					&& f.getFragment() != null; f = f.getNext()) {
				widest = Math.max(widest, f.getFragment().calculateMinimumWidth2());
			}
		}
		if (getBorders().getSizeValue() != Float.MIN_VALUE) {
			widest = getBorders().getSizeValue();
		}
		setComputedWidth(widest + getBaseOffset());
		setMinimumWidth(widest + getBaseOffset());
	}

	// The widest the content is without wrapping (the fragments of a line side by side), plus the
	// insets. A text line keeps its unwrapped width as its minimum and its widest word as its
	// maximum, so a fragment counts the larger of the two.
	void calculateMaximumWidth() {
		float widest = 0;
		for (ValueNode n = lines == null ? null : lines.getHead(); n != null && n.getValue() != null; n = n.getNext()) {
			float line = 0;
			for (FragmentNode f = n.getValue().getContent() == null ? null : n.getValue().getContent().getHead(); f != null
					&& f.getFragment() != null; f = f.getNext()) {
				f.getFragment().calculateMaximumWidth2();
				line += Math.max(f.getFragment().getMaximumWidth(), f.getFragment().getMinimumWidth());
			}
			widest = Math.max(widest, line);
		}
		if (getBorders().getSizeValue() != Float.MIN_VALUE) {
			widest = getBorders().getSizeValue();
		}
		setMaximumWidth(widest + getBaseOffset());
	}

	// Left and right insets (margin, border, padding) together.
	float getBaseOffset() {
		return getBorders().getLeftSpace() + getBorders().getTopSpace();
	}

	// The top inset (padding and border) above the first line.
	float getBorderOffset() {
		return getBorders().getRightSpace();
	}

	float getLeftExtent() {
		return getBorders().getTopSpace();
	}

	float getRightExtent() {
		return getBorders().getLeftSpace();
	}

	float getTextIndent() {
		return getIndent();
	}

	float getColumnWidth() {
		return getWidth();
	}

	// ---- the box: insets and sizes ----

	float getTopOffset() {
		return getBorderOffset();
	}

	float getBottomOffset() {
		return getBorders().getBottomSpace();
	}

	float getBottomSpacing() {
		return getBottomOffset();
	}

	// Top and bottom insets together.
	float getVerticalBaseOffset() {
		return getTopOffset() + getBottomOffset();
	}

	float getInnerHeight() {
		return getHeight() - getVerticalBaseOffset();
	}

	// The border box: the element without its margins.
	float getBoxWidth() {
		return getWidth() - getBorders().getMargin().getLeft() - getBorders().getMargin().getRight();
	}

	float getBoxHeight() {
		return getHeight() - getBorders().getMargin().getTop() - getBorders().getMargin().getBottom();
	}

	// The left inset before the content.
	float getLeadingOffset() {
		return getLeftExtent();
	}

	boolean hasLeadingOffset() {
		return getLeadingOffset() != 0;
	}

	float getStartOffset() {
		return getX();
	}

	// The shift of a relatively positioned element.
	float getExtraOffset() {
		return getOffsetLeft();
	}

	boolean hasExtraOffset() {
		return getOffsetLeft() != 0;
	}

	float getSpecifiedWidth() {
		return getBorders().getSizeValue();
	}

	void setSpecifiedWidth(float width) {
		getBorders().setSizeValue(width);
	}

	float getSpecifiedHeight() {
		return getBorders().getLineHeight();
	}

	void setSpecifiedHeight(float height) {
		getBorders().setLineHeight(height);
	}

	// The right and bottom edges of the box the element is placed in (for CSS right and bottom).
	float getContainerRightEdge() {
		return getContainerWidth();
	}

	float getBottomBound() {
		return getContainerHeight();
	}

	float getAvailableHeight() {
		return getContainerHeight();
	}

	// Placed outside the lines: absolutely positioned or floating.
	boolean isOutOfFlow() {
		return isAbsolute() || isFloating();
	}

	// Read from the borders unless set (a split copy keeps the answers of the element it is cut from).
	boolean hasPercentWidth() {
		return percentWidth != null ? percentWidth : getBorders().isPercentSize();
	}

	void setPercentWidth(boolean value) {
		this.percentWidth = value;
	}

	boolean hasFixedWidth() {
		return fixedWidth != null ? fixedWidth : getBorders().getSizeValue() != Float.MIN_VALUE && !getBorders().isPercentSize();
	}

	void setFixedWidth(boolean value) {
		this.fixedWidth = value;
	}

	// Where a split element was cut, carried to its split copy.
	float getSplitPosition() {
		return splitPosition;
	}

	void setSplitPosition(float value) {
		this.splitPosition = value;
	}

	// The width measured by calculateMinimumWidth.
	float getCalculatedWidth() {
		return getComputedWidth();
	}

	float getLayoutWidth() {
		return getComputedWidth();
	}

	void setLayoutWidth(float width) {
		setComputedWidth(width);
	}

	// The width taken by the left and right insets, which a table does not share out.
	float calculateAdjustableWidth() {
		return getBaseOffset();
	}

	boolean isAbsolute() {
		return getBorders().getPosition() == PositionMode.Absolute;
	}

	boolean hasOffset() {
		return getBorders().hasOffset();
	}

	float getBaseline() {
		return baseline;
	}

	void setBaseline(float baseline) {
		this.baseline = baseline;
	}

	void setInitialHeight(float height) {
		this.initialHeight = height;
	}

	void setLeftPosition(float x) {
		setX(x);
	}

	void restoreX(float x) {
		setX(x);
	}

	void restoreY(float y) {
		setY(y);
	}

	void setLayoutPending(boolean value) {
		this.layoutPending = value;
	}

	void setDeferred(boolean value) {
		this.deferred = value;
	}

	void setRetried(boolean value) {
		this.retried = value;
	}

	boolean isBorderSuppressed() {
		return false;
	}

	boolean isTopPaddingSuppressed() {
		return false;
	}

	// The background color of the element, then its background image, in the given rectangle.
	void drawBackground(PageWriter writer, float x, float y, float width, float height) {
		Color color = getBorders().getTextStyle() == null ? null : getBorders().getTextStyle().getColor();
		if (color != null) {
			writer.setGraphicsMode();
			writer.setFillColor(color);
			writer.write_re(x, y, width, height);
			writer.write_f();
		}
		if (backgroundImage != null) {
			backgroundImage.render(getBorders(), writer, x, y, width, height);
		}
	}

	void drawBorder(PageWriter writer, float x, float y, float width, float height) {
		getBorders().getBoxSpacing().drawBorders(writer, x, y, width, height);
	}

	// ---- drawing ----

	// The background and the border inside the outer insets, then each line box at the content
	// origin (x, y inside the insets). A hidden element keeps its place and draws nothing.
	void drawBlockElements(PageWriter writer, float x, float y) {
		if (getBorders().getVisibility() != VisibilityMode.Visible) {
			return;
		}
		float left = x + getX() + getLeftExtent();
		float top = y + getY() + getBorderOffset();
		BoxEdges outer = getBorders().getPadding();
		drawBackground(writer, x + getX() + outer.getLeft(), y + getY() + outer.getTop(), getWidth() - outer.getLeft() - outer.getRight(), getHeight() - outer.getTop() - outer.getBottom());
		drawBorder(writer, x + getX() + outer.getLeft(), y + getY() + outer.getTop(), getWidth() - outer.getLeft() - outer.getRight(), getHeight() - outer.getTop() - outer.getBottom());
		for (ValueNode n = lines == null ? null : lines.getHead(); n != null && n.getValue() != null; n = n.getNext()) {
			n.getValue().render(writer, left, top);
		}
	}

	// An inline element is moved by the offset that its line's alignment gives it.
	void drawInlineElements(PageWriter writer, float x, float y) {
		drawBlockElements(writer, x + getOffsetX(), y);
	}

	// Keeps the bounds inside this element's box.
	void clampBoundsWithBox(FloatHolder top, FloatHolder right, FloatHolder bottom, FloatHolder left) {
		top.value = Math.max(top.value, getY());
		left.value = Math.max(left.value, getX());
		right.value = Math.min(right.value, getX() + getWidth());
		bottom.value = Math.min(bottom.value, getY() + getHeight());
	}

	// ---- line and float state kept for ElementCellList and HtmlLayoutBox ----

	boolean getIsTopBorder() {
		return topBorder;
	}

	void setIsTopBorder(boolean value) {
		this.topBorder = value;
	}

	boolean getIsBottomBorder() {
		return bottomBorder;
	}

	void setIsBottomBorder(boolean value) {
		this.bottomBorder = value;
	}

	boolean getIsLeftBorder() {
		return leftBorder;
	}

	void setIsLeftBorder(boolean value) {
		this.leftBorder = value;
	}

	boolean getIsRightBorder() {
		return rightBorder;
	}

	void setIsRightBorder(boolean value) {
		this.rightBorder = value;
	}

	boolean isTrailing() {
		return trailing;
	}

	void setTrailing(boolean value) {
		this.trailing = value;
	}

	boolean isFlowing() {
		return flowing;
	}

	boolean isLineHeld() {
		return lineHeld;
	}

	void setLineHeld(boolean value) {
		this.lineHeld = value;
	}

	boolean isInlineRun() {
		return inlineRun;
	}

	void setInlineRun(boolean value) {
		this.inlineRun = value;
	}

	boolean isPlaced() {
		return placed;
	}

	void setPlaced(boolean value) {
		this.placed = value;
	}

	boolean isAlignedLeft() {
		return alignedLeft;
	}

	boolean isAlignedRight() {
		return alignedRight;
	}

	boolean needsExpansion() {
		return expanded;
	}

	void setExpanded(boolean value) {
		this.expanded = value;
	}

	void setBreakPending(boolean value) {
		this.breakPending = value;
	}

	void setLeftBlocked(boolean value) {
		this.leftBlocked = value;
		this.alignedLeft = value;
	}

	void setRightBlocked(boolean value) {
		this.rightBlocked = value;
		this.alignedRight = value;
	}

	void setLineStart(boolean value) {
		this.lineStart = value;
	}

	void setEndsLine(boolean value) {
		this.endsLine = value;
	}

	boolean getIsBoxStyleWidthAssigned() {
		return boxStyleWidthAssigned;
	}

	void setIsBoxStyleWidthAssigned(boolean value) {
		this.boxStyleWidthAssigned = value;
	}

	boolean isFixedFontSize() {
		return fixedFontSize;
	}

	void setFixedFontSize(boolean value) {
		this.fixedFontSize = value;
	}

	boolean isFloating() {
		return floating;
	}

	void setFloating(boolean value) {
		this.floating = value;
	}

	boolean getHasOverflow() {
		return hasOverflow;
	}

	boolean hasClearance() {
		return clearance;
	}

	void setClearance(boolean value) {
		this.clearance = value;
	}

	// The width the lines are laid out in: the container width (AreaLayout sets both alike).
	float getAvailableWidth() {
		return getContainerWidth();
	}

	void setAvailableWidth(float value) {
		setContainerWidth(value);
	}

	// The parent's left and right insets, which the lines of this element measure from.
	float getLeftInset() {
		return leftInset;
	}

	void setLeftInset(float value) {
		this.leftInset = value;
	}

	float getRightInset() {
		return rightInset;
	}

	void setRightInset(float value) {
		this.rightInset = value;
	}

	float getLeftIndent() {
		return leftInset;
	}

	// The width the element takes in all, which a table widens to the width it is laid out in.
	float getTotalWidth() {
		return totalWidth;
	}

	void setTotalWidth(float value) {
		this.totalWidth = value;
	}

	// The height of an element whose size is fixed, else 0.
	float getFixedHeight() {
		return isSizeFixed() ? getHeight() : 0;
	}

	float getHorizontalFrame() {
		return horizontalFrame;
	}

	void setHorizontalFrame(float value) {
		this.horizontalFrame = value;
	}

	float getVerticalFrame() {
		return verticalFrame;
	}

	void setVerticalFrame(float value) {
		this.verticalFrame = value;
	}

	float getRemaining() {
		return remaining;
	}

	void setRemaining(float value) {
		this.remaining = value;
	}

	float getClearLimit() {
		return clearLimit;
	}

	void setClearLimit(float value) {
		this.clearLimit = value;
	}

	void setFloatLeft(float value) {
		this.floatLeft = value;
	}

	void setFloatRight(float value) {
		this.floatRight = value;
	}

	void setMaxLineWidth(float value) {
		this.maxLineWidth = value;
	}

	void setLeftShift(float value) {
		this.leftShift = value;
	}

	void setLineOffset(int value) {
		this.lineOffset = value;
	}

	void setCellIndex(int value) {
		this.cellIndex = value;
	}

	float getBlockHeight() {
		return blockHeight;
	}

	void setBlockHeight(float value) {
		this.blockHeight = value;
	}

	void setDrawX(float value) {
		this.drawX = value;
	}

	void setDrawY(float value) {
		this.drawY = value;
	}
}
