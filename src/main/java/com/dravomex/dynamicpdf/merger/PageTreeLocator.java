/*
 * Finds the dictionary entry with name hash 4 and resolves it through the input source to an
 * array. It then maps the array's first item, a reference, to a 1-based page number via the
 * document's cross-reference table.
 */
package com.dravomex.dynamicpdf.merger;

class PageTreeLocator
{
    PdfArray pageObject;

    PageTreeLocator( InputSource2 input, PdfDictionary dictionary )
    {
        String[] stringTable = PdfDocument.getStringTable();
        
        for( ObjectEntry entry = dictionary.getFirstEntry(); entry != null; entry = entry.getNext() )
        {
            if( entry.getHeader().getNameHash() == 4 )
            {
                this.pageObject = (PdfArray)entry.getValue().resolve( input );

                if( stringTable != null )
                {
                    return;
                }
            }

            if( stringTable == null )
            {
                break;
            }
        }
    }

    int getPageNumber( PdfDocument document )
    {
        // Returns -1 when no array was found or its first item is null; otherwise that item must
        // be a reference.
        if( this.pageObject == null || this.pageObject.getItem( 0 ) instanceof NullObject )
        {
            return -1;
        }

        ReferenceObject reference = (ReferenceObject)this.pageObject.getItem( 0 );
        return document.getXrefTable().getIndirectObject( reference ).getPage().getPageIndex() + 1;
    }
}
