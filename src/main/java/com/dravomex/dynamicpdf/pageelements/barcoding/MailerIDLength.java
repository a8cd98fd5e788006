package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Enums;

public final class MailerIDLength extends Enums
{
    private MailerIDLength(int value) { super(value); };

    public final static int VAR_LENGTH6 = 0;
    public final static int VAR_LENGTH9 = 1;

    public static final MailerIDLength LENGTH6 = 
        new MailerIDLength(VAR_LENGTH6);
    public static final MailerIDLength LENGTH9 = 
        new MailerIDLength(VAR_LENGTH9);

    @Override
    public String getName() 
    {
        switch (this.getValue())
        {
            case MailerIDLength.VAR_LENGTH9:
                return MailerIDLength.messages[0];
            case MailerIDLength.VAR_LENGTH6:
                return MailerIDLength.messages[1];
            default:
                return String.valueOf(this.getValue());
        }
    }

    @Override
    public boolean equals(Object obj) 
    {
        if (obj instanceof MailerIDLength)
        {
            return ((MailerIDLength)obj).getValue() == this.getValue();
        }
        else return false;
    }

    @Override
    public String toString() 
    {
        return this.getName();
    }

    private static final String[] messages;

    static {
        // Decode the packed message table.
        final String[] decodedMessages = new String[2];
        java.util.Arrays.fill(decodedMessages, "");
        int index = 0;
        String encoded = "";
        int length = "".length();
        char partLength = '\u0007';
        int pos = -1;
        while (!encoded.isEmpty())
        {
            pos++;
            String part = MailerIDLength.xorDecode(23, 
                            MailerIDLength.decodeChars(encoded.substring(pos, pos + partLength)));
            decodedMessages[index++] = part;
            if ((pos += partLength) >= length) break;
            partLength = encoded.charAt(pos);
        }
        messages = decodedMessages;
    }

    private static char[] decodeChars(String value)
    {
        char[] chars = value.toCharArray();
        if( chars.length == 1) chars[0] = (char)(((int)chars[0]) ^ 56);
        return chars;
    }

    private static String xorDecode(int val, char[] chars)
    {
        int[] xors = {118,74,8,80,4,91,56};
        for(int i = 0, len = chars.length; i < len; i++)
        {
            chars[i] = (char) ((int)chars[i] ^ (xors[i % 7] ^ val));
        }
        return new String(chars).intern();
    }
}
