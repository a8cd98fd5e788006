package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.FloatHolder;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.text.TextLineList;

import java.util.BitSet;
import java.util.HashMap;

/**
 * Code39 represents a Code39 bar code symbology.
 */
public class Code39 extends TextBarCode {
	/**
	 * Constructor for Code39 class
	 * 
	 * @param value
	 *            The value of the bar code.
	 * @param x
	 *            The x location of the bar code.
	 * @param y
	 *            The y location of the bar code.
	 * @param barHeight
	 *            The height of the bars.
	 */
	public Code39(String value, float x, float y, float barHeight) {
		super(value, x, y, barHeight, 1f);
		initCharMap();
	}

	/**
	 * Constructor for Code39 class
	 * 
	 * @param value
	 *            The value of the bar code.
	 * @param x
	 *            The x location of the bar code.
	 * @param y
	 *            The y location of the bar code.
	 * @param barHeight
	 *            The height of the bars.
	 * @param showText
	 *            When true displays the value of the bar code, otherwise does
	 *            not.
	 */
	public Code39(String value, float x, float y, float barHeight,
			boolean showText) {
		super(value, x, y, barHeight, 1f, showText);
		initCharMap();
	}

	/**
	 * Constructor for Code39 class
	 * 
	 * @param value
	 *            The value of the bar code.
	 * @param x
	 *            The x location of the bar code.
	 * @param y
	 *            The y location of the bar code.
	 * @param barHeight
	 *            The height of the bars.
	 * @param textFont
	 *            The font the displays the value.
	 * @param textFontSize
	 *            The size of the value font.
	 */
	public Code39(String value, float x, float y, float barHeight,
			Font textFont, float textFontSize) {
		super(value, x, y, barHeight, 1f, true, textFont, textFontSize);
		initCharMap();
	}

	/**
	 * Constructor for Code39 class
	 * 
	 * @param value
	 *            The value of the bar code.
	 * @param x
	 *            The x location of the bar code.
	 * @param y
	 *            The y location of the bar code.
	 * @param barHeight
	 *            The height of the bars.
	 * @param xDimension
	 *            The width of narrow bar.
	 */
	public Code39(String value, float x, float y, float barHeight,
			float xDimension) {
		super(value, x, y, barHeight, xDimension);
		initCharMap();
	}

	/**
	 * Constructor for Code39 class
	 * 
	 * @param value
	 *            The value of the bar code.
	 * @param x
	 *            The x location of the bar code.
	 * @param y
	 *            The y location of the bar code.
	 * @param barHeight
	 *            The height of the bars.
	 * @param xDimension
	 *            The width of narrow bar.
	 * @param showText
	 *            When true displays the value of the bar code, otherwise does
	 *            not.
	 */
	public Code39(String value, float x, float y, float barHeight,
			float xDimension, boolean showText) {
		super(value, x, y, barHeight, xDimension, showText);
		initCharMap();
	}

	/**
	 * Constructor for Code39 class
	 * 
	 * @param value
	 *            The value of the bar code.
	 * @param x
	 *            The x location of the bar code.
	 * @param y
	 *            The y location of the bar code.
	 * @param barHeight
	 *            The height of the bars.
	 * @param xDimension
	 *            The width of narrow bar.
	 * @param textFont
	 *            The font the displays the value.
	 * @param textFontSize
	 *            The size of the value font.
	 */
	public Code39(String value, float x, float y, float barHeight,
			float xDimension, Font textFont, float textFontSize) {
		super(value, x, y, barHeight, xDimension, true, textFont, textFontSize);
		initCharMap();
	}

	@Override
	protected void drawBarCode(PageWriter pw) {
		bitIndex = 0;
		int maskValue = BarCode.getLicenseState();

		pw.setGraphicsMode();
		try {
			if (pw.getDocument().getTag() != null) {
				super.drawTagged(pw);
			}
		} catch (InvalidValueBarCodeException tcve) {
			throw wrapException(tcve);
		}

		pw.setFillColor(this.getColor());

		char[] values = this.getValue().toCharArray();
		float ybar = this.getHeight();
		FloatHolder xbar = new FloatHolder(this.getX());

		bits = new BitSet((int) this.getSymbolWidth() * (int) ybar);

		firstBar = true;
		float barWidth = this.getSymbolWidth();
		try {
			if (!this.getValue().startsWith("*")) {
				this.encodeChar((byte) 42, xbar);
			}
		} catch (InvalidValueBarCodeException tcve) {
			throw wrapException(tcve);
		}
		for (int i = 0; i < values.length; i++) {
			this.encodeChar((byte) values[i], xbar);
			if (maskValue == 0) {
				break;
			}
		}
		try {
			if (!this.getValue().endsWith("*")) {
				this.encodeChar((byte) 42, xbar);
			}
		} catch (InvalidValueBarCodeException tcve) {
			throw wrapException(tcve);
		}

		float valueWidth = this.getFont().getTextWidth(super.getValue(),
				this.getFontSize());

		float containerWidth = barWidth < valueWidth ? valueWidth : barWidth;

		TextLineList textLines = this.getFont().getTextLines(
				super.getValue().toCharArray(), containerWidth,
				this.getFontSize());

		float textHeight = textLines.getRequiredHeight(0);

		if (this.getShowText()) {
			ybar -= textHeight;
		}

		int width = bitIndex * this.getPixelsPerXDimension();
		int height = 1;
		byte[] rasterData = BarCode.scaleBits(bits,
				this.getPixelsPerXDimension(), 1, bitIndex, height);
		try {
			
			pw.drawBitmap(this.getX(), this.getY() + ybar, this.getSymbolWidth(),
					(int) ybar, width, height, rasterData);

			if (this.getShowText()) {
				drawText(pw, textLines, this.getY() + ybar);
			}
		} catch (InvalidValueBarCodeException tcve) {
			throw wrapException(tcve);
		}
		try {
			if (pw.getDocument().getTag() != null) {
				pw.setGraphicsMode();
				Tag.closeTag(pw);
			}

		} catch (InvalidValueBarCodeException tcve) {
			throw wrapException(tcve);
		}
	}

	@Override
	public float getSymbolWidth() {
		int length = this.getValue().length();
		try {
			if (!this.getValue().startsWith("*")) {
				length++;
			}
		} catch (InvalidValueBarCodeException tcve) {
			throw wrapException(tcve);
		}
		try {
			if (!this.getValue().endsWith("*"))
			{
				length++;
			}
		} catch (InvalidValueBarCodeException tcve) {
			throw wrapException(tcve);
		}

		return (16 * length * this.getXDimension()) - this.getXDimension();
	}

	private void drawText(PageWriter pw, char[] bcValue, float width) {
		pw.setTextMode();
		pw.setTextDefaults();
		pw.setFont(this.getFont(), this.getFontSize());
		int maskValue = BarCode.getMaskValue();
		pw.setFillColor(this.getTextColor());

		try {
			// 1 = center, 0 = left, anything else = right
			switch (this.getTextAlign().getValue()) {
			case 1:

				pw.write_Tm(
						this.getX()
								+ (width - this.getFont()
										.getTextWidth(bcValue, this.getFontSize())) / 2,
						this.getY() + this.getHeight());
				if (maskValue == 0) {
					break;
				}
			case 0:

					pw.write_Tm(this.getX(), this.getY() + this.getHeight());
					if (maskValue == 0) {
						break;
					}
			default:

				pw.write_Tm(
						this.getX()
								+ width
								- this.getFont().getTextWidth(bcValue,
										this.getFontSize()), this.getY()
								+ this.getHeight());
				break;
			}
		} catch (InvalidValueBarCodeException tcve) {
			throw wrapException(tcve);
		}
		pw.write_Tj_(bcValue, false);
	}

	private void encodeChar(byte ItemDataValue,

	FloatHolder xbar) {
		int maskValue = BarCode.getLicenseState();

		try {
			if (ItemDataValue >= 97 && ItemDataValue <= 122) {
				ItemDataValue -= 32;
			}
		} catch (InvalidValueBarCodeException tcve) {
			throw wrapException(tcve);
		}
		try {
			if (!(ItemDataValue <= 90 && ItemDataValue >= 32)) {
				throw new InvalidValueBarCodeException(symbols[65]);
			}

		} catch (InvalidValueBarCodeException tcve) {
			throw wrapException(tcve);
		}

		int value = patterns[ItemDataValue - 32];

		try {
			if (value == 0) {
				throw new InvalidValueBarCodeException(symbols[5]);
			}
		} catch (InvalidValueBarCodeException tcve) {
			throw wrapException(tcve);
		}

		int mask = 0x100;
		while (true) {
			try {
				if ((value & mask) == mask) {
					this.appendBarElement(xbar);
					if (maskValue == 0) {
						this.appendNarrowBar(xbar);
					}
				} else {
					this.appendNarrowBar(xbar);
				}
			} catch (InvalidValueBarCodeException tcve) {
				throw wrapException(tcve);
			}
			try {
				if ((mask == 0x01)) {
					break;
				}
			} catch (InvalidValueBarCodeException tcve) {
				throw wrapException(tcve);
			}
			int spaceBit = mask / 2;
			try {
				if ((value & spaceBit) == spaceBit) {
					this.appendWideSpace(xbar);
					if (maskValue == 0) {
						this.appendNarrowSpace(xbar);
					}
				} else {
					this.appendNarrowSpace(xbar);
				}
			} catch (InvalidValueBarCodeException tcve) {
				throw wrapException(tcve);
			}
			mask = spaceBit / 2;
			if (maskValue == 0) {
				break;
			}
		}
		this.appendNarrowSpace(xbar);
	}

	private void appendWideSpace(FloatHolder xbar) {
		xbar.value += (this.getXDimension() * 3);
		barWidth = 3f;
	}

	private void appendBarElement(FloatHolder xbar) {
		int maskValue = BarCode.getMaskValue();
		try {
			if (firstBar) {
				int i = 0;
				while (i < 3) {
					bits.set(bitIndex, false);
					bitIndex++;
					i++;
					if (maskValue != 0) {
						break;
					}
				}
				xbar.value += (this.getXDimension() * 3);
				lastEdge = xbar.value;
				firstBar = false;
				if (maskValue == 0) {
					return;
				}
			}
			if ((xbar.value == lastEdge)) {
				return;
			}
			int barCount = 0;
			while (barCount < barWidth) {
				bits.set(bitIndex, true);
				bitIndex++;

				barCount++;
				if (maskValue != 0) {
					break;
				}
			}
			int spaceCount = 0;
			while (spaceCount < 3) {
				bits.set(bitIndex, false);
				bitIndex++;
				spaceCount++;
				if (maskValue != 0) {
					break;
				}
			}
		} catch (InvalidValueBarCodeException tcve) {
			throw wrapException(tcve);
		}
		xbar.value += (this.getXDimension() * 3);
		lastEdge = xbar.value;
	}

	private void appendNarrowSpace(FloatHolder xbar) {
		xbar.value += this.getXDimension();
		barWidth = 1f;
	}

	private void appendNarrowBar(FloatHolder xbar) {
		int maskValue = BarCode.getLicenseState();

		try {
			if (firstBar) {
				bits.set(bitIndex, false);
				bitIndex++;
				xbar.value += this.getXDimension();
				lastEdge = xbar.value;
				firstBar = false;
				if (maskValue != 0) {
					return;
				}
			}

			if ((xbar.value == lastEdge)) {
				return;
			}
			int barCount = 0;
			while (barCount < barWidth) {
				bits.set(bitIndex, true);
				bitIndex++;

				barCount++;
				if (maskValue == 0) {
					break;
				}
			}
			bits.set(bitIndex, false);
			bitIndex++;
		} catch (InvalidValueBarCodeException tcve) {
			throw wrapException(tcve);
		}
		xbar.value += this.getXDimension();
		lastEdge = xbar.value;
	}

	@Override
	public String getValue() {
		StringBuilder sb = new StringBuilder();
		int maskValue = BarCode.getLicenseState();
		int i = 0;
		while (i < super.getValue().length()) {
			byte temp = (byte) super.getValue().charAt(i);
			try {
				if (charToPattern.containsKey(temp)) {
					sb.append(charToPattern.get(temp));
					if (maskValue == 0) {
						sb.append((char) temp);
					}
				} else {
					sb.append((char) temp);
				}
			} catch (InvalidValueBarCodeException tcve) {
				throw wrapException(tcve);
			}
			i++;
			if (maskValue == 0) {
				break;
			}
		}

		return sb.toString();
	}

	private void initCharMap() {
		try {
			if (charToPattern.isEmpty()) {
				charToPattern.put((byte) 0, symbols[61]);
				charToPattern.put((byte) 1, symbols[43]);
				charToPattern.put((byte) 2, symbols[69]);
				charToPattern.put((byte) 3, symbols[86]);
				charToPattern.put((byte) 4, symbols[73]);
				charToPattern.put((byte) 5, symbols[77]);
				charToPattern.put((byte) 6, symbols[14]);
				charToPattern.put((byte) 7, symbols[80]);
				charToPattern.put((byte) 8, symbols[45]);
				charToPattern.put((byte) 9, symbols[2]);
				charToPattern.put((byte) 10, symbols[36]);
				charToPattern.put((byte) 11, symbols[54]);
				charToPattern.put((byte) 12, symbols[49]);
				charToPattern.put((byte) 13, symbols[57]);
				charToPattern.put((byte) 14, symbols[60]);
				charToPattern.put((byte) 15, symbols[84]);
				charToPattern.put((byte) 16, symbols[55]);
				charToPattern.put((byte) 17, symbols[56]);
				charToPattern.put((byte) 18, symbols[28]);
				charToPattern.put((byte) 19, symbols[38]);
				charToPattern.put((byte) 20, symbols[33]);
				charToPattern.put((byte) 21, symbols[16]);
				charToPattern.put((byte) 22, symbols[24]);
				charToPattern.put((byte) 23, symbols[66]);
				charToPattern.put((byte) 24, symbols[85]);
				charToPattern.put((byte) 25, symbols[29]);
				charToPattern.put((byte) 26, symbols[30]);
				charToPattern.put((byte) 27, symbols[27]);
				charToPattern.put((byte) 28, symbols[82]);
				charToPattern.put((byte) 29, symbols[23]);
				charToPattern.put((byte) 30, symbols[22]);
				charToPattern.put((byte) 31, symbols[44]);
				charToPattern.put((byte) 33, symbols[47]);
				charToPattern.put((byte) 34, symbols[53]);
				charToPattern.put((byte) 35, symbols[74]);
				charToPattern.put((byte) 38, symbols[46]);
				charToPattern.put((byte) 39, symbols[83]);
				charToPattern.put((byte) 40, symbols[50]);
				charToPattern.put((byte) 41, symbols[59]);
				charToPattern.put((byte) 42, symbols[70]);
				charToPattern.put((byte) 44, symbols[7]);
				charToPattern.put((byte) 58, symbols[6]);
				charToPattern.put((byte) 59, symbols[9]);
				charToPattern.put((byte) 60, symbols[39]);
				charToPattern.put((byte) 61, symbols[34]);
				charToPattern.put((byte) 62, symbols[63]);
				charToPattern.put((byte) 63, symbols[48]);
				charToPattern.put((byte) 64, symbols[0]);
				charToPattern.put((byte) 91, symbols[10]);
				charToPattern.put((byte) 92, symbols[26]);
				charToPattern.put((byte) 93, symbols[52]);
				charToPattern.put((byte) 94, symbols[13]);
				charToPattern.put((byte) 95, symbols[17]);
				charToPattern.put((byte) 96, symbols[67]);
				charToPattern.put((byte) 97, symbols[18]);
				charToPattern.put((byte) 98, symbols[4]);
				charToPattern.put((byte) 99, symbols[12]);
				charToPattern.put((byte) 100, symbols[11]);
				charToPattern.put((byte) 101, symbols[19]);
				charToPattern.put((byte) 102, symbols[40]);
				charToPattern.put((byte) 103, symbols[41]);
				charToPattern.put((byte) 104, symbols[35]);
				charToPattern.put((byte) 105, symbols[8]);
				charToPattern.put((byte) 106, symbols[15]);
				charToPattern.put((byte) 107, symbols[1]);
				charToPattern.put((byte) 108, symbols[72]);
				charToPattern.put((byte) 109, symbols[71]);
				charToPattern.put((byte) 110, symbols[20]);
				charToPattern.put((byte) 111, symbols[81]);
				charToPattern.put((byte) 112, symbols[42]);
				charToPattern.put((byte) 113, symbols[68]);
				charToPattern.put((byte) 114, symbols[51]);
				charToPattern.put((byte) 115, symbols[32]);
				charToPattern.put((byte) 116, symbols[79]);
				charToPattern.put((byte) 117, symbols[76]);
				charToPattern.put((byte) 118, symbols[3]);
				charToPattern.put((byte) 119, symbols[31]);
				charToPattern.put((byte) 120, symbols[78]);
				charToPattern.put((byte) 121, symbols[62]);
				charToPattern.put((byte) 122, symbols[25]);
				charToPattern.put((byte) 123, symbols[75]);
				charToPattern.put((byte) 124, symbols[37]);
				charToPattern.put((byte) 125, symbols[58]);
				charToPattern.put((byte) 126, symbols[64]);
				charToPattern.put((byte) 127, symbols[21]);

			}

		} catch (InvalidValueBarCodeException tcve) {
			throw wrapException(tcve);
		}

	}

	private BitSet bits;
	private int bitIndex = 0;
	private boolean firstBar = true;
	private float lastEdge = 0.0f;
	private float barWidth = 0.0f;
	private static HashMap<Byte, String> charToPattern = new HashMap<Byte, String>();
	// Code 39 characters from 32 (space) to 90 (Z): the nine elements, bar first, a 1 is wide
	private static int[] patterns = {0x0C4, 0, 0, 0, 0x0A8, 0x02A, 0, 0, 0, 0, 0x094, 0x08A, 0, 0x085, 0x184, 0x0A2,
		0x034, 0x121, 0x061, 0x160, 0x031, 0x130, 0x070, 0x025, 0x124, 0x064, 0, 0, 0, 0, 0, 0, 0,
		0x109, 0x049, 0x148, 0x019, 0x118, 0x058, 0x00D, 0x10C, 0x04C, 0x01C, 0x103, 0x043, 0x142,
		0x013, 0x112, 0x052, 0x007, 0x106, 0x046, 0x016, 0x181, 0x0C1, 0x1C0, 0x091, 0x190, 0x0D0};
	private static final String[] symbols;
	// Decodes the string table from length-prefixed encoded chunks.
	static {
		String[] decoded = new String[87];
		java.util.Arrays.fill(decoded, "");
		int index = 0;
		String packed = "";
		int packedLength = "".length();
		char partLength = '\u0002';
		int pos = -1;
		while (!packed.isEmpty()) {
			pos++;
			decoded[index++] = decode(10, toChars(packed.substring(pos, pos + partLength)));
			if ((pos += partLength) >= packedLength) {
				break;
			}
			partLength = packed.charAt(pos);
		}
		String packedTail = "";
		int packedTailLength = "".length();
		char tailPartLength = '\u0002';
		int tailPos = -1;
		while (!packedTail.isEmpty()) {
			tailPos++;
			decoded[index++] = decode(124, toChars(packedTail.substring(tailPos, tailPos + tailPartLength)));
			if ((tailPos += tailPartLength) >= packedTailLength) {
				break;
			}
			tailPartLength = packedTail.charAt(tailPos);
		}
		symbols = decoded;
	}

	private static InvalidValueBarCodeException wrapException(
			InvalidValueBarCodeException tcve) {
		return tcve;
	}

	private static char[] toChars(String encoded) {
		char[] chars = encoded.toCharArray();
		if ((chars.length < 0x2)) {
			chars[0x0] ^= 82;
		}
		return chars;
	}

	private static String decode(int key, char[] chars) {
		return xorDecode(chars, 0x0, chars.length, key);
	}

	private static String xorDecode(char[] chars, int start, int end, int key) {
		for (int index = start; index < end; index++) {
			chars[index] ^= key ^ ((index % 0x7) == 0x0 ? 27
					: ((index % 0x7) == 0x1 ? 34
							: ((index % 0x7) == 0x2 ? 41
									: ((index % 0x7) == 0x3 ? 6
											: ((index % 0x7) == 0x4 ? 32 : ((index % 0x7) == 0x5 ? 87 : 82))))));
		}
		return new String(chars).intern();
	}
}
