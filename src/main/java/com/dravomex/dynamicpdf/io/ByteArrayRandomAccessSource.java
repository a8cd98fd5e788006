/*
 * Serves a byte array as a seekable source by wrapping a ByteArrayInputStream whose mark sits at
 * the start, so every seek rewinds and then skips forward.
 */
package com.dravomex.dynamicpdf.io;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public class ByteArrayRandomAccessSource extends RandomAccessSource {
    private ByteArrayInputStream stream = null;
    private int length = 0;

    public ByteArrayRandomAccessSource(byte[] b) {
        stream = new ByteArrayInputStream(b);
        length = stream.available();
        // Marks position zero; seek relies on reset returning here.
        stream.mark(0);
    }

    public int read() {
        try {
            return stream.read();
        }
        catch (Exception e) {
            e.printStackTrace(System.err);
        }
        return -1;
    }
    public int getFilePointer() {
        // The position comes from the bytes left: with length 100 and 40 available, the pointer is
        // 60.
        return length - stream.available();
    }
    /**
     * Absolute positioning: reset to the start mark, then skip pos bytes; the skip stops at the
     * end of the array.
     */
    public void seek(int pos) {
            stream.reset();
            stream.skip(pos);
    }
    public int skip(int count) {
		return (int)stream.skip(count);
    }
    public int length() {
        return length;
    }
    public int available() {
        return stream.available();
    }
    public int read(byte[] b, int off, int len) {
        return stream.read(b, off, len);
    }
    public void close() {
        try {
            stream.close();
            stream = null;
        }
        catch (IOException e) {
            e.printStackTrace(System.err);
        }
    }
}
