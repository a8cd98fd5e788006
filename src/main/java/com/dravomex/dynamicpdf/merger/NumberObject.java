/*
 * Parses a PDF numeric token in place from a shared byte buffer and converts it on demand to int,
 * float or long. The constructor only scans the token's extent and records whether a decimal point
 * appeared. getInt and getFloat share one lazy parse guarded by parsed, while getLong keeps its
 * own cache under longParsed. draw copies the original bytes from start to end unchanged, and
 * getEnd reports the offset after trailing whitespace so a caller can continue at the next token.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Enums;
import com.dravomex.dynamicpdf.io.DocumentWriter;

public class NumberObject extends PdfObject
{
    private int start;
    private int end;
    private int nextTokenOffset;
    /**
     * Set when a '.' follows the integer digits; it selects parseReal over parseInt.
     */
    private boolean isReal;
    private boolean parsed;
    private boolean longParsed;
    private float floatValue;
    private int intValue;
    private long longValue;

    NumberObject( byte[] data, int start )
    {
        super( data );

        this.isReal = false;
        this.parsed = false;
        this.floatValue = 0.0F;
        this.intValue = 0;
        this.longValue = 0L;
        this.start = start;
        int position = start;

        // Byte 43 is '+' and 45 is '-'; start must index a byte inside data. With two signs, as in
        // "+-5", start moves to the second sign so the value is read as -5.
        if( data[ position ] == 43 || data[ position ] == 45 )
        {
            ++position;
        }

        if( data[ position ] == 43 || data[ position ] == 45 )
        {
            ++position;
            ++this.start;
        }

        position = this.skipNumbers( position );

        // The bounds check lets a number end the buffer; "3." still counts as real, with an empty
        // fraction, and parses to 3.
        if( position < data.length && data[ position ] == 46 )
        {
            this.isReal = true;
            ++position;
            position = this.skipNumbers( position );
        }

        // end excludes the whitespace, so draw writes only the token bytes.
        this.end = position;
        this.nextTokenOffset = this.skipTrailingWhiteSpace( position );
    }

    @Override
    public PdfObjectType getType()
    {
        return PdfObjectType.NUMBEROBJECT;
    }

    public int getInt()
    {
        if( !this.parsed )
        {
            this.parseValue();
        }

        // The cast truncates real values toward zero, so "-2.7" gives -2.
        if( this.isReal )
        {
            return (int)this.floatValue;
        }
        else
        {
            return this.intValue;
        }
    }

    public float getFloat()
    {
        if( !this.parsed )
        {
            this.parseValue();
        }

        if( this.isReal )
        {
            return this.floatValue;
        }
        else
        {
            return (float)this.intValue;
        }
    }

    public long getLong()
    {
        Enums[] enums = PdfObject.getEnums();
        
        // Only the digits before any '.' are read, so "12.5" yields 12; the long holds values past
        // the ten digits where an int would wrap.
        if( !this.longParsed )
        {
            switch( this.getData()[ this.start ] )
            {
                case 43:
                    this.longValue = this.parseLong( this.start + 1 );
    
                    if( enums != null )
                    {
                        break;
                    }
                case 45:
                    this.longValue = -this.parseLong( this.start + 1 );
    
                    if( enums != null )
                    {
                        break;
                    }
                default:
                    this.longValue = this.parseLong( this.start );
            }
    
            this.longParsed = true;
        }

        return this.longValue;
    }

    private void parseValue()
    {
        Enums[] enums = PdfObject.getEnums();
        
        parse:
        do
        {
            // The sign byte at start decides negation, and the magnitude is parsed from the byte
            // after it.
            if( this.isReal )
            {
                switch( this.getData()[ this.start ] )
                {
                    case 43:
                        this.floatValue = this.parseReal( this.start + 1 );
    
                        if( enums != null )
                        {
                            break parse;
                        }
                    case 45:
                        this.floatValue = -this.parseReal( this.start + 1 );
    
                        if( enums != null )
                        {
                            break parse;
                        }
                    default:
                        this.floatValue = this.parseReal( this.start );
    
                        if( enums != null )
                        {
                            break parse;
                        }
                }
            }
    
            switch( this.getData()[ this.start ] )
            {
                case 43:
                    this.intValue = this.parseInt( this.start + 1 );
    
                    if( enums != null )
                    {
                        break;
                    }
                case 45:
                    this.intValue = -this.parseInt( this.start + 1 );
    
                    if( enums != null )
                    {
                        break;
                    }
                default:
                    this.intValue = this.parseInt( this.start );
            }
        }
        while( false );

        this.parsed = true;
    }

    private float parseReal( int position )
    {
        int value = 0;
        Enums[] enums = PdfObject.getEnums();
        int digitCount = 0;

        // Leading zeros are skipped before counting, so they do not use up the nine-digit budget:
        // "0.5" reads no integer digits, then 5 over 10, giving 0.5.
        while( this.getData()[ position ] == 48 )
        {
            ++position;

            if( enums == null )
            {
                break;
            }
        }

        while( this.isNumber( position ) )
        {
            value = value * 10 + this.toUnsigned( this.getData()[ position ] ) - 48;
            ++digitCount;
            ++position;

            if( enums == null )
            {
                break;
            }
        }

        // For "12.345" the integer part gives 12 with two digits counted; the fraction raises
        // value to 12345 and divisor to 1000, returning 12.345.
        if( this.getData()[ position ] == 46 )
        {
            ++position;
            int divisor = 1;

            // At most nine digits in all are read
            while( position < this.getData().length && this.isNumber( position ) && digitCount < 9 )
            {
                value = value * 10 + this.toUnsigned( this.getData()[ position ] ) - 48;
                divisor *= 10;
                ++digitCount;
                ++position;

                if( enums == null )
                {
                    break;
                }
            }

            // The nine-digit cap keeps value below 1,000,000,000, inside int range; further
            // fraction digits are dropped, so "1.23456789012" becomes 123456789 / 100000000.
            return (float)value / divisor;
        }

        return value;
    }

    /**
     * Accumulates decimal digits into an int with no overflow check, so more than ten digits wrap
     * around; the bounds checks stop a token that ends the buffer without reading past it.
     */
    private int parseInt( int position )
    {
        int value = 0;
        Enums[] enums = PdfObject.getEnums();

        while( position < this.getData().length && this.getData()[ position ] == 48 )
        {
            ++position;

            if( enums == null )
            {
                break;
            }
        }

        while( position < this.getData().length && this.isNumber( position ) )
        {
            value = value * 10 + this.toUnsigned( this.getData()[ position ] ) - 48;
            ++position;

            if( enums == null )
            {
                break;
            }
        }

        return value;
    }

    /**
     * Uses the same digit loop as parseInt but accumulates into a long; only getLong calls it.
     */
    private long parseLong( int position )
    {
        long value = 0L;
        Enums[] enums = PdfObject.getEnums();

        while( position < this.getData().length && this.getData()[ position ] == 48 )
        {
            ++position;

            if( enums == null )
            {
                break;
            }
        }

        while( position < this.getData().length && this.isNumber( position ) )
        {
            value = value * 10L + (long)this.toUnsigned( this.getData()[ position ] ) - 48L;
            ++position;

            if( enums == null )
            {
                break;
            }
        }

        return value;
    }

    @Override
    public int getStart()
    {
        return this.start;
    }

    @Override
    public int getEnd()
    {
        return this.nextTokenOffset;
    }

    @Override
    public void draw( DocumentWriter writer )
    {
        if( this.isEnabled() )
        {
            writer.writeNumber( this.getData(), this.start, this.end - this.start );
        }
    }

    /**
     * Maps a signed byte to 0..255, so -1 becomes 255, before '0' (48) is subtracted.
     */
    private int toUnsigned( byte value )
    {
        int result = value;

        if( result < 0 )
        {
            result = 256 + result;
        }

        return result;
    }
}
