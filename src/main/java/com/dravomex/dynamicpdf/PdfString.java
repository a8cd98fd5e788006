/*
 * Wraps a byte string, built directly from bytes or by converting each character of a Java String
 * to one byte. It supports a value-based hashCode and equals, unsigned lexicographic ordering
 * through isLessThan, decoding back to text, and building a new string with a decimal number
 * appended. write sends the bytes either raw or through writeText, chosen by a written flag that
 * only setWritten changes. Conversion maps control characters and characters with no one-byte form
 * to 46, and maps selected characters above 255 to single bytes through a fixed table.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.merger.PdfDocEncoding;

class PdfString
{
    private static final String errorMessage;
    /**
     * Held by reference: getData hands out this same array and the byte constructor stores its
     * argument. Changes through either one are seen by hashCode, equals and write.
     */
    private byte[] m_bytes;
    /**
     * Selects the output form in write: true sends raw bytes, false sends text. Both constructors
     * start it false.
     */
    private boolean m_written;

    /**
     * Each character becomes exactly one byte through fromString, so the byte length always equals
     * value.length().
     */
    PdfString(final String value)
    {
        this(PdfString.fromString(value));
        this.m_written = false;
    }

    PdfString(final byte[] bytes)
    {
        this.m_written = false;
        this.m_bytes = bytes;
    }

    /**
     * Folds six bits per byte into the hash, so equal byte arrays always give equal hashes, as
     * equals requires. For example, bytes 65 66 67 68 69 keep 1,2,3,4,5 and build n2 = 17314053.
     * At the fifth byte n becomes 17314053 and n2 is reseeded with 4328513; the length is a
     * multiple of five, so 17314053 is returned.
     */
    @Override
    public int hashCode()
    {
        final String[] names = Resource.getNames();
        int n = 0;
        int n2 = 0;
        int i = 0;
        // Packs six bits per byte and folds the result in after every fifth byte.
        while (i < this.m_bytes.length)
        {
            // Bits shifted past 32 are dropped, so only the most recent bytes of a group stay in
            // n2 before it is folded.
            n2 = n2 << 6 | unsigned(this.m_bytes[i]) % 64;
            if (i % 5 == 4)
            {
                n ^= n2;
                n2 = n >> 2;
            }
            ++i;
            if (names == null)
            {
                break;
            }
        }
        // A trailing group shorter than five bytes is folded in here, so every byte affects the
        // result.
        if (i % 5 != 0)
        {
            n ^= n2;
        }
        return n;
    }

    /**
     * Compares lengths first and then bytes in order, so a mismatch in length or in any byte
     * returns false. A null argument fails the instanceof test and returns false.
     */
    @Override
    public boolean equals(final Object o)
    {
        final String[] names = Resource.getNames();
        if (!(o instanceof PdfString))
        {
            return false;
        }
        final byte[] bytes = ((PdfString)o).m_bytes;
        try
        {
            if (this.m_bytes.length != bytes.length)
            {
                return false;
            }
            int i = 0;
            while (i < this.m_bytes.length)
            {
                if (this.m_bytes[i] != bytes[i])
                {
                    return false;
                }
                ++i;
                if (names == null)
                {
                    break;
                }
            }
        }
        catch (GeneratorException ex)
        {
            throw rethrow(ex);
        }
        return true;
    }

    /**
     * Returns a new PdfString holding this string's bytes followed by the ASCII decimal digits of
     * n, and leaves this object unchanged. Values up to 9999999 are accepted and larger ones throw
     * GeneratorException. For n = 42 the length grows by 2 and the place value starts at 10.
     */
    PdfString appendNumber(int n)
    {
        final String[] names = Resource.getNames();
        int length = this.m_bytes.length;
        int n2;
        // Determine the number of digits and the highest decimal place.
        countDigits:
        {
            // Each threshold fixes how many digit bytes to reserve and the place value of the
            // leading digit; n = 305 reserves 3 bytes and starts with place value 100.
            if (n < 10)
            {
                ++length;
                n2 = 1;
                if (names != null) {
                    break countDigits;
                }
            }
            if (n < 100)
            {
                length += 2;
                n2 = 10;
                if (names != null) {
                    break countDigits;
                }
            }
            if (n < 1000)
            {
                length += 3;
                n2 = 100;
                if (names != null) {
                    break countDigits;
                }
            }
            if (n < 10000)
            {
                length += 4;
                n2 = 1000;
                if (names != null) {
                    break countDigits;
                }
            }
            if (n < 100000)
            {
                length += 5;
                n2 = 10000;
                if (names != null) {
                    break countDigits;
                }
            }
            if (n < 1000000)
            {
                length += 6;
                n2 = 100000;
                if (names != null) {
                    break countDigits;
                }
            }
            if (n < 10000000)
            {
                length += 7;
                n2 = 1000000;
                if (names != null) {
                    break countDigits;
                }
            }
            throw rethrow(new GeneratorException(PdfString.errorMessage));
        }
        final byte[] array = new byte[length];
        writeDigits:
        {
            // Copies the existing bytes first so the digits land directly after them.
            System.arraycopy(this.m_bytes, 0, array, 0, this.m_bytes.length);
            if (n < 10)
            {
                array[this.m_bytes.length] = (byte)(48 + n);
                if (names != null) {
                    break writeDigits;
                }
            }
            int i = this.m_bytes.length;
            // Each step takes the leading digit by dividing by the place value, then removes it
            // and moves one place down. For 305 this writes 3, then 0 (5/10), then 5, and the loop
            // ends when the array is full.
            while (i < array.length)
            {
                final int n3 = n / n2;
                array[i++] = (byte)(48 + n3);
                n -= n3 * n2;
                n2 /= 10;
                if (names == null) {
                    break;
                }
            }
        }
        return new PdfString(array);
    }

    String toText()
    {
        return PdfDocEncoding.decodeBytes(this.m_bytes);
    }

    /**
     * The flag is read here but never changed, so repeated calls keep using the same form until
     * setWritten is called.
     */
    void write(final DocumentWriter documentWriter)
    {
        final String[] names = Resource.getNames();
        try
        {
            if (this.m_written)
            {
                documentWriter.writeRawBytes(this.m_bytes, true);
                if (names != null) {
                    return;
                }
            }
            documentWriter.writeText(this.m_bytes);
        }
        catch (GeneratorException ex)
        {
            throw rethrow(ex);
        }
    }

    /**
     * Orders by unsigned byte values, so a byte of 233 sorts after 65 even though it is negative
     * as a Java byte. When one string is a prefix of the other, the shorter one is less; equal
     * strings give false.
     */
    boolean isLessThan(final PdfString pdfString)
    {
        final byte[] bytes = pdfString.m_bytes;
        final String[] names = Resource.getNames();
        int i = 0;
        try
        {
            while (i < this.m_bytes.length)
            {
                // Every byte so far matched, but the other string is shorter, so this one is not
                // less.
                if (i == bytes.length)
                {
                    return false;
                }
                if (unsigned(this.m_bytes[i]) < unsigned(bytes[i]))
                {
                    return true;
                }
                if (unsigned(this.m_bytes[i]) > unsigned(bytes[i]))
                {
                    return false;
                }
                ++i;
                if (names == null)
                {
                    break;
                }
            }
            return this.m_bytes.length < bytes.length;
        }
        catch (GeneratorException ex)
        {
            throw rethrow(ex);
        }
    }

    /**
     * Converts one character to one byte with no multi-byte forms, so a surrogate pair becomes two
     * bytes that mapSpecialChar maps to 46 each.
     */
    static byte[] fromString(final String s)
    {
        final byte[] array = new byte[s.length()];
        final String[] names = Resource.getNames();
        int i = 0;
        while (i < array.length)
        {
            array[i] = toByte(s.charAt(i));
            ++i;
            if (names == null) {
                break;
            }
        }
        return array;
    }

    /**
     * Characters below 32 and the values 160 and 173 become 46. Other characters up to 255 keep
     * their value as a signed byte, so 233 is stored as -23, and higher values go to
     * mapSpecialChar.
     */
    private static byte toByte(final char c)
    {
        try
        {
            if (c < ' ')
            {
                return 46;
            }
            if (c < 160)
            {
                return (byte)c;
            }
            if (c < 161)
            {
                return 46;
            }
            if (c < 173)
            {
                return (byte)c;
            }
            if (c < 174)
            {
                return 46;
            }
            if (c < 256)
            {
                return (byte)c;
            }
            return mapSpecialChar(c);
        }
        catch (GeneratorException ex)
        {
            throw rethrow(ex);
        }
    }

    /**
     * Negative returns are byte values 128 to 255 written as signed bytes; 8364 returns -96, which
     * is 160 unsigned. Any character not listed becomes 46.
     */
    private static byte mapSpecialChar(final char c)
    {
        try
        {
            switch (c)
            {
                case 338:
                {
                    return -106;
                }
                case 339:
                {
                    return -100;
                }
                case 352:
                {
                    return -105;
                }
                case 353:
                {
                    return -99;
                }
                case 376:
                {
                    return -104;
                }
                case 381:
                {
                    return -103;
                }
                case 382:
                {
                    return -98;
                }
                case 402:
                {
                    return -122;
                }
                case 710:
                {
                    return 26;
                }
                case 711:
                {
                    return 25;
                }
                case 728:
                {
                    return 24;
                }
                case 729:
                {
                    return 27;
                }
                case 730:
                {
                    return 30;
                }
                case 731:
                {
                    return 29;
                }
                case 732:
                {
                    return 31;
                }
                case 733:
                {
                    return 28;
                }
                case 8211:
                {
                    return -123;
                }
                case 8212:
                {
                    return -124;
                }
                case 8216:
                {
                    return -113;
                }
                case 8217:
                {
                    return -112;
                }
                case 8218:
                {
                    return -111;
                }
                case 8220:
                {
                    return -115;
                }
                case 8221:
                {
                    return -114;
                }
                case 8222:
                {
                    return -116;
                }
                case 8224:
                {
                    return -127;
                }
                case 8225:
                {
                    return -126;
                }
                case 8226:
                {
                    return -128;
                }
                case 8230:
                {
                    return -125;
                }
                case 8240:
                {
                    return -117;
                }
                case 8249:
                {
                    return -120;
                }
                case 8250:
                {
                    return -119;
                }
                case 8260:
                {
                    return -121;
                }
                case 8364:
                {
                    return -96;
                }
                case 8482:
                {
                    return -110;
                }
                case 8722:
                {
                    return -118;
                }
                case 64257:
                {
                    return -109;
                }
                case 64258:
                {
                    return -108;
                }
                case 305:
                {
                    return -102;
                }
                case 321:
                {
                    return -107;
                }
                case 322:
                {
                    return -101;
                }
                default:
                {
                    return 46;
                }
            }
        }
        catch (GeneratorException ex2)
        {
            throw rethrow(ex2);
        }
    }

    /**
     * Turns a signed byte back into 0 to 255, for example -23 into 233, so comparisons and hashing
     * treat bytes as unsigned.
     */
    private static int unsigned(final byte b)
    {
        int n = b;
        if (n < 0)
        {
            n += 256;
        }
        return n;
    }

    boolean isWritten()
    {
        return this.m_written;
    }

    /**
     * Changes the form later write calls use; it has no effect on equals, hashCode or the bytes.
     */
    void setWritten(final boolean b)
    {
        this.m_written = b;
    }

    /**
     * Returns the internal array itself, so callers share it with this object.
     */
    byte[] getData()
    {
        return this.m_bytes;
    }

    /**
     * Returns its argument unchanged, so throw rethrow(ex) throws the same exception that was
     * caught.
     */
    private static GeneratorException rethrow(final GeneratorException t)
    {
        return t;
    }

    private static char[] decodeChars(final String s)
    {
        final char[] charArray = s.toCharArray();
        if (charArray.length == 1)
        {
            final char[] array = charArray;
            final int n = 0;
            array[n] ^= ' ';
        }
        return charArray;
    }

    // XORs every character in place with the key and a repeating seven-value pattern.
    private static String decode(final int n, final char[] array)
    {
        final int length = array.length;
        int i = 0;
        while (i < length)
        {
            final char c = array[i];
            int n3;
            switch (i % 7)
            {
                case 0:
                {
                    n3 = 114;
                    break;
                }
                case 1:
                {
                    n3 = 24;
                    break;
                }
                case 2:
                {
                    n3 = 54;
                    break;
                }
                case 3:
                {
                    n3 = 13;
                    break;
                }
                case 4:
                {
                    n3 = 48;
                    break;
                }
                case 5:
                {
                    n3 = 67;
                    break;
                }
                default:
                {
                    n3 = 32;
                    break;
                }
            }
            array[i] = (char)(c ^ (n ^ n3));
            ++i;
        }
        return new String(array).intern();
    }

    static {
        errorMessage = decode(68, decodeChars(""));
    }
}
