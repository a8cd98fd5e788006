/*
 * Base of the parsed object model: each subclass keeps the shared byte buffer and its own start
 * and end offsets, and parseObject chooses the subclass from the first byte at an offset. The
 * scanning helpers move an offset past digits, whitespace and % comments, and arrays and booleans
 * set their end past trailing whitespace so the next parse can begin right there. resolve returns
 * the object itself here, and subclasses can override it to follow references through an
 * InputSource2. The enabled flag lets callers drop an object from output, and the draw methods
 * shown check it.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Enums;
import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * Base class of the objects parsed from an existing PDF: each holds the byte array it was read from.
 */
public abstract class PdfObject
{
    /**
     * Static and shared by all instances, so setEnums replaces it for every object at once.
     */
    private static Enums[] enums = Enums.getRegistry();

    private byte[] data;
    private boolean enabled = true;

    PdfObject( byte[] data )
    {
        this.data = data;
    }

    public static Enums[] getEnums()
    {
        return enums;
    }

    static void setEnums( Enums[] value )
    {
        enums = value;
    }

    public byte[] getData()
    {
        return this.data;
    }

    public boolean isEnabled()
    {
        return this.enabled;
    }

    public void setEnabled( boolean enabled )
    {
        this.enabled = enabled;
    }

    public abstract PdfObjectType getType();

    public abstract int getStart();

    public abstract int getEnd();

    public abstract void draw( DocumentWriter writer );

    public PdfObject resolve( InputSource2 input )
    {
        return this;
    }

    /**
     * The bounds check comes first, so the scanning helpers stop at the end of data instead of
     * throwing.
     */
    boolean isNumber( int position )
    {
        return position < this.data.length && this.data[ position ] >= '0' && this.data[ position ] <= '9';
    }

    int skipNumbers( int position )
    {
        while( this.isNumber( position ) )
        {
            ++position;
        }
        return position;
    }

    boolean isRegularCharacter( int position )
    {
        return position < this.data.length && !isDelimiterOrSpace( this.data[ position ] );
    }

    /**
     * Both this method and skipTrailingWhiteSpace skip the same set of bytes: whitespace and %
     * comments.
     */
    int skipWhiteSpace( int position )
    {
        return skipSpaceAndComments( this.data, position );
    }

    int skipTrailingWhiteSpace( int position )
    {
        return skipSpaceAndComments( this.data, position );
    }

    /**
     * These are the six PDF whitespace bytes and the delimiter characters; a name or keyword ends
     * at any of them.
     */
    static boolean isDelimiterOrSpace( byte value )
    {
        switch( value )
        {
            case 0: case 9: case 10: case 12: case 13: case 32:
            case '(': case ')': case '<': case '>': case '[': case ']': case '{': case '}': case '/': case '%':
                return true;
            default:
                return false;
        }
    }

    static int skipSpaceAndComments( byte[] data, int position )
    {
        while( position < data.length )
        {
            byte value = data[ position ];
            if( value == '%' )
            {
                // A comment runs up to, but not including, the line end, which the next pass then
                // skips as whitespace.
                while( position < data.length && data[ position ] != 10 && data[ position ] != 13 )
                {
                    ++position;
                }
            }
            else if( value == 0 || value == 9 || value == 10 || value == 12 || value == 13 || value == 32 )
            {
                ++position;
            }
            else
            {
                break;
            }
        }
        return position;
    }

    /**
     * Parses the object that starts at the offset: a name, dictionary, array, string, boolean, null,
     * number or indirect reference ("n g R").
     */
    static PdfObject parseObject( DocumentDecryptor decryptor, byte[] data, int offset )
    {
        // offset must lie inside data. Any leading byte not matched here, such as a digit or a
        // sign, is first tried as a reference and otherwise parsed as a number.
        switch( data[ offset ] )
        {
            case '/':
                return new NameObject( data, offset );
            case '<':
                // '<<' opens a dictionary, while a single '<' starts a hex string.
                if( offset + 1 < data.length && data[ offset + 1 ] == '<' )
                {
                    return new PdfDictionary( decryptor, data, offset );
                }
                return new PdfStringObject( decryptor, data, offset );
            case '(':
                return new PdfStringObject( decryptor, data, offset );
            case '[':
                return new PdfArray( decryptor, data, offset );
            case 't':
            case 'f':
                return new PdfBoolean( data, offset );
            case 'n':
                return new NullObject( data, offset );
            default:
                if( isReference( data, offset ) )
                {
                    return new ReferenceObject( decryptor.getDocument(), data, offset );
                }
                return new NumberObject( data, offset );
        }
    }

    private static boolean isReference( byte[] data, int offset )
    {
        int position = offset;
        int digits = 0;
        // Each of the two unsigned integers must be followed directly by a space, LF, CR or tab,
        // and the 'R' must be followed by a delimiter, whitespace or the end of data. For example,
        // "12 0 R]" passes, while "12 0 obj" and "1.5 0 R" fail and are parsed as numbers.
        for( int part = 0; part < 2; ++part )
        {
            digits = 0;
            while( position < data.length && data[ position ] >= '0' && data[ position ] <= '9' )
            {
                ++position;
                ++digits;
            }
            if( digits == 0 || position >= data.length || !( data[ position ] == 32 || data[ position ] == 10 || data[ position ] == 13 || data[ position ] == 9 ) )
            {
                return false;
            }
            position = skipSpaceAndComments( data, position );
        }
        return position < data.length && data[ position ] == 'R'
                && ( position + 1 >= data.length || isDelimiterOrSpace( data[ position + 1 ] ) );
    }
}
