/*
 * Adds incremental drawing and per-page bookkeeping to the resource list. draw writes resources
 * from where the previous call stopped, and finalizePage records the resource count reached at the
 * end of each page.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.Resource;

import java.text.ParseException;

import org.xml.sax.SAXException;

/**
	Manages objects appended to the document resources.
	PageResourceList is used internally.

*/
public class PageResourceList extends DocumentResourceList {
	/**
		Creates an instance.
	*/
	public PageResourceList(int startObjectNumber){
		super(startObjectNumber);
	}

	public PageResourceList(int startObjectNumber, int pageCount){
		super(startObjectNumber);
		pageObjectNumbers  = new int[pageCount];
	}
	
	public void draw(PdfDocumentWriter writer)
		throws ParseException, SAXException{
		boolean exitFor  = IndirectObject.isLenient();
		while (resourceIndex < getResources().size()){
			Resource resObj = (Resource)getResources().get(resourceIndex);
			// Each resource is written with the writer's object type set to its resource type, and
			// the type is reset to zero afterwards.
			writer.setObjectType((byte)resObj.getResourceType().getValue());
			resObj.draw(writer);
			resourceIndex++;
			if (exitFor){
				break;
			}
		}

		writer.setObjectType((byte)0);
	}

	public void finalizePage(){
		// Needs the pageCount constructor; finalizing more pages than pageCount throws
		// ArrayIndexOutOfBoundsException.
		pageObjectNumbers[finalizedPages++] = super.resourceCount();
	}

	private int resourceIndex = 0;
	private int finalizedPages = 0;
	private int[] pageObjectNumbers;




}
