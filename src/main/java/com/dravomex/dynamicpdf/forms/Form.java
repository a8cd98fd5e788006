package com.dravomex.dynamicpdf.forms;

import com.dravomex.dynamicpdf.Align;
import com.dravomex.dynamicpdf.DeviceColor;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.merger.FieldReference;
import com.dravomex.dynamicpdf.merger.NameObject;
import com.dravomex.dynamicpdf.merger.PdfArray;
import com.dravomex.dynamicpdf.merger.PdfObject;
import com.dravomex.dynamicpdf.merger.PdfObjectType;
import com.dravomex.dynamicpdf.merger.PdfStringObject;
import com.dravomex.dynamicpdf.merger.ReferenceObject;
import com.dravomex.dynamicpdf.merger.forms.PdfForm;

import java.util.ArrayList;

/**
 * Form represents the document level AcroForm in a PDF document.
 *
 */

public class Form extends com.dravomex.dynamicpdf.Resource
{

	private FontResource fontResource = null;


	/**
	 * The appearance object for the default appearance.
	 */
	private PdfObject appearanceObject = null;

	/**
	 * If true then use text as the default appearance otherwise use the object, where there is one.
	 */
	private boolean useTextAppearance = false;

	/**
	 * The signature value.
	 */
	private PdfObject signatureValue = null;

	/**
	 * The Resources object from the PdfForm
	 */
	private Resource defaultResources = null;

	/**
	 * The default appearance
	 */
	private String defaultAppearance = null;

	/**
	 * The default font
	 */
	private Font defaultFont = Font.getHelvetica();

	/**
	 * The default font size
	 */
	private float defaultFontSize = 12;

	/**
	 * The default color
	 */
	private DeviceColor defaultColor = Grayscale.getBlack();

	/**
	 * The align value
	 */
	private Align align;

	/**
	 * The FormField collection
	 */
	private FormFieldList fields;

	/**
	 * The signature flags
	 */
	private SignatureFlags signatureFlags = SignatureFlags.NONE;

	/**
	 * The read only value
	 */
	private boolean readOnly = false;

	/**
	 * The default align value
	 */
	private FormFieldAlign defaultAlign = FormFieldAlign.LEFT;

	/**
	 * The calculation order.
	 */
	private FormCalculationOrder calculationOrder = new FormCalculationOrder();

	/**
	 * The needs appearances.
	 */
	private boolean needsAppearances = false;

	/**
	 * The suppress signature data.
	 */
	private boolean suppressSignatureData = false;

	/**
	 * The required license level.
	 */
	private int requiredLicenseLevel = 0;

	/**
	 * The exclude xfa data if values changed.
	 */
	private boolean excludeXfaDataIfValuesChanged = false;

	/**
	 * The needs appearances key
	 */
	private static byte[] needsAppearancesKey = {};

	/**
	 * The fields key
	 */
	private static byte[] kidsKey = {};

	/**
	 * The signature flags key
	 */
	private static byte[] signatureFlagsKey = {};

	/**
	 * The default resources value "DR"
	 */
	static byte[] defaultResourcesKey = {68, 82};

	/**
	 * The default appearance key "DA"
	 */
	static byte[] defaultAppearanceKey = {68, 65};

	/**
	 * The signature fields key
	 */
	static byte[] signatureFieldsKey = {};

	/**
	 * The form fields added event listener
	 */
	private ArrayList formFieldsAddedListeners = new ArrayList();

	/**
	 * The substitute font.
	 */
	private Font substituteFont = Font.getHelvetica();

	/**
	 * The output for the overall form's behavior.
	 */
	private FormOutput output = FormOutput.RETAIN;

	/**
	 * The output for the overall form's signature behavior
	 */
	private FormFieldOutput signatureFieldsOutput = FormFieldOutput.INHERIT;

	/**
	 * The fields merged status.
	 */
	private boolean fieldsMerged = false;
	private boolean outputChanged = false;


	private static final String[] names;


	static
	{
		String[] loc1 = new String[3];
		java.util.Arrays.fill(loc1, "");
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char partLength = '\b';
		int index = -1;
		while (!packed.isEmpty())
		{
			index++;
			loc1[count++] = decode(41, toChars(packed.substring(index, index + partLength)));
			if ((index += partLength) >= packedLength)
			{
				break;
			}
			partLength = packed.charAt(index);
		}
		
		names = loc1;
	}

	 
	 /**
	  * Construct a Form Instance.
	  */
	 public Form()
	 {
		 fields = new FormFieldList(this, null);
	 }

	/**
	 * Get the default resources from the document.
	 *
	 * @return Resource
	 */
	 public Resource getDefaultResources()
	 {
		 return this.defaultResources;
	 }




	/**
	 * Set the default resources.
	 *
	 * @param defaultResources the default resources
	 */
	 public void setDefaultResources(Resource defaultResources)
	 {
		 this.defaultResources = defaultResources;
	 }





	/**
	 * Get the default appearance from the document.
	 *
	 * @return String
	 */
	 public String getDefaultAppearance()
	 {
		 return this.defaultAppearance;
	 }
	 
	
	 


	/**
	 * Set the default appearance.
	 *
	 * @param defaultAppearance the default appearance
	 */
	 public void setDefaultAppearance(String defaultAppearance)
	 {
		 this.defaultAppearance = defaultAppearance;
		 this.appearanceObject = null;
	 }


	 
	
	 

	/**
	 * Get the default font for the document.
	 *
	 * @return Font
	 */
	 public Font getDefaultFont()
	 {
		 return this.defaultFont;
	 }
	 
	
	 


	/**
	 * Get the default font size for the documents font.
	 *
	 * @return float
	 */
	 public float getDefaultFontSize()
	 {
		 return this.defaultFontSize;
	 }
	 
	
	 


	/**
	 * Get the default color for the document.
	 *
	 * @return DeviceColor
	 */
	public DeviceColor getDefaultColor()
	{
		return this.defaultColor;
	}


	/**
	 * Get the default align for laying out the forms fields.
	 *
	 * @return Align
	 */
	public Align getAlign()
	{
		return this.align;
	}




	/**
	 * Set the align to use as the default for the form fields.
	 *
	 * @param aAlign 
	 */
	public void setAlign(Align aAlign)
	{
		this.align = aAlign;
		switch(align.getValue())
		{
			case 1:
				this.defaultAlign = com.dravomex.dynamicpdf.forms.FormFieldAlign.CENTER;
				break;
			case 2:
				this.defaultAlign = com.dravomex.dynamicpdf.forms.FormFieldAlign.RIGHT;
				break;
			case 0:
				this.defaultAlign = com.dravomex.dynamicpdf.forms.FormFieldAlign.LEFT;
				break;
		}

	}




	/**
	 * Gets the fields.
	 *
	 * @return the fields
	 */
	public FormFieldList getFields()
	{
		return this.fields;
	}

	/**
	 * Get the read only status for the form.
	 *
	 * @return true, if read only
	 */
	public boolean isReadOnly()
	{
		return this.readOnly;
	}

	/**
	 * Sets the read only.
	 *
	 * @param readOnly the new read only
	 */
	public void setReadOnly(boolean readOnly)
	{
		this.readOnly = readOnly;
	}

	/**
	 * Get the calculation order for the fields in the Form.
	 *
	 * @return FormCalculationOrder
	 */
	public FormCalculationOrder getCalculationOrder()
	{
		return this.calculationOrder;
	}

	/**
	 * Get the alignment for the default appearance of the forms fields.
	 *
	 * @return FormFieldAlign
	 */
	public FormFieldAlign getDefaultAlign()
	{
		return this.defaultAlign;
	}

	/**
	 * Set the alignment for the form fields using a supplied value from the FormFieldAlign enumeration.
	 *
	 * @param defaultAlign 
	 */
	public void setDefaultAlign(FormFieldAlign defaultAlign)
	{
		this.defaultAlign = defaultAlign;
	}

	/**
	 * Get the signature flags value for the form.
	 *
	 * @return SignatureFlags
	 */
	public SignatureFlags getSignatureFlags()
	{
		return this.signatureFlags;
	}

	/**
	 * Set the signature flags for the form which is a OR'd flag value.
	 *
	 * @param signatureFlags 
	 */
	public void setSignatureFlags(SignatureFlags signatureFlags)
	{
		this.signatureFlags = signatureFlags;
	}

	/**
	 * Instructs the viewer to generate the appearances for the forms fields.
	 *
	 * @return true, if needs appearances
	 */
	public boolean needsAppearances()
	{
		return this.needsAppearances;
	}

	/**
	 * Set the needs appearances.
	 *
	 * @param needsAppearances the new needs appearances
	 */
	public void setNeedsAppearances(boolean needsAppearances)
	{
		this.needsAppearances = needsAppearances;
	}

	/**
	 * Gets the exclude xfa data if values changed.
	 *
	 * @return the exclude xfa data if values changed
	 */
	public boolean getExcludeXfaDataIfValuesChanged()
	{
		return this.excludeXfaDataIfValuesChanged;
	}

	/**
	 * Sets the exclude xfa data if values changed.
	 *
	 * @param excludeXfaDataIfValuesChanged the new exclude xfa data if values changed
	 */
	public void setExcludeXfaDataIfValuesChanged(boolean excludeXfaDataIfValuesChanged)
	{
		this.excludeXfaDataIfValuesChanged = excludeXfaDataIfValuesChanged;
	}

	/**
	 * Gets the required license level.
	 *
	 * @return the required license level
	 */
	public int getRequiredLicenseLevel()
	{
		return this.requiredLicenseLevel;
	}


	/**Draws the Form
	 *@param writer
	 */
	public void draw(DocumentWriter writer)
	{
		writer.writeBeginObject();
		writer.writeDictionaryOpen();
		this.drawDictionary(writer);
		writer.writeDictionaryClose();
		writer.writeEndObject();
	}




	/**
	 * Generates an object that we can enumerate over for all of the text fields in the form.
	 *
	 * @return TextFieldList
	 */
	public TextFieldList getTextFields()
	{
		return new TextFieldList(this);
	}

	/**
	 * Require a functionality license level.   
	 *
	 * @param features the features
	 */
	public void requireLicense(int features)
	{
		this.requiredLicenseLevel |= features;
	}

	/**
	 * Add a FormFieldsAddedEventListener.
	 *
	 * @param listener the listener
	 */
	public void addFormFieldsAddedEventListener(FormFieldsAddedEventListener listener)
	{
		this.formFieldsAddedListeners.add(listener);
	}

	/**
	 * Remove a FormFieldsAddedEventListener.
	 *
	 * @param listener the listener
	 */
	public void removeFormFieldsAddedEventListener(FormFieldsAddedEventListener listener)
	{
		this.formFieldsAddedListeners.remove(listener);
	}

	/**
	 * Draws the dictionary.
	 *
	 * @param writer the writer
	 */
	protected void drawDictionary(DocumentWriter writer)
	{

		if(needsAppearances)
		{
			writer.writeName(Form.needsAppearancesKey);
			writer.writeBoolean(true);
		}

		writer.writeName(Form.kidsKey);
		writer.writeArrayOpen();
		fields.drawKidReferences(writer);
		writer.writeArrayClose();
		
		if(this.defaultAlign != FormFieldAlign.LEFT)
		{
			writer.writeName((byte)81);
			writer.writeNumber(this.defaultAlign.getValue());
		}

		if(this.signatureFlags.getValue() != 0)
		{
			writer.writeName(Form.signatureFlagsKey);
			writer.writeNumber(this.signatureFlags.getValue());
		}

		if(writer.getDocument().getForm().getOutput() == FormOutput.RETAIN)
		{
			if(calculationOrder.size() > 0)
			{
				calculationOrder.writeOrder(writer);
			}
		}

		if(defaultResources != null)
		{
					writer.writeName(Form.defaultResourcesKey);
					writer.writeReference(defaultResources);
		}

		if(this.defaultAppearance != null)
		{
			writer.writeName(Form.defaultAppearanceKey);
			if(useTextAppearance || this.appearanceObject == null)
			{
				writer.writeText(this.defaultAppearance);
			}
			else
			{
				this.appearanceObject.draw(writer);
			}
		}

		if(signatureValue != null)
		{
			if(excludeXfaDataIfValuesChanged == false || (excludeXfaDataIfValuesChanged && (suppressSignatureData == false)))
			{
				if(suppressSignatureData || this.needsAppearances)
				{
					writer.writeName(Form.signatureFieldsKey);
					this.writeSignatureObject(writer);
				}
				else
				{
					writer.writeName(Form.signatureFieldsKey);
					this.signatureValue.draw(writer);
				}
			}
		}

	}

	/**
	 * Writes the signature value, replacing referenced objects by field references.
	 *
	 * @param writer
	 */
	private void writeSignatureObject(DocumentWriter writer)
	{
		if(this.hasSignatureValue())
		{
			FieldReference fldRef = null;

			if(this.signatureValue.getType() == PdfObjectType.ARRAYOBJECT)
			{
			    PdfArray arrObj = (PdfArray)(this.signatureValue);
			    PdfObject arrayItem;
			    ReferenceObject expressionAS = null;
			    
			    writer.writeArrayOpen();
			    
			    for (int i = 0;i < arrObj.size();i++)
			    {
			       arrObj.getitems()[i].draw(writer);
				    
				   if (arrObj.getitems()[i].getType() == PdfObjectType.STRINGOBJECT)
				   {
					    if (((PdfStringObject)(arrObj.getitems()[i])).getValue().equals(names[2]) == true)
				        {
					    	arrayItem = arrObj.getitems()[i + 1];
						    if (arrayItem.getType() == PdfObjectType.REFERENCEOBJECT)
						    {
								    fldRef = new FieldReference((ReferenceObject)arrayItem, this.getFields());
								    writer.writeReference(fldRef);
								    i++;
						    }
				        }
					    else if (((PdfStringObject)(arrObj.getitems()[i])).getValue().equals(names[0]))
				        {
					        arrayItem = arrObj.getitems()[i + 1];
						    if (arrayItem.getType() == PdfObjectType.REFERENCEOBJECT)
						    {
								    expressionAS = ((ReferenceObject)(arrayItem));
						    }
				        }
				    }
				}
				writer.writeArrayClose();
				if (fldRef != null)
				{
				    fldRef.setTemplate(expressionAS);
				}
		    }
		    else if (this.signatureValue.getType() == PdfObjectType.REFERENCEOBJECT)
			{
			    fldRef = new FieldReference(((ReferenceObject)(this.signatureValue)), this.getFields());
				writer.writeReference(fldRef);
			}
		}
	}

	/**
	 * Gets the fields merged.
	 *
	 * @return the fields merged
	 */
	/** Marks that a field's output setting was changed after it was added. */
	public void setOutputChanged(boolean outputChanged)
	{
		this.outputChanged = outputChanged;
	}

	/** Whether a field's output setting was changed after it was added. */
	public boolean isFieldOutputEnabled()
	{
		return this.outputChanged;
	}

	public boolean isFieldsMerged()
	{
		return this.fieldsMerged;
	}

	/**
	 * Sets the fields merged.
	 *
	 * @param fieldsMerged the new fields merged
	 */
	public void setFieldsMerged(boolean fieldsMerged)
	{
		this.fieldsMerged = fieldsMerged;
	}

	/**
	 * Gets the font resource.
	 *
	 * @return the font resource
	 */
	public FontResource getFontResource()
	{
		if(fontResource == null)
		{
			fontResource = new FontResource();
		}
		return fontResource;
	}

	/**
	 * Checks for signature value.
	 *
	 * @return true, if successful
	 */
	public boolean hasSignatureValue()
	{
		if(this.signatureValue != null)
		{
			return true;
		}
		return false;
	}

	/**
	 * Gets the substitute font.
	 *
	 * @return the substitute font
	 */
	public Font getSubstituteFont()
	{
		return this.substituteFont;
	}

	/**
	 * Sets the substitute font.
	 *
	 * @param substituteFont the new substitute font
	 */
	public void setSubstituteFont(Font substituteFont)
	{
		this.substituteFont = substituteFont;
	}

	/**
	 * Gets the output.
	 *
	 * @return the output
	 */
	public FormOutput getOutput()	{
		return this.output;
	}

	/**
	 * Sets the output.
	 *
	 * @param output the new output
	 */
	public void setOutput(FormOutput output)
	{
		this.output = output;
	}

	/**
	 * Gets the signature fields output.
	 *
	 * @return the signature fields output
	 */
	public FormFieldOutput getSignatureFieldsOutput()
	{
		return this.signatureFieldsOutput;
	}

	/**
	 * Sets the signature fields output.
	 *
	 * @param signatureFieldsOutput the new signature fields output
	 */
	public void setSignatureFieldsOutput(FormFieldOutput signatureFieldsOutput)
	{
		this.signatureFieldsOutput = signatureFieldsOutput;
	}

	/**
	 * Gets the suppress signature data.
	 *
	 * @return the suppress signature data
	 */
	public boolean isSuppressSignatureData()
	{
		return this.suppressSignatureData;
	}

	/**
	 * Sets the suppress signature data.
	 *
	 * @param suppressSignatureData the new suppress signature data
	 */
	public void setSuppressSignatureData(boolean suppressSignatureData)
	{
		this.suppressSignatureData = suppressSignatureData;
	}

	/**
	 * Fire FormFieldsAdded Event.
	 */
	public void fireFormFieldsAdded()
	{
		if(formFieldsAddedListeners.size() > 0)
		{

			for(int i = 0; i < formFieldsAddedListeners.size(); i++)
			{
				FormFieldsAddedEventListener ffGenListner = (FormFieldsAddedEventListener)formFieldsAddedListeners.get(i);
				if(ffGenListner != null)
					ffGenListner.actionPerformed(new FormEventObject(this));
			}

		}
	}

	/**
	 * Write the resource reference.
	 *
	 * @param writer the writer
	 * @param resource the resource
	 */
	public void writeResourceReference(DocumentWriter writer, Resource resource)
	{
		if(resource != null)
		{
			if(this.defaultResources == null)
			{
				this.defaultResources = resource;
			}
			else if(defaultResources != resource)
			{
				writer.writeName(Form.defaultResourcesKey);
				writer.writeReference(resource);
			}
		}
	}


	 /**
	  * Write the DR for the Form Instance.
	  *@param writer
	  */
	 public void writeDefaultResources(DocumentWriter writer)
	 {
		 this.writeResourceReference(writer, getFontResource());
	 }

	/**
	 * Writes the appearance into the Form DA string.
	 *
	 * @param writer the writer
	 * @param font the font
	 * @param fontSize the font size
	 * @param color the text color
	 */
	public void writeAppearance(DocumentWriter writer, Font font, float fontSize, DeviceColor color)
	{
		if(this.defaultAppearance == null)
		{
			this.useTextAppearance = true;
			this.getFontResource().addFont(defaultFont);
			defaultAppearance = this.buildAppearance(defaultFont, defaultFontSize, defaultColor);
		}

		if(!useTextAppearance ||
			font != defaultFont ||
			fontSize != defaultFontSize ||
			defaultColor.equals(color) == false)
		{
			writer.writeName(Form.defaultAppearanceKey);
			writer.writeText(buildAppearance(font, fontSize, color));
		}
	}

	/**
	 * Writes the appearance object into the Form DA string.
	 *
	 * @param writer the writer
	 * @param resource the resource
	 */
	public void writeAppearanceObject(DocumentWriter writer, PdfObject resource)
	{
		if(defaultAppearance == null)
		{
			useTextAppearance = false;

			if(resource != null)
			{
				writer.writeName(Form.defaultAppearanceKey);
				resource.draw(writer);
			}

		}
		else if(resource != null)
		{
			boolean differentResource = true;
			if((resource.getType() == PdfObjectType.STRINGOBJECT) &&
				(((PdfStringObject)resource).getValue().trim().equals(this.defaultAppearance)))
			{
				differentResource = false;
			}
			else if((resource.getType() == PdfObjectType.NAMEOBJECT) &&
				(((NameObject)resource).getName().trim().equals(this.defaultAppearance)))
			{
				differentResource = false;
			}

			if(differentResource)
			{
				writer.writeName(Form.defaultAppearanceKey);
				resource.draw(writer);
			}

		}


	}

	
	/**
	 * Set the signatureValue object.
	 *
	 * @param signatureValue 
	 */
	public void setSignatureValue(PdfObject signatureValue)
	{
		this.signatureValue = signatureValue;
	}

	/**
	 * Load Form.
	 *
	 * @param pdfForm the pdf form
	 */
	public void loadFrom(PdfForm pdfForm)
	{

		if(this.defaultAppearance == null && this.defaultResources == null)
		{
			if(pdfForm.getFieldsObject() != null)
			{
				PdfObject objItem = pdfForm.getFieldsObject();
				if (objItem.getType() == PdfObjectType.STRINGOBJECT)
               {
                   this.defaultAppearance = ((PdfStringObject)objItem).getValue().trim();
               }
               else
               {
                   this.defaultAppearance = ((NameObject)objItem).getName().trim();
               }
				appearanceObject = pdfForm.getFieldsObject();
			}

			defaultResources = pdfForm.getResource();
		}

	}

	/**
	 * Builds the appearance.
	 *
	 * @return String
	 */
	private String buildAppearance(Font font, float fontSize, DeviceColor color)
	{
		StringBuffer ap = new StringBuffer("");
		
		if(font == null)
		{
			ap.append(defaultFont.getFormFontName());
		}
		else
		{
			ap.append(font.getFormFontName());
		}

		ap.append(" ");

		if (!(((fontSize < 0) == true)))
		{
		   if (fontSize % 1 == 0)
	       {
		       ap.append((int)fontSize);
	       }
		   else
		   {
  	           ap.append(fontSize);
		   }
		}
		else if(defaultFontSize % 1 == 0)
	    {
	       ap.append((int)defaultFontSize);
	    }
		else
		{
		    ap.append(defaultFontSize);
		}

		ap.append(Form.names[1]);

		if(color == null)
		{
			defaultColor.toStringBuffer(ap);
		}
		else
		{
			color.toStringBuffer(ap);
		}

	return ap.toString();

	}
	

	/**
	 * Helpers that decode the packed string table.
	 */
   private static char[] toChars(String input) {
		char[] result = input.toCharArray();
		if (result.length == 1)
			result[0] ^= 4;
		return result;
	}
	
	private static String decode(int input, char [] cArray) {

		char[] reCodedToChars = cArray;

		for (int index = 0; reCodedToChars.length > index; index++) {
			int intArg;
			
			switch (index % 7) {

			case 0:
				intArg = 120;
				break;

			case 1:
				intArg = 103;
				break;

			case 2:
				intArg = 84;
				break;

			case 3:
				intArg = 77;
				break;

			case 4:
				intArg = 24;
				break;

			case 5:
				intArg = 123;
				break;

			default:
				intArg = 4;
				break;

			}
			
			char cTmp = reCodedToChars[index];
			reCodedToChars[index] = (char) (cTmp ^ (input ^ intArg));
		
		}
		return new String(reCodedToChars).intern();

	}

}
