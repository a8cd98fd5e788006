/*
 * Recovers and checks the RC4 file key for revision 3 or 4 encryption dictionaries, then derives
 * per-object keys from it. The constructor reads the dictionary entries by name hash and runs the
 * supplied password through deriveOwnerKey and then computeFileKey. It accepts the password only
 * if deriveBaseKey, fed the file ID and the candidate key, reproduces the first 16 bytes of the
 * stored user value. The resulting key and keyLength fields are then read by processBlock for each
 * object. The helper loops run their full round counts only when PdfDocument has a string table;
 * without one each stops after its first round.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Enums;
import com.dravomex.dynamicpdf.GeneratorException;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class RC4128SecurityHandler extends CryptHandler
{
	/**
	 * One RC4 cipher object is shared by every instance of this handler.
	 */
	private static Rc4Cipher rc4Cipher = new Rc4Cipher();
	/**
	 * File key recovered by the constructor; it is at most 16 bytes because computeFileKey caps
	 * its length.
	 */
	private byte[] key;
	/**
	 * Key length in bytes, the dictionary's bit length divided by 8, e.g. 128 becomes 16.
	 */
	private int keyLength;
	/**
	 * Defaults to true and the dictionary may clear it, but revision 3 forces it back to true
	 * before any key is computed; when false, computeFileKey appends four 0xFF bytes to its hash
	 * input.
	 */
	boolean encryptMetadata = true;
	
	RC4128SecurityHandler( PdfDictionary encryptDict, String userPassword, PdfStringObject fileID ) throws Exception
	{
		String[] stringTable = PdfDocument.getStringTable();
		ObjectEntry currEntry = encryptDict.getFirstEntry();
		// Each of these stays null unless a matching entry is found; the revision, key-length,
		// owner, user and permission values must all be present or the calls below throw
		// NullPointerException.
		NumberObject revisionNum = null;
		NumberObject keyLength1 = null;
		PdfStringObject ownerPass = null;
		PdfStringObject userPass = null;
		NumberObject permsObj = null;
		
		while (true)
		{
			while (currEntry != null)
			{
				// without a string table each matched entry falls through to the next case
				switch(currEntry.getHeader().getNameHash())
				{
					case 211216860:
						// Each value is cast to the type its variable expects, so an entry of
						// another type throws ClassCastException.
						keyLength1 = (NumberObject)currEntry.getValue();
						if (stringTable != null)
							break;
					case 18:
						revisionNum = (NumberObject)currEntry.getValue();
						if (stringTable != null)
							break;
					case 15:
						ownerPass = (PdfStringObject)currEntry.getValue();
						if (stringTable != null)
							break;
					case 21:
						userPass = (PdfStringObject)currEntry.getValue();
						if (stringTable != null)
							break;
					case 16:
						permsObj = (NumberObject)currEntry.getValue();
						if (stringTable != null)
							break;
					case 351860972:
						encryptMetadata = ((PdfBoolean)currEntry.getValue()).getValue();
				}
				currEntry = currEntry.getNext();
				// Without a string table only the first dictionary entry is examined.
				if (stringTable == null)
					break;
			}
				
			// Only revisions 3 and 4 are accepted; any other revision aborts with a
			// MergerException.
			if (revisionNum.getInt() != 3 && revisionNum.getInt() != 4)
			{
				throw new MergerException(strings2[0]);
			}
			else
			{
				if (revisionNum.getInt() == 3)
				{
					encryptMetadata = true;
				}
			}
			
			// Integer division drops any remainder, e.g. 44 bits gives 5 bytes.
			keyLength = keyLength1.getInt() / 8;
			MessageDigest md5;
			try
			{
				md5 = MessageDigest.getInstance(strings2[5]);
			}
			catch (NoSuchAlgorithmException e)
			{
				throw new GeneratorException(strings2[3] + e);
			}
			
			computeFileKey(md5, padPassword(userPassword), fileID.getRawBytes(), ownerPass.getRawBytes(), permsObj.getInt());
			byte[] paddedPass = padPassword(userPassword);
			// Decrypts the stored owner value with a key derived from the supplied password; this
			// output, not the password, is what computeFileKey hashes into the file key.
			byte[] revisedPass = deriveOwnerKey(md5, paddedPass, ownerPass.getRawBytes());
			key = computeFileKey(md5, revisedPass, fileID.getRawBytes(), ownerPass.getRawBytes(), permsObj.getInt());
			// The password is accepted only when the 16 bytes recomputed from the file ID and the
			// candidate key equal the start of the stored user value.
			if (!keysMatch(userPass.getRawBytes(), deriveBaseKey(md5, fileID.getRawBytes(), key)))
			{
				throw new MergerException(strings2[4]);
			}
			
			// When Enums has no registry, a one-slot string table is installed.
			if (Enums.getRegistry() == null)
			{
				PdfDocument.setStringTable(new String[1]);
			}
			// The outer loop always exits here after a single pass.
			break;
		}
	}
	
	byte[] getFileKey()
	{
		return key;
	}

	/**
	 * Returns false at the first differing byte and counts only the first 16 bytes, so both arrays
	 * need at least 16; without a string table only the first byte is compared.
	 */
	private boolean keysMatch( byte[] expected, byte[] actual ) throws Exception
	{
		String[] stringTable = PdfDocument.getStringTable();
		
		for (int i = 0; i < 16; ++i)
		{
			try
			{
				if (expected[i] != actual[i])
				{
					return false;
				}
			}
			catch (MergerException e)
			{
				throw wrapException(e);
			}
			if (stringTable == null)
			{
				break;
			}
		}
		
		return true;
	}
	
	@Override
	public byte[] processBlock( int objectNumber, int generation )
	{
		MessageDigest md5;
		try
		{
			// A new digest is created on each call, so no MessageDigest state carries over between
			// objects.
			md5 = MessageDigest.getInstance(strings2[1]);
		}
		catch (NoSuchAlgorithmException e)
		{
			throw new GeneratorException(strings2[2] + e);
		}
		
		// The buffer holds the file key, then the low three bytes of the object number, then the
		// low two of the generation; MD5 of it is cut to min(keyLength + 5, 16) bytes, e.g.
		// keyLength 16 gives 21 bytes in and 16 out, and keyLength 5 gives 10 in and 10 out.
		byte[] keyData = new byte[this.keyLength + 5];
		System.arraycopy(key, 0, keyData, 0, key.length);
		System.arraycopy(intToBytes(objectNumber), 0, keyData, this.keyLength, 3);
		System.arraycopy(intToBytes(generation), 0, keyData, this.keyLength + 3, 2);
		md5.update(keyData);
		byte[] digest = md5.digest();
		int resultLength = keyData.length > 16 ? 16 : keyData.length;
		byte[] result = new byte[resultLength];
		System.arraycopy(digest, 0, result, 0, resultLength);
		return result;
	}
	
	@Override
	SecurityInfo getSecurityInfo()
	{
		return SecurityInfo.RC4128;
	}
	
	/**
	 * Hashes the padded password, re-hashes the full 16-byte digest 50 more times, and keeps the
	 * first keyLength bytes as the base key, so keyLength must not exceed 16.
	 */
	private byte[] deriveOwnerKey( MessageDigest md5, byte[] paddedPass, byte[] ownerValue )
	{
		md5.update(paddedPass);
		String[] stringTable = PdfDocument.getStringTable();
		byte[] hash = md5.digest();
		
		for (int round = 0; round < 50; ++round)
		{
			hash = md5.digest(hash);
			if (stringTable == null)
			{
				break;
			}
		}
		
		byte[] baseKey = new byte[keyLength];
		System.arraycopy(hash, 0, baseKey, 0, keyLength);
		// The owner value is copied into a 32-byte buffer, so it must be no longer than 32 bytes;
		// a shorter value leaves zero bytes at the end.
		hash = new byte[32];
		System.arraycopy(ownerValue, 0, hash, 0, ownerValue.length);
		
		// RC4 is applied with the base key XORed by 19, 18, and so on down to 0; because RC4 XORs
		// a keystream, this undoes passes made with the same keys in ascending order.
		for (int round = 19; round >= 0; --round)
		{
			byte[] rc4Key = xorBytes(baseKey, (byte)round);
			rc4Cipher.applyRc4InPlace(hash, rc4Key);
			if (stringTable == null)
			{
				break;
			}
		}
		
		return hash;
	}
	
	/**
	 * Hashes the padding at offset 0 followed by the file ID at offset 32, encrypts the 16-byte
	 * digest with the file key and then with that key XORed by 1 through 19, and returns those 16
	 * bytes followed by 16 padding bytes.
	 */
	private byte[] deriveBaseKey( MessageDigest md5, byte[] fileID, byte[] fileKey )
	{
		byte[] result = new byte[32];
		String[] stringTable = PdfDocument.getStringTable();
		byte[] hashInput = new byte[48];
		System.arraycopy( getPadding(), 0, hashInput, 0, getPadding().length);
		System.arraycopy(fileID, 0, hashInput, 32, fileID.length);
		md5.update(hashInput);
		byte[] hash = md5.digest();
		rc4Cipher.applyRc4InPlace(hash, fileKey);
		
		for (int round = 1; round < 20; ++round)
		{
			byte[] rc4Key = xorBytes(fileKey, (byte)round);
			rc4Cipher.applyRc4InPlace(hash, rc4Key);
			if (stringTable == null)
			{
				break;
			}
		}
		
		System.arraycopy(hash, 0, result, 0, 16);
		System.arraycopy( getPadding(), 0, result, 16, 16);
		return result;
	}
	
	/**
	 * The hash input is the padded password at 0, the owner value at 32, the permissions as four
	 * little-endian bytes at 64 and 16 file-ID bytes at 68, 84 bytes in all; the digest is
	 * re-hashed 50 times over its first lengthVal bytes and then truncated to lengthVal.
	 */
	private byte[] computeFileKey( MessageDigest md5, byte[] paddedPass, byte[] fileID, byte[] ownerPass, int perms ) throws Exception {
		String[] tempArray = PdfDocument.getStringTable();
		int lengthVal = keyLength;
		// MD5 output is 16 bytes, so longer keys are capped, e.g. a keyLength of 32 still yields
		// 16 bytes.
		if (lengthVal > 16) {
			lengthVal = 16;
		}

		byte[] hashData = new byte[lengthVal];
		byte[] inputData;
		if (!this.encryptMetadata) {
			inputData = new byte[88];
			if (tempArray == null) {
				inputData = new byte[84];
			}
		} else {
			inputData = new byte[84];
		}

		try {
			System.arraycopy(paddedPass, 0, inputData, 0, 32);
			System.arraycopy(ownerPass, 0, inputData, 32, 32);
			System.arraycopy(this.intToBytes(perms), 0, inputData, 64, 4);
			System.arraycopy(fileID, 0, inputData, 68, 16);
			if (!this.encryptMetadata) {
				System.arraycopy(new byte[]{-1, -1, -1, -1}, 0, inputData, 84, 4);
			}
		} catch (MergerException e) {
			throw wrapException(e);
		}

		md5.update(inputData);
		byte[] digestResult = md5.digest();

		for (int iteration = 0; iteration < 50; ++iteration) {
			digestResult = md5.digest(java.util.Arrays.copyOf(digestResult, lengthVal));
			if (tempArray == null) {
				break;
			}
		}

		System.arraycopy(digestResult, 0, hashData, 0, lengthVal);
		return hashData;
	}
	
	/**
	 * Returns a copy with each byte XORed with mask, e.g. byte 0x10 with round 3 gives 0x13; the
	 * source array is left unchanged.
	 */
	private byte[] xorBytes( byte[] source, byte mask )
	{
		byte[] result = new byte[source.length];
		String[] stringTable = PdfDocument.getStringTable();
		System.arraycopy(source, 0, result, 0, source.length);
		
		for (int idx = 0; idx < source.length; ++idx)
		{
			result[idx] = (byte)(result[idx] ^ mask);
			if (stringTable == null)
			{
				break;
			}
		}
		
		return result;
	}
	
	/**
	 * Encodes little-endian, e.g. 0x00012345 becomes {0x45, 0x23, 0x01, 0x00}; without a string
	 * table only the top byte, at index 3, is written.
	 */
	private byte[] intToBytes( int num )
	{
		byte[] bytes = new byte[4];
		String[] stringTable = PdfDocument.getStringTable();
		int shift = 24;
		
		for (int idx = 3; idx >= 0; --idx)
		{
			bytes[idx] = (byte)(num >> shift & 255);
			shift -= 8;
			if (stringTable == null)
			{
				break;
			}
		}
		
		return bytes;
	}
	
	@Override
	public boolean getEncryptMetadata()
	{
		return encryptMetadata;
	}

	private static Exception wrapException( Exception e )
	{
		return e;
	}

	/**
	 * Only a one-character string has its char XORed; longer strings come back as plain char
	 * arrays.
	 */
	private static char[] toXorChars4(String text)
	{
		char[] chars = text.toCharArray();
		if ( text.length() < 2 )
		{
			chars[0] = (char)(73 ^ chars[0]);
		}
		return chars;
	}

	/**
	 * XORs each char with the key combined with a mask that cycles over seven positions, then
	 * interns the result.
	 */
	private static String decodeString8( int key, char[] chars )
	{
		for (int idx = 0; idx < chars.length; idx++)
		{
			int mask;
			switch(idx % 7)
			{
			case 0:
				mask = 52;
				break;
			case 1:
				mask = 7;
				break;
			case 2:
				mask = 81;
				break;
			case 3:
				mask = 112;
				break;
			case 4:
				mask = 85;
				break;
			case 5:
				mask = 123;
				break;
			default:
				mask = 73;
				break;
			}
			chars[idx] = (char)(chars[idx] ^ (key ^ mask));
		}

		return (new String( chars )).intern();
	}

	/**
	 * Six strings used in exception messages and as the MessageDigest algorithm names.
	 */
	private final static String strings2[];
	static
	{
		// each packed string holds length-prefixed encoded chunks
		String stgs[] = new String[6];
		// Every slot starts as an empty string, so a slot not filled by a chunk is never null.
		java.util.Arrays.fill(stgs, "");
		int sidx = 0;
		String packed = "";
		int packedLength = packed.length();
		char chunkLength = '0';
		int pos = -1;

		while (!packed.isEmpty())
		{
			pos++;
			stgs[sidx++] = decodeString8( 127, toXorChars4(packed.substring(pos, pos + chunkLength)) );
			if ((pos += chunkLength) >= packedLength)
			{
				break;
			}

			chunkLength = packed.charAt(pos);
		}

		String packed2 = "";
		int packedLength2 = packed2.length();
		char chunkLength2 = '0';
		int pos2 = -1;

		while (!packed2.isEmpty())
		{
			pos2++;
			stgs[sidx++] = decodeString8( 114, toXorChars4(packed2.substring(pos2, pos2 + chunkLength2)) );
			if ((pos2 += chunkLength2) >= packedLength2)
			{
				break;
			}

			chunkLength2 = packed2.charAt(pos2);
		}

		strings2 = stgs;

	}
}
