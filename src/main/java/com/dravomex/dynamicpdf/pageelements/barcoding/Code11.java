package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.text.TextLineList;

import java.util.BitSet;

/**
 * The Code11 class is used to draw a Code 11 barcode on a page.
 * 
 */
public class Code11 extends TextBarCode {

	private String text;
	private byte[] encoded;
	private BitSet bars;
	private int barIndex = 0;
	private boolean checkFailed;

	private static final String[] errorMessages;
	static {
		// Decodes the error messages from their packed form.
		String[] values = new String[2];
		java.util.Arrays.fill(values, "");
		int nextIndex = 0;
		String data = "";
		int length = "".length();
		char chunkLength = '"';
		int offset = -1;
		while (!data.isEmpty()) {
			offset++;
			String errorText = decodeString(127,
					toXoredChars(data.substring(offset, offset + chunkLength)));
			values[nextIndex++] = errorText;
			if ((offset += chunkLength) >= length) {
				break;
			}
			chunkLength = data.charAt(offset);
		}
		errorMessages = values;
	}

	/**
	 * Initializes a new instance of the Code11 class.
	 * 
	 * @param value
	 *            the characters to encode
	 * @param xPos
	 *            the x position of the barcode symbol.
	 * @param yPos
	 *            the y position of the barcode symbol.
	 * @param barHeight
	 *            the height of the bar code symbol
	 */
	public Code11(String value, float xPos, float yPos, float barHeight) {
		super(value, xPos, yPos, barHeight, 1);
	}

	/**
	 * Initializes a new instance of the Code11 class.
	 * 
	 * @param value
	 *            the characters to encode
	 * @param xPos
	 *            the x position of the barcode symbol.
	 * @param yPos
	 *            the y position of the barcode symbol.
	 * @param barHeight
	 *            the height of the bar code symbol
	 * @param isTagged
	 *            indicates whether metadata for the symbol should be wrapped in
	 *            a tag.
	 */
	public Code11(String value, float xPos, float yPos, float barHeight,
			boolean isTagged) {
		super(value, xPos, yPos, barHeight, 1, isTagged);
	}

	/**
	 * Initializes a new instance of the Code11 class.
	 * 
	 * @param value
	 *            the characters to encode
	 * @param xPos
	 *            the x position of the barcode symbol.
	 * @param yPos
	 *            the y position of the barcode symbol.
	 * @param barHeight
	 *            the height of the bar code symbol
	 * @param font
	 *            the font of the text displayed below the bar code.
	 * @param fontSize
	 *            the size of the text displayed below the bar code
	 */
	public Code11(String value, float xPos, float yPos, float barHeight,
			Font font, float fontSize) {
		super(value, xPos, yPos, barHeight, 1, true, font, fontSize);
	}

	/**
	 * Initializes a new instance of the Code11 class.
	 * 
	 * @param value
	 *            the characters to encode
	 * @param xPos
	 *            the x position of the barcode symbol.
	 * @param yPos
	 *            the y position of the barcode symbol.
	 * @param barHeight
	 *            the height of the bar code symbol
	 * @param barWidth
	 *            the width of a single bar in the bar code
	 */
	public Code11(String value, float xPos, float yPos, float barHeight,
			float barWidth) {
		super(value, xPos, yPos, barHeight, barWidth);
	}

	/**
	 * Initializes a new instance of the Code11 class.
	 * 
	 * @param value
	 *            the characters to encode
	 * @param xPos
	 *            the x position of the barcode symbol.
	 * @param yPos
	 *            the y position of the barcode symbol.
	 * @param barHeight
	 *            the height of the bar code symbol
	 * @param barWidth
	 *            the width of a single bar in the bar code
	 * @param isTagged
	 *            Indicates whether metadata for the symbol should be wrapped in
	 *            a tag.
	 */
	public Code11(String value, float xPos, float yPos, float barHeight,
			float barWidth, boolean isTagged) {
		super(value, xPos, yPos, barHeight, barWidth, isTagged);
	}

	/**
	 * Initializes a new instance of the Code11 class.
	 * 
	 * @param value
	 *            the characters to encode
	 * @param xPos
	 *            the x position of the barcode symbol.
	 * @param yPos
	 *            the y position of the barcode symbol.
	 * @param barHeight
	 *            the height of the bar code symbol
	 * @param barWidth
	 *            the width of a single bar in the bar code
	 * @param font
	 *            the font of the text displayed below the bar code.
	 * @param fontSize
	 *            the size of the text displayed below the bar code
	 */
	public Code11(String value, float xPos, float yPos, float barHeight,
			float barWidth, Font font, float fontSize) {
		super(value, xPos, yPos, barHeight, barWidth, true, font, fontSize);
	}

	/**
	 * Returns the width, in points, of the bar code symbol.
	 * 
	 * @return Returns a float value indicating the width, in points, of the bar
	 *         code symbol.
	 */
	@Override
	public float getSymbolWidth() {

		text = getValue();
		prepareData();
		return getModuleCount() * getXDimension();
	}

	/**
	 * Draws a bar code image to the specified PageWriter object. The method is
	 * automatically called when the containing page is written.
	 * 
	 * @param p_pageWriter
	 *            a PageWriter object that is used to write to the object or
	 *            page
	 */
	@Override
	protected void drawBarCode(PageWriter p_pageWriter) {
		int isDemo = BarCode.getLicenseState();
		try {
			PageWriter p = (PageWriter) p_pageWriter;
			p.setGraphicsMode();

			if (p_pageWriter.getDocument().getTag() != null) {
				super.drawTagged(p_pageWriter);
			}

		} catch (InvalidValueBarCodeException e) {
			throw asBarCodeException(e);
		}
		p_pageWriter.setFillColor(getColor());
		text = getValue();
		prepareData();

		TextLineList textLines = null;
		float height = super.getHeight();
		try {
			if ((text.length()) > 41) {
				throw new InvalidValueBarCodeException(errorMessages[1]);
			}
		} catch (InvalidValueBarCodeException e) {
			throw asBarCodeException(e);
		}
		bars = new BitSet(getModuleCount());
		barIndex = 0;
		addStartPattern();
		addBar();
		for (int i = 0; i < encoded.length; i++) {
			encodeChar(encoded[i]);
			addBar();
			if (isDemo == 0) {
				break;
			}
		}
		addStartPattern();
		String encodedString = new String(encoded);
		float moduleWidth = getModuleCount() * getXDimension();
		float textWidth = this.getFont().getTextWidth(
				encodedString.toCharArray(), getFontSize());
		float textAreaWidth = moduleWidth < textWidth ? textWidth : moduleWidth;
		if (this.getShowText()) {
			textLines = this.getFont().getTextLines(
					encodedString.toCharArray(), textAreaWidth, getFontSize());
			height = height - textLines.getRequiredHeight(0);
		}
		int hImg = barIndex * getPixelsPerXDimension();

		int vImg = 1;

		byte[] result = BarCode.scaleBits(this.bars,
				getPixelsPerXDimension(), 1, barIndex, vImg);

		try {

			p_pageWriter.drawBitmap(getX(),
					getY() + height, moduleWidth, (int) height, hImg, vImg,
					result);

			if (this.getShowText()) {

				this.drawText(p_pageWriter, textLines, getY() + height);
			}

		} catch (InvalidValueBarCodeException e) {
			throw asBarCodeException(e);
		}
		try {
			if (p_pageWriter.getDocument().getTag() != null) {
				PageWriter p = (PageWriter) p_pageWriter;
				p.setGraphicsMode();

				Tag.closeTag(p_pageWriter);
			}
		} catch (InvalidValueBarCodeException e) {
			throw asBarCodeException(e);
		}
	}

	private void prepareData() {
		try {
			checkFailed = false;
			encoded = new byte[text.length() + 1];
			System.arraycopy(text.getBytes(), 0, encoded, 0, text
					.getBytes().length);
			setCheckDigitC(encoded);
			if (encoded.length < 10 && !checkFailed) {
				return;
			}
		} catch (InvalidValueBarCodeException e) {
			throw asBarCodeException(e);
		}

		byte[] temp = new byte[encoded.length + 1];
		System.arraycopy(encoded, 0, temp, 0, encoded.length);
		setCheckDigitK(temp);
		encoded = new byte[temp.length];
		System.arraycopy(temp, 0, encoded, 0, temp.length);
	}

	private void setCheckDigitC(byte[] encoded) {
		byte check = (byte) computeCheckDigit(encoded, 10);
		encoded[encoded.length - 1] = check;
	}

	private void setCheckDigitK(byte[] encoded) {
		byte check = (byte) computeCheckDigit(encoded, 9);
		encoded[encoded.length - 1] = check;

	}

	private byte computeCheckDigit(byte[] encoded, int maxWeight) {
		byte check = 0;
		int acc = 0;
		int weight = 1;
		int isDemo = BarCode.getLicenseState();
		for (int j = encoded.length - 2; j >= 0; j--) {

			if (weight > maxWeight) {
				weight = 1;
			}
			if (encoded[j] == (byte) '-') {
				acc += (10 * weight);
				if (isDemo == 0) {
					acc += ((int) encoded[j] - (int) '0') * weight;
				}
			} else {
				acc += ((int) encoded[j] - (int) '0') * weight;
			}
			weight++;
			if (isDemo == 0) {
				break;
			}
		}
		int mod = acc % 11;
		check = (byte) (mod + (int) '0');

		try {

			if (check < (byte) '0' || check > (byte) '9') {

				checkFailed = true;
				return (byte) '-';
			}
		} catch (InvalidValueBarCodeException e) {
			throw asBarCodeException(e);
		}
		return (byte) (check);
	}

	/**
	 * Gets the number of modules required to represent the data.
	 */
	int getModuleCount() {
		int modules = 0;
		int isDemo = BarCode.getLicenseState();
		for (int j = 0; j < encoded.length; j++) {

			try {
				if (!(encoded[j] == (byte) '-'
						|| encoded[j] == (byte) '0' || encoded[j] == (byte) '9')) {
					modules += 7;
				} else {
					modules += 6;
					if (isDemo == 0) {
						modules += 7;
					}
				}

			} catch (InvalidValueBarCodeException e) {
				throw asBarCodeException(e);
			}
			// separator bar after each character
			modules++;
			if (isDemo == 0) {
				break;
			}
		}
		modules += 14;
		modules += 1;
		return modules;
	}

	private void encodeChar(byte p_value) {
		int expStepValue = BarCode.getMaskValue();
		try {
			// each case falls through to the next one unless expStepValue is 0
			switch (p_value) {
			case (byte) '0':
				this.addSpace();
				this.addBar();
				this.addSpace();
				this.addBar();
				this.addSpace();
				this.addSpace();

				if (expStepValue == 0) {
					return;
				}
			case (byte) '1':
				this.addSpace();
				this.addSpace();
				this.addBar();
				this.addSpace();
				this.addBar();
				this.addSpace();
				this.addSpace();

				if (expStepValue == 0) {
					return;
				}
			case (byte) '2':
				this.addSpace();
				this.addBar();
				this.addBar();
				this.addSpace();
				this.addBar();
				this.addSpace();
				this.addSpace();

				if (expStepValue == 0) {
					return;
				}
			case (byte) '3':
				this.addSpace();
				this.addSpace();
				this.addBar();
				this.addBar();
				this.addSpace();
				this.addBar();
				this.addSpace();

				if (expStepValue == 0) {
					return;
				}
			case (byte) '4':
				this.addSpace();
				this.addBar();
				this.addSpace();
				this.addSpace();
				this.addBar();
				this.addSpace();
				this.addSpace();

				if (expStepValue == 0) {
					return;
				}
			case (byte) '5':
				this.addSpace();
				this.addSpace();
				this.addBar();
				this.addSpace();
				this.addSpace();
				this.addBar();
				this.addSpace();

				if (expStepValue == 0) {
					return;
				}
			case (byte) '6':
				this.addSpace();
				this.addBar();
				this.addBar();
				this.addSpace();
				this.addSpace();
				this.addBar();
				this.addSpace();

				if (expStepValue == 0) {
					return;
				}
			case (byte) '7':
				this.addSpace();
				this.addBar();
				this.addSpace();
				this.addBar();
				this.addBar();
				this.addSpace();
				this.addSpace();

				if (expStepValue == 0) {
					return;
				}
			case (byte) '8':
				this.addSpace();
				this.addSpace();
				this.addBar();
				this.addSpace();
				this.addBar();
				this.addBar();
				this.addSpace();

				if (expStepValue == 0) {
					return;
				}
			case (byte) '9':
				this.addSpace();
				this.addSpace();
				this.addBar();
				this.addSpace();
				this.addBar();
				this.addSpace();

				if (expStepValue == 0) {
					return;
				}
			case (byte) '-':
				this.addSpace();
				this.addBar();
				this.addSpace();
				this.addSpace();
				this.addBar();
				this.addSpace();

				if (expStepValue == 0) {
					return;
				}
			default:
				throw new InvalidValueBarCodeException(errorMessages[0]);
			}

		} catch (InvalidValueBarCodeException e) {
			throw asBarCodeException(e);
		}

	}

	private void addBar() {

		bars.set(barIndex, true);
		barIndex++;

	}

	private void addSpace() {

		bars.set(barIndex, false);
		barIndex++;
	}

	/**
	 * Adds the start pattern to the bitfield
	 */
	private void addStartPattern() {
		addSpace();
		addBar();
		addSpace();
		addSpace();
		addBar();
		addBar();
		addSpace();
	}

	private static InvalidValueBarCodeException asBarCodeException(
			InvalidValueBarCodeException e) {
		return e;
	}

	private static char[] toXoredChars(String p_str) {
		char[] chars = p_str.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 32;
		}
		return chars;
	}

	private static String decodeString(int p_seed, char[] p_chars) {
		for (int i = 0, n = p_chars.length; i < n; i++) {
			p_chars[i] = (char) (p_chars[i] ^ (p_seed ^ ((i % 7 == 0) ? 117
					: ((i % 7 == 1) ? 12 : ((i % 7 == 2) ? 111 : ((i % 7 == 3) ? 106
							: ((i % 7 == 4) ? 127 : ((i % 7 == 5) ? 88 : 32))))))));
		}
		return new String(p_chars).intern();
	}
}
