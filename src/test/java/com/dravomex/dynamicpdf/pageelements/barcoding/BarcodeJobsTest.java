package com.dravomex.dynamicpdf.pageelements.barcoding;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dravomex.dynamicpdf.ByteBuffer;
import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.Page;
import com.dravomex.dynamicpdf.PageElement;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.BitSet;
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
				new GS1DataBar("(01)0001234567890", 0, 100, 40, GS1DataBarType.OMNIDIRECTIONAL));
		assertBitmaps(2, pdf);
	}

	// The smallest Data Matrix size that holds the codewords: 3 digit pairs fit 10x10, 19 codewords 20x20.
	@Test
	void dataMatrixPicksTheSmallestSymbol()
	{
		DataMatrixBarCode digits = new DataMatrixBarCode("123456", 0, 0);
		assertEquals(10, Math.round(digits.getSymbolWidth() / digits.getXDimension()));
		DataMatrixBarCode text = new DataMatrixBarCode("Hello 2D world 12345678", 0, 0);
		assertEquals(20, Math.round(text.getSymbolWidth() / text.getXDimension()));
	}

	// GS1 DataBar Omnidirectional: element widths of (01)00012345678905, as an independent reader
	// decodes them; the outer values, the inside values and the checksum's finder pair all show.
	@Test
	void dataBarOmnidirectionalWidths()
	{
		GS1DataBarEncoder encoder = new GS1DataBarEncoder("(01)00012345678905", false);
		BitSet modules = encoder.getOmnidirectionalPattern();
		assertEquals(96, encoder.getModuleCount());
		StringBuilder widths = new StringBuilder();
		int run = 1;
		for (int i = 1; i <= 96; i++)
		{
			if (i < 96 && modules.get(i) == modules.get(i - 1))
			{
				run++;
			}
			else
			{
				widths.append(run);
				run = 1;
			}
		}
		assertEquals("1111112181274113211214132111124117332224131111", widths.toString());
		assertThrows(BarCodeException.class, () -> new GS1DataBarEncoder("(01)0001234567890", false).getLimitedPattern());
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
	// codewords after its latch, X12 packs three values in two codewords after its latch.
	@Test
	void dataMatrixEncodationsPackTheirValues()
	{
		byte[] digits = "123456".getBytes(StandardCharsets.US_ASCII);
		assertArrayEquals(new int[] {142, 164, 186},
				codewords(new AsciiEncoder(100, false, false, false).encode(digits, false, new ByteBuffer())));
		byte[] letters = "ABCDEFGH".getBytes(StandardCharsets.US_ASCII);
		int[] edifact = codewords(new EdifactEncoder(100, false, false, DataMatrixEncodingType.AUTOASCII, false)
				.encode(letters, false, new ByteBuffer()));
		assertArrayEquals(new int[] {240, 4, 32, 196}, Arrays.copyOf(edifact, 4));
		int[] x12 = codewords(new AnsiX12Encoder(100, false, false, DataMatrixEncodingType.AUTOASCII, false)
				.encodeData("ABCABC".getBytes(StandardCharsets.US_ASCII), false, new ByteBuffer()));
		assertArrayEquals(new int[] {238, 89, 233}, Arrays.copyOf(x12, 3));
	}
}
