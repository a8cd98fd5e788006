/*
 * Decodes 1-bit palette PNG image data into a GridImage. getImage inflates the whole compressed
 * stream with java.util.zip.Inflater into one buffer. A non-interlaced image is then unfiltered
 * row by row, and each byte's eight bits, most significant first, become pixels coloured from the
 * first two palette entries. An interlaced image is handed to decodeAdam7Pass for passes 1 to 7 in
 * order, with a shared holder that carries the cumulative row index from pass to pass. Buffer
 * sizes go through getDataLength, and inflate failures are reported with prefixes from a message
 * table built once by the static initializer.
 */
package com.dravomex;

import com.dravomex.dynamicpdf.imaging.ImageParsingException;

import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public class IndexedFlateImageDecoder extends PngDecoder {
   /**
    * Row count, copied from the PngImage2 in the constructor; every buffer size and pass formula
    * reads it.
    */
   int height = 0;
   /**
    * Column count, copied from the PngImage2 in the constructor; it bounds how many bits of each
    * row are drawn.
    */
   int width = 0;
   /**
    * Stays 1. It multiplies the buffer sizes and is passed to unfilterRow as the filter byte
    * distance; for 1-bit data PNG filters compare against the byte one position back.
    */
   int bytesPerPixel = 1;
   /**
    * Filled once by the static block; getImage reads slot 0 for non-interlaced inflate failures
    * and slot 1 for interlaced ones.
    */
   private static final String[] errorMessages;

   // Builds the message table from length-prefixed encoded chunks.
   static {
      // Two slots, one for each index read in getImage; a third decoded chunk would fall outside
      // this array.
      String[] decoded = new String[2];
      // With every slot pre-filled, a slot the loop does not reach still holds a non-null string,
      // so the concatenations in getImage never print null.
      java.util.Arrays.fill(decoded, "");
      int count = 0;
      String encoded = "";
      int length = ""
              .length();
      // The first chunk's length is this fixed 20; each later chunk's length is read from the
      // encoded text itself.
      char chunkLength = '\u0014';
      // Starting at -1 lets the increment at the loop top land on 0 for the first chunk: it is
      // read from [0,20), its length char sits at 20, and the next chunk starts at 21.
      int offset = -1;
      while (!encoded.isEmpty()) {
         offset++;
         // Each chunk passes through decodeToChars and then xorDecodeString with key 63, and the
         // result fills the next slot in order.
         String message = xorDecodeString(63, decodeToChars(encoded.substring(offset, offset + chunkLength)));
         decoded[count++] = message;
         // The offset now points at the char after the chunk; stopping once it reaches the length
         // keeps charAt below from reading past the end.
         if ((offset += chunkLength) >= length) {
            break;
         }
         // This char gives the next chunk's length, and the offset++ at the loop top steps over it
         // before the next substring.
         chunkLength = encoded.charAt(offset);
      }
      // Assigned once, so the table is fixed for the life of the class.
      errorMessages = decoded;
   }

   /**
    * Dimensions are read through super.getPngImage() right after super(image), so the fields
    * reflect that image and are not refreshed afterward.
    */
   public IndexedFlateImageDecoder(PngImage2 image) {
      super(image);
      // Cached once here; later size and pass formulas all read these fields rather than the
      // image.
      this.height = super.getPngImage().getHeight();
      this.width = super.getPngImage().getWidth();
   }

   /**
    * Produces the decoded image in the requested pixel format, taking either the straight row path
    * or the seven-pass interlaced path, then attaching transparency.
    */
   @Override
   public GridImage getImage(PixelFormat pixelFormat) {
      // Read once per call; when true, every loop below stops after its first iteration, so at
      // most the first byte of the first row is drawn.
      boolean enabled = PngDecoder.isEnabled();
      Inflater inflater = new Inflater();
      // The whole compressed image data is supplied at once, so one inflate call below can fill
      // the buffer.
      inflater.setInput(this.getPngImage().getImageData());
      // Null for the first row, which unfilterRow receives as having no previous row.
      byte[] prevRow = null;
      // One holder is shared by every unfilterRow call in this call, across rows and, on the
      // interlaced path, across passes.
      com.dravomex.dynamicpdf.IntHolder progress = new com.dravomex.dynamicpdf.IntHolder(0);
      GridImage image;
      // An interlace value of 0 takes the straight row path; any other value takes the seven-pass
      // path.
      if (this.getPngImage().getInterlace() == 0) {
         // Sized at one byte per pixel plus one filter byte per row; for any nonzero width that is
         // at least the packed size height*(ceil(width/8)+1). For a 13x2 image it is 26+2=28 bytes
         // against 6 needed.
         byte[] inflatedData = new byte[this.getDataLength(this.height)];
         byte[] buf = new byte[this.height * this.width * this.bytesPerPixel];

         try {
            // The returned count is not used; any bytes past the end of the inflated output keep
            // their initial zero.
            inflater.inflate(inflatedData);
         } catch (DataFormatException e) {
            // A corrupt zlib stream becomes an ImageParsingException whose message is slot 0
            // followed by the exception text.
            throw new ImageParsingException(errorMessages[0] + e);
         }

         // Constructed height first, while setPixel below takes the column before the row.
         image = new GridImage(this.height, this.width, pixelFormat);
         // Turned on for the duration of decoding and turned off again once every row is drawn.
         image.setBackGround(true);

         for(int y = 0; y < this.height; ++y) {
            // Row y is unfiltered over getBytesPerRow() bytes; the result is kept in prevRow so it
            // serves as the previous row when row y+1 is unfiltered.
            prevRow = this.unfilterRow(inflatedData, y, this.bytesPerPixel, prevRow, this.getBytesPerRow(), progress);
            int pos = 0;

            // Walks every byte of the unfiltered row; pixel counts output columns across bytes and
            // restarts at 0 on each row.
            for(int pixel = 0; pos < prevRow.length; ++pos) {
               // Mask 128 is the leftmost pixel of the byte. A set bit selects palette offset 3,
               // the second entry's first component, and a clear bit selects offset 0; the palette
               // is read as flat triples at index, index+1 and index+2.
               byte index = (byte)((prevRow[pos] & 128) > 0 ? 3 : 0);
               RgbColor2 color = new RgbColor2(this.getPngImage().getPalette()[index], this.getPngImage().getPalette()[index + 1], this.getPngImage().getPalette()[index + 2]);
               // This guard drops the padding bits of the last byte: width 13 uses 2 bytes or 16
               // bits, and the last 3 bits are not drawn.
               if (pixel < this.width) {
                  image.setPixel(color, pixel++, y);
               }
               // Each following mask halves, moving one pixel to the right within the same byte.
               index = (byte)((prevRow[pos] & 64) > 0 ? 3 : 0);
               color = new RgbColor2(this.getPngImage().getPalette()[index], this.getPngImage().getPalette()[index + 1], this.getPngImage().getPalette()[index + 2]);
               if (pixel < this.width) {
                  image.setPixel(color, pixel++, y);
               }
               index = (byte)((prevRow[pos] & 32) > 0 ? 3 : 0);
               color = new RgbColor2(this.getPngImage().getPalette()[index], this.getPngImage().getPalette()[index + 1], this.getPngImage().getPalette()[index + 2]);
               if (pixel < this.width) {
                  image.setPixel(color, pixel++, y);
               }
               index = (byte)((prevRow[pos] & 16) > 0 ? 3 : 0);
               color = new RgbColor2(this.getPngImage().getPalette()[index], this.getPngImage().getPalette()[index + 1], this.getPngImage().getPalette()[index + 2]);
               if (pixel < this.width) {
                  image.setPixel(color, pixel++, y);
               }
               index = (byte)((prevRow[pos] & 8) > 0 ? 3 : 0);
               color = new RgbColor2(this.getPngImage().getPalette()[index], this.getPngImage().getPalette()[index + 1], this.getPngImage().getPalette()[index + 2]);
               if (pixel < this.width) {
                  image.setPixel(color, pixel++, y);
               }
               index = (byte)((prevRow[pos] & 4) > 0 ? 3 : 0);
               color = new RgbColor2(this.getPngImage().getPalette()[index], this.getPngImage().getPalette()[index + 1], this.getPngImage().getPalette()[index + 2]);
               if (pixel < this.width) {
                  image.setPixel(color, pixel++, y);
               }
               index = (byte)((prevRow[pos] & 2) > 0 ? 3 : 0);
               color = new RgbColor2(this.getPngImage().getPalette()[index], this.getPngImage().getPalette()[index + 1], this.getPngImage().getPalette()[index + 2]);
               if (pixel < this.width) {
                  image.setPixel(color, pixel++, y);
               }
               // Mask 1 is the eighth and rightmost pixel of the byte, after which pos moves to
               // the next byte.
               index = (byte)((prevRow[pos] & 1) > 0 ? 3 : 0);
               color = new RgbColor2(this.getPngImage().getPalette()[index], this.getPngImage().getPalette()[index + 1], this.getPngImage().getPalette()[index + 2]);
               if (pixel < this.width) {
                  image.setPixel(color, pixel++, y);
               }
               // With the flag set, the inner loop stops after the first byte of the row.
               if (enabled) {
                  break;
               }
            }

            // With the flag set, the outer loop stops after the first row.
            if (enabled) {
               break;
            }
         }

         image.setBackGround(false);
      } else {
         // Sized at one byte per pixel plus the filter byte count that getFilterByteCount reports
         // for this height, since the seven passes have their own row counts.
         byte[] inflatedData = new byte[this.getDataLength(super.getFilterByteCount(this.height))];
         byte[] buf = new byte[this.height * this.width * this.bytesPerPixel];

         try {
            inflater.inflate(inflatedData);
         } catch (DataFormatException e) {
            // Same handling as the straight path, but with slot 1 as the message prefix.
            throw new ImageParsingException(errorMessages[1] + e);
         }

         image = new GridImage(this.height, this.width, pixelFormat);
         image.setBackGround(true);
         // Passes run strictly from 1 to 7, because each pass's rows follow the previous pass's
         // rows in the shared inflated buffer.
         int passNumber = 1;

         com.dravomex.dynamicpdf.IntHolder pass;
         // The pass holder starts at 0 and each decodeAdam7Pass call adds its own row count, so
         // the next pass begins at the cumulative row where the last one ended.
         for(pass = new com.dravomex.dynamicpdf.IntHolder(0); passNumber <= 7; ++passNumber) {
            decodeAdam7Pass(passNumber, inflatedData, image, pass, progress);
            // With the flag set, only pass 1 runs.
            if (enabled) {
               break;
            }
         }

         image.setBackGround(false);
      }

      // On either path, transparency is expanded from PixelFormat.Indexed8Bpp to the requested
      // format and attached to the pixel data before the image is returned.
      image.getPixelData().setTrns(super.expandTransparency(PixelFormat.Indexed8Bpp, pixelFormat));
      return image;
   }

   /**
    * Packed row length in bytes, ceil(width/8), computed through a float: width 13 gives 1.625,
    * truncated to 1, plus 1 for the remainder, so 2; width 16 gives 2 with no remainder.
    */
   int getBytesPerRow() {
      return (int)((float)this.width * 0.125F) + (this.width % 8 == 0 ? 0 : 1);
   }

   private int getDataLength(int filterBytes) {
      // Negative dimensions or filter byte counts are rejected before any multiplication.
      if (this.height < 0 || this.width < 0 || filterBytes < 0) {
         throw new ImageParsingException("Invalid image dimensions.");
      }
      try {
         // Exact arithmetic turns int overflow into an ArithmeticException: a 50000x50000 image
         // gives 2.5e9, which is past Integer.MAX_VALUE, so it fails here instead of wrapping into
         // a wrong array size.
         return Math.addExact(Math.multiplyExact(Math.multiplyExact(this.height, this.width), this.bytesPerPixel), filterBytes);
      } catch (ArithmeticException e) {
         throw new ImageParsingException("Invalid image dimensions.");
      }
   }

   // Decodes one Adam7 interlace pass of the 1-bit data; pass_progress holds the first row of the pass.
   private void decodeAdam7Pass(int pass, byte[] data, GridImage image, com.dravomex.dynamicpdf.IntHolder pass_progress, com.dravomex.dynamicpdf.IntHolder progress) {
      // Reset on every call, so the first row of each pass is unfiltered with no previous row;
      // each pass is filtered as its own small image.
      byte[] prevRow = null;
      boolean enabled = PngDecoder.isEnabled();
      // Each case computes the pass's row and column counts, packs ceil(cols/8) bytes per row, and
      // maps pass pixel n of pass row r to its full-image position.
      switch(pass) {
      case 1: {
         // Pass 1 takes every eighth row and column from 0, so both counts round up: height 13
         // gives 2 rows (0 and 8), and width 13 gives 2 columns.
         int rows = this.height / 8 + (this.height % 8 > 0 ? 1 : 0);
         int cols = this.width / 8 + (this.width % 8 > 0 ? 1 : 0);
         // One bit per pixel, rounded up to whole bytes: 2 columns fit in 1 byte, and 9 columns
         // need 2.
         int bytesPerRow = cols / 8 + (cols % 8 > 0 ? 1 : 0);

         // The bound is rows rather than rows plus the start, and y doubles as the output row;
         // this relies on the holder being 0 on entry, which holds because getImage creates it at
         // 0 and runs pass 1 first.
         for(int y = pass_progress.value; y < rows; ++y) {
            byte[] row = this.unfilterRow(data, y, this.bytesPerPixel, prevRow, bytesPerRow, progress);
            int pos = 0;

            // pixel advances only inside the guards while pos advances once per byte, so each byte
            // covers up to eight pass pixels and the surplus bits of the last byte are skipped.
            for(int pixel = 0; pixel < cols; ++pos) {
               if (pixel < cols) {
                  // Most significant bit first; a set bit selects palette offset 3 and a clear bit
                  // selects offset 0, exactly as on the straight path.
                  byte index = (byte)((row[pos] & 128) > 0 ? 3 : 0);
                  RgbColor2 color = new RgbColor2(this.getPngImage().getPalette()[index], this.getPngImage().getPalette()[index + 1], this.getPngImage().getPalette()[index + 2]);
                  // Pass 1 pixel n of row y lands at column 8n, row 8y.
                  image.setPixel(color, pixel * 8, y * 8);
                  ++pixel;
               }

               if (pixel < cols) {
                  byte index = (byte)((row[pos] & 64) > 0 ? 3 : 0);
                  RgbColor2 color = new RgbColor2(this.getPngImage().getPalette()[index], this.getPngImage().getPalette()[index + 1], this.getPngImage().getPalette()[index + 2]);
                  image.setPixel(color, pixel * 8, y * 8);
                  ++pixel;
               }

               if (pixel < cols) {
                  byte index = (byte)((row[pos] & 32) > 0 ? 3 : 0);
                  RgbColor2 color = new RgbColor2(this.getPngImage().getPalette()[index], this.getPngImage().getPalette()[index + 1], this.getPngImage().getPalette()[index + 2]);
                  image.setPixel(color, pixel * 8, y * 8);
                  ++pixel;
               }

               if (pixel < cols) {
                  byte index = (byte)((row[pos] & 16) > 0 ? 3 : 0);
                  RgbColor2 color = new RgbColor2(this.getPngImage().getPalette()[index], this.getPngImage().getPalette()[index + 1], this.getPngImage().getPalette()[index + 2]);
                  image.setPixel(color, pixel * 8, y * 8);
                  ++pixel;
               }

               if (pixel < cols) {
                  byte index = (byte)((row[pos] & 8) > 0 ? 3 : 0);
                  RgbColor2 color = new RgbColor2(this.getPngImage().getPalette()[index], this.getPngImage().getPalette()[index + 1], this.getPngImage().getPalette()[index + 2]);
                  image.setPixel(color, pixel * 8, y * 8);
                  ++pixel;
               }

               if (pixel < cols) {
                  byte index = (byte)((row[pos] & 4) > 0 ? 3 : 0);
                  RgbColor2 color = new RgbColor2(this.getPngImage().getPalette()[index], this.getPngImage().getPalette()[index + 1], this.getPngImage().getPalette()[index + 2]);
                  image.setPixel(color, pixel * 8, y * 8);
                  ++pixel;
               }

               if (pixel < cols) {
                  byte index = (byte)((row[pos] & 2) > 0 ? 3 : 0);
                  RgbColor2 color = new RgbColor2(this.getPngImage().getPalette()[index], this.getPngImage().getPalette()[index + 1], this.getPngImage().getPalette()[index + 2]);
                  image.setPixel(color, pixel * 8, y * 8);
                  ++pixel;
               }

               if (pixel < cols) {
                  byte index = (byte)((row[pos] & 1) > 0 ? 3 : 0);
                  RgbColor2 color = new RgbColor2(this.getPngImage().getPalette()[index], this.getPngImage().getPalette()[index + 1], this.getPngImage().getPalette()[index + 2]);
                  image.setPixel(color, pixel * 8, y * 8);
                  ++pixel;
               }

               // With the flag set, only the first byte of the row is drawn.
               if (enabled) {
                  break;
               }
            }

            // This row becomes the previous row for the pass's next row.
            prevRow = row;
            if (enabled) {
               break;
            }
         }

         // The holder advances by the full row count, even when the flag cut the loop short, so
         // the next pass starts at the right cumulative row.
         pass_progress.value += rows;
         break;
      }
      case 2: {
         int rows = this.height / 8 + (this.height % 8 > 0 ? 1 : 0);
         // Pass 2 columns sit at x = 4, 12, ..., adding one extra when width%8 is at least 5:
         // width 13 gives 1+1=2 columns, at 4 and 12.
         int cols = this.width / 8 + (this.width % 8 >= 5 ? 1 : 0);
         if (cols == 0) rows = 0; // a pass with no columns holds no rows, not even their filter bytes
         int bytesPerRow = cols / 8 + (cols % 8 > 0 ? 1 : 0);
         int rowIndex = 0;

         // y keeps counting rows across passes and is what unfilterRow receives, while rowIndex
         // restarts at 0 to place rows within this pass.
         for(int y = pass_progress.value; y < rows + pass_progress.value; ++y) {
            byte[] row = this.unfilterRow(data, y, this.bytesPerPixel, prevRow, bytesPerRow, progress);
            int pos = 0;

            for(int pixel = 0; pixel < cols; ++pos) {
               if (pixel < cols) {
                  byte index = (byte)((row[pos] & 128) > 0 ? 3 : 0);
                  RgbColor2 color = new RgbColor2(this.getPngImage().getPalette()[index], this.getPngImage().getPalette()[index + 1], this.getPngImage().getPalette()[index + 2]);
                  // Pass 2 pixel n of row r lands at column 8n+4, row 8r.
                  image.setPixel(color, pixel * 8 + 4, rowIndex * 8);
                  ++pixel;
               }

               if (pixel < cols) {
                  byte index = (byte)((row[pos] & 64) > 0 ? 3 : 0);
                  RgbColor2 color = new RgbColor2(this.getPngImage().getPalette()[index], this.getPngImage().getPalette()[index + 1], this.getPngImage().getPalette()[index + 2]);
                  image.setPixel(color, pixel * 8 + 4, rowIndex * 8);
                  ++pixel;
               }

               if (pixel < cols) {
                  byte index = (byte)((row[pos] & 32) > 0 ? 3 : 0);
                  RgbColor2 color = new RgbColor2(this.getPngImage().getPalette()[index], this.getPngImage().getPalette()[index + 1], this.getPngImage().getPalette()[index + 2]);
                  image.setPixel(color, pixel * 8 + 4, rowIndex * 8);
                  ++pixel;
               }

               if (pixel < cols) {
                  byte index = (byte)((row[pos] & 16) > 0 ? 3 : 0);
                  RgbColor2 color = new RgbColor2(this.getPngImage().getPalette()[index], this.getPngImage().getPalette()[index + 1], this.getPngImage().getPalette()[index + 2]);
                  image.setPixel(color, pixel * 8 + 4, rowIndex * 8);
                  ++pixel;
               }

               if (pixel < cols) {
                  byte index = (byte)((row[pos] & 8) > 0 ? 3 : 0);
                  RgbColor2 color = new RgbColor2(this.getPngImage().getPalette()[index], this.getPngImage().getPalette()[index + 1], this.getPngImage().getPalette()[index + 2]);
                  image.setPixel(color, pixel * 8 + 4, rowIndex * 8);
                  ++pixel;
               }

               if (pixel < cols) {
                  byte index = (byte)((row[pos] & 4) > 0 ? 3 : 0);
                  RgbColor2 color = new RgbColor2(this.getPngImage().getPalette()[index], this.getPngImage().getPalette()[index + 1], this.getPngImage().getPalette()[index + 2]);
                  image.setPixel(color, pixel * 8 + 4, rowIndex * 8);
                  ++pixel;
               }

               if (pixel < cols) {
                  byte index = (byte)((row[pos] & 2) > 0 ? 3 : 0);
                  RgbColor2 color = new RgbColor2(this.getPngImage().getPalette()[index], this.getPngImage().getPalette()[index + 1], this.getPngImage().getPalette()[index + 2]);
                  image.setPixel(color, pixel * 8 + 4, rowIndex * 8);
                  ++pixel;
               }

               if (pixel < cols) {
                  byte index = (byte)((row[pos] & 1) > 0 ? 3 : 0);
                  RgbColor2 color = new RgbColor2(this.getPngImage().getPalette()[index], this.getPngImage().getPalette()[index + 1], this.getPngImage().getPalette()[index + 2]);
                  image.setPixel(color, pixel * 8 + 4, rowIndex * 8);
                  ++pixel;
               }

               if (enabled) {
                  break;
               }
            }

            prevRow = row;
            ++rowIndex;
            if (enabled) {
               break;
            }
         }

         // Adds this pass's row count, which is 0 when the pass had no columns.
         pass_progress.value += rows;
         break;
      }
      case 3: {
         // Rows at y = 4, 12, ... give height/8 plus one if height%8 is at least 5. Columns fall
         // on every fourth x from 0, so ceil(width/4): width 10 gives 2+1=3 columns, at 0, 4 and
         // 8.
         int rows = this.height / 8 + (this.height % 8 >= 5 ? 1 : 0);
         int cols = (this.width / 8 + (this.width % 8 >= 5 ? 1 : 0)) * 2
                 + (this.width % 8 >= 1 && this.width % 8 < 5 ? 1 : 0);
         int bytesPerRow = cols / 8 + (cols % 8 > 0 ? 1 : 0);
         int rowIndex = 0;

         for(int y = pass_progress.value; y < rows + pass_progress.value; ++y) {
            byte[] row = this.unfilterRow(data, y, this.bytesPerPixel, prevRow, bytesPerRow, progress);
            int pos = 0;

            for(int pixel = 0; pixel < cols; ++pos) {
               if (pixel < cols) {
                  byte index = (byte)((row[pos] & 128) > 0 ? 3 : 0);
                  RgbColor2 color = new RgbColor2(this.getPngImage().getPalette()[index], this.getPngImage().getPalette()[index + 1], this.getPngImage().getPalette()[index + 2]);
                  // Pass 3 pixel n of row r lands at column 4n, row 8r+4.
                  image.setPixel(color, pixel * 4, rowIndex * 8 + 4);
                  ++pixel;
               }

               if (pixel < cols) {
                  byte index = (byte)((row[pos] & 64) > 0 ? 3 : 0);
                  RgbColor2 color = new RgbColor2(this.getPngImage().getPalette()[index], this.getPngImage().getPalette()[index + 1], this.getPngImage().getPalette()[index + 2]);
                  image.setPixel(color, pixel * 4, rowIndex * 8 + 4);
                  ++pixel;
               }

               if (pixel < cols) {
                  byte index = (byte)((row[pos] & 32) > 0 ? 3 : 0);
                  RgbColor2 color = new RgbColor2(this.getPngImage().getPalette()[index], this.getPngImage().getPalette()[index + 1], this.getPngImage().getPalette()[index + 2]);
                  image.setPixel(color, pixel * 4, rowIndex * 8 + 4);
                  ++pixel;
               }

               if (pixel < cols) {
                  byte index = (byte)((row[pos] & 16) > 0 ? 3 : 0);
                  RgbColor2 color = new RgbColor2(this.getPngImage().getPalette()[index], this.getPngImage().getPalette()[index + 1], this.getPngImage().getPalette()[index + 2]);
                  image.setPixel(color, pixel * 4, rowIndex * 8 + 4);
                  ++pixel;
               }

               if (pixel < cols) {
                  byte index = (byte)((row[pos] & 8) > 0 ? 3 : 0);
                  RgbColor2 color = new RgbColor2(this.getPngImage().getPalette()[index], this.getPngImage().getPalette()[index + 1], this.getPngImage().getPalette()[index + 2]);
                  image.setPixel(color, pixel * 4, rowIndex * 8 + 4);
                  ++pixel;
               }

               if (pixel < cols) {
                  byte index = (byte)((row[pos] & 4) > 0 ? 3 : 0);
                  RgbColor2 color = new RgbColor2(this.getPngImage().getPalette()[index], this.getPngImage().getPalette()[index + 1], this.getPngImage().getPalette()[index + 2]);
                  image.setPixel(color, pixel * 4, rowIndex * 8 + 4);
                  ++pixel;
               }

               if (pixel < cols) {
                  byte index = (byte)((row[pos] & 2) > 0 ? 3 : 0);
                  RgbColor2 color = new RgbColor2(this.getPngImage().getPalette()[index], this.getPngImage().getPalette()[index + 1], this.getPngImage().getPalette()[index + 2]);
                  image.setPixel(color, pixel * 4, rowIndex * 8 + 4);
                  ++pixel;
               }

               if (pixel < cols) {
                  byte index = (byte)((row[pos] & 1) > 0 ? 3 : 0);
                  RgbColor2 color = new RgbColor2(this.getPngImage().getPalette()[index], this.getPngImage().getPalette()[index + 1], this.getPngImage().getPalette()[index + 2]);
                  image.setPixel(color, pixel * 4, rowIndex * 8 + 4);
                  ++pixel;
               }

               if (enabled) {
                  break;
               }
            }

            prevRow = row;
            ++rowIndex;
            if (enabled) {
               break;
            }
         }

         pass_progress.value += rows;
         break;
      }
      case 4: {
         // Rows are every fourth y from 0, so ceil(height/4). Columns sit at x = 2, 6, ...: width
         // 13 gives 1*2+1=3 columns, at 2, 6 and 10.
         int rows = (this.height / 8 + (this.height % 8 >= 5 ? 1 : 0)) * 2
                 + (this.height % 8 >= 1 && this.height % 8 < 5 ? 1 : 0);
         int cols = (this.width / 8 + (this.width % 8 >= 7 ? 1 : 0)) * 2
                 + (this.width % 8 >= 3 && this.width % 8 < 7 ? 1 : 0);
         if (cols == 0) rows = 0;
         int bytesPerRow = cols / 8 + (cols % 8 > 0 ? 1 : 0);
         int rowIndex = 0;

         for(int y = pass_progress.value; y < rows + pass_progress.value; ++y) {
            byte[] row = this.unfilterRow(data, y, this.bytesPerPixel, prevRow, bytesPerRow, progress);
            int pos = 0;

            for(int pixel = 0; pixel < cols; ++pos) {
               if (pixel < cols) {
                  byte index = (byte)((row[pos] & 128) > 0 ? 3 : 0);
                  RgbColor2 color = new RgbColor2(this.getPngImage().getPalette()[index], this.getPngImage().getPalette()[index + 1], this.getPngImage().getPalette()[index + 2]);
                  // Pass 4 pixel n of row r lands at column 4n+2, row 4r.
                  image.setPixel(color, pixel * 4 + 2, rowIndex * 4);
                  ++pixel;
               }

               if (pixel < cols) {
                  byte index = (byte)((row[pos] & 64) > 0 ? 3 : 0);
                  RgbColor2 color = new RgbColor2(this.getPngImage().getPalette()[index], this.getPngImage().getPalette()[index + 1], this.getPngImage().getPalette()[index + 2]);
                  image.setPixel(color, pixel * 4 + 2, rowIndex * 4);
                  ++pixel;
               }

               if (pixel < cols) {
                  byte index = (byte)((row[pos] & 32) > 0 ? 3 : 0);
                  RgbColor2 color = new RgbColor2(this.getPngImage().getPalette()[index], this.getPngImage().getPalette()[index + 1], this.getPngImage().getPalette()[index + 2]);
                  image.setPixel(color, pixel * 4 + 2, rowIndex * 4);
                  ++pixel;
               }

               if (pixel < cols) {
                  byte index = (byte)((row[pos] & 16) > 0 ? 3 : 0);
                  RgbColor2 color = new RgbColor2(this.getPngImage().getPalette()[index], this.getPngImage().getPalette()[index + 1], this.getPngImage().getPalette()[index + 2]);
                  image.setPixel(color, pixel * 4 + 2, rowIndex * 4);
                  ++pixel;
               }

               if (pixel < cols) {
                  byte index = (byte)((row[pos] & 8) > 0 ? 3 : 0);
                  RgbColor2 color = new RgbColor2(this.getPngImage().getPalette()[index], this.getPngImage().getPalette()[index + 1], this.getPngImage().getPalette()[index + 2]);
                  image.setPixel(color, pixel * 4 + 2, rowIndex * 4);
                  ++pixel;
               }

               if (pixel < cols) {
                  byte index = (byte)((row[pos] & 4) > 0 ? 3 : 0);
                  RgbColor2 color = new RgbColor2(this.getPngImage().getPalette()[index], this.getPngImage().getPalette()[index + 1], this.getPngImage().getPalette()[index + 2]);
                  image.setPixel(color, pixel * 4 + 2, rowIndex * 4);
                  ++pixel;
               }

               if (pixel < cols) {
                  byte index = (byte)((row[pos] & 2) > 0 ? 3 : 0);
                  RgbColor2 color = new RgbColor2(this.getPngImage().getPalette()[index], this.getPngImage().getPalette()[index + 1], this.getPngImage().getPalette()[index + 2]);
                  image.setPixel(color, pixel * 4 + 2, rowIndex * 4);
                  ++pixel;
               }

               if (pixel < cols) {
                  byte index = (byte)((row[pos] & 1) > 0 ? 3 : 0);
                  RgbColor2 color = new RgbColor2(this.getPngImage().getPalette()[index], this.getPngImage().getPalette()[index + 1], this.getPngImage().getPalette()[index + 2]);
                  image.setPixel(color, pixel * 4 + 2, rowIndex * 4);
                  ++pixel;
               }

               if (enabled) {
                  break;
               }
            }

            prevRow = row;
            ++rowIndex;
            if (enabled) {
               break;
            }
         }

         pass_progress.value += rows;
         break;
      }
      case 5: {
         // Rows sit at y = 2, 6, .... Columns are every second x from 0, so ceil(width/2): width
         // 13 gives 1*4+3=7.
         int rows = (this.height / 8 + (this.height % 8 >= 7 ? 1 : 0)) * 2
                 + (this.height % 8 >= 3 && this.height % 8 < 7 ? 1 : 0);
         int cols = (this.width / 8 + (this.width % 8 >= 7 ? 1 : 0)) * 4
                 + (this.width % 8 >= 5 && this.width % 8 < 7 ? 3 : 0)
                 + (this.width % 8 >= 3 && this.width % 8 < 5 ? 2 : 0)
                 + (this.width % 8 >= 1 && this.width % 8 < 3 ? 1 : 0);
         int bytesPerRow = cols / 8 + (cols % 8 > 0 ? 1 : 0);
         int rowIndex = 0;

         for(int y = pass_progress.value; y < rows + pass_progress.value; ++y) {
            byte[] row = this.unfilterRow(data, y, this.bytesPerPixel, prevRow, bytesPerRow, progress);
            int pos = 0;

            for(int pixel = 0; pixel < cols; ++pos) {
               if (pixel < cols) {
                  byte index = (byte)((row[pos] & 128) > 0 ? 3 : 0);
                  RgbColor2 color = new RgbColor2(this.getPngImage().getPalette()[index], this.getPngImage().getPalette()[index + 1], this.getPngImage().getPalette()[index + 2]);
                  // Pass 5 pixel n of row r lands at column 2n, row 4r+2.
                  image.setPixel(color, pixel * 2, rowIndex * 4 + 2);
                  ++pixel;
               }

               if (pixel < cols) {
                  byte index = (byte)((row[pos] & 64) > 0 ? 3 : 0);
                  RgbColor2 color = new RgbColor2(this.getPngImage().getPalette()[index], this.getPngImage().getPalette()[index + 1], this.getPngImage().getPalette()[index + 2]);
                  image.setPixel(color, pixel * 2, rowIndex * 4 + 2);
                  ++pixel;
               }

               if (pixel < cols) {
                  byte index = (byte)((row[pos] & 32) > 0 ? 3 : 0);
                  RgbColor2 color = new RgbColor2(this.getPngImage().getPalette()[index], this.getPngImage().getPalette()[index + 1], this.getPngImage().getPalette()[index + 2]);
                  image.setPixel(color, pixel * 2, rowIndex * 4 + 2);
                  ++pixel;
               }

               if (pixel < cols) {
                  byte index = (byte)((row[pos] & 16) > 0 ? 3 : 0);
                  RgbColor2 color = new RgbColor2(this.getPngImage().getPalette()[index], this.getPngImage().getPalette()[index + 1], this.getPngImage().getPalette()[index + 2]);
                  image.setPixel(color, pixel * 2, rowIndex * 4 + 2);
                  ++pixel;
               }

               if (pixel < cols) {
                  byte index = (byte)((row[pos] & 8) > 0 ? 3 : 0);
                  RgbColor2 color = new RgbColor2(this.getPngImage().getPalette()[index], this.getPngImage().getPalette()[index + 1], this.getPngImage().getPalette()[index + 2]);
                  image.setPixel(color, pixel * 2, rowIndex * 4 + 2);
                  ++pixel;
               }

               if (pixel < cols) {
                  byte index = (byte)((row[pos] & 4) > 0 ? 3 : 0);
                  RgbColor2 color = new RgbColor2(this.getPngImage().getPalette()[index], this.getPngImage().getPalette()[index + 1], this.getPngImage().getPalette()[index + 2]);
                  image.setPixel(color, pixel * 2, rowIndex * 4 + 2);
                  ++pixel;
               }

               if (pixel < cols) {
                  byte index = (byte)((row[pos] & 2) > 0 ? 3 : 0);
                  RgbColor2 color = new RgbColor2(this.getPngImage().getPalette()[index], this.getPngImage().getPalette()[index + 1], this.getPngImage().getPalette()[index + 2]);
                  image.setPixel(color, pixel * 2, rowIndex * 4 + 2);
                  ++pixel;
               }

               if (pixel < cols) {
                  byte index = (byte)((row[pos] & 1) > 0 ? 3 : 0);
                  RgbColor2 color = new RgbColor2(this.getPngImage().getPalette()[index], this.getPngImage().getPalette()[index + 1], this.getPngImage().getPalette()[index + 2]);
                  image.setPixel(color, pixel * 2, rowIndex * 4 + 2);
                  ++pixel;
               }

               if (enabled) {
                  break;
               }
            }

            prevRow = row;
            ++rowIndex;
            if (enabled) {
               break;
            }
         }

         pass_progress.value += rows;
         break;
      }
      case 6: {
         // Rows are every second y from 0, so ceil(height/2).
         int rows = (this.height / 8 + (this.height % 8 >= 7 ? 1 : 0)) * 4
                 + (this.height % 8 >= 5 && this.height % 8 < 7 ? 3 : 0)
                 + (this.height % 8 >= 3 && this.height % 8 < 5 ? 2 : 0)
                 + (this.height % 8 >= 1 && this.height % 8 < 3 ? 1 : 0);
         // Columns are the odd x values, floor(width/2). Since width%8 is below 8, the >= 8 test
         // is always false, so each whole group of eight gives 4: width 13 gives 4+2=6.
         int cols = (this.width / 8 + (this.width % 8 >= 8 ? 1 : 0)) * 4
                 + (this.width % 8 >= 6 && this.width % 8 < 8 ? 3 : 0)
                 + (this.width % 8 >= 4 && this.width % 8 < 6 ? 2 : 0)
                 + (this.width % 8 >= 2 && this.width % 8 < 4 ? 1 : 0);
         if (cols == 0) rows = 0;
         int bytesPerRow = cols / 8 + (cols % 8 > 0 ? 1 : 0);
         int rowIndex = 0;

         for(int y = pass_progress.value; y < rows + pass_progress.value; ++y) {
            byte[] row = this.unfilterRow(data, y, this.bytesPerPixel, prevRow, bytesPerRow, progress);
            int pos = 0;

            for(int pixel = 0; pixel < cols; ++pos) {
               if (pixel < cols) {
                  byte index = (byte)((row[pos] & 128) > 0 ? 3 : 0);
                  RgbColor2 color = new RgbColor2(this.getPngImage().getPalette()[index], this.getPngImage().getPalette()[index + 1], this.getPngImage().getPalette()[index + 2]);
                  // Pass 6 pixel n of row r lands at column 2n+1, row 2r.
                  image.setPixel(color, pixel * 2 + 1, rowIndex * 2);
                  ++pixel;
               }

               if (pixel < cols) {
                  byte index = (byte)((row[pos] & 64) > 0 ? 3 : 0);
                  RgbColor2 color = new RgbColor2(this.getPngImage().getPalette()[index], this.getPngImage().getPalette()[index + 1], this.getPngImage().getPalette()[index + 2]);
                  image.setPixel(color, pixel * 2 + 1, rowIndex * 2);
                  ++pixel;
               }

               if (pixel < cols) {
                  byte index = (byte)((row[pos] & 32) > 0 ? 3 : 0);
                  RgbColor2 color = new RgbColor2(this.getPngImage().getPalette()[index], this.getPngImage().getPalette()[index + 1], this.getPngImage().getPalette()[index + 2]);
                  image.setPixel(color, pixel * 2 + 1, rowIndex * 2);
                  ++pixel;
               }

               if (pixel < cols) {
                  byte index = (byte)((row[pos] & 16) > 0 ? 3 : 0);
                  RgbColor2 color = new RgbColor2(this.getPngImage().getPalette()[index], this.getPngImage().getPalette()[index + 1], this.getPngImage().getPalette()[index + 2]);
                  image.setPixel(color, pixel * 2 + 1, rowIndex * 2);
                  ++pixel;
               }

               if (pixel < cols) {
                  byte index = (byte)((row[pos] & 8) > 0 ? 3 : 0);
                  RgbColor2 color = new RgbColor2(this.getPngImage().getPalette()[index], this.getPngImage().getPalette()[index + 1], this.getPngImage().getPalette()[index + 2]);
                  image.setPixel(color, pixel * 2 + 1, rowIndex * 2);
                  ++pixel;
               }

               if (pixel < cols) {
                  byte index = (byte)((row[pos] & 4) > 0 ? 3 : 0);
                  RgbColor2 color = new RgbColor2(this.getPngImage().getPalette()[index], this.getPngImage().getPalette()[index + 1], this.getPngImage().getPalette()[index + 2]);
                  image.setPixel(color, pixel * 2 + 1, rowIndex * 2);
                  ++pixel;
               }

               if (pixel < cols) {
                  byte index = (byte)((row[pos] & 2) > 0 ? 3 : 0);
                  RgbColor2 color = new RgbColor2(this.getPngImage().getPalette()[index], this.getPngImage().getPalette()[index + 1], this.getPngImage().getPalette()[index + 2]);
                  image.setPixel(color, pixel * 2 + 1, rowIndex * 2);
                  ++pixel;
               }

               if (pixel < cols) {
                  byte index = (byte)((row[pos] & 1) > 0 ? 3 : 0);
                  RgbColor2 color = new RgbColor2(this.getPngImage().getPalette()[index], this.getPngImage().getPalette()[index + 1], this.getPngImage().getPalette()[index + 2]);
                  image.setPixel(color, pixel * 2 + 1, rowIndex * 2);
                  ++pixel;
               }

               if (enabled) {
                  break;
               }
            }

            prevRow = row;
            ++rowIndex;
            if (enabled) {
               break;
            }
         }

         pass_progress.value += rows;
         break;
      }
      case 7: {
         // Rows are the odd y values, floor(height/2); the == 8 test is always false, so height 13
         // gives 1*4+2=6 rows.
         int rows = (this.height / 8 + (this.height % 8 == 8 ? 1 : 0)) * 4
                 + (this.height % 8 >= 6 && this.height % 8 < 8 ? 3 : 0)
                 + (this.height % 8 >= 4 && this.height % 8 < 6 ? 2 : 0)
                 + (this.height % 8 >= 2 && this.height % 8 < 4 ? 1 : 0);
         // Each term adds back the remainder, so the count is the full width: width 13 gives
         // 8+5=13.
         int cols = (this.width / 8 + (this.width % 8 == 8 ? 1 : 0)) * 8
                 + (this.width % 8 == 7 ? 7 : 0)
                 + (this.width % 8 == 6 ? 6 : 0)
                 + (this.width % 8 == 5 ? 5 : 0)
                 + (this.width % 8 == 4 ? 4 : 0)
                 + (this.width % 8 == 3 ? 3 : 0)
                 + (this.width % 8 == 2 ? 2 : 0)
                 + (this.width % 8 == 1 ? 1 : 0);
         int bytesPerRow = cols / 8 + (cols % 8 > 0 ? 1 : 0);
         int rowIndex = 0;

         for(int y = pass_progress.value; y < rows + pass_progress.value; ++y) {
            byte[] row = this.unfilterRow(data, y, this.bytesPerPixel, prevRow, bytesPerRow, progress);
            int pos = 0;

            for(int pixel = 0; pixel < cols; ++pos) {
               if (pixel < cols) {
                  byte index = (byte)((row[pos] & 128) > 0 ? 3 : 0);
                  RgbColor2 color = new RgbColor2(this.getPngImage().getPalette()[index], this.getPngImage().getPalette()[index + 1], this.getPngImage().getPalette()[index + 2]);
                  // Pass 7 pixel n of row r lands at column n, row 2r+1, filling every odd row
                  // completely.
                  image.setPixel(color, pixel, rowIndex * 2 + 1);
                  ++pixel;
               }

               if (pixel < cols) {
                  byte index = (byte)((row[pos] & 64) > 0 ? 3 : 0);
                  RgbColor2 color = new RgbColor2(this.getPngImage().getPalette()[index], this.getPngImage().getPalette()[index + 1], this.getPngImage().getPalette()[index + 2]);
                  image.setPixel(color, pixel, rowIndex * 2 + 1);
                  ++pixel;
               }

               if (pixel < cols) {
                  byte index = (byte)((row[pos] & 32) > 0 ? 3 : 0);
                  RgbColor2 color = new RgbColor2(this.getPngImage().getPalette()[index], this.getPngImage().getPalette()[index + 1], this.getPngImage().getPalette()[index + 2]);
                  image.setPixel(color, pixel, rowIndex * 2 + 1);
                  ++pixel;
               }

               if (pixel < cols) {
                  byte index = (byte)((row[pos] & 16) > 0 ? 3 : 0);
                  RgbColor2 color = new RgbColor2(this.getPngImage().getPalette()[index], this.getPngImage().getPalette()[index + 1], this.getPngImage().getPalette()[index + 2]);
                  image.setPixel(color, pixel, rowIndex * 2 + 1);
                  ++pixel;
               }

               if (pixel < cols) {
                  byte index = (byte)((row[pos] & 8) > 0 ? 3 : 0);
                  RgbColor2 color = new RgbColor2(this.getPngImage().getPalette()[index], this.getPngImage().getPalette()[index + 1], this.getPngImage().getPalette()[index + 2]);
                  image.setPixel(color, pixel, rowIndex * 2 + 1);
                  ++pixel;
               }

               if (pixel < cols) {
                  byte index = (byte)((row[pos] & 4) > 0 ? 3 : 0);
                  RgbColor2 color = new RgbColor2(this.getPngImage().getPalette()[index], this.getPngImage().getPalette()[index + 1], this.getPngImage().getPalette()[index + 2]);
                  image.setPixel(color, pixel, rowIndex * 2 + 1);
                  ++pixel;
               }

               if (pixel < cols) {
                  byte index = (byte)((row[pos] & 2) > 0 ? 3 : 0);
                  RgbColor2 color = new RgbColor2(this.getPngImage().getPalette()[index], this.getPngImage().getPalette()[index + 1], this.getPngImage().getPalette()[index + 2]);
                  image.setPixel(color, pixel, rowIndex * 2 + 1);
                  ++pixel;
               }

               if (pixel < cols) {
                  byte index = (byte)((row[pos] & 1) > 0 ? 3 : 0);
                  RgbColor2 color = new RgbColor2(this.getPngImage().getPalette()[index], this.getPngImage().getPalette()[index + 1], this.getPngImage().getPalette()[index + 2]);
                  image.setPixel(color, pixel, rowIndex * 2 + 1);
                  ++pixel;
               }

               if (enabled) {
                  break;
               }
            }

            prevRow = row;
            ++rowIndex;
            if (enabled) {
               break;
            }
         }

         // Pass 7 is the last one, so this final advance is not read by any later pass.
         pass_progress.value += rows;
         break;
      }
      }

   }

   /**
    * Hands back the exception it is given, unchanged.
    */
   private static Exception unwrapException(Exception e) {
      return e;
   }

   /**
    * toCharArray yields a fresh array, so the input string is untouched. Only a one-char input is
    * changed, with its char XORed with 114; longer input comes back as plain chars.
    */
   private static char[] decodeToChars(String str) {
      char[] chars = str.toCharArray();
      if (chars.length == 1) {
         chars[0] ^= 114;
      }

      return chars;
   }

   /**
    * Each char is XORed with key XOR a value picked from a fixed seven-step cycle by index%7, so
    * the same char at different positions decodes differently.
    */
   private static String xorDecodeString(int key, char[] chars) {
      char[] buffer = chars;
      int modulusFactor = key;
      int charCount = chars.length;

      for(int index = 0; charCount > index; ++index) {
         int current = buffer[index];
         int maskedModulus;
         switch(index % 7) {
         case 0:
            maskedModulus = 65;
            break;
         case 1:
            maskedModulus = 6;
            break;
         case 2:
            maskedModulus = 5;
            break;
         case 3:
            maskedModulus = 120;
            break;
         case 4:
            maskedModulus = 113;
            break;
         case 5:
            maskedModulus = 91;
            break;
         default:
            maskedModulus = 114;
         }

         // buffer is the caller's array itself, so the decoding happens in place on the chars
         // passed in.
         buffer[index] = (char)(current ^ (modulusFactor ^ maskedModulus));
      }

      // Interning makes equal decoded strings share one String instance.
      return (new String(buffer)).intern();
   }
}
