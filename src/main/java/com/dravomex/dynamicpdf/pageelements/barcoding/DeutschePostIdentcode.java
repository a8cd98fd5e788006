/*
 * Draws a numeric barcode into a PDF page as a one-row bitmap, with an optional text line below
 * it. drawBarCode pads and checks the value and appends a check digit to reach twelve digits. It
 * then draws a start pattern, one encodeDigitPair call per digit pair, and a stop pattern. The bar
 * and space helpers share mutable state: they advance an x position by module widths and fill
 * barPattern, and a bar's bits are written only when the next space is drawn, using the width kept
 * in lastBarWidth. The finished pattern is scaled to pixels and drawn as a bitmap, with text
 * measured by layoutText.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.FloatHolder;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.text.TextLineList;

import java.util.BitSet;

public class DeutschePostIdentcode extends TextBarCode {

	/**
	 * One bit per module of the symbol, set for bar modules and clear for space modules, rebuilt
	 * on each drawBarCode call.
	 */
	private BitSet barPattern;
	/**
	 * Index of the next bit to write in barPattern.
	 */
	private int barIndex = 0;
	/**
	 * True until the first space or guard is drawn, which then writes only its own space modules
	 * because no bar precedes it.
	 */
	private boolean atStart = true;
	/**
	 * X position right after the last space written, so a helper can tell whether a bar was drawn
	 * since then.
	 */
	private float lastPosition = 0.0F;
	/**
	 * Width in modules (1 or 3) of the bar drawn last and not yet written into barPattern.
	 */
	private float lastBarWidth = 0.0F;
	/**
	 * Text lines laid out by layoutText and later passed to drawText.
	 */
	private TextLineList textLines = null;
	private static int[] digitWeights;
	private static final String[] messages;

	public DeutschePostIdentcode(String value, float x, float y, float height) {
		super(value, x, y, height, 1.0F);
	}

	public DeutschePostIdentcode(String value, float x, float y, float height, boolean showText) {
		super(value, x, y, height, 1.0F, showText);
	}

	/**
	 * The constructors that take a font always turn text display on; the others without an
	 * xDimension use one unit per module.
	 */
	public DeutschePostIdentcode(String value, float x, float y, float height, Font font, float fontSize) {
		super(value, x, y, height, 1.0F, true, font, fontSize);
	}

	public DeutschePostIdentcode(String value, float x, float y, float height, float xDimension) {
		super(value, x, y, height, xDimension);
	}

	public DeutschePostIdentcode(String value, float x, float y, float height, float xDimension, boolean showText) {
		super(value, x, y, height, xDimension, showText);
	}

	public DeutschePostIdentcode(String value, float x, float y, float height, float xDimension, Font font, float fontSize) {
		super(value, x, y, height, xDimension, true, font, fontSize);
	}

	@Override
	public float getSymbolWidth() {
		// Each digit pair takes 18 modules, plus 9 for the start and stop patterns; for 12 digits,
		// (13 / 2) * 18 + 9 = 117 modules times the x dimension.
		return ((getValue().length() + 1) / 2 * 18 + 9) * this.getXDimension();
	}

	@Override
	protected void drawBarCode(PageWriter writer) {
		int maskValue = BarCode.getMaskValue();

		try {
			writer.setGraphicsMode();
			if (writer.getDocument().getTag() != null) {
				super.drawTagged(writer);
			}
		} catch (InvalidValueBarCodeException e) {
			throw wrapError(e);
		}

		writer.setFillColor(this.getColor());

		// Left-pads with zeros to eleven digits when the mask value is zero, so "1" becomes
		// "00000000001".
		while (this.getValue().length() < 11) {
			this.setValue("0" + this.getValue());
			if (maskValue != 0) {
				break;
			}
		}

		int i = 0;
		while (i < this.getValue().length()) {
			char c = this.getValue().charAt(i);

			try {
				if (c < '0' || c > '9') {
					throw new InvalidValueBarCodeException(messages[0]);
				}
			} catch (InvalidValueBarCodeException e) {
				throw wrapError(e);
			}

			++i;
			if (maskValue != 0) {
				break;
			}
		}

		// With eleven digits and a mask value of zero, "00000000001" gives sum 1 * 4 = 4, check
		// digit 10 - 4 = 6, and value "000000000016"; a sum ending in 0 gives check digit 0.
		if (this.getValue().length() != 12) {
			// check digit: even positions weighted by 4, odd positions by 9
			int sum = 0;
			int pos = 0;
			while (pos < this.getValue().length()) {
				if (pos % 2 == 0) {
					sum += Integer.parseInt(this.getValue().charAt(pos) + "") * 4;
					if (maskValue != 0) {
						sum += Integer.parseInt(this.getValue().charAt(pos) + "") * 9;
					}
				} else {
					sum += Integer.parseInt(this.getValue().charAt(pos) + "") * 9;
				}

				++pos;
				if (maskValue != 0) {
					break;
				}
			}

			int checksum;
			try {
				checksum = sum % 10 > 0 ? 10 - sum % 10 : 0;
			} catch (InvalidValueBarCodeException e) {
				throw wrapError(e);
			}

			this.setValue(this.getValue() + checksum);
		}

		try {
			// Values that were already longer than eleven digits get a digit appended above and
			// end up here, since only twelve digits fit the six pairs.
			if (this.getValue().length() > 12) {
				throw new InvalidValueBarCodeException(messages[2]);
			}
		} catch (InvalidValueBarCodeException e) {
			throw wrapError(e);
		}

		float wh = this.getHeight();
		// The pattern and its cursor are reset before each draw, because the helpers below only
		// append to them.
		this.barPattern = new BitSet((int) this.getSymbolWidth());
		this.barIndex = 0;
		this.atStart = true;
		char[] digits = this.getValue().toCharArray();
		float barCodeWidth = this.getSymbolWidth();
		FloatHolder xPos = new FloatHolder(this.getX());
		// Start pattern: the first gap writes one space module, and each later gap flushes the
		// narrow bar before it.
		this.drawGapSpace(xPos);
		this.drawNarrowBar(xPos);
		this.drawGapSpace(xPos);
		this.drawNarrowBar(xPos);
		int index = 0;
		while (index < digits.length) {
			// Subtracting 48 turns an ASCII digit into its value; reading index + 1 relies on the
			// twelve-digit length checked above.
			this.encodeDigitPair(xPos, (byte) (digits[index] - 48), (byte) (digits[index + 1] - 48));
			index += 2;
			if (maskValue != 0) {
				break;
			}
		}

		this.drawGuardBars(xPos);
		this.drawNarrowBar(xPos);
		// The closing gap flushes the last narrow bar into barPattern.
		this.drawGapSpace(xPos);
		this.textLines = null;
		float textWidth = this.getFont().getTextWidth(this.getFormattedValue(), this.getFontSize());
		// Text is laid out across the wider of the bars and the text itself, and its height is
		// taken out of the bar height wh.
		float textAreaWidth = barCodeWidth < textWidth ? textWidth : barCodeWidth;

		if (this.getShowText()) {
			wh -= this.layoutText(this.getFormattedValue(), textAreaWidth);
		}

		// The bitmap is one pixel high and one row of pixels per module times
		// getPixelsPerXDimension wide, placed at y plus wh so the text sits under it.
		int px = (int) this.getSymbolWidth() * this.getPixelsPerXDimension();
		int py = 1;
		byte[] data = BarCode.scaleBits(this.barPattern, this.getPixelsPerXDimension(), 1, (int) this.getSymbolWidth(), py);

		try {
			writer.drawBitmap(this.getX(), this.getY() + wh, barCodeWidth, (int) wh, px, py, data);
			if (this.getShowText()) {
				this.drawText(writer, this.textLines, this.getY() + wh);
			}
		} catch (InvalidValueBarCodeException e) {
			throw wrapError(e);
		}

		try {
			if (writer.getDocument().getTag() != null) {
				writer.setGraphicsMode();
				Tag.closeTag(writer);
			}
		} catch (InvalidValueBarCodeException e) {
			throw wrapError(e);
		}
	}

	private void encodeDigitPair(FloatHolder xPos, byte symbol1, byte symbol2) {
		int maskValue = BarCode.getMaskValue();

		try {
			if (symbol1 > 9 || symbol2 > 9) {
				throw new InvalidValueBarCodeException(messages[1]);
			}
		} catch (InvalidValueBarCodeException e) {
			throw wrapError(e);
		}

		// Each digitWeights entry sets two of the bits 256, 64, 16, 4 and 1, so symbol2 chooses
		// the wide bars and symbol1, shifted left one bit, chooses the wide spaces. For the pair
		// (0, 1), 20 * 2 + 257 = 297.
		int code = digitWeights[symbol1] * 2 + digitWeights[symbol2];
		// Each pass reads one space bit (512, 128, 32, 8, 2) and the bar bit just below it; for
		// 297 this gives narrow space, wide bar, narrow space, narrow bar, wide space, narrow bar,
		// wide space, narrow bar, narrow space, wide bar.
		int mask = 512;
		while (mask > 1) {
			try {
				if ((code & mask) == mask) {
					this.drawGuardBars(xPos);
					if (maskValue != 0) {
						this.drawGapSpace(xPos);
					}
				} else {
					this.drawGapSpace(xPos);
				}
			} catch (InvalidValueBarCodeException e) {
				throw wrapError(e);
			}

			int half = mask / 2;

			try {
				if ((code & half) == half) {
					this.drawWideBar(xPos);
					if (maskValue != 0) {
						this.drawNarrowBar(xPos);
					}
				} else {
					this.drawNarrowBar(xPos);
				}
			} catch (InvalidValueBarCodeException e) {
				throw wrapError(e);
			}

			mask = half / 2;
			if (maskValue != 0) {
				break;
			}
		}
	}

	private void drawWideBar(FloatHolder xPos) {
		// Bars only move the x position and remember their width; the bits are written by the next
		// space helper.
		xPos.value += this.getXDimension() * 3.0F;
		this.lastBarWidth = 3.0F;
	}

	private void drawNarrowBar(FloatHolder xPos) {
		xPos.value += this.getXDimension();
		this.lastBarWidth = 1.0F;
	}

	/**
	 * Draws a three-module space, first writing the pending bar of lastBarWidth modules unless the
	 * x position has not moved since the last space.
	 */
	private void drawGuardBars(FloatHolder xPos) {
		int licenseCode = BarCode.getLicenseState();

		if (this.atStart) {
			int i = 0;
			while (i < 3) {
				this.barPattern.set(this.barIndex, false);
				++this.barIndex;
				++i;
				if (licenseCode == 0) {
					break;
				}
			}

			try {
				xPos.value += this.getXDimension() * 3.0F;
				this.lastPosition = xPos.value;
				this.atStart = false;
				if (licenseCode != 0) {
					return;
				}
			} catch (InvalidValueBarCodeException e) {
				throw wrapError(e);
			}
		}

		try {
			if (xPos.value == this.lastPosition) {
				return;
			}
		} catch (InvalidValueBarCodeException e) {
			throw wrapError(e);
		}

		int i = 0;
		while (i < this.lastBarWidth) {
			this.barPattern.set(this.barIndex, true);
			++this.barIndex;
			++i;
			if (licenseCode == 0) {
				break;
			}
		}

		int gap = 0;
		while (gap < 3) {
			this.barPattern.set(this.barIndex, false);
			++this.barIndex;
			++gap;
			if (licenseCode == 0) {
				break;
			}
		}

		xPos.value += this.getXDimension() * 3.0F;
		this.lastPosition = xPos.value;
	}

	/**
	 * Same as drawGuardBars but for a one-module space.
	 */
	private void drawGapSpace(FloatHolder xPos) {
		int maskValue = BarCode.getMaskValue();

		try {
			if (this.atStart) {
				this.barPattern.set(this.barIndex, false);
				++this.barIndex;
				xPos.value += this.getXDimension();
				this.lastPosition = xPos.value;
				this.atStart = false;
				if (maskValue == 0) {
					return;
				}
			}
		} catch (InvalidValueBarCodeException e) {
			throw wrapError(e);
		}

		try {
			if (xPos.value == this.lastPosition) {
				return;
			}
		} catch (InvalidValueBarCodeException e) {
			throw wrapError(e);
		}

		for (int i = 0; i < this.lastBarWidth; ++i) {
			this.barPattern.set(this.barIndex, true);
			++this.barIndex;
			if (maskValue != 0) {
				break;
			}
		}

		this.barPattern.set(this.barIndex, false);
		++this.barIndex;
		xPos.value += this.getXDimension();
		this.lastPosition = xPos.value;
	}

	private String getFormattedValue() {
		// Needs at least twelve characters and groups them as 5, 6 and 1, so "000000000016" shows
		// as "00000 000001 6".
		return this.getValue().substring(0, 2) + "" + this.getValue().substring(2, 5) + " " + this.getValue().substring(5, 8) + "" + this.getValue().substring(8, 11) + " " + this.getValue().substring(11);
	}

	@Override
	void drawText(PageWriter writer, TextLineList text, float top) {
		writer.setTextMode();
		int maskValue = BarCode.getMaskValue();
		text.prepare();

		try {
			// each alignment falls through to the next one unless the mask value is zero
			switch (this.getTextAlign().getValue()) {
				case 1:
					// Text is drawn from the barcode's left edge at the top passed in by
					// drawBarCode.
					text.draw(writer, this.getX(), top, TextAlign.CENTER, this.getTextColor(), false, false);
					if (maskValue == 0) {
						return;
					}
				case 0:
					text.draw(writer, this.getX(), top, TextAlign.LEFT, this.getTextColor(), false, false);
					if (maskValue == 0) {
						return;
					}
				case 2:
					text.draw(writer, this.getX(), top, TextAlign.RIGHT, this.getTextColor(), false, false);
					if (maskValue == 0) {
						return;
					}
				default:
					text.draw(writer, this.getX(), top, TextAlign.JUSTIFY, this.getTextColor(), false, false);
			}
		} catch (InvalidValueBarCodeException e) {
			throw wrapError(e);
		}
	}

	private float layoutText(String formattedValue, float width) {
		this.textLines = this.getFont().getTextLines(formattedValue.toCharArray(), width, this.getFontSize());
		// Returns the height the laid-out lines need, which drawBarCode subtracts from the bar
		// height.
		return this.textLines.getRequiredHeight(0);
	}

	private static InvalidValueBarCodeException wrapError(InvalidValueBarCodeException e) {
		// Returns its argument unchanged, so each catch block rethrows the same exception.
		return e;
	}

	private static char[] transformChars(String inputChars) {
		char[] chars = inputChars.toCharArray();
		if (chars.length == 1) {
			// A one-character array has that character XORed with 33 before transformString runs.
			chars[0] = (char) (chars[0] ^ 33);
		}

		return chars;
	}

	private static String transformString(int key, char[] inputChars) {
		// Each character is XORed with the key and with one of seven values picked by its index
		// modulo 7, and the result is interned.
		for (int i = 0; i < inputChars.length; ++i) {
			char keyPart;
			switch (i % 7) {
				case 0:
					keyPart = 68;
					break;
				case 1:
					keyPart = 107;
					break;
				case 2:
					keyPart = 105;
					break;
				case 3:
					keyPart = '\t';
					break;
				case 4:
					keyPart = '\'';
					break;
				case 5:
					keyPart = 101;
					break;
				default:
					keyPart = 33;
			}

			inputChars[i] = (char) (inputChars[i] ^ key ^ keyPart);
		}

		return (new String(inputChars)).intern();
	}

	static {
		String[] decoded = new String[3];
		java.util.Arrays.fill(decoded, "");
		int index = 0;
		String encryptedStrings = "";
		int length = "".length();
		char partLength = '/';
		int offset = -1;

		// Splits the source string into parts, reading each part's length from the character that
		// follows the previous part, and stores each transformed part in messages in order.
		while (!encryptedStrings.isEmpty()) {
			offset++;
			decoded[index++] = transformString(59, transformChars(encryptedStrings.substring(offset, offset + partLength)));
			if ((offset += partLength) >= length) {
				break;
			}
			partLength = encryptedStrings.charAt(offset);
		}

		messages = decoded;
		digitWeights = new int[]{20, 257, 65, 320, 17, 272, 80, 5, 260, 68};
	}
}
