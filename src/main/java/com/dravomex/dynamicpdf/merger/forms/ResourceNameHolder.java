/*
 * Holds a source NameObject and an optional alternate string, and resolves one name from them,
 * preferring the alternate whenever it is present.
 */
package com.dravomex.dynamicpdf.merger.forms;

import com.dravomex.dynamicpdf.merger.NameObject;
import com.dravomex.dynamicpdf.merger.PdfStringObject;

class ResourceNameHolder {

	private PdfStringObject alternate;
	private NameObject source;
	
	ResourceNameHolder(NameObject source){
		this(source,null);
	}
	
	ResourceNameHolder(NameObject source,PdfStringObject alternate){
		this.source = source;
		this.alternate = alternate;
	}
	
	NameObject getSource(){
		return this.source;
	}
	
	PdfStringObject getAlternate(){
		return this.alternate;
	}
	
	/**
	 * Returns the alternate's value when one is set, otherwise the source's name; a null source
	 * with no alternate throws NullPointerException.
	 */
	String resolveName(){
		if(this.alternate == null){
			return source.getName();
		}
		else return this.alternate.getValue();
	}
}
