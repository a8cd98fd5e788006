package com.dravomex.dynamicpdf.pageelements;

/**
 * A page element placed at an x and y coordinate.
 */
public interface ICoordinate
{
	float getX();

	void setX(float value);

	float getY();

	void setY(float value);
}
