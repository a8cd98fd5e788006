package com.dravomex.dynamicpdf.merger;

/**
 * Decodes the codes of a font with a built-in symbolic encoding: the Symbol font's Latin letters
 * stand for Greek ones; other codes are kept as they are.
 */
class SymbolEncoder
{
    private static final String GREEK_UPPER = "\u0391\u0392\u03A7\u0394\u0395\u03A6\u0393\u0397\u0399\u03D1\u039A\u039B\u039C\u039D\u039F\u03A0\u0398\u03A1\u03A3\u03A4\u03A5\u03C2\u03A9\u039E\u03A8\u0396";
    private static final String GREEK_LOWER = "\u03B1\u03B2\u03C7\u03B4\u03B5\u03C6\u03B3\u03B7\u03B9\u03D5\u03BA\u03BB\u03BC\u03BD\u03BF\u03C0\u03B8\u03C1\u03C3\u03C4\u03C5\u03D6\u03C9\u03BE\u03C8\u03B6";

    private boolean greek;

    SymbolEncoder( String fontName )
    {
        this.greek = fontName.startsWith( "Symbol" );
    }

    String decode( byte[] codes )
    {
        StringBuilder text = new StringBuilder( codes.length );
        for( int i = 0; i < codes.length; i++ )
        {
            int code = codes[ i ] & 0xFF;
            if( greek && code >= 'A' && code <= 'Z' )
            {
                text.append( GREEK_UPPER.charAt( code - 'A' ) );
            }
            else if( greek && code >= 'a' && code <= 'z' )
            {
                text.append( GREEK_LOWER.charAt( code - 'a' ) );
            }
            else
            {
                text.append( (char)code );
            }
        }
        return text.toString();
    }
}
