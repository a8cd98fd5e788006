/*
 * Integer codes compared against the type field of a TIFF directory entry.
 */
package com.dravomex.dynamicpdf.imaging.tiff;

class TiffFieldType
{
	final static int NONE = 0;
	final static int BYTE = 1;
	final static int SHORT = 3;
	final static int LONG = 4;
	final static int IFD = 13;

	final static int MAX_TYPE = 31;
}
