/*
 * Builds an embedded font program in a growable byte buffer and writes it out as a PDF stream
 * object. The constructor copies a fixed template to the front of the buffer and starts appending
 * at offset 156. That leaves room for a header and a table directory, which writeRecord and
 * writeRecordAt fill in with big-endian offsets and lengths. Table bodies are appended with write,
 * writeBytes and skip, each of which makes room first. setNextWord aligns the next table to four
 * bytes. The flags and index arrays are held for callers, who reach them through getFlags,
 * getValues and setValues.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Enums;
import com.dravomex.dynamicpdf.io.DocumentWriter;

public class FontFileStream
{
    /**
     * Bytes the constructor copies to the start of every new buffer.
     */
    private static byte[] template;
    /**
     * Set to 32768 in the static block; every new buffer starts at this size.
     */
    private static int initialCapacity;
    private int objectNumber;
    /**
     * Count of bytes written so far, which is also where the next append goes.
     */
    private int length;
    private int number;
    private int capacity;
    private byte[] data;
    /**
     * The array passed to the constructor; its length sizes the index map.
     */
    private boolean[] flags;
    private int[] indexMap;
    private static byte[] dictKeyOne;
    private static byte[] dictKeyTwo;
    private static byte[] dictKeyThree;
    private static byte[] dictKeyFour;
    private static String sharedString;
    private static final String decodedKey;

    static {
        setSharedString("");
        decodedKey = decodeString(15, toCharArrayXored(""));
        FontFileStream.template = new byte[] {};
        FontFileStream.initialCapacity = 32768;
        FontFileStream.dictKeyOne = new byte[] {};
        FontFileStream.dictKeyTwo = new byte[] {};
        FontFileStream.dictKeyThree = new byte[] {};
        FontFileStream.dictKeyFour = new byte[] {};
    }

    public FontFileStream(boolean[] flags) {
        // 156 is 12 + 9 * 16, so by the record formula in writeRecordAt, table indexes 0 to 8 have
        // their records below the first appended byte.
        this.length = 156;
        this.capacity = FontFileStream.initialCapacity;
        this.data = new byte[FontFileStream.initialCapacity];
        this.flags = flags;
        this.indexMap = new int[flags.length];
        final String string = getSharedString();
        int n = 0;
        while (n < this.indexMap.length) {
            this.indexMap[n] = -1;
            ++n;
            if (string == null) {
                break;
            }
        }
        // The template has to fit in the initial buffer of 32768 bytes.
        System.arraycopy(FontFileStream.template, 0, this.data, 0, FontFileStream.template.length);
    }

    public void writeTo(final DocumentWriter documentWriter) {
        documentWriter.writeBeginObject();
        documentWriter.writeDictionaryOpen();
        documentWriter.writeName(FontFileStream.dictKeyOne);
        documentWriter.writeReference(documentWriter.getObjectNumber(1));
        documentWriter.writeName(FontFileStream.dictKeyTwo);
        documentWriter.writeName(FontFileStream.dictKeyThree);
        documentWriter.writeName(FontFileStream.dictKeyFour);
        // The length entry is the uncompressed byte count, not the buffer's capacity.
        documentWriter.writeNumber(this.length);
        documentWriter.writeDictionaryClose();
        // Only the first length bytes of the buffer go into the stream. The int this returns is
        // passed to onObjectStart inside a second object written right after.
        final int writeStreamWithCompression = documentWriter.writeStreamWithCompression(this.data, this.length);
        documentWriter.writeEndObject();
        documentWriter.writeBeginObject();
        documentWriter.onObjectStart(writeStreamWithCompression);
        documentWriter.writeEndObject();
    }

    /**
     * Each growth multiplies the capacity by four, so 32768 becomes 131072. The whole old array,
     * written or not, is copied over.
     */
    void grow() {
        this.capacity *= 4;
        final byte[] data = new byte[this.capacity];
        System.arraycopy(this.data, 0, data, 0, this.data.length);
        this.data = data;
    }

    /**
     * Compares the space left after length with n and calls grow when it is short.
     */
    void ensureCapacity(final int n) {
        final String string = getSharedString();
        while (this.capacity - this.length < n) {
            this.grow();
            if (string == null) {
                break;
            }
        }
    }

    /**
     * Rounds length up to a multiple of four: 157 gives n = 3 and becomes 160, while 160 gives n =
     * 4 and stays unchanged. The gap bytes are not written.
     */
    void setNextWord() {
        final int n = 4 - this.length % 4;
        if (n < 4) {
            this.length += n;
        }
    }

    /**
     * Takes the current length as the table's offset, so call it before that table's bytes are
     * appended.
     */
    void writeRecord(final int tableIndex, final int tableLength, final byte[] tag) {
        this.writeRecordAt(tableIndex, this.length, tableLength, tag);
    }

    /**
     * For tableIndex 2, recordStart is 44: the tag goes at 44, the offset at 52 to 55 and the
     * length at 56 to 59. Bytes 4 to 7 of the record are left untouched. This writes directly into
     * data without a capacity check.
     */
    void writeRecordAt(final int tableIndex, final int tableOffset, final int tableLength, final byte[] tag) {
        // Table directory record: tag at +0, offset at +8, length at +12
        final int recordStart = tableIndex * 16 + 12;
        final String string = getSharedString();
        System.arraycopy(tag, 0, this.data, recordStart, tag.length);
        this.data[recordStart + 8] = (byte)(tableOffset >> 24);
        this.data[recordStart + 9] = (byte)(tableOffset >> 16);
        this.data[recordStart + 10] = (byte)(tableOffset >> 8);
        this.data[recordStart + 11] = (byte)tableOffset;
        this.data[recordStart + 12] = (byte)(tableLength >> 24);
        this.data[recordStart + 13] = (byte)(tableLength >> 16);
        this.data[recordStart + 14] = (byte)(tableLength >> 8);
        this.data[recordStart + 15] = (byte)tableLength;
        if (Enums.getRegistry() == null) {
            setSharedString(FontFileStream.decodedKey);
        }
    }

    /**
     * Writes a big-endian int at an absolute position, so 0x01020304 becomes 01 02 03 04. It
     * neither grows the buffer nor moves length.
     */
    void writeInt32At(final int n, final int n2) {
        this.data[n] = (byte)(n2 >> 24);
        this.data[n + 1] = (byte)(n2 >> 16);
        this.data[n + 2] = (byte)(n2 >> 8);
        this.data[n + 3] = (byte)n2;
    }

    /**
     * Writes only the low 16 bits of n2, high byte first, at an absolute position.
     */
    void writeUInt16At(final int n, final int n2) {
        this.data[n] = (byte)(n2 >> 8);
        this.data[n + 1] = (byte)n2;
    }

    void write(final byte[] array) {
        this.ensureCapacity(array.length);
        System.arraycopy(array, 0, this.data, this.length, array.length);
        this.length += array.length;
    }

    /**
     * Appends n2 bytes taken from array starting at index n.
     */
    void writeBytes(final byte[] array, final int n, final int n2) {
        this.ensureCapacity(n2);
        System.arraycopy(array, n, this.data, this.length, n2);
        this.length += n2;
    }

    /**
     * Advances length over n bytes without writing them; writeInt32At or writeUInt16At can fill
     * them later.
     */
    void skip(final int n) {
        this.ensureCapacity(n);
        this.length += n;
    }

    /**
     * Returns the buffer itself, which is usually longer than the written data; only the first
     * getSize bytes are meaningful.
     */
    byte[] getData() {
        return this.data;
    }

    boolean[] getFlags() {
        return this.flags;
    }

    int[] getValues() {
        return this.indexMap;
    }

    /**
     * getPosition and getSize both return length.
     */
    int getPosition() {
        return this.length;
    }

    int getSize() {
        return this.length;
    }

    void setValues(final int[] values) {
        this.indexMap = values;
    }

    int getNumber() {
        return this.number;
    }

    void setNumber(final int number) {
        this.number = number;
    }

    void setObjectNumber(final int objectNumber) {
        this.objectNumber = objectNumber;
    }

    int getObjectNumber() {
        return this.objectNumber;
    }

    /**
     * The value is static, so it is shared by every FontFileStream.
     */
    public static void setSharedString(final String s) {
        FontFileStream.sharedString = s;
    }

    public static String getSharedString() {
        return FontFileStream.sharedString;
    }

    /**
     * Only a one-character string has its character XORed with 0x36; any other string comes back
     * as its plain characters.
     */
    private static char[] toCharArrayXored(final String s) {
        final char[] charArray = s.toCharArray();
        if (charArray.length == 1) {
            final char[] array = charArray;
            final int n = 0;
            array[n] ^= 0x36;
        }
        return charArray;
    }

    /**
     * Changes the array in place and returns it as an interned String, so equal results share one
     * instance.
     */
    private static String decodeString(final int n, final char[] array) {
        final int length = array.length;
        int n3 = 0;
        // XOR each char with the key and a mask chosen by its position
        while (n3 < length) {
            int n2;
            switch (n3 % 7) {
                case 0: {
                    n2 = 87;
                    break;
                }
                case 1: {
                    n2 = 27;
                    break;
                }
                case 2: {
                    n2 = 87;
                    break;
                }
                case 3: {
                    n2 = 62;
                    break;
                }
                case 4: {
                    n2 = 15;
                    break;
                }
                case 5: {
                    n2 = 68;
                    break;
                }
                default: {
                    n2 = 54;
                    break;
                }
            }
            array[n3] = (char)(array[n3] ^ (n ^ n2));
            n3++;
        }
        return new String(array).intern();
    }

}
