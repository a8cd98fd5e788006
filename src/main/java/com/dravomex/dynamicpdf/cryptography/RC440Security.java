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

public class RC440Security extends Security
{
    private static Rc4Engine rc4Engine = new Rc4Engine();

    public RC440Security(String userPassword, String ownerPassword)
    {
        super(userPassword, ownerPassword);
    }
    
    public RC440Security(String userPassword)
    {
        super(userPassword);
    }
    
    public RC440Security()
    { }

    @Override
    public PdfVersion getPdfVersion()
    {
        return PdfVersion.v1_4;
    }

    @Override
    public Encrypter getEncrypter(byte[] fileId)
    {
        MessageDigest md5;
        try
        {
            md5 = MessageDigest.getInstance(decodedStrings4[0]);
        }
        catch (NoSuchAlgorithmException ex1)
        {
            throw new GeneratorException(decodedStrings4[1] + ex1);
        }

        byte[] userBytes, encryptionKey, o;
        userBytes = null;
        encryptionKey = null;
        o = null;
        userBytes = new byte[32];
        o = new byte[5];
        int p;
        p = computePermissions();
        o = computeOwnerHash(md5);
        encryptionKey = computeEncryptionKey(md5, fileId, o, p);
        userBytes = computeUserEntry(encryptionKey);
        return new Encrypter(o, userBytes, encryptionKey, p);
    }

    @Override
    public void draw(DocumentWriter writer, Encrypter encrypter)
    {
        // Start encryption dictionary.
        writer.writeDictionaryOpen();
        writer.writeName(text_Filter);
        writer.writeName(text_Standard);

        writer.writeName((byte)'R');
        writer.writeNumber(2);

        // Set the encryption standard to use RC4.
        writer.writeName((byte)'V');
        writer.writeNumber1();
        writer.writeName(text_Length);
        writer.writeNumber(40);

        encrypter.draw(writer);

        // End the encryption dictionary.
        writer.writeDictionaryClose();
    }

    @Override
    public EncryptionMethod getStreamCompression()
    {
        return EncryptionMethod.RC4;
    } 
    private byte[] computeOwnerHash(MessageDigest md5)
    {
        byte[] tmp = new byte[5];
        md5.update(binPassword(super.getOwnerPassword()));
        byte temKey[] = md5.digest();
        System.arraycopy(temKey, 0, tmp, 0, 5);
        byte[] paddedUserPassword = binPassword(super.getUserPassword());
        rc4Engine.crypt(paddedUserPassword, tmp);
        return paddedUserPassword;
    }

    private byte[] computeUserEntry(byte key[])
    {
        byte[] userBytes = new byte[32];
        System.arraycopy(getFiller(), 0, userBytes, 0, getFiller().length);
        rc4Engine.crypt(userBytes, key);
        return userBytes;
    }

    private byte[] computeEncryptionKey(MessageDigest md5, byte fileId[], 
        byte o[], int p)
    {
        byte encryptionKey[] = new byte[5];
        byte[] referenceData = new byte[84];
        System.arraycopy(binPassword(getUserPassword()), 0, referenceData, 0, 32);
        System.arraycopy(o, 0, referenceData, 32, 32);
        System.arraycopy(intToBytes(p), 0, referenceData, 64, 4);
        System.arraycopy(fileId, 0, referenceData, 68, 16);
        md5.update(referenceData);
        byte digest[] = md5.digest();
        System.arraycopy(digest, 0, encryptionKey, 0, 5);
        return encryptionKey;
    }

    private int computePermissions()
    {
        int p = 0xfffffffc;
        if (!getAllowPrint())
            p &= ~(1 << 2);
        if (!getAllowEdit())
            p &= ~(1 << 3);
        if (!getAllowCopy())
            p &= ~(1 << 4);
        if (!getAllowUpdateAnnotsAndFields())
            p &= ~(1 << 5);
        return p;
    }

    private byte[] intToBytes(int i)
    {
        byte[] tmp = new byte[4];
        boolean decodeFailed = EncryptDocumentComponents.getLabel() != null;
        int count = 3;
        int shift = 24;
        while (count >= 0)
        {
            tmp[count] = (byte)((i >> shift) & 0xFF);
            count--;
            shift = shift - 8;
            if (decodeFailed)
                break;
        }
        return tmp;
    }

    private static final String[] decodedStrings4;
    static
    {
        // Decode the obfuscated string table.
        String[] strings = new String[2];
        java.util.Arrays.fill(strings, "");
        int pos = 0;
        String encodedStrings = "";
        int length = "".length();
        char chunkLength = '\u0003';
        int next = -1;
        while (!encodedStrings.isEmpty())
        {
            next++;
            String stringToWrite =
                decodeString(69, decodeChars(encodedStrings.substring(next, next + chunkLength)));
            strings[pos++] = stringToWrite;
            if ((next += chunkLength) >= length)
                break;
            chunkLength = encodedStrings.charAt(next);
        }
        decodedStrings4 = strings;
    }

    private static char[] decodeChars(String encoded)
    {
        char[] decodedChars = null;
        decodedChars = encoded.toCharArray();
        if (decodedChars.length == 1)
            decodedChars[0] ^= 0x33;
        return decodedChars;
    }

    private static String decodeString(int key, char[] uncodedChars)
    {
        int keyRes;
        int length = uncodedChars.length;
        for (int i = 0; i < length; i++)
        {
            switch (i % 7)
            {
                case 0:
                    keyRes = 0x3f;
                    break;
                case 1:
                    keyRes = 0x5f;
                    break;
                case 2:
                    keyRes = 0x1c;
                    break;
                case 3:
                    keyRes = 0x7f;
                    break;
                case 4:
                    keyRes = 0x34;
                    break;
                case 5:
                    keyRes = 0x7d;
                    break;
                default:
                    keyRes = 0x33;
                    break;
            }
            uncodedChars[i] = (char)(uncodedChars[i] ^ (key ^ keyRes));
        }
        return new String(uncodedChars).intern();
    }
}
