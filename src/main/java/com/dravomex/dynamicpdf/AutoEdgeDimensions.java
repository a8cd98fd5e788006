package com.dravomex.dynamicpdf;

/**
 * Represents a rectangular area.
 *
 */
public class AutoEdgeDimensions extends Dimensions {

	private AutoPageDimensions pageDimensions;
	
	/**
	 * Class constructor.
	 */
	AutoEdgeDimensions()
	{
		super(0,0,0,0);

	}
	
	/* (non-Javadoc)
	 * @see com.dravomex.dynamicpdf.Dimensions#getLeft()
	 */
	@Override
	public float getLeft() {
		return super.getLeft();
	}
	
	/* (non-Javadoc)
	 * @see com.dravomex.dynamicpdf.Dimensions#setLeft(float)
	 */
	@Override
	public void setLeft(float value) {
		float diff = value - super.getLeft();
		if(diff != 0.0f)
			pageDimensions.shiftLeftEdges(diff);
	}
	
	/**Gets the top position of the bordered area.
	 * @return top  The top position of the bordered area.
	 */
	@Override
	public float getTop() {
		return super.getTop();
	}
	
	/**Sets the top position of the bordered area.
	 * @param value  The top position of the bordered area.
	 */
	@Override
	public void setTop(float value) {
		
		float diff = value - super.getTop();
		if(diff != 0.0f)
			pageDimensions.shiftTopEdges(diff);
	}
	
	/**Gets the right coordinate of the bordered area.
	 * @return rc  The right coordinate of the bordered area.
	 */
	@Override
	public float getRight() {
		return super.getRight();
	}
	
	/**Sets the right coordinate of the bordered area.
	 * @param value  The right coordinate of the bordered area.
	 */
	@Override
	public void setRight(float value) {
		
		float diff = value - super.getRight();
		if(diff != 0.0f)
			pageDimensions.shiftRightEdges(diff);
	}
	
	/* (non-Javadoc)
	 * @see com.dravomex.dynamicpdf.Dimensions#getBottom()
	 */
	@Override
	public float getBottom() {
		return super.getBottom();
	}
	
	/**Sets the bottom coordinate of the bordered area.
	 * @param value  The bottom coordinate of the bordered area.
	 */
	@Override
	public void setBottom(float value) {
		
		float diff = value - super.getBottom();
		if(diff != 0.0f)
			pageDimensions.shiftBottomEdges(diff);
	}
	
	/**Gets the width of the bordered area.
	 * @return width  The width of the bordered area.
	 */
	@Override
	public float getWidth() {
		return super.getWidth();
	}
	/**Sets the width of the bordered area.
	 * @param value  The width of the bordered area.
	 */
	@Override
	public void setWidth(float value) {
		
		float right = super.getRight();
		super.setWidth(value);
		float diff = right - super.getRight();
		if(diff != 0.0f)
			pageDimensions.shiftRightEdges(diff);
	}
	
	/**Gets the height of the bordered area.
	 * @return the height of the bordered area.
	 */
	@Override
	public float getHeight() {
		return super.getHeight();
	}
	
	/**Sets the height of the bordered area.
	 * @param value  The height of the bordered area.
	 */
	@Override
	public void setHeight(float value) {
		
		float bottom = super.getBottom();
		super.setHeight(value);
		float diff = bottom -super.getBottom();
		if(diff != 0.0f)
			pageDimensions.shiftBottomEdges(diff);
	}
	void setPageDimensions(AutoPageDimensions pageDimensions)
	{	
		this.pageDimensions=pageDimensions;
	}
	/**Sets the bounds without shifting the page edges.
	 */
	void setBounds(float left, float top, float right, float bottom)
	{
		super.setLeft(left);
		super.setTop(top);
		super.setRight(right);
		super.setBottom(bottom);
	}

}
