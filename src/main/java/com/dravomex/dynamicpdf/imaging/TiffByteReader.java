/*
 * Reads big-endian integers and shorts from a byte array through one shared cursor, treating the
 * data from offset 8 on as a chain of blocks. Each block starts with a 4-byte length and a 4-byte
 * value that the chunk methods return, followed by its data and 4 more bytes. readFirstChunk or
 * advanceToNextChunk must run first, because readBlockData and readToTerminator copy using the
 * block start and length those methods record.
 */
package com.dravomex.dynamicpdf.imaging;

class TiffByteReader {

  private byte[] data;
  private int position = 0;
  private int blockOffset = 0;
  private int blockLength = 0;

  TiffByteReader(byte[] tiffData) {
    data = tiffData;
  }

  int advanceToNextChunk() {
    // Skips the 8 header bytes, the data and 4 trailing bytes: a block at 8 with length 13 puts
    // the next block at 8 + 13 + 12 = 33.
    position = blockOffset + blockLength + 12;
    blockOffset = position;

    blockLength = readInt();
    return readInt();
  }

  int readFirstChunk() {
    position = 8;
    blockOffset = position;

    blockLength = readInt();
    return readInt();
  }

  int readInt() {

    int a = toUnsigned(data[position++]);
    int b = toUnsigned(data[position++]);
    int c = toUnsigned(data[position++]);
    int d = toUnsigned(data[position++]);

    return a << 24 | b << 16 | c << 8 | d;
  }

  int readShort() {

    int a = toUnsigned(data[position++]);
    int b = toUnsigned(data[position++]);

    return a << 8 | b;
  }

  byte readByte() {
    return data[position++];
  }

  void skip(int length) {
    position = position + length;
  }

  byte[] readBlockData() {
    byte[] buffer = new byte[blockLength];
    System.arraycopy(data, blockOffset + 8, buffer, 0, blockLength);
    return buffer;
  }

  byte[] readToTerminator() {
    // advance until two consecutive zero bytes
    while (data[position] != 0 || data[position + 1] != 0) {
      position++;
    }

    position = position + 2;
    // Takes whatever is left of the block's data after the two zero bytes, ending at blockOffset +
    // 8 + blockLength.
    byte[] buffer = new byte[blockLength + 8 - (position - blockOffset)];
    System.arraycopy(data, position, buffer, 0, buffer.length);
    return buffer;
  }

  int getPosition() {
    return position;
  }

  int getLength() {
    return blockLength;
  }

  private int toUnsigned(byte i) {
    int x = i;
    if (x < 0) {
      x = 256 + x;
    }
    return x;
  }
}
