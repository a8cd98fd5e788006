package com.dravomex.dynamicpdf.io;

import java.io.OutputStream;
import java.util.ArrayList;

/**
 * The parts of one object of the linearized writer, in the order they are written. An
 * ObjectSegment added by add is a reference that ties the referenced object to the page of
 * this object; one added by addShallow (a parent, for example) does not.
 */
class SegmentList {
	private ArrayList<StreamSegment> segments = new ArrayList<StreamSegment>();
	private ArrayList<IndirectObject> children = new ArrayList<IndirectObject>();

	void add(StreamSegment segment) {
		segments.add(segment);
		if (segment instanceof ObjectSegment) {
			children.add(((ObjectSegment) segment).getObject());
		}
	}

	void addShallow(ObjectSegment segment) {
		segments.add(segment);
	}

	/** Hands the writer's encrypter and the object number to the segments that encrypt. */
	void prepare(PdfDocumentWriter writer, int objectNumber) {
		for (StreamSegment segment : segments) {
			if (segment instanceof EncrypterAware) {
				((EncrypterAware) segment).setEncrypter(writer, objectNumber);
			}
		}
	}

	int getSize() {
		int size = 0;
		for (StreamSegment segment : segments) {
			size += segment.getSize();
		}
		return size;
	}

	void writeAll(OutputStream os) {
		for (StreamSegment segment : segments) {
			segment.writeTo(os);
		}
	}

	void resetPageOrder() {
		for (IndirectObject child : children) {
			child.resetPageOrder();
		}
	}

	void propagateOrder(int pageNumber) {
		for (IndirectObject child : children) {
			child.propagateOrder(pageNumber);
		}
	}

	/** Counts the owner and the objects below it that belong to its page only (not the first page). */
	int countChildren() {
		int count = 1;
		for (IndirectObject child : children) {
			if (child.getPageOrder() < ObjectOrderConstants.ORDERED_LIMIT) {
				count += child.countChildren();
			}
		}
		return count;
	}

	/** Counts the owner and the objects below it that belong to the first page. */
	int countSegments() {
		int count = 1;
		for (IndirectObject child : children) {
			if (child.getPageOrder() == ObjectOrderConstants.FIRST_PAGEORDER) {
				count += child.countSegments();
			}
		}
		return count;
	}

	/** Counts the shared (and first-page) objects below the owner. */
	int countEntries() {
		int count = 0;
		for (IndirectObject child : children) {
			count += child.countEntries();
		}
		return count;
	}

	void writeTo(PdfOutputBuffer buffer, int bits, XrefSubsection subsection) {
		for (IndirectObject child : children) {
			child.writeTo(buffer, bits, subsection);
		}
	}

	void writeEnd(PdfOutputBuffer buffer) {
		for (IndirectObject child : children) {
			child.writeEnd(buffer);
		}
	}
}
