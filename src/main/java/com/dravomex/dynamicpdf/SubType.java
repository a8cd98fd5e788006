/*
 * Defines exactly four shared instances, HEADER, FOOTER, WATERMARK and NONE, built on Enums with
 * values 0 to 3 that match the VAR_ constants. Their names come from a string table filled in the
 * static initializer, and getName maps each value to a slot in it. The private constructor limits
 * callers to these four instances, and equality goes by the integer value.
 */
package com.dravomex.dynamicpdf;

public final class SubType extends Enums
{
    public static final int VAR_HEADER = 0;
    public static final int VAR_FOOTER = 1;
    public static final int VAR_WATERMARK = 2;
    public static final int VAR_NONE = 3;
    public static final SubType HEADER;
    public static final SubType FOOTER;
    public static final SubType WATERMARK;
    public static final SubType NONE;
    private static final String[] decodedNames;

    /**
     * Two loops fill one table in turn. They share index, so the second continues where the first
     * stopped, using its own first segment length and key.
     */
    static
    {
        String[] names = new String[4];
        java.util.Arrays.fill(names, "");
        char[] chars;
        int index = 0;
        String source = "";
        int sourceLength = source.length();
        int segmentLength = 6;
        int position = -1;
        while (!source.isEmpty())
        {
            position++;
            chars = toXorChars(source.substring(position, position + segmentLength));
            names[index++] = decryptString(118, chars);
            if ((position += segmentLength) >= sourceLength) break;
            segmentLength = source.charAt(position);
        }
        source = "";
        sourceLength = source.length();
        segmentLength = 4;
        position = -1;
        while (!source.isEmpty())
        {
            position++;
            chars = toXorChars(source.substring(position, position + segmentLength));
            names[index++] = decryptString(117, chars);
            if ((position += segmentLength) >= sourceLength) break;
            segmentLength = source.charAt(position);
        }
        decodedNames = names;
        // The instances are created after decodedNames is assigned, so getName never sees a null
        // table.
        HEADER = new SubType(0);
        FOOTER = new SubType(1);
        WATERMARK = new SubType(2);
        NONE = new SubType(3);
    }

    private SubType(int value)
    {
        super(value);
    }

    @Override
    public String getName()
    {
        // Table order differs from value order: value 0 reads slot 0, value 2 reads slot 1, value
        // 3 reads slot 2, and value 1 reads slot 3. Any other value falls back to its decimal
        // text, so 7 gives "7".
        switch (getValue())
        {
        case 0:
            return decodedNames[0];
        case 2:
            return decodedNames[1];
        case 3:
            return decodedNames[2];
        case 1:
            return decodedNames[3];
        }
        return String.valueOf(getValue());
    }

    @Override
    public boolean equals(Object o)
    {
        // Only a SubType can be equal, so an object of another Enums subclass with the same value
        // is not.
        if (o instanceof SubType) return (((SubType)o).getValue() ==
            getValue());
        return false;
    }

    @Override
    public String toString()
    {
        return getName();
    }

    // Decoding helpers for the obfuscated string table.
    private static char[] toXorChars(String s)
    {
        char[] chars = s.toCharArray();
        // Only a one-character segment is changed, XORed with 43.
        if (chars.length != 1) return chars;
        chars[0] = (char)(chars[0] ^ (char)43);
        return chars;
    }

    /**
     * Overwrites tmp in place, XORing each char with the key and a constant picked by i % 7, then
     * interns the result.
     */
    private static String decryptString(int key, char[] tmp)
    {
        int length = tmp.length;
        char[] chars = tmp;
        int keyValue = key;
        for (int i = 0; length > i; i++)
        {
            chars[i] = (char)(chars[i] ^
                ((char)keyValue ^ (i % 7 == 0 ? (char)12 : i % 7
                == 1 ? (char)94 : i % 7 == 2 ? (char)81 : i
                % 7 == 3 ? (char)27 : i % 7 == 4 ? (char)12 :
                i % 7 == 5 ? (char)125 : (char)43)));
        }
        String result = new String(chars);
        return result.intern();
    }
}
