package com.dravomex.dynamicpdf.xmp;

import com.dravomex.dynamicpdf.Enums;

/**
 * Defines the PDF/A conformance level.
 */
public final class PdfAStandard extends Enums {
    /**
     * For use with PDF/A level 1a.
     */
    public static final int VAR_PDF_A_1a_2005 = 0;
    /**
     * For use with PDF/A level 1b.
     */
    public static final int VAR_PDF_A_1b_2005 = 1;
    /**
     * For use with PDF/A-2 level a.
     */
    public static final int VAR_PDFA2A = 2;
    /**
     * For use with PDF/A-2 level b.
     */
    public static final int VAR_PDFA2B = 3;
    /**
     * For use with PDF/A-2 level u.
     */
    public static final int VAR_PDFA2U = 4;
    /**
     * For use with PDF/A-3 level a.
     */
    public static final int VAR_PDFA3A = 5;
    /**
     * For use with PDF/A-3 level b.
     */
    public static final int VAR_PDFA3B = 6;
    /**
     * For use with PDF/A-3 level u.
     */
    public static final int VAR_PDFA3U = 7;
    public static final PdfAStandard PDF_A_1a_2005 = new PdfAStandard(VAR_PDF_A_1a_2005);
    public static final PdfAStandard PDF_A_1b_2005 = new PdfAStandard(VAR_PDF_A_1b_2005);
    public static final PdfAStandard PDFA2A = new PdfAStandard(VAR_PDFA2A);
    public static final PdfAStandard PDFA2B = new PdfAStandard(VAR_PDFA2B);
    public static final PdfAStandard PDFA2U = new PdfAStandard(VAR_PDFA2U);
    public static final PdfAStandard PDFA3A = new PdfAStandard(VAR_PDFA3A);
    public static final PdfAStandard PDFA3B = new PdfAStandard(VAR_PDFA3B);
    public static final PdfAStandard PDFA3U = new PdfAStandard(VAR_PDFA3U);
    private static final String[] names = new String[8];

    // Each chunk after the first is preceded by a character holding its length.
    static {
        java.util.Arrays.fill(names, "");
        int index = 0;
        String s0 =
            "";
        int length0 = s0.length();
        char size0 = '\u0006';
        int i0 = -1;
        while (!s0.isEmpty()) {
            i0++;
            names[index++] = decode(20, toChars(s0.substring(i0, i0 + size0)));
            if ((i0 += size0) >= length0) {
                break;
            }
            size0 = s0.charAt(i0);
        }
        String s1 =
            "";
        int length1 = s1.length();
        char size1 = '\u0006';
        int i1 = -1;
        while (!s1.isEmpty()) {
            i1++;
            names[index++] = decode(36, toChars(s1.substring(i1, i1 + size1)));
            if ((i1 += size1) >= length1) {
                break;
            }
            size1 = s1.charAt(i1);
        }
    }

    private PdfAStandard(int value) {
        super(value);
    }

    @Override
    public String getName() {
        switch (this.getValue()) {
            case VAR_PDF_A_1a_2005:
                return names[3];
            case VAR_PDF_A_1b_2005:
                return names[1];
            case VAR_PDFA2A:
                return names[7];
            case VAR_PDFA2B:
                return names[6];
            case VAR_PDFA2U:
                return names[2];
            case VAR_PDFA3A:
                return names[4];
            case VAR_PDFA3B:
                return names[0];
            case VAR_PDFA3U:
                return names[5];
            default:
                return String.valueOf(this.getValue());
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof PdfAStandard)
            return (((PdfAStandard) obj).getValue() == this.getValue());
        return false;
    }

    /**
     * Returns the corresponding string name.
     *
     * @return The string name.
     */
    @Override
    public String toString() {
        return getName();
    }

    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 25);
        }
        return chars;
    }

    // XORs each character with the key combined with a rotating table value.
    private static String decode(int k, char[] longToNote) {
        for (int i = 0, size = longToNote.length; i < size; i++) {
            int ch = (int) longToNote[i];
            switch (i % 7) {
                case 0:
                    ch ^= k ^ 0x20;
                    break;
                case 1:
                    ch ^= k ^ 0x33;
                    break;
                case 2:
                    ch ^= k ^ 0x4c;
                    break;
                case 3:
                    ch ^= k ^ 0x1a;
                    break;
                case 4:
                    ch ^= k ^ 0x6f;
                    break;
                case 5:
                    ch ^= k ^ 0x71;
                    break;
                default:
                    ch ^= k ^ 0x19;
                    break;
            }
            longToNote[i] = (char) (ch);
        }
        return new String(longToNote).intern();
    }
}
