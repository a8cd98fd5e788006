/*
 * Turns a page-numbering pattern into the text for one page, where tokens between double percent
 * signs stand for the current page, the total pages, the section page, the section page count or a
 * section page reference. The constructor scans the pattern once and leaves a list of segments,
 * the pattern's characters plus any extra width the numbering styles need in length, a count of
 * reference tokens and whether a section-count token was seen. Each call to formatInto walks that
 * list in order, copies each literal run from the pattern, then appends the number text for that
 * segment's token. Numbers can come out as decimal digits, a repeated letter, spreadsheet-style
 * letters or Roman digits built from a string table that is filled when the class loads. The
 * filled buffer and its used length, handed back through the result object, are the output.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.NumberingStyle;
import com.dravomex.dynamicpdf.Section;

import java.util.ArrayList;

class PageNumberFormatter{

	/** The DocumentObject (label) owning this */
	private final PageNumberingLabel owner;

	/** The pattern text */
	private char[] pattern;

	/** The component segments(literals, various tokens) in the pattern */
	private ArrayList segments;

	/** The number of characters needed */
	private int length;

	/** Does the pattern hold a section page count token? */
	private boolean hasSectionToken;

	/** The number of uses of %%PR%% in the pattern */
	private int pageRefCount;

	/**
	 * A PageNumberFormatter produces a formatted string from a pattern (e.g. "%%CP%% of %%TP%%.") and a page number
	 **/
	PageNumberFormatter(PageNumberingLabel nl, char[] pattern)
	{
		owner = nl;
		segments = new ArrayList();
		// Starts at zero because addNumeralWidth adds to it while the scan below runs, and the
		// pattern's own length is only added at the end.
		length = 0;
		hasSectionToken = false;
		pageRefCount = 0;
		this.pattern = pattern;
		// Index of the first character of the literal run not yet stored as a segment.
		int st = 0;
		// Starting at 1 keeps pattern[i - 1] in range; a match is always detected on the second of
		// two percent signs, so i - 1 is the first one.
		for(int i = 1;i < pattern.length;++i)
		{
			// A percent pair that matches none of the forms below is left alone and stays part of
			// the literal run.
			if(pattern[i] == '%' && pattern[i - 1] == '%')
			{
				// Three percent signs in a row: for "a%%%b" the segment is "a%" (indices 0-1), i
				// moves to 3 so index 2 is skipped, and the tail "%b" is added later, giving
				// "a%%b".
				if(i + 1 < pattern.length && pattern[i + 1] == '%')
				{
					segments.add(new PatternSegment(st, i - st));
					st = ++i;
				}
				else if(i + 4 < pattern.length && pattern[i + 1] == 'C' && pattern[i + 2] == 'P')
				{
					if(pattern[i + 3] == '%' && pattern[i + 4] == '%')
					{
						// The literal length i - st - 1 stops before the first percent sign; for
						// "p%%CP%%" i is 2, so the segment is "p" and the token covers indices 1
						// to 6.
						segments.add(new PatternSegment(st, i - st - 1, NumberingType.NUMERIC, PageNumberToken.CURRENT_PAGE));
						st = i + 5;
						// Together with the loop's ++i the next check is at st + 1, which compares
						// pattern[st + 1] with pattern[st], so a token written right after another
						// is still found.
						i += 5;
					}
					else if(pattern[i + 3] == '(' && pattern[i + 5] == ')' && pattern[i + 6] == '%' && pattern[i + 7] == '%')
					{
						// The parenthesized form is nine characters, as in "%%CP(i)%%"; the
						// character inside the brackets is passed to the segment as its numbering
						// choice and st moves just past the closing pair.
						segments.add(new PatternSegment(st, i - st - 1, pattern[i + 4], PageNumberToken.CURRENT_PAGE));
						addNumeralWidth(pattern[i + 4]);
						st = i + 8;
						i += 8;
					}
				}
				else if(i + 4 < pattern.length && pattern[i + 1] == 'T' && pattern[i + 2] == 'P')
				{
					if(pattern[i + 3] == '%' && pattern[i + 4] == '%')
					{
						segments.add(new PatternSegment(st, i - st - 1, NumberingType.NUMERIC, PageNumberToken.TOTAL_PAGES));
						st = i + 5;
						i += 5;
					}
					else if(pattern[i + 3] == '(' && pattern[i + 5] == ')' && pattern[i + 6] == '%' && pattern[i + 7] == '%')
					{
						segments.add(new PatternSegment(st, i - st - 1, pattern[i + 4], PageNumberToken.TOTAL_PAGES));
						addNumeralWidth(pattern[i + 4]);
						st = i + 8;
						i += 8;
					}
				}
				else if(i + 4 < pattern.length && pattern[i + 2] == 'P' && pattern[i + 1] == 'S')
				{
					if(pattern[i + 3] == '%' && pattern[i + 4] == '%')
					{
						// A bare section token gets NONE so that formatInto can choose the
						// numbering type from the section at output time.
						segments.add(new PatternSegment(st, i - st - 1, NumberingType.NONE, PageNumberToken.PAGE_SECTION));
						st = i + 5;
						i += 5;
					}
					else if(pattern[i + 3] == '(' && pattern[i + 5] == ')' && pattern[i + 6] == '%' && pattern[i + 7] == '%')
					{
						segments.add(new PatternSegment(st, i - st - 1, pattern[i + 4], PageNumberToken.PAGE_SECTION));
						addNumeralWidth(pattern[i + 4]);
						st = i + 8;
						i += 8;
					}
				}
				else if(i + 4 < pattern.length && pattern[i + 2] == 'T' && pattern[i + 1] == 'S')
				{
					if(pattern[i + 3] == '%' && pattern[i + 4] == '%')
					{
						segments.add(new PatternSegment(st, i - st - 1, NumberingType.NONE, PageNumberToken.TOTAL_SECTION));
						st = i + 5;
						i += 5;
						// Only the section page-count token sets this flag; the section
						// page-number token leaves it false.
						hasSectionToken = true;
					}
					else if(pattern[i + 3] == '(' && pattern[i + 5] == ')' && pattern[i + 6] == '%' && pattern[i + 7] == '%')
					{
						segments.add(new PatternSegment(st, i - st - 1, pattern[i + 4], PageNumberToken.TOTAL_SECTION));
						addNumeralWidth(pattern[i + 4]);
						st = i + 8;
						i += 8;
						hasSectionToken = true;
					}
				}
				else if(i + 4 < pattern.length && pattern[i + 1] == 'P' && pattern[i + 2] == 'R' && pattern[i + 3] == '%' && pattern[i + 4] == '%')
				{
					// A reference token carries no number; counting it lets formatInto add room
					// for one section prefix per use.
					segments.add(new PatternSegment(st, i - st - 1, NumberingType.NONE, PageNumberToken.PAGE_REFERENCE));
					st = i + 5;
					i += 5;
					++pageRefCount;
				}
			}
		}
		// Stores the text after the last token, or the whole pattern if it held no tokens.
		if(st < pattern.length)
			segments.add(new PatternSegment(st, pattern.length - st));

		// Token characters are never copied to the output, so their room is reused for the number:
		// "%%CP%% of %%TP%%" reserves 16 chars, and page 12 of 340 fills 9 of them ("12 of 340").
		length += pattern.length;
	}

	/** Does this format have a section page count token? */
	boolean hasSectionToken()
	{
		return hasSectionToken;
	}

	/** Reserve extra buffer length for the given numbering character */
	private void addNumeralWidth(char pn)
	{
		// Upper and lower Roman each add 6 slots and upper and lower letters each add 2, on top of
		// the nine token characters the number replaces; any other character adds nothing.
		switch(pn)
		{
		case 'I': 
			length += 6;
			break;

		case 'i': 
			length += 6;
			break;

		case 'A': 
			length += 2;
			break;

		case 'a': 
			length += 2;
			break;

		default: 
			break;

		}
	}

	/** Format section page */
	char[] format(Section section, FormatResult result, int pn, int pageCount, int sectionPageCount)
	{
		return formatInto(section, result, pn, pageCount, sectionPageCount, pageCount);
	}

	/** Format the pattern into a new char[] buffer. */
	char[] formatInto(Section section, FormatResult result, int pn, int pageCount, int sectionPageNumber, int sectionPageCount)
	{
		// Reserves the prefix once for each reference token found by the constructor, since each
		// one copies the whole prefix.
		if(section != null)
			length += section.getPrefix().length() * pageRefCount;

		// The buffer can be longer than the text written; rp tracks how much of it is actually
		// filled.
		char[] formattedText = new char[length];
		int rp = 0;
		//Iterator Ptr
		int segmentsIndex = 0;
		while(segmentsIndex < segments.size())
		{
			PatternSegment segment = (PatternSegment)(segments.get(segmentsIndex));
			// Every segment, token or not, first copies its literal run, so the text before a
			// token always precedes its number.
			System.arraycopy(pattern, segment.start, formattedText, rp, segment.length);
			rp += segment.length;
			char numberText3[] = null;
			switch(segment.token.getCode())
			{
			case PageNumberToken.CODE_TOTAL_SECTION: 
			{
				NumberingType nt = segment.numberingType;
				// A type whose value is 7 is resolved here: the section's numbering style is used,
				// or plain numbers if there is no section.
				if(nt.getValue() == 7)
					if(section != null)
						nt = toNumberingType(section.getNumberingStyle());
					else
						nt = NumberingType.NUMERIC;

				numberText3 = formatNumber(nt, sectionPageCount);
				break;

			}

			case PageNumberToken.CODE_PAGE_SECTION: 
			{
				NumberingType nt = segment.numberingType;
				if(nt.getValue() == 7)
					if(section != null)
						nt = toNumberingType(section.getNumberingStyle());
					else
						nt = NumberingType.NUMERIC;

				// The section page number uses the same style rule as the section page count
				// above.
				numberText3 = formatNumber(nt, sectionPageNumber);
				break;

			}

			case PageNumberToken.CODE_PAGE_REFERENCE: 
			{
				// With no section nothing is copied, yet the reference segment's literal text was
				// still written above.
				char prefixA[] = section == null ? new char[0] : section.getPrefix().toCharArray();
				System.arraycopy(prefixA, 0, formattedText, rp, prefixA.length);
				rp += prefixA.length;
				numberText3 = null;
				break;

			}

			case PageNumberToken.CODE_TOTAL_PAGES: 
				numberText3 = formatNumber(segment.numberingType, pageCount);
				break;

			case PageNumberToken.CODE_CURRENT_PAGE: 
				numberText3 = formatNumber(segment.numberingType, pn);
				break;

			default: 
				numberText3 = null;
				break;

			}
			// A null here means the segment added no number, as for a reference, a plain trailing
			// literal or an unknown code.
			if(numberText3 != null)
			{
				System.arraycopy(numberText3, 0, formattedText, rp, ((numberText3).length));
				rp += numberText3.length;
			}
			++segmentsIndex;
		}
		//the buffer may be only partly filled; the used length goes back through result
		result.length = rp;
		return formattedText;
	}

	/** Map NumberingStyle to NumberingType. */
	private NumberingType toNumberingType(NumberingStyle style)
	{
		// Style values 1 to 4 map to lower letters, upper letters, lower Roman and upper Roman;
		// any other value falls back to plain numbers.
		switch(style.getValue())
		{
		case 1: 
			return NumberingType.ALPHABETIC_LOWER_CASE;

		case 2: 
			return NumberingType.ALPHABETIC_UPPER_CASE;

		case 3: 
			return NumberingType.ROMAN_LOWER_CASE;

		case 4: 
			return NumberingType.ROMAN_UPPER_CASE;

		default: 
			return NumberingType.NUMERIC;

		}
	}

	/** Format one number by NumberingType. */
	private char[] formatNumber(NumberingType nt, int pn)
	{
		// Values 1 and 2 repeat one letter, 3 and 4 use spreadsheet-style letters, 5 and 6 use
		// Roman digits, 0 is decimal and any other value yields an empty array.
		switch(nt.getValue())
		{
		case 0: 
			return formatArabic(pn);

		case 1: 
			return repeatLowerLetter(pn);

		case 2: 
			return repeatUpperLetter(pn);

		case 3: 
			return formatLowerLetters(pn);

		case 4: 
			return formatUpperLetters(pn);

		case 5: 
			return formatRomanUpper(pn);

		case 6: 
			return formatRomanLower(pn);

		default: break;
		}

		return new char[0];
	}

	/** Format Arabic numeral from int. */
	private char[] formatArabic(int pn)
	{
		// Standard decimal form through StringBuffer.append(int); a negative number keeps its
		// minus sign, so -3 gives "-3".
		return new StringBuffer().append("").append(pn).toString().toCharArray();
	}

	/** Format Roman numeral from int. */
	private char[] formatRomanUpper(int pn)
	{
		// Zero has no Roman form, so it gives an empty array instead of a value from the table.
		if(pn == 0)
			return new char[0];

		// Values above 3999 all get the same fixed table entry instead of being converted.
		if(pn > 3999)
		{
			return strings[37].toCharArray();
		}
		// Splits the value into decimal digits: 1987 gives thousands 1, hundreds 9, tens 8 and
		// ones 7, and each digit picks its piece from its own table.
		int thousands = pn / 1000;
		pn %= 1000;
		int hundreds = pn / 100;
		pn %= 100;
		int tens = pn / 10;
		int ones = pn % 10;
		return new StringBuffer().append(romanThousands(thousands)).append(romanHundreds(hundreds)).append(romanTens(tens)).append(romanOnes(ones)).toString().toCharArray();
	}

	/** Format thousands digit in Roman numerals. */
	private String romanThousands(int thousands)
	{
		// Each digit table returns an empty string for 0 and for any value outside its cases;
		// other digits come from fixed indices of the shared strings table.
		switch(thousands)
		{
		case 0: 
			return new String();
		case 1: 
			return "";
		case 2: 
			return strings[42];
		case 3: 
			return strings[41];
		default: 
			break;
		}

		return new String();
	}

	/** Format hundreds digit in Roman numerals. */
	private String romanHundreds(int hundreds)
	{
		switch(hundreds)
		{
		case 0: 
			return new String();
		case 1: 
			return "";
		case 2: 
			return strings[28];
		case 3: 
			return strings[27];
		case 4: 
			return strings[26];
		case 5: 
			return "";
		case 6: 
			return strings[24];
		case 7: 
			return strings[22];
		case 8: 
			return strings[23];
		case 9: 
			return strings[25];
		default: 
			break;
		}

		return new String();
	}

	/** Format tens digit in Roman numerals. */
	private String romanTens(int tens)
	{
		switch(tens)
		{
		case 0: 
			return new String();
		case 1: 
			return "";
		case 2: 
			return strings[17];
		case 3: 
			return strings[19];
		case 4: 
			return strings[18];
		case 5: 
			return "";
		case 6: 
			return strings[20];
		case 7: 
			return strings[21];
		case 8: 
			return strings[16];
		case 9: 
			return strings[15];
		default: 
			break;
		}

		return new String();
	}

	/** Format ones digit in Roman numerals. */
	private String romanOnes(int ones)
	{
		switch(ones)
		{
		case 0: 
			return new String();
		case 1: 
			return "";
		case 2: 
			return strings[3];
		case 3: 
			return strings[5];
		case 4: 
			return strings[4];
		case 5: 
			return "";
		case 6: 
			return strings[2];
		case 7: 
			return strings[6];
		case 8: 
			return strings[1];
		case 9: 
			return strings[0];
		default: 
			break;
		}

		return new String();
	}

	/** Format Roman numeral from int, second style. */
	private char[] formatRomanLower(int pn)
	{
		// Same steps as formatRomanUpper, but the digit pieces come from the lower-case tables,
		// which use other table indices.
		if(pn == 0)
			return new char[0];

		if(pn > 3999)
		{
			return strings[37].toCharArray();
		}
		int thousands = pn / 1000;
		pn %= 1000;
		int hundreds = pn / 100;
		pn %= 100;
		int tens = pn / 10;
		int ones = pn % 10;
		return new StringBuffer().append(romanLowerThousands(thousands)).append(romanLowerHundreds(hundreds)).append(romanLowerTens(tens)).append(romanLowerOnes(ones)).toString().toCharArray();
	}

	/** Format thousands digit in Roman numerals. */
	private String romanLowerThousands(int thousands)
	{
		switch(thousands)
		{
		case 0: 
			return new String();
		case 1: 
			return "";
		case 2: 
			return strings[40];
		case 3: 
			return strings[39];
		default: 
			break;
		}

		return new String();
	}

	/** Format hundreds digit in Roman numerals. */
	private String romanLowerHundreds(int hundreds)
	{
		switch(hundreds)
		{
		case 0: 
			return new String();
		case 1: 
			return "";
		case 2: 
			return strings[49];
		case 3: 
			return strings[43];
		case 4: 
			return strings[44];
		case 5: 
			return "";
		case 6: 
			return strings[46];
		case 7: 
			return strings[45];
		case 8: 
			return strings[48];
		case 9: 
			return strings[47];
		default: 
			break;
		}

		return new String();
	}

	/** Format tens in Roman numerals. */
	private String romanLowerTens(int tens)
	{
		switch(tens)
		{
		case 0: 
			return new String();
		case 1: 
			return "";
		case 2: 
			return strings[35];
		case 3: 
			return strings[33];
		case 4: 
			return strings[29];
		case 5: 
			return "";
		case 6: 
			return strings[34];
		case 7: 
			return strings[31];
		case 8: 
			return strings[30];
		case 9: 
			return strings[32];
		default: 
			break;
		}

		return new String();
	}

	/** Format ones in Roman numerals. */
	private String romanLowerOnes(int ones)
	{
		switch(ones)
		{
		case 0: 
			return new String();
		case 1: 
			return "";
		case 2: 
			return strings[10];
		case 3: 
			return strings[11];
		case 4: 
			return strings[9];
		case 5: 
			return "";
		case 6: 
			return strings[8];
		case 7: 
			return strings[7];
		case 8: 
			return strings[13];
		case 9: 
			return strings[12];
		default: 
			break;
		}

		return new String();
	}

	/** Repeat upper case alphabetic character to provide numbering */
	private char[] repeatUpperLetter(int pn)
	{
		// Values above 260 get one fixed table entry; 260 is the largest value the repeated-letter
		// form covers here, ten Z's.
		if(pn > 260)
		{
			return strings[36].toCharArray();
		}
		if(pn == 0)
			return new char[0];

		--pn;
		// After the decrement, the count is pn / 26 + 1 and the letter is pn % 26: 28 becomes 27,
		// so two copies of 'B' give "BB".
		char[] r = new char[pn / 26 + 1];
		char c = (char)('A' + (pn % 26));
		int i = 0;
		for (;i < r.length;++i)
			r[i] = c;

		return r;
	}

	/** Repeat lower case alphabetic character to provide numbering */
	private char[] repeatLowerLetter(int pn)
	{
		if(pn > 260)
		{
			return strings[50].toCharArray();
		}
		if(pn == 0)
			return new char[0];

		--pn;
		char[] r = new char[pn / 26 + 1];
		char c = (char)('a' + (pn % 26));
		int i = 0;
		for (;i < r.length;++i)
			r[i] = c;

		return r;
	}

	/** Format upper case alphabetic number according to numbering used in Excel sheets. */
	private char[] formatUpperLetters(int pn)
	{
		char r[] = null;
		if(pn == 0)
			return new char[0];

		// One letter covers 1 to 26, two letters up to 702 (26 + 26 * 26) and three up to 18278;
		// larger values get a fixed table entry.
		if(pn <= 26)
			r = new char[1];
		else if(pn <= 26 * 26 + 26)
			r = new char[2];
		else if(pn <= 18278)
			r = new char[3];
		else return strings[14].toCharArray();

		int rp = r.length - 1;
		while(rp >= 0)
		{
			// Fills from the right: for 28, 28 % 26 = 2 gives 'B', then pn = 27 / 26 = 1 gives
			// 'A', so "AB"; a remainder of 0 gives '@', which is replaced by 'Z', so 26 gives "Z"
			// and 52 gives "AZ".
			r[rp] = (char)('@' + (pn % 26));
			if(r[rp] == '@')
				r[rp] = 90;

			pn = (pn - 1) / 26;
			--rp;
		}
		return r;
	}

	/** Format lower case alphabetic number according to naming scheme used in Excel sheets. */
	private char[] formatLowerLetters(int pn)
	{
		char r[] = null;
		if(pn == 0)
			return new char[0];

		if(pn <= 26)
			r = new char[1];
		else if(pn <= 26 * 26 + 26)
			r = new char[2];
		else if(pn <= 18278)
			r = new char[3];
		else return strings[38].toCharArray();

		int rp = r.length - 1;
		while(rp >= 0)
		{
			// Same as formatUpperLetters with '`' as the base, so a remainder of 1 gives 'a'; a
			// remainder of 0 gives '`', which is replaced by 122, the code of 'z'.
			r[rp] = (char)('`' + (pn % 26));
			if(r[rp] == '`')
				r[rp] = 122;

			pn = (pn - 1) / 26;
			--rp;
		}
		return r;
	}

	/** Does the given formatter have a section page count token? */
	static boolean isSectionFormatter(PageNumberFormatter formatter)
	{
		// Reads the same field as hasSectionToken, for callers that hold only a formatter
		// reference.
		return formatter.hasSectionToken;
	}

	/**
	 * convert the given string to a char[], flipping bits of the first char of a one-char string
	 */
	private static char[] toScrambledChars(String s)
	{
		// Only one-character strings are changed here, with their single character xor'ed by 2;
		// longer and empty strings pass through unchanged.
		char[] ra = s.toCharArray();
		if(ra.length == 1)
			ra[0] ^= 2;

		return ra;
	}

	/**
	 * unscramble an xor'ed char[]
	 */
	private static String unscramble(char[] s)
	{
		for (int i = 0,n = s.length;n > i;i++)
		{
			// Each character is xor'ed with one of five fixed values picked by its position modulo
			// 5, and the result is interned.
			s[i] ^= (char)((i % 5) == 0 ? 124 : ((i % 5) == 1 ? 94 : ((i % 5) == 2 ? 114 : ((i % 5) == 3 ? 39 : 2))));
		}
		return new String(s).intern();

	}

	private static String[] strings;

	static{
		// Built once when the class loads; it holds 51 entries, indices 0 to 50, and the Roman and
		// letter methods reach them only by fixed index.
		strings = new String[]{ unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
				unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
				unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
				unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
				unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
				unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
				unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
				unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
				unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")),
				unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars("")) };
	}

}
