/*
 * Writes a page-related number. When the page index passed to writeTo differs from the stored one,
 * it emits a dictionary whose entries include a reference to the stored page, taken from the
 * structure tree's page list, and the number. When the two indexes match, only the bare number is
 * written. isModified returns true unconditionally.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.PdfValue;
import com.dravomex.dynamicpdf.merger.ReferenceObject;

public class PageNumberObject extends PdfObject {
	
	public PageNumberObject(int number2, int pageIndex, int number, int generation) {
		super(number, generation);
		this.number2 = number2;
		this.pageIndex = pageIndex;
	}
	public PageNumberObject(ReferenceObject content, PdfValue contentRef) {
		super(0,0);
		this.content = content;
		this.contentRef = contentRef;
	}
	public int getNumber2() {
		return number2;
	}

	public void setNumber2(int number2) {
		this.number2 = number2;
	}

	/**
	 * The value written by writeTo, either inside the dictionary or on its own.
	 */
	private int number2 = 0;
	/**
	 * Index into the structure tree's page list; -1 until set by the first constructor or
	 * setPosition.
	 */
	private int pageIndex = -1;
	@SuppressWarnings("unused")
	private boolean dirty = false;
	private PdfValue contentRef = null;
	private ReferenceObject content = null;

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
		return true;
	}

	private static byte[] pairKey = new byte[]{};
	private static byte[] pairValue = new byte[]{};
	/**
	 * Name bytes for the page-reference key; the other three name constants are empty arrays.
	 */
	private static byte[] pageKey = new byte[]{80, 103};
	private static byte[] numberKey = new byte[]{};
		
	@Override
	public void writeTo(DocumentWriter wr, int pageIndex) {
		String[] names = Resource.getNames();
		if (this.pageIndex != pageIndex){
			wr.writeDictionaryOpen();
			wr.writeName(PageNumberObject.pairKey);
			wr.writeName(PageNumberObject.pairValue);
			wr.writeName(PageNumberObject.pageKey);
			// this.pageIndex must be a valid page-list index; the reference points at the stored
			// page, not at the page being written.
			wr.writeReferenceShallow(wr.getDocument().getStructureTree().getPageList().get(this.pageIndex).getValue());
			wr.writeName(PageNumberObject.numberKey);
			wr.writeNumber(number2);
			wr.writeDictionaryClose();
            if (names != null) {
                return;
            }
        }
		wr.writeNumber(number2);
	}
}
