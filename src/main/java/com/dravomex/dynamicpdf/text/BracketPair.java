package com.dravomex.dynamicpdf.text;

/** A bracket character and the bracket it pairs with when mirrored. */
class BracketPair
{
	int codePoint;
	int mappedCodePoint;

	BracketPair(short codePoint, short mappedCodePoint)
	{
		this.codePoint = codePoint & 0xFFFF;
		this.mappedCodePoint = mappedCodePoint & 0xFFFF;
	}
}
