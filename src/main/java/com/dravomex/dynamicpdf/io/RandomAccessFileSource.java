/*
 * Reads a file through a read-only RandomAccessFile. An opening failure becomes a
 * GeneratorException that carries a message decoded at class load. Every later I/O error is
 * printed to standard error and reported as 0, including from single-byte read. Lengths and
 * positions are narrowed from long to int.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.GeneratorException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class RandomAccessFileSource extends RandomAccessSource {
    private RandomAccessFile file = null;

    public RandomAccessFileSource(String name) {

        try {
            // Mode "r" opens the file read-only, so a path that cannot be opened fails here rather
            // than at the first read.
            file = new RandomAccessFile(name, "r");
        }
        catch (FileNotFoundException e) {
            throw new GeneratorException(openErrorMessage);
        }
    }
    public int length() {
        try {
            return (int)file.length();
        }
        catch (IOException e) {
            e.printStackTrace(System.err);
            return 0;
        }
    }
    public int getFilePointer() {
        try {
            return (int)file.getFilePointer();
        }
        catch (IOException e) {
            e.printStackTrace(System.err);
            return 0;
        }
    }
    public void seek(int pos) {
        try {
            file.seek(pos);
        }
        catch (IOException e) {
            e.printStackTrace(System.err);
        }
    }
    public int skip(int count) {
        try {
            // skipBytes never moves past the end of the file, so the returned count can be smaller
            // than count.
            return file.skipBytes(count);
        }
        catch (IOException e) {
            e.printStackTrace(System.err);
            return 0;
        }
    }
    public int read() {

        try {
            // Returns the byte as 0 to 255, -1 at end of file, and 0 after an IOException.
            return file.read();
        }
        catch (IOException e) {
            e.printStackTrace(System.err);
            return 0;
        }

    }

    public int read(byte[] b, int off, int len) {
        try {
            return file.read(b, off, len);
        }
        catch (IOException e) {
            e.printStackTrace(System.err);
            return 0;
        }
    }

    public void close() {
        try {
        file.close();
        }
        catch (IOException e) {
            e.printStackTrace(System.err);
        }
    }

/**
 * Message for a file that cannot be opened, decoded once at class load.
 */
private static final String openErrorMessage = RandomAccessFileSource.decodeString(121, RandomAccessFileSource.stringToChars(""));

    /**
     * A single-char input gets an extra XOR with a fixed constant; longer input is returned
     * unchanged.
     */
    private static char[] stringToChars(String str) {
        char[] newStr = str.toCharArray();
        if (newStr.length == 1) {
            newStr[0] = (char)((int)newStr[0] ^ 94);
        }
        return newStr;
    }
    /**
     * XORs each char with mask and one of seven constants chosen by its index modulo 7, then
     * interns the result so that equal texts share one instance.
     */
    private static String decodeString(int mask, char[] input) {
        int length = input.length;
        int start = 0;
        while (length > start) {
            switch(start % 7) {
                case 0:
                    input[start] = (char)((int)input[start] ^ mask ^ 36);
                    break;
                case 1:
                    input[start] = (char)((int)input[start] ^ mask ^ 118);
                    break;
                case 2:
                    input[start] = (char)((int)input[start] ^ mask ^ 21);
                    break;
                case 3:
                    input[start] = (char)((int)input[start] ^ mask ^ 52);
                    break;
                case 4:
                    input[start] = (char)((int)input[start] ^ mask ^ 30);
                    break;
                case 5:
                    input[start] = (char)((int)input[start] ^ mask ^ 117);
                    break;
                default:
                    input[start] = (char)((int)input[start] ^ mask ^ 94);
                    break;
            }
            start++;
        }
        String result = new String(input);
        return result.intern();
    }

}
