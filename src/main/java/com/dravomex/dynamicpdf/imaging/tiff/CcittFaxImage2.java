/*
 * Turns the strips of a CCITT fax-compressed TIFF page into one data stream and writes it as a PDF
 * image object with a CCITTFaxDecode filter. readImageData reads the T4Options and ICC profile
 * tags of the IFD and records the coding flags in fields. It then does one of three things: it
 * re-decodes the strips through CcittStripDecoder, it copies them unchanged, or, for byte-aligned
 * data, it joins them while handling end-of-line codes at strip boundaries. draw builds the image
 * dictionary from those fields and the image data. The fields are only assigned in readImageData,
 * so that must run before draw for its flags to appear.
 */
package com.dravomex.dynamicpdf.imaging.tiff;

import com.dravomex.dynamicpdf.imaging.ImageParsingException;
import com.dravomex.dynamicpdf.imaging.TiffImageData;
import com.dravomex.dynamicpdf.io.DocumentWriter;

public class CcittFaxImage2 extends BaseTiffImage {
   /**
    * Set together with hasEndOfLine when T4Options bit value 4 is present; it selects the
    * byte-aligned joining path and makes draw add EncodedByteAlign to the decode parameters.
    */
   private boolean encodedByteAlign = false;
   private boolean hasEndOfLine = false;
   /**
    * True when T4Options bit value 1 is set; draw then writes 1 instead of 0 after the single-byte
    * name in the decode parameters.
    */
   private boolean twoDimensional;
   private TiffImageData imageData3;
   private static byte[] endOfLineKey;
   /**
    * Built from the ICC tag bytes; draw uses it as the color space only when it reports one
    * component.
    */
   private IccProfileInfo iccProfile = null;
   private static final String unsupportedModeMessage;
   private static final String invalidStripMessage = "Invalid strip offsets or byte counts.";

   static {
      endOfLineKey = new byte[]{};
      unsupportedModeMessage = decodeString(36, prepareChars(""));
   }

   /**
    * Passes the IFD and dimensions to the base class and keeps imageData so draw can read its
    * width, height and interpolate setting.
    */
   public CcittFaxImage2(TiffImageData imageData, TiffIfd ifd) {
      super(ifd, imageData.getWidth(), imageData.getHeight());
      this.imageData3 = imageData;
   }

   /**
    * Returns a fresh copy of one strip's bytes. It rejects an index outside either array, or a
    * negative count, before allocating, so a count of 0 yields an empty array.
    */
   private byte[] readStrip(int index, boolean reverseBits, TiffIfd ifd, int[] byteCounts, int[] offsets) {
      String[] flags = TiffImageBase.getNames();
      if (index < 0 || index >= byteCounts.length || index >= offsets.length || byteCounts[index] < 0) {
         throw new ImageParsingException(invalidStripMessage);
      }
      byte[] data = new byte[byteCounts[index]];
      ifd.readBytesAt(offsets[index], data, 0, byteCounts[index]);
      if (reverseBits) {
         for (int i = 0; i < data.length; i++) {
            // Bytes are converted to 0..255 before the table lookup, since a negative byte would
            // otherwise index before the table start; -1 becomes 255.
            data[i] = reverseBitOrderTable[toUnsigned(data[i])];
            if (flags == null) {
               break;
            }
         }
      }

      return data;
   }

   @Override
   protected byte[] readImageData(TiffIfd ifd, int[] stripOffsets, int[] stripByteCounts, boolean reverseBits) {
      // Stays 0 when the tag is absent, which sends the strips through the decoder path below.
      int t4Options = 0;
      String[] flags = TiffImageBase.getNames();
      byte[] iccData = null;
      // T4Options tag
      if (ifd.moveTo(292)) {
         t4Options = ifd.readLong();
      }

      try {
         if ((t4Options & 1) == 1) {
            this.twoDimensional = true;
         }
      } catch (ImageParsingException e) {
         throw wrapException(e);
      }

      try {
         // Bit value 2 rejects the whole image with an exception instead of decoding it.
         if ((t4Options & 2) == 2) {
            throw new ImageParsingException(unsupportedModeMessage);
         }
      } catch (ImageParsingException e) {
         throw wrapException(e);
      }

      try {
         if ((t4Options & 4) == 4) {
            this.encodedByteAlign = true;
            this.hasEndOfLine = true;
         }
      } catch (ImageParsingException e) {
         throw wrapException(e);
      }

      // ICC profile tag
      if (ifd.moveTo(34675)) {
         iccData = ifd.readByteValues();
      }

      try {
         if (iccData != null) {
            this.iccProfile = new IccProfileInfo(iccData);
         }
      } catch (ImageParsingException e) {
         throw wrapException(e);
      }

      // Write position into the joined output, shared by the raw-copy loop and the byte-aligned
      // loop.
      int outputPosition = 0;
      if (!this.encodedByteAlign) {
         byte[] result = null;
         int totalLength = 0;

         for (int i = 0; i < stripByteCounts.length; i++) {
            // The bound keeps totalLength + 2 within int range; with totalLength 150, any count
            // above Integer.MAX_VALUE - 152 is rejected.
            if (stripByteCounts[i] < 0 || stripByteCounts[i] > Integer.MAX_VALUE - 2 - totalLength) {
               throw new ImageParsingException(invalidStripMessage);
            }
            totalLength += stripByteCounts[i];
            if (flags == null) {
               break;
            }
         }

         byte[] decoded = new byte[totalLength];
         int bitOffset = 0;
         int byteOffset = 0;
         // Each strip is decoded for rowsPerStrip rows except the last, which gets what remains;
         // height 100 with 40 rows per strip gives 40, 40 and 20.
         int remainingHeight = super.getHeight();
         int rowsPerStrip = super.getRowsPerStrip();
         // Only a T4Options value of exactly 1 skips the decoder and copies strips raw. Any other
         // value without bit 4, including 0, goes through CcittStripDecoder.
         if (t4Options != 1) {
            for (int i = 0; i < stripByteCounts.length; i++) {
               // The byte and bit offsets returned by each decoder are handed to the next one, so
               // strips are packed into decoded continuously instead of each starting on a byte
               // boundary.
               CcittStripDecoder decoder = new CcittStripDecoder(this.readStrip(i, reverseBits, ifd, stripByteCounts, stripOffsets), super.getWidth(), remainingHeight > rowsPerStrip ? rowsPerStrip : remainingHeight, false, decoded, byteOffset, bitOffset);
               byteOffset = decoder.getByteOffset();
               bitOffset = decoder.getBitOffset();
               remainingHeight -= rowsPerStrip;
               if (flags == null) {
                  break;
               }
            }

            // The copied result also keeps the two bytes just past the last byte the decoders
            // wrote.
            byteOffset += 2;
            result = new byte[byteOffset];
            System.arraycopy(decoded, 0, result, 0, byteOffset);
            return result;
         } else {
            result = new byte[totalLength];

            // Strips are concatenated in order; outputPosition advances by the declared count,
            // which readStrip also used as the strip's array length.
            for (int i = 0; i < stripByteCounts.length; i++) {
               byte[] stripData = new byte[stripByteCounts[i]];
               stripData = this.readStrip(i, reverseBits, ifd, stripByteCounts, stripOffsets);
               System.arraycopy(stripData, 0, result, outputPosition, stripData.length);
               outputPosition += stripByteCounts[i];
               if (flags == null) {
                  break;
               }
            }

            return result;
         }
      } else {
         int totalLength = 0;

         for (int i = 0; i < stripByteCounts.length; i++) {
            if (stripByteCounts[i] < 0 || stripByteCounts[i] > Integer.MAX_VALUE - 2 - totalLength) {
               throw new ImageParsingException(invalidStripMessage);
            }
            totalLength += stripByteCounts[i];
            if (flags == null) {
               break;
            }
         }

         // Two spare bytes beyond the strip data hold an end-of-line code appended at the end when
         // needed.
         byte[] output = new byte[totalLength + 2];
         boolean endsWithEol = false;

         for (int i = 0; i < stripOffsets.length; i++) {
            byte[] stripData = this.readStrip(i, reverseBits, ifd, stripByteCounts, stripOffsets);

            try {
               if (endsWithEol) {
                  // Applies when the previous strip ended in an end-of-line and this one starts
                  // with 0x00, then a byte whose high nibble is 0001. The position steps back one,
                  // so this strip's first byte overwrites the previous strip's last byte.
                  if (stripData.length > 1 && stripData[0] == 0) {
                     if ((stripData[1] & 240) == 16) {
                        outputPosition--;
                     }
                  }
               }
            } catch (ImageParsingException e) {
               throw wrapException(e);
            }

            System.arraycopy(stripData, 0, output, outputPosition, stripData.length);
            outputPosition += stripByteCounts[i];
            endsWithEol = false;

            // detect whether the strip ends with an end-of-line code (eleven zero bits followed by a one)
            try {
               // Each test accepts a last byte with a single set bit when at least eleven zero
               // bits precede it. Here 0x01 gives seven zeros in its own byte plus the low four
               // bits of the byte before.
               if (output[outputPosition - 1] == 1 && (output[outputPosition - 2] & 15) == 0) {
                  endsWithEol = true;
                  if (flags != null) {
                     continue;
                  }
               }

               // For 0x02, the six zeros above the set bit plus the low five bits of the previous
               // byte make eleven.
               if (output[outputPosition - 1] == 2 && (output[outputPosition - 2] & 1) == 0 && (output[outputPosition - 2] & 2) == 0 && (output[outputPosition - 2] & 4) == 0 && (output[outputPosition - 2] & 8) == 0 && (output[outputPosition - 2] & 16) == 0) {
                  endsWithEol = true;
                  if (flags != null) {
                     continue;
                  }
               }

               if (output[outputPosition - 1] == 4 && (output[outputPosition - 2] & 1) == 0 && (output[outputPosition - 2] & 2) == 0 && (output[outputPosition - 2] & 4) == 0 && (output[outputPosition - 2] & 8) == 0 && (output[outputPosition - 2] & 16) == 0 && (output[outputPosition - 2] & 32) == 0) {
                  endsWithEol = true;
                  if (flags != null) {
                     continue;
                  }
               }

               if (output[outputPosition - 1] == 8 && (output[outputPosition - 2] & 1) == 0 && (output[outputPosition - 2] & 2) == 0 && (output[outputPosition - 2] & 4) == 0 && (output[outputPosition - 2] & 8) == 0 && (output[outputPosition - 2] & 16) == 0 && (output[outputPosition - 2] & 32) == 0 && (output[outputPosition - 2] & 64) == 0) {
                  endsWithEol = true;
                  if (flags != null) {
                     continue;
                  }
               }

               // For 0x10, the three zeros above the set bit plus a whole zero byte make eleven.
               if (output[outputPosition - 1] == 16 && output[outputPosition - 2] == 0) {
                  endsWithEol = true;
                  if (flags != null) {
                     continue;
                  }
               }

               // From 0x20 upward the run reaches into a third byte: 0x20 needs two zeros in its
               // own byte, eight in the zero byte and the lowest bit of the byte before that.
               if (output[outputPosition - 1] == 32 && output[outputPosition - 2] == 0 && (output[outputPosition - 3] & 1) == 0) {
                  endsWithEol = true;
                  if (flags != null) {
                     continue;
                  }
               }

               if (output[outputPosition - 1] == 64 && output[outputPosition - 2] == 0 && (output[outputPosition - 3] & 1) == 0 && (output[outputPosition - 3] & 2) == 0) {
                  endsWithEol = true;
                  if (flags != null) {
                     continue;
                  }
               }

               // 0x80 is -128 as a signed byte and has no zeros above its bit, so the three lowest
               // bits two bytes back must be zero.
               if (output[outputPosition - 1] == -128 && output[outputPosition - 2] == 0 && (output[outputPosition - 3] & 1) == 0 && (output[outputPosition - 3] & 2) == 0 && (output[outputPosition - 3] & 4) == 0) {
                  endsWithEol = true;
               }
            } catch (ImageParsingException e) {
               throw wrapException(e);
            }

            if (flags == null) {
               break;
            }
         }

         try {
            // The final check reads the bytes at totalLength - 1 and totalLength - 2, not at
            // outputPosition. If the last is 0x01, or the low nibble of the one before is zero,
            // the output returns with its two spare bytes left at 0.
            if (toUnsigned(output[totalLength - 1]) == 1) {
               return output;
            }

            if ((toUnsigned(output[totalLength - 2]) & 15) == 0) {
               return output;
            }

            // Otherwise the spare bytes become 0x00 0x01, fifteen zero bits then a one, forming a
            // byte-aligned end-of-line after the data.
            output[totalLength] = 0;
            output[totalLength + 1] = 1;
         } catch (ImageParsingException e) {
            throw wrapException(e);
         }

         return output;
      }
   }

   @Override
   public void draw(DocumentWriter writer) {
      // Writes the image dictionary and then the stream. The color space and every decode
      // parameter after the filter name depend on fields set by readImageData.
      writer.writeBeginObject();
      writer.writeDictionaryOpen();
      writer.writeName(text_Type);
      String[] flags = TiffImageBase.getNames();
      writer.writeName(text_XObject);
      writer.writeName(text_Subtype);

      try {
         writer.writeName(text_Image);
         if (this.imageData3.getInterpolate()) {
            writer.writeName(text_Interpolate);
            writer.writeBoolean(true);
         }
      } catch (ImageParsingException e) {
         throw wrapException(e);
      }

      try {
         writer.writeName(text_Width);
         writer.writeNumber(this.imageData3.getWidth());
         writer.writeName(text_Height);
         writer.writeNumber(this.imageData3.getHeight());
         writer.writeName(text_BitsPerComponent);
         // The image is bilevel, so each pixel is one bit.
         writer.writeNumber1();
         writer.writeName(text_ColorSpace);
      } catch (ImageParsingException e) {
         throw wrapException(e);
      }

      try {
         colorSpace: {
            // No profile, or a profile with any other component count, falls back to DeviceGray.
            if (this.iccProfile != null && this.iccProfile.getComponents() == 1) {
               writer.writeArrayOpen();
               writer.writeName(text_ICCBased);
               writer.writeReference(this.iccProfile.getProfile());
               writer.writeArrayClose();
               if (flags != null) {
                  break colorSpace;
               }
            }

            writer.writeName(text_DeviceGray);
         }
      } catch (ImageParsingException e) {
         throw wrapException(e);
      }

      try {
         writer.writeName(text_Filter);
         writer.writeName(text_CCITTFaxDecode);
         writer.writeName(text_DecodeParms);
         writer.writeDictionaryOpen();
         // This single-byte name is followed by 1 when twoDimensional is set and 0 otherwise.
         writer.writeName((byte)75);
         kValue: {
            if (this.twoDimensional) {
               writer.writeNumber1();
               if (flags != null) {
                  break kValue;
               }
            }

            writer.writeNumber0();
         }
      } catch (ImageParsingException e) {
         throw wrapException(e);
      }

      try {
         writer.writeName(text_Columns);
         // Columns repeats the image width, so the filter knows how many pixels each coded row
         // holds.
         writer.writeNumber(this.imageData3.getWidth());
         if (this.getBlackIsOne()) {
            writer.writeName(text_BlackIs1);
            writer.writeBoolean(true);
         }
      } catch (ImageParsingException e) {
         throw wrapException(e);
      }

      try {
         if (this.encodedByteAlign) {
            writer.writeName(text_EncodedByteAlign);
            writer.writeBoolean(true);
         }
      } catch (ImageParsingException e) {
         throw wrapException(e);
      }

      try {
         if (this.hasEndOfLine) {
            writer.writeName(endOfLineKey);
            writer.writeBoolean(true);
         }
      } catch (ImageParsingException e) {
         throw wrapException(e);
      }

      writer.writeDictionaryClose();
      writer.writeName(text_Length);
      // Length and the stream both take getImageData().length, so the dictionary value matches the
      // bytes written after it.
      writer.onObjectStart(this.getImageData().length);
      writer.writeDictionaryClose();
      writer.writeStream(this.getImageData(), this.getImageData().length);
      writer.writeEndObject();
   }

   /**
    * Maps a signed byte to 0..255 by adding 256 to negatives; -128 becomes 128.
    */
   private static int toUnsigned(byte value) {
      int result = value;
      if (result < 0) {
         result = 256 + result;
      }

      return result;
   }

   /**
    * Returns its argument unchanged, so each catch block rethrows the original exception.
    */
   private static ImageParsingException wrapException(ImageParsingException e) {
      return e;
   }

   // XOR-decodes an obfuscated string with a position-dependent key
   private static String decodeString(int seed, char[] chars) {
      // Each character is XORed in place with seed and a key that cycles every seven positions.
      // The interned result is returned once every position is done.
      int length = chars.length;
      int position = 0;

      while (true) {
         if (length <= position) {
            return new String(chars).intern();
         }

         char c = chars[position];
         byte key;
         switch(position % 7) {
         case 0:
            key = 77;
            break;
         case 1:
            key = 50;
            break;
         case 2:
            key = 99;
            break;
         case 3:
            key = 121;
            break;
         case 4:
            key = 124;
            break;
         case 5:
            key = 80;
            break;
         default:
            key = 124;
         }

         chars[position] = (char)(c ^ seed ^ key);
         position++;
      }
   }

   private static char[] prepareChars(String value) {
      char[] chars = value.toCharArray();
      // A one-character input is XORed with 124 before decodeString runs; inputs of any other
      // length pass through unchanged.
      if (chars.length == 1) {
         chars[0] ^= 124;
      }

      return chars;
   }
}
