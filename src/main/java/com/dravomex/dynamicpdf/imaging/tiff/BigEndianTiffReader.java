/*
 * Reads TIFF integers with the most significant byte first, either from the source at an absolute
 * offset or from a byte array already loaded. Each value is built by shifting its bytes into place
 * and OR-ing them. A 4-byte value is a Java int, so if its top bit is set the result is negative.
 */
package com.dravomex.dynamicpdf.imaging.tiff;

import com.dravomex.dynamicpdf.io.RandomAccessSource;

public class BigEndianTiffReader extends TiffReader
{
	public BigEndianTiffReader(RandomAccessSource stream)
	{
		super(stream);
	}

	public int readShort(int offset)
	{
		setPosition(offset);
		// Java evaluates operands left to right, so the first byte read becomes the high byte:
		// bytes 0x12 0x34 give 0x1234.
		return (getFile().read() << 8) | getFile().read();

	}

	public int readLong(int offset)
	{
		setPosition(offset);
		return (getFile().read() << 24) | (getFile().read() << 16) | (getFile().read() << 8) | getFile().read();
	}

	public int readShort(byte[] data, int offset)
	{
		return (toUnsigned(data[offset++]) << 8) | toUnsigned(data[offset]);
	}

	public int readLong(byte[] data, int offset)
	{
		return (toUnsigned(data[offset++]) << 24) | (toUnsigned(data[offset++]) << 16) | (toUnsigned(data[offset++]) << 8) | toUnsigned(data[offset]);
	}

	/**
	 * Maps a signed byte to 0..255, e.g. -1 becomes 255, so shifting and OR-ing don't carry sign
	 * bits into the result.
	 */
	private static int toUnsigned(byte b)
	{
		int i = b;
		if(i < 0)
			i = 256+i;
		return i;
	}
}
