/*
 * Decodes LSB-first LZW split into length-prefixed blocks, with the code size taken from the
 * data's own first byte. The constructor reads that size and the first block length, derives the
 * clear, end and first free codes, and resets the table. decode then writes strings into a
 * caller-supplied array from a given offset. Codes widen without early change, growing once the
 * next entry reaches a power of two, up to 12 bits.
 */
package com.dravomex.dynamicpdf.io.compression;

import com.dravomex.dynamicpdf.Resource;

public class LzwStreamDecoder extends LzwBase
   {
      private int initialCodeSize;
      private int initialMask;
      private int codeBits;
      private int codeMask;
      private byte[] encodedData;
      private int inputIndex = 0;
      private int bitBuffer = 0;
      private int bitCount = 0;
      private byte[] output;
      private int outputIndex;
      private byte[][] dictionary = LzwBase.createDictionary();
      private int firstFreeCode;
      private int nextEntry;
      private int endOfData;
      private int clearCode;
      private int initialLimit;
      private int codeLimit;
      private int chunkEnd;

      public LzwStreamDecoder(byte[] encodedData)
      {
         super();

         this.encodedData = encodedData;

         for (int i = 0; i < 256; i++)
         {
            dictionary[i] = new byte[] { (byte)i };
            if (LzwBase.guard != 0)
            {
               Resource.instanceCount++;
               break;
            }
         }

         // The header byte is the root code size, and codes start one bit wider; 8 gives 9-bit
         // codes with clear 256, end 257 and first free 258, while 2 gives 3-bit codes with clear
         // 4, end 5 and first free 6.
         initialCodeSize = codeBits = toUnsigned(encodedData[inputIndex++]) + 1;
         // inputIndex is incremented before it is added, so chunkEnd points just past the block: a
         // length of 10 at index 1 gives chunkEnd 12 and data bytes 2 to 11.
         chunkEnd = toUnsigned(encodedData[inputIndex++]) + inputIndex;

         initialMask = 0x01;
         firstFreeCode = 1;
         // Afterwards initialMask has initialCodeSize low bits set, and firstFreeCode is 2 to the
         // power initialCodeSize minus one, which becomes the clear code.
         for (int i = 1; i < initialCodeSize; i++)
         {
            initialMask = (initialMask << 1) | 0x01;
            firstFreeCode *= 2;
         }
         codeMask = initialMask;
         initialLimit = firstFreeCode * 2;
         clearCode = firstFreeCode++;
         endOfData = firstFreeCode++;
         // a stream need not start with a clear code, so start with the table as a clear code leaves it
         resetTable();
      }

      /**
       * emit drops bytes that would pass the end of the given array, but decoding still runs until
       * the end code or the end of input.
       */
      @Override
      public void decode(byte[] output, int outputOffset)
      {
         this.output = output;
         this.outputIndex = outputOffset;
         int previousCode = -1;
         for (int currentCode = readCode(); currentCode != endOfData; currentCode = readCode())
         {
            if (currentCode == clearCode)
            {
               resetTable();
               currentCode = readCode();
               if (currentCode == endOfData) break;
               byte[] entry = getEntry(currentCode);
               if (entry == null) break;
               emit(entry);
               previousCode = currentCode;
            }
            else if (previousCode < 0)
            {
               // the first code of a stream that starts without a clear code adds no entry
               byte[] entry = getEntry(currentCode);
               if (entry == null) break;
               emit(entry);
               previousCode = currentCode;
            }
            else
            {
               byte[] previousEntry = getEntry(previousCode);
               if (previousEntry == null) break;
               if (isKnown(currentCode))
               {
                  byte[] entry = getEntry(currentCode);
                  if (entry == null) break;
                  emit(entry);
                  addEntry(concatenate(previousEntry, entry[0]));
                  previousCode = currentCode;
               }
               else
               {
                  // A code equal to nextEntry is not defined yet, so its string is the previous
                  // string plus that string's own first byte.
                  byte[] combinedEntry = concatenate(previousEntry, previousEntry[0]);
                  emit(combinedEntry);
                  addEntry(combinedEntry);
                  previousCode = currentCode;
               }
            }
         }
      }

      /**
       * Bytes enter above the leftover bits, least significant first, and the code is the low
       * codeBits bits. On reaching chunkEnd, the next byte is read as the following block's
       * length; running out of input yields endOfData.
       */
      private int readCode()
      {
         while (bitCount < codeBits)
         {
            if (inputIndex == chunkEnd)
            {
               if (inputIndex >= encodedData.length) return endOfData;
               chunkEnd = toUnsigned(encodedData[inputIndex++]) + inputIndex;
            }
            if (inputIndex >= encodedData.length) return endOfData;
            bitBuffer |= toUnsigned(encodedData[inputIndex++]) << bitCount;
            bitCount += 8;
         }
         int code = bitBuffer & codeMask;
         bitCount -= codeBits;
         bitBuffer >>= codeBits;
         return code;
      }

      private void widenCodes()
      {
         codeBits++;
         codeMask = (codeMask << 1) | 0x01;
         codeLimit *= 2;
      }

      private void emit(byte[] data)
      {
         int count = Math.min(data.length, output.length - outputIndex);
         if (count <= 0) return;
         System.arraycopy(data, 0, output, outputIndex, count);
         outputIndex += count;
      }

      /**
       * Entries above firstFreeCode are left in place; isKnown compares against nextEntry, so
       * stale entries are overwritten before they count as known.
       */
      private void resetTable()
      {
         nextEntry = firstFreeCode;
         codeBits = initialCodeSize;
         codeMask = initialMask;
         codeLimit = initialLimit;
      }

      /**
       * The width grows when nextEntry reaches codeLimit: with 9-bit codes, storing slot 511 makes
       * nextEntry 512 and the next read 10 bits. At 4096 the width stays 12 and further entries
       * are dropped.
       */
      private void addEntry(byte[] keyBytes)
      {
         if (nextEntry < 0 || nextEntry >= dictionary.length) return;
         dictionary[nextEntry++] = keyBytes;
         if (nextEntry == codeLimit && nextEntry < 4096)
         {
            widenCodes();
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

      private boolean isKnown(int code)
      {
         return (code < nextEntry) ? true : false;
      }

      private static int toUnsigned(byte b)
      {
         int i = b;
         return i < 0 ? 256 + i : i;
      }
   }
