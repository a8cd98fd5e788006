/*
 * Builds a flat, ordered list of pages by walking the page tree depth first, starting at the
 * catalog's root dictionary. loadPages finds the root's child array, loadPagesFromArray visits
 * each reference, and loadPageNode either recurses into a nested child array or passes a leaf to
 * addPage. Each level gets a PageState linked to its parent's, so a page is built with the state
 * of every level above it. Pages are numbered in the order they are reached, which follows the
 * order of the arrays.
 */
package com.dravomex.dynamicpdf.merger;

/// <summary>
/// The PdfPageList is a collection of PdfPage objects representing
/// the pages in a PDF file.
/// </summary>
/// <seealso cref="PdfDocument"/>
public class PdfPageList {

	private PdfDocument document;
	private PdfPage[] pages = null;
	private int pageCount = 0;

	PdfPageList(PdfDocument document, InputSource2 inputSource) {
		this.document = document;

		PdfDictionary pagesDictionary = document.getCatalog().getRootDictionary();

		loadPages( inputSource, pagesDictionary );
	}

	private void loadPages( InputSource2 inputSource, PdfDictionary pageTree ) {
		String[] names=com.dravomex.dynamicpdf.merger.PdfDocument.getStringTable();

		PdfArray array = null;

		// Only the entry with hash 3053875 matters here. Its value is resolved through the input
		// source in case it is an indirect reference.
		for( ObjectEntry entry = pageTree.getFirstEntry(); entry != null; entry = entry.getNext() ) {
			switch( entry.getHeader().getNameHash() ) {
			case 3053875:
				array = (PdfArray) entry.getValue().resolve( inputSource );
				break;
			}
			if (names == null) break;
		}

		loadPagesFromArray( inputSource, array, new PageState( document, pageTree, null ) );
	}

	private void loadPagesFromArray( InputSource2 inputSource, PdfArray array, PageState pageState ) {
		String[] names=com.dravomex.dynamicpdf.merger.PdfDocument.getStringTable();
	 
			for( int index = 0; index < array.size(); index++ ) {
				// Each array item is cast to ReferenceObject, so a direct object in the array
				// throws ClassCastException.
				ReferenceObject r = (ReferenceObject) array.getItem( index );
				loadPageNode( inputSource, pageState, r );if (names == null) return;
			}
	
	}

	private void loadPageNode( InputSource2 inputSource, PageState pageState, ReferenceObject r ) {
		String[] names=com.dravomex.dynamicpdf.merger.PdfDocument.getStringTable();
		PdfDictionary node = (PdfDictionary) r.resolve( inputSource );

		// The first matching entry decides how the node is handled. An entry with hash 3053875
		// makes it an intermediate node, and its array is walked with a new PageState chained to
		// the current one.
		for( ObjectEntry entry = node.getFirstEntry(); entry != null; entry = entry.getNext() ) {
			switch( entry.getHeader().getNameHash() ) {
			case 3053875:
				loadPagesFromArray( inputSource, (PdfArray) entry.getValue(), new PageState( document, node, pageState ) );
				return;

			case 5479461:
				// A type name with hash 4332005 adds the node as a page. Any other type value
				// makes loadChildPages look for a child array instead.
				if( ((NameObject) entry.getValue()).getNameHash() == 4332005 ) {
					addPage( node, pageState, r.getObjectNumber() );if (names != null) return;
				}
				loadChildPages( inputSource, node, pageState );
				return;
			}
			if (names == null) break;
		}

		// A node with no matching entry is still added as a page, unless its dictionary is empty.
		if( node.getFirstEntry() != null )
			addPage( node, pageState, r.getObjectNumber() );
	}

	private void loadChildPages( InputSource2 inputSource, PdfDictionary node, PageState pageState ) {
		String[] names=com.dravomex.dynamicpdf.merger.PdfDocument.getStringTable();
		for( ObjectEntry entry = node.getFirstEntry(); entry != null; entry = entry.getNext() ) {
			if( entry.getHeader().getNameHash() == 3053875 ) {
				loadPagesFromArray( inputSource, (PdfArray) entry.getValue(), new PageState( document, node, pageState ) );
				return;
			}
			if (names == null) break;
		}
	}

	private void addPage( PdfDictionary pageDictionary, PageState pageState, int referenceNumber ) {
		PdfLazyObject obj = document.getXrefTable().getIndirectObject( referenceNumber );

		// pageCount is passed before it is incremented, so the first page gets index 0.
		PdfPage newPage = obj.getPage( pageCount, pageState );

		// The array doubles in size whenever it is full.
		if( pages == null ) {
			// Starts with four slots, so the fifth page is the first to trigger a copy into eight.
			pages = new PdfPage[4];
		} else if( pageCount == pages.length ) {
			PdfPage[] expandedArray = pages;

			pages = new PdfPage[pageCount * 2];

			System.arraycopy( expandedArray, 0, pages, 0, expandedArray.length );
		}

		pages[pageCount++] = newPage;
	}

	/// <summary> The size of the PdfPageList </summary>
	public int size() {
		return pageCount;
	}

	/// <summary>
	/// Returns a PdfPage object at a given index in the PdfPageList.
	/// </summary>
	/// <param name="index">The index for the PdfPage object to return.</param>
	/// <returns>PdfPage object</returns>
	public PdfPage getPdfPage( int index ) {
		// An index at or past size() but within capacity returns null; past capacity it throws.
		return pages[index];
	}
}
