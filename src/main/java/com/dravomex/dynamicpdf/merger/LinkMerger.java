package com.dravomex.dynamicpdf.merger;

import java.util.ArrayList;
import java.util.List;

/**
 * The page labels of a PDF document (its PageLabels number tree), added as sections to a merge
 * document for the pages appended from it.
 */
class LinkMerger
{
    // name hashes (NameObject.getNameHash) of Nums and Kids
    private static final int NUMS = 3890035, KIDS = 3053875;

    private List<PageLabelRange> ranges = new ArrayList<PageLabelRange>();

    LinkMerger( PdfDictionary pageLabels, InputSource2 source )
    {
        read( pageLabels, source );
    }

    private void read( PdfDictionary node, InputSource2 source )
    {
        for( ObjectEntry entry = node.getFirstEntry(); entry != null; entry = entry.getNext() )
        {
            PdfObject value = entry.getValue().resolve( source );
            if( !( value instanceof PdfArray ) )
            {
                continue;
            }
            PdfArray array = (PdfArray)value;
            if( entry.getHeader().getNameHash() == NUMS )
            {
                for( int i = 0; i + 1 < array.size(); i += 2 )
                {
                    ranges.add( new PageLabelRange( (NumberObject)array.getItem( i ).resolve( source ), (PdfDictionary)array.getItem( i + 1 ).resolve( source ) ) );
                }
            }
            else if( entry.getHeader().getNameHash() == KIDS )
            {
                for( int i = 0; i < array.size(); i++ )
                {
                    read( (PdfDictionary)array.getItem( i ).resolve( source ), source );
                }
            }
        }
    }

    /** Adds a section for each label range that the appended pages (startPage, 1-based, and on) start or lie in. */
    void mergeLinks( MergeDocument document, int startPage, int pageCount )
    {
        int first = startPage - 1;
        int target = document.getPages().size() - first;
        PageLabelRange covering = null;
        for( PageLabelRange range : ranges )
        {
            if( range.getStartPage() <= first && ( covering == null || range.getStartPage() > covering.getStartPage() ) )
            {
                covering = range;
            }
            else if( range.getStartPage() > first && range.getStartPage() < first + pageCount )
            {
                document.getSections().addSectionAt( range.getStartPage() + target, range.toSection( 0 ) );
            }
        }
        if( covering != null )
        {
            document.getSections().addSectionAt( first + target, covering.toSection( first - covering.getStartPage() ) );
        }
    }
}
