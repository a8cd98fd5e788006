/*
 * Gives lazy access to a page's content, either as one decoded byte array or deflate-compressed.
 * The source object is either one reference to a stream or an array of references to streams, so
 * load() reads it only once and picks loadArray or loadReference. loadArray decodes each stream
 * and joins them with a newline after each. getContent and getCompressed both call load first, and
 * getCompressed also caches its own compressed result.
 */
package com.dravomex.dynamicpdf.merger;

import java.util.zip.Deflater;

/**
 * <p> This class loads the content stream(s) of a page and provides them raw or deflate-compressed.</p>
**/
public class ContentStream {

	// Fields

	private PdfObject m_object;

	/**
	 * Decoded content; it stays null until load() runs, and also when there is no object or the
	 * reference resolves to no stream.
	 */
	private byte[] m_content;

	/**
	 * Supplies the reader that load() opens for each load and closes when it ends.
	 */
	private DocumentSource m_source;

	// Fields

	private byte[] m_compressed;

	// Constructor

	public ContentStream(PdfObject object, DocumentSource source) {

		m_object = object;

		m_source = source;
	}

	/**
	 * The non-null m_content check means the reader is opened only on the first successful load.
	 */
	private void load() {

		if (m_content != null) 
			return;

		InputSource2 reader = m_source.createReader();

		if (m_object != null) {

			if (m_object.getType() == PdfObjectType.ARRAYOBJECT) {

				loadArray(reader, (PdfArray)m_object);
			}
			else 
				loadReference(reader, (ReferenceObject)m_object);
		}

		reader.close();
	}

	/**
	 * Joins decoded streams, each followed by '\n'. For example, streams of 10 and 5 bytes give 17
	 * bytes, with newlines at index 10 and 16.
	 */
	private void loadArray(InputSource2 reader, PdfArray array) {

		byte[][] buffers = new byte[array.size()][];

		int length = 0;

		for (int i = 0; i < array.size(); i++) {

			StreamObject stream = resolve(reader, 
				(ReferenceObject)array.getItem(i));
					
			buffers[i] = stream.getDecodedBytes();

			length += buffers[i].length;
		}

		// Adds one byte per stream for the newline written after it.
		length += array.size();

		m_content = new byte[length];
				
		int index = 0;

		for (int i = 0; i < buffers.length; i++) {
			
			System.arraycopy(buffers[i], 0, m_content, index, 
				buffers[i].length);
			
			index += buffers[i].length;
		
			m_content[index++] = (byte)('\n');
		}
	}

	/**
	 * Finds the stream through the xref table of the reference's own document, so a null reference
	 * gives null.
	 */
	private StreamObject resolve(InputSource2 reader, ReferenceObject ref) {
	
		if (ref != null) 
			return ref.
				getDocument().
				getXrefTable().
				getIndirectObject(ref).
				getStreamObject(reader);
		
		return null;
	}

	private void loadReference(InputSource2 reader, ReferenceObject ref) {

		StreamObject stream = resolve(reader, ref);
				
		if (stream != null) {
			m_content = stream.getDecodedBytes();
		}
	}

	/**
	 * Compresses the whole content in a single deflate call. The result is cached, and null is
	 * returned when there is no content.
	 */
	public byte[] getCompressed() {

		if (m_compressed != null) 
			return m_compressed;

		load();

		if (m_content != null) {

			Deflater deflater = new Deflater();

			deflater.setInput(m_content, 0, m_content.length);

			deflater.finish();

			// Sizes the output to the content length plus 0.2% plus 12 bytes, so 1000 bytes get a
			// 1014-byte buffer.
			byte[] buffer = new byte[(int)(m_content.length * 1.002f + 12)];

			int length = deflater.deflate(buffer);

			// Trims the buffer to the byte count that deflate reported.
			m_compressed = new byte[length];
			
			System.arraycopy(buffer, 0, m_compressed, 0, length);
		}

		return m_compressed;
	}

	public byte[] getContent() {

		if (m_content != null) 
			return m_content;

		load();

		return m_content;
	}
}
