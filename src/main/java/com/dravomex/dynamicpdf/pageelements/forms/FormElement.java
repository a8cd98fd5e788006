package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.AnnotationReaderEvents;
import com.dravomex.dynamicpdf.DeviceColor;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.forms.FormFieldOutput;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.TaggablePageElement;

/**
 * Base form element class.
 * 
 */
public abstract class FormElement extends TaggablePageElement {

	private float posX;

	private float posY;

	private float width;

	private float height;

	private java.lang.String name;

	private java.lang.String toolTip = null;

	private java.lang.String mappingName = null;

	private boolean readOnly = false;

	private boolean visible = true;

	private boolean printable = true;

	private DeviceColor textColor = Grayscale.getBlack();

	private DeviceColor borderColor = null;

	private RgbColor backgroundColor = null;

	private BorderStyle borderStyle = null;

	private int rotate = 0;

	private AnnotationFlags annotationMode = AnnotationFlags.PRINT;

	private boolean tagPending = true;
	
	private AnnotationReaderEvents readerEvents;

	private static final String[] decodedStrings;

	// Decodes the string constants of the class.
	static {
		String[] strings = new String[2];
		java.util.Arrays.fill(strings, "");
		int count = 0;
		setCachedKey(null);
		String data = "";
		int dataLength = "".length();
		char partLength = '\u0017';
		int offset = -1;
		while (!data.isEmpty()) {
			offset++;
			strings[count++] = decode(115, toChars(data.substring(offset, offset + partLength)));
			if ((offset += partLength) >= dataLength) {
				break;
			}
			partLength = data.charAt(offset);
		}
		decodedStrings = strings;
	}

	protected FormElement(String name, float x, float y, float width,
			float height) {
		this.name = name;
		this.posX = x;
		this.posY = y;
		this.width = width;
		this.height = height;
		super.setRequiredLicenseLevel(3);
	}

	/**
	 * Gets the X position relative to the registration point of the element.
	 * It is measured from left to right.
	 */

	public float getX() {
		return posX;
	}

	/**
	 * Sets the X position relative to the registration point of the element.
	 * It is measured from left to right.
	 */

	public void setX(float value) {
		posX = value;
	}

	/**
	 * Gets the Y position relative to the registration point of the element.
	 * It is measured from the top to the bottom.
	 */

	public float getY() {
		return posY;
	}

	/**
	 * Sets the Y position relative to the registration point of the element.
	 * It is measured from the top to the bottom.
	 */

	public void setY(float value) {
		posY = value;
	}

	/**
	 * Gets the width of the element.
	 */

	public float getWidth() {
		return width;
	}

	/**
	 * Sets the width of the element.
	 */

	public void setWidth(float value) {
		width = value;
	}

	/**
	 * Gets the height of the element.
	 */

	public float getHeight() {
		return height;
	}

	/**
	 * Sets the height of the element.
	 */

	public void setHeight(float value) {
		height = value;
	}

	/**
	 * Gets the clockwise rotation, in degrees, of the element.
	 */

	public int getRotate() {
		return rotate;
	}

	/**
	 * Sets the clockwise rotation, in degrees, of the element.
	 */

	public void setRotate(int value) {
		String cachedKey = getCachedKey();

		switch (value) {
		case 0:
		case 90:
		case 180:
		case 270:
			rotate = value;
			if (cachedKey != null) {
				break;
			}
			return;
		default:
			break;
		}
		throw new GeneratorException(decodedStrings[0]);
	}

	/**
	 * Gets the field name of the form field.
	 */
	public java.lang.String getName() {
		return name;
	}

	/**
	 * Sets the field name of the form field.
	 */
	public void setName(java.lang.String value) {
		name = value;
	}

	/**
	 * Gets the tool tip text for the form field.
	 */
	public java.lang.String getToolTip() {
		return toolTip;
	}

	/**
	 * Sets the tool tip text for the form field.
	 */
	public void setToolTip(java.lang.String value) {
		toolTip = value;
	}

	/**
	 * Gets the name used to map form data to an XML schema.
	 */
	public java.lang.String getMappingName() {
		return mappingName;
	}

	/**
	 * Sets the mappingName representing the name used to map form
	 * data to an xml schema.
	 */
	public void setMappingName(java.lang.String value) {
		mappingName = value;
	}

	/**
	 * Sets the color of text within the field.
	 */
	public void setTextColor(DeviceColor textColor) {
		if (textColor != null) {
			this.textColor = textColor;
		}
	}

	/**
	 * Gets the color of text within the field.
	 */
	public DeviceColor getTextColor() {
		return textColor;
	}

	/**
	 * Gets a boolean representing a flag that indicates whether the
	 * field can be changed at runtime. By default, the value is false.
	 */
	public boolean isReadOnly() {
		return readOnly;
	}

	/**
	 * Sets a boolean representing a flag that indicates whether the
	 * field can be changed at runtime. By default, the value is false.
	 */
	public void setReadOnly(boolean value) {
		readOnly = value;
	}

	/**
	 * Gets a BorderStyle.
	 */

	public BorderStyle getBorderStyle() {
		return borderStyle;
	}

	/**
	 * Sets a BorderStyle.
	 */

	public void setBorderStyle(BorderStyle value) {
		borderStyle = value;
		if (borderColor == null) {
			borderColor = Grayscale.getBlack();
		}
	}

	/**
	 * Sets the border color of the form.
	 */

	public void setBorderColor(DeviceColor borderColor) {
		this.borderColor = borderColor;
		if (borderStyle == null) {
			borderStyle = BorderStyle.SOLID;
			borderStyle.setType('S');
		}
	}

	/**
	 * Gets the border color of the form.
	 */

	public DeviceColor getBorderColor() {
		return borderColor;
	}

	/**
	 * Set the background color of the form control. Set the fill value
	 * to null to have no color.
	 */

	public void setBackgroundColor(RgbColor value) {
		backgroundColor = value;
	}

	/**
	 * Get the background color of the form control. If no color is
	 * specified, the value is null.
	 */

	public RgbColor getBackgroundColor() {
		return backgroundColor;
	}

	/**
	 * Sets a value indicating whether the control is visible.
	 */
	public void setVisible(boolean value) {
		visible = value;
	}

	/**
	 * Gets a value indicating whether the form control is visible.
	 */
	public boolean isVisible() {
		return visible;
	}

	/**
	 * Sets a value indicating whether the form control is printable.
	 */
	public void setPrintable(boolean value) {
		printable = value;
	}

	/**
	 * Gets a value indicating whether the form control is printable.
	 */
	public boolean isPrintable() {
		return printable;
	}
	
	/**
	 * Gets a reference to the AnnotationReaderEvents instance associated with the form control.
	 * @return AnnotationReaderEvents instance associated with the form control.
	 */
	public AnnotationReaderEvents getReaderEvents() {
		if (readerEvents == null) {
			readerEvents = new AnnotationReaderEvents();
		}
		return readerEvents;
	}

	/**
	 * Computes the annotation mode based on the visible and printable
	 * properties of the form control.
	 * 
	 * @return The computed annotation mode.
	 */
	AnnotationFlags getAnnotationFlags() {
		String cachedKey = getCachedKey();
		// With a cached key set, the later assignments run as well.
		if (visible) {
			if (printable) {
				annotationMode = AnnotationFlags.PRINT;
			}
			if (!printable || cachedKey != null) {
				annotationMode = AnnotationFlags.NONE;
			}
			if (cachedKey == null) {
				return annotationMode;
			}
		}
		if (printable) {
			annotationMode = new AnnotationFlags(36);
		}
		if (!printable || cachedKey != null) {
			annotationMode = AnnotationFlags.HIDDEN;
		}

		return annotationMode;
	}

	void writeStructure(PageWriter writer, Resource resource) {
		if (writer.getDocument().getTag() == null) {
			return;
		}

		if (getTag() == null || tagPending) {
			super.setTag(new StructureElement(com.dravomex.dynamicpdf.TagType
					.getForm(), true));
			com.dravomex.dynamicpdf.StructureElement structureElement = (com.dravomex.dynamicpdf.StructureElement) this
					.getTag();
			structureElement.setOrder(this.getTagOrder());
		}
		if (visible) {
			((com.dravomex.dynamicpdf.StructureElement) this.getTag()).markWithResource(
					writer, this, resource);
		}

	}

	@Override
	public void setTag(com.dravomex.dynamicpdf.Tag value) {
		if (value != null
				&& value.getTagType() == com.dravomex.dynamicpdf.TagType
						.getMarkedContent()) {
			throw new GeneratorException(decodedStrings[1]);
		}
		super.setTag(value);
		tagPending = false;
	}

	@Override
	public byte getLicenseKind() {
		return 64;
	}

	/**
	 * Writes the form field to the supplied PageWriter.
	 * 
	 * @param writer
	 *            PageWriter instance.
	 */
	public void writeField(PageWriter writer) {
		// Override in derived classes.
	}

	/**
	 * Gets an explicit FormFieldOutput value.
	 */
	public FormFieldOutput getOutput() {
		return super.getFormFieldOutput();
	}

	/**
	 * Sets an explicit FormFieldOutput value.
	 */
	public void setOutput(FormFieldOutput value) {
		super.setFormFieldOutput(value);
	}

	private static String cachedKey;

	public static void setCachedKey(String value) {
		cachedKey = value;
	}

	public static String getCachedKey() {
		return cachedKey;
	}

	private static char[] toChars(String data) {
		char[] chars = data.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= '\u007e';
		}
		return chars;
	}

	private static String decode(int key, char[] chars) {
		for (int charIndex = 0; charIndex < chars.length; charIndex++) {
			int mask;
			switch (charIndex % 7) {
			case 0:
				mask = 63;
				break;
			case 1:
				mask = 88;
				break;
			case 2:
				mask = 47;
				break;
			case 3:
				mask = 33;
				break;
			case 4:
				mask = 85;
				break;
			case 5:
				mask = 117;
				break;
			default:
				mask = 126;
				break;
			}
			chars[charIndex] = (char) (chars[charIndex] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
