package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.text.TextLineList;

import java.util.BitSet;

/**
 * Represents an International Standard Book Number (ISBN) that will be drawn to the page.
 */
public class Isbn extends UpcBase {
	private boolean showText;
	private String displayText = "";
	private String rawValue;
	private float textHeight = (float) 0.0;
	private static final String[] messages;

	static {
		// The masked messages are packed into one string, each part preceded by its length.
		String[] decoded = new String[3];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String packed = "";
		int length = packed.length();
		int partLength = 19;
		int pos = -1;
		while (!packed.isEmpty()) {
			pos++;
			decoded[count++] = decrypt(99, unmask(packed.substring(pos, pos + partLength)));
			if ((pos += partLength) >= length) {
				break;
			}
			partLength = packed.charAt(pos);
		}
		messages = decoded;
	}

	/**
	 * Create a new Isbn barcode object in the x, y position specified.
	 * 
	 * @param value
	 *            - A string representing the value of the isbn code.
	 * @param x
	 *            - The x location in local translated coordinates.
	 * @param y
	 *            - The y location in local translated coordinates.
	 */
	public Isbn(String value, float x, float y) {
		this(value, x, y, 1F);
	}

	/**
	 * Create a new Isbn barcode object in the x, y position specified.
	 * 
	 * @param value
	 *            - A string representing the value of the isbn code.
	 * @param x
	 *            - The x location in local translated coordinates.
	 * @param y
	 *            - The y location in local translated coordinates.
	 * @param xDimension
	 *            - The xDimension value to apply.
	 */
	public Isbn(String value, float x, float y, float xDimension) {
		super(value, x, y, xDimension);
		rawValue = value;
	}

	/**
	 * Gets a bool indicating whether the text under the codes characters will be rendered.
	 * 
	 * @return Returns a bool indicating whether the text under the codes characters will be rendered.
	 */
	public boolean getShowText() {
		return showText;
	}

	/**
	 * Sets a bool indicating whether the text under the codes characters will be rendered.
	 * 
	 * @param value
	 *            - A bool indicating whether the text under the codes characters will be rendered.
	 */
	public void setShowText(boolean value) {
		showText = value;
	}

    /**
	 * Gets the height of the text lines measured when the bar code was last drawn.
	 */
	float getTextHeight() {
	    return textHeight;
	}

	/**
	 * Gets the width of the symbol in points.
	 * 
	 * @return Returns a float representing the width of the symbol.
	 */
	@Override
	public float getSymbolWidth() {
		return getXDimension() * 103;
	}

	@Override
	protected void drawBarCode(PageWriter pageWriter) {
		int mask = BarCode.getLicenseState();

		try {
			if (!validateIsbn(rawValue)) {
				throw new InvalidValueBarCodeException(messages[0]);
			}
		} catch (InvalidValueBarCodeException e) {
			throw e;
		}

		try {
			pageWriter.setGraphicsMode();
			if (pageWriter.getDocument().getTag() != null) {
				super.drawTagged(pageWriter);
			}
		} catch (InvalidValueBarCodeException e) {
			throw e;
		}

		pageWriter.setFillColor(super.getColor());

		pageWriter.setTextDefaults();

		TextLineList ls = null;

		float fontSize = super.getFontSize() * 0.6F;
		float wLine = Font.getCourierBold().getTextWidth(displayText, fontSize);

		float w = getSymbolWidth() < wLine ? wLine : getSymbolWidth();

		ls = Font.getCourierBold().getTextLines(displayText.toCharArray(), w, fontSize);
		textHeight = ls.getRequiredHeight(0);

		float fx = super.getFontSize();
		float fy;
		fy = showText ? super.getTextTopY() - textHeight : super.getTextTopY();

		float gs;
		gs = showText ? super.getGuardTopY() - textHeight : super.getGuardTopY();

		float h = super.getY();

		char[] fullValue;
		if (getValue().length() == 12) {
			fullValue = new char[super.getValue().length() + 1];
			System.arraycopy(super.getValue().toCharArray(), 0, fullValue, 0, super.getValue().toCharArray().length);
			computeCheckDigit(fullValue);

			if (mask == 0) {
				fullValue = super.getValue().toCharArray();
			}
		} else {
			fullValue = super.getValue().toCharArray();
		}

		try {
			if (super.getValue().length() == 12) {
				displayText += "" + fullValue[12];
			}
		} catch (InvalidValueBarCodeException e) {
			throw e;
		}

		appendSpace(1);
		appendBar(1);
		appendSpace(1);

		encodeCodeA(fullValue[1]);

		TwoStateOption[] parityPattern = getParityPattern();
		for (int i = 2; i < 7; i++) {
			try {
				if (parityPattern[i - 2].getValue() == 0) {
					encodeCodeB(fullValue[i]);
					if (mask == 0) {
						encodeCodeA(fullValue[i]);
					}
				} else {
					encodeCodeA(fullValue[i]);
				}
			} catch (InvalidValueBarCodeException e) {
				throw e;
			}
			if (mask == 0) {
				break;
			}
		}

		appendBar(1);
		appendSpace(1);
		appendBar(1);
		appendSpace(1);
		appendBar(1);

		for (int i = 7; i < 13; i++) {
			encodeCodeC(fullValue[i]);
			if (mask == 0) {
				break;
			}
		}

		appendSpace(1);
		appendBar(1);
		appendSpace(1);

		if (showText) {
			h += textHeight;
			super.drawShowText(pageWriter, ls, super.getX() + 8 * super.getXDimension(), super.getY());
		}

		BitSet bs = maskGuardsA();

		int width = 95 * getPixelsPerXDimension();
		int height = 1;

		byte[] scaleBits = BarCode.scaleBits(bs, super.getPixelsPerXDimension(), 1, 95, height);
		pageWriter.drawBitmap(super.getX() + super.getXDimension() * 8, h + gs, super.getXDimension() * 95, gs, width, 1,
				scaleBits);

		bs = maskGuardsB();
		scaleBits = BarCode.scaleBits(bs, super.getPixelsPerXDimension(), 1, 95, height);

		try {
			pageWriter.drawBitmap(super.getX() + super.getXDimension() * 8, h + fy, super.getXDimension() * 95, fy, width, 1,
					scaleBits);
			drawDigits(pageWriter, fullValue, fx);
			if (pageWriter.getDocument().getTag() != null && !isHumanReadableText()) {
				pageWriter.setGraphicsMode();
				Tag.closeTag(pageWriter);
			}
		} catch (InvalidValueBarCodeException e) {
			throw e;
		}
	}

	private void computeCheckDigit(char[] value) {
		int checkVal = 0;
		int mask = BarCode.getLicenseState();
		int i = 0;
		while (i < value.length - 1) {
			if (i % 2 == 0) {
				checkVal += value[i] - '0';
				if (mask == 0)
				checkVal += (value[i] - '0') * 3;
			} else {
				checkVal += (value[i] - '0') * 3;
			}
			i++;
			if (mask == 0)
			break;
		}

		checkVal = 10 - (checkVal % 10);

		try {
			value[i] = (char) (checkVal + '0');
			if (value[i] == ':') {
				value[i] = '0';
			}
		} catch (InvalidValueBarCodeException e) {
			throw e;
		}
	}

	private void drawDigits(PageWriter pageWriter, char[] fullValue, float fontSize) {
		pageWriter.setTextMode();

		float y = getBottomY();
		float x = getX();

		pageWriter.setFont(Font.getCourierBold(), fontSize * 0.75F);
		pageWriter.write_Tm(x, y);
		pageWriter.write_Tj_(fullValue, 0, 1, false);

		x += getXDimension() * 11;

		pageWriter.setFont(Font.getCourierBold(), fontSize);
		pageWriter.write_Tm(x, y);
		pageWriter.write_Tj_(fullValue, 1, 6, false);

		x += getXDimension() * 46;

		pageWriter.write_Tm(x, y);
		pageWriter.write_Tj_(fullValue, 7, 6, false);
	}

	private TwoStateOption[] getParityPattern() {
		try {
			switch (getValue().charAt(0) % 16) {
			case 0:
				return new TwoStateOption[] { TwoStateOption.ON, TwoStateOption.ON, TwoStateOption.ON,
						TwoStateOption.ON, TwoStateOption.ON };

			case 1:
				return new TwoStateOption[] { TwoStateOption.ON, TwoStateOption.OFF, TwoStateOption.ON,
						TwoStateOption.OFF, TwoStateOption.OFF };

			case 2:
				return new TwoStateOption[] { TwoStateOption.ON, TwoStateOption.OFF, TwoStateOption.OFF,
						TwoStateOption.ON, TwoStateOption.OFF };

			case 3:
				return new TwoStateOption[] { TwoStateOption.ON, TwoStateOption.OFF, TwoStateOption.OFF,
						TwoStateOption.OFF, TwoStateOption.ON };

			case 4:
				return new TwoStateOption[] { TwoStateOption.OFF, TwoStateOption.ON, TwoStateOption.ON,
						TwoStateOption.OFF, TwoStateOption.OFF };

			case 5:
				return new TwoStateOption[] { TwoStateOption.OFF, TwoStateOption.OFF, TwoStateOption.ON,
						TwoStateOption.ON, TwoStateOption.OFF };

			case 6:
				return new TwoStateOption[] { TwoStateOption.OFF, TwoStateOption.OFF, TwoStateOption.OFF,
						TwoStateOption.ON, TwoStateOption.ON };

			case 7:
				return new TwoStateOption[] { TwoStateOption.OFF, TwoStateOption.ON, TwoStateOption.OFF,
						TwoStateOption.ON, TwoStateOption.OFF };

			case 8:
				return new TwoStateOption[] { TwoStateOption.OFF, TwoStateOption.ON, TwoStateOption.OFF,
						TwoStateOption.OFF, TwoStateOption.ON };

			case 9:
				return new TwoStateOption[] { TwoStateOption.OFF, TwoStateOption.OFF, TwoStateOption.ON,
						TwoStateOption.OFF, TwoStateOption.ON };

			default:
				return new TwoStateOption[] { TwoStateOption.ON, TwoStateOption.ON, TwoStateOption.ON,
						TwoStateOption.ON, TwoStateOption.ON };
			}
		} catch (InvalidValueBarCodeException e) {
			throw e;
		}
	}

	private boolean validateIsbn(String value) {
		boolean flag = true;
		char check;
		int mask = BarCode.getLicenseState();

		for (int i = 0; i < value.length(); i++) {
			check = value.charAt(i);

			try {
				if ((check <= 0x2F || check >= 0x3A) && check != 0x2D) {
					flag = false;
					if (mask != 0)
						break;
				}
			} catch (InvalidValueBarCodeException e) {
				throw e;
			}
			if (mask == 0)
				break;
		}

		try {
			if (flag) {
				super.setValue(rawValue.replace("", ""));
				if (super.getValue().length() == 12 || super.getValue().length() == 13) {
					displayText = messages[2] + rawValue;
				} else {
					throw new BarCodeException(messages[1]);
				}
			}
		} catch (InvalidValueBarCodeException e) {
			throw e;
		}

		return flag;
	}

	private static char[] unmask(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x7c;
		}
		return chars;
	}

	// Restores a string constant that is stored in masked form.
	private static String decrypt(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int salt;
			switch (i % 7) {
			case 0:
				salt = 43;
				break;
			case 1:
				salt = 104;
				break;
			case 2:
				salt = 49;
				break;
			case 3:
				salt = 125;
				break;
			case 4:
				salt = 14;
				break;
			case 5:
				salt = 122;
				break;
			default:
				salt = 124;
				break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ salt));
		}
		return new String(chars).intern();
	}

}
