/*
 * Collects output bytes in a chain of arrays and lets callers mix whole big-endian numbers with
 * packed bit fields before copying everything to an OutputStream. Byte writers store into
 * buffer[bufferPos] and call nextBlock, which advances the position and, when the current array
 * fills, parks it in blocks and starts a larger one. Bit writers OR bits into that same current
 * byte, tracked by bitCount. Because byte writers assign rather than OR, alignToByte must run
 * before switching from bits back to whole bytes. bitsFor and bitsForRange give a width of up to
 * 35 bits, the same limit writeBits accepts, and writeTo emits the parked arrays followed by the
 * filled part of the current one.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.GeneratorException;

import java.io.IOException;
import java.io.OutputStream;

// Growable byte buffer that also supports writing values bit by bit, most significant bit first.
class PdfOutputBuffer {
    private static final int BLOCK_SIZE = 64;
    private static final int DEFAULT_BLOCK_SIZE = 64;
    /**
     * Kept only so getOwner can hand it back; nothing else here reads it.
     */
    private XrefStreamWriter owner;
    /**
     * Array currently being filled; bytes past bufferPos are still zero, which the bit writers
     * depend on.
     */
    private byte[] buffer;
    /**
     * Filled earlier arrays in write order; only the first blockCount slots are used.
     */
    private byte[][] blocks;
    private int blockCount;
    /**
     * Index of the next byte to write in buffer; while bits are pending it is the partly filled
     * byte. nextBlock keeps it below buffer.length.
     */
    private int bufferPos;
    /**
     * Bits already placed in buffer[bufferPos], counted from the most significant bit, 0 to 7.
     */
    private int bitCount;
    /**
     * Total length of the arrays held in blocks, so size() need not sum them.
     */
    private int flushedBytes;
    /**
     * Exception texts: index 0 is used by bitsFor, 1 by writeBits, 2 by writeTo.
     */
    private static final String[] errorMessages;

    static {
        // Every slot starts as an empty string so none is null; the loop then takes
        // length-prefixed parts of encoded, passes each through toXorChars and decodeString, and
        // stores them in order.
        String[] messages = new String[3];
        java.util.Arrays.fill(messages, "");
        int index = 0;
        String encoded = "";
        int length = ""
                .length();
        char partLength = ',';
        int pos = -1;
        while (!encoded.isEmpty()) {
            pos++;
            String message = decodeString(108, toXorChars(encoded.substring(pos, pos + partLength)));
            messages[index++] = message;
            if ((pos += partLength) >= length) {
                break;
            }
            partLength = encoded.charAt(pos);
        }
        errorMessages = messages;
    }

    /**
     * Starts with a 64-byte array and room for three parked arrays; both grow on demand in
     * nextBlock.
     */
    PdfOutputBuffer(XrefStreamWriter owner) {
        buffer = new byte[64];
        blocks = new byte[3][];
        blockCount = 0;
        bufferPos = 0;
        bitCount = 0;
        flushedBytes = 0;
        this.owner = owner;
    }

    XrefStreamWriter getOwner() {
        return owner;
    }

    /**
     * Writes all four bytes of value big-endian; 300 becomes 00 00 01 2C. Assigning rather than
     * OR-ing wipes any pending bits, so call alignToByte first after writeBits.
     */
    void writeNumber(int value) {
        buffer[bufferPos] = (byte) (value >> 24);
        nextBlock();
        buffer[bufferPos] = (byte) (value >> 16);
        nextBlock();
        buffer[bufferPos] = (byte) (value >> 8);
        nextBlock();
        buffer[bufferPos] = (byte) value;
        nextBlock();
    }

    /**
     * Width depends on the value: above Integer.MAX_VALUE eight bytes are written, otherwise only
     * the low four. 0x100000000 gives 00 00 00 01 00 00 00 00, 5 gives 00 00 00 05, and a negative
     * long gives just its low four bytes, so a reader must know which width was chosen.
     */
    void writeNumber(long value) {
        if (value > Integer.MAX_VALUE) {
            buffer[bufferPos] = (byte) (value >> 56);
            nextBlock();
            buffer[bufferPos] = (byte) (value >> 48);
            nextBlock();
            buffer[bufferPos] = (byte) (value >> 40);
            nextBlock();
            buffer[bufferPos] = (byte) (value >> 32);
            nextBlock();
        }

        buffer[bufferPos] = (byte) (value >> 24);
        nextBlock();
        buffer[bufferPos] = (byte) (value >> 16);
        nextBlock();
        buffer[bufferPos] = (byte) (value >> 8);
        nextBlock();
        buffer[bufferPos] = (byte) value;
        nextBlock();
    }

    /**
     * Writes the low 16 bits big-endian and drops the rest; 0x12345 comes out as 23 45.
     */
    void writeShort(int value) {
        buffer[bufferPos] = (byte) (value >> 8);
        nextBlock();
        buffer[bufferPos] = (byte) value;
        nextBlock();
    }

    /**
     * Counts parked bytes plus completed bytes in the current array; a byte still receiving bits
     * is not included until its eighth bit or alignToByte moves past it.
     */
    int size() {
        return flushedBytes + bufferPos;
    }

    /**
     * With strict checks on, advances count bytes without storing anything, because fresh arrays
     * are zero-filled; a count of zero or less writes nothing.
     */
    void writeZeros(int count) {
        boolean strict = IndirectObject.isStrictChecks();
        int i = 0;
        while (i < count) {
            nextBlock();
            i++;
            if (!strict) {
                break;
            }
        }
    }

    // Advances to the next byte, moving a full buffer into the block list.
    private void nextBlock() {
        // Incrementing first keeps bufferPos a valid index: once it reaches the end, the full
        // array is parked and replaced, so callers can always store at buffer[bufferPos].
        bufferPos++;
        if (bufferPos != buffer.length) {
            return;
        }
        // The parked list triples when full: 3 slots, then 9, then 27.
        if (blockCount == blocks.length) {
            byte temp[][] = new byte[blocks.length * 3][];
            System.arraycopy(blocks, 0, temp, 0, blocks.length);
            blocks = temp;
        }
        flushedBytes += buffer.length;
        blocks[blockCount++] = buffer;
        // Each replacement is 64 bytes longer than the array it follows, so arrays run 64, 128,
        // 192 bytes and so on; the new array is zero-filled, which writeBit and advanceBitCount
        // rely on.
        buffer = new byte[buffer.length + 64];
        bufferPos = 0;
    }

    /**
     * Finishes a partly written bit byte by skipping its remaining bits, which are already zero,
     * and moving to the next byte; does nothing when no bits are pending.
     */
    void alignToByte() {
        if (bitCount != 0) {
            bitCount = 0;
            nextBlock();
        }
    }

    /**
     * Bits needed for the span between min and max; min 10 and max 17 give a span of 7 and so 3
     * bits.
     */
    int bitsForRange(long min, long max) {
        long offset = max - min;
        return bitsFor(offset);
    }

    /**
     * Returns the smallest n with i < 2^n, found by testing powers of two upward; 255 gives 8 and
     * 256 gives 9. Zero and negative inputs give 0, and anything of 2^35 or more throws with
     * errorMessages[0].
     */
    int bitsFor(long i) {
        if (i < 1L) {
            return 0;
        }
        if (i < 2L) {
            return 1;
        }
        if (i < 4L) {
            return 2;
        }
        if (i < 8L) {
            return 3;
        }
        if (i < 16L) {
            return 4;
        }
        if (i < 32L) {
            return 5;
        }
        if (i < 64L) {
            return 6;
        }
        if (i < 128L) {
            return 7;
        }
        if (i < 256L) {
            return 8;
        }
        if (i < 512L) {
            return 9;
        }
        if (i < 1024L) {
            return 10;
        }
        if (i < 2048L) {
            return 11;
        }
        if (i < 4096L) {
            return 12;
        }
        if (i < 8192L) {
            return 13;
        }
        if (i < 16384L) {
            return 14;
        }
        if (i < 32768L) {
            return 15;
        }
        if (i < 65536L) {
            return 16;
        }
        if (i < 131072L) {
            return 17;
        }
        if (i < 262144L) {
            return 18;
        }
        if (i < 524288L) {
            return 19;
        }
        if (i < 0x100000L) {
            return 20;
        }
        if (i < 0x200000L) {
            return 21;
        }
        if (i < 0x400000L) {
            return 22;
        }
        if (i < 0x800000L) {
            return 23;
        }
        if (i < 0x1000000L) {
            return 24;
        }
        if (i < 0x2000000L) {
            return 25;
        }
        if (i < 0x4000000L) {
            return 26;
        }
        if (i < 0x8000000L) {
            return 27;
        }
        if (i < 0x10000000L) {
            return 28;
        }
        if (i < 0x20000000L) {
            return 29;
        }
        if (i < 0x40000000L) {
            return 30;
        }
        if (i < 0x80000000L) {
            return 31;
        }
        if (i < 0x100000000L) {
            return 32;
        }
        if (i < 0x200000000L) {
            return 33;
        }
        if (i < 0x400000000L) {
            return 34;
        }
        if (i < 0x800000000L) {
            return 35;
        }
        throw new GeneratorException(errorMessages[0]);
    }

    // Writes the lowest count bits of value, most significant bit first.
    void writeBits(long value, int count) {
        // With strict checks on, the switch sets representation to 2^(count-1), the weight of the
        // first bit to emit; count 0 returns at once and counts above 35 reach default and throw.
        boolean strict = IndirectObject.isStrictChecks();
        long representation = 0L;
        long value_remaining = value;
        switch (count) {
            case 0:
                return;

            case 1:
                representation = 1L;
                if (strict) {
                    break;
                }

                // fall through

            case 2:
                representation = 2L;
                if (strict) {
                    break;
                }

                // fall through

            case 3:
                representation = 4L;
                if (strict) {
                    break;
                }

                // fall through

            case 4:
                representation = 8L;
                if (strict) {
                    break;
                }

                // fall through

            case 5:
                representation = 16L;
                if (strict) {
                    break;
                }

                // fall through

            case 6:
                representation = 32L;
                if (strict) {
                    break;
                }

                // fall through

            case 7:
                representation = 64L;
                if (strict) {
                    break;
                }

                // fall through

            case 8:
                representation = 128L;
                if (strict) {
                    break;
                }

                // fall through

            case 9:
                representation = 256L;
                if (strict) {
                    break;
                }

                // fall through

            case 10:
                representation = 512L;
                if (strict) {
                    break;
                }

                // fall through

            case 11:
                representation = 1024L;
                if (strict) {
                    break;
                }

                // fall through

            case 12:
                representation = 2048L;
                if (strict) {
                    break;
                }

                // fall through

            case 13:
                representation = 4096L;
                if (strict) {
                    break;
                }

                // fall through

            case 14:
                representation = 8192L;
                if (strict) {
                    break;
                }

                // fall through

            case 15:
                representation = 16384L;
                if (strict) {
                    break;
                }

                // fall through

            case 16:
                representation = 32768L;
                if (strict) {
                    break;
                }

                // fall through

            case 17:
                representation = 65536L;
                if (strict) {
                    break;
                }

                // fall through

            case 18:
                representation = 131072L;
                if (strict) {
                    break;
                }

                // fall through

            case 19:
                representation = 262144L;
                if (strict) {
                    break;
                }

                // fall through

            case 20:
                representation = 524288L;
                if (strict) {
                    break;
                }

                // fall through

            case 21:
                representation = 0x100000L;
                if (strict) {
                    break;
                }

                // fall through

            case 22:
                representation = 0x200000L;
                if (strict) {
                    break;
                }

                // fall through

            case 23:
                representation = 0x400000L;
                if (strict) {
                    break;
                }

                // fall through

            case 24:
                representation = 0x800000L;
                if (strict) {
                    break;
                }

                // fall through

            case 25:
                representation = 0x1000000L;
                if (strict) {
                    break;
                }

                // fall through

            case 26:
                representation = 0x2000000L;
                if (strict) {
                    break;
                }

                // fall through

            case 27:
                representation = 0x4000000L;
                if (strict) {
                    break;
                }

                // fall through

            case 28:
                representation = 0x8000000L;
                if (strict) {
                    break;
                }

                // fall through

            case 29:
                representation = 0x10000000L;
                if (strict) {
                    break;
                }

                // fall through

            case 30:
                representation = 0x20000000L;
                if (strict) {
                    break;
                }

                // fall through

            case 31:
                representation = 0x40000000L;
                if (strict) {
                    break;
                }

                // fall through

            case 32:
                representation = 0x80000000L;
                if (strict) {
                    break;
                }

                // fall through

            case 33:
                representation = 0x100000000L;
                if (strict) {
                    break;
                }

                // fall through

            case 34:
                representation = 0x200000000L;
                if (strict) {
                    break;
                }

                // fall through

            case 35:
                representation = 0x400000000L;
                if (strict) {
                    break;
                }

                // fall through

            default:
                throw new GeneratorException(errorMessages[1]);
        }
        // Emits bits from the highest weight down by trial subtraction: value 5 with count 3 tries
        // 4 (5-4=1, bit 1), then 2 (1-2<0, bit 0), then 1 (1-1=0, bit 1), giving 101. value must
        // lie in 0 to 2^count-1: 9 with count 3 yields 111, and a negative value yields all zeros.
        int i = 0;
        while (i < count) {
            long representation_remaining = value_remaining - representation;
            if (representation_remaining >= 0L) {
                value_remaining = representation_remaining;
                writeBit();
            }
            // A zero bit only moves the bit position, since the byte under it is still zero.
            if (representation_remaining < 0L || !strict) {
                advanceBitCount();
            }
            representation /= 2L;
            i++;
            if (!strict) {
                break;
            }
        }
    }

    // Sets the bit at the current bit position and advances it.
    private void writeBit() {
        // In strict mode exactly one case runs: bitCount selects the mask 0x80 >> bitCount, and
        // bit 7 falls to default, which closes the byte and moves to the next one.
        boolean strict = IndirectObject.isStrictChecks();
        switch (bitCount) {
            case 0:
                buffer[bufferPos] |= 0x80;
                bitCount++;
                if (strict) {
                    break;
                }
                // fall through

            case 1:
                buffer[bufferPos] |= 0x40;
                bitCount++;
                if (strict) {
                    break;
                }
                // fall through

            case 2:
                buffer[bufferPos] |= 0x20;
                bitCount++;
                if (strict) {
                    break;
                }
                // fall through

            case 3:
                buffer[bufferPos] |= 0x10;
                bitCount++;
                if (strict) {
                    break;
                }
                // fall through

            case 4:
                buffer[bufferPos] |= 8;
                bitCount++;
                if (strict) {
                    break;
                }
                // fall through

            case 5:
                buffer[bufferPos] |= 4;
                bitCount++;
                if (strict) {
                    break;
                }
                // fall through

            case 6:
                buffer[bufferPos] |= 2;
                bitCount++;
                if (strict) {
                    break;
                }
                // fall through

            default:
                buffer[bufferPos] |= 1;
                bitCount = 0;
                nextBlock();
                break;
        }
    }

    /**
     * Records a zero bit; after the eighth bit of a byte it resets bitCount and moves to the next
     * byte, as writeBit does for a one bit.
     */
    private void advanceBitCount() {
        bitCount++;
        if (bitCount == 8) {
            bitCount = 0;
            nextBlock();
        }
    }

    /**
     * Parked arrays go out before the current one, of which only the first bufferPos bytes are
     * written, so bits pending in a partial byte are left out unless alignToByte ran first. The
     * stream is neither flushed nor closed here, and an IOException is rethrown as
     * GeneratorException carrying errorMessages[2] and the exception text.
     */
    void writeTo(OutputStream stream) {
        boolean lenient = IndirectObject.isLenient();
        try {
            int i = 0;
            while (i < blockCount) {
                stream.write(blocks[i], 0, blocks[i].length);
                i++;
                if (lenient) {
                    break;
                }
            }
            stream.write(buffer, 0, bufferPos);
        } catch (IOException e) {
            throw new GeneratorException(errorMessages[2] + e);
        }
    }

    /**
     * Returns the characters of s; only a one-character string has its character XORed with '^'
     * first.
     */
    private static char[] toXorChars(String s) {
        char xorChars[] = s.toCharArray();
        if (xorChars.length == 1) {
            xorChars[0] ^= '^';
        }
        return xorChars;
    }

    /**
     * XORs every character in place with key ^ mask, where mask cycles through seven fixed values
     * by i % 7, and returns the interned result; the caller's array is changed.
     */
    private static String decodeString(int key, char chars[]) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 127;
                    break;
                case 1:
                    mask = 121;
                    break;
                case 2:
                    mask = 20;
                    break;
                case 3:
                    mask = 68;
                    break;
                case 4:
                    mask = 16;
                    break;
                case 5:
                    mask = 32;
                    break;
                default:
                    mask = 94;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
