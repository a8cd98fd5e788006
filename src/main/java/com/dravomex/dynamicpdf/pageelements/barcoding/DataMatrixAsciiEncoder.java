/*
 * Converts a byte sequence of digits into Data Matrix ASCII-mode codewords and appends them to a
 * caller-supplied ByteBuffer. A pair of digits becomes one codeword and a lone digit becomes
 * another; when tilde processing is on, "~1" and "~2" escapes are also handled. In extended mode,
 * encode closes the current segment through closeSegment whenever the next item would overrun the
 * capacity, then retries that character in the new buffer. After the loop, flushBuffer runs only
 * when the symbol uses FNC1.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.ByteBuffer;

/**
 * Encoder tied to the AUTOASCII type; the constructor forwards its flags to DataMatrixEncoder in
 * that class's order, with isFnc1 before isExtended.
 */
class DataMatrixAsciiEncoder extends DataMatrixEncoder
{
    /**
     * Exception texts: index 0 is used for a byte that encode cannot handle, and index 1 for an
     * item that does not fit even into an empty segment.
     */
    private static final String[] errorMessages = CreateErrorStrings("");

    DataMatrixAsciiEncoder(
        final int symbolHeight,
        final boolean isExtended,
        final boolean isFnc1,
        final boolean rawMode)
    {
        super(symbolHeight, DataMatrixEncodingType.AUTOASCII, isFnc1,
            isExtended, rawMode);

    }

    ByteBuffer encode(
        final byte[] data, final boolean processTilde,
        ByteBuffer buffer)
    {
        // When this value is zero, each branch that handles an item continues straight on to the
        // next byte.
        final int mask = BarCode.getMaskValue();

        for (int i = 0; i < data.length; ++i)
        {
            int skipCount = 1;
            // A "~2" escape needs six more bytes after it (i + 8 <= length, so at i = 0 the data
            // must be at least 8 long), and it reserves 4 codewords in the capacity check instead
            // of 1.
            if (processTilde && data[i] == '~' && i < data.length - 1 &&
                data[i + 1] == '2' && i + 8 <= data.length)
            {
                skipCount = 4;
            }
            // Extended mode keeps four codewords below capacity free. On overflow the segment is
            // closed, and --i makes the loop's ++i land on the same byte again, so it is encoded
            // into the new buffer.
            if (this.isExtended() && buffer.getCount() + skipCount >
                this.getCapacity() - 4)
            {
                // If the buffer is empty and the item still does not fit, no segment can hold it,
                // so closing the segment and retrying would never make progress.
                if (buffer.getCount() == 0)
                {
                    throw new BarCodeException(errorMessages[1]);
                }

                buffer = this.closeSegment(buffer);
                --i;
            }
            else
            {
                if (processTilde)
                {
                    if (data[i] == '~' && i < data.length - 1 && data[i + 1] == '1')
                    {
                        // 232 is the Data Matrix FNC1 codeword; ++i moves onto the '1', so the
                        // loop increment then skips both escape bytes.
                        buffer.write((byte) 232);
                        ++i;
                        if (mask == 0)
                        {
                            continue;
                        }
                    }
                    if (data[i] == '~' && i < data.length - 1 && data[i + 1] == '2' &&
                        i + 8 <= data.length)
                    {
                        // The six bytes after "~2" (indices i+2 through i+7) go to
                        // encodeEciFromDigits; i += 7 plus the loop increment moves past all eight
                        // bytes.
                        this.encodeEciFromDigits(data, i + 2, i + 8, buffer);
                        i += 7;
                        if (mask == 0)
                        {
                            continue;
                        }
                    }
                }
                // Bytes 48 to 57 are ASCII digits. Two adjacent digits pack into the single
                // codeword 130 + value: "47" gives 4*10+7 = 47, which is written as 177, and ++i
                // consumes the second digit.
                if (
                    (data[i] > (byte) 47 && data[i] < (byte) 58) &&
                        (i < data.length - 1 && (
                            data[i + 1] > (byte) 47 && data[i + 1] < (byte) 58
                        )))
                {
                    final int c = (data[i] - 48) * 10 + (data[i + 1] - 48);
                    ++i;
                    buffer.write((byte) (130 + c));
                    if (mask == 0)
                    {
                        continue;
                    }
                }
                if (data[i] > (byte) 47 && data[i] < (byte) 58)
                {
                    // A lone digit is written as its ASCII code plus one, so '9' (57) becomes 58.
                    buffer.write((byte) (data[i] + 1));
                    if (mask == 0)
                    {
                        continue;
                    }
                }
                // Reached when no branch above continued the loop, for example for a letter.
                throw new BarCodeException(errorMessages[0]);
            }
            if (mask != 0)
            {
                break;
            }
        }
        // Only symbols with the FNC1 flag have their buffer passed through flushBuffer before it
        // is returned.
        if (this.isFnc1())
        {
            buffer = this.flushBuffer(buffer);
        }
        return buffer;
    }

    /**
     * Rebuilds a string by XORing each char with x ^ key, where key cycles through seven constants
     * by position modulo 7, and returns the interned result.
     */
    private static String StringCompilerHelper(final int x, final char[] y)
    {
        final int len = y.length;
        for (int i = 0; i < len; ++i)
        {
            int key;
            switch (i % 7)
            {
            case 0:
                {
                    key = 16;
                    break;
                }
            case 1:
                {
                    key = 35;
                    break;
                }
            case 2:
                {
                    key = 51;
                    break;
                }
            case 3:
                {
                    key = 9;
                    break;
                }
            case 4:
                {
                    key = 4;
                    break;
                }
            case 5:
                {
                    key = 62;
                    break;
                }
            default:
                {
                    key = 119;
                    break;
                }
            }
            y[i] = (char) (y[i] ^ (x ^ key));
        }
        return new String(y).intern();
    }

    /**
     * Copies the segment into a char array; a one-char segment is additionally XORed with 119
     * before the per-position pass.
     */
    private static char[] StringCompilerHelper(final String x)
    {
        final char[] y = x.toCharArray();
        if (y.length == 1)
        {
            y[0] ^= 119;
        }
        return y;
    }

    // Splits the encoded table into length-prefixed segments and decodes each one.
    private static String[] CreateErrorStrings(String str) {
        // Slots are prefilled with the empty string, so any slot the loop does not reach is empty
        // rather than null.
        final String[] result = new String[2];
        java.util.Arrays.fill(result, "");
        int n = 0;
        final int length = str.length();
        int segmentLength = 21;
        int index = -1;
        while (!str.isEmpty()) {
            index++;
            result[n++] = StringCompilerHelper(33,
                StringCompilerHelper(str.substring(index, index + segmentLength)));
            if ((index += segmentLength) >= length) {
                break;
            }
            // The first segment length is fixed; each later length is read from the char right
            // after the previous segment, and the next index++ steps over that char.
            segmentLength = str.charAt(index);
        }
        return result;
    }
}
