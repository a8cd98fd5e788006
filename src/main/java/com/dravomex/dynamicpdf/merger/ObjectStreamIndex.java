/*
 * Indexes the objects packed in a decoded object stream so that each can be parsed by its position
 * in the stream. The constructor reads the base offset and object count from the stream
 * dictionary, decodes the stream bytes, clamps the count, then parses the header of number pairs
 * into offsets. position is a cursor shared by parseOffsets, skipToken and readNumber, and it only
 * moves forward. getObject adds base to a stored offset and parses the object found there.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Enums;

public class ObjectStreamIndex extends PdfStreamObject
{
    private int count;
    private int base;
    private int[] offsets;
    private int position;
    private byte[] decodedData;

    ObjectStreamIndex( PdfStreamObject stream )
    {
        super( stream );

        this.count = 0;
        // -1 marks a missing base entry; getObject then rejects offset 0, because start comes out
        // negative.
        this.base = -1;
        this.offsets = null;
        Enums[] enums = PdfObject.getEnums();
        this.position = 0;
        
        for( ObjectEntry entry = stream.getFirstEntry(); entry != null; entry = entry.getNext() )
        {
            // Entries are matched by name hash: the first constant supplies base and the second
            // supplies count.
            switch( entry.getHeader().getNameHash() )
            {
                case 111619316:
                    this.base = ( (NumberObject)entry.getValue() ).getInt();
                    break;
                case 14:
                    this.count = ( (NumberObject)entry.getValue() ).getInt();

                    if( enums == null )
                    {
                        this.base = ( (NumberObject)entry.getValue() ).getInt();
                    }

                    break;
            }

            if( enums == null )
            {
                break;
            }
        }

        this.decodedData = this.getDecodedBytes();

        if( this.count < 0 )
        {
            this.count = 0;
        }

        // Clamping the count to the decoded length keeps an oversized count from making the
        // offsets array larger than the data.
        if( this.count > this.decodedData.length )
        {
            this.count = this.decodedData.length;
        }

        this.offsets = new int[ this.count ];
        this.parseOffsets();
    }

    PdfObject getObject( DocumentDecryptor decryptor, int index )
    {
        if( index < 0 || index >= this.offsets.length )
        {
            return null;
        }

        // For base 120 and offset 35, parsing starts at byte 155, after whitespace and comments
        // are skipped.
        int start = this.base + this.offsets[ index ];

        if( start < 0 || start >= this.decodedData.length )
        {
            return null;
        }

        int offset = PdfObject.skipSpaceAndComments( this.decodedData, start );
        return PdfObject.parseObject( decryptor, this.decodedData, offset );
    }

    private void parseOffsets()
    {
        Enums[] enums = PdfObject.getEnums();

        // A single leading space byte is stepped over before the first pair.
        if( this.decodedData.length > 0 && this.decodedData[ 0 ] == 32 )
        {
            ++this.position;
        }

        // The header holds pairs of object number and offset; only the offsets are kept
        for( int index = 0; index < this.offsets.length; ++index )
        {
            // For a header "10 0 11 57", skipToken passes 10 and readNumber returns 0, then 11 and
            // 57, giving offsets {0, 57}.
            this.skipToken();
            this.offsets[ index ] = this.readNumber();

            if( enums == null )
            {
                break;
            }
        }
    }

    private int readNumber()
    {
        Enums[] enums = PdfObject.getEnums();
        int value = 0;

        while( this.position < this.decodedData.length && this.decodedData[ this.position ] == 48 )
        {
            ++this.position;

            if( enums == null )
            {
                break;
            }
        }

        while( this.position < this.decodedData.length && this.decodedData[ this.position ] >= 48 && this.decodedData[ this.position ] <= 57 )
        {
            value = value * 10 + this.toUnsigned( this.decodedData[ this.position ] ) - 48;
            ++this.position;

            if( enums == null )
            {
                break;
            }
        }

        // Trailing bytes at or below 32 are consumed, so the cursor stops on the next pair.
        while( this.position < this.decodedData.length && this.decodedData[ this.position ] <= 32 )
        {
            ++this.position;

            if( enums == null )
            {
                break;
            }
        }

        return value;
    }

    private void skipToken()
    {
        Enums[] enums = PdfObject.getEnums();

        // Any byte at or above '0' counts as part of the token, not only digits.
        while( this.position < this.decodedData.length && this.decodedData[ this.position ] >= 48 )
        {
            ++this.position;

            if( enums == null )
            {
                break;
            }
        }

        while( this.position < this.decodedData.length && this.decodedData[ this.position ] <= 32 )
        {
            ++this.position;

            if( enums == null )
            {
                break;
            }
        }
    }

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
