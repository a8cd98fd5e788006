/*
 * Each createReader call returns a new FileInputSource for the path, so every reader opens and
 * closes its own file.
 */
package com.dravomex.dynamicpdf.merger;

public class PathSourceFactory extends SourceBase
{
	private String path;
	
	public PathSourceFactory(String path)
	{
		this.path = path;
	}
	
	@Override
    public InputSource2 createReader()
	{
		return new FileInputSource(path);
	}
}
