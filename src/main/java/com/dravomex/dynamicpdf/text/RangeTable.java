/*
 * Parses a header of three 16-bit fields (format, length and language) through a shared IntHolder
 * cursor. It then reads a count and that many six-byte CodeRange records, and leaves the cursor
 * just past the last record. A language whose high byte is non-zero is rejected with a
 * GeneratorException. The ranges array stays null when the count is 0.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.IntHolder;

public class RangeTable {

   /**
    * Built once at class load by the decode helpers at the end of this class.
    */
   private final static String errorMessage = decode(8,
         toXorChars(""));

   private int format;

   private int length;

   private int language;

   CodeRange[] ranges = null;

   RangeTable(RecordListTable difTable, int emSize, IntHolder offset) {
      format = difTable.readUShort(offset.value);
      offset.value += 2;
      length = difTable.readUShort(offset.value);
      offset.value += 2;
      language = difTable.readUShort(offset.value);
      offset.value += 2;

      // For example, language 0x0009 passes and 0x0100 throws.
      if (language >> 8 != 0) {
         throw new GeneratorException(errorMessage);
      }

      offset.value = readRanges(difTable, emSize, offset.value);
   }

   /**
    * Skips six bytes after the count, and the count itself is used as the number of records. For
    * example, with offsetPtr 20 the count is read at 20, records start at 28, and four records
    * leave the cursor at 52.
    */
   private int readRanges(RecordListTable difTable, int emSize,
         int offsetPtr) {
      int segcountx2 = difTable.readUShort(offsetPtr);
      offsetPtr += 2;

      offsetPtr += 6;

      int rangeCount = segcountx2;

      if (rangeCount > 0) {
         ranges = new CodeRange[rangeCount];
      }

      IntHolder offset = new IntHolder(offsetPtr);

      for (int i = 0; i < rangeCount; i++) {
         ranges[i] = new CodeRange(difTable, emSize, offset);
      }

      return offset.value;
   }

   CodeRange[] getRanges() {
      return ranges;
   }

   // Helpers that unpack the scrambled message string.
   private static char[] toXorChars(String text) {
      // Only a one-char string is XORed, with 0x5e.
      char[] chars = text.toCharArray();
      if (chars.length == 1) {
         chars[0] ^= 0x5e;
      }
      return chars;
   }

   /**
    * The mask cycles through seven constants by the index mod 7, combined with the key by XOR.
    */
   private static String decode(int key, char[] chars) {
      for (int i = 0; i < chars.length; i++) {
         int mask;
         switch (i % 7) {
            case 0:
               mask = 126;
               break;
            case 1:
               mask = 82;
               break;
            case 2:
               mask = 70;
               break;
            case 3:
               mask = 60;
               break;
            case 4:
               mask = 123;
               break;
            case 5:
               mask = 84;
               break;
            default:
               mask = 94;
               break;
         }
         chars[i] = (char) (chars[i] ^ (key ^ mask));
      }
      return new String(chars).intern();
   }
}
