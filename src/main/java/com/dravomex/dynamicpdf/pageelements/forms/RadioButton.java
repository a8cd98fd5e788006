package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.PdfRectangle;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.forms.FormFieldList;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * A RadioButton form element.
 */
public class RadioButton extends FormElement
{	
	private boolean required = false;
	private boolean noExport = false;
	private boolean defaultChecked = false;
	private boolean radiosInUnison = false;
	private String exportValue = RadioButton.strings[2];
	private int flags = 0;
	private Symbol symbol = Symbol.CIRCLE;
	
	/**
	 * Creates a new RadioButton.
	 * 
     * @param name The fully qualified name of the field.
     * @param x The x position of the RadioButton.
     * @param y The y position of the RadioButton.
     * @param width The width of the RadioButton.
     * @param height The height of the RadioButton
	 */
	public RadioButton(String name, float x, float y, float width, float height)
    {
		super(name, x, y, width, height);

    }
    
   	/**
   	 * Returns whether this RadioButton is default checked.
   	 * 
   	 * @return Whether this RadioButton is default checked.
   	 */
    public boolean isDefaultChecked() 
    {
    	return this.defaultChecked;
    }
    
   	/**
   	 * Sets whether this RadioButton is default checked.
   	 * @param defaultChecked Whether this RadioButton is default checked.
   	 */
    public void setDefaultChecked(boolean defaultChecked) 
    {	
    	this.defaultChecked = defaultChecked;
    }
    
    /**
     * Returns the value of this RadioButton.  In the case of RadioButtons 
     * in the same set, this is the value that will be assigned to the set.
     * 
     * @return The value of this RadioButton.
     */
    public String getExportValue() 
    {
    	return this.exportValue;
    }
    
    /**
     * Sets the value of this RadioButton.  In the case of RadioButtons
     * in the same set, this is the value that will be assigned to the set.
     * 
     * @param exportValue The value of this RadioButton.
     */
    public void setExportValue(String exportValue) 
    {
    	this.exportValue = exportValue;
    }

    /**
     * Gets whether this RadioButton is required.
     * 
     * @return Whether this RadioButton is required.
     */
    public boolean isRequired() 
    {
    	return this.required;
    }
    
    /**
     * Sets whether this RadioButton is required.
     * 
     * @param required Whether this RadioButton is required.
     */
    public void setRequired(boolean required) 
    {  
     	this.required = required;
    }

    /**
     * Gets whether this RadioButton's value is excluded from export.
     * 
     * @return Whether this RadioButton's value is excluded from export.
     */
    public boolean isNoExport() 
    {
    	return this.noExport;
    }
    
    /**
     * Sets whether this RadioButton's value is excluded from export.
     * 
     * @param noExport A value indicating whether this RadioButton's value is excluded from export.
     */
    public void setNoExport(boolean noExport) 
    {  
     	this.noExport = noExport;
    }
    
    /**
     * Gets whether the selected RadioButtons with a given name
     * are updated together.
     * 
     * @return Whether the selected RadioButtons with a given name
     * are updated together.
     */
    public boolean isRadiosInUnison()
    {
    	return this.radiosInUnison;
    }
    /**
     * Gets the type of symbol to use for selected fields.
     * 
     * @return The type of symbol to use for selected fields.
     */
    public Symbol getSymbol()
    {
    	return this.symbol;
    }
    
    /**
     * Sets the type of symbol to use for selected fields.
     * @param symbol The type of symbol to use for selected fields.
     */
    public void setSymbol(Symbol symbol)
    {
    	this.symbol = symbol;
    }
    
    /**
     * Sets whether the selected RadioButtons with a given name
     * are updated together.
     * 
     * @param radiosInUnison Whether the selected RadioButtons with 
     * a given name are updated together.
     */
    public void setRadiosInUnison(boolean radiosInUnison)
    {
    	this.radiosInUnison = radiosInUnison;
    }
    
    int computeFlags()
    {
    	if(this.flags == 0)
    	{
            this.flags = 49152;
            if(this.required)
            {
                this.flags = this.flags ^ 2;
            }
            if(this.noExport)
            {
                this.flags = this.flags ^ 4;
            }
            if(this.radiosInUnison)
            {
                this.flags = this.flags ^ 33554432;
            }
            if(isReadOnly())
            {
                this.flags = this.flags ^ 1;
            }
    	}
        return this.flags;
    }
    
    Font getFont()
    {
       return Font.getZapfDingbats();
    }
    
    float getFontSize()
    {
       return 0f;
    }

    /**
     * Draws the RadioButton to a page.
     * @param pageWriter The PageWriter to draw the RadioButton to.
     * 
     */
    @Override
    public void draw(PageWriter pageWriter)
    {
    	String[] fullName = (strings[4].isEmpty() ? new String[] { getName() } : getName().split(strings[4]));
        String partialName = fullName[fullName.length - 1];
        
        FormFieldList fieldList = 
        	pageWriter.getDocument().fieldsByPath(fullName, fullName.length - 1);

    	RadioButtonWidget radioButton = this.createFormField(partialName, pageWriter);
    	
        FormField formField = fieldList.getFormField(partialName);

        if(formField == null)
        {
        	fieldList.add(radioButton);
        }
        else 
        {
        	if(!(formField instanceof RadioButtonWidget))
        	{
        		throw new GeneratorException(strings[3]);
        	}
        	else
        	{
        		if(!(formField.hasChildFields()))
        		{
        			
        			fieldList.remove(formField);
        			RadioButtonWidget parent = (RadioButtonWidget)((RadioButtonWidget)formField).getOrCreateParentField(fieldList);
        	        parent.applyFieldFlag(this.computeFlags());
        	        parent.applyAlternateName(this.getToolTip());
        	        if(this.defaultChecked)
        	        {
        	        	parent.setRadioButton(this);
        	        }
        	        radioButton.setName("");
        	        parent.getChildFields().add(radioButton);
        	        
        		}
        		else
        		{
        			RadioButtonWidget parent = (RadioButtonWidget)formField;
        	        parent.applyFieldFlag(this.computeFlags());
        	        parent.applyAlternateName(this.getToolTip());
        	        if(this.defaultChecked)
        	        {
        	        	parent.setRadioButton(this);
        	        }
    	        	radioButton.setName("");
    	        	parent.getChildFields().add(radioButton);

        		}
        	}
        }



		radioButton.setFormFieldOutput(this.getFormFieldOutput());
        
        pageWriter.getAnnotations().add(radioButton);
        writeStructure(pageWriter, radioButton);
        
        radioButton.setStructureElement((StructureElement)getTag());
    }


    
    /**
     * Prepares the RadioButton's field for drawing.
     * 
     * @param pageWriter The PageWriter used to prepare the RadioButton's field.
     */
	@Override
	public void writeField(PageWriter pageWriter) {
		String name4 = getName();
		
    	String[] fullName = (strings[0].isEmpty() ? new String[] { name4 } : name4.split(strings[0]));
        String partialName = fullName[fullName.length - 1];
        
        FormFieldList fieldList = 
        	pageWriter.getDocument().fieldsByPath(fullName, fullName.length - 1);
        
		RadioButtonWidget widget = createFormField(partialName, pageWriter);
		
        FormField formField = fieldList.getFormField(partialName);
		
        if(formField == null)
        {
        	widget.prepareDrawing(pageWriter);
        }
        else 
        {
        	if(!(formField instanceof RadioButtonWidget))
        	{
          		throw new GeneratorException(strings[1]);
        	}
        	else
        	{
        		if(!(formField.hasChildFields()))
        		{

        			fieldList.remove(formField);
        			RadioButtonWidget parent = (RadioButtonWidget)((RadioButtonWidget)formField).getOrCreateParentField(fieldList);
        	        parent.applyFieldFlag(this.flags);
        	        parent.applyAlternateName(this.getToolTip());
        	        if(this.defaultChecked)
        	        {
        	        	parent.setRadioButton(this);
        	        }
        	        widget.setName("");
        	        widget.prepareDrawing(pageWriter);
        		}
        		else
        		{
        			RadioButtonWidget parent = (RadioButtonWidget)formField;
        	        parent.applyFieldFlag(this.flags);
        	        parent.applyAlternateName(this.getToolTip());
        	        if(this.defaultChecked)
        	        {
        	        	parent.setRadioButton(this);
        	        }
    	        	widget.setName("");
    	        	widget.prepareDrawing(pageWriter);
        		}
        	}
        }
	}

	// Builds the widget annotation from the element's page position, taking rotation into account.
	private RadioButtonWidget createFormField(String name, PageWriter pageWriter) 
	{
		float pdfRotatedTop;
		
		float pdfTop = pageWriter.getDimensions().getPdfY(this.getY(), this.getRelativeTo(), getIgnoreMargins());
		float pdfLeft = pageWriter.getDimensions().getPdfX(this.getX(), this.getRelativeTo(), getIgnoreMargins());
		float pdfRight;
        if(this.getRotate() % 360 == 90 || this.getRotate() % 360 == 270)
        {
        	pdfRight = pageWriter.getDimensions().getPdfX(this.getX() + this.getHeight(), this.getRelativeTo(), getIgnoreMargins());
        	pdfRotatedTop = pageWriter.getDimensions().getPdfY(this.getY() + this.getWidth(), this.getRelativeTo(), getIgnoreMargins());
        }
        else
        {    
        	pdfRight = pageWriter.getDimensions().getPdfX(this.getX() + this.getWidth(), this.getRelativeTo(), getIgnoreMargins());
        	pdfRotatedTop = pageWriter.getDimensions().getPdfY(this.getY() + this.getHeight(), this.getRelativeTo(), getIgnoreMargins());
        }
        float pdfBottom = pdfRotatedTop;

        PdfRectangle pdfRectangle = pageWriter.getDimensions().getRectangle(pdfLeft, pdfTop, pdfRight, pdfBottom);
        float pdfLeftRotated = pdfRectangle.getLeft();
        float pdfBottomRotated = pdfRectangle.getBottom();
       
        float width;
        float height;
        if((this.getRotate() + pageWriter.getPage().getRotate() + pageWriter.getDimensions().getRotation()) % 360 == 90 || (this.getRotate() + pageWriter.getPage().getRotate() + pageWriter.getDimensions().getRotation()) % 360 == 270)
        {
        	width = pdfRectangle.getTop() - pdfRectangle.getBottom();
        	height = pdfRectangle.getRight() - pdfRectangle.getLeft();
        }
        else
        {
        	height = pdfRectangle.getTop() - pdfRectangle.getBottom();
        	width = pdfRectangle.getRight() - pdfRectangle.getLeft();
        }
    	RadioButtonWidget radioButton = new RadioButtonWidget(
        		name, this, width, height,  pdfBottomRotated, pdfLeftRotated,
        		pdfRectangle.getRight(), pdfRectangle.getTop(), pageWriter.getPageNumber());
        radioButton.setPageRotation(pageWriter.getPage().getRotate());
        radioButton.setWidgetRotation(pageWriter.getDimensions().getRotation());
		return radioButton;
	}
	private static final String[] strings;
    static
    {
    	String[] data = new String[5];
    	java.util.Arrays.fill(data, "");
    	int stringIndex = 0;
    	String value = "";
    	int val1 = "".length();
    	char charIndex = '\u0003';
    	int lastIndex = -1;
        String retValue;
        char[] value_chars;
        
        // Each encoded chunk is preceded by its length character.
        while (!value.isEmpty())
        {
        	lastIndex++;
        	value_chars = splitChars(value.substring(lastIndex, lastIndex + charIndex));
        	retValue = decodeString(47, value_chars);
            data[stringIndex++] = retValue;
            if ((lastIndex += charIndex) >= val1)
                break;
        	charIndex = value.charAt(lastIndex);
        }
        
        value = "";
    	val1 = "".length();
    	charIndex = ',';
        lastIndex = -1;
        
        while (!value.isEmpty())
        {
        	lastIndex++;
        	value_chars = splitChars(value.substring(lastIndex, lastIndex + charIndex));
        	retValue = decodeString(116, value_chars);
            data[stringIndex++] = retValue;
            if ((lastIndex += charIndex) >= val1)
                break;
        	charIndex = value.charAt(lastIndex);
        }
        
    	strings = data;
    }
    
    private static GeneratorException wrapException(GeneratorException ex) {
        return ex;
    }
       
    private static char[] splitChars(String str)
    {
    	char[] chars = str.toCharArray();
    	if (chars.length == 1) {
    		chars[0] ^= 38;
    	}
    	return chars;  
    }
    
    private static String decodeString(int key, char[] val)
    {
    	char[] data = val;
    	char[] aux_data;
    	int length = data.length;
    	for (int i = 0; length > i; i++)
    	{
    		aux_data = data;
    		int l = aux_data[i];
    		int val_key = key;
    		switch (i % 7)
    		{
	    		case 0: val_key ^= 95;
	    				break;
	    		case 1: val_key ^= 125;
	    				break;
	    		case 2: val_key ^= 57;
						break;
	    		case 3: val_key ^= 53;
						break;
	    		case 4: val_key ^= 51;
						break;
	    		case 5: val_key ^= 52;
						break;
	    		default: val_key ^= 38;
	    				break;
    		}
    		aux_data[i] = (char)(l ^ val_key);
    	}
    	return new String(data).intern();
    }
}
