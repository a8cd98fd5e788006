/*
 * Checks that CSS colours and font sizes reach the drawn PDF. Each test renders a small HTML page
 * through HtmlJobsTest's helpers and searches the output for the fill-colour or font-size operator
 * the style should produce. The class-level setup runs before any draw.
 */
package com.dravomex.dynamicpdf.pageelements.html;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class HtmlStyleTest
{
	/**
	 * A PDF operator that sets the fill colour to pure red. Text styled #ff0000 emits it, and BLUE
	 * likewise stands for #0000ff.
	 */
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
		// This draw is the control: without a style sheet no red fill appears, so a match in the
		// next draw can only come from the p rule.
		assertFalse(draw("<html>" + HtmlJobsTest.BODY + "<p>Text</p></body></html>").contains(RED));
		assertTrue(draw("<html><head><style>p { color: #ff0000 }</style></head>" + HtmlJobsTest.BODY + "<p>Text</p></body></html>")
				.contains(RED), "a type selector rule applies");
	}

	@Test
	void inlineStyleWinsOverStyleSheet() throws Exception
	{
		// Both the sheet and the inline style give a colour to the same p. Requiring blue present
		// and red absent shows the inline declaration replaced the sheet's rather than both being
		// written.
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
		// The font size is the operand before Tf: 40 × 0.75 = 30.
		assertTrue(pdf.contains(BLUE) && pdf.contains(" 30 Tf"), "the h2 inline colour and size (40px is 30pt)");
		pdf = draw("<html>" + HtmlJobsTest.BODY + "<div style=\"font-size: 14\"><h3>Three</h3><h5>Five</h5><h6>Six</h6></div></body></html>");
		// The div's 14px is 14 × 0.75 = 10.5pt. h3 gives 1.17 × 10.5 = 12.285 and h5 0.83 × 10.5 =
		// 8.715, the latter written 8.72; h6 gives 0.67 × 10.5 = 7.035, written 7.03.
		assertTrue(pdf.contains(" 12.28 Tf") && pdf.contains(" 8.72 Tf") && pdf.contains(" 7.03 Tf"), "h3, h5 and h6 take 1.17, 0.83 and 0.67 of their parent's 10.5pt");
	}

	@Test
	void descendantSelectorMatchesOnlyInsideItsAncestor() throws Exception
	{
		String css = "<html><head><style>div p { color: #ff0000 }</style></head>" + HtmlJobsTest.BODY;
		// The same rule is checked both ways: a p nested in a div turns red, while a top-level p
		// does not, because the combinator needs a div ancestor.
		assertTrue(draw(css + "<div><p>In</p></div></body></html>").contains(RED));
		assertFalse(draw(css + "<p>Out</p></body></html>").contains(RED));
	}
}
