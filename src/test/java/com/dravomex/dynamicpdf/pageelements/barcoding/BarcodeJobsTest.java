package com.dravomex.dynamicpdf.pageelements.barcoding;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dravomex.dynamicpdf.ByteBuffer;
import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.Page;
import com.dravomex.dynamicpdf.PageElement;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.datamatrix.DataMatrixReader;
import com.google.zxing.oned.rss.expanded.RSSExpandedReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.jupiter.api.Test;

class BarcodeJobsTest
{
	// Draws the elements on one page through Document.draw; the content stream is left uncompressed.
	private static String draw(PageElement... elements) throws Exception
	{
		Document document = new Document();
		document.setCompressionLevel(0);
		Page page = new Page();
		for (PageElement element : elements)
		{
			page.getElements().add(element);
		}
		document.getPages().add(page);
		return new String(document.draw(), StandardCharsets.ISO_8859_1);
	}

	private static void assertBitmaps(int atLeast, String pdf)
	{
		int count = pdf.split("/IM true ID ", -1).length - 1;
		assertTrue(count >= atLeast, "bar bitmaps drawn: " + count);
	}

	// The bar bitmaps of the PDF as a reader sees them: a 0 bit is a bar, each pixel drawn scale times
	// across and rowHeight times down, in a quiet zone of 10 pixels.
	static List<BinaryBitmap> drawnBitmaps(String pdf, int scale, int rowHeight)
	{
		List<BinaryBitmap> bitmaps = new ArrayList<>();
		Matcher image = Pattern.compile("BI /W (\\d+) /H (\\d+) /IM true ID ").matcher(pdf);
		while (image.find())
		{
			int width = Integer.parseInt(image.group(1));
			int height = Integer.parseInt(image.group(2));
			int pixelWidth = width * scale + 20;
			int[] pixels = new int[pixelWidth * (height * rowHeight + 20)];
			Arrays.fill(pixels, 0xFFFFFFFF);
			for (int y = 0; y < height * rowHeight; y++)
			{
				for (int x = 0; x < width * scale; x++)
				{
					int bits = pdf.charAt(image.end() + y / rowHeight * ((width + 7) / 8) + x / scale / 8);
					if ((bits >> 7 - x / scale % 8 & 1) == 0)
						pixels[(y + 10) * pixelWidth + x + 10] = 0xFF000000;
				}
			}
			bitmaps.add(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(pixelWidth, pixels.length / pixelWidth, pixels))));
		}
		return bitmaps;
	}

	@Test
	void linearBarCodesDrawTheirBars() throws Exception
	{
		String pdf = draw(new Code39("CODE39", 0, 0, 40), new Code93("CODE93", 0, 50, 40),
				new Code11("123-45", 0, 100, 40), new Code25("1234567", 0, 150, 40),
				new Codabar("A1234B", 0, 200, 40), new Interleaved25("123456", 0, 250, 40),
				new Itf14("1234567890123", 0, 300, 60), new Iata25("1234567", 0, 380, 40),
				new MsiBarcode("1234567", 0, 430, 40));
		assertBitmaps(9, pdf);
	}

	@Test
	void retailBarCodesDrawBarsAndSupplements() throws Exception
	{
		String pdf = draw(new Ean13("400638133393", 0, 0), new Ean13Sup5("40063813339351234", 200, 0),
				new Ean8("9638507", 0, 100), new UpcVersionA("03600029145", 0, 200),
				new UpcVersionE("0123456", 200, 200), new Isbn("978316148410", 0, 300),
				new Ismn("979000123458", 200, 300), new Issn("977123456700", 0, 400));
		// each symbol draws its guard bars and its data bars; the supplement adds its own
		assertBitmaps(17, pdf);
		// the check digits are computed and printed: EAN-13 1, UPC-A 2, ISBN 0, ISMN 0, ISSN 3
		for (String digits : new String[] {"(333931)", "(2)", "(484100)", "(234580)", "(567003)"})
		{
			assertTrue(pdf.contains(digits), digits);
		}
	}

	// The shift pairs of Code 93's extended characters are hidden (""): such a character adds no codewords.
	@Test
	void extendedCode93DrawsTheCharactersItHasPairsFor() throws Exception
	{
		String pdf = draw(new Code93("ABc1", 0, 0, 40, true));
		assertEquals("AB1", new com.google.zxing.oned.Code93Reader().decode(drawnBitmaps(pdf, 2, 20).get(0)).getText());
	}

	// Code 39's extended pairs are hidden too: a value of such characters only keeps its start and stop.
	@Test
	void extendedCode39OfHiddenPairsDrawsItsStartAndStop() throws Exception
	{
		// two characters of 16 modules less the last gap, 3 pixels each
		assertTrue(draw(new Code39("abc", 0, 0, 40, true)).contains("BI /W 93 /H 1 "));
	}

	@Test
	void aCharacterOutsideTheSymbologyIsRefused()
	{
		assertThrows(InvalidValueBarCodeException.class, () -> draw(new Code39("A\u00e9B", 0, 0, 40)));
	}

	@Test
	void postalBarCodesDrawTheirBars() throws Exception
	{
		String pdf = draw(new Postnet("555551237", 0, 0), new AustraliaPost("1139987520", 0, 100), new DeutschePostIdentcode("563102430313", 0, 150, 40),
				new DeutschePostLeitcode("2104501905303", 0, 200, 40), new Kix("2500GG30250", 0, 250),
				new Rm4scc("SN34RD1A", 0, 300), new SingaporePost("S123456", 0, 350));
		assertBitmaps(7, pdf);
	}

	@Test
	void twoDimensionalAndDataBarSymbolsDraw() throws Exception
	{
		String pdf = draw(new DataMatrixBarCode("Hello 2D world 12345678", 0, 0),
				new GS1DataBar("(01)0001234567890", 0, 100, 40, GS1DataBarType.OMNIDIRECTIONAL),
				new GS1DataBar("(01)0950110153000", 0, 200, 40, GS1DataBarType.LIMITED),
				new GS1DataBar("(01)98898765432106(3103)001750", 0, 300, 40, GS1DataBarType.EXPANDED));
		assertBitmaps(4, pdf);
	}

	// The smallest Data Matrix size that holds the codewords: 3 digit pairs fit 10x10, 19 codewords 20x20,
	// also when measured after drawing; a 144x144 symbol, its ten blocks interleaved, reads back.
	@Test
	void dataMatrixPicksTheSmallestSymbol() throws Exception
	{
		DataMatrixBarCode digits = new DataMatrixBarCode("123456", 0, 0);
		assertEquals(10, Math.round(digits.getSymbolWidth() / digits.getXDimension()));
		DataMatrixBarCode text = new DataMatrixBarCode("Hello 2D world 12345678", 0, 0);
		List<BinaryBitmap> bitmaps = drawnBitmaps(draw(text, new DataMatrixBarCode("12", 0, 100, DataMatrixSymbolSize.R144xC144)), 4, 4);
		assertEquals(20, Math.round(text.getSymbolWidth() / text.getXDimension()));
		assertEquals("12", new DataMatrixReader().decode(bitmaps.get(1), Map.of(DecodeHintType.PURE_BARCODE, true)).getText());
	}

	// GS1 DataBar Omnidirectional: element widths of (01)00012345678905, as an independent reader
	// decodes them; the outer values, the inside values and the checksum's finder pair all show.
	@Test
	void dataBarOmnidirectionalWidths()
	{
		GS1DataBarEncoder encoder = new GS1DataBarEncoder("(01)00012345678905", false);
		BitSet modules = encoder.getOmnidirectionalPattern();
		assertEquals(96, encoder.getModuleCount());
		assertEquals("1111112181274113211214132111124117332224131111", widths(modules, 96));
	}

	private static String widths(BitSet modules, int count)
	{
		StringBuilder widths = new StringBuilder();
		int run = 1;
		for (int i = 1; i <= count; i++)
		{
			if (i < count && modules.get(i) == modules.get(i - 1))
			{
				run++;
			}
			else
			{
				widths.append(run);
				run = 1;
			}
		}
		return widths.toString();
	}

	// GS1 DataBar Limited: element widths as an independent encoder gives them: guards, the two 26-module
	// characters around the 18-module check character (the checksum's entry among 89), a 5-module space.
	// The second value's left character has even widths where the patterns without a narrow element are left out.
	@Test
	void dataBarLimitedWidths()
	{
		GS1DataBarEncoder encoder = new GS1DataBarEncoder("(01)09501101530003", false);
		assertEquals("11124224121111312111111311211121311212212323115", widths(encoder.getLimitedPattern(), 79));
		assertEquals(79, encoder.getModuleCount());
		assertEquals("11242212111215111111121112311111411332111421115",
				widths(new GS1DataBarEncoder("(01)19999999999999", false).getLimitedPattern(), 79));
	}

	// GS1 DataBar Expanded drawn and read back: the (01)+(3103) method packs GTIN and weight; other
	// elements go to the general-purpose field in numeric, alphanumeric and ISO/IEC 646 modes.
	@Test
	void dataBarExpandedReadsBack() throws Exception
	{
		String[] values = {"(01)98898765432106(3103)001750", "(01)98898765432106(10)ABC123(21)xyz-1"};
		List<BinaryBitmap> bitmaps = drawnBitmaps(draw(new GS1DataBar(values[0], 0, 0, 40, GS1DataBarType.EXPANDED, false),
				new GS1DataBar(values[1], 0, 100, 40, GS1DataBarType.EXPANDED, false)), 1, 20);
		for (int i = 0; i < 2; i++)
		{
			assertEquals(values[i], new RSSExpandedReader().decode(bitmaps.get(i)).getText());
		}
	}

	private static int[] codewords(ByteBuffer buffer)
	{
		int[] values = new int[buffer.getCount()];
		for (int i = 0; i < values.length; i++)
		{
			values[i] = buffer.getByte(i) & 0xFF;
		}
		return values;
	}

	// Data Matrix encodation: ASCII packs digit pairs, EDIFACT packs four 6-bit values in three
	// codewords after its latch and unlatches with 011111 in the high bits, X12 packs three values in two codewords after its latch.
	@Test
	void dataMatrixEncodationsPackTheirValues()
	{
		byte[] digits = "123456".getBytes(StandardCharsets.US_ASCII);
		assertArrayEquals(new int[] {142, 164, 186},
				codewords(new AsciiEncoder(100, false, false, false).encode(digits, false, new ByteBuffer())));
		byte[] letters = "ABCDEFGH".getBytes(StandardCharsets.US_ASCII);
		int[] edifact = codewords(new EdifactEncoder(100, false, false, DataMatrixEncodingType.AUTOASCII, false)
				.encode(letters, false, new ByteBuffer()));
		assertArrayEquals(new int[] {240, 4, 32, 196, 124}, Arrays.copyOf(edifact, 5));
		int[] x12 = codewords(new AnsiX12Encoder(100, false, false, DataMatrixEncodingType.AUTOASCII, false)
				.encodeData("ABCABC".getBytes(StandardCharsets.US_ASCII), false, new ByteBuffer()));
		assertArrayEquals(new int[] {238, 89, 233}, Arrays.copyOf(x12, 3));
	}

	// The bars are drawn xDimension points a module: Code 93 "AB12" has 73 modules, IATA 2 of 5 "1234567" 106.
	@Test
	void barsAreDrawnAtTheirXDimension() throws Exception
	{
		String pdf = draw(new Code93("AB12", 0, 0, 60, 2), new Iata25("1234567", 0, 100, 40, 2));
		assertTrue(pdf.contains("146 0 0 46 50 695.8 cm"), "Code 93 two points a module");
		assertTrue(pdf.contains("212 0 0 26 50 615.8 cm"), "IATA 2 of 5 two points a module");
		assertEquals("AB12", new com.google.zxing.oned.Code93Reader().decode(drawnBitmaps(pdf, 2, 20).get(0)).getText());
	}

	// MSI appends the check digits of the mode set after construction (Mod 11 of 1234 is 3); IATA 2 of 5
	// weights the last digit by 3 (123456 checks with 5).
	@Test
	void checkDigitsFollowTheirRules() throws Exception
	{
		MsiBarcode mod11 = new MsiBarcode("1234", 0, 0, 40);
		mod11.setAppendCheckDigit(MsiBarcodeCheckDigitMode.MOD11);
		MsiBarcode none = new MsiBarcode("12343", 0, 100, 40);
		none.setAppendCheckDigit(MsiBarcodeCheckDigitMode.NONE);
		Iata25 iata = new Iata25("123456", 0, 200, 40);
		iata.setIncludeCheckDigit(true);
		String pdf = draw(mod11, none, iata);
		String[] bars = pdf.split("/IM true ID |\nEI");
		assertEquals(bars[3], bars[1], "MSI 1234 with its Mod 11 digit");
		assertEquals(3, pdf.split("\\(12343\\)", -1).length, "MSI texts");
		assertTrue(pdf.contains("(1234565)"), "IATA 2 of 5 check digit");
	}

	// EDIFACT data with "~1" just after its last full group and an empty PDF417 value are encoded; X12 refuses
	// a tilde at the end of its data.
	@Test
	void encodersTakeDataThatEndsAtAnEscapeOrIsEmpty() throws Exception
	{
		int[] edifact = codewords(new EdifactEncoder(100, false, false, DataMatrixEncodingType.AUTOASCII, false)
				.encode("ABCDEFG~1".getBytes(StandardCharsets.US_ASCII), true, new ByteBuffer()));
		assertArrayEquals(new int[] {240, 4, 32, 196, 124, 70, 71, 72, 232}, edifact);
		assertThrows(BarCodeException.class, () -> new AnsiX12Encoder(100, false, false, DataMatrixEncodingType.AUTOASCII, false)
				.encodeData("ABC~".getBytes(StandardCharsets.US_ASCII), true, new ByteBuffer()));
		assertBitmaps(1, draw(new Pdf417("", 0, 0, 5, 1)));
		DataMatrixBarCode eciCutShort = new DataMatrixBarCode("A~212345", 0, 0);
		eciCutShort.setProcessTilde(true);
		assertBitmaps(1, draw(eciCutShort));
	}

	// Codabar's + is 13 modules wide, as its bars are: A+B is 41 modules and drawn 41 points wide.
	@Test
	void codabarPlusIsThirteenModulesWide() throws Exception
	{
		Codabar codabar = new Codabar("A+B", 0, 0, 40, false);
		String pdf = draw(codabar);
		assertEquals(41, codabar.getSymbolWidth());
		assertTrue(pdf.contains("BI /W 123 /H 1 ") && pdf.contains("41 0 0 40 "), "41 modules, 3 pixels each, 41 points wide");
	}

	// A bar code drawn twice (here twice on one page) draws the same bars each time.
	@Test
	void aBarCodeDrawnAgainDrawsTheSameBars() throws Exception
	{
		for (PageElement code : new PageElement[] {new Code11("123-45", 0, 0, 40), new Code93("AB12", 0, 0, 40),
				new Iata25("1234567", 0, 0, 40), new Itf14("1234567890123", 0, 0, 40),
				new SingaporePost("AB123", 0, 0)})
		{
			String[] bars = draw(code, code).split("/IM true ID |\nEI");
			assertTrue(bars[1].equals(bars[3]), code.getClass().getSimpleName());
		}
	}

	// A KIX bitmap is a column for each bar and each gap between (11 symbols: 87 columns, 3 pixels each),
	// also where the last bar reaches the bottom and when the symbol is drawn again.
	@Test
	void aKixBitmapIsAsWideAsItsBarsEachTimeItIsDrawn() throws Exception
	{
		Kix kix = new Kix("2500GG30250", 0, 0);
		assertEquals(3, draw(kix, kix).split("BI /W 261 /H 27 ", -1).length);
	}

	// MSI Mod 11: a check digit of 10 is written as the digits 1 and 0 (1236 weighs 34, 1 more than 33).
	@Test
	void anMsiMod11CheckDigitOfTenIsWrittenAsOneAndZero() throws Exception
	{
		MsiBarcode mod11 = new MsiBarcode("1236", 0, 0, 40);
		mod11.setAppendCheckDigit(MsiBarcodeCheckDigitMode.MOD11);
		MsiBarcode none = new MsiBarcode("123610", 0, 100, 40);
		none.setAppendCheckDigit(MsiBarcodeCheckDigitMode.NONE);
		String[] bars = draw(mod11, none).split("/IM true ID |\nEI");
		assertEquals(bars[3], bars[1]);
	}

	// Base 256 with tilde processing: "~2" and only five digits at the end of the value, or at the end of the
	// last symbol of a sequence, is encoded, not read past its end.
	@Test
	void base256DataThatEndsAtAShortEciDraws() throws Exception
	{
		DataMatrixBarCode single = new DataMatrixBarCode("A~212345", 0, 0, DataMatrixSymbolSize.AUTO, DataMatrixEncodingType.BASE256);
		single.setProcessTilde(true);
		DataMatrixBarCode first = new DataMatrixBarCode("ABCDEFGHIJKxx~212345", 0, 100, DataMatrixSymbolSize.R20xC20, DataMatrixEncodingType.BASE256);
		first.setProcessTilde(true);
		String pdf = draw(single, first, first.getOverFlowDataMatrixBarcode());
		assertBitmaps(3, pdf);
		assertEquals("A~212345", new DataMatrixReader().decode(drawnBitmaps(pdf, 4, 4).get(0), Map.of(DecodeHintType.PURE_BARCODE, true)).getText());
	}

	// C40 in a symbol sequence: a "~1" that no longer fits its segment starts the next one with FNC1 (232),
	// which is not a second copy of the closed segment.
	@Test
	void anFnc1PastASegmentsEndStartsTheNextSegment()
	{
		C40Encoder c40 = new C40Encoder(10, true, true, DataMatrixEncodingType.AUTOASCII, false);
		c40.encode(new byte[] {'a', (byte) 0xE1, '~', '1', 'b'}, true, new ByteBuffer());
		assertArrayEquals(new byte[] {(byte) 232}, (byte[]) c40.getSegments().get(1));
	}

	// AUTO with tilde processing keeps the bytes after a "~1" that follows a leading digit pair, and takes
	// a value that ends with a tilde.
	@Test
	void autoDataKeepsItsTailAfterATildeSequence() throws Exception
	{
		DataMatrixBarCode fnc1 = new DataMatrixBarCode("12ABC~1DEFGH", 0, 0);
		fnc1.setProcessTilde(true);
		DataMatrixBarCode tilde = new DataMatrixBarCode("ABC~", 0, 100);
		tilde.setProcessTilde(true);
		List<BinaryBitmap> bitmaps = drawnBitmaps(draw(fnc1, tilde), 4, 4);
		assertEquals("12ABC\u001dDEFGH", new DataMatrixReader().decode(bitmaps.get(0), Map.of(DecodeHintType.PURE_BARCODE, true)).getText());
		assertEquals("ABC~", new DataMatrixReader().decode(bitmaps.get(1), Map.of(DecodeHintType.PURE_BARCODE, true)).getText());
	}

	// A PDF417 given its columns and rows keeps them (10 rows of 9 pixels) and reads back; too few rows are refused.
	@Test
	void aPdf417GivenColumnsAndRowsKeepsItsRows() throws Exception
	{
		String pdf = draw(new Pdf417("Hello World", 0, 0, 3, 10, 2));
		assertTrue(pdf.contains("/H 90 /IM true ID "));
		assertEquals("Hello World", new com.google.zxing.pdf417.PDF417Reader().decode(drawnBitmaps(pdf, 2, 6).get(0)).getText());
		assertThrows(com.dravomex.dynamicpdf.GeneratorException.class, () -> draw(new Pdf417("Hello World", 0, 0, 3, 2, 2)));
	}
}
