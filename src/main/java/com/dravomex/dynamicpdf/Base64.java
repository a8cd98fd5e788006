/*
 * Converts between byte arrays and standard Base64 text, using the alphabet A–Z, a–z, 0–9, '+',
 * '/' with '=' padding, from lookup tables built once in the static initializer. encode packs
 * groups of three input bytes into a 24-bit value and writes four 6-bit table characters, then
 * pads the leftover one or two bytes. decode maps each character back through a 256-entry table
 * and skips characters outside the alphabet. It assembles each four-character group into three
 * bytes and drops the bytes that padding stood for. Both entry points are static.
 */
package com.dravomex.dynamicpdf;

import java.io.CharArrayWriter;

public class Base64
{

   /**
    * Private, so the class is used only through its static methods.
    */
   private Base64()
   {
   }

   /**
    * Translates the specified byte array into a Base64 string.
    * 
    * @param buf the byte array (not null)
    * @return the translated Base64 string (not null)
    * @throws NullPointerException if <code>buf</code> is <code>null</code>
    */
   public static final String encode(byte[] buf)
   {
      // Counts the bytes still to encode; the main loop and the tail switch both read it.
      int size = buf.length;
      Enums[] enumCache = IntHolder.getEnumCache();
      // The initial capacity is only a hint, since the writer grows as output (four characters per
      // three bytes) exceeds it.
      CharArrayWriter writer = new CharArrayWriter(size);
      int i = 0;
      int value;

      while (size >= 3)
      {
         // Example: "Man" is 0x4D 0x61 0x6E, giving value 0x4D616E, whose 6-bit fields 19, 22, 5,
         // 46 become "TWFu".
         value = (((toUnsigned(buf[i++]) << 8) + toUnsigned(buf[i++])) << 8) + toUnsigned(buf[i++]);
         writer.write(encodeTable[(value >> 18) & 0x3f]);
         writer.write(encodeTable[(value >> 12) & 0x3f]);
         writer.write(encodeTable[(value >> 6) & 0x3f]);
         writer.write(encodeTable[value & 0x3f]);
         size -= 3;
         if (enumCache != null)
         {
            Enums.setEnumArray(new Enums[5]);
            break;
         }
      }

      // encode the remaining one or two bytes with padding
      switch (size)
      {
         case 0:
            if (enumCache == null)
            {
               break;
            }
         case 1:
            // One leftover byte fills the top 8 of 24 bits, so only two characters carry data:
            // 0x4D gives 0x4D0000, then 'T', 'Q' and two pads, "TQ==".
            value = toUnsigned(buf[i++]) << 16;
            writer.write(encodeTable[(value >> 18) & 0x3f]);
            writer.write(encodeTable[(value >> 12) & 0x3f]);
            writer.write(padChar);
            writer.write(padChar);
            if (enumCache == null)
            {
               break;
            }
         case 2:
            // Two leftover bytes fill the top 16 bits, so three characters carry data: "Ma" gives
            // 0x4D6100 and "TWE=".
            value = ((toUnsigned(buf[i++]) << 8) + toUnsigned(buf[i++])) << 8;
            writer.write(encodeTable[(value >> 18) & 0x3f]);
            writer.write(encodeTable[(value >> 12) & 0x3f]);
            writer.write(encodeTable[(value >> 6) & 0x3f]);
            writer.write(padChar);
            break;
         default:
            break;
      }

      String s = writer.toString();
      writer.flush();
      return s;
   }

   /**
    * Translates the specified Base64 string into a byte array.
    * @param s the Base64 string (not null)
    * @return the byte array (not null)
    * @throws NullPointerException if <code>s</code> is <code>null</code>
    * @throws ArrayIndexOutOfBoundsException if <code>s</code> does not end on a complete group
    */
   public static final byte[] decode(String s)
   {

      // Three bytes per four input characters, counting characters that will be skipped, so this
      // is an upper bound that is trimmed at the end; "TWE=" allocates 3.
      byte[] buffer = new byte[(s.length() / 4) * 3];

      int mask = 0xFF;
      int index = 0;
      int padCount = 0;

      int ndx = 0;
      int bits = 0;
      int slen = s.length();
      for (int i = 0; i < slen; i++)
      {     
         char c = s.charAt(i);
         
          // Characters above 0xFF map straight to the invalid marker so they never index past the
          // 256-entry table.
          int byteval = c <= mask ? decodeTable[c] : invalidMarker;

         switch (byteval)
         {
            // Characters outside the alphabet, such as line breaks, are ignored without advancing
            // the position in the current group.
            case invalidMarker:
               continue;
            // A pad contributes six zero bits and is counted, then falls through so it still fills
            // its slot in the group.
            case padMarker:
               byteval = 0;
               ++padCount;
            default:
               break;
         }

         // ndx is the position within the current four-character group; bits gathers six bits per
         // character.
         switch (ndx)
         {
            case 0:
               bits = byteval;
               ndx = 1;
               break;
            case 1:
               bits = (bits << 6) | byteval;
               ndx = 2;
               break;
            case 2:
               bits = (bits << 6) | byteval;
               ndx = 3;
               break;
            // After the fourth character bits holds 24 bits, written lowest byte last-to-first:
            // "TWFu" gives 19, 22, 5, 46, then 0x4D616E, then bytes 4D 61 6E.
            case 3:
               bits = (bits << 6) | byteval;
               buffer[index + 2] = (byte) bits;
               buffer[index + 1] = (byte) (bits >>>= 8);
               buffer[index] = (byte) (bits >>>= 8);
               index += 3;
               ndx = 0;
               break;
         }
      }

      // A partial group remains when the count of alphabet characters is not a multiple of four.
      if (ndx != 0)
      {
         throw new ArrayIndexOutOfBoundsException(paddingError);
      }
      // Each pad means one fewer real byte: "TWE=" yields index 3 and padCount 1, so 2 bytes.
      int remainder = index - padCount;

      // The array is copied only when its length differs from the real byte count, which happens
      // with padding or skipped characters.
      if (buffer.length != remainder)
      {
         byte[] ret = new byte[remainder];
         System.arraycopy(buffer, 0, ret, 0, remainder);
         return ret;
      }

      return buffer;
   }

   /**
    * Converts the signed byte <code>b</code> to an unsigned integer.
    * @param b the byte to convert
    * @return the unsigned integer representation of <code>b</code>
    */
   private static int toUnsigned(byte b)
   {
      // Example: byte -1 widens to int -1 and becomes 255.
      int i = b;
      if (i < 0)
         i += 256;
      return i;
   }

   /**
    * Both markers are negative so they cannot collide with the sextet values 0 to 63 in
    * decodeTable.
    */
   private static final int padMarker = -2;
   private static final int invalidMarker = -1;
   private static final char padChar = '=';
   /**
    * Message for the incomplete-group exception, produced by xorDecode when the class loads.
    */
   private static final String paddingError = xorDecode(108, toXorChars(""));
   /**
    * Maps a sextet 0..63 to its character; set in the static block.
    */
   private static char[] encodeTable;
   /**
    * Indexed by character code 0..255, holding a sextet, padMarker or invalidMarker.
    */
   private static int[] decodeTable;

   static
   {
      char[] cd = new char[64];
      int[] dc = new int[256];
      char curr = 'A';
      // Fills indexes 0–25 with A–Z, and the next loops fill 26–51 with a–z and 52–61 with 0–9.
      try{for (int i = 0; i <= 25; i++)
         cd[i] = (char) (curr + i);
      }catch(ArrayIndexOutOfBoundsException ex){throw rethrow(ex);}
      curr = 'a';
      try{for (int i = 0; i <= 25; i++)
         cd[i + 26] = (char) (curr + i);}catch(ArrayIndexOutOfBoundsException ex){throw rethrow(ex);}
      curr = '0';
      try{for (int i = 0; i <= 9; i++)
         cd[i + 52] = (char) (curr + i);}catch(ArrayIndexOutOfBoundsException ex){throw rethrow(ex);}

      cd[62] = '+';
      cd[63] = '/';

      encodeTable = cd;

      // Every code starts invalid, so only the 64 alphabet characters and '=' decode to anything
      // else.
      try{for (int i = 0; i < 256; i++)
         dc[i] = invalidMarker;}catch(ArrayIndexOutOfBoundsException ex){throw rethrow(ex);}

      try{for (int i = 0; i < 64; i++)
         dc[cd[i]] = i;}catch(ArrayIndexOutOfBoundsException ex){throw rethrow(ex);}
      dc[padChar] = padMarker;

      decodeTable = dc;

   }

   /**
    * Returns the exception unchanged so the catch blocks can throw it.
    */
   private static ArrayIndexOutOfBoundsException rethrow(ArrayIndexOutOfBoundsException ex)
   {
      return ex;
   }

   /**
    * Copies the string into a new char array; a single-character string also gets its char XORed
    * with 28.
    */
   private static char[] toXorChars(String value)
   {
      char[] chars = value.toCharArray();
      if (chars.length == 1)
      {
         chars[0] ^= 28;
      }
      return chars;
   }

   /**
    * XORs each char with key combined with one of seven constants chosen by its position modulo 7,
    * and returns the interned result.
    */
   private static String xorDecode(int key, char[] chars)
   {
      int key2 = key;
      for (int i = 0, len = chars.length; i < len; i++)
      {
         chars[i] ^= (key2 ^ (i % 7 == 0 ? 33 : (i % 7 == 1 ? 21 : (i % 7 == 2 ? 83 : (i % 7 == 3 ? 63 : (i % 7 == 4 ? 48 : (i % 7 == 5 ? 53 : 28)))))));
      }
      return new String(chars).intern();
   }
}
