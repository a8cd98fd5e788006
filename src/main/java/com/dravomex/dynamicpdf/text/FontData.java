/*
 * Loads a block of font table bytes from a random-access file into the shared data array, then
 * reads big-endian integers out of that array. The location and length of the block come from an
 * explicit offset and length, or from a directory entry in the source array: its 32-bit words at
 * +8 and +12 give the file pointer and the byte count. One constructor takes its pointer and
 * lengths from a TIFF reader and expands the bytes with zlib when the stored length differs from
 * the expanded length. The static cachedName is set to an empty string at class load if it is
 * still null, and it changes how inflate and one constructor stop.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.imaging.tiff.BigEndianTiffReader;
import com.dravomex.dynamicpdf.io.RandomAccessSource;

import java.util.ArrayList;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public abstract class FontData {

   private byte[] source;

   private byte[] data;

   /**
    * Assembles four bytes big-endian. For example, 00 01 02 03 gives ((0*256+1)*256+2)*256+3 =
    * 66051. Values of 0x80000000 or more wrap to a negative int.
    */
   int readUInt32(byte[] b, int o) {
      int b0 = b[o++] & 0xFF;
      int b1 = b[o++] & 0xFF;
      int b2 = b[o++] & 0xFF;
      int b3 = b[o] & 0xFF;
      return ((b0 * 256 + b1) * 256 + b2) * 256 + b3;
   }

   public int readULong(int offset) {
      return readUInt32(data, offset);
   }

   /**
    * Bytes 0x12 0x34 give 0x1234 (4660); the result is always in 0..65535.
    */
   public int readUShort(int offset) {
      int b0 = data[offset++] & 0xFF;
      int b1 = data[offset] & 0xFF;

      return (b0 << 8) | b1;
   }

   public int readByte(int offset) {
      return unsignedByte(data[offset++]);
   }

   /**
    * Gives the same unsigned result as readUShort: 0xFF 0xFE yields 65534, not a negative number.
    */
   public int readShort(int offset) {
      return (unsignedByte(data[offset++]) << 8)
            | unsignedByte(data[offset]);
   }

   /**
    * Reads a 16.16 value. The first byte is sign-extended by subtracting 256 when it is above
    * 0x7F. The final division is between ints, so only the whole part survives: 0x00018000 gives
    * 1.
    */
   float readFixed(int offset) {
      int b0 = data[offset++] & 0xFF;

      if (b0 > 0x7F) {
         b0 += -0xFF - 1;
      }

      int b1 = data[offset++] & 0xFF;
      int b2 = data[offset++] & 0xFF;
      int b3 = data[offset] & 0xFF;

      return (((b0 * 256 + b1) * 256 + b2) * 256 + b3) / 65536;
   }

   /**
    * The high byte is multiplied as a signed byte and the low byte is added as a signed byte. When
    * the low byte is negative, adding 256 undoes its sign. For example, 0x01 0xFF gives 256 - 1 =
    * 255, then 255 + 256 = 511 = 0x01FF.
    */
   short readInt16(int offset) {
      short ret = (short) ((short) data[offset++] * 256 + data[offset]);
      if ((data[offset]) < 0) {
         ret = (short) (ret + 256);
      }
      return ret;

   }

   /**
    * Maps a signed byte to 0..255, so -1 becomes 255.
    */
   private int unsignedByte(byte b) {
      int val = b;

      if (val < 0) {
         val = 256 + val;
      }
      return val;
   }

   /**
    * Expands compressedLength bytes of zlib data into a buffer four times the expected length. If
    * one call fills that buffer exactly, more output may remain. Each full buffer is then saved
    * and inflation continues into a fresh buffer of the same size until a call returns less. The
    * chunks are joined in order. For example, with length 100 the buffer is 400 bytes: if the
    * first call returns 400 and the second returns 150, the result is 550 bytes. Data format
    * errors are printed to standard error instead of thrown.
    */
   private byte[] inflate(byte[] data, int length,
         int compressedLength) {
      byte[] result = null;

      int tempResultLength = 0;

      Inflater decompresser = new Inflater();

      byte[] output = new byte[length * 4];
      int resultLength = 0;

      String cachedName = getCachedName();
      decompresser.setInput(data, 0, compressedLength);

      try {
         resultLength = decompresser.inflate(output);
      } catch (DataFormatException ex) {
         ex.printStackTrace(System.err);
      }

      if (resultLength == output.length) {
         ArrayList<byte[]> tempData = new ArrayList<byte[]>(4);
         while (true) {
            if (resultLength >= output.length) {
               tempData.add(output);
               output = new byte[output.length];
               try {
                  resultLength = decompresser.inflate(output);
               } catch (DataFormatException ex1) {
                  ex1.printStackTrace(System.err);
                  // When the cached name is null, a data format error ends the loop, and only the
                  // first saved chunk is copied below.
                  if (cachedName == null) {
                     break;
                  }
               }
            } else {
               break;
            }
         }
         result = new byte[output.length * tempData.size()
               + resultLength + tempResultLength];
         int counter = 0;
         for (int i = 0; i < tempData.size(); i++) {
            byte[] temp = (byte[]) tempData.get(i);
            System.arraycopy(temp, 0, result,
                  (counter++) * output.length, output.length);
            if (cachedName == null) {
               break;
            }
         }
         System.arraycopy(output, 0, result, counter * output.length,
               resultLength);
      } else {
         result = new byte[resultLength + tempResultLength];
         System.arraycopy(output, 0, result, 0, resultLength);
      }
      return result;
   }

   /**
    * Reads a directory entry with the TIFF reader: +4 is the file pointer, +8 the stored length
    * and +12 the expanded length. It reads the expanded length in bytes, and when the two lengths
    * differ it inflates the first stored-length bytes.
    */
   public FontData(BigEndianTiffReader tiffReader, byte[] source,
         int dfrPtr) {

      this.source = source;

      int dataPtr = tiffReader.readLong(source, dfrPtr + 4);
      int dataLen = tiffReader.readLong(source, dfrPtr + 8);
      int length = tiffReader.readLong(source, dfrPtr + 12);
      data = new byte[length];
      tiffReader.getFile().seek(dataPtr);
      tiffReader.getFile().read(data, 0, length);

      if (dataLen != length) {
         data = inflate(data, length, dataLen);
      }
   }

   FontData(BigEndianTiffReader tiffReader, byte[] source, int dataPtr,
         int dataLen) {
      this.source = source;

      data = new byte[dataLen];
      tiffReader.getFile().seek(dataPtr);
      tiffReader.getFile().read(data, 0, dataLen);
   }

   FontData(BigEndianTiffReader tiffReader, byte[] data) {
      this.data = data;
   }

   /**
    * After this call, every read method throws NullPointerException until setData supplies a new
    * array.
    */
   protected void clearData() {
      data = null;
   }

   protected byte[] getData() {
      return data;
   }

   protected void setData(byte[] data) {
      this.data = data;
   }

   private static String cachedName;

   public static void setCachedName(String cachedName) {
      FontData.cachedName = cachedName;
   }

   static {
      if (getCachedName() == null) {
         setCachedName("");
      }
   }

   public static String getCachedName() {
      return cachedName;
   }

   /**
    * A dataLen other than -1 reads that many bytes directly at offset. Otherwise offset is treated
    * as a directory entry in source. When the cached name is non-null, the direct read is final;
    * when it is null, a non-null source makes the directory read replace it.
    */
   public FontData(RandomAccessSource file, byte[] source, int offset,
         int dataLen) {

      String cachedName = getCachedName();

      if (dataLen != -1) {
         this.source = source;
         data = new byte[dataLen];
         file.seek(offset);
         file.read(data, 0, dataLen);

         if (cachedName != null) {
            return;
         }
      }

      if (source != null) {
         this.source = source;
         int offsetDataPtr = readUInt32(source, offset + 8);
         int offsetDataLen = readUInt32(source, offset + 12);
         data = new byte[offsetDataLen];
         file.seek(offsetDataPtr);
         file.read(data, 0, offsetDataLen);
      }
   }

   /**
    * With a null source, nothing is read and data stays null.
    */
   public FontData(RandomAccessSource file, byte[] source, int dfrPtr) {

      if (source != null) {

         this.source = source;
         int offsetDataPtr = readUInt32(source, dfrPtr + 8);
         int offsetDataLen = readUInt32(source, dfrPtr + 12);
         data = new byte[offsetDataLen];
         file.seek(offsetDataPtr);
         file.read(data, 0, offsetDataLen);
      }
   }
}
