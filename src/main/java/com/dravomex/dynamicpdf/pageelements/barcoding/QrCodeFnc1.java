package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Enums;

/**
 * An indicator to the QR Coder scanner that the code contains special
 * information.
 */
public class QrCodeFnc1 extends Enums
{

	/**
	 * Enumerations for QrCodeFnc1.
	 */
	public static final int VAR_GS1 = 0;
	public static final int VAR_INDUSTRY = 1;
	public static final int VAR_NONE = 2;
	/**
	 * An indicator to the QR Coder scanner that the code contains GS1 encoded
	 * information.
	 */
	public static final QrCodeFnc1 GS1 = new QrCodeFnc1(VAR_GS1);
	/**
	 * An indicator to the QR Coder scanner that the code contains industry
	 * specific information.
	 */
	public static final QrCodeFnc1 INDUSTRY = new QrCodeFnc1(VAR_INDUSTRY);
	/**
	 * No special indicator to the QR Coder scanner.
	 */
	public static final QrCodeFnc1 NONE = new QrCodeFnc1(VAR_NONE);

	/**
	 * Initializes a new instace of the QrCodeFnc1 class.
	 *
	 * @param value
	 *            The underlying int value for the enumeration.
	 */
	private QrCodeFnc1(int value)
	{
		super(value);
	}

	/**
	 * Returns the text string name of the enumeration.
	 *
	 * @return The string value of the enumeration.
	 */
	@Override
	public String getName()
	{
        switch (this.getValue())
        {
            case 0:
                return names[1];
            case 1:
                return names[0];
            case 2:
                return names[2];
        }

	    return String.valueOf(this.getValue());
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
		if (obj instanceof QrCodeFnc1)
			return ((QrCodeFnc1) obj).getValue() == this.getValue();
		else
			return false;
	}

	/**
	 * Returns a string that represents the current object.
	 *
	 * @return The name of the enumeration.
	 */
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
        int maxLength = 8;
        int offset = -1;

        while (!"".isEmpty())
        {
            offset++;
            String text = "".substring(offset, offset + maxLength);
            char[] chars = null;
            chars = toCharArrayXor(text);
            text = decryptName(55, chars);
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
            chars[0] = (char) (((int) chars[0]) ^ 'l');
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
                    xor2 = 112;
                    break;
                case 1:
                    xor2 = 77;
                    break;
                case 2:
                    xor2 = 109;
                    break;
                case 3:
                    xor2 = 95;
                    break;
                case 4:
                    xor2 = 65;
                    break;
                case 5:
                    xor2 = 105;
                    break;
                case 6:
                    xor2 = 108;
                    break;
                default:
                    xor2 = 108;
                    break;
            }
            charArray[i] = (char) ((int)charArray[i] ^ key ^ xor2);

            i++;
        }
        return new String(charArray).intern();
    }
}
