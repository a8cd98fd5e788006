package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.Enums;

/**
 *         Defines anchor position.
 *         {@link com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis YAxis}
 *         .
 */
public class YAxisAnchorType extends Enums {

	public static final int VAR_LEFT = 0;

	public static final int VAR_RIGHT = 1;

	/**
	 * The anchor position for a {@link YAxis} is anchored as {@code FLOATING};
	 * the offset is anchored to the origin of the {@link XAxis XAxis}
	 */
	public static final int VAR_FLOATING = 2;

	private static final String[] labels;

	static {
		String[] decoded = new String[3];
		java.util.Arrays.fill(decoded, "");
		int labelIndex = 0;
		String rawValue = "";
		int length = "".length();
		char blockSize = '\u0005';
		int offset = -1;
		while (!rawValue.isEmpty()) {
			offset++;
			String decrypted = decodeString(87, toCharArrayXor(rawValue.substring(offset, offset + blockSize)));
			decoded[labelIndex++] = decrypted;
			if ((offset += blockSize) >= length) {
				break;
			}
			blockSize = rawValue.charAt(offset);
		}
		labels = decoded;
	}

	/**
	 * The anchor position for {@link com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis
	 * YAxis} is {@code LEFT}
	 */
	public static final YAxisAnchorType LEFT = new YAxisAnchorType(VAR_LEFT);

	/**
	 * The anchor position for {@link com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis
	 * YAxis} is {@code RIGHT}
	 */
	public static final YAxisAnchorType RIGHT = new YAxisAnchorType(VAR_RIGHT);

	/**
	 * The anchor position for {@link com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis
	 * YAxis} is {@code FLOATING}; the offset is anchored to the origin of
	 * the {@link com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis XAxis}.
	 */
	public static final YAxisAnchorType FLOATING = new YAxisAnchorType(
			VAR_FLOATING);


	private YAxisAnchorType(int value) {
		super(value);
	}

	/**
	 * Returns the name of the {@link YAxisAnchorType}
	 * @return Returns the name of the {@link YAxisAnchorType}
	 */

	public String getName() {

		switch (getValue()) {

		case VAR_RIGHT:
			return labels[0];

		case VAR_FLOATING:
			return labels[1];

		case VAR_LEFT:
			return labels[2];

		default:
			return String.valueOf(getValue());
		}
	}

	/**
	 *  Defines if two {@link YAxisAnchorType} instances are equal.
	 * @param other {@link YAxisAnchorType} to compare. 
	 * @return Returns true for equality
	 */
	public boolean equals(Object other) {
		if (other instanceof YAxisAnchorType) {
			return ((YAxisAnchorType) other).getValue() == this.getValue();
		} else
			return false;
	}

	public String toString() {
		return getName();
	}

	private static char[] toCharArrayXor(String e) {
			char[] result = e.toCharArray();
			if (result.length == 1)
				result[0] ^= 19;
			return result;
		}
		

		private static String decodeString(int v, char[] block) {
			int n = block.length;
			
			for (int i = 0; i < n; i++) {
				int m = 19; 
				switch (i % 7) {
				case 0:
					m = 121;
					break;

				case 1:
					m = 0x5F;
					break;

				case 2:
					m = 0x77;
					break;

				case 3:
					m = 45;
					break;

				case 4:
					m = 12;
					break;

				case 5:
					m = 0x77;
					break;

				}
				block[i] ^= v ^ m;
			}

			String decrypted = new String(block);

			String result = decrypted.intern();
			return result;
		}
}
