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

public class HanyangSystemsGothicMedium extends Font {

    /**
     * This instance initializer runs at construction, after the static pdfTokens table has been
     * built during class initialization, so reading index 20 works even though the array is
     * declared below.
     */
    private String fontName = pdfTokens[20];

    /**
     * Twenty-one entries, indexes 0 to 20; every index used in draw and for fontName must stay in
     * that range, and reordering entries changes which token each call writes.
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
            decryptString(decryptChars(""))};

    public HanyangSystemsGothicMedium() {
        super(Encoder.getUnicode());
    }

    public void draw(DocumentWriter writer)

    {
        // First of three objects; each writeBeginObject is paired with a writeEndObject, and the
        // number of pairs must equal getRequiredPdfObjects.
        writer.writeBeginObject();
        writer.write(pdfTokens[18]);
        writer.write(pdfTokens[10]);
        writer.write(pdfTokens[6]);
        writer.write(pdfTokens[14]);
        writer.write(pdfTokens[7]);
        // Splices the value returned by writer.getNextObject() between two tokens, so this output
        // depends on the writer's state at this point; moving the call changes the value written.
        writer.write(new StringBuffer().append(pdfTokens[4]).append(writer.getNextObject()).append(pdfTokens[2]).toString());
        writer.write(pdfTokens[16]);
        writer.writeEndObject();

        writer.writeBeginObject();
        writer.write(pdfTokens[18]);
        writer.write(pdfTokens[10]);
        writer.write(pdfTokens[8]);
        writer.write(pdfTokens[14]);
        writer.write(pdfTokens[19]);
        // Entries 9 and 12 go through writeText rather than write, unlike the other tokens.
        writer.writeText(pdfTokens[9]);
        writer.write(pdfTokens[15]);
        writer.writeText(pdfTokens[12]);
        writer.write(pdfTokens[5]);
        writer.write(new StringBuffer().append(pdfTokens[17]).append(writer.getNextObject()).append(pdfTokens[11]).toString());
        writer.write(pdfTokens[1]);
        writer.write(pdfTokens[0]);
        writer.write(pdfTokens[16]);
        writer.writeEndObject();

        writer.writeBeginObject();
        writer.write(pdfTokens[18]);
        writer.write(pdfTokens[3]);
        writer.write(pdfTokens[13]);
        writer.write(pdfTokens[16]);
        writer.writeEndObject();
    }

    /**
     * The width depends only on ranges of the char value: up to 0x5F gives 500, 0x60 to 0x1F9D
     * gives 1000, 0x1F9E to 0x1FFE gives 500, and anything higher gives 1000; for example 'A'
     * (0x41) gives 500 and 0x1FA0 gives 500.
     */
    public int getGlyphWidth(char unicode) {

        if (unicode <= 0x5f)
        {
            return 500;
        }
        else if (unicode < 0x1f9e)
        {
            return 1000;
        }
        else if (unicode <= 0x1ffe)
        {
            return 500;
        }

        return 1000;
    }

    public short getDescender() {
        // This -120 and the ascender of 880 span 1000 in total.
        return (short)-120;
    }

    public short getAscender() {
        return (short)880;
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
     * Only a one-character input is changed here, by XOR with 0x79; decryptString then XORs index
     * 0 again with 0x05, so such a character ends up XORed with 0x7C overall. Longer or empty
     * inputs pass through unchanged.
     */
    private static char[] decryptChars(String encodedString)
    {
        char[] encodedChars = encodedString.toCharArray();
        if (encodedChars.length == 1)
        {
            encodedChars[0] ^= 0x79; 
        }
        return encodedChars;
    }

    /**
     * XORs each character in place with a key picked by index mod 5, cycling 0x05, 0x4C, 0x4A,
     * 0x54, 0x79; index 7 gives 7 mod 5 = 2, so 0x4A. The result is interned, so equal tokens
     * share one pooled String.
     */
    private static String decryptString(char[] encodedChars)
    {
        int size = encodedChars.length;
        for (int index = 0; index < size; index++)
        {
            encodedChars[index] ^= 
                (char)(index) % 5 == 0 ? 0x05 :
                (char)(index) % 5 == 1 ? 0x4C :
                (char)(index) % 5 == 2 ? 0x4A :
                (char)(index) % 5 == 3 ? 0x54 : 0x79;
        }
        return new String(encodedChars).intern();
    }
}
