package com.dravomex.dynamicpdf;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DateUtil
{
   private static SimpleDateFormat formatter;
   private static final String[] strings;
   static
   {
      String[] decoded = new String[3];
      java.util.Arrays.fill(decoded, "");
      int count = 0;
      // packed chunks, each one preceded by its length
      String packed = "";
      int packedLength = packed.length();
      char chunkLength = '\u0003';
      int pos = -1;
      while (!packed.isEmpty())
      {
         pos++;
         decoded[count++] = xorDecode(21, toXorChars(packed.substring(pos, pos + chunkLength)));
         if ((pos += chunkLength) >= packedLength)
         {
            break;
         }
         chunkLength = packed.charAt(pos);
      }
      strings = decoded;
      formatter = new SimpleDateFormat();
   }
   public DateUtil(){}
   
   public static synchronized String w3cDate(Date date){
      formatter.applyPattern(strings[1]);
      StringBuffer sb = new StringBuffer(formatter.format(date));
      return sb.length() < 2 ? sb.toString() : sb.insert(sb.length() - 2, ':').toString();
   }
   public static synchronized String utcDate(String dateFormat){
      formatter.applyPattern(dateFormat);
      formatter.setTimeZone((TimeZone.getTimeZone(strings[0])));
      return formatter.format(new Date());
   }
   public static synchronized String utcDate(String dateFormat, Date date){
      formatter.applyPattern(dateFormat);
      formatter.setTimeZone((TimeZone.getTimeZone(strings[2])));
      return formatter.format(date);
   }
   private static char[] toXorChars(String value)
   {
      char[] chars = value.toCharArray();
      if (chars.length == 1)
      {
         chars[0] ^= 7;
      }
      return chars;
   }
   private static String xorDecode(int key, char[] chars)
   {
      int key2 = key;
      for (int i = 0, len = chars.length; i < len; i++)
      {
         chars[i] ^= (key2 ^ (i % 7 == 0 ? 47 : (i % 7 == 1 ? 62 : (i % 7 == 2 ? 115 : (i % 7 == 3 ? 121 : (i % 7 == 4 ? 61 : (i % 7 == 5 ? 74 : 7)))))));
      }
      return new String(chars).intern();
   }
}
