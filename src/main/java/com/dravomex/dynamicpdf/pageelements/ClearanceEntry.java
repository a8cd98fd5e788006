/*
 * Pairs a vertical position with a clearance value; ClearanceList keeps these entries ordered by
 * position and returns the value of the last entry at or before a queried position.
 */
package com.dravomex.dynamicpdf.pageelements;

/* package */ class ClearanceEntry
{

	/* Methods */
	public ClearanceEntry(float position, float clear)
	{
		this.position = position;
		this.value = clear;
	}


   /* Fields */
	private float position;
	private float value;

	/* Properties */
	float getPosition()
	{
		return position;
	}
	void setPosition(float position)
	{
		this.position = position;
	}
	float getValue()
	{
		return value;
	}
	void setValue(float value)
	{
		this.value = value;
	}
} // ClearanceEntry
