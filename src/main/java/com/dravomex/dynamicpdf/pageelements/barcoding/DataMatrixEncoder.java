/*
 * Turns Data Matrix payload bytes into codewords: packTriplets packs values three at a time into
 * two-byte words, enterEncodingMode and exitEncodingMode write latch and unlatch codewords and
 * track the current mode in encodingType, and encodeEci and encodeEciFromDigits write ECI
 * sequences. encodeSegment drives these for one run of digits or 7-bit text, checking sizes
 * against capacity when extended is set. When data would not fit, it hands the filled buffer to
 * closeSegment, which stores a copy in the segments list and gives back an empty buffer. The
 * encoding type is shared state changed by every latch, unlatch and close, so each call sees the
 * mode the previous call left. In raw mode no segment is ever stored.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.ByteBuffer;

import java.util.ArrayList;

class DataMatrixEncoder
{
    /**
     * Lazily created by getSegments; each entry is a byte[] copy of a buffer taken by closeSegment
     * or flushBuffer, in the order they were closed.
     */
    private ArrayList segments = null;
    /**
     * Incremented only by closeSegment, not by flushBuffer, so it can be lower than the size of
     * the segment list.
     */
    private int segmentCount = 0;
    /**
     * Current latch state; enterEncodingMode, exitEncodingMode, closeSegment and encodeSegment all
     * rewrite it, and packTriplets reads it to decide whether to append an unlatch.
     */
    private DataMatrixEncodingType encodingType;
    private boolean fnc1 = false;
    /**
     * When true, encodeSegment checks fitsWithin against capacity before writing; when false those
     * checks are skipped and everything goes into the current buffer.
     */
    private boolean extended;
    /**
     * Codeword limit for encodeSegment's checks, used as capacity minus 2 for packed runs and in
     * full for the trailing codewords.
     */
    private int capacity;

    /**
     * When set, closeSegment and flushBuffer hand back the same buffer unchanged, so nothing is
     * stored and encodeSegment's setCount calls leave the count as it was.
     */
    private boolean rawMode;

    /**
     * Computed once when the class loads, through charsFromString and xorWithKey; it is the
     * message of every BarCodeException thrown in this class.
     */
    private static final String errorMessage = xorWithKey(35, charsFromString(""));

    /**
     * Stores settings only; segments stays null until getSegments is first called, and
     * segmentCount starts at 0.
     */
    DataMatrixEncoder(int capacity, DataMatrixEncodingType type, boolean fnc1, boolean extended, boolean rawMode)
    {
        this.capacity = capacity;
        this.fnc1 = fnc1;
        this.extended = extended;
        this.encodingType = type;

        this.rawMode = rawMode;
    }

    /**
     * Reads bytes from index offset while the index is below length, so length acts as an end
     * index rather than a count. Each byte must be an ASCII digit 48 to 57, or a BarCodeException
     * is thrown. The value grows as (eci + digit) * 10 per digit and is divided by 10 once at the
     * end: digits 2, 6 give 20, then 260, then 26, which encodeEci writes as 241, 27. An empty
     * range gives 0. When the license state is 0 the exception is thrown after the first valid
     * digit.
     */
    void encodeEciFromDigits(byte[] extendedInt, int offset, int length, ByteBuffer output)
    {
        int eci = 0;
        int licensed = BarCode.getLicenseState();
        for (int i = offset; i < length; i++)
        {
            try
            {
                if (extendedInt[i] <= 47 || extendedInt[i] >= 58)
                {
                    throw new BarCodeException(errorMessage);
                }
                eci = (eci + (extendedInt[i] - 48)) * 10;
                if (licensed == 0)
                {
                    throw new BarCodeException(errorMessage);
                }
            }
            catch (BarCodeException exception)
            {
                throw unwrap(exception);
            }
        }
        eci /= 10;
        encodeEci(eci, output);
    }

    /**
     * Writes the ECI codeword and then one, two or three bytes chosen by range. Up to 126 the
     * value plus 1 follows, so 26 gives 27. From 127 to 16382 the offset from 127 is split by 254:
     * for 1000, 873 gives 3 + 128 = 131 and 111 + 1 = 112. From 16383 to 999999 three bytes
     * follow, the first being 192 plus the number of whole multiples of 64516 (254 squared).
     * Values above 999999 write nothing, not even the 241.
     */
    void encodeEci(int eciValue, ByteBuffer output)
    {
        try
        {
            // 241 is the ECI codeword
            if (eciValue <= 126)
            {
                output.write((byte)241);
                output.write((byte)(eciValue + 1));
            }
            else if (eciValue > 126 && eciValue <= 16382)
            {
                output.write((byte)241);
                output.write((byte)(((eciValue - 127) / 0xfe) + 128));
                output.write((byte)(((eciValue - 127) % 0xfe) + 1));
            }
            else if (eciValue > 16382 && eciValue <= 999999)
            {
                output.write((byte)241);
                output.write((byte)(((eciValue - 16383) / 64516) + 192));
                output.write((byte)((((eciValue - 16383) / 0xfe) % 0xfe) + 1));
                output.write((byte)(((eciValue - 16383) % 0xfe) + 1));
            }
        }
        catch (BarCodeException exception)
        {
            // unwrap returns its argument, so this and every other catch block in the class
            // rethrows the original exception unchanged.
            throw unwrap(exception);
        }
    }


    /**
     * Ends the current segment: unlatches from the current mode into input, stores a copy of
     * input, counts it and resets the mode to AUTOASCII, then returns a fresh empty buffer whose
     * count callers use to clear their own buffer. In raw mode input comes back untouched and
     * nothing is recorded.
     */
    ByteBuffer closeSegment(ByteBuffer input)
    {
        ByteBuffer output = null;
        if (!rawMode)
        {
            exitEncodingMode(getEncodingType(), input);
            // Only the first getCount bytes of the backing array are taken, and the stored array
            // is a separate copy, so later writes to input do not change the saved segment.
            byte[] segmentData = new byte[input.getCount()];
            System.arraycopy(input.getBuffer(), 0, segmentData, 0, input.getCount());
            getSegments().add(segmentData);
            output = new ByteBuffer();
            segmentCount++;
            this.setEncodingType(DataMatrixEncodingType.AUTOASCII);
        }
        else
        {
            return input;
        }
        return output;
    }

    /**
     * Stores the buffer the same way as closeSegment, but segmentCount is not incremented and the
     * mode is not forced to AUTOASCII beyond what exitEncodingMode itself sets.
     */
    ByteBuffer flushBuffer(ByteBuffer input)
    {
        ByteBuffer returnBuffer = null;
        if (!rawMode)
        {
            exitEncodingMode(getEncodingType(), input);
            byte[] segment = new byte[input.getCount()];
            System.arraycopy(input.getBuffer(), 0, segment, 0, input.getCount());
            getSegments().add(segment);
            returnBuffer = new ByteBuffer();
        }
        else
        {
            return input;
        }
        return returnBuffer;
    }

    /**
     * Keeps a margin of four codewords: fitsWithin(10, 14) is true and fitsWithin(11, 14) is
     * false. When bytesLeft is below 4 the limit is negative and any positive size fails.
     */
    boolean fitsWithin(int bytesToStore, int bytesLeft)
    {
        try
        {
            return (bytesToStore <= bytesLeft - 4);
        }
        catch (BarCodeException exception)
        {
            throw unwrap(exception);
        }
    }

    /**
     * Estimates the packed size: two codewords per full group of three values, plus four if any
     * values are left over. Seven values give 2 groups, so 4, plus 4 for the remainder, 8 in all;
     * six values give 4; zero gives 0.
     */
    int countCodewords(int messageSize)
    {
        int size = messageSize;
        int codewords = (size / 3) * 2;
        try
        {
            if (size % 3 != 0)
            {
                codewords += 4;
            }
            return codewords;
        }
        catch (BarCodeException exception)
        {
            throw unwrap(exception);
        }
    }

    /**
     * The switch reads the encoding type held by this object, not the mode argument. With
     * BarCode.getMaskValue() at 0 each case does only its own step and returns; with any other
     * value control falls through, so a state of value 1 ends up writing 124 and then 254 and
     * finishing in AUTOASCII.
     */
    void exitEncodingMode(DataMatrixEncodingType mode, ByteBuffer output)
    {
        int mask = BarCode.getMaskValue();
        try
        {
            switch (getEncodingType().getValue())
            {
                case 0x01:
                case 2:
                case 4:
                case 9:
                    // For these values nothing is written when the mask is 0; only the state
                    // changes to ASCII.
                    this.setEncodingType(DataMatrixEncodingType.ASCII);
                    if (mask == 0)
                    {
                        return;
                    }
                    // falls through
                case 8:
                    // EDIFACT unlatch
                    output.write((byte)124);
                    this.setEncodingType(DataMatrixEncodingType.AUTOASCII);
                    if (mask == 0)
                    {
                        return;
                    }
                    // falls through
                case 5:
                case 6:
                case 7:
                    // unlatch back to ASCII
                    output.write((byte)254);
                    this.setEncodingType(DataMatrixEncodingType.AUTOASCII);
                    return;
                default:
                    return;
            }
        }
        catch (BarCodeException exception)
        {
            throw unwrap(exception);
        }
    }

    /**
     * Writes the latch codeword for mode and sets the matching state. When the mask value is not 0
     * a case falls through into every later one, so value 9 writes 231, 230, 239, 240 and 238 and
     * ends in AUTOASCII; with mask 0 only its own latch is written. Value 1 writes nothing and
     * only sets AUTOASCII, and unlisted values change nothing.
     */
    void enterEncodingMode(DataMatrixEncodingType mode, ByteBuffer output)
    {
        int mask = BarCode.getMaskValue();
        try
        {
            switch (mode.getValue())
            {
                case 9:
                    // Base 256 latch
                    output.write((byte)231);
                    this.setEncodingType(DataMatrixEncodingType.BASE256);
                    if (mask == 0)
                    {
                        return;
                    }
                    // falls through
                case 5:
                    // C40 latch
                    output.write((byte)230);
                    this.setEncodingType(DataMatrixEncodingType.C40);
                    if (mask == 0)
                    {
                        return;
                    }
                    // falls through
                case 6:
                    // Text latch
                    output.write((byte)239);
                    this.setEncodingType(DataMatrixEncodingType.TEXT);
                    if (mask == 0)
                    {
                        return;
                    }
                    // falls through
                case 8:
                    // EDIFACT latch
                    output.write((byte)240);
                    this.setEncodingType(DataMatrixEncodingType.EDIFACT);
                    if (mask == 0)
                    {
                        return;
                    }
                    // falls through
                case 7:
                    // ANSI X12 latch
                    output.write((byte)238);
                    this.setEncodingType(DataMatrixEncodingType.ANSIX12);
                    if (mask == 0)
                    {
                        return;
                    }
                    // falls through
                case 0x01:
                    this.setEncodingType(DataMatrixEncodingType.AUTOASCII);
                    return;
                default:
                    return;
            }
        }
        catch (BarCodeException exception)
        {
            throw unwrap(exception);
        }
    }

    /**
     * Packs three values a, b, c into 1600*a + 40*b + c + 1 and writes it high byte first: 1, 2, 3
     * gives 1684, written as 6 and 148. A trailing pair is packed with c = 0 and a single leftover
     * with b = c = 0. When the count is a multiple of three and the license state is not 0, the
     * first loop does all the work and the labelled block is left early; otherwise the second loop
     * packs the full groups and the try block the remainder. Afterwards any state whose value is
     * not 1 is unlatched.
     */
    void packTriplets(ByteBuffer input, ByteBuffer output)
    {
        int codeWord;
        int input_Count = input.getCount();
        int licensed = BarCode.getLicenseState();
        packing:
        {
            if ((input_Count % 3) == 0)
            {
                for (int i = 0; i <= (input_Count - 2); i += 3)
                {
                    // toUnsigned keeps byte values above 127 from turning negative inside the
                    // product.
                    codeWord = ((toUnsigned(input.getByte(i)) * 0x640) + (toUnsigned(input.getByte(i + 1)) * 40)) + toUnsigned(input.getByte(i + 2)) + 1;
                    output.write((byte)(codeWord / 0x100));
                    output.write((byte)(codeWord % 0x100));
                    if (licensed == 0)
                    {
                        break;
                    }
                }
                if (licensed != 0)
                {
                    break packing;
                }
            }
            // Largest multiple of three not above the count: for 8 values it is 6, leaving indexes
            // 6 and 7 for the remainder.
            int valueBeforeTriple = input_Count - (input_Count % 3);
            for (int i = 0; i < valueBeforeTriple; i += 3)
            {
                codeWord = ((toUnsigned(input.getByte(i)) * 0x640) + (toUnsigned(input.getByte(i + 1)) * 40)) + toUnsigned(input.getByte(i + 2)) + 1;
                output.write((byte)(codeWord / 0x100));
                output.write((byte)(codeWord % 0x100));
                // With a license state of 0 each loop stops after its first group.
                if (licensed == 0)
                {
                    break;
                }
            }

            try
            {
                if (input_Count % 3 == 2)
                {
                    codeWord = ((toUnsigned(input.getByte(valueBeforeTriple)) * 0x640) + (toUnsigned(input.getByte(valueBeforeTriple + 1)) * 40)) + 1;
                    output.write((byte)(codeWord / 0x100));
                    output.write((byte)(codeWord % 0x100));
                }
                else if (input_Count % 3 == 1)
                {
                    int bonusAscii = 1;
                    codeWord = (toUnsigned(input.getByte(valueBeforeTriple)) * 0x640) + bonusAscii;
                    output.write((byte)(codeWord / 0x100));
                    output.write((byte)(codeWord % 0x100));
                }
            }
            catch (BarCodeException exception)
            {
                throw unwrap(exception);
            }
        }

        try
        {
            if (getEncodingType().getValue() != 1)
            {
                exitEncodingMode(encodingType, output);
            }
        }
        catch (BarCodeException exception)
        {
            throw unwrap(exception);
        }
    }

    /**
     * Writes one run into output, taken from numberBuffer or, when that is empty, from
     * ascii7Buffer, followed by a trailer: codeword 232 when eci is true, and an ECI built from
     * the digits in extendedInt on paths that do not return after the 232. The labelled blocks act
     * as jumps: breaking a block skips to the code after it, which is where the overflow handling
     * sits. With extended set the run is first checked against capacity minus 2; if it does not
     * fit, output is closed as a segment and the run starts a new one. The trailer is then checked
     * separately against full capacity.
     */
    void encodeSegment(ByteBuffer numberBuffer, ByteBuffer ascii7Buffer, byte[] extendedInt, int offset, int length, boolean eci, ByteBuffer output, DataMatrixEncodingType newMode)
    {
        // Room reserved for the trailer in the capacity checks: 4 bytes, or 1 when only the single
        // 232 codeword will be written.
        int eciBytes = 4;
        int licensed = BarCode.getLicenseState();
        if (eci && licensed != 0)
        {
            eciBytes = 1;
        }
        try
        {
            asciiPart:
            {
                numberOverflow:
                {
                    // An empty number buffer skips the whole digit part and goes straight to the
                    // text part.
                    if (numberBuffer.getCount() <= 0)
                    {
                        break asciiPart;
                    }
                    // Example with capacity 40 and 10 bytes already written: 9 digits count as 6
                    // codewords, 16 in all, and they fit because 16 <= 38 - 4.
                    if (isExtended() && !this.fitsWithin(this.countCodewords(numberBuffer.getCount()) + output.getCount(), getCapacity() - 2))
                    {
                        break numberOverflow;
                    }
                    // A latch is written only on a change of mode, so a run in the mode already in
                    // effect gets no second latch codeword.
                    if (this.getEncodingType().getValue() != newMode.getValue())
                    {
                        this.enterEncodingMode(newMode, output);
                        // enterEncodingMode can end in a different state after falling through, so
                        // the state is set to newMode explicitly afterwards.
                        this.setEncodingType(newMode);
                    }
                    this.packTriplets(numberBuffer, output);
                    if (this.getEncodingType().getValue() != DataMatrixEncodingType.AUTOASCII.getValue())
                    {
                        this.exitEncodingMode(this.getEncodingType(), output);
                    }
                    numberClose:
                    {
                        // Checks that the trailer still fits after the run; if not, the run stays
                        // in this segment and the trailer moves to a new one.
                        if (isExtended() && !this.fitsWithin(output.getCount() + eciBytes, getCapacity()))
                        {
                            break numberClose;
                        }
                        if (eci)
                        {
                            // 232 is the Data Matrix FNC1 codeword; with a non-zero license state
                            // it is the whole trailer and the method returns.
                            output.write((byte)232);
                            if (licensed != 0)
                            {
                                return;
                            }
                        }
                        this.encodeEciFromDigits(extendedInt, offset, length, output);
                        if (licensed == 0)
                        {
                            break numberClose;
                        }
                        return;
                    }
                    // the caller goes on writing to its own buffer, so a closed segment empties it in place
                    output.setCount(this.closeSegment(output).getCount());
                    if (eci)
                    {
                        output.write((byte)232);
                        if (licensed != 0)
                        {
                            return;
                        }
                    }
                    this.encodeEciFromDigits(extendedInt, offset, length, output);
                    if (licensed != 0)
                    {
                        return;
                    }
                }
                // the digits do not fit into the current segment
                output.setCount(this.closeSegment(output).getCount());
                // After closeSegment the state is AUTOASCII, so the latch for newMode is written
                // here without comparing modes.
                this.enterEncodingMode(newMode, output);
                this.packTriplets(numberBuffer, output);
                if (this.getEncodingType() != DataMatrixEncodingType.AUTOASCII)
                {
                    this.exitEncodingMode(this.getEncodingType(), output);
                }
                if (eci)
                {
                    output.write((byte)232);
                    if (licensed != 0)
                    {
                        return;
                    }
                }
                this.encodeEciFromDigits(extendedInt, offset, length, output);
                if (licensed != 0)
                {
                    return;
                }
            }

            textPart:
            {
                // The text run is handled only when there were no digits in this call.
                if (numberBuffer.getCount() != 0)
                {
                    break textPart;
                }
                if (ascii7Buffer.getCount() <= 0)
                {
                    break textPart;
                }
                asciiOverflow:
                {
                    if (isExtended() && (!this.fitsWithin(this.countCodewords(ascii7Buffer.getCount()) + output.getCount(), getCapacity() - 2)))
                    {
                        break asciiOverflow;
                    }
                    if (this.getEncodingType() != newMode)
                    {
                        this.enterEncodingMode(newMode, output);
                        this.setEncodingType(newMode);
                    }
                    this.packTriplets(ascii7Buffer, output);
                    if (this.getEncodingType() != DataMatrixEncodingType.AUTOASCII)
                    {
                        this.exitEncodingMode(this.getEncodingType(), output);
                    }
                    asciiClose:
                    {
                        if (isExtended() && !this.fitsWithin(output.getCount() + eciBytes, getCapacity()))
                        {
                            break asciiClose;
                        }
                        if (eci)
                        {
                            output.write((byte)232);
                            if (licensed != 0)
                            {
                                return;
                            }
                        }
                        this.encodeEciFromDigits(extendedInt, offset, length, output);
                        if (licensed == 0)
                        {
                            break asciiClose;
                        }
                        return;
                    }
                    // As on the digit path, the run stays in the filled segment and only the
                    // trailer goes to a fresh one.
                    output.setCount(this.closeSegment(output).getCount());
                    if (eci)
                    {
                        output.write((byte)232);
                        if (licensed != 0)
                        {
                            return;
                        }
                    }
                    this.encodeEciFromDigits(extendedInt, offset, length, output);
                    if (licensed != 0)
                    {
                        return;
                    }
                }
                // the text does not fit into the current segment
                output.setCount(this.closeSegment(output).getCount());
                this.enterEncodingMode(newMode, output);
                this.packTriplets(ascii7Buffer, output);
                if (this.getEncodingType() != DataMatrixEncodingType.AUTOASCII)
                {
                    this.exitEncodingMode(this.getEncodingType(), output);
                }
                if (eci)
                {
                    output.write((byte)232);
                    if (licensed != 0)
                    {
                        return;
                    }
                }
                this.encodeEciFromDigits(extendedInt, offset, length, output);
                if (licensed != 0)
                {
                    return;
                }
            }

            // With digits present nothing more is written at this point.
            if (numberBuffer.getCount() != 0)
            {
                return;
            }
            // With both buffers empty only the current mode is closed and the trailer written,
            // using the same capacity check as the runs.
            if (this.getEncodingType() != DataMatrixEncodingType.AUTOASCII)
            {
                this.exitEncodingMode(this.getEncodingType(), output);
            }
            finalClose:
            {
                if (isExtended() && !this.fitsWithin(output.getCount() + eciBytes, getCapacity()))
                {
                    break finalClose;
                }
                if (eci)
                {
                    output.write((byte)232);
                    if (licensed != 0)
                    {
                        return;
                    }
                }
                this.encodeEciFromDigits(extendedInt, offset, length, output);
                if (licensed == 0)
                {
                    break finalClose;
                }
                return;
            }
            // A trailer that would exceed capacity goes into a new segment instead.
            output.setCount(this.closeSegment(output).getCount());
            if (eci)
            {
                output.write((byte)232);
                if (licensed != 0)
                {
                    return;
                }
            }
            this.encodeEciFromDigits(extendedInt, offset, length, output);
        }
        catch (BarCodeException exception)
        {
            throw unwrap(exception);
        }
    }

 

    DataMatrixEncodingType getEncodingType()
    {
        return encodingType;
    }

    void setEncodingType(DataMatrixEncodingType value)
    {
        encodingType = value;
    }

    /**
     * Creates the list on first use, so callers always get a list, even after setSegments(null).
     */
    ArrayList getSegments()
    {
        try
        {
            if (segments == null)
            {
                segments = new ArrayList();
            }
        }
        catch (BarCodeException exception)
        {
            throw unwrap(exception);
        }
        return segments;
    }

    void setSegments(ArrayList value)
    {
        segments = value;
    }

    int getSegmentCount()
    {
        return segmentCount;
    }

    void setSegmentCount(int value)
    {
        segmentCount = value;
    }

    int getCapacity()
    {
        return capacity;
    }
 
    boolean isExtended()
    {
        return extended;
    }

    /**
     * No method in this class reads the flag; it is stored by the constructor and exposed here for
     * callers.
     */
    boolean isFnc1()
    {
        return fnc1;
    }

    /**
     * Maps a signed byte to 0..255: (byte)0xC8 is -56 and becomes 256 - 56 = 200.
     */
    private static int toUnsigned(byte input)
    {
        int n = (int)input;
        if (n < 0)
        {
            n = 0x100 + n;
        }
        return n;
    }

    // Returns the exception unchanged.
    private static BarCodeException unwrap(BarCodeException ex)
    {
        return ex;
    }

    /**
     * Returns the characters of sourceString; a one-character string has that character XORed with
     * 0x77, while longer or empty strings pass through unchanged.
     */
    private static char[] charsFromString(String sourceString)
    {
        char[] inputChars = sourceString.toCharArray();
        if (inputChars.length == 1)
        {
            inputChars[0] = (char)(inputChars[0] ^ 0x77);
        }
        return inputChars;
    }

    /**
     * XORs each character in place with key ^ mask, where mask cycles through seven fixed values
     * by position modulo 7 and key stays the same for the whole loop. The result is interned, so
     * equal outputs share one String instance.
     */
    private static String xorWithKey(int initialKey, char[] inputStringChars)
    {
        char[] localInputStringChars = inputStringChars;
        int key = initialKey;
        for (int keyPos = 0; keyPos < localInputStringChars.length; keyPos++)
        {
            int mask = 0;
            switch (keyPos % 7)
            {
                case 0:
                    mask = 0x0a;
                    break;

                case 1:
                    mask = 0x20;
                    break;

                case 2:
                    mask = 0x4a;
                    break;

                case 3:
                    mask = 0x56;
                    break;

                case 4:
                    mask = 0x49;
                    break;

                case 5:
                    mask = 0x34;
                    break;

                default:
                    mask = 0x77;
                    break;
            }
            int xorValue = key ^ mask;
            localInputStringChars[keyPos] = (char)(localInputStringChars[keyPos] ^ xorValue);
        }
        return (new String(localInputStringChars)).intern();
    }

}
