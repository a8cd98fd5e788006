/*
 * Defines three scope constants, ROW, COLUMN and BOTH, as integer codes with shared instances.
 * Their labels come from a single chunk pass run once at class load. getName reads the slot
 * matching each value, while equals compares codes only.
 */
package com.dravomex.dynamicpdf;

public class Scope extends Enums {
   public static final int VAR_ROW = 0;
   public static final int VAR_COLUMN = 1;
   public static final int VAR_BOTH = 2;
   public static final Scope ROW = new Scope(0);
   public static final Scope COLUMN = new Scope(1);
   public static final Scope BOTH = new Scope(2);
   /**
    * Holds three slots, filled in chunk order by the static initializer.
    */
   private static final String[] labels;

   private Scope(int value) {
      super(value);
   }

   @Override
   public String getName() {
      switch (this.getValue()) {
         case 0:
            return labels[0];
         case 1:
            return labels[1];
         case 2:
            return labels[2];
         default:
            return String.valueOf(this.getValue());
      }
   }

   @Override
   public boolean equals(Object other) {
      return other instanceof Scope ? ((Scope)other).getValue() == this.getValue() : false;
   }

   @Override
   public String toString() {
      return this.getName();
   }

   private static char[] toCharArray(String v) {
      char[] text = v.toCharArray();
      if (text.length == 1) {
         // One-char chunks get this extra XOR; longer ones reach decodeLabel unchanged.
         text[0] = (char)(text[0] ^ 12);
      }

      return text;
   }

   private static String decodeLabel(int key, char[] chars) {
      int length = chars.length;
      int mask = key;

      for (int pos = 0; length > pos; pos++) {
         // Pattern entries repeat every seven chars; for example, pos 14 uses the pos 0 entry.
         chars[pos] = (char)(chars[pos] ^ (mask ^ (pos % 7 == 0 ? 9 : (pos % 7 == 1 ? 21 : (pos % 7 == 2 ? 85 : (pos % 7 == 3 ? 84 : (pos % 7 == 4 ? 113 : (pos % 7 == 5 ? 72 : 12))))))));
      }

      return new String(chars).intern();
   }

   // Decodes the label table from length-prefixed chunks
   static {
      int index = 0;
      String[] decoded = new String[3];
      java.util.Arrays.fill(decoded, "");
      String encoded = "";
      int length = "".length();
      int chunkLength = 3;
      int offset = -1;

      while (!encoded.isEmpty()) {
         offset++;
         String label = decodeLabel(56, toCharArray(encoded.substring(offset, offset + chunkLength)));
         decoded[index++] = label;
         // offset moves past the chunk, and reaching length ends decoding. Otherwise the char
         // there gives the next chunk's length, so 3 applies only to the first chunk.
         if ((offset += chunkLength) >= length) {
            break;
         }

         chunkLength = encoded.charAt(offset);
      }

      labels = decoded;
   }
}
