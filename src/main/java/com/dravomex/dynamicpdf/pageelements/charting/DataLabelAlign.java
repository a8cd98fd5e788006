package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.Enums;

/**
 * Specifies horizontal alignment of data label text.
 */
public final class DataLabelAlign extends Enums
{
   public static final int VAR_LEFT = 1;
   public static final int VAR_CENTER = 2;
   public static final int VAR_RIGHT = 3;
   public static final int VAR_JUSTIFY = 4;
   public static final int VAR_AUTO = 5;

   /**
    * Left justified.
    */
   public static final DataLabelAlign LEFT = new DataLabelAlign(DataLabelAlign.VAR_LEFT);

   /**
    * Center justified.
    */
   public static final DataLabelAlign CENTER = new DataLabelAlign(DataLabelAlign.VAR_CENTER);

   /**
    * Right justified.
    */
   public static final DataLabelAlign RIGHT = new DataLabelAlign(DataLabelAlign.VAR_RIGHT);

   /**
    * Justified.
    */
   public static final DataLabelAlign JUSTIFY = new DataLabelAlign(DataLabelAlign.VAR_JUSTIFY);

   /**
    * Automatic alignment.
    */
   public static final DataLabelAlign AUTO = new DataLabelAlign(DataLabelAlign.VAR_AUTO);

   private static final String[] labelNames;

   static
   {
      String[] names = new String[5];
      java.util.Arrays.fill(names, "");
      int index = 0;
      // each packed string holds its entries, every entry after the first preceded by its length
      String packed = "";
      int packedLength = packed.length();
      char entryLength = 7;
      int pos = -1;
      while (!packed.isEmpty())
      {
         pos++;
         names[index++] = xorDecode(23, toXorChars(packed.substring(pos, pos + entryLength)));
         if ((pos += entryLength) >= packedLength)
         {
            break;
         }
         entryLength = packed.charAt(pos);
      }
      String packed2 = "";
      int packedLength2 = packed2.length();
      char entryLength2 = 5;
      int pos2 = -1;
      while (!packed2.isEmpty())
      {
         pos2++;
         names[index++] = xorDecode(25, toXorChars(packed2.substring(pos2, pos2 + entryLength2)));
         if ((pos2 += entryLength2) >= packedLength2)
         {
            break;
         }
         entryLength2 = packed2.charAt(pos2);
      }
      labelNames = names;
   }

   private DataLabelAlign(int var)
   {
      super(var);
   }
   /**
    * Returns the descriptive name of the enumeration.
    * @return the descriptive name of the enumeration.
    */
   public String getName()
   {
      String returnValue;
      switch (this.getValue())
      {
         case DataLabelAlign.VAR_LEFT:
            returnValue = DataLabelAlign.labelNames[4];
            break;
         case DataLabelAlign.VAR_CENTER:
            returnValue = DataLabelAlign.labelNames[1];
            break;
         case DataLabelAlign.VAR_RIGHT:
            returnValue = DataLabelAlign.labelNames[3];
            break;
         case DataLabelAlign.VAR_JUSTIFY:
            returnValue = DataLabelAlign.labelNames[0];
            break;
         case DataLabelAlign.VAR_AUTO:
            returnValue = DataLabelAlign.labelNames[2];
            break;
         default:
            returnValue = String.valueOf(this.getValue());
            break;
      }
      return returnValue;
   }

   /**
    * Determines whether the specified object is equal to this instance.
    * @param object Instance of the DataLabelAlign object.
    * @return Boolean. True if the specified DataLabelAlign is equal to this instance; otherwise, False.
    */
   public boolean equals(Object object)
   {
      if (object instanceof DataLabelAlign)
      {
         return ((DataLabelAlign)object).getValue() == this.getValue();
      }
      else
      {
         return false;
      }
   }

   /**
    * Returns the descriptive name of the enumeration.
    * @return the descriptive name of the enumeration.
    */
   public String toString()
   {
      return this.getName();
   }
   private static char[] toXorChars(String string)
   {
      char[] chars = string.toCharArray();
      if (chars.length == 1)
      {
         chars[0] ^= 54;
      }
      return chars;

   }
   private static String xorDecode(int xor, char[] chars)
   {
      for (int x = 0; x < chars.length; x ++)
      {
         int mask;
         switch (x % 7)
         {
            case 0:
               mask = 47;
               break;
            case 1:
               mask = 104;
               break;
            case 2:
               mask = 102;
               break;
            case 3:
               mask = 29;
               break;
            case 4:
               mask = 88;
               break;
            case 5:
               mask = 48;
               break;
            default:
               mask = 54;
               break;
         }
         chars[x] ^= mask ^ xor;
      }
      return new String(chars).intern();
   }
}
