/*
 * Loads a TIFF image's strip data into one byte array and later writes it as a PDF image object,
 * adding a second object for the color map when the directory has one. The constructor reads
 * FillOrder, StripOffsets, StripByteCounts and ColorMap from the directory in ascending tag order,
 * which TiffDirectory's forward-moving cursor needs. It then copies each strip into place back to
 * back and applies the fill order. draw emits the dictionary entries chosen from TiffImageData and
 * the photometric interpretation, then the stream.
 */
package com.dravomex.dynamicpdf.imaging.tiff;

import com.dravomex.dynamicpdf.imaging.ImageParsingException;
import com.dravomex.dynamicpdf.imaging.TiffImageData;
import com.dravomex.dynamicpdf.io.DocumentWriter;

public class TiffBilevelImage extends TiffCodecBase {
	private TiffImageData imageData;
	private byte[] imageBytes;
	private byte[] colorMap;
	private static String[] strings;

	static {
		strings = new String[]{decodeString(toCharArray("")), decodeString(toCharArray("")),
				decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")),
				decodeString(toCharArray("")), decodeString(toCharArray("")),
				decodeString(toCharArray("")),
				decodeString(toCharArray("")),
				decodeString(toCharArray("")), decodeString(toCharArray("")),
				decodeString(toCharArray("")), decodeString(toCharArray("")),
				decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")),
				decodeString(toCharArray("")),
				decodeString(toCharArray("")), decodeString(toCharArray("")),
				decodeString(toCharArray(""))};
	}

	public TiffBilevelImage(TiffImageData data, TiffDirectory directory) {
		this.imageBytes = null;
		this.colorMap = null;
		int reverseBits = 0;
		int[] stripOffsets = null;
		int[] stripByteCounts = null;
		this.imageData = data;
		// Palette images (photometric 3) need two PDF objects: the image and its color map stream.
		if(data.getPhotometricInterpretation() == 3) {
			data.setRequiredPdfObjects(2);
		}

		// FillOrder: 2 means the bits of each byte are stored in reverse order
		if(directory.moveTo(266)) {
			reverseBits = directory.readShort() == 2?1:0;
		}

		// StripOffsets
		if(directory.moveTo(273)) {
			stripOffsets = directory.readIntArray();
		}

		// StripByteCounts
		if(directory.moveTo(279)) {
			stripByteCounts = directory.readIntArray();
		}

		// ColorMap
		if(directory.moveTo(320)) {
			this.colorMap = directory.readRgbBytes();
		}

		// Summed as a long so that a total above Integer.MAX_VALUE is caught below instead of
		// wrapping; two strips of 2,000,000,000 bytes total 4,000,000,000 and are rejected.
		long byteCount = 0L;

		int index;
		for(index = 0; index < stripByteCounts.length; ++index) {
			if(stripByteCounts[index] < 0) {
				throw new ImageParsingException("Invalid TIFF strip byte count.");
			}
			byteCount += stripByteCounts[index];
			if(loopGuard != 0) {
				break;
			}
		}

		// The copy loop reads stripByteCounts at each offset's index, so there may not be more
		// offsets than byte counts.
		if(byteCount > Integer.MAX_VALUE || stripOffsets.length > stripByteCounts.length) {
			throw new ImageParsingException("Invalid TIFF strip byte count.");
		}

		this.imageBytes = new byte[(int)byteCount];
		int total = 0;

		// Strips are laid end to end in file order: with counts 100 and 60, the second strip
		// starts at position 100 and ends before 160.
		for(index = 0; index < stripOffsets.length; ++index) {
			directory.readBytes(stripOffsets[index], this.imageBytes, total, stripByteCounts[index]);
			total += stripByteCounts[index];
			if(loopGuard != 0) {
				break;
			}
		}

		// Applied once to the whole assembled buffer after every strip is in place.
		if(reverseBits != 0) {
			super.reverseBitOrder(this.imageBytes);
		}

	}

	public void draw(DocumentWriter writer) {
		writer.writeBeginObject();
		writer.write(strings[4]);
		writer.write(strings[3]);
		if(this.imageData.getInterpolate()) {
			writer.write(strings[1]);
		}

		writer.write(new StringBuffer().append(strings[14]).append(this.imageData.getWidth()).toString());
		writer.write(new StringBuffer().append(strings[18]).append(this.imageData.getHeight()).toString());
		writer.write(new StringBuffer().append(strings[13]).append(this.imageData.getBitsPerSample()[0]).toString());
		// The color space entry follows the TIFF photometric interpretation. Case 0 writes its own
		// text and then falls through to case 1's, while 4, 6 and unknown values end with
		// ImageParsingException.
		switch(this.imageData.getPhotometricInterpretation()) {
		case 0:
			writer.write(strings[19]);
			// falls through
		case 1:
			writer.write(strings[16]);
			break;
		case 6:
			throw new ImageParsingException(strings[8]);
		case 5:
			writer.write(strings[9]);
			break;
		case 4:
			throw new ImageParsingException(strings[7]);
		case 8:
			writer.write(strings[0]);
			break;
		case 2:
			writer.write(strings[12]);
			break;
		case 3:
			// The highest palette index is the entry count minus one: a 768-byte RGB map holds 256
			// entries, giving 255. The reference points ahead to the color map object written at
			// the end of this method.
			writer.write(new StringBuffer().append(strings[17]).append(this.colorMap.length / 3 - 1).append(" ")
					.append(writer.getNextObject()).append(strings[5]).toString());
			break;
		default:
			throw new ImageParsingException(strings[11]);
		}

		writer.write(strings[6]);
		// The length is the sum of all strip byte counts, which is the size of imageBytes.
		writer.write(new StringBuffer().append(strings[15]).append(this.imageBytes.length).append(strings[2]).toString());
		writer.writeStream(this.imageBytes, this.imageBytes.length, true);
		writer.writeEndObject();
		// Begun only after the image object is closed, so it is the object that the palette color
		// space referred to.
		if(this.colorMap != null) {
			writer.writeBeginObject();
			writer.write(new StringBuffer().append(strings[10]).append(this.colorMap.length).toString());
			writer.write(strings[2]);
			writer.writeStream(this.colorMap, this.colorMap.length, true);
			writer.writeEndObject();
		}

	}

	/**
	 * For a one-character input, XORs that character with 25 before decodeString applies its keys;
	 * longer input is returned unchanged.
	 */
	private static char[] toCharArray(String text) {
		char[] chars = text.toCharArray();
		if(chars.length == 1) {
			chars[0] = (char)(chars[0] ^ 25);
		}

		return chars;
	}

	/**
	 * XORs each character in place with a key chosen by its index modulo 5 (48, 78, 41, 61, 25,
	 * repeating) and returns the interned string.
	 */
	private static String decodeString(char[] chars) {
		int length = chars.length;

		for(int index = 0; length > index; index++) {
			int key;
			switch(index % 5) {
			case 0:
				key = 48;
				break;
			case 1:
				key = 78;
				break;
			case 2:
				key = 41;
				break;
			case 3:
				key = 61;
				break;
			default:
				key = 25;
				break;
			}
			chars[index] = (char)(chars[index] ^ key);
		}

		return String.copyValueOf(chars).intern();
	}
}
