/*
 * Turns a Button into a form field that writes its own widget annotation entries. The
 * seven-argument constructor makes a placed widget with a rectangle and a page index. createField
 * makes one bare parent with the same name, adds that parent to the list and places this widget
 * under it. drawDictionary writes the superclass entries first. Only on a field with no children
 * does it then write the widget keys, the MK dictionary, font data and appearance streams, all
 * read from the Button at write time.
 */
package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.forms.ButtonField;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.forms.FormFieldFlags;
import com.dravomex.dynamicpdf.forms.FormFieldList;
import com.dravomex.dynamicpdf.io.DocumentWriter;

public class GeneratorButton extends ButtonField
{
	/**
	 * Index of the page whose object the widget's page reference points to; the two-argument
	 * constructor leaves it at 0.
	 */
	private int pageIndex;

	/**
	 * Widget corners, written into the rectangle array in the order left, top, right, bottom
	 * rather than in declaration order.
	 */
	private float top;
	private float left;
	private float right;
	private float bottom;

	/**
	 * Source settings; the draw methods read colors, behavior, label and font from here when
	 * writing, not at construction.
	 */
	private Button button;

	/**
	 * Parent made by the first createField call; it stays null until then and is reused
	 * afterwards.
	 */
	private FormField childWidget = null;
	
	/**
	 * Name keys used inside the MK dictionary for the push behavior's down label and its rollover
	 * label.
	 */
	private static byte[] downCaptionKey =
	{
		(byte) 0x41, (byte) 0x43
	};
	private static byte[] rolloverCaptionKey =
	{
		(byte) 0x52, (byte) 0x43
	};

	/**
	 * The tooltip and mapping name are applied only when non-null, so null values skip those
	 * setter calls.
	 */
	GeneratorButton(String name, Button button, float top, float left,
			float right, float bottom, int pageIndex)
	{
		super(name, button.b());
		if (button.getToolTip() != null)
			super.setAlternateName(button.getToolTip());

		if (button.getMappingName() != null)
			super.setMappingName(button.getMappingName());

		this.button = button;
		this.top = top;
		this.left = left;
		this.right = right;
		this.bottom = bottom;
		this.pageIndex = pageIndex;
	}

	/**
	 * Form without geometry, used by createField to build the parent, which shares this widget's
	 * name and source Button.
	 */
	GeneratorButton(String name, Button button)
	{
		super(name, button.b());
		if (button.getToolTip() != null)
			super.setAlternateName(button.getToolTip());

		if (button.getMappingName() != null)
			super.setMappingName(button.getMappingName());

		this.button = button;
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
	 * The list receives the parent, not this widget, and super.b() runs before this widget joins
	 * the parent's children; a second call returns the same parent and adds nothing.
	 */
	FormField createField(FormFieldList list)
	{
		if (childWidget == null)
		{
			childWidget = new GeneratorButton(getName(), button);
			list.add(childWidget);
			super.b();
			childWidget.getChildFields().add(this);
		}

		return childWidget;
	}

	public Button getButton()
	{
		return button;
	}

	protected void drawDictionary(DocumentWriter writer)
	{
		super.drawDictionary(writer);
		// A field with children acts only as a container, so annotation keys, geometry and
		// appearances are written only for a leaf.
		if (!hasChildFields())
		{
			writer.writeName(Resource.text_Type);
			writer.writeName(FormField.text_Annot);

			writer.writeName(Resource.text_SubType);
			writer.writeName(FormField.text_Widget);

			// The flag number is written only when button.a() is not a.k.
			if (button.a() != a.k)
			{
				writer.writeName((byte) 0x46);
				writer.writeNumber(button.a().getValue());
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

			if (button.getBorderStyle() != null)
				button.getBorderStyle().draw(writer);

			if (button.getAction() != null)
				button.getAction().draw(writer);

			// The behavior's a() value, cast to a byte, is written as a one-byte name.
			if (button.getBehavior() != null)
			{
				writer.writeName((byte) 0x48);
				writer.writeName((byte) button.getBehavior().a());
			}

			drawMkDictionary(writer);

			drawFontResources(writer);

			// Appearance streams are left out when the form reports needsAppearances.
			if (!getForm().needsAppearances())
			{
				drawAppearance(writer);
			}
		}
	}

	/**
	 * Rotation is written only when it is above zero, so 0 and negative values write nothing;
	 * colors and the label are written only when non-null.
	 */
	private void drawMkDictionary(DocumentWriter writer)
	{
		writer.writeName(FormField.text_MK);
		writer.writeDictionaryOpen();

		if (button.getRotate() > 0)
		{
			writer.writeName((byte) 0x52);
			writer.writeNumber(button.getRotate());
		}

		if (button.getBorderColor() != null)
		{
			writer.writeName(FormField.text_BC);
			button.getBorderColor().drawArray(writer);
		}

		if (button.getBackgroundColor() != null)
		{
			writer.writeName(FormField.text_BG);
			button.getBackgroundColor().drawArray(writer);
		}

		if (button.getLabel() != null)
		{
			writer.writeName(ButtonField.text_CA);
			writer.writeText(button.getLabel());
		}

		// Behavior code 0x50 marks a PushBehavior, whose down and rollover labels get their own
		// keys.
		if (button.getBehavior().a() == 0x50)
		{
			PushBehavior behavior = (PushBehavior) button.getBehavior();
			if (behavior.getDownLabel() != null)
			{
				writer.writeName(downCaptionKey);
				writer.writeText(behavior.getDownLabel());
			}

			if (behavior.getRolloverLabel() != null)
			{
				writer.writeName(rolloverCaptionKey);
				writer.writeText(behavior.getRolloverLabel());
			}
		}
		writer.writeDictionaryClose();
	}

	private void drawFontResources(DocumentWriter writer)
	{
		getForm().a().a(button.getFont());
		getForm().a(writer);

		getForm().a(writer, button.getFont(), button.getFontSize(),
				button.getTextColor());
	}

	/**
	 * The normal state is always written; the down state only for behavior 0x50; the rollover
	 * state only when that push behavior also has a rollover label.
	 */
	private void drawAppearance(DocumentWriter writer)
	{
		writer.writeName(FormField.text_AP);
		writer.writeDictionaryOpen();
		{
			// Write normal state;
			writer.writeName((byte) 0x4E);
			writeAppearanceStream(new com.dravomex.dynamicpdf.io.forms.b(this,
					ButtonState.NORMAL, writer, writer.b()), writer);

			if (button.getBehavior().a() == 0x50)
			{
				// Write down state;
				writer.writeName((byte) 0x44);
				writeAppearanceStream(new com.dravomex.dynamicpdf.io.forms.b(this,
						ButtonState.DOWN, writer, writer.b()), writer);

				// Write rollover state
				if (((PushBehavior) button.getBehavior()).getRolloverLabel() != null)
				{
					writer.writeName((byte) 0x52);
					writeAppearanceStream(new com.dravomex.dynamicpdf.io.forms.b(
							this, ButtonState.ROLLOVER, writer, writer.b()),
							writer);
				}
			}
		}
		writer.writeDictionaryClose();
	}

	/**
	 * Fills the stream with drawContents, calls j(), registers the stream in the writer's
	 * resources and writes a reference to what add returns.
	 */
	private void writeAppearanceStream(
			com.dravomex.dynamicpdf.io.forms.b appearance, DocumentWriter writer)
	{
		appearance.drawContents();
		appearance.j();

		writer.writeReference(writer.getResources().add(appearance));
	}
}
