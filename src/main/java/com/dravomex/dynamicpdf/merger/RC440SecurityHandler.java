/*
 * Recovers and checks a five-byte RC4 key for revision 2 encryption dictionaries and derives
 * per-object keys from it. The constructor reads dictionary entries by name hash and decrypts the
 * stored owner value with a key taken from the supplied password. It hashes that result into key
 * through computeKeyHash. The password is accepted only if RC4-encrypting the padding with that
 * key reproduces the stored user value. processBlock then reads key for each object.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.GeneratorException;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class RC440SecurityHandler extends CryptHandler
{
	/**
	 * Shared by every instance and created once in the static block.
	 */
	private static Rc4Cipher rc4Cipher;
	private String password;
	/**
	 * Five-byte file key set by the constructor; processBlock copies it into the first five bytes
	 * of its buffer.
	 */
	byte[] key;
	static
	{
		rc4Cipher = new Rc4Cipher();
	}
	
	RC440SecurityHandler(PdfDictionary encryptDict, String userPassword, PdfStringObject fileID) throws NoSuchAlgorithmException {
		String[] stringTable = PdfDocument.getStringTable();
		this.password = userPassword;
		ObjectEntry currEntry = encryptDict.getFirstEntry();
		// A missing revision, owner, user or permission entry leaves its variable null, and a
		// later call on it throws.
		NumberObject revisionNum = null;
		NumberObject keyLength = null;
		PdfStringObject ownerPass = null;
		PdfStringObject userPass = null;
		NumberObject permsObj = null;

		while (true) {
			while (currEntry != null) {
				// without a string table each matched entry falls through to the next case
				switch (currEntry.getHeader().getNameHash()) {
					case 211216860:
						keyLength = (NumberObject)currEntry.getValue();
						if (stringTable != null) {
							break;
						}
					case 18:
						revisionNum = (NumberObject)currEntry.getValue();
						if (stringTable != null) {
							break;
						}
					case 15:
						ownerPass = (PdfStringObject)currEntry.getValue();
						if (stringTable != null) {
							break;
						}
					case 21:
						userPass = (PdfStringObject)currEntry.getValue();
						if (stringTable != null) {
							break;
						}
					case 16:
						permsObj = (NumberObject)currEntry.getValue();
				}

				currEntry = currEntry.getNext();
				// Without a string table only the first entry is read.
				if (stringTable == null) {
					break;
				}
			}

			// Only revision 2 is accepted; computeKeyHash always produces five key bytes.
			if (revisionNum.getInt() != 2) {
				throw new MergerException(strings3[2]);
			}
			break;
		}

		MessageDigest md5;
		try {
			md5 = MessageDigest.getInstance(strings3[1]);
		} catch (NoSuchAlgorithmException e) {
			throw new GeneratorException(strings3[0] + e);
		}

		byte[] paddedPass = padPassword(userPassword);
		computeKeyHash(md5, paddedPass, fileID.getRawBytes(), ownerPass.getRawBytes(), permsObj.getInt());
		// The decrypted owner value, not the padded password, is what computeKeyHash turns into
		// the final key.
		byte[] dynamicKey = deriveRc4Key(md5, padPassword(userPassword), ownerPass.getRawBytes());

		key = computeKeyHash(md5, dynamicKey, fileID.getRawBytes(), ownerPass.getRawBytes(), permsObj.getInt());
		// Rejects the password unless encrypting the padding with the candidate key matches the
		// stored user value.
		if (!bytesEqual(userPass.getRawBytes(), encryptPadding(key))) {
			throw new MergerException(strings3[4]);
		}
	}

	@Override
	public byte[] processBlock(int objectNumber, int generation)
	{
		MessageDigest md5;
		try
		{
			md5 = MessageDigest.getInstance(strings3[3]);
		}
		catch (NoSuchAlgorithmException e)
		{
			throw new GeneratorException(strings3[5] + e);
		}

		// Ten bytes: the five key bytes, the low three bytes of the object number at offset 5 and
		// the low two of the generation at offset 8; the buffer is then overwritten with the first
		// 10 of the 16 digest bytes and returned.
		byte[] keyData = new byte[10];
		System.arraycopy(key, 0, keyData, 0, key.length);
		System.arraycopy(intToBytes(objectNumber), 0, keyData, 5, 3);
		System.arraycopy(intToBytes(generation), 0, keyData, 8, 2);
		md5.update(keyData);
		byte[] digest = md5.digest();
		System.arraycopy(digest, 0, keyData, 0, 10);
		return keyData;
	}

	/**
	 * Uses the first five bytes of the MD5 of the padded password as the key for a single RC4 pass
	 * over a copy of the owner value, so the caller's array is not modified.
	 */
	private byte[] deriveRc4Key(MessageDigest md5, byte[] paddedPass, byte[] ownerValue) {
		byte[] rc4Key = new byte[5];
		md5.update(paddedPass);
		byte[] digest = md5.digest();
		System.arraycopy(digest, 0, rc4Key, 0, 5);
		byte[] result = new byte[ownerValue.length];
		System.arraycopy(ownerValue, 0, result, 0, ownerValue.length);
		rc4Cipher.applyRc4InPlace(result, rc4Key);
		return result;
	}

	/**
	 * Copies the padding into a 32-byte buffer and RC4-encrypts it with the given key, giving the
	 * value compared with the stored user value.
	 */
	private byte[] encryptPadding(byte[] rc4Key) {
		byte[] result = new byte[32];
		System.arraycopy( getPadding(), 0, result, 0, getPadding().length);
		rc4Cipher.applyRc4InPlace(result, rc4Key);
		return result;
	}

	@Override
	SecurityInfo getSecurityInfo()
	{
		return SecurityInfo.RC440;
	}

	/**
	 * Hashes 84 bytes: the padded password, the owner value at 32, little-endian permissions at 64
	 * and the file ID at 68; so the inputs need at least 32, 32 and 16 bytes, and only the first
	 * five digest bytes are kept.
	 */
	private byte[] computeKeyHash(MessageDigest md5, byte[] paddedPass, byte[] fileID, byte[] ownerPass, int perms) {
		byte[] hashData = new byte[5];
		byte[] inputData = new byte[84];
		System.arraycopy(paddedPass, 0, inputData, 0, 32);
		System.arraycopy(ownerPass, 0, inputData, 32, 32);
		System.arraycopy(intToBytes(perms), 0, inputData, 64, 4);
		System.arraycopy(fileID, 0, inputData, 68, 16);
		md5.update(inputData);
		byte[] digest = md5.digest();
		System.arraycopy(digest, 0, hashData, 0, 5);
		return hashData;
	}

	/**
	 * Encodes little-endian, e.g. 0x0102 becomes {0x02, 0x01, 0, 0}; without a string table only
	 * index 3 is set.
	 */
	private byte[] intToBytes(int num)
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

	/**
	 * Only a one-character string has its char XORed; longer strings come back unchanged as chars.
	 */
	private static char[] toXorChars5(String text)
	{
		char[] chars = text.toCharArray();
		if ( text.length() < 2 )
		{
			chars[0] = (char)(79 ^ chars[0]);
		}
		return chars;
	}

	/**
	 * XORs each char with the key combined with a mask that cycles over seven positions, then
	 * interns the result.
	 */
	private static String decodeString9( int key, char[] chars )
	{
		for (int idx = 0; idx < chars.length; idx++)
		{
			int mask;
			switch(idx % 7)
			{
			case 0:
				mask = 91;
				break;
			case 1:
				mask = 122;
				break;
			case 2:
				mask = 100;
				break;
			case 3:
				mask = 18;
				break;
			case 4:
				mask = 44;
				break;
			case 5:
				mask = 100;
				break;
			default:
				mask = 79;
				break;
			}
			chars[idx] = (char)(chars[idx] ^ (key ^ mask));
		}

		return (new String( chars )).intern();
	}

	/**
	 * Six strings used in exception messages and as the MessageDigest algorithm names.
	 */
	private final static String strings3[];
	static
	{
		// each packed string holds length-prefixed encoded chunks
		String stgs[] = new String[6];
		java.util.Arrays.fill(stgs, "");
		int sidx = 0;
		String packed = "";
		int packedLength = packed.length();
		char chunkLength = '!';
		int pos = -1;

		while (!packed.isEmpty())
		{
			pos++;
			stgs[sidx++] = decodeString9( 81, toXorChars5(packed.substring(pos, pos + chunkLength)) );
			if ((pos += chunkLength) >= packedLength)
			{
				break;
			}

			chunkLength = packed.charAt(pos);
		}

		String packed2 = "";
		int packedLength2 = packed2.length();
		char chunkLength2 = '6';
		int pos2 = -1;

		while (!packed2.isEmpty())
		{
			pos2++;
			stgs[sidx++] = decodeString9( 3, toXorChars5(packed2.substring(pos2, pos2 + chunkLength2)) );
			if ((pos2 += chunkLength2) >= packedLength2)
			{
				break;
			}

			chunkLength2 = packed2.charAt(pos2);
		}

		strings3 = stgs;

	}
}
