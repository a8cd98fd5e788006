/*
 * Writes TIFF strip data unchanged as one document object with a stream, using the buffer that
 * TiffStripImage fills in its constructor. draw emits fixed entries, the width and height from
 * imageData, and an entry for interpolate and one for blackIsOne when those are set. It then
 * writes the length and the stream.
 */
package com.dravomex.dynamicpdf.imaging.tiff;

import com.dravomex.dynamicpdf.imaging.TiffImageData;
import com.dravomex.dynamicpdf.io.DocumentWriter;

public class TiffUncompressedImage extends TiffStripImage {
	private TiffImageData imageData;
	
	private static char[] xorChars(String encoded) {
		final char[] chars = encoded.toCharArray();
		if (chars.length == 1) {
			chars[0] = (char)(chars[0] ^ 'A');
		}
		return chars;
	}
	private static String xorDecode(char[] chars) {
		final int length = chars.length;
		for (int count = 0; count < length; count++) {
			 chars[count] = (char)(chars[count] ^ (count % 5 == 0 ? 0x76 : (count % 5 == 1 ? 0x36 : (count % 5 == 2 ? 0x0B : (count % 5 == 3 ? 0x23 : 0x41)))));
		}
		String result = new String(chars);
		result = result.intern();
		return result;
	}
	private static String[] strings = new String[] {
		xorDecode(xorChars("")),
		xorDecode(xorChars("")),
		xorDecode(xorChars("")),
		xorDecode(xorChars("")),
		xorDecode(xorChars("")),
		xorDecode(xorChars("")),
		xorDecode(xorChars("")),
		xorDecode(xorChars("")),
		xorDecode(xorChars("")),
		xorDecode(xorChars("")),
		xorDecode(xorChars("")),
		xorDecode(xorChars("")),
		xorDecode(xorChars("")),
}; 
	
	/**
	 * The base constructor reads every strip before imageData is assigned. imageData is needed
	 * only later, by draw.
	 */
	public TiffUncompressedImage(TiffImageData imageData, TiffInputReader tiffInputReader) {
		super(tiffInputReader, imageData.getWidth(), imageData.getHeight());
		this.imageData = imageData;
	}
	@Override
	public void draw(DocumentWriter writer) {
		writer.writeBeginObject();
		
		writer.write(strings[2]);
		writer.write(strings[1]);

		// This entry is written only when TiffImageData reports interpolation.
		if (imageData.getInterpolate()) {
			writer.write(strings[10]);
		}
		
		writer.write(strings[9] + imageData.getWidth());
		writer.write(strings[5] + imageData.getHeight());
		writer.write(strings[4]);
		writer.write(strings[11]);
		writer.write(strings[3]);
		// The width is written a second time, after a different key than the one before it.
		writer.write(strings[7] + imageData.getWidth());
		
		// This entry is added only when the base constructor found photometric value 1.
		if (getBlackIsOne()) {
			writer.write(strings[0]);
		}
		writer.write(strings[8]);		
		writer.write(strings[12]);
		// The length entry uses getData().length, which includes the 0x00 0x01 appended by the
		// base read, so it matches the stream written next.
		writer.write(strings[6] + getData().length + strings[12]);
		writer.writeStream(getData(), getData().length, true);
		
		writer.writeEndObject();	
	}
}
