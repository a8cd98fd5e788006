/*
 * Writes the PDF/UA block of an XMP packet. draw opens a description with labels 1 and 2, writes
 * label 0 and closes the description. The three labels are built once at class load by splitting
 * one embedded string into length-prefixed chunks and decoding each one.
 */
package com.dravomex.dynamicpdf.xmp;

/**
 * Represents the XMP metadata for PDF/UA.
 */
public class PdfUASchema extends XmpSchema {

    @Override
    protected void draw(XmpWriter writer) {
        writer.beginDescription(labels[1], labels[2], " ");
        writer.draw(labels[0]);
        writer.endDescription();
    }

    /**
     * With three slots, more than three chunks in the embedded string would run index past the
     * array.
     */
    private static final String labels[] = new String[3];

    /**
     * Single-character chunks are XORed with 123 before decode applies its mask.
     */
    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 123);
        }
        return chars;
    }

    // XORs each character with the key combined with a rotating table value.
    private static String decode(int k, char[] longToNote) {
        // For k = 121 at i = 0, the mask is 121 ^ 93 = 36.
        for (int i = 0, size = longToNote.length; i < size; i++) {
            int ch = (int) longToNote[i];
            switch (i % 7) {
                case 0:
                    ch ^= k ^ 93;
                    break;
                case 1:
                    ch ^= k ^ 2;
                    break;
                case 2:
                    ch ^= k ^ 33;
                    break;
                case 3:
                    ch ^= k ^ 13;
                    break;
                case 4:
                    ch ^= k ^ 35;
                    break;
                case 5:
                    ch ^= k ^ 115;
                    break;
                default:
                    ch ^= k ^ 123;
                    break;
            }
            longToNote[i] = (char) (ch);
        }
        return new String(longToNote).intern();
    }

    // Each chunk after the first is preceded by a character holding its length.
    static {
        java.util.Arrays.fill(labels, "");
        int index = 0;
        String s0 =
            "";
        int length0 = s0.length();
        // The first chunk is 33 characters long, the char code of '!'.
        char size0 = '!';
        int i0 = -1;
        while (!s0.isEmpty()) {
            i0++;
            labels[index++] = decode(121, toChars(s0.substring(i0, i0 + size0)));
            if ((i0 += size0) >= length0) {
                break;
            }
            size0 = s0.charAt(i0);
        }
    }
}
