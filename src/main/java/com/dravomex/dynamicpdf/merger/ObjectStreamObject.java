/*
 * Resolves an object stored inside an object stream: it asks the xref table for the stream's lazy
 * object by streamNumber, gets that object's ObjectStreamIndex, and returns the entry at
 * streamIndex, or null if the stream cannot be loaded.
 */
package com.dravomex.dynamicpdf.merger;

class ObjectStreamObject extends PdfLazyObject {

	private int streamNumber;
	private int streamIndex;

	ObjectStreamObject(int objectNumber, PdfDocument document, int streamNumber,
			int streamIndex) {
		super(objectNumber, document);
		this.streamNumber = streamNumber;
		this.streamIndex = streamIndex;
	}

	@Override
	public PdfObject loadPdfObject(InputSource2 source) {
		ObjectStreamIndex indexNumber = getDocument().getXrefTable()
				.getIndirectObject(streamNumber).getStreamObject(source);
		return indexNumber != null ? indexNumber.getObject(
				new DocumentDecryptor(getDocument()), streamIndex) : null;
	}
}
