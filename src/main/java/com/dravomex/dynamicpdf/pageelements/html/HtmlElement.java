/*
 * Holds the state every HTML layout node shares: position, spacing, margins, borders, padding,
 * font metrics, line and float bookkeeping, and tree links. Most of it sits in plain fields, each
 * with a getter and a setter. Subclasses supply the style object, a numeric element type, layout,
 * drawing and their own clone, and the layout classes of this package read and write the rest
 * between those calls. No setter checks or recomputes anything, so each value means only what the
 * last caller stored. State flows down from the parent in two steps: setParentElement copies
 * inheritsLayout, and inheritFromParent, which needs the parent set first, copies the box, border,
 * seal, depth and suppression flags.
 */
package com.dravomex.dynamicpdf.pageelements.html;

import com.dravomex.dynamicpdf.Enums;
import com.dravomex.dynamicpdf.io.PageWriter;

import java.util.Hashtable;

/**
 * A class that represents HTML element. 
 */

public abstract class HtmlElement 
{
	/**
	 * x, y, topSpace and rightSpace get their zero here at declaration. The constructor never
	 * assigns attributes, so it stays null until setAttributes. Every other field of this group
	 * gets its start value in the constructor.
	 */
	private float x = 0;
	private float y = 0;
	private float topSpace = 0;
	private float rightSpace = 0;
	private float offsetLeft;
	private float offsetTop;
	private float minHeight;
	private float maxHeight;
	private float fontSize;
	private float bottomSpace;
	private int lineCount;
	private float lineHeight;
	private float lineDescent;
	private boolean hidden;
	private int order;
	private float ascender;
	/**
	 * Null until first read, because getBorders creates an empty LayoutElement on demand.
	 */
	private LayoutElement borders;
	private HtmlTableStyle background;
	private float descender;
	private float lineGap;
	private float lineSpacing;
	private float indent;
	private boolean visible;
	private boolean inline;
	/**
	 * Exposed as isAnchored and setAnchored; no accessor carries the field's own name.
	 */
	private boolean attached;
	private boolean breakAfter;
	private float computedWidth;
	private int nestLevel;
	private boolean wrapped;
	private boolean enabled;
	private boolean shown;
	private boolean pendingFloat;
	private boolean pendingSplit;
	private float marginTop;
	private float marginBottom;
	private boolean sealed;
	private boolean sizeFixed;
	private boolean stretched;
	private int listIndex;
	private float maximumWidth;
	private float minimumWidth;
	private boolean needsBreak;
	private boolean lineBreak;
	private float spaceBefore;
	private float spaceAfter;
	private boolean autoWidth;
	private boolean autoHeight;
	/**
	 * Raw Hashtable kept by reference, so whoever passed it in still shares it; keys and values
	 * are untyped, and readers cast what they take out.
	 */
	private Hashtable attributes;
	private int childCount;
	private HtmlElement parentElement;
	private int depth;
	private float lowestValue;
	private boolean startsLine;
	private boolean hasLayout;
	private float contentWidth;
	private float contentHeight;
	private float contentX;
	private float spacingValue;
	/**
	 * Exposed as getLineAdvance and setLineAdvance.
	 */
	private float lineWeight;
	private boolean hasSpacing;
	private boolean collapsed;
	private int columnIndex;
	private boolean explicit;
	private int rowIndex;
	private boolean flagged;
	private float weight;
	private boolean split;
	private boolean splitCopy;
	private float leftSide;
	/**
	 * Exposed as getRightBound and setRightBound, while leftSide and bottomSide keep the Side
	 * names in their accessors.
	 */
	private float rightSide;
	private float bottomSide;
	private int depthLevel;
	private boolean active;
	private boolean suppressed;
	private float contentBase;
	private float leftOffset;
	private float rightOffset;
	private InputType positioning;
	private float containerWidth;
	private float scaleX;
	private float scaleY;
	private float leftEdge;
	private float topEdge;
	private float rightEdge;
	private float bottomEdge;
	/**
	 * A FloatTracker rather than an element, and null until setNextSibling is called.
	 */
	private FloatTracker nextSibling;
	private float gapBefore;
	private int spanIndex;
	private boolean breakAllowed;
	private boolean scaled;
	/**
	 * Backs getWidth and setWidth, just as heightCache backs getHeight and baselineCache backs
	 * getBaselineCache. Nothing in this class recomputes them, so they keep whatever the layout
	 * last stored.
	 */
	private float widthCache;
	private float heightCache;
	private float baselineCache;
	private boolean fitsLine;
	private boolean compact;
	private boolean inheritsLayout;
	private int tabIndex;
	private boolean overflowing;
	/**
	 * Starts at -1 while the other indexes start at 0, so an element that was never given a line
	 * index can be told apart from one on index 0.
	 */
	private int lineIndex;
	private boolean breaksLine;
	private float leftMargin;
	private float rightMargin;
	private float topMargin;
	private float bottomMargin;
	private boolean clipped;
	private boolean hasTrailing;
	private boolean positioned;
	private float leftSpace;
	private float leftPadding;
	private float rightPadding;
	private boolean hasBox;
	private boolean bordered;
	private boolean hasBorder;
	private ElementBox box;
	private FloatTracker firstSegment;
	private FloatTracker lastSegment;
	private FloatTracker contentBox;
	private float leftBorder;
	private float rightBorder;
	private float bottomBorder;
	private float lineLimit;
	private boolean inlineFlag;
	private boolean trailingFlag;
	private boolean completed;
	  
	/**
	 * Gives each field of the first group an explicit start value. The ones that differ from
	 * Java's defaults are visible, enabled, autoWidth, active and fitsLine (true), lineIndex (-1),
	 * lowestValue, positioning and contentBox.
	 */
	public HtmlElement()
	{
	    // Read once, before any field is set. The registry check at the end writes back this local
	    // value plus one, not a fresh read.
	    int flagCode = CssProperties.getFlagCode();
	    this.offsetLeft = 0;
	    this.offsetTop = 0;
	    this.minHeight = 0;
	    this.maxHeight = 0;
	    this.fontSize = 0;
	    this.bottomSpace = 0;
	    this.lineCount = 0;
	    this.lineHeight = 0;
	    this.lineDescent = 0;
	    this.hidden = false;
	    this.order = 0;
	    this.ascender = 0;
	    this.borders = null;
	    this.background = null;
	    this.descender = 0;
	    this.lineGap = 0;
	    this.lineSpacing = 0;
	    this.indent = 0;
	    this.visible = true;
	    this.inline = false;
	    this.attached = false;
	    this.breakAfter = false;
	    this.computedWidth = 0;
	    this.nestLevel = 0;
	    this.wrapped = false;
	    this.enabled = true;
	    this.shown = false;
	    this.pendingFloat = false;
	    this.pendingSplit = false;
	    this.marginTop = 0;
	    this.marginBottom = 0;
	    this.sealed = false;
	    this.sizeFixed = false;
	    this.stretched = false;
	    this.listIndex = 0;
	    this.maximumWidth = 0;
	    this.minimumWidth = 0;
	    this.needsBreak = false;
	    this.lineBreak = false;
	    this.spaceBefore = 0;
	    this.spaceAfter = 0;
	    this.autoWidth = true;
	    this.autoHeight = false;
	    this.childCount = 0;
	    this.parentElement = null;
	    this.depth = 0;
	    // Float.MIN_VALUE is the smallest positive float, about 1.4e-45, so lowestValue starts
	    // just above zero, not at zero.
	    this.lowestValue = Float.MIN_VALUE;
	    this.startsLine = false;
	    this.hasLayout = false;
	    this.contentWidth = 0;
	    this.contentHeight = 0;
	    this.contentX = 0;
	    this.spacingValue = 0;
	    this.lineWeight = 0;
	    this.hasSpacing = false;
	    this.collapsed = false;
	    this.columnIndex = 0;
	    this.explicit = false;
	    this.rowIndex = 0;
	    this.flagged = false;
	    this.weight = 0;
	    this.split = false;
	    this.splitCopy = false;
	    this.leftSide = 0;
	    this.rightSide = 0;
	    this.bottomSide = 0;
	    this.depthLevel = 0;
	    this.active = true;
	    this.suppressed = false;
	    this.contentBase = 0;
	    this.leftOffset = 0;
	    this.rightOffset = 0;
	    // positioning starts as InputType.None, so getPositioning returns null only after an
	    // explicit setPositioning(null).
	    this.positioning = InputType.None;
	    this.containerWidth = 0;
	    this.scaleX = 0;
	    this.scaleY = 0;
	    this.leftEdge = 0;
	    this.topEdge = 0;
	    this.rightEdge = 0;
	    this.bottomEdge = 0;
	    this.nextSibling = null;
	    this.gapBefore = 0;
	    this.spanIndex = 0;
	    this.breakAllowed = false;
	    this.scaled = false;
	    this.widthCache = 0;
	    this.heightCache = 0;
	    this.baselineCache = 0;
	    this.fitsLine = true;
	    this.compact = false;
	    this.inheritsLayout = false;
	    this.tabIndex = 0;
	    this.overflowing = false;
	    this.lineIndex = -1;
	    this.breaksLine = false;
	    this.leftMargin = 0; this.rightMargin = 0; this.topMargin = 0; this.bottomMargin = 0;
	    this.clipped = false;
	    this.hasTrailing = false;
	    this.positioned = false;
	    this.leftSpace = 0;
	    this.leftPadding = 0;
	    this.rightPadding = 0;
	    this.hasBox = false;
	    this.bordered = false;
	    this.hasBorder = false;
	    this.box = null;
	    this.firstSegment = null;
	    this.lastSegment = null;
	    // The only object this constructor creates. contentBox starts as an empty FloatTracker
	    // while firstSegment, lastSegment and nextSibling stay null, so getContentBox needs no
	    // null check unless someone calls setContentBox(null).
	    this.contentBox = new FloatTracker();
	    this.leftBorder = 0;
	    this.rightBorder = 0;
	    this.bottomBorder = 0;
	    this.lineLimit = 0;
	    this.inlineFlag = false;
	    this.trailingFlag = false;
	    this.completed = false;
	    
	    // When a registry is present, the incremented flagCode is dropped and the global counter
	    // is left as it was.
	    if(Enums.getRegistry() == null)
	    	CssProperties.setGlobalCounter(++flagCode);
	}
	
	/**
	 * HtmlLinkElement2.layoutElement copies x and y into its anchor metrics after the inline
	 * calculation has run.
	 */
	public float getX() {
		return x;
	}

	public void setX(float x) {
		this.x = x;
	}

	public float getY() {
		return y;
	}

	public void setY(float y) {
		this.y = y;
	}

	/**
	 * Accessors declared without public, like this one, are package-private, so only classes of
	 * this package can change that state.
	 */
	float getLeftSpace() {
		return leftSpace;
	}

	void setLeftSpace(float leftSpace) {
		this.leftSpace = leftSpace;
	}

	/**
	 * HtmlLinkElement2.drawElement reads this from the first fragment of its first line and keeps
	 * it as its calculatedWidth.
	 */
	float getTopSpace() {
		return topSpace;
	}

	void setTopSpace(float topSpace) {
		this.topSpace = topSpace;
	}

	/**
	 * HtmlLinkElement2.drawElement subtracts its own right space from a fragment's content width
	 * when it moves y. When its own value is still 0, it copies the fragment's value in.
	 */
	float getRightSpace() {
		return rightSpace;
	}

	void setRightSpace(float rightSpace) {
		this.rightSpace = rightSpace;
	}

	float getLeftBorder() {
		return leftBorder;
	}

	void setLeftBorder(float leftBorder) {
		this.leftBorder = leftBorder;
	}

	float getBottomBorder() {
		return bottomBorder;
	}

	void setBottomBorder(float bottomBorder) {
		this.bottomBorder = bottomBorder;
	}

	float getRightBorder() {
		return rightBorder;
	}

	void setRightBorder(float rightBorder) {
		this.rightBorder = rightBorder;
	}

	float getMarginTop() {
		return marginTop;
	}

	void setMarginTop(float marginTop) {
		this.marginTop = marginTop;
	}

	float getMarginBottom() {
		return marginBottom;
	}

	void setMarginBottom(float marginBottom) {
		this.marginBottom = marginBottom;
	}

	float getLeftEdge() {
		return leftEdge;
	}

	void setLeftEdge(float leftEdge) {
		this.leftEdge = leftEdge;
	}

	float getTopEdge() {
		return topEdge;
	}

	void setTopEdge(float topEdge) {
		this.topEdge = topEdge;
	}

	float getRightEdge() {
		return rightEdge;
	}

	void setRightEdge(float rightEdge) {
		this.rightEdge = rightEdge;
	}

	float getBottomEdge() {
		return bottomEdge;
	}

	void setBottomEdge(float bottomEdge) {
		this.bottomEdge = bottomEdge;
	}

	float getMinHeight() {
		return minHeight;
	}

	void setMinHeight(float minHeight) {
		this.minHeight = minHeight;
	}

	float getMaxHeight() {
		return maxHeight;
	}

	void setMaxHeight(float maxHeight) {
		this.maxHeight = maxHeight;
	}

	float getOffsetLeft() {
		return offsetLeft;
	}

	void setOffsetLeft(float offsetLeft) {
		this.offsetLeft = offsetLeft;
	}

	float getOffsetTop() {
		return offsetTop;
	}

	void setOffsetTop(float offsetTop) {
		this.offsetTop = offsetTop;
	}

	float getFontSize() {
		return fontSize;
	}

	void setFontSize(float fontSize) {
		this.fontSize = fontSize;
	}

	float getContentBase() {
		return contentBase;
	}

	void setContentBase(float contentBase) {
		this.contentBase = contentBase;
	}

	/**
	 * HtmlLinkElement2.drawElement adds the first fragment's content width, less its own right
	 * space, to the y where the annotation goes. For example, content width 40 and right space 5
	 * move y by 35.
	 */
	float getContentWidth() {
		return contentWidth;
	}

	void setContentWidth(float contentWidth) {
		this.contentWidth = contentWidth;
	}

	float getContentHeight() {
		return contentHeight;
	}

	void setContentHeight(float contentHeight) {
		this.contentHeight = contentHeight;
	}

	float getContentX() {
		return contentX;
	}

	void setContentX(float contentX) {
		this.contentX = contentX;
	}

	public int getLineCount() {
		return lineCount;
	}

	public void setLineCount(int lineCount) {
		this.lineCount = lineCount;
	}

	int getRowIndex() {
		return rowIndex;
	}

	void setRowIndex(int rowIndex) {
		this.rowIndex = rowIndex;
	}

	public int getTabIndex() {
		return tabIndex;
	}

	public void setTabIndex(int tabIndex) {
		this.tabIndex = tabIndex;
	}

	float getLineHeight() {
		return lineHeight;
	}

	void setLineHeight(float lineHeight) {
		this.lineHeight = lineHeight;
	}

	float getLineDescent() {
		return lineDescent;
	}

	void setLineDescent(float lineDescent) {
		this.lineDescent = lineDescent;
	}

	boolean isHasBox() {
		return hasBox;
	}

	void setHasBox(boolean hasBox) {
		this.hasBox = hasBox;
	}

	boolean isBordered() {
		return bordered;
	}

	void setBordered(boolean bordered) {
		this.bordered = bordered;
	}

	boolean isHasBorder() {
		return hasBorder;
	}

	void setHasBorder(boolean hasBorder) {
		this.hasBorder = hasBorder;
	}

	float getBottomSpace() {
		return bottomSpace;
	}

	void setBottomSpace(float bottomSpace) {
		this.bottomSpace = bottomSpace;
	}

	float getIndent() {
		return indent;
	}

	void setIndent(float indent) {
		this.indent = indent;
	}

	float getComputedWidth() {
		return computedWidth;
	}

	void setComputedWidth(float computedWidth) {
		this.computedWidth = computedWidth;
	}

	float getScaleX() {
		return scaleX;
	}

	void setScaleX(float scaleX) {
		this.scaleX = scaleX;
	}

	float getScaleY() {
		return scaleY;
	}

	void setScaleY(float scaleY) {
		this.scaleY = scaleY;
	}

	float getGapBefore() {
		return gapBefore;
	}

	void setGapBefore(float gapBefore) {
		this.gapBefore = gapBefore;
	}

	int getLineIndex() {
		return lineIndex;
	}

	void setLineIndex(int lineIndex) {
		this.lineIndex = lineIndex;
	}

	float getTopMargin() {
		return topMargin;
	}

	void setTopMargin(float topMargin) {
		this.topMargin = topMargin;
	}

	float getLeftMargin() {
		return leftMargin;
	}

	void setLeftMargin(float leftMargin) {
		this.leftMargin = leftMargin;
	}

	float getRightMargin() {
		return rightMargin;
	}

	void setRightMargin(float rightMargin) {
		this.rightMargin = rightMargin;
	}

	float getBottomMargin() {
		return bottomMargin;
	}

	void setBottomMargin(float bottomMargin) {
		this.bottomMargin = bottomMargin;
	}

	boolean isClipped() {
		return clipped;
	}

	void setClipped(boolean clipped) {
		this.clipped = clipped;
	}

	boolean isHasTrailing() {
		return hasTrailing;
	}

	void setHasTrailing(boolean hasTrailing) {
		this.hasTrailing = hasTrailing;
	}

	FloatTracker getFirstSegment() {
		return firstSegment;
	}

	void setFirstSegment(FloatTracker firstSegment) {
		this.firstSegment = firstSegment;
	}

	public FloatTracker getNextSibling() {
		return nextSibling;
	}

	public void setNextSibling(FloatTracker nextSibling) {
		this.nextSibling = nextSibling;
	}

	FloatTracker getLastSegment() {
		return lastSegment;
	}

	void setLastSegment(FloatTracker lastSegment) {
		this.lastSegment = lastSegment;
	}

	public FloatTracker getContentBox() {
		return contentBox;
	}

	public void setContentBox(FloatTracker contentBox) {
		this.contentBox = contentBox;
	}

	int getOrder() {
		return order;
	}

	void setOrder(int order) {
		this.order = order;
	}

	public int getColumnIndex() {
		return columnIndex;
	}

	public void setColumnIndex(int columnIndex) {
		this.columnIndex = columnIndex;
	}

	int getSpanIndex() {
		return spanIndex;
	}

	void setSpanIndex(int spanIndex) {
		this.spanIndex = spanIndex;
	}

	boolean isNeedsBreak() {
		return needsBreak;
	}

	void setNeedsBreak(boolean needsBreak) {
		this.needsBreak = needsBreak;
	}

	public boolean isLineBreak() {
		return lineBreak;
	}

	public void setLineBreak(boolean lineBreak) {
		this.lineBreak = lineBreak;
	}

	float getSpaceBefore() {
		return spaceBefore;
	}

	void setSpaceBefore(float spaceBefore) {
		this.spaceBefore = spaceBefore;
	}

	float getSpaceAfter() {
		return spaceAfter;
	}

	void setSpaceAfter(float spaceAfter) {
		this.spaceAfter = spaceAfter;
	}

	boolean isAutoWidth() {
		return autoWidth;
	}

	void setAutoWidth(boolean autoWidth) {
		this.autoWidth = autoWidth;
	}

	boolean isAutoHeight() {
		return autoHeight;
	}

	void setAutoHeight(boolean autoHeight) {
		this.autoHeight = autoHeight;
	}

	/**
	 * Returns null unless setAttributes has run, because the constructor leaves attributes unset.
	 */
	Hashtable getAttributes() {
		return attributes;
	}

	void setAttributes(Hashtable attributes) {
		this.attributes = attributes;
	}

	public boolean isSizeFixed() {
		return sizeFixed;
	}

	public void setSizeFixed(boolean sizeFixed) {
		this.sizeFixed = sizeFixed;
	}

	boolean isHasSpacing() {
		return hasSpacing;
	}

	void setHasSpacing(boolean hasSpacing) {
		this.hasSpacing = hasSpacing;
	}

	boolean isFlagged() {
		return flagged;
	}

	void setFlagged(boolean flagged) {
		this.flagged = flagged;
	}

	float getLeftOffset() {
		return leftOffset;
	}

	void setLeftOffset(float leftOffset) {
		this.leftOffset = leftOffset;
	}

	float getRightOffset() {
		return rightOffset;
	}

	void setRightOffset(float rightOffset) {
		this.rightOffset = rightOffset;
	}

	float getContainerWidth() {
		return containerWidth;
	}

	void setContainerWidth(float containerWidth) {
		this.containerWidth = containerWidth;
	}

	boolean isStretched() {
		return stretched;
	}

	void setStretched(boolean stretched) {
		this.stretched = stretched;
	}

	float getLineAdvance() {
		return lineWeight;
	}

	void setLineAdvance(float lineWeight) {
		this.lineWeight = lineWeight;
	}

	boolean isBreaksLine() {
		return breaksLine;
	}

	void setBreaksLine(boolean breaksLine) {
		this.breaksLine = breaksLine;
	}

	public float getWeight() {
		return weight;
	}

	public void setWeight(float weight) {
		this.weight = weight;
	}

	/**
	 * HtmlLinkElement2.getGetSplittedElement carries both split and splitCopy into its copy, while
	 * HtmlSpanElement4 carries only splitCopy.
	 */
	public boolean isSplit() {
		return split;
	}

	public void setSplit(boolean split) {
		this.split = split;
	}

	public boolean isSplitCopy() {
		return splitCopy;
	}

	public void setSplitCopy(boolean splitCopy) {
		this.splitCopy = splitCopy;
	}

	public float getLeftSide() {
		return leftSide;
	}

	public void setLeftSide(float leftSide) {
		this.leftSide = leftSide;
	}

	public float getRightBound() {
		return rightSide;
	}

	public void setRightBound(float rightSide) {
		this.rightSide = rightSide;
	}

	public float getBottomSide() {
		return bottomSide;
	}

	public void setBottomSide(float bottomSide) {
		this.bottomSide = bottomSide;
	}

	int getDepthLevel() {
		return depthLevel;
	}

	void setDepthLevel(int depthLevel) {
		this.depthLevel = depthLevel;
	}

	boolean isActive() {
		return active;
	}

	void setActive(boolean active) {
		this.active = active;
	}

	boolean isSuppressed() {
		return suppressed;
	}

	void setSuppressed(boolean suppressed) {
		this.suppressed = suppressed;
	}

	boolean isPositioned() {
		return positioned;
	}

	void setPositioned(boolean positioned) {
		this.positioned = positioned;
	}

	public boolean isCompact() {
		return compact;
	}

	public void setCompact(boolean compact) {
		this.compact = compact;
	}

	public boolean isInheritsLayout() {
		return inheritsLayout;
	}

	public void setInheritsLayout(boolean inheritsLayout) {
		this.inheritsLayout = inheritsLayout;
	}

	public float getLineLimit() {
		return lineLimit;
	}

	public void setLineLimit(float lineLimit) {
		this.lineLimit = lineLimit;
	}

	public boolean isTrailingFlag() {
		return trailingFlag;
	}

	public void setTrailingFlag(boolean trailingFlag) {
		this.trailingFlag = trailingFlag;
	}

	public boolean isInlineFlag() {
		return inlineFlag;
	}

	public void setInlineFlag(boolean inlineFlag) {
		this.inlineFlag = inlineFlag;
	}

	float getLeftPadding() {
		return leftPadding;
	}

	void setLeftPadding(float leftPadding) {
		this.leftPadding = leftPadding;
	}

	float getRightPadding() {
		return rightPadding;
	}

	void setRightPadding(float rightPadding) {
		this.rightPadding = rightPadding;
	}

	public abstract CssProperties getStyleData();
	public abstract void setLayout(CssProperties style);
	
	 boolean isPendingFloat() {
			return pendingFloat;
		}

		void setPendingFloat(boolean pendingFloat) {
			this.pendingFloat = pendingFloat;
		}

		boolean isPendingSplit() {
			return pendingSplit;
		}

		void setPendingSplit(boolean pendingSplit) {
			this.pendingSplit = pendingSplit;
		}

		boolean isSealed() {
			return sealed;
		}

		void setSealed(boolean sealed) {
			this.sealed = sealed;
		}

		/**
		 * hidden, visible and shown are three independent flags, and setting one does not change
		 * the others. visible starts true, hidden and shown start false.
		 */
		boolean isHidden() {
			return hidden;
		}

		void setHidden(boolean hidden) {
			this.hidden = hidden;
		}

		boolean isVisible() {
			return visible;
		}

		void setVisible(boolean visible) {
			this.visible = visible;
		}

		/**
		 * inline, inlineFlag, blockLevel and blockFlag are separate fields with separate setters,
		 * and none of them is derived from another.
		 */
		boolean isInline() {
			return inline;
		}

		void setInline(boolean inline) {
			this.inline = inline;
		}
  
	  public boolean isAnchored()
	  {
	      return attached;
	  }
	  public void setAnchored(boolean attached)
	  {
	      this.attached = attached;
	  }
	  
	  boolean isBreakAfter() {
			return breakAfter;
		}

	void setBreakAfter(boolean breakAfter) {
			this.breakAfter = breakAfter;
		}

		boolean isCollapsed() {
			return collapsed;
		}

		void setCollapsed(boolean collapsed) {
			this.collapsed = collapsed;
		}
		
		/**
		 * Creates and keeps an empty LayoutElement on first read, so this never returns null and
		 * the next read undoes a setBorders(null). The shown subclasses' clone methods call
		 * getBorders().copy() with no null check.
		 */
		public LayoutElement getBorders()
		{
			if(borders == null)
				borders = new LayoutElement();
		    return borders;
		}
		
		public void setBorders(LayoutElement borders) {
			this.borders = borders;
		}
		
		/**
		 * Unlike getBorders, this returns null until setBackground is called.
		 */
		public HtmlTableStyle getBackground() {
			return background;
		}
		
		public void setBackground(HtmlTableStyle background) {
			this.background = background;
		}
		
		/**
		 * Each subclass returns a fixed code. HtmlLinkElement2.drawElement switches on the code of
		 * its first line's first fragment, so a subclass's code decides which branch its fragments
		 * take there.
		 */
		public abstract int getElementType();

		int getNestingLevel() {
			return nestLevel;
		}

		void setNestingLevel(int nestLevel) {
			this.nestLevel = nestLevel;
		}

		float getAscender() {
			return ascender;
		}

		void setAscender(float ascender) {
			this.ascender = ascender;
		}

		float getDescender() {
			return descender;
		}

		void setDescender(float descender) {
			this.descender = descender;
		}

		float getLineGap() {
			return lineGap;
		}

		void setLineGap(float lineGap) {
			this.lineGap = lineGap;
		}

		float getLineSpacing() {
			return lineSpacing;
		}

		void setLineSpacing(float lineSpacing) {
			this.lineSpacing = lineSpacing;
		}
		
		/**
		 * Both shown subclasses override isWrapped and setWrapped with a field of their own, so
		 * for those classes this field is bypassed.
		 */
		public boolean isWrapped() {
			return wrapped;
		}
		
		public void setWrapped(boolean wrapped) {
			this.wrapped = wrapped;
		}

		boolean isEnabled() {
			return enabled;
		}
		
		public boolean isShown() {
	    	return shown;
	    }
		
		public void setShown(boolean shown) {
			this.shown = shown;
	    }

			public int getListIndex() {
				return listIndex;
			}

			public void setListIndex(int listIndex) {
				this.listIndex = listIndex;
			}

			/**
			 * maximumWidth and minimumWidth start at 0. The shown subclasses'
			 * calculateMinimumWidth2 runs their own calculation and then reads minimumWidth back
			 * through getMinimumWidth.
			 */
			public float getMaximumWidth() {
				return maximumWidth;
			}

			public void setMaximumWidth(float maximumWidth) {
				this.maximumWidth = maximumWidth;
			}

		 public float getMinimumWidth() {
				return minimumWidth;
			}

			public void setMinimumWidth(float minimumWidth) {
				this.minimumWidth = minimumWidth;
			}

			/**
			 * A stored count only. This class keeps no list of children to check it against.
			 */
			public int getChildCount() {
				return childCount;
			}

			public void setChildCount(int childCount) {
				this.childCount = childCount;
			}

			public HtmlElement getParentElement() {
				return parentElement;
			}

			// Whether this comes first on its parent's first line.
			boolean headsParent() {
				// Throws ClassCastException unless the parent is an HtmlDocument, and fails with a
				// NullPointerException when the parent is null or any link in the chain returns
				// null. The final test compares by reference, not equals.
				return ((HtmlDocument) getParentElement()).getLines().getHead().getValue().getContent().getHead().getFragment() == this;
			}

			/**
			 * inheritsLayout is copied once, when this is called. Later changes on the parent do
			 * not reach this element, and a null parent leaves the current flag as it is.
			 */
			public void setParentElement(HtmlElement parentElement) {
				if(parentElement != null)
					this.inheritsLayout = parentElement.inheritsLayout;
				this.parentElement = parentElement;
			}

			public int getDepth() {
				return depth;
			}

			public void setDepth(int depth) {
				this.depth = depth;
			}

			float getLowestValue() {
				return lowestValue;
			}

			void setLowestValue(float lowestValue) {
				this.lowestValue = lowestValue;
			}

		public boolean isHasLayout() {
			return hasLayout;
		}

		public void setHasLayout(boolean hasLayout) {
			this.hasLayout = hasLayout;
		}

		boolean isStartsLine() {
			return startsLine;
		}

		void setStartsLine(boolean startsLine) {
			this.startsLine = startsLine;
		}

		float getSpacingValue() {
			return spacingValue;
		}

		void setSpacingValue(float spacingValue) {
			this.spacingValue = spacingValue;
		}

		public boolean isExplicit() {
			return explicit;
		}

		public void setExplicit(boolean explicit) {
			this.explicit = explicit;
		}

		/**
		 * The base does nothing here, and calculateMinimumWidth2 below just returns the stored
		 * minimumWidth. Both shown subclasses override the pair so that their own calculation runs
		 * first.
		 */
		public void calculateMaximumWidth2() {
		}

		public float calculateMinimumWidth2() {
			return minimumWidth;
		}

		public InputType getPositioning() {
			return positioning;
		}

		public void setPositioning(InputType positioning) {
			this.positioning = positioning;
		}
		
		public boolean isBreakAllowed() {
			return breakAllowed;
		}

		public void setBreakAllowed(boolean breakAllowed) {
			this.breakAllowed = breakAllowed;
		}
		
		boolean isScaled() {
	    	return scaled;
	    }
		
		void setScaled(boolean scaled) {
			this.scaled = scaled;
	    }

		public float getWidth() {
			return widthCache;
		}

		public void setWidth(float widthCache) {
			this.widthCache = widthCache;
		}

		public float getHeight() {
			return heightCache;
		}

		public void setHeight(float heightCache) {
			this.heightCache = heightCache;
		}

		public float getBaselineCache() {
			return baselineCache;
		}

		public void setBaselineCache(float baselineCache) {
			this.baselineCache = baselineCache;
		}

		boolean isFitsLine() {
			return fitsLine;
		}

		void setFitsLine(boolean fitsLine) {
			this.fitsLine = fitsLine;
		}

		 ElementBox getBox() {
			return box;
		}

		 void setBox(ElementBox box) {
			this.box = box;
		}

		boolean isCompleted() {
			return completed;
		}

		void setCompleted(boolean completed) {
			this.completed = completed;
		}

		void adjustNextElement() {
			
		}

		// Takes the order and the inherited layout flags from the parent element
		void inheritFromParent(int order)
		{
			// Requires parentElement to be set; otherwise the first parent call throws.
			// inheritsLayout is not copied here because setParentElement already copies it.
			HtmlElement parent = parentElement;
			// order comes from the argument, not from the parent. Every value is copied as it
			// stands now, so later changes on the parent do not flow down.
			setOrder(order);
			setIndent(parent.getIndent());
			setHasBox(parent.isHasBox());
			setBordered(parent.isBordered());
			setHasBorder(parent.isHasBorder());
			setSealed(parent.isSealed());
			setDepthLevel(parent.getDepthLevel());
			setSuppressed(parent.isSuppressed());
		}
		
		 /**
		  * Both shown subclasses return the result of inlineElementCalculation(x, y).
		  * HtmlLinkElement2 then also records its anchor position in its area's table.
		  */
		 public abstract HtmlElement layoutElement(float x, float y);
		
		/**
		 * x and y are the draw origin. HtmlLinkElement2 adds its offsetX to x before placing its
		 * annotation.
		 */
		public abstract void drawElement(PageWriter _w, float x, float y);

		/**
		 * Bounds value to the range from min to max. For example, clampBetween(0, 12, 10) takes
		 * min(12, 10) = 10 and then max(0, 10) = 10. When min exceeds max the result is min:
		 * clampBetween(5, 3, 2) gives max(5, 2) = 5. A NaN value or bound yields NaN.
		 */
		float clampBetween(float min, float value, float max)
		{
			return Math.max(min, Math.min(value, max));
		}
		
		/**
		 * Returns null in the base, so callers get null unless a subclass overrides this.
		 */
		HtmlElement emptyCopy()
		{
			return null;
		}
		
		/**
		 * Overrides Object.clone without calling super, so Cloneable is not needed. The base
		 * returns null, and each shown subclass builds a new instance by hand, copying a chosen
		 * subset of its state.
		 */
		@Override
		protected HtmlElement clone()
		{
			return null;
		}

		boolean isOverflowing() {
			return overflowing;
		}

		void setOverflowing(boolean overflowing) {
			this.overflowing = overflowing;
		}

		// Layout state read by the line boxes (HtmlLayoutBox), the float tracker and the cascade.
		private float shift;
		/**
		 * The constructor sets none of the fields from here to the end, so they start at Java's
		 * defaults: 0 for numbers, false for flags and null for columnWidths.
		 */
		private float raise;
		private float nextRaise;
		private float baseShift;
		private float offsetX;
		private float wordSpacing;
		private int wordCount;
		private float defaultLineHeight;
		private float specifiedLineHeight;
		private float insetStart;
		private boolean blockLevel;
		private boolean dirty;
		private boolean hasInlineObject;
		private boolean fixedTop;
		private boolean fixedBottom;
		private boolean matched;
		private boolean blockFlag;

		public float getShift() { return shift; }
		public void setShift(float shift) { this.shift = shift; }
		float getRaise() { return raise; }
		void setRaise(float raise) { this.raise = raise; }
		float getNextRaise() { return nextRaise; }
		void setNextRaise(float nextRaise) { this.nextRaise = nextRaise; }
		float getBaseShift() { return baseShift; }
		void setBaseShift(float baseShift) { this.baseShift = baseShift; }
		/**
		 * HtmlLinkElement2.drawElement adds this to x, so the annotation follows the line's
		 * alignment shift.
		 */
		public float getOffsetX() { return offsetX; }
		public void setOffsetX(float offsetX) { this.offsetX = offsetX; }
		float getWordSpacing() { return wordSpacing; }
		void setWordSpacing(float wordSpacing) { this.wordSpacing = wordSpacing; }
		int getWordCount() { return wordCount; }
		void setWordCount(int wordCount) { this.wordCount = wordCount; }
		void setDefaultLineHeight(float value) { this.defaultLineHeight = value; }
		float getDefaultLineHeight() { return defaultLineHeight; }
		void setSpecifiedLineHeight(float value) { this.specifiedLineHeight = value; }
		float getSpecifiedLineHeight() { return specifiedLineHeight; }
		void setInsetStart(float insetStart) { this.insetStart = insetStart; }
		float getInsetStart() { return insetStart; }
		public boolean isBlockLevel() { return blockLevel; }
		public void setBlockLevel(boolean blockLevel) { this.blockLevel = blockLevel; }
		void setDirty(boolean dirty) { this.dirty = dirty; }
		boolean isDirty() { return dirty; }
		void setHasInlineObject(boolean value) { this.hasInlineObject = value; }
		boolean getHasInlineObject() { return hasInlineObject; }
		boolean hasFixedTop() { return fixedTop; }
		void setFixedTop(boolean fixedTop) { this.fixedTop = fixedTop; }
		boolean hasFixedBottom() { return fixedBottom; }
		void setFixedBottom(boolean fixedBottom) { this.fixedBottom = fixedBottom; }
		void setMatched(boolean matched) { this.matched = matched; }
		boolean isMatched() { return matched; }
		void setBlockFlag(boolean blockFlag) { this.blockFlag = blockFlag; }
		boolean isBlockFlag() { return blockFlag; }
		private float lineOffset;
		/**
		 * Raw Hashtable kept by reference, and null until setColumnWidths is called.
		 */
		private Hashtable columnWidths;

		void setLineOffset(float lineOffset) { this.lineOffset = lineOffset; }
		float getLineOffset() { return lineOffset; }
		Hashtable getColumnWidths() { return columnWidths; }
		void setColumnWidths(Hashtable columnWidths) { this.columnWidths = columnWidths; }
		// The width inside the borders and the padding.
		float getInnerWidth() { return getWidth() - leftBorder - rightBorder - leftPadding - rightPadding; }
		// Restyles a fragment whose width changed (justified text); fragments that draw
		// decorations override it.
		void applyStyle(HtmlBlockStyle style) { }
		// Block and line state that HtmlLayoutBase keeps on the children it lays out.
		private boolean spanning;
		private float preferredWidth;
		private float preferredHeight;
		private float collapsedWidth;
		private boolean noWrap;
		private boolean breakBefore;
		private int siblingCount;

		boolean isSpanning() { return spanning; }
		void setSpanning(boolean spanning) { this.spanning = spanning; }
		float getPreferredWidth() { return preferredWidth; }
		void setPreferredWidth(float value) { this.preferredWidth = value; }
		float getPreferredHeight() { return preferredHeight; }
		void setPreferredHeight(float value) { this.preferredHeight = value; }
		float getCollapsedWidth() { return collapsedWidth; }
		void setCollapsedWidth(float value) { this.collapsedWidth = value; }
		boolean isNoWrap() { return noWrap; }
		void setNoWrap(boolean noWrap) { this.noWrap = noWrap; }
		boolean isBreakBefore() { return breakBefore; }
		void setBreakBefore(boolean breakBefore) { this.breakBefore = breakBefore; }
		int getSiblingCount() { return siblingCount; }
		void setSiblingCount(int siblingCount) { this.siblingCount = siblingCount; }
		// Float bookkeeping of FloatTracker and the layout's skip flags.
		private boolean placeholder;
		/**
		 * Read through replacesPlaceholder and set through setReplacesPlaceholder.
		 */
		private boolean replacing;
		private boolean insideFloat;
		private boolean excluded;
		private boolean omitted;
		private boolean wrapping;
		private float containerHeight;
		private boolean spacer;

		boolean isPlaceholder() { return placeholder; }
		void setPlaceholder(boolean placeholder) { this.placeholder = placeholder; }
		boolean replacesPlaceholder() { return replacing; }
		void setReplacesPlaceholder(boolean replacing) { this.replacing = replacing; }
		boolean isInsideFloat() { return insideFloat; }
		void setInsideFloat(boolean insideFloat) { this.insideFloat = insideFloat; }
		boolean isExcluded() { return excluded; }
		void setExcluded(boolean excluded) { this.excluded = excluded; }
		boolean isOmitted() { return omitted; }
		void setOmitted(boolean omitted) { this.omitted = omitted; }
		public boolean isWrapping() { return wrapping; }
		public void setWrapping(boolean wrapping) { this.wrapping = wrapping; }
		float getContainerHeight() { return containerHeight; }
		void setContainerHeight(float containerHeight) { this.containerHeight = containerHeight; }
		// A table cell that only fills the gap a span leaves.
		boolean isSpacer() { return spacer; }
		void setSpacer(boolean spacer) { this.spacer = spacer; }
		// Size and nesting state: a box whose size is settled, and the nested-table edges a
		// table box takes over from its parent.
		private boolean widthResolved;
		/**
		 * widthResolved and heightResolved are set separately, so a box can have one dimension
		 * settled and not the other.
		 */
		private boolean heightResolved;
		private boolean nested;
		private float nestedLeft;
		private float nestedRight;

		boolean isWidthResolved() { return widthResolved; }
		void setWidthResolved(boolean widthResolved) { this.widthResolved = widthResolved; }
		boolean isHeightResolved() { return heightResolved; }
		void setHeightResolved(boolean heightResolved) { this.heightResolved = heightResolved; }
		boolean isNested() { return nested; }
		void setNested(boolean nested) { this.nested = nested; }
		/**
		 * nestedLeft and nestedRight are stored as given; the nested flag does not gate them, so
		 * they keep their values whatever isNested returns.
		 */
		float getNestedLeft() { return nestedLeft; }
		void setNestedLeft(float nestedLeft) { this.nestedLeft = nestedLeft; }
		float getNestedRight() { return nestedRight; }
		void setNestedRight(float nestedRight) { this.nestedRight = nestedRight; }
}
