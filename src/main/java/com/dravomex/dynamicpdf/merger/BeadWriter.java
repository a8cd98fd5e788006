/*
 * Collects a page's bead entries from a PDF array and writes them back out as the name "B"
 * followed by an array of references to each bead's parent object.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.io.DocumentWriter;

public class BeadWriter
{

	/**
	 * One slot per item of the source array. A slot whose item is not a reference stays null.
	 */
	private FieldDictResource[] beads;
	
	BeadWriter(PdfArray pdfArray, InputSource2 stream, PdfPage page)
	{
		String[] strings = PdfDocument.getStringTable();
		beads = new FieldDictResource[pdfArray.size()];
		int index = 0;
		while ( index < pdfArray.size() )
		{
			if ( pdfArray.getItem(index).getType() == PdfObjectType.REFERENCEOBJECT )
			{
				beads[index] = ((ReferenceObject) pdfArray.getItem(index)).getReferencedObject().getPdfBead((ReferenceObject) pdfArray.getItem(index), stream);
			}
			index++;
			if ( strings == null )
			{
				break;
			}
		}
	}
	
	void writeBeads(DocumentWriter writer)
	{
		// name "B" followed by the array of beads
		writer.writeName((byte)66);
		writer.writeArrayOpen();
		String[] strings = PdfDocument.getStringTable();
		int index = 0;
		while ( index < beads.length )
		{
			// Each entry is written as a reference to the bead's parent, not to the bead itself.
			beads[index].getParent().getReference().writeTo(writer);
			index++;
			if ( strings == null )
			{
				break;
			}
		}
		writer.writeArrayClose();
	}
}
