package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Enums;

public class SeriesNameDisplay extends Enums {
	   static final int BELOW_INDEX = 0;
    static final int ABOVE_INDEX = 1;

    private static final String[] names;

    static {
        String[] decoded = new String[2];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char partLength = '\u0005';
        int pos = -1;
        // each encoded part is followed by the length of the next one
        while (!encoded.isEmpty()) {
            pos++;
            String part = xorDecode(100, toXorChars(encoded.substring(pos, pos + partLength)));
            decoded[count++] = part;
            if ((pos += partLength) >= length) {
                break;
            }
            partLength = encoded.charAt(pos);
        }
        names = decoded;
    }

    public static final SeriesNameDisplay BELOW = new SeriesNameDisplay(BELOW_INDEX);
    public static final SeriesNameDisplay ABOVE = new SeriesNameDisplay(ABOVE_INDEX);
    
    private SeriesNameDisplay(int value) {
        super(value);
    }
    
    @Override
    public String getName() {
        switch (getValue()) {
        case BELOW_INDEX:
            return names[0];
        case ABOVE_INDEX:
            return names[1];
        default:
            return String.valueOf(getValue());
        }
    }
    
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof SeriesNameDisplay) {
            return ((SeriesNameDisplay) obj).getValue() == getValue();
        }
        
        return false;
    }
    
    @Override
    public String toString() {
        return getName();
    }

	private static char[] toXorChars(String par1) {
		
		char[] chars = par1.toCharArray();

		if (chars.length == 1) {
			chars[0] ^= 65;
		}

		return chars;
	};

	private static String xorDecode(int key, char[] charArray) {

		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < charArray.length; i++) {
			char c = charArray[i];
			int v = (i % 7);
			char x;
			switch (v) {
			case 0:
				x = 42;
				break;
			case 1:
				x = 'X';
				break;
			case 2:
				x = 'M';
				break;
			case 3:
				x = '\f';
				break;
			case 4:
				x = '*';
				break;
			case 5:
				x = 'F';
				break;
			default:
				x = 'A';
			}
			c = (char) (c ^ (x ^ key));
			sb.append(c);
		}
		return sb.toString().intern();
	}
}
