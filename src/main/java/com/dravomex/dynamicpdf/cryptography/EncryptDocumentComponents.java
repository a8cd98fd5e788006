/*
 * Defines a closed set of three instances that choose which document parts get encrypted, each
 * wrapping an int code held by the Enums base. The static initializer builds the name table first
 * and then the instances; getName maps a code to a table slot, toString returns that name, and
 * equals compares codes. A static label, cleared during class setup, is shared by all callers
 * through setLabel and getLabel.
 */
package com.dravomex.dynamicpdf.cryptography;

import com.dravomex.dynamicpdf.Enums;

public final class EncryptDocumentComponents extends Enums {

    public static final int VAR_All = 0;
    public static final int VAR_AllExceptMetadata = 1;
    public static final int VAR_OnlyFileAttachments = 2;
    public static final EncryptDocumentComponents ALL;
    public static final EncryptDocumentComponents ALLEXCEPTMETADATA;
    public static final EncryptDocumentComponents ONLYFILEATTACHMENTS;

    /**
     * One value for the whole class and every caller; it reads null until some caller sets it.
     */
    private static String label;
    private static final String[] names;

    static {
        // Unpacks the encoded string table: each chunk is prefixed by its length.
        String[] strings = new String[3];
        java.util.Arrays.fill(strings, "");
        int index = 0;
        String packed = "";
        int length = "".length();
        char chunkLength = '\u0011';
        // This runs before the three constants exist, so the label is null right after class
        // loading.
        setLabel((String) null);
        int position = -1;
        while (!packed.isEmpty()) {
            position++;
            String value = decodeString(122, unmaskChars(packed.substring(position, position + chunkLength)));
            strings[index++] = value;
            if ((position += chunkLength) >= length) {
                break;
            }
            chunkLength = packed.charAt(position);
        }
        names = strings;
        // The constants come after names is assigned, because getName reads that table.
        ALL = new EncryptDocumentComponents(0);
        ALLEXCEPTMETADATA = new EncryptDocumentComponents(1);
        ONLYFILEATTACHMENTS = new EncryptDocumentComponents(2);
    }

    private EncryptDocumentComponents(int var) {
        super(var);
    }

    public static void setLabel(String s) {
        label = s;
    }

    public static String getLabel() {
        return label;
    }

    @Override
    public String getName() {
        String name = null;

        // The table order differs from the codes: code 0 reads slot 2, code 1 reads slot 0, code 2
        // reads slot 1.
        switch (this.getValue()) {
            case VAR_All: {
                name = names[2];
                break;
            }

            case VAR_AllExceptMetadata: {
                name = names[0];
                break;
            }

            case VAR_OnlyFileAttachments: {
                name = names[1];
                break;
            }

            // Any other code, such as 7, returns its decimal text "7" instead of a table entry.
            default: {
                return String.valueOf(this.getValue());
            }
        }

        return name;
    }

    @Override
    public boolean equals(Object obj)
    {
        // Only the int code decides equality; null or any other type gives false.
        if (obj instanceof EncryptDocumentComponents) {
            return ((EncryptDocumentComponents) obj).getValue() == this.getValue();
        }

        else {
            return false;
        }
    }

    @Override
    public String toString() {
        return this.getName();
    }

    private static char[] unmaskChars(String s) {
        char[] chars = s.toCharArray();
        // Only a one-character chunk is changed, by XOR with 0x5a; longer chunks pass through
        // unchanged.
        if (chars.length == 1) {
            chars[0] ^= 0x5a;
        }
        return chars;
    }

    private static String decodeString(int seed, char[] chars) {
        // Each char is XORed with seed ^ mask, and the mask repeats every seven positions; for
        // seed 122 at position 0 the key is 122 ^ 116 = 14.
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 116;
                    break;
                case 1:
                    mask = 93;
                    break;
                case 2:
                    mask = 118;
                    break;
                case 3:
                    mask = 43;
                    break;
                case 4:
                    mask = 87;
                    break;
                case 5:
                    mask = 76;
                    break;
                default:
                    mask = 90;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (seed ^ mask));
        }
        return new String(chars).intern();
    }

}
