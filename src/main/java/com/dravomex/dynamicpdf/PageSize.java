package com.dravomex.dynamicpdf;

/**
 * Specifies the size of a page.
 */
public final class PageSize extends Enums {

    public static final int VAR_A3 = 0;
    public static final int VAR_A4 = 1;
    public static final int VAR_A5 = 2;
    public static final int VAR_A6 = 3;
    public static final int VAR_B3 = 4;
    public static final int VAR_B4 = 5;
    public static final int VAR_B5 = 6;
    public static final int VAR_B5JIS = 7;
    public static final int VAR_DOUBLE_POSTCARD = 8;
    public static final int VAR_ENVELOPE_10 = 9;
    public static final int VAR_ENVELOPE_DL = 10;
    public static final int VAR_ENVELOPE_C5 = 11;
    public static final int VAR_ENVELOPE_B5 = 12;
    public static final int VAR_ENVELOPE_MONARCH = 13;
    public static final int VAR_EXECUTIVE = 14;
    public static final int VAR_LEGAL = 15;
    public static final int VAR_FOLIO = 16;
    public static final int VAR_LETTER = 17;
    public static final int VAR_POSTCARD = 18;
    public static final int VAR_PRC16K = 19;
    public static final int VAR_PRC32K = 20;
    public static final int VAR_QUATRO = 21;
    public static final int VAR_STATEMENT = 22;
    public static final int VAR_TABLOID = 23;

    public static final PageSize A3 = new PageSize(VAR_A3);
    public static final PageSize A4 = new PageSize(VAR_A4);
    public static final PageSize A5 = new PageSize(VAR_A5);
    public static final PageSize A6 = new PageSize(VAR_A6);
    public static final PageSize B3 = new PageSize(VAR_B3);
    public static final PageSize B4 = new PageSize(VAR_B4);
    public static final PageSize B5 = new PageSize(VAR_B5);
    public static final PageSize B5JIS = new PageSize(VAR_B5JIS);
    public static final PageSize DOUBLE_POSTCARD = new PageSize(VAR_DOUBLE_POSTCARD);
    public static final PageSize ENVELOPE_10 = new PageSize(VAR_ENVELOPE_10);
    public static final PageSize ENVELOPE_DL = new PageSize(VAR_ENVELOPE_DL);
    public static final PageSize ENVELOPE_C5 = new PageSize(VAR_ENVELOPE_C5);
    public static final PageSize ENVELOPE_B5 = new PageSize(VAR_ENVELOPE_B5);
    public static final PageSize ENVELOPE_MONARCH = new PageSize(VAR_ENVELOPE_MONARCH);
    public static final PageSize EXECUTIVE = new PageSize(VAR_EXECUTIVE);
    public static final PageSize LEGAL = new PageSize(VAR_LEGAL);
    public static final PageSize FOLIO = new PageSize(VAR_FOLIO);
    public static final PageSize LETTER = new PageSize(VAR_LETTER);
    public static final PageSize POSTCARD = new PageSize(VAR_POSTCARD);
    public static final PageSize PRC16K = new PageSize(VAR_PRC16K);
    public static final PageSize PRC32K = new PageSize(VAR_PRC32K);
    public static final PageSize QUATRO = new PageSize(VAR_QUATRO);
    public static final PageSize STATEMENT = new PageSize(VAR_STATEMENT);
    public static final PageSize TABLOID = new PageSize(VAR_TABLOID);

    private PageSize(int value) {
        super(value);
    }

    /**
     * @see Enums#getName()
     */
    @Override
    public String getName() {

        switch (getValue()) {
            case VAR_A3:
                return names[10];
            case VAR_A4:
                return names[6];
            case VAR_A5:
                return names[8];
            case VAR_A6:
                return names[0];
            case VAR_B3:
                return names[12];
            case VAR_B4:
                return names[19];
            case VAR_B5:
                return names[3];
            case VAR_B5JIS:
                return names[21];
            case VAR_DOUBLE_POSTCARD:
                return names[20];
            case VAR_ENVELOPE_10:
                return names[15];
            case VAR_ENVELOPE_DL:
                return names[1];
            case VAR_ENVELOPE_C5:
                return names[4];
            case VAR_ENVELOPE_B5:
                return names[22];
            case VAR_ENVELOPE_MONARCH:
                return names[11];
            case VAR_EXECUTIVE:
                return names[13];
            case VAR_LEGAL:
                return names[2];
            case VAR_FOLIO:
                return names[16];
            case VAR_LETTER:
                return names[18];
            case VAR_POSTCARD:
                return names[5];
            case VAR_PRC16K:
                return names[17];
            case VAR_PRC32K:
                return names[23];
            case VAR_QUATRO:
                return names[14];
            case VAR_STATEMENT:
                return names[9];
            case VAR_TABLOID:
                return names[7];
            default:
                return String.valueOf(getValue());
        }
    }

    /**
     * @see java.lang.Object#equals(Object)
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof PageSize) {
            return ((PageSize) o).getValue() == getValue();
        } else {
            return false;
        }
    }

    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return getName();
    }

    // Display names, decoded from length-prefixed packed segments at class load
    private static final String[] names;

    static {
        String[] decoded = new String[24];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char segmentLength = '\u0002';
        int pos = -1;
        while (!packed.isEmpty()) {
            pos++;
            decoded[count++] = decode(26, toChars(packed.substring(pos, pos + segmentLength)));
            if ((pos += segmentLength) >= packedLength) {
                break;
            }
            segmentLength = packed.charAt(pos);
        }
        packed = "";
        packedLength = packed.length();
        segmentLength = '\n';
        pos = -1;
        while (!packed.isEmpty()) {
            pos++;
            decoded[count++] = decode(1, toChars(packed.substring(pos, pos + segmentLength)));
            if ((pos += segmentLength) >= packedLength) {
                break;
            }
            segmentLength = packed.charAt(pos);
        }
        names = decoded;
    }

    private static char[] toChars(String var) {
        char[] array = var.toCharArray();
        if (array.length == 1) {
            array[0] = (char) (array[0] ^ 'k');
        }
        return array;
    }

    private static String decode(int key, char[] array) {
        for (int i = 0; i < array.length; i++) {
            array[i] = (char) (array[i] ^ (key ^ mask(i)));
        }
        return new String(array).intern();
    }

    private static int mask(int i) {
        switch (i % 7) {
            case 0:
                return 57;

            case 1:
                return 65;

            case 2:
                return 33;

            case 3:
                return 95;

            case 4:
                return 60;

            case 5:
                return 105;

            default:
                return 107;
        }
    }
}
