/*
 * Reads a document from a caller's FileInputStream, wrapping it in a new FileSource on each
 * open(). close() does nothing, so the caller must close the stream.
 */
package com.dravomex.dynamicpdf.merger;

import java.io.FileInputStream;

class FileStreamInputSource extends InputSource2
{
	private FileInputStream stream;
	private RandomAccessSource input;

	FileStreamInputSource(FileInputStream stream)
	{
		this.stream = stream;
	}

	@Override
    public void close()
	{
	}

	@Override
    public RandomAccessSource open()
	{
	    input = new FileSource(stream);
		return input;
	}	
}
