/*
 * Encodes a slice of a char array by keeping only 'a' through 'd', each as its own code in a
 * single byte, and dropping every other character. encode returns the kept bytes as a trimmed
 * array, in order or reversed, while writeEncoded2 writes them into a ChunkBuffer string. Both
 * rely on encodeChar returning 0 to mean drop.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.ChunkBuffer;
import com.dravomex.dynamicpdf.io.FontSubsetter;

/**
 * Defines an encoder that keeps only the characters 'a' through 'd' as
 * single bytes and drops all other characters.
 */
class RangeEncoder extends Encoder {
	/**
	 * Constructs RangeEncoder
	 */
	RangeEncoder() {

		super(true);
	}

	@Override
	public byte[] encode(FontSubsetter fontSubsetter, char[] chars, int start,
			int length, boolean reverse) {
		String[] _lastEnum = TextLineList.getState();
		String[] lastEnum = _lastEnum;
		// Sized for the case where nothing is dropped, then trimmed to what was kept.
		byte[] encodedText = new byte[length];
		if (reverse) {
			// Reverse fills from the end backwards: "abxc" puts a at 3, b at 2 and c at 1, leaving
			// reverseIndex at 0, so the slice from 1 returns c, b, a.
			int reverseIndex = length - 1;
			int j = start;
			int n = j + length;
			String[] enumArray = lastEnum;
			while (j < n) {
				char ch = chars[j];
				byte c = this.encodeChar(ch);
				if (c != 0)
					encodedText[reverseIndex--] = c;
				j++;
				if (enumArray != null)
					continue;
				break;
			}
			// reverseIndex ends at -1 only when nothing was dropped, and then the whole array is
			// already in reversed order.
			if (reverseIndex >= 0) {
				reverseIndex++;
				byte[] slice = new byte[length - reverseIndex];
				System.arraycopy(encodedText, reverseIndex, slice, 0,
						slice.length);
				return slice;
			} else {
				if (lastEnum != null)
					return encodedText;
			}
		}
		int newIndex = 0;
		int i = start;
		int m = i + length;

		String[] enumArray1 = lastEnum;
		while (i < m) {
			char c1 = chars[i];
			byte encode = this.encodeChar(c1);
			if (encode != 0)
				encodedText[newIndex++] = encode;
			i++;
			if (enumArray1 != null)
				continue;
			break;
		}
		// Forward example: "abxc" fills three bytes, so the copy trims the 4-byte array to 3.
		if (newIndex < encodedText.length) {
			byte[] data = new byte[newIndex];
			System.arraycopy(encodedText, 0, data, 0, data.length);
			return data;
		}
		return encodedText;
	}

	/**
	 * Method to encode the charcode.
	 * 
	 * @param unicode
	 * @return byte.
	 */
	public byte encodeChar(char unicode) {
		// Keeps codes 0x61 to 0x64; 0 doubles as the drop marker for every other character.
		if (unicode >= 'a' && unicode <= 'd')
			return (byte) unicode;
		return (byte) 0;

	}

	/**
	 * Method to get the Encoding code.
	 * 
	 * @return int.
	 */
	@Override
	public int getEncodingCode() {
		return 1;
	}

	public void writeEncoded2(ChunkBuffer buffer,
			FontSubsetter fontSubsetter, char[] chars, int start, int length,
			boolean reverse) {
		String[] _lastEnum = TextLineList.getState();
		String[] lastEnum = _lastEnum;
		buffer.beginString();

		byte c;
		if (reverse) {
			// Walks from the last char of the slice down to start, so the string holds the kept
			// bytes reversed.
			int index = start + length - 1;
			for (String[] triangleArray1 = lastEnum; index >= start; index--) {
				char ch = chars[index];

				c = this.encodeChar(ch);

				if (c != 0)
					buffer.writeEscapedByte(c);
				if (triangleArray1 == null) {
					break;
				}
			}
			if (lastEnum != null) {
				buffer.endString();
				return;
			}
		}

		int i;

		for (i = start; i < start + length; ++i) {
			char ch = chars[i];

			c = this.encodeChar(ch);

			if (c != 0)
				buffer.writeEscapedByte(c);
			if (lastEnum == null) {
				break;
			}
		}

		buffer.endString();
	}
}
