package com.dravomex.dynamicpdf.merger;

import java.util.Hashtable;

/**
 * Maps the single byte codes of a font's encoding differences to characters, and reads codes
 * written as hex digits.
 */
class CharacterMap
{
    private Hashtable codeTable;
    private String baseEncoding;

    CharacterMap()
    {
        this( new Hashtable(), null );
    }

    /** A map of codes (Integer) to glyph names (String) over a base encoding. */
    CharacterMap( Hashtable codeTable, String baseEncoding )
    {
        this.codeTable = codeTable;
        this.baseEncoding = baseEncoding;
    }

    /** The code written as hex digits. */
    int getCode( String hex )
    {
        return (int)NameDecoder.parseHex( hex );
    }


    /** The character of a code: from its glyph name when the differences name it, else the code itself. */
    char mapByte( byte code )
    {
        Object name = codeTable.get( Integer.valueOf( code & 0xFF ) );
        if( name != null )
        {
            String glyph = name.toString();
            if( glyph.length() == 1 )
            {
                return glyph.charAt( 0 );
            }
            if( glyph.startsWith( "uni" ) && glyph.length() == 7 )
            {
                return (char)NameDecoder.parseHex( glyph.substring( 3 ) );
            }
        }
        return (char)( code & 0xFF );
    }



    String mapBytes( byte[] codes )
    {
        StringBuilder text = new StringBuilder( codes.length );
        for( int i = 0; i < codes.length; i++ )
        {
            text.append( mapByte( codes[ i ] ) );
        }
        return text.toString();
    }


    String mapText( String text )
    {
        return mapBytes( text.getBytes( java.nio.charset.StandardCharsets.ISO_8859_1 ) );
    }


}
