package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Enums;

/** 
 Specifies the function character for the data matrix barcode.
*/
public final class DataMatrixFunctionCharacter extends Enums
{
    private DataMatrixFunctionCharacter(int value)
    {
        super(value);
    }

    public static final int VAR_MACRO05 = 0;
    public static final int VAR_MACRO06 = 1;
    public static final int VAR_READERPROGRAMMING = 2;
    public static final int VAR_FNC1 = 3;
    public static final int VAR_NONE = 4;

    /** 
    Macro 05. 
    */
    public static final DataMatrixFunctionCharacter MACRO05;

    /** 
    Macro 06. 
    */
    public static final DataMatrixFunctionCharacter MACRO06;

    /** 
    Reader programming. 
    */
    public static final DataMatrixFunctionCharacter READERPROGRAMMING;

    /** 
    FNC1. 
    */
    public static final DataMatrixFunctionCharacter FNC1;

    /** 
    No function.
    */
    public static final DataMatrixFunctionCharacter NONE;

    static
    {
        String[] decrypted = new String[5];
        java.util.Arrays.fill(decrypted, "");
        int index = 0;
        String input = "";
        int inputLength = "".length();
        char chunkLength = '\u0004';
        int position = -1;
        while (!input.isEmpty())
        {
            position++;
            String value = decode(91, prepareChars(input.substring(position, position + chunkLength)));
            decrypted[index++] = value;
            if ((position += chunkLength) >= inputLength)
                break;
            chunkLength = input.charAt(position);
        }

        input = "";
        inputLength = "".length();
        chunkLength = '\u0007';
        position = -1;
        while (!input.isEmpty())
        {
            position++;
            String value = decode(118, prepareChars(input.substring(position, position + chunkLength)));
            decrypted[index++] = value;
            if ((position += chunkLength) >= inputLength)
                break;
            chunkLength = input.charAt(position);
        }

        names = decrypted;

        MACRO05 = new DataMatrixFunctionCharacter(VAR_MACRO05);
        MACRO06 = new DataMatrixFunctionCharacter(VAR_MACRO06);
        READERPROGRAMMING = new DataMatrixFunctionCharacter(VAR_READERPROGRAMMING);
        FNC1 = new DataMatrixFunctionCharacter(VAR_FNC1);
        NONE = new DataMatrixFunctionCharacter(VAR_NONE);
    }

    private static final String[] names;

    @Override
    public String getName()
    {
        switch (getValue())
        {
            case VAR_MACRO05:
                return names[2];
            case VAR_MACRO06:
                return names[3];
            case VAR_READERPROGRAMMING:
                return names[4];
            case VAR_FNC1:
                return names[0];
            case VAR_NONE:
                return names[1];
            default:
                return String.valueOf(getValue());
        }
    }

    @Override
    public boolean equals(Object obj)
    {
        if (obj instanceof DataMatrixFunctionCharacter)
        {
            return ((DataMatrixFunctionCharacter)obj).getValue() == getValue();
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
            chars[0] ^= 7;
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
                    mask = 76;
                    break;
                case 1:
                    mask = 12;
                    break;
                case 2:
                    mask = 62;
                    break;
                case 3:
                    mask = 58;
                    break;
                case 4:
                    mask = 86;
                    break;
                case 5:
                    mask = 98;
                    break;
                default:
                    mask = 7;
                    break;
            }
            chars[i] = (char)(chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
