/*
 * Unpacks 2-bit-per-pixel sample bytes into an Indexed2Bpp GridImage. applyImageInformation copies
 * the width, height, data and palette from the ImageInformation, then walks the image row by row.
 * Each pixel value comes from readTwoBitValue, which moves the shared bitIndex/byteIndex cursor
 * forward, most significant bit first. When a palette is present, each value selects an RGB triple
 * from it; otherwise the value itself goes into all three channels.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.GridImage;
import com.dravomex.PixelFormat;
import com.dravomex.RgbColor2;

class Indexed2BitImageExtractor extends ImageFilterBase {
  private byte[] data;
  private byte[] palette;
  private int width;
  private int height;
  private int colorType;
  /**
   * Bit position inside data[byteIndex], where 0 is the most significant bit; it wraps to 0
   * whenever byteIndex moves to the next byte.
   */
  private int bitIndex = 0;
  private int byteIndex = 0;

  private GridImage bitmap;

  @Override
  GridImage getImageDecoder() {
    return this.bitmap;
  }

  @Override
  void applyImageInformation(ImageInformation information) {
    this.width = information.getWidth();
    this.height = information.getHeight();
    this.data = information.getRawData();
    this.palette = information.getColorTable();
    this.colorType = information.getPredictor();

    this.bitmap = new GridImage(this.height, this.width, PixelFormat.Indexed2Bpp);

    int value = 0;
    String[] table = PdfDocument.getStringTable();
    for (int i = 0; i < this.bitmap.getHeight(); i++) {
      // Each row starts on a byte boundary, so unread bits left in a partly used byte are skipped;
      // for example, width 3 uses 6 bits and leaves 2 unread.
      if (this.bitIndex != 0) {
        this.bitIndex = 0;
        byteIndex++;
      }
      // Exactly one spare byte per row beyond the (width+3)/4 packed bytes means each row has a
      // leading byte, which is stepped over; for example, width 5 and height 3 give 2*3 = 6 bytes,
      // so a 9-byte buffer triggers the skip.
      if (this.data.length - ((this.width + 3) / 4 * this.height) == this.height) {
        byteIndex++;
      }
      for(int j = 0; j < this.bitmap.getWidth(); j++) {
        if (this.palette != null) {
          // palette entries are stored as RGB triples
          value = this.readTwoBitValue() * 3;
          this.bitmap.setPixel(new RgbColor2(this.palette[value], this.palette[value + 1], this.palette[value + 2]), j, i);
          if (table != null) {
            continue;
          }
        }
        value = this.readTwoBitValue();
        bitmap.setPixel(new RgbColor2(value, value, value), j, i);
        if (table == null) {
          break;
        }
      }
      if (table == null) {
        return;
      }
    }      
  }

  // reads the bits of the current byte from the most significant one down
  private boolean readBit() {
    boolean result;
    switch (this.bitIndex) {
      case 0: result = (this.data[this.byteIndex] & 0x80) == 0x80; break;
      case 1: result = (this.data[this.byteIndex] & 0x40) == 0x40; break;
      case 2: result = (this.data[this.byteIndex] & 0x20) == 0x20; break;
      case 3: result = (this.data[this.byteIndex] & 0x10) == 0x10; break;
      case 4: result = (this.data[this.byteIndex] & 0x08) == 0x08; break;
      case 5: result = (this.data[this.byteIndex] & 0x04) == 0x04; break;
      case 6: result = (this.data[this.byteIndex] & 0x02) == 0x02; break;
      default: result = (this.data[this.byteIndex] & 0x01) == 0x01; break;
    }
    return result;
  }
  
  /**
   * Joins two consecutive bits into a number, bit1*2 + bit2, so byte 0xB4 (10110100) yields 2, 3,
   * 1, 0 across four calls.
   */
  private int readTwoBitValue() {
    int bit1 = this.readBit() ? 1 : 0;
    this.bitIndex = (this.bitIndex + 1);
    int bit2 = this.readBit() ? 1 : 0;
    this.bitIndex = (this.bitIndex + 1);
    if (this.bitIndex == 8) {
      this.bitIndex = 0;
      this.byteIndex = (this.byteIndex + 1);
    }
    int result;
    if (bit1 == 1 && bit2 == 0) {
      result = 2;
    } else if (bit1 == 1 && bit2 == 1) {
      result = 3;
    } else if (bit1 == 0 && bit2 == 1) {
      result = 1;
    } else {
      result = bit1;
    }
    return result;        
  }

  @Override
  ExtractorType getStreamDecoder() {
    return ExtractorType._2BitImageExtractor;
  }
}
