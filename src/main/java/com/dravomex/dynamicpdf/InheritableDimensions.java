package com.dravomex.dynamicpdf;

/**
 * Dimensions that never inherit from other dimensions.
 * 
 */
public class InheritableDimensions extends Dimensions {
	private static final String readOnlyMessage = decryptString(14, prepareChars(""));

	/**
	 * Constructs a new InheritableDimensions with the given PageSize and
	 * PageOrientation.
	 * 
	 * @param size
	 *            a PageSize enumeration.
	 * @param orientation
	 *            a PageOrientation enumeration.
	 */
	public InheritableDimensions(PageSize size, PageOrientation orientation) {
		super(size, orientation);
	}

	/**
	 * Constructs a new InheritableDimensions with the given width and height.
	 * 
	 * @param width
	 *            the width of the page.
	 * @param height
	 *            the height of the page.
	 */
	public InheritableDimensions(float width, float height) {
		super(width, height);
	}

	/**
	 * Constructs a new InheritableDimensions with the given four values.
	 * 
	 * @param left
	 *            the first value.
	 * @param top
	 *            the second value.
	 * @param width
	 *            the third value.
	 * @param height
	 *            the fourth value.
	 */
	public InheritableDimensions(float left, float top, float width,
			float height) {
		super(left, top, width, height);
	}

	/**
	 * This property is always false for this implementation.
	 * 
	 * @return always false
	 */
	public boolean getInherit() {
		return false;
	}

	/**
	 * This property cannot be set in this implementation.
	 * 
	 * @param value
	 *            this parameter is ignored
	 * @throws GeneratorException
	 *             always
	 */
	public void setInherit(boolean value) {
		throw new GeneratorException(readOnlyMessage);
	}

	/**
	 * This property is not supported in this implementation.
	 * 
	 * @return always null
	 */
	public Dimensions getInheritsFrom() {
		return null;
	}

	private static char[] prepareChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x17;
		}
		return chars;
	}

	private static String decryptString(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
			case 0:
				mask = 21;
				break;
			case 1:
				mask = 94;
				break;
			case 2:
				mask = 50;
				break;
			case 3:
				mask = 38;
				break;
			case 4:
				mask = 3;
				break;
			case 5:
				mask = 87;
				break;
			default:
				mask = 23;
				break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
