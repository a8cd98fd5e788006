/*
 * Defines five ruby alignment constants as integer codes with shared instances. Labels are decoded
 * once at class load into a five-slot table through two chunk passes that use different keys.
 * getName indexes that table by a per-value slot, toString returns the same name, and equals
 * compares codes.
 */
package com.dravomex.dynamicpdf;

public class RubyAlign extends Enums {
   public static final int VAR_START = 0;
   public static final int VAR_CENTER = 1;
   public static final int VAR_END = 2;
   public static final int VAR_JUSTIFY = 3;
   public static final int VAR_DISTRIBUTE = 4;
   public static final RubyAlign START = new RubyAlign(0);
   public static final RubyAlign CENTER = new RubyAlign(1);
   public static final RubyAlign END = new RubyAlign(2);
   public static final RubyAlign JUSTIFY = new RubyAlign(3);
   public static final RubyAlign DISTRIBUTE = new RubyAlign(4);
   /**
    * Slot order follows decoding order: the first pass fills the lowest slots, and the second
    * continues from where index stopped.
    */
   private static final String[] labels;

   private RubyAlign(int value) {
      super(value);
   }

   @Override
   public String getName() {
      // The mapping is permuted: START reads slot 3, CENTER slot 4, END slot 1, JUSTIFY slot 2 and
      // DISTRIBUTE slot 0.
      switch (this.getValue()) {
         case 0:
            return labels[3];
         case 1:
            return labels[4];
         case 2:
            return labels[1];
         case 3:
            return labels[2];
         case 4:
            return labels[0];
         default:
            return String.valueOf(this.getValue());
      }
   }

   @Override
   public boolean equals(Object other) {
      return other instanceof RubyAlign ? ((RubyAlign)other).getValue() == this.getValue() : false;
   }

   @Override
   public String toString() {
      return this.getName();
   }

   private static char[] toCharArray(String v) {
      char[] text = v.toCharArray();
      // Only a one-char chunk is XORed here, with its own constant; the pattern XOR in decodeLabel
      // still applies afterward.
      if (text.length == 1) {
         text[0] = (char)(text[0] ^ 82);
      }

      return text;
   }

   private static String decodeLabel(int key, char[] chars) {
      int length = chars.length;
      int mask = key;

      for (int pos = 0; length > pos; pos++) {
         chars[pos] = (char)(chars[pos] ^ (mask ^ (pos % 7 == 0 ? 90 : (pos % 7 == 1 ? 8 : (pos % 7 == 2 ? 74 : (pos % 7 == 3 ? 37 : (pos % 7 == 4 ? 93 : (pos % 7 == 5 ? 32 : 82))))))));
      }

      // Interning makes equal labels share one String instance.
      return new String(chars).intern();
   }

   // Decodes the label table from length-prefixed chunks
   static {
      int index = 0;
      String[] decoded = new String[5];
      java.util.Arrays.fill(decoded, "");
      String encoded = "";
      int length = "".length();
      int chunkLength = 10;
      int offset = -1;

      while (!encoded.isEmpty()) {
         offset++;
         String label = decodeLabel(13, toCharArray(encoded.substring(offset, offset + chunkLength)));
         decoded[index++] = label;
         // Stops once offset reaches the end, so charAt below is only read at an offset inside the
         // string.
         if ((offset += chunkLength) >= length) {
            break;
         }

         chunkLength = encoded.charAt(offset);
      }

      encoded = "";
      length = "".length();
      chunkLength = 4;
      offset = -1;

      while (!encoded.isEmpty()) {
         offset++;
         String label = decodeLabel(76, toCharArray(encoded.substring(offset, offset + chunkLength)));
         decoded[index++] = label;
         if ((offset += chunkLength) >= length) {
            break;
         }

         chunkLength = encoded.charAt(offset);
      }

      labels = decoded;
   }
}
