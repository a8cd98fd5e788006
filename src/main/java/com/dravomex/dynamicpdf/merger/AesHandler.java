package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.GeneratorException;

/**
 * The standard security handler with AES-128 (crypt filter AESV2): the file key is found as for
 * RC4 128-bit; each object's key adds "sAlT", and data is AES-CBC coded behind a 16-byte IV.
 */
class AesHandler extends RC4128SecurityHandler
{
    private static final byte[] SALT = { 0x73, 0x41, 0x6C, 0x54 };

    AesHandler( PdfDictionary encryptDict, String userPassword, PdfStringObject fileID ) throws Exception
    {
        super( encryptDict, userPassword, fileID );
    }

    @Override
    public byte[] processBlock( int objectNumber, int generation )
    {
        return objectKeyWithSalt( objectNumber, generation );
    }

    /** The object key of algorithm 1 with the AES salt: the RC4 key's input, plus "sAlT", hashed again. */
    private byte[] objectKeyWithSalt( int objectNumber, int generation )
    {
        try
        {
            java.security.MessageDigest md5 = java.security.MessageDigest.getInstance( "MD5" );
            md5.update( getFileKey() );
            md5.update( new byte[] { (byte)objectNumber, (byte)( objectNumber >> 8 ), (byte)( objectNumber >> 16 ), (byte)generation, (byte)( generation >> 8 ) } );
            md5.update( SALT );
            byte[] digest = md5.digest();
            return java.util.Arrays.copyOf( digest, Math.min( 16, getFileKey().length + 5 ) );
        }
        catch( java.security.NoSuchAlgorithmException e )
        {
            throw new GeneratorException( e.toString() );
        }
    }

    @Override
    public boolean isAes()
    {
        return true;
    }

    @Override
    SecurityInfo getSecurityInfo()
    {
        return SecurityInfo.Aes128;
    }

    @Override
    public int decryptBlock( byte[] data, int offset, int length, byte[] key )
    {
        return decryptAes( data, offset, length, key );
    }

    /** Decrypts AES-CBC data (IV first, PKCS#5 padded) in place; returns the plain text's length. */
    static int decryptAes( byte[] data, int offset, int length, byte[] key )
    {
        if( length < 32 )
        {
            return 0;
        }
        try
        {
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance( "AES/CBC/PKCS5Padding" );
            cipher.init( javax.crypto.Cipher.DECRYPT_MODE, new javax.crypto.spec.SecretKeySpec( key, "AES" ),
                    new javax.crypto.spec.IvParameterSpec( data, offset, 16 ) );
            byte[] plain = cipher.doFinal( data, offset + 16, length - 16 );
            System.arraycopy( plain, 0, data, offset, plain.length );
            return plain.length;
        }
        catch( java.security.GeneralSecurityException e )
        {
            throw new MergerException( e.toString() );
        }
    }
}
