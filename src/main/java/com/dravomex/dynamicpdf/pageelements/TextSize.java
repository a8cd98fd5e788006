package com.dravomex.dynamicpdf.pageelements;

/**
 * The measured width and height of a watermark's text box.
 */
class TextSize
{
	float width;
	float height;

	TextSize(Watermark outer)
	{
	}
}
