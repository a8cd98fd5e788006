/*
 * A table-level HTML box that reports itself as floating and owns an HtmlTableStyle. The two width
 * passes hand that style to the fragments they visit before measuring them, then add the box's own
 * horizontal extras. Layout runs the shared block calculation, first emptying line content on
 * collapsed split pieces. Drawing paints the border box and then renders lines from the same
 * origin. findSpecialLayout exposes column sizes from a contained row-group fragment.
 */
package com.dravomex.dynamicpdf.pageelements.html;

import com.dravomex.dynamicpdf.io.PageWriter;

public class HtmlTable2 extends HtmlLayoutElement {
	private HtmlBlockStyle style;

	@Override
	public int getElementType() {
		return 0x1A659C9A;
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
	 * This is the table-level style behind getBackground and setBackground. drawBorders and
	 * drawElement dereference it, so it must be set before drawing or a NullPointerException
	 * follows.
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
	 * Only pieces made by getGetSplittedElement set this flag, and layoutElement then clears their
	 * inherited line content before laying them out.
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

	public HtmlTable2() {
		style = new HtmlBlockStyle();
		collapsed = false;
		spacing = 0;
	}

	@Override
	public boolean isFloating() {
		return true;
	}

	@Override
	HtmlLayoutElement getGetSplittedElement() {
		HtmlTable2 brd = new HtmlTable2();
		brd.setCollapsed(true);
		brd.setPercentWidth(hasPercentWidth());
		brd.setFixedWidth(hasFixedWidth());
		brd.setBackground(this.getBackground());
		brd.setMinimumWidth(getMinimumWidth());
		brd.setMaximumWidth(getMaximumWidth());
		return brd;
	}

	/**
	 * With collapsed borders, each edge whose style is not None is taken off the box: width 100
	 * with 2-unit left and right borders gives 96, and height 40 with 1-unit top and bottom
	 * borders gives 38. When the bottom style is None, the table-style width shift of xPos is
	 * skipped.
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

		// Nothing is painted when there is no box style.
		if (getBoxStyle() != null)
			getBoxStyle().render(getBorders(), writer, xPos, yPos, boxWidth, boxHeight);
	}

	@Override
	public HtmlElement layoutElement(final float bX, final float bY) {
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
		float absolutePadding = 0.0f;
		if (this.tableStyle.getHeight() != Float.MIN_VALUE) {
			this.tableStyle.getHeight();
		}
		// Borders are painted first so the lines render over them; the lines receive the table's
		// own bX and bY as their origin.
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
	 * Looks through the lines' fragments for one with the matching type code and casts it to
	 * TableRowGroupElement. It then returns that fragment's column sizes for flag and max, or null
	 * when there are no lines or no match.
	 */
	float[] findSpecialLayout(final int flag, final float max) {
		int condition = CssProperties.getSecondaryFlag();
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
					if (condition != 0)
						break;
				}
				lineLink = lineLink.getNext();
				if (condition != 0) {
					break;
				}
			}
		}
		return null;
	}

	@Override
	public float calculateMinimumWidth2() {
		float maxWidth = 0;
		// These are the horizontal extras added to the widest fragment: padding 2 + 2 and margin 5
		// + 5 give 14.
		float addedDim = getBorders().getPadding().getLeft() + getBorders().getPadding().getRight()
				+ getBorders().getMargin().getLeft() + getBorders().getMargin().getRight();
		int condition = CssProperties.getSecondaryFlag();
		float extWidth = 0;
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
		// The size branch first sets size plus extras: a widest fragment of 80, a size of 120 and
		// extras of 14 give 134. The other branch gives 80 + 14 = 94.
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
		float extWidth = 0;
		int condition = CssProperties.getSecondaryFlag();
		// Here the extras come from calculateAdjustableWidth, not from the padding and margin sum
		// used for the minimum.
		float addedDim = this.calculateAdjustableWidth();
		if (getLines() != null) {
			ValueNode lineLink = getLines().getHead();
			FragmentNode fraRecord = null;
			HtmlElement mainElement = null;
			while (lineLink != null && lineLink.getValue() != null) {
				fraRecord = lineLink.getValue().getContent().getHead();
				while (fraRecord != null && fraRecord.getFragment() != null) {
					fraRecord.getFragment().setBackground(this.getBackground());
					// Each fragment's maximum is recomputed after it receives the table style, so
					// the value read reflects that style.
					fraRecord.getFragment().calculateMaximumWidth2();
					extWidth = fraRecord.getFragment().getMaximumWidth();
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
		setMaximumWidth(maxWidth + addedDim);
	}

	@Override
	protected HtmlElement clone() {
		HtmlTable2 retBlock = new HtmlTable2();
		retBlock.setParentElement(this.getParentElement());

		retBlock.setStyle(this.getStyleData().copy());
		retBlock.setBorders((LayoutElement) this.getBorders().copy());
		// Unlike the split piece, a clone gets its own copy of the table style, so getBackground
		// must not be null here. Spacing is carried over, but the collapsed flag is not.
		retBlock.setBackground((HtmlTableStyle) this.getBackground().copy());
		retBlock.setSpacing(this.spacing);
		if (getLines() != null) {
			retBlock.setLines(getLines().copy());
		}
		return retBlock;
	}
}
