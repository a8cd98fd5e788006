package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Enums;

/**
 * Nominal QR Code symbol size in terms of modules.
 */
public class QrCodeVersion extends Enums
{

	/**
	 * Enumerations for QrCodeVersion.
	 */
	public static final int VAR_VERSION1 = 0;
	public static final int VAR_VERSION2 = 1;
	public static final int VAR_VERSION3 = 2;
	public static final int VAR_VERSION4 = 3;
	public static final int VAR_VERSION5 = 4;
	public static final int VAR_VERSION6 = 5;
	public static final int VAR_VERSION7 = 6;
	public static final int VAR_VERSION8 = 7;
	public static final int VAR_VERSION9 = 8;
	public static final int VAR_VERSION10 = 9;
	public static final int VAR_VERSION11 = 10;
	public static final int VAR_VERSION12 = 11;
	public static final int VAR_VERSION13 = 12;
	public static final int VAR_VERSION14 = 13;
	public static final int VAR_VERSION15 = 14;
	public static final int VAR_VERSION16 = 15;
	public static final int VAR_VERSION17 = 16;
	public static final int VAR_VERSION18 = 17;
	public static final int VAR_VERSION19 = 18;
	public static final int VAR_VERSION20 = 19;
	public static final int VAR_VERSION21 = 20;
	public static final int VAR_VERSION22 = 21;
	public static final int VAR_VERSION23 = 22;
	public static final int VAR_VERSION24 = 23;
	public static final int VAR_VERSION25 = 24;
	public static final int VAR_VERSION26 = 25;
	public static final int VAR_VERSION27 = 26;
	public static final int VAR_VERSION28 = 27;
	public static final int VAR_VERSION29 = 28;
	public static final int VAR_VERSION30 = 29;
	public static final int VAR_VERSION31 = 30;
	public static final int VAR_VERSION32 = 31;
	public static final int VAR_VERSION33 = 32;
	public static final int VAR_VERSION34 = 33;
	public static final int VAR_VERSION35 = 34;
	public static final int VAR_VERSION36 = 35;
	public static final int VAR_VERSION37 = 36;
	public static final int VAR_VERSION38 = 37;
	public static final int VAR_VERSION39 = 38;
	public static final int VAR_VERSION40 = 39;
	public static final int VAR_AUTO = 40;
	/**
	 * QR Code version of 1.
	 */
	public static final QrCodeVersion VERSION1 = new QrCodeVersion(VAR_VERSION1);
	/**
	 * QR Code version of 2.
	 */
	public static final QrCodeVersion VERSION2 = new QrCodeVersion(VAR_VERSION2);
	/**
	 * QR Code version of 3.
	 */
	public static final QrCodeVersion VERSION3 = new QrCodeVersion(VAR_VERSION3);
	/**
	 * QR Code version of 4.
	 */
	public static final QrCodeVersion VERSION4 = new QrCodeVersion(VAR_VERSION4);
	/**
	 * QR Code version of 5.
	 */
	public static final QrCodeVersion VERSION5 = new QrCodeVersion(VAR_VERSION5);
	/**
	 * QR Code version of 6.
	 */
	public static final QrCodeVersion VERSION6 = new QrCodeVersion(VAR_VERSION6);
	/**
	 * QR Code version of 7.
	 */
	public static final QrCodeVersion VERSION7 = new QrCodeVersion(VAR_VERSION7);
	/**
	 * QR Code version of 8.
	 */
	public static final QrCodeVersion VERSION8 = new QrCodeVersion(VAR_VERSION8);
	/**
	 * QR Code version of 9.
	 */
	public static final QrCodeVersion VERSION9 = new QrCodeVersion(VAR_VERSION9);
	/**
	 * QR Code version of 10.
	 */
	public static final QrCodeVersion VERSION10 = new QrCodeVersion(VAR_VERSION10);
	/**
	 * QR Code version of 11.
	 */
	public static final QrCodeVersion VERSION11 = new QrCodeVersion(VAR_VERSION11);
	/**
	 * QR Code version of 12.
	 */
	public static final QrCodeVersion VERSION12 = new QrCodeVersion(VAR_VERSION12);
	/**
	 * QR Code version of 13.
	 */
	public static final QrCodeVersion VERSION13 = new QrCodeVersion(VAR_VERSION13);
	/**
	 * QR Code version of 14.
	 */
	public static final QrCodeVersion VERSION14 = new QrCodeVersion(VAR_VERSION14);
	/**
	 * QR Code version of 15.
	 */
	public static final QrCodeVersion VERSION15 = new QrCodeVersion(VAR_VERSION15);
	/**
	 * QR Code version of 16.
	 */
	public static final QrCodeVersion VERSION16 = new QrCodeVersion(VAR_VERSION16);
	/**
	 * QR Code version of 17.
	 */
	public static final QrCodeVersion VERSION17 = new QrCodeVersion(VAR_VERSION17);
	/**
	 * QR Code version of 18.
	 */
	public static final QrCodeVersion VERSION18 = new QrCodeVersion(VAR_VERSION18);
	/**
	 * QR Code version of 19.
	 */
	public static final QrCodeVersion VERSION19 = new QrCodeVersion(VAR_VERSION19);
	/**
	 * QR Code version of 20.
	 */
	public static final QrCodeVersion VERSION20 = new QrCodeVersion(VAR_VERSION20);
	/**
	 * QR Code version of 21.
	 */
	public static final QrCodeVersion VERSION21 = new QrCodeVersion(VAR_VERSION21);
	/**
	 * QR Code version of 22.
	 */
	public static final QrCodeVersion VERSION22 = new QrCodeVersion(VAR_VERSION22);
	/**
	 * QR Code version of 23.
	 */
	public static final QrCodeVersion VERSION23 = new QrCodeVersion(VAR_VERSION23);
	/**
	 * QR Code version of 24.
	 */
	public static final QrCodeVersion VERSION24 = new QrCodeVersion(VAR_VERSION24);
	/**
	 * QR Code version of 25.
	 */
	public static final QrCodeVersion VERSION25 = new QrCodeVersion(VAR_VERSION25);
	/**
	 * QR Code version of 26.
	 */
	public static final QrCodeVersion VERSION26 = new QrCodeVersion(VAR_VERSION26);
	/**
	 * QR Code version of 27.
	 */
	public static final QrCodeVersion VERSION27 = new QrCodeVersion(VAR_VERSION27);
	/**
	 * QR Code version of 28.
	 */
	public static final QrCodeVersion VERSION28 = new QrCodeVersion(VAR_VERSION28);
	/**
	 * QR Code version of 29.
	 */
	public static final QrCodeVersion VERSION29 = new QrCodeVersion(VAR_VERSION29);
	/**
	 * QR Code version of 30.
	 */
	public static final QrCodeVersion VERSION30 = new QrCodeVersion(VAR_VERSION30);
	/**
	 * QR Code version of 31.
	 */
	public static final QrCodeVersion VERSION31 = new QrCodeVersion(VAR_VERSION31);
	/**
	 * QR Code version of 32.
	 */
	public static final QrCodeVersion VERSION32 = new QrCodeVersion(VAR_VERSION32);
	/**
	 * QR Code version of 33.
	 */
	public static final QrCodeVersion VERSION33 = new QrCodeVersion(VAR_VERSION33);
	/**
	 * QR Code version of 34.
	 */
	public static final QrCodeVersion VERSION34 = new QrCodeVersion(VAR_VERSION34);
	/**
	 * QR Code version of 35.
	 */
	public static final QrCodeVersion VERSION35 = new QrCodeVersion(VAR_VERSION35);
	/**
	 * QR Code version of 36.
	 */
	public static final QrCodeVersion VERSION36 = new QrCodeVersion(VAR_VERSION36);
	/**
	 * QR Code version of 37.
	 */
	public static final QrCodeVersion VERSION37 = new QrCodeVersion(VAR_VERSION37);
	/**
	 * QR Code version of 38.
	 */
	public static final QrCodeVersion VERSION38 = new QrCodeVersion(VAR_VERSION38);
	/**
	 * QR Code version of 39.
	 */
	public static final QrCodeVersion VERSION39 = new QrCodeVersion(VAR_VERSION39);
	/**
	 * QR Code version of 40.
	 */
	public static final QrCodeVersion VERSION40 = new QrCodeVersion(VAR_VERSION40);
	/**
	 * QR Code version that automatically selects the version.
	 */
	public static final QrCodeVersion AUTO = new QrCodeVersion(VAR_AUTO);

	/**
	 * Initializes a new instace of the QrCodeVersion class.
	 *
	 * @param value
	 *            The underlying int value for the enumeration.
	 */
	private QrCodeVersion(int value)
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
			case VAR_VERSION1:
				return names[9];
			case VAR_VERSION2:
				return names[33];
			case VAR_VERSION3:
				return names[5];
			case VAR_VERSION4:
				return names[1];
			case VAR_VERSION5:
				return names[12];
			case VAR_VERSION6:
				return names[7];
			case VAR_VERSION7:
				return names[36];
			case VAR_VERSION8:
				return names[31];
			case VAR_VERSION9:
				return names[15];
			case VAR_VERSION10:
				return names[13];
			case VAR_VERSION11:
				return names[37];
			case VAR_VERSION12:
				return names[4];
			case VAR_VERSION13:
				return names[38];
			case VAR_VERSION14:
				return names[27];
			case VAR_VERSION15:
				return names[21];
			case VAR_VERSION16:
				return names[40];
			case VAR_VERSION17:
				return names[17];
			case VAR_VERSION18:
				return names[23];
			case VAR_VERSION19:
				return names[18];
			case VAR_VERSION20:
				return names[30];
			case VAR_VERSION21:
				return names[29];
			case VAR_VERSION22:
				return names[35];
			case VAR_VERSION23:
				return names[34];
			case VAR_VERSION24:
				return names[6];
			case VAR_VERSION25:
				return names[14];
			case VAR_VERSION26:
				return names[11];
			case VAR_VERSION27:
				return names[24];
			case VAR_VERSION28:
				return names[8];
			case VAR_VERSION29:
				return names[0];
			case VAR_VERSION30:
				return names[3];
			case VAR_VERSION31:
				return names[22];
			case VAR_VERSION32:
				return names[16];
			case VAR_VERSION33:
				return names[39];
			case VAR_VERSION34:
				return names[28];
			case VAR_VERSION35:
				return names[26];
			case VAR_VERSION36:
				return names[32];
			case VAR_VERSION37:
				return names[2];
			case VAR_VERSION38:
				return names[10];
			case VAR_VERSION39:
				return names[19];
			case VAR_VERSION40:
				return names[20];
			case VAR_AUTO:
				return names[25];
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
		if (obj instanceof QrCodeVersion)
			return ((QrCodeVersion) obj).getValue() == this.getValue();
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
		return this.getName();
	}

    private static final String names[];

    static
    {
        int i = 0;
        String[] nameArray = new String[41];
        java.util.Arrays.fill(nameArray, "");
        int totalLength = "".length();
        int maxLength = 9;
        int offset = -1;

        while (!"".isEmpty())
        {
            offset++;
            String text = "".substring(offset, offset + maxLength);
            char[] chars = toCharArrayXor(text);
            text = decryptName(1, chars);
            nameArray[i++] = text;
            offset += maxLength;

            if (offset >= totalLength)
            {
                break;
            }

            maxLength = "".charAt(offset);
        }

        totalLength = "".length();
        maxLength = 9;
        offset = -1;

        while (!"".isEmpty())
        {
            offset++;
            String text = "".substring(offset, offset + maxLength);
            char[] chars = toCharArrayXor(text);
            text = decryptName(26, chars);
            nameArray[i++] = text;
            offset += maxLength;

            if (offset >= totalLength)
            {
                break;
            }

            maxLength = "".charAt(offset);
        }

        names = nameArray;
    }

    private static char[] toCharArrayXor(String s)
    {
        char[] charArray = s.toCharArray();
        if (charArray.length == 1)
        {
            charArray[0] = (char) (((int) charArray[0]) ^ 'W');
        }
        return charArray;
    }

    private static String decryptName(int xor, char[] chars)
    {

        int key = xor;
        int length = chars.length;
        int i = 0;
        while (length > i)
        {

            int position = i % 7;
            int mask;
            switch (position)
            {
                case 0:
                    mask = 113;
                    break;
                case 1:
                    mask = 13;
                    break;
                case 2:
                    mask = 122;
                    break;
                case 3:
                    mask = 80;
                    break;
                case 4:
                    mask = 72;
                    break;
                case 5:
                    mask = 119;
                    break;
                case 6:
                    mask = 87;
                    break;
                default:
                    mask = 87;
                    break;
            }

            chars[i] = (char) (((int) chars[i]) ^ key ^ mask);
            i++;
        }

        return (new String(chars)).intern();

    }
}
