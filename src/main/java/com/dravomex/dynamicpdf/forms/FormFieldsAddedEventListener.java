package com.dravomex.dynamicpdf.forms;

import java.util.EventListener;

/**
 * Notified when the form fires its FormFieldsAdded event (Form.fireFormFieldsAdded).
 */
public interface FormFieldsAddedEventListener extends EventListener
{
	void actionPerformed(FormEventObject event);
}
