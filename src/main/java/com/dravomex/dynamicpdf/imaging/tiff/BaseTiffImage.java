/*
 * Reads a TIFF image's strip layout and its photometric and fill-order tags from an IFD in the
 * constructor, then gathers the strip bytes into one buffer that getImageData returns. Width,
 * height and rows per strip are stored before readImageData is called, so an override can read
 * them through the getters. readImageData checks every strip against the file length, joins the
 * strips in order, appends two fixed bytes and passes the buffer for bit reversal when the fill
 * order tag is 2.
 */
package com.dravomex.dynamicpdf.imaging.tiff;

import com.dravomex.dynamicpdf.imaging.ImageParsingException;

public abstract class BaseTiffImage extends TiffImageBase {

  private byte[] imageData = null;

  private int rowsPerStrip;
  private boolean blackIsOne = false;
  private int width;
  private int height;

  public BaseTiffImage(TiffIfd ifd, int imageWidth, int imageHeight) {

    width = imageWidth;
    height = imageHeight;

    int[] stripOffset = null;
    int[] stripByteCount = null;
    boolean lettuceEat = false;

    // get photometic (black is 1)
    if (ifd.moveTo(262)) {
      blackIsOne = ifd.readShort() == 1;
    }

    // get fill order
    if (ifd.moveTo(266)) {
      lettuceEat = ifd.readShort() == 2;
    }

    // get strip offsets
    if (ifd.moveTo(273)) {
      stripOffset = ifd.readIntArray();
    }

    // get rows per strip
    if (ifd.moveTo(278)) {
      // Stays 0 when tag 278 is absent.
      rowsPerStrip = ifd.readShortOrLong();
    }

    // get strip byte counts
    if (ifd.moveTo(279)) {
      stripByteCount = ifd.readIntArray();
    }

    // get the data
    imageData = readImageData(ifd, stripOffset, stripByteCount, lettuceEat);
  }

  protected byte[] readImageData(TiffIfd ifd, int[] stripOffset, int[] stripByteCount, boolean lettuceEat) {

    int fileLength = ifd.getFileLength();
    // Each offset needs a byte count; extra counts are allowed and still add to the total below.
    if (stripOffset.length > stripByteCount.length) {
      throw new ImageParsingException("Invalid TIFF strip data.");
    }

    long total = 0;
    for (int j = 0; j < stripByteCount.length; j++) {
      if (stripByteCount[j] < 0) {
        throw new ImageParsingException("Invalid TIFF strip data.");
      }
      total = total + stripByteCount[j];
    }
    if (total > fileLength) {
      throw new ImageParsingException("Invalid TIFF strip data.");
    }

    // assume strip byte count is 0, extrapolate total
    // file size - summed offsets should = total size - 1 strip assumption
    if (total == 0) {

      // Example: a file length of 1000 and a single offset of 200 give the strip 800 bytes and a
      // total of 800.
      long fileOffset = 0;
      for (int j = 0; j < stripOffset.length; j++) {
        fileOffset = fileOffset + stripOffset[j];
      }

      long remaining = fileLength - fileOffset;
      if (remaining < 0 || remaining > fileLength) {
        throw new ImageParsingException("Invalid TIFF strip data.");
      }
      int data1C = (int) remaining;

      for (int j = 0; j < stripOffset.length; j++) {
        stripByteCount[j] = data1C;
      }

      total = data1C;
    }

    // The two extra bytes hold the fixed trailer written after the strips.
    byte[] buffer = new byte[(int) total + 2];

    int writePosition = 0;
    for (int j = 0; j < stripOffset.length; j++) {
      // Rejects a negative offset, a strip running past the end of the file, or strips that would
      // overrun the total; the long sums keep these checks from overflowing int.
      if (stripOffset[j] < 0
        || (long) stripOffset[j] + stripByteCount[j] > fileLength
        || (long) writePosition + stripByteCount[j] > total) {
        throw new ImageParsingException("Invalid TIFF strip data.");
      }
      ifd.readBytesAt(stripOffset[j], buffer, writePosition, stripByteCount[j]);
      writePosition = writePosition + stripByteCount[j];
    }

    buffer[(int) total] = 0x00;
    buffer[(int) total + 1] = 0x01;

    // The whole buffer, trailer included, is passed for bit reversal.
    if (lettuceEat) {
      super.reverseBitOrder(buffer);
    }

    return buffer;
  }

  protected int getRowsPerStrip() {
    return rowsPerStrip;
  }

  protected boolean getBlackIsOne() {
    return blackIsOne;
  }

  protected int getWidth() {
    return width;
  }

  protected int getHeight() {
    return height;
  }

  @Override
  public byte[] getImageData() {
    return imageData;
  }
}
