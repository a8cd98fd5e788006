package com.dravomex.dynamicpdf.pageelements.html;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.Page;
import com.dravomex.dynamicpdf.PageDimensions;
import com.dravomex.dynamicpdf.PageOrientation;
import com.dravomex.dynamicpdf.PageSize;

import java.nio.charset.StandardCharsets;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** A table taller than its area goes on in the overflow areas. */
class HtmlTableSplitTest
{
	private int pages;

	@BeforeAll
	static void useFontsFolder() throws Exception
	{
		HtmlJobsTest.useFontsFolder();
	}

	private String drawInAreas(String table, float height) throws Exception
	{
		return drawInAreas(table, 400, height);
	}

	/** Draws the html in areas of the width, one a page, continued with getOverflowHtmlArea. */
	private String drawInAreas(String table, float width, float height) throws Exception
	{
		Document document = new Document();
		document.setCompressionLevel(0);
		HtmlArea area = new HtmlArea("<html>" + HtmlJobsTest.BODY + table + "</body></html>", 0, 0, width, height);
		for (pages = 0; area != null && pages < 20; pages++)
		{
			Page page = new Page(new PageDimensions(PageSize.LETTER, PageOrientation.PORTRAIT));
			page.getElements().add(area);
			document.getPages().add(page);
			area = area.getOverflowHtmlArea(0, 0, height);
		}
		return new String(document.draw(), StandardCharsets.ISO_8859_1);
	}

	private static int count(String pdf, String text)
	{
		return pdf.split(java.util.regex.Pattern.quote(HtmlJobsTest.glyphs(text)), -1).length - 1;
	}

	@Test
	void rowsAndRepeatedHeaderGoOnInLaterAreas() throws Exception
	{
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < 40; i++)
			rows.append("<tr><td>r").append(i).append(".</td><td>x</td></tr>");
		String table = "<table border=\"1\"><thead><tr><th>H1</th><th>H2</th></tr></thead><tbody>" + rows + "</tbody></table>";
		String pdf = drawInAreas(table, 300);
		assertTrue(pages > 2, "pages " + pages);
		for (int i = 0; i < 40; i++)
			assertEquals(1, count(pdf, "r" + i + "."), "row " + i);
		// the header starts every area, with all its cells
		assertEquals(pages, count(pdf, "H1"));
		assertEquals(pages, count(pdf, "H2"));
		// in areas 205 high the last area's last row, with its cells' bottom borders and the spacing
		// below it, does not fit: it goes on in a further area, not past the area's bottom
		// (792 - 50, the page's top margin, - 205; a box's 0.75 pt border lies half below its edge)
		String low = drawInAreas(table, 205);
		for (int i = 0; i < 40; i++)
			assertEquals(1, count(low, "r" + i + "."), "row " + i + " in low areas");
		for (float[] box : HtmlJobsTest.strokedBoxes(low))
			assertTrue(box[1] - 0.375f >= 792 - 50 - 205 - 0.001f, "a box's bottom border at " + box[1] + " lies inside its area");
		// with no tbody the rows after </thead> are body rows (the last th ends at its </th>, not
		// after </thead>): each is drawn once and the header alone repeats
		String bare = drawInAreas("<table border=\"3\" cellspacing=\"6\" cellpadding=\"3\"><thead><tr><th>H1</th><th>H2</th></tr></thead>" + rows + "</table>", 300);
		for (int i = 0; i < 40; i++)
			assertEquals(1, count(bare, "r" + i + "."), "row " + i + " after a thead with no tbody");
		assertEquals(pages, count(bare, "H1"));
		// a row that splits puts a cell's later line, shaped with the space before it, first in the
		// next area: its run starts past that space and ends with its last glyph, and each word is drawn once
		String words = drawInAreas("<table><tr><td></td><td>Word352. Word353. Word354. Word355.</td></tr>"
				+ "<tr><td>Word356. <i>Word357.</i> Word358. Word359.</td></tr></table>", 250, 30).replaceAll("\\)-?\\d+\\(", "");
		for (int i = 352; i < 360; i++)
			assertEquals(1, count(words, "Word" + i + "."), "Word" + i);
	}

	@Test
	void cellSplitAtAreaEndGoesOnInItsColumn() throws Exception
	{
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < 6; i++)
		{
			rows.append("<tr><td>r").append(i).append("</td><td>");
			for (int j = 0; j < 12; j++)
				rows.append(" k").append(i).append('m').append(j).append('.');
			rows.append("</td></tr>");
		}
		String pdf = drawInAreas("<table border=\"1\" width=\"150\">" + rows + "</table>", 300);
		String column = null;
		for (int i = 0; i < 6; i++)
		{
			// every word of a cell is drawn once (none lost or repeated at the split), in one column
			for (int j = 0; j < 12; j++)
				assertEquals(1, count(pdf, "k" + i + "m" + j + "."), "k" + i + "m" + j);
			int last = pdf.indexOf(HtmlJobsTest.glyphs("k" + i + "m11."));
			String x = pdf.substring(pdf.lastIndexOf("1 0 0 1 ", last) + 8).split(" ")[0];
			if (column == null)
				column = x;
			assertEquals(column, x, "cell " + i);
		}
	}
}
