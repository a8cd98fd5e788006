/*
 * Keeps one static set of the 256 single-byte LZW root entries, refilled by every constructor, and
 * gives subclasses 4096-slot dictionaries whose first 256 slots share those arrays.
 */
package com.dravomex.dynamicpdf.io.compression;

public abstract class LzwBase
{
   private static byte[][] initialDictionary = new byte[256][];
   public static int guard = 0;

   public LzwBase()
   {
      for (int i = 0; i < 256; i++)
      {
         initialDictionary[i] = new byte[] { (byte)i };
      }
   }

   public abstract void decode(byte[] outputData, int outputOffset);

   static byte[][] createDictionary()
   {
      byte[][] dictionary = new byte[4096][];
      System.arraycopy(initialDictionary, 0, dictionary, 0, initialDictionary.length);
      return dictionary;
   }
}
