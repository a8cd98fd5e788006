package com.dravomex.dynamicpdf.pageelements;

/**
 * Content area that applies a list of float clearances to its page elements.
 */
public class FloatingContentArea
	extends ContentArea
{

	/*  Fields */
	private ClearanceList floatList = null;

	/* Methods */
	/** 
	 * Initializes a new instance of the FloatingContentArea class with the specified size and location. 
	 * @param x The x-coordinate, in points, of the page element. 
	 * @param y The y-coordinate, in points, of the page element. 
	 * @param width The width of the page element. 
	 * @param height The height of the page element. 
	 */
	public FloatingContentArea(float x, float y, float width, float height)
	{
		super(x, y, width, height);
	}

	/**
    * Gets the list of floats that affect this container's bounds.
    * @return the list of floats that affect this container's bounds.
    */
	public ClearanceList getFloatList()
	{
		if(floatList == null)
			floatList = new ClearanceList();
		return floatList;
	}

	public void applyFloats()
	{
		int checkCode = TaggablePageElement.getCheckCode();
		if(floatList != null && floatList.hasEntries())
		{
			for(int i = 0; i < size(); i++)
			{
				getPageElement(i).applyGraphics(floatList);
				if(checkCode == 0) {
					break;
				}
			}
			setHeight(getHeight() + floatList.getLastValue());
		}
	}
} // FloatingContentArea
