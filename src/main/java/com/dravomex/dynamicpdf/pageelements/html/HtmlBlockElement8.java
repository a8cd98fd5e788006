package com.dravomex.dynamicpdf.pageelements.html;

import com.dravomex.dynamicpdf.io.PageWriter;

public class HtmlBlockElement8 extends HtmlLayoutElement {

	private HtmlBlockStyle layout = new HtmlBlockStyle();
	private FontFamily2 container = null;
	private int columns = 20;
	/**
	 * Starts as InputType.None and is read and written only through the getPositioning and
	 * setPositioning overrides.
	 */
	private InputType listStyle = InputType.None;
	private boolean wrapped = false;
	
	@Override
	public CssProperties getStyleData()
	{
		return layout;
	}
	
	@Override
	public void setLayout(CssProperties style)
	{
		layout = (HtmlBlockStyle) style;
	}

	@Override
	public int getElementType() {
		
		return 445520207;
	}
	
	@Override
	public boolean isWrapped() {
		return wrapped;
	}

	@Override
	public void setWrapped(boolean wrapped) {
		this.wrapped = wrapped;
	}
	
	@Override
	HtmlLayoutElement getGetSplittedElement()
	{
		return new HtmlBlockElement8();
	}
	
	@Override
	public InputType getPositioning()
	{
		return (listStyle);
	}
	
	@Override
	public void setPositioning(InputType value)
	{
		listStyle = value;
	}
	
	public int getColumns()
	{
		return columns;
	}
	
	public void setColumns(int value)
	{
		columns = value;
	}
	
	public FontFamily2 getContainer()
	{
		return container;
	}
	
	public void setContainer(FontFamily2 value)
	{
		container = value;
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
	public HtmlElement layoutElement(float width, float height) 
	{
		// Float.MIN_VALUE marks an unset line height, so the overflow test applies only when one
		// is set. Example: line height 20, right space 5, bottom space 10 and height 30 gives 35 >
		// 30, so the element returns itself with placed and fits-line false.
		if (getBorders().getLineHeight() != Float.MIN_VALUE && getBorders().getLineHeight() + getBorders().getRightSpace() + getBorders().getBottomSpace() > height)
		{
			setFitsLine(false);
			getParentElement().setFitsLine(false);
			setPlaced(false);
			return(this);
		}
		else
			return blockElementCalculation(width, height);
	}

	@Override
	public void drawElement(PageWriter pageWriter, float x, float y) 
	{
		// Each side's border is hidden when the matching getIs...Border flag is set, and the same
		// flags decide below whether padding moves the origin.
		getBorders().getBoxSpacing().setHideRight(getIsRightBorder());
		getBorders().getBoxSpacing().setHideLeft(getIsLeftBorder());
		getBorders().getBoxSpacing().setHideTop(getIsTopBorder());	
		int test = CssProperties.getFlags();
		getBorders().getBoxSpacing().setHideBottom(getIsBottomBorder());
		// x starts from the passed origin plus the left offset and indent; the extra offset is
		// added only when hasExtraOffset reports one.
		x += getLeftOffset() + getLeftIndent();
		if (hasExtraOffset())
		    x += getExtraOffset();
		
		// Padding shifts the origin only on sides whose border flag is not set, and only left and
		// top padding are applied.
		if (!getIsLeftBorder())
			x += getBorders().getPadding().getLeft();
		
		if (!getIsTopBorder())
			y += getBorders().getPadding().getTop();
		
		// Position values 2 and 1 adjust the origin further; any other value keeps x and y as
		// computed so far.
		switch (getBorders().getPosition().getValue())
		{
			case 2:
			{
				// In case 2, Float.MIN_VALUE again marks unset values. A set non-zero width
				// overrides x so that the box ends at the container's right edge. A set margin
				// left replaces y outright instead of adding to it.
				if(getBorders().isHasBorderWidth())
				{
					x += getBorders().getMarginTop() != Float.MIN_VALUE ? getBorders().getMarginTop() : 0;
					if(test == 0)
					{
						if (getBorders().getMarginTop() != Float.MIN_VALUE && getBorders().getMarginTop() >= 0)
					    	x += getBorders().getMarginTop();
					}
					
				}
				else
				{     
                   if (getBorders().getMarginTop() != Float.MIN_VALUE && getBorders().getMarginTop() >= 0)
                           x += getBorders().getMarginTop();
				}
					
				if (getBorders().getWidth() != Float.MIN_VALUE && getBorders().getWidth() != 0)
				    x = super.getContainerRightEdge() - getBorders().getWidth();
				
				if (getBorders().getMarginLeft() != Float.MIN_VALUE)
				    y = getBorders().getMarginLeft();
				
				if (getBorders().getTopOffset() != Float.MIN_VALUE && getBorders().getTopOffset() != 0)
			    {	y = getBottomBound() - getBorders().getTopOffset();
				    if(test != 0)
				        break;
	            }
				else
					break;
				
				// with a top offset set, the offsets of case 1 are applied as well
			}
			case 1:
			{
				
				// Case 1 shifts relative to the current origin: margin top adds to x, margin left
				// adds to y and top offset subtracts from y. A set width still pins x to
				// getRightEdge minus that width.
				if (getBorders().getMarginTop() != Float.MIN_VALUE)
				{				
				    x += getBorders().getMarginTop();
				}
				
				if (getBorders().getWidth() != Float.MIN_VALUE && getBorders().getWidth() != 0)
				    x = getRightEdge() - getBorders().getWidth();
				
				if (getBorders().getMarginLeft() != Float.MIN_VALUE)
				    y += getBorders().getMarginLeft();
				
				if (getBorders().getTopOffset() != Float.MIN_VALUE && getBorders().getTopOffset() != 0)
					y -= getBorders().getTopOffset();
				
				break;
			}
		}
		
		// Centres the box on the text line by placing its midpoint halfway between ascender top
		// and descent. Example: baseline 12, ascender 10, descent 4 and box height 8 give y + 12 -
		// 10 + 7 - 4 = y + 5.
		if (isAnchored())
			y = y + getBaseline() - getAscender() + (getAscender() + getLineDescent()) / 2 - getBoxHeight() / 2;
		
		// Nothing is drawn without lines. The XObject is rendered and finished before it is
		// referenced. q and Q save and restore the graphics state, so the cm translation does not
		// affect later content.
		if (getLines() != null)
		{
			ButtonAppearanceWriter xObject = new ButtonAppearanceWriter(this, pageWriter);
			xObject.renderField();
			xObject.finishText();
			pageWriter.write_q_();
			// The matrix is a pure translation with scale 1 and no skew, to the converted x and to
			// y offset by the box height.
			pageWriter.write_cm(1, 0, 0, 1, pageWriter.getDimensions().getPdfX(x, pageWriter.getRelativeTo(), pageWriter.getIgnoreMargins()), pageWriter.getDimensions().getPdfY(y + getBoxHeight(), pageWriter.getRelativeTo(), pageWriter.getIgnoreMargins()));
			pageWriter.write_Do(xObject);
			pageWriter.write_Q();
		}
		
	}
	
	@Override
	protected HtmlElement clone()
	{
	    // The container is shared by reference with the clone, while columns and positioning are
	    // copied as values.
	    HtmlBlockElement8 cln = new HtmlBlockElement8();
		cln.setParentElement(getParentElement());
		cln.setLayout(getStyleData().copy());
		cln.setBorders((LayoutElement) getBorders().copy());
		cln.setWrapped(wrapped);
		cln.setContainer(container);
		cln.setColumns(columns);
		cln.setPositioning(listStyle);
		
		if (getLines() != null)
			cln.setLines(getLines().copy());
		
		return cln;
	}

}
