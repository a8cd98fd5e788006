package com.dravomex.dynamicpdf.forms;

import com.dravomex.dynamicpdf.Enums;

public final class SignatureFlags extends Enums
{

    public static final int VAR_NONE = 0;
    public static final int VAR_SIGNATURE_EXISTS = 1;
    public static final int VAR_APPEND_ONLY = 2;
    public static final SignatureFlags NONE;
    public static final SignatureFlags SIGNATURE_EXISTS;
    public static final SignatureFlags APPEND_ONLY;

    private SignatureFlags(int value)
    {
        super(value);
    }

    @Override
    public String getName()
    {
        switch(getValue())
        {
        case VAR_NONE:
            return labels[0];

        case VAR_SIGNATURE_EXISTS:
            return labels[1];

        case VAR_APPEND_ONLY:
            return labels[2];
        }
        return String.valueOf(getValue());
    }

    @Override
    public boolean equals(Object obj)
    {
        if(!(obj instanceof SignatureFlags))
            return false;
        else
            return ((SignatureFlags)obj).getValue() == getValue();
    }

    @Override
    public String toString()
    {
        return getName();
    }
    private static final String labels[];

    // Decodes the label strings, each stored as a length-prefixed part of the encoded text
    static 
    {
        String[] decoded = new String[3];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String encoded = "";
        int length = "".length();
        char partLength = '\u0004';
        int offset = -1;
        while (!encoded.isEmpty())
        {
            offset++;
            String part = decode(109, toChars(encoded.substring(offset, offset + partLength)));
            decoded[count++] = part;
            if((offset += partLength) >= length)
                break;
            partLength = encoded.charAt(offset);
        }
        labels = decoded;
        NONE = new SignatureFlags(0);
        SIGNATURE_EXISTS = new SignatureFlags(1);
        APPEND_ONLY = new SignatureFlags(2);
    }

    private static char[] toChars(String text)
    {
        char[] chars = text.toCharArray();
        if(chars.length == 1)
            chars[0] ^= 0x1e;
        return chars;
    }

    private static String decode(int key, char[] chars)
    {
        for(int i = 0; i < chars.length; i++)
        {
            int mask;
            switch(i % 7)
            {
            case 0:
                mask = 95;
                break;

            case 1:
                mask = 77;
                break;

            case 2:
                mask = 48;
                break;

            case 3:
                mask = 106;
                break;

            case 4:
                mask = 29;
                break;

            case 5:
                mask = 68;
                break;

            default:
                mask = 30;
                break;
            }
            chars[i] = (char)(chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
