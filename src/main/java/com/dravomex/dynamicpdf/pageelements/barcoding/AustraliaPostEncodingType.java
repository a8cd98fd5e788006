package com.dravomex.dynamicpdf.pageelements.barcoding;

/**
 * Encoding of the customer information field of an Australia Post bar code: N (digits), C
 * (characters) or CUSTOM (bar states 0 to 3).
 */
public enum AustraliaPostEncodingType
{
	N, C, CUSTOM
}
