/*
 * Turns a run of ASCII digit bytes into codewords. It fills two parallel arrays, one of values and
 * one of bit widths, packs them with packBits from EncoderBase, then converts the packed result
 * with toCodewords. With a non-zero license state the sequence is an FNC1 indicator in 4 bits (5
 * for GS1, 9 for INDUSTRY) if one is set, then a 4-bit value 1, then the digit count, then the
 * digits in groups of three.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

class Code128NumericEncoder extends EncoderBase
{
    Code128NumericEncoder(int bitSize, QrCodeFnc1 qrCodeFnc1Mode)
    {
        super(bitSize, qrCodeFnc1Mode);
    }

    short[] encodeDigits(byte[] digits, int originalSize)
    {
        int index = 0;
        // The width of the count field depends on originalSize and on BarCode.getLicenseState().
        // With a non-zero state it is 10 bits up to 8, 12 bits for 9 to 25, and 14 bits above
        // that. With a zero state every path ends at 14.
        int lictype = BarCode.getLicenseState();
        int fillBitSize;
        sizeSelection:
        {
            if (originalSize <= 8)
            {
                fillBitSize = 10;
                if (lictype != 0)
                    break sizeSelection;
            }
            if (originalSize >= 9 && originalSize <= 25)
            {
                fillBitSize = 12;
                if (lictype == 0)
                    fillBitSize = 14;
            }
            else
                fillBitSize = 14;
        }
        // Two header entries plus one per digit group, and a trailing group of one or two digits
        // takes one more. Example: 6 digits give 6/3+2 = 4, and 5 digits give 5/3+3 = 4, which is
        // two header entries plus the groups 123 and 45.
        int capacity;
        if ((digits.length % 3) == 0)
        {
            capacity = digits.length / 3 + 2;
            if (lictype == 0)
                capacity = digits.length / 3 + 3;
        }
        else
            capacity = digits.length / 3 + 3;

        int[] codeWords;
        byte[] codeWordsBitLength;
        bufferSetup:
        {
            // Each FNC1 branch adds one slot to capacity for its 4-bit indicator, which sits
            // before the header.
            if (fnc1 == QrCodeFnc1.GS1)
            {
                capacity++;
                codeWords = new int[capacity];
                codeWordsBitLength = new byte[capacity];
                codeWords[index] = 5;
                codeWordsBitLength[index] = 4;
                index++;
                if (lictype != 0)
                    break bufferSetup;
            }

            if (fnc1 == QrCodeFnc1.INDUSTRY)
            {
                capacity++;
                codeWords = new int[capacity];
                codeWordsBitLength = new byte[capacity];
                codeWords[index] = 9;
                codeWordsBitLength[index] = 4;
                index++;
                if (lictype == 0)
                {
                    codeWords = new int[capacity];
                    codeWordsBitLength = new byte[capacity];
                }
            }
            else
            {
                codeWords = new int[capacity];
                codeWordsBitLength = new byte[capacity];
            }
        }

        // header entries: indicator and digit count
        codeWords[index] = 1;
        codeWordsBitLength[index] = 4;
        index++;
        codeWords[index] = digits.length;
        codeWordsBitLength[index] = (byte)fillBitSize;
        index++;

        int i = 0;
        // Digits build up in the current entry. The first digit of a group sets it at 4 bits, the
        // second raises it to 7 bits and the third to 10 bits. Only a finished group that is not
        // the last moves index on, so 12345 gives 123 in 10 bits and 45 in 7 bits. Subtracting '0'
        // turns each ASCII byte into its digit value.
        while (i < digits.length)
        {
            digitGroup:
            {
                if (i % 3 == 0)
                {
                    codeWords[index] = digits[i] - '0';
                    codeWordsBitLength[index] = 4;
                    if (lictype != 0)
                        break digitGroup;
                }

                codeWords[index] *= 10;
                codeWords[index] += digits[i] - '0';

                if (i % 3 == 1)
                {
                    codeWordsBitLength[index] = 7;
                    if (lictype != 0)
                        break digitGroup;
                }
                codeWordsBitLength[index] = 10;

                if (i < digits.length - 1)
                    index++;
            }
            i++;
            if (lictype == 0)
                break;
        }
        index++;

        // Entry k's value is written in codeWordsBitLength[k] bits.
        int[] packedBytes = super.packBits(codeWords, codeWordsBitLength);

        return super.toCodewords(packedBytes);
    }
}
