/*
 * Pairs an int hash with a value of the type parameter. Both fields are package-visible and can
 * also be read and replaced through the getters and setters.
 */
package com.dravomex.dynamicpdf.pageelements.html;

public class EntryValue<CssValueType>
{
	int hashName;
	CssValueType cssValue;

	public EntryValue(int hashName, CssValueType propertyValue)
	{
		this.hashName = hashName;
		this.cssValue = propertyValue;
	}
	
	public int getHashName()
	{
		return this.hashName;
	}
	public void setHashName(int hashName)
	{
		this.hashName = hashName;
	}

	public CssValueType getPropertyValue()
	{
		return this.cssValue;
	}
	public void setPropertyValue(CssValueType propertyValue)
	{
		this.cssValue = propertyValue;
	}
}
