/*
 * Builds a ToUnicode CMap in a byte buffer that grows on demand. The constructor appends the
 * header bytes, then one "<gggg> <uuuu>" line for each used glyph, then writes the mapping count
 * into the header and appends the trailer. writeTo later emits the buffer as a compressed stream
 * object followed by a second object. The count is written into bytes already in the buffer, so
 * the header must be written before fillCountDigits runs.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.DocumentWriter;

import java.util.HashMap;

public class ToUnicodeCMapBuilder {
    public static byte[] s_CMapBegin;
    public static byte[] s_CMapEnd;
    private static int countOffset;
    private boolean[] glyphsUsed;
    private int glyphCount = 0;
    private byte[] buffer = new byte[2048];
    private int bufferLength;
    private int bufferCapacity;
    private static byte[] nameLength;
    private static byte[] nameFilter;
    private static byte[] nameFlateDecode;

    public ToUnicodeCMapBuilder(boolean[] glyphUsed, char[] unicodes) {
        int i;

        bufferLength = 0;
        bufferCapacity = 2048;
        this.glyphsUsed = glyphUsed;

        writeBytes(s_CMapBegin);

        // Glyph 0 is skipped because the loop starts at 1. unicodes must be at least as long as
        // glyphUsed, since it is indexed by the same glyph number.
        for (i = 1; i < glyphUsed.length; i++) {
            if (glyphUsed[i]) {
                writeMapping((char) i, unicodes[i]);
            }


        }
        fillCountDigits();
        writeBytes(s_CMapEnd);
    }

    // writes the mapping count as decimal digits into the header, right-aligned at countOffset
    private void fillCountDigits() {
        // This guard leaves the buffer untouched when countOffset lies outside the header. At most
        // five digits are written, so a count above 99999 loses its high digits. Example: for
        // glyphCount 123, '3' goes to countOffset, '2' to countOffset-1 and '1' to countOffset-2,
        // and then value reaches 0 and the method stops.
        if (countOffset >= s_CMapBegin.length) {
            return;
        }
        int value = glyphCount;
        writeCountDigit(countOffset, value);

        value /= 10;
        if (value == 0) {
            return;
        }

        writeCountDigit(countOffset - 1, value);

        value /= 10;
        if (value == 0) {
            return;
        }

        writeCountDigit(countOffset - 2, value);

        value /= 10;
        if (value == 0) {
            return;
        }

        writeCountDigit(countOffset - 3, value);

        value /= 10;
        if (value == 0) {
            return;
        }

        writeCountDigit(countOffset - 4, value);
    }

    /**
     * Gives the same pairs the constructor writes, using the flags stored there; glyph 0 is again
     * skipped.
     */
    public HashMap<Integer, Long> mapGlyphs(char[] unicodes) {
        HashMap<Integer, Long> glyphs = new HashMap<Integer, Long>();
        for (int i = 1; i < glyphsUsed.length; i++) {
            if (glyphsUsed[i]) {
                glyphs.put(i, (long) unicodes[i]);
            }

        }
        return glyphs;
    }

    /**
     * Keeps only the last decimal digit and stores it as ASCII (48 is '0') in place, without
     * moving bufferLength.
     */
    private void writeCountDigit(int i, int value) {
        value = value % 10;
        int newPos = i;
        buffer[newPos] = (byte) (48 + value);

    }

    /**
     * Reserves 14 bytes: two 6-byte hex codes, a space (32) and a newline (10).
     */
    private void writeMapping(char glyphID, char unicode) {
        glyphCount++;

        ensureCapacity(14);
        writeHexCode(glyphID);
        buffer[bufferLength++] = 32;
        writeHexCode(unicode);
        buffer[bufferLength++] = 10;
    }

    /**
     * Wraps the 16-bit value in '<' (60) and '>' (62) as four hex digits, high nibble first; for
     * example, 0x00E9 becomes "<00E9>".
     */
    private void writeHexCode(char glyphID) {
        buffer[bufferLength++] = 60;
        writeHexDigit(glyphID >> 12);
        writeHexDigit(glyphID >> 8);
        writeHexDigit(glyphID >> 4);
        writeHexDigit(glyphID);
        buffer[bufferLength++] = 62;

    }

    /**
     * Uses only the low nibble. Values 10 to 15 map to 'A' to 'F' through 55 + value, for example
     * 55 + 10 = 65, which is 'A'.
     */
    private void writeHexDigit(int value) {
        int temp = value & 0xf;
        if (temp < 10) {
            buffer[bufferLength++] = (byte) (48 + temp);

        } else {
            buffer[bufferLength++] = (byte) (55 + temp);

        }


    }

    /**
     * The Length entry holds the reference from getObjectNumber(1). The value returned by
     * writeStreamWithCompression is handed to onObjectStart inside the object that follows the
     * stream.
     */
    void writeTo(DocumentWriter documentWriter) {
        int infoObjNum;
        documentWriter.writeBeginObject();
        documentWriter.writeDictionaryOpen();
        documentWriter.writeName(nameLength);
        documentWriter.writeReference(documentWriter.getObjectNumber(1));
        documentWriter.writeName(nameFilter);
        documentWriter.writeName(nameFlateDecode);
        documentWriter.writeDictionaryClose();
        infoObjNum = documentWriter.writeStreamWithCompression(buffer,
                bufferLength);
        documentWriter.writeEndObject();
        documentWriter.writeBeginObject();
        documentWriter.onObjectStart(infoObjNum);
        documentWriter.writeEndObject();
    }

    /**
     * Multiplies the capacity by four (2048, then 8192) and copies the whole old array.
     */
    void grow() {
        bufferCapacity *= 4;
        byte[] temp = new byte[bufferCapacity];
        System.arraycopy(buffer, 0, temp, 0, buffer.length);
        buffer = temp;
    }

    /**
     * Loops until enough bytes are free, so a single large write can cause several growth steps.
     */
    void ensureCapacity(int capacity) {

        while (true) {
            if (bufferCapacity - bufferLength < capacity) {
                grow();
                continue;
            }
            break;
        }
    }

    void writeBytes(byte[] bytes) {
        ensureCapacity(bytes.length);
        System.arraycopy(bytes, 0, buffer, bufferLength, bytes.length);
        bufferLength += bytes.length;
    }

    int size() {
        return bufferLength;
    }

    static {
        s_CMapBegin = new byte[]{};
    }

    static {
        s_CMapEnd = new byte[]{};
    }

    static {
        countOffset = 242;
        nameLength = new byte[]{};
        nameFilter = new byte[]{};
        nameFlateDecode = new byte[]{};
    }
}
