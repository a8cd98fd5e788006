package com.dravomex.dynamicpdf.pageelements.html;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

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
		return HtmlJobsTest.drawArea(html);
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
	void headingsTakeStyleSheetRulesAndInlineStyles() throws Exception
	{
		String pdf = draw("<html><head><style>h1 { color: #ff0000 }</style></head>" + HtmlJobsTest.BODY
				+ "<h1>One</h1><h2 style=\"color: #0000ff; font-size: 40\">Two</h2></body></html>");
		assertTrue(pdf.contains(RED), "the h1 rule");
		assertTrue(pdf.contains(BLUE) && pdf.contains(" 30 Tf"), "the h2 inline colour and size (40px is 30pt)");
	}

	@Test
	void descendantSelectorMatchesOnlyInsideItsAncestor() throws Exception
	{
		String css = "<html><head><style>div p { color: #ff0000 }</style></head>" + HtmlJobsTest.BODY;
		assertTrue(draw(css + "<div><p>In</p></div></body></html>").contains(RED));
		assertFalse(draw(css + "<p>Out</p></body></html>").contains(RED));
	}
}
