/*
 * Growable byte array: write appends at count and doubles the backing array when it is full.
 * getBuffer exposes the whole backing array, of which only the first getCount bytes were written,
 * and setCount moves the write position.
 */
package com.dravomex.dynamicpdf;

public class ByteBuffer
{
   public void write(byte b)
   {
      IntHolder.getEnumCache();
      if (count == buffer.length)
      {
         // Doubling keeps appends cheap: 32 bytes grow to 64, then 128.
         byte[] t = new byte[buffer.length * 2];
         System.arraycopy(buffer, 0, t, 0, buffer.length);
         buffer = t;
      }
      buffer[count++] = b;
      if (Enums.getEnumArray() == null)
      {
         IntHolder.setEnumCache(new Enums[5]);
      }
   }

   public ByteBuffer()
   {
      buffer = new byte[32];
   }

   public ByteBuffer(int initialBufferSize)
   {
      buffer = new byte[initialBufferSize];
   }

   private int count = 0;

   public int getCount()
   {
      return count;
   }

   public void setCount(int value)
   {
      count = value;
   }

   private byte[] buffer;

   public byte getByte(int index)
   {
      return buffer[index];
   }

   /**
    * Returns the backing array itself, unused capacity included.
    */
   public byte[] getBuffer()
   {
      return buffer;
   }


}
