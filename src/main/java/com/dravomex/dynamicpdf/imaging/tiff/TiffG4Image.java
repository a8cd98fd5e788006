/*
 * Wraps TIFF strip data in one document object with a data stream. The constructor reads an option
 * word from tag 293 and rejects the image when the bit with value 2 is set. readImageData is
 * called from the TiffStripImage constructor. It keeps single-strip data in the base buffer and
 * hands data with several strips to a TiffStripDecoder, built from the strips, the bit order, the
 * size and the rows per strip. draw writes the base buffer when stripDecoder is null, and
 * otherwise the decoder's data and length.
 */
package com.dravomex.dynamicpdf.imaging.tiff;

import com.dravomex.dynamicpdf.imaging.ImageParsingException;
import com.dravomex.dynamicpdf.imaging.TiffImageData;
import com.dravomex.dynamicpdf.io.DocumentWriter;

public class TiffG4Image extends TiffStripImage {
	private TiffImageData imageData;
	private TiffStripDecoder stripDecoder = null;
	
	private static char[] xorChars(String encoded) {
		final char[] chars = encoded.toCharArray();
		if (chars.length == 1) {
			chars[0] = (char)(chars[0] ^ 'F');
		}
		return chars;
	}
	private static String xorDecode(char[] chars) {
		final int length = chars.length;
		for (int count = 0; count < length; count++) {
			 chars[count] = (char)(chars[count] ^ (count % 5 == 0 ? 0x25 : (count % 5 == 1 ? 0x12 : (count % 5 == 2 ? 0x79 : (count % 5 == 3 ? 0x72 : 0x46)))));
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
	
	public TiffG4Image(TiffImageData imageData, TiffInputReader tiffInputReader) {
		super(tiffInputReader, imageData.getWidth(), imageData.getHeight());
		this.imageData = imageData;

		// Without tag 293 the option word stays 0 and nothing is rejected. Bits other than value 2
		// are ignored.
		int options = 0;
		if (tiffInputReader.moveTo(293)) {
			options = tiffInputReader.readLong();
		}
		
		if ((options & 2) == 2) {
			throw new ImageParsingException(strings[12]);
		}
		
	}

	@Override
	protected byte[] readImageData(TiffInputReader tiffInputReader, int[] stripOffsets, int[] stripByteCounts,
			boolean reverseBits) {
		
		// A single strip goes through the base read, which appends 0x00 0x01 after the data.
		if (stripOffsets.length == 1) {
			return super.readImageData(tiffInputReader, stripOffsets, stripByteCounts, reverseBits);
		}
		
		// getRowsPerStrip, getWidth and getHeight are usable here because the base constructor
		// assigns them before it calls this method.
		stripDecoder = new TiffStripDecoder(tiffInputReader, stripOffsets, stripByteCounts, reverseBits, super.getWidth(), super.getHeight(), super.getRowsPerStrip());
		return stripDecoder.getData();
	}	
	@Override
	public void draw(DocumentWriter writer) {
		writer.writeBeginObject();
		
		writer.write(strings[4]);
		writer.write(strings[3]);
		
		if (imageData.getInterpolate()) {
			writer.write(strings[5]);
		}
		writer.write(strings[2] + imageData.getWidth());
		writer.write(strings[10] + imageData.getHeight());
		writer.write(strings[1]);
		writer.write(strings[6]);
		writer.write(strings[9]);
		writer.write(strings[11] + imageData.getWidth());
		
		if (getBlackIsOne()) {
			writer.write(strings[0]);
		}
		writer.write(strings[7]);		

		// With no decoder, the length entry counts getData().length including the two trailing
		// bytes. The early return keeps the decoder branch from writing a second stream.
		if (stripDecoder == null) {
			writer.write(strings[8] + getData().length + strings[7]);
			writer.writeStream(getData(), getData().length, true);			
			writer.writeEndObject();
			return;
		}
		
		// In this path getLength, not the array size, supplies both the length entry and the
		// stream length.
		writer.write(strings[8] + stripDecoder.getLength() + strings[7]);
		writer.writeStream(stripDecoder.getData(), stripDecoder.getLength(), true);		

		writer.writeEndObject();	
	}

}
