/*
 * Pairs an integer index with a PdfStringObject reference; both are fixed at construction and are
 * only read back.
 */
package com.dravomex.dynamicpdf.merger.forms;

import com.dravomex.dynamicpdf.merger.PdfStringObject;

class IndexedEntry {

	private int index;
	private PdfStringObject ref;
	
	IndexedEntry(int index,PdfStringObject ref){
		this.index = index;
		this.ref = ref;
	}
	
	int getIndex(){
		return this.index;
	}
	
	PdfStringObject getRef(){
		return this.ref;
	}
	
}
