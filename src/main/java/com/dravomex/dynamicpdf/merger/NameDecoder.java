package com.dravomex.dynamicpdf.merger;

/**
 * Reads the codes of a CMap, written as hex digits.
 */
class NameDecoder
{
    long decode( String hex )
    {
        return parseHex( hex );
    }

    static long parseHex( String hex )
    {
        long value = 0;
        for( int i = 0; i < hex.length(); i++ )
        {
            int digit = Character.digit( hex.charAt( i ), 16 );
            if( digit >= 0 )
            {
                value = value << 4 | digit;
            }
        }
        return value;
    }
}
