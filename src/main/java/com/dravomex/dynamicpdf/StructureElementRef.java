/*
 * Indirect reference to a structure element. writeTo looks the element up in the structure tree's
 * element map and writes a reference whose object number is parsed from the mapped value's string
 * form.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

public class StructureElementRef extends PdfObject{
	private StructureElement element = null;
	
	public StructureElementRef(int number, int generation){
		super(number, generation);
	}
	public StructureElementRef(int number, int generation, StructureElement element){
		super(number, generation);
		this.element = element;
		// A destination element's struct index is copied into the inherited index field.
		if (element instanceof com.dravomex.dynamicpdf.merger.DestinationElement)
		this.setIndex(((com.dravomex.dynamicpdf.merger.DestinationElement)element).getStructIndex());
	}
	public StructureElement getElement() {
		return element;
	}
	public void setElement(StructureElement element) {
		this.element = element;
	}
	@Override
	public boolean isDirect() {
		return false;
	}
	@Override
	public void writeTo(DocumentWriter wr, int pageIndex) {
		// The element must be present in the map, and the mapped value's toString must be an
		// integer string, or parseInt throws NumberFormatException.
		wr.writeReferenceShallow(Integer.parseInt((wr.getDocument().getStructureTree().getElementMap().get(element)).toString()));
	}
}
