package com.dravomex.dynamicpdf.pageelements;

/**
 * A page element that covers a rectangular area (tables and cells read its size).
 */
public interface IArea extends ICoordinate
{
	float getWidth();

	void setWidth(float value);

	float getHeight();

	void setHeight(float value);
}
