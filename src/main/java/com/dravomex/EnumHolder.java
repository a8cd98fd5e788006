package com.dravomex;

import com.dravomex.dynamicpdf.Enums;

/**
 * Holds the flow registry of the image classes; null in normal flow.
 */
class EnumHolder
{
	private static Enums[] enums;

	static Enums[] getEnums()
	{
		return enums;
	}
}
