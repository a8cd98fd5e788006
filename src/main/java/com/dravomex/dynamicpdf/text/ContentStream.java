/*
 * Builds a growable big-endian byte buffer and writes it out as a compressed stream object.
 * Appending starts at offset 156, after a 12-byte header and nine 16-byte table entries (12 + 9 ×
 * 16). writeXrefEntryAt fills those entries in place, while the append methods advance position.
 * The flags array given to the constructor sizes a parallel offsets array, whose slots start at
 * -1. draw emits the buffer only up to position, so all bytes must be written before it is called.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.DocumentWriter;

public class ContentStream {
    private int objectNumber;
    /**
     * Next free byte and also the logical size: getSize, getPosition and draw all use it rather
     * than data.length.
     */
    private int position = 156;
    private int capacity;
    private byte[] data;
    private boolean[] flags;
    private int[] offsets;
    private static byte[] EMPTY_BYTES = new byte[0];
    private static int INITIAL_CAPACITY = 32768;
    public static int loopGuard = 0;
    private static String[] strings = new String[6];

    private static char[] toMaskedChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 61);
        }
        return chars;
    }

    private static String unmask(char[] chars) {
        int count = chars.length;
        for (int i = 0; count > i; i++) {
            char[] cArr = chars;
            int index = i;
            cArr[index] = (char) (cArr[index] ^ (i % 5 == 0 ? ')' : i % 5 == 1 ? 't' : i % 5 == 2 ? ' ' : i % 5 == 3 ? 'R' : '='));
        }
        return new String(chars).intern();
    }

    static {
        strings[0] = unmask(toMaskedChars(""));
        strings[1] = unmask(toMaskedChars(""));
        strings[2] = unmask(toMaskedChars(""));
        strings[3] = unmask(toMaskedChars(""));
        strings[4] = unmask(toMaskedChars(""));
        strings[5] = unmask(toMaskedChars(""));
    }

    public void draw(DocumentWriter docWriter) {
        int objLength;
        docWriter.writeBeginObject();
        docWriter.write(strings[1]);
        docWriter.write(new StringBuffer().append(strings[4]).append(docWriter.getNextObject()).append(strings[2]).toString());
        docWriter.write(strings[0]);
        docWriter.write(new StringBuffer().append(strings[3]).append(this.position).toString());
        docWriter.write(strings[5]);
        // Only the first position bytes are compressed. The byte count returned here becomes the
        // sole content of the object written next.
        objLength = docWriter.writeStreamWithCompression(this.data, this.position);
        docWriter.writeEndObject();
        docWriter.writeBeginObject();
        docWriter.writeSpace();
        docWriter.write(objLength);
        docWriter.writeEndObject();
    }

    public ContentStream(boolean[] flags) {
        this.capacity = INITIAL_CAPACITY;
        this.data = new byte[this.capacity];
        this.flags = flags;
        this.offsets = new int[flags.length];
        for (int i = 0; i < this.offsets.length; i++) {
            this.offsets[i] = -1;
            if (loopGuard != 0) {
                break;
            }
        }
        System.arraycopy(EMPTY_BYTES, 0, this.data, 0, EMPTY_BYTES.length);
    }

    void grow() {
        // Capacity grows fourfold, 32768 then 131072 then 524288 and so on; the old bytes are
        // copied over and the new space stays zero.
        this.capacity *= 4;
        byte[] newData = new byte[this.capacity];
        System.arraycopy(this.data, 0, newData, 0, this.data.length);
        this.data = newData;
    }

    void ensureCapacity(int needed) {
        // Growth repeats until the free space covers needed, so one large write can trigger
        // several grow calls.
        while (this.capacity - this.position < needed) {
            grow();
            if (loopGuard != 0) {
                return;
            }
        }
    }

    void align() {
        // Example: position 157 gives padding 3 and moves to 160, while at 160 padding is 4 and
        // position stays put.
        int padding = 4 - (this.position % 4);
        if (padding < 4) {
            this.position += padding;
        }
    }

    void writeXrefEntry(int tableIndex, int length) {
        // Takes the current position as the entry's offset, so call it before appending the bytes
        // the entry describes.
        writeXrefEntryAt(tableIndex, this.position, length);
    }

    // Entries are 16 bytes each after a 12-byte header; offset and length sit at +8 and +12.
    void writeXrefEntryAt(int tableIndex, int offset, int length) {
        int guard = loopGuard;
        // Example: tableIndex 2 starts at 44, so the offset goes to bytes 52..55 and the length to
        // 56..59, high byte first.
        int entryStart = tableIndex * 16 + 12;
        this.data[entryStart + 8] = (byte) (offset >> 24);
        this.data[entryStart + 9] = (byte) (offset >> 16);
        this.data[entryStart + 10] = (byte) (offset >> 8);
        this.data[entryStart + 11] = (byte) offset;
        this.data[entryStart + 12] = (byte) (length >> 24);
        this.data[entryStart + 13] = (byte) (length >> 16);
        this.data[entryStart + 14] = (byte) (length >> 8);
        this.data[entryStart + 15] = (byte) length;
        if (Resource.instanceCount != 0) {
            guard++;
            loopGuard = guard;
        }
    }

    /**
     * Writes at an absolute offset without growing the buffer or moving position, so offset + 3
     * must already lie inside capacity.
     */
    void writeInt(int offset, int value) {
        this.data[offset] = (byte) (value >> 24);
        this.data[offset + 1] = (byte) (value >> 16);
        this.data[offset + 2] = (byte) (value >> 8);
        this.data[offset + 3] = (byte) value;
    }

    /**
     * Like writeInt it neither checks capacity nor advances position; the value is stored high
     * byte first.
     */
    void writeShort(int offset, int value) {
        this.data[offset] = (byte) (value >> 8);
        this.data[offset + 1] = (byte) value;
    }

    void writeBytes(byte[] bytes) {
        ensureCapacity(bytes.length);
        System.arraycopy(bytes, 0, this.data, this.position, bytes.length);
        this.position += bytes.length;
    }

    void writeBytesRange(byte[] bytes, int start, int count) {
        ensureCapacity(count);
        System.arraycopy(bytes, start, this.data, this.position, count);
        this.position += count;
    }

    /**
     * Leaves count zero bytes in place, which writeInt or writeShort can later fill at their
     * absolute offsets.
     */
    void reserve(int count) {
        ensureCapacity(count);
        this.position += count;
    }

    /**
     * Returns the whole backing array, including unused capacity past position. grow replaces the
     * array, so a reference held across later writes can go stale.
     */
    byte[] getData() {
        return this.data;
    }

    boolean[] getFlags() {
        return this.flags;
    }

    int[] getOffsets() {
        return this.offsets;
    }

    int getPosition() {
        return this.position;
    }

    int getSize() {
        return this.position;
    }

    void setObjectNumber(int objectNumber) {
        this.objectNumber = objectNumber;
    }

    int getObjectNumber() {
        return this.objectNumber;
    }
}
