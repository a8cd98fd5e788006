/*
 * Encodes bytes into Data Matrix TEXT-mode values. Per-character values are gathered in currentBuf
 * and handed to packTriplets, which writes them into the caller's ByteBuffer. Three character
 * tables, loaded once in the static initializer, give each character a value from its position in
 * the table; control bytes and bytes above 127 are written with prefix values instead. Tilde
 * escapes are passed whole to encodeSegment. In extended mode, working keeps the last value list
 * that still fits the segment. When a character overflows, that list is packed, the segment is
 * closed through closeSegment, and the character is processed again.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.ByteBuffer;

/**
 * The encoding type comes from the caller, but encode packs its values after switching into TEXT
 * mode.
 */
class DataMatrixTextEncoder extends DataMatrixEncoder
{
/**
 * Lookup tables in which a character's position is its encoded value: set0Chars positions are
 * offset by 3, and the other two tables are written after prefix 1 or 2.
 */
private static String set0Chars;
private static String set1Chars;
private static String set2Chars;
    static {
        // Array order differs from field order: index 0 fills set1Chars and index 1 fills
        // set0Chars.
        String
            [] strArr = CreateErrorStrings("");
        set1Chars = strArr[0];
        set0Chars = strArr[1];
        set2Chars = strArr[2];
    }

    DataMatrixTextEncoder(
        final int symbolHeight,
        final boolean isExtended,
        final boolean isFnc1,
        final DataMatrixEncodingType encodingType,
        final boolean rawMode)
    {
        super(symbolHeight, encodingType, isFnc1, isExtended,
            rawMode);
    }

    ByteBuffer encode(
        final byte[] data, final boolean processTilde,
        ByteBuffer buffer)
    {
        // currentBuf collects the values not yet packed; in extended mode, working holds a copy of
        // currentBuf from the last point at which it fitted.
        ByteBuffer currentBuf = new ByteBuffer();
        ByteBuffer working = new ByteBuffer();
        final int mask = BarCode.getMaskValue();
        for (int i = 0; i < data.length; ++i)
        {
            // A "~1" escape, or a "~2" escape with six following bytes, is passed to encodeSegment
            // together with the pending working and currentBuf and the range i+2 to i+8; both
            // buffers are then replaced with fresh ones.
            if (
                processTilde && (
                    data[i] == '~' && 
                        i < data.length - 1 && data[i + 1] == (byte) '1' ||
                        data[i] == '~' && i < data.length - 1 &&
                            data[i + 1] == '2' && 
                            i + 8 <= data.length
                )
            )
            {
                // True only for "~1" with a zero mask, in which case ++i and continue skip both
                // escape bytes. For "~2", ++i and i += 6 plus the loop increment skip all eight
                // bytes.
                final boolean processingSpecialFnc1 = 
                    data[i] == '~' && 
                        i < data.length - 1 && 
                        data[i + 1] == (byte) '1' && 
                        mask == 0;
                this.encodeSegment(working, currentBuf, data,
                    i + 2, i + 8, processingSpecialFnc1, buffer,
                    DataMatrixEncodingType.TEXT);
                working = new ByteBuffer();
                currentBuf = new ByteBuffer();
                ++i;
                if (processingSpecialFnc1)
                {
                    continue;
                }
                i += 6;
                if (mask == 0)
                {
                    continue;
                }
            }
            classifyChar:
            {
                // A character in set0Chars becomes a single value, its position + 3, so the
                // character at position 0 is written as 3.
                if (set0Chars.indexOf((char) data[i]) >= 0)
                {
                    currentBuf.write((byte) (set0Chars.indexOf((char) data[i]) + 3));
                    if (mask == 0)
                    {
                        break classifyChar;
                    }
                }

                // Bytes 0 to 31 are written as the prefix 0 followed by the byte itself. Bytes
                // above 127 are negative as signed bytes and never match here.
                if (data[i] >= (byte) 0 && data[i] <= (byte) 31)
                {
                    currentBuf.write((byte) 0);
                    currentBuf.write(data[i]);
                    if (mask == 0)
                    {
                        break classifyChar;
                    }
                }
                // Characters in set1Chars take prefix 1 and those in set2Chars take prefix 2, each
                // followed by the table position.
                if (set1Chars.indexOf((char) data[i]) >= 0)
                {
                    currentBuf.write((byte) 1);
                    currentBuf.write((byte) set1Chars.indexOf((char) data[i]));
                    if (mask == 0)
                    {
                        break classifyChar;
                    }
                }
                if (set2Chars.indexOf((char) data[i]) >= 0)
                {
                    currentBuf.write((byte) 2);
                    currentBuf.write((byte) set2Chars.indexOf((char) data[i]));
                    if (mask == 0)
                    {
                        break classifyChar;
                    }
                }
                // Bytes 128 to 255 are reduced by 128 and written after the pair 1, 30, then
                // classified against the same tables; for example, 0xC1 reads as 193, so c is 65.
                if (DataMatrixTextEncoder.unsignedValue(data[i]) > 127 &&
                    DataMatrixTextEncoder.unsignedValue(data[i]) <= 255)
                {
                    final byte c = (byte) (DataMatrixTextEncoder.unsignedValue(data[i]) - 128);
                    // For a set0Chars match, the 1, 30 pair is written here, and with a zero mask
                    // the pair written below is skipped.
                    if (set0Chars.indexOf((char) c) >= 0)
                    {
                        currentBuf.write((byte) 1);
                        currentBuf.write((byte) 30);
                        currentBuf.write((byte) (set0Chars.indexOf((char) c) + 3));
                        if (mask == 0)
                        {
                            break classifyChar;
                        }
                    }

                    currentBuf.write((byte) 1);
                    currentBuf.write((byte) 30);

                    if (c >= (byte) 0 && c <= (byte) 31)
                    {
                        currentBuf.write((byte) 0);
                        currentBuf.write(c);
                        if (mask == 0)
                        {
                            break classifyChar;
                        }
                    }
                    if (set1Chars.indexOf((char) c) >= 0)
                    {
                        currentBuf.write((byte) 1);
                        currentBuf.write((byte) set1Chars.indexOf((char) c));
                        if (mask == 0)
                        {
                            break classifyChar;
                        }
                    }
                    if (set2Chars.indexOf((char) c) >= 0)
                    {
                        currentBuf.write((byte) 2);
                        currentBuf.write((byte) set2Chars.indexOf((char) c));
                    }
                }
            }

            // Extended mode checks capacity only once at least 3 values are pending; the check
            // keeps 2 codewords below capacity free.
            if (this.isExtended() && currentBuf.getCount() >= 3)
            {
                if (!this.isExtended() || this.fitsWithin(buffer.getCount() +
                    this.countCodewords(currentBuf.getCount()),
                    this.getCapacity() - 2))
                {
                    // The values still fit, so they are copied into working as the latest state
                    // that can be packed; working is reallocated when its array length differs.
                    if (currentBuf.getBuffer().length !=
                        working.getBuffer().length)
                    {
                        working = new ByteBuffer(currentBuf.getBuffer().length);
                    }
                    System.arraycopy(currentBuf.getBuffer(), 0,
                        working.getBuffer(), 0, currentBuf.getCount());
                    working.setCount(currentBuf.getCount());
                    if (mask == 0)
                    {
                        continue;
                    }
                }
                // The newest character overflowed. Working, which does not include it, is packed
                // in TEXT mode, the mode is exited and the segment closed, and --i makes the loop
                // encode that character again into the next segment.
                if (working.getCount() > 0)
                {
                    if (this.getEncodingType() !=
                        DataMatrixEncodingType.TEXT)
                    {
                        this.exitEncodingMode(this.getEncodingType(), buffer);
                    }
                    if (this.getEncodingType() !=
                        DataMatrixEncodingType.TEXT)
                    {
                        this.enterEncodingMode(DataMatrixEncodingType.TEXT,
                            buffer);
                    }
                    this.packTriplets(working, buffer);
                    --i;
                    working = new ByteBuffer();
                    currentBuf = new ByteBuffer();
                    this.exitEncodingMode(this.getEncodingType(), buffer);
                    buffer = this.closeSegment(buffer);
                    if (mask == 0)
                    {
                        continue;
                    }
                }
                // With no fitting copy in working, the pending values go whole into a newly closed
                // segment, in TEXT mode.
                if (working.getCount() == 0 && currentBuf.getCount() > 0)
                {
                    buffer = this.closeSegment(buffer);
                    this.enterEncodingMode(DataMatrixEncodingType.TEXT, buffer);
                    this.packTriplets(currentBuf, buffer);
                    working = new ByteBuffer();
                    currentBuf = new ByteBuffer();
                }
            }
            if (mask != 0)
            {
                break;
            }
        }
        // Values left after the loop, even fewer than three, are packed into the current segment
        // when it is not extended or when they fit; otherwise they go into a new segment opened by
        // closeSegment.
        if (currentBuf.getCount() > 0)
        {
            if (!this.isExtended() || this.fitsWithin(buffer.getCount() +
                this.countCodewords(currentBuf.getCount()),
                this.getCapacity() - 2))
            {
                if (this.getEncodingType() != DataMatrixEncodingType.TEXT)
                {
                    this.exitEncodingMode(this.getEncodingType(), buffer);
                }
                if (this.getEncodingType() != DataMatrixEncodingType.TEXT)
                {
                    this.enterEncodingMode(DataMatrixEncodingType.TEXT, buffer);
                }
                this.packTriplets(currentBuf, buffer);
                if (mask != 0)
                {
                    buffer = this.closeSegment(buffer);
                    this.enterEncodingMode(DataMatrixEncodingType.TEXT, buffer);
                    this.packTriplets(currentBuf, buffer);
                }
            }
            else
            {
                buffer = this.closeSegment(buffer);
                this.enterEncodingMode(DataMatrixEncodingType.TEXT, buffer);
                this.packTriplets(currentBuf, buffer);
            }
        }
        // Only symbols with the FNC1 flag have their buffer passed through flushBuffer.
        if (this.isFnc1())
        {
            buffer = this.flushBuffer(buffer);
        }
        return buffer;
    }

    /**
     * Reads a signed byte as 0 to 255, so -63 becomes 193.
     */
    private static int unsignedValue(byte b)
    {
        if (b < 0)
        {
            return 256 + b;
        }
        return b;
    }

/**
 * XORs each char with x ^ key, where key cycles through seven constants by position modulo 7, and
 * returns the interned string.
 */
private static String StringCompilerHelper(final int x, final char[] y)
{
    final int len = y.length;
    for(int i = 0; i < len; ++i)
        {
        int key;
        switch(i % 7)
           {
        case 0: key = 58; break;
        case 1: key = 31; break;
        case 2: key = 89; break;
        case 3: key = 23; break;
        case 4: key = 84; break;
        case 5: key = 103; break;
        default: key = 10; break;
           }
        y[i] = (char) (y[i] ^ (x ^ key));
       }
    return new String(y).intern();
}

/**
 * A one-char segment is first XORed with 10; longer segments are copied unchanged.
 */
private static char[] StringCompilerHelper(final String x)
{
    final char[] y = x.toCharArray();
    if(y.length == 1)y[0]^=10;
    return y;
}

    // Splits the encoded table into length-prefixed segments and decodes each one.
    private static String[] CreateErrorStrings(String str) {
        // Three slots, one per character table, each prefilled with the empty string so that none
        // is null.
        String[] result = new String[3];
        java.util.Arrays.fill(result, "");
        int count = 0;
        final int length = str.length();
        int segmentLength = 27;
        int index = -1;

        while (!str.isEmpty()) {
            index++;
            result[count++] = StringCompilerHelper(70,
                StringCompilerHelper(str.substring(index, index + segmentLength)));
            if ((index += segmentLength) >= length) {
                break;
            }
            // Each later segment length is taken from the char just after the previous segment,
            // which the next index++ skips.
            segmentLength = str.charAt(index);
        }
        return result;
    }

}
