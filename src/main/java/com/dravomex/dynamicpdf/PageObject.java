/*
 * Writes a dictionary that references the structure tree's page-list entry chosen by the
 * resource's depth. When the stored page index differs from the page being written, it adds a
 * second reference to the stored page. Modification is tracked in a flag set through setModified,
 * and isDictionary reports true.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.merger.PdfDictionary;
import com.dravomex.dynamicpdf.merger.ReferenceObject;

public class PageObject extends PdfObject{
		
	public PageObject(int number, int generation) {
		super(number, generation);
	}
	public PageObject(int number, int generation, Resource resource, int pageIndex) {
		super(number, generation);
		this.resource = resource;
		this.pageIndex = pageIndex;
	}
	
	public PageObject(ReferenceObject content, PdfDictionary dictionary) {
		super(0, 0);
		this.dictionary = dictionary;
		this.content = content;
	}

	/**
	 * Needed by writeTo, which reads its depth; only the constructor that takes a Resource sets
	 * it, the others leave it null.
	 */
	private Resource resource = null;
	private int pageIndex = -1;
	private PdfDictionary dictionary = null;
	private ReferenceObject content = null;

	private boolean modified = false;
	
	public Resource getResource() {
		return resource;
	}

	public void setResource(Resource resource) {
		this.resource = resource;
	}

	@Override
	public int getPosition() {
		return this.pageIndex;
	}

	@Override
	public void setPosition(int position) {
		this.pageIndex = position;
	}

	@Override
	public boolean isModified() {
		return modified;
	}

	@Override
	public void setModified(boolean modified) {
		this.modified = modified;
	}

	private static byte[] pairKey = new byte[]{};
	private static byte[] pairValue = new byte[]{};
	private static byte[] referenceKey = new byte[]{};
	private static byte[] parentKey = new byte[]{80, 103};
	
	@Override
	public void writeTo(DocumentWriter wr, int pageIndex) {
		wr.writeDictionaryOpen();
		wr.writeName(PageObject.pairKey);
		wr.writeName(PageObject.pairValue);
		wr.writeName(PageObject.referenceKey);
		
		// The page-list entry at the resource depth is looked up twice, and its reference is
		// written only when that entry is non-null.
		if (wr.getDocument().getStructureTree().getPageList().get(resource.getDepth()) != null)
			wr.writeReferenceShallow(wr.getDocument().getStructureTree().getPageList().get(resource.getDepth()).getValue());
		// Example: a stored index of 2 written while emitting page 0 adds the parent-key entry
		// pointing at page 2; written while emitting page 2, the entry is left out.
		if (this.pageIndex != pageIndex) {
			wr.writeName(PageObject.parentKey);
			wr.writeReferenceShallow(wr.getDocument().getStructureTree().getPageList().get(this.pageIndex).getValue());
		}
		wr.writeDictionaryClose();
	}

	@Override
	public boolean isDictionary() {
		return true;
	}

	/**
	 * Returns false for every page number.
	 */
	public boolean matchesPage(int n) {
		return false;
	}

}
