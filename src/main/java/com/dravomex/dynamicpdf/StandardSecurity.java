package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.Encrypter;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class StandardSecurity extends Security {

	private static com.dravomex.dynamicpdf.io.s rc4;

	public StandardSecurity() {
		super();
	}

	public StandardSecurity(String userPassword, String ownerPassword) {
		super(userPassword, ownerPassword);
	}

	public StandardSecurity(String userPassword) {
		super(userPassword);
	}

	public PdfVersion h() {
	   return PdfVersion.v1_4;
	}

	public Encrypter getEncrypter(byte[] id) {
		MessageDigest m_md5 = null;
		byte []ownerHash = new byte[32];
		byte []userHash = new byte[5];

		int userPermissions = computePermissions();
		try{
			m_md5 = MessageDigest.getInstance(strings[1]);
		} catch (NoSuchAlgorithmException nsae) {
			throw new GeneratorException(strings[0] + nsae);
		}
		byte[] ownerValue = computeOwnerValue(m_md5);
		byte[] cryptKey = computeKeyHash(m_md5, id, ownerValue, userPermissions);
		byte[] userValue = computeUserValue(cryptKey);
		return new Encrypter(ownerValue, userValue, cryptKey, userPermissions);
	}

	public void draw(DocumentWriter documentWriter, Encrypter encrypter) {

			documentWriter.writeDictionaryOpen();
			documentWriter.writeName(text_Filter);
			documentWriter.writeName(text_Standard);
			documentWriter.writeName((byte)82);
			documentWriter.writeNumber(2);
			documentWriter.writeName((byte)86);
			documentWriter.writeNumber1();
			documentWriter.writeName(text_Length);
			documentWriter.writeNumber(40);
			encrypter.draw(documentWriter);
			documentWriter.writeDictionaryClose();


	}
	public com.dravomex.dynamicpdf.io.g i() {
		return com.dravomex.dynamicpdf.io.g.RC4;
	}

	private byte[] computeOwnerValue(MessageDigest md5)
	{
		byte []digest = new byte[5];
		/* Compute the MD5 hash of the owner password and extract
		   the first five (5) bytes to use as the new RC4 key
		   for use with the user password. */
		md5.update(binPassword(super.getOwnerPassword()));
		byte[] futureKey = md5.digest();
		System.arraycopy(futureKey, 0, digest, 0, 5);
		/* Update the RC4 object with the new key and encrypt the
		   user password data. */
		byte []hash = binPassword(super.getUserPassword());
		rc4.crypt(hash, digest);
		return hash;
	}

	private byte[] computeUserValue(byte[] futureKey) {
		byte[] result = new byte[32];
		byte[] filler = getFiller();
		// Copy the pad to the result buffer
		System.arraycopy(filler, 0, result, 0, filler.length);
		// Encrypt the pad using the secure key hash.
		rc4.crypt(result, futureKey);

		return result;
	}

	private byte[] computeKeyHash(MessageDigest m_md5, byte[] id, byte[] ownerKey, int permissions) {
		byte []cryptKey = new byte[5];
		byte []hash_block = new byte[84];
		int i = 0;
		/* Add the padded user password to the MD5 hash for the
		   initial hash block. */
		System.arraycopy(binPassword(getUserPassword()), 0, hash_block,
									   0, 32);
		// A cleared flag stops the loop below after one pass
		int flag = Enums.b();
		/* Add the encrypted owner password to the MD5 hash block */
		System.arraycopy(ownerKey, 0, hash_block, 32, 32);
		/* Convert the user permission integer to a byte array and
		   add it to the MD5 hash block */
		byte []permBuf = new byte[4];
		int shiftIndex = 24;
		for (i = 3; i >= 0; i--)
		{
			permBuf[i] = (byte)(0xff & (permissions >> shiftIndex));
			shiftIndex -= 8;
			if (flag == 0)
				break;
		}
		System.arraycopy(permBuf, 0, hash_block, 64, 4);

		/* Add the document ID to the MD5 hash block */
		System.arraycopy(id, 0, hash_block, 68, 16);
		/* Hash the block and keep the first five bytes as the key */
		m_md5.update(hash_block);
		byte []digest = m_md5.digest();
		System.arraycopy(digest, 0, cryptKey, 0, 5);
		return cryptKey;
	}

	private int computePermissions() {
		int iPermissions = -4;
		try { if (!getAllowPrint()) iPermissions -= 4; } catch (GeneratorException ge) { throw ge; }
		try { if (!getAllowEdit()) iPermissions -= 8; } catch (GeneratorException ge) { throw ge; }
		try { if (!getAllowCopy()) iPermissions -= 16; } catch (GeneratorException ge) { throw ge; }
		try { if (!getAllowUpdateAnnotsAndFields()) iPermissions -= 32; } catch (GeneratorException ge) { throw ge; }
		return iPermissions;
	}

	private static final String[] strings;

	static {
		String[] decoded = new String[2];
		java.util.Arrays.fill(decoded, "");
		int index = 0;
		String packed = "";
		int length = "".length();
		char count = ' ';
		int pos = -1;
		while (!packed.isEmpty()) {
			pos++;
			decoded[index++] = decode(226, unmask(packed.substring(pos, pos + count)));
			if ((pos += count) >= length) {
				break;
			}
			count = packed.charAt(pos);
		}
		strings = decoded;
		rc4 = new com.dravomex.dynamicpdf.io.s();
	}

	private static char[] unmask(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0xfb;
		}
		return chars;
	}

	private static String decode(int key, char[] chars) {
		for (int w = 0; w < chars.length; w++) {
			int mask;
			switch (w % 7) {
				case 0: mask = 99; break;
				case 1: mask = 105; break;
				case 2: mask = 175; break;
				case 3: mask = 174; break;
				case 4: mask = 189; break;
				case 5: mask = 85; break;
				default: mask = 251; break;
			}
			chars[w] = (char) (chars[w] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
