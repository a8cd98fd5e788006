/*
 * Turns PDF text string bytes into a Java String. A leading FE FF byte order mark selects UTF-16BE
 * for the rest of the bytes. Otherwise each byte maps to one char through two small tables, and
 * falls back to the byte's Latin-1 value outside their ranges.
 */
package com.dravomex.dynamicpdf.merger;

/**
 * Decodes bytes of PDFDocEncoding (or UTF-16BE with its byte order mark) to text.
 */
public class PdfDocEncoding
{
    // the characters of the bytes 0x18 to 0x1F and 0x80 to 0xA0, where PDFDocEncoding differs from Latin-1
    private static final char[] LOW = { '\u02D8', '\u02C7', '\u02C6', '\u02D9', '\u02DD', '\u02DB', '\u02DA', '\u02DC' };
    private static final char[] HIGH = { '\u2022', '\u2020', '\u2021', '\u2026', '\u2014', '\u2013', '\u0192', '\u2044',
            '\u2039', '\u203A', '\u2212', '\u2030', '\u201E', '\u201C', '\u201D', '\u2018', '\u2019', '\u201A', '\u2122',
            '\uFB01', '\uFB02', '\u0141', '\u0152', '\u0160', '\u0178', '\u017D', '\u0131', '\u0142', '\u0153', '\u0161',
            '\u017E', '\uFFFD', '\u20AC' };

    private PdfDocEncoding()
    {
    }

    public static String decodeBytes( byte[] data )
    {
        return decode( data, 0, data.length );
    }

    public static String decode( byte[] data, int offset, int length )
    {
        // The two mark bytes are dropped from the decoded text, and input shorter than two bytes
        // always takes the single-byte path.
        if( length >= 2 && ( data[ offset ] & 0xFF ) == 0xFE && ( data[ offset + 1 ] & 0xFF ) == 0xFF )
        {
            return new String( data, offset + 2, length - 2, java.nio.charset.StandardCharsets.UTF_16BE );
        }
        char[] chars = new char[ length ];
        for( int i = 0; i < length; ++i )
        {
            int value = data[ offset + i ] & 0xFF;
            // The table index is the byte minus the range start. For example, byte 0x1A reads
            // LOW[2], byte 0x85 reads HIGH[5], and byte 0x41 stays 'A'.
            if( value >= 0x18 && value <= 0x1F )
            {
                chars[ i ] = LOW[ value - 0x18 ];
            }
            else if( value >= 0x80 && value <= 0xA0 )
            {
                chars[ i ] = HIGH[ value - 0x80 ];
            }
            else
            {
                chars[ i ] = (char)value;
            }
        }
        return new String( chars );
    }
}
