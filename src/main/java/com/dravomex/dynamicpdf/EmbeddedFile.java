package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.ParseException;
import java.util.Date;
import java.util.zip.Deflater;

/**
 * Represents a document-level file embedded in the PDF.
 * &lt;P&gt;
 * Use one of the constructors to obtain an embedded file instance. Constructors
 * accept a byte array, a FileInputStream or a String containing a disk-based
 * file name.
 * &lt;P&gt;
 * When adding a disk-based file, the current directory is assumed if only a
 * filename is supplied. An exception of type &lt;b&gt;GeneratorException&lt;/b&gt;
 * is thrown if the filename is invalid or the file cannot be located.
 */
public class EmbeddedFile {
	private PdfString dataStream;
	private byte[] data;
	private int size;
	private static int counter = 1;

	private String description = "";
	private Date modificationDate;
	private String fileName;
	private EmbeddedFileRelation relation = EmbeddedFileRelation.UNSPECIFIED;
	private EmbeddedFileResource resource = null;
	private String mimeType = null;
	private static final String[] messages;
	static {
		messages = new String[9];
		java.util.Arrays.fill(messages, "");
		int index = 0;
		String temp = "";
		int length = temp.length();
		char chunkLength = 'A';
		int pos = -1;
		while (!temp.isEmpty()) {
			pos++;
			messages[index++] = decode(122, toChars(temp.substring(pos, pos + chunkLength)));
			if ((pos += chunkLength) >= length) {
				break;
			}
			chunkLength = temp.charAt(pos);
		}

		temp = "";
		length = temp.length();
		chunkLength = '\u0016';
		pos = -1;
		while (!temp.isEmpty()) {
			pos++;
			messages[index++] = decode(22, toChars(temp.substring(pos, pos + chunkLength)));
			if ((pos += chunkLength) >= length) {
				break;
			}
			chunkLength = temp.charAt(pos);
		}
	}

	/**
	 * Constructor method. Embeds file from a byte array.
	 * 
	 * @param d
	 *            (byte[])
	 * @param fileName
	 *            (String)
	 * @param modificationDate
	 *            (Date)
	 */
	public EmbeddedFile(byte[] d, String fileName, Date modificationDate) throws Exception {
		if (fileName.equals("")) {
			throw new GeneratorException(messages[8]);
		}
		try {
			if (fileName.indexOf("") == -1) {
				throw new GeneratorException(messages[0]);
			}
		} catch (GeneratorException ex) {
			throw passThrough(ex);
		}

		data = deflate(d, 0, d.length);
		this.fileName = fileName;
		this.modificationDate = modificationDate;
		dataStream = new PdfString(messages[4]
				+ String.valueOf(counter));
		dataStream.setWritten(true);
		counter++;
	}

	/**
	 * Constructor method. Embeds file from a FileInputStream.
	 * 
	 * @param fs
	 *            (FileInputStream)
	 * @param fileName
	 *            (String)
	 * @param modificationDate
	 *            (Date)
	 */
	public EmbeddedFile(FileInputStream fs, String fileName, Date modificationDate) throws Exception {
		if (fileName.equals("")) {
			throw new GeneratorException(messages[8]);
		}
		try {
			if (fileName.indexOf("") == -1) {
				throw new GeneratorException(messages[0]);
			}
		} catch (GeneratorException ex) {
			throw passThrough(ex);
		}

		try {
			data = new byte[fs.available()];
			fs.read(data, 0, data.length);
			fs.close();
		} catch (IOException ex) {
			throw new GeneratorException(messages[2]
					+ ex.toString());
		}
		data = deflate(data, 0, data.length);
		this.fileName = fileName;
		this.modificationDate = modificationDate;
		dataStream = new PdfString(messages[1]
				+ String.valueOf(counter));
		dataStream.setWritten(true);
		counter++;
	}

	/**
	 * Constructor method. For files located on disk.
	 * 
	 * @param fileName
	 *            (String)
	 */
	public EmbeddedFile(String fileName) {
		java.io.File f = new java.io.File(fileName);
		try {
			FileInputStream fs = new FileInputStream(f);
			data = new byte[fs.available()];
			fs.read(data, 0, data.length);
			fs.close();
		} catch (FileNotFoundException ex) {
			throw new GeneratorException(messages[5]
					+ ex.toString());
		} catch (IOException ex) {
			throw new GeneratorException(messages[7]
					+ ex.toString());
		}
		data = deflate(data, 0, data.length);
		this.modificationDate = new Date(f.lastModified());
		this.fileName = f.getName();
		dataStream = new PdfString(messages[4]
				+ String.valueOf(counter));
		dataStream.setWritten(true);
		counter++;

	}

	/**
	 * Constructor method. Creates an embedded file from an existing data stream.
	 * 
	 * @param dataStream
	 *            (PdfString)
	 */
	EmbeddedFile(PdfString dataStream) {
		this.dataStream = dataStream;
		this.fileName = null;

	}

	byte[] deflate(byte[] input, int offSet, int length) {
		size = length;
		Deflater compresser = new Deflater();
		compresser.setInput(input, offSet, length);
		compresser.finish();
		byte[] d = new byte[(int) (1.002F * length + 12.0F)];
		int bytesCMP = compresser.deflate(d);
		byte[] dd = new byte[bytesCMP];
		System.arraycopy(d, 0, dd, 0, bytesCMP);
		return dd;
	}

	/**
	 * Draws a reference to the embedded file resource (used internally)
	 * 
	 * @param dw
	 *            (DocumentWriter)
	 */
	public void drawReference(DocumentWriter dw) {
		dw.writeReferenceUnique(resource);
	}

	/**
	 * Returns EmbeddedFileResource instance (used internally).
	 * 
	 * @return EmbeddedFileResource
	 */
	EmbeddedFileResource getResource() throws Exception {
		try {
			if (resource == null) {
				resource = new EmbeddedFileResource(this);
				return resource;
			}
		} catch (GeneratorException ex) {
			throw passThrough(ex);
		}
		return resource;
	}

	/**
	 * Writes the data stream and a reference to the resource. Used internally.
	 * 
	 * @param dw
	 *            (DocumentWriter)
	 */
	void writeTo(DocumentWriter dw) throws Exception {
		dataStream.write(dw);
		dw.writeReference(getResource());
	}

	/**
	 * Encodes the file name as bytes.
	 * 
	 * @return encoded filename
	 */
	byte[] encodeFileName() {
		return PdfString.fromString(fileName);
	}

	/**
	 * Gets the embedded filename.
	 * 
	 * @return String
	 */
	public String fileName() throws ParseException {
		return fileName;
	}

	/**
	 * Sets the filename.
	 * 
	 * @param fileName
	 *            (String)
	 */
	public void setFileName(String fileName) {
		try {
			if (fileName.equals("")) {
				throw new GeneratorException(messages[6]);
			}
		} catch (GeneratorException ex) {
			throw (GeneratorException) passThrough(ex);
		}
		try {
			if (fileName.indexOf("") == -1) {
				throw new GeneratorException(messages[3]);
			}
		} catch (GeneratorException ex) {
			throw (GeneratorException) passThrough(ex);
		}
		this.fileName = fileName;
	}

	/**
	 * Gets an EmbeddedFileRelation enumeration indicating relationship of the
	 * embedded file (such as Data, Alternative, Source, and Supplement) to the
	 * PDF document.
	 * 
	 * @return EmbeddedFileRelation
	 */
	public EmbeddedFileRelation getRelation() {
		return relation;
	}

	/**
	 * Sets an EmbeddedFileRelation enumeration indicating relationship of the
	 * embedded file (such as Data, Alternative, Source, and Supplement) to the
	 * PDF document.
	 * 
	 * @param relation
	 *            (EmbeddedFileRelation)
	 */
	public void setRelation(EmbeddedFileRelation relation) {
		this.relation = relation;
	}

	/**
	 * Gets the mime type (subtype) of the embedded file.
	 * 
	 * @return String
	 */
	public String getMimeType() {
		return mimeType;
	}

	/**
	 * Sets the mime type (subtype) of the embedded file.
	 * 
	 * @param mimeType
	 *            (String)
	 */
	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	/**
	 * Returns the descriptive text for the embedded file.
	 * 
	 * @return String
	 */
	public String getDescription() throws ParseException {
		return description;
	}

	/**
	 * Sets the descriptive text for the embedded file.
	 * 
	 * @param description
	 *            The description to set.
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Gets the date modified. For a disk-based file it is taken from the
	 * file's last modification time.
	 * 
	 * @return java.util.Date
	 */
	Date getModificationDate() {
		return modificationDate;
	}

	/**
	 * Sets the date of creation/modification.
	 * 
	 * @param modificationDate
	 *            The modificationDate to set.
	 */
	void setModificationDate(Date modificationDate) {
		this.modificationDate = modificationDate;
	}

	/**
	 * Gets the compressed data of the embedded file
	 * 
	 * @return byte[]
	 */
	byte[] getData() {
		return data;
	}

	int getSize() {
		return size;
	}

	/**
	 * Sets the data of the embedded file
	 * 
	 * @param data
	 *            The data to set.
	 */
	void setData(byte[] data) {
		this.data = data;
	}

	/**
	 * Gets the PdfString associated with the embedded file
	 * 
	 * @return PdfString
	 */
	PdfString getDataStream() {
		return dataStream;
	}

	/**
	 * Sets the PdfString associated with the embedded file
	 * 
	 * @param dataStream
	 *            (PdfString)
	 */
	void setDataStream(PdfString dataStream) {
		this.dataStream = dataStream;
	}

	private static Exception passThrough(Exception ex) {
		return ex;
	}

	/**
	 * Converts an encoded string chunk to characters for decoding.
	 */
	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x12;
		}
		return chars;
	}

	/**
	 * Decodes an encoded string chunk with the given key.
	 */
	private static String decode(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
			case 0:
				mask = 71;
				break;
			case 1:
				mask = 22;
				break;
			case 2:
				mask = 124;
				break;
			case 3:
				mask = 22;
				break;
			case 4:
				mask = 24;
				break;
			case 5:
				mask = 124;
				break;
			default:
				mask = 18;
				break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
