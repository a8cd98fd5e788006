/*
 * Writes a merged PDF annotation as one indirect object and holds a structure element, depth index
 * and compression flag that callers set after construction; isRequired returns the annotation's
 * hidden state.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.io.DocumentWriter;

public class AnnotationResource extends Resource {

	private PdfAnnotation annotation;
	private StructureElement structureElement;
	private boolean flag;
	private int index;
	
	/**
	 * The index starts at -1 until setDepth assigns it, and the compression flag starts false.
	 */
	AnnotationResource(PdfAnnotation annotation, int structIndex) {
		this.annotation = annotation;
		index = -1;
		structureElement = null;
		flag = false;
	}

	@Override
	public void draw(DocumentWriter writer) {
		writer.writeBeginObject();
		annotation.writeAnnotation(writer);
		writer.writeEndObject();
	}

	@Override
	public int getDepth() {
		return index;
	}
	
	@Override
	public void setDepth(int structIndex) {
		index = structIndex;
	}

	/**
	 * Returns the value last passed to setFlag, false by default.
	 */
	@Override
	public boolean isCompressed() {
		return flag;
	}

	public StructureElement getStructureElement() {
		return structureElement;
	}

	public void setStructureElement(StructureElement structureElement) {
		this.structureElement = structureElement;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}
	
	@Override
	public boolean isRequired() {
		return annotation.isHidden();
	}
}
