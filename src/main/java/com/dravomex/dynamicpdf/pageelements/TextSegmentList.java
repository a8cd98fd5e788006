package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.IntHolder;
import com.dravomex.dynamicpdf.Section;

/**
 * Text with page numbering tokens (%%CP%%, %%TP%%, %%SP%%, %%ST%%, %%PR%%) as an HTML line box
 * holds it; rendering replaces the tokens through a PageNumberFormatter.
 */
public class TextSegmentList
{
	private final PageNumberFormatter formatter;

	/**
	 * The text from start on; the separator is not used by the tokens.
	 */
	public TextSegmentList(char[] text, int start, char separator)
	{
		formatter = new PageNumberFormatter(null, start == 0 ? text : java.util.Arrays.copyOfRange(text, start, text.length));
	}

	public boolean hasSectionTag()
	{
		return formatter.hasSectionToken();
	}

	/**
	 * The text with its numbers; nextPosition receives how many of the returned characters are used.
	 */
	public char[] render(Section section, IntHolder nextPosition, int pageNumber, int pageCount, int sectionPageCount)
	{
		FormatResult result = new FormatResult();
		char[] text = formatter.format(section, result, pageNumber, pageCount, sectionPageCount);
		nextPosition.value = result.length;
		return text;
	}

	public char[] render(Section section, IntHolder nextPosition, int pageNumber, int pageCount, int sectionPageNumber, int sectionPageCount)
	{
		FormatResult result = new FormatResult();
		char[] text = formatter.formatInto(section, result, pageNumber, pageCount, sectionPageNumber, sectionPageCount);
		nextPosition.value = result.length;
		return text;
	}
}
