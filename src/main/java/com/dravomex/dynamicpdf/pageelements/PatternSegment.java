package com.dravomex.dynamicpdf.pageelements;

/**
 * A run of literal pattern text (start, length) followed by an optional page number token and
 * the numbering type it is written in.
 */
class PatternSegment
{
	int start;
	int length;
	NumberingType numberingType = NumberingType.NONE;
	PageNumberToken token = PageNumberToken.UNUSED_CODE;

	PatternSegment(int start, int length)
	{
		this.start = start;
		this.length = length;
	}

	PatternSegment(int start, int length, NumberingType numberingType, PageNumberToken token)
	{
		this(start, length);
		this.numberingType = numberingType;
		this.token = token;
	}

	/**
	 * The numbering character of the pattern: I and i roman, A and a alphabetic, else numeric.
	 */
	PatternSegment(int start, int length, char numbering, PageNumberToken token)
	{
		this(start, length, toNumberingType(numbering), token);
	}

	private static NumberingType toNumberingType(char numbering)
	{
		switch (numbering)
		{
			case 'I':
				return NumberingType.ROMAN_UPPER_CASE;
			case 'i':
				return NumberingType.ROMAN_LOWER_CASE;
			case 'A':
				return NumberingType.ALPHABETIC_UPPER_CASE;
			case 'a':
				return NumberingType.ALPHABETIC_LOWER_CASE;
			default:
				return NumberingType.NUMERIC;
		}
	}
}
