/*
 * Encodes bytes for a Data Matrix symbol in EDIFACT mode, packing each group of four characters
 * from space (32) to '^' (94) into three codewords by their low six bits. encode walks the input
 * four bytes at a time and sends two kinds of input to encodeAscii: the last one to four bytes,
 * and any group that holds a "~1" or "~2" escape. encodeAscii leaves the current mode and writes
 * ASCII codewords. After a "~1" at a group's end or a "~2" sequence, encode recurses on the
 * remaining bytes so grouping restarts behind the escape. In extended mode both methods close the
 * segment when a write would exceed capacity - 4, then retry the same position.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.ByteBuffer;

class EdifactEncoder extends DataMatrixEncoder {

   /**
    * The four messages thrown: [0] and [2] by encodeAscii, [1] and [3] by encode.
    */
   private static final String[] MESSAGES;

   static {
      // Fills the four slots from two packed strings: each part is decoded with its key (47 or
      // 14), and the character after a part gives the next part's length.
      String[] strings = new String[4];
      java.util.Arrays.fill(strings, "");
      int index = 0;
      String packed = "";
      int packedLength = "".length();
      char partLength = '\u0015';
      int offset = -1;
      while (!packed.isEmpty()) {
         offset++;
         String decoded = decode(47, toChars(packed.substring(offset, offset + partLength)));
         strings[index++] = decoded;
         if ((offset += partLength) >= packedLength) {
            break;
         }
         partLength = packed.charAt(offset);
      }
      String packedSecond = "";
      int packedSecondLength = ""
            .length();
      char secondPartLength = '"';
      int secondOffset = -1;
      while (!packedSecond.isEmpty()) {
         secondOffset++;
         String decoded = decode(14, toChars(packedSecond.substring(secondOffset, secondOffset + secondPartLength)));
         strings[index++] = decoded;
         if ((secondOffset += secondPartLength) >= packedSecondLength) {
            break;
         }
         secondPartLength = packedSecond.charAt(secondOffset);
      }
      MESSAGES = strings;
   }

   /**
    * Passes the settings to DataMatrixEncoder, whose constructor takes the encoding type before
    * fnc1 and extended.
    */
   EdifactEncoder(int symbolSize, boolean extended, boolean fnc1, DataMatrixEncodingType encodingType, boolean rawMode) {
      super(symbolSize, encodingType, fnc1, extended, rawMode);
   }

   /**
    * Returns the buffer to continue with, which differs from the argument when closeSegment starts
    * a new segment or a recursive call returns one. Loops run their course only while
    * getLicenseState is nonzero.
    */
   ByteBuffer encode(byte[] data, boolean processTilde, ByteBuffer buffer) {
      int length = data.length;
      int flag = BarCode.getLicenseState();
      // For example, 10 bytes give remainder 2 and length 8, so two EDIFACT groups and two ASCII
      // bytes; 8 bytes give length 4 and remainder 4.
      int remainder = length % 4;
      if (remainder != 0) {
         length -= remainder;
      }
      // the last group of up to four bytes is always encoded as ASCII
      if (remainder == 0) {
         length -= 4;
         remainder = 4;
      }
      int pos = 0;
      // pos advances by four from 0, and length is a multiple of four below data.length, so
      // pos..pos+3 and the byte after the group are always in range.
      while (pos < length) {
         int tildeOffset = -1;
         next: {
            edifact: {
               found: {
                  if (!processTilde) {
                     break edifact;
                  }
                  // locate a '~' within the current group of four bytes
                  if (data[pos] == 126) {
                     // 126 is '~'; with the flag nonzero, the first '~' in the group decides the
                     // handling.
                     tildeOffset = 0;
                     if (flag != 0) {
                        break found;
                     }
                  }
                  if (data[pos + 1] == 126) {
                     tildeOffset = 1;
                     if (flag != 0) {
                        break found;
                     }
                  }
                  if (data[pos + 2] == 126) {
                     tildeOffset = 2;
                     if (flag != 0) {
                        break found;
                     }
                  }
                  if (data[pos + 3] == 126) {
                     tildeOffset = 3;
                  }
               }
               if (tildeOffset < 0) {
                  break edifact;
               }
               // "~1" inside the group: encode the group as ASCII
               if (tildeOffset <= 2 && data[pos + tildeOffset + 1] == 49) {
                  byte[] chunk = new byte[4];
                  int i = 0;
                  while (i < 4) {
                     chunk[i] = data[pos + i];
                     i++;
                     if (flag == 0) {
                        break;
                     }
                  }
                  buffer = encodeAscii(chunk, buffer, processTilde);
                  // pos += 3 and the pos++ at the end of the loop skip the whole group.
                  pos += 3;
                  if (flag != 0) {
                     break next;
                  }
               }
               // "~1" at the group's end: encode five bytes as ASCII and restart on the rest
               if (tildeOffset >= 3 && data[pos + tildeOffset + 1] == 49) {
                  byte[] chunk = new byte[5];
                  int i = 0;
                  while (i < 5) {
                     chunk[i] = data[pos + i];
                     i++;
                     if (flag == 0) {
                        break;
                     }
                  }
                  ByteBuffer encoded = encodeAscii(chunk, buffer, processTilde);
                  int restStart = pos + 5;
                  // restLength counts every byte after the five, tail included, since length +
                  // remainder equals data.length.
                  int restLength = length - restStart + remainder;
                  if (restLength == 0) {
                     // With nothing left, this finishes like the normal path, flushing when FNC1
                     // is set.
                     return isFnc1() ? flushBuffer(encoded) : encoded;
                  }
                  byte[] rest = new byte[restLength];
                  System.arraycopy(data, restStart, rest, 0, restLength);
                  // The recursive call handles the rest, including the tail and flushing.
                  return encode(rest, processTilde, encoded);
               }
               // "~2" sequence: encode it as ASCII and restart on the rest
               if (tildeOffset > 3 || data[pos + tildeOffset + 1] != 50) {
                  break edifact;
               }
               // A "~2" without six following bytes is no escape; the group is then tried as
               // EDIFACT and rejected there, since '~' (126) lies above 94.
               if (pos + tildeOffset + 8 > data.length) {
                  break edifact;
               }
               // The chunk runs from the group start through the eight-byte sequence; for example,
               // tildeOffset 1 copies 9 bytes.
               byte[] chunk = new byte[tildeOffset + 8];
               int i = 0;
               while (i < chunk.length) {
                  chunk[i] = data[pos + i];
                  i++;
                  if (flag == 0) {
                     break;
                  }
               }
               ByteBuffer encoded = encodeAscii(chunk, buffer, processTilde);
               int restStart = pos + tildeOffset + 8;
               int restLength = length - restStart + remainder;
               if (restLength > 0) {
                  byte[] rest = new byte[restLength];
                  System.arraycopy(data, restStart, rest, 0, restLength);
                  encoded = encode(rest, processTilde, encoded);
                  if (flag != 0) {
                     return encoded;
                  }
               }
               // Flushes only when nothing was left for a recursive call, since that call flushes
               // itself.
               if (restLength != 0 || !isFnc1()) {
                  return encoded;
               }
               encoded = flushBuffer(encoded);
               return encoded;
            }
            // A group is written only if 4 more codewords stay within capacity - 4. If even an
            // empty segment lacks room, MESSAGES[3] is thrown; otherwise the segment is closed,
            // and pos-- with the later pos++ retries the same group.
            if (isExtended() && buffer.getCount() + 4 > getCapacity() - 4) {
               if (buffer.getCount() == 0) {
                  throw new BarCodeException(MESSAGES[3]);
               }
               buffer = closeSegment(buffer);
               pos--;
               break next;
            }
            if (getEncodingType() != DataMatrixEncodingType.EDIFACT) {
               exitEncodingMode(getEncodingType(), buffer);
               enterEncodingMode(DataMatrixEncodingType.EDIFACT, buffer);
            }
            // EDIFACT: pack four 6-bit values into three bytes
            if (data[pos] >= 32 && data[pos] <= 94
                  && data[pos + 1] >= 32 && data[pos + 1] <= 94
                  && data[pos + 2] >= 32 && data[pos + 2] <= 94
                  && data[pos + 3] >= 32 && data[pos + 3] <= 94) {
               // Example: "ABCD" gives low bits 1, 2, 3, 4, so packed is 262144 + 8192 + 192 + 4 =
               // 270532, written as 4, 32, 196.
               int packed = (data[pos] & 0x3f) << 18 | (data[pos + 1] & 0x3f) << 12
                     | (data[pos + 2] & 0x3f) << 6 | data[pos + 3] & 0x3f;
               buffer.write((byte) (packed >> 16 & 0xff));
               buffer.write((byte) (packed >> 8 & 0xff));
               buffer.write((byte) (packed & 0xff));
               pos += 3;
               if (flag != 0) {
                  break next;
               }
            }
            // Reached when a byte of the group lies outside 32..94.
            throw new BarCodeException(MESSAGES[1]);
         }
         pos++;
         if (flag == 0) {
            break;
         }
      }
      // remainder is 1 to 4 here, so the tail bytes from length to data.length - 1 always go to
      // ASCII.
      if (remainder != 0 && remainder >= 1) {
         byte[] tail = new byte[remainder];
         int i = 0;
         while (i < remainder) {
            tail[i] = data[length + i];
            i++;
            if (flag == 0) {
               break;
            }
         }
         buffer = encodeAscii(tail, buffer, processTilde);
      }
      if (isFnc1()) {
         buffer = flushBuffer(buffer);
      }
      return buffer;
   }

   /**
    * Writes data as ASCII-mode codewords after leaving any other mode, turning "~1" and "~2"
    * escapes into codewords when processTilde is set, and returns the buffer to continue with.
    */
   private ByteBuffer encodeAscii(byte[] data, ByteBuffer buffer, boolean processTilde) {
      int flag = BarCode.getLicenseState();
      if (getEncodingType() != DataMatrixEncodingType.AUTOASCII) {
         exitEncodingMode(getEncodingType(), buffer);
      }
      int pos = 0;
      while (pos < data.length) {
         // number of codewords the next value needs
         int needed = 1;
         if (processTilde && data[pos] == 126 && pos < data.length - 1
               && data[pos + 1] == 50 && pos + 8 <= data.length) {
            needed = 4;
         }
         next: {
            // The same room check as in encode, but per value: pos-- retries the value in the new
            // segment, and MESSAGES[2] is thrown when even an empty segment lacks room.
            if (isExtended() && buffer.getCount() + needed > getCapacity() - 4) {
               if (buffer.getCount() == 0) {
                  throw new BarCodeException(MESSAGES[2]);
               }
               buffer = closeSegment(buffer);
               pos--;
               break next;
            }
            tilde: {
               tildeOne: {
                  if (!processTilde) {
                     break tilde;
                  }
                  if (data[pos] != 126) {
                     break tildeOne;
                  }
                  if (pos >= data.length - 1) {
                     break tildeOne;
                  }
                  if (data[pos + 1] != 49) {
                     break tildeOne;
                  }
                  // "~1" becomes FNC1
                  buffer.write((byte) -24);
                  // This increment and the loop's pos++ skip both bytes of "~1".
                  pos++;
                  if (flag != 0) {
                     break next;
                  }
               }
               if (data[pos] != 126) {
                  break tilde;
               }
               if (pos >= data.length - 1) {
                  break tilde;
               }
               if (data[pos + 1] != 50) {
                  break tilde;
               }
               if (pos + 8 > data.length) {
                  break tilde;
               }
               encodeEciFromDigits(data, pos + 2, pos + 8, buffer);
               // pos += 7 and the loop's pos++ skip all eight bytes of the sequence.
               pos += 7;
               if (flag != 0) {
                  break next;
               }
            }
            // two digits share one codeword
            if (data[pos] > 47 && data[pos] < 58 && pos < data.length - 1
                  && data[pos + 1] > 47 && data[pos + 1] < 58) {
               // Example: "42" gives 40 + 2 = 42, written as 172.
               int tens = (data[pos] - 48) * 10;
               pos++;
               int digits = tens + (data[pos] - 48);
               buffer.write((byte) (digits + 130));
               if (flag != 0) {
                  break next;
               }
            }
            if (data[pos] >= 0 && data[pos] <= 127) {
               // Bytes 0..127 are written as value + 1, so 'A' (65) becomes 66.
               buffer.write((byte) (data[pos] + 1));
               if (flag != 0) {
                  break next;
               }
            }
            // extended ASCII uses the upper shift codeword
            if (toUnsigned13(data[pos]) > 127 && toUnsigned13(data[pos]) <= 255) {
               buffer.write((byte) -21);
               buffer.write((byte) (data[pos] - 128 + 1));
               if (flag != 0) {
                  break next;
               }
            }
            throw new BarCodeException(MESSAGES[0]);
         }
         pos++;
         if (flag == 0) {
            break;
         }
      }
      return buffer;
   }

   /**
    * Widens a signed byte to 0..255, e.g. -55 to 201.
    */
   private static int toUnsigned13(byte value) {
      int result = value;
      if (result < 0) {
         result = 256 + result;
      }
      return result;
   }

   /**
    * A one-character string has its character XORed with 5; longer strings are returned unchanged.
    */
   private static char[] toChars(String text) {
      char[] chars = text.toCharArray();
      if (chars.length == 1) {
         chars[0] ^= 5;
      }
      return chars;
   }

   /**
    * XORs each character in place with key XOR a mask picked by position modulo 7, then returns
    * the interned String.
    */
   private static String decode(int key, char[] chars) {
      for (int i = 0; i < chars.length; i++) {
         int mask;
         switch (i % 7) {
            case 0:
               mask = 58;
               break;
            case 1:
               mask = 36;
               break;
            case 2:
               mask = 16;
               break;
            case 3:
               mask = 89;
               break;
            case 4:
               mask = 127;
               break;
            case 5:
               mask = 25;
               break;
            default:
               mask = 5;
               break;
         }
         chars[i] = (char) (chars[i] ^ (key ^ mask));
      }
      return new String(chars).intern();
   }
}
