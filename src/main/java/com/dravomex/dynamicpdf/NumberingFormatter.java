package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.pageelements.NumberingType;
import com.dravomex.dynamicpdf.pageelements.html.ListStyleType2;

public class NumberingFormatter
{

   private NumberingStyle numberingStyle;
   private NumberingType numberingType;
   private ListStyleType2 htmlElement;
   private int counter;
   boolean htmlMode = false;

   private static final String[] labels;

   static
   {
      // The labels are stored as two packed, encoded blobs; each part is prefixed by its length.
      String[] decoded = new String[56];
      java.util.Arrays.fill(decoded, "");
      int count = 0;
      String packed = "";
      int length = ""
            .length();
      char partLength = '\u0002';
      int pos = -1;
      while (!packed.isEmpty())
      {
         pos++;
         String part = decode(51, prepare(packed.substring(pos, pos + partLength)));
         decoded[count++] = part;
         if ((pos += partLength) >= length)
         {
            break;
         }
         partLength = packed.charAt(pos);
      }
      String packed2 = "";
      int length2 = "".length();
      char partLength2 = '\n';
      int pos2 = -1;
      while (!packed2.isEmpty())
      {
         pos2++;
         String part = decode(51, prepare(packed2.substring(pos2, pos2 + partLength2)));
         decoded[count++] = part;
         if ((pos2 += partLength2) >= length2)
         {
            break;
         }
         partLength2 = packed2.charAt(pos2);
      }
      labels = decoded;
   }

   /***
    * <p>
    * Initializes a NumberingFormatter by using a NumberingStyle.
    * <p>
    *
    * @param style  A NumberingStyle.
    *
    ***/
   public NumberingFormatter(NumberingStyle style)
   {
      numberingStyle = style;
      counter = 0;
   }

   public NumberingFormatter(NumberingType type)
   {
      numberingType = type;
      counter = 0;
   }

   public NumberingFormatter(ListStyleType2 elem)
   {
      htmlElement = elem;
      htmlMode = true;
      counter = 0;
   }


   /***
    * <p>
    * Sets the numbering sequence back to the specified number.
    * <p>
    *
    * @param number  A number.
    *
    ***/
   public void setStart(int number)
   {
      counter = number;
   }

   private char[] toPaddedDecimal(int number, int digits, char filler)
   {
      String s = "" + number;
      s = padLeft(s, digits, filler);
      return s.toCharArray();
   }

   private char[] toUpperRomanPadded(int number, int digits, char filler)
   {
      if (number == 0)
      {
         return new char[0];
      }

      if (number > 3999)
      {
         return labels[33].toCharArray();
      }

      int thousands = number / 1000;
      int hundreds = number % 1000 / 100;
      int tens = number % 100 / 10;
      int ones = number % 10;

      String result = "";
      result += upperRomanThousands(thousands);
      result += upperRomanHundreds(hundreds);
      result += upperRomanTens(tens);
      result += upperRomanUnits(ones);
      if (result.length() < digits)
      {
         result = padLeft(result, digits, filler);
      }

      return result.toCharArray();


   }

   private char[] toLowerRomanPadded(int number, int digits, char filler)
   {
      if (number == 0)
      {
         return new char[0];
      }

      if (number > 3999)
      {
         return labels[20].toCharArray();
      }

      int thousands = number / 1000;
      int hundreds = number % 1000 / 100;
      int tens = number % 100 / 10;
      int ones = number % 10;

      String result = "";
      result += romanThousands(thousands);
      result += romanHundreds(hundreds);
      result += romanTens(tens);
      result += romanUnits(ones);

      if (result.length() < digits)
      {
         result = padLeft(result, digits, filler);
      }
      return result.toCharArray();
   }

   private char[] toUpperAlphaPadded(int number, int digits, char filler)
   {
      if (number > 260)
      {
         return labels[31].toCharArray();
      }

      if (number == 0)
      {
         return new char[0];
      }

      int arrayLength = ((number - 1) / 26) + 1;
      char[] characters = new char[arrayLength];
      int c = ((number - 1) % 26) + 65;

      for (int i = 0; i < characters.length; i++)
      {
         characters[i] = (char)c;
      }

      String s = new String(characters);
      s = padLeft(s, digits, filler);
      return s.toCharArray();
   }

   private char[] toLowerAlphaPadded(int number, int digits, char filler)
   {
      if (number > 260)
      {
         return labels[30].toCharArray();
      }

      if (number == 0)
      {
         return new char[0];
      }

      int arrayLength = ((number - 1) / 26) + 1;
      char[] characters = new char[arrayLength];
      int c = ((number - 1) % 26) + 97;

      for (int i = 0; i < characters.length; i++)
      {
         characters[i] = (char)c;
      }

      String s = new String(characters);
      s = padLeft(s, digits, filler);
      return s.toCharArray();
   }


   private char[] toUpperLettersPadded(int number, int digits, char filler)
   {
      char[] characters;
      String s = "";

      if (number == 0)
      {
         return new char[0];
      }

      if (number <= 26)
      {
         characters = new char[1];
      }
      else if (number <= 702)
      {
         characters = new char[2];
      }
      else if (number <= 18278)
      {
         characters = new char[3];
      }
      else
      {
         return labels[18].toCharArray();
      }

      int remainder = number;
      for (int i = characters.length - 1; i >= 0; i--)
      {
         characters[i] = (char)((remainder % 26) + 64);
         if (characters[i] == 64)
         {
            characters[i] = 'Z';
         }
         remainder = (remainder - 1) / 26;
      }

      for (int i = 0; i < characters.length; i++)
      {
         s += characters[i];
      }
      s = padLeft(s, digits, filler);
      return s.toCharArray();
   }


   private char[] toLowerLettersPadded(int number, int digits, char filler)
   {
      char[] characters;
      String s = "";

      if (number == 0)
      {
         return new char[0];
      }

      if (number <= 26)
      {
         characters = new char[1];
      }
      else if (number <= 702)
      {
         characters = new char[2];
      }
      else if (number <= 18278)
      {
         characters = new char[3];
      }
      else
      {
         return labels[7].toCharArray();
      }

      int remainder = number;
      for (int i = characters.length - 1; i >= 0; i--)
      {
         characters[i] = (char)((remainder % 26) + 96);
         if (characters[i] == 96)
         {
            characters[i] = 'z';
         }
         remainder = (remainder - 1) / 26;
      }

      for (int i = 0; i < characters.length; i++)
      {
         s += characters[i];
      }
      s = padLeft(s, digits, filler);
      return s.toCharArray();
   }

   private char[] toDecimal(int number)
   {
      String s = "" + number;
      return s.toCharArray();
   }

   private char[] toRomanNumeral(int number)
   {
      if (number == 0)
      {
         return new char[0];
      }

      if (number > 3999)
      {
         return labels[33].toCharArray();
      }



      int thousands = number / 1000;
      int hundreds = number % 1000 / 100;
      int tens = number % 100 / 10;
      int ones = number % 10;

      String result = "";
      result += romanThousands(thousands);
      result += romanHundreds(hundreds);
      result += romanTens(tens);
      result += romanUnits(ones);
      return result.toCharArray();
   }

   private String romanThousands(int number)
   {
      switch (number)
      {
         case 0:
         {
            return new String();
         }
         case 1:
         {
            return "";
         }
         case 2:
         {

            return labels[34];
         }
         case 3:
         {
            return labels[35];
         }
      }
      return new String();
   }

   private String romanHundreds(int number)
   {
      switch (number)
      {
         case 0:
         {
            return "";
         }
         case 1:
         {
            return "";
         }
         case 2:
         {
            return labels[22];
         }
         case 3:
         {
            return labels[16];
         }
         case 4:
         {
            return labels[8];
         }
         case 5:
         {
            return "";
         }
         case 6:
         {
            return labels[2];
         }
         case 7:
         {
            return labels[6];
         }
         case 8:
         {
            return labels[45];
         }
         case 9:
         {
            return labels[13];
         }
      }
      return "";
   }

   private String romanTens(int number)
   {
      switch (number)
      {
         case 0:
         {
            return "";
         }
         case 1:
         {
            return "";
         }
         case 2:
         {
            return labels[40];
         }
         case 3:
         {
            return labels[12];
         }
         case 4:
         {
            return labels[51];
         }
         case 5:
         {
            return "";
         }
         case 6:
         {
            return labels[27];
         }
         case 7:
         {
            return labels[21];
         }
         case 8:
         {
            return labels[23];
         }
         case 9:
         {
            return labels[37];
         }
      }
      return "";
   }

   private String romanUnits(int number)
   {
      switch (number)
      {
         case 0:
         {
            return "";
         }
         case 1:
         {
            return "";
         }
         case 2:
         {
            return labels[43];
         }
         case 3:
         {
            return labels[15];
         }
         case 4:
         {
            return labels[11];
         }
         case 5:
         {
            return "";
         }
         case 6:
         {
            return labels[28];
         }
         case 7:
         {
            return labels[48];
         }
         case 8:
         {
            return labels[32];
         }
         case 9:
         {
            return labels[46];
         }
      }
      return "";
   }


   private char[] toUpperRomanNumeral(int number)
   {

      if (number == 0)
      {
         return new char[0];
      }

      if (number > 3999)
      {
         return labels[33].toCharArray();
      }

      int thousands = number / 1000;
      int hundreds = number % 1000 / 100;
      int tens = number % 100 / 10;
      int ones = number % 10;

      String result = "";
      result += upperRomanThousands(thousands);
      result += upperRomanHundreds(hundreds);
      result += upperRomanTens(tens);
      result += upperRomanUnits(ones);
      return result.toCharArray();

   }

   private String upperRomanThousands(int number)
   {
      switch (number)
      {
         case 0:
         {
            return "";
         }
         case 1:
         {
            return "";
         }
         case 2:
         {
            return labels[41];
         }
         case 3:
         {
            return labels[9];
         }
      }
      return "";
   }

   private String upperRomanHundreds(int number)
   {
      switch (number)
      {
         case 0:
         {
            return "";
         }
         case 1:
         {
            return "";
         }
         case 2:
         {
            return labels[44];
         }
         case 3:
         {
            return labels[14];
         }
         case 4:
         {
            return labels[0];
         }
         case 5:
         {
            return "";
         }
         case 6:
         {
            return labels[4];
         }
         case 7:
         {
            return labels[39];
         }
         case 8:
         {
            return labels[53];
         }
         case 9:
         {
            return labels[26];
         }
      }
      return "";
   }

   private String upperRomanTens(int number)
   {
      switch (number)
      {
         case 0:
         {
            return "";
         }
         case 1:
         {
            return "";
         }
         case 2:
         {
            return labels[17];
         }
         case 3:
         {
            return labels[50];
         }
         case 4:
         {
            return labels[10];
         }
         case 5:
         {
            return "";
         }
         case 6:
         {
            return labels[52];
         }
         case 7:
         {
            return labels[19];
         }
         case 8:
         {
            return labels[38];
         }
         case 9:
         {
            return labels[47];
         }
      }
      return "";
   }

   private String upperRomanUnits(int number)
   {
      switch (number)
      {
         case 0:
         {
            return "";
         }
         case 1:
         {
            return "";
         }
         case 2:
         {
            return labels[3];
         }
         case 3:
         {
            return labels[42];
         }
         case 4:
         {
            return labels[29];
         }
         case 5:
         {
            return "";
         }
         case 6:
         {
            return labels[24];
         }
         case 7:
         {
            return labels[5];
         }
         case 8:
         {
            return labels[49];
         }
         case 9:
         {
            return labels[1];
         }
      }
      return "";
   }

   private char[] toUpperAlpha(int number)
   {
      if (number > 260)
      {
         return labels[36].toCharArray();
      }

      if (number == 0)
      {
         return new char[0];
      }

      int arrayLength = ((number - 1) / 26) + 1;
      char[] characters = new char[arrayLength];
      int c = ((number - 1) % 26) + 65;

      for (int i = 0; i < characters.length; i++)
      {
         characters[i] = (char)c;
      }

      return characters;
   }

   private char[] toLowerAlpha(int number)
   {
      if (number > 260)
      {
         return labels[55].toCharArray();
      }

      if (number == 0)
      {
         return new char[0];
      }

      int arrayLength = ((number - 1) / 26) + 1;
      char[] characters = new char[arrayLength];
      int c = ((number - 1) % 26) + 97;

      for (int i = 0; i < characters.length; i++)
      {
         characters[i] = (char)c;
      }

      return characters;
   }

   private char[] toUpperLetters(int number)
   {
      char[] characters;

      if (number == 0)
      {
         return new char[0];
      }

      if (number <= 26)
      {
         characters = new char[1];
      }
      else if (number <= 702)
      {
         characters = new char[2];
      }
      else if (number <= 18278)
      {
         characters = new char[3];
      }
      else
      {
         return labels[25].toCharArray();
      }

      int remainder = number;
      for (int i = characters.length - 1; i >= 0; i--)
      {
         characters[i] = (char)((remainder % 26) + 64);
         if (characters[i] == 64)
         {
            characters[i] = 'Z';
         }
         remainder = (remainder - 1) / 26;
      }

      return characters;
   }

   private char[] toLowerLetters(int number)
   {
      char[] characters;

      if (number == 0)
      {
         return new char[0];
      }

      if (number <= 26)
      {
         characters = new char[1];
      }
      else if (number <= 702)
      {
         characters = new char[2];
      }
      else if (number <= 18278)
      {
         characters = new char[3];
      }
      else
      {
         return labels[54].toCharArray();
      }

      int remainder = number;
      for (int i = characters.length - 1; i >= 0; i--)
      {
         characters[i] = (char)((remainder % 26) + 96);
         if (characters[i] == 96)
         {
            characters[i] = 'z';
         }
         remainder = (remainder - 1) / 26;
      }

      return characters;
   }

   private char[] toBase24Symbols(int number)
   {
      if (number == 0)
      {
         return new char[0];
      }

      if (number > 3999)
      {
         return labels[33].toCharArray();
      }

      int thousands = 0;
      int hundreds = (number / 24);
      int tens = number % 24;
      if (number > 600)
      {
         thousands = number / 600;
         hundreds = hundreds % 24;
      }
      if ((hundreds >= 1) && (tens == 0))
      {
         hundreds = hundreds - 1;
         tens = 24;
      }

      String result = "";
      result += base24Digit(thousands);
      result += base24Digit(hundreds);
      result += base24Digit(tens);
      return result.toCharArray();
   }

   private String base24Digit(int number)
   {
      switch (number)
      {
         case 0:
         {
            return "";
         }
         case 1:
         {
            return "";
         }
         case 2:
         {
            return "";
         }
         case 3:
         {
            return "";
         }
         case 4:
         {
            return "";
         }
         case 5:
         {
            return "";
         }
         case 6:
         {
            return "";
         }
         case 7:
         {
            return "";
         }
         case 8:
         {
            return "";
         }
         case 9:
         {
            return "";
         }
         case 10:
         {
            return "";
         }
         case 11:
         {
            return "";
         }
         case 12:
         {
            return "";
         }
         case 13:
         {
            return "";
         }
         case 14:
         {
            return "";
         }
         case 15:
         {
            return "";
         }
         case 16:
         {
            return "";
         }
         case 17:
         {
            return "";
         }
         case 18:
         {
            return "";
         }
         case 19:
         {
            return "";
         }
         case 20:
         {
            return "";
         }
         case 21:
         {
            return "";
         }
         case 22:
         {
            return "";
         }
         case 23:
         {
            return "";
         }
         case 24:
         {
            return "";
         }
      }
      return "";
   }


   /**
    * Gets the next number from the sequence given a specific NumberingStyle .
    * Returns a <code>char[]</code> which represents the number in the
    * sequence.
    */
   public char[] getNextNumber() throws NullPointerException
   {
      counter++;

      try
      {
         switch (numberingStyle.getValue())
         {
            case 0:
            {
               return toDecimal(counter);
            }
            case 1:
            {
               return toLowerAlpha(counter);
            }
            case 2:
            {
               return toUpperAlpha(counter);
            }
            case 3:
            {
               return toRomanNumeral(counter);
            }
            case 4:
            {
               return toUpperRomanNumeral(counter);
            }
         }
      }
      catch (NullPointerException exc)
      {
         throw (exc);
      }
      return new char[0];
   }

   /**
    * Gets the given number formatted for the specific NumberingType, padded
    * on the left to the given width. Returns a <code>char[]</code> which
    * represents the number.
    */
   public char[] getNumber(int number, int width, char padCharacter)
   {
      counter = number;

      try
      {


         switch (numberingType.getValue())
         {
            case 0:
            {
               return toPaddedDecimal(counter, width, padCharacter);
            }
            case 1:
            {
               return toLowerAlphaPadded(counter, width, padCharacter);
            }
            case 2:
            {
               return toUpperAlphaPadded(counter, width, padCharacter);
            }
            case 3:
            {
               return toLowerLettersPadded(counter, width, padCharacter);
            }
            case 4:
            {
               return toUpperLettersPadded(counter, width, padCharacter);
            }
            case 5:
            {
               return toLowerRomanPadded(counter, width, padCharacter);
            }
            case 6:
            {
               return toUpperRomanPadded(counter, width, padCharacter);
            }
         }
      }
      catch (NullPointerException exc)
      {
         throw (exc);
      }
      return new char[0];
   }

   public char[] getNumber(int number)
   {
      counter = number;
      try
      {
         if (htmlMode)
         {
            // HTML list style values; unknown values give an empty number
            switch (htmlElement.getValue())
            {
               case 0:
               {
                  return toUpperLetters(counter);
               }
               case 1:
               {
                  return toLowerLetters(counter);
               }
               case 2:
               {
                  return toUpperRomanNumeral(counter);
               }
               case 3:
               {
                  return toRomanNumeral(counter);
               }
               case 8:
               {
                  return toDecimal(counter);
               }
               case 4:
               case 9:
               {
                  return toDecimal(counter);
               }
               case 10:
               {
                  return toBase24Symbols(counter);
               }
               case 11:
               {
                  return toLowerAlpha(counter);
               }
               case 12:
               {
                  return toUpperAlpha(counter);
               }
            }
         }
         else
         {
            switch (numberingType.getValue())
            {
               case 0:
               {
                  return toDecimal(counter);
               }
               case 1:
               {
                  return toLowerAlpha(counter);
               }
               case 2:
               {
                  return toUpperAlpha(counter);
               }
               case 3:
               {
                  return toLowerLetters(counter);
               }
               case 4:
               {
                  return toUpperLetters(counter);
               }
               case 5:
               {
                  return toRomanNumeral(counter);
               }

               case 6:
               {
                  return toUpperRomanNumeral(counter);
               }
            }
         }
      }
      catch (NullPointerException ex)
      {
         throw (ex);
      }
      return new char[0];
   }

   private String padLeft(String s, int digits, char filler)
   {
      StringBuffer sb = new StringBuffer();
      sb.insert(0, s);
      if (s.length() < digits)
      {
         for (int i = s.length(); i < digits; i++)
         {
            sb.insert(0, filler);
         }
      }
      return sb.toString();
   }

   public ListStyleType2 getHtmlElement()
   {
      return htmlElement;
   }

   public void setHtmlElement(ListStyleType2 htmlElement)
   {
      this.htmlElement = htmlElement;
   }

   private static char[] prepare(String s)
   {
      char[] chars = s.toCharArray();
      if (chars.length == 1)
      {
         chars[0] ^= 0x5f;
      }
      return chars;
   }

   // XORs each character with the key and a mask that cycles every seven positions.
   private static String decode(int key, char[] chars)
   {
      for (int i = 0; i < chars.length; i++)
      {
         int mask;
         switch (i % 7)
         {
            case 0:
               mask = 18;
               break;
            case 1:
               mask = 42;
               break;
            case 2:
               mask = 117;
               break;
            case 3:
               mask = 4;
               break;
            case 4:
               mask = 70;
               break;
            case 5:
               mask = 59;
               break;
            default:
               mask = 95;
               break;
         }
         chars[i] = (char)(chars[i] ^ (key ^ mask));
      }
      return new String(chars).intern();
   }
}
