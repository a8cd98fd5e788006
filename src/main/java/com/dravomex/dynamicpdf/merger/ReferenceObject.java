/*
 * Parses an indirect reference of the form "12 0 R" from a byte buffer, keeping the object number
 * and the span up to the whitespace after the 'R'. Every lookup goes through the owning document's
 * cross-reference table. resolve caches the lazy object it finds and returns its parsed content.
 * draw and writeReferenced fetch the object afresh and hand it to drawReference or write, writing
 * null when the number is not in the table.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Enums;
import com.dravomex.dynamicpdf.io.DocumentWriter;

public class ReferenceObject extends PdfObject
{
    private PdfDocument document;
    private int start;
    private int end;
    private int objectNumber;
    private PdfLazyObject resolvedObject;

    public ReferenceObject( PdfDocument document, byte[] data, int start )
    {
        super( data );

        this.objectNumber = 0;
        this.resolvedObject = null;
        Enums[] enums = PdfObject.getEnums();
        this.document = document;
        this.start = start;
        int position = start;

        // Decimal digits give the object number, so "12 0 R" yields 12; the generation number is
        // not stored.
        while( this.isNumber( position ) )
        {
            this.objectNumber = this.objectNumber * 10 + this.toUnsigned( this.getData()[ position ] ) - 48;
            ++position;

            if( enums == null )
            {
                break;
            }
        }

        // Skip the generation number up to the closing 'R'
        while( this.getData()[ position ] != 82 )
        {
            ++position;

            if( enums == null )
            {
                break;
            }
        }

        // Steps past the 'R', so end lands after it and any following whitespace.
        ++position;
        this.end = this.skipWhiteSpace( position );
    }

    @Override
    public PdfObjectType getType()
    {
        return PdfObjectType.REFERENCEOBJECT;
    }

    @Override
    public PdfObject resolve( InputSource2 input )
    {
        // A null lookup is not cached, so a later call tries the table again.
        if( this.resolvedObject == null )
        {
            this.resolvedObject = this.document.getXrefTable().getIndirectObject( this.objectNumber );

            if( this.resolvedObject == null )
            {
                return null;
            }
        }

        return this.resolvedObject.getObject( input );
    }

    /**
     * Unlike resolve, looks the object up on every call without using the cache.
     */
    public PdfLazyObject getReferencedObject()
    {
        return this.document.getXrefTable().getIndirectObject( this.objectNumber );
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

    public PdfDocument getDocument()
    {
        return this.document;
    }

    public int getObjectNumber()
    {
        return this.objectNumber;
    }

    @Override
    public void draw( DocumentWriter writer )
    {
        Enums[] enums = PdfObject.getEnums();
        PdfLazyObject indirectObject = this.document.getXrefTable().getIndirectObject( this.objectNumber );

        // A number missing from the table is written as null.
        if( indirectObject == null )
        {
            writer.writeNull();

            if( enums != null )
            {
                return;
            }
        }

        indirectObject.drawReference( writer );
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

    /**
     * Passes the referenced object to its write method, where draw uses drawReference.
     */
    public void writeReferenced( DocumentWriter writer )
    {
        Enums[] enums = PdfObject.getEnums();
        PdfLazyObject indirectObject = this.document.getXrefTable().getIndirectObject( this.objectNumber );

        if( indirectObject == null )
        {
            writer.writeNull();

            if( enums != null )
            {
                return;
            }
        }

        indirectObject.write( writer );
    }
}
