/*
 * Parses a page-numbering template once into an ordered list of segments. Each segment is a run of
 * literal template text, optionally followed by one placeholder. The constructor finds
 * placeholders that begin with a doubled percent sign and records where each text run starts and
 * ends. It also tracks the extra buffer width that styled placeholders need, whether a
 * section-total placeholder appears, and how many section-prefix placeholders there are.
 * formatSection then walks the segments in order, copying each text run and then the formatted
 * number or section prefix. It reports the number of characters written through a LengthHolder.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.NumberingStyle;
import com.dravomex.dynamicpdf.Section;

import java.util.ArrayList;

class PageNumberTemplate {
	/**
	 * Raw template characters; segments point into this array by start and length, so
	 * formatSection copies text runs straight from it.
	 */
	private char[] template ;
	/**
	 * Segment objects in template order; formatSection renders them in exactly this order.
	 */
	private ArrayList segments ;
	/**
	 * Output buffer size: the full template length plus widths from addStyleWidth, and in
	 * formatSection plus the section prefix length per prefix placeholder.
	 */
	private int length ;
	/**
	 * Set only by the %ST forms, not by %SP.
	 */
	private boolean usesSections ;
	/**
	 * Number of %PR% placeholders, used to reserve room for one section prefix each.
	 */
	private int pageRangeCount ;
	private final PageNumberingLabel label ;
	
	PageNumberTemplate(PageNumberingLabel label, char[] template) {
		this.label = label ;
		segments = new ArrayList() ;
		length = 0 ;
		usesSections = false ;
		pageRangeCount = 0 ;
		this.template = template ;
		int segmentStart = 0 ;
		int i ;
		// Scanning starts at 1 because each test compares a character with the one before it, so a
		// placeholder is detected at its second percent sign.
		for (i = 1; i < template.length; i++) {
			// Inside this block i points at the second '%', so placeholder letters start at i+1
			// and the text before the placeholder ends at i-2, which is why placeholder segments
			// use length i - segmentStart - 1.
			if (template[i] == '%' && template[i - 1] == '%') {  
				// check for a literal %% sequence
				if (i + 1 < template.length && template[i + 1] == '%') {
					// Three percent signs in a row: for "a%%%b" this adds segment "a%", resumes at
					// the third '%', and the tail segment becomes "%b", rendering "a%%b".
					segments.add(new Segment(segmentStart, i - segmentStart)) ;							
					i++ ;  
					segmentStart = i  ;
					continue ;
				}
				
				// check for %CP%, %CP(S)%
				if (i + 4 < template.length && template[i + 1] == 'C' && template[i + 2] == 'P') {
					if (template[i + 3] == '%' && template[i + 4] == '%') { // %CP%
						// Worked example: in "p%%CP%%" the match is at i=2, giving text length
						// 2-0-1=1 ("p") plus a current-page placeholder; i becomes 7, the template
						// end, so no tail segment follows.
						segments.add(new Segment(segmentStart, i - segmentStart - 1, NumberingType.NUMERIC, PlaceholderKind.CURRENT_PAGE)) ;
						i = i + 5 ;
						segmentStart = i ;
					}
					else if (template[i + 3] == '(' && template[i + 5] == ')' && template[i + 6] == '%' && template[i + 7] == '%') { // %CP(S)%
						// The single character between the parentheses is stored as the segment's
						// style, and addStyleWidth reserves extra room for it; i+8 is the first
						// character after the closing "%%".
						segments.add(new Segment(segmentStart, i - segmentStart - 1, template[i + 4], PlaceholderKind.CURRENT_PAGE)) ;
						addStyleWidth(template[i + 4]) ;
						i = i + 8 ;
						segmentStart = i ;
					}
					// Reached even when neither closing form matched, in which case the characters
					// stay part of the current text run.
					continue ;
				}
				
				// check for %TP%, %TP(S)%
				if (i + 4 < template.length && template[i + 1] == 'T' && template[i + 2] == 'P') { 
					if (template[i + 3] == '%' && template[i + 4] == '%') { // %TP%
						segments.add(new Segment(segmentStart, i - segmentStart - 1, NumberingType.NUMERIC, PlaceholderKind.TOTAL_PAGES)) ;
						i = i + 5 ;
						segmentStart = i ;
					}
					else if (template[i + 3] == '(' && template[i + 5] == ')' && template[i + 6] == '%' && template[i + 7] == '%') { // %TP(S)%
						segments.add(new Segment(segmentStart, i - segmentStart - 1, template[i + 4], PlaceholderKind.TOTAL_PAGES)) ;
						addStyleWidth(template[i + 4]) ;
						i = i + 8 ;
						segmentStart = i ;
					}
					continue ;
				}
				
				// check for %SP%, %SP(S)%
				if (i + 4 < template.length && template[i + 2] == 'P' && template[i + 1] == 'S') { 
					if (template[i + 3] == '%' && template[i + 4] == '%') { // %SP%
						segments.add(new Segment(segmentStart, i - segmentStart - 1, NumberingType.NONE, PlaceholderKind.SECTION_PAGE)) ;
						i = i + 5 ;
						segmentStart = i ;
					}
					else if (template[i + 3] == '(' && template[i + 5] == ')' && template[i + 6] == '%' && template[i + 7] == '%') { // %SP(S)%
						segments.add(new Segment(segmentStart, i - segmentStart - 1, template[i + 4], PlaceholderKind.SECTION_PAGE)) ;
						addStyleWidth(template[i + 4]) ;
						i = i + 8 ;
						segmentStart = i ;
					}
					continue ;
				}		
				
				// check for %ST%, %ST(S)%
				if (i + 4 < template.length && template[i + 2] == 'T' && template[i + 1] == 'S') { 
					if (template[i + 3] == '%' && template[i + 4] == '%') { // %ST%
						segments.add(new Segment(segmentStart, i - segmentStart - 1, NumberingType.NONE, PlaceholderKind.SECTION_TOTAL_PAGES)) ;
						i = i + 5 ;
						segmentStart = i ;
						// Recorded so callers can tell through usesSections whether this template
						// needs a per-section page total.
						usesSections = true ;
					}
					else if (template[i + 3] == '(' && template[i + 5] == ')' && template[i + 6] == '%' && template[i + 7] == '%') { // %ST(S)%
						segments.add(new Segment(segmentStart, i - segmentStart - 1, template[i + 4], PlaceholderKind.SECTION_TOTAL_PAGES)) ;
						addStyleWidth(template[i + 4]) ;
						i = i + 8 ;
						segmentStart = i ;
						usesSections = true ;
					}
					continue ;
				}

				// check for %PR%
				if (i + 4 < template.length && template[i + 1] == 'P' && template[i + 2] == 'R' && template[i + 3] == '%' && template[i + 4] == '%') { // %PR%
					// %PR% has no styled form; it renders the section prefix rather than a number.
					segments.add(new Segment(segmentStart, i - segmentStart - 1, NumberingType.NONE, PlaceholderKind.SECTION_PREFIX)) ;
					i = i + 5 ;
					segmentStart = i ;
					// Each occurrence adds one prefix length to the buffer in formatSection.
					pageRangeCount++ ;
				}
			}
		}

		// Text after the last placeholder becomes a final plain segment; here i equals
		// template.length, so that segment runs to the end of the template.
		if (segmentStart < template.length) {
			segments.add(new Segment(segmentStart, i - segmentStart)) ;
		}
		// Counts every template character, placeholder markup included, on top of any style widths
		// already added during the scan.
		length += template.length ;		
	}
	
	boolean usesSections() {
		return usesSections ; 
	}
	
	/**
	 * Extra buffer room per styled placeholder: 2 for 'a' or 'A', 6 for 'i' or 'I'; any other
	 * style character adds nothing.
	 */
	private void addStyleWidth(char style) {
		switch(style) {
			case 'a' :
				length += 2 ;
				break ;
			case 'A' :
				length += 2 ;
				break ;
			case 'i' :
				length += 6 ;
				break ;
			case 'I' :
				length += 6 ;
				break ;
		}		
	}
	
	/**
	 * Variant without a separate section total: the document total is passed as the section total
	 * as well.
	 */
	char[] format(Section section, LengthHolder holder, int pageNumber, int totalPages, int sectionPageNumber) {
		return formatSection(section,  holder, pageNumber, totalPages, sectionPageNumber, totalPages) ;
	}
	
	/**
	 * Holds the field length, so the prefix width added below remains for later calls; with a null
	 * section no width is added.
	 */
	char[] formatSection(Section section, LengthHolder holder, int pageNumber, int totalPages, int sectionPageNumber, int sectionTotalPages) {
		if (section != null) {
			length += section.getPrefix().length() * pageRangeCount ; 
		}		
		char[] output = new char[length] ;
		int index = 0 ;
		Segment segment ;
		char[] sectionPrefix ;
		NumberingType numberingType ;
		// Per segment, the text run is copied first and then the placeholder value, chosen by the
		// placeholder kind's value 0 to 4.
		for(int i = 0, len = segments.size(); i < len; i++) {
			segment = (Segment) segments.get(i) ;
			System.arraycopy(template, segment.textStart, output, index, segment.textLength) ;
			index += segment.textLength ;
			char[] number = null ;
			switch(segment.placeholder.getValue()) {
				case 0 :
					number = numberToChars(segment.numberingType, pageNumber) ;
					break ;
				case 1 :
					number = numberToChars(segment.numberingType, totalPages) ;
					break ;
				case 2 :
					numberingType = segment.numberingType ;
					// When no section is given, the section style falls back to numeric.
					if (numberingType.getType() == 7) { // style taken from the section
						if (section == null) {
							numberingType = NumberingType.NUMERIC ;
						}
						else {
							numberingType = toNumberingType(section.getNumberingStyle()) ;
						}
					}
					number = numberToChars(numberingType, sectionPageNumber) ;
					break ;
				case 3 :
					numberingType = segment.numberingType ;
					if (numberingType.getType() == 7) { // style taken from the section
						if (section == null) {
							numberingType = NumberingType.NUMERIC ;
						}
						else {
							numberingType = toNumberingType(section.getNumberingStyle()) ;
						}
					}
					// Uses the same style resolution as the section page case, applied to
					// sectionTotalPages.
					number = numberToChars(numberingType, sectionTotalPages) ;
					break ;
				case 4 :
					// section is read here without a null check, so a template containing %PR%
					// must be formatted with a section.
					sectionPrefix = section.getPrefix().toCharArray() ;
					System.arraycopy(sectionPrefix, 0, output, index, sectionPrefix.length) ;
					index += sectionPrefix.length ;
					break ;
			}
			// Only the number-producing kinds set number; the prefix case has already written its
			// characters.
			if (number != null) {
				System.arraycopy(number, 0, output, index, number.length) ;
				index += number.length ;
			}
		}
		// Callers must use holder.value rather than output.length, since the buffer is sized with
		// reserved widths and may be only partly filled.
		holder.value = index ;
		return output ;		
	}
	
	/**
	 * Maps NumberingStyle type values 1 to 4 to the two letter and two roman types; any other
	 * value gives numeric.
	 */
	private NumberingType toNumberingType(NumberingStyle style) {
		switch(style.getType()) {
			case 1 :
				return NumberingType.ALPHABETIC_LOWER_CASE ;
			case 2 :
				return NumberingType.ALPHABETIC_UPPER_CASE ;
			case 3 :
				return NumberingType.ROMAN_LOWER_CASE ;
			case 4 :
				return NumberingType.ROMAN_UPPER_CASE ;
			default :
				return NumberingType.NUMERIC ;
		}
	}
	
	/**
	 * Dispatches on type values 0 to 6, where 3 and 4 use letter sequences and 1 and 2 use
	 * repeated letters; any other type yields an empty array.
	 */
	private char[] numberToChars(NumberingType numberingType, int number) {
		switch(numberingType.getType()) {
			case 0 :
				return toNumeric(number) ;
			case 1 :
				return toAlphaLower(number) ;
			case 2 :
				return toAlphaUpper(number) ;
			case 3 :
				return toLettersLower(number) ;
			case 4 :
				return toLettersUpper(number) ;
			case 5 :
				return toRomanLower(number) ;
			case 6 :
				return toRoman(number) ;
		}
		return new char[0] ;
		
	}
	
	private char[] toNumeric(int number) {
		// Plain decimal digits; a negative value keeps its leading '-'.
		return ("" + number).toCharArray() ;
	}
	
	/**
	 * Zero gives an empty array and values above 3999 a fixed entry from literals; otherwise the
	 * number is split into decimal digits, for example 1994 into thousands 1, hundreds 9, tens 9
	 * and units 4, and the piece each helper returns for its digit is joined in that order.
	 */
	private char[] toRoman(int number) {
		if (number == 0) {
			return new char[0] ;
		}
		else if (number > 3999) {
			return literals[9].toCharArray() ;
		}
		
		// determine what roman numeral we're building
		int units = number % 10 ;    	
		number = number / 10 ;
		int tens = number % 10 ;		
		number = number / 10 ;
		int hundreds = number % 10 ;
		number = number / 10 ;
		int thousands = number % 10 ;
		
		String roman = romanThousands(thousands) + 
						romanHundreds(hundreds) + 
						romanTens(tens) + 
						romanUnits(units) ;
		return roman.toCharArray() ;
	}
	
	/**
	 * The thousands digit is at most 3, because toRoman returns early for values above 3999.
	 */
	private String romanThousands(int x) {
		String roman = "" ;
    	switch(x) {
    		case 2 : roman = literals[8] ; break ;
    		case 3 : roman = literals[7] ; break ;
    		case 0 : roman = new String() ; break ;
    		case 1 : roman = "" ; break ;
    	}
    	return roman ;
	}

	/**
	 * Maps the hundreds digit to a stored piece; each helper starts from an empty string, so any
	 * digit without a case returns it.
	 */
	private String romanHundreds(int x) {
		String roman = "" ;
    	switch(x) {
    		case 2 : roman = literals[29] ; break ;
    		case 3 : roman = literals[26] ; break ;
    		case 4 : roman = literals[30] ; break ;
    		case 5 : roman = "" ; break ;
    		case 6 : roman = literals[28] ; break ;
    		case 7 : roman = literals[25] ; break ;
    		case 8 : roman = literals[27] ; break ;
    		case 9 : roman = literals[24] ; break ;
    		case 0 : roman = new String() ; break ;
    		case 1 : roman = "" ; break ;
    	}
    	return roman ;
	}

	/**
	 * Same scheme as romanHundreds, but with the tens digit and its own literal slots.
	 */
	private String romanTens(int x) {
		String roman = "" ;
    	switch(x) {
    		case 2 : roman = literals[36] ; break ;
    		case 3 : roman = literals[35] ; break ;
    		case 4 : roman = literals[33] ; break ;
    		case 5 : roman = "" ; break ;
    		case 6 : roman = literals[32] ; break ;
    		case 7 : roman = literals[37] ; break ;
    		case 8 : roman = literals[38] ; break ;
    		case 9 : roman = literals[34] ; break ;
    		case 0 : roman = new String() ; break ;
    		case 1 : roman = "" ; break ;
    	}
    	return roman ;
	}

	/**
	 * Same scheme for the units digit, using a separate set of literal slots.
	 */
	private String romanUnits(int x) {
		String roman = "" ;
    	switch(x) {
    		case 2 : roman = literals[41] ; break ;
    		case 3 : roman = literals[44] ; break ;
    		case 4 : roman = literals[45] ; break ;
    		case 5 : roman = "" ; break ;
    		case 6 : roman = literals[40] ; break ;
    		case 7 : roman = literals[42] ; break ;
    		case 8 : roman = literals[43] ; break ;
    		case 9 : roman = literals[39] ; break ;
    		case 0 : roman = new String() ; break ;
    		case 1 : roman = "" ; break ;
    	}
    	return roman ;
	}

	/**
	 * Same digit split and limits as toRoman, but joining the lower-case helpers, which read
	 * different literal slots.
	 */
	private char[] toRomanLower(int number) {
		if (number == 0) {
			return new char[0] ;
		}
		else if (number > 3999) {
			return literals[9].toCharArray() ;
		}
		
		// determine what roman numeral we're building
		int units = number % 10 ;    	
		number = number / 10 ;
		int tens = number % 10 ;		
		number = number / 10 ;
		int hundreds = number % 10 ;
		number = number / 10 ;
		int thousands = number % 10 ;
		
		String roman = lowerRomanThousands(thousands) + 
						lowerRomanHundreds(hundreds) + 
						lowerRomanTens(tens) + 
						lowerRomanUnits(units) ;
		return roman.toCharArray() ;		
	}
	
	/**
	 * Thousands digit, at most 3 here as in toRoman.
	 */
	private String lowerRomanThousands(int thousands) {
    	String roman = "" ;
    	switch(thousands)	{ 
    		case 2 : roman = literals[48] ; break ;
    		case 3 : roman = literals[47] ; break ;
    		case 0 : roman = new String() ; break ;
    		case 1 : roman = "" ; break ;
    	}
    	return roman ;
	}

	private String lowerRomanHundreds(int hundreds)	{
		String roman = "" ;
    	switch(hundreds)	{
    		case 2 : roman = literals[0] ; break ;
    		case 3 : roman = literals[2] ; break ;
    		case 4 : roman = literals[3] ; break ;
    		case 5 : roman = "" ; break ;
    		case 6 : roman = literals[6] ; break ;
    		case 7 : roman = literals[5] ; break ;
    		case 8 : roman = literals[4] ; break ;
    		case 9 : roman = literals[1] ; break ;
    		case 0 : roman = new String() ; break ;
    		case 1 : roman = "" ; break ;
    	}
    	return roman ;
	}
	
	private String lowerRomanTens(int tens)	{
    	String roman = "" ;
    	switch(tens) {
    		case 2 : roman = literals[20] ; break ;
    		case 3 : roman = literals[23] ; break ;
    		case 4 : roman = literals[22] ; break ;
    		case 5 : roman = "" ; break ;
    		case 6 : roman = literals[18] ; break ;
    		case 7 : roman = literals[19] ; break ;
    		case 8 : roman = literals[17] ; break ;
    		case 9 : roman = literals[21] ; break ;
    		case 0 : roman = new String() ; break ;
    		case 1 : roman = "" ; break ;
    	}
    	return roman ;
    }
	
	private String lowerRomanUnits(int units) {
    	String roman = "" ;
    	switch(units) {
    		case 2 : roman = literals[16] ; break ;
    		case 3 : roman = literals[14] ; break ;
    		case 4 : roman = literals[12] ; break ;
    		case 5 : roman = "" ; break ;
    		case 6 : roman = literals[13]; break ;
    		case 7 : roman = literals[10] ; break ;
    		case 8 : roman = literals[11] ; break ;
    		case 9 : roman = literals[15] ; break ;
    		case 0 : roman = new String() ; break ;
    		case 1 : roman = "" ; break ;
    	}
    	return roman ;
    }
	
	/**
	 * Repeats a single letter: the letter is (n-1) mod 26 and the count is (n-1)/26 + 1, so 1
	 * gives "A", 26 gives "Z", 27 gives "AA" and 28 gives "BB"; 0 gives an empty array and values
	 * above 260 give a fixed literal.
	 */
	private char[] toAlphaUpper(int number) {
		if (number > 260) {
			return literals[31].toCharArray() ;
		}
		
		if (number == 0) {
			return new char[0] ;
		}
		number-- ;
		char[] characters = new char[(number / 26) + 1] ;
		char ch = (char) ((number % 26) + 65) ; // 65 = 'A'
		for(int i = 0; i < characters.length; i++) {
			characters[i] = ch ;
		}
		return characters ;
	}
	
	/**
	 * Lower-case version of toAlphaUpper with the same limits, for example 30 gives "dd".
	 */
	private char[] toAlphaLower(int number) {
		if (number > 260) {
			return literals[46].toCharArray() ;
		}
		if (number == 0) {
			return new char[0] ;
		}
		number-- ;
		char[] characters = new char[(number / 26) + 1] ;
		char ch = (char) ((number % 26) + 97) ; // 97 = 'a'
		for(int i = 0; i < characters.length; i++) {
			characters[i] = ch ;
		}
		return characters ;		
	}
	
	/**
	 * Bijective base-26 lettering: 1 to 26 give one letter, 27 to 702 two letters and 703 to 18278
	 * three; larger values give a fixed literal. Letters are filled from the rightmost position,
	 * so 28 gives 'B' and then 'A', making "AB".
	 */
	private char[] toLettersUpper(int number) {
		char[] output = null ;
		if (number == 0) {
			return new char[0] ;
		}
		else if (number <= 26) {
			output = new char[1] ;
		}
		else if (number <= 702) {
			output = new char[2] ;
		}
		else if (number <= 18278) {
			output = new char[3] ;
		}
		else {
			return literals[50].toCharArray() ;
		}
		int index = output.length - 1 ;
		do {
			output[index] = (char) ((number % 26) + 64) ;	// a remainder of 0 gives '@', which stands for 'Z'
			if (output[index] == '@') {
				output[index] = 'Z' ;
			}
			// Subtracting 1 before dividing makes a remainder of 0 borrow from the next place, for
			// example 52 gives 'Z' and then (52-1)/26 = 1 gives 'A', making "AZ".
			number = ((number - 1) / 26) ;
			index-- ;
		}
		while(index >= 0) ;
		return output ;		
	}
	
	/**
	 * Lower-case version of toLettersUpper, for example 703: 703 mod 26 = 1 gives 'a' and leaves
	 * 27, which gives 'a' and leaves 1, which gives 'a', making "aaa".
	 */
	private char[] toLettersLower(int number) {
		char[] output = null ;
		if (number == 0) {
			return new char[0] ;
		}
		else if (number <= 26) {
			output = new char[1] ;
		}
		else if (number <= 702) {
			output = new char[2] ;
		}
		else if (number <= 18278) {
			output = new char[3] ;
		}
		else {
			return literals[49].toCharArray() ;
		}
		int index = output.length - 1 ;
		do {
			output[index] = (char) ((number % 26) + 96) ;	// a remainder of 0 gives '`', which stands for 'z'
			if (output[index] == '`') {
				output[index] = 'z' ;
			}
			number = ((number - 1) / 26) ;
			index-- ;			
		}
		while(index >= 0) ;
		return output ;		
	}	

	/**
	 * Static form of usesSections() for callers holding only the template reference.
	 */
	static boolean usesSectionsOf(PageNumberTemplate template) {
		return template.usesSections ;
	}
	
	/**
	 * Copies the characters and XORs a lone character with 0x4C; inputs of any other length pass
	 * through unchanged.
	 */
	private static char[] decodeChars(String in) {
		char[] out = in.toCharArray();
		if (out.length == 1) {
			out[0] ^= 0x4C;
		}
		return out;
	}
	
	/**
	 * XORs each character in place with one of five keys, chosen by its position mod 5, then
	 * returns the interned result; the array passed in is modified.
	 */
	private static String decodeString(char[] in) {
		for (int i = 0; i < in.length; i++) {
			char c = in[i];
			switch (i % 5) {
				case 0:
					c ^= 0x04;
					break;
				case 1:
					c ^= 0x3F;
					break;
				case 2:
					c ^= 0x71;
					break;
				case 3:
					c ^= 0x41;
					break;
				default:
					c ^= 0x4C;
					break;
			}
			in[i] = c;
		}
		return new String(in).intern();
	}
	
	/**
	 * Built once at class load; the converters above reach entries by fixed index, so reordering
	 * entries changes their output.
	 */
	private static String[] literals = new String[] {
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars(""))
	};
}
