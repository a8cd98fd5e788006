package com.dravomex.dynamicpdf.forms;

import com.dravomex.dynamicpdf.AnnotationReaderEvents;

/**
 * ComboBoxField is used to represent a combo box field.  A combo box is a
 * text box with a drop-down list of valid values.   
 *
 */
public abstract class ComboBoxField extends ChoiceField
{


	/**
	 * Construct a ComboBoxField instance with the supplied field name and flags.
	 * @param name field name to use
	 * @param flags flags controlling field operation
	 * @param events events
	 */
	public ComboBoxField(String name, int flags, AnnotationReaderEvents events)
	{
		super(name, flags, events);
	}



	/**
	 * Has Value property.
	 * @return the value
	 */
	public boolean hasValue()
	{
		return true;
	}

	/**
	 * Gets the options.
	 *
	 * @return the options
	 */
	public abstract String[] getOptions();

	public FormFieldType getFieldType()
	{
		return FormFieldType.ComboBoxField;
	}


}
