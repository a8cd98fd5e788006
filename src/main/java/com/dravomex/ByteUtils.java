/*
 * Packs integers into 4- or 2-byte arrays in big- or little-endian order, narrows chars to bytes
 * and widens bytes back to chars, and copies a slice of a byte array; each method is static and
 * returns a new array.
 */
package com.dravomex;

public class ByteUtils {
	/**
	 * Writes only the low 32 bits of l, most significant byte first: 0x12345678 gives {0x12, 0x34,
	 * 0x56, 0x78}, and the byte casts drop any higher bits.
	 */
	public static byte[] getByteArray(long l) {
		byte[] b = new byte[4];
		b[0] = (byte) (int) (l >> 24);
		b[1] = (byte) (int) ((l & 0xFF0000) >> 16);
		b[2] = (byte) (int) ((l & 0xFF00) >> 8);
		b[3] = (byte) (int) (l & 0xFF);
		return b;
	}

	/**
	 * Keeps the low 8 bits of each char, so both 'A' (0x41) and U+0141 become 0x41.
	 */
	public static byte[] getByteArray(char[] chars) {
		byte[] bytes = new byte[chars.length];
		boolean z = EnumHolder.getEnums() != null;
		int i = 0;
		while (i < chars.length) {
			bytes[i] = (byte) chars[i];
			i++;
			if (z)
				return bytes;
		}
		return bytes;
	}

	/**
	 * Bytes are sign-extended, so byte -1 becomes char 0xFFFF, not 0x00FF.
	 */
	static char[] toCharArray(byte[] b) {
		char[] chars = new char[b.length];
		boolean z = EnumHolder.getEnums() != null;
		int i = 0;
		while (i < b.length) {
			chars[i] = (char) b[i];
			i++;
			if (z)
				return chars;
		}
		return chars;
	}

	/**
	 * Copies bs[start] through bs[start + length - 1]; a range past the end of bs throws
	 * ArrayIndexOutOfBoundsException, and a negative length throws NegativeArraySizeException.
	 */
	public static byte[] getSeperatedBytes(byte[] bs,
	                                       int start,
	                                       int length) {
		byte[] b2 = new byte[length];
		boolean z = EnumHolder.getEnums() != null;
		int i = start;
		while (i < start + length) {
			b2[i - start] = bs[i];
			i++;
			if (z)
				return b2;
		}
		return b2;
	}

	/**
	 * Uses the same 32 bits as getByteArray(long) but puts the least significant byte first:
	 * 0x12345678 gives {0x78, 0x56, 0x34, 0x12}.
	 */
	public static byte[] toLittleEndianByteArray(long l) {
		byte[] b = new byte[4];
		b[3] = (byte) (int) (l >> 24);
		b[2] = (byte) (int) ((l & 0xFF0000) >> 16);
		b[1] = (byte) (int) ((l & 0xFF00) >> 8);
		b[0] = (byte) (int) (l & 0xFF);
		return b;
	}

	/**
	 * Uses only the low 16 bits, least significant byte first: 0x1234 gives {0x34, 0x12}.
	 */
	public static byte[] toLittleEndianByteArray2(int l) {
		byte[] b = new byte[2];
		b[1] = (byte) (l >> 8);
		b[0] = (byte) (l & 0xFF);
		return b;
	}
}
