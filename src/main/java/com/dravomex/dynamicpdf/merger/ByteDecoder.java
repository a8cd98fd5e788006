package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Font;

/**
 * Base class of the decoders that turn the string bytes of a font's text into characters, one per
 * kind of font encoding.
 */
abstract class ByteDecoder
{
    // the names of the two identity encodings; hidden names stay empty
    private static final String[] encodingNames = { "", "" };

    /** The text of a string shown with the font. */
    abstract String decodeText( StyleProperties input );

    /** The character of a single byte code. */
    abstract char decodeByte( byte code );

    /** Whether the font's encoding was read. */
    abstract boolean hasEncoding();

    /** Whether the font maps its codes through a referenced CMap stream. */
    abstract boolean isReferenced();

    /** The font whose metrics place the text. */
    Font getFont()
    {
        return Font.getHelvetica();
    }

    /** The character of a code written as hex digits. */
    char decodeHexChar( String hex )
    {
        return decodeByte( (byte)Integer.parseInt( hex, 16 ) );
    }

    String getDefaultEncodingName()
    {
        return encodingNames[ 0 ];
    }

    String getAlternateEncodingName()
    {
        return encodingNames[ 1 ];
    }

    /** The bytes of a string token: a literal's escapes undone, a hex string's digits decoded. */
    byte[] prepareBytes( byte[] token )
    {
        if( token == null || token.length == 0 )
        {
            return new byte[ 0 ];
        }
        if( token[ 0 ] == '<' )
        {
            return hexToBytes( new String( token, java.nio.charset.StandardCharsets.ISO_8859_1 ) );
        }
        int start = token[ 0 ] == '(' ? 1 : 0;
        int end = start == 1 && token[ token.length - 1 ] == ')' ? token.length - 1 : token.length;
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream( end - start );
        for( int i = start; i < end; i++ )
        {
            int value = token[ i ] & 0xFF;
            if( value == '\\' && i + 1 < end )
            {
                value = token[ ++i ] & 0xFF;
                switch( value )
                {
                    case 'n': value = '\n'; break;
                    case 'r': value = '\r'; break;
                    case 't': value = '\t'; break;
                    case 'b': value = '\b'; break;
                    case 'f': value = '\f'; break;
                    default:
                        if( value >= '0' && value <= '7' )
                        {
                            int octal = value - '0';
                            for( int n = 0; n < 2 && i + 1 < end && token[ i + 1 ] >= '0' && token[ i + 1 ] <= '7'; n++ )
                            {
                                octal = octal * 8 + token[ ++i ] - '0';
                            }
                            value = octal & 0xFF;
                        }
                }
            }
            out.write( value );
        }
        return out.toByteArray();
    }

    /** The bytes of the strings of a TJ array's data, with the numbers between them left out. */
    byte[] convertBytes( byte[] data )
    {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream( data.length );
        for( int i = 0; i < data.length; i++ )
        {
            if( data[ i ] == '(' || data[ i ] == '<' )
            {
                byte close = data[ i ] == '(' ? (byte)')' : (byte)'>';
                int end = i + 1;
                while( end < data.length && data[ end ] != close )
                {
                    if( close == ')' && data[ end ] == '\\' )
                    {
                        end++;
                    }
                    end++;
                }
                byte[] token = java.util.Arrays.copyOfRange( data, i, Math.min( end + 1, data.length ) );
                byte[] bytes = prepareBytes( token );
                out.write( bytes, 0, bytes.length );
                i = end;
            }
        }
        return out.toByteArray();
    }

    /** Two-byte codes read as UTF-16 characters. */
    String decodeAlternateBytes( byte[] bytes )
    {
        StringBuilder text = new StringBuilder( bytes.length / 2 );
        for( int i = 0; i + 1 < bytes.length; i += 2 )
        {
            text.append( (char)( ( bytes[ i ] & 0xFF ) << 8 | ( bytes[ i + 1 ] & 0xFF ) ) );
        }
        return text.toString();
    }

    String decodeAlternateText( String text )
    {
        return decodeAlternateBytes( text.getBytes( java.nio.charset.StandardCharsets.ISO_8859_1 ) );
    }

    /** Single byte codes mapped one by one through decodeByte. */
    String decodeDefaultText( String text )
    {
        StringBuilder result = new StringBuilder( text.length() );
        for( int i = 0; i < text.length(); i++ )
        {
            result.append( decodeByte( (byte)text.charAt( i ) ) );
        }
        return result.toString();
    }

    static byte[] hexToBytes( String hex )
    {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream( hex.length() / 2 );
        int high = -1;
        for( int i = 0; i < hex.length(); i++ )
        {
            int digit = Character.digit( hex.charAt( i ), 16 );
            if( digit < 0 )
            {
                continue;
            }
            if( high < 0 )
            {
                high = digit;
            }
            else
            {
                out.write( high << 4 | digit );
                high = -1;
            }
        }
        if( high >= 0 )
        {
            out.write( high << 4 );
        }
        return out.toByteArray();
    }

    static int toUnsigned( byte value )
    {
        return value & 0xFF;
    }

    static int toCode( byte value )
    {
        return value & 0xFF;
    }
}
