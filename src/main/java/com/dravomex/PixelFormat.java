/*
 * Defines sixteen pixel formats as int constants 0..15, with one shared PixelFormat instance per
 * value, built on the Enums base. getName maps each value to an entry of a sixteen-entry names
 * table, which the static initializer builds once when the class loads, and toString returns the
 * same text. Two instances are equal when their values match.
 */
package com.dravomex;

import com.dravomex.dynamicpdf.Enums;

public class PixelFormat extends Enums {

    /**
     * Int codes for switch statements such as the one in PixelData.createPixelData; each equals
     * the value passed to the matching instance below.
     */
    public static final int VAR_Auto = 0;
    public static final int VAR_Rgb24Bpp = 1;
    public static final int VAR_Rgb32Bpp = 2;
    public static final int VAR_Rgb48Bpp = 3;
    public static final int VAR_Rgb64Bpp = 4;
    public static final int VAR_GrayScale1Bpp = 5;
    public static final int VAR_GrayScale2Bpp = 6;
    public static final int VAR_GrayScale4Bpp = 7;
    public static final int VAR_GrayScale8Bpp = 8;
    public static final int VAR_GrayScale16Bpp = 9;
    public static final int VAR_GrayScale8BppAlpha = 10;
    public static final int VAR_GrayScale16BppAlpha = 11;
    public static final int VAR_Indexed1Bpp = 12;
    public static final int VAR_Indexed2Bpp = 13;
    public static final int VAR_Indexed4Bpp = 14;
    public static final int VAR_Indexed8Bpp = 15;
    /**
     * The constructor is private, so outside code cannot create further instances of this class.
     */
    public static final PixelFormat Auto = new PixelFormat(0);
    public static final PixelFormat Rgb24Bpp = new PixelFormat(1);
    public static final PixelFormat Rgb32Bpp = new PixelFormat(2);
    public static final PixelFormat Rgb48Bpp = new PixelFormat(3);
    public static final PixelFormat Rgb64Bpp = new PixelFormat(4);
    public static final PixelFormat GrayScale1Bpp = new PixelFormat(5);
    public static final PixelFormat GrayScale2Bpp = new PixelFormat(6);
    public static final PixelFormat GrayScale4Bpp = new PixelFormat(7);
    public static final PixelFormat GrayScale8Bpp = new PixelFormat(8);
    public static final PixelFormat GrayScale16Bpp = new PixelFormat(9);
    public static final PixelFormat GrayScale8BppAlpha = new PixelFormat(10);
    public static final PixelFormat GrayScale16BppAlpha = new PixelFormat(11);
    public static final PixelFormat Indexed1Bpp = new PixelFormat(12);
    public static final PixelFormat Indexed2Bpp = new PixelFormat(13);
    public static final PixelFormat Indexed4Bpp = new PixelFormat(14);
    public static final PixelFormat Indexed8Bpp = new PixelFormat(15);
    /**
     * Filled by the static block at the end of the class; getName indexes it directly.
     */
    private static final String[] names;

    private PixelFormat(int value) {
        super(value);
    }

    @Override
    public String getName() {
        // The table is not in value order: value 0 reads names[2] and value 2 reads names[0].
        // Which text each value gets therefore depends on the order in which the static block
        // writes the entries.
        switch (getValue()) {
            case 0:
                return names[2];
            case 1:
                return names[8];
            case 2:
                return names[0];
            case 3:
                return names[14];
            case 4:
                return names[3];
            case 5:
                return names[1];
            case 6:
                return names[13];
            case 7:
                return names[4];
            case 8:
                return names[10];
            case 9:
                return names[6];
            case 10:
                return names[5];
            case 11:
                return names[11];
            case 12:
                return names[15];
            case 13:
                return names[12];
            case 14:
                return names[7];
            case 15:
                return names[9];
        }
        // Values outside 0..15 fall back to their decimal text, so 42 gives "42".
        return String.valueOf(getValue());
    }

    @Override
    public boolean equals(Object obj) {
        // Compares only getValue(), so a different PixelFormat object with the same value is
        // equal; non-PixelFormat arguments, including null, give false.
        if (obj instanceof PixelFormat) {
            return ((PixelFormat) obj).getValue() == getValue();
        } else {
            return false;
        }
    }

    @Override
    public String toString() {
        return getName();
    }

    static {
        // Every slot starts as an empty string, so slots that no chunk reaches are never null. i0
        // is the next slot to write and carries on across both passes.
        String[] res = new String[16];
        java.util.Arrays.fill(res, "");
        int i0 = 0;

        // each chunk is followed by a char holding the length of the next chunk
        String encryptedData = "";

        // Chunk walk: k starts at -1 and is incremented before each read, which skips the length
        // char of the previous chunk. The first chunk is 8 chars, and after each chunk the char at
        // k gives the next chunk's length. For a first chunk at 0..7 with length char L at 8, the
        // second chunk is read from 9 to 8+L.
        int datalen = encryptedData.length();
        int keylen = 8;
        int k = -1;
        while (!encryptedData.isEmpty()) {
            k++;
            String k0 = decodeString(22, decodeChars(encryptedData.substring(k, k + keylen)));
            // res has 16 slots, so more than 16 chunks across both passes would run past its end.
            res[i0++] = k0;
            // Stops when k reaches the end; a string shorter than its stated chunk lengths would
            // make substring throw instead.
            if ((k += keylen) >= datalen) {
                break;
            }
            keylen = encryptedData.charAt(k);
        }
        String encryptedData1 = "";

        datalen = encryptedData1.length();
        keylen = 8;
        k = -1;
        while (!encryptedData1.isEmpty()) {
            k++;
            // The second pass works like the first but with key 19, filling slots from where the
            // first pass stopped.
            String k0 = decodeString(19, decodeChars(encryptedData1.substring(k, k + keylen)));
            res[i0++] = k0;
            if ((k += keylen) >= datalen) {
                break;
            }
            keylen = encryptedData1.charAt(k);
        }
        // names is assigned only here, after both passes.
        names = res;
    }

    /**
     * Returns the array from toCharArray. Only a one-char chunk is changed, by XOR with 0x39;
     * longer chunks pass through as they are.
     */
    private static char[] decodeChars(String encChars) {
        char[] chars = encChars.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 0x39);
        }
        return chars;
    }

    /**
     * XORs each char in place with key ^ a per-position constant that repeats every 7 positions,
     * so the argument array is modified too. The resulting string is interned, so equal names
     * share one String instance.
     */
    private static String decodeString(int key, char[] chars) {
        int crypto_var;
        for (int i0 = 0, len = chars.length; i0 < len; i0++) {
            char[] clzz = chars;
            int i3 = i0;
            char cI = clzz[i3];
            // i0 % 7 selects one of seven constants; positions 6, 13, and so on use the default
            // branch.
            switch (i0 % 7) {
                case 0:
                    crypto_var = 69;
                    break;
                case 1:
                    crypto_var = 59;
                    break;
                case 2:
                    crypto_var = 54;
                    break;
                case 3:
                    crypto_var = 71;
                    break;
                case 4:
                    crypto_var = 40;
                    break;
                case 5:
                    crypto_var = 51;
                    break;
                default:
                    crypto_var = 57;
            }
            clzz[i3] = (char) (cI ^ (key ^ crypto_var));
        }
        return new String(chars).intern();
    }

}
