package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Section;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * A Label whose text holds page numbering tokens (%%CP%%, %%TP%%, %%SP%%, %%ST%%, %%PR%%), which
 * are replaced with the page's numbers when it is drawn.
 */
public class PageNumberingLabel extends Label
{
	private final String pattern;
	private final PageNumberFormatter formatter;

	public PageNumberingLabel(String text, float x, float y, float width, float height, Font font, float fontSize, TextAlign align)
	{
		super(text, x, y, width, height, font, fontSize, align);
		this.pattern = text;
		this.formatter = new PageNumberFormatter(this, text.toCharArray());
	}

	@Override
	protected void drawRotated(PageWriter writer)
	{
		Section section = writer.getDocumentWriter().getCurrentSection();
		int totalPages = writer.getDocument().getPages().size();
		FormatResult result = new FormatResult();
		char[] text = formatter.formatInto(section, result, writer.getPageNumber(), totalPages,
			writer.getSectionPageNumber(), writer.getDocumentWriter().getPageNumber());
		setText(new String(text, 0, result.length));
		super.drawRotated(writer);
		setText(pattern);
	}
}
