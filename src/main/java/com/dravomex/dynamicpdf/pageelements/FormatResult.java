package com.dravomex.dynamicpdf.pageelements;

/**
 * The used length of the buffer that PageNumberFormatter.formatInto fills.
 */
class FormatResult
{
	int length;
}
