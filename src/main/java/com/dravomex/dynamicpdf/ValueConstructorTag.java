package com.dravomex.dynamicpdf;

/**
 * Marks the package constructor of PdfValue that its subclasses call (always passed as null).
 */
final class ValueConstructorTag
{
	private ValueConstructorTag()
	{
	}
}
