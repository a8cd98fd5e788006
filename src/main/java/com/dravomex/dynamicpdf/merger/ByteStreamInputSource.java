/*
 * Reads a document from a caller's ByteArrayInputStream; each open() wraps it in a new
 * ByteStreamSource, and close() closes only the one opened last.
 */
package com.dravomex.dynamicpdf.merger;

import java.io.ByteArrayInputStream;

class ByteStreamInputSource extends InputSource2
{
	private ByteStreamSource input;
	private ByteArrayInputStream stream;
	
	ByteStreamInputSource(ByteArrayInputStream stream)
	{
		this.stream = stream;
	}

	@Override
    public void close()
	{
		if (input != null) input.close();
	}

	@Override
    public RandomAccessSource open()
	{
		input = new ByteStreamSource(stream);
		return input;
	}
}
