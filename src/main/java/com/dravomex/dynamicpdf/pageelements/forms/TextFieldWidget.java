/*
 * Writes a text field's widget annotation and field dictionary, taking the alignment, flags,
 * colors, font, rotation, border, default value and maximum length from a wrapped TextField. The
 * first createFormField call builds a separate parent field, registers it in the list and attaches
 * this widget as its child; later calls return that cached parent. drawDictionary writes value
 * entries unless they are inherited, and writes annotation entries only for a widget without
 * children. The appearance field is set only by drawExtras or prepareDrawing, so the AP reference
 * points at whatever stream either of them last built.
 */
package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.DeviceColor;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.forms.FormFieldList;
import com.dravomex.dynamicpdf.io.ChunkedDeflater;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.io.TextFieldAppearance;
import com.dravomex.dynamicpdf.merger.ObjectStreamIndex;

public class TextFieldWidget extends com.dravomex.dynamicpdf.forms.TextField {

	/**
	 * Page-space bounds, written as the annotation Rect in the order left, bottom, right, top.
	 */
	private float left;
	private float right;
	private float bottom;
	private float top;
	/**
	 * Index used to look up the page object for the P entry.
	 */
	private int pageIndex;
	private TextField textField;
	/**
	 * Parent field built by the first createFormField call and returned by every later call.
	 */
	private FormField fieldInstance = null;
	/**
	 * Origin handed to TextFieldAppearance and to writeTransform when the appearance is drawn.
	 */
	private float originX = 0f;
	private float originY = 0f;
	private TextFieldAppearance appearance = null;
	private static byte[] maxLengthKey = {};
	
	TextFieldWidget(String name, TextField textField, float originX, float originY, float bottom, float left,
			float right, float top, int pageIndex) {
		super(name, textField.getAlign(), textField.buildFlags(), textField.getReaderEvents());
		
		// The tooltip replaces the alternate name only when it is non-null, and the mapping name
		// follows the same rule.
		if (textField.getToolTip() != null) super.setAlternateName(textField.getToolTip());
		if (textField.getMappingName() != null) super.setMappingName(textField.getMappingName());
		
		this.textField = textField;
		this.originX = originX;
		this.originY = originY;
		this.top = top;
		this.left = left;
		this.right = right;
		this.bottom = bottom;
		this.pageIndex = pageIndex;
	}
	
	/**
	 * Used by createFormField to build the parent field, so the bounds and origin keep their field
	 * defaults.
	 */
	TextFieldWidget(String name, TextField textField) {
		super(name, textField.getAlign(), textField.buildFlags(), textField.getReaderEvents());
		if (textField.getToolTip() != null) super.setAlternateName(textField.getToolTip());
		if (textField.getMappingName() != null) super.setMappingName(textField.getMappingName());
		this.textField = textField;
	}
	
	@Override
	public String getDefaultValue2() {
		// A widget that inherits its name reads the default value from its parent widget's text
		// field instead of its own.
		if (this.getParent() instanceof TextFieldWidget) {
			if (this.inheritsName()) return ((TextFieldWidget)this.getParent()).getTextField().getDefaultValue();
		}
		return this.textField.getDefaultValue();
	}

	@Override
	public int getMaximumLength() {
		if (this.getParent() instanceof TextFieldWidget) {
			if (this.inheritsName()) return ((TextFieldWidget)this.getParent()).getTextField().getMaxLength();
		}
		return this.textField.getMaxLength();
	}

	/**
	 * Swaps the wrapped field; a null tooltip leaves the previous alternate name in place.
	 */
	void copyFrom(TextField textField) {
		this.textField = textField;
		if (textField.getToolTip() != null) this.setAlternateName(textField.getToolTip());
		super.setFlag(textField.buildFlags());
	}
	public TextField getTextField() {
		return this.textField;
	}
	
	// The password (0x2000) and multiline (0x1000) flags are kept mutually exclusive.
	private void setFlagExclusive(int bit) {
		String keyFirst = FormElement.getCachedKey();
		// Example: with flags 0x1000 set and bit 0x2000 requested, 4096 is cleared and then 8192
		// is set.
		if (((bit & 0x2000) == 8192)
				&& ((super.getFlags().getValue() & 0x1000) == 4096)) {
			super.clearFlag(4096);
			super.setFlag(bit);
			// Returns here only when no cached key is present; otherwise control falls through to
			// the final setFlag, which sets the same bit again.
			if (keyFirst == null) return;
		}
		// Requesting multiline while password is set clears the password bit and also bit 4194304
		// before setting the new bit.
		if (((bit & 0x1000) == 4096)
				&& ((super.getFlags().getValue() & 0x2000) == 8192)) {
			super.clearFlag(8192);
			super.clearFlag(4194304);
			super.setFlag(bit);
			if (keyFirst == null) return;
		}
		super.setFlag(bit);
	}
	
	@Override
	public int getCharacterLimit() {
		if (this.getParent() instanceof TextFieldWidget) {
			if (this.inheritsName()) return ((TextFieldWidget)this.getParent()).getFlags().getValue();
		}
		return super.getFlags().getValue();
	}

	FormField createFormField(FormFieldList formFieldList) {
		// Repeat calls return the cached parent, so it is added to formFieldList only once.
		if (fieldInstance != null) return fieldInstance;
		this.fieldInstance = new TextFieldWidget(this.getName(), this.textField);
		formFieldList.add(this.fieldInstance);
		this.reset();
		this.fieldInstance.getChildFields().add(this);
		return fieldInstance;
	}
	
	@Override
	protected void drawDictionary(DocumentWriter writer) {
		super.drawDictionary(writer);		
		// When the value is inherited, the parent's dictionary carries these entries.
		if (!this.inheritsValue()) {
			if (getMaximumLength() > 0) {
				writer.writeName(maxLengthKey);
				writer.writeNumber(getMaximumLength());
			}
			// The default value is written as both V and DV, so the field opens showing its
			// default.
			if (getDefaultValue2() != null) {
				writer.writeName((byte) 86); //V
				writer.writeText(getDefaultValue2());
				writer.writeName(text_DV);
				writer.writeText(getDefaultValue2());
			}
		}
		// Only a leaf widget is an annotation; a field with children writes field data only.
		if (!this.hasChildFields()) {
			writer.writeName(text_Type);
			writer.writeName(text_Annot);
			writer.writeName(text_SubType);
			writer.writeName(text_Widget);
			if (textField.getAnnotationFlags() != AnnotationFlags.NONE) {
				writer.writeName((byte) 70);  //F
				writer.writeNumber(textField.getAnnotationFlags().getValue());
			}
			writer.writeName((byte) 80); //P
			writer.writeReferenceShallow(writer.getPageObject(pageIndex));
			writer.writeName(text_Rect);
			writer.writeArrayOpen();
			writer.writeNumber(left);
			writer.writeNumber(bottom);
			writer.writeNumber(right);
			writer.writeNumber(top);
			writer.writeArrayClose();
			if (textField.getBorderStyle() != null) textField.getBorderStyle().draw(writer);			
			writeFontResources(writer);
			// The AP entry needs a border color, background color or default value, and a form
			// that does not ask the viewer to rebuild appearances; rotation alone does not count,
			// because only the color branches set the result.
			if (writeMarkCharacteristics(writer) || getDefaultValue2() != null) {
				if (!this.getForm().needsAppearances()) {
					writeAppearanceReference(writer);
				}
			}
		}
		if (writer.getDocument().getTag() != null) {
			// The structure reference is written only in a tagged document, for a visible field
			// with a structure index other than -1.
			if (this.getStructureIndex() != -1 && textField.isVisible()) getStructureElement().writeReference(writer, this.getStructureIndex());
		}
	}
	
	private boolean writeMarkCharacteristics(DocumentWriter writer) {
		// Example: field rotation 90, page rotation 270 and widget rotation 0 sum to 360, giving
		// 0, so no R entry is written.
		int rotation = (textField.getRotate() + getPageRotation() + getWidgetRotation())
				% 360;
		boolean result = false;
		if (rotation > 0 || textField.getBorderColor() != null
				|| textField.getBackgroundColor() != null) {
			writer.writeName(text_MK);
			writer.writeDictionaryOpen();
			if (rotation > 0) {
				writer.writeName((byte) 82); //R
				writer.writeNumber(rotation);
			}
			if (textField.getBorderColor() != null) {
				writer.writeName(text_BC);
				textField.getBorderColor().drawArray(writer);
				result = true;
			}
			if (textField.getBackgroundColor() != null) {
				writer.writeName(text_BG);
				textField.getBackgroundColor().drawArray(writer);
				result = true;
			}
			writer.writeDictionaryClose();
		}
		return result;
	}
	
	private void writeFontResources(DocumentWriter writer) {
		// A missing font is filled in on the wrapped field from the form default before the font
		// is registered and the resources are written.
		if (textField.getFont() == null) textField.setFont(getForm().getDefaultFont());
		getForm().getFontResource().addFont(textField.getFont());
		getForm().writeDefaultResources(writer);
		getForm().writeAppearance(writer, textField.getFont(), textField.getFontSize(),
				textField.getTextColor());
	}
	
	private void writeAppearanceReference(DocumentWriter writer) {
		writer.writeName(text_AP);
		writer.writeDictionaryOpen();
		writer.writeName((byte) 78); //N
		writer.writeReference(writer.getResources().add(appearance));
		writer.writeDictionaryClose();
	}

	@Override
	public void drawExtras(DocumentWriter writer) {
		appearance = new TextFieldAppearance(this, originX, originY, writer, writer.getHeaderCompressor());
		appearance.drawContents();
		appearance.finishText();
	}

	@Override
	public void prepareDrawing(PageWriter writer) {
		// Nothing is drawn for a hidden field, or for one with no border color, background color
		// or default value.
		if (!textField.isVisible() 
				|| (textField.getBorderColor() == null
				&& textField.getBackgroundColor() == null
				&& getDefaultValue2() == null)) {
			return;
		}
		ChunkedDeflater chunkedDeflater = writer.getDocumentWriter().getHeaderCompressor();
		appearance = new TextFieldAppearance(this, originX, originY, writer.getDocumentWriter(),
				chunkedDeflater);
		appearance.drawContents();
		// The appearance is built with no source stream before its text is finished.
		appearance.setSourceStream((ObjectStreamIndex) null);
		appearance.finishText();
		// The save and restore pair around the transform keeps it from affecting later page
		// content.
		writer.write_q_();
		writeTransform(writer, textField, originX, originY);
		writer.write_Do(appearance);
		writer.write_Q();		
	}
	
	/**
	 * These getters return the wrapped field's settings, so the appearance code sees the same
	 * values as the dictionary.
	 */
	@Override
	public BorderStyle getBorderStyle() {
		return textField.getBorderStyle();
	}
	@Override
	public DeviceColor getBorderColor() {
		return textField.getBorderColor();
	}
	@Override
	public RgbColor getBackgroundColor() {
		return textField.getBackgroundColor();
	}
	@Override
	public DeviceColor getTextColor() {
		return textField.getTextColor();
	}
	@Override
	public int getRotate() {
		return textField.getRotate();
	}
	@Override
	public Font getFont() {
		return textField.getFont();
	}
	@Override
	public float getFontSize() {
		return textField.getFontSize();
	}
}
