/*
 * Inflates zlib-compressed PNG scanlines for gray-with-alpha or RGB-with-alpha images at 8 or 16
 * bits per sample. It reverses each row's PNG filter and splits the interleaved pixels into a
 * colour array and a separate alpha array. The constructor checks the dimensions, then calls
 * exactly one of four unfilter methods chosen by grayscale and bytesPerSample. Each of those
 * allocates data and softMask, inflates one row at a time from a single Inflater, and writes
 * reconstructed bytes in order, reading earlier output bytes as left, upper and upper-left
 * neighbours with help from paethPredictor and toUnsigned. The 16-bit paths keep full-depth colour
 * but shrink alpha to one byte per pixel, so after construction getSoftMask yields width × height
 * bytes while the length of getData depends on the mode.
 */
package com.dravomex.dynamicpdf.io.compression;

import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * The PngPredictorDecoder class implements predictor filtering methods
 * for Png images. It uncompresses the image byte arrays, reverses the
 * row filters and splits the result into image data and a soft mask
 * holding the alpha information.
 */

public class PngPredictorDecoder {
   /**
    * Reconstructed colour samples in row-major order with no filter bytes: 1 byte per pixel for
    * 8-bit gray, 2 for 16-bit gray, 3 for 8-bit RGB and 6 for 16-bit RGB. It is set once, by
    * whichever unfilter method the constructor calls.
    */
   private byte[] data;
   /**
    * Alpha bytes, one per pixel once construction finishes. The 16-bit paths first fill it with
    * two bytes per pixel, because the filters must be undone at full width, and only afterwards
    * replace it with a one-byte-per-pixel copy.
    */
   private byte[] softMask;
   
   /**
    * Unfilters in the given parameters and calculates the data
    * corresponding to the png's predictor type.
    * 
    * @param src the compressed, filtered data array
    * @param width the width of the png's image
    * @param height the height of the png's image
    * @param grayscale true for a gray image with alpha, false for an RGB image with alpha
    * @param bytesPerSample 1 for 8 bit samples, otherwise 16 bit samples
    */
   public PngPredictorDecoder(byte[] src, int width, int height, boolean grayscale, int bytesPerSample) {

      // Bytes per pixel in the filtered stream are channel count times sample size, so 16-bit RGBA
      // gives 4 × 2 = 8 and 8-bit gray-alpha gives 2 × 1 = 2. The check runs before any array is
      // allocated, so negative or oversized sizes fail with IllegalArgumentException instead of
      // producing a wrapped int array length.
      checkDimensions(width, height, (grayscale ? 2 : 4) * (bytesPerSample == 1 ? 1 : 2));
      // Exactly one unfilter method runs. Any bytesPerSample other than 1 selects a 16-bit path,
      // so 2 and, for example, 0 behave the same.
      if (grayscale) {
         if (bytesPerSample == 1) {
            unfilterGrayAlpha8(src, width, height);
         }
         else {
            unfilterGray16Alpha(src, width, height);
         }
      }
      else {
         if (bytesPerSample == 1) {
            unfilterRgba8(src, width, height);
         }
         else {
            unfilterRgba16(src, width, height);
         }
      }
   }
   
   /*
    * Verifies that the row and image buffers for the given dimensions
    * can be represented as Java byte arrays
    */
   private static void checkDimensions(int width, int height, int bytesPerPixel) {
      // Products are computed in long so they cannot wrap before the comparison. For example,
      // width 40000, height 20000 and 8 bytes per pixel give 6.4 billion bytes, which is above
      // Integer.MAX_VALUE and is rejected. The +1 accounts for the filter-type byte that starts
      // each row. Zero width or height passes the check.
      if (width < 0 || height < 0
            || (long) width * bytesPerPixel + 1 > Integer.MAX_VALUE
            || (long) width * height * bytesPerPixel > Integer.MAX_VALUE) {
         // Raised from the constructor, so no decoder object is produced for rejected dimensions.
         throw new IllegalArgumentException("Invalid image dimensions: " + width + " x " + height);
      }
   }

   /*
    * Unfilters for 16 bits per sample Gray image with Alpha
    */
   private void unfilterGray16Alpha (byte[] filterBytes, int width, int height) {
      // i is the next write position in data and j the one in softMask. Both only move forward
      // across all rows, so subtracting one output row length reaches the same byte one row up.
      int i, j;
  	   // Offset to the same byte of the previous pixel within data or softMask. Each of those
  	   // arrays holds two bytes per pixel here, so 2 reaches back one pixel even though a filtered
  	   // pixel spans four bytes (gray high, gray low, alpha high, alpha low).
  	   int bpp = 2;
  	   // bytes per row in the image data and in the mask
  	   int stride = width * 2;
  	   // Filtered row length is four bytes per pixel plus the leading filter-type byte; width 3
  	   // gives 3 × 4 + 1 = 13.
  	   int rowBytes = (width * 2 * bpp) + 1;
     	   byte[] row;
     	   
         //byte arrays growing sequentially (i for image, j for mask)
  	   i = j = 0;
  	   // Two bytes per pixel, because the 16-bit gray sample is kept at full depth.
  	   data = new byte[width * height * 2];
  	   // Temporarily holds the full 16-bit alpha so the filters can refer to earlier alpha bytes;
  	   // it is reduced to one byte per pixel after the row loop.
  	   softMask = new byte[width * height * 2];
     	   // One Inflater serves the whole image. The rows form one continuous zlib stream, so
     	   // each inflate call continues where the previous one stopped and rows must be read in
     	   // order.
     	   Inflater stream = new Inflater();

     	   // The entire compressed buffer is supplied up front and no further input is set, so the
     	   // image's zlib stream has to be complete within src.
     	   stream.setInput(filterBytes, 0, filterBytes.length);
        for (int line = 0; line < height; line++) {
           // A fresh zero-filled row is used for each line. If inflate delivers fewer bytes, the
           // remaining positions read as zero, and a missing filter byte therefore counts as type
           // 0.
           row = new byte[rowBytes];
           try {
              // The returned byte count is not examined; inflate writes at most rowBytes bytes
              // into row.
              stream.inflate(row, 0, rowBytes);
           }
           catch (DataFormatException ex) {
         	   // A DataFormatException is reported on standard error and the loop carries on with
         	   // whatever the row holds.
         	   System.err.println(ex);
           }
           // row[0] is a signed byte holding the PNG filter type. A value outside 0 to 4 matches
           // no case, so nothing is written and i and j stay put. The next row's output then lands
           // in this row's place, and the end of the arrays stays zero-filled.
           switch (row[0]) {
              case 0: // no filter
                 // Type 0 stores the bytes unchanged, splitting each interleaved pixel into two
                 // gray bytes for data and two alpha bytes for softMask.
                 for (int byteLeft = 1; byteLeft < rowBytes; ) {
                    data[i++] = row[byteLeft++];
                    data[i++] = row[byteLeft++];
                    softMask[j++] = row[byteLeft++];
                    softMask[j++] = row[byteLeft++];
                 }
                 break;
              case 1:// Sub filter
                 // Sub adds the byte one pixel to the left. The first pixel has no left neighbour,
                 // which counts as zero, so its four bytes are copied unchanged.
                 int index = 1;
                 data[i++] = row[index++];
                 data[i++] = row[index++];
                 softMask[j++] = row[index++];
                 softMask[j++] = row[index++];
                 for (; index < rowBytes; ) {
                    // The addition uses unsigned values, and the cast keeps the low eight bits,
                    // giving the modulo-256 sum PNG requires: filtered 200 plus left 100 is 300,
                    // stored as 44. The index on the left side is fixed before i++ runs on the
                    // right, so i - bpp refers to the neighbour of the byte being written.
                    data[i]   = (byte)(toUnsigned(row[index++]) + toUnsigned(data[i++ - bpp]));
                    data[i]   = (byte)(toUnsigned(row[index++]) + toUnsigned(data[i++ - bpp]));
                    softMask[j]   = (byte)(toUnsigned(row[index++]) + toUnsigned(softMask[j++ - bpp]));
                    softMask[j]   = (byte)(toUnsigned(row[index++]) + toUnsigned(softMask[j++ - bpp]));
                 }
                 break;
              case 2: // Up filter
                 index = 1;
                 // On the first row the row above counts as zero, so Up leaves the bytes unchanged
                 // and they are copied as with type 0.
                 if (line == 0) {
                        while (index < rowBytes) {
                       data[i++] = row[index++];
                       data[i++] = row[index++];
                       softMask[j++] = row[index++];
                       softMask[j++] = row[index++];
                    }
                    break;
                 }
                 for (; index < rowBytes; ) {
                    // stride is the length of one output row in both data and softMask (two bytes
                    // per pixel), so i - stride is the same byte one row up.
                    data[i]   = (byte)(toUnsigned(row[index++]) + toUnsigned(data[i++ - stride]));
                    data[i]   = (byte)(toUnsigned(row[index++]) + toUnsigned(data[i++ - stride]));
                    softMask[j]   = (byte)(toUnsigned(row[index++]) + toUnsigned(softMask[j++ - stride]));
                    softMask[j]   = (byte)(toUnsigned(row[index++]) + toUnsigned(softMask[j++ - stride]));
                 }
                 break;
              case 3: // Average filter
                 index = 1;
                 // First-row Average has no upper neighbour, so the prediction is just left / 2.
                 // The first pixel has neither neighbour and is copied.
                 if (line == 0) {
                    data[i++] = row[index++];
                    data[i++] = row[index++];
                    softMask[j++] = row[index++];
                    softMask[j++] = row[index++];
                    for (; index < rowBytes; ) {
                       // Integer division floors, so a left byte of 201 adds 100.
                       data[i]   = (byte)(toUnsigned(row[index++]) + toUnsigned(data[i++ - bpp])/2);
                       data[i]   = (byte)(toUnsigned(row[index++]) + toUnsigned(data[i++ - bpp])/2);
                       softMask[j]   = (byte)(toUnsigned(row[index++]) + toUnsigned(softMask[j++ - bpp])/2);
                       softMask[j]   = (byte)(toUnsigned(row[index++]) + toUnsigned(softMask[j++ - bpp])/2);
                    }
                    break;
                 }
                 // The first pixel of each later row has no left neighbour, so only up / 2 is
                 // added.
                 data[i]   = (byte)(toUnsigned(row[index++]) + toUnsigned(data[i++ - stride])/2);
                 data[i]   = (byte)(toUnsigned(row[index++]) + toUnsigned(data[i++ - stride])/2);
                 softMask[j]   = (byte)(toUnsigned(row[index++]) + toUnsigned(softMask[j++ - stride])/2);
                 softMask[j]   = (byte)(toUnsigned(row[index++]) + toUnsigned(softMask[j++ - stride])/2);
                 for (; index < rowBytes; ) {
                    // Full Average adds floor((up + left) / 2) modulo 256; up 100 and left 51 add
                    // 75. Both neighbours are already final, because earlier bytes of this row and
                    // the whole previous row were reconstructed first.
                    data[i]   = (byte)(toUnsigned(row[index++]) + (toUnsigned(data[i - stride])+toUnsigned(data[i++ - bpp]))/2);
                    data[i]   = (byte)(toUnsigned(row[index++]) + (toUnsigned(data[i - stride])+toUnsigned(data[i++ - bpp]))/2);
                    softMask[j]   = (byte)(toUnsigned(row[index++]) + (toUnsigned(softMask[j - stride])+toUnsigned(softMask[j++ - bpp]))/2);
                    softMask[j]   = (byte)(toUnsigned(row[index++]) + (toUnsigned(softMask[j - stride])+toUnsigned(softMask[j++ - bpp]))/2);
                 }
                 break;
              case 4: // Paeth filter
                 index = 1;
                 // On the first row, up and upper-left are zero. paethPredictor(left, 0, 0)
                 // computes p = left, whose distance to left is 0, so it returns left and Paeth
                 // behaves like Sub here.
                 if (line == 0) {
                    data[i++] = row[index++];
                    data[i++] = row[index++];
                    softMask[j++] = row[index++];
                    softMask[j++] = row[index++];
                    for (; index < rowBytes; ) {
                       data[i]   = (byte) (toUnsigned(row[index++]) + toUnsigned(paethPredictor(data[i++ - bpp],(byte) 0, (byte) 0)));
                       data[i]   = (byte) (toUnsigned(row[index++]) + toUnsigned(paethPredictor(data[i++ - bpp],(byte) 0, (byte) 0)));
                       softMask[j]   = (byte) (toUnsigned(row[index++]) + toUnsigned(paethPredictor(softMask[j++ - bpp],(byte) 0, (byte) 0)));
                       softMask[j]   = (byte) (toUnsigned(row[index++]) + toUnsigned(paethPredictor(softMask[j++ - bpp],(byte) 0, (byte) 0)));
                    }
                    break;
                 }
                 // For the first pixel of later rows, left and upper-left are zero, so
                 // paethPredictor(0, up, 0) gets p = up. The distance to b is 0, so it returns b,
                 // or a when up is 0, which is the same value. Paeth therefore behaves like Up
                 // here.
                 data[i]  = (byte) (toUnsigned(row[index++]) + toUnsigned(paethPredictor((byte) 0, data[i++ - stride], (byte) 0)));
                 data[i]  = (byte) (toUnsigned(row[index++]) + toUnsigned(paethPredictor((byte) 0, data[i++ - stride], (byte) 0)));
                 softMask[j]  = (byte) (toUnsigned(row[index++]) + toUnsigned(paethPredictor((byte) 0, softMask[j++ - stride], (byte) 0)));
                 softMask[j]  = (byte) (toUnsigned(row[index++]) + toUnsigned(paethPredictor((byte) 0, softMask[j++ - stride], (byte) 0)));
                 while (index < rowBytes) {
                    // General Paeth uses a as left, b as up and c as upper-left, all taken from
                    // already reconstructed output one pixel (bpp) and one row (stride) back.
                    data[i] = (byte) (toUnsigned(row[index++]) + toUnsigned(paethPredictor(data[i - bpp], data[i - stride], data[i++ - bpp - stride])));
                    data[i] = (byte) (toUnsigned(row[index++]) + toUnsigned(paethPredictor(data[i - bpp], data[i - stride], data[i++ - bpp - stride])));
                    softMask[j] = (byte) (toUnsigned(row[index++]) + toUnsigned(paethPredictor(softMask[j - bpp], softMask[j - stride], softMask[j++ - bpp - stride])));
                    softMask[j] = (byte) (toUnsigned(row[index++]) + toUnsigned(paethPredictor(softMask[j - bpp], softMask[j - stride], softMask[j++ - bpp - stride])));
                 }
                 break;
              } // of switch
     	   } // of for
     	   //softMask takes height x width arrays only containing mask bytes
     	  byte[] copySMask = new byte[width * height];
     	  // Releases the Inflater's native memory; the stream is not used again.
     	  stream.end();
     	  for (int copyIndex = 0; copyIndex < copySMask.length; copyIndex++) {
     	     // Keeps only the first byte of each two-byte alpha sample. PNG stores 16-bit samples
     	     // most significant byte first, so this is the upper half of the alpha: 0xABCD becomes
     	     // 0xAB.
     	     copySMask[copyIndex] = softMask[copyIndex * 2];
     	  }
     	  // From here softMask has one byte per pixel, matching the 8-bit paths.
     	  softMask = copySMask;
   } //of unfilterGray16Alpha
   
   /*
    * Unfilters for 8 bits per sample Gray image with Alpha
    */
   private void unfilterGrayAlpha8 (byte[] filterBytes, int width, int height) {
      // Same cursor scheme as the 16-bit gray path: i walks data and j walks softMask, one byte
      // per pixel in each.
      int i, j;
      // One byte per pixel in each output array, so the left neighbour is one index back.
      int bpp = 1;
      // Two filtered bytes per pixel (gray, alpha) plus the filter byte; width 4 gives 9.
      int rowBytes = (width * 2 * bpp) + 1;
     	   byte[] row;
     	  
     	   //byte arrays growing sequentially (i for image, j for mask)
  	      i = j = 0;
  	      // Each output array is exactly width × height bytes, so one row there is width bytes
  	      // long. That is why width serves as the upward offset below.
  	      data = new byte[width * height];
  	      softMask = new byte[width * height];
     	   // A single zlib stream is read row by row, as in unfilterGray16Alpha.
     	   Inflater stream = new Inflater();
     	   stream.setInput(filterBytes, 0, filterBytes.length);
        for (int line = 0; line < height; line++) {
           row = new byte[rowBytes];
           try {
              stream.inflate(row, 0, rowBytes);
           }
           catch (DataFormatException ex) {
         	   System.err.println(ex);
           }
           // Dispatches on the signed filter byte. Unknown types fall through without writing or
           // advancing, as in the 16-bit gray path.
           switch (row[0]) {
              case 0: // no filter
                 for (int byteLeft = 1; byteLeft < rowBytes; ) {
                    // Row bytes alternate gray then alpha, so odd and even row positions go to the
                    // two arrays.
                    data[i++] = row[byteLeft++];
                    softMask[j++] = row[byteLeft++];
                 }
                 break;
              case 1:// Sub filter
                 int index = 1;
                 // The left neighbour of the first pixel is zero, so the pixel is copied.
                 data[i++] = row[index++];
                 softMask[j++] = row[index++];
                 for (; index < rowBytes; ) {
                    data[i]   = (byte)(toUnsigned(row[index++]) + toUnsigned(data[i++ - bpp]));
                    softMask[j]   = (byte)(toUnsigned(row[index++]) + toUnsigned(softMask[j++ - bpp]));
                 }
                 break;
              case 2: // Up filter
                 index = 1;
                 // First-row Up has no row above, so the bytes are copied unchanged.
                 if (line == 0) {
                        while (index < rowBytes) {
                       data[i++] = row[index++];
                       softMask[j++] = row[index++];
                    }
                    break;
                 }
                 for (; index < rowBytes; ) {
                    // width is one row of data and of softMask, so i - width is the byte directly
                    // above.
                    data[i]   = (byte)(toUnsigned(row[index++]) + toUnsigned(data[i++ - width]));
                    softMask[j]   = (byte)(toUnsigned(row[index++]) + toUnsigned(softMask[j++ - width]));
                 }
                 break;
              case 3: // Average filter
                 index = 1;
                 if (line == 0) {
                    data[i++] = row[index++];
                    softMask[j++] = row[index++];
                    for (; index < rowBytes; ) {
                       // Only left / 2 is added on the first row; for example, left 9 adds 4.
                       data[i]   = (byte)(toUnsigned(row[index++]) + toUnsigned(data[i++ - bpp])/2);
                       softMask[j]   = (byte)(toUnsigned(row[index++]) + toUnsigned(softMask[j++ - bpp])/2);    			    		  
                    }
                    break;
                 }
                 // The first pixel of each later row adds only up / 2.
                 data[i]   = (byte)(toUnsigned(row[index++]) + toUnsigned(data[i++ - width])/2);
                 softMask[j]   = (byte)(toUnsigned(row[index++]) + toUnsigned(softMask[j++ - width])/2);
                 for (; index < rowBytes; ) {
                    // Adds (up + left) / 2, floored, modulo 256.
                    data[i]   = (byte)(toUnsigned(row[index++]) + (toUnsigned(data[i - width])+toUnsigned(data[i++ - bpp]))/2);
                    softMask[j]   = (byte)(toUnsigned(row[index++]) + (toUnsigned(softMask[j - width])+toUnsigned(softMask[j++ - bpp]))/2);
                 }
                 break;
              case 4: // Paeth filter
                 index = 1;
                 // Reduces to Sub on the first row, because paethPredictor(left, 0, 0) returns
                 // left.
                 if (line == 0) {
                    data[i++] = row[index++];
                    softMask[j++] = row[index++];
                    for (; index < rowBytes; ) {
                       data[i]   = (byte) (toUnsigned(row[index++]) + toUnsigned(paethPredictor(data[i++ - bpp],(byte) 0, (byte) 0)));
                       softMask[j]   = (byte) (toUnsigned(row[index++]) + toUnsigned(paethPredictor(softMask[j++ - bpp],(byte) 0, (byte) 0)));
                    }
                    break;
                 }
                 // Reduces to Up in the first column, because paethPredictor(0, up, 0) returns up.
                 data[i]  = (byte) (toUnsigned(row[index++]) + toUnsigned(paethPredictor((byte) 0, data[i++ - width], (byte) 0)));
                 softMask[j]  = (byte) (toUnsigned(row[index++]) + toUnsigned(paethPredictor((byte) 0, softMask[j++ - width], (byte) 0)));
                 while (index < rowBytes) {
                    // Full Paeth takes left at index - 1, up at index - width and upper-left at
                    // index - 1 - width.
                    data[i] = (byte) (toUnsigned(row[index++]) + toUnsigned(paethPredictor(data[i - bpp], data[i - width], data[i++ - bpp - width])));
                    softMask[j] = (byte) (toUnsigned(row[index++]) + toUnsigned(paethPredictor(softMask[j - bpp], softMask[j - width], softMask[j++ - bpp - width])));
                 }
                 break;
              } // of switch
     	   } // of for
     	   // Releases native resources. No mask reduction is needed, because the alpha is already
     	   // 8-bit.
     	   stream.end();
   } //of unfilterGrayAlpha8
   
   /*
    * Unfilters for 8 bits per component pixel RGB with Alpha
    */
   private void unfilterRgba8 (byte[] filterBytes, int width, int height) {
      // i steps three bytes per pixel through data and j one byte per pixel through softMask, so
      // the two cursors advance at different rates.
      int i, j;
      // Left-neighbour offset for data only, which holds three colour bytes per pixel; the mask
      // uses 1 because it holds one byte per pixel.
      int bpp = 3;
      // bytes per row in the image data
      int stride = width * 3;
      // Four filtered bytes per pixel (R, G, B, A) plus the filter byte; width 2 gives 9.
      int rowBytes = (width * 4) + 1;
      byte[] row;
     	  
      //byte arrays growing sequentially (i for image, j for mask)
      i = j = 0;
      // bpp doubles as the number of colour bytes per pixel when sizing data.
      data = new byte[width * height * bpp];
      // Alpha is 8-bit, so no reduction step follows the loop.
      softMask = new byte[width * height];
      Inflater stream = new Inflater();
     	   stream.setInput(filterBytes, 0, filterBytes.length);
        for (int line = 0; line < height; line++) {
           row = new byte[rowBytes];
           try {
              stream.inflate(row, 0, rowBytes);
           }
           catch (DataFormatException ex) {
         	   System.err.println(ex);
           }
           // Unknown filter types write nothing and leave i and j unchanged, as in the other
           // paths.
           switch (row[0]) {
              case 0: // no filter
                 for (int byteLeft = 1; byteLeft < rowBytes; ) {
                    // Each filtered pixel is split: three colour bytes go into data and the fourth
                    // byte into softMask.
                    data[i++] = row[byteLeft++];
                    data[i++] = row[byteLeft++];
                    data[i++] = row[byteLeft++];
                    softMask[j++] = row[byteLeft++];
                 }
                 break;
              case 1:// Sub filter
                 int index = 1;
                 // The first pixel has no left neighbour and is copied.
                 data[i++] = row[index++];
                 data[i++] = row[index++];
                 data[i++] = row[index++];
                 softMask[j++] = row[index++];
                 for (; index < rowBytes; ) {
                    // Each colour byte adds the same channel of the previous pixel, three bytes
                    // back. If pixel 0 has R, G, B of 30, 31, 32, pixel 1's R adds 30.
                    data[i]   = (byte)(toUnsigned(row[index++]) + toUnsigned(data[i++ - bpp]));
                    data[i]   = (byte)(toUnsigned(row[index++]) + toUnsigned(data[i++ - bpp]));
                    data[i]   = (byte)(toUnsigned(row[index++]) + toUnsigned(data[i++ - bpp]));
                    //mask
                    softMask[j]   = (byte)(toUnsigned(row[index++]) + toUnsigned(softMask[j++ - 1]));
                 }
                 break;
              case 2: // Up filter
                 index = 1;
                 if (line == 0) {
                        while (index < rowBytes) {
                       data[i++] = row[index++];
                       data[i++] = row[index++];
                       data[i++] = row[index++];
                       softMask[j++] = row[index++];
                    }
                    break;
                 }
                 for (; index < rowBytes; ) {
                    // stride = width × 3 is one row of data. The mask row is only width bytes,
                    // hence the different offset used for softMask.
                    data[i]   = (byte)(toUnsigned(row[index++]) + toUnsigned(data[i++ - stride]));
                    data[i]   = (byte)(toUnsigned(row[index++]) + toUnsigned(data[i++ - stride]));
                    data[i]   = (byte)(toUnsigned(row[index++]) + toUnsigned(data[i++ - stride]));
                    //mask
                    softMask[j]   = (byte)(toUnsigned(row[index++]) + toUnsigned(softMask[j++ - width]));
                 }
                 break;
              case 3: // Average filter
                 index = 1;
                 // First-row Average adds half the left byte; the first pixel is copied.
                 if (line == 0) {
                    data[i++] = row[index++];
                    data[i++] = row[index++];
                    data[i++] = row[index++];
                    softMask[j++] = row[index++];
                    for (; index < rowBytes; ) {
                       data[i]   = (byte)(toUnsigned(row[index++]) + toUnsigned(data[i++ - bpp])/2);
                       data[i]   = (byte)(toUnsigned(row[index++]) + toUnsigned(data[i++ - bpp])/2);
                       data[i]   = (byte)(toUnsigned(row[index++]) + toUnsigned(data[i++ - bpp])/2);
                       softMask[j]   = (byte)(toUnsigned(row[index++]) + toUnsigned(softMask[j++ - 1])/2);
                    }
                    break;
                 }
                 // The first pixel of each later row adds only half of the byte above, using
                 // stride for data and width for the mask.
                 data[i]   = (byte)(toUnsigned(row[index++]) + toUnsigned(data[i++ - stride])/2);
                 data[i]   = (byte)(toUnsigned(row[index++]) + toUnsigned(data[i++ - stride])/2);
                 data[i]   = (byte)(toUnsigned(row[index++]) + toUnsigned(data[i++ - stride])/2);
                 softMask[j]   = (byte)(toUnsigned(row[index++]) + toUnsigned(softMask[j++ - width])/2);
                 for (; index < rowBytes; ) {
                    // The literal 3 here equals bpp and reaches the same channel one pixel to the
                    // left.
                    data[i]   = (byte)(toUnsigned(row[index++]) + (toUnsigned(data[i - stride]) + toUnsigned(data[i++ - 3]))/2);
                    data[i]   = (byte)(toUnsigned(row[index++]) + (toUnsigned(data[i - stride]) + toUnsigned(data[i++ - 3]))/2);
                    data[i]   = (byte)(toUnsigned(row[index++]) + (toUnsigned(data[i - stride]) + toUnsigned(data[i++ - 3]))/2);
                    softMask[j]   = (byte)(toUnsigned(row[index++]) + (toUnsigned(softMask[j - width]) + toUnsigned(softMask[j++ - 1]))/2);
                 }
                 break;
              case 4: // Paeth filter
                 index = 1;
                 // First-row Paeth reduces to adding the left byte.
                 if (line == 0) {
                    data[i++] = row[index++];
                    data[i++] = row[index++];
                    data[i++] = row[index++];
                    softMask[j++] = row[index++];
                    for (; index < rowBytes; ) {
                       data[i]   = (byte) (toUnsigned(row[index++]) + toUnsigned(paethPredictor(data[i++ - 3],(byte) 0, (byte) 0)));
                       data[i]   = (byte) (toUnsigned(row[index++]) + toUnsigned(paethPredictor(data[i++ - 3],(byte) 0, (byte) 0)));
                       data[i]   = (byte) (toUnsigned(row[index++]) + toUnsigned(paethPredictor(data[i++ - 3],(byte) 0, (byte) 0)));
                       softMask[j]   = (byte) (toUnsigned(row[index++]) + toUnsigned(paethPredictor(softMask[j++ - 1],(byte) 0, (byte) 0)));
                    }
                    break;
                 }
                 // The first column of later rows reduces to adding the byte above.
                 data[i]  = (byte) (toUnsigned(row[index++]) + toUnsigned(paethPredictor((byte) 0, data[i++ - stride], (byte) 0)));
                 data[i]  = (byte) (toUnsigned(row[index++]) + toUnsigned(paethPredictor((byte) 0, data[i++ - stride], (byte) 0)));
                 data[i]  = (byte) (toUnsigned(row[index++]) + toUnsigned(paethPredictor((byte) 0, data[i++ - stride], (byte) 0)));
                 softMask[j]  = (byte) (toUnsigned(row[index++]) + toUnsigned(paethPredictor((byte) 0, softMask[j++ - width], (byte) 0)));
                 while (index < rowBytes) {
                    // Full Paeth for colour takes left 3 bytes back, up one stride back and
                    // upper-left both.
                    data[i] = (byte) (toUnsigned(row[index++]) + toUnsigned(paethPredictor(data[i - 3], data[i - stride], data[i++ - 3 - stride])));
                    data[i] = (byte) (toUnsigned(row[index++]) + toUnsigned(paethPredictor(data[i - 3], data[i - stride], data[i++ - 3 - stride])));
                    data[i] = (byte) (toUnsigned(row[index++]) + toUnsigned(paethPredictor(data[i - 3], data[i - stride], data[i++ - 3 - stride])));
                    // Mask Paeth uses offsets of one byte and width, because softMask stores one
                    // byte per pixel.
                    softMask[j] = (byte) (toUnsigned(row[index++]) + toUnsigned(paethPredictor(softMask[j - 1], softMask[j - width], softMask[j++ - 1 - width])));
                 }
                 break;
              } // of switch
     	   } // of for
      
      // Releases the Inflater; data and softMask are now final.
      stream.end();
   } // of unfilterRgba8

/*
 * Unfilters for 16 bits per component pixel RGB with Alpha
 */
   private void unfilterRgba16 (byte[] filterBytes, int width, int height) {
      // i walks data six bytes per pixel, and j walks softMask two bytes per pixel until the
      // reduction after the loop.
      int i, j;
      // Six colour bytes per pixel (three 16-bit samples), so i - 6 is the same byte of the
      // previous pixel.
      int bpp = 6;
      // bytes per row in the image data and in the mask
      int dataStride = width * 6;
      // softMask holds two bytes per pixel during unfiltering, so one of its rows is width × 2
      // bytes.
      int maskStride = width * 2;
      // Eight filtered bytes per pixel plus the filter byte; width 2 gives 17.
      int rowBytes = (width * 8) + 1;
      byte[] row;
     	  
      //byte arrays growing sequentially (i for image, j for mask)
  	   i = j = 0;
  	   // Full 16-bit colour is kept at six bytes per pixel.
  	   data = new byte[width * height * 6];
  	   // Temporary full-depth alpha, reduced to its high byte per pixel after the loop.
  	   softMask = new byte[width * height * 2];
     	   Inflater stream = new Inflater();
     	   stream.setInput(filterBytes, 0, filterBytes.length);
        for (int line = 0; line < height; line++) {
           row = new byte[rowBytes];
           try {
              stream.inflate(row, 0, rowBytes);
           }
           catch (DataFormatException ex) {
         	   System.err.println(ex);
           }
           // Unknown filter types write nothing and leave i and j in place.
           switch (row[0]) {
              case 0: // no filter
                 for (int byteLeft = 1; byteLeft < rowBytes; ) {
                    data[i++] = row[byteLeft++];
                    data[i++] = row[byteLeft++];
                    data[i++] = row[byteLeft++];
                    data[i++] = row[byteLeft++];
                    data[i++] = row[byteLeft++];
                    data[i++] = row[byteLeft++];
                    // The seventh and eighth bytes of each filtered pixel form the 16-bit alpha
                    // sample.
                    softMask[j++] = row[byteLeft++];
                    softMask[j++] = row[byteLeft++];
                 }
                 break;
              case 1:// Sub filter
                 int index = 1;
                 // The first pixel is copied, since nothing lies to its left.
                 data[i++] = row[index++];
                 data[i++] = row[index++];
                 data[i++] = row[index++];
                 data[i++] = row[index++];
                 data[i++] = row[index++];
                 data[i++] = row[index++];
                 softMask[j++] = row[index++];
                 softMask[j++] = row[index++];
                 for (; index < rowBytes; ) {
                    // Each colour byte adds the matching byte six positions back. The high and low
                    // bytes of a sample are reconstructed independently with no carry between
                    // them, since PNG filters work byte by byte.
                    data[i]   = (byte)(toUnsigned(row[index++]) + toUnsigned(data[i++ - bpp]));
                    data[i]   = (byte)(toUnsigned(row[index++]) + toUnsigned(data[i++ - bpp]));
                    data[i]   = (byte)(toUnsigned(row[index++]) + toUnsigned(data[i++ - bpp]));
                    data[i]   = (byte)(toUnsigned(row[index++]) + toUnsigned(data[i++ - bpp]));
                    data[i]   = (byte)(toUnsigned(row[index++]) + toUnsigned(data[i++ - bpp]));
                    data[i]   = (byte)(toUnsigned(row[index++]) + toUnsigned(data[i++ - bpp]));
                    //mask
                    softMask[j]   = (byte)(toUnsigned(row[index++]) + toUnsigned(softMask[j++ - 2]));
                    softMask[j]   = (byte)(toUnsigned(row[index++]) + toUnsigned(softMask[j++ - 2]));
                 }
                 break;
              case 2: // Up filter
                 index = 1;
                 if (line == 0) {
                        while (index < rowBytes) {
                       data[i++] = row[index++];
                       data[i++] = row[index++];
                       data[i++] = row[index++];
                       data[i++] = row[index++];
                       data[i++] = row[index++];
                       data[i++] = row[index++];
                       softMask[j++] = row[index++];
                       softMask[j++] = row[index++];
                    }
                    break;
                 }
                 for (; index < rowBytes; ) {
                    // dataStride reaches the same colour byte one row up.
                    data[i]   = (byte)(toUnsigned(row[index++]) + toUnsigned(data[i++ - dataStride]));
                    data[i]   = (byte)(toUnsigned(row[index++]) + toUnsigned(data[i++ - dataStride]));
                    data[i]   = (byte)(toUnsigned(row[index++]) + toUnsigned(data[i++ - dataStride]));
                    data[i]   = (byte)(toUnsigned(row[index++]) + toUnsigned(data[i++ - dataStride]));
                    data[i]   = (byte)(toUnsigned(row[index++]) + toUnsigned(data[i++ - dataStride]));
                    data[i]   = (byte)(toUnsigned(row[index++]) + toUnsigned(data[i++ - dataStride]));
                    //mask
                    softMask[j]   = (byte)(toUnsigned(row[index++]) + toUnsigned(softMask[j++ - maskStride]));
                    softMask[j]   = (byte)(toUnsigned(row[index++]) + toUnsigned(softMask[j++ - maskStride]));
                 }
                 break;
              case 3: // Average filter
                 index = 1;
                 if (line == 0) {
                    data[i++] = row[index++];
                    data[i++] = row[index++];
                    data[i++] = row[index++];
                    data[i++] = row[index++];
                    data[i++] = row[index++];
                    data[i++] = row[index++];
                    softMask[j++] = row[index++];
                    softMask[j++] = row[index++];
                    for (; index < rowBytes; ) {
                       data[i]   = (byte)(toUnsigned(row[index++]) + toUnsigned(data[i++ - bpp])/2);
                       data[i]   = (byte)(toUnsigned(row[index++]) + toUnsigned(data[i++ - bpp])/2);
                       data[i]   = (byte)(toUnsigned(row[index++]) + toUnsigned(data[i++ - bpp])/2);
                       data[i]   = (byte)(toUnsigned(row[index++]) + toUnsigned(data[i++ - bpp])/2);
                       data[i]   = (byte)(toUnsigned(row[index++]) + toUnsigned(data[i++ - bpp])/2);
                       data[i]   = (byte)(toUnsigned(row[index++]) + toUnsigned(data[i++ - bpp])/2);
                       //mask
                       softMask[j]   = (byte)(toUnsigned(row[index++]) + toUnsigned(softMask[j++ - 2])/2);
                       softMask[j]   = (byte)(toUnsigned(row[index++]) + toUnsigned(softMask[j++ - 2])/2);    			    		  
                    }
                    break;
                 }
                 // The first pixel of each later row adds half of the byte above.
                 data[i]   = (byte)(toUnsigned(row[index++]) + toUnsigned(data[i++ - dataStride])/2);
                 data[i]   = (byte)(toUnsigned(row[index++]) + toUnsigned(data[i++ - dataStride])/2);
                 data[i]   = (byte)(toUnsigned(row[index++]) + toUnsigned(data[i++ - dataStride])/2);
                 data[i]   = (byte)(toUnsigned(row[index++]) + toUnsigned(data[i++ - dataStride])/2);
                 data[i]   = (byte)(toUnsigned(row[index++]) + toUnsigned(data[i++ - dataStride])/2);
                 data[i]   = (byte)(toUnsigned(row[index++]) + toUnsigned(data[i++ - dataStride])/2);
                 // mask
                 softMask[j]   = (byte)(toUnsigned(row[index++]) + toUnsigned(softMask[j++ - maskStride])/2);
                 softMask[j]   = (byte)(toUnsigned(row[index++]) + toUnsigned(softMask[j++ - maskStride])/2);
                 for (; index < rowBytes; ) {
                    // Averages up and left, with left six bytes back in data.
                    data[i]   = (byte)(toUnsigned(row[index++]) + (toUnsigned(data[i - dataStride]) + toUnsigned(data[i++ - 6]))/2);
                    data[i]   = (byte)(toUnsigned(row[index++]) + (toUnsigned(data[i - dataStride]) + toUnsigned(data[i++ - 6]))/2);
                    data[i]   = (byte)(toUnsigned(row[index++]) + (toUnsigned(data[i - dataStride]) + toUnsigned(data[i++ - 6]))/2);
                    data[i]   = (byte)(toUnsigned(row[index++]) + (toUnsigned(data[i - dataStride]) +  toUnsigned(data[i++ - 6]))/2);
                    data[i]   = (byte)(toUnsigned(row[index++]) + (toUnsigned(data[i - dataStride]) + toUnsigned(data[i++ - 6]))/2);
                    data[i]   = (byte)(toUnsigned(row[index++]) + (toUnsigned(data[i - dataStride]) + toUnsigned(data[i++ - 6]))/2);
                    //mask
                    softMask[j]   = (byte)(toUnsigned(row[index++]) + ((toUnsigned(softMask[j - maskStride])+toUnsigned(softMask[j++ - 2])))/2);
                    // Mask bytes use offset 2 and maskStride, mirroring the colour computation for
                    // the mask's two-bytes-per-pixel layout.
                    softMask[j]   = (byte)(toUnsigned(row[index++]) + (toUnsigned(softMask[j - maskStride])+ toUnsigned(softMask[j++ - 2]))/2);
                 }
                 break;
              case 4: // Paeth filter
                 index = 1;
                 if (line == 0) {
                    data[i++] = row[index++];
                    data[i++] = row[index++];
                    data[i++] = row[index++];
                    data[i++] = row[index++];
                    data[i++] = row[index++];
                    data[i++] = row[index++];
                    softMask[j++] = row[index++];
                    softMask[j++] = row[index++];
                    for (; index < rowBytes; ) {
                       // First-row Paeth reduces to Sub, because paethPredictor(left, 0, 0)
                       // returns left.
                       data[i]   = (byte) (toUnsigned(row[index++]) + toUnsigned(paethPredictor(data[i++ - 6],(byte) 0, (byte) 0)));
                       data[i]   = (byte) (toUnsigned(row[index++]) + toUnsigned(paethPredictor(data[i++ - 6],(byte) 0, (byte) 0)));
                       data[i]   = (byte) (toUnsigned(row[index++]) + toUnsigned(paethPredictor(data[i++ - 6],(byte) 0, (byte) 0)));
                       data[i]   = (byte) (toUnsigned(row[index++]) + toUnsigned(paethPredictor(data[i++ - 6],(byte) 0, (byte) 0)));
                       data[i]   = (byte) (toUnsigned(row[index++]) + toUnsigned(paethPredictor(data[i++ - 6],(byte) 0, (byte) 0)));
                       data[i]   = (byte) (toUnsigned(row[index++]) + toUnsigned(paethPredictor(data[i++ - 6],(byte) 0, (byte) 0)));
                       // mask
                       softMask[j]   = (byte) (toUnsigned(row[index++]) + toUnsigned(paethPredictor(softMask[j++ -2],(byte) 0, (byte) 0)));
                       softMask[j]   = (byte) (toUnsigned(row[index++]) + toUnsigned(paethPredictor(softMask[j++ -2],(byte) 0, (byte) 0)));
                    }
                    break;
                 }
                 // The first column of later rows reduces to Up, because paethPredictor(0, up, 0)
                 // returns up.
                 data[i]  = (byte) (toUnsigned(row[index++]) + toUnsigned(paethPredictor((byte) 0, data[i++ - dataStride],(byte) 0)));
                 data[i]  = (byte) (toUnsigned(row[index++]) + toUnsigned(paethPredictor((byte) 0, data[i++ - dataStride],(byte) 0)));
                 data[i]  = (byte) (toUnsigned(row[index++]) + toUnsigned(paethPredictor((byte) 0, data[i++ - dataStride],(byte) 0)));
                 data[i]  = (byte) (toUnsigned(row[index++]) + toUnsigned(paethPredictor((byte) 0, data[i++ - dataStride],(byte) 0)));
                 data[i]  = (byte) (toUnsigned(row[index++]) + toUnsigned(paethPredictor((byte) 0, data[i++ - dataStride],(byte) 0)));
                 data[i]  = (byte) (toUnsigned(row[index++]) + toUnsigned(paethPredictor((byte) 0, data[i++ - dataStride],(byte) 0)));
                 // mask
                 softMask[j]  = (byte) (toUnsigned(row[index++]) + toUnsigned(paethPredictor((byte) 0, softMask[j++ - maskStride],(byte) 0)));
                 softMask[j]  = (byte) (toUnsigned(row[index++]) + toUnsigned(paethPredictor((byte) 0, softMask[j++ - maskStride],(byte) 0)));
                 while (index < rowBytes) {
                    // Full Paeth takes left six bytes back, up one dataStride back and upper-left
                    // both.
                    data[i] = (byte) (toUnsigned(row[index++]) + toUnsigned(paethPredictor(data[i - 6], data[i - dataStride], data[i++ - 6 - dataStride])));
                    data[i] = (byte) (toUnsigned(row[index++]) + toUnsigned(paethPredictor(data[i - 6], data[i - dataStride], data[i++ - 6 - dataStride])));
                    data[i] = (byte) (toUnsigned(row[index++]) + toUnsigned(paethPredictor(data[i - 6], data[i - dataStride], data[i++ - 6 - dataStride])));
                    data[i] = (byte) (toUnsigned(row[index++]) + toUnsigned(paethPredictor(data[i - 6], data[i - dataStride], data[i++ - 6 - dataStride])));
                    data[i] = (byte) (toUnsigned(row[index++]) + toUnsigned(paethPredictor(data[i - 6], data[i - dataStride], data[i++ - 6 - dataStride])));
                    data[i] = (byte) (toUnsigned(row[index++]) + toUnsigned(paethPredictor(data[i - 6], data[i - dataStride], data[i++ - 6 - dataStride])));
                    //mask
                    softMask[j] = (byte) (toUnsigned(row[index++]) + toUnsigned(paethPredictor(softMask[j - 2], softMask[j - maskStride], softMask[j++ - 2 - maskStride])));
                    // Mask Paeth with two-byte and maskStride offsets.
                    softMask[j] = (byte) (toUnsigned(row[index++]) + toUnsigned(paethPredictor(softMask[j - 2], softMask[j - maskStride], softMask[j++ - 2 - maskStride])));
                 }
                 break;
              } // of switch
     	   } // of for
     	   //softMask takes height x width arrays only containing mask bytes
     	   byte[] copySMask = new byte[width * height];
     	   // Native resources are released before the mask reduction, which needs only the arrays.
     	   stream.end();
     	   for (int copyIndex = 0; copyIndex < copySMask.length; copyIndex++) {
     	      // Even indices hold the most significant alpha byte, because PNG is big-endian, so a
     	      // 16-bit alpha of 0x80FF keeps 0x80.
     	      copySMask[copyIndex] = softMask[copyIndex * 2];
     	   }
     	   // softMask now has width × height bytes, like the 8-bit paths.
     	   softMask = copySMask;
   } //of unfilterRgba16

   /**
    * @return the unfiltered image data
    */
   public byte[] getData() {
      // Returns the field itself rather than a copy, so changes made by the caller affect this
      // decoder's array. Its length is width × height times 1, 2, 3 or 6, depending on the mode.
      return this.data;
   }

   /**
    * @return the soft mask (alpha) bytes
    */
   public byte[] getSoftMask() {
      // One byte per pixel after construction, also returned without copying.
      return this.softMask;
   }
   
   /*
    * Calculates and returns the PaethPredictor that is required for
    * "Paeth filter" methods
    */
   private byte paethPredictor (byte a, byte b, byte c) {
      // Neighbours are compared as unsigned values from 0 to 255, since PNG defines Paeth on
      // unsigned bytes.
      int ua = toUnsigned(a);
      int ub = toUnsigned(b);
      int uc = toUnsigned(c);
      // The initial estimate a + b - c may fall outside 0 to 255; it is only used to measure
      // distances.
      int paeth = (int) (ua + ub - uc);
      int z1 = Math.abs(paeth - ua);
      int z2 = Math.abs(paeth - ub);
      int z3 = Math.abs(paeth - uc);

      // Ties prefer a, then b, then c. With a 10, b 20, c 15, p is 15 and the distances are 5, 5,
      // 0, so c is chosen. With a 100, b 50, c 40, p is 110 and the distances are 10, 60, 70, so a
      // is chosen.
      if (z1 <= z2 && z1 <= z3) {
         return a;
      }
      else {
         if (z2 <= z3) {
            return b;
         }
         else {
            return c;
         }
      }
   }

   /**
    * Maps a signed byte to the range 0 to 255, the same as data & 0xFF: -1 becomes 255, -128
    * becomes 128, and non-negative values stay as they are.
    */
   private static int toUnsigned (byte data) {
      int result = data;
      if (result < 0) {
         result = 256 + result;
      }
      return result;
   }
}
