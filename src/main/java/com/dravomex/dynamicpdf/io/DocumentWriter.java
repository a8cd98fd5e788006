/*
 * Base for the PDF writers: subclasses supply the byte-level output (objects, names, numbers,
 * streams, text and cross-reference data), while this class keeps the state they share across one
 * document. createWriter chooses the subclass from the PDF format and the document's security.
 * Shared state includes the chunked compressors and deflate sink, the active section used for page
 * numbering, and a PdfPage-to-number map filled by registerPage and read by writePageReference and
 * findPageIndex. It also holds per-font subsetters and the root, pages and current page object
 * numbers. Byte constants hold fixed PDF keywords, headers and cross-reference pieces, and
 * encodeChar maps characters to single-byte codes.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.Enums;
import com.dravomex.dynamicpdf.Page;
import com.dravomex.dynamicpdf.PdfFormat;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.Section;
import com.dravomex.dynamicpdf.cryptography.Aes128Security;
import com.dravomex.dynamicpdf.cryptography.Aes256Security;
import com.dravomex.dynamicpdf.cryptography.RC4128Security;
import com.dravomex.dynamicpdf.cryptography.RC440Security;
import com.dravomex.dynamicpdf.merger.PdfPage;
import com.dravomex.dynamicpdf.text.IFontSubsettable;
import com.dravomex.dynamicpdf.xmp.PdfAStandard;
import com.dravomex.dynamicpdf.pageelements.html.HtmlArea;

import java.io.IOException;
import java.io.OutputStream;
import java.text.ParseException;
import java.util.Date;
import java.util.Hashtable;

import org.xml.sax.SAXException;

public abstract class DocumentWriter
{	
	/**
	 * Each header is a version line followed by a comment line of four bytes above 127, which PDF
	 * recommends so that the file is treated as binary.
	 */
	protected static byte[] text_pdf_1_3_header = {(byte)'%',(byte)'P',(byte)'D',(byte)'F',(byte)'-',(byte)'1',(byte)'.',(byte)'3',(byte)'\n',(byte)'%',(byte)0xE2,(byte)0xE3,(byte)0xCF,(byte)0xD3,(byte)'\n'};
	protected static byte[] text_pdf_1_4_header = {(byte)'%',(byte)'P',(byte)'D',(byte)'F',(byte)'-',(byte)'1',(byte)'.',(byte)'4',(byte)'\n',(byte)'%',(byte)0xE2,(byte)0xE3,(byte)0xCF,(byte)0xD3,(byte)'\n'};
	protected static byte[] text_pdf_1_5_header = {(byte)'%',(byte)'P',(byte)'D',(byte)'F',(byte)'-',(byte)'1',(byte)'.',(byte)'5',(byte)'\n',(byte)'%',(byte)0xE2,(byte)0xE3,(byte)0xCF,(byte)0xD3,(byte)'\n'};
	protected static byte[] text_pdf_1_6_header = {(byte)'%',(byte)'P',(byte)'D',(byte)'F',(byte)'-',(byte)'1',(byte)'.',(byte)'6',(byte)'\n',(byte)'%',(byte)0xE2,(byte)0xE3,(byte)0xCF,(byte)0xD3,(byte)'\n'};
	protected static byte[] text_pdf_1_7_header = {(byte)'%',(byte)'P',(byte)'D',(byte)'F',(byte)'-',(byte)'1',(byte)'.',(byte)'7',(byte)'\n',(byte)'%',(byte)0xE2,(byte)0xE3,(byte)0xCF,(byte)0xD3,(byte)'\n'};
	protected static byte[] text_pdf_2_0_header = {(byte)'%',(byte)'P',(byte)'D',(byte)'F',(byte)'-',(byte)'2',(byte)'.',(byte)'0',(byte)'\n',(byte)'%',(byte)0xE2,(byte)0xE3,(byte)0xCF,(byte)0xD3,(byte)'\n'};
	protected static byte[] text_true = {(byte)'t',(byte)'r',(byte)'u',(byte)'e'};
	protected static byte[] text_false = {(byte)'f',(byte)'a',(byte)'l',(byte)'s', (byte)'e'};
	protected static byte[] text_null = {(byte)'n',(byte)'u',(byte)'l',(byte)'l'};
	/**
	 * Suffix of an in-use cross-reference entry with generation 0; after a 10-digit offset it
	 * completes the fixed 20-byte entry (10 + 10).
	 */
	protected static byte[] text__00000_n_ = {(byte)' ',(byte)'0',(byte)'0',(byte)'0',(byte)'0',(byte)'0',(byte) ' ',(byte)'n',(byte)' ',(byte)'\n'};

	/**
	 * The object header and the reference suffix both fix generation number 0.
	 */
	static byte[] objectOpenBytes = {(byte)' ', (byte)'0', (byte)' ', (byte)'o', (byte)'b', (byte)'j', (byte)'\n'}; //" 0 obj\n"
	static byte[] referenceSuffixBytes = {(byte)' ', (byte)'0', (byte)' ', (byte)'R'}; //" 0 R"
	static byte[] objectCloseBytes = {(byte)'\n', (byte)'e', (byte)'n', (byte)'d', (byte)'o', (byte)'b', (byte)'j', (byte)'\n'}; //"\nendobj\n"
	/**
	 * PDF requires an end-of-line after the stream keyword; a single LF is used.
	 */
	static byte[] streamKeywordBytes = {(byte)'s', (byte)'t', (byte)'r', (byte)'e', (byte)'a', (byte)'m', (byte)'\n'};
	static byte[] endStreamBytes = {(byte)'\n', (byte)'e', (byte)'n', (byte)'d', (byte)'s', (byte)'t', (byte)'r', (byte)'e', (byte)'a', (byte)'m'}; //"\nendstream"
	static byte[] trailerKeywordBytes = {(byte)'t', (byte)'r', (byte)'a', (byte)'i', (byte)'l', (byte)'e', (byte)'r', (byte)'\n'}; //"trailer\n"
	static byte[] sizeKeyBytes = {(byte)'S', (byte)'i', (byte)'z', (byte)'e'}; //"Size"
	static byte[] rootKeyBytes = {(byte)'R', (byte)'o', (byte)'o', (byte)'t'}; //"Root"
	static byte[] encryptKeyBytes = {(byte)'E', (byte)'n', (byte)'c', (byte)'r', (byte)'y', (byte)'p', (byte)'t'};//"Encrypt"
	static byte[] idKeyBytes = {(byte)'I', (byte)'D'}; //"ID"
	static byte[] infoKeyBytes = {(byte)'I', (byte)'n', (byte)'f', (byte)'o'}; //"Info"
	static byte[] startXrefBytes = {(byte)'\n', (byte)'s', (byte)'t', (byte)'a', (byte)'r', (byte)'t', (byte)'x', (byte)'r', (byte)'e', (byte)'f', (byte)'\n'}; //"\nstartxref\n"
	static byte[] eofMarkerBytes = {(byte)'\n', (byte)'%', (byte)'%', (byte)'E', (byte)'O', (byte)'F', (byte)'\n'}; //"\n%%EOF\n"	
	/**
	 * A subsection header needs a first object number and a count, so the count must be written
	 * after these bytes, which start the subsection at object 0.
	 */
	static byte[] xrefHeaderBytes = {(byte)'x',(byte)'r',(byte)'e',(byte)'f',(byte)'\n',(byte)'0',(byte)' '}; //"xref\n0 "
	/**
	 * Entry for object 0, the head of the free list, with generation 65535 as the cross-reference
	 * format requires for it.
	 */
	static byte[] xrefFreeEntryBytes = {(byte)'\n',(byte)'0',(byte)'0',(byte)'0',(byte)'0',(byte)'0',
		(byte)'0',(byte)'0',(byte)'0',(byte)'0',(byte)'0',
		(byte)' ',(byte)'6',(byte)'5',(byte)'5',(byte)'3',(byte)'5',(byte)' ',(byte)'f', (byte)' ',(byte)'\n'};

	/** Always false; the content writers test it in their loops. */
	public static boolean loopGuard = false;
	public static boolean controlFlag = false;
	public static boolean flowFlag = false;
	public static boolean controlFlowFlag = false;

	/**
	 * Long-lived compressor made in the constructor; getHeaderCompressor hands out separate ones
	 * instead of this.
	 */
	private ChunkedDeflater compressor;
	private ChunkedDeflater contentCompressor;
	private DeflateBufferChain deflateSink = null;
	private OutputStream outputStream;
	private Document document;
	/**
	 * Cache from IFontSubsettable to its FontSubsetter, made on first use by setFontSubsetter.
	 */
	private Hashtable fontSubsetters = null;
	private FontSubsetter currentFontSubsetter = null;
	private Section activeSection = null;
	/**
	 * Index of the section advanceSection moves to next; starts at 1 because the first call takes
	 * section 0 directly.
	 */
	private int nextSectionIndex = 1;
	/**
	 * PdfPage to the Integer given at registerPage; null until the first registration.
	 */
	private Hashtable pageIndexes = null;
	/**
	 * The three object numbers read -1 until set.
	 */
	private int currentPageObject = -1;
	private int pagesObject = -1;
	private int rootObject = -1;
	private com.dravomex.dynamicpdf.merger.AnnotationList merger = null;
	private int pageOffset = -1;
	private int objectCount;
	/**
	 * Per-entry records sized by allocateXrefEntries; null until then.
	 */
	private SignatureSettings[] xrefEntries = null;
	private int depth = 0;

	/**
	 * The main compressor is created here. The content compressor and the deflate sink are created
	 * on first request.
	 */
	public DocumentWriter(Document document)
	{
		this.document = document;
		compressor = new ChunkedDeflater(document.getCompressionLevel());
	}

	public abstract DocumentResourceList getResources();

	public Section getCurrentSection()
	{
		return activeSection;
	}

	public Document getDocument()
	{
		return document;
	}

	/**
	 * Null until setFontSubsetter runs, and again after clearFontSubsetter.
	 */
	public FontSubsetter getFontSubsetter()
	{
		return currentFontSubsetter;
	}

	public abstract void draw()
	throws IOException, ParseException, SAXException;

    public abstract int getObjectNumber();

	public abstract int getObjectNumber(int offset);

	public abstract int getPageObject(int relativePageIndex);

	public abstract void write(byte[] data);

    public abstract void write(byte[] data, int offset);

    public abstract void write(byte[] data, int offset, int length);

    public abstract void writeArrayOpen();

	public abstract void writeArrayClose();

	public abstract int writeBeginObject();

	public void onObjectStart(int objectNumber)
	{
	}

	public abstract void writeBoolean(boolean value);

	public abstract void writeDictionaryOpen();

	public abstract void writeDictionaryClose();

	public abstract void writeEndObject();

	public abstract void writeName(String name);

	public abstract void writeName(byte[] data);

	public abstract void writeName(byte[] data, String text);

	public abstract void writeName(byte value);

	public abstract void writeName(byte value, int options);

	public abstract void writeName(byte[] data, int offset, int length);

	public abstract void writeReference(int objectNumber);

	public abstract void writeReferenceShallow(int objectNumber);

	public Date getCreationDate()
	{
		return this.creationDate;
	}

	public Date getModifiedDate()
	{
		return this.creationDate;
	}

	public abstract void writeNumber0();

	public abstract void writeNumber1();

	public abstract void writeNumberNeg1();

	public abstract void writeNumber(int value);

	public abstract void writeNumber(short value);

	public abstract void writeNumber(byte[] data, int offset, int length);

	public abstract void writeNumber(float value);

	public abstract void writeNumberColor(float value);

	public abstract void writeNull();

	public abstract void writeStream(byte[] data, int length);

	public abstract void writeStream(byte[] data, int offset, int length);

	/** Writes a stream whose data is already Flate-compressed or not; the caller writes the /Filter. */
	public void writeStream(byte[] data, int length, boolean compressed)
	{
		writeStream(data, length);
	}

	/** Writes raw PDF text. */
	public void write(String text)
	{
		// ISO-8859-1 gives one byte per char for chars up to 0xFF; String.getBytes replaces any
		// other char with '?'.
		write(text.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1));
	}

	public void writeSpace()
	{
		writeByte((byte)32);
	}

	/** Gets the number of the next object to be written. */
	public int getNextObject()
	{
		return getObjectNumber(1);
	}

	/**
	 * Hook for subclasses; does nothing here.
	 */
	public void onRawWrite(byte[] data, int offset) {}

	/**
	 * Hook for subclasses; does nothing here.
	 */
	public void onRawWriteRange(byte[] data, int offset, int length) {}

	/**
	 * Hook for subclasses; does nothing here.
	 */
	public void onTextWrite(byte[] data, int offset) {}

	public void onTextWriteRange(byte[] data, int offset, int length) {}

	public abstract int writeStreamWithCompression(byte[] data, int length);

	public abstract void writeText(String text);

	public abstract void writeRawBytes(byte[] data, boolean hasBom);

	public abstract void writeText(byte[] data);

	public abstract void writeTextRawWithoutEncryption(byte[] data, int offset, int length);

	public abstract void writeTextWithoutEncryption(byte[] data);

	public void clearFontSubsetter()
	{
		currentFontSubsetter = null;
	}

	/**
	 * Returns the cached subsetter for fontSubsettable, asking it for a new one only on first use,
	 * and makes it current until clearFontSubsetter or the next call. Hashtable rejects null
	 * values, so put throws NullPointerException if getFontSubsetter returns null.
	 */
	public FontSubsetter setFontSubsetter(IFontSubsettable fontSubsettable)
	{
		if (fontSubsetters == null)
		{
			fontSubsetters = new Hashtable();
		}
		currentFontSubsetter = (FontSubsetter)fontSubsetters.get(fontSubsettable);
		if (currentFontSubsetter == null)
		{
			currentFontSubsetter = fontSubsettable.getFontSubsetter();
			fontSubsetters.put(fontSubsettable, currentFontSubsetter);
		}
		return currentFontSubsetter;
	}

	/**
	 * Writes a reference to the Resource object, adding it to the document's resources.
	 */
	public void writeReference(Resource resource)
	{
		writeReference(getResources().add(resource));
	}

	/**
	 * Writes a reference to the Resource object.  This method differs from writeReference by
	 * adding the Resource through addUnique.
	 */
	public void writeReferenceUnique(Resource resource)
	{
		writeReference(getResources().addUnique(resource));
	}

	public void writeReferenceShallow(Resource resource)
	{
		writeReferenceShallow(getResources().add(resource));
	}

	/**
	 * Taken once when the writer is constructed; getCreationDate and getModifiedDate both return
	 * it, so they report the same instant.
	 */
	private Date creationDate = new Date();
	private boolean writing = false;

	/**
	 * Linearized: RC4 stream compression gives RawWriter, AES gives PdfDocumentWriter when
	 * high-quality printing is allowed and RawWriter otherwise, anything else PdfDocumentWriter.
	 * Otherwise an RC4 security class gives EncryptingWriter(RC4), an AES class gives PdfWriter
	 * when high-quality printing is allowed and EncryptingWriter(AES) otherwise, and no or other
	 * security gives PdfWriter. E.g. Aes256Security without high-quality printing, not linearized,
	 * gives EncryptingWriter(AES).
	 */
	public static DocumentWriter createWriter(OutputStream outputStream, Document document, PdfFormat version)
	{
		if (version == PdfFormat.LINEARIZED)
		{
			if (document.getSecurity() != null && document.getSecurity().getStreamCompression() == EncryptionMethod.RC4)
			{
					return new RawWriter(outputStream, document);
			}
			else if (document.getSecurity() != null && document.getSecurity().getStreamCompression() == EncryptionMethod.AES)
			{
				if (document.getSecurity().getAllowHighQualityPrint())
				{
					return new PdfDocumentWriter(outputStream, document);
				}
				else
				{
					return new RawWriter(outputStream, document);
				}
			}
			else
			{
				return new PdfDocumentWriter(outputStream, document);
			}
		}
		else if (document.getSecurity() instanceof RC4128Security || document.getSecurity() instanceof RC440Security)
		{
			return new EncryptingWriter(outputStream, document, EncryptionMethod.RC4);
		}
		else if (document.getSecurity() instanceof Aes128Security || document.getSecurity() instanceof Aes256Security)
		{
			if (document.getSecurity().getAllowHighQualityPrint())
			{
				return new PdfWriter(outputStream, document);
			}
			else
			{
				return new EncryptingWriter(outputStream, document, EncryptionMethod.AES);
			}
		}
		else
		{
			return new PdfWriter(outputStream, document);
		}
	}

	/**
	 * Smallest byte count, from 2 to 8, that holds xrefOffset as an unsigned number; values under
	 * 65536, including 0 and negatives, give 2. E.g. 70000 is at least 1 << 16 but under 1 << 24,
	 * so 3.
	 */
	int offsetWidth(long xrefOffset)
	{
		// From 1 << 32 on the (long) cast is needed, because an int shift takes its count modulo
		// 32 and 1 << 32 would be 1.
		if (xrefOffset < 1 << 16)
		{
			// 2 bytes
			return 2;
		}
		else if (xrefOffset < 1 << 24)
		{
			// 3 bytes
			return 3;
		}
		else if (xrefOffset < (long)1 << 32)
		{
			// 4 bytes
			return 4;
		}
		else if (xrefOffset < (long)1 << 40)
		{
			// 5 bytes
			return 5;
		}
		else if (xrefOffset < (long)1 << 48)
		{
			// 6 bytes
			return 6;
		}
		else if (xrefOffset < (long)1 << 56)
		{
			// 7 bytes
			return 7;
		}
		else
		{
			// 8 bytes
			return 8;
		}
	}

	public abstract void writeElement(ContentSource element);

	/**
	 * Stores the given number for the page's PdfPage unless one is already stored.
	 * @param page The page being registered.
	 * @param pageIndex The number stored for the page.
	 */
	protected void registerPage(Page page, int pageIndex)
	{
		// Keyed by page.getPdfPage(), so two Pages sharing one PdfPage share one entry and the
		// first index stays.
		if (pageIndexes == null)
		{
			pageIndexes = new Hashtable();
			pageIndexes.put(page.getPdfPage(), new Integer(pageIndex));
		}
		else if (!pageIndexes.containsKey(page.getPdfPage()))
		{
			pageIndexes.put(page.getPdfPage(), new Integer(pageIndex));
		}
	}

	/**
	 * Writes a reference to the number stored for the page, or null if none is stored.
	 * @param pdfPages The page to reference.
	 */
	public void writePageReference(PdfPage pdfPages)
	{
		if (pageIndexes == null)
		{
			writeNull();
		}
		else
		{
			Integer numPages = (Integer)pageIndexes.get(pdfPages);
			if (numPages != null)
			{
				writeReferenceShallow(numPages.intValue());
			}
			else
			{
				writeNull();
			}
		}
	}

	public ChunkedDeflater getCompressor()
	{
		return compressor;
	}

	/**
	 * A new deflater at each call, with the document's compression level, apart from getCompressor:
	 * each appearance stream (a form field's, a watermark's) is built while others are still open,
	 * so a shared buffer would mix them.
	 */
	public ChunkedDeflater getHeaderCompressor()
	{
		return new ChunkedDeflater(document.getCompressionLevel());
	}

	/**
	 * Built once and returned to every caller afterwards, so all content writing shares its chunk
	 * chain and segment marks.
	 */
	public ChunkedDeflater getContentCompressor()
	{
		if (contentCompressor == null)
		{
			contentCompressor = new ChunkedDeflater(document.getCompressionLevel());
		}
		return contentCompressor;
	}

	/**
	 * One sink per writer, made on first request and shared by all callers.
	 */
	public DeflateBufferChain getDeflateSink()
	{
		if (deflateSink == null)
		{
			deflateSink = new DeflateBufferChain();
		}
		return deflateSink;
	}

	public com.dravomex.dynamicpdf.merger.AnnotationList getMerger()
	{
		return merger;
	}

	public void setMerger(com.dravomex.dynamicpdf.merger.AnnotationList merger)
	{
		this.merger = merger;
	}

	public int getPageOffset()
	{
		return pageOffset;
	}

	public void setPageOffset(int pageOffset)
	{
		this.pageOffset = pageOffset;
	}

	public boolean isWriting()
	{
		return writing;
	}

	public void setWriting(boolean inWriting)
	{
		writing = inWriting;
	}

	/**
	 * No section: the document's page count. Open-ended section (total -1): pages from its start
	 * to the end, shifted by its starting number; e.g. 10 pages, start index 4 and starting number
	 * 1 give 10 - 4 + 1 - 1 = 6. Fixed total: total plus starting number minus 1; e.g. 3 and 5
	 * give 7.
	 */
	public int getPageNumber()
	{
		if (activeSection == null)
		{
			return document.getPages().size();
		}
		else if (activeSection.getTotalPages() == -1)
		{
			return (document.getPages().size() - activeSection.getPageIndex()) + activeSection.getStartingPageNumber() - 1;
		}
		else
		{
			return activeSection.getTotalPages() + activeSection.getStartingPageNumber() - 1;
		}
	}

	/**
	 * Returns true when the active section changes for pageIndex. The first call takes section 0
	 * whatever pageIndex is; an open-ended section (total -1) is never left; otherwise the next
	 * section is taken once pageIndex reaches its start index, moving at most one section per
	 * call.
	 */
	protected boolean advanceSection(int pageIndex)
	{
		if (activeSection == null)
		{
			activeSection = document.getSections().getSection(0);
			return true;
		}
		else if (activeSection.getTotalPages() == -1)
		{
			return false;
		}
		else 
		{
			if (document.getSections().getSection(nextSectionIndex).getPageIndex() <= pageIndex)
			{
				activeSection = document.getSections().getSection(nextSectionIndex++);
				return true;
			}
			else
			{
				return false;
			}
		}
	}

	public void onFinish() {}

	public abstract void writeByte(byte value);

	/**
	 * Maps a character to its single-byte code, or 0 when it has none.
	 */
	public byte encodeChar(char c)
	{
		// Chars up to 0xFF keep their own value as a byte, except 0x18 to 0x1F, 0xA0 and 0xAD,
		// which give 0; encodeExtendedChar hands out 0x18 to 0x1F and 0xA0 to other chars, so no
		// byte stands for two chars. Char 0 also gives 0. E.g. 0xE9 gives byte 0xE9, which is -23
		// as a Java byte.
		if (c < 0x18)
		{
			return (byte)c;
		}
		else if (c < 0x20)
		{
			return (byte)0;
		}
		else if (c < 0xA0)
		{
			return (byte)c;
		}
		else if (c < 0xA1)
		{
			return (byte)0;
		}
		else if (c < 0xAD)
		{
			return (byte)c;
		}
		else if (c < 0xAE)
		{
			return (byte)0;
		}
		else if (c < 0x100)
		{
			return (byte)c;
		}
		else
		{
			return encodeExtendedChar(c);
		}
	}

	/**
	 * Fixed table for chars above 0xFF; e.g. 0x2022 gives 0x80, and any char not listed gives 0.
	 */
	private byte encodeExtendedChar(char c)
	{
		switch (c)
		{
		case (char)0x02C6:
			return (byte)0x1a;
		case (char)0x02C7:
			return (byte)0x19;
		case (char)0x02D8:
			return (byte)0x18;
		case (char)0x02D9:
			return (byte)0x1b;
		case (char)0x02DA:
			return (byte)0x1e;
		case (char)0x02DB:
			return (byte)0x1d;
		case (char)0x02DC:
			return (byte)0x1f;
		case (char)0x02DD:
			return (byte)0x1c;
		case (char)0x2022:
			return (byte)0x80;
		case (char)0x0192:
			return (byte)0x86;
		case (char)0x2026:
			return (byte)0x83;
		case (char)0x2020:
			return (byte)0x81;
		case (char)0x2021:
			return (byte)0x82;
		case (char)0x20ac:
			return (byte)0xA0;
		case (char)0x2030:
			return (byte)0x8b;
		case (char)0x0160:
			return (byte)0x97;
		case (char)0x2039:
			return (byte)0x88;
		case (char)0x2044:
			return (byte)0x87;
		case (char)0x0152:
			return (byte)0x96;
		case (char)0x017d:
			return (byte)0x99;
		case (char)0x2018:
			return (byte)0x8f;
		case (char)0x2019:
			return (byte)0x90;
		case (char)0x201c:
			return (byte)0x8d;
		case (char)0x201d:
			return (byte)0x8e;
		case (char)0x2013:
			return (byte)0x85;
		case (char)0x2014:
			return (byte)0x84;
		case (char)0x2122:
			return (byte)0x92;
		case (char)0x0161:
			return (byte)0x9d;
		case (char)0x203a:
			return (byte)0x89;
		case (char)0x0153:
			return (byte)0x9C;
		case (char)0x017e:
			return (byte)0x9e;
		case (char)0x0178:
			return (byte)0x98;
		case (char)0x201a:
			return (byte)0x91;
		case (char)0x201e:
			return (byte)0x8c;
		case (char)0xfb01:
			return (byte)0x93;
		case (char)0xfb02:
			return (byte)0x94;
		case (char)0x2212:
			return (byte)0x8a;
		case (char)0x0141:
			return (byte)0x95;
		case (char)0x0131:
			return (byte)0x9a;
		case (char)0x0142:
			return (byte)0x9b;
		}

		return (byte)0;
	}

	public abstract int getXrefSize();

	public abstract int getStartXrefOffset();

	public int getRootObject()
	{
		return rootObject;
	}

	public void setRootObject(int rootObject)
	{
		this.rootObject = rootObject;
	}

	public int getCurrentPageObject()
	{
		return currentPageObject;
	}

	protected void setCurrentPageObject(int currentPageObject)
	{
		this.currentPageObject = currentPageObject;
	}

	protected int getPagesObject()
	{
		return pagesObject;
	}

	protected void setPagesObject(int pagesObject)
	{
		this.pagesObject = pagesObject;
	}

	public SignatureSettings[] getXrefEntries()
	{
		return xrefEntries;
	}

	/**
	 * Replaces any earlier array with itemCount new SignatureSettings; 0 gives an empty array and
	 * a negative count throws NegativeArraySizeException.
	 */
	public void allocateXrefEntries(int itemCount)
	{
		xrefEntries = new SignatureSettings[itemCount];
		for (int index = 0; index < itemCount; ++index)
		{
			xrefEntries[index] = new SignatureSettings();
		}
	}

	public void onStringWrite(String value) {}

	public void onBytesWrite(byte[] data) {}

	public void onPrepare() {}

	public int getDepth()
	{
		return depth;
	}

	public void setDepth(int newDepth)
	{
		depth = newDepth;
	}

	/**
	 * Runs only when the document has a tag or a structure tree: the tree's elements are finalized
	 * and, for PDF_A_1a_2005, the tree is flagged before resources.writePendingResources is
	 * called. A tag without a tree skips both tree steps but still writes pending resources.
	 */
	public void prepareResources(DocumentResourceList resources)
	{
		if (document.getTag() != null || document.getStructureTree() != null)
		{
			if (document.getStructureTree() != null)
			{
				document.getStructureTree().finalizeElements();
			}
			PdfAStandard pdfAStandard = document.getPdfAStandard();

			if (pdfAStandard != null)
			{
				if (pdfAStandard == PdfAStandard.PDF_A_1a_2005 && document.getStructureTree() != null)
				{
					document.getStructureTree().setPdfA1a(true);
				}
			}
			if (document.getTag() != null || document.getStructureTree() != null)
			{
				resources.writePendingResources(this);
			}
		}
	}

	/**
	 * Needs an earlier registerPage: before it pageIndexes is null and get throws
	 * NullPointerException. A stored Integer is read back through toString and parseInt; an
	 * unregistered page gives -1.
	 */
	public int findPageIndex(PdfPage pdfPage)
	{
		Object pdfPageObject = pageIndexes.get(pdfPage);
		if (pdfPageObject != null)
		{
			return Integer.parseInt(pdfPageObject.toString());
		}
		return -1;
	}

	/**
	 * Made eagerly, unlike the other maps; putHtmlArea keeps the first position stored for each
	 * HtmlArea.
	 */
	private Hashtable htmlAreaPositions = new Hashtable();

	public Hashtable getHtmlAreaPositions()
	{
		return htmlAreaPositions;
	}

	public void setHtmlAreaPositions(Hashtable hashPositions)
	{
		htmlAreaPositions = hashPositions;
	}

	/**
	 * Made on the first getNamedObjects call.
	 */
	private Hashtable namedObjects = null;

	public Hashtable getNamedObjects()
	{
		if (namedObjects == null)
		{
			namedObjects = new Hashtable();
		}
		return namedObjects;
	}

	public void putHtmlArea(HtmlArea htmlArea, int position)
	{
		if (!htmlAreaPositions.containsKey(htmlArea))
		{
			htmlAreaPositions.put(htmlArea, position);
		}
	}

	/**
	 * Static, so one cache is shared by every writer in the process; setRegistry and setEnumCache
	 * both set it, and getEnums and getEnumCache both read it.
	 */
	private static Enums[] enumCache = null;

	public static void setEnumCache(Enums[] enumCache)
	{
		DocumentWriter.enumCache = enumCache;
	}

	public static Enums[] getEnums()
	{
		return getEnumCache();
	}

	public static void setRegistry(Enums[] enumCache)
	{
		setEnumCache(enumCache);
	}

	public static Enums[] getEnumCache()
	{
		return enumCache;
	}
}
