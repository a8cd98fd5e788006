package com.dravomex.dynamicpdf.forms;

import java.util.EventObject;

/**
 * The event handed to a FormFieldsAddedEventListener; its source is the Form.
 */
public class FormEventObject extends EventObject
{
	public FormEventObject(Form source)
	{
		super(source);
	}
}
