package com.dravomex.dynamicpdf;

public class AutoMediaBoxDimensions extends Dimensions{

	private AutoPageDimensions pageDimensions;
	/**
	 * Class constructor.
	 * @param pageSize The predefined page size to use for the Dimensions object.
	 * @param pageOrientation The orientation of the rectangular area.
	 */
	AutoMediaBoxDimensions(AutoPageDimensions pageDimensions, PageSize pageSize, PageOrientation pageOrientation)
	{
		super(pageSize,pageOrientation);
		this.pageDimensions=pageDimensions;;
	}	
	/**
	 * Class constructor.
	 * @param width The width of the rectangular area.
	 * @param height The height of the rectangular area.
	 */
	AutoMediaBoxDimensions(AutoPageDimensions pageDimensions, float width, float height)
	{
		super(width,height);
		this.pageDimensions=pageDimensions;;
	}	
	/**
	 * Class constructor.
	 * @param bounds The Dimensions object to use for size and position.
	 */
	AutoMediaBoxDimensions(AutoPageDimensions pageDimensions, Dimensions bounds)
	{
		super(bounds.getLeft(), bounds.getTop(), bounds.getRight(), bounds.getBottom());
		this.pageDimensions=pageDimensions;
	}
	
	/**Gets the left boundary of the rectangular area.
	 * @return left  The left boundary of the rectangular area.
	 */
	@Override
	public float getLeft() {
		return super.getLeft();
	}
	
	/**Sets the left boundary of the rectangular area.
	 * @param value  The left boundary of the rectangular area.
	 */
	@Override
	public void setLeft(float value) {
		super.setLeft(value);
		pageDimensions.layoutBoxes();
	}
	
	/**Gets the top boundary of the rectangular area.
	 * @return top  The top boundary of the rectangular area.
	 */
	@Override
	public float getTop() {
		return super.getTop();
	}
	
	/**Sets the top boundary of the rectangular area.
	 * @param value  The top boundary of the rectangular area.
	 */
	@Override
	public void setTop(float value) {
		super.setTop(value);
		pageDimensions.layoutBoxes();
	}
	
	/**Gets the right boundary of the rectangular area.
	 * @return rc  The right boundary of the rectangular area.
	 */
	@Override
	public float getRight() {
		return super.getRight();
	}
	
	/**Sets the right boundary of the rectangular area.
	 * @param value  The right boundary of the rectangular area.
	 */
	@Override
	public void setRight(float value) {
		super.setRight(value);
		pageDimensions.layoutBoxes();
	}
	
	/**Gets the bottom boundary of the rectangular area.
	 * @return bottom  The bottom boundary of the rectangular area.
	 */
	@Override
	public float getBottom() {
		return super.getBottom();
	}
	
	/**Sets the bottom boundary of the rectangular area.
	 * @param value  The bottom boundary of the rectangular area.
	 */
	@Override
	public void setBottom(float value) {
		super.setBottom(value);
		pageDimensions.layoutBoxes();
	}
	
	/**Gets the width of the rectangular area.
	 * @return width  The width of the rectangular area.
	 */
	@Override
	public float getWidth() {
		return super.getWidth();
	}
	
	/**Sets the width of the rectangular area.
	 * @param value  The width of the rectangular area.
	 */
	@Override
	public void setWidth(float value) {
		super.setWidth(value);
		pageDimensions.layoutBoxes();
	}
	
	/**Gets the height of the rectangular area.
	 * @return height  The height of the rectangular area.
	 */
	@Override
	public float getHeight() {
		return super.getHeight();
	}
	
	/**Sets the height of the rectangular area.
	 * @param value  The height of the rectangular area.
	 */
	@Override
	public void setHeight(float value) {
		super.setHeight(value);
		pageDimensions.layoutBoxes();
	}
}
