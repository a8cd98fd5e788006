/*
 * Every reader it creates wraps the same FileInputStream, and none of their close() calls touch
 * it, so the stream's lifetime stays with the caller.
 */
package com.dravomex.dynamicpdf.merger;

import java.io.FileInputStream;

public class StreamSourceFactory extends SourceBase
{
	private FileInputStream stream;
	
	public StreamSourceFactory(FileInputStream stream)
	{
		this.stream = stream;
	}

	@Override
    public InputSource2 createReader()
	{
		return new FileStreamInputSource(stream);
	}
}
