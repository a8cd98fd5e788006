package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.io.ChunkBuffer;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.FontSubsetter;

import java.io.UnsupportedEncodingException;

/**
 *
 * The UnicodeEncoder class encodes and prepares pdf text using the 
 * Unicode standard.
 */
public class UnicodeEncoder extends Encoder
{
    private static final String[] labels = decodeLabels();
    private static byte[] nameBytes = new byte[] {};
    /**
     * Constructs a UnicodeEncoder object.
     */
    public UnicodeEncoder(){
        super(false);
        
        /**
         * This class uses the Unicode pdf text encoder.
         */
    }
    /**
     * Draws encoder specific PDF object markup to the PDF document.
     */
    @Override
    public void drawEncoding(DocumentWriter writer)
    {
        writer.writeName(EMPTY);
        writer.writeName(nameBytes);
    }
    /**
     * 
     * Encodes a section of the provided Unicode string data into a 
     * PDF object.
     * 
     * @param subsetter The font subsetter to use to encode the string.
     * @param data The Unicode string data.
     * @param index The index into <paramref name="data"/> to start encoding.
     * @param length The number of characters from <paramref name="data"/> to 
     * encode.
     * @param reversed Whether the string is RTL or LTR.
     * @return A byte array containing the encoded string.
     */
    @Override
    public byte[] encode(FontSubsetter subsetter, char[] data, int index, int length, boolean reversed)
    {
        String[] flags = TextLineList.getState();

        if (reversed)
        {
            char[] tempdata = new char[length];

            for (int i = 0; i < length; i++)
            {
                tempdata[i] = data[index + length - 1 - i];
                if(flags==null) break;
            }

            try
            {
                String s = new String(tempdata, 0, tempdata.length);
                return s.getBytes(labels[1].isEmpty() ? java.nio.charset.StandardCharsets.ISO_8859_1.name() : labels[1]);
            }
            catch (UnsupportedEncodingException uee)
            {
                throw new com.dravomex.dynamicpdf.GeneratorException(
                    labels[3] + uee);
            }
        }
        else
        {
            String s1 = new String(data, index, length);

            try
            {
                return s1.getBytes(labels[2].isEmpty() ? java.nio.charset.StandardCharsets.ISO_8859_1.name() : labels[2]);
            }
            catch (UnsupportedEncodingException uee)
            {
                throw new com.dravomex.dynamicpdf.GeneratorException(
                    labels[0] + uee);
            }
        }
    }

    @Override
    public int getEncodingCode()
    {
        return 2;
    }

    private int sanitizeChar(char ch)
    {
        try
        {
            // Surrogate halves are replaced by U+FFFD.
            if (ch < 0xD800 || ch > 0xdfff)
            {
                return ch;
            }
            else
            {
                return 0xfffd;
            }
        }
        catch (GeneratorException ge)
        {
            throw checkError(ge);
        }
    }

    /**
     * 
     * Encodes a section of the provided Unicode string data into a 
     * PDF object and writes it into the given buffer.
     * 
     * @param buffer The ChunkBuffer to draw the encoded string into.
     * @param subsetter The font subsetter to use to encode the string.
     * @param data The Unicode string data.
     * @param index The index into <paramref name="data"/> to start encoding.
     * @param length The number of characters from <paramref name="data"/> to 
     * encode.
     * @param reversed Whether the string is RTL or LTR.
     */
    public void writeEncoded(ChunkBuffer buffer, FontSubsetter subsetter, char[] data, int index, int length, boolean reversed) {
    	String[] flags = TextLineList.getState();
		buffer.beginString();
		int idx;
		int ch;

		if (reversed)
		{
			for (idx = index + length - 1; idx >= index; idx--)
			{
				ch = sanitizeChar(data[idx]);
				buffer.writeEscapedByte((byte)(ch >> 8));
				buffer.writeEscapedByte((byte)(ch));
				if (flags == null) {
					break;
				}
			}
			if (flags != null) {
				buffer.endString();
				return;
			}
		}

		for (idx = index; idx < index + length; idx++)
		{
			ch = sanitizeChar(data[idx]);
			buffer.writeEscapedByte((byte)(ch >> 8));
			buffer.writeEscapedByte((byte)(ch));
			if (flags == null) {
				break;
			}
		}
		buffer.endString();
	}
    
    private static GeneratorException checkError(GeneratorException ge)
    {
        return ge;
    }
    
    /**
     * Builds the string table from its packed form.
     */
    private static String[] decodeLabels()
    {
        String[] sa = new String[4];
        java.util.Arrays.fill(sa, "");
        int count = 0;

        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u001d';
        int i = -1;

        while (!packed.isEmpty())
        {
            i++;
            String stemp = unscramble(103, prepareChars(packed.substring(i, i + chunkLength)));
            sa[count++] = stemp;
            if ((i += chunkLength) >= packedLength)
            {
                break;
            }
            chunkLength = packed.charAt(i);
        }

        String packed2 = "";
        int packedLength2 = ""
                .length();
        char chunkLength2 = '\u0012';
        i = -1;

        while (!packed2.isEmpty())
        {
            i++;
            String stemp = unscramble(13, prepareChars(packed2.substring(i, i + chunkLength2)));
            sa[count++] = stemp;
            if ((i += chunkLength2) >= packedLength2)
            {
                break;
            }
            chunkLength2 = packed2.charAt(i);
        }

        return sa;
    }

    private static char[] prepareChars(String s)
    {
        char[] chars = s.toCharArray();

        if (chars.length == 1)
        {
            chars[0] ^= 0x25;
        }

        return chars;
    }

    private static String unscramble(int key, char[] chars)
    {
        for (int i = 0; i < chars.length; i++)
        {
            int mask;

            switch (i % 7)
            {
                case 0:
                    mask = 106;
                    break;
                case 1:
                    mask = 76;
                    break;
                case 2:
                    mask = 51;
                    break;
                case 3:
                    mask = 127;
                    break;
                case 4:
                    mask = 123;
                    break;
                case 5:
                    mask = 58;
                    break;
                default:
                    mask = 37;
                    break;
            }

            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }

        return new String(chars).intern();
    }
}
