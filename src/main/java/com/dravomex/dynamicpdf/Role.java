/*
 * Defines four role constants, each an integer code paired with a shared instance made through the
 * private constructor. A static initializer builds the label table once at class load by splitting
 * length-prefixed chunks and running each through decodeLabel. getName maps a value to a table
 * slot, and toString returns that name. Equality compares codes only.
 */
package com.dravomex.dynamicpdf;

public class Role extends Enums {
   public static final int VAR_RB = 0;
   public static final int VAR_CB = 1;
   public static final int VAR_PB = 2;
   public static final int VAR_TV = 3;
   public static final Role RB = new Role(0);
   public static final Role CB = new Role(1);
   public static final Role PB = new Role(2);
   public static final Role TV = new Role(3);
   private static final String[] labels;

   private Role(int value) {
      super(value);
   }

   @Override
   public String getName() {
      // Slots are not in value order: value 0 reads slot 1 and value 1 reads slot 0. Codes outside
      // 0 to 3 fall back to their decimal text.
      switch (this.getValue()) {
         case 0:
            return labels[1];
         case 1:
            return labels[0];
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
      return other instanceof Role ? ((Role)other).getValue() == this.getValue() : false;
   }

   @Override
   public String toString() {
      return this.getName();
   }

   private static char[] toCharArray(String v) {
      char[] text = v.toCharArray();
      if (text.length == 1) {
         text[0] = (char)(text[0] ^ 106);
      }

      return text;
   }

   private static String decodeLabel(int key, char[] chars) {
      int length = chars.length;
      int mask = key;

      for (int pos = 0; length > pos; pos++) {
         // Each char is XORed with the key combined with a seven-entry pattern picked by pos % 7,
         // so position 9 reuses the entry for position 2.
         chars[pos] = (char)(chars[pos] ^ (mask ^ (pos % 7 == 0 ? 37 : (pos % 7 == 1 ? 8 : (pos % 7 == 2 ? 49 : (pos % 7 == 3 ? 1 : (pos % 7 == 4 ? 2 : (pos % 7 == 5 ? 106 : 106))))))));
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
      int chunkLength = 2;
      int offset = -1;

      // offset starts at -1 so that the increment skips the length char. After each chunk, the
      // char at the new offset sets the next chunk's length.
      while (!encoded.isEmpty()) {
         offset++;
         String label = decodeLabel(87, toCharArray(encoded.substring(offset, offset + chunkLength)));
         decoded[index++] = label;
         if ((offset += chunkLength) >= length) {
            break;
         }

         chunkLength = encoded.charAt(offset);
      }

      encoded = "";
      length = "".length();
      chunkLength = 2;
      offset = -1;

      while (!encoded.isEmpty()) {
         offset++;
         String label = decodeLabel(121, toCharArray(encoded.substring(offset, offset + chunkLength)));
         decoded[index++] = label;
         if ((offset += chunkLength) >= length) {
            break;
         }

         chunkLength = encoded.charAt(offset);
      }

      labels = decoded;
   }
}
