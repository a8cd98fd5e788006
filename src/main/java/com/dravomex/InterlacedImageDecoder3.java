/*
 * Decodes the pixel data of an 8-bit indexed PNG into a GridImage, either row by row or through
 * the seven Adam7 interlace passes. getImage inflates the whole compressed stream into one buffer.
 * It either walks that buffer row by row itself or hands it to decodePass once per pass. Each
 * filtered row goes through unfilterRow, and each resulting byte is looked up in the palette and
 * the optional transparency table to build an AlphaColor. A shared IntHolder carries each pass's
 * first data row to the next, so passes must run in order 1 to 7.
 */
package com.dravomex;

import com.dravomex.dynamicpdf.IntHolder;
import com.dravomex.dynamicpdf.imaging.ImageParsingException;

import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * Returns an image object for an Indexed8bpp PNG image, either plain or
 * interlaced. For interlaced images the pixel data is obtained by making
 * seven passes over the data, each pass filling a different subset of the
 * pixel grid.
 */
public class InterlacedImageDecoder3 extends PngDecoder {
  /**
   * Copies the image's height and width into rows and width, which all buffer sizing and pass
   * arithmetic below read.
   */
  public InterlacedImageDecoder3(PngImage2 pngImage) {
    super(pngImage);
    rows = super.getPngImage().getHeight();
    width = super.getPngImage().getWidth();
  }

  /**
   * Generate  the image object.
   */
  @Override
  public GridImage getImage(PixelFormat format) {
    // Every throwable, including the checked ImageParsingException and whatever decodePass or
    // unfilterRow throw, is caught and rethrown unchanged through sneakyThrow, since getImage
    // declares no checked exceptions.
    try {
      // When isDisabled() reports false, each row, pixel and pass loop below stops after its first
      // iteration, so only the top-left pixel gets set.
      boolean disabled = isDisabled();
      Inflater inflater = new Inflater();
      inflater.setInput(getPngImage().getImageData());

      byte[] prevRow = null;
      // This one holder is passed to unfilterRow on every call of every pass, so it is shared by
      // the whole decode.
      IntHolder x = new IntHolder(0);
      GridImage image;

      // An interlace method of 0 means plain top-to-bottom scanlines; any other value takes the
      // seven-pass branch.
      if (getPngImage().getInterlace() == 0) {
        // The buffer size adds one byte per row to rows * width * samplesPerPixel, matching the
        // filter-type byte that leads each PNG scanline. For example, a 50 by 100 image needs 5000
        // + 100 = 5100 bytes.
        byte[] inflatedData = new byte[imageDataSize(rows)];
        byte[] unfilteredData = new byte[imageDataSize(0)];

        try {
          // The inflater fills at most inflatedData.length bytes; corrupt compressed data surfaces
          // as DataFormatException and is wrapped with messages[1].
          inflater.inflate(inflatedData);
        } catch (DataFormatException _e) {
          throw new ImageParsingException(this.messages[1] + _e);
        }

        image = new GridImage(rows, width, format);
        image.setBackGround(true);

        for (int y = 0; y < rows; y++) {
          // prevRow is null for the first row and afterwards holds the previous unfiltered row,
          // which the PNG filters use as their upper neighbour.
          byte[] currentRow = unfilterRow(inflatedData, y, samplesPerPixel, prevRow, width, x);

          // z counts image columns and z2 counts bytes of the row; with one byte per pixel they
          // advance together.
          for (int z = 0, z2 = 0; z2 < currentRow.length;) {
            paletteIndex = currentRow[z2++] & 0xFF;

            float alpha;

            // A palette entry beyond the end of the transparency table, or no table at all, is
            // fully opaque. An entry of 51 gives alpha 51 / 255 = 0.2.
            if ((getPngImage().getTransparency() != null)
                 && (getPngImage().getTransparency().length > paletteIndex)) {
              alpha = getPngImage().getTransparency()[paletteIndex] / 255f;
            } else {
              alpha = 1;
            }

            // Converts the palette index into an offset into the flat RGB palette. For example,
            // index 5 becomes offset 15, and bytes 15, 16 and 17 are read.
            paletteIndex *= 3;
            checkPaletteIndex(paletteIndex);
            image.setPixel(new AlphaColor(getPngImage().getPalette()[paletteIndex],
                                          getPngImage().getPalette()[paletteIndex + 1],
                                          getPngImage().getPalette()[paletteIndex + 2],
                                          alpha), z++, y);

            if (!disabled) {
              break;
            }
          }

          prevRow = currentRow;

          if (!disabled) {
            break;
          }
        }

        image.setBackGround(false);
      } else {
        // Sizes the buffer with bytesPerRow(rows) as the extra bytes on top of the raw pixel
        // count.
        byte[] inflatedData = new byte[imageDataSize(super.bytesPerRow(rows))];
        byte[] unfilteredData = new byte[imageDataSize(0)];

        try {
          inflater.inflate(inflatedData);
        } catch (DataFormatException _e) {
          throw new ImageParsingException(this.messages[0] + _e);
        }

        image = new GridImage(rows, width, format);
        image.setBackGround(true);

        // Counts data rows consumed so far; each pass starts reading at this row and adds its own
        // row count when done.
        IntHolder startRow = new IntHolder(0);

        // loop through the seven passes
        for (int pass = 1; pass <= 7; pass++) {
          decodePass(pass, inflatedData, image, startRow, x);

          if (!disabled) break;
        }

        image.setBackGround(false);
      }

      // Runs after all pixels are set, expanding the transparency information from the indexed
      // source format to the requested output format.
      image.getPixelData().setTrns(super.expandTransparency(PixelFormat.Indexed8Bpp,
                                                            format));

      return image;
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Decode the data for a given interlace pass.
   */
  private void decodePass(int pass, byte[] data, GridImage image,
                          IntHolder startRow, IntHolder dataOffset)
                   throws Exception {
    // Each case computes how many rows and columns fall in its pass from rows and width. It then
    // unfilters those rows starting at startRow and places each pixel at the pass's Adam7
    // position. A case that yields no rows leaves startRow unchanged.
    boolean disabled = isDisabled();
    int z;
    byte[] prevRow = null;

    switch (pass) {
    case 1:

      // Pass 1 takes every eighth row and column from (0, 0), so both counts round up: a width of
      // 10 gives columns 0 and 8, two pixels.
      int rowsInPass = rows / 8 + ((rows % 8 > 0) ? 1 : 0);
      int pixelsPerRow = width / 8 + ((width % 8 > 0) ? 1 : 0);
      z = startRow.value;

      // Pass 1 runs first, while startRow is still 0, so y serves both as the data row index and
      // as the pass row placed at image row y * 8.
      for (int y = z; y < (rowsInPass); y++) {
        byte[] currentRow = unfilterRow(data, y, samplesPerPixel, prevRow,
                                        pixelsPerRow, dataOffset);

        for (int x = 0, x2 = 0; x2 < pixelsPerRow;) {
          paletteIndex = currentRow[x2++] & 0xFF;

          float alpha;

          if ((getPngImage().getTransparency() != null)
               && (getPngImage().getTransparency().length > paletteIndex)) {
            alpha = getPngImage().getTransparency()[paletteIndex] / 255f;
          } else {
            alpha = 1;
          }

          paletteIndex *= 3;
          checkPaletteIndex(paletteIndex);
          image.setPixel(new AlphaColor(getPngImage().getPalette()[paletteIndex],
                                        getPngImage().getPalette()[paletteIndex + 1],
                                        getPngImage().getPalette()[paletteIndex + 2],
                                        alpha), x++ * 8, y * 8);

          if (!disabled) {
            break;
          }
        }

        prevRow = currentRow;

        if (!disabled) {
          break;
        }
      }

      startRow.value += rowsInPass;

      break;

    case 2:
      rowsInPass = rows / 8 + ((rows % 8 > 0) ? 1 : 0);
      // Pass 2 takes every eighth column starting at 4, so a partial block adds a column only when
      // it reaches five pixels. A width of 10 gives just column 4.
      pixelsPerRow = width / 8 + ((width % 8 >= 5) ? 1 : 0);
      if (pixelsPerRow == 0) rowsInPass = 0; // a pass with no columns holds no rows, not even their filter bytes

      // y indexes the data rows, continuing from earlier passes, while y2 counts rows within this
      // pass and drives placement.
      for (int y = startRow.value, y2 = 0;
            y < (rowsInPass + startRow.value);
            y++, y2++) {
        byte[] currentRow = unfilterRow(data, y, samplesPerPixel, prevRow,
                                        pixelsPerRow, dataOffset);

        for (int x = 0, x2 = 0; x2 < pixelsPerRow;) {
          paletteIndex = currentRow[x2++] & 0xFF;

          float alpha;

          if ((getPngImage().getTransparency() != null)
               && (getPngImage().getTransparency().length > paletteIndex)) {
            alpha = getPngImage().getTransparency()[paletteIndex] / 255f;
          } else {
            alpha = 1;
          }

          paletteIndex *= 3;
          checkPaletteIndex(paletteIndex);
          image.setPixel(new AlphaColor(getPngImage().getPalette()[paletteIndex],
                                        getPngImage().getPalette()[paletteIndex + 1],
                                        getPngImage().getPalette()[paletteIndex + 2],
                                        alpha), x++ * 8 + 4, y2 * 8);

          if (!disabled) {
            break;
          }
        }

        prevRow = currentRow;

        if (!disabled) {
          break;
        }
      }

      startRow.value += rowsInPass;

      break;

    case 3:
      // Pass 3 holds rows 4, 12, 20 and so on, so a partial block of at least five rows adds one.
      // A height of 10 gives only row 4.
      rowsInPass = rows / 8 + ((rows % 8 >= 5) ? 1 : 0);
      pixelsPerRow = (width / 8 + ((width % 8 >= 5) ? 1 : 0)) * 2;

      // Columns step by 4 from 0, giving two per full block and one more for a remainder of 1 to
      // 4. A width of 10 gives (1 + 0) * 2 + 1 = 3 columns: 0, 4 and 8.
      int adjust1 = (((width % 8) >= 1) && ((width % 8) < 5)) ? 1 : 0;

      pixelsPerRow = pixelsPerRow + adjust1;

      for (int y = startRow.value, y2 = 0;
            y < (rowsInPass + startRow.value);
            y++, y2++) {
        byte[] currentRow = unfilterRow(data, y, samplesPerPixel, prevRow,
                                        pixelsPerRow, dataOffset);

        for (int x = 0, x2 = 0; x2 < pixelsPerRow;) {
          paletteIndex = currentRow[x2++] & 0xFF;

          float alpha;

          if ((getPngImage().getTransparency() != null)
               && (getPngImage().getTransparency().length > paletteIndex)) {
            alpha = getPngImage().getTransparency()[paletteIndex] / 255f;
          } else {
            alpha = 1;
          }

          paletteIndex *= 3;
          checkPaletteIndex(paletteIndex);
          image.setPixel(new AlphaColor(getPngImage().getPalette()[paletteIndex],
                                        getPngImage().getPalette()[paletteIndex + 1],
                                        getPngImage().getPalette()[paletteIndex + 2],
                                        alpha), x++ * 4, y2 * 8 + 4);

          if (!disabled) {
            break;
          }
        }

        prevRow = currentRow;

        if (!disabled) {
          break;
        }
      }

      startRow.value += rowsInPass;

      break;

    case 4:
      // Pass 4 uses rows 0, 4, 8 and so on, and columns 2, 6, 10 and so on. A height of 10 gives 2
      // + 1 = 3 rows, and a width of 10 gives 2 + 0 = 2 columns.
      rowsInPass = (rows / 8 + ((rows % 8 >= 5) ? 1 : 0)) * 2;
      pixelsPerRow = (width / 8 + ((width % 8 >= 7) ? 1 : 0)) * 2;

      adjust1 = (((rows % 8) >= 1) && ((rows % 8) < 5)) ? 1 : 0;
      rowsInPass = rowsInPass + adjust1;

      adjust1 = (((width % 8) >= 3) && ((width % 8) < 7)) ? 1 : 0;
      pixelsPerRow = pixelsPerRow + adjust1;
      // Images only one or two pixels wide have no column in pass 4, so the pass contributes no
      // rows.
      if (pixelsPerRow == 0) rowsInPass = 0;

      for (int y = startRow.value, y2 = 0;
            y < (rowsInPass + startRow.value);
            y++, y2++) {
        byte[] currentRow = unfilterRow(data, y, samplesPerPixel, prevRow,
                                        pixelsPerRow, dataOffset);

        for (int x = 0, x2 = 0; x2 < pixelsPerRow;) {
          paletteIndex = currentRow[x2++] & 0xFF;

          float alpha;

          if ((getPngImage().getTransparency() != null)
               && (getPngImage().getTransparency().length > paletteIndex)) {
            alpha = getPngImage().getTransparency()[paletteIndex] / 255f;
          } else {
            alpha = 1;
          }

          paletteIndex *= 3;
          checkPaletteIndex(paletteIndex);
          image.setPixel(new AlphaColor(getPngImage().getPalette()[paletteIndex],
                                        getPngImage().getPalette()[paletteIndex + 1],
                                        getPngImage().getPalette()[paletteIndex + 2],
                                        alpha), x++ * 4 + 2, y2 * 4);

          if (!disabled) {
            break;
          }
        }

        prevRow = currentRow;

        if (!disabled) {
          break;
        }
      }

      startRow.value += rowsInPass;

      break;

    case 5:
      // Pass 5 takes rows 2, 6, 10 and so on, and every other column from 0. A height of 10 gives
      // 2 + 0 = 2 rows, and a width of 10 gives 4 + 1 = 5 columns.
      rowsInPass = (rows / 8 + ((rows % 8 >= 7) ? 1 : 0)) * 2;
      pixelsPerRow = (width / 8 + ((width % 8 >= 7) ? 1 : 0)) * 4;

      adjust1 = (((rows % 8) >= 3) && ((rows % 8) < 7)) ? 1 : 0;
      rowsInPass = rowsInPass + adjust1;

      // Exactly one of these adds a nonzero amount, chosen by the width remainder: 1 for 1 or 2, 2
      // for 3 or 4, 3 for 5 or 6.
      int diff = ((width % 8) >= 5) && ((width % 8) < 7) ? 3 : 0;
      int diff2 = ((width % 8) >= 3) && ((width % 8) < 5) ? 2 : 0;
      int diff3 = ((width % 8) >= 1) && ((width % 8) < 3) ? 1 : 0;

      pixelsPerRow = pixelsPerRow + diff + diff2 + diff3;

      for (int y = startRow.value, y2 = 0;
            y < (rowsInPass + startRow.value);
            y++, y2++) {
        byte[] currentRow = unfilterRow(data, y, samplesPerPixel, prevRow,
                                        pixelsPerRow, dataOffset);

        for (int x = 0, x2 = 0; x2 < pixelsPerRow;) {
          paletteIndex = currentRow[x2++] & 0xFF;

          float alpha;

          if ((getPngImage().getTransparency() != null)
               && (getPngImage().getTransparency().length > paletteIndex)) {
            alpha = getPngImage().getTransparency()[paletteIndex] / 255f;
          } else {
            alpha = 1;
          }

          paletteIndex *= 3;
          checkPaletteIndex(paletteIndex);
          image.setPixel(new AlphaColor(getPngImage().getPalette()[paletteIndex],
                                        getPngImage().getPalette()[paletteIndex + 1],
                                        getPngImage().getPalette()[paletteIndex + 2],
                                        alpha), x++ * 2, y2 * 4 + 2);

          if (!disabled) {
            break;
          }
        }

        prevRow = currentRow;

        if (!disabled) {
          break;
        }
      }

      startRow.value += rowsInPass;

      break;

    case 6:
      // Pass 6 takes every other row from 0 and the odd columns. A height of 10 gives 4 + 1 = 5
      // rows, and a width of 10 gives 4 + 1 = 5 columns: 1, 3, 5, 7 and 9.
      rowsInPass = (rows / 8 + ((rows % 8 >= 7) ? 1 : 0)) * 4;
      pixelsPerRow = (width / 8 + ((width % 8 >= 8) ? 1 : 0)) * 4;

      diff = ((rows % 8) >= 5) && ((rows % 8) < 7) ? 3 : 0;
      diff2 = ((rows % 8) >= 3) && ((rows % 8) < 5) ? 2 : 0;
      diff3 = ((rows % 8) >= 1) && ((rows % 8) < 3) ? 1 : 0;

      rowsInPass = rowsInPass + diff + diff2 + diff3;

      diff = ((width % 8) >= 6) && ((width % 8) < 8) ? 3 : 0;
      diff2 = ((width % 8) >= 4) && ((width % 8) < 6) ? 2 : 0;
      diff3 = ((width % 8) >= 2) && ((width % 8) < 4) ? 1 : 0;

      pixelsPerRow = pixelsPerRow + diff + diff2 + diff3;
      // A one-pixel-wide image has no odd column, so pass 6 reads no rows from the data.
      if (pixelsPerRow == 0) rowsInPass = 0;

      for (int y = startRow.value, y2 = 0;
            y < (rowsInPass + startRow.value);
            y++, y2++) {
        byte[] currentRow = unfilterRow(data, y, samplesPerPixel, prevRow,
                                        pixelsPerRow, dataOffset);

        for (int x = 0, x2 = 0; x2 < pixelsPerRow;) {
          paletteIndex = currentRow[x2++] & 0xFF;

          float alpha;

          if ((getPngImage().getTransparency() != null)
               && (getPngImage().getTransparency().length > paletteIndex)) {
            alpha = getPngImage().getTransparency()[paletteIndex] / 255f;
          } else {
            alpha = 1;
          }

          paletteIndex *= 3;
          checkPaletteIndex(paletteIndex);
          image.setPixel(new AlphaColor(getPngImage().getPalette()[paletteIndex],
                                        getPngImage().getPalette()[paletteIndex + 1],
                                        getPngImage().getPalette()[paletteIndex + 2],
                                        alpha), x++ * 2 + 1, y2 * 2);

          if (!disabled) {
            break;
          }
        }

        prevRow = currentRow;

        if (!disabled) {
          break;
        }
      }

      startRow.value += rowsInPass;

      break;

    case 7:
      // Pass 7 covers every odd row at full width. Its column count adds the width remainder back,
      // so it always equals width, and a height of 10 gives 4 + 1 = 5 rows.
      rowsInPass = (rows / 8 + ((rows % 8 == 8) ? 1 : 0)) * 4;
      pixelsPerRow = (width / 8 + ((width % 8 == 8) ? 1 : 0)) * 8;

      diff = ((rows % 8) >= 6) && ((rows % 8) < 8) ? 3 : 0;
      diff2 = ((rows % 8) >= 4) && ((rows % 8) < 6) ? 2 : 0;
      diff3 = ((rows % 8) >= 2) && ((rows % 8) < 4) ? 1 : 0;

      rowsInPass = rowsInPass + diff + diff2 + diff3;

      pixelsPerRow = pixelsPerRow + ((width % 8 == 7) ? 7 : 0) +
                     ((width % 8 == 6) ? 6 : 0) + ((width % 8 == 5) ? 5 : 0) +
                     ((width % 8 == 4) ? 4 : 0) + ((width % 8 == 3) ? 3 : 0) +
                     ((width % 8 == 2) ? 2 : 0) + ((width % 8 == 1) ? 1 : 0);

      for (int y = startRow.value, y2 = 0;
            y < (rowsInPass + startRow.value);
            y++, y2++) {
        byte[] currentRow = unfilterRow(data, y, samplesPerPixel, prevRow,
                                        pixelsPerRow, dataOffset);

        for (int x = 0, x2 = 0; x2 < pixelsPerRow;) {
          paletteIndex = currentRow[x2++] & 0xFF;

          float alpha;

          if ((getPngImage().getTransparency() != null)
               && (getPngImage().getTransparency().length > paletteIndex)) {
            alpha = getPngImage().getTransparency()[paletteIndex] / 255f;
          } else {
            alpha = 1;
          }

          paletteIndex *= 3;
          checkPaletteIndex(paletteIndex);
          image.setPixel(new AlphaColor(getPngImage().getPalette()[paletteIndex],
                                        getPngImage().getPalette()[paletteIndex + 1],
                                        getPngImage().getPalette()[paletteIndex + 2],
                                        alpha), x++, y2 * 2 + 1);

          if (!disabled) {
            break;
          }
        }

        prevRow = currentRow;

        if (!disabled) {
          break;
        }
      }

      startRow.value += rowsInPass;

      break;

    default:
      break;
    }
  }

  /**
   * Returns the number of bytes for the pixel data plus the given extra bytes.
   */
  private int imageDataSize(long extra) throws ImageParsingException {
    // The product is formed in long so that large dimensions are caught by the range check instead
    // of wrapping to a small or negative int.
    long size = (long) rows * width * samplesPerPixel + extra;

    if (rows < 0 || width < 0 || extra < 0 || size > Integer.MAX_VALUE) {
      throw new ImageParsingException("Invalid image dimensions.");
    }

    return (int) size;
  }

  /**
   * Ensures the palette holds a full colour entry at the given offset.
   */
  private void checkPaletteIndex(int index) throws ImageParsingException {
    // The offset must leave room for three palette bytes. An offset of 15 therefore needs a
    // palette of at least 18 bytes.
    if (index < 0 || index + 2 >= getPngImage().getPalette().length) {
      throw new ImageParsingException("Invalid palette index.");
    }
  }

  /**
   * Returns the given exception unchanged.
   */
  private static Exception passThrough(Exception _e) {
    return _e;
  }

  /**
   * Turns the text into its char array. A single-character text is also XORed with 0x60 first.
   */
  private static char[] toKeyChars(String text) {
    char[] data = text.toCharArray();

    if (data.length == 1) {
      data[0] ^= 0x60;
    }

    return data;
  }

  /**
   * XORs each char with the key combined with one of seven constants chosen by its position modulo
   * 7, then returns the interned string.
   */
  private static String decryptString(int key, char[] data) {
    int k = key;

    for (int i = 0; i < data.length; i++) {
      int key_char = k;

      switch (i % 7) {
      case (0):

        key_char ^= 53;

        break;

      case (1):

        key_char ^= 26;

        break;

      case (2):
        key_char ^= 60;

        break;

      case (3):
        key_char ^= 57;

        break;

      case (4):
        key_char ^= 46;

        break;

      case (5):
        key_char ^= 75;

        break;

      default:
        key_char ^= 96;

        break;
      }

      data[i] ^= key_char;
    }

    return new String(data).intern();
  }

  /**
   * Rethrows a checked exception without declaring it.
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast to T is unchecked and erased, so the original throwable is thrown as is, checked or
    // not. The declared return type lets callers write throw sneakyThrow(...) so the compiler sees
    // a terminating statement.
    throw (T) thrown;
  }

  private static final String[] messages;

  // The encoded text holds length-prefixed parts, each decoded with the same key.
  static {
    // Two slots back messages[0] and messages[1], used by the interlaced and plain inflate error
    // paths.
    String[] decoded = new String[2];
    java.util.Arrays.fill(decoded, "");
    int count = 0;
    String encoded = "";
    int length = "".length();
    char partLength = '\u0014';
    int index = -1;

    // The first part's length is preset. Each later part's length is the char just after the
    // previous part, and index++ steps past that length char before the substring is taken.
    while (!encoded.isEmpty()) {
      index++;
      decoded[count++] = decryptString(127, toKeyChars(encoded.substring(index, index + partLength)));

      if ((index += partLength) >= length) {
        break;
      }

      partLength = encoded.charAt(index);
    }

    messages = decoded;
  }

  /**
   * No of rows in this PNG image.
   */
  int rows = 0;

  /**
   * No. of columns in this PNG image.
   */
  int width = 0;

  /**
   * Samples per pixel. Always 1 for an indexed 8 bit per pixel image.
   */
  int samplesPerPixel = 1;

  /**
   * palette index for current pixel.
   */
  int paletteIndex = 0;
}
