/*
 * Abstract list box choice field that always reports having a value and the ListBoxField type. It
 * leaves storing the values to subclasses.
 */
package com.dravomex.dynamicpdf.forms;

import com.dravomex.dynamicpdf.AnnotationReaderEvents;

public abstract class ListBoxField extends ChoiceField
{	
	public ListBoxField(String name, int flags, AnnotationReaderEvents alreadyManagedByAnnotationReader)
	{
		super(name, flags, alreadyManagedByAnnotationReader);
	}

	@Override
	public boolean hasValue()
	{
		return true;
	}

	/**
	 * Multiple values are held, so subclasses report them as arrays and counts.
	 */
	public abstract void setValues(String[] values);
	public abstract String[] getValues();
	public abstract int indexOfValue(String value);
	public abstract int getValueCount();
	
	@Override
	public FormFieldType getFieldType2()
	{
		return FormFieldType.ListBoxField;
	}
}
