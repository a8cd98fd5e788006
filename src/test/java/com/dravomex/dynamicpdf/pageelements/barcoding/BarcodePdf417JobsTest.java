package com.dravomex.dynamicpdf.pageelements.barcoding;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.Page;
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
