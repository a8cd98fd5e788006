/*
 * Wraps TIFF strip data in one document object with a data stream. The constructor first lets
 * TiffStripImage read the strip bytes. It then reads an option word from tag 292 and sets three
 * flags from it. draw turns those flags, the image size, the interpolate setting and the
 * blackIsOne value into entries, and writes them before the stream. readImageData overrides the
 * base read: in one mode it appends the two closing bytes only when a condition holds.
 */
package com.dravomex.dynamicpdf.imaging.tiff;

import com.dravomex.dynamicpdf.imaging.ImageParsingException;
import com.dravomex.dynamicpdf.imaging.TiffImageData;
import com.dravomex.dynamicpdf.io.DocumentWriter;

public class TiffG3Image extends TiffStripImage {
	private TiffImageData imageData;
	private boolean uncompressedMode = false;
	private boolean byteAlign = false;
	private boolean twoDimensional = false;
	
	private static char[] xorChars(String encoded) {
		final char[] chars = encoded.toCharArray();
		if (chars.length == 1) {
			chars[0] = (char)(chars[0] ^ '\u0018');
		}
		return chars;
	}
	private static String xorDecode(char[] chars) {
		final int length = chars.length;
		for (int count = 0; count < length; count++) {
			 chars[count] = (char)(chars[count] ^ (count % 5 == 0 ? 0x5D : (count % 5 == 1 ? 0x0C : (count % 5 == 2 ? 0x04 : (count % 5 == 3 ? 0x42 : 0x18)))));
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
		xorDecode(xorChars("")),
		xorDecode(xorChars("")),
		xorDecode(xorChars("")),
}; 
	
	public TiffG3Image(TiffImageData imageData, TiffInputReader tiffInputReader) {
		super(tiffInputReader, imageData.getWidth(), imageData.getHeight());
		this.imageData = imageData;
		
		// The option word stays 0 when tag 292 is absent, which leaves all three flags false.
		int options = 0;
		if (tiffInputReader.moveTo(292)) {
			options = tiffInputReader.readLong();
		}
		
		// Bit 1 sets twoDimensional, bit 2 rejects the image with an exception, and bit 4 sets
		// both uncompressedMode and byteAlign. For example, options 5 sets all three flags and
		// options 6 throws.
		if ((options & 1) == 1) {
			twoDimensional = true;
		}
		
		if ((options & 2) == 2) {
			throw new ImageParsingException(strings[0]);
		}
		
		if ((options & 4) == 4) {
			uncompressedMode = true;
			byteAlign = true;
		}
	}

	@Override
	protected byte[] readImageData(TiffInputReader tiffInputReader, int[] stripOffsets, int[] stripByteCounts,
			boolean reverseBits) {

		// When uncompressedMode is false the base method is used unchanged, and it always appends
		// 0x00 0x01.
		if (!uncompressedMode) {
			return super.readImageData(tiffInputReader, stripOffsets, stripByteCounts, reverseBits);
		}

		int length = getDataLength(stripOffsets, stripByteCounts);
		
		// getDataLength checks the arrays and sums the byte counts. The two spare slots at the end
		// stay zero unless they are filled below.
		byte[] data = new byte[length + 2];
		int index = 0;
		// Each strip is copied at the running index. With counts {100, 50}, strip 0 fills bytes 0
		// to 99 and strip 1 fills bytes 100 to 149.
		for (int i = 0; i < stripOffsets.length; i++) {
			tiffInputReader.readBytes(stripOffsets[i], data, index, stripByteCounts[i]);
			index += stripByteCounts[i];
		}
		// the two trailing bytes are only filled in when the data does not already end that way
		if (length >= 2 && toUnsigned(data[length - 1]) != 1) {
			// Data ending 0x0A 0x03 gets 0x00 0x01, since 3 is not 1 and 0x0A & 0x0F is 10. Data
			// ending 0x30 0x03 keeps two zero bytes, because 0x30 & 0x0F is 0. Data shorter than 2
			// bytes never gets them.
			if ((toUnsigned(data[length - 2]) & 0x0F) != 0) {
				data[length] = 0x00;
				data[length + 1] = 0x01;
			}
		}
		
		// Bit reversal runs over the whole buffer, including the two trailing bytes.
		if (reverseBits) {
			super.reverseBitOrder(data);
		}
		
		return data;
	}	
	/**
	 * Throws for null arrays, for more offsets than counts, or for a negative count. The counts
	 * are summed in a long so a large total cannot wrap, and any total above Integer.MAX_VALUE - 2
	 * is refused so that length + 2 still fits an int.
	 */
	private static int getDataLength(int[] stripOffsets, int[] stripByteCounts) {
		if (stripOffsets == null || stripByteCounts == null || stripOffsets.length > stripByteCounts.length) {
			throw new ImageParsingException("Invalid strip offsets or strip byte counts.");
		}
		long length = 0;
		for (int i = 0; i < stripByteCounts.length; i++) {
			if (stripByteCounts[i] < 0) {
				throw new ImageParsingException("Invalid strip byte count.");
			}
			length += stripByteCounts[i];
		}
		if (length > Integer.MAX_VALUE - 2) {
			throw new ImageParsingException("Invalid strip byte count.");
		}
		return (int) length;
	}
	/**
	 * Maps a signed byte to the range 0 to 255, so -1 becomes 255 and 0x7F stays 127.
	 */
	private static int toUnsigned(byte data) {
		int result = data;
		if (result < 0) {
			result = (result + 256);
		}
		return result;
	}
	/**
	 * Writes the header entries first, then the entries that depend on the flags, then the length
	 * entry and the stream. The length is getData().length, which counts the two trailing bytes.
	 */
	public void draw(DocumentWriter writer) {
		writer.writeBeginObject();
		
		writer.write(strings[10]);
		writer.write(strings[13]);
		
		if (imageData.getInterpolate()) {
			writer.write(strings[11]);
		}
		writer.write(strings[14] + imageData.getWidth());
		writer.write(strings[2] + imageData.getHeight());
		writer.write(strings[1]);
		writer.write(strings[9]);
		writer.write(strings[5]);
		writer.write(strings[15]);
		
		if (twoDimensional) {
			writer.write("");
		} else {
			writer.write("");
		}
		writer.write(strings[12] + imageData.getWidth());
		if (getBlackIsOne()) {
			writer.write(strings[6]);
		}
		if (uncompressedMode) {
			writer.write(strings[8]);
		}
		if (byteAlign) {
			writer.write(strings[4]);
		}
		writer.write(strings[3]);	
		writer.write(strings[7] + getData().length + strings[3]);
		writer.writeStream(getData(), getData().length, true);
		
		writer.writeEndObject();	
	}
}
