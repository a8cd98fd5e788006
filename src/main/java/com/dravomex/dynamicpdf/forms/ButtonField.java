package com.dravomex.dynamicpdf.forms;

import com.dravomex.dynamicpdf.AnnotationReaderEvents;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.pageelements.forms.Behavior;

/**
 * ButtonField is the base class for <seealso cref="PushButtonField"/>, <seealso cref="RadioButtonField"/>, 
 * and <seealso cref="CheckBoxField"/>.
 *
 */
public abstract class ButtonField extends FormField
{

	/**
	 *  The text string for the ButtonField.
	 */
	private String text;
	
	/**
	 * The behavior for the ButtonField  
	 */
	private Behavior behavior = null;

	
	/**
	 *  Construct a ButtonField instance with the supplied field name and flags.
	 *  
	 * @param name the name
	 * @param flags the flags
	 * @param events the events
	 */
	protected ButtonField(String name, int flags, AnnotationReaderEvents events)
	{
		super(name, new FormFieldFlags (flags), events);
	}
	
	/**
	 * Draws the dictionary.
	 *
	 * @param writer the writer
	 */
	protected void drawDictionary(DocumentWriter writer)
	{
		
		if(this.getParent() == null || (this.getParent() instanceof ButtonField == false))
		{
			writer.writeName(FormField.fieldTypeKey);
			writer.writeName(ButtonField.fieldTypeValue);
		}
		drawActions(writer);
		super.drawDictionary(writer);
	}

	
	/**
	 * Get the text of the ButtonField
	 *
	 * @return String
	 */
	public String getText()
	{
		return this.text;
	}
	
	/**
	 * Set the text of the ButtonField
	 *
	 * @param text
	 */
	public void setText(String text)
	{
		this.text = text;
	}
	

	/**
	 * Get the behavior of the ButtonField
	 *
	 * @return Behavior
	 */
	public Behavior getBehavior()
	{
		return this.behavior;
	}
	
	/**
	 * Set the behavior of the ButtonField
	 *
	 * @param behavior 
	 */
	public void setBehavior(Behavior behavior)
	{
		this.behavior = behavior;
	}

	
	FormFieldType getFieldType()
	{
			return FormFieldType.ButtonField;
	}
	
	
	
	/**
	 * The field type
	 */
	private static byte[] fieldTypeValue = {};

	/**
	 * The text string "CA"
	 */
	protected static final byte [] text_CA = {(byte)67,(byte)65};
	
	/**
	 * The text string "AC"
	 */
	protected static final byte [] text_AC = {(byte)65,(byte)67};
	
	/**
	 * The text string "RC"
	 */
	protected static final byte [] text_RC = {(byte)82,(byte)67};

}
