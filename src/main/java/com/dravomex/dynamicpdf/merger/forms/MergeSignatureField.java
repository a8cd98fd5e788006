package com.dravomex.dynamicpdf.merger.forms;

import com.dravomex.dynamicpdf.forms.SignatureField;
import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * A Signature Field object that is created when merging PDF files. 
 * This object gets its values for properties from an existing Signature Field 
 * PDF form field that is being merged. 
 */
public class MergeSignatureField extends SignatureField
{
	private PdfSignatureField source;	
	private int pageNumber; //The page number.

	/**
	 * Constructor
	 * @param field The source field.
	 * @param page   Page Number.
	 */
	MergeSignatureField(PdfSignatureField field, int page)
	{	
		super(field.getName(), field.getFlags());	
		super.setAnnotation(field.getAnnotation());
		this.source = field;
		pageNumber = page;
		if (field.getAlternateNameEntry() != null)
			super.setAlternateName(field.getAlternateNameEntry().getText());
		if (field.getMappingNameEntry() != null)
			super.setMappingName((field.getMappingNameEntry().getText()));	
	}	
	
	/**
	 * Returns the source field.
	 * 
	 * @return PdfFormField
	 */
	public PdfFormField getSourceField()
	{
		return source;
	}
	
	/**
	 * Draw the signature field. 
	 * @param writer The document writer.
	 */
	protected void drawDictionary(DocumentWriter writer)
	{
		// Common source entries precede the base dictionary. This field has no value handling, so
		// the source AP and AS are always copied.
		source.drawCommonEntries(writer);
		super.drawDictionary(writer);
		getForm().drawEntries(writer,source.getPrimaryEntries());
		getForm().drawEntries(writer,source.getSecondaryEntries());
		if (source.getAppearance() != null)
		{
			writer.writeName(text_AP);
			source.getAppearance().draw(writer);
		}
		if (source.getAppearanceState() != null)
		{
			writer.writeName(text_AS);
			source.getAppearanceState().draw(writer);
		}
		// A page number of 0 or less writes no P entry.
		if(pageNumber > 0)
		{
			writer.writeName((byte)'P');
			writer.writeReferenceShallow(writer.getPageObject(pageNumber));
		}
	}
	
}
