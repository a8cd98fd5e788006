/*
 * A plain inline container: it lays out and draws only through the inherited inline routines,
 * holding its own block style and wrapped flag. Its split copy and its clone each carry a subset
 * of its state.
 */
package com.dravomex.dynamicpdf.pageelements.html;

import com.dravomex.dynamicpdf.io.PageWriter;

public class HtmlSpanElement4 extends HtmlLayoutElement
{
private HtmlBlockStyle styleData = new HtmlBlockStyle();
	private boolean wrapped = false;
	  
	@Override
	public CssProperties getStyleData()
	{
		return styleData;
	}

	@Override
	public void setLayout(CssProperties style)
	{
		this.styleData = (HtmlBlockStyle)style;
	}
	
	/**
	 * Only the splitCopy flag carries over; unlike HtmlLinkElement2, the split flag does not.
	 */
	@Override
	HtmlLayoutElement getGetSplittedElement()
	{
		HtmlSpanElement4 span = new HtmlSpanElement4();
		span.setSplitCopy(isSplitCopy());
		return  span;
	}
	
	  /**
	   * Overrides the base flag with this class's own wrapped field.
	   */
	  @Override
	  public boolean isWrapped() {
			return wrapped;
		}
		
		@Override
		public void setWrapped(boolean wrapped) {
			this.wrapped = wrapped;
		}
		
		@Override
		public int getElementType()
		{
			return 8101441;
		}
		
		
		@Override
			public float calculateMinimumWidth2() {
				calculateMinimumWidth();
				return getMinimumWidth();
			}

			@Override
			public void calculateMaximumWidth2() {
				calculateMaximumWidth();
			}
	  
	  @Override
	  public HtmlElement layoutElement(float x, float y)
		{
			return inlineElementCalculation(x, y);
		}

		 @Override
		 public void drawElement(PageWriter _w,float x, float y)
		 {
			 drawInlineElements(_w, x, y);
		 }

		/**
		 * Copies parent, style, borders, wrapped and lines. Unlike in HtmlLinkElement2, the box,
		 * the area and flags such as breakAfter are not carried over.
		 */
		@Override
		protected HtmlElement clone()
		{
			HtmlSpanElement4 element =  new HtmlSpanElement4();
			element.setParentElement(this.getParentElement());
			element.setLayout(this.getStyleData().copy());
			element.setBorders((LayoutElement)this.getBorders().copy());
			element.setWrapped(wrapped);
			
			if(getLines() != null)
				element.setLines(getLines().copy());
			
			return element;
		}
}
