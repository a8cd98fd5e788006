package com.dravomex.dynamicpdf.pageelements.html;

import com.dravomex.dynamicpdf.Enums;

class LineStyle2 extends Enums {
   public static final int VALUE_0 = 0;
   public static final int VALUE_1 = 1;
   public static final int VALUE_2 = 2;
   public static final int VALUE_3 = 3;
   public static final int VALUE_4 = 4;
   public static final int VALUE_5 = 5;
   public static final int VALUE_6 = 6;
   private static final String[] names = new String[7];
   public static final LineStyle2 NONE;
   public static final LineStyle2 DOTTED;
   public static final LineStyle2 DASHED;
   public static final LineStyle2 SOLID;
   public static final LineStyle2 DOUBLE;
   public static final LineStyle2 GROOVE;
   public static final LineStyle2 RIDGE;

   private LineStyle2(int value) {
      super(value);
   }

   @Override
   public String getName() {
      switch (this.getValue()) {
         case 0:
            return names[0];
         case 1:
            return names[6];
         case 2:
            return names[5];
         case 3:
            return names[2];
         case 4:
            return names[1];
         case 5:
            return names[4];
         case 6:
            return names[3];
         default:
            return String.valueOf(this.getValue());
      }
   }

   @Override
   public boolean equals(Object obj) {
      return obj instanceof LineStyle2?((LineStyle2)obj).getValue() == this.getValue():false;
   }

   @Override
   public String toString() {
      return this.getName();
   }

   private static char[] decodeChars(String source) {

      char[] initial$ = source.toCharArray();
      if (initial$.length == 1) {
        initial$[0] ^= ',';
      }
      return initial$;
   }

   private static String decodeString(int caller, char[] initial) {
      char[] result = initial;
      int i = initial.length;
      int methodId = caller;

      for (int pos = 0; i > pos; ++pos) {
         int offset = pos % 7;
         char c = result[pos];
         byte key = 0;
         switch (offset) {
         case 0:
            key = 79;
            break;
         case 1:
            key = 39;
            break;
         case 2:
            key = 124;
            break;
         case 3:
            key = 55;
            break;
         case 4:
            key = 15;
            break;
         case 5:
            key = 29;
            break;
         default:
            key = 44;
         }

         result[pos] = (char)(c ^ methodId ^ key);
      }

      return (new String(result)).intern();
   }

   static {
      java.util.Arrays.fill(names, "");
      int i = 0;
      String src = "";
      int cnt = "".length();
      char len = '\u0004';
      int pos = -1;

      // each chunk's length is stored in the char that follows it
      while (!src.isEmpty()) {
         ++pos;
         String unformatted = decodeString(35, decodeChars(src.substring(pos, pos + len)));
         names[i++] = unformatted;
         if ((pos += len) >= cnt) {
            break;
         }
         len = src.charAt(pos);
      }

      src = "";
      cnt = "".length();
      len = '\u0005';
      pos = -1;

      while (!src.isEmpty()) {
         ++pos;
         String unformatted = decodeString(31, decodeChars(src.substring(pos, pos + len)));
         names[i++] = unformatted;
         if ((pos += len) >= cnt) {
            break;
         }
         len = src.charAt(pos);
      }

      NONE = new LineStyle2(0);
      DOTTED = new LineStyle2(1);
      DASHED = new LineStyle2(2);
      SOLID = new LineStyle2(3);
      DOUBLE = new LineStyle2(4);
      GROOVE = new LineStyle2(5);
      RIDGE = new LineStyle2(6);
   }
}
