package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.GeneratorException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The linearized file that PdfDocumentWriter draws. Its objects come sorted by page order: the
 * other pages' objects and the shared ones (the main part), then the document-level objects and
 * the first page's objects (the first-page part). The file holds the header, the linearization
 * dictionary, the first-page xref, the first-page part, the main part, the hint stream and the
 * main xref. The main part is numbered from 1, the linearization dictionary after it, then the
 * first-page part and the hint stream. The hint stream follows the last object, so no object's
 * place depends on its size.
 */
class PdfDocument2 {
	private PdfDocumentWriter writer;
	private IndirectObject[] entries;
	private int mainObjectCount;
	private int firstPageStart;
	private int sharedStart;
	private int sharedCount = 0;
	private long firstPageEnd;
	private long fileLength;
	private PageTreeWriter pageTreeWriter;
	private XrefTableWriter xrefTableWriter;
	private XrefStreamWriter xrefStreamWriter;
	private TrailerWriter trailerWriter;
	private ByteArrayOutputStream trailer = new ByteArrayOutputStream();

	PdfDocument2(PdfDocumentWriter writer, IndirectObject[] entries) {
		this.writer = writer;
		this.entries = entries;
		mainObjectCount = firstWithOrder(ObjectOrderConstants.UNASSOCIATED_OBJECTSORDER);
		firstPageStart = firstWithOrder(ObjectOrderConstants.FIRST_PAGEORDER);
		sharedStart = firstWithOrder(ObjectOrderConstants.ORDERED_LIMIT);
		while (sharedStart + sharedCount < mainObjectCount
				&& entries[sharedStart + sharedCount].getPageOrder() == ObjectOrderConstants.ORDERED_LIMIT) {
			sharedCount++;
		}
		try {
			for (int i = 0; i < entries.length; i++) {
				entries[i].readEntry(writer, i < mainObjectCount ? i + 1 : i + 2);
			}
			for (int i = 0; i < entries.length; i++) {
				entries[i].readSegments(writer);
				entries[i].computeTotalSize();
			}
			pageTreeWriter = new PageTreeWriter(this, mainObjectCount + 1);
			xrefTableWriter = new XrefTableWriter(this);
			xrefTableWriter.setOffset(pageTreeWriter.getOffset() + pageTreeWriter.getLength());
			trailerWriter = new TrailerWriter(this);
			xrefStreamWriter = new XrefStreamWriter(this, entries.length + 2);
		} catch (Exception e) {
			throw new GeneratorException(e.toString(), e);
		}

		long position = xrefTableWriter.getOffset() + xrefTableWriter.getLength();
		for (int i = mainObjectCount; i < entries.length; i++) {
			position = place(entries[i], position);
		}
		firstPageEnd = position;
		for (int i = 0; i < mainObjectCount; i++) {
			position = place(entries[i], position);
		}
		xrefStreamWriter.setOffset(position);
		xrefStreamWriter.writeContent(sharedCount > 0 ? entries[sharedStart].getPosition() : position);
		position += xrefStreamWriter.getSize();
		trailerWriter.setOffset(position);
		trailerWriter.writeTo(trailer);
		fileLength = position + trailer.size();
	}

	private int firstWithOrder(int order) {
		int i = 0;
		while (i < entries.length && entries[i].getPageOrder() < order) {
			i++;
		}
		return i;
	}

	private static long place(IndirectObject entry, long position) {
		entry.setPosition(position);
		return position + entry.getTotalSize();
	}

	void writeTo(OutputStream out) throws IOException {
		pageTreeWriter.writeTo(out);
		xrefTableWriter.writeTo(out);
		for (int i = mainObjectCount; i < entries.length; i++) {
			entries[i].writeAll(out);
		}
		for (int i = 0; i < mainObjectCount; i++) {
			entries[i].writeAll(out);
		}
		xrefStreamWriter.writeTo(out);
		trailer.writeTo(out);
	}

	PdfDocumentWriter getDocumentWriter() {
		return writer;
	}

	IndirectObject getEntry(int index) {
		return entries[index];
	}

	int getObjectCount() {
		return entries.length;
	}

	int getMainObjectCount() {
		return mainObjectCount;
	}

	int getFirstPageStart() {
		return firstPageStart;
	}

	int getFirstPageObjectCount() {
		return entries.length - firstPageStart;
	}

	int getSharedStart() {
		return sharedStart;
	}

	int getSharedCount() {
		return sharedCount;
	}

	long getFirstPageEnd() {
		return firstPageEnd;
	}

	long getFileLength() {
		return fileLength;
	}

	PageTreeWriter getPageTreeWriter() {
		return pageTreeWriter;
	}

	XrefTableWriter getXrefTableWriter() {
		return xrefTableWriter;
	}

	XrefStreamWriter getXrefStreamWriter() {
		return xrefStreamWriter;
	}

	TrailerWriter getTrailerWriter() {
		return trailerWriter;
	}
}
