package com.dravomex.dynamicpdf.pageelements.html;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.Page;
import com.dravomex.dynamicpdf.PageDimensions;
import com.dravomex.dynamicpdf.PageOrientation;
import com.dravomex.dynamicpdf.PageSize;

import java.nio.charset.StandardCharsets;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class HtmlStyleTest
{
	private static final String RED = "1 0 0 rg";
	private static final String BLUE = "0 0 1 rg";

	@BeforeAll
	static void useFontsFolder() throws Exception
	{
		HtmlJobsTest.useFontsFolder();
	}

	private static String draw(String html) throws Exception
	{
		Document document = new Document();
		Page page = new Page(new PageDimensions(PageSize.LETTER, PageOrientation.PORTRAIT));
		page.getElements().add(new HtmlArea(html, 0, 0, 500, 600));
		document.getPages().add(page);
		document.setCompressionLevel(0);
		return new String(document.draw(), StandardCharsets.ISO_8859_1);
	}

	@Test
	void styleSheetRuleColorsMatchingText() throws Exception
	{
		assertFalse(draw("<html>" + HtmlJobsTest.BODY + "<p>Text</p></body></html>").contains(RED));
		assertTrue(draw("<html><head><style>p { color: #ff0000 }</style></head>" + HtmlJobsTest.BODY + "<p>Text</p></body></html>")
				.contains(RED), "a type selector rule applies");
	}

	@Test
	void inlineStyleWinsOverStyleSheet() throws Exception
	{
		String pdf = draw("<html><head><style>p { color: #ff0000 }</style></head>"
				+ HtmlJobsTest.BODY + "<p style=\"color: #0000ff\">Text</p></body></html>");
		assertTrue(pdf.contains(BLUE));
		assertFalse(pdf.contains(RED));
	}

	@Test
	void descendantSelectorMatchesOnlyInsideItsAncestor() throws Exception
	{
		String css = "<html><head><style>div p { color: #ff0000 }</style></head>" + HtmlJobsTest.BODY;
		assertTrue(draw(css + "<div><p>In</p></div></body></html>").contains(RED));
		assertFalse(draw(css + "<p>Out</p></body></html>").contains(RED));
	}
}
