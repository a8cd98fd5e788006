package com.dravomex.dynamicpdf.merger.forms;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.merger.PdfObjectType;
import com.dravomex.dynamicpdf.merger.NameObject;
import com.dravomex.dynamicpdf.merger.InputSource2;
import com.dravomex.dynamicpdf.merger.ObjectEntry;
import com.dravomex.dynamicpdf.merger.PdfObject;
import com.dravomex.dynamicpdf.merger.PdfArray;
import com.dravomex.dynamicpdf.merger.PdfDictionary;
import com.dravomex.dynamicpdf.merger.PdfStringObject;

/**
 * Button field wrapper  
 */
public class PdfButtonField extends PdfFormField {
    
    private PdfObject valueObject2 = null; 
    private PdfDictionary appearanceDictionary2 = null;
    private NameObject appearanceState = null; 
    private String exportValue = "";    //per widget value 
    private PdfStringObject caption = null;
    private static final String[] decodedStrings;

    static {
        String[] decoded = new String[3];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int length = packed.length();
        char partLength = '\u0002';
        int index = -1;
        // the packed string holds length-prefixed encoded parts
        while (!packed.isEmpty()) {
            index++;
            decoded[count++] = decodeString(82, toXorChars(packed.substring(index, index + partLength)));
            if ((index += partLength) >= length) break;
            partLength = packed.charAt(index);
        }
        decodedStrings = decoded;
    }
    
    PdfButtonField(InputSource2 document, PdfForm parentForm, int pageCount, PdfFormField parent, PdfDictionary fieldDictionary){
        super(document, parentForm, pageCount, parent, fieldDictionary); 
        
        final String[] stringTable = PdfFormField.getStringTable();

        for(ObjectEntry curEntry = fieldDictionary.getFirstEntry(); curEntry != null; curEntry = curEntry.getNext()){
            switch(curEntry.getHeader().getNameHash()){
                case 80:
                    this.appearanceDictionary2 = (PdfDictionary) curEntry.getValue().resolve(document);
                    break;
                case 64564: 
                    this.valueObject2 = curEntry.getValue();
                    if(stringTable != null)
                        this.appearanceDictionary2 = (PdfDictionary) curEntry.getValue().resolve(document);
                    break;
            }
            if(stringTable != null) break;
        }

        if(super.getBorderDictionary() != null) 
			for(ObjectEntry i = super.getBorderDictionary().getFirstEntry(); i != null; i = i.getNext()){
                if(i.getHeader().getName().equals(decodedStrings[0])){
                    if(i.getValue().getType() == PdfObjectType.STRINGOBJECT)
                        this.caption = (PdfStringObject)i.getValue();
                }
                if(stringTable != null) break;
            }
    }
    
    NameObject getAppearanceState(){
        this.loadAppearanceState();
        return this.appearanceState;
    }

    public String getCaption(){	
		if(this.caption != null)
			return this.caption.getValue(); 
		return null;
	}

    private void findAppearanceState(PdfDictionary stateDictionary){
        
        final String[] stringTable = PdfFormField.getStringTable();
        
        for(ObjectEntry curEntry = stateDictionary.getFirstEntry(); curEntry != null; curEntry = curEntry.getNext()){
            switch(curEntry.getHeader().getNameHash()){
                case 63910:
                    if(stringTable == null) break;
                default:
                    this.appearanceState = curEntry.getHeader();
                    return;
            }
        }
    }

    private void loadAppearanceState(){
        
        final String[] stringTable = PdfFormField.getStringTable();

        if(this.appearanceState != null) return;
        if(this.appearanceDictionary2 != null){
            for(ObjectEntry curEntry = this.appearanceDictionary2.getFirstEntry(); curEntry != null; curEntry = curEntry.getNext()){
                switch(curEntry.getHeader().getNameHash()){
                    case 14:
                        this.findAppearanceState((PdfDictionary) curEntry.getValue().resolve(this.getContext()));
                        return;
                    default:
                        if(stringTable != null) return;
                }
            }
        }
    }

    ResourceNameHolder findWidgetForValue(String value){
        PdfButtonField tempChild = null; 

        final String[] stringTable = PdfFormField.getStringTable();

        value = value.replaceAll(" ", decodedStrings[1]);
        
        if(this.valueObject2 != null){

            if(this.valueObject2.getType() == PdfObjectType.STRINGOBJECT)
                 
                if(((PdfStringObject)this.valueObject2).getValue().equals(value))
                    return new ResourceNameHolder(this.appearanceState, (PdfStringObject)this.valueObject2);

            if(this.valueObject2.getType() == PdfObjectType.ARRAYOBJECT){
                for(int tempInt = 0; tempInt < ((PdfArray)this.valueObject2).size(); tempInt++){
                    
                    if(((PdfStringObject)((PdfArray)this.valueObject2).getItem(tempInt)).getValue().equals(value))
                            
                        if(this.getChildFields() != null)
                            return new ResourceNameHolder(((PdfButtonField)this.getChildFields().getPdfFormField(tempInt)).getAppearanceState(), (PdfStringObject)((PdfArray)this.valueObject2).getItem(tempInt));
                        else return new ResourceNameHolder(this.getAppearanceState(), (PdfStringObject)((PdfArray)this.valueObject2).getItem(tempInt));
                    if(stringTable != null) return null;
                }   
                return null;
            }
        }

        if(this.hasChildFields()){
            for(int tempInt = 0; tempInt < this.getChildFields().size(); tempInt++){
                tempChild = (PdfButtonField)this.getChildFields().getPdfFormField(tempInt);
                if(tempChild.getAppearanceState() != null)  
                    
                    if(tempChild.getAppearanceState().getName().equals(value))
                        return new ResourceNameHolder(tempChild.getAppearanceState());
                if(stringTable != null) break;
            }
        }

        if(this.getAppearanceState()!= null)		
            if(this.getAppearanceState().getName().equals(value))
                return new ResourceNameHolder(this.getAppearanceState());
        return null;

    }
    
    String[] getStateNames(){
        
        final String[] stringTable = PdfFormField.getStringTable();

        if(this.valueObject2 == null){
            if(this.hasChildFields()){
                String[] tempArray = new String[this.getChildFields().size()];

                for(int j = 0; j < this.getChildFields().size(); j++){
                    
                    tempArray[j] = ((PdfButtonField)this.getChildFields().getPdfFormField(j)).getAppearanceState().getName();
                    if(stringTable != null) return tempArray;
                }
                return tempArray;
            }else return new String[]{this.getAppearanceState().getName()};
        }
			if (this.valueObject2 instanceof PdfStringObject)
			return new String[] { 
                    ((PdfStringObject) this.valueObject2).getValue() 
                };

        String[] ornamentalArray = new String[((PdfArray)this.valueObject2).size()];
        for(int i = 0; i < ((PdfArray)this.valueObject2).size(); i++){
            
            ornamentalArray[i] = ((PdfStringObject)((PdfArray)this.valueObject2).getItem(i)).getValue();
        if(stringTable != null) return ornamentalArray;
        }
        return ornamentalArray;
        
        
    }

    @Override
    public String getDefaultValue(){
        
        if(super.getDefaultValueObject() == null) return super.getDefaultValue();
        if(((NameObject)super.getDefaultValueObject()).getNameHash() == 63910) return " ";
        
        if(this.valueObject2 == null) return ((NameObject)super.getDefaultValueObject()).getName();
        return this.getDefaultValueName();

    }

    @Override
    public String getValue(){
        
        if(super.getValueObject() == null) return super.getValue();
        if(((NameObject)super.getValueObject()).getNameHash() == 63910) return "";
        
        if(this.valueObject2 == null) return ((NameObject)super.getValueObject()).getName();
        return this.getValueName();
        
    }
    
    @Override
	public String getExportValue(){ 
        switch((this.getFlags().getValue() & 0x18000)){
			  case 65536:
						       return "";
	 	     }
        if(this.exportValue == null || this.exportValue.length() == 0)this.resolveExportValue();

        return this.exportValue;
	}
    
    @Override
    public boolean getNoToggleToOff(){
        if(super.getFlagsObject() == null){
            if(super.getParent() != null)
                return super.getParent().getNoToggleToOff();
            return false;
        }else return ((super.getFlagsValue() & 0x4000) == 16384);
    }
    
    @Override
    public boolean getRadio(){
        if(super.getFlagsObject() == null){
            if(super.getParent() != null)
                return super.getParent().getRadio();
            return false;
        }else return ((super.getFlagsValue() & 0x8000) == 32768);
    }

    @Override
    public boolean getPushbutton(){
        if(super.getFlagsObject() == null){
            if(super.getParent() != null)
                return super.getParent().getPushbutton();
            return false;
        }else return ((super.getFlagsValue() & 0x10000) == 65536);
    }

    @Override
    public boolean getRadiosInUnison(){
        if(super.getFlagsObject() == null){
            if(super.getParent() != null)
                return super.getParent().getRadiosInUnison();
            return false;
        }else return ((super.getFlagsValue() & 0x2000000) == 33554432);
    }

    private void resolveExportValue(){
        
        final String[] stringTable = PdfFormField.getStringTable();
		
		if(this.getAnnotationDictionary() != null) 	
            for(ObjectEntry curEntry = this.getAnnotationDictionary().getFirstEntry(); curEntry != null; curEntry = curEntry.getNext()){
                switch(curEntry.getHeader().getNameHash()){
                    case 14: 
                        ObjectEntry tempEntry = ((PdfDictionary)((PdfObject)(curEntry.getValue())).resolve(this.getContext())).getFirstEntry(); 
                        this.exportValue = tempEntry.getHeader().getName();  
                        if(this.exportValue.indexOf(decodedStrings[2]) >= 0)
                            this.exportValue = tempEntry.getNext().getHeader().getName();    
                        break;
                }
                if(stringTable != null) return;
            }
		
    }

    private String getValueName(){

        if(super.hasChildFields())
            return ((PdfStringObject)((PdfArray)this.valueObject2).getItem(((NameObject)super.getValueObject()).getNameHash())).getValue();    
        
        if(this.valueObject2.getType() == PdfObjectType.STRINGOBJECT)
            return ((PdfStringObject)this.valueObject2).getValue();
        
        return ((PdfStringObject)((PdfArray)this.valueObject2).getItem(0)).getValue();

    }

    private String getDefaultValueName(){

        if(super.hasChildFields())
            return ((PdfStringObject)((PdfArray)this.valueObject2).getItem(((NameObject)super.getDefaultValueObject()).getNameHash())).getValue();    
        
        if(this.valueObject2.getType() == PdfObjectType.STRINGOBJECT)
            return ((PdfStringObject)this.valueObject2).getValue();
        
        return ((PdfStringObject)((PdfArray)this.valueObject2).getItem(0)).getValue();

    }
    
    PdfObject getValueObject2(){
        return this.valueObject2;
    }

    @Override
    public FormField createFormField(int pageNumber){

        switch(this.getFlags().getValue() & 0x18000){
            case 32768:
                return new MergeRadioButtonField(this, pageNumber);
            case 65536:
                return new MergePushButtonField(this, pageNumber);
        }
        return new PdfCheckBoxField(this, pageNumber);
    }

    @Override
    public Font getFont(){
        return super.getFont();
    }
	
	private void loadFont(PdfDictionary resources){
        
        final String[] stringTable = PdfFormField.getStringTable();
        
        if(resources != null && super.getFont() == null)
            for(ObjectEntry curEntry = resources.getFirstEntry(); curEntry != null; curEntry = curEntry.getNext()){
                fontBlock: {
                    switch(curEntry.getHeader().getNameHash()){
					    case 14:
						    this.loadFont((PdfDictionary)((PdfObject)curEntry.getValue()).resolve(this.getContext()));
                            if(stringTable == null) break fontBlock;
						    this.loadFont((PdfDictionary)((PdfObject)curEntry.getValue()).resolve(this.getContext()));
                            break;
					    case 308085382:  
						    this.loadFont((PdfDictionary)((PdfObject)curEntry.getValue()).resolve(this.getContext()));
                            if(stringTable == null) break fontBlock;
                            break;
                        case 1768372:
                            break;
                        default:
                            break fontBlock;
                    }
					if(super.getFont() == null){
						PdfDictionary fontDictionary = (PdfDictionary)((PdfObject)curEntry.getValue()).resolve(this.getContext());
						for(ObjectEntry tempEntry = fontDictionary.getFirstEntry();tempEntry != null;tempEntry = tempEntry.getNext()){
							if(tempEntry.getValue().getType() == PdfObjectType.REFERENCEOBJECT){
								PdfFormFont tempFont = new PdfFormFont(tempEntry.getValue(), this.getContext());
								super.setFont(tempFont);	
								this.getForm().cacheFont(tempEntry.getHeader().getName(), tempFont);
							}
                            if(stringTable != null) break;
						}	
					}
                }
                if(stringTable != null) break;
            }
			
        if(super.getFont() == null)
			super.setFont(Font.getHelvetica());
    }

	private static char[] toXorChars(final String param) {
		
		final char[] chrA = param.toCharArray();
	
		int cnt = 0;
	
		if (chrA.length < 2) chrA[cnt++] ^= 86;
	
		return chrA;
	
	}
	
	private static String decodeString(final int key, final char[] paramChArA) {
	
		int counter = 0;
		int len = paramChArA.length;
	
		while (len > counter) {
	
			paramChArA[counter] = (char) (
					paramChArA[counter] ^ (key ^ getKey(counter++)));
	
		}
	
		return (new String(paramChArA)).intern();
	
	}
	
	private static int getKey(final int param) {
	
		switch (param % 7) {
	
		case 0: 
	        return 94;
	
		case 1: 
	        return 58;
	
		case 2: 
	        return 63;
	
		case 3: 
	        return 32;
	
		case 4: 
	        return 12;
	
		case 5: 
	        return 75;
	
		default:
			return 86;
	
		}
	
	}    
}
