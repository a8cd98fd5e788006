/*
 * Reads a PDF boolean from the first byte at start and writes it back unless it is disabled.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * A boolean ("true" or "false") parsed from an existing PDF.
 */
public class PdfBoolean extends PdfObject
{
    private int start;
    private int end;
    private boolean value;

    PdfBoolean( byte[] data, int start )
    {
        super( data );
        this.start = start;
        this.value = data[ start ] == 't';
        // Skips the keyword's length, 4 for true and 5 for false, and then any whitespace, so end
        // is where the next token starts.
        this.end = this.skipTrailingWhiteSpace( start + ( this.value ? 4 : 5 ) );
    }

    public boolean getValue()
    {
        return this.value;
    }

    @Override
    public PdfObjectType getType()
    {
        return PdfObjectType.BOOLEANOBJECT;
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
            writer.writeBoolean( this.value );
        }
    }
}
