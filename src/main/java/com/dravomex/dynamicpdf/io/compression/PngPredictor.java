/*
 * Rebuilds palette-indexed image rows from zlib-compressed, row-filtered data.
 * inflateAndUndoPredictor inflates one filter byte plus rowBytes bytes per row and reverses filter
 * types 0 to 4 into packedRows. unpack must run afterwards, splitting each row's 1, 2, 4 or 8-bit
 * indices and mapping them through a colour table into pixelData, one byte per pixel. The filters
 * treat the previous byte as the left neighbour.
 */
package com.dravomex.dynamicpdf.io.compression;

import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public class PngPredictor
{
   private byte[] packedRows;
   private byte[] pixelData;
   private int width;
   private int height;
   private int bitDepth;
   private int rowBytes;

   /**
    * Built once when the class loads and printed before inflate error messages.
    */
   private static String errorPrefix = decodeString(stringToChars(""));

   public PngPredictor(int width, int height, int bitDepth)
   {
      this.width = width;
      this.height = height;
      this.bitDepth = bitDepth;
      // rowBytes rounds the bit count up to whole bytes; width 10 at 1 bit is 10 bits, so 2 bytes
      // per row with 6 padding bits.
      int totalBits = width * bitDepth;
      this.rowBytes = totalBits / 8;
      if (totalBits % 8 != 0) rowBytes++;
      this.packedRows = new byte[rowBytes * height];
      this.pixelData = new byte[width * height];
   }

   /**
    * Any other bitDepth does nothing, leaving pixelData all zero.
    */
   public void unpack(byte[] colorTable)
   {
      switch (bitDepth)
      {
         case 8:
            unpack8Bit(colorTable);
            return;
         case 4:
            unpack4Bit(colorTable);
            return;
         case 2:
            unpack2Bit(colorTable);
            return;
         case 1:
            unpack1Bit(colorTable);
            return;
      }
   }

   void unpack1Bit(byte[] colorTable)
   {

      // packedIndex starts one before the current byte: pixels with a shift above zero peek at the
      // next byte, and the eighth pixel advances onto it. Each full byte is therefore consumed on
      // its last pixel.
      int pixelIndex = 0;
      int packedIndex = -1;

      // A partial final byte never reaches shift zero, so the row end steps over it; with width
      // 10, column 7 moves to byte 0, columns 8 and 9 peek at byte 1, and padding moves to 1.
      boolean hasPaddingByte = (width % 8 != 0);

      for (int row = 0; row < height; row++)
      {
         for (int col = 0; col < width; col++)
         {
            int shift = 7 - (col % 8);
            int colorIndex;

            if (shift > 0)
            {
               int packedByte = toUnsigned(packedRows[packedIndex + 1]);
               colorIndex = (packedByte >> shift) & 0x01;
            }
            else
            {
               int packedByte = toUnsigned(packedRows[++packedIndex]);
               colorIndex = packedByte & 0x01;
            }

            // Indices beyond the table become 0xFF rather than failing.
            if (colorIndex < colorTable.length)
            {
               pixelData[pixelIndex++] = colorTable[colorIndex];
            }
            else
            {
               pixelData[pixelIndex++] = (byte)-1;
            }
         }
         if (hasPaddingByte) packedIndex++;
      }
   }

   void unpack2Bit(byte[] colorTable)
   {

      int pixelIndex = 0;
      int packedIndex = -1;

      // Same scheme as the 1-bit case with four pixels per byte and shifts 6, 4, 2 and 0; a
      // partial final byte is skipped at the row end.
      boolean hasPaddingByte = (width % 4 != 0);

      for (int row = 0; row < height; row++)
      {
         for (int col = 0; col < width; col++)
         {
            int shift = 6 - ((col % 4) * 2);
            int colorIndex;

            if (shift > 0)
            {
               int packedByte = toUnsigned(packedRows[packedIndex + 1]);
               colorIndex = (packedByte >> shift) & 0x03;
            }
            else
            {
               int packedByte = toUnsigned(packedRows[++packedIndex]);
               colorIndex = packedByte & 0x03;
            }

            if (colorIndex < colorTable.length)
            {
               pixelData[pixelIndex++] = colorTable[colorIndex];
            }
            else
            {
               pixelData[pixelIndex++] = (byte)-1;
            }
         }
         if (hasPaddingByte) packedIndex++;
      }
   }

   void unpack4Bit(byte[] colorTable)
   {


      int pixelIndex = 0;
      // Even columns take the high nibble without moving, and odd columns take the low nibble and
      // advance. With an odd width, the last high nibble leaves the index on that byte, so the
      // padding step moves past it.
      int packedIndex = 0;

      boolean hasPaddingByte = (width % 2 == 1);

      for (int row = 0; row < height; row++)
      {
         for (int col = 0; col < width; col++)
         {
            int colorIndex;

            if (col % 2 == 0)
            {
               int packedByte = toUnsigned(packedRows[packedIndex]);
               colorIndex = (packedByte >> 4) & 0x0F;
            }
            else
            {
               int packedByte = toUnsigned(packedRows[packedIndex++]);
               colorIndex = packedByte & 0x0F;
            }

            if (colorIndex < colorTable.length)
            {
               pixelData[pixelIndex++] = colorTable[colorIndex];
            }
            else
            {
               pixelData[pixelIndex++] = (byte)-1;
            }
         }
         if (hasPaddingByte) packedIndex++;
      }
   }

   void unpack8Bit(byte[] colorTable)
   {

      int pixelIndex = 0;
      int packedIndex = 0;

      for (int row = 0; row < height; row++)
      {
         for (int col = 0; col < width; col++)
         {
            int packedByte = toUnsigned(packedRows[packedIndex++]);
            if (packedByte < colorTable.length)
            {
               pixelData[pixelIndex++] = colorTable[packedByte];
            }
            else
            {
               pixelData[pixelIndex++] = (byte)-1;
            }
         }
      }
   }

   public void inflateAndUndoPredictor(byte[] data)
   {
      // Each deflated row is the filter type byte followed by rowBytes data bytes, inflated one
      // row at a time.
      int bytesPerRow = rowBytes + 1;
      int rowCount = height;

      Inflater inflater = new Inflater();
      inflater.setInput(data, 0, data.length);

      int destinationRow = 0;

      for (int row = 0; row < rowCount; row++)
      {
         byte[] rowBuffer = new byte[bytesPerRow];
            try
            {
               // Inflation errors are printed, and the row is still decoded from whatever
               // rowBuffer holds.
               inflater.inflate(rowBuffer, 0, bytesPerRow);
            }
            catch (DataFormatException ex)
            {
                System.err.println(errorPrefix + ex);
            }
         switch (rowBuffer[0])
         {
            case 0:
               for (int column = 1; column < bytesPerRow; column++)
               {
                  packedRows[destinationRow++] = rowBuffer[column];
               }
               break;
            // Sub adds the reconstructed byte to the left, modulo 256 through the byte cast, so
            // raw 5, 3 becomes 5, 8; the first byte has no left neighbour and is copied.
            case 1:
               packedRows[destinationRow++] = rowBuffer[1];
               for (int column = 2; column < bytesPerRow; column++)
               {
                  packedRows[destinationRow] =
                      (byte)(toUnsigned(rowBuffer[column]) +
                      toUnsigned(packedRows[destinationRow++ - 1]));
               }
               break;
            case 2:
               // Up on the first row has an all-zero row above, so the raw bytes are copied; later
               // rows add the byte rowBytes back.
               if (row == 0)
               {
                  for (int column = 1; column < bytesPerRow; column++)
                  {
                     packedRows[destinationRow++] = rowBuffer[column];
                  }
                  break;
               }
               for (int column = 1; column < bytesPerRow; column++)
               {
                  packedRows[destinationRow] =
                      (byte)(toUnsigned(rowBuffer[column]) +
                      toUnsigned(packedRows[destinationRow++ - rowBytes]));
               }
               break;
            case 3:
               // Average on the first row counts the byte above as zero, so only half the left
               // byte is added.
               if (row == 0)
               {
                  packedRows[destinationRow++] = rowBuffer[1];
                  for (int column = 2; column < bytesPerRow; column++)
                  {
                     packedRows[destinationRow] = (byte)(toUnsigned(rowBuffer[column]) +
                         toUnsigned(packedRows[destinationRow++ - 1]) / 2);
                  }
                  break;
               }
               // The first byte of later rows has no left neighbour, so only half the byte above
               // is added.
               packedRows[destinationRow] =
                   (byte)(toUnsigned(rowBuffer[1]) +
                   toUnsigned(packedRows[destinationRow++ - rowBytes]) / 2);
               for (int column = 2; column < bytesPerRow; column++)
               {
                  // For example, a byte above of 100 and a left byte of 51 give (100 + 51) / 2 =
                  // 75 added to the raw byte.
                  packedRows[destinationRow] =
                      (byte)(toUnsigned(rowBuffer[column]) +
                      (toUnsigned(packedRows[destinationRow - rowBytes]) +
                      toUnsigned(packedRows[destinationRow++ - 1])) / 2);
               }
               break;
            case 4:
               // With the above and upper-left bytes zero, Paeth picks the left byte on the first
               // row; with the left and upper-left bytes zero, it picks the byte above for the
               // first byte of later rows.
               if (row == 0)
               {
                  packedRows[destinationRow++] = rowBuffer[1];
                  for (int column = 2; column < bytesPerRow; column++)
                  {
                     packedRows[destinationRow] =
                         (byte)(toUnsigned(rowBuffer[column]) +
                         paethPredictor(packedRows[destinationRow++ - 1],
                         (byte)0, (byte)0));
                  }
                  break;
               }
               packedRows[destinationRow] =
                   (byte)(toUnsigned(rowBuffer[1]) +
                   paethPredictor((byte)0, packedRows[destinationRow++ - rowBytes], (byte)0));
               for (int column = 2; column < bytesPerRow; column++)
               {
                  packedRows[destinationRow] =
                      (byte)(toUnsigned(rowBuffer[column]) +
                      paethPredictor(packedRows[destinationRow - 1],
                      packedRows[destinationRow - rowBytes],
                      packedRows[destinationRow++ - rowBytes - 1]));
               }
               break;
         }
      }
   }

   byte[] getPackedData()
   {
      return packedRows;
   }

   public byte[] getPixelData()
   {
      return pixelData;
   }

   /**
    * Predicts from left a, above b and upper-left c by picking whichever is nearest to a + b - c,
    * preferring a, then b, on ties. For a 10, b 20, c 15, p is 15 and the distances are 5, 5 and
    * 0, so c is returned.
    */
   private int paethPredictor(byte a, byte b, byte c)
   {
      int ai = toUnsigned(a);
      int bi = toUnsigned(b);
      int ci = toUnsigned(c);
      int p = ai + bi - ci;
      int pa = Math.abs(p - ai);
      int pb = Math.abs(p - bi);
      int pc = Math.abs(p - ci);
      if (pa <= pb && pa <= pc)

      {
         return ai;
      }
      if (pb <= pc)
      {
         return bi;
      }
      else
      {
         return ci;
      }
   }

   private int toUnsigned(byte b)
   {
      int i = b;
      if (i < 0) i = 256 + i;
      return i;
   }

   /**
    * A single-character input gets one extra XOR; longer or empty inputs pass through unchanged.
    */
   private static char[] stringToChars(String inputString)
   {
       char[] chars = inputString.toCharArray();
       if (chars.length == 1)
       {
           chars[0] ^= '\u001F';
       }
       return chars;
   }

   /**
    * XORs each character in place with a key that repeats every five positions, then returns the
    * interned result.
    */
   private static String decodeString(char[] inputString)
   {
       char[] result = inputString;
       int length = result.length;
       for (int i = 0; i < length; i++)
       {
           int key;
           switch (i % 5)
           {
               case 0:
                   key = 53;
                   break;
               case 1:
                   key = 54;
                   break;
               case 2:
                   key = 87;
                   break;
               case 3:
                   key = 114;
                   break;
               default:
                   key = 31;
                   break;
           }
           result[i] ^= (char)key;
       }
        return new String(result).intern();
    }
}
