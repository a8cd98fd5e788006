/*
 * Builds the 128-bit RC4 encryption settings for a PDF. It derives the owner entry, encryption
 * key, user entry and permission flags, and draws the encryption dictionary. getEncrypter chains
 * four private helpers in a fixed order: permissions and the owner hash feed the key, and the key
 * feeds the user hash. Each helper shares one digest instance and the static RC4 engine. The
 * crypt-filter flag switches between the V4/R4 and V2/R3 layouts in getPdfVersion,
 * computeEncryptionKey and draw.
 */
package com.dravomex.dynamicpdf.cryptography;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.PdfVersion;
import com.dravomex.dynamicpdf.Security;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.Encrypter;
import com.dravomex.dynamicpdf.io.EncryptionMethod;
import com.dravomex.dynamicpdf.io.Rc4Engine;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class RC4128Security extends Security
{
    /**
     * Static, so every instance and every RC4 pass in this class goes through the same engine
     * object.
     */
    private static Rc4Engine rc4Engine = new Rc4Engine();
    
    private static byte[] cryptMethodName = new byte[] {86, 50};
    private static byte[] cryptFilterName = new byte[] {67, 70};
    private static byte[] emptyName = new byte[0];
    private static byte[] streamFilterName = new byte[] {};
    private static byte[] stringFilterName = new byte[] {};
    private static byte[] ownerKeyValue = new byte[] {};
    private static byte[] ownerEntry = new byte[] {};
    private static byte[] userEntry = new byte[] {};
    private static byte[] encryptMetadataKey = new byte[] {};

    /**
     * Creates a new RC4128Security.
     * @param userPassword The required password allows the user to view the
     * document and is used to encrypt the document.
     * @param ownerPassword The optional password that allows the owner to
     * change the document security settings.
     */
    public RC4128Security(String userPassword, String ownerPassword)
    {
        super(userPassword, ownerPassword);
    }

    /**
     * Creates a new RC4128Security.
     * @param userPassword The required password allows the user to view the
     * document.
     */
    public RC4128Security(String userPassword)
    {
        super(userPassword);
    }

    /**
     * Creates a new RC4128Security.
     */
    public RC4128Security()
    { }

    /**
     * Gets or sets whether to allow filling in form fields.
     */
    public void setAllowFormFilling(boolean value)
    {
        // Stored in the inherited assembly flag, so getAllowFormFilling and bit 8 of
        // computePermissions both read it back from there.
        super.setAllowAssembly(value);
    }
    public boolean getAllowFormFilling()
    {
        return super.getAllowAssembly();
    }

    /**
     * Gets or sets whether to extract text and graphics for use in
     * accessibility tools for the visually impaired.
     */
    public void setAllowAccessibility(boolean value)
    {
        // Stored in the inherited screen-reader flag; computePermissions clears bit 9 when it is
        // false.
        super.setAllowScreenReaders(value);
    }
    public boolean getAllowAccessibility()
    {
        return super.getAllowScreenReaders();
    }

    /**
     * Gets or sets whether to assemble the document.  This includes adding,
     * removing, and rotating pages as well as creating bookmarks and thumbnail
     * images.
     */
    public void setAllowDocumentAssembly(boolean value)
    {
        // Stored in the inherited annotations flag; computePermissions clears bit 10 when it is
        // false.
        super.setAllowAnnotations(value);
    }
    public boolean getAllowDocumentAssembly()
    {
        return super.getAllowAnnotations();
    }

    /**
     * Gets or sets whether to allow 128bit high-resolution printing.
     */
    public void setAllowHighResolutionPrinting(boolean value)
    {
        // Stored in the inherited fill-in flag; computePermissions clears bit 11 when it is false.
        super.setAllowFillIn(value);
    }

    public boolean getAllowHighResolutionPrinting()
    {
        return super.getAllowFillIn();
    }

    /**
     * Gets or sets whether to encrypt document metadata.
     */
    public void setEncryptMetadata(boolean value)
    {
        // Stored in the inherited accessibility2 flag; when false, the key input grows by four
        // 0xff bytes and draw writes a false metadata entry.
        super.setAllowAccessibility2(value);
    }

    public boolean getEncryptMetadata()
    {
        return super.getAllowAccessibility2();
    }

    /**
     * Gets or sets whether to use a crypt filter (V4, R4) instead of the
     * V2, R3 RC4-128 PDF encryption.
     */
    public void setUseCryptFilter(boolean value)
    {
        // Stored in the inherited modify-contents flag; it selects the branch taken in
        // getPdfVersion, computeEncryptionKey and draw.
        super.setAllowModifyContents(value);
    }
    public boolean getUseCryptFilter()
    {
        return super.getAllowModifyContents();
    }

    @Override
    public PdfVersion getPdfVersion()
    {
        try
        {
            // With the crypt filter the version comes from the base class; the plain RC4-128
            // layout always reports 1.4.
            if (getUseCryptFilter())
                return super.getPdfVersion();
            else
                return PdfVersion.v1_4;
        }
        catch (GeneratorException ex)
        {
            throw wrapException(ex);
        }
    }

    @Override
    public Encrypter getEncrypter(byte[] fileId)
    {
        MessageDigest md5;
        try
        {
            // A fresh digest per call keeps calls independent, and each helper below finishes its
            // update with digest, which resets the instance before the next helper uses it.
            md5 = MessageDigest.getInstance(decodedStrings3[1]);
        }
        catch (NoSuchAlgorithmException ex1)
        {
            throw new GeneratorException(decodedStrings3[0] + ex1);
        }

        byte[] userBytes, encryptionKey = null, o;
        int p;
        
        userBytes = new byte[32];
        o = new byte[5];

        // The order matters: the key hashes both p and the owner hash, and the user hash is
        // encrypted with that key, so reordering these calls changes every output.
        p = computePermissions();
        o = computeOwnerHash(md5);
        encryptionKey = computeEncryptionKey(md5, fileId, o, p);
        userBytes = computeUserHash(md5, fileId, encryptionKey);

        // The Encrypter carries all four derived values; draw later asks it to write its own
        // entries into the dictionary.
        return new Encrypter(o, userBytes, encryptionKey, p);
    }

    private byte[] computeUserHash(MessageDigest md5, byte[] fileId,
        byte[] encryptionKey)
    {
        byte[] userBytes = new byte[32];
        byte[] arcfour = null;

        // Layout is 32 filler bytes followed by the file identifier, so fileId may be at most 16
        // bytes here.
        byte[] arcin = new byte[48];
        System.arraycopy(getFiller(), 0, arcin, 0, getFiller().length);
        System.arraycopy(fileId, 0, arcin, 32, fileId.length);

        boolean isCall3 = EncryptDocumentComponents.getLabel() != null;

        md5.update(arcin);
        arcfour = md5.digest();
        // The result is read back from arcfour, so each crypt call is expected to update that
        // array with the given key.
        rc4Engine.crypt(arcfour, encryptionKey);

        // Nineteen further passes, each using the key with every byte XORed with the pass number 1
        // to 19.
        for (int i = 1; i < 20; i++)
        {
            byte[] cipher = xorBytes(encryptionKey, (byte)i);
            rc4Engine.crypt(arcfour, cipher);
            if (isCall3)
                break;
        }
        // The user entry is the 16 encrypted bytes followed by the first 16 filler bytes, 32 bytes
        // in all.
        System.arraycopy(arcfour, 0, userBytes, 0, 16);
        System.arraycopy(getFiller(), 0, userBytes, 16, 16);

        return userBytes;
    }

    private byte[] computeEncryptionKey(MessageDigest md5, byte[] fileId,
        byte[] o, int p)
    {
        boolean isCall3 = EncryptDocumentComponents.getLabel() != null;

        // Data to be hashed.
	    if (getUseCryptFilter())
        {
            byte[] encryptionKey = new byte[16];
            byte[] referenceData;
            // Without metadata encryption the hash input has four extra bytes at 84 to 87;
            // otherwise it is 84 bytes.
            if (!getEncryptMetadata())
            {
                // If the document metadata will not be encrypted, then add the
                // required field.
                referenceData = new byte[88];
                if (isCall3)
                    referenceData = new byte[84];
            }
            else
                referenceData = new byte[84];

            try
            {
                // Layout is padded user password (0 to 31), owner hash (32 to 63), permissions (64
                // to 67) and 16 bytes of file identifier (68 to 83). fileId needs at least 16
                // bytes and binPassword and o at least 32, or arraycopy throws.
                System.arraycopy(binPassword(getUserPassword()), 0, referenceData, 0, 32);
                System.arraycopy(o, 0, referenceData, 32, 32);
                System.arraycopy(intToBytes(p), 0, referenceData, 64, 4);
                System.arraycopy(fileId, 0, referenceData, 68, 16);

                if (!getEncryptMetadata())
                {
                    // Four 0xff bytes mark unencrypted metadata in the key input, so the same
                    // passwords give a different key when metadata is left plain.
                    referenceData[84] = (byte)0xff;
                    referenceData[85] = (byte)0xff;
                    referenceData[86] = (byte)0xff;
                    referenceData[87] = (byte)0xff;
                }
            }
            catch (GeneratorException ex)
            {
                throw wrapException(ex);
            }

            md5.update(referenceData);
            byte[] digest = md5.digest();
            // The first digest is re-hashed up to 50 more times, each time on the previous 16-byte
            // digest; the key is the first 16 bytes of the last one.
            for (int i = 0; i < 50; i++)
            {
                digest = md5.digest(digest);
                if (isCall3)
                    break;
            }
            System.arraycopy(digest, 0, encryptionKey, 0, 16);

            return encryptionKey;
        }
        else // !getUseCryptFilter())
        {
            byte[] encryptionKey = new byte[16];
            // Same 84-byte layout as the crypt-filter branch, without the metadata bytes.
            byte[] referenceData = new byte[84];

            System.arraycopy(binPassword(getUserPassword()), 0, referenceData, 0, 32);
            System.arraycopy(o, 0, referenceData, 32, 32);
            System.arraycopy(intToBytes(p), 0, referenceData, 64, 4);
            System.arraycopy(fileId, 0, referenceData, 68, 16);

            md5.update(referenceData);
            byte[] digest = md5.digest();
            for (int i = 0; i < 50; i++)
            {
                digest = md5.digest(digest);
                if (isCall3)
                    break;
            }
            System.arraycopy(digest, 0, encryptionKey, 0, 16);

            return encryptionKey;
        }
    }

    private int computePermissions()
    {
        // Starts with every bit set except the two lowest, then clears one bit for each disallowed
        // permission. Example: with printing denied and everything else allowed, bit 2 is cleared
        // and p becomes 0xFFFFFFF8, which is -8.
        int p = 0xFFFFFFFC;
        if (!getAllowPrint())
            p &= ~(1 << 2);
        if (!getAllowEdit())
            p &= ~(1 << 3);
        if (!getAllowCopy())
            p &= ~(1 << 4);
        if (!getAllowUpdateAnnotsAndFields())
            p &= ~(1 << 5);
        if (!getAllowFormFilling())
            p &= ~(1 << 8);
        if (!getAllowAccessibility())
            p &= ~(1 << 9);
        if (!getAllowDocumentAssembly())
            p &= ~(1 << 10);
        if (!getAllowHighResolutionPrinting())
            p &= ~(1 << 11);

        return p;
    }

    private byte[] computeOwnerHash(MessageDigest md5)
    {
        byte[] paddedOwnerPassword = new byte[32];
        byte[] arcin = new byte[16];
        boolean isCall3 = EncryptDocumentComponents.getLabel() != null;
        // The owner password, padded by binPassword, is hashed and re-hashed up to 50 times; the
        // first 16 bytes become the RC4 key.
        md5.update(binPassword(getOwnerPassword()));
        byte[] tpass = md5.digest();

        int i = 0;
        while (i < 50)
        {
            tpass = md5.digest(tpass);
            i++;
            if (isCall3)
                break;
        }

        System.arraycopy(tpass, 0, arcin, 0, 16);

        // The padded user password is then encrypted in place with that key, so the owner entry is
        // as long as binPassword's result.
        tpass = binPassword(getUserPassword());
        rc4Engine.crypt(tpass, arcin);

        i = 1;
        // As in computeUserHash, passes 1 to 19 re-encrypt with the key XORed by the pass number.
        while (i < 20)
        {
            byte[] cipher = xorBytes(arcin, (byte)i);
            rc4Engine.crypt(tpass, cipher);
            i++;
            if (isCall3)
                break;
        }

        return tpass;
    }

    private byte[] intToBytes(int i)
    {
        boolean isCall3 = EncryptDocumentComponents.getLabel() != null;
        byte[] tmp = new byte[4];
        int count = 3;
        int shift = 24;
        // Fills from the last slot with the highest byte, giving low byte first. Example:
        // 0xFFFFFFFC gives {0xFC, 0xFF, 0xFF, 0xFF}.
        while (count >= 0)
        {
            tmp[count] = (byte)((i >> shift) & 0xff);
            count--;
            shift = shift - 8;
            if (isCall3)
                break;
        }

        return tmp;
    }
    
    private byte[] xorBytes(byte[] b, byte xorWith)
    {
        boolean isCall3 = EncryptDocumentComponents.getLabel() != null;
        // Works on a copy so the caller's key stays unchanged for later passes. Example: key byte
        // 0x3A XORed with 5 gives 0x3F.
        byte[] cipher = new byte[b.length];
        System.arraycopy(b, 0, cipher, 0, b.length);
        for (int i = 0; i < b.length; i++)
        {
            cipher[i] ^= xorWith;
            if (isCall3)
                break;
        }

        return cipher;
    }

    @Override
    public void draw(DocumentWriter writer, Encrypter encrypter)
    {
        boolean incdicEnded = false;
        incdicEnded = EncryptDocumentComponents.getLabel() != null;

        // The crypt-filter layout nests a filter dictionary whose inner length is given in bytes
        // (16), while the outer Length is given in bits (128).
        if (getUseCryptFilter())
        {
            // Start encryption dictionary.
            writer.writeDictionaryOpen();
            writer.writeName(text_Filter);
            writer.writeName(text_Standard);

            // Add crypt filter for RC4 128.
            writer.writeName(cryptFilterName);
            writer.writeDictionaryOpen();
            writer.writeName(emptyName);
            writer.writeDictionaryOpen();
            writer.writeName(text_Length);
            writer.writeNumber(16);
            writer.writeName(streamFilterName);
            writer.writeName(stringFilterName);
            writer.writeName(ownerKeyValue);
            writer.writeName(cryptMethodName);
            writer.writeDictionaryClose();
            writer.writeDictionaryClose();
            // R and V are both 4 for the crypt-filter layout.
            writer.writeName((byte)'R');
            writer.writeNumber(4);

            // Set the encryption standard to use CFM.
            writer.writeName((byte)'V');
            writer.writeNumber(4);

            writer.writeName(text_Length);
            writer.writeNumber(128);
            writer.writeName(ownerEntry);
            writer.writeName(emptyName);
            writer.writeName(userEntry);
            writer.writeName(emptyName);

            // Mark the document metadata as not encrypted.
            if (!getEncryptMetadata())
            {
                writer.writeName(encryptMetadataKey);
                writer.writeBoolean(false);
            }
            
            // The Encrypter writes its own entries before the dictionary is closed, so this call
            // must stay between the open and close.
            encrypter.draw(writer);

            // End the encryption dictionary.
            writer.writeDictionaryClose();

            if(!incdicEnded)
                return;
        }
        
        // Start encryption dictionary.
        writer.writeDictionaryOpen();
        writer.writeName(text_Filter);
        writer.writeName(text_Standard);

        // Plain RC4-128 uses revision 3 and version 2.
        writer.writeName((byte)'R');
        writer.writeNumber(3);

        // Set the encryption standard to use RC4.
        writer.writeName((byte)'V');
        writer.writeNumber(2);

        writer.writeName(text_Length);
        writer.writeNumber(128);

        encrypter.draw(writer);

        // End the encryption dictionary.
        writer.writeDictionaryClose();
    }

    @Override
    public EncryptionMethod getStreamCompression()
    {
        // Both layouts encrypt streams with RC4.
        return EncryptionMethod.RC4;
    }

    private static GeneratorException wrapException(GeneratorException ex1)
    {
        // Returns the same exception unchanged, so callers rethrow the original
        // GeneratorException.
        return ex1;
    }

    private static final String[] decodedStrings3;
    static
    {
        // Decode the obfuscated string table.
        String[] strings = new String[2];
        java.util.Arrays.fill(strings, "");
        int pos = 0;
        String encodedStrings = "";
        int length = "".length();
        char chunkLength = '!';
        int next = -1;
        while (!encodedStrings.isEmpty())
        {
            next++;
            String stringToWrite =
                decodeString(106, decodeChars(encodedStrings.substring(next, next + chunkLength)));
            strings[pos++] = stringToWrite;
            if ((next += chunkLength) >= length)
                break;
            chunkLength = encodedStrings.charAt(next);
        }
        decodedStrings3 = strings;
    }

    private static char[] decodeChars(String encoded)
    {
        char[] decodedChars = null;
        decodedChars = encoded.toCharArray();
        // Only a one-character chunk is XORed here; longer chunks pass through unchanged to
        // decodeString.
        if (decodedChars.length == 1)
            decodedChars[0] ^= 0x61;
        return decodedChars;
    }

    private static String decodeString(int key, char[] uncodedChars)
    {
        int keyRes;
        int length = uncodedChars.length;
        for (int i = 0; i < length; i++)
        {
            // Each character is XORed with key XOR a value that cycles every seven positions. The
            // resulting string is interned, so equal results share one instance.
            switch (i % 7)
            {
                case 0:
                    keyRes = 0x7a;
                    break;
                case 1:
                    keyRes = 0x54;
                    break;
                case 2:
                    keyRes = 0x39;
                    break;
                case 3:
                    keyRes = 0x21;
                    break;
                case 4:
                    keyRes = 0x23;
                    break;
                case 5:
                    keyRes = 0x50;
                    break;
                default:
                    keyRes = 0x61;
                    break;
            }
            uncodedChars[i] = (char)(uncodedChars[i] ^ (key ^ keyRes));
        }
        return new String(uncodedChars).intern();
    }
}
