package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.Enums;

/**
 * An enumeration that indicates the position of y axis labels.
 */
public class YAxisLabelPosition extends Enums {

	public static final int VAR_LEFT_OF_PLOTAREA = 0;

	public static final int VAR_RIGHT_OF_PLOTAREA = 1;

	public static final int VAR_LEFT_OF_YAXIS = 2;

	public static final int VAR_RIGHT_OF_YAXIS = 3;

	public static final int VAR_AUTOMATIC = 4;

	private static final String[] labels;
	static {
		String[] decoded = new String[5];
		java.util.Arrays.fill(decoded, "");
		int labelIndex = 0;
		String rawValue = "";
		int length = "".length();
		char blockSize = '\f';
		int offset = -1;
		while (!rawValue.isEmpty()) {
			offset++;
			String decrypted = decodeString(93, toCharArrayXor(rawValue.substring(offset, offset + blockSize)));
			decoded[labelIndex++] = decrypted;
			if ((offset += blockSize) >= length) {
				break;
			}
			blockSize = rawValue.charAt(offset);
		}
		String rawValue2 = "";
		int length2 = "".length();
		char blockSize2 = '\u000b';
		int offset2 = -1;
		while (!rawValue2.isEmpty()) {
			offset2++;
			String decrypted = decodeString(49, toCharArrayXor(rawValue2.substring(offset2, offset2 + blockSize2)));
			decoded[labelIndex++] = decrypted;
			if ((offset2 += blockSize2) >= length2) {
				break;
			}
			blockSize2 = rawValue2.charAt(offset2);
		}
		labels = decoded;
	}

	/**
	 * The axis labels are positioned to the left of the plot area.
	 */
	public static final YAxisLabelPosition LEFT_OF_PLOTAREA = new YAxisLabelPosition(VAR_LEFT_OF_PLOTAREA);
	
	/**
	 *  The axis labels are positioned to the right of the plot area.
	 */
	public static final YAxisLabelPosition RIGHT_OF_PLOTAREA = new YAxisLabelPosition(VAR_RIGHT_OF_PLOTAREA);
	
	/**
	 *  The axis labels are positioned on the left of the YAxis instance.
	 */
	public static final YAxisLabelPosition LEFT_OF_YAXIS = new YAxisLabelPosition(VAR_LEFT_OF_YAXIS);
	
	/**
	 * The axis labels are positioned on the right of the YAxis instance.
	 */
	public static final YAxisLabelPosition RIGHT_OF_YAXIS = new YAxisLabelPosition(VAR_RIGHT_OF_YAXIS);
	
	/**
	 * The axis labels are positioned automatically based on the anchor position of the y axis.
	 */
	public static final YAxisLabelPosition AUTOMATIC = new YAxisLabelPosition(VAR_AUTOMATIC);


	private YAxisLabelPosition(int value) {
		super(value);
	}

	/**
	 * Returns the name of the {@link YAxisLabelPosition}
	 * @return Returns the name of the {@link YAxisLabelPosition}
	 */
	public String getName() {

		switch (getValue()) {

		case VAR_LEFT_OF_PLOTAREA:
			return labels[4];

		case VAR_RIGHT_OF_PLOTAREA:
			return labels[1];

		case VAR_LEFT_OF_YAXIS:
			return labels[3];

		case VAR_RIGHT_OF_YAXIS:
			return labels[0];

		case VAR_AUTOMATIC:
			return labels[2];

		default:
			return String.valueOf(getValue());
		}
	}

	/**
	 *  Defines if two {@link YAxisLabelPosition} instances are equal.
	 * @param o {@link YAxisLabelPosition} to compare. 
	 * @return Returns true for equality
	 */
	public boolean equals(Object o) {
		if (o instanceof YAxisLabelPosition) {
			return ((YAxisLabelPosition) o).getValue() == this.getValue();
		} else
			return false;
	}


	public String toString() {
		return getName();
	}
	
	private static char[] toCharArrayXor( String e) {
        char[] result = e.toCharArray();
        if (result.length == 1)
            result[0] ^= 84;
        return result;
    }
	
	private static String decodeString( int v,  char[] block) {
        int n = block.length;
        int m = 84;

        for ( int i = 0; i < n; i++) {
            switch (i % 7) {
                case 0:
                    m = 0x0C;
                    break;

                case 1:
                    m = 0x7F;
                    break;

                case 2:
                    m = 0x33;
                    break;

                case 3:
                    m = 0x29;
                    break;

                case 4:
                    m = 0x1E;
                    break;

                case 5:
                    m = 0x2E;
                    break;

                default:
                    m = 0x54;
                    break;
            }
            block[i] ^= v ^ m;
        }

        String decrypted = new String(block);

        String result = decrypted.intern();
        return result;
    }
}
