package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Enums;

public class AnchorTo extends Enums{

    public static final int VAR_MARGINS = 0;
    public static final int VAR_EDGES = 1;

    public static final AnchorTo MARGINS;
    public static final AnchorTo EDGES;

    private static final String[] strings;
    static {
            // Decodes the class's string table.
            String[] strArr = new String[2];
            java.util.Arrays.fill(strArr, "");
            int count = 0;
            String encoded = "";
            int length = "".length();
            char k = '\u0005';
            int x = -1;
            while (!encoded.isEmpty()) {
                x++;
                String s = decryptString(56, xorChars(encoded.substring(x, x + k)));
                strArr[count++] = s;
                if ((x += k) >= length)
                    break;
                k = encoded.charAt(x);
            }
            strings = strArr;
            MARGINS = new AnchorTo(VAR_MARGINS);
            EDGES = new AnchorTo(VAR_EDGES);
    }

    private AnchorTo(int value) {
        super(value);
    }

    @Override
    public String getName(){
        switch(this.getValue()) {
            case VAR_EDGES:
                return AnchorTo.strings[0];
            case VAR_MARGINS:
                return AnchorTo.strings[1];
            default:
                return String.valueOf(this.getValue());
        }
    }
    /**
     * Returns a Boolean indicating whether a specified Object and this AnchorTo are equal.
     * @param value The Object to compare to this AnchorTo.
     * @return A Boolean indicating whether the specified Object and this AnchorTo are equal.
     */
    @Override
    public boolean equals(Object value) {
        if(value instanceof AnchorTo)
            return ((AnchorTo)value).getValue() == this.getValue();
        else
            return false;
    }

    /**
     * Returns a String representing this AnchorTo.
     * @return A String representing this AnchorTo.
     */
    @Override
    public String toString() {
        return(this.getName());
    }

    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] = ((char) (chars[0] ^ 59));
        }
        return chars;
    }

    private static String decryptString(int cod, char[] chars)
    {
        for (int i = 0;  i < chars.length;  i++)
        {
            int key;
            switch (i % 7) {
                case 0:
                    key = 31;
                    break;
                case 1:
                    key = 52;
                    break;
                case 2:
                    key = 14;
                    break;
                case 3:
                    key = 57;
                    break;
                case 4:
                    key = 51;
                    break;
                case 5:
                    key = 85;
                    break;
                default:
                    key = 59;
                    break;
            }
            chars[i] = ((char) (chars[i] ^ (cod ^ key)));
        }
        return new String(chars).intern();
    }
}
