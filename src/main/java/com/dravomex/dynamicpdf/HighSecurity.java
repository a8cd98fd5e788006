package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.Encrypter;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HighSecurity extends Security {

	private static com.dravomex.dynamicpdf.io.s rc4;

	public HighSecurity() {
		super();
	}

	public HighSecurity(String userPassword, String ownerPassword) {
		super(userPassword, ownerPassword);
	}

	public HighSecurity(String userPassword) {
		super(userPassword);
	}

	public void setAllowFormFilling(boolean value) {
		super.b(value);
	}

	public boolean getAllowFormFilling() {
		return super.b();
	}

	public void setAllowAccessibility(boolean value) {
		super.c(value);
	}

	public boolean getAllowAccessibility() {
		return super.c();
	}

	public void setAllowDocumentAssembly(boolean value) {
		super.d(value);
	}
	public boolean getAllowDocumentAssembly() {
		return super.d();
	}

	public void setAllowHighResolutionPrinting(boolean value) {
		super.e(value);
	}

	public boolean getAllowHighResolutionPrinting() {
		return super.e();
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
		byte[] userValue = computeUserValue(m_md5, id, cryptKey);
		return new Encrypter(ownerValue, userValue, cryptKey, userPermissions);
	}

	public void draw(DocumentWriter documentWriter, Encrypter encrypter) {

			documentWriter.writeDictionaryOpen();
			documentWriter.writeName(text_Filter);
			documentWriter.writeName(text_Standard);
			documentWriter.writeName((byte)82);
			documentWriter.writeNumber(3);
			documentWriter.writeName((byte)86);
			documentWriter.writeNumber(2);
			documentWriter.writeName(text_Length);
			documentWriter.writeNumber(128);
			encrypter.draw(documentWriter);
			documentWriter.writeDictionaryClose();


	}
	public com.dravomex.dynamicpdf.io.g i() {
		return com.dravomex.dynamicpdf.io.g.RC4;
	}

	private byte[] computeUserValue(MessageDigest md5, byte[] id, byte[] cryptKey)
	{
		byte[] result = new byte[32];
		byte[] workBuf = new byte[48];
		byte[] filler = getFiller();

		// Copy the pad to the work buffer, followed by the document ID
		System.arraycopy(filler, 0, workBuf, 0, filler.length);
		System.arraycopy(id, 0, workBuf, 32, id.length);
		// A set flag stops the loop below after one pass
		int flag = Enums.c();

		/* Compute the MD5 hash of the filler plus the document ID
		   and encrypt it with the key. */
		md5.update(workBuf);
		byte []hash = md5.digest();
		rc4.crypt(hash, cryptKey);

		/* Encrypt the result again for each i from 1 to 19, using
		   the key XOR'd with i. */
		for (int i = 1; i < 20; i++)
		{
			byte[] passBytes = xorBytes(cryptKey, (byte)i);
			rc4.crypt(hash, passBytes);
			if (flag != 0)
				break;
		}

		// Copy the hash to the result and fill the rest with the pad
		System.arraycopy(hash, 0, result, 0, 16);
		System.arraycopy(filler, 0, result, 16, 16);

		return result;
	}

	private byte[] computeKeyHash(MessageDigest m_md5, byte[] id, byte[] ownerKey, int permissions) {
		byte []cryptKey = new byte[16];
		byte []hash_block = new byte[84];
		int i = 0;
		// A set flag stops the loops below after one pass
		int flag = Enums.c();
		/* Add the padded user password to the MD5 hash for the
		   initial hash block. */
		System.arraycopy(binPassword(getUserPassword()), 0, hash_block,
									   0, 32);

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
			if (flag != 0)
				break;
		}
		System.arraycopy(permBuf, 0, hash_block, 64, 4);

		/* Add the document ID to the MD5 hash block */
		System.arraycopy(id, 0, hash_block, 68, 16);

		/* Hash the block, then rehash the digest 50 more times */
		m_md5.update(hash_block);
		byte[] futureKey = m_md5.digest();
		for (i = 0; i < 50; i++)
		{
			m_md5.update(futureKey);
			futureKey = m_md5.digest();
			if (flag != 0)
				break;
		}

		System.arraycopy(futureKey, 0, cryptKey, 0, 16);
		return cryptKey;
	}

	private int computePermissions() {
		int iPermissions = -4;
			try { if (!getAllowPrint()) iPermissions -= 4; } catch (GeneratorException ge) { throw ge; }
			try { if (!getAllowEdit()) iPermissions -= 8; } catch (GeneratorException ge) { throw ge; }
			try { if (!getAllowCopy()) iPermissions -= 16; } catch (GeneratorException ge) { throw ge; }
			try { if (!getAllowUpdateAnnotsAndFields()) iPermissions -= 32; } catch (GeneratorException ge) { throw ge; }
			try { if (!getAllowFormFilling()) iPermissions -= 256; } catch (GeneratorException ge) { throw ge; }
			try { if (!getAllowAccessibility()) iPermissions -= 512; } catch (GeneratorException ge) { throw ge; }
			try { if (!getAllowDocumentAssembly()) iPermissions -= 1024; } catch (GeneratorException ge) { throw ge; }
			try { if (!getAllowHighResolutionPrinting()) iPermissions -= 2048; } catch (GeneratorException ge) { throw ge; }

		return iPermissions;
	}

	private byte[] computeOwnerValue(MessageDigest md5) {
		byte[] userOwnerKey = new byte[32];
		byte []digest = new byte[16];
		int i = 0;
		// A cleared flag stops the loops below after one pass
		int flag = Enums.b();
		md5.update(binPassword(getOwnerPassword()));
		byte[] futureKey = md5.digest();
		for (i = 0; i < 50; i++)
		{
			md5.update(futureKey);
			futureKey = md5.digest();
			if (flag == 0)
				break;
		}
		System.arraycopy(futureKey, 0, digest, 0, 16);
		byte []hash = binPassword(getUserPassword());
		rc4.crypt(hash, digest);
		for (i = 1; i < 20; i++)
		{
			byte []xorKey = xorBytes(digest, (byte)i);
			rc4.crypt(hash, xorKey);
			if (flag == 0)
				break;
		}
		userOwnerKey = hash;

		return userOwnerKey;
	}
  private byte []xorBytes(byte []bytes, byte xor) {
  	byte []newBytes = new byte[bytes.length];
  	// A cleared flag stops the loop below after one pass
  	int flag = Enums.b();
  	System.arraycopy(bytes, 0, newBytes, 0, bytes.length);
  	for (int i = 0; i < bytes.length; i++) {
  		newBytes[i] = (byte)(newBytes[i] ^ xor);
  		if (flag == 0)
  			break;
  	}
  	return newBytes;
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
			decoded[index++] = decode(38, unmask(packed.substring(pos, pos + count)));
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
			chars[0] ^= 0x25;
		}
		return chars;
	}

	private static String decode(int key, char[] chars) {
		for (int w = 0; w < chars.length; w++) {
			int mask;
			switch (w % 7) {
				case 0: mask = 85; break;
				case 1: mask = 170; break;
				case 2: mask = 169; break;
				case 3: mask = 104; break;
				case 4: mask = 84; break;
				case 5: mask = 94; break;
				default: mask = 37; break;
			}
			chars[w] = (char) (chars[w] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}

}
