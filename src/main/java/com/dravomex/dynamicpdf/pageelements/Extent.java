package com.dravomex.dynamicpdf.pageelements;

/**
 * A width or height that the watermark placement methods read and write back.
 */
class Extent
{
	private float value;

	Extent(Watermark outer, float value)
	{
		this.value = value;
	}

	float getValue()
	{
		return value;
	}

	void setValue(float value)
	{
		this.value = value;
	}
}
