/*
 * Defines the five artifact kinds as the only instances, over values 0 to 4 with NONE at 4, since
 * the constructor is private. Each is named from a five-slot table filled once by the static
 * initializer from two length-prefixed segment lists, each with its own key; getName maps a value
 * to its slot, equals compares values only, and toString returns the name.
 */
package com.dravomex.dynamicpdf;

public final class ArtifactType extends Enums
{
    public static final int VAR_PAGINATION = 0;
    public static final int VAR_LAYOUT = 1;
    public static final int VAR_PAGE = 2;
    public static final int VAR_BACKGROUND = 3;
    public static final int VAR_NONE = 4;
    public static final ArtifactType PAGINATION = new ArtifactType(VAR_PAGINATION);
    public static final ArtifactType LAYOUT = new ArtifactType(VAR_LAYOUT);
    public static final ArtifactType PAGE = new ArtifactType(VAR_PAGE);
    public static final ArtifactType BACKGROUND = new ArtifactType(VAR_BACKGROUND);
    public static final ArtifactType NONE = new ArtifactType(VAR_NONE);
    private static final String[] names;

    private ArtifactType(int value)
    {
        super(value);
    }

    @Override
    public String getName()
    {
        // Slots are not in value order: 0 reads slot 1, 1 reads slot 0, 2 reads slot 3, 3 reads
        // slot 4 and 4 reads slot 2; the decimal fallback covers only values that no instance has.
        switch (super.getValue())
        {
            case VAR_PAGINATION:
                return ArtifactType.names[1];
            case VAR_LAYOUT:
                return ArtifactType.names[0];
            case VAR_PAGE:
                return ArtifactType.names[3];
            case VAR_BACKGROUND:
                return ArtifactType.names[4];
            case VAR_NONE:
                return ArtifactType.names[2];
            default:
                return String.valueOf(super.getValue());
        }
    }

    @Override
    public boolean equals(Object other)
    {
        if (other instanceof ArtifactType)
        {
            return ((ArtifactType)other).getValue() == super.getValue();
        }

        return false;
    }

    @Override
    public String toString()
    {
        return this.getName();
    }

    // Builds the name table from the two encoded strings.
    static
    {
        String[] array = new String[VAR_NONE + 1];
        // One slot per value, pre-filled so none is null; the two lists together may store at most
        // five names before a store throws.
        java.util.Arrays.fill(array, "");
        String text = "";
        int _len = text.length();
        int _i = 0;
        int start = -1;
        int len = 6;
        while (!text.isEmpty())
        {
            // The first segment is 6 chars at 0–5, the char at 6 gives the next length, and that
            // segment starts at 7.
            start = (start + 1);
            array[_i++] = ArtifactType.decode(19, ArtifactType.toChars(text.substring(start, start + len)));
            start = (start + len);
            if (start >= _len)
            {
                break;
            }
            len = (int)text.charAt(start);
        }

        // The second list keeps _i from the first, so its names land in the slots after them; only
        // the text, the position and the first length, now 4, are reset.
        text = "";
        _len = text.length();
        start = -1;
        len = 4;
        while (!text.isEmpty())
        {
            start = (start + 1);
            array[_i++] = ArtifactType.decode(126, ArtifactType.toChars(text.substring(start, start + len)));
            start = (start + len);
            if (start >= _len)
            {
                break;
            }
            len = (int)text.charAt(start);
        }

        names = array;
    }

    /**
     * A lone char is XORed with 56 first; longer segments pass through unchanged.
     */
    private static char[] toChars(String s)
    {
        char[] c = (char[])s.toCharArray();
        if (c.length == 1)
        {
            c[0] = (char)(c[0] ^ 56);
        }

        return (char[])c;
    }

    private static String decode(int key, char[] text)
    {
        int i = 0;
        char[] cText = text;
        int code = key;
        int _len = cText.length;
        int t;
        for (i = 0; _len > i; i = i + 1)
        {
            // The mask repeats every seven positions, position 9 using the case 2 constant as 9 %
            // 7 = 2; each char is XORed with key ^ mask in the array from toChars.
            switch (i % 7)
            {
            case 0:
                t = 20;
                break;
            case 1:
                t = 126;
                break;
            case 2:
                t = 122;
                break;
            case 3:
                t = 23;
                break;
            case 4:
                t = 87;
                break;
            case 5:
                t = 118;
                break;
            default:
                t = 56;
                break;
            }
            cText[i] = (char)(cText[i] ^ (code ^ t));
        }

        return (new String(cText)).intern();
    }
}
