/*
 * Defines eleven input kinds as singleton instances over the integer codes 0 to 10, with display
 * names taken from a label table filled once in the static initializer. The initializer reads two
 * length-prefixed sections, each with its own key, into the eleven-slot table in order, and then
 * creates the instances. getName maps each code to a fixed slot of that table, and equals compares
 * only the code.
 */
package com.dravomex.dynamicpdf.pageelements.html;

import com.dravomex.dynamicpdf.Enums;

public class InputType extends Enums
{

    public static final int VAR_Text = 0;
    public static final int VAR_Password = 1;
    public static final int VAR_Button = 2;
    public static final int VAR_Reset = 3;
    public static final int VAR_Submit = 4;
    public static final int VAR_CheckBox = 5;
    public static final int VAR_Radio = 6;
    public static final int VAR_Image = 7;
    public static final int VAR_File = 8;
    public static final int VAR_Hidden = 9;
    public static final int VAR_None = 10;
    public static final InputType Text;
    public static final InputType Password;
    public static final InputType Button;
    public static final InputType Reset;
    public static final InputType Submit;
    public static final InputType CheckBox;
    public static final InputType Radio;
    public static final InputType Image;
    public static final InputType File;
    public static final InputType Hidden;
    public static final InputType None;

    private static final String[] labels;

    static
    {
        String[] labelSet = new String[11];
        // Every slot starts as an empty string, so a slot that no section fills still yields a
        // non-null name.
        java.util.Arrays.fill(labelSet, "");
        String name;
        // stored is shared by both sections, so the second section continues filling from where
        // the first stopped.
        int stored = 0;
        {
            String encoded = "";
            int length = encoded.length();
            // The first entry's length is this initial size; each later entry's length is the char
            // that follows the previous entry, e.g. with size 8 the first entry is chars 0-7, char
            // 8 holds the next length n, and the next entry is chars 9 to 8+n.
            char size = '\b';
            int index = -1;

            while (!encoded.isEmpty())
            {
                // Steps past the length char, or from -1 to 0 on the first pass.
                index++;
                name = decodeString(16, decodeChars(encoded.substring(index, index + size)));
                labelSet[stored++] = name;

                // A new length char is read only when input remains after the current entry.
                if ((index += size) >= length)
                {
                    break;
                }
                size = encoded.charAt(index);
            }
        }
        {
            // Same layout as the first section, but with its own initial size and key.
            String encoded = "";
            int length = encoded.length();
            char size = '\006';
            int index = -1;

            while (!encoded.isEmpty())
            {
                index++;
                name = decodeString(60, decodeChars(encoded.substring(index, index + size)));
                labelSet[stored++] = name;

                if ((index += size) >= length)
                {
                    break;
                }
                size = encoded.charAt(index);
            }
        }

        labels = labelSet;

        // Enums
        Text = new InputType(0);
        Password = new InputType(1);
        Button = new InputType(2);
        Reset = new InputType(3);
        Submit = new InputType(4);
        CheckBox = new InputType(5);
        Radio = new InputType(6);
        Image = new InputType(7);
        File = new InputType(8);
        Hidden = new InputType(9);
        None = new InputType(10);
    }

    /**
     * Private, so the eleven constants above are the only instances this class creates; the code
     * passed up is what getValue returns.
     */
    private  InputType(int value)
    {
        super (value);
    }

    @Override
    public String getName()
    {

        // Slots do not follow code order: Password (1) returns labels[0] and Text (0) returns
        // labels[2].
        int val = getValue();
        switch (val)
        {
            case VAR_Password:
                return labels[0];
            case VAR_Button:
                return labels[9];

            case VAR_Reset:
                return labels[8];

            case VAR_Submit:
                return labels[3];

            case VAR_CheckBox:
                return labels[5];

            case VAR_Radio:
                return labels[7];

            case VAR_Image:
                return labels[10];

            case VAR_File:
                return labels[1];

            case VAR_Hidden:
                return labels[4];

            case VAR_None:
                return labels[6];

            case VAR_Text:
                return labels[2];
        }

        // Reached only for a code outside 0 to 10; it returns the digits as text, e.g. "12".
        return String.valueOf(getValue());
    }

    @Override
    public  boolean equals(Object obj)
    {
        // Anything that is not an InputType, including null, is unequal.
        if (obj instanceof InputType)
        {
            return (((InputType)obj).getValue() == getValue());
        }
        return false;
    }

    @Override
    public String toString()
    {
        return getName();
    }

    private static char[] decodeChars(String value)
    {
        // Only a one-char entry gets this extra XOR with 0xb before the general step; longer
        // entries pass through unchanged.
        char[] chars = value.toCharArray();

        if (chars.length == 1)
        {
            chars[0] ^= 0xb;
        }
        return chars;
    }

    // Decodes the obfuscated string constants.
    private static String decodeString(int key, char[] chars)
    {
        // Each char is XORed with the key combined with a mask that cycles every seven positions,
        // so index 7 reuses index 0's mask; the finished string is interned.
        for (int i = 0; i < chars.length; i++)
        {
            int mask;

            switch (i % 7)
            {
                case 0:
                    mask = 126;
                    break;
                case 1:
                    mask = 40;
                    break;
                case 2:
                    mask = 53;
                    break;
                case 3:
                    mask = 68;
                    break;
                case 4:
                    mask = 95;
                    break;
                case 5:
                    mask = 110;
                    break;
                default:
                    mask = 11;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
