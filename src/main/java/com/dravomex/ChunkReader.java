package com.dravomex;

/**
 * This class wraps a raw byte array representing a PNG image and
 * provides methods to peel out the data of certain chunks.
 * This class is also responsible for maintaining info about the current
 * chunk.
 */

public class ChunkReader {

  /**
   * The raw bytes of the PNG image.
   */
  private byte[] data;
  /**
   * Position in the raw byte array that is being read.
   */
  private int position = 0;
  /**
   * Position in the raw byte array where the current chunk begins.
   */
  private int chunkOffset = 0;
  /**
   * Length of the current chunk.
   */
  private int chunkLength = 0;

  ChunkReader(byte[] data) {
    this.data = data;
  }

  /**
   * @return the type of the next chunk
   */
  int nextChunkType() {
    position = chunkOffset + chunkLength + 12;
    chunkOffset = position;
    chunkLength = readInt();
    return readInt();
  }

  /**
   * Sets the position to after the PNG signature (first 8 bytes).
   * @return the type of first PNG chunk
   */
  int firstChunkType() {
    position = 8;
    chunkOffset = position;
    chunkLength = readInt();
    return readInt();
  }

  int readInt() {
    return readUnsignedByte() << 24 | readUnsignedByte() << 16 |
        readUnsignedByte() << 8 | readUnsignedByte();
  }

  int readUnsignedShort() {
    return readUnsignedByte() << 8 | readUnsignedByte();
  }

  int readUnsignedByte() {
   return toUnsigned(data[position++]);
  }

  void skip(int n) {
    position += n;
  }

  byte[] readChunkData() {
    byte[] chunkData = new byte[chunkLength];
    System.arraycopy(data, chunkOffset + 8, chunkData, 0, chunkLength);
    return chunkData;
  }

  int getPosition() {
    return position;
  }

  int getChunkLength() {
    return chunkLength;
  }

  /**
   * Translates a signed byte to its unsigned value.
   * @param value the byte to translate
   * @return the unsigned value
   */
  private static int toUnsigned(byte value) {
    int result = value;
    if (result < 0) {
      result = 256 + result;
    }
    return result;
  }
}
