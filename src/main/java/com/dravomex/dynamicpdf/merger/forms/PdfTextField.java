/*
 * Builds a text field from a parsed form-field dictionary and answers its text properties, falling
 * back to the parent field whenever this dictionary lacks an entry. The constructor scans the
 * dictionary once for the length limit. Flag getters test bits of this field's own flags, or ask
 * the parent when it has none. loadFont searches resource dictionaries, recursing into nested
 * ones, and stores any font it finds on both the field and the form's font cache.
 */
package com.dravomex.dynamicpdf.merger.forms;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.merger.InputSource2;
import com.dravomex.dynamicpdf.merger.NumberObject;
import com.dravomex.dynamicpdf.merger.ObjectEntry;
import com.dravomex.dynamicpdf.merger.PdfDictionary;
import com.dravomex.dynamicpdf.merger.PdfObjectType;
import com.dravomex.dynamicpdf.merger.PdfStringObject;

public class PdfTextField extends PdfFormField{
	
	/**
	 * Stays null when the dictionary has no such entry; getMaximumLength then defers to the
	 * parent.
	 */
	private NumberObject maxLength;

	PdfTextField(InputSource2 source, PdfForm form, int context, PdfFormField parent, PdfDictionary dict){
		super(source, form, context, parent, dict);
		
		maxLength = null;
		
		// Every entry is visited, so if the hash appears twice the later value wins.
		for (ObjectEntry entry = dict.getFirstEntry(); entry != null; entry = entry.getNext()){
			switch (entry.getHeader().getNameHash()){
				case 226984715:
					// maximum length entry
					maxLength = (NumberObject)entry.getValue().resolve(source);
					break;
			}
		}
	}
	
	/**
	 * Returns the maximum length of the field's text, in characters
	 */
	public int getMaximumLength(){
		
		// Only the direct parent is asked, and only if it is a text field; the chain ends with -1
		// at the first ancestor that is not one.
		if (maxLength != null){
			return maxLength.getInt();
		}
		else {
			if (getParent() instanceof PdfTextField)
				return ((PdfTextField)getParent()).getMaximumLength();
			else
				return -1;
		}
	}
	
	NumberObject getMaxLengthEntry(){
		return maxLength;
	}
	
	/**
	 * Returns the default value
	 */
	@Override
	public String getDefaultValue(){
		
		// With no default entry this returns a single space, whereas getText returns an empty
		// string when there is no value.
		if (super.getDefaultValueObject() == null)
			return " ";
		else
			return ((PdfStringObject)super.getDefaultValueObject()).getValue();
	}
	
	@Override
	public String getValue(){
		return getText();
	}
	
	public String getText(){
		
		if (super.getValueObject() == null)
			return "";
		else
			return ((PdfStringObject)super.getValueObject()).getValue();
	}
	
	@Override
	public Font getFont(){
		return super.getFont();
	}
	
	/**
	 * Each flag getter below follows this pattern: the field's own flags override the parent's,
	 * and a root field without flags reports false. Example: flags 0x3000 make both getMultiline
	 * and getPassword true.
	 */
	@Override
	public boolean getMultiline(){
		
		if (super.getFlagsObject() == null){
			if (super.getParent() != null)
				return super.getParent().getMultiline();
			else
				return false;
		}
		else
			return (super.getFlagsValue() & 0x1000) == 0x1000;
	}
	
	@Override
	public boolean getPassword(){
		
		if (super.getFlagsObject() == null){
			if (super.getParent() != null)
				return super.getParent().getPassword();
			else
				return false;
		}
		else
			return (super.getFlagsValue() & 0x2000) == 0x2000;
	}
	
	@Override
	public boolean getFileSelect(){
		
		if (super.getFlagsObject() == null){
			if (super.getParent() != null)
				return super.getParent().getFileSelect();
			else
				return false;
		}
		else
			return (super.getFlagsValue() & 0x100000) == 0x100000;
	}
	
	@Override
	public boolean getDoNotSpellCheck(){
		
		if (super.getFlagsObject() == null){
			if (super.getParent() != null)
				return super.getParent().getDoNotSpellCheck();
			else
				return false;
		}
		else
			return (super.getFlagsValue() & 0x400000) == 0x400000;
	}
	
	@Override
	public boolean getDoNotScroll(){
		
		if (super.getFlagsObject() == null){
			if (super.getParent() != null)
				return super.getParent().getDoNotScroll();
			else
				return false;
		}
		else
			return (super.getFlagsValue() & 0x800000) == 0x800000;
	}
	
	@Override
	public boolean getComb(){
		
		if (super.getFlagsObject() == null){
			if (super.getParent() != null)
				return super.getParent().getComb();
			else
				return false;
		}
		else
			return (super.getFlagsValue() & 0x1000000) == 0x1000000;
	}
	
	@Override
	public boolean getRichText(){
		
		if (super.getFlagsObject() == null){
			if (super.getParent() != null)
				return super.getParent().getRichText();
			else
				return false;
		}
		else
			return (super.getFlagsValue() & 0x2000000) == 0x2000000;
	}
	
	@Override
	public FormField createFormField(int originalPageNumber){
		
		// The adapter keeps the page number that getMaximumLength and the other getters do not
		// track.
		TextFieldAdapter wrapper = new TextFieldAdapter(this, originalPageNumber);
		return wrapper;
	}
	
	void loadFont(PdfDictionary resources){
		
		// A font that is already set blocks the whole search, including the recursive calls below.
		if (resources != null && super.getFont() == null){
			for (ObjectEntry entry = resources.getFirstEntry(); entry != null; entry = entry.getNext()){
				switch (entry.getHeader().getNameHash()){
					case 14:
						// The nested dictionary is searched with the same rules, so a font found
						// there also stops later font entries at this level.
						this.loadFont((PdfDictionary)entry.getValue().resolve(super.getContext()));
						break;
					case 308085382:
						this.loadFont((PdfDictionary)entry.getValue().resolve(super.getContext()));
						break;
					case 1768372:
						// every referenced font entry is set and cached on the form
						if (super.getFont() == null){
							for (ObjectEntry fontEntry = ((PdfDictionary)entry.getValue().resolve(super.getContext())).getFirstEntry();
								fontEntry != null; fontEntry = fontEntry.getNext()){
								
								// Entries that are not references are skipped and neither set nor
								// cached.
								if (fontEntry.getValue().getType() == PdfObjectType.REFERENCEOBJECT){
									PdfFormFont font = new PdfFormFont(fontEntry.getValue(), super.getContext());
									super.setFont(font);
									super.getForm().cacheFont(fontEntry.getHeader().getName(), font);
								}
							}
						}
						break;
				}
			}
		}
	}
}
