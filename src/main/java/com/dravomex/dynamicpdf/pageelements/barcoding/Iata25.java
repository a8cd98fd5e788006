/*
 * Draws a digit string as a bar code bitmap on a PDF page, with optional text. getSymbolWidth
 * loads the value, may append a weighted mod-10 check digit, and derives the width at 14 modules
 * per digit plus start and stop overhead. drawBarCode calls it, then fills a BitSet module by
 * module through encodeStartPattern, encodeChar and encodeStopPattern, all of which move the
 * shared position cursor through addBar and addSpace. The bits are scaled into a one-row bitmap
 * and drawn, and drawText then draws the text lines that measureTextHeight stored beforehand.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.text.TextLineList;

import java.util.BitSet;

public class Iata25 extends TextBarCode
{
	/**
	 * Module pattern of the symbol being drawn: a set bit is a bar module and a clear bit is a
	 * space module.
	 */
	private BitSet bits;
	/**
	 * Index of the next module to write; drawBarCode resets it to 0 before the start pattern, so
	 * after drawing it equals the number of modules written.
	 */
	private int position = 0;
	private boolean includeCheckDigit;
	private TextLineList textLines = null;
	/**
	 * Value actually encoded, possibly with a check digit appended; getSymbolWidth writes it and
	 * drawBarCode reads it.
	 */
	private String data;
	private InvertibleOption mode = InvertibleOption.OFF;

	/**
	 * Index 0 is the message for a character encodeChar cannot encode, and index 1 is the message
	 * for a non-digit found while computing the check digit.
	 */
	private static final String[] errorMessages;

	static
	{
		// Each encoded part is preceded by its length; the first length is fixed.
		String[] messages = new String[2];
		// Filling first means no slot is null even if the loop below stores fewer parts than the
		// array holds.
		java.util.Arrays.fill(messages, "");
		int count = 0;
		String encoded = "";
		int length = encoded.length();
		char partLength = '&';
		int offset = -1;
		while (!encoded.isEmpty()) {
			offset++;
			String message = decryptString(0x17, toXorChars(encoded.substring(offset, offset + partLength)));
			messages[count++] = message;
			if ((offset += partLength) >= length)
				break;
			partLength = encoded.charAt(offset);
		}
		errorMessages = messages;
	}

	/**
	 * Overloads without a pixelsPerXDimension argument pass 1.0F in that position; the Font
	 * overloads also pass true for showText.
	 */
	public Iata25(String message, float x, float y, float height) {
		super(message, x, y, height, 1.0F);
	}

	public Iata25(String message, float x, float y, float height, boolean showText) {
		super(message, x, y, height, 1.0F, showText);
	}

	public Iata25(String message, float x, float y, float height, Font font, float fontSize) {
		super(message, x, y, height, 1.0F, true, font, fontSize);
	}

	public Iata25(String message, float x, float y, float height, float pixelsPerXDimension) {
		super(message, x, y, height, pixelsPerXDimension);
	}

	public Iata25(String message, float x, float y, float height, float pixelsPerXDimension, boolean showText) {
		super(message, x, y, height, pixelsPerXDimension, showText);
	}

	public Iata25(String message, float x, float y, float height, float pixelsPerXDimension, Font font, float fontSize) {
		super(message, x, y, height, pixelsPerXDimension, true, font, fontSize);
	}

	public boolean getIncludeCheckDigit()
	{
		return this.includeCheckDigit;
	}

	public void setIncludeCheckDigit(boolean includeCheckDigit)
	{
		this.includeCheckDigit = includeCheckDigit;
	}

	@Override
	public float getSymbolWidth() {
		boolean isTrue = (BarCode.getMaskValue() == 0);
		try {
			// Reloading the value on each call keeps repeated calls from appending a second check
			// digit; drawBarCode calls this method twice.
			this.data = getValue();

			if (this.includeCheckDigit)
				addCheckDigit();
		}
		catch (InvalidValueBarCodeException e) {
			throw rethrow(e);
		}
		// Each digit takes two wide elements of 4 modules and three narrow ones of 2, so 14
		// modules; for example "123" with a check digit gives 4 digits, or 56 modules.
		int length = 0 + 14 * this.data.length();
		if (this.mode == InvertibleOption.OFF) {
			length += 19;
			if (isTrue)
				return length * getXDimension();
		}
		if (this.mode == InvertibleOption.ON) {
			length += 8;
		}
		return length * getXDimension();
	}

	@Override
	protected void drawBarCode(PageWriter pageWriter) {
		boolean isTrue = BarCode.getLicenseState() != 0;
		try {
			pageWriter.setGraphicsMode();
			if (pageWriter.getDocument().getTag() != null)
				super.drawTagged(pageWriter);
		}
		catch (InvalidValueBarCodeException e) {
			throw rethrow(e);
		}
		pageWriter.setFillColor(getColor());
		float f = getHeight();
		this.textLines = null;
		// The mode must be set before getSymbolWidth so that the width, the start pattern and the
		// stop pattern all use the same mode.
		this.mode = InvertibleOption.ON;
		float symbolWidth = getSymbolWidth();
		this.bits = new BitSet((int)getSymbolWidth());
		this.position = 0;
		encodeStartPattern();
		for (int j = 0; j < this.data.length(); ++j) {
			encodeChar((byte)this.data.charAt(j));
			if (!isTrue)
				break;
		}
		encodeStopPattern();

		// The text area is the wider of the text and the symbol, so the text is not wrapped more
		// tightly than the bars.
		float textWidth = getFont().getTextWidth(this.data, getFontSize());
		float textAreaWidth = symbolWidth < textWidth ? textWidth : symbolWidth;
		if (getShowText()) {
			// This also stores textLines, which drawText below needs; when text is hidden,
			// textLines stays null and drawText is not called.
			float requiredHeight = measureTextHeight(this.data, textAreaWidth);
			f -= requiredHeight;
		}
		// Bitmap width in pixels is the module count times the pixels per module, drawn as a
		// single row that the page stretches to height f.
		int k = this.position * getPixelsPerXDimension();
		int i1 = 1;
		byte[] arrayOfByte = BarCode.scaleBits(this.bits, getPixelsPerXDimension(), 1, this.position, i1);
		try
		{
			pageWriter.drawBitmap(getX(), getY() + f, symbolWidth, (int)f, k, i1, arrayOfByte);
			if (getShowText()) {
				drawText(pageWriter, this.textLines, getY() + f);
			}
		}
		catch (InvalidValueBarCodeException e) {
			throw rethrow(e);
		}
		try {
			if (pageWriter.getDocument().getTag() != null) {
				pageWriter.setGraphicsMode();
				Tag.closeTag(pageWriter);
			}
		}
		catch (InvalidValueBarCodeException e2) {
			throw rethrow(e2);
		}
	}

	private float measureTextHeight(String text, float width) {
		this.textLines = getFont().getTextLines(text.toCharArray(), width, getFontSize());

		return this.textLines.getRequiredHeight(0);
	}

	@Override
	void drawText(PageWriter pageWriter, TextLineList textLines, float y) {
		pageWriter.setTextMode();
		boolean isTrue = BarCode.getLicenseState() != 0;
		textLines.prepare();
		try
		{
			// Align value 1 is centre, 0 is left and 2 is right; any other value justifies.
			switch (getTextAlign().getValue()) {
			case 1:
				textLines.draw(pageWriter, getX(), y, TextAlign.CENTER, 
						getTextColor(), false, false);
				if (isTrue)
					return;
			case 0:
				textLines.draw(pageWriter, getX(), y, TextAlign.LEFT, 
						getTextColor(), false, false);
				if (isTrue)
					return;
			case 2:
				textLines.draw(pageWriter, getX(), y, TextAlign.RIGHT, 
						getTextColor(), false, false);
				if (isTrue)
					return;
			default:
				textLines.draw(pageWriter, getX(), y, TextAlign.JUSTIFY, 
						getTextColor(), false, false);
			}
		}
		catch (InvalidValueBarCodeException e) {
			throw rethrow(e);
		}
	}

	private void addCheckDigit()
	{
		// For "123" the digits from the right weigh 3, 1 and 3, giving 9 + 2 + 3 = 14; 14 % 10 is
		// 4, so the digit 6 is appended and data becomes "1236".
		int sum = 0;
		boolean isTrue = (BarCode.getMaskValue() == 0);
		for (int i = this.data.length() - 1; i >= 0; --i) {
			// Any character outside '0' to '9' stops the check digit with an exception before
			// anything is appended.
			if (((byte) this.data.charAt(i) < '0') || ((byte) this.data.charAt(i) > '9')) {
				throw new InvalidValueBarCodeException(errorMessages[1]);
			}
			// The last digit and every second one before it are weighted by 3, the others by 1.
			if ((this.data.length() - 1 - i) % 2 == 0) {
				sum += Integer.parseInt(this.data.charAt(i) + "") * 3;
				if (isTrue)
					continue;
			}
			sum += Integer.parseInt(this.data.charAt(i) + "") * 1;
			if (!isTrue)
				break;
		}
		// A sum that is already a multiple of 10 gives 0 instead of 10, so the appended value is
		// always a single digit.
		int result = (sum % 10 > 0) ? 10 - sum % 10 : 0;
		this.data += result;
	}

	private void encodeChar(byte c) {
		boolean isTrue = (BarCode.getMaskValue() == 0);
		// Cases 48 to 57 are the character codes of '0' to '9'; each code gives exactly two wide
		// and three narrow elements, and other codes throw.
		switch (c) {
		case 48:
			emitNarrowElement();
			emitNarrowElement();
			emitWideElement();
			emitWideElement();
			emitNarrowElement();
			if (isTrue)
				return;
		case 49:
			emitWideElement();
			emitNarrowElement();
			emitNarrowElement();
			emitNarrowElement();
			emitWideElement();
			if (isTrue)
				return;
		case 50:
			emitNarrowElement();
			emitWideElement();
			emitNarrowElement();
			emitNarrowElement();
			emitWideElement();
			if (isTrue)
				return;
		case 51:
			emitWideElement();
			emitWideElement();
			emitNarrowElement();
			emitNarrowElement();
			emitNarrowElement();
			if (isTrue)
				return;
		case 52:
			emitNarrowElement();
			emitNarrowElement();
			emitWideElement();
			emitNarrowElement();
			emitWideElement();
			if (isTrue)
				return;
		case 53:
			emitWideElement();
			emitNarrowElement();
			emitWideElement();
			emitNarrowElement();
			emitNarrowElement();
			if (isTrue)
				return;
		case 54:
			emitNarrowElement();
			emitWideElement();
			emitWideElement();
			emitNarrowElement();
			emitNarrowElement();
			if (isTrue)
				return;
		case 55:
			emitNarrowElement();
			emitNarrowElement();
			emitNarrowElement();
			emitWideElement();
			emitWideElement();
			if (isTrue)
				return;
		case 56:
			emitWideElement();
			emitNarrowElement();
			emitNarrowElement();
			emitWideElement();
			emitNarrowElement();
			if (isTrue)
				return;
		case 57:
			emitNarrowElement();
			emitWideElement();
			emitNarrowElement();
			emitWideElement();
			emitNarrowElement();
			if (isTrue)
				return;
		default:
			throw new InvalidValueBarCodeException(errorMessages[0]);
		}
	}

	/**
	 * A narrow element is one space module followed by one bar module, 2 modules in all.
	 */
	private void emitNarrowElement()
	{
		addSpace();
		addBar();
	}

	/**
	 * When getMaskValue returns 0, a wide element is three space modules followed by one bar
	 * module, 4 modules in all.
	 */
	private void emitWideElement() {
		boolean isTrue = (BarCode.getMaskValue() == 0);
		for (int i = 0; i < 3; ++i) {
			addSpace();
			if (!isTrue)
				break;
		}
		addBar();
	}

	private void encodeStartPattern() {
		boolean isTrue = (BarCode.getMaskValue() == 0);
		// Case 0 writes 10 modules here and 9 in the stop pattern, which matches the 19
		// getSymbolWidth adds for OFF; case 1 writes 4 here and 4 in the stop pattern, which
		// matches the 8 it adds for ON.
		switch (this.mode.getValue())
		{
		case 0:
			emitWideElement();
			emitWideElement();
			emitNarrowElement();
			if (isTrue)
				return;
		case 1:
			emitNarrowElement();
			emitNarrowElement();
		}
	}

	private void encodeStopPattern() {
		boolean isTrue = BarCode.getLicenseState() != 0;
		switch (this.mode.getValue())
		{
		case 0:
			emitWideElement();
			emitNarrowElement();
			addSpace();
			addSpace();
			addSpace();
			if (isTrue)
				return;
		case 1:
			addSpace();
			addSpace();
			addBar();
			addSpace();
		}
	}

	/**
	 * Bars and spaces are written at the shared cursor, so the order of the encode calls fixes the
	 * layout.
	 */
	private void addBar() {
		this.bits.set(this.position, true);
		++this.position;
	}

	private void addSpace() {
		this.bits.set(this.position, false);
		++this.position;
	}

	/**
	 * Returns the same exception so that callers can write throw rethrow(e).
	 */
	private static InvalidValueBarCodeException rethrow(InvalidValueBarCodeException exception)
	{
		return exception;
	}

	/**
	 * Only a one-character array is XORed with 0x4B; longer arrays are returned unchanged.
	 */
	private static char[] toXorChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] = (char)(chars[0] ^ 0x4B);
		}
		return chars;
	}

	// XORs each character with the key combined with a repeating seven-value table.
	private static String decryptString(int keyCode, char[] chars) {
		int i = 0;
		int j = chars.length;
		while (j > i) {
			char c = chars[i];
			int n = i % 7;
			switch (n) {
			case 0:
				n = 35;
				break;
			case 1:
				n = 96;
				break;
			case 2:
				n = 122;
				break;
			case 3:
				n = 57;
				break;
			case 4:
				n = 22;
				break;
			case 5:
				n = 22;
				break;
			case 6:
			default:
				n = 75;
				break;
			}
			int i1 = keyCode ^ n;
			chars[i] = (char)(c ^ i1);
			++i;
		}
		// The string is interned, so equal messages share one instance.
		return new String(chars).intern();
	}
}
