package com.dravomex.dynamicpdf.forms;

import com.dravomex.dynamicpdf.AnnotationReaderEvents;
import com.dravomex.dynamicpdf.pageelements.forms.Symbol;

/**
 * CheckBoxField is used to represent a check box field.   
 * 
 */

public abstract class CheckBoxField extends ButtonField
{


   
	/**
	 * Construct a CheckBoxField instance with the supplied field name, flags, and events.
	 * @param name field name to use
	 * @param flags flags controlling field operation
	 * @param events events
	 */
	public CheckBoxField (String name, int flags, AnnotationReaderEvents events)
	{
		super(name, flags, events);
	}
	
	
	/**
	 * Has value property.
	 * @return the value
	 */	
	public boolean hasValue()
	{
		return true;
	}
	
	/**
	 * Get the symbol property.
	 * @return the value
	 */
	public abstract Symbol getSymbol();
	
  
	public FormFieldType getFieldType()
	{
			return FormFieldType.CheckBoxField;
	}


}
