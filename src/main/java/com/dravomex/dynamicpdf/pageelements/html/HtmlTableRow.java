/*
 * A table-row HTML box that reports itself as floating and keeps its own HtmlTableStyle, which it
 * hands to fragments during width measurement. Minimum width is the widest fragment minimum plus
 * padding and margins. Maximum width is the widest fragment maximum plus calculateAdjustableWidth.
 * Layout runs the shared block calculation, emptying line content first when the row is a
 * collapsed split piece; drawing paints borders before rendering lines.
 */
package com.dravomex.dynamicpdf.pageelements.html;

import com.dravomex.dynamicpdf.io.PageWriter;

public class HtmlTableRow extends HtmlLayoutElement {
	private HtmlBlockStyle style;

	@Override
	public int getElementType() {
		return 0x35048BDA;
	}

	@Override
	public CssProperties getStyleData() {
		return style;
	}

	@Override
	public void setStyle(final CssProperties css) {
		style = (HtmlBlockStyle) css;
	}

	/**
	 * drawBorders reads this style's border-collapse mode and width without a null check, so it
	 * must be set before the row is drawn.
	 */
	private HtmlTableStyle tableStyle;

	@Override
	public HtmlTableStyle getBackground() {
		return tableStyle;
	}

	@Override
	public void setBackground(final HtmlTableStyle value) {
		tableStyle = value;
	}

	/**
	 * The flag is set true only on split pieces, and it makes layoutElement discard their copied
	 * line content.
	 */
	private boolean collapsed;

	boolean isCollapsed() {
		return collapsed;
	}

	void setCollapsed(final boolean value) {
		collapsed = value;
	}

	private int spacing;

	public int getSpacing() {
		return spacing;
	}

	public void setSpacing(final int value) {
		spacing = value;
	}

	public HtmlTableRow() {
		collapsed = false;
		spacing = 0;
		style = new HtmlBlockStyle();
	}
	
	@Override
	public boolean isFloating() {
		return true;
	}

	@Override
	HtmlLayoutElement getGetSplittedElement() {
		HtmlTableRow brd = new HtmlTableRow();
		brd.setCollapsed(true);
		brd.setPercentWidth(hasPercentWidth());
		brd.setFixedWidth(hasFixedWidth());
		brd.setBackground(this.getBackground());
		brd.setMinimumWidth(getMinimumWidth());
		brd.setMaximumWidth(getMaximumWidth());

		return brd;
	}

	/**
	 * When borders collapse, visible edges shrink the painted box: width 200 with left 3 and right
	 * 1 gives 196, and height 30 with top and bottom 2 gives 26. A bottom style of None leaves the
	 * block before the table-style width shift.
	 */
	private void drawBorders(final PageWriter writer, float xPos, float yPos) {
		float boxWidth = getWidth();
		int condition = CssProperties.getPrimaryFlag();
		float boxHeight = getHeight();

		borders: {
			if (tableStyle.getBorderCollapse() == BorderCollapse.Collapse) {
				if (getBorders().getBoxSpacing().getLeftStyle() != BorderStyle2.None) {
					boxWidth -= getBorders().getBoxSpacing().getLeftWidth();
				}
				if (getBorders().getBoxSpacing().getRightStyle() != BorderStyle2.None) {
					boxWidth -= getBorders().getBoxSpacing().getRightWidth();
				}
				if (getBorders().getBoxSpacing().getTopStyle() != BorderStyle2.None) {
					boxHeight -= getBorders().getBoxSpacing().getTopWidth();
				}
				if (getBorders().getBoxSpacing().getBottomStyle() == BorderStyle2.None) {
					break borders;
				}
				boxHeight -= getBorders().getBoxSpacing().getBottomWidth();
				if (condition != 0) {
					break borders;
				}
			}
			if (tableStyle.getWidth() != Float.MIN_VALUE) {
				xPos += tableStyle.getWidth();
			}
		}
		// Rendering is skipped entirely without a box style.
		if (getBoxStyle() != null)
			getBoxStyle().render(getBorders(), writer, xPos, yPos, boxWidth, boxHeight);
	}

	@Override
	public HtmlElement layoutElement(final float bX, final float bY) {
		// bX is recorded as the left position before any line content is cleared or laid out.
		this.setLeftPosition(bX);
		if (collapsed) {
			if (getLines() != null)
				getLines().clearContent();
		}

		HtmlElement ele = this.blockElementCalculation(bX, bY);
		return ele;
	}

	@Override
	public void drawElement(final PageWriter writer, float bX, final float bY) {
		int condition = CssProperties.getPrimaryFlag();

		// The border box goes down first, then the lines are rendered from the row's own origin.
		this.drawBorders(writer, bX, bY);
		if (this.getLines() != null) {
			ValueNode curlog = this.getLines().getHead();
			do {
				if (curlog == null || curlog.getValue() == null) {
					break;
				}
				curlog.getValue().render(writer, bX, bY);
				curlog = curlog.getNext();
			} while (condition != 0);
		}
		this.restoreX(bX);
		this.restoreY(bY);
	}

	/**
	 * Returns the column sizes of the first fragment whose type code matches, cast to
	 * TableRowGroupElement. It returns null when there are no lines or no such fragment.
	 */
	float[] findSpecialLayout(final int flag, final float max) {
		int condition = CssProperties.getPrimaryFlag();
		if (getLines() != null) {
			ValueNode lineLink = getLines().getHead();
			FragmentNode fraRecord = null;
			HtmlElement mainElement = null;
			while (lineLink != null && lineLink.getValue() != null) {
				fraRecord = lineLink.getValue().getContent().getHead();
				while (fraRecord != null && fraRecord.getFragment() != null) {
					if (fraRecord.getFragment().getElementType() == 0x79A) {
						return ((TableRowGroupElement) fraRecord.getFragment()).computeColumnSizes(flag, max);
					}
					fraRecord = fraRecord.getNext();
					if (condition == 0)
						break;
				}
				lineLink = lineLink.getNext();
				if (condition == 0)
					break;
			}
		}
		return null;
	}

	@Override
	public float calculateMinimumWidth2() {

		// The padding and margin on both sides are added once to the widest child. For example,
		// padding 1 + 1 and margin 4 + 4 give 10.
		float addedDim = getBorders().getPadding().getLeft() + getBorders().getPadding().getRight()
				+ getBorders().getMargin().getLeft() + getBorders().getMargin().getRight();
		int condition = CssProperties.getSecondaryFlag();
		float extWidth = 0;
		float maxWidth = 0;
		if (getLines() != null) {
			ValueNode lineLink = getLines().getHead();
			FragmentNode fraRecord = null;
			HtmlElement mainElement = null;
			while (lineLink != null && lineLink.getValue() != null) {
				fraRecord = lineLink.getValue().getContent().getHead();
				while (fraRecord != null && fraRecord.getFragment() != null) {
					fraRecord.getFragment().setBackground(this.getBackground());
					extWidth = fraRecord.getFragment().calculateMinimumWidth2();
					if (maxWidth < extWidth)
						maxWidth = extWidth;
					fraRecord = fraRecord.getNext();
					if (condition != 0)
						break;
				}
				lineLink = lineLink.getNext();
				if (condition != 0)
					break;
			}
		}
		// The size branch first sets size plus extras: a widest child of 60 and a size of 90 give
		// 100. Otherwise the result is 60 + 10 = 70.
		if ((getBorders().getSizeValue() != Float.MIN_VALUE) && getBorders().getSizeValue() > maxWidth) {
			setMinimumWidth(getBorders().getSizeValue() + addedDim);
			if (condition != 0)
				setMinimumWidth(maxWidth + addedDim);
		}

		else {
			setMinimumWidth(maxWidth + addedDim);
		}

		return this.getMinimumWidth();
	}

	@Override
	public void calculateMaximumWidth2() {
		float maxWidth = 0;
		int condition = CssProperties.getPrimaryFlag();
		float extWidth = 0;
		// The maximum uses calculateAdjustableWidth as its extras instead of the padding and
		// margin sum.
		float addedDim = this.calculateAdjustableWidth();
		if (getLines() != null) {
			ValueNode lineLink = getLines().getHead();
			FragmentNode fraRecord = null;
			HtmlElement mainElement = null;
			while (lineLink != null && lineLink.getValue() != null) {
				fraRecord = lineLink.getValue().getContent().getHead();
				while (fraRecord != null && fraRecord.getFragment() != null) {
					fraRecord.getFragment().setBackground(this.getBackground());
					// Each child's maximum is recalculated after it takes the row's table style,
					// then read back and compared.
					fraRecord.getFragment().calculateMaximumWidth2();
					extWidth = fraRecord.getFragment().getMaximumWidth();
					if (maxWidth < extWidth)
						maxWidth = extWidth;
					fraRecord = fraRecord.getNext();
					if (condition == 0)
						break;
				}
				lineLink = lineLink.getNext();
				if (condition == 0)
					break;
			}
		}
		setMaximumWidth(maxWidth + addedDim);
	}

	@Override
	protected HtmlElement clone() {
		HtmlTableRow retBlock = new HtmlTableRow();
		retBlock.setParentElement(this.getParentElement());

		retBlock.setStyle(this.getStyleData().copy());
		retBlock.setBorders((LayoutElement) this.getBorders().copy());
		// The clone copies the table style, so getBackground must be non-null. Spacing is copied
		// too, but collapsed and the width flags are not.
		retBlock.setBackground((HtmlTableStyle) this.getBackground().copy());
		retBlock.setSpacing(this.spacing);
		if (getLines() != null) {
			retBlock.setLines(getLines().copy());
		}
		return retBlock;
	}
}
