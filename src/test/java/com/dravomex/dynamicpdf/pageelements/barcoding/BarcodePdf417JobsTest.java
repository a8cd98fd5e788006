package com.dravomex.dynamicpdf.pageelements.barcoding;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.Page;
import com.google.zxing.pdf417.PDF417Reader;
import java.nio.charset.StandardCharsets;
import org.junit.jupiter.api.Test;

// PDF417 needs the symbol-character tables that LatchCode builds from the ZXing library.
class BarcodePdf417JobsTest
{
	@Test
	void pdf417DrawsItsRows() throws Exception
	{
		Document document = new Document();
		document.setCompressionLevel(0);
		Page page = new Page();
		page.getElements().add(new Pdf417("Hello World".getBytes(StandardCharsets.US_ASCII), 0, 0, 3, 2));
		document.getPages().add(page);
		String pdf = new String(document.draw(), StandardCharsets.ISO_8859_1);
		assertTrue(pdf.contains("/IM true ID "));
	}

	// Draws the symbol on a page of its own and reads its rows back with an independent reader.
	private static String readBack(Pdf417 symbol) throws Exception
	{
		Document document = new Document();
		document.setCompressionLevel(0);
		Page page = new Page();
		page.getElements().add(symbol);
		document.getPages().add(page);
		String pdf = new String(document.draw(), StandardCharsets.ISO_8859_1);
		return new PDF417Reader().decode(BarcodeJobsTest.drawnBitmaps(pdf, 2, 6).get(0)).getText();
	}

	// Text compaction sends a character outside its sub-mode tables by byte shift: two codewords each.
	@Test
	void pdf417TextWithDigitsAndPunctuationReadsBack() throws Exception
	{
		assertEquals("Lot 42, Bay-7", readBack(new Pdf417("Lot 42, Bay-7", 0, 0, 3, 2)));
		Pdf417 bytes = new Pdf417("Lot 42, Bay-7".getBytes(StandardCharsets.US_ASCII), 0, 0, 3, 2);
		bytes.setCompaction(Compaction.AUTOMATIC);
		assertEquals("Lot 42, Bay-7", readBack(bytes));
	}

	// Numeric compaction: digits in base 900 behind a leading 1, so that leading zeros stay.
	@Test
	void pdf417NumericCompactionReadsBack() throws Exception
	{
		Pdf417 digits = new Pdf417("000123456789", 0, 0, 3, 2);
		digits.setCompaction(Compaction.NUMERIC);
		assertEquals("000123456789", readBack(digits));
	}

	// The top levels are refused only for data too long for their codewords, not for short data.
	@Test
	void pdf417HighErrorCorrectionLevelReadsBack() throws Exception
	{
		Pdf417 symbol = new Pdf417("Hello World", 0, 0, 20, 2);
		symbol.setErrorCorrection(ErrorCorrection.LEVEL8);
		assertEquals("Hello World", readBack(symbol));
	}

	// The error correction codewords of level 0 and 1 for the same data, written last first as the
	// symbol holds them; the rows cycle through the three clusters' patterns.
	@Test
	void pdf417ErrorCorrectionAndClusters()
	{
		int[] data = {5, 453, 178, 121, 239};
		assertArrayEquals(new int[] {661, 471}, ReedSolomonEncoder.encode(data, ErrorCorrection.LEVEL0));
		assertArrayEquals(new int[] {619, 657, 327, 452}, ReedSolomonEncoder.encode(data, ErrorCorrection.LEVEL1));
		assertEquals("31111136", LatchCode.codewordPattern(0, 1));
		assertEquals("51111125", LatchCode.codewordPattern(0, 2));
		assertEquals(LatchCode.codewordPattern(7, 1), LatchCode.codewordPattern(7, 4));
	}
}
