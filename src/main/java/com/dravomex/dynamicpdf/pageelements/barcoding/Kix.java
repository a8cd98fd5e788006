/*
 * Draws a four-state postal bar code as a bitmap, optionally with its text. The value loses its
 * spaces and becomes one byte per character. encodeChar maps each byte to four 3-bit columns,
 * which the append helpers write into the shared BitSet while advancing bitPosition.
 * interleaveBits puts an all-true spacer column between data columns and transposes the result
 * into three rows, and BarCode.scaleBits turns those rows into the bytes passed to the page
 * writer. getSymbolWidth and drawBarCode each rebuild symbols and xDimension2 first, so
 * calculateWidth and getBitCount work only after one of them has run.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.text.TextLineList;

import java.util.BitSet;

public class Kix extends TextBarCode {

	/**
	 * Bytes of the stripped value, plus one trailing slot for the check symbol when hasExtraBits
	 * is true.
	 */
	private byte symbols[];
	/**
	 * Reset to false by both getSymbolWidth and drawBarCode. When true, a check symbol is appended
	 * and one framing column is written on each side, which is why getBitCount adds 2.
	 */
	private boolean hasExtraBits;
	/**
	 * Copy of the X dimension taken whenever symbols is rebuilt; calculateWidth reads this copy
	 * rather than calling getXDimension.
	 */
	private float xDimension2;

	/**
	 * Written 3 bits per column by the append helpers, at the index held in bitPosition.
	 */
	private BitSet bits;
	/**
	 * Holds 3 bits per data column after encoding. interleaveBits then raises it by 3 per spacer
	 * column, and drawBarCode relies on that larger value for the image width.
	 */
	private int bitPosition = 0;
	private final static float DEFAULT_FONT_SIZE = 10f;
	private final static float TEXT_GAP = 2.016f;
	private final static float BASE_HEIGHT = 9f;

	/**
	 * Read only in drawBarCode; when true, the text goes at getY() and the bars move down by one
	 * text line plus TEXT_GAP.
	 */
	private boolean textAbove = false;

	/**
	 * Built once at class load by passing the output of decodeChars through decodeString;
	 * encodeChar uses it as the message for bytes it cannot encode.
	 */
	private static final String invalidCharMessage = decodeString(118,
			decodeChars(""));

	/**
	 * Uses BASE_HEIGHT, the default X dimension and hidden text.
	 */
	public Kix(String value, float x, float y) {
		this(value, x, y, BASE_HEIGHT, 3.2727273f, false);
	}

	public Kix(String value, float x, float y, boolean showText) {
		this(value, x, y, BASE_HEIGHT, 3.2727273f, showText);
	}

	/**
	 * The height argument is overwritten below. The font size is set before measuring because both
	 * measurements read getFontSize. The wrap width is the text's own width, so the text fills one
	 * line, and the total height becomes 9 + that line's height + 2.016 whether or not the text is
	 * shown.
	 */
	Kix(String value, float x, float y, float height, float xDimension,
			boolean showText) {
		super(value, x, y, height, xDimension, showText);
		super.setFontSize(DEFAULT_FONT_SIZE);

		float fontWidth = super.getFont().getTextWidth(this.getValue(),
				super.getFontSize());
		TextLineList tlList = super.getFont().getTextLines(
				this.getValue().toCharArray(), fontWidth, this.getFontSize());
		float fontHeight = tlList.getRequiredHeight(0);

		super.setHeight(BASE_HEIGHT + fontHeight + TEXT_GAP);
	}

	/**
	 * Subtracts the scaled font height plus TEXT_GAP only when text is shown. Hidden text leaves
	 * the whole height to the bars.
	 */
	float getBarHeight() {
		try {
			float barHeight = this.getHeight();
			float fontHeight = this.getShowText() ? BarCode
					.getScaledFontHeight(this.getFontSize(), this.getFont())
					+ TEXT_GAP : 0.0f;
			return barHeight - fontHeight;
		} catch (InvalidValueBarCodeException ivbce) {
			throw wrapException(ivbce);
		}
	}

	/**
	 * Side effects: strips spaces from the stored value and rebuilds symbols and xDimension2.
	 * Callers reading getValue afterwards see the stripped value.
	 */
	@Override
	public float getSymbolWidth() {
		this.hasExtraBits = false;
		this.xDimension2 = this.getXDimension();

		this.setValue(this.getValue().replace(" ", ""));
		this.setValue(this.getValue().replace("", ""));
		this.symbols = new byte[this.getValue().length()
				+ ((this.hasExtraBits) ? 1 : 0)];
		// Copies the bytes of the value in the platform default charset. Letters and digits give
		// one byte each, so the symbol array has exactly one entry per character.
		System.arraycopy(this.getValue().getBytes(), 0, this.symbols, 0,
				this.getValue().getBytes().length);
		if (this.hasExtraBits) {
			this.appendCheckSymbol(this.symbols);
		}

		return this.calculateWidth();
	}

	/**
	 * The tag opened by drawTagged is closed at the end only under the same non-null document-tag
	 * test, which keeps opening and closing paired.
	 */
	@Override
	protected void drawBarCode(PageWriter pageWriter) {
		try {
			pageWriter.setGraphicsMode();
			if (pageWriter.getDocument().getTag() != null) {
				super.drawTagged(pageWriter);
			}
		} catch (InvalidValueBarCodeException ivbce) {
			throw wrapException(ivbce);
		}

		pageWriter.setFillColor(this.getColor());

		// Repeats the preparation done in getSymbolWidth, so drawing does not depend on that
		// method having been called first.
		this.hasExtraBits = false;
		this.xDimension2 = this.getXDimension();
		this.setValue(this.getValue().replace(" ", ""));

		this.setValue(this.getValue().replace("", ""));
		this.symbols = new byte[this.getValue().length()
				+ ((this.hasExtraBits) ? 1 : 0)];
		System.arraycopy(this.getValue().getBytes(), 0, this.symbols, 0,
				this.getValue().getBytes().length);
		if (this.hasExtraBits) {
			this.appendCheckSymbol(this.symbols);
		}

		// Capacity is 3 bits for each column counted by getBitCount, framing columns included.
		this.bits = new BitSet(this.getBitCount() * 3);
		this.bitPosition = 0;
		if (this.hasExtraBits) {
			this.appendMarkBits();
		}

		// A byte outside 0-9 and A-Z makes encodeChar throw partway through, leaving bits partly
		// written; lowercase letters are rejected.
		for (int historyCounter = 0; historyCounter < this.symbols.length; historyCounter++) {
			this.encodeChar(this.symbols[historyCounter]);
		}
		if (this.hasExtraBits) {
			this.appendZeroBits();
		}

		// Must run before imageWidth is computed below, because it enlarges bitPosition to include
		// the spacer columns.
		BitSet aBitSet = this.interleaveBits(this.bits);

		float barWidth = this.calculateWidth();
		TextLineList tlList;
		float fontWidth = this.getFont().getTextWidth(this.getValue(),
				super.getFontSize());
		// The wider of the bars and the text is used as the wrap width, so the text is never
		// broken across lines.
		float lineWidth = barWidth;
		if (barWidth < fontWidth)
			lineWidth = fontWidth;

		float textStartPoint = this.getY();
		tlList = this.getFont().getTextLines(this.getValue().toCharArray(),
				lineWidth, this.getFontSize());
		float fontHeight = tlList.getRequiredHeight(0);

		try {
			if (this.getShowText() && textAbove) {
				textStartPoint += (fontHeight + TEXT_GAP);
			}
		} catch (InvalidValueBarCodeException ivbce) {
			throw wrapException(ivbce);
		}

		// Three times the pixels per X dimension is passed to scaleBits, and it also multiplies
		// the 3 image rows to give the bitmap's pixel height.
		int transparentScaleProtect = 3 * this.getPixelsPerXDimension();
		// Counts data and spacer columns together. One symbol gives 4 data columns and 3 spacers,
		// so the image is 7 pixels wide and 3 rows high.
		int imageWidth = this.bitPosition / 3;
		int imageHeight = 3;
		byte[] byteArray = BarCode.scaleBits(aBitSet, this.getPixelsPerXDimension(),
				transparentScaleProtect, imageWidth, imageHeight);
		try {
			pageWriter.drawBitmap(this.getX(), textStartPoint
					+ this.getBarHeight(), barWidth, this.getBarHeight(),
					imageWidth * this.getPixelsPerXDimension(), imageHeight
							* transparentScaleProtect, byteArray);
			if (this.getShowText()) {
				if (textAbove) {
					drawText(pageWriter, tlList, this.getY());
				} else {
					// With text below, it starts TEXT_GAP past the bar height, measured from
					// getY().
					drawText(pageWriter, tlList, this.getY()
							+ this.getBarHeight() + TEXT_GAP);
				}
			}
		} catch (InvalidValueBarCodeException ivbce) {
			throw wrapException(ivbce);
		}

		try {
			if (pageWriter.getDocument().getTag() != null) {
				Tag.closeTag(pageWriter);
			}
		} catch (InvalidValueBarCodeException ivbce) {
			throw wrapException(ivbce);
		}

	}

	/**
	 * Example with one symbol: 12 source bits give N = 4 columns, so limit = 7. Even counters copy
	 * a data column and odd counters add an all-true spacer, so bitPosition grows from 12 to 21 =
	 * 3 × limit. The transpose then emits 3 rows of 7 bits, row by row.
	 */
	private BitSet interleaveBits(BitSet sourceBits) {
		BitSet destBits = new BitSet(this.bitPosition * 2);
		int leftIdx = 0;
		int rightIdx = 0;
		// data columns with a filled column between each pair
		int limit = (this.bitPosition / 3 * 2) - 1;
		for (int counter = 0; counter < limit; counter++) {
			if (counter % 2 == 0) {
				for (int subCnt = 0; subCnt < 3; subCnt++) {
					destBits.set(rightIdx++, sourceBits.get(leftIdx++));
				}
			} else {
				for (int subCnt = 0; subCnt < 3; subCnt++) {
					destBits.set(rightIdx++, true);
					this.bitPosition++; // increasing bit length.
				}
			}
		}
		BitSet rotatedBits = new BitSet(this.bitPosition);

		rightIdx = leftIdx = 0;
		// transpose columns into rows
		for (int counter = 0; counter < (this.bitPosition / limit); counter++) {
			leftIdx = counter;
			for (int subCnt = 0; subCnt < limit; subCnt++) {
				rotatedBits.set(rightIdx++, destBits.get(leftIdx));
				leftIdx += (this.bitPosition / limit);
			}
		}
		return rotatedBits;
	}

	/**
	 * Each accepted byte becomes exactly four columns, 12 bits, in the order given by its case.
	 * Bytes are compared by ASCII code.
	 */
	private void encodeChar(byte theChar) {
		switch (theChar) {
		case 90: // #Z
			this.appendZeroBits();
			this.appendZeroBits();
			this.appendStartBits();
			this.appendStartBits();
			break;
		case 89: // #Y
			this.appendZeroBits();
			this.appendMarkBits();
			this.appendSpaceBits();
			this.appendStartBits();
			break;
		case 88: // #X
			this.appendZeroBits();
			this.appendMarkBits();
			this.appendStartBits();
			this.appendSpaceBits();
			break;
		case 87: // #W
			this.appendMarkBits();
			this.appendZeroBits();
			this.appendSpaceBits();
			this.appendStartBits();
			break;
		case 86: // #V
			this.appendMarkBits();
			this.appendZeroBits();
			this.appendStartBits();
			this.appendSpaceBits();
			break;
		case 85: // #U
			this.appendMarkBits();
			this.appendMarkBits();
			this.appendSpaceBits();
			this.appendSpaceBits();
			break;
		case 84: // #T
			this.appendZeroBits();
			this.appendSpaceBits();
			this.appendMarkBits();
			this.appendStartBits();
			break;
		case 83: // #S
			this.appendZeroBits();
			this.appendStartBits();
			this.appendZeroBits();
			this.appendStartBits();
			break;
		case 82: // #R
			this.appendZeroBits();
			this.appendStartBits();
			this.appendMarkBits();
			this.appendSpaceBits();
			break;
		case 81: // #Q
			this.appendMarkBits();
			this.appendSpaceBits();
			this.appendZeroBits();
			this.appendStartBits();
			break;
		case 80: // #P
			this.appendMarkBits();
			this.appendSpaceBits();
			this.appendMarkBits();
			this.appendSpaceBits();
			break;
		case 79: // #O
			this.appendMarkBits();
			this.appendStartBits();
			this.appendZeroBits();
			this.appendSpaceBits();
			break;
		case 78: // #N
			this.appendZeroBits();
			this.appendSpaceBits();
			this.appendStartBits();
			this.appendMarkBits();
			break;
		case 77: // #M
			this.appendZeroBits();
			this.appendStartBits();
			this.appendSpaceBits();
			this.appendMarkBits();
			break;
		case 76: // #L
			this.appendZeroBits();
			this.appendStartBits();
			this.appendStartBits();
			this.appendZeroBits();
			break;
		case 75: // #K
			this.appendMarkBits();
			this.appendSpaceBits();
			this.appendSpaceBits();
			this.appendMarkBits();
			break;
		case 74: // #J
			this.appendMarkBits();
			this.appendSpaceBits();
			this.appendStartBits();
			this.appendZeroBits();
			break;
		case 73: // #I
			this.appendMarkBits();
			this.appendStartBits();
			this.appendSpaceBits();
			this.appendZeroBits();
			break;
		case 72: // #H
			this.appendSpaceBits();
			this.appendZeroBits();
			this.appendMarkBits();
			this.appendStartBits();
			break;
		case 71: // #G
			this.appendSpaceBits();
			this.appendMarkBits();
			this.appendZeroBits();
			this.appendStartBits();
			break;
		case 70: // #F
			this.appendSpaceBits();
			this.appendMarkBits();
			this.appendMarkBits();
			this.appendSpaceBits();
			break;
		case 69: // #E
			this.appendStartBits();
			this.appendZeroBits();
			this.appendZeroBits();
			this.appendStartBits();
			break;
		case 68: // #D
			this.appendStartBits();
			this.appendZeroBits();
			this.appendMarkBits();
			this.appendSpaceBits();
			break;
		case 67: // #C
			this.appendStartBits();
			this.appendMarkBits();
			this.appendZeroBits();
			this.appendSpaceBits();
			break;
		case 66: // #B
			this.appendSpaceBits();
			this.appendZeroBits();
			this.appendStartBits();
			this.appendMarkBits();
			break;
		case 65: // #A
			this.appendSpaceBits();
			this.appendMarkBits();
			this.appendSpaceBits();
			this.appendMarkBits();
			break;
		case 57: // #9
			this.appendSpaceBits();
			this.appendMarkBits();
			this.appendStartBits();
			this.appendZeroBits();
			break;
		case 56: // #8
			this.appendStartBits();
			this.appendZeroBits();
			this.appendSpaceBits();
			this.appendMarkBits();
			break;
		case 55: // #7
			this.appendStartBits();
			this.appendZeroBits();
			this.appendStartBits();
			this.appendZeroBits();
			break;
		case 54: // #6
			this.appendStartBits();
			this.appendMarkBits();
			this.appendSpaceBits();
			this.appendZeroBits();
			break;
		case 53: // #5
			this.appendSpaceBits();
			this.appendSpaceBits();
			this.appendMarkBits();
			this.appendMarkBits();
			break;
		case 52: // #4
			this.appendSpaceBits();
			this.appendStartBits();
			this.appendZeroBits();
			this.appendMarkBits();
			break;
		case 51: // #3
			this.appendSpaceBits();
			this.appendStartBits();
			this.appendMarkBits();
			this.appendZeroBits();
			break;
		case 50: // #2
			this.appendStartBits();
			this.appendSpaceBits();
			this.appendZeroBits();
			this.appendMarkBits();
			break;
		case 49: // #1
			this.appendStartBits();
			this.appendSpaceBits();
			this.appendMarkBits();
			this.appendZeroBits();
			break;
		case 48: // #0
			this.appendStartBits();
			this.appendStartBits();
			this.appendZeroBits();
			this.appendZeroBits();
			break;
		default:
			throw wrapException(new InvalidValueBarCodeException(
					invalidCharMessage));
		}
	}

	/**
	 * Column pattern true, false, true.
	 */
	private void appendStartBits() {
		for (int counter = 0; counter < 1; counter++) {
			this.bits.set(this.bitPosition++, true);
		}
		for (int counter = 0; counter < 1; counter++) {
			this.bits.set(this.bitPosition++, false);
		}
		for (int counter = 0; counter < 1; counter++) {
			this.bits.set(this.bitPosition++, true);
		}
	}

	/**
	 * Column pattern false, false, true.
	 */
	private void appendMarkBits() {
		for (int counter = 0; counter < 2; counter++) {
			this.bits.set(this.bitPosition++, false);
		}
		for (int counter = 0; counter < 1; counter++) {
			this.bits.set(this.bitPosition++, true);
		}
	}

	/**
	 * Column pattern true, false, false.
	 */
	private void appendSpaceBits() {
		for (int counter = 0; counter < 1; counter++) {
			this.bits.set(this.bitPosition++, true);
		}
		for (int counter = 0; counter < 2; counter++) {
			this.bits.set(this.bitPosition++, false);
		}
	}

	/**
	 * Column pattern false, false, false. It is also used for the framing columns in drawBarCode.
	 */
	private void appendZeroBits() {
		for (int counter = 0; counter < 3; counter++) {
			this.bits.set(this.bitPosition++, false);
		}
	}

	/**
	 * Each character adds a row value from 1 to 6 to markBitsCount and a column value from 1 to 6
	 * to allBitsCount; both sums are reduced mod 6 and mapped back to a character. Example for
	 * "12": '1' adds 1 and 2 and '2' adds 1 and 3, giving sums of 2 and 5, so checkSymbol returns
	 * 65, 'A'.
	 */
	private void appendCheckSymbol(byte[] symbols) {
		int markBitsCount = 0;
		int allBitsCount = 0;
		int counter;
		// Stops before the last slot, which is reserved for the result; bytes outside the table
		// add nothing.
		for (counter = 0; counter < symbols.length - 1; counter++) {
			switch (symbols[counter]) {
			case 48: // #0
				markBitsCount += 1;
				allBitsCount += 1;
				break;
			case 49: // #1
				markBitsCount += 1;
				allBitsCount += 2;
				break;
			case 50: // #2
				markBitsCount += 1;
				allBitsCount += 3;
				break;
			case 51: // #3
				markBitsCount += 1;
				allBitsCount += 4;
				break;
			case 52: // #4
				markBitsCount += 1;
				allBitsCount += 5;
				break;
			case 53: // #5
				markBitsCount += 1;
				allBitsCount += 6;
				break;
			case 54: // #6
				markBitsCount += 2;
				allBitsCount += 1;
				break;
			case 55: // #7
				markBitsCount += 2;
				allBitsCount += 2;
				break;
			case 56: // #8
				markBitsCount += 2;
				allBitsCount += 3;
				break;
			case 57: // #9
				markBitsCount += 2;
				allBitsCount += 4;
				break;
			case 65: // #A
				markBitsCount += 2;
				allBitsCount += 5;
				break;
			case 66: // #B
				markBitsCount += 2;
				allBitsCount += 6;
				break;
			case 67: // #C
				markBitsCount += 3;
				allBitsCount += 1;
				break;
			case 68: // #D
				markBitsCount += 3;
				allBitsCount += 2;
				break;
			case 69: // #E
				markBitsCount += 3;
				allBitsCount += 3;
				break;
			case 70: // #F
				markBitsCount += 3;
				allBitsCount += 4;
				break;
			case 71: // #G
				markBitsCount += 3;
				allBitsCount += 5;
				break;
			case 72: // #H
				markBitsCount += 3;
				allBitsCount += 6;
				break;
			case 73: // #I
				markBitsCount += 4;
				allBitsCount += 1;
				break;
			case 74: // #J
				markBitsCount += 4;
				allBitsCount += 2;
				break;
			case 75: // #K
				markBitsCount += 4;
				allBitsCount += 3;
				break;
			case 76: // #L
				markBitsCount += 4;
				allBitsCount += 4;
				break;
			case 77: // #M
				markBitsCount += 4;
				allBitsCount += 5;
				break;
			case 78: // #N
				markBitsCount += 4;
				allBitsCount += 6;
				break;
			case 79: // #O
				markBitsCount += 5;
				allBitsCount += 1;
				break;
			case 80: // #P
				markBitsCount += 5;
				allBitsCount += 2;
				break;
			case 81: // #Q
				markBitsCount += 5;
				allBitsCount += 3;
				break;
			case 82: // #R
				markBitsCount += 5;
				allBitsCount += 4;
				break;
			case 83: // #S
				markBitsCount += 5;
				allBitsCount += 5;
				break;
			case 84: // #T
				markBitsCount += 5;
				allBitsCount += 6;
				break;
			case 85: // #U
				markBitsCount += 6;
				allBitsCount += 1;
				break;
			case 86: // #V
				markBitsCount += 6;
				allBitsCount += 2;
				break;
			case 87: // #W
				markBitsCount += 6;
				allBitsCount += 3;
				break;
			case 88: // #X
				markBitsCount += 6;
				allBitsCount += 4;
				break;
			case 89: // #Y
				markBitsCount += 6;
				allBitsCount += 5;
				break;
			case 90: // #Z
				markBitsCount += 6;
				allBitsCount += 6;
				break;
			default:
				break;
			}
		}
		// After this step a remainder of 0 means 6, as the default branches in checkSymbol show.
		markBitsCount %= 6;
		allBitsCount %= 6;
		symbols[counter] = this.checkSymbol(markBitsCount, allBitsCount);
	}

	/**
	 * Reverses the table in appendCheckSymbol; each non-zero row is offset so column 1 gives its
	 * first character. For example, row 3 with column 1 gives 66 + 1 = 67 ('C'), and column 0
	 * gives 72 ('H'), the column-6 entry. A row of 0 falls to the default and is treated as row 6.
	 */
	private byte checkSymbol(int markBitsCount, int allBitsCount) {
		switch (markBitsCount) {
		case 1:
			if (allBitsCount == 0) {
				return 53; // #5
			}
			return (byte) (47 + allBitsCount);
		case 2:
			switch (allBitsCount) {
			case 1:
				return 54; // #6
			case 2:
				return 55; // #7
			case 3:
				return 56; // #8
			case 4:
				return 57; // #9
			case 5:
				return 65; // #A
			default:
				return 66; // #B
			}
		case 3:
			if (allBitsCount == 0) {
				return 72;
			}
			return (byte) (66 + allBitsCount);
		case 4:
			if (allBitsCount == 0) {
				return 78;
			}
			return (byte) (72 + allBitsCount);
		case 5:
			if (allBitsCount == 0) {
				return 84;
			}
			return (byte) (78 + allBitsCount);
		default:
			if (allBitsCount == 0) {
				return 90;
			}
			return (byte) (84 + allBitsCount);
		}
	}

	/**
	 * Each image pixel column is half an X dimension wide: (2N - 1) pixel columns take (N - 0.5)
	 * X. One symbol at the default X dimension gives 3.5 × 3.2727273 ≈ 11.45.
	 */
	float calculateWidth() {
		return (this.getBitCount() - 0.5f) * this.xDimension2;
	}

	/**
	 * Four columns per symbol, check slot included, plus the two framing columns when hasExtraBits
	 * is true.
	 */
	private int getBitCount() {
		int bitCount = this.symbols.length * 4;
		if (this.hasExtraBits)
			bitCount += 2;
		return bitCount;
	}

	/**
	 * Returns the same instance unchanged, so call sites can write throw wrapException(...).
	 */
	private static InvalidValueBarCodeException wrapException(
			InvalidValueBarCodeException ex) {
		return ex;
	}

	/**
	 * XORs the character with 65 only when the input has exactly one character; any other input
	 * comes back unchanged.
	 */
	private static char[] decodeChars(String input) {
		char[] temp = input.toCharArray();
		if (temp.length == 1) {
			temp[0] ^= 65;
		}
		return temp;
	}

	/**
	 * XORs each character with xor ^ mask, where the mask repeats every 7 positions, and returns
	 * the interned result.
	 */
	private static String decodeString(int xor, char[] temp) {
		int length = temp.length;
		for (int index = 0; index < length; index++) {
			int mask1;
			switch (index % 7) {
			case 0:
				mask1 = 54;
				break;
			case 1:
				mask1 = 70;
				break;
			case 2:
				mask1 = 44;
				break;
			case 3:
				mask1 = 17;
				break;
			case 4:
				mask1 = 36;
				break;
			case 5:
				mask1 = 68;
				break;
			default:
				mask1 = 65;
				break;
			}
			temp[index] = (char) (temp[index] ^ (xor ^ mask1));
		}
		return (new String(temp)).intern();
	}
}
