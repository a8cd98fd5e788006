/*
 * Lays out and draws a block box with its own width, optionally clipped to its rectangle, and
 * renders its wrapped lines inside it. calculateLayout sets the width from the borders' size value
 * plus the base offset. It then returns the element unchanged when its line height plus spacing
 * exceeds the available height. Otherwise it runs the inherited block calculation and recomputes
 * the content height and vertical metrics. draw marks the visible border sides, opens a clip when
 * a line height is set, lets drawBorders paint the background and shift the origin, renders the
 * lines and closes the clip.
 */
package com.dravomex.dynamicpdf.pageelements.html;

import com.dravomex.dynamicpdf.FloatHolder;
import com.dravomex.dynamicpdf.io.PageWriter;

public class BlockBoxElement extends HtmlLayoutElement
{
	   /**
	    * Held as HtmlBlockStyle; setStyle casts, so another CssProperties subtype throws
	    * ClassCastException.
	    */
	   private HtmlBlockStyle style = new HtmlBlockStyle();
	   /**
	    * Defaults to 1 and is copied by clone; split pieces start from the default.
	    */
	   private int span = 1;
	   private boolean wrapped = false;
	   
	   private boolean block = false;

	
	public CssProperties getStyleData() {
		            return this.style;
	}

	
	public void setStyle(CssProperties styleData) {
		            this.style = (HtmlBlockStyle)styleData;
	}

	
	public boolean isBlock() {
		            return this.block;
	}

	
	public void setBlock(boolean block) {
		            this.block = block;
	}
	
	
	public int getElementType() {
		            return 86147604;
	
		}

	HtmlLayoutElement getGetSplittedElement() {
		            return new BlockBoxElement();
	
		}

	public int getSpan() {
		            return this.span;
	}

	public void setSpan(int span) {
		            this.span = span;
	}

	public boolean isWrapped() {
		            return this.wrapped;
	}

	public void setWrapped(boolean wrapped) {
		            this.wrapped = wrapped;
	}

	
	/**
	 * Paints the background inside the padding and moves both holders to where lines start. When
	 * getIsTopBorder is false, the top border width is added together with the top margin: width 2
	 * and margin 6 move y by 8.
	 */
	private void drawBorders(PageWriter pdfWriter, FloatHolder currentX, FloatHolder currentY) {
		float horizontalPadding = this.getBorders().getPadding().getLeft() + this.getBorders().getPadding().getRight();
		            float verticalPadding = 0.0F;
	
		            if (!this.getIsTopBorder() && !this.isBorderSuppressed()) {
		            verticalPadding += this.getBorders().getPadding().getTop();
		            currentY.value += this.getBorders().getPadding().getTop();
		        }
	
		            if (!this.getIsBottomBorder()) {
		            verticalPadding += this.getBorders().getPadding().getBottom();
		        }
	
		            currentX.value += this.getBorders().getPadding().getLeft();
		            float adjustedWidth = this.getWidth() - horizontalPadding;
		            float adjustedHeight = this.getHeight() - verticalPadding;
	
		            if (this.isPositioned()) {
		            currentX.value += this.getX();
	
		            // Float.MIN_VALUE and zero keep the padded height.
		            if (this.getBorders().getLineHeight() != Float.MIN_VALUE && this.getBorders().getLineHeight() != 0.0F) {
		                adjustedHeight = this.getBorders().getLineHeight();
		            }
		        }
	
		            this.drawBackground(pdfWriter, currentX.value, currentY.value, adjustedWidth, adjustedHeight);
	
		            if (!this.getIsTopBorder()) {
		            currentY.value += this.getBorders().getBoxSpacing().getTopWidth();
		            currentY.value += this.getBorders().getMargin().getTop();
		        }
	
		            if (!this.getIsLeftBorder()) {
		            currentX.value += this.getBorders().getMargin().getLeft();
		            if (this.getBorders().getBoxSpacing().getLeftStyle() != BorderStyle2.None) {
		                currentX.value += this.getBorders().getBoxSpacing().getLeftWidth();
		            }
		        }
	
		        }

	public float calculateMinimumWidth2() {
		            this.calculateMinimumWidth();
		            return this.getMinimumWidth();
	
		}

	public void calculateMaximumWidth2() {
		            this.calculateMaximumWidth();
	
		}

	/**
	 * The width is set first, so even the early return carries it. Example: line height 30 plus
	 * right and bottom space of 5 each is 40. With container height 35 the element comes back with
	 * its deferred and retried flags cleared, and the block calculation is skipped.
	 */
	public HtmlElement calculateLayout(float containerWidth, float containerHeight) {
		            this.setWidth(this.getBorders().getSizeValue() + this.getBaseOffset());
	
		            if (this.getBorders().getLineHeight() != Float.MIN_VALUE && this.getBorders().getLineHeight() + this.getBorders().getRightSpace() + this.getBorders().getBottomSpace() > containerHeight) {
		            this.setDeferred(false);
		            this.setRetried(false);
		            return this;
		        } else {
		            HtmlLayoutElement layoutResult = this.blockElementCalculation(containerWidth, containerHeight);
		            // Order matters: the descender uses the reduced content height, and the line
		            // descent uses the descender. Example: content 50, bottom space 5 and baseline
		            // 40 give content 45, descender 5 and ascender 45.
		            this.setContentHeight(this.getContentHeight() - this.getBorders().getBottomSpace());
		            this.setDescender(this.getContentHeight() - this.getBaseline());
		            this.setAscender(this.getContentHeight());
		            this.setLineDescent(this.getDescender());
		            return layoutResult;
		        }
	
		        }

	public void draw(PageWriter pdfWriter, float offsetX, float offsetY) {
		            this.getBorders().getBoxSpacing().setRightVisible(this.getIsRightBorder());
		            // When set, lines that the visibility setting would hide stay visible, and
		            // only the head line renders.
		            boolean useTransform = CssProperties.getFlagCode() != 0;
	
		            this.getBorders().getBoxSpacing().setLeftVisible(this.getIsLeftBorder());
		            this.getBorders().getBoxSpacing().setTopVisible(this.getIsTopBorder());
		            this.getBorders().getBoxSpacing().setBottomVisible(this.getIsBottomBorder());
	
		            float currentX = offsetX + this.getLeadingOffset();
	
		            if (this.isPositioned()) {
		            currentX += this.getX();
		        }
	
		            float borderHeight = 0.0F;
	
		            if (!this.getIsTopBorder() && !this.isBorderSuppressed()) {
		            borderHeight += this.getBorders().getPadding().getTop();
		            offsetY += this.getBorders().getPadding().getTop();
		        }
	
		            if (!this.getIsBottomBorder()) {
		            borderHeight += this.getBorders().getPadding().getBottom();
		        }
	
		            currentX += this.getBorders().getPadding().getLeft();
	
		            // A set line height (anything but Float.MIN_VALUE) saves the graphics state
		            // and clips to the element's rectangle with q, re, W and n, so lines cannot
		            // paint outside the box.
		            if (this.getBorders().getLineHeight() != Float.MIN_VALUE) {
		            pdfWriter.write_q_();
		            pdfWriter.write_re(currentX, offsetY, this.getWidth(), this.getHeight());
		            pdfWriter.write_W();
		            pdfWriter.write_n();
		        }
	
		            FloatHolder posX = new FloatHolder(currentX);
		            FloatHolder posY = new FloatHolder(offsetY);
	
		            this.drawBorders(pdfWriter, posX, posY);
	
		            float startX = posX.value;
		            float startY = posY.value;
	
		            if (this.getLines() != null) {
		            // Stops at a null node or a null node value.
		            for (ValueNode linePointer = this.getLines().getHead(); linePointer != null && linePointer.getValue() != null; linePointer = linePointer.getNext()) {
		                HtmlLayoutBox line = linePointer.getValue();
	
		                switch (this.getBorders().getVisibility().getValue()) {
		                    case 2:
		                    case 1:
		                        line.setHidden(true);
		                        if (useTransform) {
		                            line.setHidden(false);
		                        }
		                        break;
	
		                    default:
		                        line.setHidden(false);
		                }
	
		                if (line != null && line.getContent() != null) {
		                    line.render(pdfWriter, startX, startY);
		                }
	
		                // With the flag set, the loop ends after the head line.
		                if (useTransform) {
		                    break;
		                }
		            }
	
		            // Same test as before the clip, so each q gets its Q. The borders' line height
		            // must not change during drawing, or the graphics state stack becomes
		            // unbalanced.
		            if (this.getBorders().getLineHeight() != Float.MIN_VALUE) {
		                pdfWriter.write_Q();
		            }
	
		        }
	
		        }
	
		/**
		 * Copies style, borders, span, wrapped, block and the lines when present; the parent is
		 * shared.
		 */
		protected HtmlElement clone() {
		            BlockBoxElement copy = new BlockBoxElement();
		            copy.setParentElement(this.getParentElement());
		            copy.setStyle(this.getStyleData().copy());
		            copy.setBorders((LayoutElement)this.getBorders().copy());
		            copy.setSpan(this.span);
		            copy.setWrapped(this.wrapped);
		            copy.setBlock(this.block);


		            if (this.getLines() != null) {
		            copy.setLines(this.getLines().copy());
		        }
	
		            return copy;
	
		        }

}
