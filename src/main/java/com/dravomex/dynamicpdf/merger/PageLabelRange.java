/*
 * Holds one page-label range: its start page, numbering style, prefix and first number. The values
 * are read from a number object and a label dictionary. The range can then build a new Section or
 * update an existing one, with page and number shifted by an offset. Defaults of NONE, empty
 * prefix and 1 stay in place when the dictionary leaves an entry out.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.NumberingStyle;
import com.dravomex.dynamicpdf.Section;

class PageLabelRange {

	private int m_startPage;

	private NumberingStyle m_numbStyle = NumberingStyle.NONE;

	private String m_prefix = "";

	private int m_startNumb = 1;

	PageLabelRange(NumberObject indexObj, PdfDictionary labelDict) {
		
		m_startPage = indexObj.getInt();

		for (ObjectEntry entry = labelDict.getFirstEntry();
			entry != null; entry = entry.getNext()) {

			// Entries are matched by the hash of their key name, and keys with other hashes are
			// ignored.
			switch (entry.getHeader().getNameHash()) {

				case 19: m_numbStyle = parseNumberingStyle(
					(NameObject)entry.getValue());
					break;
				case 16: m_prefix = ((PdfStringObject)entry.getValue()).getValue();
					break;
				case 1268: m_startNumb = ((NumberObject)entry.getValue()).getInt();
					break;
			}
		}
	}

	/**
	 * Moves both the start page and the first number by the offset. For example, startPage 0,
	 * startNumb 1 and offset 5 give a section at page 5 numbered from 6.
	 */
	Section toSection(int offset) {

		return new Section(m_startPage + offset, 
			m_numbStyle, m_prefix, m_startNumb + offset);
	}

	void apply(Section section, int offset) {

		section.setNumberingStyle(m_numbStyle);
		section.setPrefix(m_prefix);
		// Unlike toSection, the page position is left alone here and only the number is shifted.
		section.setStartingPageNumber(offset + m_startNumb);
	}

	int getStartPage() {

		return m_startPage;
	}

	/**
	 * Any hash not listed gives NONE.
	 */
	private NumberingStyle parseNumberingStyle(NameObject name) {

		switch (name.getNameHash()) {

			case 4: 
				return NumberingStyle.NUMERIC;
			case 18: 
				return NumberingStyle.ROMAN_UPPERCASE;
			case 50:
				return NumberingStyle.ROMAN_LOWERCASE;
			case 1: 
				return NumberingStyle.ALPHABETIC_UPPERCASE;
			case 33: 
				return NumberingStyle.ALPHABETIC_LOWERCASE;
		}

		return NumberingStyle.NONE;
	}
}
