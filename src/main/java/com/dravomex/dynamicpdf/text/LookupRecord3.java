/*
 * Groups a format number with a coverage table and a range-coverage subtable.
 */
package com.dravomex.dynamicpdf.text;

class LookupRecord3
{
	short format;
	GlyphArrayCoverage coverage;
	RangeCoverage subtable;
}
