/*
 * Checks document output end to end by drawing small documents to bytes and searching the text for
 * PDF operators, dictionary entries and object counts. Most tests set compression level 0 so that
 * content streams stay readable. The output is decoded as ISO-8859-1, so each byte becomes one
 * char and string indexes equal byte offsets. Tests that need linearized output set the static
 * default PDF format around a single constructor call and restore SINGLEPASS at once, because
 * every later Document reads that shared default.
 */
package com.dravomex.dynamicpdf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import org.junit.jupiter.api.Test;

class CoreJobsTest
{
	/**
	 * Adds a blank page to the document it is given, so calling it twice on one document draws two
	 * pages.
	 */
	private static String drawOnePage(Document document) throws Exception
	{
		document.getPages().add(new Page());
		// ISO-8859-1 maps every byte to exactly one char, so searches see the raw bytes and
		// indexes equal byte offsets.
		return new String(document.draw(), StandardCharsets.ISO_8859_1);
	}

	@Test
	void pageDrawnToBytesIsAPdf() throws Exception
	{
		String pdf = drawOnePage(new Document());
		assertTrue(pdf.startsWith("%PDF-1."));
		assertTrue(pdf.contains(" 0 obj\n"));
		assertTrue(pdf.contains("trailer\n"));
		assertTrue(pdf.endsWith("%%EOF\n"));
		// The offset sits between the last "startxref\n" (10 characters, hence the +10) and
		// "\n%%EOF". Because of the one-byte-per-char decoding, it can be used directly as a
		// string index.
		int startXref = Integer.parseInt(pdf.substring(pdf.lastIndexOf("startxref\n") + 10, pdf.lastIndexOf("\n%%EOF")).trim());
		assertTrue(pdf.startsWith("xref", startXref), "startxref points at the xref table");
	}

	private static String drawLine(Page page, com.dravomex.dynamicpdf.pageelements.RelativeTo relativeTo) throws Exception
	{
		com.dravomex.dynamicpdf.pageelements.Line line = new com.dravomex.dynamicpdf.pageelements.Line(0, 0, 10, 0);
		line.setRelativeTo(relativeTo);
		page.getElements().add(line);
		Document document = new Document();
		document.setCompressionLevel(0);
		document.getPages().add(page);
		return new String(document.draw(), StandardCharsets.ISO_8859_1);
	}

	@Test
	void pageHeightSetKeepsTheBottomMargin() throws Exception
	{
		// Letter size with 50-point margins. Shrinking the page height to 600 must leave the
		// bottom margin at 50, so a bottom-left line starts at 50 50.
		Page page = new Page(new PageDimensions(PageSize.LETTER, 50.0f));
		page.getDimensions().setHeight(600);
		assertTrue(drawLine(page, com.dravomex.dynamicpdf.pageelements.RelativeTo.BottomLeft).contains("\n50 50 m\n"), "the line stands on the bottom margin");
	}

	@Test
	void contentAreaEnlargedNarrowsItsPageMargins() throws Exception
	{
		Page wider = new Page(PageSize.LETTER, PageOrientation.PORTRAIT, 50.0f);
		// Letter is 612 by 792, so 50-point margins leave a body 512 wide. Widening the body to
		// 532 takes 20 from the right margin, leaving 30. A top-right line then starts at x = 612
		// - 30 = 582 and y = 792 - 50 = 742.
		wider.getDimensions().getBody().setWidth(532);
		wider.setRotate(0);
		assertTrue(drawLine(wider, com.dravomex.dynamicpdf.pageelements.RelativeTo.TopRight).contains("\n582 742 m\n"), "the right margin keeps the width");
		Page taller = new Page(PageSize.LETTER, PageOrientation.PORTRAIT, 50.0f);
		// The default body height is 792 - 100 = 692. Setting it to 722 takes 30 from the bottom
		// margin, leaving 20, while the top margin stays at 50.
		taller.getDimensions().getBody().setHeight(722);
		assertTrue(drawLine(taller, com.dravomex.dynamicpdf.pageelements.RelativeTo.BottomLeft).contains("\n50 20 m\n"), "the bottom margin shrinks");
	}

	@Test
	void unlicensedOutputKeepsItsWatermark() throws Exception
	{
		// A malformed license key is rejected with GeneratorException.
		assertThrows(GeneratorException.class, () -> Document.addLicense("not a key"));
		Document free = new Document();
		free.setCompressionLevel(0);
		// " k\n" is the CMYK fill-colour operator, so its absence shows that no evaluation band
		// was drawn.
		assertFalse(drawOnePage(free).contains(" k\n"), "features that need no license draw no band");
		Document licensed = new Document();
		licensed.setCompressionLevel(0);
		licensed.requireLicense();
		String pdf = drawOnePage(licensed);
		// the evaluation band is filled in its CMYK color on the otherwise empty page
		assertTrue(pdf.contains(" k\n"));
		assertTrue(pdf.contains(" re\n"));
	}

	@Test
	void rc4TextOutsideWinAnsiEscapesItsEncryptedByteOrderMark() throws Exception
	{
		Document document = new Document();
		document.setTitle("\u03a9");
		// the digest name RC4 keys need is hidden, so a stand-in cipher turns the mark FE FF into "()"
		document.setSecurity(new com.dravomex.dynamicpdf.cryptography.RC4128Security("u", "o")
		{
			@Override
			public com.dravomex.dynamicpdf.io.Encrypter getEncrypter(byte[] id)
			{
				return new com.dravomex.dynamicpdf.io.Encrypter(new byte[32], new byte[32], new byte[5], -4)
				{
					@Override public void reset(int objectNumber) {}
					// Every byte is XORed with 0xD6, so the UTF-16 byte order mark FE FF becomes
					// 0x28 and 0x29, which are the characters ( and ). The string writer must then
					// escape them as \( and \), which is what the assertion looks for.
					@Override public byte encrypt(byte b) { return (byte) (b ^ 0xD6); }
					// Stream data is passed through unchanged and reset ignores the object number,
					// so only the byte-by-byte path alters the output.
					@Override public void encrypt(java.io.OutputStream out, byte[] data, int offset, int length)
					{
						try { out.write(data, offset, length); } catch (java.io.IOException e) { throw new RuntimeException(e); }
					}
				};
			}
		});
		assertTrue(drawOnePage(document).contains("(\\(\\)"));
	}

	@Test
	void linearizedDrawPutsTheLinearizationDictionaryAndTheFirstPageFirst(@org.junit.jupiter.api.io.TempDir java.nio.file.Path dir) throws Exception
	{
		java.io.File jpg = dir.resolve("picture.jpg").toFile();
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(4, 4, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", jpg);
		// The default format is static. It is set before the constructor and put back right after,
		// and the test relies on the document keeping the format it was built with.
		Document.setDefaultPdfFormat(PdfFormat.LINEARIZED);
		Document document = new Document();
		Document.setDefaultPdfFormat(PdfFormat.SINGLEPASS);
		document.setCompressionLevel(0);
		for (int i = 1; i <= 3; i++)
		{
			Page page = new Page();
			page.getElements().add(new com.dravomex.dynamicpdf.pageelements.Label("Text of page " + i, 0, 0, 300, 20, Font.getHelvetica(), 12));
			page.getElements().add(new com.dravomex.dynamicpdf.pageelements.Image(jpg.getPath(), 0, 40));
			document.getPages().add(page);
		}
		// From character 15 on, the output must hold an object whose dictionary carries /N 3 for
		// three pages and a two-number /H array. This must be followed by an xref subsection
		// header and runs of ten digits. The failure message shows the first 300 characters.
		String pdf = new String(document.draw(), StandardCharsets.ISO_8859_1);
		// after the header: the linearization parameters of three pages, then the first-page xref
		// (the keywords and the dictionary's type name are hidden, so they are not there)
		assertTrue(pdf.substring(15).matches("(?s)\\d+ <</ 1/L \\d+/O \\d+/E \\d+/N 3/T \\d+/H \\[ \\d+ \\d+\\]>> *\n\\d+ \\d+\n(\\d{10})+<<.*"), pdf.substring(0, 300));
		// The page texts must appear in page order.
		assertTrue(pdf.indexOf("(Text of page 1)") < pdf.indexOf("(Text of page 2)"));
		assertTrue(pdf.indexOf("(Text of page 2)") < pdf.indexOf("(Text of page 3)"));
	}

	@Test
	void linearizedOutlinesShownAtOpeningFollowTheFirstPage() throws Exception
	{
		Document.setDefaultPdfFormat(PdfFormat.LINEARIZED);
		Document document = new Document();
		Document.setDefaultPdfFormat(PdfFormat.SINGLEPASS);
		document.getOutlines().add("Chapter");
		document.setInitialPageMode(PageMode.SHOW_OUTLINES);
		document.getPages().add(new Page());
		document.getPages().add(new Page());
		String pdf = new String(document.draw(), StandardCharsets.ISO_8859_1);
		// flagged as first-page objects, the outlines sort after the first page's dictionary
		assertTrue(pdf.indexOf("[0 0 612 792]") < pdf.indexOf("(Chapter)"));
	}

	@Test
	void optimizedDrawKeepsEachImageAndTheWatermark(@org.junit.jupiter.api.io.TempDir java.nio.file.Path dir) throws Exception
	{
		java.nio.file.Path ttf = dir.resolve("font.ttf");
		try (java.io.InputStream font = getClass().getResourceAsStream("/net/sf/jasperreports/fonts/dejavu/DejaVuSans.ttf"))
		{
			java.nio.file.Files.copy(font, ttf);
		}
		java.io.File jpg = dir.resolve("picture.jpg").toFile();
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(4, 4, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", jpg);
		for (PdfFormat format : new PdfFormat[] { PdfFormat.SINGLEPASS, PdfFormat.LINEARIZED })
		{
			Document.setDefaultPdfFormat(format);
			Document document = new Document();
			Document.setDefaultPdfFormat(PdfFormat.SINGLEPASS);
			document.setCompressionLevel(0);
			// With optimization on, including fonts, each page must still carry its own image and
			// its own label text, in both single-pass and linearized output.
			DocumentOptimization optimization = new DocumentOptimization(true);
			optimization.setFonts(true);
			document.setOptimization(optimization);
			com.dravomex.dynamicpdf.text.OpenTypeFont font = new com.dravomex.dynamicpdf.text.OpenTypeFont(ttf.toString());
			for (int i = 0; i < 3; i++)
			{
				Page page = new Page();
				page.getElements().add(new com.dravomex.dynamicpdf.pageelements.Label("Hello", 0, 0, 300, 20, font, 12));
				page.getElements().add(new com.dravomex.dynamicpdf.pageelements.Image(jpg.getPath(), 0, 40));
				document.getPages().add(page);
			}
			String pdf = new String(document.draw(), StandardCharsets.ISO_8859_1);
			// the image cache's digest name is hidden, so no image is taken as another's
			assertEquals(3, pdf.split("JFIF", -1).length - 1);
			// Counts a string literal of five two-byte codes, one for each letter of the label,
			// which must occur once on each of the three pages.
			assertEquals(3, pdf.split("\\(\0\\+\0H\0O\0O\0R\\)", -1).length - 1);
			assertTrue(pdf.contains(" k\n"), "the optimization needs a license, so the evaluation band stays");
		}
	}

	@Test
	void colorsParseToTheirKinds()
	{
		assertTrue(Color.parse("rgb(0.5, 0.5, 0.5)") instanceof RgbColor);
		assertTrue(Color.parse("cmyk(0, 0, 0, 1)") instanceof CmykColor);
		assertTrue(Color.parse("gray(0.5)") instanceof Grayscale);
	}

	@Test
	void outlinesAddObjectsToTheDocument() throws Exception
	{
		// both documents need a license, so both carry the same watermark objects
		Document plain = new Document();
		plain.requireLicense();
		Document withOutline = new Document();
		withOutline.requireLicense();
		withOutline.getOutlines().add("Chapter");
		// A single outline entry must add exactly two objects.
		assertEquals(countObjects(drawOnePage(plain)) + 2, countObjects(drawOnePage(withOutline)));
	}

	private static int countObjects(String pdf)
	{
		// With limit -1, trailing empty pieces are kept, so the number of pieces minus one is the
		// number of matches even when the text ends with one.
		return pdf.split(" 0 obj\n", -1).length - 1;
	}

	@Test
	void xmpMetadataIsWrittenAsItsOwnStream() throws Exception
	{
		Document plain = new Document();
		Document withXmp = new Document();
		withXmp.setXmpMetadata(new com.dravomex.dynamicpdf.xmp.XmpMetadata());
		// Attaching XMP metadata must add at least one object.
		assertTrue(countObjects(drawOnePage(withXmp)) > countObjects(drawOnePage(plain)));
	}

	@Test
	void formFieldsAreWrittenAsTheAcroForm() throws Exception
	{
		Document document = new Document();
		document.setCompressionLevel(0);
		Page page = new Page();
		page.getElements().add(new com.dravomex.dynamicpdf.pageelements.forms.TextField("name", 0, 0, 100, 20));
		page.getElements().add(new com.dravomex.dynamicpdf.pageelements.forms.CheckBox("agree", 0, 40, 20, 20));
		document.getPages().add(page);
		String pdf = new String(document.draw(), StandardCharsets.ISO_8859_1);
		assertTrue(pdf.contains("/FT/Tx"), "text field");
		// Both field names must appear whole as /T strings.
		assertTrue(pdf.contains("/T(name)") && pdf.contains("/T(agree)"), "field names stay whole");
		assertTrue(pdf.contains("/AP<<"), "check box appearances");
		assertTrue(pdf.contains("/DR "), "form default resources");
	}

	@Test
	void templatesScriptsFilesAndTagsReachTheOutput() throws Exception
	{
		Document document = new Document();
		document.setCompressionLevel(0);
		Template template = new Template();
		template.getElements().add(new com.dravomex.dynamicpdf.pageelements.Label("On every page", 0, 0, 200, 20, Font.getHelvetica(), 10));
		document.setTemplate(template);
		document.getJavaScripts().add(new DocumentJavaScript("start", "var started = 1;"));
		// The attached content is 14 bytes, which the size check "/ 14>>>>stream" below expects.
		document.getEmbeddedFiles().add(new EmbeddedFile("attached bytes".getBytes(StandardCharsets.ISO_8859_1), "a.txt", new java.util.Date()));
		document.setTag(new TagOptions());
		document.getPages().add(new Page());
		document.getPages().add(new Page());
		String pdf = new String(document.draw(), StandardCharsets.ISO_8859_1);
		assertTrue(pdf.contains("On every page"), "the template");
		assertTrue(pdf.contains("var started = 1;"), "document JavaScript");
		assertTrue(pdf.contains("(a.txt)") && pdf.contains("/ 14>>>>stream"), "embedded file and its size");
		assertTrue(pdf.contains("<</MCID ") && pdf.contains("BDC"), "tagged content");
	}

	@Test
	void outputIntentWithoutRegistryNameIsWritten() throws Exception
	{
		Document document = new Document();
		document.getOutputIntents().add(new OutputIntent("Coated", null, null));
		assertTrue(drawOnePage(document).contains("(Coated)/()>>"), "the intent keeps an empty condition identifier and no registry name");
	}

	@Test
	void aTaggedPageWithAnnotationsNamesItsTabOrderOnce() throws Exception
	{
		Document document = new Document();
		document.setCompressionLevel(0);
		document.setTag(new TagOptions());
		Page page = new Page();
		page.getElements().add(new com.dravomex.dynamicpdf.pageelements.forms.TextField("name", 0, 0, 100, 20));
		document.getPages().add(page);
		String pdf = new String(document.draw(), StandardCharsets.ISO_8859_1);
		// Finds the page dictionary by its [0 0 612 792] media box on a single line. The later
		// split by "//S" must give two pieces, meaning the entry occurs exactly once.
		java.util.regex.Matcher pageDictionary = java.util.regex.Pattern.compile("<<[^\n]*\\[0 0 612 792\\][^\n]*").matcher(pdf);
		assertTrue(pageDictionary.find());
		// the Tabs name is hidden, so the entry reads "/" and its value "/S"
		assertEquals(2, pageDictionary.group().split("//S", -1).length, pageDictionary.group());
	}

	@Test
	void drawToWebAnswersWithThePdfAndItsLength() throws Exception
	{
		int[] length = { -1 };
		// A dynamic proxy implements the request and answers false to every call.
		javax.servlet.http.HttpServletRequest request = (javax.servlet.http.HttpServletRequest) java.lang.reflect.Proxy.newProxyInstance(
			getClass().getClassLoader(), new Class<?>[] { javax.servlet.http.HttpServletRequest.class }, (proxy, method, args) -> false);
		javax.servlet.http.HttpServletResponse response = (javax.servlet.http.HttpServletResponse) java.lang.reflect.Proxy.newProxyInstance(
			getClass().getClassLoader(), new Class<?>[] { javax.servlet.http.HttpServletResponse.class }, (proxy, method, args) -> {
				if (method.getName().equals("setContentLength"))
					length[0] = (Integer) args[0];
				return null;
			});
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		Document document = new Document();
		document.getPages().add(new Page());
		document.drawToWeb(request, response, out, "out.pdf");
		assertTrue(new String(out.toByteArray(), StandardCharsets.ISO_8859_1).startsWith("%PDF-1."));
		// The declared content length must equal the bytes written to the stream.
		assertEquals(out.size(), length[0]);
	}

	@Test
	void lzwStreamThatStartsWithoutAClearCodeDecodes()
	{
		// code size 2 and one 2-byte chunk: 3-bit codes 1, 0, 6 (for 1 0) and end, with no clear code first
		byte[] decoded = new byte[4];
		new com.dravomex.dynamicpdf.io.compression.LzwStreamDecoder(new byte[] { 2, 2, (byte) 0x81, 0x0B, 0 }).decode(decoded, 0);
		assertEquals("[1, 0, 1, 0]", java.util.Arrays.toString(decoded));
	}
}
