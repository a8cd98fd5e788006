package com.dravomex.dynamicpdf.pageelements.charting;

/** Defines DateTimeType enumeration.
 *@hidden
 */

public class DateTimeType extends com.dravomex.dynamicpdf.Enums{


	 public static final DateTimeType YEAR;
	public static final  int VAR_YEAR=0;
	 
	public static final DateTimeType MONTH;
	 public static final  int VAR_MONTH=1;
	 
	public static final DateTimeType DAY;
	 public static final  int VAR_DAY=2;
	 
	public static final DateTimeType HOUR;
	 public static final  int VAR_HOUR=3;
	 
	public static final DateTimeType MINUTE;
	 public static final  int VAR_MINUTE=4;
	 
	public static final DateTimeType SECOND;
	public static final   int VAR_SECOND=5;
	 
	public static final DateTimeType UNDEFINED;
	 public static final  int VAR_UNDEFINED=6;

	
	 private static final String[] labels;

	 private DateTimeType(int value)
	{
		super(value);
	}

	static
	{
		// Each encoded block is a sequence of parts, each preceded by its length character.
		String[] decoded = new String[7];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char partLength = '\u0004';
		int pos = -1;
		while (!encoded.isEmpty()) {
			pos++;
			decoded[count++] = decode(51, toPaddedChars(encoded.substring(pos, pos + partLength)));
			if ((pos += partLength) >= encodedLength) {
				break;
			}
			partLength = encoded.charAt(pos);
		}
		String encoded2 = "";
		int encodedLength2 = "".length();
		char partLength2 = '\t';
		int pos2 = -1;
		while (!encoded2.isEmpty()) {
			pos2++;
			decoded[count++] = decode(69, toPaddedChars(encoded2.substring(pos2, pos2 + partLength2)));
			if ((pos2 += partLength2) >= encodedLength2) {
				break;
			}
			partLength2 = encoded2.charAt(pos2);
		}
		labels = decoded;

		YEAR = new DateTimeType(VAR_YEAR);
		MONTH = new DateTimeType(VAR_MONTH);
		DAY  = new DateTimeType(VAR_DAY);
		HOUR  = new DateTimeType(VAR_HOUR);
		MINUTE  = new DateTimeType(VAR_MINUTE);
		SECOND  = new DateTimeType(VAR_SECOND);
		UNDEFINED = new DateTimeType(VAR_UNDEFINED);
	}

	/** Returns name of DateTimeType.
	 *@hidden
	 */
	@Override
	public String getName() 
	{
		switch(getValue())
		{
			case VAR_YEAR:
				return labels[1];							
			case VAR_MONTH:
				return labels[6];
			case VAR_DAY:
				return labels[3];
			case VAR_HOUR:
				return labels[0];
			case VAR_MINUTE:
				return labels[2];
			case VAR_SECOND:
				return labels[4];
			case VAR_UNDEFINED:
				return labels[5];
			default:
				return Integer.toString(getValue());
		}
	}

	/** Compares a DateTimeType with this instance.
	 *@hidden
	 */
	@Override
	public boolean equals(Object otherObject) 
	{
		if(otherObject instanceof DateTimeType)
			return((DateTimeType)otherObject).getValue() == getValue();
		else
			return false;
	}

	/** Returns the name of the DateTimeType.
	 *@hidden
	 */

	@Override
	public String toString() 
	{
		return getName();
	}

    private static char[] toPaddedChars(String label) {

        char[] chars = label.toCharArray();

        if (chars.length == 1) {

            chars[0] = (char) (chars[0] ^ 65);

        }

        return chars;

    }

    private static String decode(int key, final char[] chars) {

        int len = chars.length;

        for (int i = 0; i < len; i++) {

            switch(i % 7) {

            case 0:

                chars[i] = (char) (chars[i] ^ key ^ 0x3A);

                break;

            case 1:

                chars[i] = (char) (chars[i] ^ key ^ ' ');

                break;

            case 2:

                chars[i] = (char) (chars[i] ^ key ^ 0x6D);

                break;

            case 3:

                chars[i] = (char) (chars[i] ^ key ^ 0x74);

                break;

            case 4:

                chars[i] = (char) (chars[i] ^ key ^ 0x6D);

                break;

            case 5:

                chars[i] = (char) (chars[i] ^ key ^ 0x35);

                break;

            default:

                chars[i] = (char) (chars[i] ^ key ^ 0x41);

                break;

            }

        }

        return new String(chars).intern();

    }

}
