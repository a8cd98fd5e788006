/*
 * Draws a POSTNET-style barcode from a digit string. drawBarCode strips spaces, may append a
 * modulo-10 check digit depending on the Calculate mode, then writes each digit as five 3-bit
 * units into the bars BitSet, with one framing unit before and after. bitPosition and dataLength
 * are instance state set during that pass and read by drawBits, so drawBits must run after
 * encoding. drawBits interleaves and transposes the bits into a bitmap and hands it to the
 * PageWriter, sized by getSymbolWidth.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.FloatHolder;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.io.PageWriter;

import java.io.UnsupportedEncodingException;
import java.util.BitSet;

public class Postnet extends BarCode
{

    /**
     * Unit patterns for the whole symbol, one bit per cell; a BitSet grows past this starting size
     * if needed.
     */
    private BitSet bars = new BitSet( 1116 );

    /**
     * Index of the next bit to write; drawBits also advances it while adding the filled units.
     */
    private int bitPosition = 0;
    /**
     * Count of encoded digit bytes, check digit included; drawBits derives the column count from
     * it.
     */
    private int dataLength = 0;

    private Calculate appendCheckDigit = Calculate.AUTO;

    public Postnet( String value, float x, float y )
    {
        super( value, x, y, 9.0f, 3.2727273f );
    }

    public Calculate getAppendCheckDigit()
    {
        return appendCheckDigit;
    }

    public void setAppendCheckDigit( Calculate appendCheckDigit )
    {
        this.appendCheckDigit = appendCheckDigit;
    }

    protected void drawBarCode( PageWriter writer )
    {
        try
        {
            // Must restart at zero on every draw, because both the encoding pass and drawBits
            // leave it advanced.
            bitPosition = 0;
            int licenseState = BarCode.getLicenseState( );

            writer.setGraphicsMode();

            // Opens a tagged section for tagged documents; the matching Tag.closeTag call comes
            // after the bitmap is drawn.
            if ( writer.getDocument().getTag() != null )
            {
                super.drawTagged( writer );
            }


            writer.setFillColor( getColor() );

            String value = getValue().replaceAll( " ", "" ).replaceAll( "", "" );

            byte[] encodedValue;

            switch ( this.getAppendCheckDigit().getValue() )
            {
                // The array is one byte longer than the digits, so appendChecksum writes into the
                // spare last slot.
                case 0:
                    // the check digit is always appended
                    encodedValue = new byte[ value.length() + 1 ];
                    try
                    {
                        // Uses the charset named by messages[1], or the platform default when that
                        // name is empty.
                        byte[] digits = (messages[1].isEmpty() ? value.getBytes() : value.getBytes(messages[1]));
                        System.arraycopy( digits, 0, encodedValue, 0, digits.length );
                    }
                    catch ( UnsupportedEncodingException ex )
                    {
                        throw new GeneratorException( messages[4] + ex );
                    }
                    appendChecksum( encodedValue );
                    break;
                // Example: "12345" (5 digits) gets a sixth check byte, while "1234" (4 digits) is
                // encoded unchanged.
                case 2:
                    // the check digit is appended only to values of 5, 9 or 11 digits
                    if ( value.length() == 5 || value.length() == 9 || value.length() == 11 )
                    {
                        encodedValue = new byte[ value.length() + 1 ];
                        try
                        {
                            byte[] digits = (messages[2].isEmpty() ? value.getBytes() : value.getBytes(messages[2]));
                            System.arraycopy( digits, 0, encodedValue, 0, digits.length );
                        }
                        catch ( UnsupportedEncodingException ex )
                        {
                            throw new GeneratorException( messages[3] + ex );
                        }
                        appendChecksum( encodedValue );
                    }
                    else
                    {
                        try
                        {
                            encodedValue = (messages[1].isEmpty() ? value.getBytes() : value.getBytes(messages[1]));
                        }
                        catch ( UnsupportedEncodingException ex )
                        {
                            throw new GeneratorException( messages[4] + ex );
                        }
                    }
                    break;
                default:
                    try
                    {
                        encodedValue = (messages[1].isEmpty() ? value.getBytes() : value.getBytes(messages[1]));
                    }
                    catch ( UnsupportedEncodingException ex )
                    {
                        throw new GeneratorException( messages[4] + ex );
                    }
                    break;
            }

            new FloatHolder( getX() );

            // Read by drawBits; it matches the digit count that getSymbolWidth computes for the
            // same mode.
            dataLength = encodedValue.length;

            // A framing unit comes before and after the digits, so a symbol has dataLength * 5 + 2
            // units.
            appendSpace();
            for ( int i = 0; i < encodedValue.length; i++ )
            {
                encodeDigit( encodedValue[i] );
                // When the license state is zero, only the first digit is encoded.
                if ( licenseState == 0 )
                {
                    break;
                }
            }
            appendSpace();

            drawBits( bars, writer );

            if ( writer.getDocument().getTag() != null )
            {
                Tag.closeTag( writer );
            }
        }
        catch ( Exception ex )
        {
            // Sends checked and unchecked exceptions out unchanged, without wrapping them.
            throw rethrowUnchecked( ex );
        }

    }

    /**
     * Each unit spans one X dimension, less half an X overall. Example: six digits give (6 * 5 +
     * 2) * X - 0.5X = 31.5X, which matches the 63 half-X columns built by drawBits. It counts the
     * raw value's length, spaces included.
     */
    public float getSymbolWidth()
    {
        int valueLen = this.getValue().length();


        if ( this.getAppendCheckDigit().getValue() == 0 )
        {
            valueLen++;
        }
        if ( this.getAppendCheckDigit().getValue() == 2 )
        {
            if ( getValue().length() == 5 || getValue().length() == 9 || getValue().length() == 11 )
                valueLen++;
        }
        return ( valueLen * 5 + 2 ) * getXDimension() - getXDimension() * 0.5f;
    }

    private void drawBits( BitSet bitsToDraw, PageWriter finalPage )
    {
        float symbolWidth = getSymbolWidth();

        int scaleFactorY = 3;

        // Units interleaved with filled units: 32 units give 32 * 2 - 1 = 63 columns.
        int scaleFactorX = ( dataLength * 5 + 2 ) * 2 - 1;

        // A nonzero mask value makes every copy loop below stop after its first pass.
        int maskValue = getMaskValue();

        BitSet scaledBitmap = new BitSet( bitPosition * 2 - 3 );

        int pos = 0;
        int scaledBitmapPos = 0;

        BitSet unscaledBitmap = new BitSet( bitPosition * 2 - 3 );

        // rows taken from the source alternate with filled rows
        int barCount = bitPosition / scaleFactorY;
        // With a zero mask value, even steps copy one 3-bit source unit and then skip to the next
        // step. Odd steps add three set bits and advance bitPosition by three. Example: 96 source
        // bits (32 units) grow to 189 = 63 * 3.
        for ( int h = 0; h < barCount * 2 - 1; h++ )
        {
            if ( ( h & 1 ) == 0 )
            {
                for ( int w = 0; w < scaleFactorY; w++ )
                {
                    unscaledBitmap.set( scaledBitmapPos, bitsToDraw.get( pos ) );
                    pos++;
                    scaledBitmapPos++;
                    if ( maskValue != 0 )
                    {
                        break;
                    }
                }
                if ( maskValue == 0 )
                {
                    continue;
                }
            }

            for ( int w = 0; w < scaleFactorY; w++ )
            {
                unscaledBitmap.set( scaledBitmapPos, true );
                scaledBitmapPos++;
                bitPosition++;
                if ( maskValue != 0 )
                {
                    break;
                }
            }
            if ( maskValue != 0 )
            {
                break;
            }
        }

        scaledBitmapPos = 0;
        pos = 0;

        // Transposes the interleaved bits into rows: row r takes bit r of each 3-bit unit,
        // stepping by bitPosition / scaleFactorX (3). This gives 3 rows of scaleFactorX bits.
        for ( int cons = 0; cons < bitPosition / scaleFactorX; cons++ )
        {
            pos = cons;
            for ( int h = 0; h < scaleFactorX; h++ )
            {
                scaledBitmap.set( scaledBitmapPos, unscaledBitmap.get( pos ) );
                scaledBitmapPos++;
                pos += bitPosition / scaleFactorX;
                if ( maskValue != 0 )
                {
                    break;
                }
            }
            if ( maskValue != 0 )
            {
                break;
            }
        }

        int dpiFactorX = scaleFactorY * getPixelsPerXDimension();
        // bitPosition now holds the interleaved bit count, so this is the column count (189 / 3 =
        // 63 in the example).
        int rowCount = bitPosition / scaleFactorY;

        byte[] imageData = BarCode.scaleBits( scaledBitmap, getPixelsPerXDimension(), dpiFactorX, rowCount, scaleFactorY );

        finalPage.drawBitmap( getX(), getY() + ( getHeight() ), symbolWidth, getHeight(), rowCount * getPixelsPerXDimension(), scaleFactorY * dpiFactorX, imageData );

    }

    /**
     * Sums every digit except the reserved last slot and stores the digit that brings the total to
     * a multiple of ten. ':' is the character after '9', so ':' - 5 gives '5'. Example: 12345 sums
     * to 15, so the check digit is '5', and 15 + 5 = 20. Bytes that are not digits give values
     * that encodeDigit later rejects.
     */
    private void appendChecksum( byte[] value ) throws Exception
    {
        int sumOfDigits = 0;
        int maskValue = getMaskValue();

        int i = 0;
        while ( i < value.length - 1 )
        {
            sumOfDigits += value[i] - '0';
            i++;
            if ( maskValue != 0 )
            {
                break;
            }
        }
        value[i] = ( byte )( ':' - sumOfDigits % 10 );
        // A sum that is already a multiple of ten gives ':', which is mapped back to '0'.
        if ( value[i] == ':' )
            value[i] = ( byte )'0';
    }

    /**
     * Each digit writes five units, exactly two of them from appendSpace, the same unit that
     * frames the symbol. Any byte other than '0' to '9' reaches the default case and throws
     * InvalidValueBarCodeException.
     */
    private void encodeDigit( byte digit ) throws Exception
    {
        int licenseState = BarCode.getLicenseState( );
        // when the state flag is zero, each case continues into the next one
        switch ( digit )
        {
            case '0':
                appendSpace();
                appendSpace();
                appendBar();
                appendBar();
                appendBar();
                if ( licenseState != 0 )
                    return;
            case '1':
                appendBar();
                appendBar();
                appendBar();
                appendSpace();
                appendSpace();
                if ( licenseState != 0 )
                    return;
            case '2':
                appendBar();
                appendBar();
                appendSpace();
                appendBar();
                appendSpace();
                if ( licenseState != 0 )
                    return;
            case '3':
                appendBar();
                appendBar();
                appendSpace();
                appendSpace();
                appendBar();
                if ( licenseState != 0 )
                    return;
            case '4':
                appendBar();
                appendSpace();
                appendBar();
                appendBar();
                appendSpace();
                if ( licenseState != 0 )
                    return;
            case '5':
                appendBar();
                appendSpace();
                appendBar();
                appendSpace();
                appendBar();
                if ( licenseState != 0 )
                    return;
            case '6':
                appendBar();
                appendSpace();
                appendSpace();
                appendBar();
                appendBar();
                if ( licenseState != 0 )
                    return;
            case '7':
                appendSpace();
                appendBar();
                appendBar();
                appendBar();
                appendSpace();
                if ( licenseState != 0 )
                    return;
            case '8':
                appendSpace();
                appendBar();
                appendBar();
                appendSpace();
                appendBar();
                if ( licenseState != 0 )
                    return;
            case '9':
                appendSpace();
                appendBar();
                appendSpace();
                appendBar();
                appendBar();
                if ( licenseState != 0 )
                    return;
            default:
                throw new InvalidValueBarCodeException( messages[0] );
        }
    }

    /**
     * Writes one unit of three clear bits, or one bit when the mask value is nonzero.
     */
    private void appendSpace()
    {
        int maskValue = BarCode.getMaskValue();
        for ( int w = 0; w < 3; w++ )
        {
            bars.set( bitPosition, false );
            bitPosition++;
            if ( maskValue != 0 )
            {
                break;
            }
        }
    }

    /**
     * Writes one unit of two set bits followed by a clear bit. The 3-bit width must match the
     * scaleFactorY of 3 that drawBits uses to split units.
     */
    private void appendBar()
    {
        int maskValue = BarCode.getMaskValue();
        for ( int w = 0; w < 2; w++ )
        {
            bars.set( bitPosition, true );
            bitPosition++;
            if ( maskValue != 0 )
            {
                break;
            }
        }
        for ( int w = 0; w < 1; w++ )
        {
            bars.set( bitPosition, false );
            bitPosition++;
            if ( maskValue != 0 )
            {
                break;
            }
        }
    }

    /**
     * Generic erasure makes the cast unchecked, so the original throwable propagates without being
     * declared. The return type lets callers write throw rethrowUnchecked(ex).
     */
    @SuppressWarnings( "unchecked" )
    private static <T extends Throwable> RuntimeException rethrowUnchecked( Throwable thrown ) throws T
    {
        throw ( T ) thrown;
    }

    /**
     * Single-character chunks get an extra XOR before decodeString runs.
     */
    private static char[] decodeChars( String encoded )
    {
        char chars[] = encoded.toCharArray();
        if ( chars.length == 1 )
        {
            chars[ 0 ] ^= 50;
        }
        return chars;
    }

    /**
     * XORs each character with key ^ k, where k cycles through seven values by position. Result
     * strings are interned.
     */
    private static String decodeString( int key, char chars[] )
    {
        for ( int i = 0, length = chars.length; i < length; i++ )
        {
            char c = chars[ i ];
            int k = 0;
            switch ( i % 7 )
            {
                case 0:
                    k = 23;
                    break;
                case 1:
                    k = 108;
                    break;
                case 2:
                    k = 9;
                    break;
                case 3:
                    k = 109;
                    break;
                case 4:
                    k = 26;
                    break;
                case 5:
                    k = 80;
                    break;
                default:
                    k = 50;
                    break;
            }
            chars[ i ] = ( char )( c ^ ( key ^ k ) );
        }
        return ( new String( chars ) ).intern();
    }
    /**
     * Entry 1 and entry 2 serve as charset names and the other entries as error texts; all five
     * default to empty strings.
     */
    private static final String[] messages;

    static
    {
        java.lang.String[] localstrings = new String[ 5 ];
        java.util.Arrays.fill(localstrings, "");
        int j = 0;

        String str = "";
        int k = str.length();
        char c = '\u001a';
        int i = -1;
        // Reads length-prefixed chunks: c gives the first chunk's length, and each later length is
        // the character just after the previous chunk.
        while (!str.isEmpty())
        {
            i++;
            String str1 = decodeString( 23, decodeChars( str.substring( i, i + c ) ) );
            localstrings[ j++ ] = str1;
            if ( ( i += c ) >= k )
                break;
            c = str.charAt( i );
        }
        str = "";
        k = str.length();
        c = '\u0014';
        i = -1;
        // A second chunk list with its own key continues filling the same array after the first
        // list's entries.
        while (!str.isEmpty())
        {
            i++;
            String str2 = decodeString( 54, decodeChars( str.substring( i, i + c ) ) );
            localstrings[ j++ ] = str2;
            if ( ( i += c ) >= k )
                break;
            c = str.charAt( i );
        }
        messages = localstrings;
    }
}
