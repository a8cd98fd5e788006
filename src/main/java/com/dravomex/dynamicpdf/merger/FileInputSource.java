/*
 * Reads a document from a file path. The file is opened on the first open(), and the same
 * FileSource is kept until close() releases it; a later open() then reopens the file. An
 * IOException while opening becomes a GeneratorException whose message is errorPrefix followed by
 * the exception text.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.GeneratorException;

import java.io.FileInputStream;
import java.io.IOException;

class FileInputSource extends InputSource2
{
	private RandomAccessSource input;
	private String path;
	/**
	 * Built once at class load by passing toKeyChars output to decodeString.
	 */
	private static final String errorPrefix = decodeString(52, toKeyChars(""));

	FileInputSource(String path)
	{
		this.path = path;
	}

	@Override
    public RandomAccessSource open()
	{
        openFile();
		return input;
	}

	@Override
    public void close()
	{
        try
        {
            if (input != null)
            {
                input.close();
                // Clearing the field lets the next open() reopen the file.
                input = null;
            }
        } 
		catch (GeneratorException geEx)
        {
            // wrap returns the cause unchanged, so the same GeneratorException propagates.
            throw rethrow(wrap(geEx));
        }
	}

    private void openFile()
    {
        // Repeated open() calls return the existing source instead of opening the file again.
        if (input != null) return;

        try
        {
            FileInputStream fileStream = new FileInputStream(path);
            input = new FileSource(fileStream);
        }
        catch (IOException ioEx)
        {
            throw new GeneratorException(errorPrefix + ioEx);
        } 
    }

	private static Exception wrap(Exception cause)
	{
		return cause;
	}

    // Throws any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        // T is inferred as RuntimeException at each call, so checked exceptions pass without a
        // throws clause; the return type only lets callers write throw rethrow(...).
        throw (T) thrown;
    }

    private static char[] toKeyChars(String s)
    {
        char[] ac = s.toCharArray();
        // Only a one-character input is changed, by XOR with 'k'.
        if(ac.length == 1)
            ac[0] ^= 'k';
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
                k1 = 107;
                break;

            case 0: // '\0'
                k1 = 25;
                break;

            case 1: // '\001'
                k1 = 111;
                break;

            case 2: // '\002'
                k1 = 48;
                break;

            case 3: // '\003'
                k1 = 30;
                break;

            case 4: // '\004'
                k1 = 96;
                break;

            case 5: // '\005'
                k1 = 48;
                break;
            }
            // Each character is XORed in place with i and a key chosen by its index modulo 7, and
            // the result is interned.
            ac2[j1] = (char)(c ^ (i1 ^ k1));
        }

        return (new String(ac1)).intern();
    }

}
