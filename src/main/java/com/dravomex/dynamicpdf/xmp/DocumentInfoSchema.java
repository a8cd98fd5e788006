/*
 * Writes a document-information description block into the XMP packet through XmpWriter. It opens
 * the description, writes keywords only when the document has them, then writes the PDF version
 * and the producer, and closes the block. The markup fragments come from a static table that is
 * built once when the class loads.
 */
package com.dravomex.dynamicpdf.xmp;

import com.dravomex.dynamicpdf.XmlEscaper;

class DocumentInfoSchema extends XmpSchema {

    @Override
    protected void draw(XmpWriter xmpWriter) {
        xmpWriter.beginDescription(strings[4], strings[2], " ");

        // A null keywords value skips the keywords element entirely. Text values are XML-escaped.
        // The version is a float from getPdfVersion, so a stored value of 17 is written as 1.7.
        if (xmpWriter.getKeywords() != null)
            xmpWriter.draw(strings[3] + XmlEscaper.escapeXml(xmpWriter.getKeywords()) + strings[6]);

        xmpWriter.draw(strings[7] + xmpWriter.getPdfVersion() + strings[1]);
        xmpWriter.draw(strings[5] + XmlEscaper.escapeXml(xmpWriter.getProducer()) + strings[0]);

        xmpWriter.endDescription();
    }

    private static final String[] strings;

    static {
        String[] decoded = new String[8];
        // Filling the array first keeps any slot that is never decoded from being null when it is
        // concatenated.
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int length = packed.length();
        char partLength = '\u0010';
        int index = -1;
        while (!packed.isEmpty()) {
            // Advancing by one skips the length character that precedes each part. The first part
            // uses the preset length of 16.
            index++;
            decoded[count++] = decodeString(37, decodeChars(packed.substring(index, index + partLength)));
            if ((index += partLength) >= length) {
                break;
            }
            // The character just after a part gives the length of the next part.
            partLength = packed.charAt(index);
        }
        String packed2 = "";
        int length2 = packed2.length();
        char partLength2 = '\u0010';
        int index2 = -1;
        while (!packed2.isEmpty()) {
            index2++;
            // The shared count appends these entries after those from the first loop.
            decoded[count++] = decodeString(100, decodeChars(packed2.substring(index2, index2 + partLength2)));
            if ((index2 += partLength2) >= length2) {
                break;
            }
            partLength2 = packed2.charAt(index2);
        }
        strings = decoded;
    }

    private static char[] decodeChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 115;
        }
        return chars;
    }

    private static String decodeString(int key, char[] chars) {
        for (int i = 0, m = chars.length; i < m; i++) {
            char ki;
            switch (i % 7) {
                case 0:
                    ki = 109;
                    break;
                case 1:
                    ki = 29;
                    break;
                case 2:
                    ki = 44;
                    break;
                case 3:
                    ki = 56;
                    break;
                case 4:
                    ki = 9;
                    break;
                case 5:
                    ki = 36;
                    break;
                default:
                    ki = 115;
                    break;
            }
            // The key cycles every seven characters. For example, i = 8 uses 29 ^ 37 = 56.
            chars[i] ^= (ki ^ key);
        }
        return new String(chars).intern();
    }
}
