package com.dravomex.dynamicpdf;

/**
 * Allows the various optimization options to be enabled at the document level.
 */
public class DocumentOptimization
{
	private boolean images;
	private boolean fonts = false;

	/**
	 * Creates a DocumentOptimization object with default property values.
	 */
	public DocumentOptimization()
	{
	}

	/**
	 * Creates a DocumentOptimization object with given images property value.
	 */
	public DocumentOptimization(boolean images)
	{
		this.images = images;
	}

	/**
	 * Returns the images property value.
	 * @return The images property value.
	 */
	public boolean getImages()
	{
		return images;
	}

	/**
	 * Sets the images property value. Default value is false.
	 * @param images The images property new value.
	 */
	public void setImages(boolean images)
	{
		this.images = images;
	}

	/**
	 * Returns the fonts property value.
	 * @return The fonts property value.
	 */
	public boolean getFonts()
	{
		return fonts;
	}

	/**
	 * Sets the fonts property value. Default value is false.
	 * @param fonts The fonts property new value.
	 */
	public void setFonts(boolean fonts)
	{
		this.fonts = fonts;
	}
}
