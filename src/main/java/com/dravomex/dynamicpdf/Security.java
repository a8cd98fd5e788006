/*
 * Holds the owner and user passwords and the permission flags for an encrypted document.
 * Subclasses take over the output through draw, and the creation of the encrypter through
 * getEncrypter. A static initializer fills a small string table and the byte keys shared with
 * subclasses before any instance exists. The flags are plain fields read through getters, and
 * binPassword turns a password into the fixed 32-byte form that subclasses can call on.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.Encrypter;
import com.dravomex.dynamicpdf.io.EncryptionMethod;

import java.io.UnsupportedEncodingException;

public abstract class Security
{
    /**
     * The defaults differ by flag: assembly, annotations, content modification and high-quality
     * printing start disallowed, and every other flag starts allowed.
     */
    private boolean allowAssembly = false;
    private boolean allowScreenReaders = true;
    private boolean allowAnnotations = false;
    private boolean allowFillIn = true;
    /**
     * Both passwords start as empty strings, so an instance built with the no-argument constructor
     * has none set until a setter or another constructor supplies them.
     */
    private String ownerPassword = "";
    private String userPassword = "";
    private boolean allowPrint = true;
    private boolean allowEdit = true;
    private boolean allowCopy = true;
    private boolean allowUpdateAnnotsAndFields = true;
    private boolean allowAccessibility = true;
    private boolean allowModifyContents = false;
    private boolean allowHighQualityPrint = false;
    /**
     * Byte keys shared with subclasses; each one is assigned once in the static initializer below.
     */
    protected static byte[] text_Filter;
    protected static byte[] text_Standard;
    protected static byte[] text_Length;
    /**
     * Source of the bytes that pad a short password in binPassword; subclasses read it through
     * getFiller.
     */
    private static byte[] filler;
    /**
     * Index 0 names the charset that binPassword encodes with, and index 1 prefixes the message of
     * the exception it throws.
     */
    private static final String[] decodedStrings;

    /**
     * Each pass cuts a segment from source, turns it into a string with decryptString and stores
     * it at the next index. The character just after a segment gives the next segment's length,
     * and the loop stops once the position reaches the end.
     */
    static
    {
        // Prefilled so every slot holds a non-null string even if the loop stores fewer than two
        // entries.
        String[] strings = new String[2];
        java.util.Arrays.fill(strings, "");
        char[] chars;
        int index = 0;
        String source = "";
        int sourceLength = source.length();
        int segmentLength = 5;
        // Starts at -1 because each pass increments before slicing: the first segment then begins
        // at index 0, and later segments skip their length character.
        int position = -1;
        while (!source.isEmpty())
        {
            position++;
            chars = toXorChars(source.substring(position, position + segmentLength));
            strings[index++] = decryptString(43, chars);
            if ((position += segmentLength) >= sourceLength) break;
            segmentLength = source.charAt(position);
        }
        decodedStrings = strings;
        filler = new byte[0];
        text_Filter = new byte[0];
        text_Standard = new byte[0];
        text_Length = new byte[0];
    }

    protected Security()
    {
    }

    protected Security(String ownerPassword, String userPassword)
    {
        this.ownerPassword = ownerPassword;
        this.userPassword = userPassword;
    }

    /**
     * The single password becomes both the owner and the user password.
     */
    protected Security(String ownerPassword)
    {
        this.ownerPassword = ownerPassword;
        userPassword = ownerPassword;
    }

    public void setOwnerPassword(String ownerPassword)
    {
        this.ownerPassword = ownerPassword;
    }

    public String getOwnerPassword()
    {
        return ownerPassword;
    }

    public void setUserPassword(String userPassword)
    {
        this.userPassword = userPassword;
    }

    public String getUserPassword()
    {
        return userPassword;
    }

    public void setAllowPrint(boolean allowPrint)
    {
        this.allowPrint = allowPrint;
    }

    public boolean getAllowPrint()
    {
        return allowPrint;
    }

    public void setAllowEdit(boolean allowEdit)
    {
        this.allowEdit = allowEdit;
    }

    public boolean getAllowEdit()
    {
        return allowEdit;
    }

    public void setAllowCopy(boolean allowCopy)
    {
        this.allowCopy = allowCopy;
    }

    public boolean getAllowCopy()
    {
        return allowCopy;
    }

    public void setAllowUpdateAnnotsAndFields(boolean allowUpdateAnnotsAndFields)
    {
        this.allowUpdateAnnotsAndFields = allowUpdateAnnotsAndFields;
    }

    public boolean getAllowUpdateAnnotsAndFields()
    {
        return allowUpdateAnnotsAndFields;
    }

    public abstract void draw(DocumentWriter writer, Encrypter enc);
    public abstract Encrypter getEncrypter(byte[] id);
    /**
     * Encodes with decodedStrings[0] as the charset, falling back to ISO-8859-1 when that entry is
     * empty. For example, a 10-byte password fills result[0..9] and takes the other 22 bytes from
     * the start of filler, while a 40-byte password keeps only its first 32. A null password fails
     * in getBytes with a NullPointerException.
     */
    protected byte[] binPassword(String password)
    {
        byte[] result = new byte[32];
        byte[] passwordBytes = null;
        try
        {
            passwordBytes = password.getBytes(decodedStrings[0].isEmpty() ? java.nio.charset.StandardCharsets.ISO_8859_1.name() : decodedStrings[0]);
        }
        catch (UnsupportedEncodingException ueex)
        {
            // The method declares no checked exception, so the encoding failure is rethrown as
            // GeneratorException with decodedStrings[1] before the cause's text.
            throw new GeneratorException(decodedStrings[1] + ueex);
        }
        // Passwords are truncated or padded to exactly 32 bytes.
        int count = Math.min(passwordBytes.length, 32);
        System.arraycopy(passwordBytes, 0, result, 0, count);
        // Copies the first 32 - count bytes of filler, so filler must hold at least that many
        // bytes whenever the password is shorter than 32 bytes.
        System.arraycopy(filler, 0, result, count, 32 - count);
        return result;
    }

    public void setAllowModifyContents(boolean allowModifyContents)
    {
        this.allowModifyContents = allowModifyContents;
    }

    public boolean getAllowModifyContents()
    {
        return allowModifyContents;
    }

    public void setAllowAssembly(boolean allowAssembly)
    {
        this.allowAssembly = allowAssembly;
    }

    public boolean getAllowAssembly()
    {
        return allowAssembly;
    }

    public void setAllowScreenReaders(boolean allowScreenReaders)
    {
        this.allowScreenReaders = allowScreenReaders;
    }

    public boolean getAllowScreenReaders()
    {
        return allowScreenReaders;
    }

    public void setAllowAnnotations(boolean allowAnnotations)
    {
        this.allowAnnotations = allowAnnotations;
    }

    public boolean getAllowAnnotations()
    {
        return allowAnnotations;
    }

    public void setAllowFillIn(boolean allowFillIn)
    {
        this.allowFillIn = allowFillIn;
    }

    public boolean getAllowFillIn()
    {
        return allowFillIn;
    }

    /**
     * Reads and writes allowAccessibility, which is separate from the allowScreenReaders field.
     */
    public void setAllowAccessibility2(boolean allowAccessibility)
    {
        this.allowAccessibility = allowAccessibility;
    }

    public boolean getAllowAccessibility2()
    {
        return allowAccessibility;
    }

    public void setAllowHighQualityPrint(boolean allowHighQualityPrint)
    {
        this.allowHighQualityPrint = allowHighQualityPrint;
    }

    public boolean getAllowHighQualityPrint()
    {
        return allowHighQualityPrint;
    }

    /**
     * Returns 1.5 whatever the settings; the method is public and non-final, so a subclass can
     * report another version.
     */
    public PdfVersion getPdfVersion()
    {
        return PdfVersion.v1_5;
    }

    protected static byte[] getFiller()
    {
        return filler;
    }

    /**
     * Returns NONE here; subclasses may override it like getPdfVersion.
     */
    public EncryptionMethod getStreamCompression()
    {
        return EncryptionMethod.NONE;
    }

    /** Whether the XMP metadata stream is encrypted too. */
    public boolean getEncryptMetadata()
    {
        return true;
    }

    /** Whether a crypt filter (/CF) is written, as for encrypting embedded files alone. */
    public boolean getUseCryptFilter()
    {
        return false;
    }

    /** The standard security handlers are always applied when set. */
    public boolean isEnabled()
    {
        return true;
    }

    /**
     * Like isEnabled, this hook returns a constant in the base class and is left for subclasses to
     * override.
     */
    public boolean isSupported()
    {
        return true;
    }

    // Decoding helpers for the obfuscated string table.
    private static char[] toXorChars(String s)
    {
        char[] chars = s.toCharArray();
        // Only a one-character segment is changed, XORed with 64; longer segments pass through and
        // are handled by decryptString alone.
        if (chars.length != 1) return chars;
        chars[0] = (char)(chars[0] ^ (char)64);
        return chars;
    }

    /**
     * XORs each char in place with the key combined with a constant picked by i % 7, so the mask
     * repeats every seven characters and the caller's array is overwritten. Interning makes equal
     * results share one instance.
     */
    private static String decryptString(int key, char[] tmp)
    {
        int length = tmp.length;
        char[] chars = tmp;
        int keyValue = key;
        for (int i = 0; length > i; i++)
        {
            chars[i] = (char)(chars[i] ^
                ((char)keyValue ^ (i % 7 != 0 ? i % 7 == 1 ?
                (char)13 : i % 7 == 2 ? (char)14 : i % 7 == 3 ?
                (char)18 : i % 7 == 4 ? (char)76 : i % 7 == 5 ?
                (char)109 : (char)64 : (char)94)));
        }
        String result = new String(chars);
        return result.intern();
    }
}
