package com.dravomex.dynamicpdf.merger;

/**
 * <p>Title: Merger</p>
 * <p>Description: This is the random access source class</p> 
 */
public abstract class RandomAccessSource  {
	public abstract long length();
	public abstract long getFilePointer();
	public abstract void seek(long position);
	public abstract int skip(int ammount);
	public abstract int read();
	public abstract int read(byte buffer[], int start, int length);
	public abstract void close();
}
