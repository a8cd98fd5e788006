package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Enums;

/**
 * The encoding mode for a QR Code symbol.
 */
public class QrCodeEncoding extends Enums
{

	/**
	 * Enumerations for encoding mode.
	 */
	public static final int VAR_NUMERIC = 0;
	public static final int VAR_ALPHANUMERIC = 1;
	public static final int VAR_BYTE = 2;
	public static final int VAR_KANJI = 3;
	public static final int VAR_AUTO = 4;
	/**
	 * The encoding mode for a QR Code symbol including only numeric data.
	 */
	public static final QrCodeEncoding NUMERIC = new QrCodeEncoding(VAR_NUMERIC);
	/**
	 * The encoding mode for a QR Code symbol including only alphanumeric data.
	 */
	public static final QrCodeEncoding ALPHANUMERIC = new QrCodeEncoding(VAR_ALPHANUMERIC);
	/**
	 * The encoding mode for a QR Code symbol including only byte data.
	 */
	public static final QrCodeEncoding BYTE = new QrCodeEncoding(VAR_BYTE);
	/**
	 * The encoding mode for a QR Code symbol including only Shift JIS data.
	 */
	public static final QrCodeEncoding KANJI = new QrCodeEncoding(VAR_KANJI);
	/**
	 * The encoding mode that automatically selects the best encoding mode for the data.
	 */
	public static final QrCodeEncoding AUTO = new QrCodeEncoding(VAR_AUTO);

	/**
	 * Initializes a new instace of the QrCodeEncoding class.
	 *
	 * @param value
	 *            The underlying int value for the enumeration.
	 */
	private QrCodeEncoding(int value)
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
			case VAR_NUMERIC:
				return names[1];
			case VAR_ALPHANUMERIC:
				return names[2];
			case VAR_BYTE:
				return names[3];
			case VAR_KANJI:
				return names[4];
			case VAR_AUTO:
				return names[0];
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
		if (obj instanceof QrCodeEncoding)
			return ((QrCodeEncoding) obj).getValue() == this.getValue();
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
        String[] nameArray = new String[5];
        java.util.Arrays.fill(nameArray, "");
        int total_len = "".length();
        int maxLength = 4;
        int offset = -1;

        while (!"".isEmpty())
        {
            offset++;
            String text = "".substring(offset, offset + maxLength);
            char[] chars = null;
            chars = toCharArrayXor(text);
            text = decryptName(92, chars);
            nameArray[i++] = text;
            offset += maxLength;

            if (offset >= total_len)
            {
                break;
            }

            maxLength = "".charAt(offset);
        }

        total_len = "".length();
        maxLength = 4;
        offset = -1;

        while (!"".isEmpty())
        {
            offset++;
            String text = "".substring(offset, offset + maxLength);
            char[] chars = toCharArrayXor(text);
            text = decryptName(30, chars);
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
                    xor2 = 9;
                    break;
                case 1:
                    xor2 = 105;
                    break;
                case 2:
                    xor2 = 75;
                    break;
                case 3:
                    xor2 = 5;
                    break;
                case 4:
                    xor2 = 33;
                    break;
                case 5:
                    xor2 = 23;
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
