package com.dravomex.dynamicpdf;

public class AutoBodyDimensions extends Dimensions{
	private AutoPageDimensions pageDimensions;

    /**
     * Class constructor.
     */
	AutoBodyDimensions()
	{
        super(0.0F, 0.0F, 0.0F, 0.0F);
	}

	/**Sets the bounds without adjusting the page margins.
	 */
	void setBounds(float left, float top, float right, float bottom)
	{
		super.setLeft(left);
		super.setTop(top);
		super.setRight(right);
		super.setBottom(bottom);
	}

	/**Gets the left coordinate of the content area.
	 * @return The left coordinate.
	 */
	@Override
	public float getLeft()
	{
		return super.getLeft();
	}

	/**Sets the left coordinate of the content area.
	 * @param value  The left coordinate.
	 */
	@Override
	public void setLeft(float value)
	{
		float diff = value - super.getLeft();
		pageDimensions.addLeftMargin(diff);
		super.setLeft(value);
	}

	/* (non-Javadoc)
	 * @see com.dravomex.dynamicpdf.Dimensions#getTop()
	 */
	@Override
	public float getTop()
	{
		return super.getTop();
	}

	/**Sets the top position of the content area.
	 */
	@Override
	public void setTop(float value)
	{
		float diff = value - super.getTop();
		pageDimensions.addTopMargin(diff);
		super.setTop(value);
	}

	/**Gets the right coordinate of the content area.
	 * @return rc  The right coordinate.
	 */
	@Override
	public float getRight()
	{
		return super.getRight();
	}

	/**Sets the right coordinate of the content area.
	 * @param value  The right coordinate.
	 */
	@Override
	public void setRight(float value)
	{
		float diff = super.getRight() - value;
		pageDimensions.addRightMargin(diff);
		super.setRight(value);
	}

	/* (non-Javadoc)
	 * @see com.dravomex.dynamicpdf.Dimensions#getBottom()
	 */
	@Override
	public float getBottom()
	{
		return super.getBottom();
	}

	/**Sets the bottom coordinate of the content area.
	 * @param value  The bottom coordinate.
	 */
	@Override
	public void setBottom(float value)
	{
		float diff = super.getBottom() - value;
		pageDimensions.addBottomMargin(diff);
		super.setBottom(value);
	}


	/**Gets the width of the content area.
	 */
	@Override
	public float getWidth()
	{
		return super.getWidth();
	}

	/**Sets the width of the content area.
	 * @param value  The width of the content area.
	 */
	@Override
	public void setWidth(float value)
	{
		float diff = super.getWidth() - value;
		pageDimensions.addRightMargin(diff);
		super.setRight(super.getLeft() + value);
	}

	/**Gets the height of the content area.
	 */
	@Override
	public float getHeight()
	{
		return super.getHeight();
	}

	/**Sets the height of the content area.
	 * @param value  The height of the content area.
	 */
	@Override
	public void setHeight(float value)
	{
		float diff = super.getHeight() - value;
		pageDimensions.addBottomMargin(diff);
		super.setBottom(super.getTop() + value);
	}

	void setPageDimensions(AutoPageDimensions pageDimensions)
	{
        this.pageDimensions = pageDimensions;
	}


}
