/*
 * Wraps a mutable int value and also keeps a static Enums array that other classes read and
 * replace through getEnumCache and setEnumCache.
 */
package com.dravomex.dynamicpdf;

public class IntHolder
{
   public IntHolder(int value)
   {
      this.value = value;
   }

   public int value = 0;
   private static Enums[] enumCache;

   public static void setEnumCache(Enums[] enums){
       enumCache = enums;
   }
   
   public static Enums[] getEnumCache(){
       return enumCache;
   }
   
   static{
     if (enumCache != null) setEnumCache(new Enums[3]);
   }
}
