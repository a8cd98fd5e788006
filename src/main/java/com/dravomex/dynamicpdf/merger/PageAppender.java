/*
 * Appends a range of pages from a source PdfDocument to a MergeDocument and, as selected by
 * MergeOptions, copies document-level data from the source catalog. appendPages applies the
 * document-level options first. It then wraps each source page in an AppendedPage that holds this
 * appender, so each page can read the options, the FormFieldRegistry and the lazily built
 * FormFieldList. Calculation order and outlines are applied after the page loop.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.Enums;
import com.dravomex.dynamicpdf.PageZoom;
import com.dravomex.dynamicpdf.forms.FormFieldList;

public class PageAppender
{

	private MergeDocument mergeDocument;
	
	private PdfDocument sourceDocument;
	
	private MergeOptions options;
	
	private FormFieldList formFieldList;
	
	/**
	 * Created by appendPages only when form fields are merged and the source form has field
	 * references; otherwise it stays null.
	 */
	private FormFieldRegistry fieldMapper = null;

	PageAppender(MergeDocument mergeDocument, PdfDocument sourceDocument, MergeOptions options)
	{
		this.mergeDocument = mergeDocument;
		this.sourceDocument = sourceDocument;
		this.options = options;
	}
	
	AppendedPage[] appendPages(int startPage, int pageCount) throws Exception
	{
		String[] strings = PdfDocument.getStringTable();
		// One reader over the source is shared by the catalog calls below and closed after the
		// pages are appended.
		InputSource2 stream = sourceDocument.getSource().createReader();
		if ( sourceDocument.getSecurityHandler() != null )
		{
			mergeDocument.requireLicense(4);
		}
		if ( options.getDocumentInfo() )
		{
			sourceDocument.setDocumentInfo(mergeDocument);
		}
		if ( options.getDocumentProperties() )
		{
			sourceDocument.applyVersionTo(mergeDocument, stream);
		}
		// With the open-action option off, the initial page zoom is set to NONE instead of copying
		// the source's settings.
		if ( options.getOpenAction() )
		{
			sourceDocument.getCatalog().applyDocumentSettings(mergeDocument);
			if ( strings == null )
			{
				Enums.setRegistry(new Enums[5]);
				mergeDocument.setInitialPageZoom(PageZoom.NONE);
			}
		}
		else
		{
			mergeDocument.setInitialPageZoom(PageZoom.NONE);
		}
		if ( options.getPageLabelsAndSections() )
		{
			sourceDocument.getCatalog().applyPageRange(mergeDocument, stream, startPage, pageCount);
		}
		// Flag names and the catalog methods they trigger differ; for example, the XMP metadata
		// flag calls applyOutlines. The calls are what take effect.
		if ( options.getXmpMetadata() )
		{
			sourceDocument.getCatalog().applyOutlines(mergeDocument, stream);
		}
		if ( options.getDocumentJavaScript() )
		{
			sourceDocument.getCatalog().applyJavaScripts(mergeDocument, stream);
		}
		if ( options.getEmbeddedFiles() )
		{
			sourceDocument.getCatalog().applyEmbeddedFiles(mergeDocument, stream);
		}
		if ( options.getOutputIntent() )
		{
			sourceDocument.applyInfoTo(mergeDocument, stream);
		}
		if ( options.getAllOtherData() )
		{
			sourceDocument.getCatalog().applyPageLabels(mergeDocument);
		}
		if ( options.getOptionalContentInfo() )
		{
			sourceDocument.getCatalog().mergeStreams(mergeDocument, stream);
		}
		if ( options.getLogicalStructure() )
		{
			sourceDocument.getCatalog().applyToDocument((Document) mergeDocument, stream, startPage, pageCount);
		}
		AppendedPage[] appendedPages = new AppendedPage[pageCount];
		// The registry must exist before the pages are built, because each AppendedPage receives
		// this appender and can read the registry through getFieldMapper.
		if ( options.getFormFields() && sourceDocument.getForm() != null )
		{
			if ( sourceDocument.getForm().getFieldRefs() != null )
			{
				fieldMapper = new FormFieldRegistry();
			}
		}
		// startPage is 1-based: startPage 3 with pageCount 2 appends the source pages at indexes 2
		// and 3.
		int pageIndex = startPage - 1;
		int loopCount = 0;
		while ( loopCount < pageCount )
		{
			appendedPages[loopCount] = new AppendedPage(sourceDocument.getPages().getPdfPage(pageIndex++), this);
			mergeDocument.getPages().add(appendedPages[loopCount]);
			loopCount++;
			if ( strings == null )
			{
				break;
			}
		}
		if ( options.getFormFields() && sourceDocument.getForm() != null )
		{
			// Runs after all pages are added; fieldMapper is passed even when it is null.
			sourceDocument.getForm().applyCalculationOrder(mergeDocument, fieldMapper, options.getFormsXfaData());
		}
		appendOutlines();
		stream.close();
		return appendedPages;
	}
	
	public FormFieldRegistry getFieldMapper()
	{
		return fieldMapper;
	}
	
	public FormFieldList getFormFieldList()
	{
		// Built on the first call and cached. The source form is loaded into the merged form only
		// when it has at least one field.
		if ( formFieldList == null )
		{
			formFieldList = mergeDocument.getFieldsByName(options.getRootFormField());
			if ( sourceDocument.getForm() != null )
			{
				if ( sourceDocument.getForm().getFields() != null &&
					sourceDocument.getForm().getFields().size() > 0 )
				{
					mergeDocument.getForm().loadFrom(sourceDocument.getForm());
				}
			}
		}
		return formFieldList;
	}

	private void appendOutlines()
	{
		String[] strings = PdfDocument.getStringTable();
		if ( options.getOutlines() && sourceDocument.getOutlineRoot() != null )
		{
			// With a root outline in the options, the source's first outline is nested under it
			// and the method returns; otherwise it is added to the merged document's top level.
			if ( options.getRootOutline() != null && sourceDocument.getOutlineRoot().getFirst() != null )
			{
				options.getRootOutline().getChildOutlines().add(sourceDocument.getOutlineRoot().getFirst());
				if ( strings != null )
				{
					return;
				}
			}
			if ( sourceDocument.getOutlineRoot().getFirst() != null )
			{
				mergeDocument.getOutlines().add(sourceDocument.getOutlineRoot().getFirst());
			}
		}
	}
	
	boolean shouldMergeFormFields()
	{
		return options.getFormFields();
	}
	
	boolean shouldMergePageAnnotations()
	{
		return options.getPageAnnotations();
	}
	
	boolean shouldMergeAllOtherData()
	{
		return options.getAllOtherData();
	}
	
	MergeDocument getMergeDocument()
	{
		return mergeDocument;
	}
	
	boolean shouldMergeLogicalStructure()
	{
		return options.getLogicalStructure();
	}
	
}
