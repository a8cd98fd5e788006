/*
 * Rebuilds 8-bit-per-channel RGB pixels from raw sample bytes into an Rgb24 GridImage, choosing
 * the path by the predictor value. Predictor 2 undoes horizontal differencing in three separate
 * channel planes. Values 10 to 15 read a PNG-style filter byte at the start of each row (None,
 * Sub, Up, Average, Paeth) and rebuild the samples in place in data, so later rows read already
 * rebuilt bytes. Any other value copies interleaved R, G, B triples, stepping over a leading row
 * byte when the buffer size shows one. The result is returned by getImageDecoder.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.GridImage;
import com.dravomex.PixelFormat;
import com.dravomex.RgbColor2;

class Rgb24ImageExtractor extends ImageFilterBase {
  /**
   * Raw sample bytes; the PNG-filter paths overwrite them with rebuilt values, so the array no
   * longer holds the encoded input after decoding.
   */
  private byte[] data;
  private int width;
  private int height;
  /**
   * Holds the predictor value and selects which decoding path applyImageInformation takes.
   */
  private int colorType;

  private GridImage bitmap;

  @Override
  void applyImageInformation(ImageInformation information) {
    this.width = information.getWidth();
    this.height = information.getHeight();
    this.data = information.getRawData();

    String[] table = PdfDocument.getStringTable();
    int index = 0;
    this.colorType = information.getPredictor();

    // The GridImage constructor takes height before width, matching the other extractors.
    this.bitmap = new GridImage(this.height, this.width, PixelFormat.Rgb24Bpp);

    if (this.colorType == 2) {
      // each sample is stored as the difference to its left neighbour
      byte[][] red = new byte[this.height][this.width];
      // Separate planes let the running sum below work on each channel on its own; these red,
      // green and blue planes are filled from three consecutive bytes per pixel, with no row
      // filter byte consumed.
      byte[][] blue = new byte[this.height][this.width];
      byte[][] green = new byte[this.height][this.width];
      for(int i = 0; i < this.bitmap.getHeight(); i++) {
        for(int j = 0; j < this.bitmap.getWidth(); j++) {
          red[i][j] = this.data[index];
          index = (index + 1);
          green[i][j] = this.data[index];
          index = (index + 1);
          blue[i][j] = this.data[index];
          index = (index + 1);
          if (table == null) {
            break;
          }
        }
        if (table == null) {
          break;
        }
      }
      for(int i = 0; i < this.bitmap.getHeight(); i++) {
        // Stops one column early because each step writes column j+1; column 0 stays as stored and
        // every later column becomes the running sum of the deltas to its left.
        for(int j = 0; j < this.bitmap.getWidth() - 1; j++) {
          // The byte cast wraps modulo 256, so deltas 10 then 250 rebuild to 10 and (byte)260 = 4.
          red[i][j + 1] = (byte)(red[i][j + 1] + red[i][j]);
          green[i][j + 1] = (byte)(green[i][j + 1] + green[i][j]);
          blue[i][j + 1] = (byte)(blue[i][j + 1] + blue[i][j]);
          if (table == null) {
            break;
          }
        }
        if (table == null) {
          break;
        }
      }
      for(int i = 0; i < this.bitmap.getHeight(); i++) {
        for(int j = 0; j < this.bitmap.getWidth(); j++) {
          this.bitmap.setPixel(new RgbColor2(red[i][j], green[i][j], blue[i][j]), j, i);
          if (table == null) {
            break;
          }
        }
        if (table == null) {
          break;
        }
      }
      if (table != null) {
        return;
      }
    }
    // With PDF predictors 10 to 15, the byte that leads each row, not the predictor value itself,
    // chooses the filter.
    if (this.colorType >= 10 && this.colorType <= 15) {
      // every row starts with a byte naming its filter type
      for(int i = 0; i < this.bitmap.getHeight(); i++) {
        // Filter 0 (None) copies the triples as stored; a pixel whose three bytes would run past
        // the buffer is left unset, but index still moves on by 3.
        if (data[index] == 0) {
          index = (index + 1);
          for(int j = 0; j < this.bitmap.getWidth(); j++) {
            if (index + 2 < this.data.length) {
              this.bitmap.setPixel(new RgbColor2(this.data[index], this.data[index + 1], this.data[index + 2]), j, i);
            }
            index = (index + 3);
            if (table == null) {
              break;
            }
          }
          if (table != null) {
            continue;
          }
        }
        // Filter 1 (Sub) adds the byte three positions back, which is the same channel of the
        // already rebuilt left pixel; the first pixel of the row is taken as stored.
        if (this.data[index] == 1) {
          index = index + 1;
          for(int j = 0; j < this.bitmap.getWidth(); j++) {
            byte r;
            byte g;
            byte b;
            pixel: {
              if (j == 0) {
                r = this.data[index];
                index = (index + 1);
                g = this.data[index];
                index = (index + 1);
                b = this.data[index];
                index = (index + 1);
                if (table != null) {
                  break pixel;
                }
              }
              // toUnsigned2 puts both operands in 0..255, so their sum lies in 0..510 and the cast
              // keeps it modulo 256; for example, left 200 plus stored 100 gives (byte)300 = 44.
              this.data[index] = (byte) (toUnsigned2(this.data[index]) + toUnsigned2(this.data[index - 3]));
              r = this.data[index];
              index = (index + 1);
              this.data[index] = (byte) (toUnsigned2(this.data[index]) + toUnsigned2(this.data[index - 3]));
              g = this.data[index];
              index = (index + 1);
              this.data[index] = (byte) (toUnsigned2(this.data[index]) + toUnsigned2(this.data[index - 3]));
              b = this.data[index];
              index = (index + 1);
            }
            this.bitmap.setPixel(new RgbColor2(r, g, b), j, i);
            if (table == null) {
              break;
            }
          }
          if (table != null) {
            continue;
          }
        }
        // Filter 2 (Up) adds the same channel of the row above, found width*3+1 bytes back because
        // each row is width*3 samples plus one filter byte; for example, width 4 gives a step of
        // 13. In the first row, pixels are taken as stored.
        if (data[index] == 2) {
          index = (index + 1);
          for(int j = 0; j<this.bitmap.getWidth(); j++) {
            byte r;
            byte g;
            byte b;
            pixel: {
              if (i == 0) {
                r = this.data[index];
                index = (index + 1);
                g = this.data[index];
                index = (index + 1);
                b = this.data[index];
                index = (index + 1);
                if (table != null) {
                  break pixel;
                }
              }
              this.data[index] = (byte)(toUnsigned2(this.data[index]) + toUnsigned2(this.data[index - (this.width * 3 + 1)]));
              r = this.data[index];
              index = (index + 1);
              this.data[index] = (byte)(toUnsigned2(this.data[index]) + toUnsigned2(this.data[index - (this.width * 3 + 1)]));
              g = this.data[index];
              index = (index + 1);
              this.data[index] = (byte)(toUnsigned2(this.data[index]) + toUnsigned2(this.data[index - (this.width * 3 + 1)]));
              b = this.data[index];
              index = (index + 1);
            }
            this.bitmap.setPixel(new RgbColor2(r, g, b), j, i);
            if (table == null) {
              break;
            }
          }
          if (table != null) {
            continue;
          }
        }
        // Filter 3 (Average) adds half of the left and above samples combined, using integer
        // division on unsigned values. In the first row, only the left sample is halved; in the
        // first column, only the above sample is halved.
        if (this.data[index] == 3) {
          index++;
          for(int j = 0; j<this.bitmap.getWidth(); j++) {
            byte r;
            byte g;
            byte b;
            pixel: {
              if (i == 0) {
                if (j == 0) {
                  r = this.data[index];
                  index++;
                  g = this.data[index];
                  index++;
                  b = this.data[index];
                  index++;
                  if (table != null) {
                    break pixel;
                  }
                }
                this.data[index] = (byte)(toUnsigned2(this.data[index]) + (toUnsigned2(this.data[index - 3]) / 2));
                r = this.data[index];
                index++;
                this.data[index] = (byte)(toUnsigned2(this.data[index]) + (toUnsigned2(this.data[index - 3]) / 2));
                g = this.data[index];
                index++;
                this.data[index] = (byte)(toUnsigned2(this.data[index]) + (toUnsigned2(this.data[index - 3]) / 2));
                b = this.data[index];
                index++;
                if (table != null) {
                  break pixel;
                }
              }
              if (j == 0) {
                this.data[index] = (byte)(toUnsigned2(this.data[index]) + (toUnsigned2(this.data[index - (this.width * 3 + 1)]) / 2));
                r = this.data[index];
                index = (index + 1);
                this.data[index] = (byte)(toUnsigned2(this.data[index]) + (toUnsigned2(this.data[index - (this.width * 3 + 1)]) / 2));
                g = this.data[index];
                index = (index + 1);
                this.data[index] = (byte)(toUnsigned2(this.data[index]) + (toUnsigned2(this.data[index - (this.width * 3 + 1)]) / 2));
                b = this.data[index];
                index = (index + 1);
                if (table != null) {
                  break pixel;
                }
              }
              // For example, left 101 and above 50 add (101+50)/2 = 75 to the stored byte.
              this.data[index] = (byte)(toUnsigned2(this.data[index]) + ((toUnsigned2(this.data[index - (this.width * 3 + 1)]) + toUnsigned2(this.data[index - 3])) / 2));
              r = this.data[index];
              index = (index + 1);
              this.data[index] = (byte)(toUnsigned2(this.data[index]) + ((toUnsigned2(this.data[index - (this.width * 3 + 1)]) + toUnsigned2(this.data[index - 3])) / 2));
              g = this.data[index];
              index = (index + 1);
              this.data[index] = (byte)(toUnsigned2(this.data[index]) + ((toUnsigned2(this.data[index - (this.width * 3 + 1)]) + toUnsigned2(this.data[index - 3])) / 2));
              b = this.data[index];
              index = (index + 1);
            }
            bitmap.setPixel(new RgbColor2(r, g, b), j, i);
            if (table == null) {
              break;
            }
          }
          if (table != null) {
            continue;
          }
        }
        // Filter 4 (Paeth) passes left, above and upper-left to the inherited paethPredictor.
        // Neighbours outside the image are given as 0: above and upper-left in the first row, left
        // and upper-left in the first column.
        if (data[index] == 4) {
          index = (index + 1);
          for(int j = 0; j<this.bitmap.getWidth(); j++) {
            byte r;
            byte g;
            byte b;
            pixel: {
              if (i == 0) {
                if (j == 0) {
                  r = this.data[index];
                  index = (index + 1);
                  g = this.data[index];
                  index = (index + 1);
                  b = this.data[index];
                  index = (index + 1);
                  if (table != null) {
                    break pixel;
                  }
                }
                this.data[index] = (byte) (toUnsigned2(this.data[index]) + paethPredictor(this.data[index - 3], (byte) 0, (byte) 0));
                r = this.data[index];
                index = (index + 1);
                this.data[index] = (byte) (toUnsigned2(this.data[index]) + paethPredictor(this.data[index - 3], (byte) 0, (byte) 0));
                g = this.data[index];
                index = (index + 1);
                this.data[index] = (byte) (toUnsigned2(this.data[index]) + paethPredictor(this.data[index - 3], (byte) 0, (byte) 0));
                b = this.data[index];
                index = (index + 1);
                if (table != null) {
                  break pixel;
                }
              }
              if (j == 0) {
                this.data[index] = (byte)(toUnsigned2(this.data[index]) + paethPredictor((byte)0, this.data[index - (this.width * 3 + 1)], (byte)0));
                r = this.data[index];
                index = (index + 1);
                this.data[index] = (byte)(toUnsigned2(this.data[index]) + paethPredictor((byte)0, this.data[index - (this.width * 3 + 1)], (byte)0));
                g = this.data[index];
                index = (index + 1);
                this.data[index] = (byte)(toUnsigned2(this.data[index]) + paethPredictor((byte)0, this.data[index - (this.width * 3 + 1)], (byte)0));
                b = this.data[index];
                index = (index + 1);
                if (table != null) {
                  break pixel;
                }
              }
              // The upper-left sample sits one row step plus three bytes back, which is the same
              // channel of the previous pixel in the row above.
              this.data[index] = (byte)(toUnsigned2(this.data[index]) + paethPredictor(this.data[index - 3], this.data[index - (this.width * 3 + 1)], this.data[index - (this.width * 3 + 1) - 3]));
              r = this.data[index];
              index = (index + 1);
              this.data[index] = (byte) (toUnsigned2(this.data[index]) + paethPredictor(this.data[index - 3], this.data[index - (this.width * 3 + 1)], this.data[index - (this.width * 3 + 1) - 3]));
              g = this.data[index];
              index = (index + 1);
              this.data[index] = (byte)(toUnsigned2(this.data[index]) + paethPredictor(this.data[index - 3], this.data[index - (this.width * 3 + 1)], this.data[index - (this.width * 3 + 1) - 3]));
              b = this.data[index];
              index = (index + 1);
            }
            this.bitmap.setPixel(new RgbColor2(r, g, b), j, i);
            if (table == null) {
              break;
            }
          }
        }
        if (table == null) {
          break;
        }
      }
      if (table != null) {
        return;
      }
    }
    // Any predictor value other than 2 or 10 to 15 reads plain interleaved triples, three bytes
    // per pixel.
    for(int i = 0; i < this.bitmap.getHeight(); i++) {
      // one extra byte per row means every row carries a leading filter byte
      if (this.data.length - (this.width * 3 * this.height) == this.height) {
        // For width 2 and height 3, the samples fill 18 bytes, so a 21-byte buffer makes index
        // step over one leading byte per row.
        index = (index + 1);
      }
      for(int j = 0; j < this.bitmap.getWidth(); j++) {
        // The bounds check leaves trailing pixels unset when the buffer is short, instead of
        // reading past its end; index keeps advancing so the row layout stays aligned.
        if (index + 2 < this.data.length) {
          this.bitmap.setPixel(new RgbColor2(this.data[index], this.data[index + 1], this.data[index + 2]), j, i);
        }
        index = (index + 3);
        if (table == null) {
          break;
        }
      }
      if (table == null) {
        break;
      }
    }
  }

  /**
   * Returns the image built by applyImageInformation; it is null until that method has run.
   */
  @Override
  GridImage getImageDecoder() {
    return this.bitmap;
  }

  @Override
  ExtractorType getStreamDecoder() {
    // Tells callers that this extractor handles 24-bit RGB image streams.
    return ExtractorType._24BitImageExtractor;
  }

  /**
   * Turns a signed byte into its unsigned value in 0..255, for example -1 to 255 and -128 to 128;
   * non-negative bytes are returned unchanged.
   */
  private static int toUnsigned2(byte input) {
    int result = input;
    if (result < 0) {
      result = 256 + result;
    }
    return result;
  }
}
