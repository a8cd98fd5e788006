/*
 * Exercises core fonts, code-page encoders, embedded OpenType fonts, glyph shaping and line
 * breaking. Drawing tests put one element on a one-page Letter document at compression level 0, so
 * the page content stays readable and can be searched for PDF operators. Font files and ToUnicode
 * maps stay Flate-compressed, so inflatedStreams unpacks them first. The remaining tests call
 * encoders, metrics, the line breaker and the glyph encoder directly, with no document.
 */
package com.dravomex.dynamicpdf.text;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.InflaterInputStream;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Page;
import com.dravomex.dynamicpdf.PageElement;
import com.dravomex.dynamicpdf.PageSize;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.pageelements.Image;
import com.dravomex.dynamicpdf.pageelements.Label;
import com.dravomex.dynamicpdf.pageelements.TextArea;

// Core fonts and their encodings, measuring text and breaking it into lines.
class TextJobsTest
{
	/**
	 * Draws the text as a 300 by 100 Label at the origin, at size 12.
	 */
	private static String drawn(Font font, String text) throws Exception
	{
		return drawn(new Label(text, 0, 0, 300, 100, font, 12));
	}

	/**
	 * ISO-8859-1 maps each byte to one char. Binary glyph codes therefore survive into the string,
	 * and string positions equal byte positions.
	 */
	private static String drawn(PageElement element) throws Exception
	{
		Document document = new Document();
		document.setCompressionLevel(0);
		Page page = new Page(PageSize.LETTER);
		page.getElements().add(element);
		document.getPages().add(page);
		return new String(document.draw(), StandardCharsets.ISO_8859_1);
	}

	/**
	 * Reads the whole resource into memory before constructing the font. The stream is closed once
	 * the bytes are read.
	 */
	private static OpenTypeFont font(String resource) throws Exception
	{
		try (InputStream font = TextJobsTest.class.getResourceAsStream(resource))
		{
			return new OpenTypeFont(font.readAllBytes());
		}
	}

	// the Flate streams of a PDF (font files and ToUnicode maps are compressed at any level)
	private static List<byte[]> inflatedStreams(String pdf) throws Exception
	{
		List<byte[]> streams = new ArrayList<>();
		// The marker is 9 characters long, so at + 9 is the first data byte. The data runs to the
		// next "endstream".
		for (int at = pdf.indexOf(">>stream\n"); at >= 0; at = pdf.indexOf(">>stream\n", at + 1))
		{
			byte[] data = pdf.substring(at + 9, pdf.indexOf("endstream", at)).getBytes(StandardCharsets.ISO_8859_1);
			// 0x78 opens a zlib header, so only Flate data is inflated. Uncompressed streams, such
			// as the page content, are skipped.
			if (data.length > 0 && data[0] == 0x78)
				streams.add(new InflaterInputStream(new ByteArrayInputStream(data)).readAllBytes());
		}
		return streams;
	}

	@Test
	void helveticaLabelWritesItsTextWithTheCoreFont() throws Exception
	{
		// A core font writes the plain characters as a literal string, names the font by its base
		// name and uses WinAnsiEncoding.
		String pdf = drawn(Font.getHelvetica(), "Hello");
		assertTrue(pdf.contains("(Hello)"));
		assertTrue(pdf.contains("/Helvetica"));
		assertTrue(pdf.contains("/WinAnsiEncoding"));
	}

	@Test
	void openTypeFontFromAFileWritesGlyphIdsAndEmbedsTheFont() throws Exception
	{
		Path file = Files.createTempFile("font", ".ttf");
		try (InputStream font = getClass().getResourceAsStream("/net/sf/jasperreports/fonts/dejavu/DejaVuSans.ttf"))
		{
			Files.copy(font, file, StandardCopyOption.REPLACE_EXISTING);
		}
		// Loads the font from a file path rather than from bytes. Each glyph id is two bytes: H
		// (72) gives 43 '+', e (101) gives 72 'H', l (108) gives 79 'O', and o (111) gives 82 'R'.
		String pdf = drawn(new OpenTypeFont(file.toString()), "Hello");
		// DejaVu Sans numbers the ASCII glyphs 29 below their characters
		assertTrue(pdf.contains("(\0+\0H\0O\0O\0R)Tj"));
		assertTrue(pdf.contains("DejaVuSans"), "the font's name is read from its name table");
	}

	@Test
	void toUnicodeMapsEachEmbeddedGlyphToItsCharacter() throws Exception
	{
		String pdf = drawn(font("/net/sf/jasperreports/fonts/dejavu/DejaVuSans.ttf"), "HZ");
		// Each entry maps a glyph id to a character: 0x2B (43) to H (72), and 0x3D (61) to Z (90).
		// Both follow the same 29 offset.
		assertTrue(inflatedStreams(pdf).stream().anyMatch(stream ->
			new String(stream, StandardCharsets.ISO_8859_1).contains("<002B> <0048>\n<003D> <005A>\n")));
		// the count's place lies in the hidden header: the 18th entry keeps its own digits
		pdf = drawn(font("/net/sf/jasperreports/fonts/dejavu/DejaVuSans.ttf"), "ABCDEFGHIJKLMNOPQR");
		// For 18 letters, A to R, the last entry maps glyph 0x35 (53) to R (0x52, 82). The stream
		// must end with it.
		assertTrue(inflatedStreams(pdf).stream().anyMatch(stream ->
			new String(stream, StandardCharsets.ISO_8859_1).endsWith("<0035> <0052>\n")));
	}

	@Test
	void cffFontFileStreamEndsWithItsData() throws Exception
	{
		String pdf = drawn(font("/META-INF/resources/webjars/font-awesome/4.7.0/fonts/FontAwesome.otf"), "\uf000\uf001");
		// The longest inflated stream is taken to be the embedded font file, not a ToUnicode map.
		byte[] fontFile = inflatedStreams(pdf).stream().max((a, b) -> a.length - b.length).get();
		assertTrue(fontFile.length > 10000);
		assertNotEquals(0, fontFile[fontFile.length - 1], "no zero padding of the buffer past the data");
	}

	@Test
	void paletteImageNamesThePaletteObjectThatFollowsIt() throws Exception
	{
		byte[] red = { (byte) 255, 0, 0 }, green = { 0, (byte) 255, 0 }, blue = { 0, 0, (byte) 255 };
		// A three-colour, 8-bit palette, so the PNG is written as an indexed image.
		BufferedImage image = new BufferedImage(4, 4, BufferedImage.TYPE_BYTE_INDEXED,
			new IndexColorModel(8, 3, red, green, blue));
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		String pdf = drawn(new Image(png.toByteArray(), 0, 0));
		// Finds the object number of the image XObject, then cuts its dictionary from the object
		// header up to "stream".
		Matcher x = Pattern.compile("/X0 (\\d+) 0 R").matcher(pdf);
		assertTrue(x.find());
		int number = Integer.parseInt(x.group(1));
		int at = pdf.indexOf("\n" + number + " 0 obj\n");
		String dictionary = pdf.substring(at, pdf.indexOf("stream", at));
		// the names are hidden: "[/Indexed/DeviceRGB 2 n 0 R]" reads "2 n"
		assertTrue(dictionary.contains("2 " + (number + 1)), dictionary);
	}

	@Test
	void shapingKernsLatinPairsAndPlacesArabicMarks() throws Exception
	{
		OpenTypeFont font = font("/net/sf/jasperreports/fonts/dejavu/DejaVuSans.ttf");
		// GPOS pair kerning moves V 63 thousandths of an em towards A
		assertTrue(drawn(font, "AV").contains("[(\0$)63(\09)]TJ"));
		// beh, fatha, beh: the mark is placed over its base
		GlyphRun2 arabic = ((TwoByteGlyphEncoder) font.getEncoder())
			.getFinalGlyphAndSpacingArray("\u0628\u064e\u0628".toCharArray(), 0, 3, true, null);
		// A non-zero x offset at position 1 shows the run applied mark positioning rather than
		// plain advances.
		assertNotEquals(0, arabic.getValue(1).getx_offset());
	}

	@Test
	void otherCodePagesWriteTheirBytesAndNameTheGlyphsThatDiffer() throws Exception
	{
		String pdf = drawn(new Helvetica(Encoder.getLatin2()), "\u0141\u00f3d\u017a");
		// Latin-2 writes Ł as 0xA3 and ź as 0xBC. Codes that differ from the base encoding are
		// listed under /Differences by glyph name.
		assertTrue(pdf.contains("(\u00a3\u00f3d\u00bc)"));
		assertTrue(pdf.contains("/Differences"));
		assertTrue(pdf.contains("/Lslash"));
		assertTrue(pdf.contains("/zacute"));
	}

	@Test
	void encodersMapCharactersToTheirCodePage()
	{
		// The euro sits at 0x80 in the Windows Latin-1 page but at 0xA4 in Latin-9. Adobe's
		// standard encoding puts the right quote at 0x27.
		assertEquals((byte) 0x80, Encoder.getLatin1().encode('\u20ac'));
		assertEquals((byte) 0xa4, Encoder.getLatin9().encode('\u20ac'));
		assertEquals((byte) 0xa3, Encoder.getLatin2().encode('\u0141'));
		assertEquals((byte) 0xd0, Encoder.getTurkish().encode('\u011e'));
		assertEquals((byte) 0x27, ((SingleByteEncoder) Encoder.getStandard()).encode('\u2019'));
		// a character the code page lacks is dropped
		assertEquals(0, Encoder.getLatin1().encode('\u0141'));
		// 0x81 has no character in the Latin-1 page, so it also encodes to 0.
		assertEquals(0, Encoder.getLatin1().encode((char) 0x81));
	}

	@Test
	void glyphNamesFollowTheUnicodeNames()
	{
		// The cases are names that differ from a plain letter-and-accent spelling: double acute as
		// hungarumlaut, comma below as commaaccent, and stroked d as dcroat.
		assertEquals("Lslash", SingleByteEncoder.glyphName('\u0141'));
		assertEquals("ohungarumlaut", SingleByteEncoder.glyphName('\u0151'));
		assertEquals("Gcommaaccent", SingleByteEncoder.glyphName('\u0122'));
		assertEquals("scedilla", SingleByteEncoder.glyphName('\u015f'));
		assertEquals("zdotaccent", SingleByteEncoder.glyphName('\u017c'));
		assertEquals("dcroat", SingleByteEncoder.glyphName('\u0111'));
		assertEquals("dotlessi", SingleByteEncoder.glyphName('\u0131'));
		assertEquals("AE", SingleByteEncoder.glyphName('\u00c6'));
		assertEquals("ogonek", SingleByteEncoder.glyphName('\u02db'));
		assertEquals("Euro", SingleByteEncoder.glyphName('\u20ac'));
	}

	@Test
	void coreFontWidthsComeFromTheMetricsAndTheEncoding()
	{
		assertEquals(22.781f, Font.getHelvetica().getTextWidth("Hello", 10), 0.0001f);
		assertEquals(22.221f, Font.getTimesRoman().getTextWidth("Hello", 10), 0.0001f);
		assertEquals(30.001f, Font.getCourier().getTextWidth("Hello", 10), 0.0001f);
		// Å in Helvetica-Bold is 722 thousandths of an em wide.
		assertEquals(722, Font.getHelveticaBold().getGlyphWidth('\u00c5'));
		// a glyph the encoding cannot write takes no room
		assertEquals(0, Font.getHelvetica().getGlyphWidth('\u0141'));
		// With the Latin-2 encoder Ł can be written, so it takes its 556 width.
		assertEquals(556, new Helvetica(Encoder.getLatin2()).getGlyphWidth('\u0141'));
		assertEquals(250, Font.getSymbol().getGlyphWidth(' '));
	}

	@Test
	void textBreaksIntoTheLinesThatFit()
	{
		char[] text = "aaa bbb ccc".toCharArray();
		// "aaa bbb" is 36.14 points wide at 10 points, "aaa bbb ccc" 55.6
		TextLineList lines = LineBreaker.getLatin().getLines(text, 40, 100, Font.getHelvetica(), 10);
		assertEquals(2, lines.getCount());
		assertFalse(lines.hasOverflow());

		// one line of leading (11.5) fits in 12 points: the rest overflows
		TextLineList oneLine = LineBreaker.getLatin().getLines(text, 40, 12, Font.getHelvetica(), 10);
		assertTrue(oneLine.hasOverflow());
		assertEquals("ccc", oneLine.getOverflowText());
	}

	@Test
	void textAreaDrawsTheLinesThatFitAndEachJustifiedLine() throws Exception
	{
		// 20 points hold one line of leading 11.5, not two
		String pdf = drawn(new TextArea("aaa bbb ccc", 0, 0, 40, 20, Font.getHelvetica(), 10, TextAlign.LEFT));
		assertTrue(pdf.contains("(aaa bbb)"));
		assertFalse(pdf.contains("(ccc)"));
		// a wrapped line of one character is written too
		pdf = drawn(new TextArea("a bbbbbbbbbbbb cc", 0, 0, 60, 100, Font.getHelvetica(), 10, TextAlign.JUSTIFY));
		assertTrue(pdf.contains("(a)Tj"));
	}

	@Test
	void combiningMarkAboveShapesWithItsBaseLetter() throws Exception
	{
		TwoByteGlyphEncoder encoder = (TwoByteGlyphEncoder) font("/net/sf/jasperreports/fonts/dejavu/DejaVuSans.ttf").getEncoder();
		// First gets the glyph id of the dotless ı shaped on its own.
		int dotless = encoder.getFinalGlyphAndSpacingArray("\u0131".toCharArray(), 0, 1, true, null).getValue(0).getCodePoint();
		// the font's chained rule drops the dot of i before a mark above
		GlyphRun2 run = encoder.getFinalGlyphAndSpacingArray("i\u0301".toCharArray(), 0, 2, true, null);
		// Shaping i followed by a combining acute must put that same dotless glyph first.
		assertEquals(dotless, run.getValue(0).getCodePoint());
		// text of letters outside every script range shapes as well
		assertEquals(1, encoder.getFinalGlyphAndSpacingArray("\u00e9".toCharArray(), 0, 1, true, null).getLength());
	}
}
