/*
 * Represents a device gray color as one float level from 0 to 1, built from a 0 to 255 value or
 * from a float directly. It writes itself through OperatorWriter as a stroke or fill operator and
 * through DocumentWriter as a one-element array. It reports DeviceGray as its color space and
 * converts to an RgbColor with three equal components. Named shades are kept in static fields that
 * the static initializer clears and each getter fills on first use. A string table built once at
 * class load supplies the float constructor's error message and the suffix used by toStringBuffer.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.OperatorWriter;

public class Grayscale extends DeviceColor {

	/**
	 * The byte and int constructors always leave this between 0 and 1; the float constructor
	 * throws for values below 0 or above 1.
	 */
	private float grayLevel;
	private static Grayscale black;
	private static Grayscale lightGrey;
	private static Grayscale silver;
	private static Grayscale darkGray;
	private static Grayscale gray;
	private static Grayscale dimGray;
	private static Grayscale white;
	/**
	 * Built once by the static initializer; index 0 is the float constructor's exception message
	 * and index 1 is appended after the number in toStringBuffer.
	 */
	private static final String[] strings;

	static {
		// Each packed chunk is prefixed by its length and decoded separately
		final String[] decoded = new String[2];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		final String packed = "";
		final int packedLength = "".length();
		char chunkLength = '(';
		int position = -1;
		while (!packed.isEmpty()) {
			position++;
			// The chunk goes through prepare and then decode with key 103, and the result fills
			// the next slot of decoded in order.
			final String value = decode(103, prepare(packed.substring(position, position + chunkLength)));
			decoded[count++] = value;
			if ((position += chunkLength) >= packedLength) {
				break;
			}
			chunkLength = packed.charAt(position);
		}
		strings = decoded;
		// The cached shades start null, so each getter creates its instance on its first call
		// through the matching init method.
		Grayscale.black = null;
		Grayscale.lightGrey = null;
		Grayscale.silver = null;
		Grayscale.darkGray = null;
		Grayscale.gray = null;
		Grayscale.dimGray = null;
		Grayscale.white = null;
	}

	/**
	 * Reads the byte as unsigned: byte -45 becomes 256 - 45 = 211, and 211 / 255 gives about
	 * 0.827; byte 0 gives 0 and byte -1 gives 255 / 255 = 1.
	 */
	public Grayscale(final byte grayValue) {
		super();
		float grayLevel = grayValue;
		if (grayValue < 0) {
			grayLevel = 256 + grayValue;
		}
		this.grayLevel = grayLevel / 255.0f;
	}

	/**
	 * Narrows to a byte first, so only the low eight bits count: 211 casts to -45 and ends as 211
	 * / 255, 256 casts to 0 and gives black, and 300 gives the same level as 44.
	 */
	public Grayscale(final int grayValue) {
		this((byte)grayValue);
	}

	/**
	 * Stores the level unchanged, so it must already lie in 0..1 inclusive; 1.5 or -0.1 throws
	 * IllegalArgumentException.
	 */
	public Grayscale(final float grayLevel) {
		super();
		if (grayLevel < 0.0f || grayLevel > 1.0f) {
			throw new IllegalArgumentException(Grayscale.strings[0]);
		}
		this.grayLevel = grayLevel;
	}

	public float getGrayLevel() {
		return this.grayLevel;
	}

	/**
	 * Equal only to another Grayscale whose float level compares equal; an object of any other
	 * class returns false.
	 */
	@Override
	public boolean equals(final Object colorValue) {
		try {
			if (!(colorValue instanceof Grayscale)) {
				return false;
			}
			if (this.getGrayLevel() != ((Grayscale)colorValue).getGrayLevel()) {
				return false;
			}
		}
		catch (final IllegalArgumentException ex) {
			throw passThrough(ex);
		}
		return true;
	}

	/**
	 * Uses Float's hash of the level, which is computed from the float's bit pattern.
	 */
	@Override
	public int hashCode() {
		return new Float(this.grayLevel).hashCode();
	}

	/**
	 * Appends the level as a decimal and then strings[1].
	 */
	@Override
	public void toStringBuffer(final StringBuffer stringBuffer) {
		appendDecimal(stringBuffer, this.grayLevel);
		stringBuffer.append(Grayscale.strings[1]);
	}

	/**
	 * Stroke and fill colors go through separate OperatorWriter methods, write_G here and write_g_
	 * in drawFill, each given this color.
	 */
	@Override
	public void drawStroke(final OperatorWriter operatorWriter) {
		operatorWriter.write_G(this);
	}

	@Override
	public void drawFill(final OperatorWriter operatorWriter) {
		operatorWriter.write_g_(this);
	}

	/**
	 * Writes the color as an array holding only the level, one number to match getComponents
	 * returning 1.
	 */
	@Override
	public void drawArray(final DocumentWriter documentWriter) {
		documentWriter.writeArrayOpen();
		documentWriter.writeNumberColor(this.grayLevel);
		documentWriter.writeArrayClose();
	}

	@Override
	public int getComponents() {
		return 1;
	}

	@Override
	public ColorSpace getColorSpace() {
		return ColorSpace.getDeviceGray();
	}

	/**
	 * Each named-shade getter calls its init method, which builds the instance on the first call
	 * and keeps it, so later calls return the same object.
	 */
	public static Grayscale getBlack() {
		initBlack();
		return Grayscale.black;
	}

	public static Grayscale getLightGrey() {
		initLightGrey();
		return Grayscale.lightGrey;
	}

	public static Grayscale getSilver() {
		initSilver();
		return Grayscale.silver;
	}

	public static Grayscale getDarkGray() {
		initDarkGray();
		return Grayscale.darkGray;
	}

	public static Grayscale getGray() {
		initGray();
		return Grayscale.gray;
	}

	public static Grayscale getDimGray() {
		initDimGray();
		return Grayscale.dimGray;
	}

	public static Grayscale getWhite() {
		initWhite();
		return Grayscale.white;
	}

	/**
	 * The int argument goes through the byte constructor, so 0 gives level 0 here, 255 gives 1 in
	 * initWhite and 211 gives about 0.827 in initLightGrey; the catch rethrows the same exception
	 * through passThrough.
	 */
	private static void initBlack() {
		try {
			if (Grayscale.black == null) {
				Grayscale.black = new Grayscale(0);
			}
		}
		catch (final IllegalArgumentException ex) {
			throw passThrough(ex);
		}
	}

	private static void initLightGrey() {
		try {
			if (Grayscale.lightGrey == null) {
				Grayscale.lightGrey = new Grayscale(211);
			}
		}
		catch (final IllegalArgumentException ex) {
			throw passThrough(ex);
		}
	}

	private static void initSilver() {
		try {
			if (Grayscale.silver == null) {
				Grayscale.silver = new Grayscale(192);
			}
		}
		catch (final IllegalArgumentException ex) {
			throw passThrough(ex);
		}
	}

	private static void initDarkGray() {
		try {
			if (Grayscale.darkGray == null) {
				Grayscale.darkGray = new Grayscale(167);
			}
		}
		catch (final IllegalArgumentException ex) {
			throw passThrough(ex);
		}
	}

	private static void initGray() {
		try {
			if (Grayscale.gray == null) {
				Grayscale.gray = new Grayscale(190);
			}
		}
		catch (final IllegalArgumentException ex) {
			throw passThrough(ex);
		}
	}

	private static void initDimGray() {
		try {
			if (Grayscale.dimGray == null) {
				Grayscale.dimGray = new Grayscale(105);
			}
		}
		catch (final IllegalArgumentException ex) {
			throw passThrough(ex);
		}
	}

	private static void initWhite() {
		try {
			if (Grayscale.white == null) {
				Grayscale.white = new Grayscale(255);
			}
		}
		catch (final IllegalArgumentException ex) {
			throw passThrough(ex);
		}
	}

	/**
	 * Copies the level into all three RGB components, so level 0.5 becomes red, green and blue of
	 * 0.5 each.
	 */
	@Override
	public RgbColor toRgbColor() {
		return new RgbColor(this.grayLevel, this.grayLevel, this.grayLevel);
	}

	/**
	 * Returns its argument unchanged; the catch blocks throw the result, so the exception keeps
	 * its type, message and stack trace.
	 */
	private static IllegalArgumentException passThrough(final IllegalArgumentException ex) {
		return ex;
	}

	/**
	 * Only a chunk of exactly one character is XORed with 0x63 before decode; longer chunks pass
	 * through as their char array.
	 */
	private static char[] prepare(final String chunk) {
		final char[] chars = chunk.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x63;
		}
		return chars;
	}

	/**
	 * XORs each character with key XOR a mask picked by index mod 7, so the masks repeat every
	 * seven characters, and returns the interned string.
	 */
	private static String decode(final int key, final char[] chars) {
		for (int index = 0; index < chars.length; index++) {
			final int mask;
			switch (index % 7) {
				case 0:
					mask = 120;
					break;
				case 1:
					mask = 48;
					break;
				case 2:
					mask = 108;
					break;
				case 3:
					mask = 37;
					break;
				case 4:
					mask = 82;
					break;
				case 5:
					mask = 54;
					break;
				default:
					mask = 99;
					break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
