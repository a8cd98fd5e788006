package com.dravomex.dynamicpdf.pageelements.html;

import com.dravomex.dynamicpdf.Enums;

/**
 * Represents how an element should be displayed.
 */
public class DisplayType extends Enums {

    /**
     * Represents the value None.
     */
    public static final int VAR_None = 0;

    /**
     * Represents the value Block.
     */
    public static final int VAR_Block = 1;

    /**
     * Represents the value Inline.
     */
    public static final int VAR_Inline = 2;

    /**
     * Represents the value InlineBlock.
     */
    public static final int VAR_InlineBlock = 3;

    /**
     * Represents the value InlineTable.
     */
    public static final int VAR_InlineTable = 4;

    /**
     * Represents the value ListItem.
     */
    public static final int VAR_ListItem = 5;

    /**
     * Represents the value Table.
     */
    public static final int VAR_Table = 6;

    /**
     * Represents the value TableCaption.
     */
    public static final int VAR_TableCaption = 7;

    /**
     * Represents the value TableCell.
     */
    public static final int VAR_TableCell = 8;

    /**
     * Represents the value TableColumn.
     */
    public static final int VAR_TableColumn = 9;

    /**
     * Represents the value TableColumnGroup.
     */
    public static final int VAR_TableColumnGroup = 10;

    /**
     * Represents the value TableFooterGroup.
     */
    public static final int VAR_TableFooterGroup = 11;

    /**
     * Represents the value TableHeaderGroup.
     */
    public static final int VAR_TableHeaderGroup = 12;

    /**
     * Represents the value TableRow.
     */
    public static final int VAR_TableRow = 13;

    /**
     * Represents the value TableRowGroup.
     */
    public static final int VAR_TableRowGroup = 14;

    /**
     * Represents the value Inherit.
     */
    public static final int VAR_Inherit = 15;

    /**
     * Represents None.
     */
    public static final DisplayType None = new DisplayType(VAR_None);

    /**
     * Represents Block.
     */
    public static final DisplayType Block = new DisplayType(VAR_Block);

    /**
     * Represents Inline.
     */
    public static final DisplayType Inline = new DisplayType(VAR_Inline);

    /**
     * Represents InlineBlock.
     */
    public static final DisplayType InlineBlock = new DisplayType(VAR_InlineBlock);

    /**
     * Represents InlineTable.
     */
    public static final DisplayType InlineTable = new DisplayType(VAR_InlineTable);

    /**
     * Represents ListItem.
     */
    public static final DisplayType ListItem = new DisplayType(VAR_ListItem);

    /**
     * Table.
     */
    public static final DisplayType Table = new DisplayType(VAR_Table);

    /**
     * Represents TableCaption.
     */
    public static final DisplayType TableCaption = new DisplayType(VAR_TableCaption);

    /**
     * Represents TableCell.
     */
    public static final DisplayType TableCell = new DisplayType(VAR_TableCell);

    /**
     * Represents TableColumn.
     */
    public static final DisplayType TableColumn = new DisplayType(VAR_TableColumn);

    /**
     * Represents TableColumnGroup.
     */
    public static final DisplayType TableColumnGroup = new DisplayType(VAR_TableColumnGroup);

    /**
     * Represents TableFooterGroup.
     */
    public static final DisplayType TableFooterGroup = new DisplayType(VAR_TableFooterGroup);

    /**
     * Represents TableHeaderGroup.
     */
    public static final DisplayType TableHeaderGroup = new DisplayType(VAR_TableHeaderGroup);

    /**
     * Represents TableRow.
     */
    public static final DisplayType TableRow = new DisplayType(VAR_TableRow);

    /**
     * Represents TableRowGroup.
     */
    public static final DisplayType TableRowGroup = new DisplayType(VAR_TableRowGroup);

    /**
     * Inherit the display style from the parent tag.
     */
    public static final DisplayType Inherit = new DisplayType(VAR_Inherit);

    private static final String[] names = new String[16];

    // The first chunk length is fixed; each later chunk is preceded by its length.
    static {
        java.util.Arrays.fill(names, "");
        int index = 0;
        String s0 = "";
        int len0 = "".length();
        char inc0 = '\u000b';
        int i0 = -1;
        while (!s0.isEmpty()) {
            i0++;
            names[index++] = decodeString(1, toKeyChars(s0.substring(i0, i0 + inc0)));
            if ((i0 += inc0) >= len0) {
                break;
            }
            inc0 = s0.charAt(i0);
        }
        String s1 = "";
        int len1 = "".length();
        char inc1 = '\b';
        int i1 = -1;
        while (!s1.isEmpty()) {
            i1++;
            names[index++] = decodeString(115, toKeyChars(s1.substring(i1, i1 + inc1)));
            if ((i1 += inc1) >= len1) {
                break;
            }
            inc1 = s1.charAt(i1);
        }
    }

    private DisplayType(int value) {
        super(value);
    }

    @Override
    public String getName() {
        switch (getValue()) {
            case VAR_None:
                return names[10];

            case VAR_Block:
                return names[6];

            case VAR_Inline:
                return names[11];

            case VAR_InlineBlock:
                return names[9];

            case VAR_InlineTable:
                return names[0];

            case VAR_ListItem:
                return names[14];

            case VAR_Table:
                return names[1];

            case VAR_TableCaption:
                return names[7];

            case VAR_TableCell:
                return names[2];

            case VAR_TableColumn:
                return names[15];

            case VAR_TableColumnGroup:
                return names[12];

            case VAR_TableFooterGroup:
                return names[3];

            case VAR_TableHeaderGroup:
                return names[4];

            case VAR_TableRow:
                return names[13];

            case VAR_TableRowGroup:
                return names[5];

            case VAR_Inherit:
                return names[8];

        }

        return String.valueOf(getValue());

    }

    @Override
    public boolean equals(Object value) {
        if (value instanceof DisplayType) {
            return ((DisplayType) value).getValue() == getValue();
        }

        return false;

    }

    @Override
    public String toString() {
        return getName();

    }

    private static char[] toKeyChars(String s) {
        char[] output = s.toCharArray();
        if (output.length == 1) {
            output[0] = (char) (output[0] ^ 66);
        }
        return output;
    }

    private static String decodeString(int key, char[] input) {
        int k = key;
        char[] output = input;
        int len = output.length;
        for (int i = 0; i < len; i++) {
            switch (i % 7) {
                case 0:
                    k = 53;
                    break;
                case 1:
                    k = 75;
                    break;
                case 2:
                    k = 114;
                    break;
                case 3:
                    k = 26;
                    break;
                case 4:
                    k = 55;
                    break;
                case 5:
                    k = 109;
                    break;
                default:
                    k = 66;
                    break;
            }
            output[i] ^= key ^ k;
        }
        return new String(output).intern();
    }
}
