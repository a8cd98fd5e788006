/*
 * Defines four ruby position constants as integer codes with shared instances and decodes their
 * labels once at class load. Two chunk passes, keyed differently, write into one four-slot table
 * in sequence, so a label's slot depends on how many chunks the earlier pass produced. getName
 * reads the slot equal to the value, toString returns it, and equals compares codes.
 */
package com.dravomex.dynamicpdf;

public class RubyPosition extends Enums {
   public static final int VAR_BEFORE = 0;
   public static final int VAR_AFTER = 1;
   public static final int VAR_WARICHU = 2;
   public static final int VAR_INLINE = 3;
   public static final RubyPosition BEFORE = new RubyPosition(0);
   public static final RubyPosition AFTER = new RubyPosition(1);
   public static final RubyPosition WARICHU = new RubyPosition(2);
   public static final RubyPosition INLINE = new RubyPosition(3);
   private static final String[] labels;

   private RubyPosition(int value) {
      super(value);
   }

   @Override
   public String getName() {
      // Slot and value match one to one here; values outside 0 to 3 yield their decimal text.
      switch (this.getValue()) {
         case 0:
            return labels[0];
         case 1:
            return labels[1];
         case 2:
            return labels[2];
         case 3:
            return labels[3];
         default:
            return String.valueOf(this.getValue());
      }
   }

   @Override
   public boolean equals(Object other) {
      return other instanceof RubyPosition ? ((RubyPosition)other).getValue() == this.getValue() : false;
   }

   @Override
   public String toString() {
      return this.getName();
   }

   private static char[] toCharArray(String v) {
      char[] text = v.toCharArray();
      if (text.length == 1) {
         // This extra XOR is applied only to single-char chunks, before the shared pattern decode.
         text[0] = (char)(text[0] ^ 11);
      }

      return text;
   }

   private static String decodeLabel(int key, char[] chars) {
      int length = chars.length;
      int mask = key;

      for (int pos = 0; length > pos; pos++) {
         // The key is combined with the pattern entry for pos % 7. Because XOR is its own inverse,
         // running the same key and pattern again restores the input.
         chars[pos] = (char)(chars[pos] ^ (mask ^ (pos % 7 == 0 ? 31 : (pos % 7 == 1 ? 64 : (pos % 7 == 2 ? 122 : (pos % 7 == 3 ? 98 : (pos % 7 == 4 ? 69 : (pos % 7 == 5 ? 88 : 11))))))));
      }

      return new String(chars).intern();
   }

   // Decodes the label table from length-prefixed chunks
   static {
      int index = 0;
      String[] decoded = new String[4];
      java.util.Arrays.fill(decoded, "");
      String encoded = "";
      int length = "".length();
      int chunkLength = 6;
      int offset = -1;

      while (!encoded.isEmpty()) {
         offset++;
         String label = decodeLabel(124, toCharArray(encoded.substring(offset, offset + chunkLength)));
         decoded[index++] = label;
         if ((offset += chunkLength) >= length) {
            break;
         }

         chunkLength = encoded.charAt(offset);
      }

      encoded = "";
      length = "".length();
      chunkLength = 7;
      offset = -1;

      // index keeps counting from the first pass, so this pass appends its labels after those.
      while (!encoded.isEmpty()) {
         offset++;
         String label = decodeLabel(55, toCharArray(encoded.substring(offset, offset + chunkLength)));
         decoded[index++] = label;
         if ((offset += chunkLength) >= length) {
            break;
         }

         chunkLength = encoded.charAt(offset);
      }

      labels = decoded;
   }
}
