package com.dravomex.dynamicpdf.merger.forms;

import com.dravomex.dynamicpdf.forms.ListBoxField;
import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * A List Box object that is created when merging PDF files. 
 * This object differs from the normal ListBox in that it gets its values for
 * properties from an existing PDF form ListBox that is being merged. 
 */
public class MergeListBoxField extends ListBoxField 
{
	private PdfChoiceField source; //from document being merged
	private boolean valuesSet = false;
	private ListItem[] selectedItems = null;
	private int pageNumber; //The page number.
	
	/**
	 * Constructor
	 * @param field The source field.
	 * @param page   Page Number.
	 */
	public MergeListBoxField(PdfChoiceField field, int page)
	{
		// Name, flags and annotation come from the source field. Alternate and mapping names are
		// copied only when the source has them.
		super(field.getName(), field.getFlags());
		super.setAnnotation(field.getAnnotation());
		source = field;
		pageNumber = page;
		if (field.getAlternateNameEntry() != null)
			super.setAlternateName(field.getAlternateNameEntry().getText());
		if (field.getMappingNameEntry() != null)
			super.setMappingName((field.getMappingNameEntry().getText()));	
	}
	
	/**
	 * Set the list box values for the source field.
	 * @param values A value array for the list box values
	 */
	public void setValues(String[] values)
	{
		// An inherited value is stored on the parent list box. A parent of any other type makes
		// this call do nothing.
		if (inheritsValue())
		{
			if (getParent() instanceof ListBoxField)
			{
				ListBoxField obj = (ListBoxField)getParent();
				obj.setValues(values);
			}
		}
		else
		{
			// Once items are stored, getValue and drawDictionary use them instead of the source
			// value. NeedsAppearances is set because the source appearance is no longer written.
			selectedItems = source.findItems(values);
			valuesSet = true;
			getForm().setNeedsAppearances(true);
		}
	}
	
	/**
	 * Get the values. 
	 * @return The values. 
	 */
	public String getValue()
	{
		if (inheritsValue())
			return getParent().getValue();
		// Item values are joined with commas, stopping at the first null item. For example, items
		// "a", "b", null give "a,b".
		if (valuesSet)
		{
			String ret = "";
			int i = 0;
			while (i < selectedItems.length)
			{
				if (selectedItems[i] != null)
				{
					if (i > 0)
						ret += ",";
					ret += selectedItems[i].getValue().getText();
				}
				else
					break;
				i++;
			}
			
			return ret;
		}
		else
			return source.getValue();
	}
	
	/**
	 * Set the value of the list box field.
	 * 
	 * @param value String
	 */
	public void setValue(String value)
	{
		if (inheritsValue())
		{
			getParent().setValue(value);
			return;
		}
		selectedItems = source.findItems(new String[] { value });
		valuesSet = true;
		getForm().setNeedsAppearances(true);
		getForm().requireLicense(13);
	}
	
	/**
	 * Returns the source field if the form was imported.  
	 * @return The source pdf form field. 
	 */
	public PdfFormField getSourceField()
	{
		return source;
	}	

	
	/**
	 * Draws the dictionary. 
	 * @param writer The DocumentWriter
	 */
	protected void drawDictionary(DocumentWriter writer)
	{
		source.drawCommonEntries(writer);
		super.drawDictionary(writer);
		// V is written only when this field owns its value. That means either items were set and
		// the array is non-empty, or nothing was set and the source has a V entry.
		if (!inheritsValue() && ((valuesSet && selectedItems.length > 0) 
			|| (!valuesSet && source.getValueEntry() != null)))
		{
			writer.writeName((byte)'V'); //V
			if (valuesSet)
			{
				writer.writeArrayOpen();
				for (int i = 0; i < selectedItems.length; i++)
				{
					if (selectedItems[i] != null)
					{
						selectedItems[i].getValue().draw(writer);
					}
				}
				writer.writeArrayClose();	
				writer.writeName((byte)'I'); // I - Array
				writer.writeArrayOpen();
				for (int i = 0; i < selectedItems.length; i++)
				{
					if (selectedItems[i] != null)
					{
						writer.writeNumber(selectedItems[i].getIndex());
					}
				}
				writer.writeArrayClose();	
			}
			else
			{
				source.getValueEntry().draw(writer); //V
				if (source.getIndexEntry() != null)
				{
					source.getIndexEntry().getKey().draw(writer);
					source.getIndexEntry().getValue().draw(writer);
				}
			}
		}
		// Source AP and AS are copied only while no value is set. After a set, the viewer rebuilds
		// appearances under NeedsAppearances.
		if (!valuesSet)
		{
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
		}
		getForm().drawEntries(writer, source.getPrimaryEntries());
		getForm().drawEntries(writer, source.getSecondaryEntries());
		// A page number of 0 or less writes no P entry.
		if(pageNumber > 0)
		{
			writer.writeName((byte)'P');
			writer.writeReferenceShallow(writer.getPageObject(pageNumber));
		}
	}
}
