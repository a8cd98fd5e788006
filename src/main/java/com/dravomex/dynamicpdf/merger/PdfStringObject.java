/*
 * Represents a string token in a shared data buffer, written either as hex between < and > or as a
 * literal between balanced parentheses. The constructor only finds the token's bounds. Bytes are
 * decoded on first request and cached in rawBytes, which getRawBytes and getDecryptedBytes share;
 * getValue turns them into text once and caches that too. getDecryptedBytes also decrypts in place
 * when the decryptor is encrypted and the document has a non-AES handler. draw writes either those
 * decoded bytes or the original token unchanged.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Enums;
import com.dravomex.dynamicpdf.io.DocumentWriter;

public class PdfStringObject extends PdfObject
{
	private DocumentDecryptor decryptor;
	/**
	 * Index of the opening '(' or '<' in the data.
	 */
	private int offset;
	/**
	 * Index just past the closing delimiter; used to copy the raw token and to size the decode
	 * buffers.
	 */
	private int endOffset;
	/**
	 * First non-whitespace index after the token, which getEnd reports as the place where parsing
	 * continues.
	 */
	private int contentStart;
	private boolean isHex = false;
	private String value;
	private byte[] rawBytes;
	private boolean decoded;
    private int spare1;
    private int spare2;

	/**
	 * Charset name used for bytes that start with 254, 255.
	 */
	private static final String charset = decodeString(75, toKeyChars(""));
	
	PdfStringObject(DocumentDecryptor decryptor, byte[] data, int offset)
	{
		super(data);
        Enums[] _enums = PdfObject.getEnums();
        this.decryptor = decryptor;

        this.offset = offset;

		int pos = offset;

		// The first character decides the form, and pos then starts just inside the delimiter.
		isHex = data[offset] == '<';

		pos++;

		if (isHex)
		{
			// The hex form ends at the first '>' after the opening '<'.
			while (data[pos] != '>')
			{
				pos++;
				if (_enums == null) break;
			}

			pos++;

			if (_enums != null)
			{
				endOffset = pos;
				contentStart = skipWhiteSpace(pos);
				return;
			}
		}

		// The literal form counts nesting so that inner pairs don't end the string; for (a(b)c)
		// the count goes 1, 2, 1, 0, and endOffset lands just past the last ')'.
		int parenCount = 1;

		// Find the closing parenthesis, skipping escaped characters
		while (parenCount > 0)
		{
			scan:
			{
				// A backslash moves pos onto the escaped character, and the shared pos++ below
				// skips it, so \( and \) never change the count.
				if (data[pos] == '\\')
				{
					pos++;
					if (_enums != null) break scan;
				}

				if (data[pos] == '(')
				{
					parenCount++;
					if (_enums != null) break scan;
				}

				if (data[pos] == ')')
				{
					parenCount--;
				}
			}

			pos++;

			if (_enums == null) break;
		}

		endOffset = pos;

		contentStart = skipWhiteSpace(pos);
	}

	@Override
	public PdfObjectType getType()
	{
		return PdfObjectType.STRINGOBJECT;
	}
	
	public String getValue()
	{
        Enums[] _enums = PdfObject.getEnums();

		// Decoding runs once; later calls return the cached value, including one produced by the
		// fallback.
		if (!decoded) 
		{
			try
			{
				rawBytes = getDecryptedBytes();

				// toUnsigned7 turns the signed bytes -2 and -1 into 254 and 255. That marker
				// selects the charset for the remaining bytes and skips the marker itself;
				// otherwise PdfDocEncoding maps every byte.
				if (rawBytes.length > 1 && toUnsigned7(rawBytes[0]) == 254 && toUnsigned7(rawBytes[1]) == 255)
				{
					try
					{
						value = new String(rawBytes, 2, rawBytes.length - 2, charset);
					}
					catch (Exception encodingEx)
					{
						// A charset failure is printed to standard error instead of being thrown.
						encodingEx.printStackTrace(System.err);
						if (_enums == null) value = PdfDocEncoding.decodeBytes(rawBytes);
					}
				}
				else
				{
					value = PdfDocEncoding.decodeBytes(rawBytes);
				}
			}
            catch (Exception ex)
            {
				// Any other failure is rethrown unchanged without being declared.
				throw rethrow(wrap(ex));
			}
			
			decoded = true;
		}
		
		return value;
	}

    public byte[] getDecryptedBytes()
    {
        Enums[] _enums = PdfObject.getEnums();

        // Shares the rawBytes cache with getRawBytes and getValue; once any of them fills it, this
        // method returns that same array without decrypting again.
        if (rawBytes != null) return rawBytes;

        if (getData()[offset] == '(')
        {
            rawBytes = unescapeLiteral();
            if (_enums == null) rawBytes = parseHexString();
        }
        else
        {
            rawBytes = parseHexString();
        }

        // Decrypts in place only when the decryptor is encrypted and its document has a non-AES
        // security handler; otherwise the bytes stay as parsed.
        if (decryptor.isEncrypted() && decryptor.getDocument().getSecurityHandler() != null && !decryptor.getDocument().getSecurityHandler().isAes())
        {
            decryptor.decrypt(rawBytes, 0, rawBytes.length);
        }

        return rawBytes;
    }

	public byte[] getRawBytes()
	{
        Enums[] _enums = PdfObject.getEnums();

		// Returns the cached bytes when present, whether or not getDecryptedBytes has already
		// decrypted them.
		if (rawBytes != null) return rawBytes;

		if (getData()[offset] == '(')
		{
			rawBytes = unescapeLiteral();
            if (_enums == null) rawBytes = parseHexString();
		}
		else
		{
			rawBytes = parseHexString();
		}

		return rawBytes;		
	}
	
	private byte[] unescapeLiteral()
	{
		// Sized from the token length; the result is copied down to the pos2 bytes actually
		// produced.
		byte[] temp = new byte[(endOffset - offset - 1) * 2];
		int pos2 = 0;
		int pos = offset + 1;
        Enums[] _enums = PdfObject.getEnums();
		int parenCount = 1;
        boolean inEscape = false;
		
        scan:
        while (parenCount > 0)
        {
            if (inEscape)
            {
                // Handles the character after a backslash: b, f, n, r and t map to control bytes,
                // and a backslash before a carriage return is dropped as a line continuation.
                switch (getData()[pos])
                {
                    case 'b':
                        temp[pos2++] = (byte)'\b';
                        pos++;
                        if (_enums != null) break;
                    case 'f':
                        temp[pos2++] = (byte)'\f';
                        pos++;
                        if (_enums != null) break;
                    case 'n':
                        temp[pos2++] = (byte)'\n';
                        pos++;
                        if (_enums != null) break;
                    case 'r':
                        temp[pos2++] = (byte)'\r';
                        pos++;
                        if (_enums != null) break;
                    case 't':
                        temp[pos2++] = (byte)'\t';
                        pos++;
                        if (_enums != null) break;
                    case '\r':
                        pos++;
                        if (_enums != null) break;
                    default:
                        // Octal escape of up to three digits, otherwise the character itself
                        if (toUnsigned7(getData()[pos]) >= '0' && toUnsigned7(getData()[pos]) <= '9')
                        {
                            // For \101 the digits give 1*8*8 + 0*8 + 1 = 65, stored as one byte.
                            int octal = toUnsigned7(getData()[pos++]) - (int)'0';
                            
                            if (toUnsigned7(getData()[pos]) >= '0' && toUnsigned7(getData()[pos]) <= '9')
                            {
                                octal = octal * 8 + (toUnsigned7(getData()[pos++]) - (int)'0');

                                if (toUnsigned7(getData()[pos]) >= '0' && toUnsigned7(getData()[pos]) <= '9')
                                {
                                    octal = octal * 8 + (toUnsigned7(getData()[pos++]) - (int)'0');
                                }
                            }

                            temp[pos2++] = (byte)octal;
                            if (_enums == null) temp[pos2++] = getData()[pos++];
                        }
                        else
                        {
                            temp[pos2++] = getData()[pos++];
                        }
                }

                inEscape = false;
                if (_enums != null) continue;
            }

            // Unescaped parentheses are copied and adjust the nesting count; the ')' that brings
            // the count to zero is not copied and ends the loop.
            switch (getData()[pos])
            {
                case '\\':
                    inEscape = true;
                    pos++;
                    if (_enums != null) continue;
                case '(':
                    if (++parenCount <= 0) continue;
                    temp[pos2++] = getData()[pos++];
                    if (_enums != null) continue;
                case ')':
                    if (--parenCount <= 0) continue;
                    temp[pos2++] = getData()[pos++];
                    if (_enums != null) continue;
                default:
                    if (parenCount <= 0) continue;
                    temp[pos2++] = getData()[pos++];
                    if (_enums == null) break scan;
            }
        }
		
		byte[] temp2 = new byte[pos2];
		System.arraycopy(temp, 0, temp2, 0, pos2);
		return temp2;
	}
	
	private byte[] parseHexString()
	{
		// The buffer is sized at two characters per byte; for <41 42> that is (7 - 1) / 2 = 3
		// slots, of which 2 are used.
		byte[] temp = new byte[(endOffset - offset - 1) / 2];
		int pos2 = 0;
        int pos;
        Enums[] _enums = PdfObject.getEnums();
		pos = offset + 1;
		
		while (getData()[pos] != '>')
		{
            // Whitespace may appear between any digits and is skipped before and after each one.
            pos = skipWhiteSpace(pos);
			byte b1 = getData()[pos++];

            pos = skipWhiteSpace(pos);

            // An odd trailing digit is completed with zero
            if (getData()[pos] == '>')
            {
			    // For <4A6> the bytes are 0x4A and then 0x60.
			    temp[pos2++] = hexPairToByte(b1, (byte)'0');
                if (_enums != null) break;
            }
			
			byte b2 = getData()[pos++];
			
			temp[pos2++] = hexPairToByte(b1, b2);

            pos = skipWhiteSpace(pos);

            if (_enums == null) break;
		}
		
		byte[] temp2 = new byte[pos2];
		System.arraycopy(temp, 0, temp2, 0, pos2);
		
		return temp2;
	}
	
	private byte hexPairToByte(byte b1, byte b2)
	{
		// The first digit is the high nibble, so '4' and 'A' give 4 << 4 | 10 = 0x4A.
		return (byte) ((hexDigitValue(b1) << 4) | (hexDigitValue(b2)));
	}
	
	private int hexDigitValue(byte b)
	{
		int i = toUnsigned7(b);
		
		// Upper-case and lower-case letters both map to 10 through 15.
		if (i <= '9') return i - '0';
		if (i <= 'F') return i - 'A' + 10;
		return i - 'a' + 10;
	}	
	
	@Override
	public int getStart()
	{
		return offset;
	}
	
	@Override
	public int getEnd()
	{
		// The end is reported past trailing whitespace, so the next parse starts at the following
		// token.
		return contentStart ;
	}

	@Override
	public void draw(DocumentWriter writer)
	{
        Enums[] _enums = PdfObject.getEnums();
		if (isEnabled())
		{
			// When the source is encrypted or the output document has security, the decoded bytes
			// go through writeText; otherwise the token's original bytes, delimiters included, are
			// copied as they are.
			if (decryptor.isEncrypted() || writer.getDocument().getSecurity() != null)
			{
				writer.writeText(getDecryptedBytes());
				if (_enums != null) return;
			}

			writer.writeTextRawWithoutEncryption(getData(), offset, endOffset - offset);
		}
	}

	private int toUnsigned7(byte b)
	{
		int i = b;
		
		// Maps a negative byte to its unsigned value; for example, -2 becomes 128 + 126 = 254.
		if (i < 0) i =  128 + (128 + i);
		
		return i;
	}
			

	private static Exception wrap(Exception cause)
	{
		return cause;
	}

    // Throws any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        // T is inferred as RuntimeException at the call, so a checked exception passes without a
        // throws clause.
        throw (T) thrown;
    }

    private static char[] toKeyChars(String s)
    {
        char[] ac = s.toCharArray();
        // Only a one-character input is changed, by XOR with 0xd.
        if(ac.length == 1)
            ac[0] ^= 0xd;
        return ac;
    }

    // Decodes an obfuscated string constant
    private static String decodeString(int i, char[] ac)
    {
        int j = ac.length;
        char ac1[] = ac;
        int k = i;
        for(int l = 0; j > l; l++)
        {
            char ac2[] = ac1;
            int i1 = k;
            int j1 = l;
            char c = ac2[j1];
            int k1;
            switch(l % 7)
            {
            default:
                k1 = 13;
                break;

            case 0: // '\0'
                k1 = 119;
                break;

            case 1: // '\001'
                k1 = 55;
                break;

            case 2: // '\002'
                k1 = 70;
                break;

            case 3: // '\003'
                k1 = 54;
                break;

            case 4: // '\004'
                k1 = 13;
                break;

            case 5: // '\005'
                k1 = 127;
                break;
            }
            // Each character is XORed in place with i and a key chosen by its index modulo 7, and
            // the result is interned.
            ac2[j1] = (char)(c ^ (i1 ^ k1));
        }

        return (new String(ac1)).intern();
    }

}
