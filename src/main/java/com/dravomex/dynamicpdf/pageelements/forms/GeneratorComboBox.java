/*
 * Turns a ComboBox into a choice form field that writes its selected index, value, default value
 * and option list, plus widget annotation keys for leaf fields. It uses the same once-only parent
 * pattern as the other generators, and getDefaultChoice reads the parent's default when the name
 * is inherited. A missing font and font size are filled in on the source ComboBox from the form's
 * defaults during drawing. A single normal appearance is drawn only when a color or a default
 * choice exists.
 */
package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.forms.ChoiceField;
import com.dravomex.dynamicpdf.forms.ComboBoxField;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.forms.FormFieldList;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.forms.d;

public class GeneratorComboBox extends ComboBoxField
{
	private int pageIndex;

	private float top;
	private float left;
	private float right;
	private float bottom;

	private ComboBox comboBox;

	private FormField childWidget = null;

	/**
	 * A GeneratorComboBox parent whose name is inherited supplies the default; otherwise this
	 * widget's own ComboBox does.
	 */
	public String getDefaultChoice()
	{
		if (getParent() instanceof GeneratorComboBox && inheritsName())
			return ((GeneratorComboBox) getParent()).getComboBox()
					.getDefaultChoice();
		else
			return comboBox.getDefaultChoice();
	}

	GeneratorComboBox(String name, ComboBox comboBox, float top, float left,
			float right, float bottom, int pageIndex)
	{
		super(name, comboBox.b());

		if (comboBox.getToolTip() != null)
			super.setAlternateName(comboBox.getToolTip());

		if (comboBox.getMappingName() != null)
			super.setMappingName(comboBox.getMappingName());

		this.comboBox = comboBox;
		this.top = top;
		this.left = left;
		this.right = right;
		this.bottom = bottom;
		this.pageIndex = pageIndex;
	}

	GeneratorComboBox(String name, ComboBox comboBox)
	{
		super(name, comboBox.b());

		if (comboBox.getToolTip() != null)
			super.setAlternateName(comboBox.getToolTip());

		if (comboBox.getMappingName() != null)
			super.setMappingName(comboBox.getMappingName());

		this.comboBox = comboBox;
	}

	public ComboBox getComboBox()
	{
		return comboBox;
	}

	/**
	 * Besides replacing the source, this refreshes the alternate name when a tooltip exists and
	 * reapplies the flag from comboBox.b().
	 */
	void setComboBox(ComboBox comboBox)
	{
		this.comboBox = comboBox;

		if (comboBox.getToolTip() != null)
			super.setAlternateName(comboBox.getToolTip());

		super.setFlag(comboBox.b());
	}

	FormField createField(FormFieldList list)
	{
		if (childWidget == null)
		{
			childWidget = new GeneratorComboBox(getName(), comboBox);
			list.add(childWidget);
			super.b();
			childWidget.getChildFields().add(this);
		}
		return childWidget;
	}
	
	protected void drawDictionary(DocumentWriter writer)
	{
		super.drawDictionary(writer);

		String defaultChoice = getDefaultChoice();

		// Value entries and options are skipped when the value is inherited or the item list is
		// empty.
		if (!inheritsValue() && comboBox.size() > 0)
		{
			if (defaultChoice != null)
			{
				// A default that is not among the items gives a negative index, so no index array
				// is written, but the value and default value still are; for example, items Red,
				// Green, Blue with default Green write index 1.
				int index = comboBox.getIndexOf(defaultChoice);
				if (index >= 0)
				{
					writer.writeName((byte) 0x49);
					writer.writeArrayOpen();
					writer.writeNumber(index);
					writer.writeArrayClose();
				}

				writer.writeName((byte) 0x56);
				// When an export value is set it is written as the value in place of the choice
				// text; with FormElement.t true, the choice text is also written right after it.
				if (comboBox.getExportValue() != null)
				{
					writer.writeText(comboBox.getExportValue());
					if (FormElement.t)
					{
						writer.writeText(defaultChoice);
					}
				}
				else
					writer.writeText(defaultChoice);

				writer.writeName(FormField.text_DV);
				writer.writeText(defaultChoice);
			}

			writer.writeName(ChoiceField.text_Opt);
			{
				writer.writeArrayOpen();
				// Options are written in item order, so the written index matches the position in
				// this array.
				for (int i = 0; i < comboBox.size(); i++)
				{
					writer.writeText(comboBox.getItem(i));
				}
				writer.writeArrayClose();
			}
		}

		if (hasChildFields() == false)
		{
			writer.writeName(Resource.text_Type);
			writer.writeName(FormField.text_Annot);

			writer.writeName(Resource.text_SubType);
			writer.writeName(FormField.text_Widget);

			if (comboBox.a() != a.k)
			{
				writer.writeName((byte) 0x46);
				writer.writeNumber(comboBox.a().getValue());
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

			if (comboBox.getBorderStyle() != null)
				comboBox.getBorderStyle().draw(writer);

			drawFontResources(writer);

			// drawMkDictionary sits on the left of || so it always runs and writes MK; on the
			// right it would be skipped whenever a default choice exists.
			if (drawMkDictionary(writer) || defaultChoice != null)
			{
				if ( !getForm().needsAppearances())
					drawAppearance(writer);
			}
		}
	}

	/**
	 * Returns true only when a border or background color was written; rotation alone leaves it
	 * false.
	 */
	private boolean drawMkDictionary(DocumentWriter writer)
	{
		boolean result = false;

		writer.writeName(FormField.text_MK);
		writer.writeDictionaryOpen();
		if (comboBox.getRotate() > 0)
		{
			writer.writeName((byte) 0x52);
			writer.writeNumber(comboBox.getRotate());
		}

		if (comboBox.getBorderColor() != null)
		{
			writer.writeName(FormField.text_BC);
			comboBox.getBorderColor().drawArray(writer);
			result = true;
		}
		if (comboBox.getBackgroundColor() != null)
		{
			writer.writeName(FormField.text_BG);
			comboBox.getBackgroundColor().drawArray(writer);
			result = true;
		}

		writer.writeDictionaryClose();
		return result;
	}

	private void drawFontResources(DocumentWriter writer)
	{

		// Fills a missing font and a size of 0 or less from the form's defaults on the ComboBox
		// itself, so later draws reuse those values.
		if (comboBox.getFont() == null)
		{
			comboBox.setFont(getForm().getDefaultFont());
		}

		if (comboBox.getFontSize() <= 0)
		{
			comboBox.setFontSize(getForm().getDefaultFontSize());
		}

		getForm().a().a(comboBox.getFont());
		getForm().a(writer);

		getForm().a(writer, comboBox.getFont(), comboBox.getFontSize(),
				comboBox.getTextColor());
	}

	private void drawAppearance(DocumentWriter writer)
	{
		writer.writeName(FormField.text_AP);
		writer.writeDictionaryOpen();
		{
			// Write normal state;
			writer.writeName((byte) 0x4E);

			// Only the normal state is written, from a d appearance built on this field and
			// writer.b().
			d dAppearance = new d(this, writer, writer.b());

			dAppearance.drawContents();
			dAppearance.j();

			writer.writeReference(writer.getResources().add(dAppearance));
		}
		writer.writeDictionaryClose();
	}

}
