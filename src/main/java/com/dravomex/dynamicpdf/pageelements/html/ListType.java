package com.dravomex.dynamicpdf.pageelements.html;

import com.dravomex.dynamicpdf.Enums;

public class ListType extends Enums
{
    public static final int VAR_OrderList = 0;
    public static final int VAR_UnOrderList = 1;
    public static final int VAR_DefinitionList = 2;
    public static final int VAR_None = 3;
    public static final ListType OrderList;
    public static final ListType UnOrderList;
    public static final ListType DefinitionList;
    public static final ListType None;
    private static final String[] labels;
    static {
        String[] data = new String[4];
        java.util.Arrays.fill(data, "");
        int idx = 0;
        String enc = "";
        int len = "".length();
        char segLen = '\u000b';
        int i = -1;
        while (!enc.isEmpty()) {
            i++;
            data[idx++] = decodeString(29, xorChars(enc.substring(i, i + segLen)));
            if ((i += segLen) >= len) break;
            segLen = enc.charAt(i);
        }
        enc = "";
        len = "".length();
        segLen = '\t';
        i = -1;
        while (!enc.isEmpty()) {
            i++;
            data[idx++] = decodeString(66, xorChars(enc.substring(i, i + segLen)));
            if ((i += segLen) >= len) break;
            segLen = enc.charAt(i);
        }
        labels = data;
        OrderList = new ListType(VAR_OrderList);
        UnOrderList = new ListType(VAR_UnOrderList);
        DefinitionList = new ListType(VAR_DefinitionList);
        None = new ListType(VAR_None);
    }

    private ListType(int value)
    { super(value); }

    @Override
    public String getName()
    {
        switch(getValue()) {
            case VAR_OrderList:
                return labels[2];
            case VAR_UnOrderList:
                return labels[0];
            case VAR_DefinitionList:
                return labels[3];
            case VAR_None:
                return labels[1];
            default:
                return String.valueOf(getValue());
        }
    }

    @Override
    public boolean equals(Object obj)
    {
        if(obj instanceof ListType) return ((ListType)obj).getValue() == getValue();
        else return false;
    }

    @Override
    public String toString()
    { return getName(); }

    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        if(chars.length == 1) chars[0] ^= 0x71;
        return chars;
    }

    private static String decodeString(int key, char[] message) {
        for (int i = 0; i < message.length; i++) {
            int ek;
            switch (i % 7) {
                case 0:  ek = 116; break;
                case 1:  ek = 117; break;
                case 2:  ek = 1; break;
                case 3:  ek = 27; break;
                case 4:  ek = 79; break;
                case 5:  ek = 76; break;
                default: ek = 113; break;
            }
            message[i] = (char)(message[i] ^ (key ^ ek));
        }
        return new String(message).intern();
    }
}
