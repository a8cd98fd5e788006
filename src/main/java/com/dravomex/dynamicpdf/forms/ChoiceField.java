package com.dravomex.dynamicpdf.forms;

import com.dravomex.dynamicpdf.AnnotationReaderEvents;
import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * ChoiceField is the base class for choice fields such as ComboBoxField.
 *
 */
public abstract class ChoiceField extends FormField
{

	/**
	 * Construct a ChoiceField instance with the supplied field name and flags.
	 *
	 * @param name the name
	 * @param flags the flags
	 * @param events the events
	 */
	 protected ChoiceField(String name, int flags, AnnotationReaderEvents events)
	{
		 super(name, new FormFieldFlags(flags), events);
	}


	/**
	 * Draw dictionary as PdfObject.
	 * @param writer
	 */
	protected void drawDictionary(DocumentWriter writer)
	{
		if(this.getParent() == null || (this.getParent() instanceof ChoiceField == false))
		{
			writer.writeName(FormField.fieldTypeKey);
			writer.writeName(ChoiceField.fieldTypeValue);
		}
		drawActions(writer);
		super.drawDictionary(writer);
	}

	/**
	 * Get the default value of the ChoiceField.
	 *
	 * @return String
	 */
	public abstract String getDefault();

	/**
	 * The options key.
	 */
	protected static final byte[] text_Opt = {};



	/**The field type*/
	private static byte[] fieldTypeValue = {(byte)67,(byte)104};
}
