/*
 * Writes a document's outline tree: one root dictionary whose first and last references point at
 * the first and last top-level entries, followed by the entries that the outline list writes
 * itself. The constructor numbers every entry from the given starting object id, and draw reads
 * those ids.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.IntHolder;
import com.dravomex.dynamicpdf.OutlineList;
import com.dravomex.dynamicpdf.PageMode;
import com.dravomex.dynamicpdf.Resource;

public class OutlineWriter extends Resource {
	private static byte[] firstKey = {};
	private static byte[] lastKey = {};
	private static byte[] countKey = {};
	private static byte[] outlinesValue = {};

	private OutlineList outlineList;
	private int objectCount;

	public OutlineWriter(OutlineList outlineList, int pdfObjectStartId) {
		this.outlineList = outlineList;
		// Counts the top-level entries plus all entries below them, e.g. 3 top-level entries with
		// 4 children under them give 7.
		this.objectCount = outlineList.countDescendants() + outlineList.size();
		outlineList.assignIds(new IntHolder(pdfObjectStartId));
	}

	@Override
	public int getRequiredPdfObjects() {
		// One extra object for the root outline dictionary itself.
		return this.objectCount + 1;
	}

	@Override
	public void draw(DocumentWriter writer) {
		PdfDocumentWriter pdfDocumentWriter = null;

		if (writer instanceof PdfDocumentWriter) {
			pdfDocumentWriter = (PdfDocumentWriter) writer;
			
			if ((writer.getDocument().getInitialPageMode() == PageMode.SHOW_OUTLINES)
					|| (writer.getDocument().getInitialPageMode() == PageMode.AUTO )) 
			{
					pdfDocumentWriter.setObjectFlags(Integer.MAX_VALUE);
			}
			pdfDocumentWriter.setObjectType((byte) 17);
		}
		writer.writeBeginObject();
		writer.writeDictionaryOpen();
		writer.writeName(text_Type);
		writer.writeName(outlinesValue);
		writer.writeName(firstKey);
		// Both references read the list by index, so the list must hold at least one entry when
		// draw runs.
		writer.writeReference(this.outlineList.getOutline(0).getId());
		writer.writeName(lastKey);
		writer.writeReference(this.outlineList.getOutline(this.outlineList.size() - 1).getId());
		writer.writeName(countKey);
		writer.writeNumber(this.objectCount);
		writer.writeDictionaryClose();
		writer.writeEndObject();

		this.outlineList.writeTo(writer);

		if (pdfDocumentWriter != null) {
			pdfDocumentWriter.getXrefTable().getEntry(this.outlineList.getStartId()).setPriority(
					(byte) (pdfDocumentWriter.getXrefTable().getEntry(this.outlineList.getStartId())
							.getPriority() - 1));
			this.outlineList.updateObjectTable(pdfDocumentWriter);
			pdfDocumentWriter.setObjectFlags(Integer.MAX_VALUE - 2);
		}

	}
}
