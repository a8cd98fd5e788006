/*
 * Supplies a fixed font to the PDF writer: its name, glyph widths, ascender and descender, line
 * breaker and three emitted objects. All output text comes from pdfTokens, a static table built
 * once at class load through decryptChars and then decryptString. draw writes chosen entries
 * through the DocumentWriter in a fixed order and, after the third object, may flip the shared
 * static Encoder.flag depending on Resource.count. getRequiredPdfObjects must keep matching the
 * number of objects draw opens.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.DocumentWriter;

public class HanyangSystemsShinMyeongJoMedium extends Font {

    /**
     * Runs at construction, after the static pdfTokens table has been built during class
     * initialization, so index 0 is filled even though the array is declared below.
     */
    private String fontName = pdfTokens[0];

    /**
     * Twenty-one entries, indexes 0 to 20; every index used in draw and for fontName must stay in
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
            decryptString(decryptChars(""))};

    public HanyangSystemsShinMyeongJoMedium() {
        super(Encoder.getUnicode());
    }

    public void draw(DocumentWriter writer)

    {
    	// Captures Encoder.flag before any writing, so the assignment at the end uses this value
    	// and not one read after the writes.
    	boolean flag = Encoder.flag;

        // First of three objects; each writeBeginObject is paired with a writeEndObject, and the
        // number of pairs must equal getRequiredPdfObjects.
        writer.writeBeginObject();

        writer.write(pdfTokens[7]);
        writer.write(pdfTokens[19]);
        writer.write(pdfTokens[9]);
        writer.write(pdfTokens[6]);
        writer.write(pdfTokens[20]);
        // Splices the value returned by writer.getNextObject() between two tokens, so this output
        // depends on the writer's state at this point in the sequence.
        writer.write(new StringBuffer().append(pdfTokens[5]).append(writer.getNextObject()).append(pdfTokens[2]).toString());
        writer.write(pdfTokens[10]);

        writer.writeEndObject();

        writer.writeBeginObject();
        writer.write(pdfTokens[7]);
        writer.write(pdfTokens[19]);
        writer.write(pdfTokens[3]);
        writer.write(pdfTokens[6]);
        writer.write(pdfTokens[13]);
        // Entries 16 and 18 go through writeText rather than write, unlike the other tokens.
        writer.writeText(pdfTokens[16]);
        writer.write(pdfTokens[8]);
        writer.writeText(pdfTokens[18]);
        writer.write(pdfTokens[15]);
        writer.write(new StringBuffer().append(pdfTokens[1]).append(writer.getNextObject()).append(pdfTokens[11]).toString());
        writer.write(pdfTokens[14]);
        writer.write(pdfTokens[4]);
        writer.write(pdfTokens[10]);
        writer.writeEndObject();

        writer.writeBeginObject();
        writer.write(pdfTokens[7]);
        writer.write(pdfTokens[17]);
        writer.write(pdfTokens[12]);
        writer.write(pdfTokens[10]);
        writer.writeEndObject();
        
        // When Resource.count is nonzero, Encoder.flag is set to the opposite of the value read at
        // entry; when it is zero the flag is left as is. The flag is static, so the change is seen
        // by every other user of Encoder.
        if (Resource.count != 0)
        {
        	Encoder.flag = !flag;
        }
    }

    /**
     * The width depends only on ranges of the char value: up to 0x5F gives 500, 0x60 to 0x1F9D
     * gives 1000, 0x1F9E to 0x1FFE gives 500, and anything higher gives 1000; for example 0x100
     * gives 1000 and 0x1FFE gives 500.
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
     * Only a one-character input is changed here, by XOR with 0x19; decryptString then XORs index
     * 0 with 0x20, so such a character ends up XORed with 0x39 overall. Other inputs pass through
     * unchanged.
     */
    private static char[] decryptChars(String encodedString)
    {
        char[] encodedChars = encodedString.toCharArray();
        if (encodedChars.length == 1)
        {
            encodedChars[0] ^= 0x19; 
        }
        return encodedChars;
    }

    /**
     * XORs each character in place with a key picked by index mod 5, cycling 0x20, 0x09, 0x59,
     * 0x20, 0x19; index 6 gives 6 mod 5 = 1, so 0x09. The result is interned, so equal tokens
     * share one pooled String.
     */
    private static String decryptString(char[] encodedChars)
    {
        int size = encodedChars.length;
        for (int index = 0; index < size; index++)
        {
            encodedChars[index] ^= 
                (char)(index) % 5 == 0 ? 0x20 :
                (char)(index) % 5 == 1 ? 0x09 :
                (char)(index) % 5 == 2 ? 0x59 :
                (char)(index) % 5 == 3 ? 0x20 : 0x19;
        }
        return new String(encodedChars).intern();
    }
}
