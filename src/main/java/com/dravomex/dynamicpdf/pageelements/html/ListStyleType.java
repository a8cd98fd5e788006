package com.dravomex.dynamicpdf.pageelements.html;

import com.dravomex.dynamicpdf.Enums;

class ListStyleType extends Enums {
   public static final int TYPE_0 = 0;
   public static final int TYPE_1 = 1;
   public static final int TYPE_2 = 2;
   public static final int TYPE_3 = 3;
   public static final int TYPE_4 = 4;
   public static final int TYPE_5 = 5;
   public static final int TYPE_6 = 6;
   public static final int TYPE_7 = 7;
   public static final int TYPE_8 = 8;
   public static final int TYPE_9 = 9;
   public static final int TYPE_10 = 10;
   public static final int TYPE_11 = 11;
   public static final ListStyleType STYLE_0;
   public static final ListStyleType STYLE_1;
   public static final ListStyleType STYLE_2;
   public static final ListStyleType STYLE_3;
   public static final ListStyleType STYLE_4;
   public static final ListStyleType STYLE_5;
   public static final ListStyleType STYLE_6;
   public static final ListStyleType STYLE_7;
   public static final ListStyleType STYLE_8;
   public static final ListStyleType STYLE_9;
   public static final ListStyleType STYLE_10;
   public static final ListStyleType STYLE_11;
   private static final String[] names;

   static {
      // The packed tables hold length-prefixed parts, each decoded on its own.
      String[] decoded = new String[12];
      java.util.Arrays.fill(decoded, "");
      int count = 0;
      String packed = "";
      int packedLength = ""
            .length();
      char partLength = '\n';
      int position = -1;

      while (!packed.isEmpty()) {
         ++position;
         decoded[count++] = decodeString(7, decodeChars(packed.substring(position, position + partLength)));
         if ((position += partLength) >= packedLength) {
            break;
         }

         partLength = packed.charAt(position);
      }

      String packed2 = "";
      int packedLength2 = "".length();
      char partLength2 = '\u0005';
      int position2 = -1;

      while (!packed2.isEmpty()) {
         ++position2;
         decoded[count++] = decodeString(28, decodeChars(packed2.substring(position2, position2 + partLength2)));
         if ((position2 += partLength2) >= packedLength2) {
            break;
         }

         partLength2 = packed2.charAt(position2);
      }

      names = decoded;
      STYLE_0 = new ListStyleType(0);
      STYLE_1 = new ListStyleType(1);
      STYLE_2 = new ListStyleType(2);
      STYLE_3 = new ListStyleType(3);
      STYLE_4 = new ListStyleType(4);
      STYLE_5 = new ListStyleType(5);
      STYLE_6 = new ListStyleType(6);
      STYLE_7 = new ListStyleType(7);
      STYLE_8 = new ListStyleType(8);
      STYLE_9 = new ListStyleType(9);
      STYLE_10 = new ListStyleType(10);
      STYLE_11 = new ListStyleType(11);
   }

   private ListStyleType(int value) {
      super(value);
   }

   @Override
   public String getName() {
      switch (this.getValue()) {
            case 0:
               return names[6];
            case 1:
               return names[4];
            case 2:
               return names[0];
            case 3:
               return names[7];
            case 4:
               return names[5];
            case 5:
               return names[9];
            case 6:
               return names[8];
            case 7:
               return names[11];
            case 8:
               return names[1];
            case 9:
               return names[3];
            case 10:
               return names[10];
            case 11:
               return names[2];
            default:
               return String.valueOf(this.getValue());
      }
   }

   @Override
   public boolean equals(Object other) {
      return other instanceof ListStyleType ? ((ListStyleType)other).getValue() == this.getValue() : false;
   }

   @Override
   public String toString() {
      return this.getName();
   }

   private static char[] decodeChars(String text) {
      char[] chars = text.toCharArray();
      if (chars.length == 1) {
         chars[0] ^= '\u0077';
      }

      return chars;
   }

   private static String decodeString(int key, char[] chars) {
      int length = chars.length;
      int index = 0;

      while(length > index) {
         chars[index] ^= key ^ (char)(index % 7 == 0 ? 40 : (index % 7 == 1 ? 71 : (index % 7 == 2 ? 81 : (index % 7 == 3 ? 59 : (index % 7 == 4 ? 70 : (index % 7 == 5 ? 103 : 119))))));
         ++index;
      }

      return (new String(chars)).intern();
   }
}
