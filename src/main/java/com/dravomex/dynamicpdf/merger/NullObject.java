/*
 * Represents the PDF null keyword at a given offset in a byte buffer: it spans the four-byte token
 * plus any whitespace after it, writes null when enabled, and resolves to Java null.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.io.DocumentWriter;

public class NullObject extends PdfObject
{
    private int start;
    private int end;

    NullObject( byte[] data, int start )
    {
        super( data );

        this.start = start;
        // Four bytes cover the keyword itself, so end lands on the next token.
        this.end = this.skipTrailingWhiteSpace( start + 4 );
    }

    @Override
    public PdfObjectType getType()
    {
        return PdfObjectType.NULLOBJECT;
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

    @Override
    public void draw( DocumentWriter writer )
    {
        if( this.isEnabled() )
        {
            writer.writeNull();
        }
    }

    @Override
    public PdfObject resolve( InputSource2 input )
    {
        return null;
    }
}
