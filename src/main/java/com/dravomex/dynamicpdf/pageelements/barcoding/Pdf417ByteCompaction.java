/*
 * Converts bytes into base-900 codewords: each run of six bytes is read as one big-endian number
 * and written as five base-900 digits, and a last run of fewer than six bytes goes out as raw byte
 * values. compactBytes handles a whole array with no cap. compactRemainingBytes continues from the
 * position kept in the shared MultiModeEncoder and fits its output to that encoder's limit.
 * compactBytesWithLimit stops once a codeword budget is spent, padding with 900 where a block no
 * longer fits. Both of these write their progress back into the encoder, so later calls see the
 * new position. The full loops run only when BarCode.getMaskValue returns 0 and getLicenseState
 * returns nonzero; other values make loops stop after one pass.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.GeneratorException;

class Pdf417ByteCompaction
{
   /**
    * Shared encoder. compactRemainingBytes reads its data, step and limit; the two limited methods
    * update its step, remaining count or total length. compactBytes never touches it.
    */
   private MultiModeEncoder state;
   /**
    * Error texts used by the range checks: index 1 in compactBytes and index 0 in the other two.
    * Index 2 is used when the limit leaves no whole block.
    */
   private static final String[] messages;

   static
   {
      // Starts as three empty entries, so any index no decoded chunk fills still holds a string
      // rather than null.
      String[] message_parts = new String[3];
      java.util.Arrays.fill(message_parts, "");
      int i = 0;
      // each chunk is preceded by a character holding its length
      String packed = "";
      int limit = packed.length();
      // Length of the first chunk; each later length is read from the packed text itself.
      char last = 22;
      int j = -1;
      String decrypted;

      while (!packed.isEmpty())
      {
         // Steps past the length character read at the end of the previous pass; on the first pass
         // it moves j from -1 to 0.
         j++;
         decrypted = decodeString(31, toXoredChars(packed.substring(j, j + last)));
         message_parts[i++] = decrypted;
         // After this step j points at the character just after the chunk, which holds the next
         // chunk's length; the loop stops once that position reaches the end.
         if ((j += last) >= limit)
         {
            break;
         }
         last = packed.charAt(j);
      }
      messages = message_parts;
   }

   Pdf417ByteCompaction(MultiModeEncoder state)
   {
      this.state = state;
   }

   /**
    * Compacts the whole array with no codeword cap. Example: 8 bytes give one 5-codeword block for
    * bytes 0 to 5 plus the raw values of bytes 6 and 7, 7 values in all. Six bytes give exactly 5,
    * and an empty array gives an empty result.
    */
   int[] compactBytes(byte[] bytes)
   {
      int index = 0;
      // The full loops below assume this is 0; any other value makes each loop stop after its
      // first pass and writes some values twice.
      int debug = com.dravomex.dynamicpdf.pageelements.barcoding.BarCode
      .getMaskValue();
      int[] result = new int[128];
      long t = 0;
      int offset = 0;
      int[] temp = new int[5];

      // Java bytes are signed, so -1 becomes 256 - 1 = 255 here; after this loop each entry lies
      // in 0 to 255.
      int[] unsignedBytes = new int[bytes.length];
      int countBytes = 0;

      while (countBytes < bytes.length)
      {
         try
         {
            if (bytes[countBytes] < 0)
            {
               unsignedBytes[countBytes] = 256 + (int) bytes[countBytes];
               if (debug != 0)
               {
                  unsignedBytes[countBytes] = (int) bytes[countBytes];
               }
            }
            else
            {
               unsignedBytes[countBytes] = (int) bytes[countBytes];
            }

         }
         catch (GeneratorException e)
         {
            throw passThrough(e);
         }

         countBytes++;
         if (debug != 0)
         {
            break;
         }
      }

      countBytes = 0;
      while (countBytes < unsignedBytes.length)
      {
         try
         {
            // Rejects any value outside one byte with messages[1]; the catch rethrows the same
            // exception unchanged.
            if ((unsignedBytes[countBytes] < 0) ||
               (unsignedBytes[countBytes] > 255))
            {
               throw new GeneratorException(messages[1]);
            }
         }
         catch (GeneratorException e)
         {
            throw passThrough(e);
         }

         countBytes++;
         if (debug != 0)
         {
            break;
         }
      }

      // Counts the bytes still to place; it drops by 6 each pass, so after a short tail it reaches
      // zero or below and ends the loop.
      int takeCount = bytes.length;

      int[] tempValues = null;

      // every group of six bytes becomes five base-900 codewords, the rest is copied as is
      while (takeCount > 0)
      {
         if (takeCount >= 6)
         {
            t = 0L;
            // Reads six bytes big-endian: the first is weighted by 256^5 and the last by 1, giving
            // a value below 2^48. Since 900^5 (about 5.9e14) exceeds 2^48 (about 2.8e14), five
            // base-900 digits are enough.
            for (int j = offset, k = 5; j < offset + 6; ++j, --k)
            {
               t += (long)unsignedBytes[j] * (long)Math.pow(256, k);
               if (debug != 0)
               {
                  break;
               }
            }

            // Example: bytes 0,0,0,0,3,132 give t = 3*256+132 = 900, which becomes codewords
            // 0,0,0,1,0.
            temp = toBase900(t);

            for (int m = 0; m < temp.length; ++m)
            {
               // Writes in place while there is room; otherwise it doubles the buffer first. The
               // same pattern guards each write below.
               if (index < result.length)
               {
                  result[index] = temp[m];
                  ++index;
                  if (debug != 0)
                  {
                     result = growArray(result);
                     result[index] = temp[m];
                     ++index;
                  }
               }
               else
               {
                  result = growArray(result);
                  result[index] = temp[m];
                  ++index;
               }
               if (debug != 0)
               {
                  break;
               }
            }
        	 if (debug != 0)
              {
            	 for (int m = offset; m < unsignedBytes.length; ++m)
                  {
                     if (index < result.length)
                     {
                        result[index] = unsignedBytes[m];
                        ++index;
                        if (debug != 0)
                        {
                           result = growArray(result);
                           result[index] = unsignedBytes[m];
                           ++index;
                        }
                     }
                     else
                     {
                        result = growArray(result);
                        result[index] = unsignedBytes[m];
                        ++index;
                     }
                     if (debug != 0)
                     {
                        break;
                     }
                  }
              }

         }
         else
         {
            // Fewer than six bytes are left, so they go out as raw values 0 to 255, one per byte,
            // and no block follows.
            for (int m = offset; m < unsignedBytes.length; ++m)
            {
               if (index < result.length)
               {
                  result[index] = unsignedBytes[m];
                  ++index;
                  if (debug != 0)
                  {
                     result = growArray(result);
                     result[index] = unsignedBytes[m];
                     ++index;
                  }
               }
               else
               {
                  result = growArray(result);
                  result[index] = unsignedBytes[m];
                  ++index;
               }
               if (debug != 0)
               {
                  break;
               }

            }
         }
         takeCount = takeCount - 6;
         offset = offset + 6;
         if (debug != 0)
         {
            break;
         }

      }

      // Trims the buffer to the index entries actually written.
      tempValues = new int[index];

      System.arraycopy(result, 0, tempValues, 0, index);

      return tempValues;
   }

   /**
    * Continues compaction from the encoder's current step and fits output into the encoder's limit
    * minus one codeword. Example: limit 12 gives 11 slots, m = 2 blocks and n = 1 extra. With 20
    * bytes left it emits two blocks of 5, then one 900. It consumes 12 bytes and leaves 8 for a
    * later call.
    */
   int[] compactRemainingBytes()
   {
      int i = 0;
      byte[] byteData = state.getData();
      int[] compactedValues = new int[128];
      long t = 0;
      int[] temp = new int[5];

      int[] compactedTempValues = null;
      int limit = state.getLimit();
      int b = com.dravomex.dynamicpdf.pageelements.barcoding.BarCode.getMaskValue();
      int step = state.getStep();
      // Counts the bytes still unread after the step. The step must not exceed the data length, or
      // this count is negative and the array below cannot be created.
      int byteCount = byteData.length - step;
      int[] unsignedBytes = new int[byteCount];
      int value = 0;
      int produceCount = 0;

      int count = step;
      while (count < byteData.length)
      {
         try
         {
            if (byteData[count] < 0)
            {
               // produceCount indexes the new array from 0 while count walks the data from step.
               unsignedBytes[produceCount++] = 256 + (int) byteData[count];
               if (b != 0)
               {
                  unsignedBytes[produceCount++] = (int) byteData[count];
               }
            }
            else
            {
               unsignedBytes[produceCount++] = (int) byteData[count];
            }

         }
         catch (GeneratorException e)
         {
            throw passThrough(e);
         }
         count++;
         if (b != 0)
         {
            break;
         }
      }

      count = 0;
      while (count < unsignedBytes.length)
      {
         try
         {
            if (unsignedBytes[count] < 0 || unsignedBytes[count] > 255)
            {
               throw new GeneratorException(messages[0]);
            }
         }
         catch (GeneratorException e)
         {
            throw passThrough(e);
         }
         count++;
         if (b != 0)
         {
            break;
         }
      }
      // One codeword of the limit is held back; the rest splits into m whole five-codeword blocks
      // and n leftover slots.
      limit = limit - 1;
      int m = limit / 5;
      int n = limit % 5;

      try
      {
         // A limit below 6 leaves no whole block, so the call fails with messages[2] before
         // anything is written or the encoder is changed.
         if (m <= 0)
         {
            throw new GeneratorException(messages[2]);
         }
      }
      catch (GeneratorException e)
      {
         throw passThrough(e);
      }

      do
      {
         try
         {
            // Stops when the bytes run out or no block slot is left; m counts the free block
            // slots.
            if ((byteCount <= 0) || (m <= 0))
            {
               break;
            }

            // With the mask at 0, a raw tail is emitted only when fewer than six bytes remain, so
            // it ends the data and brings byteCount to zero.
            boolean wholeBlock = byteCount >= 6;
            if (wholeBlock)
            {
               t = 0L;
               for (int j = value, k = 5; j < value + 6; ++j, --k)
               {
                  t += (long)unsignedBytes[j] * (long)Math.pow(256, k);
                  if (b != 0)
                  {
                     break;
                  }
               }

               temp = toBase900(t);

               for (int p = 0; p < temp.length; ++p)
               {
                  if (i < compactedValues.length)
                  {
                     compactedValues[i] = temp[p];
                     ++i;
                     if (b != 0)
                     {
                        compactedValues = growArray(compactedValues);
                        compactedValues[i] = temp[p];
                        ++i;
                     }
                  }
                  else
                  {
                     compactedValues = growArray(compactedValues);
                     compactedValues[i] = temp[p];
                     i++;
                  }
                  if (b != 0)
                  {
                     break;
                  }
               }
               byteCount = byteCount - 6;
               value = value + 6;
            }
            // The tail is not cut to fit m: it holds at most five values, the same as one block
            // slot.
            if (!wholeBlock || b != 0)
            {
         	   int total_compression = 0;
               int countedunSignedBytes = 0; 
               for (int p = value; p < unsignedBytes.length; ++p)
               {
                  if (i < compactedValues.length)
                  {
                     compactedValues[i] = unsignedBytes[p];
                     ++i;
                     ++countedunSignedBytes;
                     if (b != 0)
                     {
                        compactedValues = growArray(compactedValues);
                        compactedValues[i] = unsignedBytes[p];
                        ++i;
                        ++countedunSignedBytes;
                     }
                  }
                  else
                  {
                     compactedValues = growArray(compactedValues);
                     compactedValues[i] = unsignedBytes[p];
                     i++;
                     ++countedunSignedBytes;
                  }
                  if (b != 0)
                  {
                     break;
                  }
               }
               total_compression = countedunSignedBytes;

               byteCount = byteCount - total_compression;
               value = value + total_compression;

            }

            // Each pass, whether it wrote a block or a tail, uses one block slot.
            m--;
            if (b != 0)
            {
               break;
            }
         }
         catch (GeneratorException e)
         {
            throw passThrough(e);

         }
      }
      while (b == 0);

      try
      {
         // pad the unused codewords
         if ((n > 0) && (m == 0))
         {

            // Adds one 900 per leftover slot, but only when all m block slots were filled; if the
            // data ran out first, no padding is added. In the example above, n = 1 gives a single
            // 900.
            for (int s = 0; s < n; ++s)
            {
               if (i < compactedValues.length)
               {
                  final int val = 900;

                  compactedValues[i] = val;
                  ++i;
                  if (b != 0)
                  {
                     compactedValues = growArray(compactedValues);
                     compactedValues[i] = val;
                     ++i;
                  }

               }
               else
               {
                  compactedValues = growArray(compactedValues);
                  compactedValues[i] = 900;
                  i++;
               }

               if (b != 0)
               {
                  break;
               }
            }

         }
      }
      catch (GeneratorException e)
      {
         throw passThrough(e);
      }

      // value is the number of bytes consumed in this call, so the step moves forward by it and
      // the total length records it.
      state.setStep(step + value);
      state.setTotalLength(value);

      compactedTempValues = new int[i];

      System.arraycopy(compactedValues, 0, compactedTempValues, 0, i);

      return compactedTempValues;
   }

   /**
    * Compacts from the start of byteData, writes at most limit codewords, then stores the unused
    * limit and the bytes consumed in the encoder. Example: 14 bytes and limit 12 give two blocks
    * (limit 7, then 2), then the 2 raw tail bytes (limit 0), 12 values. With 13 bytes and limit 7,
    * the second pass writes two 900s instead, leaving 7 bytes unread and the step at 6.
    */
   int[] compactBytesWithLimit(byte[] byteData, int limit)
   {
      int j = 0;
      int b = com.dravomex.dynamicpdf.pageelements.barcoding.BarCode.getMaskValue();

      int byteCount = byteData.length;
      int[] compactedValues = new int[128];
      long t = 0;
      int offset = 0;
      int[] temp = new int[5];

      int[] compactedTempValues = null;
      int[] unsignedBytes = new int[byteCount];
      int pos = 0;

      while (pos < byteData.length)
      {
         try
         {
            if ((int) byteData[pos] < 0)
            {
               unsignedBytes[pos] = 256 + (int) byteData[pos];
               if (b != 0)
               {
                  unsignedBytes[pos] = (int) byteData[pos];
               }
            }
            else
            {
               unsignedBytes[pos] = (int) byteData[pos];
            }
         }
         catch (GeneratorException e)
         {
            throw passThrough(e);
         }
         pos++;
         if (b != 0)
         {
            break;
         }
      }

      pos = 0;

      while (pos < unsignedBytes.length)
      {
         try
         {
            if (unsignedBytes[pos] < 0 || unsignedBytes[pos] > 255)
            {
               throw new GeneratorException(messages[0]);
            }
         }
         catch (GeneratorException e)
         {
            throw passThrough(e);
         }
         pos++;
         if (b != 0)
         {
            break;
         }
      }

      // A limit of 0 or less writes nothing, stores that limit back and sets the step to 0.
      while ((byteCount > 0) && (limit > 0))
      {
         try
         {
            boolean copyRest = byteCount < 6;
            if (!copyRest)
            {
               // too few codewords left for a whole block: fill them with padding
               boolean pad = limit < 5;
               // Padding uses up the whole limit, so the loop ends with the bytes from offset on
               // left unconsumed.
               if (!pad)
               {
                  t = 0L;
                  for (int k = offset, m = 5; k < offset + 6; ++k, --m)
                  {
                     t += (long)unsignedBytes[k] * (long)Math.pow(256, m);
                     if (b != 0)
                     {
                        break;
                     }
                  }

                  temp = toBase900(t);

                  for (int n = 0; n < temp.length; ++n)
                  {
                     if (j < compactedValues.length)
                     {
                        compactedValues[j] = temp[n];
                        ++j;
                        if (b != 0)
                        {
                           compactedValues = growArray(compactedValues);
                           compactedValues[j] = temp[n];
                           ++j;
                        }
                     }
                     else
                     {
                        compactedValues = growArray(compactedValues);
                        compactedValues[j] = temp[n];
                        j++;
                     }
                     if (b != 0)
                     {
                        break;
                     }
                  }
                  byteCount = byteCount - 6;
                  offset = offset + 6;
                  // With the license state nonzero, temp has five entries, so the limit drops by 5
                  // per block.
                  limit = limit - temp.length;
                  pad = b != 0;
               }
               if (pad)
               {
                  int s = 0;
                  while (s < limit)
                  {
                     if (j < compactedValues.length)
                     {
                        final int val = 900;
                        compactedValues[j] = val;
                        ++j;
                        if (b != 0)
                        {
                           compactedValues = growArray(compactedValues);
                           compactedValues[j] = val;
                           ++j;
                        }

                     }
                     else
                     {
                        compactedValues = growArray(compactedValues);
                        compactedValues[j] = 900;
                        j++;
                     }

                     s++;
                     if (b != 0)
                     {
                        break;
                     }

                  }
                  limit = limit - s;
                  copyRest = b != 0;
               }
            }
            if (copyRest)
            {
               int total_compression = 0;
               for (int s = offset; s < unsignedBytes.length; ++s)
               {
                  // Only as many tail bytes as the limit allows are copied; the rest stay counted
                  // in byteCount, and the loop ends because the limit reaches 0.
                  if (total_compression < limit)
                  {
                     if (j < compactedValues.length)
                     {
                        compactedValues[j] = unsignedBytes[s];
                        ++j;
                        if (b != 0)
                        {
                           compactedValues = growArray(compactedValues);
                           compactedValues[j] = unsignedBytes[s];
                           ++j;
                        }
                     }
                     else
                     {
                        compactedValues = growArray(compactedValues);
                        compactedValues[j] = unsignedBytes[s];
                        j++;
                     }
                     ++total_compression;
                  }

                  if (b != 0)
                  {
                     break;
                  }

               }

               byteCount = byteCount - total_compression;
               offset = offset + total_compression;
               limit = limit - total_compression;
               if (b != 0)
               {
                  break;
               }
            }
         }
         catch (GeneratorException e)
         {
            throw passThrough(e);
         }
      }

      // remaining is the unused part of the limit, which is 0 once the budget is filled. step is
      // an offset into byteData and is not added to any earlier step.
      state.setRemaining(limit);
      state.setStep(offset);

      compactedTempValues = new int[j];

      System.arraycopy(compactedValues, 0, compactedTempValues, 0, j);

      return compactedTempValues;
   }

   /**
    * Splits a value into base-900 digits by repeated division, least significant first, then
    * reverses them. When getLicenseState returns 0, only the lowest digit is taken and the result
    * has length 1.
    */
   private int[] toBase900(long input)
   {
      int[] result = new int[5];
      int[] output = null;
      int b = com.dravomex.dynamicpdf.pageelements.barcoding.BarCode.getLicenseState();
      int length = 0;
      final long divisor = 900L;
      long remainder = 0;

      // Digits beyond the value's size come out as 0, so the full path always yields five entries,
      // leading zeros included.
      for (int i = 0; i < 5; ++i)
      {

         remainder = input % divisor;
         input = input / divisor;
         result[length++] = (int) remainder;
         if (b == 0)
         {
            break;
         }

      }

      output = new int[length];
      System.arraycopy(result, 0, output, 0, length);
      result = new int[output.length];

      int k = 0;

      // most significant digit first
      for (int j = output.length - 1; j >= 0; --j, ++k)
      {
         result[k] = output[j];
         if (b == 0)
         {
            break;
         }
      }

      return result;
   }

   /**
    * Doubles the capacity and keeps the existing entries; the callers' buffers start at 128, so
    * the size never stays at 0.
    */
   private int[] growArray(int[] input)
{
      int[] result = null;

      result = new int[input.length * 2];

      System.arraycopy(input, 0, result, 0, input.length);

      return result;

   }

   /**
    * Returns the same exception, so each catch block rethrows it to the caller unchanged.
    */
   private static GeneratorException passThrough(GeneratorException e)
   {
      return e;
   }

   private static char[] toXoredChars(String input)
   {
      char[] xoredChars = input.toCharArray();
      // a single-character chunk gets an extra XOR
      if (xoredChars.length == 1)
         xoredChars[0] ^= 50;
      return xoredChars;
   }

   /**
    * The masks repeat every seven characters. s is changed in place, and the interned String is
    * returned, so equal texts share one instance.
    */
   private static String decodeString(int decoder, char[] s)
   {
      // each character is XORed with the key and a mask chosen by its position
      final int len = s.length;
      for (int i = 0; i < len; ++i)
      {
         int tmp = i % 7;
         switch (tmp)
         {
         case 0: 
            s[i] = (char)(s[i] ^ decoder ^ 0x17);
            break;
         case 1: 
            s[i] = (char)(s[i] ^ decoder ^ 0x56);
            break;
         case 2: 
            s[i] = (char)(s[i] ^ decoder ^ 0x1c);
            break;
         case 3: 
            s[i] = (char)(s[i] ^ decoder ^ 0x33);
            break;
         case 4: 
            s[i] = (char)(s[i] ^ decoder ^ 0x1e);
            break;
         case 5: 
            s[i] = (char)(s[i] ^ decoder ^ 0x27);
            break;
         default: 
            s[i] = (char)(s[i] ^ decoder ^ 0x32);
            break;
        }
      }
      return new String(s).intern();
   }
};
