/*
 * Declares random-access byte reading: absolute seek, relative skip, current position, total
 * length, and single-byte and bulk reads.
 */
package com.dravomex.dynamicpdf.io;

abstract public class SeekableInput {

	abstract public int length();
	abstract public int getFilePointer();
	abstract public void seek(int pos);
	abstract public int skip(int len);
	abstract public int read();
	abstract public int read(byte[] array, int offset, int length);
	abstract public void close();
}
