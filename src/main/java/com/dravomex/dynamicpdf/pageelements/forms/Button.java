package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.Action;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.PdfRectangle;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.forms.FormFieldList;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * Represents a button form element.
 */
public class Button extends FormElement {
	private Font font = Font.getHelveticaBold();
	private float fontSize = 0;
	private String label = null;
	private Action action = null;
	private int flags = 0;
	private Behavior behavior = Behavior.INVERT;
	private static final String[] strings;

	static {
		String[] decoded = new String[4];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String packed = "";
		int length = "".length();
		char partLength = '\u0002';
		int index = -1;
		// Each part is preceded by its length
		while (!packed.isEmpty()) {
			index++;
			String part = decode(71, unmask(packed.substring(index, index + partLength)));
			decoded[count++] = part;
			if ((index += partLength) >= length) {
				break;
			}
			partLength = packed.charAt(index);
		}
		String packedMore = "";
		int lengthMore = "".length();
		char partLengthMore = ',';
		int indexMore = -1;
		while (!packedMore.isEmpty()) {
			indexMore++;
			String part = decode(23, unmask(packedMore.substring(indexMore, indexMore + partLengthMore)));
			decoded[count++] = part;
			if ((indexMore += partLengthMore) >= lengthMore) {
				break;
			}
			partLengthMore = packedMore.charAt(indexMore);
		}
		strings = decoded;
	}

	/**
	 * Creates a new button form element.
	 * @param name The name of the button form element.
	 * @param x The x coordinate of the button form element.
	 * @param y The y coordinate of the button form element.
	 * @param width The width of the button form element.
	 * @param height The height of the button form element.
	 */
	public Button(String name, float x, float y, float width, float height) {
		super(name, x, y, width, height);
		super.setBackgroundColor(RgbColor.getLightGrey());
	}

	/**
	 * Sets the font of the button form element.
	 * @param value The font of the button form element.
	 */
	public void setFont(Font value) {
		if (value != null) {
			this.font = value;
		}
	}

	/**
	 * Gets the font of the button form element.
	 * @return The font of the button form element.
	 */
	public Font getFont() {
		return this.font;
	}

	/**
	 * Sets the font size of the button form element.
	 * @param value The font size of the button form element.
	 */
	public void setFontSize(float value) {
		if (value > 0) {
			this.fontSize = value;
		}
	}

	/**
	 * Gets the font size of the button form element.
	 * @return The font size of the button form element.
	 */
	public float getFontSize() {
		return this.fontSize;
	}

	/**
	 * Gets the label of the button form element.
	 * @return The label of the button form element.
	 */
	public String getLabel() {
		return this.label;
	}

	/**
	 * Sets the label of the button form element.
	 * @param value The label of the button form element.
	 */
	public void setLabel(String value) {
		this.label = value;
	}

	/**
	 * Sets the behavior of the button form element.
	 * @param value The behavior of the button form element.
	 */
	public void setBehavior(Behavior value) {
		this.behavior = value;
	}

	/**
	 * Gets the behavior of the button form element.
	 * @return The behavior of the button form element.
	 */
	public Behavior getBehavior() {
		return this.behavior;
	}

	/**
	 * Sets the action of the button form element.
	 * @param value The action of the button.
	 */
	public void setAction(Action value) {
		this.action = value;
	}

	/**
	 * Gets the action of the button form element.
	 * @return The action of the button form element.
	 */
	public Action getAction() {
		return this.action;
	}

	/**
	 * Gets the field flag value.
	 * @return The field flag value.
	 */
	int getFlags() {
		if (this.flags == 0) {
			this.flags = 65536; // Push button
			if (this.isReadOnly()) {
				this.flags ^= 1; // Read Only
			}
		}
		return this.flags;
	}

	@Override
	public void draw(PageWriter writer) {
		String[] names;
		names = (strings[1].isEmpty() ? new String[] { getName() } : getName().split(strings[1]));
		String name = names[names.length - 1];
		ButtonWidget buttonWidget;
		FormFieldList formFieldList =
			writer.getDocument().fieldsByPath(names, (names.length - 1));
		buttonWidget = createWidget(name, writer);
		FormField formField;
		formField = formFieldList.getFormField(name);
		if (formField != null) {
			if (formField instanceof ButtonWidget) {
				if (!formField.hasChildFields()) {
					formFieldList.remove(formField);
					formField = ((ButtonWidget)formField).getOrCreateParentField(formFieldList);
					((ButtonWidget)formField).applyFieldFlag(this.getFlags());
					((ButtonWidget)formField).applyAlternateName(getToolTip());
					buttonWidget.setName("");
					formField.getChildFields().add(buttonWidget);
				} else {
					((ButtonWidget)formField).applyFieldFlag(this.getFlags());
					((ButtonWidget)formField).applyAlternateName(getToolTip());
					buttonWidget.setName("");
					formField.getChildFields().add(buttonWidget);
				}
			} else {
				throw new GeneratorException(strings[2]);
			}
		} else {
			formFieldList.add(buttonWidget);
		}
		buttonWidget.setFormFieldOutput(this.getFormFieldOutput());
		writer.getAnnotations().add(buttonWidget);
		writeStructure(writer, buttonWidget);
		buttonWidget.setStructureElement((StructureElement) this.getTag());
	}

	@Override
	public void writeField(PageWriter writer) {
		// Split the name and take its last part
		String[] names;
		names = (strings[0].isEmpty() ? new String[] { getName() } : getName().split(strings[0]));
		String name = names[names.length - 1];

		// Get the list of the parent's fields
		FormFieldList formFieldList =
			writer.getDocument().fieldsByPath(names, (names.length - 1));

		// Create the widget
		ButtonWidget buttonWidget = createWidget(name, writer);

		// Try and get a sibling that is already there
		FormField formField;
		formField = formFieldList.getFormField(name);
		if (formField != null) {
			if (formField instanceof ButtonWidget) {
				if (!formField.hasChildFields()) {
					formFieldList.remove(formField);
					formField = ((ButtonWidget)formField).getOrCreateParentField(formFieldList);
					((ButtonWidget)formField).applyFieldFlag(this.flags);
					((ButtonWidget)formField).applyAlternateName(getToolTip());
					buttonWidget.setName("");
					buttonWidget.prepareDrawing(writer);
				} else {
					((ButtonWidget)formField).applyFieldFlag(this.flags);
					((ButtonWidget)formField).applyAlternateName(getToolTip());
					buttonWidget.setName("");
					buttonWidget.prepareDrawing(writer);
				}
			} else {
				throw new GeneratorException(strings[3]);
			}
		} else {
			buttonWidget.prepareDrawing(writer);
		}
	}

	/**
	 * Creates a button widget
	 * @param name The widget name.
	 * @param writer The current PageWriter.
	 * @return The button widget, not added to required lists.
	 */
	private ButtonWidget createWidget(String name, PageWriter writer) {
		// Get the page's coordinates of this form
		PdfRectangle pdfRectangle;

		float lowerLeftX;
		float lowerLeftY;
		float upperRightX;
		float upperRightY;

		lowerLeftX = writer.getDimensions().getPdfX(
			getX(),
			getRelativeTo(),
			getIgnoreMargins());
		lowerLeftY = writer.getDimensions().getPdfY(
			getY(),
			getRelativeTo(),
			getIgnoreMargins());

		if (((getRotate() % 360) == 90) || ((getRotate() % 360) == 270)) {
			upperRightX = writer.getDimensions().getPdfX(
				getX() + getHeight(),
				getRelativeTo(),
				getIgnoreMargins());
			upperRightY = writer.getDimensions().getPdfY(
				getY() + getWidth(),
				getRelativeTo(),
				getIgnoreMargins());
		} else {
			upperRightX = writer.getDimensions().getPdfX(
				getX() + getWidth(),
				getRelativeTo(),
				getIgnoreMargins());
			upperRightY = writer.getDimensions().getPdfY(
				getY() + getHeight(),
				getRelativeTo(),
				getIgnoreMargins());
		}

		pdfRectangle =
			writer.getDimensions().getRectangle(
				lowerLeftX,
				lowerLeftY,
				upperRightX,
				upperRightY);

		float width;
		float height;

		if (((getRotate() + writer.getPage().getRotate() + writer.getDimensions().getRotation()) % 360) == 90
			|| ((getRotate() + writer.getPage().getRotate() + writer.getDimensions().getRotation())
				% 360)
				== 270) {
			width = pdfRectangle.getTop() - pdfRectangle.getBottom();
			height = pdfRectangle.getRight() - pdfRectangle.getLeft();
		} else {
			height = pdfRectangle.getTop() - pdfRectangle.getBottom();
			width = pdfRectangle.getRight() - pdfRectangle.getLeft();
		}

		ButtonWidget buttonWidget =
			new ButtonWidget(
				name,
				this,
				width,
				height,
				pdfRectangle.getBottom(),
				pdfRectangle.getLeft(),
				pdfRectangle.getRight(),
				pdfRectangle.getTop(),
				writer.getPageNumber());
		buttonWidget.setPageRotation(writer.getPage().getRotate());
		buttonWidget.setWidgetRotation(writer.getDimensions().getRotation());
		return buttonWidget;
	}

	private static char[] unmask(String text) {
		char[] chars = text.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x56;
		}
		return chars;
	}

	private static String decode(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
				case 0:
					mask = 48;
					break;
				case 1:
					mask = 62;
					break;
				case 2:
					mask = 60;
					break;
				case 3:
					mask = 116;
					break;
				case 4:
					mask = 18;
					break;
				case 5:
					mask = 3;
					break;
				default:
					mask = 86;
					break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
