/*
 * Reads the pixel strips of one TIFF directory into a byte array for subclasses that write PDF
 * image objects. The constructor collects the photometric, fill order, strip offset,
 * rows-per-strip and strip byte count tags. It then calls readImageData, which subclasses can
 * override, and keeps the result for getData. The getters give subclasses the stored values when
 * they draw.
 */
package com.dravomex.dynamicpdf.imaging.tiff;

import com.dravomex.dynamicpdf.imaging.ImageParsingException;

/**
 * Base class for tiff pixel-data encoding methods.
 */
public abstract class TiffRasterImage
        extends TiffCodecBase {
    private byte[] data = null;
    private boolean blackIsOne = false;
    private int rowsPerStrip;
    private int width;
    private int height;

    /**
     * Constructor for TiffRasterImage.
     * @param tags directory of the image
     * @param width image width
     * @param height image height
     */
    public TiffRasterImage(TiffDirectory tags, int width, int height) {
        this.width = width;
        this.height = height;

        int[] offsets = null;
        int[] lengths = null;
        boolean reverseBitOrder = false;

        // Tag 262: blackIsOne is set only when the value is 1; if the tag is absent it stays
        // false.
        if (tags.moveTo(262)) {
            blackIsOne = tags.readShort() == 1;
        }

        // With tag 266 equal to 2, the buffer is passed to reverseBitOrder after reading.
        if (tags.moveTo(266)) {
            reverseBitOrder = tags.readShort() == 2;
        }

        // Tags 273 and 279 give the strip offsets and byte counts; if either is missing, its array
        // stays null and readImageData throws.
        if (tags.moveTo(273)) {
            offsets = tags.readIntArray();
        }

        // Stored only for getRowsPerStrip; nothing in this class reads it.
        if (tags.moveTo(278)) {
            rowsPerStrip = tags.readShortOrLong();
        }

        if (tags.moveTo(279)) {
            lengths = tags.readIntArray();
        }

        // Because this call is made from the constructor, an overriding readImageData runs before
        // the subclass constructor body.
        data = readImageData(tags, offsets, lengths, reverseBitOrder);
    }

    /**
     * readImageData
     *
     * @param tags TiffDirectory
     * @param offsets int[]
     * @param lengths int[]
     * @return byte[]
     */
    protected byte[] readImageData(TiffDirectory tags, int[] offsets,
                                   int[] lengths, boolean reverseBitOrder) {

        if (offsets == null || lengths == null || offsets.length > lengths.length) {
            throw new ImageParsingException("Invalid TIFF strip data.");
        }

        // The total is capped so that the size + 2 still fits an int; for example, counts of 100
        // and 50 give a 152-byte buffer with data in bytes 0..149.
        long totalLength = 0;
        for (int x = 0; x < lengths.length; x += 1) {
            if (lengths[x] < 0) {
                throw new ImageParsingException("Invalid TIFF strip data.");
            }
            totalLength += lengths[x];
            if (totalLength > Integer.MAX_VALUE - 2) {
                throw new ImageParsingException("Invalid TIFF strip data.");
            }
            if (TiffCodecBase.controlFlag != 0) {
                break;
            }
        }
        int dataLength = (int) totalLength;

        byte[] imageData = new byte[dataLength + 2];
        int bufferOffset = 0;
        // Strips are copied contiguously in offset order.
        for (int x = 0; x < offsets.length; x += 1) {
            tags.readBytes(offsets[x], imageData, bufferOffset, lengths[x]);
            bufferOffset += lengths[x];
            if (TiffCodecBase.controlFlag != 0) {
                break;
            }
        }

        //Add EOD marker for PDF
        imageData[dataLength] = 0x00;
        // Here the 0x00 0x01 marker is always appended after the data, whatever the data holds.
        imageData[dataLength + 1] = 0x01;

        // The reversal gets the whole buffer, marker included.
        if (reverseBitOrder) {
            super.reverseBitOrder(imageData);
        }

        return imageData;
    }

    /**
     * getRowsPerStrip
     *
     * @return int
     */
    protected int getRowsPerStrip() {
        return rowsPerStrip;
    }

    /**
     * getBlackIsOne
     *
     * @return boolean
     */
    protected boolean getBlackIsOne() {
        return blackIsOne;
    }

    /**
     * getWidth
     *
     * @return int
     */
    protected int getWidth() {
        return width;
    }

    /**
     * getHeight
     *
     * @return int
     */
    protected int getHeight() {
        return height;
    }

    /**
     * getData
     *
     * @return byte[]
     */
    protected byte[] getData() {
        return data;
    }

}
