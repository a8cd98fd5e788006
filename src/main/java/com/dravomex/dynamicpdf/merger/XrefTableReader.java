/*
 * Parses one cross-reference table and its trailer in order, filling the shared PdfMerger object
 * table. It keeps the smallest first object number, the trailer's xref offset (held in length) and
 * the trailer's size, and returns the offset the trailer reader gives back.
 */
package com.dravomex.dynamicpdf.merger;

class XrefTableReader
{	
	XrefTableReader(PdfMerger objectTable)
	{
		this.objectTable = objectTable;
	}	
	
	long readXref(RandomAccessSource source, DocumentDecryptor decryptor) throws Exception
	{
		XrefTableParser parser = new XrefTableParser(source);
		parser.readSection(objectTable);
		firstObjectNumber = parser.getFirstObject();
		XrefTrailerReader trailerReader = new XrefTrailerReader(source);
		// The trailer reader starts from wherever the parser left the source, so the table must be
		// parsed first.
		long offset = trailerReader.readTrailer(objectTable, decryptor);
		length = trailerReader.getXrefOffset();
		entryCount = trailerReader.getSize();
		return offset;
	}
	long getLength()
	{
		return length;
	}
	int getEntryCount()
	{
		return entryCount;
	}
	int getFirstObjectNumber()
	{
		return firstObjectNumber;
	}
	/**
	 * All three values stay -1 until readXref has run.
	 */
	private long length = -1;
	private PdfMerger objectTable; 
	private int entryCount = -1;
	private int firstObjectNumber = -1;
}
