/*
 * Reads a document from an in-memory byte array; each open() wraps the array in a new
 * ByteStreamSource, and close() closes only the latest one.
 */
package com.dravomex.dynamicpdf.merger;

class ByteArrayInputSource extends InputSource2
{
	private byte[] bytes;
	private RandomAccessSource input;
	
	ByteArrayInputSource(byte[] bytes)
	{
		this.bytes = bytes;
	}

	@Override
    public void close()
	{
		if (input != null) input.close();
	}

	@Override
    public RandomAccessSource open()
	{
		input = new ByteStreamSource(bytes);
		return input;
	}
}
