/*
 * Converts bytes into Data Matrix C40 values and packs them into codewords in the caller's
 * ByteBuffer. Each character first becomes one or more values in tempBuffer: a basicSet entry
 * gives its index plus 3; control bytes, shift2Set entries and bytes from 96 to 127 get a shift
 * value 0, 1 or 2 followed by a code. Bytes from 128 to 255 get shift 1 and 30 (Upper Shift), then
 * the code of their low seven bits. In extended mode saveBuffer keeps the last values that fit
 * within capacity minus two; when the next character overflows, saveBuffer is packed with
 * packTriplets, the segment is closed and the character is retried. A tilde sequence hands the
 * buffered values to encodeSegment. Any values left at the end are packed after the loop.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.ByteBuffer;

class C40Encoder extends DataMatrixEncoder {
    private static String basicSet;
    private static String shift2Set;

    /**
     * encodingType may differ from C40; in that case the code exits that mode and enters C40
     * before packing.
     */
    C40Encoder(int capacity, boolean extended, boolean fnc1, DataMatrixEncodingType encodingType, boolean rawMode) {
        super(capacity, encodingType, fnc1, extended, rawMode);
    }

    ByteBuffer encode(byte[] data, boolean processTilde, ByteBuffer writeTo) {
        ByteBuffer tempBuffer = new ByteBuffer();
        int maskValue = BarCode.getMaskValue();
        ByteBuffer saveBuffer = new ByteBuffer();
        int i = 0;

        while (i < data.length) {
            segment: {
                // "~1" (FNC1) or "~2" followed by six digits (ECI)
                if (processTilde && (data[i] == 126 && i < data.length - 1 && data[i + 1] == 49
                        || data[i] == 126 && i < data.length - 1 && data[i + 1] == 50 && i + 8 <= data.length)) {
                    boolean isFnc1;
                    if (data[i] == 126 && i < data.length - 1 && data[i + 1] == 49) {
                        isFnc1 = true;
                        if (maskValue != 0) {
                            isFnc1 = false;
                        }
                    } else {
                        isFnc1 = false;
                    }

                    // encodeSegment receives both buffers, the six-digit range after "~2" and the
                    // FNC1 flag; both buffers are then replaced with empty ones.
                    this.encodeSegment(saveBuffer, tempBuffer, data, i + 2, i + 8, isFnc1, writeTo, DataMatrixEncodingType.C40);
                    saveBuffer = new ByteBuffer();
                    tempBuffer = new ByteBuffer();
                    // For "~1" this plus the ++i after the block advances two bytes; for an ECI
                    // the later i += 6 makes it eight.
                    ++i;
                    if (isFnc1) {
                        break segment;
                    }

                    i += 6;
                    if (maskValue == 0) {
                        break segment;
                    }
                }

                classify: {
                    if (basicSet.indexOf((char)data[i]) >= 0) {
                        // Example: index 0 in basicSet is written as value 3.
                        tempBuffer.write((byte)(basicSet.indexOf((char)data[i]) + 3));
                        if (maskValue == 0) {
                            break classify;
                        }
                    }

                    if (data[i] >= 0 && data[i] <= 31) {
                        // Shift 1 followed by the byte itself, so byte 9 becomes 0, 9.
                        tempBuffer.write((byte)0);
                        tempBuffer.write(data[i]);
                        if (maskValue == 0) {
                            break classify;
                        }
                    }

                    if (shift2Set.indexOf((char)data[i]) >= 0) {
                        tempBuffer.write((byte)1);
                        tempBuffer.write((byte)shift2Set.indexOf((char)data[i]));
                        if (maskValue == 0) {
                            break classify;
                        }
                    }

                    if (data[i] >= 96 && data[i] <= 127) {
                        tempBuffer.write((byte)2);
                        // Shift 3 followed by the offset from 96, so byte 97 becomes 2, 1.
                        tempBuffer.write((byte)(data[i] - 96));
                        if (maskValue == 0) {
                            break classify;
                        }
                    }

                    // extended characters are preceded by Upper Shift
                    if (toUnsigned12(data[i]) > 127 && toUnsigned12(data[i]) <= 255) {
                        // Example: byte 0xC1 is 193, so newByte is 65 and is coded with the rules
                        // above after the 1, 30 prefix.
                        byte newByte = (byte)(toUnsigned12(data[i]) - 128);
                        if (basicSet.indexOf((char)newByte) >= 0) {
                            tempBuffer.write((byte)1);
                            tempBuffer.write((byte)30);
                            tempBuffer.write((byte)(basicSet.indexOf((char)newByte) + 3));
                            if (maskValue == 0) {
                                break classify;
                            }
                        }

                        // Written again here because it is reached only when the basicSet branch
                        // did not end the character.
                        tempBuffer.write((byte)1);
                        tempBuffer.write((byte)30);
                        if (newByte >= 0 && newByte <= 31) {
                            tempBuffer.write((byte)0);
                            tempBuffer.write(newByte);
                            if (maskValue == 0) {
                                break classify;
                            }
                        }

                        if (shift2Set.indexOf((char)newByte) >= 0) {
                            tempBuffer.write((byte)1);
                            tempBuffer.write((byte)shift2Set.indexOf((char)newByte));
                            if (maskValue == 0) {
                                break classify;
                            }
                        }

                        if (newByte >= 96 && newByte <= 127) {
                            tempBuffer.write((byte)2);
                            tempBuffer.write((byte)(newByte - 96));
                        }
                    }
                }

                // The fit check runs only once at least three values, one triplet, are buffered.
                if (this.isExtended() && tempBuffer.getCount() >= 3) {
                    // remember the values that still fit
                    if (!this.isExtended() || this.fitsWithin(writeTo.getCount() + this.countCodewords(tempBuffer.getCount()), this.getCapacity() - 2)) {
                        // saveBuffer is reallocated only when its backing array length differs, so
                        // the copy below always has room for tempBuffer's values.
                        if (tempBuffer.getBuffer().length != saveBuffer.getBuffer().length) {
                            saveBuffer = new ByteBuffer(tempBuffer.getBuffer().length);
                        }

                        System.arraycopy(tempBuffer.getBuffer(), 0, saveBuffer.getBuffer(), 0, tempBuffer.getCount());
                        saveBuffer.setCount(tempBuffer.getCount());
                        if (maskValue == 0) {
                            break segment;
                        }
                    }

                    // the segment is full: write what fit and retry the current character
                    if (saveBuffer.getCount() > 0) {
                        if (this.getEncodingType() != DataMatrixEncodingType.C40) {
                            this.exitEncodingMode(this.getEncodingType(), writeTo);
                        }

                        if (this.getEncodingType() != DataMatrixEncodingType.C40) {
                            this.enterEncodingMode(DataMatrixEncodingType.C40, writeTo);
                        }

                        this.packTriplets(saveBuffer, writeTo);
                        // Stepping back one cancels the ++i after the block, so the current
                        // character is coded again into the new segment.
                        --i;
                        saveBuffer = new ByteBuffer();
                        tempBuffer = new ByteBuffer();
                        this.exitEncodingMode(this.getEncodingType(), writeTo);
                        writeTo = this.closeSegment(writeTo);
                        if (maskValue == 0) {
                            break segment;
                        }
                    }

                    // Even the first saved state would not fit, so a new segment is started and
                    // all buffered values are packed there.
                    if (saveBuffer.getCount() == 0 && tempBuffer.getCount() > 0) {
                        writeTo = this.closeSegment(writeTo);
                        this.enterEncodingMode(DataMatrixEncodingType.C40, writeTo);
                        this.packTriplets(tempBuffer, writeTo);
                        saveBuffer = new ByteBuffer();
                        tempBuffer = new ByteBuffer();
                    }
                }
            }

            ++i;
            if (maskValue != 0) {
                break;
            }
        }

        // Values buffered after the last flush are packed into the current segment if they fit, or
        // into a new one if not.
        if (tempBuffer.getCount() > 0) {
            if (!this.isExtended() || this.fitsWithin(writeTo.getCount() + this.countCodewords(tempBuffer.getCount()), this.getCapacity() - 2)) {
                if (this.getEncodingType() != DataMatrixEncodingType.C40) {
                    this.exitEncodingMode(this.getEncodingType(), writeTo);
                }

                if (this.getEncodingType() != DataMatrixEncodingType.C40) {
                    this.enterEncodingMode(DataMatrixEncodingType.C40, writeTo);
                }

                this.packTriplets(tempBuffer, writeTo);
                if (maskValue != 0) {
                    writeTo = this.closeSegment(writeTo);
                    this.enterEncodingMode(DataMatrixEncodingType.C40, writeTo);
                    this.packTriplets(tempBuffer, writeTo);
                }
            } else {
                writeTo = this.closeSegment(writeTo);
                this.enterEncodingMode(DataMatrixEncodingType.C40, writeTo);
                this.packTriplets(tempBuffer, writeTo);
            }
        }

        if (this.isFnc1()) {
            // In FNC1 mode, the buffer returned by flushBuffer replaces writeTo.
            writeTo = this.flushBuffer(writeTo);
        }

        return writeTo;
    }

    /**
     * Maps a signed byte to 0..255, so -63 becomes 193.
     */
    private static int toUnsigned12(byte b) {
        int value = b;
        if (b < 0) {
            value = 256 + b;
        }

        return value;
    }

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        // Only a one-char input is XORed with an extra constant before decodeString runs.
        if (chars.length == 1) {
            chars[0] = (char)(chars[0] ^ 7);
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
                    mask = 5;
                    break;
                case 1:
                    mask = 8;
                    break;
                case 2:
                    mask = 76;
                    break;
                case 3:
                    mask = 75;
                    break;
                case 4:
                    mask = 125;
                    break;
                case 5:
                    mask = 87;
                    break;
                case 6:
                    mask = 7;
                    break;
                default:
                    mask = 0;
            }

            chars[i] ^= (char)(key ^ mask);
        }

        return (new String(chars)).intern();
    }

    static {
        String[] tempArray = new String[2];
        java.util.Arrays.fill(tempArray, "");
        int index = 0;
        String tempString = "";
        int count = tempString.length();
        char add = 27;
        int i = -1;

        // Splits tempString into pieces: the first is add chars long, and each later length is the
        // char read just after the previous piece.
        while (!tempString.isEmpty()) {
            ++i;
            tempArray[index++] = decodeString(92, decodeChars(tempString.substring(i, i + add)));
            if ((i += add) >= count) {
                break;
            }
            add = tempString.charAt(i);
        }

        // The second piece becomes basicSet and the first becomes shift2Set; encode looks
        // characters up in both by index.
        basicSet = tempArray[1];
        shift2Set = tempArray[0];
    }
}
