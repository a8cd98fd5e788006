package com.dravomex.dynamicpdf.text;

/** The ValueFormat bits of a GPOS subtable: which fields its value records hold. */
class ValueFormat
{
	private int value;

	ValueFormat(int value)
	{
		this.value = value;
	}

	int getValue()
	{
		return value;
	}
}
