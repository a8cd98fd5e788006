package com.dravomex.dynamicpdf.cryptography;

import com.dravomex.dynamicpdf.Enums;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Security;
import com.dravomex.dynamicpdf.io.AesEncrypter;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.Encrypter;
import com.dravomex.dynamicpdf.io.EncryptionMethod;
import com.dravomex.dynamicpdf.io.Rc4Engine;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Aes128Security extends Security {

    private static Rc4Engine rc4Cipher;
    private static byte[] attachmentsFilter;
    private static byte[] emptyStreamFilter;
    private static byte[] encryptedFileName;
    private static byte[] emptyBytes;
    private static byte[] cryptFilterName;
    private static byte[] stdCryptFilter;
    private static byte[] stmFilter;
    private static byte[] strFilter;
    private static byte[] ownerEntry;
    private static byte[] userEntry;
    private static byte[] ownerEncryptionKey;
    private static byte[] encryptMetadata;

    private EncryptDocumentComponents documentComponents = EncryptDocumentComponents.ALL;

    private static final String[] decodedStrings;

    static {
        // Unpacks the encoded string table: each chunk is prefixed by its length.
        String[] strings = new String[3];
        java.util.Arrays.fill(strings, "");
        int index = 0;
        String packed = "";
        int length = "".length();
        char chunkLength = '\u0006';
        int position = -1;
        while (!packed.isEmpty()) {
            position++;
            String value = decodeString(84, unmaskChars(packed.substring(position, position + chunkLength)));
            strings[index++] = value;
            if ((position += chunkLength) >= length) {
                break;
            }
            chunkLength = packed.charAt(position);
        }
        decodedStrings = strings;
        rc4Cipher = new Rc4Engine();
        attachmentsFilter = new byte[]{};
        emptyStreamFilter = new byte[]{};
        encryptedFileName = new byte[]{69, 70, 70};
        emptyBytes = new byte[]{};
        cryptFilterName = new byte[]{67, 70};
        stdCryptFilter = new byte[]{};
        stmFilter = new byte[]{};
        strFilter = new byte[]{};
        ownerEntry = new byte[]{};
        userEntry = new byte[]{};
        ownerEncryptionKey = new byte[]{};
        encryptMetadata = new byte[]{};
    }

    public Aes128Security() {
    }

    // Sets the user and owner passwords for the document.
    public Aes128Security(String userPassword, String ownerPassword) {
        super(userPassword, ownerPassword);
    }

    // Sets the user password.
    public Aes128Security(String strUserPassword) {
        super(strUserPassword);
    }

    public void setAllowFormFilling(boolean allow) {
        super.setAllowAssembly(allow);
    }

    public boolean getAllowFormFilling() {
        return super.getAllowAssembly();
    }

    public void setAllowAccessibility(boolean allow) {
        super.setAllowScreenReaders(allow);
    }

    public boolean getAllowAccessibility() {
        return super.getAllowScreenReaders();
    }

    public void setAllowDocumentAssembly(boolean allow) {
        super.setAllowAnnotations(allow);
    }

    public boolean getAllowDocumentAssembly() {
        return super.getAllowAnnotations();
    }

    public void setAllowHighResolutionPrinting(boolean allow) {
        super.setAllowFillIn(allow);
    }

    public boolean getAllowHighResolutionPrinting() {
        return super.getAllowFillIn();
    }

    public void setDocumentComponents(EncryptDocumentComponents components) {
        String label = EncryptDocumentComponents.getLabel();
        documentComponents = components;
        if (components == EncryptDocumentComponents.ALLEXCEPTMETADATA) {
            super.setAllowAccessibility2(false);
            super.setAllowHighQualityPrint(false);

            if (label == null) {
                return;
            }
        }

        if (components == EncryptDocumentComponents.ONLYFILEATTACHMENTS) {
            super.setAllowHighQualityPrint(true);
            super.setAllowAccessibility2(true);

            if (label == null) {
                return;
            }
        }

        if (components == EncryptDocumentComponents.ALL) {
            super.setAllowAccessibility2(true);
            super.setAllowHighQualityPrint(false);
        }
    }

    public EncryptDocumentComponents getDocumentComponents() {
        return documentComponents;
    }

    @Override
    public Encrypter getEncrypter(byte[] documentId) {
        MessageDigest digester;

        try {
            digester = MessageDigest.getInstance(decodedStrings[2]);
        } catch (NoSuchAlgorithmException e) {
            throw new GeneratorException(decodedStrings[1] + e);
        }

        byte[] keyHash = new byte[32];
        byte[] shortKey = new byte[5];
        int permissions = this.getPermissionFlags();
        byte[] userKey = this.computeUserKey(digester);
        byte[] encryptionKey = this.computeEncryptionKey(digester, documentId, userKey, permissions);
        keyHash = this.computeKeyHash(digester, documentId, encryptionKey);

        return new AesEncrypter(userKey, keyHash, encryptionKey, permissions, this.getDocumentComponents());
    }

    // This method writes encryption dictionary to pdf document.
    @Override
    public void draw(DocumentWriter documentWriter, Encrypter encrypter) {
        documentWriter.writeDictionaryOpen();
        documentWriter.writeName(text_Filter);
        documentWriter.writeName(text_Standard);

        String label = EncryptDocumentComponents.getLabel();
        documentWriter.writeName(cryptFilterName);
        documentWriter.writeDictionaryOpen();
        documentWriter.writeName(stdCryptFilter);
        documentWriter.writeDictionaryOpen();
        documentWriter.writeName(text_Length);
        documentWriter.writeNumber(16);
        documentWriter.writeName(stmFilter);

        boolean filterWritten = false;
        if (this.getDocumentComponents() == EncryptDocumentComponents.ONLYFILEATTACHMENTS) {
            documentWriter.writeName(attachmentsFilter);
            filterWritten = label == null;
        }
        if (!filterWritten) {
            documentWriter.writeName(strFilter);
        }

        documentWriter.writeName(ownerEntry);
        documentWriter.writeName(emptyStreamFilter);
        documentWriter.writeDictionaryClose();
        documentWriter.writeDictionaryClose();
        documentWriter.writeName((byte) 82); // R
        documentWriter.writeNumber(4);
        documentWriter.writeName((byte) 86); // V
        documentWriter.writeNumber(4);
        documentWriter.writeName(text_Length);
        documentWriter.writeNumber(128);

        if (this.getDocumentComponents() == EncryptDocumentComponents.ALLEXCEPTMETADATA) {
            documentWriter.writeName(encryptMetadata);
            documentWriter.writeBoolean(false);
        }

        boolean filtersWritten = false;
        if (this.getDocumentComponents() == EncryptDocumentComponents.ONLYFILEATTACHMENTS) {
            documentWriter.writeName(encryptedFileName);
            documentWriter.writeName(stdCryptFilter);
            documentWriter.writeName(userEntry);
            documentWriter.writeName(Aes128Security.emptyBytes);
            documentWriter.writeName(ownerEncryptionKey);
            documentWriter.writeName(Aes128Security.emptyBytes);
            filtersWritten = label == null;
        }
        if (!filtersWritten) {
            documentWriter.writeName(userEntry);
            documentWriter.writeName(stdCryptFilter);
            documentWriter.writeName(ownerEncryptionKey);
            documentWriter.writeName(stdCryptFilter);
        }

        encrypter.draw(documentWriter);
        documentWriter.writeDictionaryClose();

        if (Enums.getRegistry() == null) {
            EncryptDocumentComponents.setLabel(decodedStrings[0]);
        }
    }

    @Override
    public EncryptionMethod getStreamCompression() {
        return EncryptionMethod.AES;
    }

    private byte[] computeKeyHash(
            MessageDigest digester,
            byte[] documentId,
            byte[] encryptionKey)
    {
        byte[] hash = new byte[32];
        String label = EncryptDocumentComponents.getLabel();
        byte[] input = new byte[48];

        System.arraycopy(this.getFiller(), 0, input, 0, this.getFiller().length);
        System.arraycopy(documentId, 0, input, 32, documentId.length);
        digester.digest();
        byte[] digest = digester.digest(input);
        Aes128Security.rc4Cipher.crypt(digest, encryptionKey);

        int i = 1;

        while (i < 20) {
            byte[] nextKey = this.xorBytes(encryptionKey, (byte) i);
            Aes128Security.rc4Cipher.crypt(digest, nextKey);
            ++i;

            if (label != null) {
                break;
            }
        }

        System.arraycopy(digest, 0, hash, 0, 16);
        System.arraycopy(this.getFiller(), 0, hash, 16, 16);
        return hash;
    }

    private byte[] computeEncryptionKey(
            MessageDigest digester,
            byte[] documentId,
            byte[] userKey,
            int permissions)
    {
        String label = EncryptDocumentComponents.getLabel();
        byte[] encryptionKey = new byte[16];
        byte[] input = this.getDocumentComponents() == EncryptDocumentComponents.ALLEXCEPTMETADATA ? (label == null ? new byte[88] : new byte[84]) : new byte[84];

        try {
            System.arraycopy(this.binPassword(this.getUserPassword()), 0, input, 0, 32);
        } catch (GeneratorException e) {
            throw e;
        }

        System.arraycopy(userKey, 0, input, 32, 32);
        System.arraycopy(this.toLittleEndianBytes(permissions), 0, input, 64, 4);
        System.arraycopy(documentId, 0, input, 68, 16);

        if (this.getDocumentComponents() == EncryptDocumentComponents.ALLEXCEPTMETADATA) {
            input[84] = (byte) -1;
            input[85] = (byte) -1;
            input[86] = (byte) -1;
            input[87] = (byte) -1;
        }

        digester.update(input);
        byte[] digest = digester.digest();

        int i = 0;
        while (i < 50) {
            digest = digester.digest(digest);
            ++i;

            if (label != null) {
                break;
            }
        }

        System.arraycopy(digest, 0, encryptionKey, 0, 16);
        return encryptionKey;
    }

    private byte[] toLittleEndianBytes(int v)
    {
        byte[] littleEndianBytes = new byte[4];
        String label = EncryptDocumentComponents.getLabel();
        int i = 3;
        int b = 24;

        while (i >= 0) {
            littleEndianBytes[i] = (byte) (255 & v >> b);
            --i;
            b -= 8;

            if (label != null) {
                break;
            }
        }

        return littleEndianBytes;
    }

    private int getPermissionFlags()
    {
        int flags = -4;

        if (!this.getAllowPrint()) {
            flags &= -5;
        }

        if (!this.getAllowEdit()) {
            flags &= -9;
        }

        if (!this.getAllowCopy()) {
            flags &= -17;
        }

        if (!this.getAllowUpdateAnnotsAndFields()) {
            flags &= -33;
        }

        if (!this.getAllowFormFilling()) {
            flags &= -257;
        }

        if (!this.getAllowAccessibility()) {
            flags &= -513;
        }

        if (!this.getAllowDocumentAssembly()) {
            flags &= -1025;
        }

        if (!this.getAllowHighResolutionPrinting()) {
            flags &= -2049;
        }

        return flags;
    }

    private byte[] computeUserKey(MessageDigest digester)
    {
        byte[] userKey = new byte[32];
        byte[] key = new byte[16];
        String label = EncryptDocumentComponents.getLabel();
        byte[] ownerPasswordBytes = this.binPassword(this.getOwnerPassword());
        digester.update(ownerPasswordBytes);
        byte[] digest = digester.digest();

        int i = 0;
        while (i < 50) {
            digest = digester.digest(digest);
            ++i;

            if (label != null) {
                break;
            }
        }

        System.arraycopy(digest, 0, key, 0, 16);
        userKey = this.binPassword(this.getUserPassword());
        Aes128Security.rc4Cipher.crypt(userKey, key);

        int j = 1;

        while (j < 20) {
            byte[] nextKey = this.xorBytes(key, (byte) j);
            Aes128Security.rc4Cipher.crypt(userKey, nextKey);
            ++j;

            if (label != null) {
                break;
            }
        }

        return userKey;
    }

    private byte[] xorBytes(
            byte[] inputBytes,
            byte xorValue)
    {
        byte[] bytes = new byte[inputBytes.length];
        String label = EncryptDocumentComponents.getLabel();

        System.arraycopy(inputBytes, 0, bytes, 0, inputBytes.length);

        int i = 0;

        while (i < inputBytes.length) {
            bytes[i] = (byte) (bytes[i] ^ xorValue);
            i++;

            if (label != null) {
                break;
            }
        }

        return bytes;
    }

    private static char[] unmaskChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x78;
        }
        return chars;
    }

    private static String decodeString(int seed, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 123;
                    break;
                case 1:
                    mask = 112;
                    break;
                case 2:
                    mask = 67;
                    break;
                case 3:
                    mask = 9;
                    break;
                case 4:
                    mask = 10;
                    break;
                case 5:
                    mask = 71;
                    break;
                default:
                    mask = 120;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (seed ^ mask));
        }
        return new String(chars).intern();
    }

}
