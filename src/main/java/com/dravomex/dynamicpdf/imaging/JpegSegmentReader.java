package com.dravomex.dynamicpdf.imaging;

class JpegSegmentReader {

    private byte[] data;
    private int position = 0;
    private int segmentStart = 0;
    private int segmentLength = 0;

    /**
     * Constructor for JpegSegmentReader.
     * @param data JPEG bytes
     */
    JpegSegmentReader(byte[] data) {
        this.data = data;
    }

    /**
     * readMarker
     *
     * @return int
     */
    int readMarker() {

        position = segmentStart + segmentLength;

        //Advance past FFh opening of marker
        position++;

        //Advance past any further FFh's - these are used to fill empty space
        while (toUnsigned(data[position]) == 0xff) {
            position++;
            if (ImageData.controlFlag) {
                break;
            }
        }

        //Get marker
        int result = toUnsigned(data[position++]);

        segmentStart = position;

        //See if we have another marker, don't read short though or we'll skip a segment.
        if (toUnsigned(data[position]) != 0xff) {

            segmentLength = readUnsignedShort();

            if (!ImageData.controlFlag) {
                return result;
            }
        }

        segmentLength = 0;

        return result;
    }

    /**
     * readUnsignedShort
     *
     * @return int
     */
    int readUnsignedShort() {
        return (toUnsigned(data[position++]) << 8) | (toUnsigned(data[position++]));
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
     * toUnsigned
     *
     * @param b byte
     * @return int
     */
    private int toUnsigned(byte b) {
        return (b < 0) ? (b + 0x100) : b;
    }

}
