/*
 * Writes a slice of a byte array to an output stream between a static prefix and a static suffix
 * byte array, and reports its size as the slice length plus a fixed 17. All static state is set
 * once by the static initializer when the class loads. Any IOException from writing is turned into
 * a GeneratorException whose message starts with errorPrefix.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.GeneratorException;

import java.io.IOException;
import java.io.OutputStream;

class ByteRange extends StreamSegment {


    private int length;
    private byte[] data;
    private int offset;

    /**
     * Only the array reference, start and count are kept here. No bounds are checked, so a range
     * outside data is only reported by out.write during writeTo.
     */
    ByteRange(byte[] data, int offset, int length) {
        this.data = data;
        this.offset = offset;
        this.length = length;
    }

    @Override
    void writeTo(OutputStream out) {
        try {
            out.write(ByteRange.prefix, 0, ByteRange.prefix.length);
            out.write(this.data, this.offset, this.length);
            out.write(ByteRange.suffix, 0, ByteRange.suffix.length);
        }
        catch (IOException ex) {
            // The IOException is joined into the message text by string concatenation, not
            // attached as a cause.
            throw new GeneratorException(ByteRange.errorPrefix + ex);
        }
    }

    @Override
    int getSize() {
        // The size is the slice length plus a fixed 17, so a length of 100 reports 117.
        return this.length + 17;
    }
    static {
        // A static initializer may assign the final and static fields declared further down, and
        // it runs before any instance can call writeTo.
        ByteRange.prefix = new byte[0];
        ByteRange.suffix = new byte[0];
        errorPrefix = unscrambleString(15, unscrambleChars(""));
    }

    private static final String errorPrefix;

    private static byte[] prefix;
    private static byte[] suffix;

    /**
     * Only a one-character string has its character XORed with 0x3c; longer or empty strings come
     * back as plain char arrays.
     */
    private static char[] unscrambleChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x3c;
        }
        return chars;
    }

    /**
     * Each character is XORed with key ^ mask, where the mask depends on the position modulo 7.
     * For key 15 at position 8 (case 1), the mask is 15 ^ 65 = 78. The result is interned.
     */
    private static String unscrambleString(int key, char[] chars) {
        for (int pos = 0; pos < chars.length; pos++) {
            int mask;
            switch (pos % 7) {
                case 0: mask = 94; break;
                case 1: mask = 65; break;
                case 2: mask = 63; break;
                case 3: mask = 119; break;
                case 4: mask = 1; break;
                case 5: mask = 42; break;
                default: mask = 60; break;
            }
            chars[pos] = (char) (chars[pos] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
