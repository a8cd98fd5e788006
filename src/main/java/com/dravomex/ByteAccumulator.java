/*
 * Gathers byte ranges into one array sized once at construction; getSize says how many leading
 * bytes of getData hold appended data.
 */
package com.dravomex;

public class ByteAccumulator {

  private byte[] data;
  private int capacity = 8 * 1024;
  private int size = 0;

  ByteAccumulator(int capacity) {
    this.capacity = capacity;
    data = new byte[capacity];
  }
  int getSize() {
    return size;
  }

  void append(byte[] b, int offset, int length) {
    System.arraycopy(b, offset, data, size, length);
    size += length;
  }

  byte[] getData()
  {
    return data;
  }
}
