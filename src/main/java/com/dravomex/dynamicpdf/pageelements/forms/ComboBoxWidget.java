/*
 * Turns a ComboBox page element into a PDF choice form field and its widget annotation, reading
 * its items, flags, colors, font and rotation from the wrapped ComboBox. Before output,
 * prepareDrawing or drawExtras builds a ComboBoxAppearance into the shared appearance field, and
 * writeAppearanceDictionary later references it. drawDictionary writes the field entries first,
 * then the widget entries only when the field has no children. createParentField can split one
 * widget into a parent field that holds the shared name and a child that keeps the geometry.
 */
package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.DeviceColor;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.forms.ComboBoxField;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.forms.FormFieldList;
import com.dravomex.dynamicpdf.io.ChunkedDeflater;
import com.dravomex.dynamicpdf.io.ComboBoxAppearance;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.merger.ObjectStreamIndex;

public class ComboBoxWidget extends ComboBoxField {



	/**
	 * The rectangle edges, origin and page index are kept only by this constructor, since only a
	 * widget placed on a page needs them.
	 */
	ComboBoxWidget(String name, ComboBox comboBox, float originX, float originY, float bottom, float left, float right, float top, int pageIndex) {

		super(name, comboBox.getFlags(), comboBox.getReaderEvents());
		if (comboBox.getToolTip() != null) super.setAlternateName(comboBox.getToolTip());
		try {
			if (comboBox.getMappingName() != null) super.setMappingName(comboBox.getMappingName());
		} catch (GeneratorException ex) {
			throw passThrough(ex);
		}

		this.comboBox = comboBox;
		this.originX = originX;
		this.originY = originY;
		this.top = top;
		this.left = left;
		this.right = right;
		this.bottom = bottom;
		this.pageIndex = pageIndex;

	}

	/**
	 * Builds a field without geometry; createParentField uses it for the parent, so its rectangle,
	 * origin and page index keep their defaults.
	 */
	ComboBoxWidget(String name, ComboBox comboBox) {

		super(name, comboBox.getFlags(), comboBox.getReaderEvents());
		if (comboBox.getToolTip() != null) super.setAlternateName(comboBox.getToolTip());
		try {
			if (comboBox.getMappingName() != null) super.setMappingName(comboBox.getMappingName());
		} catch (GeneratorException ex) {
			throw passThrough(ex);
		}
		this.comboBox = comboBox;

	}

	private float left;
	private float right;
	private float bottom;
	private float top;
	private int pageIndex;
	private ComboBox comboBox;
	/**
	 * Created once by createParentField and returned unchanged on later calls.
	 */
	private FormField parentField = null;
	private float originX = 0;
	private float originY = 0;
	private ComboBoxAppearance appearance = null;

	@Override
	public String getDefault() {

		// A child that inherits its name takes its selection from the parent's ComboBox, not its
		// own.
		ChoiceItem[] selectedItems = null;
		try {
			if (getParent() instanceof ComboBoxWidget && inheritsName()) {
				selectedItems = ((ComboBoxWidget) getParent()).getComboBox().getItems().getSelectedItems();

			}
			else {
				selectedItems = comboBox.getItems().getSelectedItems();
			}
		} catch (GeneratorException ex) {
			throw passThrough(ex);
		}

		ChoiceItem selectedItem = null;
		try {
			// With several selections the last one wins; with none, the fallback reads the last
			// item of this widget's own list. For example, items A, B, C with nothing selected
			// give "C", and an empty list gives null.
			if (selectedItems != null && selectedItems.length > 0) {
				if (selectedItems.length == 1) {
					selectedItem = selectedItems[0];
				}
				else {
					selectedItem = selectedItems[selectedItems.length - 1];
				}
			}

			else {
				if (comboBox.getItems().size() > 0) {
					selectedItem = comboBox.getItems().getChoiceItem(comboBox.getItems().size() - 1);
				}
			}

			if (selectedItem != null) {
				return selectedItem.getItemName();
			}
		}

		catch (GeneratorException ex) {
			throw passThrough(ex);
		}
		return null;
	}

	public ComboBox getComboBox() {

		return comboBox;

	}

	/**
	 * The alternate name is replaced only when the new ComboBox has a tooltip, so a previous one
	 * otherwise stays in place.
	 */
	void setComboBox(ComboBox comboBox) {

		try {
			this.comboBox = comboBox;

			if (comboBox.getToolTip() != null) setAlternateName(comboBox.getToolTip());
		} catch (GeneratorException ex) {
			throw passThrough(ex);
		}
		super.setFlag(comboBox.getFlags());

	}

	/**
	 * Repeat calls do not create a second parent: the parent is added to the field list once and
	 * this widget becomes its child.
	 */
	FormField createParentField(FormFieldList fields) {

		try {
			if (parentField == null) {
				parentField = new ComboBoxWidget(getName(), comboBox);

				fields.add(parentField);
				reset();
				parentField.getChildFields().add(this);
			}
		} catch (GeneratorException ex) {
			throw passThrough(ex);
		}
		return parentField;
	}

	@Override
	protected void drawDictionary(DocumentWriter writer) {

		super.drawDictionary(writer);

		// When a cached key is present, the /Opt loop below stops after its first item.
		boolean fl = FormElement.getCachedKey() != null;

		ChoiceItem[] selectedItems = comboBox.getItems().getSelectedItems();

		ChoiceItem selectedItem = null;

		try {
			// More than one selected item is rejected here, unlike getDefault, which takes the
			// last of several.
			if (selectedItems != null && selectedItems.length > 1) {
				throw new GeneratorException(exceptionMessage);
			}
			else if (selectedItems != null && selectedItems.length > 0) {

				selectedItem = selectedItems[selectedItems.length - 1];
			}

			else {

				if (comboBox.getItems().size() > 0) {
					selectedItem = comboBox.getItems().getChoiceItem(comboBox.getItems().size() - 1);

				}
			}
		} catch (GeneratorException ex) {
			throw passThrough(ex);
		}

		try {
			if (!inheritsValue() && comboBox.getItems().size() > 0) {
				if (selectedItem != null) {
					int index = comboBox.getItems().indexOf(selectedItem);

					// /I holds the position of the selected item in the list, and /V and /DV hold
					// its export value, or its name when there is no export value.
					if (index >= 0) {
						// /I
						writer.writeName((byte) 73);
						writer.writeArrayOpen();
						writer.writeNumber(index);
						writer.writeArrayClose();
					}

					writer.writeName(text_V);

					if (selectedItem.getExportValue() == null) {
						writer.writeText(selectedItem.getItemName());
					}
					else {
						writer.writeText(selectedItem.getExportValue());
					}
					writer.writeName(text_DV);
					if (selectedItem.getExportValue() == null) {
						writer.writeText(selectedItem.getItemName());
					}
					else {
						writer.writeText(selectedItem.getExportValue());
					}
				}

				writer.writeName(text_Opt);
				writer.writeArrayOpen();
				// An item without an export value is written as its name alone; an item with one
				// is written as a two-element array of export value then name.
				for (int i = 0; i < comboBox.getItems().size(); ++i) {
					if (comboBox.getItems().getChoiceItem(i).getExportValue() == null) {
						writer.writeText(comboBox.getItems().getChoiceItem(i).getItemName());
					}
					else {
						writer.writeArrayOpen();
						writer.writeText(comboBox.getItems().getChoiceItem(i).getExportValue());
						writer.writeText(comboBox.getItems().getChoiceItem(i).getItemName());
						writer.writeArrayClose();
					}
					if (fl) break;
				}

				writer.writeArrayClose();
			}
			// Only a leaf field is also the widget annotation, so its page reference, rectangle
			// and border go here; a field with children carries none of these.
			if (!hasChildFields()) {
				writer.writeName(text_Type);
				writer.writeName(text_Annot);
				writer.writeName(text_SubType);
				writer.writeName(text_Widget);

				if (comboBox.getAnnotationFlags() != AnnotationFlags.NONE) {
					writer.writeName(text_F);
					writer.writeNumber(comboBox.getAnnotationFlags().getValue());
				}
				writer.writeName(text_P);
				writer.writeReferenceShallow(writer.getPageObject(pageIndex));

				writer.writeName(text_Rect);
				writer.writeArrayOpen();
				// The rectangle is written in the order left, bottom, right, top.
				writer.writeNumber((float) left);
				writer.writeNumber((float) bottom);
				writer.writeNumber((float) right);
				writer.writeNumber((float) top);

				writer.writeArrayClose();

				if (comboBox.getBorderStyle() != null) {
					comboBox.getBorderStyle().draw(writer);
				}
			}
		} catch (GeneratorException ex) {
			throw passThrough(ex);
		}

		if (!hasChildFields()) {

			try {
				writeFontResources(writer);
				writeMkDictionary(writer);

				// Needs the appearance built earlier by prepareDrawing or drawExtras, because
				// writeAppearanceDictionary references that object.
				if (!getForm().needsAppearances()) {
					writeAppearanceDictionary(writer);
				}
			} catch (GeneratorException ex) {
				throw passThrough(ex);
			}
		}

		if (writer.getDocument().getTag() != null) {
			if (getStructureIndex() != -1) {
				try {
					// An invisible combo box writes no structure reference.
					if (!comboBox.isVisible()) return;
				} catch (GeneratorException ex) {
					throw passThrough(ex);
				}
				try {

					getStructureElement().writeReference(writer, getStructureIndex());

				} catch (GeneratorException ex) {
					throw passThrough(ex);
				}

			}
		}
	}

	@Override
	public void prepareDrawing(PageWriter writer) {

		// Builds and finishes the appearance stream, then places it between q and Q so the
		// transform applied for the origin does not affect later page content.
		if (comboBox.isVisible()) {

			ChunkedDeflater copc = writer.getDocumentWriter().getHeaderCompressor();
			appearance = new ComboBoxAppearance(this, (float) originX, (float) originY, writer.getDocumentWriter(), copc);
			appearance.drawContents();

			appearance.loadFonts((ObjectStreamIndex) null);

			appearance.finishText();
			writer.write_q_();

			writeTransform(writer, comboBox, (float) originX, (float) originY);
			writer.write_Do(appearance);
			writer.write_Q();

		}
	}

	private void writeMkDictionary(DocumentWriter writer) {

		writer.writeName(text_MK);
		writer.writeDictionaryOpen();

		// The three rotations are summed and wrapped at 360; for example 90 + 270 + 0 gives 0, so
		// no /R entry is written.
		int rotate = (comboBox.getRotate() + getPageRotation() + getWidgetRotation()) % 360;

		try {
			if (rotate > 0) {
				// /R
				writer.writeName((byte) 82);
				writer.writeNumber(rotate);
			}
		}

		catch (GeneratorException ex) {
			throw passThrough(ex);
		}

		try {
			if (comboBox.getBorderColor() != null) {
				writer.writeName(text_BC);
				comboBox.getBorderColor().drawArray(writer);
			}
		} catch (GeneratorException ex) {
			throw passThrough(ex);
		}
		try {
			if (comboBox.getBackgroundColor() != null) {
				writer.writeName(text_BG);
				comboBox.getBackgroundColor().drawArray(writer);
			}
		} catch (GeneratorException ex) {
			throw passThrough(ex);
		}
		writer.writeDictionaryClose();
	}

	/**
	 * The form's default font is stored into the ComboBox itself when it has none, so later reads
	 * of its font see that default.
	 */
	private void writeFontResources(DocumentWriter writer) {

		try {
			if (comboBox.getFont() == null) {
				comboBox.setFont(getForm().getDefaultFont());
			}
		} catch (GeneratorException ex) {
			throw passThrough(ex);
		}

		getForm().getFontResource().addFont(comboBox.getFont());
		getForm().writeDefaultResources(writer);
		getForm().writeAppearance(writer, comboBox.getFont(), comboBox.getFontSize(), comboBox.getTextColor());
	}

	private void writeAppearanceDictionary(DocumentWriter writer) {

		writer.writeName(text_AP);
		writer.writeDictionaryOpen();
		// /N
		writer.writeName((byte) 78);
		// The appearance is registered with the writer's resources and referenced as the normal
		// appearance.
		writer.writeReference(writer.getResources().add(appearance));
		writer.writeDictionaryClose();

	}

	/**
	 * Builds the appearance without placing it on a page, so the appearance dictionary has an
	 * object to reference.
	 */
	@Override
	public void drawExtras(DocumentWriter writer) {

		appearance = new ComboBoxAppearance(this, (float) originX, (float) originY, writer, writer.getHeaderCompressor());
		appearance.drawContents();
		appearance.finishText();
	}

	/**
	 * These getters pass each appearance property through from the wrapped ComboBox, which is how
	 * ComboBoxAppearance reads them through this field.
	 */
	@Override
	public Font getFont() {

		return comboBox.getFont();

	}

	@Override
	public float getFontSize() {

		return comboBox.getFontSize();

	}

	@Override
	public BorderStyle getBorderStyle() {

		return comboBox.getBorderStyle();

	}

	@Override
	public DeviceColor getBorderColor() {

		return comboBox.getBorderColor();

	}

	@Override
	public RgbColor getBackgroundColor() {

		return comboBox.getBackgroundColor();

	}

	@Override
	public DeviceColor getTextColor() {

		return comboBox.getTextColor();

	}

	@Override
	public int getRotate() {

		return comboBox.getRotate();

	}

	@Override
	public String[] getOptions() {

		boolean fl = FormElement.getCachedKey() != null;

		String[] itemNames = null;

		try {
			// A child that inherits its name lists the parent's items. The array is sized to the
			// full item count, but when a cached key is present only its first slot is filled
			// before the loop stops.
			if (getParent() instanceof ComboBoxWidget && super.inheritsName()) {
				ComboBoxWidget parent = (ComboBoxWidget) getParent();
				itemNames = new String[parent.getComboBox().getItems().size()];
				for (int i = 0; i < parent.getComboBox().getItems().size(); ++i) {
					itemNames[i] = parent.getComboBox().getItems().getChoiceItem(i).getItemName();
					if (fl) break;
				}

			}
			else {
				itemNames = new String[comboBox.getItems().size()];
				for (int i = 0; i < comboBox.getItems().size(); ++i) {
					itemNames[i] = comboBox.getItems().getChoiceItem(i).getItemName();
					if (fl) break;
				}
			}
		} catch (GeneratorException ex) {
			throw passThrough(ex);
		}
		return itemNames;
	}

private static final String exceptionMessage = decryptString(48, toXorChars(""));

/**
 * Returns the same exception so that each catch block can be written as a single throw statement.
 */
private static GeneratorException passThrough(GeneratorException ex) {
    return ex;
}

/**
 * Only a one-character input has its character changed here; any other length is returned as
 * given.
 */
private static char[] toXorChars(String text) {

    char[] xorChars = text.toCharArray();

    if (xorChars.length == 1) {
        xorChars[0] ^= 0xf;
    }
    return xorChars;
}

// Decodes the text with a key that cycles every seven characters.
private static String decryptString(int key, char[] xorChars) {

    for (int i = 0, l = xorChars.length; i < l; i++) {
        char c = xorChars[i];
        int k;
        switch (i % 7) {
            case 0 : 
                k = 119;
                break;
            case 1 : 
                k = 43;
                break;
            case 2 : 
                k = 127;
                break;
            case 3 : 
                k = 35;
                break;
            case 4 : 
                k = 78;
                break;
            case 5 : 
                k = 46;
                break;
            default : 
                k = 15;
                break;
        }
        xorChars[i] = (char) (c ^ (key ^ k));
    }
    // The result is interned, so equal strings share one instance.
    return new String(xorChars).intern();
}

}
