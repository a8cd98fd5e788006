/*
 * Wraps one annotation dictionary from a merged page so that it can be written into the output
 * document again. The constructor looks for entries whose key code is 16, disables them and
 * remembers that it did; writeAnnotation then draws the remaining entries and, in that case, adds
 * a P entry pointing to the reference it is given. createResource returns an AnnotationResource
 * only when page annotations are included.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.forms.FormFieldList;
import com.dravomex.dynamicpdf.io.DocumentWriter;

public class PdfPageAnnotation implements PdfAnnotation  {

	private PdfPageAnnotationList annotationList;
	private AnnotationDictionary dictionary;
	private int index;
	private boolean flagged = false;
	
	public PdfPageAnnotation(PdfPageAnnotationList annotationList, int index, AnnotationDictionary dictionary)
	{
		boolean alternate = PdfDocument.alternateFlow;
		this.dictionary = dictionary;
		this.annotationList = annotationList;
		this.index = index;
		
		EntryNode node = dictionary.getFirstEntry();
		// With alternateFlow off, the loop tests each node for null before using it and stops at
		// the first code-16 entry; with it on, it keeps going and disables every match.
		boolean predicate = !alternate;

		while(true)
		{
			if(predicate)
			{
				if(node == null)
					break;
				predicate = false;
				continue;
			}

			// Entry type 16 is disabled here and written again by writeAnnotation
			if(node.getKey().getCode() == 16)
			{
				node.setEnabled(false);
				flagged = true;
				if(!alternate)
					break;
			}

			node = node.getNext();
			predicate = true;
		}

	}
	
	/**
	 * Gets the original object number.
	 * 
	 */
	public int getOriginalObjectNumber()
	{
		// Always -1, so PdfPageAnnotationList.createResources never registers these annotations in
		// the ResourceRegistry.
		return -1;
	}
	
	public Resource createResource(Document document, FormFieldList availableFormFields,
									boolean includeResources, boolean includePageAnnotations, int pageIndex)
	{
		if(includePageAnnotations)
			return new AnnotationResource(this, pageIndex);
		// A null result is skipped by both createResources and writeResources in the list.
		return null;
	}
	
	void writeAnnotation(DocumentWriter writer, int reference)
	{
		writer.writeDictionaryOpen();
		// The writer carries this list and index only while the entries are drawn; the list is
		// reset to null right after.
		writer.setCurrentAnnotationList(annotationList);
		writer.setCurrentAnnotationIndex(index);
		dictionary.drawEntries(writer);
		writer.setCurrentAnnotationList((PdfPageAnnotationList)null);
	
		// Stands in for the entry disabled in the constructor.
		if(flagged)
		{
			writer.writeName((byte)'P');
			writer.writeReferenceShallow(reference);
		}
		
		writer.writeDictionaryClose();
	}
	
	public void writeReference(DocumentWriter writer)
	{
		// The index is shifted by the writer's offset before lookup, e.g. index 5 with offset 2
		// uses object number slot 3.
		writer.writeReferenceShallow(writer.getObjectNumber(index - writer.getIndexOffset()));
	}
	
	public AnnotationDictionary getDictionary()
	{
		return dictionary;
	}
}
