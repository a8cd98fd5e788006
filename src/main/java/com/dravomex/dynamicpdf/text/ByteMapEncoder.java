/*
 * Converts text to a single-byte encoding: each char becomes one byte, and any char that maps to
 * zero is dropped from the output. Chars 32 to 254 map to themselves, and three sparse Unicode
 * ranges are looked up in static tables that a static block fills from code pairs. encode runs
 * mapChar over a slice of the array, either forwards or writing bytes back to front, and trims the
 * result to the bytes actually written.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.FontSubsetter;

class ByteMapEncoder extends Encoder {
    /**
     * Each pair is {char code, output byte}, and the pairs are expected in ascending code order.
     */
    private static int[][] codePairs = {};
    /**
     * The table sizes match the ranges mapChar looks up: lowTable covers 0..982 (0x3D6), midTable
     * covers 8226..9830 through c - 8226 (1605 slots), and highTable covers 63193..63742 through c
     * - 63193 (550 slots).
     */
    private static byte[] lowTable = new byte[983];
    private static byte[] midTable = new byte[1605];
    private static byte[] highTable = new byte[550];

    // Splits the code pairs over the three lookup tables by character range.
    static {
        int i = 0;
        // The loops hand over at the first code at or above 8226, then at 63193, so a pair out of
        // order would be indexed into the wrong table.
        while (i < codePairs.length && codePairs[i][0] < 8226) {
            fillLowEntry(i);
            i++;
        }
        while (i < codePairs.length && codePairs[i][0] < 63193) {
            fillMidEntry(i);
            i++;
        }
        while (i < codePairs.length) {
            fillHighEntry(i);
            i++;
        }
    }

    static void fillLowEntry(int i) {
        lowTable[codePairs[i][0]] = (byte) codePairs[i][1];
    }

    static void fillMidEntry(int i) {
        midTable[codePairs[i][0] - 8226] = (byte) codePairs[i][1];
    }

    static void fillHighEntry(int i) {
        highTable[codePairs[i][0] - 63193] = (byte) codePairs[i][1];
    }

    public ByteMapEncoder() {
        super(true);
    }

    /**
     * A char that maps to no byte leaves no output, so the result can be shorter than length. With
     * reverse, the last char of the slice comes out first.
     */
    public byte[] encode(FontSubsetter fontSubsetter, char[] chars, int start, int length, boolean reverse) {
        byte[] bytes = new byte[length];
        if (reverse) {
            int end = start + length;
            int outIndex = length - 1;
            int index = start;
            while (index < end) {
                byte mapped = mapChar(chars[index]);
                if (mapped != (byte) 0) {
                    bytes[outIndex--] = mapped;
                }
                index++;
                if (Encoder.alternateFlow) {
                    break;
                }
            }
            // Example: with length 3 and the middle char unmapped, bytes go to slots 2 and 1 and
            // outIndex stops at 0. After the increment, the trimmed copy holds bytes[1..2].
            if (outIndex >= 0) {
                outIndex++;
                byte[] trimmed = new byte[length - outIndex];
                System.arraycopy(bytes, outIndex, trimmed, 0, trimmed.length);
                return trimmed;
            }
            return bytes;
        }
        int end = start + length;
        int outIndex = 0;
        int index = start;
        while (index < end) {
            byte mapped = mapChar(chars[index]);
            if (mapped != (byte) 0) {
                bytes[outIndex++] = mapped;
            }
            index++;
            if (Encoder.alternateFlow) {
                break;
            }
        }
        if (outIndex < bytes.length) {
            byte[] trimmed = new byte[outIndex];
            System.arraycopy(bytes, 0, trimmed, 0, outIndex);
            return trimmed;
        }
        return bytes;
    }

    public int getEncodingCode() {
        return 1;
    }

    /**
     * Ranges are tested in ascending order, so char 255 itself falls through to lowTable. Chars in
     * the gaps between tables return 0, the value encode skips.
     */
    public byte mapChar(char c) {
        if (c < ' ') {
            return (byte) 0;
        }
        if (c < 255) {
            return (byte) c;
        }
        if (c <= '\u03d6') {
            return lowTable[c];
        }
        if (c < '\u2022') {
            return (byte) 0;
        }
        if (c <= '\u2666') {
            return midTable[c - 8226];
        }
        if (c < '\uf6d9') {
            return (byte) 0;
        }
        if (c <= '\uf8fe') {
            return highTable[c - 63193];
        }
        return (byte) 0;
    }
}
