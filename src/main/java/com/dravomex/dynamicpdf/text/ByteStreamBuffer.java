/*
 * Collects bytes in a growable buffer, with 16-bit values stored high byte first, and emits them
 * as a compressed stream object. Each append advances writePosition after ensureCapacity has made
 * room. writeObject then hands the first writePosition bytes to the DocumentWriter. The markers
 * array given to the constructor, the offsets array sized to match it and an externally set stream
 * id are exposed to callers alongside the written bytes.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.io.DocumentWriter;

import java.io.IOException;
import java.io.OutputStream;

class ByteStreamBuffer {

/**
 * Starting size of every new buffer in bytes (0x8000 = 32768); grow multiplies from here by four,
 * so capacities run 32768, 131072, 524288 and so on.
 */
private static int initialCapacity = 0x8000;
    private static final String[] messages;
    /**
     * Index of the next byte to write and the count of bytes written or skipped so far; it only
     * ever increases, so bytes past it have never been written and stay zero.
     */
    private int writePosition;
    private byte[] buffer;
    /**
     * Held by reference, not copied, so the caller and getMarkers share the same array.
     */
    private boolean[] markers;
    /**
     * Same length as markers.
     */
    private int[] offsets;
    private int capacity;
    private int streamId;
    private static byte[] filterName;
    private static byte[] typeName;
    private static byte[] subtypeName;
    private static byte[] decodeParmsName;

    static {
        String[] decoded = new String[2];
        java.util.Arrays.fill(decoded, "");
        int decodedIndex = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0014';
        int position = -1;
        while (!encoded.isEmpty()) {
            position++;
            decoded[decodedIndex++] = decode(95, toChars(encoded.substring(position, position + chunkLength)));
            position += chunkLength;
            if(position >= encodedLength) {
                break;
            }

            chunkLength = encoded.charAt(position);
        }

        messages = decoded;
        ByteStreamBuffer.filterName = new byte[]{};
        ByteStreamBuffer.typeName = new byte[]{};
        ByteStreamBuffer.subtypeName = new byte[]{};
        ByteStreamBuffer.decodeParmsName = new byte[]{};
    }

    ByteStreamBuffer(boolean[] markers) {
        super();
        String cachedName = FontData.getCachedName();
        this.writePosition = 0;
        this.capacity = ByteStreamBuffer.initialCapacity;
        this.buffer = new byte[ByteStreamBuffer.initialCapacity];
        this.markers = markers;
        this.offsets = new int[markers.length];
        int index;
        for(index = 0; index < this.offsets.length; ++index) {
            this.offsets[index] = -1;
            if(cachedName == null) {
                break;
            }
        }
    }

    /**
     * Writes a dictionary of four name entries, a reference to the writer's object number 1 and a
     * further name, then the first writePosition bytes as a compressed stream. The length returned
     * for that stream is then passed on inside a second object, so the two objects are always
     * written back to back.
     */
    void writeObject(DocumentWriter writer) {
        writer.writeBeginObject();
        writer.writeDictionaryOpen();
        writer.writeName(ByteStreamBuffer.filterName);
        writer.writeReference(writer.getObjectNumber(1));
        writer.writeName(ByteStreamBuffer.typeName);
        writer.writeName(ByteStreamBuffer.subtypeName);
        writer.writeName(ByteStreamBuffer.decodeParmsName);
        writer.writeName(ByteStreamBuffer.messages[1]);
        writer.writeDictionaryClose();
        int streamLength = writer.writeStreamWithCompression(this.buffer, this.writePosition);
        writer.writeEndObject();
        writer.writeBeginObject();
        writer.onObjectStart(streamLength);
        writer.writeEndObject();
    }

    /**
     * Quadruples capacity and copies the old contents to the front of the new array, e.g. 32768
     * becomes 131072 with the first 32768 bytes kept; the new tail starts as zeros.
     */
    void grow() {
        this.capacity *= 4;
        byte[] enlarged = new byte[this.capacity];
        byte[] current = this.buffer;
        System.arraycopy(current, 0, enlarged, 0, this.buffer.length);
        this.buffer = enlarged;
    }

    /**
     * index is the number of bytes the caller is about to write; the loop compares it with the
     * free room capacity - writePosition and calls grow while that room is too small.
     */
    void ensureCapacity(int index) {
        String cachedName = FontData.getCachedName();
        while(this.capacity - this.writePosition < index) {
            this.grow();
            if(cachedName == null) {
                break;
            }
        }
    }

    /**
     * Pads writePosition up to the next multiple of 4 without writing any bytes: at 10 the padding
     * is 2, giving 12; at 12 the padding computes to 4 and the position does not move.
     */
    void alignTo4() {
        int padding = 4 - this.writePosition % 4;
        try {
            if(padding < 4) {
                this.writePosition += padding;
            }

            return;
        }
        catch(GeneratorException exception) {
            throw unwrap(exception);
        }
    }

    /**
     * Stores the low 16 bits of index high byte first, so 0x1234 becomes 0x12 then 0x34; any
     * higher bits are dropped by the byte casts.
     */
    void writeShort(int index) {
        this.ensureCapacity(2);
        byte[] target = this.buffer;
        int position = this.writePosition;
        this.writePosition = position + 1;
        target[position] = ((byte)(index >> 8));
        byte[] nextTarget = this.buffer;
        int nextPosition = this.writePosition;
        this.writePosition = nextPosition + 1;
        nextTarget[nextPosition] = ((byte)index);
    }

    void writeByte(byte index) {
        this.ensureCapacity(1);
        byte[] target = this.buffer;
        int position = this.writePosition;
        this.writePosition = position + 1;
        target[position] = index;
    }

    void writeBytes(byte[] index) {
        this.ensureCapacity(index.length);
        System.arraycopy(index, 0, this.buffer, this.writePosition, index.length);
        this.writePosition += index.length;
    }

    /**
     * Copies length bytes of source starting at offset; System.arraycopy throws if that range lies
     * outside source.
     */
    void writeBytesRange(byte[] source, int offset, int length) {
        this.ensureCapacity(length);
        System.arraycopy(source, offset, this.buffer, this.writePosition, length);
        this.writePosition += length;
    }

    /**
     * Writes every byte of the backing array up to its capacity, not only up to writePosition; an
     * IOException becomes a GeneratorException carrying the exception's text.
     */
    void writeTo(OutputStream output) {
        try {
            output.write(this.buffer, 0, this.buffer.length);
        }
        catch(IOException exception) {
            throw new GeneratorException(ByteStreamBuffer.messages[0] + exception);
        }
    }

    /**
     * Reserves index bytes and moves past them; since nothing past writePosition was written
     * before, the gap reads as zeros.
     */
    void skipBytes(int index) {
        this.ensureCapacity(index);
        this.writePosition += index;
    }

    byte[] getBuffer() {
        return this.buffer;
    }

    boolean[] getMarkers() {
        return this.markers;
    }

    int[] getOffsets() {
        return this.offsets;
    }

    int getWritePosition() {
        return this.writePosition;
    }

    /**
     * Same value as getWritePosition: the bytes written or skipped so far.
     */
    int getLength() {
        return this.writePosition;
    }

    int getStreamId() {
        return this.streamId;
    }

    void setStreamId(int value) {
        this.streamId = value;
    }

    private static GeneratorException unwrap(GeneratorException exception) {
        return exception;
    }

    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        if(chars.length == 1) {
            chars[0] ^= 0x14;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for(int index = 0; index < chars.length; index++) {
            int mask;
            switch(index % 7) {
                case 0:
                    mask = 73;
                    break;
                case 1:
                    mask = 119;
                    break;
                case 2:
                    mask = 18;
                    break;
                case 3:
                    mask = 74;
                    break;
                case 4:
                    mask = 36;
                    break;
                case 5:
                    mask = 121;
                    break;
                default:
                    mask = 20;
                    break;
            }
            chars[index] = (char)(chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
