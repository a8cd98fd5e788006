/*
 * Holds the background settings of an HTML element (color, image reference, repeat, attachment,
 * position and offsets) and paints the color as a filled rectangle. applyProperties walks a list
 * of hashed CSS entries and routes each one to a field. Color text goes through a component path
 * or through expandHexColor before Color.parse. The three *Set flags record which of color, image
 * and repeat were assigned, and applyProperties sets colorSet and imageSet itself. paintBackground
 * reads only the color, so it draws nothing until a color has been applied or set.
 */
package com.dravomex.dynamicpdf.pageelements.html;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.io.OperatorWriter;

import java.util.ArrayList;

public class BackgroundStyle {
	private Color color = null;
	private String image = null;
	private BackgroundRepeat repeat = BackgroundRepeat.Repeat;
	private BackgroundAttachment attachment = BackgroundAttachment.Scroll;
	/**
	 * alignment, offsetX and offsetY are refreshed from position whenever a background-position
	 * entry is applied.
	 */
	private ShapeKind alignment = ShapeKind.None;
	private float offsetX;
	private float offsetY;
	/**
	 * Default PlacementSpec built from TopLeft with two zero Pixel values; a background-position
	 * entry replaces it wholesale.
	 */
	private PlacementSpec position = new PlacementSpec(ShapeKind.TopLeft, 0, CssUnit.Pixel, 0, CssUnit.Pixel);

	/**
	 * Flags start false and are raised by applyProperties or the setters; the copy constructor
	 * carries them over.
	 */
	private boolean colorSet = false;
	private boolean imageSet = false;
	private boolean repeatSet = false;

	public BackgroundStyle() {
	}

	/**
	 * Each field is copied across, but the color, image and position objects are shared with the
	 * source rather than duplicated, so changing the PlacementSpec of one affects the other.
	 */
	public BackgroundStyle(BackgroundStyle style) {
		color = style.color;
		image = style.getImage();
		repeat = style.getRepeat();
		attachment = style.getAttachment();
		alignment = style.getAlignment();
		offsetX = style.getOffsetX();
		offsetY = style.getOffsetY();
		position = style.getPosition();

		colorSet = style.isColorSet();
		imageSet = style.isImageSet();
		repeatSet = style.isRepeatSet();
	}

	/**
	 * The background color.
	 */
	public Color getColor() {
		return color;
	}

	/**
	 * The background color.
	 */
	public void setColor(Color value) {
		color = value;
	}

	/**
	 * Get whether the background color has been set.
	 * 
	 */
	public boolean isColorSet() {
		return colorSet;
	}

	/**
	 * Set whether the background color has been set.
	 * 
	 */
	public void setColorSet(boolean value) {
		colorSet = value;
	}

	/**
	 * Get whether the background repeat has been set.
	 * 
	 */
	public boolean isRepeatSet() {
		return repeatSet;
	}

	/**
	 * Set whether the background repeat has been set.
	 * 
	 */
	public void setRepeatSet(boolean value) {
		repeatSet = value;
	}

	/**
	 * Get whether the background image has been set.
	 * 
	 */
	public boolean isImageSet() {
		return imageSet;
	}

	/**
	 * Set whether the background image has been set.
	 * 
	 */
	public void setImageSet(boolean value) {
		imageSet = value;
	}

	public String getImage() {
		return image;
	}

	BackgroundRepeat getRepeat() {
		return repeat;
	}

	BackgroundAttachment getAttachment() {
		return attachment;
	}

	ShapeKind getAlignment() {
		return alignment;
	}

	void setAlignment(ShapeKind value) {
		alignment = value;
	}

	PlacementSpec getPosition() {
		return position;
	}

	float getOffsetX() {
		return offsetX;
	}

	void setOffsetX(float value) {
		offsetX = value;
	}

	float getOffsetY() {
		return offsetY;
	}

	void setOffsetY(float value) {
		offsetY = value;
	}

	/**
	 * Expands a short hex color code to a 7 character color code. 3 digit codes
	 * have each digit doubled, 4 and 5 digit codes are padded with zeros.
	 * 
	 * @param hexCode A string representing a hex color code.
	 */
	private String expandHexColor(String hexCode) {

		// selects between alternative control paths
		int flowFlag = CssProperties.getBranchFlag();
		// Empty strings and strings already 7 characters long are returned unchanged, as is any
		// string that does not start with '#'.
		if (hexCode.length() > 0 && hexCode.length() != 7) {
			if (hexCode.charAt(0) == '#') {
				char[] result = new char[7];
				int outPos = 0;
				// The '#' is kept at index 0, and outPos points at the next source character to
				// read.
				result[outPos++] = hexCode.charAt(0);

				// Longer input is cut to 7 characters and then handled by case 7, so "#aabbccdd"
				// yields "#aabbcc".
				if (hexCode.length() > 7) {
					hexCode = hexCode.substring(0, 7);
				}

				switch (hexCode.length()) {
				// With flowFlag zero each digit is doubled: odd slots read outPos, and even slots
				// read it and then advance. So "#abc" fills a,a,b,b,c,c to give "#aabbcc". With a
				// nonzero flowFlag each loop stops after index 1 and the switch falls into the
				// next case.
				case 4:
					for (int i = 1; i < result.length; i++) {
						if (i % 2 == 0) {
							result[i] = hexCode.charAt(outPos++);
							if (flowFlag != 0)
								result[i] = hexCode.charAt(outPos);
						} else {
							result[i] = hexCode.charAt(outPos);
						}
						if (flowFlag != 0)
							break;
					}
					if (flowFlag == 0)
						break;
				// With flowFlag zero, "#abcd" copies indices 1 to 4 and pads the rest with '0',
				// giving "#abcd00".
				case 5:
					for (int i = 1; i < result.length; i++) {
						if (i > 4) {
							result[i] = '0';
							if (flowFlag != 0)
								result[i] = hexCode.charAt(i);
						} else {
							result[i] = hexCode.charAt(i);
						}
						if (flowFlag != 0)
							break;
					}
					if (flowFlag == 0)
						break;
				// With flowFlag zero, "#abcde" copies indices 1 to 5 and pads the last slot,
				// giving "#abcde0".
				case 6:
					for (int i = 1; i < result.length; i++) {
						if (i > 5) {
							result[i] = '0';
							if (flowFlag != 0)
								result[i] = hexCode.charAt(i);
						} else {
							result[i] = hexCode.charAt(i);
						}

						if (flowFlag != 0)
							break;
					}
					if (flowFlag == 0)
						break;
				case 7:
					for (int i = 1; i < result.length; i++) {
						result[i] = hexCode.charAt(i);
						if (flowFlag != 0)
							break;
					}
					break;
				default:
					break;
				}

				hexCode = new String(result);
			}
		}

		return hexCode;
	}

	public void applyProperties(ArrayList<EntryValue<StyleHolder>> properties) {

		// selects between alternative control paths
		int flowFlag = CssProperties.getFlags();

		// flowFlag decides whether each case ends with break or falls into the following case;
		// with flowFlag zero the loop also stops after the first entry.
		for (int index = 0; index < properties.size(); index++) {

			switch (properties.get(index).getHashName()) {
			case 510035525: { // #background-color
				String colorName = properties.get(index).getPropertyValue().getBlockStyle().getText();

				// A null color text leaves both color and colorSet untouched.
				if (colorName != null) {
					if (!CONSTANTS[2].isEmpty() && colorName
							.startsWith((CONSTANTS[2]))) {
						// The text between the first '(' and the final character holds the
						// components, and at most three of them are read.
						String[] rgbArray = colorName.substring(colorName.indexOf('(') + 1, colorName.length() - 1)
								.split("");
						float[] rgbOut = new float[3];
						int rgbCount = rgbArray.length;

						if (rgbArray.length > 3) {
							rgbCount = 3;
						}

						for (int pos = 0; pos < rgbCount; pos++) {
							if (rgbArray[pos].contains("")) {
								int percPos = rgbArray[pos].indexOf('%');
								// Each component is scaled to 0..1. A percentage p becomes
								// p*2.55/255, so 50% gives 0.5, and a plain value v becomes v/255,
								// so 255 gives 1.0.
								rgbOut[pos] = Float.parseFloat(rgbArray[pos].substring(0, percPos).trim()) * 2.55f
										/ 255.0f;
								if (flowFlag == 0)
									rgbOut[pos] = Float.parseFloat(rgbArray[pos].trim()) / 255.0f;
							} else {
								rgbOut[pos] = Float.parseFloat(rgbArray[pos].trim()) / 255.0f;
							}
							if (flowFlag == 0)
								break;
						}
						// The three scaled values are joined after CONSTANTS[1] and handed to
						// Color.parse.
						this.color = Color
								.parse((CONSTANTS[1] + rgbOut[0] + "" + rgbOut[1] + ""
										+ rgbOut[2] + ""));
						if (flowFlag == 0)
							this.color = Color.parse(expandHexColor(colorName));
					} else {
						// Other color text goes through expandHexColor, so short hex forms reach
						// Color.parse as seven characters.
						this.color = Color.parse(expandHexColor(colorName));
					}
					this.colorSet = true;
					if (flowFlag != 0)
						break;
				} else {
					break;
				}
			}
			case 137106767: { // #background-image
				this.imageSet = true;
				this.image = properties.get(index).getPropertyValue().getInlineStyle().getText();
				// == compares references, so this matches only the very String held in
				// CONSTANTS[0] or the same interned instance. A match clears image while imageSet
				// stays true.
				if (this.image == CONSTANTS[0]) {
					image = null;
					if (flowFlag != 0)
						break;
				} else {
					break;
				}
			}
			case 19010090: { // #background-repeat
				// repeatSet is not changed by applying this entry.
				this.repeat = properties.get(index).getPropertyValue().getTableStyle().getRepeat();
				if (flowFlag != 0)
					break;
			}
			case 808234079: { // #background-attachment
				this.attachment = properties.get(index).getPropertyValue().getBoxStyle()
						.getTarget();
				if (flowFlag != 0)
					break;
			}
			case 440052479: { // #background-position
				this.position = properties.get(index).getPropertyValue().getListStyle();
				// Alignment and both offsets are read from the new position so that they stay in
				// step with it.
				this.alignment = this.position.getListStyle().getKind();
				this.offsetX = this.position.getWidth();
				this.offsetY = this.position.getHeight();
				if (flowFlag != 0)
					break;
			}
			// An entry hashed to 0 whose value is present and not important ends the loop by
			// moving index past the end.
			case 0: {
				if ((properties.get(index).getPropertyValue() != null
						&& properties.get(index).getPropertyValue().isImportant() == false)) {
					index = properties.size();
				}
			}
			}
			if (flowFlag == 0)
				break;

		}

	}

	/**
	 * Draw the background to the page.
	 * 
	 * @param op
	 */
	void paintBackground(OperatorWriter op, float left, float bottom, float width, float height) {

		// Nothing is drawn without a color, or when the width or height is zero or negative.
		if (color != null && width > 0 && height > 0) {

			op.setGraphicsMode();
			// Set the color
			op.setFillColor(this.color);
			// Create the rectangle
			op.write_re(left, bottom, width, height);
			// Fill
			op.write_f();
		}
	}

	/**
	 * @return A new BackgroundStyle that is a shallow copy of this one.
	 */
	public BackgroundStyle copy() {
		return new BackgroundStyle(this);
	}

	/**
	 * Three strings used by applyProperties: [0] is matched against image text, [1] prefixes the
	 * rebuilt color, and [2] is the prefix that selects component parsing.
	 */
	private static final String[] CONSTANTS;

	static {
		// Slots start empty and are replaced by the chunks unpacked from buf. Each chunk's length
		// comes from the char that follows the previous chunk, and the first length is startIdx.
		String[] strs = new String[3];
		java.util.Arrays.fill(strs, "");
		int idx = 0;
		String buf;
		String sub;
		char key;
		int len;
		int startIdx;

		key = 74;
		buf = "" ;
		len = buf.length();
		startIdx = 4;
		int pos = -1;
		while (!buf.isEmpty()) {
			pos++;
			sub = buf.substring(pos, pos + startIdx);

			sub = decryptString(key, toCharArrayMasked(sub));

			strs[idx++] = sub;
			pos += startIdx;
			if (pos >= len)
				break;
			startIdx = buf.charAt(pos);
		}
		CONSTANTS = strs;
	}

	/**
	 * Only a one-character chunk is XORed with 0xc here; longer chunks pass to decryptString
	 * unchanged.
	 */
	private static char[] toCharArrayMasked(String str) {
		char[] chars = str.toCharArray();
		if (chars.length == 1) {
			chars[0] = (char) (0xc ^ chars[0]);
		}

		return chars;
	}

	/**
	 * Each character is XORed with key combined with one of seven constants, chosen by its
	 * position modulo 7. The result is interned, which lets the reference comparison in
	 * applyProperties match.
	 */
	private static String decryptString(int key, char[] chars) {
		int i = 0;
		int n = chars.length;

		while( n > i ) {
			switch(i %7){
			case 0:
				chars[i] = (char) (chars[i] ^ (key ^ 19));
				break;
			case 1:
				chars[i] = (char) (chars[i] ^ (key ^ 86));
				break;
			case 2:
				chars[i] = (char) (chars[i] ^ (key ^ 30));
				break;
			case 3:
				chars[i] = (char) (chars[i] ^ (key ^ 52));
				break;
			case 4:
				chars[i] = (char) (chars[i] ^ (key ^ 95));
				break;
			case 5:
				chars[i] = (char) (chars[i] ^ (key ^ 27));
				break;
			default:
				chars[i] = (char) (chars[i] ^ (key ^ 12));
			}
			i++;
		}
		return new String(chars).intern();
	}

}
