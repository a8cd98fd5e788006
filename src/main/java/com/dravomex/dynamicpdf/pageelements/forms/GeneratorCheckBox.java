/*
 * Turns a CheckBox into a form field. Its dictionary carries the on and off state, and for leaf
 * widgets it also writes annotation keys, an MK caption symbol, font data and four appearance
 * streams. It uses the same parent pattern as the button: createField builds one bare parent with
 * the same name and files this widget under it. isDefaultOn decides both the value entries and the
 * initial appearance state, and it can consult the parent's export value. The off state's name
 * comes from a static string built once at class load by stringToChars and charsToString.
 */
package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.forms.ButtonField;
import com.dravomex.dynamicpdf.forms.CheckBoxField;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.forms.FormFieldFlags;
import com.dravomex.dynamicpdf.forms.FormFieldList;
import com.dravomex.dynamicpdf.io.DocumentWriter;

public class GeneratorCheckBox extends CheckBoxField
{
	private int pageIndex;

	private float top;
	private float left;
	private float right;
	private float bottom;

	private CheckBox checkBox;

	private FormField childWidget = null;

	/**
	 * Computed once when the class loads; it names the off state in both appearance
	 * sub-dictionaries and in the state entry.
	 */
	private static String uncheckedStateName = GeneratorCheckBox
			.charsToString(GeneratorCheckBox.stringToChars(""));

	GeneratorCheckBox(String name, CheckBox checkBox, float top, float left,
			float right, float bottom, int pageIndex)
	{
		super(name, checkBox.b());
		if (checkBox.getToolTip() != null)
			super.setAlternateName(checkBox.getToolTip());

		if (checkBox.getMappingName() != null)
			super.setMappingName(checkBox.getMappingName());

		this.checkBox = checkBox;
		this.top = top;
		this.left = left;
		this.right = right;
		this.bottom = bottom;
		this.pageIndex = pageIndex;
	}

	GeneratorCheckBox(String name, CheckBox checkBox)
	{
		super(name, checkBox.b());
		if (checkBox.getToolTip() != null)
			super.setAlternateName(checkBox.getToolTip());

		if (checkBox.getMappingName() != null)
			super.setMappingName(checkBox.getMappingName());

		this.checkBox = checkBox;
	}

	/**
	 * Under a parent checkbox whose name it inherits, this widget starts on only if its export
	 * value equals the parent's and it is default-checked; for example, parent "Yes" with this
	 * widget "No" and checked gives false. Otherwise default-checked alone decides.
	 */
	boolean isDefaultOn()
	{
		if (getParent() instanceof GeneratorCheckBox && inheritsName())
		{
			return ((GeneratorCheckBox) getParent()).getCheckBox()
					.getExportValue().equals(checkBox.getExportValue())
					&& checkBox.isDefaultChecked();
		}

		return checkBox.isDefaultChecked();
	}

	void applyFlag(FormFieldFlags flag)
	{
		super.setFlag(flag);
	}

	void applyAlternateName(String name)
	{
		if (null != name)
			super.setAlternateName(name);
	}

	/**
	 * Creates the parent only once, as the other generators do; later calls return the stored
	 * parent.
	 */
	FormField createField(FormFieldList list)
	{
		if (childWidget == null)
		{
			childWidget = new GeneratorCheckBox(getName(), checkBox);
			list.add(childWidget);
			super.b();
			childWidget.getChildFields().add(this);
		}
		return childWidget;
	}

	/**
	 * Swaps the source used by later draws; the alternate name and mapping name set in the
	 * constructor stay as they were.
	 */
	void setCheckBox(CheckBox checkBox)
	{
		this.checkBox = checkBox;
	}

	public CheckBox getCheckBox()
	{
		return checkBox;
	}

	protected void drawDictionary(DocumentWriter writer)
	{
		super.drawDictionary(writer);

		// The value and the default value both carry the export value, and they are written only
		// when the field owns its value and isDefaultOn holds.
		if (!inheritsValue() && isDefaultOn())
		{
			writer.writeName((byte) 0x56);
			writer.writeName(checkBox.getExportValue());

			writer.writeName(FormField.text_DV);
			writer.writeName(checkBox.getExportValue());
		}
		// Annotation keys, geometry, MK, font data and appearances are written only for a field
		// without children.
		if (!hasChildFields())
		{
			writer.writeName(Resource.text_Type);
			writer.writeName(FormField.text_Annot);

			writer.writeName(Resource.text_SubType);
			writer.writeName(FormField.text_Widget);

			if (checkBox.a() != a.k)
			{
				writer.writeName((byte) 0x46);
				writer.writeNumber(checkBox.a().getValue());
			}
			writer.writeName((byte) 0x50);
			writer.writeReferenceShallow(writer.getPageObject(pageIndex));
			writer.writeName(FormField.text_Rect);
			writer.writeArrayOpen();
			writer.writeNumber(left);
			writer.writeNumber(top);
			writer.writeNumber(right);
			writer.writeNumber(bottom);
			writer.writeArrayClose();

			if (checkBox.getBorderStyle() != null)
				checkBox.getBorderStyle().draw(writer);

			drawMkDictionary(writer);
			drawFontResources(writer);
			if (!getForm().needsAppearances())
				drawAppearance(writer);
		}
	}

	private void drawMkDictionary(DocumentWriter writer)
	{
		writer.writeName(FormField.text_MK);
		writer.writeDictionaryOpen();
		if (checkBox.getRotate() > 0)
		{
			writer.writeName((byte) 0x52);
			writer.writeNumber(checkBox.getRotate());
		}
		if (checkBox.getBorderColor() != null)
		{
			writer.writeName(FormField.text_BC);
			checkBox.getBorderColor().drawArray(writer);
		}
		if (checkBox.getBackgroundColor() != null)
		{
			writer.writeName(FormField.text_BG);
			checkBox.getBackgroundColor().drawArray(writer);
		}

		// The caption is always written as the symbol's value cast to one byte, so only its low 8
		// bits are kept.
		writer.writeName(ButtonField.text_CA);
		byte[] sym =
		{
			(byte) checkBox.getSymbol().getValue()
		};
		writer.writeText(sym);

		writer.writeDictionaryClose();
	}

	private void drawFontResources(DocumentWriter writer)
	{
		StringBuffer fontResource = new StringBuffer("/");

		getForm().a().a(checkBox.getFont());
		getForm().a(writer);

		getForm().a(writer, checkBox.getFont(), checkBox.getFontSize(),
				checkBox.getTextColor());
	}

	private void drawAppearance(DocumentWriter writer)
	{
		// The export value names the on state inside both appearance sub-dictionaries, matching
		// the name used by the value entries.
		String name = checkBox.getExportValue();

		writer.writeName(FormField.text_AP);
		writer.writeDictionaryOpen();
		{
			// Normal state
			writer.writeName((byte) 0x4E);

			writer.writeDictionaryOpen();
			{
				// Normal ON state
				writer.writeName(name);

				writeAppearanceStream(new com.dravomex.dynamicpdf.io.forms.c(this,
						ButtonState.NORMAL_YES, writer, writer.b()), writer);

				// Normal OFF state
				writer.writeName(uncheckedStateName);

				writeAppearanceStream(new com.dravomex.dynamicpdf.io.forms.c(this,
						ButtonState.NORMAL_OFF, writer, writer.b()), writer);
			}
			writer.writeDictionaryClose();

			// The down sub-dictionary mirrors the normal one, using the DOWN_YES and DOWN_OFF
			// codes.
			writer.writeName((byte) 0x44);

			writer.writeDictionaryOpen();
			{
				// Down ON state
				writer.writeName(name);

				writeAppearanceStream(new com.dravomex.dynamicpdf.io.forms.c(this,
						ButtonState.DOWN_YES, writer, writer.b()), writer);

				// Down OFF state
				writer.writeName(uncheckedStateName);

				writeAppearanceStream(new com.dravomex.dynamicpdf.io.forms.c(this,
						ButtonState.DOWN_OFF, writer, writer.b()), writer);
			}
			writer.writeDictionaryClose();
		}
		writer.writeDictionaryClose();

		// When the box is default-on, the export value is written as the state; if FormElement.t
		// is true, control falls through and a state entry with the unchecked name is written
		// after it.
		if (isDefaultOn())
		{
			writer.writeName(FormField.text_AS);
			writer.writeName(checkBox.getExportValue());
			if (!FormElement.t)
				return;
		}

		writer.writeName(FormField.text_AS);
		writer.writeName(uncheckedStateName);
	}

	/**
	 * Runs the same sequence of drawContents, j(), register and reference as the button's version,
	 * here for c appearances.
	 */
	private void writeAppearanceStream(
			com.dravomex.dynamicpdf.io.forms.c appearance, DocumentWriter writer)
	{
		appearance.drawContents();
		appearance.j();

		writer.writeReference(writer.getResources().add(appearance));
	}

	/**
	 * Only a one-character input is changed, XORed with 0x6f; inputs of any other length come back
	 * as their plain characters.
	 */
	private static char[] stringToChars(String val)
	{

		char[] val_char = val.toCharArray();

		if (val_char.length == 1)
			val_char[0] ^= 0x6f;

		return val_char;
	}

	/**
	 * Each char is XORed in place with getByte(index % 5), so the array passed in is changed as
	 * well, and the result is interned.
	 */
	private static String charsToString(char[] encoded)
	{
		char[] tmp = encoded;

		for (int index = 0, length = encoded.length; index < length; index++)
		{
			tmp[index] ^= getByte(index % 5);
		}

		return new String(tmp).intern();
	}

	/**
	 * A five-step key cycle: parts 0 to 3 each have their own value and any other part gets 0x6f;
	 * for example, index 7 gives part 2 and so 0x54.
	 */
	private static int getByte(int part)
	{
		switch (part)
		{
			case 0:
				return 0x77;
			case 1:
				return 0x79;
			case 2:
				return 0x54;
			case 3:
				return 0x2b;
		}
		return 0x6f;
	}
}
