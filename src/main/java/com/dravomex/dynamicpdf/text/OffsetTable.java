/*
 * Models an indexed list of variable-length items. It has a two-byte item count, a one-byte offset
 * width of 1 to 4, then count+1 big-endian offsets of that width, then the item bytes (tailData).
 * Stored offsets are 1-based. readOffset subtracts 1, so item i occupies readOffset(i) up to
 * readOffset(i+1) within tailData. A table is parsed from a source, assembled by TableBuilder
 * through the setters and writeOffset, duplicated by copy, and serialized by write. byteSize
 * reports the exact length that write emits.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.io.RandomAccessSource;

public class OffsetTable {
   /**
    * Number of items; the values array holds one more offset than this.
    */
   private int entryCount;

   private byte offsetSize;

   private byte[] values;

   private byte[] tailData;

   /**
    * For example, with width 2, item 3 reads bytes 6 and 7. Bytes 0x00 0x2A give 42 - 1 = 41. A
    * width outside 1 to 4 returns 0.
    */
   int readOffset(int itemNo) {
      if (itemNo * (offsetSize & 0xff) >= values.length) {
         throw new GeneratorException(messages[0]);
      }

      switch (offsetSize) {
         case 1:
            return (values[itemNo] & 0xff) - 1;
         case 2:
            return ((values[itemNo * (offsetSize & 0xff)] & 0xff) << 8
                  | (values[itemNo * (offsetSize & 0xff) + 1] & 0xff)) - 1;
         case 3:
            return ((values[itemNo * (offsetSize & 0xff)] & 0xff) << 16
                  | (values[itemNo * (offsetSize & 0xff) + 1] & 0xff) << 8
                  | (values[itemNo * (offsetSize & 0xff) + 2] & 0xff)) - 1;
         case 4:
            return (values[itemNo * (offsetSize & 0xff)] << 24
                  | (values[itemNo * (offsetSize & 0xff) + 1] & 0xff) << 16
                  | (values[itemNo * (offsetSize & 0xff) + 2] & 0xff) << 8
                  | (values[itemNo * (offsetSize & 0xff) + 3] & 0xff)) - 1;
      }

      return 0;
   }

   /**
    * Stores location exactly as given, with no 1 subtracted, so callers pass the 1-based value.
    * Only the low width bytes are kept: 0x01F4 at width 2 becomes 0x01, 0xF4. A width outside 1 to
    * 4 writes nothing.
    */
   void writeOffset(int itemNo, int location) {
      if (itemNo * (offsetSize & 0xff) >= values.length) {
         throw new GeneratorException(messages[1]);
      }

      switch (offsetSize) {
         case 1:
            values[itemNo] = (byte) location;
            return;
         case 2:
            values[itemNo * (offsetSize & 0xff)] = (byte) (location >> 8);
            values[itemNo * (offsetSize & 0xff) + 1] = (byte) location;
            return;
         case 3:
            values[itemNo * (offsetSize & 0xff)] = (byte) (location >> 16);
            values[itemNo * (offsetSize & 0xff) + 1] = (byte) (location >> 8);
            values[itemNo * (offsetSize & 0xff) + 2] = (byte) location;
            return;
         case 4:
            values[itemNo * (offsetSize & 0xff)] = (byte) (location >> 24);
            values[itemNo * (offsetSize & 0xff) + 1] = (byte) (location >> 16);
            values[itemNo * (offsetSize & 0xff) + 2] = (byte) (location >> 8);
            values[itemNo * (offsetSize & 0xff) + 3] = (byte) location;
            return;
      }
   }

   /**
    * An empty table is written as just its two-byte count, with no width byte or arrays.
    */
   void write(ByteStreamBuffer output) {

      output.writeShort(entryCount);

      if (entryCount > 0) {
         output.writeByte(offsetSize);
         output.writeBytes(values);
         output.writeBytes(tailData);
      }
   }

   /**
    * For example, 2 items of width 1 with 10 data bytes give 2 + 1 + 3 + 10 = 16.
    */
   int byteSize() {
      if (entryCount > 0) {
         return 2 + 1 + values.length + tailData.length;
      } else {
         return 2;
      }
   }

   /**
    * Both arrays get fresh copies, so changes to the copy don't reach this table. A null or empty
    * array stays null in the copy.
    */
   OffsetTable copy() {
      OffsetTable result = new OffsetTable();

      result.entryCount = entryCount;
      result.offsetSize = offsetSize;

      if (tailData != null && tailData.length > 0) {
         result.tailData = new byte[tailData.length];
         System.arraycopy(tailData, 0, result.tailData, 0, tailData.length);
      }

      if (values != null && values.length > 0) {
         result.values = new byte[values.length];
         System.arraycopy(values, 0, result.values, 0, values.length);
      }

      return result;
   }

   int getEntryCount() {
      return entryCount;
   }

   void setEntryCount(int entryCount) {
      this.entryCount = entryCount;
   }

   byte[] getValues() {
      return values;
   }

   void setValues(byte[] values) {
      this.values = values;
   }

   byte getOffsetSize() {
      return offsetSize;
   }

   void setOffsetSize(byte offsetSize) {
      this.offsetSize = offsetSize;
   }

   byte[] getTailData() {
      return tailData;
   }

   void setTailData(byte[] tailData) {
      this.tailData = tailData;
   }

   /**
    * The count is read as two bytes, high first. The data length is the last offset minus the
    * first. For example, count 2, width 1 and offsets 1, 4, 9 read 3 offset bytes, then 8 - 0 = 8
    * data bytes.
    */
   OffsetTable(RandomAccessSource file) {
      entryCount = (file.read() << 8) | file.read();

      if (entryCount > 0) {
         offsetSize = (byte) file.read();

         values = new byte[entryCount * (offsetSize & 0xff) + (offsetSize & 0xff)];
         file.read(values, 0, entryCount * (offsetSize & 0xff) + (offsetSize & 0xff));
         tailData = new byte[readOffset(entryCount) - readOffset(0)];
         file.read(tailData, 0, readOffset(entryCount) - readOffset(0));
      }
   }

   OffsetTable() {
   }

   private static final String[] messages;

   // Unpacks the scrambled message strings.
   static {
      String[] decoded = new String[2];
      // Filling with empty strings keeps both entries non-null whatever the loop below produces.
      java.util.Arrays.fill(decoded, "");
      int index = 0;
      String packed = "";
      // Each part starts one past the current position and runs for partLength chars; the first
      // length is 0x16. The char right after a part gives the next part's length, and the
      // position++ at the top of the loop steps over it.
      int packedLength = "".length();
      char partLength = '\u0016';
      int position = -1;
      while (!packed.isEmpty()) {
         position++;
         String part = decode(37, toXorChars(packed.substring(position, position + partLength)));
         decoded[index++] = part;
         if ((position += partLength) >= packedLength) {
            break;
         }
         partLength = packed.charAt(position);
      }
      messages = decoded;
   }

   /**
    * Only a one-char string has its char XORed with 0x3e; longer strings are returned unchanged.
    */
   private static char[] toXorChars(String text) {
      char[] chars = text.toCharArray();
      if (chars.length == 1) {
         chars[0] ^= 0x3e;
      }
      return chars;
   }

   /**
    * XORs each char with key ^ mask, where the mask is one of seven constants chosen by the index
    * mod 7. The result is interned.
    */
   private static String decode(int key, char[] chars) {
      for (int i = 0; i < chars.length; i++) {
         int mask;
         switch (i % 7) {
            case 0:
               mask = 105;
               break;
            case 1:
               mask = 112;
               break;
            case 2:
               mask = 10;
               break;
            case 3:
               mask = 100;
               break;
            case 4:
               mask = 30;
               break;
            case 5:
               mask = 47;
               break;
            default:
               mask = 62;
               break;
         }
         chars[i] = (char) (chars[i] ^ (key ^ mask));
      }
      return new String(chars).intern();
   }
}
