package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.text.TextLineList;

import java.io.UnsupportedEncodingException;
import java.util.BitSet;

/**
 * Represents a 4-state Royal Mail bar code.
 */
public class Rm4scc extends TextBarCode {
	/**
	 * The default bar height for this symbology in points.
	 */
	private final static float defaultBarHeight = 9.0f;
	/**
	 * The default X-Dimension for this symbology in points.
	 */
	private final static float defaultXDimension = 3.2727273f;

	/**
	 * Text gap for this symbology in points.
	 */
	private final static float textGap = 2.016f;
	private boolean showTextAbove = false;

	/**
	 * The encoded bits.
	 */
	private BitSet bits;
	private int bitPosition;

	private static final String[] messages = decodeMessages();

	/**
	 * Initializes a new instance of the Rm4SCC class.
	 * 
	 * @param value
	 *            Value for this barcode.
	 * @param x
	 *            The x-coordinate of the symbol.
	 * @param y
	 *            The y-coordinate of the symbol.
	 */
	public Rm4scc(String value, float x, float y) {
		super(value, x, y, defaultBarHeight, defaultXDimension, false);
		float textHeight = this.getFont().getTextWidth(this.getValue(), this.getFontSize());
		TextLineList textLineList = this.getFont().getTextLines(
				this.getValue().toCharArray(), textHeight,
				this.getFontSize());
		float textHeightSum = textLineList.getRequiredHeight(0);
		this.setHeight(defaultBarHeight + textHeightSum + textGap);
	}

	/**
	 * Initializes a new instance of the Rm4SCC class.
	 * 
	 * @param value
	 *            Value for this barcode.
	 * @param x
	 *            The x-coordinate of the symbol.
	 * @param y
	 *            The y-coordinate of the symbol.
	 * @param showText
	 *            True if the text is to be displayed; false if the text is not
	 *            to be displayed.
	 */
	public Rm4scc(String value, float x, float y, boolean showText) {
		super(value, x, y, defaultBarHeight, defaultXDimension, showText);
		float textHeight = this.getFont().getTextWidth(this.getValue(), this.getFontSize());
		TextLineList textLineList = this.getFont().getTextLines(
				this.getValue().toCharArray(), textHeight,
				this.getFontSize());
		float textHeightSum = textLineList.getRequiredHeight(0);
		this.setHeight(defaultBarHeight + textHeightSum + textGap);
	}

	/**
	 * Gets the width of this barcode.
	 * 
	 * @returns Gets the width of this barcode.
	 */
	@Override
	public float getSymbolWidth() {
		int totalLength = (this.getValue().length() + 1) * 4; // 1 for checkDigit
		totalLength += 2;
		float symbolWidth = totalLength * this.getXDimension()
				- (this.getXDimension() * 0.5f);
		return symbolWidth;
	}

	/**
	 * Draws barcode.
	 * 
	 * @param writer
	 *            PageWriter reference.
	 */
	@Override
	protected void drawBarCode(PageWriter writer) {
		if (writer.getDocument().getTag() != null) {
			super.drawTagged(writer);
		}
		writer.setFillColor(this.getColor());
		String value = this.getValue();
		byte[] valueBytes = new byte[this.getValue().length() + 1];
		try {
			byte[] bytes = (messages[2].isEmpty() ? value.getBytes() : value.getBytes(messages[2]));
			System.arraycopy(bytes, 0, valueBytes, 0, bytes.length);
		} catch (UnsupportedEncodingException e) {
			throw new GeneratorException(messages[1] + e);
		}
		addCheckDigits(valueBytes);
		BitSet bits = encodeBits(valueBytes);
		int heightPixels = 3 * this.getPixelsPerXDimension();
		int widthPixels = bitPosition / 3;
		int drawPositionOrig = 3;
		float barWidth = this.getSymbolWidth();
		float textHeight = this.getFont().getTextWidth(this.getValue(), this.getFontSize());
		float drawWidth = (barWidth < textHeight) ? textHeight : barWidth;

		byte[] outBytes = BarCode.scaleBits(bits,
         this.getPixelsPerXDimension(), heightPixels, widthPixels,
         drawPositionOrig);
		int drawPositionX = widthPixels * this.getPixelsPerXDimension();
		int drawPositionY = drawPositionOrig * heightPixels;
		float x = this.getX();
		float y = this.getY();
		TextLineList textLineList = this.getFont().getTextLines(
				this.getValue().toCharArray(), drawWidth,
				this.getFontSize());
		float textHeightSum = textLineList.getRequiredHeight(0);
		if (this.getShowTextAbove()) {
			y = y + textHeightSum + textGap;
		}
		writer.drawBitmap(x, y + this.getSymbolHeight(),
				this.getSymbolWidth(), this.getSymbolHeight(), drawPositionX,
				drawPositionY, outBytes);

		if ((this.getShowText()) && (this.getShowTextAbove())) {
			this.drawText(writer, textLineList, this.getY());
		}
		if ((this.getShowText()) && !(this.getShowTextAbove())) {
			this.drawText(writer, textLineList, this.getY() + this.getSymbolHeight() + textGap);
		}
		if (writer.getDocument().getTag() != null) {
			Tag.closeTag(writer);
		}
	}

	/**
	 * Encodes bits and returns bitset.
	 * 
	 * @param valueArray
	 *            Array of bytes.
	 * @return BitSet.
	 */
	private BitSet encodeBits(byte[] valueArray) {
		int totalBits = countBits(valueArray);
		bits = new BitSet(totalBits * 3);
		bitPosition = 0;
		appendTwoSpacesBar();

		for (int index = 0; index < valueArray.length; index++) {
			byte chr = valueArray[index];
			encodeCharacter(chr);
		}
		appendThreeSpaces();
		BitSet tempBits = bits;
		BitSet bitsToReturn = interleaveBars(tempBits);
		return bitsToReturn;
	}

	/**
	 * Count the total number of bits.
	 * 
	 * @param data
	 *            Data to be encoded.
	 * @return The total number of bits.
	 */
	private int countBits(byte[] data) {
		int total = (data.length * 4);
		total += 2;
		return total;
	}

	/**
	 * Interleaves Bars.
	 * 
	 * @param bits
	 *            The bits.
	 * @return BitSet.
	 */
	private BitSet interleaveBars(BitSet bits) {
		BitSet outBits = new BitSet(bitPosition * 2);

		// Fixed before the loop, which grows bitPosition.
		int columnCount = (bitPosition / 3) * 2 - 1;
		int inputPosition = 0, outputPosition = 0;
		for (int i = 0; i < columnCount; i++) {
			if (i % 2 == 0) {
				for (int j = 0; j < 3; j++) {
					outBits.set(outputPosition++, bits.get(inputPosition++));
				}
			} else {
				for (int j = 0; j < 3; j++) {
					outBits.set(outputPosition++);
					bitPosition++;
				}
			}
		}

		bits = outBits;
		BitSet outBits1 = new BitSet(bitPosition);
		outputPosition = 0;
		// Transposes the columns into rows.
		for (int row = 0; row < bitPosition / columnCount; row++) {
			int index = row;
			for (int i = 0; i < columnCount; i++) {
				outBits1.set(outputPosition++, bits.get(index));
				index += bitPosition / columnCount;
			}
		}
		return outBits1;
	}

	/**
	 * Encodes a character.
	 * 
	 * @param chr
	 *            The character being encoded.
	 */
	private void encodeCharacter(byte chr) {
		final String invalidCharBarCodeExceptionStr = messages[0];
		switch (chr) {
		case 0x30: // 0
			appendBarSpaceBar();
			appendBarSpaceBar();
			appendThreeSpaces();
			appendThreeSpaces();
			break;
		case 0x31: // 1
			appendBarSpaceBar();
			appendBarTwoSpaces();
			appendTwoSpacesBar();
			appendThreeSpaces();
			break;
		case 0x32: // 2
			appendBarSpaceBar();
			appendBarTwoSpaces();
			appendThreeSpaces();
			appendTwoSpacesBar();
			break;
		case 0x33: // 3
			appendBarTwoSpaces();
			appendBarSpaceBar();
			appendTwoSpacesBar();
			appendThreeSpaces();
			break;
		case 0x34: // 4
			appendBarTwoSpaces();
			appendBarSpaceBar();
			appendThreeSpaces();
			appendTwoSpacesBar();
			break;
		case 0x35: // 5
			appendBarTwoSpaces();
			appendBarTwoSpaces();
			appendTwoSpacesBar();
			appendTwoSpacesBar();
			break;
		case 0x36: // 6
			appendBarSpaceBar();
			appendTwoSpacesBar();
			appendBarTwoSpaces();
			appendThreeSpaces();
			break;
		case 0x37: // 7
			appendBarSpaceBar();
			appendThreeSpaces();
			appendBarSpaceBar();
			appendThreeSpaces();
			break;
		case 0x38: // 8
			appendBarSpaceBar();
			appendThreeSpaces();
			appendBarTwoSpaces();
			appendTwoSpacesBar();
			break;
		case 0x39: // 9
			appendBarTwoSpaces();
			appendTwoSpacesBar();
			appendBarSpaceBar();
			appendThreeSpaces();
			break;
		case 0x41: // A
			appendBarTwoSpaces();
			appendTwoSpacesBar();
			appendBarTwoSpaces();
			appendTwoSpacesBar();
			break;
		case 0x42: // B
			appendBarTwoSpaces();
			appendThreeSpaces();
			appendBarSpaceBar();
			appendTwoSpacesBar();
			break;
		case 0x43: // C
			appendBarSpaceBar();
			appendTwoSpacesBar();
			appendThreeSpaces();
			appendBarTwoSpaces();
			break;
		case 0x44: // D
			appendBarSpaceBar();
			appendThreeSpaces();
			appendTwoSpacesBar();
			appendBarTwoSpaces();
			break;
		case 0x45: // E
			appendBarSpaceBar();
			appendThreeSpaces();
			appendThreeSpaces();
			appendBarSpaceBar();
			break;
		case 0x46: // F
			appendBarTwoSpaces();
			appendTwoSpacesBar();
			appendTwoSpacesBar();
			appendBarTwoSpaces();
			break;
		case 0x47: // G
			appendBarTwoSpaces();
			appendTwoSpacesBar();
			appendThreeSpaces();
			appendBarSpaceBar();
			break;
		case 0x48: // H
			appendBarTwoSpaces();
			appendThreeSpaces();
			appendTwoSpacesBar();
			appendBarSpaceBar();
			break;
		case 0x49: // I
			appendTwoSpacesBar();
			appendBarSpaceBar();
			appendBarTwoSpaces();
			appendThreeSpaces();
			break;
		case 0x4A: // J
			appendTwoSpacesBar();
			appendBarTwoSpaces();
			appendBarSpaceBar();
			appendThreeSpaces();
			break;
		case 0x4B: // K
			appendTwoSpacesBar();
			appendBarTwoSpaces();
			appendBarTwoSpaces();
			appendTwoSpacesBar();
			break;
		case 0x4C: // L
			appendThreeSpaces();
			appendBarSpaceBar();
			appendBarSpaceBar();
			appendThreeSpaces();
			break;
		case 0x4D: // M
			appendThreeSpaces();
			appendBarSpaceBar();
			appendBarTwoSpaces();
			appendTwoSpacesBar();
			break;
		case 0x4E: // N
			appendThreeSpaces();
			appendBarTwoSpaces();
			appendBarSpaceBar();
			appendTwoSpacesBar();
			break;
		case 0x4F: // O
			appendTwoSpacesBar();
			appendBarSpaceBar();
			appendThreeSpaces();
			appendBarTwoSpaces();
			break;
		case 0x50: // P
			appendTwoSpacesBar();
			appendBarTwoSpaces();
			appendTwoSpacesBar();
			appendBarTwoSpaces();
			break;
		case 0x51: // Q
			appendTwoSpacesBar();
			appendBarTwoSpaces();
			appendThreeSpaces();
			appendBarSpaceBar();
			break;
		case 0x52: // R
			appendThreeSpaces();
			appendBarSpaceBar();
			appendTwoSpacesBar();
			appendBarTwoSpaces();
			break;
		case 0x53: // S
			appendThreeSpaces();
			appendBarSpaceBar();
			appendThreeSpaces();
			appendBarSpaceBar();
			break;
		case 0x54: // T
			appendThreeSpaces();
			appendBarTwoSpaces();
			appendTwoSpacesBar();
			appendBarSpaceBar();
			break;
		case 0x55: // U
			appendTwoSpacesBar();
			appendTwoSpacesBar();
			appendBarTwoSpaces();
			appendBarTwoSpaces();
			break;
		case 0x56: // V
			appendTwoSpacesBar();
			appendThreeSpaces();
			appendBarSpaceBar();
			appendBarTwoSpaces();
			break;
		case 0x57: // W
			appendTwoSpacesBar();
			appendThreeSpaces();
			appendBarTwoSpaces();
			appendBarSpaceBar();
			break;
		case 0x58: // X
			appendThreeSpaces();
			appendTwoSpacesBar();
			appendBarSpaceBar();
			appendBarTwoSpaces();
			break;
		case 0x59: // Y
			appendThreeSpaces();
			appendTwoSpacesBar();
			appendBarTwoSpaces();
			appendBarSpaceBar();
			break;
		case 0x5A: // Z
			appendThreeSpaces();
			appendThreeSpaces();
			appendBarSpaceBar();
			appendBarSpaceBar();
			break;
		default:
			throw new InvalidValueBarCodeException(
					invalidCharBarCodeExceptionStr);
		}
	}

	/**
	 * Appends Two Spaces and a Bar.
	 */
	private void appendTwoSpacesBar() {
		for (int i = 0; i < 2; i++) {
			bits.set(bitPosition, false);
			bitPosition++;
		}
		for (int i = 0; i < 1; i++) {
			bits.set(bitPosition, true);
			bitPosition++;
		}
	}

	/**
	 * Appends Bar and Two Spaces.
	 */
	private void appendBarTwoSpaces() {
		for (int i = 0; i < 1; i++) {
			bits.set(bitPosition, true);
			bitPosition++;
		}
		for (int i = 0; i < 2; i++) {
			bits.set(bitPosition, false);
			bitPosition++;
		}
	}

	/**
	 * Appends three spaces.
	 */
	private void appendThreeSpaces() {
		for (int i = 0; i < 3; i++) {
			bits.set(bitPosition, false);
			bitPosition++;
		}
	}

	/**
	 * Appends Bar, Space and Bar.
	 */
	private void appendBarSpaceBar() {
		for (int i = 0; i < 1; i++) {
			bits.set(bitPosition, true);
			bitPosition++;
		}
		for (int i = 0; i < 1; i++) {
			bits.set(bitPosition, false);
			bitPosition++;
		}
		for (int i = 0; i < 1; i++) {
			bits.set(bitPosition, true);
			bitPosition++;
		}
	}

	/**
	 * Adds the check digit. Characters that cannot be encoded are skipped.
	 * 
	 * @param data
	 *            Data to be encoded.
	 */
	private void addCheckDigits(byte[] data) {
		int A = 0, B = 0;

		for (int i = 0; i < data.length - 1; i++) {
			switch (data[i]) {
			case 0x30: // 0
				A += 1;
				B += 1;
				break;
			case 0x31: // 1
				A += 1;
				B += 2;
				break;
			case 0x32: // 2
				A += 1;
				B += 3;
				break;
			case 0x33: // 3
				A += 1;
				B += 4;
				break;
			case 0x34: // 4
				A += 1;
				B += 5;
				break;
			case 0x35: // 5
				A += 1;
				B += 6;
				break;
			case 0x36: // 6
				A += 2;
				B += 1;
				break;
			case 0x37: // 7
				A += 2;
				B += 2;
				break;
			case 0x38: // 8
				A += 2;
				B += 3;
				break;
			case 0x39: // 9
				A += 2;
				B += 4;
				break;
			case 0x41: // A
				A += 2;
				B += 5;
				break;
			case 0x42: // B
				A += 2;
				B += 6;
				break;
			case 0x43: // C
				A += 3;
				B += 1;
				break;
			case 0x44: // D
				A += 3;
				B += 2;
				break;
			case 0x45: // E
				A += 3;
				B += 3;
				break;
			case 0x46: // F
				A += 3;
				B += 4;
				break;
			case 0x47: // G
				A += 3;
				B += 5;
				break;
			case 0x48: // H
				A += 3;
				B += 6;
				break;
			case 0x49: // I
				A += 4;
				B += 1;
				break;
			case 0x4A: // J
				A += 4;
				B += 2;
				break;
			case 0x4B: // K
				A += 4;
				B += 3;
				break;
			case 0x4C: // L
				A += 4;
				B += 4;
				break;
			case 0x4D: // M
				A += 4;
				B += 5;
				break;
			case 0x4E: // N
				A += 4;
				B += 6;
				break;
			case 0x4F: // O
				A += 5;
				B += 1;
				break;
			case 0x50: // P
				A += 5;
				B += 2;
				break;
			case 0x51: // Q
				A += 5;
				B += 3;
				break;
			case 0x52: // R
				A += 5;
				B += 4;
				break;
			case 0x53: // S
				A += 5;
				B += 5;
				break;
			case 0x54: // T
				A += 5;
				B += 6;
				break;
			case 0x55: // U
				A += 6;
				B += 1;
				break;
			case 0x56: // V
				A += 6;
				B += 2;
				break;
			case 0x57: // W
				A += 6;
				B += 3;
				break;
			case 0x58: // X
				A += 6;
				B += 4;
				break;
			case 0x59: // Y
				A += 6;
				B += 5;
				break;
			case 0x5A: // Z
				A += 6;
				B += 6;
				break;
			default:
				break;
			}
		}

		data[data.length - 1] = checkCharacter(A % 6, B % 6);
	}

	/**
	 * Gets the check character for the two sums.
	 * 
	 * @param A
	 *            First sum modulo 6.
	 * @param B
	 *            Second sum modulo 6.
	 * @return The check character.
	 */
	private byte checkCharacter(int A, int B) {
		byte posChar = 0;

		switch (A) {
		case 1:
			if (B == 0) {
				posChar = 0x35;
			} else {
				posChar = (byte) (0x2F + B);
			}
			break;
		case 2:
			switch (B) {
			case 1:
				posChar = 0x36;
				break;
			case 2:
				posChar = 0x37;
				break;
			case 3:
				posChar = 0x38;
				break;
			case 4:
				posChar = 0x39;
				break;
			case 5:
				posChar = 0x41;
				break;
			default:
				posChar = 0x42;
				break;
			}
			break;
		case 3:
			if (B == 0) {
				posChar = 0x48;
			} else {
				posChar = (byte) (0x42 + B);
			}
			break;
		case 4:
			if (B == 0) {
				posChar = 0x4E;
			} else {
				posChar = (byte) (0x48 + B);
			}
			break;
		case 5:
			if (B == 0) {
				posChar = 0x54;
			} else {
				posChar = (byte) (0x4E + B);
			}
			break;
		default:
			if (B == 0) {
				posChar = 0x5A;
			} else {
				posChar = (byte) (0x54 + B);
			}
			break;
		}
		return posChar;
	}

	/**
	 * Gets a value representing the showTextAbove property.
	 * 
	 * @return True if the text is be displayed above; false if the text is not
	 *         to be displayed above.
	 */
	public boolean getShowTextAbove() {
		return this.showTextAbove;
	}

	/**
	 * Sets a value representing the showTextAbove property.
	 * 
	 * @param value
	 *            True if the text is to be displayed above; false if the text
	 *            is not to be displayed above.
	 */
	public void setShowTextAbove(boolean value) {
		this.showTextAbove = value;
	}

	/**
	 * Gets the height of the bar code symbol.
	 * 
	 * @returns The height of the bar code symbol.
	 */
	public float getSymbolHeight() {
		float symbolHeightResult = this.getHeight()
				- (this.getShowText()
						? BarCode.getScaledFontHeight(this.getFontSize(), this.getFont())
								+ textGap
						: 0f);
		return symbolHeightResult;
	}

	/**
	 * Splits the encoded string table into its parts; each part after the
	 * first is preceded by its length.
	 */
	private static String[] decodeMessages() {
		String[] strArray = new String[3];
		java.util.Arrays.fill(strArray, "");
		int stringIndex = 0;
		String strings = "";
		int stringsLength = strings.length();
		char partLength = '\u0019';
		int position = -1;
		while (!strings.isEmpty()) {
			position++;
			strArray[stringIndex++] = xorDecode(58,
					toFlippedCharArray(strings.substring(position, position + partLength)));
			if ((position += partLength) >= stringsLength) {
				break;
			}
			partLength = strings.charAt(position);
		}
		return strArray;
	}

	private static char[] toFlippedCharArray(String s) {
		char[] ca = s.toCharArray();
		if (ca.length == 1) ca[0] ^= 6;
		return ca;
	}

	private static String xorDecode(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
			case 0:
				mask = 123;
				break;
			case 1:
				mask = 25;
				break;
			case 2:
				mask = 106;
				break;
			case 3:
				mask = 124;
				break;
			case 4:
				mask = 71;
				break;
			case 5:
				mask = 29;
				break;
			default:
				mask = 6;
				break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
