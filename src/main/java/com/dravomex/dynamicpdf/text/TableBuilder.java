/*
 * Builds the item list that OffsetTable represents. Each appended item is copied into a growing
 * byte buffer, and its 1-based end position is recorded after a leading entry of 1. build then
 * chooses the narrowest offset width that fits the last offset and copies the offsets and bytes
 * into a new OffsetTable. For example, appending "ab" and then "cde" records offsets 1, 3 and 6
 * with 5 data bytes. Since 6 < 255, the offsets are one byte wide.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.GeneratorException;

import java.io.UnsupportedEncodingException;

class TableBuilder {
   int[] offsets;

   byte[] buffer;

   int offsetCount;

   int length;

   /**
    * One extra slot is needed because n items need n+1 offsets.
    */
   TableBuilder(int capacity, int bufferSize) {
      offsets = new int[capacity + 1];
      buffer = new byte[bufferSize];
      offsets[offsetCount++] = 1;
   }

   TableBuilder() {
      offsets = new int[256];
      buffer = new byte[1024];
      offsets[offsetCount++] = 1;
   }

   /**
    * ensureCapacity runs first, so both the buffer and the offsets array have room before writing.
    */
   void append(byte[] data, int index, int count) {
      ensureCapacity(count);
      System.arraycopy(data, index, buffer, length, count);
      length += count;
      offsets[offsetCount++] = length + 1;
   }

   void appendString(String data) {
      try {
         // Uses the charset named by messages[1], or ISO-8859-1 when that name is empty. The count
         // passed is the string's char count.
         append(data.getBytes(messages[1].isEmpty() ? java.nio.charset.StandardCharsets.ISO_8859_1.name() : messages[1]), 0, data.length());
      } catch (UnsupportedEncodingException ex) {
         throw new GeneratorException(messages[0] + ex);
      }
   }

   OffsetTable build() {
      OffsetTable result = new OffsetTable();

      // An empty builder yields a count of 0 with null arrays, which writes as two bytes.
      result.setEntryCount(offsetCount - 1);

      if (result.getEntryCount() > 0) {
         // The thresholds follow the last offset: below 255 uses one byte, below 65535 two, below
         // 1048575 three, and otherwise four.
         if (offsets[offsetCount - 1] < 255) {
            result.setOffsetSize((byte) 1);
         } else if (offsets[offsetCount - 1] < 65535) {
            result.setOffsetSize((byte) 2);
         } else if (offsets[offsetCount - 1] < 1048575) {
            result.setOffsetSize((byte) 3);
         } else {
            result.setOffsetSize((byte) 4);
         }

         result.setValues(new byte[offsetCount * result.getOffsetSize()]);

         for (int i = 0; i < offsetCount; i++) {
            result.writeOffset(i, offsets[i]);
         }

         result.setTailData(new byte[length]);
         System.arraycopy(buffer, 0, result.getTailData(), 0, length);
      }

      return result;
   }

   int size() {
      return offsetCount - 1;
   }

   /**
    * The buffer grows to twice its size plus the request: 1024 bytes holding 1000, plus 100 more,
    * becomes 2148. The offsets array grows by 256 slots when full.
    */
   private void ensureCapacity(int expand) {
      if (buffer.length < length + expand) {
         byte[] newBuffer = new byte[buffer.length * 2 + expand];
         System.arraycopy(buffer, 0, newBuffer, 0, buffer.length);
         buffer = newBuffer;
      }

      if (offsets.length <= offsetCount) {
         int[] newOffsets = new int[offsets.length + 256];
         System.arraycopy(offsets, 0, newOffsets, 0, offsetCount);
         offsets = newOffsets;
      }
   }

   private static final String[] messages;

   // Unpacks the scrambled message strings.
   static {
      String[] decoded = new String[2];
      // Both entries start as empty strings so they are never null.
      java.util.Arrays.fill(decoded, "");
      int index = 0;
      String packed = "";
      int packedLength = "".length();
      char partLength = '\u0016';
      int position = -1;
      while (!packed.isEmpty()) {
         position++;
         String part = decode(112, toXorChars(packed.substring(position, position + partLength)));
         decoded[index++] = part;
         if ((position += partLength) >= packedLength) {
            break;
         }
         partLength = packed.charAt(position);
      }
      messages = decoded;
   }

   /**
    * Only a one-char string is XORed, with 0x63.
    */
   private static char[] toXorChars(String text) {
      char[] chars = text.toCharArray();
      if (chars.length == 1) {
         chars[0] ^= 0x63;
      }
      return chars;
   }

   /**
    * XORs each char with key ^ mask, the mask chosen by the index mod 7; the result is interned.
    */
   private static String decode(int key, char[] chars) {
      for (int i = 0; i < chars.length; i++) {
         int mask;
         switch (i % 7) {
            case 0:
               mask = 125;
               break;
            case 1:
               mask = 31;
               break;
            case 2:
               mask = 56;
               break;
            case 3:
               mask = 32;
               break;
            case 4:
               mask = 70;
               break;
            case 5:
               mask = 23;
               break;
            default:
               mask = 99;
               break;
         }
         chars[i] = (char) (chars[i] ^ (key ^ mask));
      }
      return new String(chars).intern();
   }
}
