/*
 * Writes a ContentSource to an output stream between a static prefix and a static suffix byte
 * array, and reports its size as the content length plus a fixed 17. The static initializer sets
 * up the arrays and the error prefix when the class loads. Any IOException during writing becomes
 * a GeneratorException with errorPrefix joined to the exception text.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.GeneratorException;

import java.io.IOException;
import java.io.OutputStream;

class WrappedContent extends StreamSegment {

    private static byte[] prefix;
    private static byte[] suffix;
    private ContentSource content;
   private static final String errorPrefix;

    WrappedContent(ContentSource content) {
        // Keeps the content reference, which must be non-null before writeTo or getSize is called,
        // or the call throws NullPointerException.
        this.content = content;
    }

    @Override
    void writeTo(OutputStream out) {
        try {
            out.write(WrappedContent.prefix, 0, WrappedContent.prefix.length);
            // The content writes straight into the same stream, so its bytes land exactly between
            // the prefix and the suffix.
            this.content.writeTo(out);
            out.write(WrappedContent.suffix, 0, WrappedContent.suffix.length);
        } catch (IOException ex) {
            throw new GeneratorException(WrappedContent.errorPrefix + ex);
        }
    }
    @Override
    int getSize() {
        // For example, a content length of 200 reports 217.
        return this.content.getLength() + 17;
    }
    static {
        WrappedContent.prefix = new byte[0];
        WrappedContent.suffix = new byte[0];
        errorPrefix = unscrambleString(26, unscrambleChars(""));
    }

    private static char[] unscrambleChars(String s) {
        // Only a one-character input has its character XORed with 0xd.
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0xd;
        }
        return chars;
    }

    private static String unscrambleString(int key, char[] chars) {
        // Each character is XORed with key ^ mask, where the mask is chosen by the position modulo
        // 7. With key 26 at position 0, the mask is 26 ^ 122 = 96.
        for (int pos = 0; pos < chars.length; pos++) {
            int mask;
            switch (pos % 7) {
                case 0: mask = 122; break;
                case 1: mask = 32; break;
                case 2: mask = 115; break;
                case 3: mask = 15; break;
                case 4: mask = 57; break;
                case 5: mask = 114; break;
                default: mask = 13; break;
            }
            chars[pos] = (char) (chars[pos] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
