/*
 * Unlocks a PDF encrypted with the AES-256 standard handler. The constructor reads R, O, U, OE and
 * UE, tries the password first as the user password and then as the owner password, and on a match
 * decrypts the 32-byte file key; a password matching neither throws. processBlock then hands out
 * that one key for every object, and decryptBlock passes the data and key to AES decryption.
 */
package com.dravomex.dynamicpdf.merger;

/**
 * The standard security handler with AES-256 (revisions 5 and 6): the file key is decrypted from
 * UE (user password) or OE (owner password) with a key hashed from the password; every object uses
 * the file key.
 */
class StandardHandler extends CryptHandler
{
    // name hashes (NameObject.getNameHash) of the encryption dictionary's keys
    private static final int R = 18, O = 15, U = 21, OE = 965, UE = 1349;

    private byte[] fileKey;

    StandardHandler( PdfDictionary encryptDict, String password ) throws Exception
    {
        // Revision 6 is assumed when the dictionary has no R entry.
        int revision = 6;
        byte[] owner = null, user = null, ownerKey = null, userKey = null;
        for( ObjectEntry entry = encryptDict.getFirstEntry(); entry != null; entry = entry.getNext() )
        {
            switch( entry.getHeader().getNameHash() )
            {
                case R: revision = ( (NumberObject)entry.getValue() ).getInt(); break;
                case O: owner = ( (PdfStringObject)entry.getValue() ).getRawBytes(); break;
                case U: user = ( (PdfStringObject)entry.getValue() ).getRawBytes(); break;
                case OE: ownerKey = ( (PdfStringObject)entry.getValue() ).getRawBytes(); break;
                case UE: userKey = ( (PdfStringObject)entry.getValue() ).getRawBytes(); break;
            }
        }
        byte[] pass = password == null ? new byte[ 0 ] : password.getBytes( java.nio.charset.StandardCharsets.UTF_8 );
        // The password is taken as UTF-8 bytes cut to at most 127 bytes; a null password counts as
        // empty.
        pass = java.util.Arrays.copyOf( pass, Math.min( pass.length, 127 ) );
        byte[] none = new byte[ 0 ];
        // The first 48 bytes of U are hashed into both owner checks.
        byte[] userData = java.util.Arrays.copyOf( user, 48 );
        // Hashing the password with U's validation salt (bytes 32 to 39) must reproduce U's first
        // 32 bytes; if it does, the key salt (bytes 40 to 47) gives the key that opens UE.
        if( java.util.Arrays.equals( hash( revision, pass, java.util.Arrays.copyOfRange( user, 32, 40 ), none ), java.util.Arrays.copyOf( user, 32 ) ) )
        {
            fileKey = decryptKey( hash( revision, pass, java.util.Arrays.copyOfRange( user, 40, 48 ), none ), userKey );
        }
        else if( java.util.Arrays.equals( hash( revision, pass, java.util.Arrays.copyOfRange( owner, 32, 40 ), userData ), java.util.Arrays.copyOf( owner, 32 ) ) )
        {
            fileKey = decryptKey( hash( revision, pass, java.util.Arrays.copyOfRange( owner, 40, 48 ), userData ), ownerKey );
        }
        else
        {
            throw new MergerException( "Invalid password." );
        }
    }

    private static byte[] decryptKey( byte[] key, byte[] encrypted ) throws Exception
    {
        javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance( "AES/CBC/NoPadding" );
        cipher.init( javax.crypto.Cipher.DECRYPT_MODE, new javax.crypto.spec.SecretKeySpec( key, "AES" ), new javax.crypto.spec.IvParameterSpec( new byte[ 16 ] ) );
        // AES-CBC with a zero IV and no padding over the first 32 bytes of the encrypted key.
        return cipher.doFinal( encrypted, 0, 32 );
    }

    /** The password hash: SHA-256 for revision 5, the hash of algorithm 2.B for revision 6. */
    private static byte[] hash( int revision, byte[] password, byte[] salt, byte[] userData ) throws Exception
    {
        java.security.MessageDigest sha256 = java.security.MessageDigest.getInstance( "SHA-256" );
        sha256.update( password );
        sha256.update( salt );
        sha256.update( userData );
        byte[] k = sha256.digest();
        if( revision < 6 )
        {
            return k;
        }
        byte[] e = null;
        // Runs at least 64 rounds, then keeps going while the last byte of the latest E exceeds
        // round minus 32.
        for( int round = 0; round < 64 || ( e[ e.length - 1 ] & 0xFF ) > round - 32; round++ )
        {
            int partLength = password.length + k.length + userData.length;
            // Each round repeats password, K and user data 64 times; the length is a multiple of
            // 64, so the unpadded AES below always gets whole blocks.
            byte[] k1 = new byte[ partLength * 64 ];
            for( int i = 0; i < 64; i++ )
            {
                System.arraycopy( password, 0, k1, i * partLength, password.length );
                System.arraycopy( k, 0, k1, i * partLength + password.length, k.length );
                System.arraycopy( userData, 0, k1, i * partLength + password.length + k.length, userData.length );
            }
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance( "AES/CBC/NoPadding" );
            // K's first 16 bytes are the AES-128 key and its next 16 bytes the IV.
            cipher.init( javax.crypto.Cipher.ENCRYPT_MODE, new javax.crypto.spec.SecretKeySpec( k, 0, 16, "AES" ), new javax.crypto.spec.IvParameterSpec( k, 16, 16 ) );
            e = cipher.doFinal( k1 );
            int sum = 0;
            for( int i = 0; i < 16; i++ )
            {
                sum += e[ i ] & 0xFF;
            }
            // The sum of E's first 16 bytes modulo 3 picks the next digest, e.g. a sum of 100
            // gives 1 and SHA-384.
            String algorithm = sum % 3 == 0 ? "SHA-256" : sum % 3 == 1 ? "SHA-384" : "SHA-512";
            k = java.security.MessageDigest.getInstance( algorithm ).digest( e );
        }
        // SHA-384 and SHA-512 give longer digests, so the result is cut to 32 bytes.
        return java.util.Arrays.copyOf( k, 32 );
    }

    @Override
    public byte[] processBlock( int objectNumber, int generation )
    {
        // Every object number and generation gets the same file key.
        return fileKey;
    }

    @Override
    public boolean isAes()
    {
        return true;
    }

    @Override
    SecurityInfo getSecurityInfo()
    {
        return SecurityInfo.Aes256;
    }

    @Override
    public int decryptBlock( byte[] data, int offset, int length, byte[] key )
    {
        return AesHandler.decryptAes( data, offset, length, key );
    }
}
