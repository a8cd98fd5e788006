/*
 * Wraps a BoxSide given at construction and returns it from getMarker.
 */
package com.dravomex.dynamicpdf.pageelements.html;

public class MarkerHolder extends StyleBase 
{
	private BoxSide marker;

	public MarkerHolder(BoxSide marker)
	{
		this.marker = marker;
	}

	public BoxSide getMarker()
	{
		return this.marker;
	}
}
