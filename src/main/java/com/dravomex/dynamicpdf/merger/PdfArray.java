/*
 * Parses a PDF array from a byte buffer by calling PdfObject.parseObject for each item in turn,
 * and writes it back through a DocumentWriter unless it is disabled.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * An array parsed from an existing PDF.
 */
public class PdfArray extends PdfObject
{
    private int start;
    private int end;
    private PdfObject[] items;

    PdfArray( DocumentDecryptor decryptor, byte[] data, int start )
    {
        super( data );
        this.start = start;
        java.util.ArrayList<PdfObject> list = new java.util.ArrayList<PdfObject>();
        // Parsing starts just after the '[' and skips whitespace and comments; items are read
        // until the closing ']' or the end of data.
        int position = this.skipWhiteSpace( start + 1 );
        while( position < data.length && data[ position ] != ']' )
        {
            PdfObject item = PdfObject.parseObject( decryptor, data, position );
            list.add( item );
            // An item whose end does not move past its start would make this loop forever, so
            // parsing stops there.
            if( item.getEnd() <= position )
            {
                break;
            }
            position = item.getEnd();
        }
        this.items = list.toArray( new PdfObject[ 0 ] );
        // When the loop ends at ']', end covers the bracket plus any whitespace and comments after
        // it, which is where the next object begins.
        this.end = this.skipTrailingWhiteSpace( position + 1 );
    }

    public PdfObject[] getitems()
    {
        return this.items;
    }

    public PdfObject getItem( int index )
    {
        return this.items[ index ];
    }

    public void setItem( int index, PdfObject value )
    {
        this.items[ index ] = value;
    }

    public int size()
    {
        return this.items.length;
    }

    @Override
    public PdfObjectType getType()
    {
        return PdfObjectType.ARRAYOBJECT;
    }

    @Override
    public int getStart()
    {
        return this.start;
    }

    @Override
    public int getEnd()
    {
        return this.end;
    }

    public void drawItems( DocumentWriter writer )
    {
        for( int i = 0; i < this.items.length; ++i )
        {
            this.items[ i ].draw( writer );
        }
    }

    /**
     * A disabled array writes nothing, not even its brackets.
     */
    @Override
    public void draw( DocumentWriter writer )
    {
        if( this.isEnabled() )
        {
            writer.writeArrayOpen();
            this.drawItems( writer );
            writer.writeArrayClose();
        }
    }
}
