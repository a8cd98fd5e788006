package com.dravomex.dynamicpdf.pageelements.charting;

/** Defines locations of a DataSeriesLabel. 
 *
 * @hidden
 */

public final class DataLabelPosition extends com.dravomex.dynamicpdf.Enums{


	public static final DataLabelPosition LEFT;
	public static final int VAR_LEFT=0;

	public static final DataLabelPosition RIGHT;
	public static final int VAR_RIGHT=1;
	 
	public static final DataLabelPosition ABOVE;
	public static final int VAR_ABOVE=2;
	 
	public static final DataLabelPosition BELOW;
	 public static final int VAR_BELOW=3;
	 
	public static final DataLabelPosition CENTER;
	public static final   int VAR_CENTER=4;

	  
	public static final DataLabelPosition AUTO;
	public static final int VAR_AUTO=5;


	 private static final String[] labels;


	private DataLabelPosition(final int v)
	{
		super(v);
	}

	static
	{
		// Each encoded block is a sequence of parts, each preceded by its length character.
		String[] decoded = new String[6];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char partLength = '\u0005';
		int pos = -1;
		while (!encoded.isEmpty()) {
			pos++;
			decoded[count++] = decode(72, toPaddedChars(encoded.substring(pos, pos + partLength)));
			if ((pos += partLength) >= encodedLength) {
				break;
			}
			partLength = encoded.charAt(pos);
		}
		String encoded2 = "";
		int encodedLength2 = "".length();
		char partLength2 = '\u0005';
		int pos2 = -1;
		while (!encoded2.isEmpty()) {
			pos2++;
			decoded[count++] = decode(125, toPaddedChars(encoded2.substring(pos2, pos2 + partLength2)));
			if ((pos2 += partLength2) >= encodedLength2) {
				break;
			}
			partLength2 = encoded2.charAt(pos2);
		}
		labels = decoded;

		LEFT = new DataLabelPosition(VAR_LEFT);
		RIGHT = new DataLabelPosition(VAR_RIGHT);
		ABOVE = new DataLabelPosition(VAR_ABOVE);
		BELOW = new DataLabelPosition(VAR_BELOW);
		CENTER = new DataLabelPosition(VAR_CENTER);
		AUTO = new DataLabelPosition(VAR_AUTO);

	}

	/** Gets the name of the DataLabelPosition.
	 *
	 * @exclude

	 */

	@Override
	public String getName() 
	{
		switch(getValue())
		{
			case VAR_LEFT:
				return labels[5];	
			case VAR_RIGHT:
				return labels[4];
			case VAR_ABOVE:
				return labels[2];
			case VAR_BELOW:
				return labels[0];
			case VAR_CENTER:
				return labels[3];
			case VAR_AUTO:
				return labels[1];
			default:
				return Integer.toString(getValue());
		}
	}

	/** Compares a DataLabelPosition with this instance.
	 *
	 * @param otherObject A DataLabelPosition containing the value to compare with this instance.
	 * @return true if <b>otherObject</b> represents the value of the current instance.

	 */

	@Override
	public boolean equals(final Object otherObject) 
	{
		if(otherObject instanceof DataLabelPosition)
			return((DataLabelPosition)otherObject).getValue() == getValue();
		else
			return false;
	}

	/** Returns the name of the DataLabelPosition.
	 *
	 * @return A String containing the name of the DataLabelPosition

	 */

	@Override
	public String toString() 
	{
		return getName();
	}

    private static char[] toPaddedChars(String label) {

        char[] chars = label.toCharArray();

        if (chars.length == 1) {

            chars[0] = (char) (chars[0] ^ 1);

        }

        return chars;

    }

    private static String decode(int key, final char[] chars) {

        int len = chars.length;

        for (int i = 0; i < len; i++) {

            switch(i % 7) {

            case 0:

                chars[i] = (char) (chars[i] ^ key ^ 0x6F);

                break;

            case 1:

                chars[i] = (char) (chars[i] ^ key ^ 0x5A);

                break;

            case 2:

                chars[i] = (char) (chars[i] ^ key ^ 0x0F);

                break;

            case 3:

                chars[i] = (char) (chars[i] ^ key ^ 0x4B);

                break;

            case 4:

                chars[i] = (char) (chars[i] ^ key ^ 0x0E);

                break;

            case 5:

                chars[i] = (char) (chars[i] ^ key ^ 0x40);

                break;

            default:

                chars[i] = (char) (chars[i] ^ key ^ 0x01);

                break;

            }

        }

        return new String(chars).intern();

    }

}
