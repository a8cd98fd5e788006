package com.dravomex.dynamicpdf.text;

/**
 * The Unicode character properties shaping asks for, taken from the Java runtime's character
 * data: the general category in the shaper's numbering, the combining class, default-ignorable
 * characters, variation selectors and the kinds of space.
 */
class ShapeFeatures
{
	/** The shaper's general category for each of Java's Character.getType values. */
	private static final int[] CATEGORIES = {2, 9, 5, 8, 6, 7, 12, 11, 10, 13, 14, 15, 29, 27, 28,
		0, 1, 2, 3, 4, 17, 22, 18, 16, 21, 25, 23, 24, 26, 20, 19};

	int category(int codePoint)
	{
		return CATEGORIES[Character.getType(codePoint)];
	}

	/**
	 * The combining class: the runtime has no canonical combining class data, so every
	 * non-spacing mark gets the class of marks above (230) and other characters 0.
	 */
	int combiningClass(int codePoint)
	{
		return Character.getType(codePoint) == Character.NON_SPACING_MARK ? 230 : 0;
	}

	/** Whether the character is default-ignorable: format characters and variation selectors. */
	boolean isExtended(int codePoint)
	{
		return Character.getType(codePoint) == Character.FORMAT || isVariationSelector(codePoint);
	}

	static boolean isVariationSelector(int codePoint)
	{
		return (codePoint >= 0x180B && codePoint <= 0x180D) || (codePoint >= 0xFE00 && codePoint <= 0xFE0F)
			|| (codePoint >= 0xE0100 && codePoint <= 0xE01EF);
	}

	/** The kind of space a space character is, for drawing it with the font's plain space. */
	static TextTransform spaceFallbackType(int codePoint)
	{
		switch (codePoint)
		{
			case 0x0020: case 0x00A0: return new TextTransform(18);
			case 0x2001: case 0x2003: case 0x3000: return new TextTransform(1);
			case 0x2000: case 0x2002: return new TextTransform(2);
			case 0x2004: return new TextTransform(3);
			case 0x2005: return new TextTransform(4);
			case 0x2009: return new TextTransform(5);
			case 0x2006: return new TextTransform(6);
			case 0x200A: return new TextTransform(16);
			case 0x205F: return new TextTransform(17);
			case 0x2007: return new TextTransform(19);
			case 0x2008: return new TextTransform(20);
			case 0x202F: return new TextTransform(21);
			default: return new TextTransform(0);
		}
	}
}
