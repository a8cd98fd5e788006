/*
 * Adapts a FileInputStream to RandomAccessSource, taking positions from its channel and printing
 * every I/O error to standard error instead of throwing it.
 */
package com.dravomex.dynamicpdf.io;

import java.io.FileInputStream;
import java.io.IOException;

public class FileRandomAccessSource extends RandomAccessSource {    
    private FileInputStream file = null;
    public FileRandomAccessSource(FileInputStream f) {
        file = f;
    }

    public int read() {
        try {
            return file.read();
        }
        catch (IOException e) {
            e.printStackTrace(System.err);
        }
        // On an IOException read returns -1, while the other methods return 0.
        return -1;
    }
    public int getFilePointer() {
        try {
            // The channel position is narrowed to int.
            return (int)file.getChannel().position();
        }
        catch (IOException e) {
            e.printStackTrace(System.err);
        }
        return 0;
    }
    public void seek(int pos) {
        try {
            // Rewinds by skipping backwards by the current position, which FileInputStream
            // permits, then skips forward to pos.
            file.skip(-file.getChannel().position());
            file.skip(pos);
        }
        catch (IOException e) {
            e.printStackTrace(System.err);
        }
    }
    public int skip(int count) {
        try {
            return (int)file.skip(count);
        }
        catch (IOException e) {
            e.printStackTrace(System.err);
        }
        return 0;
    }
    public int length() {
        try {
            // The length is the position plus the bytes still available; at position 30 with 70
            // available it reports 100.
            return getFilePointer() + file.available();
        }
        catch (IOException e) {
            e.printStackTrace(System.err);
        }
        return 0;
    }
    public int available() {
        try {
            return file.available();
        }
        catch (IOException e) {
            e.printStackTrace(System.err);
        }
        return 0;
    }
    public int read(byte[] b, int off, int len) {
        try {
            return file.read(b, off, len);
        }
        catch (IOException e) {
            e.printStackTrace(System.err);
        }
        return 0;
    }
    public void close() {
        try {
            file.close();
        }
        catch (IOException e) {
            e.printStackTrace(System.err);
        }
    }
}
