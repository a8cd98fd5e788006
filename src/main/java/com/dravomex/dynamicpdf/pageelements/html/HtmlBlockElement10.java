/*
 * Lays out and draws a block-level HTML box whose height is pinned to one line plus its top
 * padding and margin. layoutElement fixes that height before running the shared block calculation.
 * drawElement renders the box's lines into a separate form through HtmlFormWriter and places that
 * form on the page with a translation. The box also keeps its own FontFamily2 parent, which split
 * pieces and clones carry over.
 */
package com.dravomex.dynamicpdf.pageelements.html;

import com.dravomex.dynamicpdf.io.PageWriter;

public class HtmlBlockElement10 extends HtmlLayoutElement {
	private HtmlBlockStyle style;

	@Override
	public CssProperties getStyleData() {
		return style;
	}

	@Override
	public void setStyle(final CssProperties css) {
		style = (HtmlBlockStyle) css;
	}

	public HtmlBlockElement10() {
		style = new HtmlBlockStyle();
		this.parentElement = null;
		isFloating = false;
	}

	@Override
	public boolean isFloating() {
		return isFloating;
	}

	@Override
	public void setFloating(final boolean value) {
		isFloating = value;
	}

	@Override
	public int getElementType() {
		return 0x1696626;
	}

	private boolean isFloating;

	@Override
	HtmlLayoutElement getGetSplittedElement() {
		HtmlBlockElement10 brd = new HtmlBlockElement10();
		brd.setParentElement(getParentElement2());
		return brd;
	}

	public FontFamily2 getParentElement2() {
		return parentElement;
	}

	private FontFamily2 parentElement;

	public void setParentElement(final FontFamily2 value) {
		parentElement = value;

	}

	@Override
	public float calculateMinimumWidth2() {
		this.calculateMinimumWidth();
		return this.getMinimumWidth();
	}

	@Override
	public void calculateMaximumWidth2() {
		this.calculateMaximumWidth();
	}

	@Override
	public HtmlElement layoutElement(float xPos, float yPos) {
		// The pinned height is line height plus top padding plus top margin. For example, 12 + 4 +
		// 6 = 22, or 23 when explicit layout adds a 1-unit top border.
		setBlockHeight(getBorders().getLineHeight() + getBorders().getPadding().getTop() + getBorders().getMargin().getTop());

		if (getBorders().isExplicitLayout()) {
			setBlockHeight(getBlockHeight() + getBorders().getBoxSpacing().getTopWidth());
		}
		setContentHeight(getBlockHeight());
		setMinHeight(getBlockHeight());
		setMaxHeight(getBlockHeight());
		HtmlElement retVal = this.blockElementCalculation(xPos, yPos);
		// The box is as high as its pinned height (its lines where they are higher), and its text is
		// clipped to its size.
		setHeight(Math.max(getHeight(), getMinHeight()));
		setContentWidth(getAvailableWidth());
		setContentHeight(getHeight());
		// Minimum and maximum height go back to the pinned height, while content height now
		// follows the final height, which may be larger.
		setMinHeight(getBlockHeight());
		setMaxHeight(getBlockHeight());
		return retVal;
	}

	@Override
	public void drawElement(final PageWriter writer, float xPos, float yPos) {
		getBorders().getBoxSpacing().setHideRight(getIsRightBorder());
		getBorders().getBoxSpacing().setHideLeft(getIsLeftBorder());
		getBorders().getBoxSpacing().setHideTop(getIsTopBorder());
		getBorders().getBoxSpacing().setHideBottom(getIsBottomBorder());
		float extraHeight = 0;
		xPos += getLeftSpace();
		if (this.hasOffset())
			xPos += getX();
		// With yPos 100, height 50, top padding 5, bottom padding 3 and neither edge flagged, yPos
		// becomes 105 and extraHeight becomes 8. The form is then placed at 105 + 50 - 8 = 147.
		if (!(getIsTopBorder()) && !isTopPaddingSuppressed()) {
			extraHeight += getBorders().getPadding().getTop();
			yPos += getBorders().getPadding().getTop();
		}
		if (!(getIsBottomBorder()))
			extraHeight += getBorders().getPadding().getBottom();
		xPos += getBorders().getPadding().getLeft();
		if (getBorders().getSizeValue() != Float.MIN_VALUE) {
			setWidth(getBorders().getSizeValue());
		}
		HtmlFormWriter content = new HtmlFormWriter(this, writer);
		content.drawLineList();
		content.finishText();
		writer.write_q_();
		// The pure translation sits inside a q/Q save-restore pair, so it does not affect later
		// drawing; both coordinates are converted using the writer's current reference and margin
		// settings.
		writer.write_cm(1, 0, 0, 1, writer.getDimensions().getPdfX(xPos, writer.getRelativeTo(), writer.getIgnoreMargins()),
				writer.getDimensions().getPdfY(yPos + getHeight() - extraHeight, writer.getRelativeTo(), writer.getIgnoreMargins()));
		writer.write_Do(content);
		writer.write_Q();
		this.restoreX(xPos);
		this.restoreY(yPos);
	}

	@Override
	protected HtmlElement clone() {
		HtmlBlockElement10 retBlock = new HtmlBlockElement10();
		retBlock.setParentElement(this.getParentElement());

		retBlock.setStyle(this.getStyleData().copy());
		retBlock.setBorders((LayoutElement) this.getBorders().copy());
		retBlock.setFloating(isFloating);
		retBlock.setParentElement(parentElement);
		if (getLines() != null) {
			retBlock.setLines(getLines().copy());
		}
		return retBlock;
	}

}
