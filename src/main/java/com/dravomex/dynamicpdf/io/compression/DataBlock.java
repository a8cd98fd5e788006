package com.dravomex.dynamicpdf.io.compression;

import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * Inflates one Flate (zlib) compressed block, such as a strip of a deflate-compressed TIFF image,
 * into at most the expected number of bytes.
 */
public class DataBlock
{
	private byte[] data;
	private int length;

	public DataBlock(byte[] input, int outputSize)
	{
		this.data = new byte[Math.max(outputSize, 0)];
		Inflater inflater = new Inflater();
		inflater.setInput(input);
		try
		{
			while (this.length < this.data.length && !inflater.finished())
			{
				int n = inflater.inflate(this.data, this.length, this.data.length - this.length);
				if (n == 0 && (inflater.needsInput() || inflater.needsDictionary()))
					break;
				this.length += n;
			}
		}
		catch (DataFormatException e)
		{
			this.length = -1;
		}
		finally
		{
			inflater.end();
		}
	}

	public byte[] getData()
	{
		return this.data;
	}

	public int getLength()
	{
		return this.length;
	}
}
