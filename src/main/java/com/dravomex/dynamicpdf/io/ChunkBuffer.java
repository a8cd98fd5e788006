/*
 * Stores content bytes in a fixed-size array that can be linked through next to a following
 * ChunkBuffer, so that several chunks form a chain. The write methods append at position with no
 * bounds checks, producing ASCII digits, spaces, line feeds and parenthesised literal strings with
 * backslash escapes; the caller must make room first, and resizeBuffer supplies a new empty array
 * for that. writeRange and writeRangeEncrypted copy a byte range to an OutputStream, following
 * next when the range runs past the end of this array. The number writers read their error text
 * from a static array that is filled once when the class loads.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.text.SingleByteEncoder;

import java.io.OutputStream;

public class ChunkBuffer extends ContentSink
{
    /**
     * Each write goes straight into this array; when a range is copied out, the array's full
     * length counts as filled, not just the part up to position.
     */
    private byte[] buffer;
    /**
     * Index of the next byte to write; every write method advances it by the number of bytes it
     * stored.
     */
    private int position = 0;
    /**
     * Following chunk in the chain; range copies that overflow this array continue at index 0 of
     * this chunk and of the chunks after it.
     */
    private ChunkBuffer next = null;

    ChunkBuffer(int signalBufferSize)
    {
        buffer = new byte[signalBufferSize];
    }

    byte[] getBuffer()
    {
        return buffer;
    }

    int getPosition()
    {
        return this.position;
    }

    void setPosition(int value)
    {
        this.position = value;
    }

    ChunkBuffer getNext()
    {
        return next;
    }

    void setNext(ChunkBuffer buffer)
    {
        next = buffer;
    }

    @Override
    boolean isIndirect()
    {
        return false;
    }

    /**
     * Allocates a fresh array of the given size without copying the old bytes and leaves position
     * unchanged, so any earlier content is dropped.
     */
    void resizeBuffer(int size)
    {
        buffer = new byte[size];
    }

    /**
     * Writes the range directly when it fits in this array; otherwise it writes the tail of this
     * array and then reads from the start of each later chunk until length bytes are out. For
     * example, with 100-byte chunks, offset 90 and length 25, it writes 10 bytes here and 15 from
     * next.
     */
    @Override
    void writeRange(OutputStream output, int offset, int length)
    {
        int i;
        int j;
        ChunkBuffer curBuffer;
        try
        {
            if (((buffer.length - offset) >= length))
            {
                output.write(buffer, offset, length);        	
            }
            else
            {
                // the rest of the range continues at the start
                // of the following chunks
                int helper = buffer.length - offset;
                output.write(buffer, offset, helper);        	
                curBuffer = this.next;
                // Each pass takes the smaller of the bytes still owed and the whole next chunk, so
                // a range may cross several full chunks before it ends.
                do
                {
                    i = length - helper;
                    j = curBuffer.buffer.length;
                    if (j < i)
                    {
                        i = j;
                    }
                    output.write(curBuffer.buffer, 0, i);        	
                    helper += i;
                    curBuffer = curBuffer.next;
                }
                while (helper < length);
            }
    	}
        catch (Exception ex)
        {
        	// Any exception, including an IOException from the stream, is caught here and only its
        	// message is printed, so the caller is not told the write failed.
        	System.out.println(ex.getMessage());
        }
    }

    /**
     * Follows the same chain walk as writeRange, but an AesEncrypter or Aes256Encrypter receives
     * the whole range as one contiguous array in a single encrypt call. Any other encrypter gets
     * one encrypt call for each chunk piece.
     */
    @Override
    void writeRangeEncrypted(OutputStream stream, int offset, int length, Encrypter encrypter)
    {
        ChunkBuffer curBuffer;
        byte[] bufferHelper;
        int maxLength;
        int helper;

        if ((buffer.length - offset) >= length)
        {
            encrypter.encrypt(stream, buffer, offset, length);
        }
        else if ( (encrypter instanceof AesEncrypter ) || (encrypter instanceof Aes256Encrypter))
        {
            // gather the whole range into one array before encrypting
            bufferHelper = new byte[length];
            // The first part is the tail of this array; helper then counts the bytes already
            // gathered into bufferHelper.
            helper = buffer.length - offset;
            System.arraycopy(buffer, offset, bufferHelper, 0, helper);
            curBuffer = this.next;
            do
            {
                maxLength = length - helper;

                if (curBuffer.buffer.length < maxLength)
                {
                    System.arraycopy(curBuffer.buffer, 0, bufferHelper, helper, curBuffer.buffer.length);
                    helper += curBuffer.buffer.length;
                }
                else
                {
                    System.arraycopy(curBuffer.buffer, 0, bufferHelper, helper, maxLength);
                    helper += maxLength;
                }


                curBuffer = curBuffer.next;
            }
            while (helper < length);
            encrypter.encrypt(stream, bufferHelper, 0, length);
        }
        else
        {
            
            // the rest of the range continues at the start
            // of the following chunks
            helper = buffer.length - offset;
            // Without AES the pieces go to the encrypter one at a time, in chain order, straight
            // from each chunk's array.
            encrypter.encrypt(stream, buffer, offset, helper);
            curBuffer = this.next;
            do
            {
                maxLength = length - helper;
                if (curBuffer.buffer.length < maxLength)
                {
                    maxLength = curBuffer.buffer.length;
                }

                encrypter.encrypt(stream, curBuffer.buffer, 0, maxLength);

                helper += maxLength;
                curBuffer = curBuffer.next;
            }
            while (helper < length);
        }
        
    }


    public void writeByte(byte value)
    {
        buffer[position++] = value;
    }

    public void writeBytes(byte[] value)
    {
        // this is a PERFORMANCE method
        // no check is made to see if
        // the value will fit into the buffer.
        // This is the responsibility of the calling method
        // to determine because that method can size the buffer
        // if it needs to.

        System.arraycopy(value, 0, buffer, position, value.length);
        position += value.length;
    }

    public void writeBytesRange(byte[] value, int offset, int length)
    {
        // this is a PERFORMANCE method
        // no check is made to see if
        // the value will fit into the buffer.
        // This is the responsibility of the calling method
        // to determine because that method can size the buffer
        // if it needs to.
        System.arraycopy(value, offset, buffer, position, length);
        position += length;
    }

    public void writeSpace()
    {
        buffer[position++] = 32;
    }

    public void writeNewline()
    {
        // line feed
        buffer[position++] = 10;
    }

    /**
     * Scales by 1000 and truncates toward zero, then prints the integer digits without leading
     * zeros and the fraction without trailing zeros. For example, 12.345 gives v 12345 and
     * "12.345", 1.5 gives "1.5", and 0.5 gives ".5" with no leading zero.
     */
    public void writeFloat3(float value)
    {
        // writes the value with up to three decimal places
        int v;
        int length;
        byte digit;
        boolean digitWritten = false;
        int divisor;

        try
        {
            // The cast truncates, so any digits past the third decimal place are dropped rather
            // than rounded.
            v = (int)((float)(10d * 100d) * value);

            if (v < 0)
            {
                v = -v;

                try
                {

                    buffer[position++] = 45;
                    // Negating Integer.MIN_VALUE leaves it negative, so this check catches a value
                    // that the negation could not turn positive.
                    if (v < 0)
                    {
                        throw new Exception(errorMessages[2]);
                    }
                }
                catch (Exception ex)
                {
                    throw ex;
                }
            }
            // The first divisor is a power of ten at or above the leading digit; a larger divisor
            // only adds leading zero digits, which are skipped. With v 12345, divisor 100000 gives
            // a skipped 0, then 1 and 2, leaving 345 and divisor 100.
            if (v < 1000) // less than 1.0
            {
                length = 100;
            }
            else if (v < 10000) // less than 10.0
            {
                length = 1000;
            }
            else if (v < 1000000) // less than 1,000.0
            {
                length = 100000;
            }
            else if (v < 100000000) // less than 100,000.0
            {
                length = 10000000;
            }
            else if (v < 1000000000) // less than 1,000,000.0
            {
                length = 100000000;
            }
            else
            {
                // value is too large
                throw new Exception(errorMessages[2]);
            }

            divisor = length;

            // Divisors of 1000 and above give the integer digits; once the loop stops, v holds
            // only the thousandths and divisor is 100.
            while (divisor >= 1000)
            {
                digit = (byte)(v/divisor);
                if (digitWritten || (digit > 0))
                {
                    buffer[position++] = (byte)(digit + 48);
                    digitWritten = true;
                }
                v -= (divisor * (int)digit);
                divisor = divisor / 10;
            }

            // write the decimal place
            if (v > 0)
            {
                buffer[position++] = 46;
            }

            // write the decimal digits past the decimal
            while (v > 0)
            {
                digit = (byte)(v / divisor);

                buffer[position++] = (byte)(digit + 48);
                digitWritten = true;

                v -= (divisor * (int)digit);
                divisor = divisor /10;
            }

            if (digitWritten == false)
            {
                buffer[position++] = 48;
            }
        }
        catch (Exception ex)
        {
            // A value of a million or more is not written; the message is printed instead, and a
            // minus sign may already have been written.
            System.out.println(errorMessages[0] + ex.getMessage());
        }
    }

    /**
     * Clamps to the range 0 to 1: values at or below 0 print "0", values at or above 1 print "1",
     * and anything between prints as a decimal fraction with up to four digits. For example, 0.25
     * gives v 2500 and ".25".
     */
    public void writeFloat4(float value)
    {
        int v;
        boolean zeroWritten = false;
        int divisor;
        byte digit;

        if (value <= 0f)
        {
            buffer[position++] = 48; // zero
            return;
        }

        if (value >= 1f)
        {
            buffer[position++] = 49; // 1
            return;
        }

        // v now contains the value as an integer
        // however, it represents the true integer * 10^4

        v = (int)(value * (float)10000);
        zeroWritten = false;
        divisor = 1000;

        // write the decimal
        buffer[position++] = 46;

        // Digits are written from the thousandths place down, and the loop stops as soon as v
        // reaches zero, so trailing zeros are never written.
        while (v > 0)
        {
            digit = (byte)(v / divisor);
            buffer[position++] = (byte)(digit + 48);
            zeroWritten = true;
            v -= digit * divisor;
            divisor = divisor / 10;
        }

        // When the scaled value truncates to 0, for example 0.00001, the lone decimal point
        // becomes a "0".
        if (zeroWritten == false)
        {
            // replace the decimal point with a zero
            position--;
            buffer[position++] = 48; // zero
        }
    }


    /**
     * Works like writeFloat3 but scales by 100. For example, 12.34 gives v 1234; divisor 1000
     * yields 1, 100 yields 2, then ".34", giving "12.34". A value of 0.5 gives v 50 and ".5".
     */
    public void writeFloat2(float value)
    {
        // writes the value with up to two decimal places,
        // the remaining digits are truncated
        int v;
        int length;
        byte digit;
        boolean digitWritten = false;
        int divisor;

        try
        {
            v = (int)(value * 100.0F);
            if (v < 0)
            {
                v = -v;
                buffer[position++] = 45;
            }

            // For v below 100 the starting divisor is 10, so the integer loop is skipped and only
            // the fraction is written.
            if (v < 100) // less than 1.0
            {
                length = 10;
            }
            else if (v < 10000) // less than 100.0
            {
                length = 1000;
            }
            else if (v < 1000000) // less than 10,000.0
            {
                length = 100000;
            }
            else if (v < 100000000) // less than 1,000,000.0
            {
                length = 10000000;
            }
            else
            {
                // value is too large
                throw new Exception(errorMessages[3]);
            }
            divisor = length;

            // When this loop ends, divisor is 10 and v holds the hundredths.
            while (divisor >= 100)
            {
                digit = (byte)(v/divisor);
                if (digitWritten || (digit > 0))
                {
                    buffer[position++] = (byte)(digit + 48);
                    digitWritten = true;
                }
                v -= (divisor * (int)digit);
                divisor = divisor / 10;
            }

            // write the decimal place
            if (v > 0)
            {
                buffer[position++] = 46;
            }

            // write the decimal digits past the decimal
            while (v > 0)
            {
                digit = (byte)(v / divisor);

                buffer[position++] = (byte)(digit + 48);
                digitWritten = true;

                v -= (divisor * (int)digit);
                divisor = divisor /10;
            }

            if (digitWritten == false)
            {
                buffer[position++] = 48;
            }
        }
        catch (Exception ex)
        {
            System.out.println(errorMessages[1] + ex.getMessage());
        }
    }

    /**
     * Writes the value in decimal, starting from a power-of-ten divisor at or above the leading
     * digit. For example, 50000 uses divisor 100000: the leading 0 is skipped and then "50000" is
     * written. An input of 0 prints "0".
     */
    public void writeInt(int source)
    {
        byte digit;
        int divisor;
        boolean digitWritten = false;

        if (source < 0)
        {
            source = -source;
            buffer[position++] = 45;
        }

        if (source < 10)
        {
            divisor = 1;
        }
        else if (source < 100)
        {
            divisor = 10;
        }
        else if (source < 1000)
        {
            divisor = 100;
        }
        else if (source < 10000)
        {
            divisor = 1000;
        }
        else if (source < 1000000)
        {
            divisor = 100000;
        }
        else
        {
            divisor = 1000000000;
        }
        while (divisor >= 1)
        {
            digit = (byte)(source / divisor);

            // Once the first non-zero digit is written, later zero digits are written as well, so
            // inner and trailing zeros stay in the number.
            if (digitWritten || (digit > 0))
            {
                buffer[position++] = (byte)(digit + 48);
                digitWritten = true;
            }
            source -= (divisor * (int)digit);
            divisor = divisor / 10;
        }

        if (digitWritten == false)
        {
            buffer[position++] = 48;
        }
    }

    /**
     * Wraps the bytes in parentheses and puts a backslash before backslash, "(" and ")", and
     * writes carriage return as backslash-r. All other bytes, line feed included, are copied
     * unchanged. The output can be up to 2n+2 bytes long, and the caller must make room for it.
     */
    public void writeEscapedString(byte[] inp)
    {
        buffer[position++] = 40; // add a (

        for (int i = 0; i < inp.length; i++)
        {
            switch (inp[i])
            {
            case 92: // Backslash
                buffer[position++] = 92; // add a \
                buffer[position++] = 92;
                break;
            case 40: // (
                buffer[position++] = 92; // add a \
                buffer[position++] = 40;
                break;
            case 41: // )
                buffer[position++] = 92; // add a \
                buffer[position++] = 41;
                break;
                
            case 13: // return
                buffer[position++] = 92; // add a \
                buffer[position++] = 114; // add a r
                break;
            default:
                buffer[position++] = inp[i];
            }
        }
        buffer[position++] = 41; // add a )
    }

    /**
     * Encodes each char with the encoder and writes the escaped bytes between parentheses. When
     * rightToLeft is set, the chars from offset to offset+length-1 are written in reverse order.
     */
    public void writeEncodedText(SingleByteEncoder encoder, char[] text, int offset, int length, boolean rightToLeft)
    {
        beginString();

        if (rightToLeft)
        {
            int i = (offset + length) - 1;

            while (i >= offset)
            {
                byte encoded = encoder.encode(text[i]);

                // A char that encodes to 0 is left out of the string completely, so the output can
                // be shorter than length.
                if (encoded != 0)
                {
                    writeEscapedByte(encoded);
                }

                i--;
            }

            endString();

            return;
        }

        for (int i = offset; i < offset + length; i++)
        {
            byte encoded = encoder.encode(text[i]);

            if (encoded != 0)
            {
                writeEscapedByte(encoded);
            }
        }

        endString();
    }

    /**
     * Applies the same escapes as writeEscapedString to one byte, without the surrounding
     * parentheses.
     */
    public void writeEscapedByte(byte inp)
    {
        switch (inp)
        {
        case 92: // Backslash
            buffer[position++] = 92; // add a \

            buffer[position++] = 92;
            break;
        case 40: // (
            buffer[position++] = 92; // add a \

            buffer[position++] = inp;
            break;
        case 41: // )
            buffer[position++] = 92; // add a \

            buffer[position++] = inp;
            break;
        case 13: // return
            buffer[position++] = 92; // add a \

            buffer[position++] = 114; // add a r

            break;
        default:
            buffer[position++] = inp;

        }
    }

    /**
     * beginString and endString must be paired around the escaped bytes, as writeEncodedText does.
     */
    public void beginString()
    {
        buffer[position++] = 40; // add a (
    }

    public void endString()
    {
        buffer[position++] = 41; // add a )
    }
    
    /**
     * The number writers use index 0 as the message prefix for writeFloat3, index 1 for
     * writeFloat2, index 2 for writeFloat3's range error and index 3 for writeFloat2's range
     * error.
     */
    static private final String[] errorMessages;
    static
    {
        errorMessages = getErrorMessages();
    }
    
    /**
     * Fills a four-slot array from two packed strings, each decoded with its own key. count keeps
     * counting across both loops, so the second group of messages follows the first.
     */
    private static String[] getErrorMessages()
    {
        String[] messages = new String[4];
        java.util.Arrays.fill(messages, "");
        int count = 0;

        // each packed string holds several encoded messages,
        // a message's length is stored in the char before it
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u0013';
        int index = -1;
        // Each segment runs chunkLength chars from index+1; the char right after a segment gives
        // the next segment's length, and the loop stops once the index reaches the end of the
        // string.
        while (!packed.isEmpty())
        {
            index++;
            messages[count++] = decodeXor(68, toDecodableChars(packed.substring(index, index + chunkLength)));
            if ((index += chunkLength) >= packedLength)
            {
                break;
            }
            chunkLength = packed.charAt(index);
        }

        String packed2 = "";
        int packedLength2 = packed2.length();
        char chunkLength2 = '\u001d';
        int index2 = -1;
        while (!packed2.isEmpty())
        {
            index2++;
            messages[count++] = decodeXor(127, toDecodableChars(packed2.substring(index2, index2 + chunkLength2)));
            if ((index2 += chunkLength2) >= packedLength2)
            {
                break;
            }
            chunkLength2 = packed2.charAt(index2);
        }

        return messages;
    }

    /**
     * Only a one-char value gets the extra XOR before decoding; longer values pass through as they
     * are.
     */
    private static char[] toDecodableChars(String value)
    {
        char[] chars = value.toCharArray();
        if (chars.length == 1)
        {
            chars[0] ^= 0x4b;
        }
        return chars;
    }
    
    /**
     * XORs every char with the key combined with a mask that repeats every seven positions, and
     * modifies the given array in place.
     */
    private static String decodeXor(int key, char[] cpk)
    {
        int length = cpk.length;
        for (int i = 0; i < length; i++)
        {
            int mask;
            switch (i % 7)
            {
                case 0:  mask = 39; break;
                case 1:  mask = 27; break;
                case 2:  mask = 20; break;
                case 3:  mask = 83; break;
                case 4:  mask = 22; break;
                case 5:  mask = 125; break;
                default:  mask = 75; break;
            }
            cpk[i] = (char)(cpk[i] ^ (key ^ mask));
        }
        // Interning returns the shared canonical String for the decoded text.
        return (new String(cpk)).intern();
    }
}
