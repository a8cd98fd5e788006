package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Enums;

/**
 * The type of stacked GS1 DataBar format.
 */
public final class StackedGS1DataBarType extends Enums
{

	/**
	 * Enumerations for stackedgs1 DataBarType.
	 */
	public static final int VAR_STACKED = 0;
	public static final int VAR_STACKEDOMNIDIRECTIONAL = 1;
	public static final int VAR_EXPANDEDSTACKED = 2;
	/**
	 * Stacked GS1 Databar format.
	 */
	public static final StackedGS1DataBarType STACKED = new StackedGS1DataBarType(
		VAR_STACKED);
	/**
	 * An omnidirectional stacked GS1 Databar format.
	 */
	public static final StackedGS1DataBarType STACKEDOMNIDIRECTIONAL = new StackedGS1DataBarType(
		VAR_STACKEDOMNIDIRECTIONAL);
	/**
	 * Expanded stacked GS1 Databar format.
	 */
	public static final StackedGS1DataBarType EXPANDEDSTACKED = new StackedGS1DataBarType(
		VAR_EXPANDEDSTACKED);

	/**
	 * Initializes a new instace of the StackedGs1DataBarType class.
	 *
	 * @param value
	 *            the value of the enum
	 */
	private StackedGS1DataBarType(int value)
	{
		super(value);
	}

	/**
	 * Determines whether the specified object is equal to the current object.
	 *
	 * @param obj
	 *            The object to compare with the current object.
	 * @return true if the specified object is equal to the current object;
	 *         otherwise, false.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (obj instanceof StackedGS1DataBarType)
			return ((StackedGS1DataBarType) obj).getValue() == this.getValue();
		else
			return false;
	}

	/**
	 * Method to get the name of the enum type.
	 *
	 * @return The string value of the enumeration.
	 */
	@Override
	public String getName()
	{
        switch (this.getValue())
        {
            case 0:
                return names[2];
            case 1:
                return names[0];
            case 2:
                return names[1];
        }
        
	    return String.valueOf(this.getValue());
	}

	@Override
    public String toString()
	{
		return getName();
	}

    private static final String[] names;

    static
    {
        int i = 0;
        String[] nameArray = new String[3];
        java.util.Arrays.fill(nameArray, "");
        int total_len = "".length();
        int maxLength = 22;
        int offset = -1;

        while (!"".isEmpty())
        {
            offset++;
            String text = "".substring(offset, offset + maxLength);
            char[] chars = null;
            chars = toCharArrayXor(text);
            text = decryptName(59, chars);
            nameArray[i++] = text;
            offset += maxLength;

            if (offset >= total_len)
            {
                break;
            }

            maxLength = "".charAt(offset);
        }

        names = nameArray;
    }

    private static char[] toCharArrayXor(String text)
    {
        char[] chars = text.toCharArray();
        if (chars.length == 1)
        {
            chars[0] = (char) (((int) chars[0]) ^ 5);
        }
        return chars;
    }

    private static String decryptName(int xor, char[] charArray)
    {
        int key = xor;
        int length = charArray.length;
        int i = 0;

        while(length > i)
        {
            int position = i % 7;
            int xor2;
            switch(position)
            {
                case 0:
                    xor2 = 103;
                    break;
                case 1:
                    xor2 = 125;
                    break;
                case 2:
                    xor2 = 68;
                    break;
                case 3:
                    xor2 = 39;
                    break;
                case 4:
                    xor2 = 5;
                    break;
                case 5:
                    xor2 = 12;
                    break;
                case 6:
                    xor2 = 5;
                    break;
                default:
                    xor2 = 5;
                    break;
            }
            charArray[i] = (char) ((int)charArray[i] ^ key ^ xor2);

            i++;
        }
        return new String(charArray).intern();
    }
}
