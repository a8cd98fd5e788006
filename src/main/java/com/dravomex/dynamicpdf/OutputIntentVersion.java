package com.dravomex.dynamicpdf;

/**
 * Represents the Output Intent standard version.
 */
public class OutputIntentVersion extends Enums {

    /** Represents the PDF/X version of the Output Intent standard. */
    public static final OutputIntentVersion PDF_X;

    /** Represents the PDF/A version of the Output Intent standard. */
    public static final OutputIntentVersion PDF_A;
    
    public static final int VAR_PDF_X = 0;
    public static final int VAR_PDF_A = 1;

    private static final String[] labels;

    static {
        String[] decoded = new String[2];
        java.util.Arrays.fill(decoded, "");
        int count = 0;

        // The packed literal holds length-prefixed chunks that are decoded one after another.
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0005';
        int pos = -1;
        while (!packed.isEmpty()) {
            pos++;
            decoded[count++] = xorDecode(105, toXorChars(packed.substring(pos, pos + chunkLength)));
            if ((pos += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(pos);
        }

        labels = decoded;
        PDF_X = new OutputIntentVersion(VAR_PDF_X);
        PDF_A = new OutputIntentVersion(VAR_PDF_A);
    }

    private OutputIntentVersion(int value) {
        super(value);
    }

    @Override
    public String getName() {

        switch (this.getValue()) {
            case VAR_PDF_X:
                return labels[1];
            case VAR_PDF_A:
                return labels[0];
            default:
                return String.valueOf(this.getValue());
        }
    }

    @Override
    public String toString() {
        return getName();
    }

    private static char[] toXorChars(String str) {

        char[] chars = str.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= (char)0x1c;
        }
        return chars;
    }

    private static String xorDecode(int key, char[] data) {
        char[] nums = data;
        String str = null;

        for (int i = 0, length = nums.length; i < length; i++) {
            char n = nums[i];
            int modifier;

            switch (i % 7) {
                case 0:
                    modifier = 0x08;
                    break;
                case 1:
                    modifier = 0x15;
                    break;
                case 2:
                    modifier = 0x5e;
                    break;
                case 3:
                    modifier = 0x14;
                    break;
                case 4:
                    modifier = 0x38;
                    break;
                case 5:
                    modifier = 0x6b;
                    break;
                default:
                    modifier = (char)0x1c;
                    break;
            }

            n ^= ((char)key ^ (char)modifier);
            nums[i] = n;
        }
        str = new String(nums).intern();
        return str;
    }
}
