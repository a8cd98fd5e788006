package com.dravomex.dynamicpdf.imaging;

class ChunkReader {
    private byte[] data;
    private int position = 0;
    private int chunkStart = 0;
    private int chunkLength = 0;

    /**
     * Constructor for ChunkReader.
     * @param png PNG bytes
     */
    ChunkReader(byte[] png) {
        this.data = png;
    }

    /**
     * readNextChunk
     *
     * @return int
     */
    int readNextChunk() {
        //This adds the previous chunk's data length and 4 bytes CRC32 to the start
        position = chunkStart + chunkLength + 12;

        chunkStart = position;

        chunkLength = readInt();

        return readInt(); //Return chunk identifier
    }

    /**
     * readFirstChunk
     *
     * @return int
     */
    int readFirstChunk() {
        position = 8;

        chunkStart = position;

        chunkLength = readInt();

        return readInt(); //Return chunk identifier
    }

    /**
     * readInt
     *
     * @return int
     */
    int readInt() {
        return (toUnsigned(data[position++]) << 24) |
                (toUnsigned(data[position++]) << 16) |
                (toUnsigned(data[position++]) << 8) |
                (toUnsigned(data[position++]));
    }

    /**
     * readShort
     *
     * @return int
     */
    int readShort() {
        return (toUnsigned(data[position++]) << 8) |
                (toUnsigned(data[position++]));
    }

    /**
     * readByte
     *
     * @return byte
     */
    byte readByte() {
        return data[position++];
    }

    /**
     * skip
     *
     * @param length int
     */
    void skip(int length) {
        position += length;
    }

    /**
     * readChunkData
     *
     * @return byte[]
     */
    byte[] readChunkData() {
        byte[] result = new byte[chunkLength];


        System.arraycopy(data, chunkStart + 8, result, 0, chunkLength);

        return result;
    }

    /**
     * getPosition
     *
     * @return int
     */
    int getPosition() {
        return position;
    }

    /**
     * getChunkLength
     *
     * @return int
     */
    int getChunkLength() {
        return chunkLength;
    }

    /**
     * toUnsigned
     *
     * @param b byte
     * @return int
     */
    private int toUnsigned(byte b) {
        return (b < 0) ? (b + 0x100) : b;
    }
}
