/*
 * Supplies a fixed font to the PDF writer: its name, glyph widths, ascender and descender, line
 * breaker and the three objects it emits. All output text comes from pdfTokens, a static table
 * built once at class load by passing each literal through decryptChars and then decryptString.
 * draw writes chosen entries through the DocumentWriter in a fixed order. getRequiredPdfObjects
 * must keep matching the number of objects draw opens.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.io.DocumentWriter;

public class HeiseiKakuGothicW5 extends Font {

    /**
     * Runs at construction, after the static pdfTokens table has been built during class
     * initialization, so index 0 is filled even though the array is declared below.
     */
    private String fontName = pdfTokens[0];

    /**
     * Twenty-two entries, indexes 0 to 21; every index used in draw and for fontName must stay in
     * that range, and reordering entries changes what each write emits.
     */
    private static String[] pdfTokens = new String[] {
            decryptString(decryptChars("")), 
            decryptString(decryptChars("")), 
            decryptString(decryptChars("")), 
            decryptString(decryptChars("")),
            decryptString(decryptChars("")), 
            decryptString(decryptChars("")), 
            decryptString(decryptChars("")), 
            decryptString(decryptChars("")), 
            decryptString(decryptChars("")), 
            decryptString(decryptChars("")), 
            decryptString(decryptChars("")), 
            decryptString(decryptChars("")), 
            decryptString(decryptChars("")),
            decryptString(decryptChars("")), 
            decryptString(decryptChars("")), 
            decryptString(decryptChars("")),
            decryptString(decryptChars("")), 
            decryptString(decryptChars("")), 
            decryptString(decryptChars("")),
            decryptString(decryptChars("")),
            decryptString(decryptChars("")),
            decryptString(decryptChars(""))};

    public HeiseiKakuGothicW5() {
        super(Encoder.getUnicode());
    }

    public void draw(DocumentWriter writer)

    {
        // First of three objects; each writeBeginObject is paired with a writeEndObject, and the
        // number of pairs must equal getRequiredPdfObjects.
        writer.writeBeginObject();

        writer.write(pdfTokens[1]);
        writer.write(pdfTokens[5]);
        writer.write(pdfTokens[18]);
        writer.write(pdfTokens[4]);
        writer.write(pdfTokens[7]);

        // Splices the value returned by writer.getNextObject() between two tokens, so this output
        // depends on the writer's state at this point; moving the call changes the value written.
        writer.write(new StringBuffer().append(pdfTokens[6]).append(writer.getNextObject()).append(pdfTokens[11]).toString());
        writer.write(pdfTokens[13]);

        writer.writeEndObject();

        writer.writeBeginObject();
        writer.write(pdfTokens[1]);
        writer.write(pdfTokens[5]);
        writer.write(pdfTokens[17]);
        writer.write(pdfTokens[4]);
        writer.write(pdfTokens[15]);
        // Entries 8 and 16 go through writeText rather than write, unlike the other tokens.
        writer.writeText(pdfTokens[8]);
        writer.write(pdfTokens[3]);
        writer.writeText(pdfTokens[16]);
        writer.write(pdfTokens[21]);
        writer.write(new StringBuffer().append(pdfTokens[9]).append(writer.getNextObject()).append(pdfTokens[19]).toString());

        writer.write(pdfTokens[14]);

        writer.write(pdfTokens[10]);
        writer.write(pdfTokens[2]);
        writer.writeEndObject();

        writer.writeBeginObject();
        writer.write(pdfTokens[1]);
        writer.write(pdfTokens[12]);
        writer.write(pdfTokens[20]);
        writer.write(pdfTokens[2]);
        writer.writeEndObject();
    }

    /**
     * The checks run in order, so anything above 0x278 is 1000 before the lower ranges are tried;
     * after that, up to 0x5F gives 500, 0x60 to 0xE6 gives 1000, and 0xE7 to 0x278 gives 500. For
     * example 0x80 gives 1000, 0x100 gives 500 and 0x300 gives 1000.
     */
    public int getGlyphWidth(char unicode) {

        if (unicode > 0x278)
        {
            return 1000;
        }
        else if (unicode <= 0x5f)
        {
            return 500;
        }
        else if (unicode < 0xe7)
        {
            return 1000;
        }

        return 500;
    }

    public short getDescender() {
        // This -125 and the ascender of 875 span 1000 in total.
        return (short)-125;
    }

    public short getAscender() {
        return (short)875;
    }

    public int getRequiredPdfObjects() {
        // Matches the three begin/end object pairs written by draw.
        return 3;
    }

    public String getName() {
        return fontName;
    }

    public LineBreaker getLineBreaker() {
        return LineBreaker.getUniversal();
    }

    /**
     * Only a one-character input is changed here, by XOR with 0x3E; decryptString then XORs index
     * 0 with 0x1A, so such a character ends up XORed with 0x24 overall. Other inputs pass through
     * unchanged.
     */
    private static char[] decryptChars(String encodedString)
    {
        char[] encodedChars = encodedString.toCharArray();
        if (encodedChars.length == 1)
        {
            encodedChars[0] ^= 0x3E; 
        }
        return encodedChars;
    }

    /**
     * XORs each character in place with a key picked by index mod 5, cycling 0x1A, 0x37, 0x27,
     * 0x54, 0x3E; index 8 gives 8 mod 5 = 3, so 0x54. The result is interned, so equal tokens
     * share one pooled String.
     */
    private static String decryptString(char[] encodedChars)
    {
        int size = encodedChars.length;
        for (int index = 0; index < size; index++)
        {
            encodedChars[index] ^= 
                (char)(index) % 5 == 0 ? 0x1A :
                (char)(index) % 5 == 1 ? 0x37 :
                (char)(index) % 5 == 2 ? 0x27 :
                (char)(index) % 5 == 3 ? 0x54 : 0x3E;
        }
        return new String(encodedChars).intern();
    }
}
