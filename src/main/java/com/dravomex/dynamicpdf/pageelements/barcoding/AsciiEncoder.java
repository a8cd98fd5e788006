/*
 * Converts bytes into Data Matrix ASCII-mode codewords and appends them to the caller's
 * ByteBuffer, which may be replaced and is returned. A digit pair becomes one codeword, a byte
 * from 0 to 127 becomes its value plus one, and a byte from 128 to 255 becomes an Upper Shift
 * codeword followed by its low seven bits plus one. When tilde processing is on, "~1" becomes the
 * FNC1 codeword and "~2" plus six digits becomes an ECI. In extended mode a segment is closed
 * before it would pass capacity minus four, and the same character is then tried again.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.ByteBuffer;

class AsciiEncoder extends DataMatrixEncoder {
    private static final String[] errorMessages;

    AsciiEncoder(int capacity, boolean extended, boolean fnc1, boolean rawMode) {
        super(capacity, DataMatrixEncodingType.AUTOASCII, fnc1, extended, rawMode);
    }

    ByteBuffer encode(byte[] data, boolean processTilde, ByteBuffer bb) {
        // With a mask value of zero, each branch below ends the current character as soon as it
        // has written it.
        int maskValue = BarCode.getMaskValue();
        int i = 0;

        while (i < data.length) {
            int nextIncrement = 1;

            // "~2" followed by six digits needs room for four codewords
            try {
                if (processTilde && data[i] == 126 && i < data.length - 1 && data[i + 1] == 50 && i + 8 <= data.length) {
                    nextIncrement = 4;
                }
            } catch (BarCodeException exception) {
                throw wrapException(exception);
            }

            segment: {
                try {
                    // Example: capacity 20, four codewords already written, increment 1 gives 17 >
                    // 16, so the segment is closed, or an error is thrown if nothing has been
                    // written yet.
                    if (isExtended() && bb.getCount() + nextIncrement > this.getCapacity() - 4) {
                        if (bb.getCount() == 0) {
                            throw new BarCodeException(errorMessages[0]);
                        }

                        bb = this.closeSegment(bb);
                        // Stepping back one cancels the ++i after the block, so the same character
                        // starts the new segment.
                        --i;
                        break segment;
                    }

                    if (processTilde) {
                        // "~1" is written as FNC1
                        if (data[i] == 126 && i < data.length - 1 && data[i + 1] == 49) {
                            bb.write((byte)232);
                            // Skips the '1'; the ++i after the block then moves past the whole
                            // "~1".
                            ++i;
                            if (maskValue == 0) {
                                break segment;
                            }
                        }

                        // "~2" introduces an ECI given by the next six digits
                        if (data[i] == 126 && i < data.length - 1 && data[i + 1] == 50 && i + 8 <= data.length) {
                            this.encodeEciFromDigits(data, i + 2, i + 8, bb);
                            // Together with the ++i after the block this advances eight bytes,
                            // past "~2" and its six digits.
                            i += 7;
                            if (maskValue == 0) {
                                break segment;
                            }
                        }
                    }

                    // two digits share one codeword
                    if (data[i] > 47 && data[i] < 58 && i < data.length - 1 && data[i + 1] > 47 && data[i + 1] < 58) {
                        int x = (data[i] - 48) * 10;
                        ++i;
                        int y = data[i] - 48;
                        // Example: "47" gives 40 + 7 + 130 = 177.
                        int numberPair = x + y + 130;
                        bb.write((byte)numberPair);
                        if (maskValue == 0) {
                            break segment;
                        }
                    }

                    if (data[i] >= 0 && data[i] <= 127) {
                        bb.write((byte)(data[i] + 1));
                        if (maskValue == 0) {
                            break segment;
                        }
                    }

                    // extended characters are preceded by Upper Shift
                    if (toUnsigned10(data[i]) > 127 && toUnsigned10(data[i]) <= 255) {
                        // (byte)-21 is codeword 235.
                        bb.write((byte)-21);
                        // Example: byte 0xE9 is -23 here, and -23 - 128 + 1 = -150 casts to 106,
                        // the same as 233 - 127.
                        bb.write((byte)(data[i] - 128 + 1));
                        if (maskValue == 0) {
                            break segment;
                        }
                    }

                    // Reached only when no branch above ended the character; index 1 holds the
                    // message for a byte no branch could encode.
                    throw new BarCodeException(errorMessages[1]);
                } catch (BarCodeException exception) {
                    throw wrapException(exception);
                }
            }

            ++i;
            if (maskValue != 0) {
                break;
            }
        }

        if (this.isFnc1()) {
            // In FNC1 mode, the buffer returned by flushBuffer replaces bb.
            bb = this.flushBuffer(bb);
        }

        return bb;
    }

    /**
     * Maps a signed byte to 0..255, so -23 becomes 233.
     */
    private static int toUnsigned10(byte b) {
        int value = b;
        if (b < 0) {
            value = 256 + b;
        }
        return value;
    }

    private static BarCodeException wrapException(BarCodeException wrapMe) {
        return wrapMe;
    }

    static {
        // Fills errorMessages: index 0 is used when a character cannot fit an empty segment and
        // index 1 when a byte cannot be encoded.
        String[] tempArray = new String[2];
        java.util.Arrays.fill(tempArray, "");
        int index = 0;
        String tempString = "";
        int count = tempString.length();
        char add = '"';
        int i = -1;

        // Splits tempString into pieces: the first is add chars long, and each later length is the
        // char read just after the previous piece.
        while (!tempString.isEmpty()) {
            ++i;
            tempArray[index++] = decodeString(94, decodeChars(tempString.substring(i, i + add)));
            if ((i += add) >= count) {
                break;
            }
            add = tempString.charAt(i);
        }

        errorMessages = tempArray;
    }

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        // Only a one-char input is XORed with an extra constant before decodeString runs.
        if (chars.length == 1) {
            chars[0] = (char)(chars[0] ^ 28);
        }

        return chars;
    }

    private static String decodeString(int key, char[] chars) {
        int end = chars.length;

        for(int i = 0; i < end; ++i) {
            int mask;
            // The mask is chosen by the char's position modulo 7, and each char is XORed with key
            // ^ mask.
            switch(i % 7) {
                case 0:
                    mask = 6;
                    break;
                case 1:
                    mask = 22;
                    break;
                case 2:
                    mask = 84;
                    break;
                case 3:
                    mask = 30;
                    break;
                case 4:
                    mask = 126;
                    break;
                case 5:
                    mask = 101;
                    break;
                case 6:
                    mask = 28;
                    break;
                default:
                    mask = 0;
            }

            chars[i] ^= (char)(key ^ mask);
        }

        return (new String(chars)).intern();
    }
}
