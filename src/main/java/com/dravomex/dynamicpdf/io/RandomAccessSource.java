/*
 * Abstract positioned-read contract for byte-array, stream and file sources, using int positions
 * and lengths.
 */
package com.dravomex.dynamicpdf.io;

public abstract class RandomAccessSource {
    public abstract int length();
    public abstract int getFilePointer();
    public abstract void seek(int pos);
    public abstract int skip(int count);
    public abstract int read();
    public abstract int read(byte[] b, int off, int len);
    public abstract void close();
}
