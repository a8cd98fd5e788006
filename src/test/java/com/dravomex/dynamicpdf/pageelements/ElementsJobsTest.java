/*
 * Builds documents out of single page elements, draws them with compression off, and checks the
 * PDF text for operators, coordinates and dictionary entries. Every test goes through the draw
 * helpers, which turn the bytes into a string with ISO-8859-1 so that each byte becomes one
 * character and binary stream data cannot fail to decode. A test passes when plain substring
 * checks or regular expressions find the expected output. A few helpers read structure back out of
 * that text: parent follows structure-tree parent links, textObjectsNest checks BT/ET and
 * marked-content nesting, and positions collects text matrices.
 */
package com.dravomex.dynamicpdf.pageelements;

import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Page;
import com.dravomex.dynamicpdf.PageElement;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.UrlAction;
import com.dravomex.dynamicpdf.pageelements.forms.Button;
import com.dravomex.dynamicpdf.pageelements.forms.CheckBox;
import com.dravomex.dynamicpdf.pageelements.forms.ComboBox;
import com.dravomex.dynamicpdf.pageelements.forms.ListBox;
import com.dravomex.dynamicpdf.pageelements.forms.RadioButton;
import com.dravomex.dynamicpdf.pageelements.forms.TextField;
import java.nio.charset.StandardCharsets;
import org.junit.jupiter.api.Test;

/**
 * One page element job per test, drawn through Document.draw with the content left uncompressed.
 */
class ElementsJobsTest
{
	/**
	 * Draws the elements on the given number of pages of a new, untagged document at its default
	 * PDF version.
	 */
	private static String draw(int pages, PageElement... elements) throws Exception
	{
		return draw(new Document(), pages, elements);
	}

	/**
	 * Setting TagOptions makes the document tagged, so page content is wrapped in marked content
	 * with MCIDs, as the tagged tests expect.
	 */
	private static String drawTagged(PageElement... elements) throws Exception
	{
		Document document = new Document();
		document.setTag(new com.dravomex.dynamicpdf.TagOptions());
		return draw(document, 1, elements);
	}

	/**
	 * Adds the same element instances to each of the pages, so values that differ between pages,
	 * such as page numbers, can come only from drawing. Pages go after any pages the document
	 * already holds.
	 */
	private static String draw(Document document, int pages, PageElement... elements) throws Exception
	{
		// Level 0 leaves the content streams as readable operators. With compression, every
		// contains check on the returned text would fail.
		document.setCompressionLevel(0);
		for (int i = 0; i < pages; i++)
		{
			Page page = new Page();
			for (PageElement element : elements)
				page.getElements().add(element);
			document.getPages().add(page);
		}
		return new String(document.draw(), StandardCharsets.ISO_8859_1);
	}

	/**
	 * Text watermarks throw on the default PDF version (see textWatermarksNeedPdf16OrLater), so
	 * tests that draw watermarks set 1.6 here.
	 */
	private static String drawPdf16(PageElement... elements) throws Exception
	{
		Document document = new Document();
		document.setCompressionLevel(0);
		document.setPdfVersion(com.dravomex.dynamicpdf.PdfVersion.v1_6);
		Page page = new Page();
		for (PageElement element : elements)
			page.getElements().add(element);
		document.getPages().add(page);
		return new String(document.draw(), StandardCharsets.ISO_8859_1);
	}

	@Test
	void lineAndPathSegmentsWriteTheirOperators() throws Exception
	{
		// The path starts at (0, 0), and each sub-path adds its own path operator: the line adds
		// l, and the three curves add c, v and y in that order.
		Path path = new Path(0, 0);
		path.getSubPaths().add(new LineSubPath(50, 0));
		path.getSubPaths().add(new CurveSubPath(100, 50, 60, 0, 100, 10));
		path.getSubPaths().add(new CurveToSubPath(50, 100, 100, 90));
		path.getSubPaths().add(new CurveFromSubPath(0, 50, 10, 100));
		String pdf = draw(1, new Line(0, 0, 100, 0), path);
		assertTrue(pdf.contains(" l\nS\n"), "line stroked");
		assertTrue(pdf.contains(" c\n") && pdf.contains(" v\n") && pdf.contains(" y\n"), "c, v and y curves");
	}

	@Test
	void relativeToMovesTheElement() throws Exception
	{
		Line bottom = new Line(0, 0, 100, 0);
		bottom.setRelativeTo(RelativeTo.BottomLeft);
		String plain = draw(1, new Line(0, 0, 100, 0));
		// Takes the operands of the first moveto: the text between the newline before the first "
		// m\n" and that operator, such as "50 742".
		String top = plain.substring(plain.lastIndexOf('\n', plain.indexOf(" m\n")) + 1, plain.indexOf(" m\n"));
		String both = draw(1, bottom, new Line(0, 0, 100, 0));
		int first = both.indexOf(" m\n");
		// The bottom-relative line is drawn first, so its moveto must differ from the plain
		// line's.
		assertNotEquals(top, both.substring(both.lastIndexOf('\n', first) + 1, first), "moved to the bottom");
		// The plain line's moveto operands still appear later, so RelativeTo changes only the
		// element that sets it and does not carry over to the next one.
		assertTrue(both.indexOf(top + " m\n") > first, "the next element is drawn from the top again");
	}

	@Test
	void anchorGroupsStandAtTheEdgesOfTheMargins() throws Exception
	{
		AnchorGroup top = new AnchorGroup(200, 100, com.dravomex.dynamicpdf.Align.RIGHT, com.dravomex.dynamicpdf.VAlign.TOP);
		top.add(new Rectangle(0, 0, 50, 50));
		AnchorGroup bottom = new AnchorGroup(200, 100, com.dravomex.dynamicpdf.Align.RIGHT, com.dravomex.dynamicpdf.VAlign.BOTTOM);
		bottom.add(new Rectangle(0, 0, 50, 50));
		String pdf = draw(1, top, bottom);
		// 50-point margins on a 612 by 792 page: the groups' right edges at 562, their top at 742 and bottom at 50
		assertTrue(pdf.contains("362 692 50 50 re"), "top right");
		assertTrue(pdf.contains("362 100 50 50 re"), "bottom right");
	}

	@Test
	void contentAreaPlacesItsElementsFromItsLocation() throws Exception
	{
		ContentArea area = new ContentArea(100, 200, 300, 300);
		area.add(new Rectangle(10, 20, 50, 50));
		// 50-point margins on a 612 by 792 page: the rectangle's top left at 160, 270 from the top left
		assertTrue(draw(1, area).contains("160 472 50 50 re"));
	}

	@Test
	void circleWithoutFillColorOnlyStrokesItsOutline() throws Exception
	{
		String pdf = draw(1, new Circle(100, 100, 40, com.dravomex.dynamicpdf.RgbColor.getRed(), null, com.dravomex.dynamicpdf.Apply.BOTH));
		// RG sets the red stroke colour. s closes the path and strokes it, where b would also
		// fill, so a null fill colour gives an outline only.
		assertTrue(pdf.contains("1 0 0 RG\n") && pdf.contains(" c\ns\n"), "only the outline is stroked, not filled (b)");
	}

	@Test
	void linkAndNoteAreAnnotationsOverTheirArea() throws Exception
	{
		String pdf = draw(1, new Link(0, 0, 100, 20, new UrlAction("http://localhost/")), new Note("n", 0, 40, 100, 50));
		// Border[0 0 0] draws no visible border around the link, and /A carries the URL action as
		// written.
		assertTrue(pdf.contains("/Subtype/Link/Border[0 0 0]/A(http://localhost/)"));
		// 50-point margins on a 612 by 792 page: the rectangles span the elements' width and height
		assertTrue(pdf.contains("[50 722 150 742]"), "link rectangle");
		assertTrue(pdf.contains("[50 652 150 702]"), "note rectangle");
	}

	@Test
	void labelAtTheDefaultTopAlignmentDrawsItsText() throws Exception
	{
		assertTrue(draw(1, new Label("Hello", 0, 0, 200, 20)).contains("(Hello)"));
	}

	@Test
	void taggedLabelAndTextAreaDrawTheirTextInsideMarkedContent() throws Exception
	{
		String pdf = drawTagged(new Label("Heading", 0, 0, 200, 20),
			new TextArea("Body", 0, 40, 200, 40, Font.getHelvetica(), 12, TextAlign.LEFT));
		// (?s) lets .* cross newlines. [^E]* allows no E between BT and the text, so no ET comes
		// in between and the label's text shows inside one text object within MCID 0's BDC…EMC.
		assertTrue(pdf.matches("(?s).*<</MCID 0>> BDC\\nBT\\n[^E]*\\(Heading\\)'\\nET\\nEMC.*"), "label");
		// MCIDs are numbered in drawing order, so the second element's content is MCID 1.
		assertTrue(pdf.matches("(?s).*<</MCID 1>> BDC\\nBT\\n[^E]*\\(Body\\)'\\nET\\nEMC.*"), "text area");
	}

	@Test
	void labelWithItsOwnStructureElementSitsUnderItsParentInTheTree() throws Exception
	{
		com.dravomex.dynamicpdf.StructureElement heading = new com.dravomex.dynamicpdf.StructureElement(
			com.dravomex.dynamicpdf.TagType.getHeadingLevel1());
		com.dravomex.dynamicpdf.StructureElement paragraph = new com.dravomex.dynamicpdf.StructureElement(
			com.dravomex.dynamicpdf.TagType.getParagraph());
		paragraph.setParent(heading);
		Label label = new Label("Heading", 0, 0, 200, 20);
		label.setTag(paragraph);
		String pdf = drawTagged(label);
		assertTrue(pdf.contains("(Heading)'"));
		// the marked content's paragraph -> the label's paragraph -> the heading -> the tree's root
		java.util.regex.Matcher marked = java.util.regex.Pattern.compile("\\n(\\d+) 0 obj\\n<<[^\\n]*/K 0>>").matcher(pdf);
		assertTrue(marked.find(), "MCID 0 in the tree");
		// Three steps up reach the tree's root. The root must have no /P of its own, which proves
		// that setParent put the label's paragraph under the heading.
		String root = parent(pdf, parent(pdf, parent(pdf, marked.group(1))));
		assertTrue(root != null && parent(pdf, root) == null, "root -> H1 -> P");
	}

	private static String parent(String pdf, String object)
	{
		// The lazy [^\n]*? stops at the first /P on the object's dictionary line. The result is
		// null when that line has no /P, which is how the root is recognised.
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\n" + object + " 0 obj\\n<<[^\\n]*?/P (\\d+) 0 R").matcher(pdf);
		return m.find() ? m.group(1) : null;
	}

	@Test
	void pageNumberingLabelWritesEachPagesNumbers() throws Exception
	{
		// One label instance on two pages yields a different text on each, so %%CP%% and %%TP%%
		// are resolved per page while the document draws.
		String pdf = draw(2, new PageNumberingLabel("%%CP%% of %%TP%%", 0, 0, 200, 20, Font.getHelvetica(), 12, TextAlign.LEFT));
		assertTrue(pdf.contains("(1 of 2)") && pdf.contains("(2 of 2)"));
	}

	@Test
	void pageNumberingLabelWithoutSectionsHasNoPrefix() throws Exception
	{
		// With no sections, %%PR%% becomes empty, and the label reads just the current page
		// number.
		assertTrue(draw(1, new PageNumberingLabel("%%PR%%%%CP%%", 0, 0, 200, 20, Font.getHelvetica(), 12, TextAlign.LEFT)).contains("(1)"));
	}

	@Test
	void pageNumberingLabelCountsThePagesOfTheLastSection() throws Exception
	{
		Document document = new Document();
		// This page is added before the section begins and carries no label. It counts towards the
		// document's three pages but not towards section B-'s two.
		document.getPages().add(new Page());
		document.getSections().begin("B-");
		// %%SP%% and %%ST%% count only the pages of the section begun with prefix B-, which gives
		// "of 2" rather than "of 3".
		String pdf = draw(document, 2, new PageNumberingLabel("%%PR%%%%SP%% of %%ST%%", 0, 0, 200, 20, Font.getHelvetica(), 12, TextAlign.LEFT));
		assertTrue(pdf.contains("(B-1 of 2)") && pdf.contains("(B-2 of 2)"));
	}

	@Test
	void tableDrawsItsCellsText() throws Exception
	{
		Table table = new Table(0, 0, 200, 100);
		table.getColumns().add(100);
		table.getColumns().add(100);
		Row row = table.getRows().add();
		row.getCellList().add("Alpha");
		row.getCellList().add("Beta");
		String pdf = draw(1, table);
		assertTrue(pdf.contains("(Alpha)") && pdf.contains("(Beta)"));
		// Cell borders are drawn as re rectangles.
		assertTrue(pdf.contains(" re\n"), "cell borders");
	}

	@Test
	void tableCellSpanningTwoRowsDrawsItsBorderOverBoth() throws Exception
	{
		Table table = new Table(0, 0, 200, 100);
		table.getColumns().add(100);
		table.getColumns().add(100);
		CellList first = table.getRows().add(20).getCellList();
		// "Both" spans two rows in the first column. The second row's only cell, "Second",
		// therefore lands in the second column.
		first.add("Both", 1, 2);
		first.add("First");
		table.getRows().add(20).getCellList().add("Second");
		// x is 50. The two 20-point rows make 40, so the box's bottom is 742 − 40 = 702.
		assertTrue(draw(1, table).contains("50 702 100 40 re\n"), "one 100 by 40 box from the table's bottom");
	}

	@Test
	void orderedListNumbersItsItems() throws Exception
	{
		OrderedList list = new OrderedList(0, 0, 200, 200);
		list.getItems().add("First");
		list.getItems().add("Second");
		String pdf = draw(1, list);
		assertTrue(pdf.contains("(First)") && pdf.contains("(Second)"));
		assertTrue(pdf.contains("(1)") && pdf.contains("(2)"), "numbered bullets");
	}

	@Test
	void orderedListGoesOnOverPagesWithEachItemAndItsNumberOnce() throws Exception
	{
		OrderedList list = new OrderedList(0, 0, 200, 170);
		for (int i = 1; i <= 30; i++)
		{
			ListItem item = list.getItems().add("Item" + i);
			// Every fifth item gets a two-item ordered sub-list, which makes six sub-lists and
			// twelve numbered sub-items.
			if (i % 5 == 0)
			{
				OrderedSubList sub = item.getSubLists().addOrderedSubList();
				sub.getListItems().add("Sub" + i + "a");
				sub.getListItems().add("Sub" + i + "b");
				assertTrue(item.getSubLists().getList(0) == sub, "getList");
			}
		}
		Document document = new Document();
		document.setCompressionLevel(0);
		// Each getOverFlowList(0, 0) call returns the part that did not fit, or null once
		// everything is placed. Each part gets its own page, and the list of height 170 takes
		// four.
		for (OrderedList part = list; part != null; part = part.getOverFlowList(0, 0))
		{
			Page page = new Page();
			page.getElements().add(part);
			document.getPages().add(page);
		}
		assertTrue(document.getPages().size() == 4, "4 pages");
		String pdf = new String(document.draw(), StandardCharsets.ISO_8859_1);
		// split with limit −1 keeps trailing empty parts, so length − 1 counts the matches: 30
		// items plus 12 sub-items makes 42 numbers drawn. A number repeated after a page break
		// would push the count past 42.
		assertTrue(pdf.split("\\(\\d+\\)Tj\n", -1).length - 1 == 42, "one number a list item");
		for (int i = 1; i <= 30; i++)
			assertTrue(pdf.split("\\(" + i + "\\)Tj\n[^(]*\\(Item" + i + "\\)'", -1).length == 2, "Item" + i + " once, after its number");
	}

	@Test
	void formattedTextKeepsTheTextOfItsTags() throws Exception
	{
		String pdf = draw(1, new FormattedTextArea("<p>Plain <b>bold</b></p>", 0, 0, 200, 100,
			com.dravomex.dynamicpdf.FontFamily.getHelvetica(), 12, false));
		assertTrue(pdf.contains("Plain") && pdf.contains("bold"));
	}

	@Test
	void formattedTextKeepsTheSpacesBetweenItsWords() throws Exception
	{
		String html = "<p>Tides at <b>Kilrush</b> are green</p>";
		assertTrue(draw(1, new FormattedTextArea(html, 0, 0, 300, 100, com.dravomex.dynamicpdf.FontFamily.getHelvetica(), 12, false))
			.contains("(Tides at )Tj"));
		assertTrue(drawTagged(new FormattedTextArea(html, 0, 0, 300, 100, com.dravomex.dynamicpdf.FontFamily.getHelvetica(), 12, false))
			.contains("(Tides at )Tj"), "tagged");
	}

	@Test
	void taggedFormattedTextWritesEachRunInATextObjectAtItsUntaggedPlace() throws Exception
	{
		FormattedTextAreaStyle style = new FormattedTextAreaStyle(com.dravomex.dynamicpdf.FontFamily.getHelvetica(), 12, false);
		// Centring makes each run's position depend on the width of the whole line, which is what
		// the position comparison below exercises.
		style.paragraph.align = TextAlign.CENTER;
		String html = "Tides at <b>Kilrush</b><p>Neap</p>";
		String tagged = drawTagged(new FormattedTextArea(html, 0, 0, 300, 100, style));
		assertTrue(textObjectsNest(tagged), "text operators inside BT ... ET, nested with the marked content");
		// The bold run switches font with /F1 inside the same text object and marked content as
		// the plain run. The optional /F0 Tf may come before BT.
		assertTrue(tagged.matches("(?s).*<</MCID 0>> BDC\\n(/F0 12 Tf\\n)?BT\\n[^E]*\\(Tides at \\)Tj\\n/F1 12 Tf\\n\\(Kilrush\\)Tj\\nET\\nEMC.*"));
		// Tagged and untagged drawing must produce the same distinct text matrices in the same
		// order, so marked content does not move any run.
		org.junit.jupiter.api.Assertions.assertEquals(positions(draw(1, new FormattedTextArea(html, 0, 0, 300, 100, style))), positions(tagged));
	}

	@Test
	void taggedUnderlinedTextEndsEachMarkedContentOnce() throws Exception
	{
		assertTrue(textObjectsNest(drawTagged(new FormattedTextArea("<p>Plain <u>under</u> after</p>", 0, 0, 300, 100,
			com.dravomex.dynamicpdf.FontFamily.getHelvetica(), 12, false))));
	}

	/** Whether each text object holds the text operators and nests with the marked content. */
	private static boolean textObjectsNest(String pdf)
	{
		// A stack of the closing operators still expected. BDC and BMC push EMC, and BT pushes ET.
		java.util.Deque<String> open = new java.util.ArrayDeque<>();
		// Only the first content stream is walked, from the first "stream\n" up to the first
		// "endstream".
		for (String line : pdf.substring(pdf.indexOf("stream\n"), pdf.indexOf("endstream")).split("\n"))
		{
			// The operator is the line's last token. A ' line ends after its closing parenthesis,
			// other lines after their last space, and a line with no space is taken whole.
			String operator = line.substring(line.lastIndexOf(line.endsWith("'") ? ')' : ' ') + 1);
			// BT pushes only while no text object is open. A nested BT falls through to the next
			// branch and fails, because the top of the stack is never "BT".
			if (operator.matches("BDC|BMC") || operator.equals("BT") && !open.contains("ET"))
				open.push(operator.equals("BT") ? "ET" : "EMC");
			else if (operator.matches("BT|ET|EMC") && !operator.equals(open.poll())
				|| operator.matches("Tj|TJ|'|Tm|Td") && !open.contains("ET"))
				return false;
		}
		// Returns false if any text object or marked-content sequence is still open at the end of
		// the stream.
		return open.isEmpty();
	}

	private static java.util.List<String> positions(String pdf)
	{
		// Keeps the text matrices in their first-seen order. distinct drops repeats, so only the
		// sequence of distinct positions is compared.
		return java.util.Arrays.stream(pdf.split("\n")).filter(line -> line.endsWith(" Tm")).distinct().collect(java.util.stream.Collectors.toList());
	}

	@Test
	void transparencyGroupDrawsItsElementsInAGraphicsState() throws Exception
	{
		TransparencyGroup group = new TransparencyGroup(0.5F);
		group.add(new Rectangle(0, 0, 20, 20));
		String pdf = draw(1, group);
		// gs applies a graphics-state resource, and the group's elements must be drawn after it.
		assertTrue(pdf.contains(" gs\n"));
		assertTrue(pdf.indexOf(" gs\n") < pdf.lastIndexOf(" re\n"), "the rectangle is drawn after the state is set");
	}

	@Test
	void imageFromAFileIsDrawnAsAnXObject(@org.junit.jupiter.api.io.TempDir java.nio.file.Path dir) throws Exception
	{
		java.io.File file = dir.resolve("picture.jpg").toFile();
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(4, 4, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", file);
		String pdf = draw(1, new Image(file.getPath(), 0, 0));
		// The count is compared with an empty page's draw, so any Do the page emits on its own is
		// not counted as the image.
		assertTrue(pdf.split(" Do\n", -1).length > draw(1).split(" Do\n", -1).length, "the image is placed");
	}

	@Test
	void imageIsPlacedByItsVerticalAlignment() throws Exception
	{
		java.io.ByteArrayOutputStream jpg = new java.io.ByteArrayOutputStream();
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(10, 6, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", jpg);
		Image top = new Image(jpg.toByteArray(), 20, 30);
		// A 10 by 6 image scaled to 100 by 60 keeps its aspect ratio, so it fills the area exactly
		// and only the vertical alignment decides where it sits.
		top.setSize(100, 60);
		Image bottom = new Image(jpg.toByteArray(), 20, 30);
		bottom.setSize(100, 60);
		bottom.setVAlign(com.dravomex.dynamicpdf.VAlign.BOTTOM);
		String pdf = draw(1, top, bottom);
		// the top-aligned image covers the area of new Rectangle(20, 30, 100, 60): 70 652 100 60 re
		assertTrue(pdf.contains("100 0 0 60 70 652 cm"), "top edge at y");
		// Bottom alignment treats y as the image's bottom edge: it runs from 712 up to 772.
		assertTrue(pdf.contains("100 0 0 60 70 712 cm"), "bottom edge at y");
	}

	@Test
	void imageOfBytesThatAreNoImageThrowsTheParseError()
	{
		// Bytes that parse as no image format throw at construction rather than at draw time.
		org.junit.jupiter.api.Assertions.assertThrows(com.dravomex.dynamicpdf.imaging.ImageParsingException.class,
			() -> new Image(new byte[] {1, 2, 3, 4}, 0, 0));
	}

	@Test
	void textWatermarksNeedPdf16OrLater() throws Exception
	{
		// The default PDF version rejects text watermarks when drawn, with GeneratorException.
		org.junit.jupiter.api.Assertions.assertThrows(com.dravomex.dynamicpdf.GeneratorException.class,
			() -> draw(1, new TextWatermark("DRAFT")));
		Document document = new Document();
		document.setPdfVersion(com.dravomex.dynamicpdf.PdfVersion.v1_7);
		Page page = new Page();
		page.getElements().add(new TextWatermark("DRAFT"));
		document.getPages().add(page);
		// At 1.7 the same watermark draws, and the header reflects the version that was set.
		assertTrue(new String(document.draw(), StandardCharsets.ISO_8859_1).startsWith("%PDF-1.7"));
	}

	@Test
	void radioButtonsOfAGroupDrawTheirOnAndOffAppearances() throws Exception
	{
		// Both buttons share the field name "class", and each export value becomes the name of its
		// on appearance state.
		RadioButton economy = new RadioButton("class", 0, 0, 20, 20);
		economy.setExportValue("Economy");
		economy.setBackgroundColor(com.dravomex.dynamicpdf.RgbColor.getRed());
		RadioButton business = new RadioButton("class", 30, 0, 20, 20);
		business.setExportValue("Business");
		business.setDefaultChecked(true);
		String pdf = draw(1, economy, business);
		assertTrue(pdf.contains("/AP<</N<</Economy ") && pdf.contains("/D<</Business "), "on and off appearances");
		assertTrue(pdf.contains("/AS/Business>>"), "the checked one is on");
		// The red background (1 0 0) becomes .75 0 0 in the down appearance, and its zero parts
		// stay at zero.
		assertTrue(pdf.contains(".75 0 0 rg\n"), "the down appearance darkens red, no part below 0");
	}

	@Test
	void listBoxesWriteOnlyTheirSelectedItems() throws Exception
	{
		ListBox single = new ListBox("seat", 0, 0, 200, 60);
		single.getItems().add("Aisle");
		single.getItems().add("Window", true);
		ListBox multiple = new ListBox("extras", 0, 70, 200, 60);
		multiple.setMultiselect(true);
		multiple.getItems().add("Bag");
		multiple.getItems().add("Lounge", true);
		multiple.getItems().add("Wifi");
		String pdf = draw(1, single, multiple);
		// /I holds the indices of the selected items. /V and /DV hold the selected value and the
		// default value, and the unselected Bag and Wifi are left out.
		assertTrue(pdf.contains("/I[1]/V(Window)/DV(Window)"), "single select");
		assertTrue(pdf.contains("/I[1]/V(Lounge)/DV(Lounge)"), "multiple select");
	}

	@Test
	void listBoxAppearanceShowsItsItemsWithTheSelectedOneHighlighted() throws Exception
	{
		ListBox seat = new ListBox("seat", 0, 0, 200, 60);
		seat.getItems().add("Aisle");
		seat.getItems().add("Window", true);
		seat.getItems().add("Middle");
		ListBox row = new ListBox("row", 0, 70, 200, 40);
		// Ten rows with only Row7 selected. The second list box is 40 high, and at 11.1 per row
		// three fit (33.3), while four (44.4) do not.
		for (int i = 0; i < 10; i++)
			row.getItems().add("Row" + i, i == 7);
		String pdf = draw(1, seat, row);
		assertTrue(pdf.contains("(Aisle)Tj") && pdf.contains("(Window)Tj") && pdf.contains("(Middle)Tj"), "items");
		// three rows fit in 40: the list scrolls so the selected one is the last shown
		assertTrue(pdf.contains("1 6.7 198 11.1 re\nf\n") && pdf.contains("(Row5)Tj") && pdf.contains("(Row7)Tj") && !pdf.contains("(Row4)Tj"), "scrolled");
		// 12-point Helvetica items are 11.1 high; the second from the top (37.8 to 48.9) is filled
		assertTrue(pdf.contains(" rg\n1 37.8 198 11.1 re\nf\n"), "selected item highlighted");
		// 40.28 is 37.8 + 2.48, the descent of 12-point Helvetica, so the baseline sits inside the
		// highlight.
		assertTrue(pdf.contains("2 40.28 Td\n(Window)Tj"), "its text in the highlight, the descender at its bottom");
	}

	@Test
	void eachFormFieldAppearanceStreamHoldsOnlyItsOwnField() throws Exception
	{
		TextField name = new TextField("passengerName", 0, 0, 200, 20);
		name.setDefaultValue("Ingrid Solberg");
		TextField remarks = new TextField("remarks", 0, 30, 200, 60);
		remarks.setMultiLine(true);
		remarks.setDefaultValue("Window seat");
		CheckBox meal = new CheckBox("meal", 0, 100, 20, 20);
		meal.setDefaultChecked(true);
		Button send = new Button("send", 0, 130, 100, 20);
		send.setLabel("Send");
		ComboBox seat = new ComboBox("seat", 0, 160, 200, 20);
		seat.getItems().add("Aisle");
		seat.getItems().add("Window", true);
		TextField gate = new TextField("trip.gate", 0, 190, 200, 20);
		gate.setDefaultValue("B12");
		// The expected text of each field's appearance: name, remarks, check box, button and gate.
		String[] texts = {"(Ingrid Solberg)Tj", "(Window seat)'", "(4) Tj", "(Send)Tj", "(B12)Tj"};
		String pdf = draw(1, name, remarks, meal, send, seat, gate);
		for (String text : texts)
			assertTrue(pdf.contains(text), text);
		assertTrue(pdf.contains("/Helvetica 13.29 Tf\n2 6.6 Td\n"), "the font is named as a name; its glyphs centred in the box");
		assertTrue(pdf.contains("/Helvetica 15.64 Tf\n0 g\n2 6 Td\n(Window)Tj"), "the combo box's glyphs centred as the text field's");
		assertTrue(pdf.contains("11.1 TL\n1 0 0 1 2 60.7 Tm\n(Window seat)'"), "each line at the box's left, none indented");
		assertTrue(pdf.contains("/T(trip.gate)/V(B12)"), "a dotted name, its separator hidden, names one field");
		// Each chunk split on "endstream" ends with one stream, and none may hold text from two
		// fields.
		for (String stream : pdf.split("endstream"))
			assertTrue(java.util.Arrays.stream(texts).filter(stream::contains).count() <= 1, "one field a stream: " + stream);
	}

	@Test
	void flattenedFormFieldsDrawTheirOwnAppearancesIntoThePage() throws Exception
	{
		Document document = new Document();
		// Flattening draws each field's appearance into the page and removes the interactive
		// fields.
		document.getForm().setOutput(com.dravomex.dynamicpdf.forms.FormOutput.FLATTEN);
		TextField name = new TextField("passengerName", 0, 0, 200, 20);
		name.setDefaultValue("Ingrid Solberg");
		CheckBox meal = new CheckBox("meal", 0, 30, 20, 20);
		meal.setDefaultChecked(true);
		Button send = new Button("send", 0, 60, 100, 20);
		send.setLabel("Send");
		TextField seat = new TextField("seat", 0, 0, 200, 20);
		seat.setDefaultValue("Window seat");
		Table table = new Table(0, 90, 300, 30);
		table.getColumns().add(250);
		// A field placed in a table cell must be flattened as well.
		table.getRows().add(30).getCellList().add(seat);
		String[] texts = {"(Ingrid Solberg)Tj", "(4) Tj", "(Send)Tj", "(Window seat)Tj"};
		String pdf = draw(document, 1, name, meal, send, table);
		for (String text : texts)
			assertTrue(pdf.contains(text), text);
		for (String stream : pdf.split("endstream"))
			assertTrue(java.util.Arrays.stream(texts).filter(stream::contains).count() <= 1
					&& stream.split("BT\n", -1).length == stream.split("ET\n", -1).length, "one whole field a stream: " + stream);
		// The appearance is placed with cm and drawn as form XObject X0, and no field dictionary
		// with /T remains.
		assertTrue(pdf.contains("cm\n/X0 Do\nQ\n") && !pdf.contains("/T(passengerName)"), "drawn in the page, no field left");
	}

	@Test
	void watermarkAppearanceStreamsNameTheirResourcesBeforeTheirOperators(@org.junit.jupiter.api.io.TempDir java.nio.file.Path dir) throws Exception
	{
		java.io.File file = dir.resolve("picture.jpg").toFile();
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", file);
		String pdf = drawPdf16(new TextWatermark("PROOF ONLY"), new ImageWatermark(file.getPath()));
		// the text stream runs from its font straight on to its own text, with no other watermark's operators between
		assertTrue(java.util.regex.Pattern.compile("q\n/G0 gs\n[^Q]*BT\n/Helvetica \\d+ Tf\n[\\d.]+ TL\n").matcher(pdf).find(), "text stream");
		// The 40 by 30 JPEG is drawn at its pixel size in points, with any translation.
		assertTrue(java.util.regex.Pattern.compile("q\n/G0 gs\n[^Q]*\n40 0 0 30 [-\\d.]+ [-\\d.]+ cm\n/X0 Do\nQ\n").matcher(pdf).find(), "image stream");
	}

	@Test
	void rotatedElementsWriteTheirRotationAroundTheirPosition() throws Exception
	{
		Label label = new Label("Turned", 100, 100, 200, 20);
		label.setAngle(30);
		String pdf = drawPdf16(label, new TextWatermark("PROOF ONLY"));
		// 50-point margins: (100, 100) is (150, 642) on the page; the angle turns clockwise
		assertTrue(pdf.contains("q\n1 0 0 1 150 642 cm\n.866 -.5 .5 .866 0 0 cm\nBT\n"), "label");
		assertTrue(pdf.contains(" cm\n.707 .707 -.707 .707 0 0 cm\nBT\n"), "watermark at -45 degrees");
	}

	@Test
	void rectangleGivenABorderWidthAndColorStrokesItsBorderInThatColor() throws Exception
	{
		String pdf = draw(1, new Rectangle(0, 0, 100, 50, 3, com.dravomex.dynamicpdf.RgbColor.getBlue()));
		// Draws the 3-point line width, the blue stroke colour and the rectangle at 742 − 50 =
		// 692, then S strokes without filling.
		assertTrue(pdf.contains("3 w\n0 0 1 RG\n50 692 100 50 re\nS\n"), "a blue border, no fill");
	}

	@Test
	void tableHeadersRepeatedAndSpanningFitTheRowsAndColumnsAfterThem() throws Exception
	{
		Table table = new Table(0, 0, 300, 80);
		for (int i = 0; i < 3; i++)
			table.getColumns().add(100);
		// One header row and one header column repeat if the table overflows.
		table.setRepeatColumnHeaderCount(1);
		table.setRepeatRowHeaderCount(1);
		CellList head = table.getRows().add(20).getCellList();
		// "Head" spans two columns and two rows, so C0 takes row 0's third column and C1 takes row
		// 1's only free column.
		head.add("Head", 2, 2);
		head.add("C0");
		table.getRows().add(20).getCellList().add("C1");
		for (int i = 2; i < 4; i++)
		{
			CellList cells = table.getRows().add(20).getCellList();
			cells.add("A" + i);
			cells.add("B" + i);
			cells.add("C" + i);
		}
		// the header row spans rows 0 and 1 and the header column columns 0 and 1: 4 rows of 20 and 3 columns of 100 fit
		String pdf = draw(1, table);
		assertTrue(pdf.contains("(C0)") && pdf.contains("(C3)"), "the last row and column are drawn");
		// Four 20-point rows fill the 80-point height and three 100-point columns fill the 300
		// width exactly, so nothing overflows.
		assertTrue(!table.hasOverflowRows() && !table.hasOverflowColumns(), "nothing overflows");
	}

	@Test
	void backgroundImageIgnoringTheMarginsLeavesItsTopPaddingAtTheTop() throws Exception
	{
		java.io.ByteArrayOutputStream jpeg = new java.io.ByteArrayOutputStream();
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
		BackgroundImage image = new BackgroundImage(jpeg.toByteArray());
		image.setUseMargins(false);
		image.setTopPadding(10);
		String pdf = draw(1, image);
		// With margins ignored, the image spans the full 612 width and 792 − 10 = 782 of the
		// height, from the origin.
		assertTrue(pdf.contains("612 0 0 782 0 0 cm\n"), "from the page's bottom edge to 10 below its top");
		// the evaluation label is drawn after the last element, in the page's own margins, not in that element's
		assertTrue(pdf.contains("12 770 107.83 10 re\n"), "the label on the page");
	}

	@Test
	void noneLineStyleStrokesNeitherAPathNorARectangle() throws Exception
	{
		Path path = new Path(0, 0, com.dravomex.dynamicpdf.RgbColor.getBlue(), 2, com.dravomex.dynamicpdf.LineStyle.getNone());
		path.getSubPaths().add(new LineSubPath(50, 50));
		String pdf = draw(1, path, new Rectangle(0, 0, 50, 50, com.dravomex.dynamicpdf.RgbColor.getRed(), 3, com.dravomex.dynamicpdf.LineStyle.getNone()));
		// LineStyle none leaves out the S stroke after both the path's l and the rectangle's re.
		assertTrue(!pdf.contains(" l\nS\n") && !pdf.contains(" re\nS\n"), "no stroke");
	}

	@Test
	void cellSpanningEmptyAutomaticRowsSplitsItsHeightOverThem() throws Exception
	{
		Table table = new Table(0, 0, 100, 300);
		table.getColumns().add(100);
		table.getRows().add().getCellList().add("Both", 1, 2);
		table.getRows().add();
		// Both rows have automatic height. The spanning cell's 17.8 is split over them, and the
		// box's bottom is 742 − 17.8 = 724.2.
		assertTrue(draw(1, table).contains("50 724.2 100 17.8 re\n"), "one box over both rows");
	}

	@Test
	void fullJustifiedTextStretchesItsParagraphEndsButNotALoneCharacter() throws Exception
	{
		FormattedTextAreaStyle style = new FormattedTextAreaStyle(com.dravomex.dynamicpdf.FontFamily.getHelvetica(), 12, false);
		style.paragraph.align = TextAlign.FULL_JUSTIFY;
		String pdf = draw(1, new FormattedTextArea("<p>a</p><p>two words</p>", 0, 0, 300, 100, style));
		// A lone character has no gaps to stretch, so it is drawn with plain Tj.
		assertTrue(pdf.contains("BT\n1 0 0 1 50 733.38 Tm\n/F0 12 Tf\n(a)Tj\n"), "the character at normal spacing");
		// In Helvetica, "two words" is 4501 thousandths of an em, or 54 points at size 12. The
		// −20499 TJ offset moves "words" right by 20499 × 12 / 1000 ≈ 246 points, which is 300 −
		// 54, so the last line fills the width.
		assertTrue(pdf.contains("[(two )-20499(words)]TJ\n"), "the last line over the full width");
	}

	@Test
	void imageWithEmptyAlternateTextInAnUntaggedDocumentEndsNoMarkedContent() throws Exception
	{
		java.io.ByteArrayOutputStream jpeg = new java.io.ByteArrayOutputStream();
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(4, 4, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
		Image image = new Image(jpeg.toByteArray(), 0, 0);
		image.setAlternateText("");
		Image withTag = new Image(jpeg.toByteArray(), 0, 10);
		withTag.setAlternateText("Logo");
		withTag.setTag(new com.dravomex.dynamicpdf.Artifact());
		// Neither image may end marked content it never began, whether its alternate text is empty
		// or it carries an Artifact tag in an untagged document.
		assertTrue(!draw(1, image).contains("EMC") && !draw(1, withTag).contains("EMC"), "nothing was begun");
	}

	@Test
	void underlinedLabelWithAnArtifactTagEndsItsMarkedContent() throws Exception
	{
		Label label = new Label("Header", 0, 0, 200, 20);
		label.setUnderline(true);
		label.setTag(new com.dravomex.dynamicpdf.Artifact());
		String pdf = drawTagged(label);
		// Every BDC or BMC needs exactly one EMC, including around the underline the label draws.
		org.junit.jupiter.api.Assertions.assertEquals(pdf.split("BDC\n|BMC\n", -1).length, pdf.split("EMC\n", -1).length);
	}

	@Test
	void textWatermarkGivenAFontBeforeItIsDrawnDrawsInIt() throws Exception
	{
		TextWatermark watermark = new TextWatermark("DRAFT");
		watermark.setFont(Font.getCourier());
		// scaled to the page, DRAFT fits at 192 points in Helvetica and at 208 in Courier
		assertTrue(drawPdf16(watermark).contains(" 208 Tf\n"));
	}

	@Test
	void textSetOnAnElementCellTakesTheTablesFontWhereTheRowHasNone() throws Exception
	{
		Table table = new Table(0, 0, 200, 100);
		table.getColumns().add(100);
		// The cell is created holding a Line, and its text is set afterwards.
		Cell cell = table.getRows().add().getCellList().add(new Line(0, 0, 50, 0));
		cell.setText("Later");
		// The text still draws, with the table's font because the row sets none.
		assertTrue(draw(1, table).contains("(Later)"));
	}

	@Test
	void aRowsCellIteratorGivesOnlyTheCellsAdded() throws Exception
	{
		Table table = new Table(0, 0, 200, 100);
		table.getColumns().add(100);
		table.getColumns().add(100);
		CellList cells = table.getRows().add().getCellList();
		cells.add("Alone");
		java.util.Iterator iterator = cells.getIterator();
		// Two columns exist, but the iterator yields only the one cell added and no placeholder
		// for the empty column.
		assertTrue(iterator.next() != null && !iterator.hasNext(), "one cell, no empty slot");
	}

	@Test
	void formattedTextGivenAsCharactersKeepsItsTextWhenItsWidthChanges() throws Exception
	{
		FormattedTextAreaStyle style = new FormattedTextAreaStyle(com.dravomex.dynamicpdf.FontFamily.getHelvetica(), 12, false);
		FormattedTextArea made = new FormattedTextArea("<p>Made</p>".toCharArray(), 0, 0, 200, 100, style);
		FormattedTextArea set = new FormattedTextArea("<p>Old</p>", 0, 200, 200, 100, style);
		// setText with a char array replaces the earlier text entirely.
		set.setText("<p>New</p>".toCharArray());
		// Changing the width re-lays out the text, which must still come from the character-array
		// content.
		made.setWidth(300);
		set.setWidth(300);
		String pdf = draw(1, made, set);
		assertTrue(pdf.contains("(Made)") && pdf.contains("(New)") && !pdf.contains("(Old)"));
	}

	@Test
	void aSubPathSetAtAnIndexReplacesTheOneThere() throws Exception
	{
		Path path = new Path(0, 0);
		path.getSubPaths().add(new LineSubPath(50, 0));
		// Index 0 is replaced rather than inserted at, so the count stays one and only v is drawn,
		// with no l.
		path.getSubPaths().setSubPath(0, new CurveToSubPath(50, 100, 100, 90));
		String pdf = draw(1, path);
		assertTrue(path.getSubPaths().size() == 1 && pdf.contains(" v\n") && !pdf.contains(" l\n"), "the curve in place of the line");
	}
}
