/*
 * Writes the PDF/A identification block of an XMP packet. draw opens a description with two fixed
 * tokens, writes a pair of tokens chosen by the stored conformance level, and closes the
 * description. All strings come from xmpTokens. The static initializer fills that array once at
 * class load: it slices embedded strings into length-prefixed chunks and passes each chunk through
 * toChars and decode.
 */
package com.dravomex.dynamicpdf.xmp;

/**
 * Represents the XMP schema for PDF/A metadata.
 */
public class PdfASchema extends XmpSchema {

    /**
     * The only constructor overwrites this default, so a null passed there reaches draw, matches
     * no branch and falls to the final else.
     */
    private PdfAStandard standard = PdfAStandard.PDF_A_1b_2005;

    /**
     * Initializes a PdfASchema object.
     *
     * @param standard The PDF/A conformance level.
     */
    public PdfASchema(PdfAStandard standard) {
        this.standard = standard;
    }

    /**
     * Returns the PDF/A conformance level.
     *
     * @return The PDF/A conformance level.
     */
    public PdfAStandard getStandard() {
        return standard;
    }

    /**
     * Marks this schema as the PDF/A identification schema.
     */
    @Override
    public boolean isPdfA() {
        return true;
    }

    @Override
    protected void draw(XmpWriter writer) {
        // When this flag is false, the first matching branch breaks out of drawParts. When it is
        // true, control falls into the later checks: for PDF_A_1a_2005, tokens 12 and 5 are
        // followed by tokens 3 and 6 from the final else.
        boolean r = XmpWriter.isDisabled();
        writer.beginDescription(xmpTokens[1], xmpTokens[8], " ");
        drawParts:
        {
            if (this.standard == PdfAStandard.PDF_A_1a_2005) {
                writer.draw(xmpTokens[12]);
                writer.draw(xmpTokens[5]);
                if (!r) {
                    break drawParts;
                }
            }
            if (this.standard == PdfAStandard.PDF_A_1b_2005) {
                writer.draw(xmpTokens[13]);
                writer.draw(xmpTokens[2]);
                if (!r) {
                    break drawParts;
                }
            }
            if (this.standard == PdfAStandard.PDFA2A) {
                writer.draw(xmpTokens[9]);
                writer.draw(xmpTokens[11]);
                if (!r) {
                    break drawParts;
                }
            }
            if (this.standard == PdfAStandard.PDFA2B) {
                writer.draw(xmpTokens[0]);
                writer.draw(xmpTokens[7]);
                if (!r) {
                    break drawParts;
                }
            }
            if (this.standard == PdfAStandard.PDFA2U) {
                writer.draw(xmpTokens[0]);
                writer.draw(xmpTokens[4]);
                if (!r) {
                    break drawParts;
                }
            }
            if (this.standard == PdfAStandard.PDFA3A) {
                writer.draw(xmpTokens[10]);
                writer.draw(xmpTokens[11]);
                if (!r) {
                    break drawParts;
                }
            }
            // With the flag false, PDFA3U and any other unmatched level reach the else and write
            // tokens 3 and 6. With PDFA3B and the flag true, tokens 3 and 6 follow tokens 3 and 7.
            if (this.standard == PdfAStandard.PDFA3B) {
                writer.draw(xmpTokens[3]);
                writer.draw(xmpTokens[7]);
                if (r) {
                    writer.draw(xmpTokens[3]);
                    writer.draw(xmpTokens[6]);
                }
            } else {
                writer.draw(xmpTokens[3]);
                writer.draw(xmpTokens[6]);
            }
        }
        writer.endDescription();
    }

    /**
     * With 14 slots, the two embedded strings together must yield at most 14 chunks, or index runs
     * past the array.
     */
    private static final String xmpTokens[] = new String[14];

    /**
     * Only single-character chunks get this extra XOR with 2, applied before decode's own mask.
     */
    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 2);
        }
        return chars;
    }

    // XORs each character with the key combined with a rotating table value.
    private static String decode(int k, char[] longToNote) {
        // For k = 15 and i = 8, i % 7 is 1, so that character is XORed with 15 ^ 0x67 = 0x68.
        for (int i = 0, size = longToNote.length; i < size; i++) {
            int ch = (int) longToNote[i];
            switch (i % 7) {
                case 0:
                    ch ^= k ^ 0x40;
                    break;
                case 1:
                    ch ^= k ^ 0x67;
                    break;
                case 2:
                    ch ^= k ^ 0x40;
                    break;
                case 3:
                    ch ^= k ^ 0x56;
                    break;
                case 4:
                    ch ^= k ^ 0x7c;
                    break;
                case 5:
                    ch ^= k ^ 0x75;
                    break;
                default:
                    ch ^= k ^ 0x02;
                    break;
            }
            longToNote[i] = (char) (ch);
        }
        // intern returns the pooled instance, so equal tokens share one String object.
        return new String(longToNote).intern();
    }

    // Each chunk after the first is preceded by a character holding its length.
    static {
        java.util.Arrays.fill(xmpTokens, "");
        int index = 0;
        String s0 =
            "";
        int length0 = s0.length();
        char size0 = '\u001f';
        int i0 = -1;
        while (!s0.isEmpty()) {
            i0++;
            // Starting i0 at -1 and incrementing first makes the first chunk begin at 0, and later
            // increments step over the length character. With size 31, the first chunk spans 0 to
            // 30, the length character sits at 31 and the next chunk starts at 32.
            xmpTokens[index++] = decode(15, toChars(s0.substring(i0, i0 + size0)));
            if ((i0 += size0) >= length0) {
                break;
            }
            size0 = s0.charAt(i0);
        }
        String s1 =
            "";
        int length1 = s1.length();
        char size1 = '\u001f';
        int i1 = -1;
        while (!s1.isEmpty()) {
            i1++;
            xmpTokens[index++] = decode(61, toChars(s1.substring(i1, i1 + size1)));
            if ((i1 += size1) >= length1) {
                break;
            }
            size1 = s1.charAt(i1);
        }
    }
}
