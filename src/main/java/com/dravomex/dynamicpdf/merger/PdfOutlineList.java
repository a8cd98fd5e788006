package com.dravomex.dynamicpdf.merger;

/// <summary>
/// The PdfOutlineList is a collection of PdfOutline objects representing
/// bookmarks in a PDF file.
/// </summary>
/// <seealso cref="PdfDocument"/>
public class PdfOutlineList {

	private PdfOutline[] outlines = null;
	private int count;

	PdfOutlineList(PdfDocument document, Bookmark rootBookmark) {
		String[] names=com.dravomex.dynamicpdf.merger.PdfDocument.getStringTable();
		count = 0;

		for( Bookmark node = rootBookmark; node != null; node = node.getNext() ){
			addOutline( document, node );if( names == null ) return;}
	}

	/// <summary>
	/// Returns a PdfOutline object at a given index in the PdfOutlineList.
	/// </summary>
	/// <param name="index">The index for the PdfOutline object to return.</param>
	/// <returns>PdfOutline object</returns>
	public PdfOutline getPdfOutline( int index ) {
		return outlines[index];
	}

	/// <summary> The size of the PdfOutlineList </summary>
	public int size() {
		return count;
	}

	private void addOutline( PdfDocument document, Bookmark newNode ) {
		String[] names=com.dravomex.dynamicpdf.merger.PdfDocument.getStringTable();
		growCheck: {
		if( outlines == null ) {
			outlines = new PdfOutline[4];
			if( names != null ) 
			 break growCheck;}

		// The array doubles in size whenever it is full.
		if( count == outlines.length ) {
			PdfOutline[] expandedArray = outlines;

			outlines = new PdfOutline[( count ) * 2];

			System.arraycopy( expandedArray, 0, outlines, 0, expandedArray.length );
		}
		}

		outlines[count++] = new PdfOutline( document, newNode );
	}
}
