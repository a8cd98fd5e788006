/*
 * Reads a PDF's cross-reference data for merging. findStartXref locates the first xref offset near
 * the end of the file, and readXrefAt then reads a classic table section or an xref stream at each
 * offset, following further offsets recursively. XrefTableReader and PdfStreamParser call back
 * into ensureCapacity, setIndirectObject and the set* methods, and each setter keeps only the
 * first value stored. After all sections are read, the collected offsets are sorted and handed to
 * the xref list, and a security handler is set when m_catalog holds an object.
 */
package com.dravomex.dynamicpdf.merger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

public class PdfMerger {

	private PdfDocument m_document;

	/**
	 * Indexed by object number. ensureCapacity must run before any setIndirectObject call, or the
	 * array is null or too short.
	 */
	private PdfLazyObject[] m_indirectObjects = null;

	private XrefEntryList m_xref = new XrefEntryList();

	/**
	 * Holds the byte last read by readXrefAt and skipWhitespace.
	 */
	private int m_currentByte = 0;

	private int m_xrefOffset = 0;

	private PdfObject m_catalog = null;

	private ReferenceObject m_catalogRef = null;

	private PdfObject m_info = null;

	private PdfObject m_trailer = null;

	/**
	 * Holds the largest entry count reported by any table section.
	 */
	private int m_maxGeneration = 0;

	private int m_objectCount = 0;
 
	private int m_minOffset = Integer.MAX_VALUE;

	/**
	 * Offsets of xref sections, as Long values. It starts with the startxref value and is sorted
	 * in readDocument.
	 */
	private ArrayList m_offsets = new ArrayList();

	private HashSet m_streamPrevOffsets = new HashSet();

	/**
	 * Holds the messages and the charset name used below, filled by the static block.
	 */
	private static final String[] STRINGS;

	// string table, decoded once at class load
	static {
		String[] strings = new String[4];
		java.util.Arrays.fill(strings, "");
		int index = 0;

		String packed = "";
		int packedLength = packed.length();
		char tokenLength = '-';
		int pos = -1;
		while (!packed.isEmpty()) {
			pos++;
			strings[index++] = buildString(89, toXorChars(packed.substring(pos, pos + tokenLength)));
			pos += tokenLength;
			if (pos >= packedLength)
				break;
			tokenLength = packed.charAt(pos);
		}

		String packed2 = "";
		int packedLength2 = packed2.length();
		char tokenLength2 = '2';
		int pos2 = -1;
		while (!packed2.isEmpty()) {
			pos2++;
			strings[index++] = buildString(115, toXorChars(packed2.substring(pos2, pos2 + tokenLength2)));
			pos2 += tokenLength2;
			if (pos2 >= packedLength2)
				break;
			tokenLength2 = packed2.charAt(pos2);
		}

		STRINGS = strings;
	}

	public PdfMerger(PdfDocument document) {
		m_document = document;
	}

	/**
	 * Reads the xref chain first, because the sorted offsets and the security handler both depend
	 * on everything it collects.
	 */
	public void readDocument(InputSource2 reader) throws Exception {
		RandomAccessSource fileReader = reader.open();

		long xrefStart = findStartXref(fileReader);

		DocumentDecryptor docRef = new DocumentDecryptor(m_document);

		readXrefAt(docRef, fileReader, xrefStart);

		try {
		
			if (m_offsets.size() > 1)
			{					
				Collections.sort(m_offsets);
			}
			long[] offsets = new long[m_offsets.size()];	

			Object[] longArray = m_offsets.toArray();
			for (int i = 0; i < m_offsets.size(); i++)
			{
				offsets[i] = ((Long)longArray[i]).longValue();						
			}	
			
			m_xref.applyOffsets(offsets, m_xrefOffset);

			if (m_catalog != null && m_catalog.getType() != PdfObjectType.NULLOBJECT)
			{ 							
				// Resolves m_trailer as an array and m_catalog as a dictionary, and passes the
				// array's first item to the handler factory.
				PdfArray id = (PdfArray)m_trailer.resolve(reader);
				PdfDictionary enc = (PdfDictionary)m_catalog.resolve(reader);
				m_document.setSecurityHandler(CryptHandler.createHandler(
					enc, m_document.getPath(), (PdfStringObject)id.getItem(0), reader));
			} 
		} 
		catch (MergerException mEx) 
		{			
			throw mEx;			
		}
	}

	public int getIndirectObjectCount() {
		return m_indirectObjects.length;
	}

	public ReferenceObject getCatalogRef() {
		return m_catalogRef;
	}

	public PdfObject getInfo() {
		return m_info;
	}

	void setCatalog(PdfObject catalog) throws Exception {
		try {
			if (m_catalog == null) {
				m_catalog = catalog;
			}
		} 
		catch (MergerException mEx) 
		{			
			throw mEx;			
		}
	}

	void setCatalogRef(ReferenceObject value) throws Exception {
		try {
			if (m_catalogRef == null) {
				m_catalogRef = value;
			}
		}
		catch (MergerException mEx) 
		{			
			throw mEx;			
		}
	}

	void setInfo(PdfObject info) throws Exception {
		try {
			if (m_info == null) {
				m_info = info;
			}
		}
		catch (MergerException mEx) 
		{			
			throw mEx;			
		}
	}

	void setTrailer(PdfObject value) throws Exception {
		try {
			if (m_trailer == null) {
				m_trailer = value;
			}
		}
		catch (MergerException mEx) 
		{			
			throw mEx;			
		}
	}

	private void readXrefAt(DocumentDecryptor docRef, RandomAccessSource fileReader,
			long offset) throws Exception {

		// Seeks to the offset, then skips whitespace, so the first meaningful byte decides the
		// format.
		fileReader.seek(offset);

		m_currentByte = fileReader.read();

		skipWhitespace(fileReader);
		try{
			// A leading digit means an object header, so it is read as an xref stream; anything
			// else is read as a table section.
			if (m_currentByte >= '0' && m_currentByte <= '9') {
				readXrefStream(fileReader, docRef);
			}
			else
				readXrefSection(fileReader, docRef);
		} 
		catch (MergerException mEx) {
			throw mEx;	
		}
	}

	void readXrefSection(RandomAccessSource fileReader,	DocumentDecryptor docRef) throws Exception {

		// Counts each table section read.
		m_objectCount++;

		XrefTableReader xrefReader = new XrefTableReader(this);

		long lastOffset = xrefReader.readXref(fileReader, docRef);
		try{
			if (xrefReader.getEntryCount() > m_maxGeneration)
				m_maxGeneration = xrefReader.getEntryCount();
			if (m_minOffset > xrefReader.getFirstObjectNumber())
				m_minOffset = xrefReader.getFirstObjectNumber();
			// A non-zero getLength() is followed as another xref location before the
			// previous-section offset.
			if (xrefReader.getLength() > 0)
				readXrefAt(docRef, fileReader, xrefReader.getLength());

			if (lastOffset > 0) {

				// The repeat check runs only when the list size is a multiple of 5. Long.hashCode
				// equals the value for offsets below 2^31, so this counts earlier entries equal to
				// lastOffset and fails once more than 2 are found.
				if (m_offsets.size() % 5 == 0) {

					// check for possible infinite loop:
					// if the same xref table is found more than 2 times --> something is not right

					short count = 0;

					for (int i = 0; i < m_offsets.size(); i++) {

						if (m_offsets.get(i).hashCode() == lastOffset)
							count++;
					}

					if (count > 2) {

						throw new MergerException(STRINGS[0]);
					}
				}

				m_offsets.add(new Long(lastOffset));

				readXrefAt(docRef, fileReader, lastOffset);
			}

		}
		catch (MergerException mEx) {

			throw mEx;	
		}
	}

	void readXrefStream(RandomAccessSource fileReader, DocumentDecryptor docRef) 
	throws Exception {

		PdfStreamParser streamParser = new PdfStreamParser(this);

		long lastOffset = streamParser.parseStream(fileReader, docRef);
		try{
			if (streamParser.getXrefStreamOffset() > 0)
				readXrefAt(docRef, fileReader, streamParser.getXrefStreamOffset());

			if (lastOffset > 0) {
				// a Prev already followed from a stream: the sections form a loop
				if (!m_streamPrevOffsets.add(new Long(lastOffset)))
					throw new MergerException(STRINGS[0]);
				readXrefAt(docRef, fileReader, lastOffset);
			}
		}
		catch (MergerException mEx) {
			throw mEx;
		}

	}

	/**
	 * Keeps the first object stored at an index and adds only that one to the xref list.
	 */
	void setIndirectObject(FileOffsetObject obj, int index) throws Exception {
		try{
			if (m_indirectObjects[index] == null) {
				m_indirectObjects[index] = obj;
				m_xref.add(obj);
			}
		}
		catch (MergerException mEx) {
			throw mEx;
		}
	}

	void setIndirectObject(ObjectStreamObject obj, int index) throws Exception {
		try{
			if (m_indirectObjects[index] == null)
				m_indirectObjects[index] = obj;
		}
		catch (MergerException mEx) {
			throw mEx;
		}
	}

	private long findStartXref(RandomAccessSource fileReader) throws Exception {
		// Scans at most the last 1024 bytes of the file, or the whole file if it is shorter.
		int cnt = 1024;
		try{
			if (cnt > fileReader.length())
				cnt = (int)fileReader.length();

			fileReader.seek(fileReader.length() - cnt);

			byte[] buffer = new byte[cnt];

			fileReader.read(buffer, 0, cnt);

			int pos = buffer.length - 1;

			while (true) {

				// Walks backward to find "%%EOF" ending at pos. The walk stops at pos 10, so the
				// window must hold at least 11 bytes.
				if (toUnsigned(buffer[pos - 4]) == '%' &&
					toUnsigned(buffer[pos - 3]) == '%' &&
					toUnsigned(buffer[pos - 2]) == 'E' &&
					toUnsigned(buffer[pos - 1]) == 'O' &&
					toUnsigned(buffer[pos]) == 'F')
					break;

				if (pos <= 10)
					break;

				pos--;
			}

			if (pos == 10)
				throw new MergerException(STRINGS[2]);

			// Moves pos to just before "%%EOF", so the "startxref" search starts there.
			pos -= 4;

			while (true) {

				if (toUnsigned(buffer[pos - 8]) == 's' &&
					toUnsigned(buffer[pos - 7]) == 't' &&
					toUnsigned(buffer[pos - 6]) == 'a' &&
					toUnsigned(buffer[pos - 5]) == 'r' &&
					toUnsigned(buffer[pos - 4]) == 't' &&
					toUnsigned(buffer[pos - 3]) == 'x' &&
					toUnsigned(buffer[pos - 2]) == 'r' &&
					toUnsigned(buffer[pos - 1]) == 'e' &&
					toUnsigned(buffer[pos]) == 'f')
					break;

				if (pos <= 10)
					break;

				pos--;
			}

			if (pos == 10)
				throw new MergerException(STRINGS[3]);

			pos++;

			// Skips bytes up to and including space after "startxref", to reach the first digit.
			while (toUnsigned(buffer[pos]) <= ' ')
				pos++;

			int pos0 = pos;
			// Derived from the reader's position after the buffer read, plus the digit start,
			// minus 64.
			m_xrefOffset = (int)fileReader.getFilePointer() + pos0
			- 64;

			while (toUnsigned(buffer[pos]) >= '0' &&
				toUnsigned(buffer[pos]) <= '9')
				pos++;

			long lastOffset = 0;
			try{
				// The decimal digits become the offset; ISO-8859-1 is used when STRINGS[1] is
				// empty. A parse failure is printed and leaves the offset at 0.
				lastOffset = Long.parseLong(new String(buffer,
					pos0, pos - pos0, STRINGS[1].isEmpty() ? java.nio.charset.StandardCharsets.ISO_8859_1.name() : STRINGS[1]));
			} 
			catch (Exception ex) {
				ex.printStackTrace(System.err);
			}

			m_offsets.add(new Long(lastOffset));

			return lastOffset;
		}
		catch (Exception ex) {
			throw ex;
		}
	}

	/**
	 * Grows the table to index+1 slots, copying existing entries, and keeps the xref list capacity
	 * in step.
	 */
	void ensureCapacity(int index) throws Exception {

		if (m_indirectObjects == null) {

			m_indirectObjects = new PdfLazyObject[index + 1];

			m_xref.setMinCapacity(m_indirectObjects.length);

		} else if (index >= m_indirectObjects.length) {

			PdfLazyObject[] temp = new PdfLazyObject[index + 1];
						
			System.arraycopy(m_indirectObjects, 0, temp, 0,m_indirectObjects.length);				
						
			m_indirectObjects = temp;

			m_xref.setMinCapacity(m_indirectObjects.length);
		}

		return;
	}

	private void skipWhitespace(RandomAccessSource reader) throws Exception {

		try{
			// Advances past bytes from 1 to 32 and stops at a byte of 0 or below.
			while (m_currentByte > 0)
			{
				if (m_currentByte <= 32)
				{
					m_currentByte = reader.read();
				}
				else 
				{
					break;
				}
			}
		}
		catch (MergerException mEx) {
			throw mEx;
		}
	}

	public PdfLazyObject getIndirectObject(int objectNumber) {
		try{
			// Object numbers past the table give null.
			if (objectNumber < m_indirectObjects.length)
				return m_indirectObjects[objectNumber];
			else
				return null;
		}
		catch (MergerException mEx) {
			throw mEx;
		}
	}

	public PdfLazyObject getIndirectObject(ReferenceObject header) {
		return m_indirectObjects[header.getObjectNumber()];
	}

	public void setIndirectObjectAt(int index, PdfLazyObject value) {
		m_indirectObjects[index] = value;
	}

	public PdfDocument getDocument() {
		return m_document;
	}

	/**
	 * Maps a signed byte to 0..255, so -1 becomes 255.
	 */
	private int toUnsigned(byte b) {
		int r = (int)b;
		if (r < 0) r = 256 + r;
		return r;
	}

	public int getMaxGeneration() {
		return m_maxGeneration;
	}

	void setMaxGeneration(int maxGeneration) {
		m_maxGeneration = maxGeneration;
	}

	public int getObjectCount() {
		return m_objectCount;
	}

	public int getMinOffset() {
		return m_minOffset;
	}

	/**
	 * Only single-character strings are changed, by XOR with 29.
	 */
	static private char[] toXorChars(String s)
	{
		char[] xorStr = s.toCharArray();

		if (xorStr.length == 1)
		{
			xorStr[0] ^= 29;
		}
		return xorStr;
	}

	/**
	 * XORs each character with xorKey XOR a mask chosen by position mod 7, changing the array in
	 * place, and returns the interned result.
	 */
	static private String buildString(int xorKey, char[] arr)
	{
		int length = arr.length;
		int n = 0;
		char[] buffer = arr;
		while (true)
		{
			if (length <= n)
			{
				return new String(arr).intern();
			}
			int caracterMask;
			switch (n % 7)
			{
				default:
					caracterMask = 29;
					break;
				case 0:
					caracterMask = 102;
					break;
				case 1:
					caracterMask = 101;
					break;
				case 2:
					caracterMask = 25;
					break;
				case 3:
					caracterMask = 28;
					break;
				case 4:
					caracterMask = 109;
					break;
				case 5:
					caracterMask = 113;
					break;
				case 6:
					caracterMask = 29;
					break;
			}
			char current = buffer[n];
			buffer[n] = (char)((int)(current ^ (char)(xorKey ^ caracterMask)));
			n++;
		}
	}
}
