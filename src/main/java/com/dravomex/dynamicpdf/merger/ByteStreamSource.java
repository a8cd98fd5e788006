/*
 * Wraps an in-memory byte stream as a random-access source with a fixed total length. Positions
 * are derived from how many bytes remain unread, and seeking rewinds and then skips forward.
 */
package com.dravomex.dynamicpdf.merger;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * <p>Title: Merger</p>
 * <p>Description: Byte Stream Source Class</p> 
 */
public class ByteStreamSource extends RandomAccessSource {
	private ByteArrayInputStream stream = null;
	private long totalLength = 0;
	
	public ByteStreamSource(byte buffer[]){
		stream = new ByteArrayInputStream(buffer);
		// The total length is taken once, from the bytes available at construction.
		totalLength = stream.available();
		
	}
	
	public ByteStreamSource(ByteArrayInputStream istream){
		// Rewinds to the stream's mark, which is its start unless mark was called, so the length
		// counts from there.
		istream.reset();
		stream = istream;
		totalLength = stream.available();
	}
	
	public int read(){
		try{
			return stream.read();
		}
		catch(Exception e){
			e.printStackTrace(System.err);
			return -1;
		}
	}
	
	public long getFilePointer(){
		// The position is the total minus what is still unread: 100 bytes with 40 left gives a
		// position of 60.
		return totalLength - stream.available();
	}
	
	public void seek(long location){
		// Seeking is done as a rewind to the mark followed by a forward skip, so it relies on the
		// mark being the origin.
		stream.reset();
		stream.skip(location);
	}
	
	public int skip(int amount){
		return (int)stream.skip(amount);
	}
	
	public long length(){
		return totalLength;
	}
	
	public int available(){
		return stream.available();
	}
	
	public int read(byte buffer[], int start, int length ){
		return stream.read(buffer, start, length);
	}
	
	public void close(){
		try{
	        stream.close();
	        stream = null;
	    }
		catch(IOException e){
	        e.printStackTrace(System.err);
	    }
	}
	
}
