/*
 * Renders HTML end to end through HtmlArea, HtmlLayout and Document.fromHtml, then asserts on the
 * uncompressed PDF text. Tests find text by the glyph ids that glyphs produces, positions by the
 * "1 0 0 1 x y Tm" matrices that textAt matches, and boxes by the "re" rectangles that
 * strokedBoxes and boxHoldsText read. Multi-page cases chain areas through getOverflowHtmlArea
 * until it returns null or a page bound is reached. useFontsFolder changes process-wide font
 * settings once, before any test runs, and every test depends on it.
 */
package com.dravomex.dynamicpdf.pageelements.html;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.GlobalSettings;
import com.dravomex.dynamicpdf.HtmlLayout;
import com.dravomex.dynamicpdf.Page;
import com.dravomex.dynamicpdf.PageDimensions;
import com.dravomex.dynamicpdf.PageInfo;
import com.dravomex.dynamicpdf.PageOrientation;
import com.dravomex.dynamicpdf.PageSize;
import com.dravomex.dynamicpdf.text.FontRegistry;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class HtmlJobsTest
{
	/**
	 * Every html handed to an area, header or footer starts its body with this, so all text takes
	 * the font family copied in by useFontsFolder and glyphs can predict its ids.
	 */
	static final String BODY = "<body style=\"font-family: DejaVu Sans\">";

	/**
	 * Holds one heading, one paragraph, a bordered two-by-two table, a list and a link: one of
	 * each kind the first test looks for.
	 */
	private static final String SAMPLE = "<html>" + BODY + "<h1>Title</h1><p>First paragraph.</p>"
			+ "<table border=\"1\"><tr><td>a1</td><td>b1</td></tr><tr><td>a2</td><td>b2</td></tr></table>"
			+ "<ul><li>one</li><li>two</li></ul><p><a href=\"http://example.com/x\">link</a></p></body></html>";

	/**
	 * 120 paragraphs are far more than one 300- or 600-high area holds, so this is the content
	 * wherever text must go on over several pages.
	 */
	private static String longHtml()
	{
		StringBuilder html = new StringBuilder("<html>" + BODY);
		// Each paragraph's number makes its text different from the others.
		for (int i = 0; i < 120; i++)
			html.append("<p>Paragraph number ").append(i).append(" of the long document.</p>");
		return html.append("</body></html>").toString();
	}

	/**
	 * HTML text needs a font from the fonts folder (the default font's name is hidden). The folder
	 * lists files by their hidden, so empty, extensions: the copies have none. kbd and code text
	 * (whose family name is hidden) draws in DejaVuSansMono.
	 */
	@BeforeAll
	static void useFontsFolder() throws Exception
	{
		Path dir = Files.createTempDirectory("fonts");
		// getResourceAsStream returns null for a missing resource, and Files.copy then throws, so
		// a missing font stops every test at setup rather than later.
		for (String name : new String[] { "DejaVuSans", "DejaVuSansMono" })
			try (InputStream font = HtmlJobsTest.class.getResourceAsStream("/net/sf/jasperreports/fonts/dejavu/" + name + ".ttf"))
			{
				Files.copy(font, dir.resolve(name));
			}
		// Process-wide state: the folder path is set first, and the registry is reset after it, in
		// that order.
		GlobalSettings.setPathToFontsResourceDirectory(dir.toString());
		FontRegistry.reset(true);
	}

	/** The two-byte glyph ids DejaVu Sans gives ASCII text without E, F or y (whose ids a string escapes). */
	static String glyphs(String text)
	{
		StringBuilder result = new StringBuilder();
		for (char c : text.toCharArray())
			result.append('\0').append((char) (c - 29));
		return result.toString();
	}

	// kerned text is written as a TJ array: its adjustments are left out so the text reads whole
	private static String draw(Document document) throws Exception
	{
		document.setCompressionLevel(0);
		// The regex removes a number between two strings of a TJ array; for example (ab)-15(cd)
		// becomes (abcd), so the glyphs of a whole word sit next to each other.
		return new String(document.draw(), StandardCharsets.ISO_8859_1).replaceAll("\\)-?\\d+\\(", "");
	}

	@Test
	void htmlAreaDrawsTextTableListAndLink() throws Exception
	{
		Document document = new Document();
		Page page = new Page(new PageDimensions(PageSize.LETTER, PageOrientation.PORTRAIT));
		HtmlArea area = new HtmlArea(SAMPLE, 0, 0, 500, 600);
		page.getElements().add(area);
		document.getPages().add(page);
		// Measured before the document is drawn. Being above 0 and below the 600-high area agrees
		// with the null overflow below.
		float height = area.getRequiredHeight();
		assertTrue(height > 0 && height < 600);
		assertNull(area.getOverflowHtmlArea(), "the sample fits one area");
		String pdf = draw(document);
		assertTrue(pdf.contains(glyphs("Title")) && pdf.contains(glyphs("b2")), "text is drawn in the font");
		// Splitting on each stroked rectangle gives one more part than there are rectangles, so
		// more than 5 parts means at least 5 rectangles.
		assertTrue(pdf.split("re\nS\n").length > 5, "the table and its four cells are framed");
		assertTrue(pdf.contains("(http://example.com/x)"), "the link becomes an annotation");
		pdf = drawHtml("<p><a href=\"#x\">Go</a></p><p><a name=\"x\">There</a></p>");
		// The second draw puts an internal link and its named anchor in one area; the regex wants
		// a destination array that begins with the reference 3 0 R, then a name, two numbers and
		// 0.
		assertTrue(pdf.matches("(?s).*\\[3 0 R/ [\\d.]+ [\\d.]+ 0\\].*"), "a link to a named anchor in its area gets a destination on its page");
	}

	@Test
	void htmlAreaOverflowsOntoLaterPages() throws Exception
	{
		Document document = new Document();
		HtmlArea area = new HtmlArea(longHtml(), 0, 0, 400, 300);
		// Counts areas, and so pages, since each area gets a fresh page.
		int pages = 0;
		do
		{
			Page page = new Page(new PageDimensions(PageSize.LETTER, PageOrientation.PORTRAIT));
			page.getElements().add(area);
			document.getPages().add(page);
			// The area is added to its page before its overflow is asked for. The overflow area is
			// placed at 0, 0 and is 300 high, and null means nothing is left.
			area = area.getOverflowHtmlArea(0, 0, 300);
			pages++;
		} while (area != null && pages < 50);
		assertTrue(pages > 1 && pages < 50, "content continues on further pages and ends");
		// One page per area, with no extra pages added.
		assertEquals(pages, document.getPages().size());
		assertTrue(draw(document).contains("BT\n"));
	}

	@Test
	void htmlLayoutAddsPagesWithHeaderAndFooter() throws Exception
	{
		HtmlLayout layout = new HtmlLayout(longHtml(), new PageInfo(PageSize.LETTER, PageOrientation.PORTRAIT));
		layout.getHeader().getCenter().setText(BODY + "<p>Header text</p>");
		layout.getFooter().getRight().setText(BODY + "<p>Page end</p>");
		// layout() builds and fills the pages itself, so more than one page shows that longHtml
		// was split.
		Document document = layout.layout();
		assertTrue(document.getPages().size() > 1);
		String pdf = draw(document);
		assertTrue(pdf.contains(glyphs("Header")) && pdf.contains(glyphs("Page end")), "header and footer text is drawn");
		// Both matchers run forward over the whole PDF, so each find in the loop moves to the next
		// page's header or footer text.
		java.util.regex.Matcher header = textAt(glyphs("Header")).matcher(pdf), footer = textAt(glyphs("Page end")).matcher(pdf);
		for (int page = 0; page < document.getPages().size(); page++)
		{
			// On the 612-wide Letter page a short centred text starts between 260 and 290.
			assertTrue(header.find() && Float.parseFloat(header.group(1)) > 260 && Float.parseFloat(header.group(1)) < 290, "the centre part is centred");
			assertTrue(footer.find() && Float.parseFloat(footer.group(1)) > 500, "the right part ends at the right edge");
		}
	}

	/** The x and y of a text's line (the text matrix written before it). */
	private static java.util.regex.Pattern textAt(String glyphs)
	{
		// The optional [ lets the pattern match a TJ array as well as a plain string right after
		// Tm. Group 1 is x and group 2 is y, and Pattern.quote keeps the glyph chars literal.
		return java.util.regex.Pattern.compile("1 0 0 1 ([\\d.]+) ([\\d.]+) Tm\n\\[?\\(" + java.util.regex.Pattern.quote(glyphs));
	}

	@Test
	void measuringBeforeDrawingKeepsEveryBlock() throws Exception
	{
		Document document = new Document();
		Page page = new Page(new PageDimensions(PageSize.LETTER, PageOrientation.PORTRAIT));
		HtmlArea area = new HtmlArea("<html>" + BODY + "<table><tr><td>Cell</td></tr></table><p>One</p><p>Two</p></body></html>", 0, 0, 500, 600);
		page.getElements().add(area);
		document.getPages().add(page);
		// The result is discarded: what matters is that measuring first still leaves every block
		// to be drawn, the last one ("Two") above all.
		area.getRequiredHeight();
		assertTrue(draw(document).contains(glyphs("Two")), "getRequiredHeight before drawing");
		HtmlLayout layout = new HtmlLayout("<html>" + BODY + "<p>Text</p></body></html>", new PageInfo(PageSize.LETTER, PageOrientation.PORTRAIT));
		layout.getHeader().getLeft().setText(BODY + "<div>Cell</div><p>One</p><p>Two</p>");
		// A footer part in 8-size text ends up under 10 pt high, which is the case the last
		// assertion names.
		layout.getFooter().getRight().setText(BODY + "<div style=\"font-size: 8\">Small</div>");
		String pdf = draw(layout.layout());
		assertTrue(pdf.contains(glyphs("Two")), "a header is measured before it is drawn");
		assertTrue(pdf.contains(glyphs("Small")), "a part under 10 pt high is drawn in the height measured for it");
	}

	@Test
	void documentFromHtmlFileFillsPages() throws Exception
	{
		File file = File.createTempFile("htmljobs", ".html");
		file.deleteOnExit();
		// Written as UTF-8 bytes; fromHtml reads the file by its path and lays it out on Letter
		// pages with 10 padding on each side.
		Files.write(file.toPath(), longHtml().getBytes(StandardCharsets.UTF_8));
		Document document = Document.fromHtml(file.getPath(),
				new PageDimensions(PageSize.LETTER, PageOrientation.PORTRAIT), new HtmlAreaPadding(10, 10, 10, 10));
		assertTrue(document.getPages().size() > 1);
	}

	@Test
	void inlineFormAndButtonTagsDrawTheirContent() throws Exception
	{
		String pdf = drawHtml("<p>A <i>Ital</i> <cite>Cite</cite> <code>Code</code> <button>Push</button></p><form>Abc</form><p>Last</p>");
		// Each inline or form tag's own text must be drawn, but only in the order the html holds;
		// the code text is not checked here.
		for (String text : new String[] { "Ital", "Cite", "Push", "Abc", "Last" })
			assertTrue(pdf.contains(glyphs(text)), text);
		java.util.regex.Matcher ital = textAt(glyphs("Ital")).matcher(drawHtml("<p><b>Bold</b> <i>Ital</i></p>"));
		// Ital must start more than 30 past the area's left edge at 50, so the lone space between
		// the two tags is given its width.
		assertTrue(ital.find() && Float.parseFloat(ital.group(1)) > 80, "a space alone between two inline elements takes its width");
		// Filled rectangles are counted with and without the button; equal counts mean the button
		// paints no box of its own.
		assertEquals(drawHtml("<p>A Push</p>").split("re\nf\n").length, drawHtml("<p>A <button>Push</button></p>").split("re\nf\n").length,
				"a button without a face colour paints no box over its text");
	}

	@Test
	void wordsStayWholeInNarrowLinesCellsAndLinks() throws Exception
	{
		// At 26.64 wide the area is as wide as the word Rain, and the word must still be drawn in
		// one piece.
		assertTrue(drawArea("<html>" + BODY + "<p>Rain mm</p></body></html>", 26.64f).contains(glyphs("Rain")),
				"a word as wide as the line is not cut");
		String pdf = drawHtml("<table border=\"1\"><tr><td>Rain mm</td></tr></table><p>A <a href=\"http://x.org/\">the garden pages</a></p>");
		assertTrue(pdf.contains(glyphs("Rain mm")) && pdf.contains(glyphs("the garden pages")),
				"a cell and a link take the width of their text");
	}

	@Test
	void aWordWiderThanItsCellOrAreaGoesOnWholeOnce() throws Exception
	{
		// A 40-wide table: Longword appearing exactly once (2 parts) shows it is neither cut nor
		// repeated, and the paragraph after the table still draws.
		String pdf = drawHtml("<table width=\"40\"><tr><td>Rain</td></tr><tr><td>Longword</td></tr></table><p>After</p>");
		assertTrue(pdf.split(glyphs("Longword"), -1).length == 2 && pdf.contains(glyphs("After")), "a narrow table");
		pdf = drawArea("<html>" + BODY + "<div>Longword</div><p><kbd>Longword</kbd> After</p></body></html>", 30);
		// In a 30-wide area Longword appears exactly twice (3 parts), once for the div and once
		// for the kbd, each whole; the text after the kbd still draws.
		assertTrue(pdf.split(glyphs("Longword"), -1).length == 3 && pdf.contains(glyphs("After")), "a narrow area");
	}

	@Test
	void theWordsAfterAWordWiderThanItsLineWrapBelowIt() throws Exception
	{
		String wide = "verylongwordthatisfarwiderthanthewholeareaisandmore";
		// the html (in a 250 wide area), the line above the wide word's, that word's start and the line below
		String[][] cases = { { "<p>A " + wide + " then short words after it</p>", "A", "ver", "then short words after it" },
				{ "<p style=\"white-space: normal; word-wrap: normal\">Short words then a" + wide + " then more words that follow it here</p>",
						"Short words then", "aver", "then more words that follow it here" },
				{ "<table width=\"100\"><tr><td>A " + wide + " then</td></tr></table>", "A", "ver", "then" },
				{ "<p><kbd>kbd</kbd> " + wide + " then short words after it</p>", "kbd", "ver", "then short words after it" },
				{ "<p>A " + wide + " <kbd>kbd</kbd> after</p>", "A", "ver", "kbd" } };
		// For each case, the line above, the wide word and the line below must start at the same
		// x, each 13.97 below the one before (within 0.02). That is one line of the 12-size text
		// here.
		for (String[] c : cases)
		{
			String pdf = drawArea("<html>" + BODY + c[0] + "</body></html>", 250);
			float[][] places = new float[3][];
			for (int i = 0; i < 3; i++)
			{
				java.util.regex.Matcher line = textAt(glyphs(c[i + 1])).matcher(pdf);
				assertTrue(line.find(), c[i + 1]);
				// Group 1 is x and group 2 is y of the first match only.
				places[i] = new float[] { Float.parseFloat(line.group(1)), Float.parseFloat(line.group(2)) };
			}
			// The word from its fifth letter on must be one unbroken run of glyphs, so it is
			// neither split across lines nor cut at the area's edge.
			assertTrue(pdf.contains(glyphs(wide.substring(4))), c[0] + ": the wide word is drawn whole");
			// i starts at 1, comparing the wide word's line with the line above and the line below
			// with the wide word's.
			for (int i = 1; i < 3; i++)
				assertTrue(places[i][0] == places[0][0] && Math.abs(places[i - 1][1] - places[i][1] - 13.97f) < 0.02f,
						c[0] + ": " + c[i + 1] + " starts the next line");
		}
	}

	@Test
	void kbdAndCodeAtALinesEndDrawTheirTextOnce() throws Exception
	{
		// In a 64-wide area the three "ab" fill the first line, so the kbd and code must move on
		// without being drawn twice or lost.
		String pdf = drawArea("<html>" + BODY + "<p>ab ab ab <kbd>x</kbd> <code>code</code> tail</p></body></html>", 64);
		assertTrue(pdf.contains(glyphs("code")) && pdf.contains(glyphs("tail")), "an element with no room left goes on to the next line");
		// At 55 wide, the kbd and its trailing space end the first line, and "tail" must still be
		// drawn whole.
		pdf = drawArea("<html>" + BODY + "<p><kbd>x</kbd> <code>code</code> tail</p></body></html>", 55);
		assertTrue(pdf.contains(glyphs("tail")), "a word after a lone space at a line's end moves on whole");
	}

	@Test
	void textAfterAWrappingInlineElementFollowsItsLastLine() throws Exception
	{
		String pdf = drawArea("<html>" + BODY + "<p>Start of line <b>bold words that run on far enough to wrap onto the second line"
				+ " of this narrow area</b> and the plain tail after it.</p></body></html>", 250);
		// Each lookup takes the first line that starts with the given text, and fails with that
		// text as its message.
		java.util.function.Function<String, float[]> place = text -> {
			java.util.regex.Matcher line = textAt(glyphs(text)).matcher(pdf);
			assertTrue(line.find(), text);
			return new float[] { Float.parseFloat(line.group(1)), Float.parseFloat(line.group(2)) };
		};
		// 50 is the area's left edge on the page; the bold text's later lines must start there and
		// not under the point where the bold text began.
		assertEquals(50, place.apply("enough")[0], 0.01, "the bold text's later lines start at the area's left edge");
		float[] last = place.apply("this narrow area"), tail = place.apply(" and the plain");
		// The tail's baseline equals that of the bold text's last line, and it starts more than 90
		// further right, past the width of "this narrow area".
		assertTrue(tail[1] == last[1] && tail[0] > last[0] + 90, "the tail follows the bold text's last word on its line");
		String split = drawArea("<html>" + BODY + "<div>aaaaaaaaaa bbbbbbbbbb cccc <a href=\"http://x.org\">dd eeeeeeeee</a></div></body></html>", 250);
		java.util.regex.Matcher first = textAt(glyphs("dd")).matcher(split), next = textAt(glyphs("eeeeeeeee")).matcher(split);
		// 730.86 is the baseline of an area's first line and 716.9 that of its second, 13.96
		// lower; "dd" stays at the end of the first line while its next word starts the second.
		assertTrue(first.find() && first.group(2).equals("730.86") && next.find() && next.group(1).equals("50") && next.group(2).equals("716.9"),
				"an element whose first word fits the line's end, but not its next, starts there");
		// The underline runs at 728.46, 2.4 below the 730.86 baseline, from 237.61 to 252.85, the
		// width of "dd" alone.
		assertTrue(split.contains("237.61 728.46 m\n252.85 728.46 l"), "its underline there ends with the word, not the space after it");
		// The annotation rectangle spans 237.6 to 252.84 across, matching the underline to within
		// 0.01, rather than running on to the area's right edge at 300.
		assertTrue(split.contains("[237.6 728.03 252.84 742]"), "so does its link's area, not at the area's right edge");
	}

	@Test
	void aWrappingInlineElementAtAnAreasEndGoesOnWhole() throws Exception
	{
		String p = "<b>long document with bold words that wrap</b> here.</p>";
		Document document = new Document();
		// 90 high leaves room for only a few lines, so the bold text of a paragraph reaches an
		// area's end.
		HtmlArea area = new HtmlArea("<html>" + BODY + "<p>Paragraph number 0 of the " + p + "<p>Paragraph number 1 of the " + p
				+ "</body></html>", 0, 0, 400, 90);
		// At most 5 areas; each is added to a fresh page before its overflow, 90 high, is asked
		// for.
		for (int pages = 0; area != null && pages < 5; pages++, area = area.getOverflowHtmlArea(0, 0, 90))
		{
			Page page = new Page(new PageDimensions(PageSize.LETTER, PageOrientation.PORTRAIT));
			page.getElements().add(area);
			document.getPages().add(page);
		}
		String pdf = draw(document);
		// 3 parts means twice: once for each of the two paragraphs, with no repeat at an area
		// break.
		assertEquals(3, pdf.split(glyphs("long document"), -1).length, "each bold text once");
		assertEquals(3, pdf.split(glyphs(" here."), -1).length, "each tail once");
	}

	@Test
	void oneCellTableKeepsItsTextAndWhatFollows() throws Exception
	{
		String pdf = drawHtml("<table border=\"1\"><tr><td>Td border</td></tr></table><p>After table</p>");
		assertTrue(pdf.contains(glyphs("Td border")) && pdf.contains(glyphs("After table")));
		// Inset 0 checks only that the stroked frame drawn just before the text encloses it.
		assertTrue(boxHoldsText(pdf, "S", glyphs("Td border"), 0), "the cell's border frames its text");
		// cellpadding 10 is 7.5 in page units (10 × 0.75), hence the 7.5 inset above and below the
		// text.
		assertTrue(boxHoldsText(drawHtml("<table border=\"1\" cellpadding=\"10\"><tr><td>Cell</td></tr></table>"), "S", glyphs("Cell"), 7.5f),
				"the cell's padding lies above its text as below it");
		// split(" ")[0] takes the bare tag name from "thead valign=…" to close the row group.
		for (String group : new String[] { "tbody", "thead valign=\"top\"", "tfoot valign=\"top\"" })
			assertTrue(boxHoldsText(drawHtml("<table border=\"1\"><" + group + "><tr><td>Td border</td></tr></" + group.split(" ")[0] + "></table>"), "S", glyphs("Td border"), 0),
					group + ": a row group's vertical-align leaves its cells' text in their frames");
	}

	@Test
	void tableColumnsShareTheAreasWidthAndWrapTheirText() throws Exception
	{
		String pdf = drawArea("<html>" + BODY + "<table border=\"1\"><tr><td>Harbour master office hours and contacts</td>"
				+ "<td>Lifeboat station opening days in the summer season</td><td>Ferry timetable notes for winter crossings</td></tr></table></body></html>", 250);
		// Group 1 is a stroked rectangle's x and group 2 its width; the area ends at 50 + 250 =
		// 300.
		java.util.regex.Matcher box = java.util.regex.Pattern.compile("([\\d.]+) [\\d.]+ ([\\d.]+) [\\d.]+ re\nS\n").matcher(pdf);
		int boxes = 0;
		for (; box.find(); boxes++)
			assertTrue(Float.parseFloat(box.group(1)) + Float.parseFloat(box.group(2)) < 300.5, "the table and its cells end inside the area");
		// Four stroked rectangles: the table and its three cells.
		assertEquals(4, boxes);
		java.util.regex.Matcher x = textAt(glyphs("contacts")).matcher(pdf);
		// An x below 60 means "contacts" starts a new line near the first cell's left edge,
		// wrapped inside that cell.
		assertTrue(x.find() && Float.parseFloat(x.group(1)) < 60, "a cell's text wraps inside its cell");
	}

	@Test
	void cellsOfARowAreAsHighAsTheRowAndCentreTheirText() throws Exception
	{
		// [^e]*? cannot cross the letter e, so it cannot reach past another "re" rectangle: group
		// 3 is the y of the first text matrix after each stroked cell. Groups 1 and 2 are that
		// cell's y and height.
		java.util.regex.Matcher cell = java.util.regex.Pattern.compile("[\\d.]+ ([\\d.]+) [\\d.]+ ([\\d.]+) re\nS\n[^e]*?1 0 0 1 [\\d.]+ ([\\d.]+) Tm")
				.matcher(drawHtml("<table border=\"1\"><tr><td>One</td><td>Two<br>lines</td></tr></table>"));
		assertTrue(cell.find());
		// The first cell's y and height are kept as text, so an exact match can be required of the
		// second.
		String oneBox = cell.group(1) + " " + cell.group(2);
		float one = Float.parseFloat(cell.group(3));
		// The second match is the two-line cell; both cells must share y and height.
		assertTrue(cell.find() && oneBox.equals(cell.group(1) + " " + cell.group(2)), "a one-line cell takes the row's rectangle");
		float two = Float.parseFloat(cell.group(3));
		assertTrue(one < two - 5 && one > two - 9, "its line is centred against the two lines beside it");
	}

	@Test
	void cssVerticalAlignPutsACellsTextAtItsTopOrBottom() throws Exception
	{
		java.util.regex.Pattern line = java.util.regex.Pattern.compile("1 0 0 1 [\\d.]+ ([\\d.]+) Tm");
		for (String align : new String[] { "top", "bottom" })
		{
			java.util.regex.Matcher y = line.matcher(drawHtml("<table border=\"1\"><tr><td style=\"vertical-align: " + align
					+ "\">One</td><td>Two<br>lines</td></tr></table>"));
			// The first three Tm y values are those of One, Two and lines, in the order drawn; a
			// missing one becomes "", which fails the comparison.
			String[] lines = new String[3];
			for (int i = 0; i < 3; i++)
				lines[i] = y.find() ? y.group(1) : "";
			// Top lines One up with Two (index 1) and bottom lines it up with "lines" (index 2).
			assertEquals(lines[align.equals("top") ? 1 : 2], lines[0], align + " lines the cell up with that line beside it");
		}
		java.util.regex.Matcher x = java.util.regex.Pattern.compile("1 0 0 1 ([\\d.]+) [\\d.]+ Tm").matcher(
			drawHtml("<table width=\"400\" border=\"1\"><tr><td style=\"text-align: right\">Right</td></tr></table>"));
		// A 400-wide table is 300 in page units, so right-aligned text starts beyond 300.
		assertTrue(x.find() && Float.parseFloat(x.group(1)) > 300, "text-align on a td moves its text");
		// A wide first row sets the column width; the later rows test right, centre and
		// right-aligned inline text against it.
		String pdf = drawHtml("<table border=\"1\"><tr><td>Wide cell content here</td></tr><tr><td style=\"text-align: right\">12</td></tr>"
				+ "<tr><td style=\"text-align: center\">12</td></tr><tr><td style=\"text-align: right\"><b>Tonnes</b></td></tr></table>").replace("Tm\n0 g\n", "Tm\n");
		// The replace above drops the fill colour "0 g" that follows some Tm lines, so textAt's
		// pattern, which wants the text right after Tm, can match.
		java.util.regex.Matcher twelve = textAt(glyphs("12")).matcher(pdf), tonnes = textAt(glyphs("Tonnes")).matcher(pdf);
		assertTrue(twelve.find() && tonnes.find(), "the cells' text");
		// Traced: the text's x plus its 15.26 width must equal 188.79.
		assertEquals(188.79f, Float.parseFloat(twelve.group(1)) + 15.26f, 0.02f, "right: the text (15.26 wide) ends at the cell's inner right edge");
		// Tonnes is 41.5 wide and must end at the same 188.79; being shifted once means it is not
		// moved twice for its b tag.
		assertEquals(188.79f, Float.parseFloat(tonnes.group(1)) + 41.5f, 0.02f, "so does an inline element's, moved once");
		// The second "12" is the centred cell's.
		assertTrue(twelve.find());
		assertEquals(113.64f, Float.parseFloat(twelve.group(1)), 0.02f, "center: the text is centred in the cell");
	}

	/**
	 * Whether the rectangle painted (by paint) just before a text's line reaches below the text's
	 * descent and more than a cap height (8.75 at 12pt) above its baseline, each by inset more.
	 */
	private static boolean boxHoldsText(String pdf, String paint, String glyphs, float inset)
	{
		// A rectangle painted by the given operator (S or f), then, with no e in between, the next
		// text matrix, then the text itself; group 1 is the box's bottom, group 2 its height and
		// group 3 the baseline.
		java.util.regex.Matcher box = java.util.regex.Pattern.compile("[\\d.]+ ([\\d.]+) [\\d.]+ ([\\d.]+) re\n" + paint
				+ "\n[^e]*?1 0 0 1 [\\d.]+ ([\\d.]+) Tm\n[^(]*\\(" + java.util.regex.Pattern.quote(glyphs)).matcher(pdf);
		// No such box before the text counts as not holding it.
		if (!box.find())
			return false;
		float bottom = Float.parseFloat(box.group(1)), baseline = Float.parseFloat(box.group(3));
		// The bottom must lie more than 2.5 + inset below the baseline and the top more than 10 +
		// inset above it.
		return bottom < baseline - 2.5f - inset && bottom + Float.parseFloat(box.group(2)) > baseline + 10 + inset;
	}

	@Test
	void textAlignRightAndCenterTakeTheTextsWidth() throws Exception
	{
		// The area is 500 wide from 50, so right-aligned lines end at 550.
		String pdf = drawHtml("<p style=\"text-align:right\">Right</p><p style=\"text-align:center\">Centre</p>"
				+ "<p style=\"text-align:right\">A <span>Span</span></p><p style=\"text-align:right\"><a href=\"http://x.org/\">Link</a></p>");
		// This matches every text start in order: Right, Centre, the third paragraph's "A " and
		// its span, and the link.
		java.util.regex.Matcher x = java.util.regex.Pattern.compile("1 0 0 1 ([\\d.]+) [\\d.]+ Tm\n\\[?\\(").matcher(pdf);
		assertTrue(x.find() && Float.parseFloat(x.group(1)) > 500 && Float.parseFloat(x.group(1)) < 530, "the right line ends at 550");
		assertTrue(x.find() && Float.parseFloat(x.group(1)) > 260 && Float.parseFloat(x.group(1)) < 290, "the centred line");
		// Two finds move past the third paragraph's "A " to its span, which must still sit near
		// the right end.
		assertTrue(x.find() && x.find() && Float.parseFloat(x.group(1)) > 510, "a span after text moves with its line");
		x = java.util.regex.Pattern.compile("1 0 0 1 ([\\d.]+) ([\\d.]+) Tm").matcher(drawHtml("<p style=\"text-align:right\">One<br>Two</p>"));
		// Both lines of a paragraph split by br are right-aligned by their own text.
		assertTrue(x.find() && Float.parseFloat(x.group(1)) > 520, "a line that a br ends is aligned by its text");
		float one = Float.parseFloat(x.group(2));
		// The second line lies more than 10 below the first.
		assertTrue(x.find() && Float.parseFloat(x.group(1)) > 520 && Float.parseFloat(x.group(2)) < one - 10, "br starts the next line");
		// Groups 3, 4 and 5 are the link annotation's left, bottom and top; group 1 is its text's
		// x and group 2 its baseline.
		java.util.regex.Matcher link = java.util.regex.Pattern.compile("1 0 0 1 ([\\d.]+) ([\\d.]+) Tm\n\\[?\\(" + java.util.regex.Pattern.quote(glyphs("Link"))
				+ "[\\s\\S]*\\(http://x.org/\\)>>/\\[([\\d.]+) ([\\d.]+) [\\d.]+ ([\\d.]+)\\]").matcher(pdf);
		assertTrue(link.find(), "the link's text and annotation");
		float textX = Float.parseFloat(link.group(1)), baseline = Float.parseFloat(link.group(2));
		// The rectangle starts within 1 of the text, reaches below the baseline and rises more
		// than 5 above it.
		assertTrue(Math.abs(Float.parseFloat(link.group(3)) - textX) < 1 && Float.parseFloat(link.group(4)) < baseline
				&& Float.parseFloat(link.group(5)) > baseline + 5, "a link's rectangle covers its aligned text");
		link = java.util.regex.Pattern.compile("1 0 0 1 [\\d.]+ ([\\d.]+) Tm[\\s\\S]*\\(http://x.org/\\)>>/\\[[\\d.]+ [\\d.]+ [\\d.]+ ([\\d.]+)\\]")
				.matcher(drawHtml("<p><a href=\"http://x.org/\"><b>Bold</b></a></p>"));
		// When the link's text starts inside b, the rectangle's top must still rise more than 5
		// above the text's baseline.
		assertTrue(link.find() && Float.parseFloat(link.group(2)) > Float.parseFloat(link.group(1)) + 5, "a link whose text starts in another tag");
	}

	@Test
	void rightAlignedTextKeepsTheSpacesAroundAnInlineTag() throws Exception
	{
		// A 250-wide area ends at 300, so the right-aligned lines end there.
		String pdf = drawArea("<html>" + BODY + "<p style=\"text-align: right\">Right A <b>B</b> end</p>"
				+ "<p style=\"text-align: right\">Right A </p><p style=\"text-align: right\">Total <b>B </b>end</p>"
				+ "<p style=\"text-align: right\">Total <span><b>B </b></span>end</p></body></html>", 250);
		java.util.regex.Matcher a = textAt(glyphs("Right A")).matcher(pdf), b = textAt(glyphs("B")).matcher(pdf), end = textAt(glyphs("end")).matcher(pdf);
		// B must start more than 46 right of "Right A", so the space between A and the b is
		// counted in the line's width.
		assertTrue(a.find() && b.find() && Float.parseFloat(b.group(1)) - Float.parseFloat(a.group(1)) > 46, "a space between A and B");
		// The second paragraph ends in a space; starting past 256 shows that the trailing space is
		// not counted when the line is aligned.
		assertTrue(a.find() && Float.parseFloat(a.group(1)) > 256, "the space that ends a line is not counted");
		// The b ends in a space, so "end" starts more than 11 past B.
		assertTrue(b.find() && end.find() && Float.parseFloat(end.group(1)) - Float.parseFloat(b.group(1)) > 11, "the space that ends the b is kept");
		// Same check for the b nested in a span, in the fourth paragraph.
		assertTrue(b.find() && end.find() && Float.parseFloat(end.group(1)) - Float.parseFloat(b.group(1)) > 11, "and a b in a span");
	}

	@Test
	void displayNoneDropsTheTagsContent() throws Exception
	{
		String none = " style=\"display:none\">Gone</";
		// Each hidden tag holds "Gone"; Last must still be drawn, and Gone nowhere.
		String pdf = drawHtml("<form" + none + "form><p>A <i" + none + "i> <cite" + none + "cite> <button" + none + "button> Last</p>");
		assertTrue(pdf.contains(glyphs("Last")));
		assertTrue(!pdf.contains(glyphs("Gone")));
	}

	@Test
	void displayNoneBlockKeepsTheNextBlock() throws Exception
	{
		// Hiding a block must not swallow the block after it.
		assertTrue(drawHtml("<p>Alpha</p><div style=\"display:none\">Gone</div><p>Last</p>").contains(glyphs("Last")));
	}

	@Test
	void textAfterAListItemIsDrawnOnce() throws Exception
	{
		// 2 parts: Tail once, not repeated after the list item.
		assertEquals(2, drawHtml("<li style=\"display:list-item\">one</li>Tail").split(glyphs("Tail"), -1).length);
		java.util.regex.Matcher inner = textAt(glyphs("inner")).matcher(drawHtml("<div>one<li style=\"display: list-item\">inner</li></div>"));
		// The li starts a new line at the area's left edge, 50, on the second line's baseline,
		// 716.9.
		assertTrue(inner.find() && Float.parseFloat(inner.group(1)) == 50 && Float.parseFloat(inner.group(2)) == 716.9f, "an li after inline text starts the next line");
	}

	@Test
	void fontStyleKeepsTheFamilyAndBackgroundColorPaints() throws Exception
	{
		// The italic paragraph names no family, so the DejaVu Sans family set on body must carry
		// over for its text to draw.
		String pdf = drawHtml("<p style=\"font-style:italic\">Ital</p><p style=\"background-color: #ff0000\">Red</p>");
		assertTrue(pdf.contains(glyphs("Ital")), "the inherited family draws the styled text");
		// A red fill colour followed by a rectangle and its fill.
		assertTrue(java.util.regex.Pattern.compile("1 0 0 rg\n[-\\d. ]+ re\nf\n").matcher(pdf).find(), "red box");
		// Inset 0: the filled box lies under and around the text drawn after it.
		assertTrue(boxHoldsText(pdf, "f", glyphs("Red"), 0), "the box lies behind its text");
	}

	@Test
	void imgIsDrawnBelowTheLineAbove() throws Exception
	{
		Path png = Files.createTempFile("img", ".png");
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(4, 4, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png.toFile());
		// The matrix scales the unit-square image to 30 by 30 at x 50; group 1 is its bottom.
		java.util.regex.Matcher image = java.util.regex.Pattern.compile("30 0 0 30 50 ([\\d.]+) cm\n/X\\d+ Do")
				.matcher(drawHtml("<p>Above</p><img src=\"file://" + png + "\" width=\"40\" height=\"40\" style=\"vertical-align: 5px\">"));
		assertTrue(image.find(), "the png is drawn 40px (30pt) square as an image XObject");
		// The image's top (its bottom + 30) must be below 730, under the baseline of the paragraph
		// above.
		assertTrue(Float.parseFloat(image.group(1)) + 30 < 730, "its top is below the baseline of the line above");
		assertTrue(drawHtml("<a href=\"http://example.org/\"><img src=\"file://" + png + "\" width=\"40\" height=\"40\"></a>").contains(" Do"), "a linked image");
		String centred = drawHtml("<p style=\"text-align: center\">ab <img src=\"file://" + png + "\" width=\"40\" height=\"40\"> cd</p>");
		java.util.regex.Matcher at = java.util.regex.Pattern.compile("30 0 0 30 ([\\d.]+) ").matcher(centred), cd = textAt(glyphs(" cd")).matcher(centred);
		// The image's right edge (x + 30) must be where " cd" starts, within 0.01, so centring
		// moved both by the same amount.
		assertTrue(at.find() && cd.find() && Math.abs(Float.parseFloat(at.group(1)) + 30 - Float.parseFloat(cd.group(1))) < 0.01f, "a centred line moves its image with its text");
		// A 300-wide table is 225 in page units; an image starting at 242.75 ends at 272.75.
		assertTrue(drawHtml("<table width=\"300\"><tr><td style=\"text-align: right\"><img src=\"file://" + png + "\" width=\"40\" height=\"40\"></td></tr></table>")
				.contains("30 0 0 30 242.75 "), "a right-aligned cell's image ends at the cell's inner right edge");
	}

	private static String drawHtml(String body) throws Exception
	{
		return drawArea("<html>" + BODY + body + "</body></html>");
	}

	/** The PDF of one page holding the html in a 500x600 area. */
	static String drawArea(String html) throws Exception
	{
		return drawArea(html, 500);
	}

	static String drawArea(String html, float width) throws Exception
	{
		Document document = new Document();
		Page page = new Page(new PageDimensions(PageSize.LETTER, PageOrientation.PORTRAIT));
		// Areas here are 600 high; the tests that use these helpers draw a single page.
		page.getElements().add(new HtmlArea(html, 0, 0, width, 600));
		document.getPages().add(page);
		return draw(document);
	}

	@Test
	void readerTokenizesTagsAttributesAndText()
	{
		// The input mixes an upper-case tag, quoted and unquoted attributes, an entity, a run of
		// white space, a br with an attribute, a script holding "<b" and a character reference.
		HtmlReader reader = new HtmlReader("<P id=a class='x y'>A&amp;B \n\t C<br clear=all><script>if (a<b) go();</script>&#65;</p>"
				.toCharArray(), null);
		// Each advance moves to the next token: a start tag, text or an end tag.
		reader.advance();
		assertTrue(reader.isStartTag());
		// The closing tag </p> later yields the same 33 as <P> here.
		assertEquals(33, reader.tagCode(), "tag names are hashed without case");
		// The position is taken inside the tag, before its attributes, so that rewind can return
		// to it.
		int start = reader.position();
		assertEquals(3407, reader.nextAttributeKey());
		assertEquals("a", reader.readValue());
		assertEquals(545266181, reader.nextAttributeKey());
		// The class value 'x y' comes back as two values split at the space.
		assertArrayEquals(new String[] { "x", "y" }, reader.readAttributes());
		assertTrue(reader.isEndOfAttributes());
		// After all attributes have been read, rewinding to the saved position makes the id
		// attribute readable again.
		reader.rewind(start);
		assertEquals(3407, reader.nextAttributeKey(), "a rewind inside the tag reads its attributes again");
		reader.advance();
		assertTrue(reader.isText());
		// Space, newline, tab and space collapse into one space, and the entity becomes a single
		// char.
		assertEquals("A&B C", new String(reader.chars(), reader.getTextStart(), reader.getTextLength()),
				"entities are decoded and white space collapsed");
		reader.advance();
		// The br's clear attribute is never read; the next advance must still move past it.
		assertEquals(1977, reader.tagCode());
		reader.advance();
		assertEquals(557703508, reader.tagCode());
		// The script tag is pushed before advancing, so the next advance passes over the script's
		// content, including "a<b", instead of reading a tag there.
		reader.pushTag(reader.tagCode());
		reader.advance();
		// The text after the script is the character reference, decoded.
		assertEquals("A", new String(reader.chars(), reader.getTextStart(), reader.getTextLength()),
				"the unread attributes of br and the script content are passed over");
		reader.advance();
		assertTrue(reader.isEndTag() && reader.tagCode() == 33);
		// After the closing p nothing is left.
		assertTrue(reader.isEndOfInput());
	}

	@Test
	void aDivsBorderIsStrokedAndASideAloneDrawsItsEdge() throws Exception
	{
		// Traced: a border 2 wide is stroked on a rectangle inset by half its width. x 51 = 50 +
		// 1, width 248 = 250 − 2, and the top 725.03 + 15.97 = 741 = 742 − 1, where 742 is the
		// area's top.
		assertTrue(drawArea("<html>" + BODY + "<div style=\"border: 2 solid #ff0000\">Boxed</div></body></html>", 250)
				.contains("1 0 0 RG\n2 w\n51 725.03 248 15.97 re\nS\n"), "a red box round the div");
		String pdf = drawArea("<html>" + BODY + "<div style=\"border-top: 4 solid #0000ff\">Boxed</div></body></html>", 250);
		// The first baseline moves from 730.86 to 730.86 − 4 = 726.86.
		assertTrue(pdf.contains("1 0 0 1 50 726.86 Tm"), "the text moves down only");
		// The top edge is filled as a four-point path between 742 and 738 across 50 to 300, and no
		// rectangle is stroked.
		assertTrue(pdf.contains("0 0 1 rg\n50 742 m\n300 742 l\n300 738 l\n50 738 l\nf\n") && !pdf.contains("re\nS\n"), "the top edge alone");
		pdf = drawArea("<html>" + BODY + "<div style=\"border-top-width: 4; border-top-style: solid\">Boxed</div></body></html>", 250);
		// The same top edge must come from the two longhand properties, here stroked at 4 wide
		// with no colour set.
		assertTrue(pdf.contains("1 0 0 1 50 726.86 Tm") && pdf.contains("4 w\n50 742 m\n300 742 l\n300 738 l\n50 738 l\nf\n") && !pdf.contains("re\nS\n"), "border-top-width and border-top-style set the top alone");
	}

	@Test
	void theNextBlockFollowsASetHeightOrAUnitlessLineHeight() throws Exception
	{
		String pdf = drawArea("<html>" + BODY + "<div style=\"width: 100; height: 50; background-color: #eeeeee\">Box</div><div>After</div></body></html>", 250);
		java.util.regex.Matcher after = textAt(glyphs("After")).matcher(pdf);
		// Traced: height 50 is 37.5 and width 100 is 75 in page units, so the box spans from 742 −
		// 37.5 = 704.5 up to 742. The next div's baseline is 704.5 − 11.14 = 693.36, the same
		// 11.14 as from the area's top, 742, to its first baseline, 730.86.
		assertTrue(pdf.contains("50 704.5 75 37.5 re\nf\n") && after.find() && after.group(2).equals("693.36"), "height: 50");
		java.util.regex.Matcher y = java.util.regex.Pattern.compile("1 0 0 1 50 ([\\d.]+) Tm").matcher(drawArea("<html>" + BODY
				+ "<div style=\"line-height: 2\">First line of the div that is long enough to wrap</div><div>Next</div></body></html>", 250));
		float[] lines = new float[3];
		for (int i = 0; i < 3; i++)
			lines[i] = y.find() ? Float.parseFloat(y.group(1)) : 0;
		// A unitless line-height of 2 on 12-size text puts baselines 24 apart. The third Tm is the
		// next div's, so its line also follows 24 below the last wrapped line.
		assertTrue(lines[0] - lines[1] == 24 && lines[1] - lines[2] == 24, "the next div's line is 24 below the last");
	}

	@Test
	void aHiddenBlockKeepsItsPlaceAndDrawsNothing() throws Exception
	{
		String pdf = drawArea("<html>" + BODY + "<div style=\"visibility: hidden; background-color: #ff0000\">Hidden</div><div>Shown</div></body></html>", 250);
		java.util.regex.Matcher shown = textAt(glyphs("Shown")).matcher(pdf);
		// The hidden div draws neither its glyphs nor any red fill.
		assertTrue(!pdf.contains(glyphs("Hidden")) && !pdf.contains("1 0 0 rg"), "neither its text nor its background");
		// Shown sits on the second line, 716.9, below the place the hidden div still takes.
		assertTrue(shown.find() && shown.group(2).equals("716.9"), "the next div below its place");
	}

	@Test
	void blockquoteTakesItsMargins() throws Exception
	{
		java.util.regex.Matcher quoted = textAt(glyphs("Quoted words")).matcher(drawArea("<html>" + BODY + "<blockquote>Quoted words</blockquote></body></html>", 250));
		// 80 is 30 in from the area's left edge at 50.
		assertTrue(quoted.find() && quoted.group(1).equals("80"));
	}

	@Test
	void subSitsBelowTheBaselineSupAboveAndSmallerTextOnIt() throws Exception
	{
		String pdf = drawArea("<html>" + BODY + "<p>H<sub>2</sub>O and x<sup>2</sup> <span style=\"font-size: 8\">small</span> <b><i>bold</i></b></p></body></html>", 250);
		java.util.regex.Matcher h = textAt(glyphs("H")).matcher(pdf), two = textAt(glyphs("2")).matcher(pdf), small = textAt(glyphs("small")).matcher(pdf),
				bold = textAt(glyphs("bold")).matcher(pdf);
		assertTrue(h.find() && two.find() && small.find() && bold.find());
		// H's baseline is the line's baseline, which the sub, sup, smaller and nested texts are
		// compared against.
		float baseline = Float.parseFloat(h.group(2));
		// The first "2" is the sub, more than 2 below the baseline.
		assertTrue(Float.parseFloat(two.group(2)) < baseline - 2, "sub");
		// The second "2" is the sup, more than 2 above the baseline.
		assertTrue(two.find() && Float.parseFloat(two.group(2)) > baseline + 2, "sup");
		assertEquals(baseline, Float.parseFloat(small.group(2)), 0.01, "a smaller font");
		assertEquals(baseline, Float.parseFloat(bold.group(2)), 0.01, "text in an inline element in another");
		// The same H in a plain p: the line's baseline must not shift because of the sub, sup or
		// smaller text.
		assertEquals(Float.parseFloat(textAt(glyphs("H")).matcher(drawArea("<html>" + BODY + "<p>H</p></body></html>", 250)).results().findFirst().get().group(2)), baseline, 0.01,
				"the line's baseline is a plain p's");
	}

	@Test
	void letterSpacingSpacesTheLettersAndWordSpacingDoesNot() throws Exception
	{
		// letter-spacing 4 becomes 3 Tc (4 × 0.75), set between the Tm and the text.
		assertTrue(java.util.regex.Pattern.compile("Tm\n3 Tc\n\\[?\\(" + java.util.regex.Pattern.quote(glyphs("spaced")))
				.matcher(drawHtml("<p><span style=\"letter-spacing: 4\">spaced</span></p>")).find(), "4px is 3pt between letters");
		// textAt wants the text right after Tm, so a match shows that no Tc was written for word
		// spacing.
		assertTrue(textAt(glyphs("two words")).matcher(drawHtml("<p><span style=\"word-spacing: 20\">two words</span></p>")).find(),
				"no character spacing");
	}

	/** The x, y, width and height of each stroked rectangle, in the order drawn. */
	static java.util.List<float[]> strokedBoxes(String pdf)
	{
		java.util.List<float[]> boxes = new java.util.ArrayList<>();
		// Groups 1 to 4 are the operands of each stroked "re": x, y, width and height.
		java.util.regex.Matcher box = java.util.regex.Pattern.compile("([\\d.]+) ([\\d.]+) ([\\d.]+) ([\\d.]+) re\nS\n").matcher(pdf);
		while (box.find())
			boxes.add(new float[] { Float.parseFloat(box.group(1)), Float.parseFloat(box.group(2)), Float.parseFloat(box.group(3)), Float.parseFloat(box.group(4)) });
		return boxes;
	}

	@Test
	void tableCellsKeepTheirRowsBordersSpansAndWidths() throws Exception
	{
		// Only text matrices followed by the fill colour "0 g" are taken; the four y values are
		// those of aa, bb, hours and mm, in the order drawn.
		java.util.regex.Matcher y = java.util.regex.Pattern.compile("1 0 0 1 [\\d.]+ ([\\d.]+) Tm\n0 g\n").matcher(drawArea("<html>" + BODY
				+ "<table border=\"1\" cellspacing=\"0\"><tr><td>aa</td><td>bb</td></tr><tr><td>hours</td><td>mm</td></tr></table></body></html>", 250));
		String[] lines = new String[4];
		for (int i = 0; i < 4; i++)
			lines[i] = y.find() ? y.group(1) : "";
		// The two cells of each row share a baseline, and the rows differ.
		assertTrue(lines[0].equals(lines[1]) && lines[2].equals(lines[3]) && !lines[1].equals(lines[2]), "cellspacing 0 keeps each row's cells on its line");
		assertTrue(drawHtml("<table style=\"table-layout: fixed\"><tr><td>aa</td><td>bb</td></tr></table>").contains(glyphs("bb")), "a fixed-layout table draws its cells");
		String collapsed = drawArea("<html>" + BODY + "<table border=\"1\" style=\"border-collapse: collapse\"><tr><td>aa</td><td>bb</td></tr><tr><td>cc</td><td>dd</td></tr></table></body></html>", 250);
		java.util.regex.Matcher aa = textAt(glyphs("aa")).matcher(collapsed), bb = textAt(glyphs("bb")).matcher(collapsed), dd = textAt(glyphs("dd")).matcher(collapsed);
		// aa and bb share a baseline and dd lies on another line.
		assertTrue(aa.find() && bb.find() && dd.find() && aa.group(2).equals(bb.group(2)) && !bb.group(2).equals(dd.group(2)), "so does border-collapse (the table's sides take half its borders)");
		float left = Float.MAX_VALUE;
		// The backreference \1 makes the move and the line share an x, so only vertical lines are
		// matched; left becomes the smallest such x.
		for (java.util.regex.Matcher line = java.util.regex.Pattern.compile("([\\d.]+) [\\d.]+ m\n\\1 [\\d.]+ l").matcher(collapsed); line.find(); )
			left = Math.min(left, Float.parseFloat(line.group(1)));
		// 1.125 = 0.375 + 0.75: half the 0.75 grid line plus the padding, between the leftmost
		// vertical line and the first cell's text.
		assertEquals(1.125f, Float.parseFloat(aa.group(1)) - left, 0.01f, "the first cell's text lies half the 0.75pt left grid line and its padding inside it (its row starts after half the table's border)");
		assertTrue(!drawHtml("<table><tr><td>aa</td><td>bb</td></tr></table>").contains("re\nS\n"), "a table without a border attribute is not stroked");
		java.util.List<float[]> cells = strokedBoxes(drawHtml("<table border=\"1\" cellspacing=\"6\"><tr><td>aa</td><td>bb</td></tr><tr><td colspan=\"2\">cc</td></tr></table>"));
		// The second and third stroked boxes must end at the same x, within 0.02.
		assertEquals(cells.get(1)[0] + cells.get(1)[2], cells.get(2)[0] + cells.get(2)[2], 0.02f, "a colspan cell ends where its last column does");
		cells = strokedBoxes(drawHtml("<table border=\"1\"><tr><td width=\"60\">aa</td><td style=\"width: 100\">bb</td><td width=\"10\">Harbour master</td></tr></table>"));
		// 60 is 45 in page units; the box is 2.25 wider, for padding and half the border: 47.25.
		assertEquals(47.25f, cells.get(0)[2], 0.01f, "60 (45pt) inside the cell's padding and half its border");
		// 100 is 75 in page units, plus the same 2.25: 77.25.
		assertEquals(77.25f, cells.get(1)[2], 0.01f, "a css width as well");
		// A width of 10 is narrower than "Harbour"; the cell still takes a width between 50 and
		// 60.
		assertTrue(cells.get(2)[2] > 50 && cells.get(2)[2] < 60, "a width narrower than a word keeps the word whole and wraps the next");
		// Traced: the p's box is 75 wide (100 × 0.75) and two lines high, 2 × 13.97 = 27.94; its
		// top is 702.06 + 27.94 = 730, 12 below the area's top at 742.
		assertTrue(drawHtml("<p style=\"width: 100; background-color: #eeeeee\">Words that wrap</p>").contains("50 702.06 75 27.94 re\nf\n"),
				"a p holding only inline content keeps its width as a cell does");
		cells = strokedBoxes(drawHtml("<p>Before</p><table border=\"1\" style=\"margin-top: 32\"><tr><td>A</td></tr></table>"));
		// 32 is 24 in page units; the first two stroked boxes must sit exactly at these y values,
		// with the cell 20.72 high.
		assertTrue(cells.get(1)[1] == 658.94f && cells.get(1)[3] == 20.72f && cells.get(0)[1] == 661.94f, "a margin-top (24pt) lies above the table's box, its cell inside");
	}

	/**
	 * The appearance streams (form XObjects naming a DejaVuSans font) of the html drawn in a 250
	 * wide area at the default compression, each as its dictionary and its inflated operators
	 * (kerned text read whole): every stream of the PDF inflates.
	 */
	private static java.util.List<String[]> appearances(String body) throws Exception
	{
		Document document = new Document();
		Page page = new Page(new PageDimensions(PageSize.LETTER, PageOrientation.PORTRAIT));
		page.getElements().add(new HtmlArea("<html>" + BODY + body + "</body></html>", 0, 0, 250, 600));
		document.getPages().add(page);
		// Group 1 is an object's dictionary, kept within one object by refusing to cross "endobj";
		// group 2 is the stream's bytes up to "endstream".
		java.util.regex.Matcher stream = java.util.regex.Pattern.compile("(?s)obj\\s*(<<(?:(?!endobj).)*?)stream\r?\n(.*?)endstream")
				.matcher(new String(document.draw(), StandardCharsets.ISO_8859_1));
		java.util.List<String[]> appearances = new java.util.ArrayList<>();
		while (stream.find())
		{
			// Blank streams are skipped and never inflated.
			if (stream.group(2).isBlank())
				continue;
			java.util.zip.Inflater inflater = new java.util.zip.Inflater();
			inflater.setInput(stream.group(2).getBytes(StandardCharsets.ISO_8859_1));
			java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// Each inflate call must return bytes, so a stream that stops short fails the
			// assertion instead of looping for ever.
			while (!inflater.finished())
			{
				int length = inflater.inflate(buffer);
				assertTrue(length > 0, "a stream inflates whole: " + stream.group(1));
				out.write(buffer, 0, length);
			}
			// Only streams whose dictionary names a DejaVuSans font are kept, with their kerning
			// numbers removed as in draw.
			if (stream.group(1).contains("+DejaVuSans "))
				appearances.add(new String[] { stream.group(1), out.toString(StandardCharsets.ISO_8859_1).replaceAll("\\)-?\\d+\\(", "") });
		}
		return appearances;
	}

	@Test
	void formControlAppearancesHoldTheirOwnTextAndNameAFontOfTheirResources() throws Exception
	{
		java.util.List<String[]> appearances = appearances("<form><p>Name <input type=\"text\" name=\"who\" value=\"Ada Lovelace\" style=\"font-size: 16; width: 150\"></p>"
				+ "<p>Town <input type=\"text\" name=\"town\" value=\"Oslo\" style=\"font-size: 16; width: 80\"></p>"
				+ "<p><textarea name=\"notes\" style=\"font-size: 16; width: 150; height: 50\">Some notes</textarea></p>"
				+ "<p><textarea name=\"more\" style=\"font-size: 16; width: 150\">More</textarea></p></form>");
		String[] texts = { "Ada Lovelace", "Oslo", "Some notes", "More" };
		// Four controls give four appearances, taken here in the order of the html.
		assertEquals(4, appearances.size());
		for (int i = 0; i < 4; i++)
		{
			String dictionary = appearances.get(i)[0], content = appearances.get(i)[1];
			// For each pair, an appearance holds its own text and none of the other three.
			for (int j = 0; j < 4; j++)
				assertEquals(i == j, content.contains(glyphs(texts[j])), texts[i] + "'s appearance and " + texts[j]);
			// The font is a subset name, a six-letter tag then +DejaVuSans, followed by its size
			// before Tf.
			java.util.regex.Matcher font = java.util.regex.Pattern.compile("/([A-Z]{6}\\+DejaVuSans) ([\\d.]+) Tf\n").matcher(content);
			// The same font name must be in the appearance's own dictionary, and the size written
			// is 12 even though the style asks for 16.
			assertTrue(font.find() && dictionary.contains("/" + font.group(1) + " ") && font.group(2).equals("12"), texts[i] + ": its font, of its resources");
			// A second Tf would mean a second font.
			assertTrue(!font.find(), texts[i] + ": one font");
			// Innermost BT…ET text objects are removed first, then q…Q pairs with no nested q; if
			// no B, E, q or Q is left, every text object and saved state was closed.
			assertTrue(content.replaceAll("(?s)BT\n((?!BT\n).)*?ET\n", "").replaceAll("(?m)^q\n((?!^q$)[^QBE])*Q\n", "").matches("[^BEqQ]*"),
					texts[i] + ": each BT and q closed");
			java.util.regex.Matcher box = java.util.regex.Pattern.compile("(-?[\\d.]+) (-?[\\d.]+) ([\\d.]+) ([\\d.]+) re\n").matcher(content);
			java.util.regex.Matcher bbox = java.util.regex.Pattern.compile("\\[0 0 ([\\d.]+) ([\\d.]+)\\]").matcher(dictionary);
			java.util.regex.Matcher clip = java.util.regex.Pattern.compile("[\\d.]+ [\\d.]+ ([\\d.]+) ([\\d.]+) re\nW\nn\n").matcher(content);
			// The first clip rectangle, ended by "W n", is over 50 wide and over 13.9 high, at
			// least one 13.97 line; the bbox find also sets up group 2 for the loop below.
			assertTrue(bbox.find() && clip.find() && Float.parseFloat(clip.group(1)) > 50 && Float.parseFloat(clip.group(2)) > 13.9f, texts[i] + ": its text is clipped to its line (the clip path ended with n)");
			// Every rectangle's bottom must be at or above 0 and its top within the bbox height,
			// plus 0.02.
			while (box.find())
				assertTrue(Float.parseFloat(box.group(2)) >= 0 && Float.parseFloat(box.group(2)) + Float.parseFloat(box.group(4)) <= Float.parseFloat(bbox.group(2)) + 0.02f,
						texts[i] + ": its box lies in its bounding box");
		}
	}

	@Test
	void aTextareaTakesItsSizeAndBreaksItsLinesAtNewlines() throws Exception
	{
		java.util.List<String[]> appearances = appearances("<form><textarea name=\"notes\" style=\"font-size: 16; width: 150; height: 50\">Two lines\nof notes</textarea></form>");
		// 150 by 50 pixels are 112.5 by 37.5 in page units; the appearance opens by saving the
		// state and clipping to that box.
		assertTrue(appearances.get(0)[0].contains("[0 0 112.5 37.5]") && appearances.get(0)[1].startsWith("q\n0 0 112.5 37.5 re\nW\n"),
				"150 by 50 pixels, its text clipped to them");
		// 2 parts: the first line is drawn once.
		assertEquals(2, appearances.get(0)[1].split(glyphs("Two lines"), -1).length, "each line once");
		java.util.regex.Matcher one = textAt(glyphs("Two lines")).matcher(appearances.get(0)[1]), two = textAt(glyphs("of notes")).matcher(appearances.get(0)[1]);
		assertTrue(one.find() && two.find());
		float top = Float.parseFloat(one.group(2)), next = Float.parseFloat(two.group(2));
		// Both lines share x; the first baseline lies more than 11 under the top, the second 13.97
		// below it (within 0.02), and the second stays above 2.8.
		assertTrue(one.group(1).equals(two.group(1)) && top < 37.5f - 11 && Math.abs(top - next - 13.97f) < 0.02f && next > 2.8f, "two lines inside the box");
		String crlf = appearances("<form><textarea name=\"notes\" style=\"font-size: 16; width: 150; height: 50\">Two lines\r\nof notes</textarea></form>").get(0)[1];
		// The whole Tm-plus-text matches of the \n case must occur in the \r\n case's appearance,
		// so both give the same two lines at the same places.
		assertTrue(crlf.contains(one.group()) && crlf.contains(two.group()), "a \\r\\n (saved on Windows) ends the line as a \\n does");
	}

	/** The html body laid out in 250 by 600 areas on as many Letter pages as it needs (ten at most). */
	private static Document drawPages(String body) throws Exception
	{
		return drawPages(body, 600);
	}

	private static Document drawPages(String body, float height) throws Exception
	{
		Document document = new Document();
		HtmlArea area = new HtmlArea("<html>" + BODY + body + "</body></html>", 0, 0, 250, height);
		// At most 10 areas, each on a fresh page and added before its overflow of the same height
		// is asked for.
		for (int pages = 0; area != null && pages < 10; pages++)
		{
			Page page = new Page(new PageDimensions(PageSize.LETTER, PageOrientation.PORTRAIT));
			page.getElements().add(area);
			document.getPages().add(page);
			area = area.getOverflowHtmlArea(0, 0, height);
		}
		return document;
	}

	@Test
	void divsLongerThanAnAreaGoOnInTheNextAreas() throws Exception
	{
		StringBuilder rows = new StringBuilder();
		for (int i = 1; i <= 50; i++)
			rows.append("<div>Row ").append(i).append(" of the tide table</div>");
		Document document = drawPages(rows.toString());
		// 50 rows of 13.97 make 698.5, more than one 600-high area, so exactly two pages.
		assertEquals(2, document.getPages().size());
		String pdf = draw(document);
		// in areas 159 high a bordered div whose text fits but whose bottom border does not goes on in the next area
		String boxed = draw(drawPages(rows.toString().replace("<div>", "<div style=\"border: 1 solid #000000\">"), 159));
		for (int i = 1; i <= 50; i++)
		{
			// 2 parts: each row's text once in the plain run.
			assertEquals(2, pdf.split(glyphs("Row " + i + " of"), -1).length, "row " + i + " is drawn once");
			// Same in the bordered run, whose 159-high areas end at 792 − 50 − 159 = 583; every
			// stroked box's bottom less half its 1 border must stay at or above that.
			assertEquals(2, boxed.split(glyphs("Row " + i + " of"), -1).length, "bordered row " + i + " is drawn once");
		}
		// the area's bottom is 792 - 50 (the page's top margin) - 159; the 1 pt border's outer half lies below a box's edge
		for (float[] box : strokedBoxes(boxed))
			assertTrue(box[1] - 0.5f >= 792 - 50 - 159 - 0.001f, "a box's bottom border at " + box[1] + " lies inside its area");
		// a plain li's first line keeps only its marker, which takes no width: its text, wrapped or
		// not, goes on below it and over the areas, each item once and in order
		StringBuilder items = new StringBuilder("<ul>");
		for (int i = 1; i <= 20; i++)
			items.append("<li>Item").append(i).append(i % 4 == 0 ? ". goes on over two lines of its area, word after word after word</li>" : ".</li>");
		// Every fourth item is long; in 100-high areas the items cross several area breaks.
		String list = draw(drawPages(items.append("</ul>").toString(), 100));
		for (int i = 1, at = 0; i <= 20; i++)
		{
			assertEquals(2, list.split(glyphs("Item" + i + "."), -1).length, "item " + i + " is drawn once");
			// Each item must first appear later in the PDF than the one before, so none is moved
			// ahead of the others.
			assertTrue(list.indexOf(glyphs("Item" + i + ".")) > at, "item " + i + " follows the one before");
			at = list.indexOf(glyphs("Item" + i + "."));
		}
	}

	@Test
	void whiteSpaceNextToBlocksAndWhereALineWrapsIsDropped() throws Exception
	{
		String pdf = drawArea("<html>" + BODY + "\n<div>One</div>\n<div>Two</div>\n<div style=\"width: 100\">Narrow div text that wraps</div>"
				+ "</body></html>", 250);
		java.util.regex.Matcher one = textAt(glyphs("One")).matcher(pdf), two = textAt(glyphs("Two")).matcher(pdf);
		assertTrue(one.find() && two.find());
		// 730.86 is the area's first baseline, so the leading newline made no line.
		assertEquals(730.86f, Float.parseFloat(one.group(2)), 0.01f, "the newline after the body's tag adds no line");
		assertEquals(716.9f, Float.parseFloat(two.group(2)), 0.01f, "the newline between two divs adds no line");
		// A match means a line starts with "wraps" right after its Tm, not with the space it broke
		// at.
		assertTrue(textAt(glyphs("wraps")).matcher(pdf).find(), "a wrapped line starts with its word, not the space it broke at");
		one = textAt(glyphs("One")).matcher(drawHtml("\n  <p>One</p>"));
		assertTrue(one.find() && Float.parseFloat(one.group(1)) == 50, "nor indents a p");
		String next = drawHtml("<p>One</p><p>\nText</p>");
		one = textAt(glyphs("Text")).matcher(next);
		// The text starts at 50 and no glyph run starts with a space before "Text".
		assertTrue(one.find() && Float.parseFloat(one.group(1)) == 50 && !next.contains(glyphs(" Text")), "nor a p after another (past the anonymous run before it)");
		one = textAt(glyphs("Text")).matcher(drawHtml("One<p>Text</p>"));
		two = textAt(glyphs("One")).matcher(drawHtml("One<h2>Text</h2>"));
		// The p's text starts at 50, and the line before a heading stays at the first baseline,
		// 730.86.
		assertTrue(one.find() && Float.parseFloat(one.group(1)) == 50 && two.find() && Float.parseFloat(two.group(2)) == 730.86f,
				"a p or heading after inline text starts a line of its own at the left edge, the text's line its own");
		// The trailing newline must leave the measured height unchanged.
		assertEquals(new HtmlArea("<html>" + BODY + "<p>One</p></body></html>", 0, 0, 250, 600).getRequiredHeight(),
				new HtmlArea("<html>" + BODY + "<p>One</p>\n</body></html>", 0, 0, 250, 600).getRequiredHeight(), "the newline after the last p adds no line");
		one = textAt(glyphs("Bold")).matcher(drawHtml("<p>\n<b>Bold</b> text</p>"));
		assertTrue(one.find() && Float.parseFloat(one.group(1)) == 50, "the newline before a p's first inline tag takes no width");
		for (String text : new String[] { "<p>A<b> <i>x</i></b> end</p>", "<p><b><i>A</i> <i>x</i></b> end</p>" })
		{
			String nested = drawHtml(text);
			one = textAt(glyphs("A")).matcher(nested);
			two = textAt(glyphs("x")).matcher(nested);
			// x at 62.03 is where "x" lands when the space before the nested tag keeps its width
			// on A's line.
			assertTrue(one.find() && two.find() && two.group(2).equals(one.group(2)) && Float.parseFloat(two.group(1)) == 62.03f,
					text + ": the space before a nested inline tag takes its width, on A's line");
		}
		for (String text : new String[] { "<p>A<b><br> <i>x</i></b> end</p>", "<p>A<b><br> x</b> end</p>" })
		{
			String broken = drawHtml(text);
			one = textAt(glyphs("A")).matcher(broken);
			two = textAt(glyphs("x")).matcher(broken);
			java.util.regex.Matcher end = textAt(glyphs(" end")).matcher(broken);
			// "x" goes to the next line at 50, and " end" follows on that line at 57.1, so the
			// space after the br added no width.
			assertTrue(one.find() && two.find() && end.find() && Float.parseFloat(two.group(2)) < Float.parseFloat(one.group(2)) - 10 && Float.parseFloat(two.group(1)) == 50
					&& end.group(2).equals(two.group(2)) && Float.parseFloat(end.group(1)) == 57.1f, text + ": what follows a br that starts a tag goes on the next line, the space after the br taking no width");
		}
		// A tag whose text starts with a space, at the start of a line.
		String first = drawHtml("<p><b> x</b> end</p>");
		one = textAt(glyphs("x")).matcher(first);
		two = textAt(glyphs(" end")).matcher(first);
		// x starts at 50 and " end" at 57.1, the same positions as after a br above.
		assertTrue(one.find() && Float.parseFloat(one.group(1)) == 50 && two.find() && Float.parseFloat(two.group(1)) == 57.1f,
				"the space that starts a tag's text at the start of a line is neither drawn nor takes width");
		// A newline before a cell's first inline tag must not add a line to the measured height.
		assertEquals(new HtmlArea("<html>" + BODY + "<table border=\"1\"><tr><td><b>Bold</b></td></tr></table></body></html>", 0, 0, 250, 600).getRequiredHeight(),
				new HtmlArea("<html>" + BODY + "<table border=\"1\"><tr><td>\n<b>Bold</b></td></tr></table></body></html>", 0, 0, 250, 600).getRequiredHeight(),
				"nor moves a cell's first inline tag to a line of its own");
		// The PDF is cut at the first "endstream", so only the page's content stream is compared.
		String cell = drawHtml("<table border=\"1\"><tr><td>Text</td></tr></table>").replaceAll("(?s)endstream.*", "");
		for (String text : new String[] { "\nText", "Text\n" })
			assertEquals(cell, drawHtml("<table border=\"1\"><tr><td>" + text + "</td></tr></table>").replaceAll("(?s)endstream.*", ""),
					"a cell's text is drawn and measured without the newline before or after it");
	}

	@Test
	void displayInlineOnADivKeepsItOnTheLine() throws Exception
	{
		String pdf = drawHtml("<div style=\"display: inline\">One</div><div style=\"display: inline\">Two</div>");
		java.util.regex.Matcher one = textAt(glyphs("One")).matcher(pdf), two = textAt(glyphs("Two")).matcher(pdf);
		assertTrue(one.find() && two.find());
		assertEquals(one.group(2), two.group(2), "both on one line");
		assertTrue(Float.parseFloat(two.group(1)) > Float.parseFloat(one.group(1)) + 20, "Two after One");
	}

	@Test
	void pageBreaksBeforeAndAfterABlockStartTheNextArea() throws Exception
	{
		// at the top of the second area (a p's first line below its margin), past the white space before it
		for (String[] c : new String[][] { { "<p>Top</p>\n<p style=\"page-break-before: always\">", "p", "718.86" },
				{ "<p style=\"page-break-after: always\">Top</p>\n<p>", "p", "718.86" }, { "<div style=\"page-break-after: always\">Top</div>\n<div>", "div", "730.86" } })
		{
			// 718.86 is 12 below the first baseline, 730.86: a p's top margin; a div has none, so
			// it stays at 730.86.
			Document document = drawPages(c[0] + "Turned over</" + c[1] + "><" + c[1] + ">Third</" + c[1] + ">");
			String pdf = draw(document);
			assertEquals(2, document.getPages().size(), c[0]);
			for (String text : new String[] { "Top", "Turned over" })
			{
				java.util.regex.Matcher at = textAt(glyphs(text)).matcher(pdf);
				// The text is found at its area's top, and a second find fails, so it is drawn
				// once.
				assertTrue(at.find() && Float.parseFloat(at.group(2)) == Float.parseFloat(c[2]) && !at.find(), c[0] + text + " is drawn once, at the top of its area");
			}
			assertEquals(2, pdf.split(glyphs("Third"), -1).length, c[0]);
		}
		// A break after the last p must add no height.
		assertEquals(new HtmlArea("<html>" + BODY + "<p>One</p></body></html>", 0, 0, 250, 600).getRequiredHeight(), new HtmlArea("<html>" + BODY
				+ "<p style=\"page-break-after: always\">One</p></body></html>", 0, 0, 250, 600).getRequiredHeight(), "a break after the last p takes no height");
	}

	@Test
	void textIndentMovesAPsFirstLine() throws Exception
	{
		java.util.regex.Matcher x = java.util.regex.Pattern.compile("1 0 0 1 ([\\d.]+) [\\d.]+ Tm").matcher(drawArea("<html>" + BODY
				+ "<p style=\"text-indent: 30\">Indented first line of a div that goes on long enough to wrap.</p></body></html>", 250));
		// 30 is 22.5 in page units: the first line starts at 72.5 and the second at the area's
		// edge, 50.
		assertTrue(x.find() && x.group(1).equals("72.5") && x.find() && x.group(1).equals("50"), "30 (22.5pt) on the first line alone, as on a div");
	}

	@Test
	void aFooterWithABottomMarginEndsThatHighOnThePage() throws Exception
	{
		HtmlLayout layout = new HtmlLayout("<html>" + BODY + "<p>Text</p></body></html>", new PageInfo(PageSize.LETTER, PageOrientation.PORTRAIT));
		layout.getFooter().getLeft().setText(BODY + "<p>Low</p>");
		layout.getFooter().setBottomMargin(20);
		java.util.regex.Matcher footer = textAt(glyphs("Low")).matcher(draw(layout.layout()));
		// Margin 20 puts the footer's baseline between 20 and 50 up from the page's bottom.
		assertTrue(footer.find() && Float.parseFloat(footer.group(2)) > 20 && Float.parseFloat(footer.group(2)) < 50, "on the page, above its bottom margin");
	}

	@Test
	void aCharacterReferenceBeyondUnicodeStaysAsText() throws Exception
	{
		// 1114112 is one past the last Unicode code point, U+10FFFF, so the reference is drawn as
		// its literal text.
		assertTrue(drawHtml("<p>Rain&#1114112;</p>").contains(glyphs("Rain&#1114112;")));
	}
}
