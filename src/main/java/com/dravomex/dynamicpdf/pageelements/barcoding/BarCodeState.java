package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Enums;

final class BarCodeState extends Enums {

 private BarCodeState(final int value) {
		super(value);
	}
 public static final int INDEX_0 = 0;
 public static final int INDEX_1 = 1;
 public static final int INDEX_2 = 2;
 public static final int INDEX_3 = 3;
 public static final int INDEX_4 = 4;
 public static final int INDEX_5 = 5;
 public static final int INDEX_6 = 6;
 public static final int INDEX_7 = 7;
 public static final BarCodeState STATE_1 = new BarCodeState(1);
 public static final BarCodeState STATE_0 = new BarCodeState(0);
 public static final BarCodeState STATE_3 = new BarCodeState(3);
 public static final BarCodeState STATE_2 = new BarCodeState(2);
 public static final BarCodeState STATE_5 = new BarCodeState(5);
 public static final BarCodeState STATE_4 = new BarCodeState(4);
 public static final BarCodeState STATE_7 = new BarCodeState(7);
 public static final BarCodeState STATE_6 = new BarCodeState(6);
@Override
   public boolean equals(final Object other) {
    if (other instanceof BarCodeState)
   {
      return (((Enums) other).getValue() == this.getValue());
   }
   return false;
   }

@Override
   public String getName() {
    switch (this.getValue())
   {
      case INDEX_1:
         return stateNames[4];
      case INDEX_0:
         return stateNames[2];
      case INDEX_3:
         return stateNames[0];
      case INDEX_2:
         return stateNames[3];
      case INDEX_5:
         return stateNames[5];
      case INDEX_4:
         return stateNames[7];
      case INDEX_7:
         return stateNames[1];
      case INDEX_6:
         return stateNames[6];
      default:
         return String.valueOf(super.getValue());
   }
   }

@Override
   public String toString() {
    return this.getName();
   }
   private static final String[] stateNames;

   // the names are stored in two packed strings, each part preceded by its length
   static {
      String[] names = new String[8];
      java.util.Arrays.fill(names, "");
      int count = 0;
      String packed = "";
      int length = ""
            .length();
      char partLength = '\u000b';
      int pos = -1;
      while (!packed.isEmpty()) {
         pos++;
         names[count++] = decodeString(107, toPaddedChars(packed.substring(pos, pos + partLength)));
         if ((pos += partLength) >= length) {
            break;
         }
         partLength = packed.charAt(pos);
      }
      String packed2 = "";
      int length2 = "".length();
      char partLength2 = '\f';
      int pos2 = -1;
      while (!packed2.isEmpty()) {
         pos2++;
         names[count++] = decodeString(42, toPaddedChars(packed2.substring(pos2, pos2 + partLength2)));
         if ((pos2 += partLength2) >= length2) {
            break;
         }
         partLength2 = packed2.charAt(pos2);
      }
      stateNames = names;
   }


   private static char[] toPaddedChars(String value) {
      char[] string = value.toCharArray();
      if (string.length == 1)
         string[0] ^= 0x3D;
      return string;
   }

private static String decodeString(int keyend, char[] value)
{
  char[] outchars = value;
  
  for (int i=0; i < value.length; i++)
  {
    int cKey;
    switch (i%7)
    {
      case 0:
        cKey = 14;
        break;
      case 1:
        cKey = 21;
        break;
      case 2:
        cKey = 65;
        break;
      case 3:
        cKey = 82;
        break;
      case 4:
        cKey = 81;
        break;
      case 5:
        cKey = 117;
        break;
      default:
        cKey = 61;
        break;
    }

    cKey ^= keyend;
    outchars[i] = (char)(value[i] ^ cKey) ;
  }
  
  return new String(outchars).intern();
}


}
