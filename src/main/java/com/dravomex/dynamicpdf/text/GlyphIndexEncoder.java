/*
 * Encodes text as two-byte glyph indexes: each char is looked up in a glyph index map and written
 * high byte first, and each glyph is reported to the FontSubsetter. The map must be set through
 * setGlyphIndexMap before encode runs, and it must have an entry for every char value that gets
 * encoded. drawEncoding writes a fixed header string.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.FontSubsetter;

class GlyphIndexEncoder extends Encoder {
    private int[] glyphIndexMap = null;
    private static String header = unmask(toMaskedChars(""));

    public void drawEncoding(DocumentWriter docWriter) {
        // getBytes uses the platform default charset.
        docWriter.write(header.getBytes());
    }

    public int getEncodingCode() {
        return 2;
    }

    private static char[] toMaskedChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 122);
        }
        return chars;
    }

    private static String unmask(char[] chars) {
        int count = chars.length;
        for (int i = 0; count > i; i++) {
            char[] cArr = chars;
            int index = i;
            cArr[index] = (char) (cArr[index] ^ (i % 5 == 0 ? 'T' : i % 5 == 1 ? 'Y' : i % 5 == 2 ? '1' : i % 5 == 3 ? 'G' : 'z'));
        }
        return new String(chars).intern();
    }

    GlyphIndexEncoder() {
        super(false);
    }

    void setGlyphIndexMap(int[] glyphIndexMap) {
        this.glyphIndexMap = glyphIndexMap;
    }

    // Writes each character as a two-byte glyph index.
    public byte[] encode(FontSubsetter fontSubsetter, char[] chars, int start, int length, boolean reverse) {
        // Output is exactly two bytes per char and nothing is dropped. Example: glyph 300 becomes
        // 0x01, 0x2C.
        byte[] bytes = new byte[(length * 2)];
        if (reverse) {
            // Reverse walks from the last char of the slice back to start, so the first output
            // glyph belongs to the last char.
            int index = (start + length) - 1;
            int count = 0;
            do {
                if (count >= length) {
                    return bytes;
                }
                // Every glyph written is reported to the subsetter here, in both directions.
                int glyph = this.glyphIndexMap[chars[index--]];
                fontSubsetter.glyphUsed(glyph);
                bytes[count * 2] = (byte) (glyph >> 8);
                bytes[(count * 2) + 1] = (byte) glyph;
                count++;
            } while (!Encoder.alternateFlow);
        }
        int index = start;
        int count = 0;
        while (count < length) {
            int glyph = this.glyphIndexMap[chars[index++]];
            fontSubsetter.glyphUsed(glyph);
            bytes[count * 2] = (byte) (glyph >> 8);
            bytes[(count * 2) + 1] = (byte) glyph;
            count++;
            if (Encoder.alternateFlow) {
                break;
            }
        }
        return bytes;
    }
}
