package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Enums;

/** 
 Specifies the symbol size of the data matrix barcode.
*/
public final class DataMatrixSymbolSize extends Enums
{
    private DataMatrixSymbolSize(int value)
    {
        super(value);
    }

    public static final int VAR_AUTO = 0;
    public static final int VAR_R10XC10 = 1;
    public static final int VAR_R12XC12 = 2;
    public static final int VAR_R14XC14 = 3;
    public static final int VAR_R16XC16 = 4;
    public static final int VAR_R18XC18 = 5;
    public static final int VAR_R20XC20 = 6;
    public static final int VAR_R22XC22 = 7;
    public static final int VAR_R24XC24 = 8;
    public static final int VAR_R26XC26 = 9;
    public static final int VAR_R32XC32 = 10;
    public static final int VAR_R36XC36 = 11;
    public static final int VAR_R40XC40 = 12;
    public static final int VAR_R44XC44 = 13;
    public static final int VAR_R48XC48 = 14;
    public static final int VAR_R52XC52 = 15;
    public static final int VAR_R64XC64 = 16;
    public static final int VAR_R72XC72 = 17;
    public static final int VAR_R80XC80 = 18;
    public static final int VAR_R88XC88 = 19;
    public static final int VAR_R96XC96 = 20;
    public static final int VAR_R104XC104 = 21;
    public static final int VAR_R120XC120 = 22;
    public static final int VAR_R132XC132 = 23;
    public static final int VAR_R144XC144 = 24;
    public static final int VAR_R8XC18 = 25;
    public static final int VAR_R8XC32 = 26;
    public static final int VAR_R12XC26 = 27;
    public static final int VAR_R12XC36 = 28;
    public static final int VAR_R16XC36 = 29;
    public static final int VAR_R16XC48 = 30;

    /** 
    Symbol size: Auto. 
    */
    public static final DataMatrixSymbolSize AUTO;

    /** 
    Symbol size: 10x10. 
    */
    public static final DataMatrixSymbolSize R10xC10;
    
    /** 
    Symbol size: 12x12. 
    */
    public static final DataMatrixSymbolSize R12xC12;
    
    /** 
    Symbol size: 14x14. 
    */
    public static final DataMatrixSymbolSize R14xC14;
    
    /** 
    Symbol size: 16x16. 
    */
    public static final DataMatrixSymbolSize R16xC16;
    /** 
    Symbol size: 18x18. 
    */
    public static final DataMatrixSymbolSize R18xC18;
    /** 
    Symbol size: 20x20. 
    */
    public static final DataMatrixSymbolSize R20xC20;
    /** 
    Symbol size: 22x22. 
    */
    public static final DataMatrixSymbolSize R22xC22;
    /** 
    Symbol size: 24x24. 
    */
    public static final DataMatrixSymbolSize R24xC24;
    /** 
    Symbol size: 26x26. 
    */
    public static final DataMatrixSymbolSize R26xC26;
    /** 
    Symbol size: 32x32. 
    */
    public static final DataMatrixSymbolSize R32xC32;
    /** 
    Symbol size: 36x36. 
    */
    public static final DataMatrixSymbolSize R36xC36;
    /** 
    Symbol size: 40x40. 
    */
    public static final DataMatrixSymbolSize R40xC40;
    /** 
    Symbol size: 44x44. 
    */
    public static final DataMatrixSymbolSize R44xC44;
    /** 
    Symbol size: 48x48. 
    */
    public static final DataMatrixSymbolSize R48xC48;
    /** 
    Symbol size: 52x52. 
    */
    public static final DataMatrixSymbolSize R52xC52;
    /** 
    Symbol size: 64x64. 
    */
    public static final DataMatrixSymbolSize R64xC64;
    /** 
    Symbol size: 72x72. 
    */
    public static final DataMatrixSymbolSize R72xC72;
    /** 
    Symbol size: 80x80. 
    */
    public static final DataMatrixSymbolSize R80xC80;
    /** 
    Symbol size: 88x88. 
    */
    public static final DataMatrixSymbolSize R88xC88;
    /** 
    Symbol size: 96x96. 
    */
    public static final DataMatrixSymbolSize R96xC96;
    /** 
    Symbol size: 104x104. 
    */
    public static final DataMatrixSymbolSize R104xC104;
    /** 
    Symbol size: 120x120. 
    */
    public static final DataMatrixSymbolSize R120xC120;
    /** 
    Symbol size: 132x132. 
    */
    public static final DataMatrixSymbolSize R132xC132;
    /** 
    Symbol size: 144x144. 
    */
    public static final DataMatrixSymbolSize R144xC144;
    /** 
    Symbol size: 8x18. 
    */
    public static final DataMatrixSymbolSize R8xC18;
    /** 
    Symbol size: 8x32. 
    */
    public static final DataMatrixSymbolSize R8xC32;
    /** 
    Symbol size: 12x26. 
    */
    public static final DataMatrixSymbolSize R12xC26;
    /** 
    Symbol size: 12x36. 
    */
    public static final DataMatrixSymbolSize R12xC36;
    /** 
    Symbol size: 16x36. 
    */
    public static final DataMatrixSymbolSize R16xC36;
    /** 
    Symbol size: 16x48. 
    */
    public static final DataMatrixSymbolSize R16xC48;

    static
    {
        String[] decrypted = new String[31];
        java.util.Arrays.fill(decrypted, "");
        int index = 0;
        String input = "";
        int inputLength = "".length();
        char chunkLength = '\u0004';
        int position = -1;
        while (!input.isEmpty())
        {
            position++;
            String value = decode(127, prepareChars(input.substring(position, position + chunkLength)));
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
            String value = decode(68, prepareChars(input.substring(position, position + chunkLength)));
            decrypted[index++] = value;
            if ((position += chunkLength) >= inputLength)
                break;
            chunkLength = input.charAt(position);
        }

        names = decrypted;

        AUTO = new DataMatrixSymbolSize(VAR_AUTO);
        R10xC10 = new DataMatrixSymbolSize(VAR_R10XC10);
        R12xC12 = new DataMatrixSymbolSize(VAR_R12XC12);
        R14xC14 = new DataMatrixSymbolSize(VAR_R14XC14);
        R16xC16 = new DataMatrixSymbolSize(VAR_R16XC16);
        R18xC18 = new DataMatrixSymbolSize(VAR_R18XC18);
        R20xC20 = new DataMatrixSymbolSize(VAR_R20XC20);
        R22xC22 = new DataMatrixSymbolSize(VAR_R22XC22);
        R24xC24 = new DataMatrixSymbolSize(VAR_R24XC24);
        R26xC26 = new DataMatrixSymbolSize(VAR_R26XC26);
        R32xC32 = new DataMatrixSymbolSize(VAR_R32XC32);
        R36xC36 = new DataMatrixSymbolSize(VAR_R36XC36);
        R40xC40 = new DataMatrixSymbolSize(VAR_R40XC40);
        R44xC44 = new DataMatrixSymbolSize(VAR_R44XC44);
        R48xC48 = new DataMatrixSymbolSize(VAR_R48XC48);
        R52xC52 = new DataMatrixSymbolSize(VAR_R52XC52);
        R64xC64 = new DataMatrixSymbolSize(VAR_R64XC64);
        R72xC72 = new DataMatrixSymbolSize(VAR_R72XC72);
        R80xC80 = new DataMatrixSymbolSize(VAR_R80XC80);
        R88xC88 = new DataMatrixSymbolSize(VAR_R88XC88);
        R96xC96 = new DataMatrixSymbolSize(VAR_R96XC96);
        R104xC104 = new DataMatrixSymbolSize(VAR_R104XC104);
        R120xC120 = new DataMatrixSymbolSize(VAR_R120XC120);
        R132xC132 = new DataMatrixSymbolSize(VAR_R132XC132);
        R144xC144 = new DataMatrixSymbolSize(VAR_R144XC144);
        R8xC18 = new DataMatrixSymbolSize(VAR_R8XC18);
        R8xC32 = new DataMatrixSymbolSize(VAR_R8XC32);
        R12xC26 = new DataMatrixSymbolSize(VAR_R12XC26);
        R12xC36 = new DataMatrixSymbolSize(VAR_R12XC36);
        R16xC36 = new DataMatrixSymbolSize(VAR_R16XC36);
        R16xC48 = new DataMatrixSymbolSize(VAR_R16XC48);
    }

    private static final String[] names;

    @Override
    public String getName()
    {
        switch (getValue())
        {
            case VAR_AUTO:
                return names[0];
            case VAR_R10XC10:
                return names[2];
            case VAR_R12XC12:
                return names[29];
            case VAR_R14XC14:
                return names[3];
            case VAR_R16XC16:
                return names[23];
            case VAR_R18XC18:
                return names[1];
            case VAR_R20XC20:
                return names[28];
            case VAR_R22XC22:
                return names[26];
            case VAR_R24XC24:
                return names[6];
            case VAR_R26XC26:
                return names[10];
            case VAR_R32XC32:
                return names[7];
            case VAR_R36XC36:
                return names[5];
            case VAR_R40XC40:
                return names[21];
            case VAR_R44XC44:
                return names[17];
            case VAR_R48XC48:
                return names[25];
            case VAR_R52XC52:
                return names[9];
            case VAR_R64XC64:
                return names[4];
            case VAR_R72XC72:
                return names[15];
            case VAR_R80XC80:
                return names[16];
            case VAR_R88XC88:
                return names[27];
            case VAR_R96XC96:
                return names[8];
            case VAR_R104XC104:
                return names[22];
            case VAR_R120XC120:
                return names[19];
            case VAR_R132XC132:
                return names[12];
            case VAR_R144XC144:
                return names[20];
            case VAR_R8XC18:
                return names[30];
            case VAR_R8XC32:
                return names[13];
            case VAR_R12XC26:
                return names[18];
            case VAR_R12XC36:
                return names[11];
            case VAR_R16XC36:
                return names[14];
            case VAR_R16XC48:
                return names[24];
            default:
                return String.valueOf(getValue());
        }
    }

    @Override
    public boolean equals(Object obj)
    {
        if (obj instanceof DataMatrixSymbolSize)
        {
            return ((DataMatrixSymbolSize)obj).getValue() == getValue();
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
            chars[0] ^= 0xb;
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
                    mask = 114;
                    break;
                case 1:
                    mask = 46;
                    break;
                case 2:
                    mask = 41;
                    break;
                case 3:
                    mask = 17;
                    break;
                case 4:
                    mask = 66;
                    break;
                case 5:
                    mask = 23;
                    break;
                default:
                    mask = 11;
                    break;
            }
            chars[i] = (char)(chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
