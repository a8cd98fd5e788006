package com.dravomex.dynamicpdf.text;

/** A Thai character and the two private-use glyph variants that stand for it when it is shifted. */
class ShapeRange
{
	int first;
	int second;
	int third;

	ShapeRange(int first, int second, int third)
	{
		this.first = first;
		this.second = second;
		this.third = third;
	}
}
