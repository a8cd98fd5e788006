package com.dravomex.dynamicpdf.merger.forms;

import com.dravomex.dynamicpdf.DeviceColor;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.StructureTree;
import com.dravomex.dynamicpdf.forms.CheckBoxField;
import com.dravomex.dynamicpdf.io.CheckBoxAppearance;
import com.dravomex.dynamicpdf.io.ChunkedDeflater;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.merger.ObjectStreamIndex;
import com.dravomex.dynamicpdf.pageelements.forms.BorderStyle;
import com.dravomex.dynamicpdf.pageelements.forms.Symbol;

import java.util.ArrayList;

public class PdfCheckBoxField extends CheckBoxField{
	
	private PdfButtonField buttonField;
	private boolean valueSet = false;
	private ResourceNameHolder fieldValue = null;
	private int pageNumber;
	private byte[] appearanceBytes = null;
	
	private static byte[] blankName;
	
	private static final String[] stateNames;
	
public PdfCheckBoxField(PdfButtonField parent, int originalPageNumber){
		
		super(parent.getName(), parent.getFlags().getValue(), null);
		super.setAnnotation(parent.hasPageReferenceFlag());
		
		this.buttonField = parent;
		this.pageNumber = originalPageNumber;
		
		if (parent.getAlternateNameObject() != null)
			super.setAlternateName(parent.getAlternateNameObject().getValue());
		
		if (parent.getMappingNameObject() != null)
			super.setMappingName(parent.getMappingNameObject().getValue());
	}

public ArrayList getChildWidgets(ArrayList baseWidgets){
		
		if (buttonField.hasChildFields()){
			PdfCheckBoxField[] widgetArray = new PdfCheckBoxField[baseWidgets.size()];
			
			for (int w = 0; w < baseWidgets.size(); w++)
				widgetArray[w] = (PdfCheckBoxField)baseWidgets.get(w);
			
			PdfFormFieldList childList = buttonField.getChildFields();
			PdfCheckBoxField[] widgets = new PdfCheckBoxField[childList.size()];
			
			for (int c = 0; c < childList.size(); c++)
				widgets[c] = findWrapper(childList.getPdfFormField(c), widgetArray);
			
			ArrayList widgetList = new ArrayList(baseWidgets.size());
			
			for (int w = 0; w < widgets.length; w++)
				widgetList.add(widgets[w]);
			
			return widgetList;
		}
		else
			return baseWidgets;
	}
	
	private PdfCheckBoxField findWrapper(PdfFormField fieldEntry, PdfCheckBoxField[] widgetArray){
		
		PdfCheckBoxField wrapper = null;
		
		for (int c = 0; c < widgetArray.length; c++){
			if (widgetArray[c].toPdfFormField().getIndex() == fieldEntry.getIndex()){
				wrapper = widgetArray[c];
				break;
			}
		}
		
		return wrapper;
	}
	
	@Override
	public String getValue(){
		
		if (super.inheritsValue())
			return getParent().getValue();
		
		if (valueSet){
			if (fieldValue == null)
				return "";
			else
				return fieldValue.resolveName();
		}
		else
			return buttonField.getValue();
	}
	
	@Override
	public void setValue(String value){
		
		if (super.inheritsValue()){
			getParent().setValue(value);
			fieldValue = null;
			return;
		}
		
		fieldValue = buttonField.findWidgetForValue(value);
		valueSet = true;

		super.getForm().requireLicense(13);
		super.getForm().setNeedsAppearances(true);
	}
	
	@Override
	public boolean isPdfFormField(){
		
		if (super.inheritsValue() && getParent() instanceof PdfCheckBoxField)
			return ((PdfCheckBoxField)getParent()).isPdfFormField();
		else
			return valueSet;
	}
	
	@Override
	public PdfFormField toPdfFormField(){
		return buttonField;
	}
	
	@Override
	public Symbol getSymbol(){
		return Symbol.CHECK;
	}
	
	@Override
	protected void drawDictionary(DocumentWriter writer){
		
		StructureTree structureTree = writer.getDocument().getStructureTree();
		
		if (buttonField.isTabOrderSet() && structureTree != null){
			StructureElement element = structureTree.findElementAt(buttonField.getFieldDictionary().getDocument().getDocument().getPages()
					.getPdfPage(buttonField.getOriginalPageNumber()), buttonField.getTabOrder(), buttonField.getIndex());
			
			if (element != null && super.isTaggable() && buttonField.isVisible()){
				super.setStructureElement(element);
				element.onResourceSet(this, buttonField.getOriginalPageNumber() - 1);
				structureTree.addElement(element);
			}
		}
		
		buttonField.drawEntries(writer);
		
		super.drawDictionary(writer);
		
		if (!this.inheritsValue() && ((valueSet && fieldValue != null) || (!valueSet && buttonField.getValueObject() != null))){
			writer.writeName((byte)86);
			
			if (valueSet)
				fieldValue.getSource().draw(writer);
			else
				buttonField.getValueObject().draw(writer);
		}
		
		this.getForm().writeResourceReference(writer, buttonField.resolveResources());
		
		if (!hasChildFields()){
			if (isPdfFormField()){
				writer.writeName(text_AS);
				
				if (fieldValue != null)
					fieldValue.getSource().draw(writer);
				else{
					String value = getValue();
					ResourceNameHolder target = buttonField.findWidgetForValue(value);
					
					if (value.trim().equals("") || target == null)
						writer.writeName(blankName);
					else
						target.getSource().draw(writer);
				}

			}
			else if (buttonField.getAnnotationStringObject() != null){
				writer.writeName(text_AS);
				buttonField.getAnnotationStringObject().draw(writer);
			}
		}
		
		if (buttonField.resolveResourceDictionary() != null)
			getForm().writeAppearanceObject(writer, buttonField.resolveResourceDictionary());
		
		if (buttonField.getBorderDictionary() != null){
			writer.writeName(text_MK);
			buttonField.getBorderDictionary().draw(writer);
		}
		
		if (buttonField.getAppearanceDictionary() != null){
			writer.writeName(text_BS);
			buttonField.getAppearanceDictionary().draw(writer);
		}
		
		if (buttonField.getAnnotationDictionary() != null){
			writer.writeName(text_AP);
			buttonField.getAnnotationDictionary().draw(writer);
		}
		
		if (pageNumber > 0){
			writer.writeName((byte)80);
			writer.writeReferenceShallow(writer.getPageObject(pageNumber));
		}
		
		if (super.getStructureElement() != null && super.getStructureIndex() != -1)
			super.getStructureElement().writeReference(writer, super.getStructureIndex());
	}
	
	@Override
	public void prepareDrawingAt(PageWriter writer, int pageNumber){
	
		if (buttonField.isDisplayable()){
			
			if (buttonField.getAnnotationDictionary() != null){
				
				String setState = "";
				
				if (valueSet){
					if (fieldValue != null)
						setState = fieldValue.getSource().getName();
					else{
						String value = getValue();
						ResourceNameHolder target = buttonField.findWidgetForValue(value);
						
						if (value == null || target == null)
							setState = stateNames[0];
						else
							setState = target.getSource().getName();
					}
				}
				else{
					if (buttonField.getAnnotationStringObject() != null)
						setState = buttonField.getAnnotationStringObject().getName();
					else
						setState = buttonField.getValue();
				}

				ObjectStreamIndex appearanceDictionary = buttonField.getAnnotationEntry(setState);
				
				if (appearanceDictionary != null){
					appearanceBytes = appearanceDictionary.getDecodedBytes();
					
					if (appearanceBytes != null){
						float width;
						float height;
						
						if (getRotate() % 360 == 90 || getRotate() % 360 == 270){
							width = buttonField.getHeight();
							height = buttonField.getWidth();
						}
						else{
							width = buttonField.getWidth();
							height = buttonField.getHeight();
						}
						
						ChunkedDeflater deflater = writer.getDocumentWriter().getHeaderCompressor();
						CheckBoxAppearance stream = new CheckBoxAppearance(this, width, height, 1, writer.getDocumentWriter(), deflater);
						
						deflater.reserveChunk(appearanceBytes.length).writeBytes(appearanceBytes);
						
						stream.setSourceStream(appearanceDictionary);
						stream.finishText();
						
						writer.write_q_();
						writer.write_cm(1, 0, 0, 1, buttonField.getGeometry().getMinX().getFloat(), writer.getDimensions().toPdfY(buttonField.getY(writer.getDocument().getPages().getPage(pageNumber - 1)) + buttonField.getHeight()));
						writer.write_Do(stream);
						writer.write_Q();
					}
				}
			}
			else 
				drawAppearanceStream(writer, pageNumber);
		}
	}
	
	private void drawAppearanceStream(PageWriter writer, int pageNumber){
		float width;
		float height;
		
		if (getRotate() % 360 == 90 || getRotate() % 360 == 270){
			width = buttonField.getHeight();
			height = buttonField.getWidth();
		}
		else{
			width = buttonField.getWidth();
			height = buttonField.getHeight();
		}
		
		CheckBoxAppearance stream;
		
		if (this.getValue().equals(stateNames[1]))
			stream = new CheckBoxAppearance(this, width, height, 1, writer.getDocumentWriter(), writer.getDocumentWriter().getHeaderCompressor());
		else
			stream = new CheckBoxAppearance(this, width, height, 2, writer.getDocumentWriter(), writer.getDocumentWriter().getHeaderCompressor());
		
		stream.drawContents();
		stream.setSourceStream((ObjectStreamIndex)null);
		stream.finishText();
		
		writer.write_q_();
		writer.write_cm(1, 0, 0, 1, buttonField.getGeometry().getMinX().getFloat(), writer.getDimensions().toPdfY(buttonField.getY(writer.getDocument().getPages().getPage(pageNumber - 1)) + buttonField.getHeight()));
		writer.write_Do(stream);
		writer.write_Q();
	}
	
	@Override
	public RgbColor getBackgroundColor(){
		return buttonField.getBackgroundColor();
	}
	
	@Override
	public DeviceColor getBorderColor(){
		return buttonField.getBorderColor();
	}
	
	@Override
	public BorderStyle getBorderStyle(){
		return buttonField.getBorderStyle();
	}
	
	@Override
	public int getRotate(){
		return buttonField.getRotate();
	}
	
	@Override
	public DeviceColor getTextColor(){
		return buttonField.getTextColor();
	}
	
	@Override
	public Font getFont(){
		return buttonField.getFont();
	}
	
	@Override
	public float getFontSize(){
		return buttonField.getFontSize();
	}
	
private static char[] decodeChars(String in){

 char[] chars = in.toCharArray();

 if (chars.length == 1)
		chars[0] ^= 0x14;

 return chars;
}

private static String decodeString(int keyValue, char[] chars){

 int ki = 0;

 for (int x = 0; x < chars.length; x++){

  switch (x % 7){
			case 0:
	ki = 1;
	break;
			case 1:
	ki = 53;
	break;
			case 2:
	ki = 114;
	break;
			case 3:
	ki = 9;
	break;
			case 4:
	ki = 69;
	break;
			case 5:
	ki = 90;
	break;
			default:
	ki = 20;
	break;
}

  chars[x]  ^= (keyValue ^ ki);
}

 return new String(chars).intern();
}

static{
	// state names are stored as length-prefixed encoded segments
	String[] decoded = new String[2];
	java.util.Arrays.fill(decoded, "");
	int count = 0;
	String packed = "";
	int packedLength = "".length();
	char segmentLength = '\u0003';
	int start = -1;
	
	while (!packed.isEmpty()){
		start++;
		decoded[count++] = decodeString(80, decodeChars(packed.substring(start, start + segmentLength)));
		
		if ((start += segmentLength) >= packedLength)
			break;
		
		segmentLength = packed.charAt(start);
	}
	
	stateNames = decoded;
	blankName = new byte[]{};
}
}
