package com.dravomex.dynamicpdf.pageelements.charting;

/** Defines a layout (horizontal or vertical).
 * 
 */

public final class LayOut extends com.dravomex.dynamicpdf.Enums{
 	
	/** Horizontal layout.
	 *
	 */
	public static final LayOut HORIZONTAL;
	public static final int VAR_HORIZONTAL=0;
	
	/** Vertical layout.
	 *
	 */
	public static final LayOut VERTICAL;
	public static final  int VAR_VERTICAL=1;
	
	private static final String[] labels;
	 
	private LayOut(final int v) {
		super(v);
	}
	 

	static {
		// The encoded block is a sequence of parts, each preceded by its length character.
		String[] decoded = new String[2];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char partLength = '\b';
		int pos = -1;
		while (!encoded.isEmpty()) {
			pos++;
			decoded[count++] = decode(4, toPaddedChars(encoded.substring(pos, pos + partLength)));
			if ((pos += partLength) >= encodedLength) {
				break;
			}
			partLength = encoded.charAt(pos);
		}
		labels = decoded;

		HORIZONTAL = new LayOut(VAR_HORIZONTAL);
		VERTICAL = new LayOut(VAR_VERTICAL);
	}
	 
	/** The name of the LayOut.
	 * @exclude
	 */
	@Override
	public String getName() {
		switch(getValue()) {
			case VAR_HORIZONTAL:
				return labels[1];						
			case VAR_VERTICAL:
				return labels[0];
			default:
				return Integer.toString(getValue());
		}
	}
	 
	/** Compares a LayOut with this instance.
	 * @param otherLayOutObject A LayOut containing the value to compare with this instance.
	 * @return true if <b>otherLayOutObject</b> represents the value of the current instance. 
	 */
	@Override
	public boolean equals(final Object otherLayOutObject) {
		if(otherLayOutObject instanceof LayOut) {
			return ((LayOut)otherLayOutObject).getValue() == getValue();
		}
		else {
			return false;
		}
	}
	 
	/** Returns the name of the LayOut.
	 *
	 */
	 @Override
	 public String toString() {
		return getName();
	}

    private static char[] toPaddedChars(String label) {

        char[] chars = label.toCharArray();

        if (chars.length == 1) {

            chars[0] = (char) (chars[0] ^ 8);

        }

        return chars;

    }

    private static String decode(int key, final char[] chars) {

        int len = chars.length;

        for (int i = 0; i < len; i++) {

            switch(i % 7) {

            case 0:

                chars[i] = (char) (chars[i] ^ key ^ 0x40);

                break;

            case 1:

                chars[i] = (char) (chars[i] ^ key ^ 0x25);

                break;

            case 2:

                chars[i] = (char) (chars[i] ^ key ^ 0x15);

                break;

            case 3:

                chars[i] = (char) (chars[i] ^ key ^ 0x4A);

                break;

            case 4:

                chars[i] = (char) (chars[i] ^ key ^ 0x50);

                break;

            case 5:

                chars[i] = (char) (chars[i] ^ key ^ 0x75);

                break;

            default:

                chars[i] = (char) (chars[i] ^ key ^ 0x08);

                break;

            }

        }

        return new String(chars).intern();

    }

}
