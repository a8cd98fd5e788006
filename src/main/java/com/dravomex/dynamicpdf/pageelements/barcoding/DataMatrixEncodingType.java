package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Enums;

/** 
 Specifies the data encodation types for the data matrix barcode.
*/
public final class DataMatrixEncodingType extends Enums
{
    private DataMatrixEncodingType(int value)
    {
        super(value);
    }

    public static final int VAR_AUTO = 0;
    public static final int VAR_AUTOASCII = 1;
    public static final int VAR_ASCII = 2;
    public static final int VAR_EXTENDEDASCII = 3;
    public static final int VAR_DOUBLEDIGIT = 4;
    public static final int VAR_C40 = 5;
    public static final int VAR_TEXT = 6;
    public static final int VAR_ANSIX12 = 7;
    public static final int VAR_EDIFACT = 8;
    public static final int VAR_BASE256 = 9;

    /**
    * Auto encoding.
    */
    public static final DataMatrixEncodingType AUTO;

    /**
     * Auto encoding with ASCII mode.
     */
    public static final DataMatrixEncodingType AUTOASCII;

    /**
     * ASCII encoding.
     */
    public static final DataMatrixEncodingType ASCII;

    /**
     * Extended ASCII encoding.
     */
    public static final DataMatrixEncodingType EXTENDEDASCII;

    /**
     * Double digit encoding.
     */
    public static final DataMatrixEncodingType DOUBLEDIGIT;

    /**
     * C40 encoding.
     */
    public static final DataMatrixEncodingType C40;

    /**
     * Text encoding.
     */
    public static final DataMatrixEncodingType TEXT;

    /**
     * ANSI X12 encoding.
     */
    public static final DataMatrixEncodingType ANSIX12;

    /**
     * EDIFACT encoding.
     */
    public static final DataMatrixEncodingType EDIFACT;

    /**
     * Base256 encoding.
     */
    public static final DataMatrixEncodingType BASE256;

    static
    {
        String[] decrypted = new String[10];
        java.util.Arrays.fill(decrypted, "");
        int index = 0;
        String input = "";
        int inputLength = "".length();
        char chunkLength = '\u0004';
        int position = -1;
        while (!input.isEmpty())
        {
            position++;
            String value = decode(126, prepareChars(input.substring(position, position + chunkLength)));
            decrypted[index++] = value;
            if ((position += chunkLength) >= inputLength)
                break;
            chunkLength = input.charAt(position);
        }

        input = "";
        inputLength = "".length();
        chunkLength = '\u0003';
        position = -1;
        while (!input.isEmpty())
        {
            position++;
            String value = decode(104, prepareChars(input.substring(position, position + chunkLength)));
            decrypted[index++] = value;
            if ((position += chunkLength) >= inputLength)
                break;
            chunkLength = input.charAt(position);
        }

        names = decrypted;

        AUTO = new DataMatrixEncodingType(VAR_AUTO);
        AUTOASCII = new DataMatrixEncodingType(VAR_AUTOASCII);
        ASCII = new DataMatrixEncodingType(VAR_ASCII);
        EXTENDEDASCII = new DataMatrixEncodingType(VAR_EXTENDEDASCII);
        DOUBLEDIGIT = new DataMatrixEncodingType(VAR_DOUBLEDIGIT);
        C40 = new DataMatrixEncodingType(VAR_C40);
        TEXT = new DataMatrixEncodingType(VAR_TEXT);
        ANSIX12 = new DataMatrixEncodingType(VAR_ANSIX12);
        EDIFACT = new DataMatrixEncodingType(VAR_EDIFACT);
        BASE256 = new DataMatrixEncodingType(VAR_BASE256);
    }

    private static final String[] names;

    @Override
    public String getName()
    {
        switch (getValue())
        {
            case VAR_AUTO:
                return names[0];
            case VAR_AUTOASCII:
                return names[7];
            case VAR_ASCII:
                return names[2];
            case VAR_EXTENDEDASCII:
                return names[9];
            case VAR_DOUBLEDIGIT:
                return names[4];
            case VAR_C40:
                return names[8];
            case VAR_TEXT:
                return names[5];
            case VAR_ANSIX12:
                return names[6];
            case VAR_EDIFACT:
                return names[3];
            case VAR_BASE256:
                return names[1];
            default:
                return String.valueOf(getValue());
        }
    }

    @Override
    public boolean equals(Object obj)
    {
        if (obj instanceof DataMatrixEncodingType)
        {
            return ((DataMatrixEncodingType)obj).getValue() == getValue();
        }
        return false;
    }

    @Override
    public String toString()
    {
        return getName();
    }

    private static char[] prepareChars(String text)
    {
        char[] chars = text.toCharArray();
        if (chars.length == 1)
        {
            chars[0] ^= 0x73;
        }
        return chars;
    }

    // XORs each character with the key combined with a position-dependent mask
    private static String decode(int key, char[] chars)
    {
        for (int i = 0; i < chars.length; i++)
        {
            int mask;
            switch (i % 7)
            {
                case 0:
                    mask = 7;
                    break;
                case 1:
                    mask = 28;
                    break;
                case 2:
                    mask = 55;
                    break;
                case 3:
                    mask = 97;
                    break;
                case 4:
                    mask = 11;
                    break;
                case 5:
                    mask = 43;
                    break;
                default:
                    mask = 115;
                    break;
            }
            chars[i] = (char)(chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
