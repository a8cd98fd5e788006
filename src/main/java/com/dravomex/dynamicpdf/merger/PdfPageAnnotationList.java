/*
 * Holds the annotation objects built for one merged page and turns them into output resources. The
 * constructor resolves each reference in the AnnotationSource through the ObjectResolver and
 * counts page annotations apart from the other kinds. createResources and writeResources walk the
 * array and ask each annotation for a Resource under the include flags, keeping only non-null
 * results. The two counts size the result array and let containsFormField and hasAnnotationKinds
 * answer without a scan.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.forms.FormFieldList;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.merger.forms.PdfFormField;

public class PdfPageAnnotationList {

	private PdfAnnotation annotations[];
	private int resourceCount = 0;
	private int pageAnnotationCount = 0;
	
	PdfPageAnnotationList(ObjectResolver objectResolver, AnnotationSource annotationSource, AnnotationContext annotationContext)
	{
		boolean alternate = PdfDocument.alternateFlow;
		annotations = new PdfAnnotation[annotationSource.size()];
		
		// With alternateFlow off, the bound is tested before every entry; with it on, the first
		// pass skips that test.
		boolean predicate = !alternate;
		for(int i = 0; ; i++)
		{
			if(predicate && i >= annotations.length)
				return;
			predicate = true;

			if(annotationSource.get(i) instanceof ReferenceObject)
			{
				annotations[i] = objectResolver.getIndirectObject((ReferenceObject)annotationSource.get(i)).createAnnotation(this, i, annotationContext);
				
				if(annotations[i] instanceof PdfPageAnnotation)
				{
					// A page annotation counts toward pageAnnotationCount, and toward
					// resourceCount as well only when alternateFlow is set; every other kind
					// counts toward resourceCount alone.
					pageAnnotationCount++;
					if(alternate) 
						resourceCount++;
				}
				else
				{
					resourceCount++;
				}
	
			}
		}
	}
	
	Resource[] createResources(ResourceContext context, boolean includeResources, boolean includePageAnnotations, ResourceRegistry resourceRegistry)
	{
		// The array is sized from the counts the flags enable, e.g. 2 resources and 3 page
		// annotations with both flags give 5 slots.
		int count = 0;
		if(includeResources)
			count += resourceCount;
		if(includePageAnnotations)
			count += pageAnnotationCount;
		// This local shadows the field and serves as the next write position in resources.
		int resourceCount = 0;
		Resource[] resources = new Resource[count];
		boolean predicate = !PdfDocument.alternateFlow;
		Resource resource;
		
		for(int i = 0; ; i++)
		{
			if(predicate && i >= annotations.length)
				return resources;
			predicate = true;
			 // Every annotation is given the page count plus one as its page index.
			 resource = annotations[i].createResource(context.getDocument(), context.getFormFields(), 
					includeResources, includePageAnnotations, context.getDocument().getPages().getSize() + 1);
		
			// Only annotations with a positive original object number are registered, and their
			// resource is registered even when it is null.
			if(resourceRegistry != null && annotations[i].getOriginalObjectNumber() > 0)
			{
				resourceRegistry.register(annotations[i].getOriginalObjectNumber(), resource);
			}
		
			// Null results are skipped, so if fewer resources come back than were counted, the
			// trailing slots stay null.
			if(resource != null)
			{
				resources[resourceCount++] = resource;
			}
		}
	}

	
	void writeResources(DocumentWriter writer, FormFieldList availableFormFields, boolean includeResources, boolean includePageAnnotations, int pageIndex)
	{
		boolean predicate = !PdfDocument.alternateFlow;
		for(int i = 0; ; i++)
		{
			if(predicate && i >= annotations.length)
				return;
			predicate = true;
			
			Resource resource = annotations[i].createResource(writer.getDocument(), 
					availableFormFields, includeResources, includePageAnnotations, pageIndex); 
					
			if(resource != null)
			{
				writer.writeReference(resource);
			}
		}
	}
	
	
	public boolean containsFormField(PdfFormField formField)
	{
		// With no non-page annotations counted, no form field can match; otherwise the search
		// compares form fields by identity.
		if(resourceCount == 0)
			return false;
		
		boolean predicate = !PdfDocument.alternateFlow;
		
		for(int i = 0; ; i++)
		{
			if(predicate && i >= annotations.length)
				return false;
			predicate = true;
			
			if(annotations[i] instanceof FormFieldAnnotation)
			{
				if(formField == ((FormFieldAnnotation)annotations[i]).getFormField())
				{
					return true;
				}
			}
		}
	}
	
	boolean hasAnnotationKinds(boolean internalAnnotations, boolean externalAnnotations )
	{
		// Uses non-short-circuit & and |, so both counts are always tested; internal maps to
		// resourceCount and external to pageAnnotationCount.
		return (internalAnnotations & resourceCount > 0) | (externalAnnotations & pageAnnotationCount > 0);
	}
}
