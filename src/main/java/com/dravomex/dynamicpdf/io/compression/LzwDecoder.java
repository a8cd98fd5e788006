/*
 * Decodes MSB-first variable-width LZW entirely inside the constructor, after which getData and
 * getLength expose the result. readCode pulls 9- to 12-bit codes from the input. Code 256 resets
 * the width and next free code, and 257 or exhausted input ends decoding. Every other code emits a
 * dictionary string and adds a new entry through addToDictionary, which widens codes one entry
 * early.
 */
package com.dravomex.dynamicpdf.io.compression;

import com.dravomex.dynamicpdf.Resource;

public class LzwDecoder
{
   private int codeBits = 9;
   private int codeMask = 511;
   private byte[] input;
   private int inputPos = 0;
   private int bitBuffer = 0;
   private int bitCount = 0;
   private byte[] output;
   private int outputLength;
   private byte[][] dictionary;
   private int nextCode;

   /**
    * outputSize sizes the first buffer and stops the loop once that many bytes exist, though the
    * last string appended may run past it.
    */
   public LzwDecoder(byte[] input, int outputSize)
   {
      dictionary = new byte[4096][];
      nextCode = 258;

      output = new byte[outputSize];
      this.input = input;

      for (int i = 0; i < 256; i++)
      {
         dictionary[i] = new byte[] {(byte)i};
      }

      int previousCode = 0;
      for (int currentCode = readCode(); currentCode != 257 && outputLength < outputSize; currentCode = readCode())
      {
         if (currentCode == 256)
         {
            resetCodeState();
            currentCode = readCode();
            if (currentCode == 257) break;
            byte[] entry = getEntry(currentCode);
            if (entry == null) break;
            appendOutput(entry);
            previousCode = currentCode;
         }
         else
         {
            byte[] previousEntry = getEntry(previousCode);
            if (previousEntry == null) break;
            if (isInDictionary(currentCode))
            {
               byte[] entry = getEntry(currentCode);
               if (entry == null) break;
               appendOutput(entry);
               addToDictionary(concatenate(previousEntry, entry[0]));
               previousCode = currentCode;
            }
            else
            {
               // A code equal to nextCode is not yet defined, so its string must be the previous
               // string plus that string's own first byte; for example, a previous "ab" gives
               // "aba".
               byte[] combinedEntry = concatenate(previousEntry, previousEntry[0]);
               appendOutput(combinedEntry);
               addToDictionary(combinedEntry);
               previousCode = currentCode;
            }
         }
      }
        if (Resource.instanceCount != 0)
        {
            LzwBase.guard++;
        }
    }

    private void increaseCodeBits()
   {
      codeBits++;
      codeMask = codeMask << 1 | 1;
   }

   /**
    * Grows to the larger of double the size or exactly what is needed, so getData can be longer
    * than getLength and only getLength bytes are decoded data.
    */
   private void appendOutput(byte[] data)
   {
      if (outputLength + data.length > output.length)
      {
         // increase the size of the output array
         byte[] newOutput = new byte[Math.max(output.length * 2, outputLength + data.length)];
         System.arraycopy(output, 0, newOutput, 0, output.length);
         output = newOutput;
      }
      System.arraycopy(data, 0, output, outputLength, data.length);
      outputLength += data.length;
   }

   private void resetCodeState()
   {
      nextCode = 258;
      codeBits = 9;
      codeMask = 511;
   }

   /**
    * Widens one code early: storing slot 510 makes nextCode 511, so the next code read is already
    * 10 bits, and likewise at 1023 and 2047. Once all 4096 slots are used, further entries are
    * dropped and the width stays 12.
    */
   private void addToDictionary(byte[] keyBytes)
   {
      if (nextCode >= dictionary.length) return;
      dictionary[nextCode++] = keyBytes;
      switch (nextCode)
      {
         case 511:
            increaseCodeBits();
            break;
         case 1023:
            increaseCodeBits();
            break;
         case 2047:
            increaseCodeBits();
            break;
      }
   }

   private byte[] concatenate(byte[] startBytes, byte nextByte)
   {
      byte[] combined = new byte[startBytes.length + 1];
      System.arraycopy(startBytes, 0, combined, 0, startBytes.length);
      combined[startBytes.length] = nextByte;
      return combined;
   }

   private byte[] getEntry(int code)
   {
      if (code < 0 || code >= dictionary.length) return null;
      return dictionary[code];
   }

   private boolean isInDictionary(int code)
   {
      return (code < nextCode) ? true : false;
   }

   /**
    * Bytes are shifted in from the right, most significant bit first, and the code is the codeBits
    * bits just above the bitCount leftover bits. Running out of input returns 257 so the caller
    * stops.
    */
   private int readCode()
   {
      while (bitCount < codeBits)
      {
         if (inputPos >= input.length) return 257;
         bitBuffer <<= 8;
         bitBuffer |= toUnsigned(input[inputPos++]);
         bitCount += 8;
      }
      bitCount -= codeBits;
      return (bitBuffer >> bitCount) & codeMask;
   }

   public byte[] getData()
   {
      return output;
   }

   public int getLength()
   {
      return outputLength;
   }

   private static int toUnsigned(byte b)
   {
      int i = b;
      return i < 0 ? 256 + i : i;
   }
}
