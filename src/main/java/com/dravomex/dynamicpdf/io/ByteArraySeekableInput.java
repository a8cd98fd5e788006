/*
 * Wraps a byte array as a SeekableInput. It positions by rewinding to a mark at the start and
 * skipping forward, and it derives the current position from how many bytes remain unread.
 */
package com.dravomex.dynamicpdf.io;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public class ByteArraySeekableInput extends SeekableInput {
	
	private ByteArrayInputStream input = null;
	private int totalLength = 0;
	
	public ByteArraySeekableInput(byte[] array) {
		this.input = new ByteArrayInputStream(array);
		// Fixed at construction. With 10 bytes, after reading 3, available is 7, so getFilePointer
		// returns 10 - 7 = 3.
		totalLength = input.available();
		input.mark(0);
	}
	
	public int read() {
		try {
			return input.read();
		} catch (Exception e) {
			e.printStackTrace(System.err);
			return -1;
		}
	}
	
	public int getFilePointer() {
		return totalLength - input.available();
	}
	
	public void seek(int pos) {
		// Seeks are absolute: reset returns to the mark set at position 0, then skip moves
		// forward, stopping at the end.
		input.reset();
		input.skip(pos);
	}
	
	public int skip(int len) {
		return (int)input.skip(len);
	}
	
	public int length() {
		return this.totalLength;
	}
	
	public int available() {
		return input.available();
	}
	
	public int read(byte[] array, int offset, int length) {
		return input.read(array, offset, length);
	}

	public void close() {
		try {
			input.close();
			input = null;
		} catch (IOException e) {
			e.printStackTrace(System.err);
		}
	}
	
}
