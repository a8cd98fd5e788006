package com.dravomex.dynamicpdf.merger.forms;

import com.dravomex.dynamicpdf.forms.FormFieldAlign;
import com.dravomex.dynamicpdf.forms.TextField;
import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * A Text Field object that is created when merging PDF files. 
 * This object gets its values for properties from an existing PDF TextField 
 * that is being merged. 
 */
public class MergeTextField extends TextField
{
	private PdfTextField source;
	private String text = "";
	private boolean valueSet = false;
	private int pageNumber;
	
	/**
	 * Constructor
	 * @param field The source field.
	 * @param page	Page Number.
	 */
	MergeTextField(PdfTextField field, int page)
	{
		// LEFT is only the initial alignment. The written Q comes from the source alignment in
		// drawDictionary.
		super(field.getName(), FormFieldAlign.LEFT, field.getFlags());		
		super.setAnnotation(field.getAnnotation());
		this.source = field;	
		pageNumber = page;	
		if (field.getAlternateNameEntry() != null)
			super.setAlternateName(field.getAlternateNameEntry().getText());
		if (field.getMappingNameEntry() != null)
			super.setMappingName((field.getMappingNameEntry().getText()));
	}

	/**
	 * Get the text value. 
	 * @return The value. 
	 */
	public String getValue()
	{
		if (valueSet)
			return text;
		else
			return source.getText();
	}
	
	/**
	 * Set the value of the text field.
	 * 
	 * @param value String
	 */
	public void setValue(String value)
	{	
		// Even when inheriting, the value is also kept locally and valueSet is set, so getValue
		// returns it directly.
		if (inheritsValue())
			getParent().setValue(value);
		text = value;
		getForm().setNeedsAppearances(true);
		getForm().requireLicense(13);
		valueSet = true;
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
	 * Returns whether a value has been set.
	 *
	 */ 
	boolean isValueSet()
	{
		if (inheritsValue() && getParent() instanceof MergeTextField)
			return ((MergeTextField)getParent()).isValueSet();
		return valueSet;
	}
	
	/**
	 * Gets the maximum length of the text field. 
	 * @return The maximum length. 
	 */
	public int getMaximumLength()
	{
		return source.getMaximumLength();
	}
		
	/**
	 * Draws the dictionary. 
	 * @param writer The DocumentWriter
	 */
	protected void drawDictionary(DocumentWriter writer)
	{
		source.drawCommonEntries(writer);
		super.drawDictionary(writer);	
		// Non-empty text only arises from setValue, so the else branch always has a source V
		// entry. A set empty string still replaces an existing source V.
		if (source.getValueEntry() != null || text.length() > 0)
		{
			writer.writeName((byte)'V');
			if (valueSet)
			{
				writer.writeText(text);
			}
			else
			{
				source.getValueEntry().draw(writer);
			}
		}
		
		// Q is omitted for LEFT and for the form's default alignment.
		FormFieldAlign align = source.getAlign();
		if (align != writer.getDocument().getForm().getDefaultAlign()
			&& align != FormFieldAlign.LEFT)
		{
			writer.writeName((byte)'Q');
			writer.writeNumber(align.getValue());
		}
		getForm().drawEntries(writer, source.getPrimaryEntries());
		getForm().drawEntries(writer, source.getSecondaryEntries());
		// isValueSet defers to a MergeTextField parent, so setting the parent drops the child's
		// source AS and AP.
		if (!isValueSet() && source.getAppearanceState() != null)
		{
			writer.writeName(text_AS);
			source.getAppearanceState().draw(writer);				
		}
		if (!isValueSet() && source.getAppearance() != null)
		{
			writer.writeName(text_AP);
			source.getAppearance().draw(writer);
		}
		
		// A page number of 0 or less writes no P entry.
		if(pageNumber > 0)
		{
			writer.writeName((byte)'P');
			writer.writeReferenceShallow(writer.getPageObject(pageNumber));
		}
	}
}
