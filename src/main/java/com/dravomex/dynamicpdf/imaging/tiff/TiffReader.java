/*
 * Base class for the TIFF byte-order readers. It holds the random-access source, moves it to the
 * offset each read asks for, and loads byte ranges that TiffIfd decodes with the subclass's
 * readShort/readLong. Subclasses supply only the byte order.
 */
package com.dravomex.dynamicpdf.imaging.tiff;

import com.dravomex.dynamicpdf.io.RandomAccessSource;

public abstract class TiffReader
{
	private RandomAccessSource file;

	protected TiffReader(RandomAccessSource stream)
	{
		file = stream;
	}

	public abstract int readShort(int offset);
	public abstract int readLong(int offset);
	public abstract int readShort(byte[] data, int offset);
	public abstract int readLong(byte[] data, int offset);

	protected void setPosition(int offset)
	{
		// A read at the current position skips repositioning; otherwise the source is rewound to 0
		// and skipped forward, so every offset is absolute.
		if(getFile().getFilePointer() != offset)
		{
			getFile().seek(0);
			getFile().skip(offset);
		}
	}

	public byte[] readByteArray(int offset, int count)
	{
		// A negative count, or one larger than the whole file, is refused before the array is
		// allocated.
		if(count < 0 || count > file.length())
			throw new IllegalArgumentException("Invalid TIFF data length.");
		byte[] result = new byte[count];
		setPosition(offset);
		file.read(result, 0, count);
		return result;
	}

	void readBytesAt(int offset, byte[] dest, int destOffset, int count)
	{
		setPosition(offset);
		file.read(dest, destOffset, count);
	}

	public RandomAccessSource getFile()
	{
		return file;
	}
}
