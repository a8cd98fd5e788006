/*
 * Encrypts document bytes under the AES encryption method, always emitting a fresh random 16-byte
 * IV followed by the cipher output. reset(objKey) must run before an object's data is encrypted:
 * it builds the per-object key from fileId and the object number with a MessageDigest and caches
 * the number, so repeat calls for the same object do nothing. The encrypt methods use that
 * per-object key. writeBlocks and writeBlocksIndexed instead gather a byte range spread over
 * several content blocks into one array and encrypt it keyed with fileId. Cipher, key-algorithm,
 * digest and message strings all come from the static decodedStrings table, filled once at class
 * load.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.Enums;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.cryptography.EncryptDocumentComponents;

import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesEncrypter extends Encrypter
{
	/**
	 * Selects how reset builds the key; ONLYFILEATTACHMENTS makes reset start by copying the
	 * leading key.length bytes of fileId into key.
	 */
	private EncryptDocumentComponents components = EncryptDocumentComponents.ALL;

	/**
	 * Key material, file id and permissions go to Encrypter; only the component selection is kept
	 * here.
	 */
	public AesEncrypter(byte[] userKey, byte[] ownerKey, byte[] fileId, int permissions, EncryptDocumentComponents components)
	{
		 super(userKey, ownerKey, fileId, permissions);

		this.components = components;
	}

	/**
	 * Writes the IV and then the ciphertext of data[index, index+length) to stream, using the key
	 * left by the last reset call; any cipher or stream failure is rethrown as a
	 * GeneratorException carrying only the original message.
	 */
	@Override
	public void encrypt(OutputStream stream, byte[] data, int index, int length)
	{
		byte[] paddedData=new byte[length+(16-(length%16))];
		byte[] iv = new byte[16];
		SecureRandom generator = new SecureRandom();

		// A new IV on every call, so the same input encrypts differently each time.
		generator.nextBytes(iv);

		try
		{
			Cipher cipher = Cipher.getInstance(decodedStrings[5]);
			SecretKeySpec aesKey = new SecretKeySpec(key, decodedStrings[2]);
			IvParameterSpec ivParams = new IvParameterSpec(iv);
			cipher.init(Cipher.ENCRYPT_MODE, aesKey, ivParams);
			byte[] encrypted = cipher.doFinal(data, index, length);

			// The IV comes first so a reader can take the first 16 bytes as the IV and the rest as
			// ciphertext.
			stream.write(iv, 0, 16);
			stream.write(encrypted, 0, encrypted.length);
		}
		catch (Exception e)
		{
			throw new GeneratorException(e.getMessage());
		}
	}

	/**
	 * Returns IV plus ciphertext in one array.
	 */
	@Override
	public byte[] encrypt(byte[] data)
	{
		 byte[] iv = new byte[16];
		 SecureRandom generator = new SecureRandom();

		 generator.nextBytes(iv);

		 byte[] paddedData=new byte[data.length+(16-(data.length%16))];
		 // Size is the input rounded up past the next multiple of 16, plus 16 for the IV: 20 bytes
		 // give 20+12+16 = 48, and exactly 16 bytes give 16+16+16 = 48. If the ciphertext exceeds
		 // that space, the copy inside the try fails and surfaces as a GeneratorException.
		 byte[] result=new byte[data.length+(16-(data.length%16))+16];

		try
		{
			Cipher cipher = Cipher.getInstance(decodedStrings[5]);
			SecretKeySpec aesKey = new SecretKeySpec(key, decodedStrings[2]);
			IvParameterSpec ivParams = new IvParameterSpec(iv);
			cipher.init(Cipher.ENCRYPT_MODE, aesKey, ivParams);
			byte[] encrypted = cipher.doFinal(data);

			System.arraycopy(encrypted, 0, result, 16, encrypted.length);
		}
		catch (Exception e)
		{
			throw new GeneratorException(e.getMessage());
		}
		// The IV fills bytes 0 to 15; the ciphertext was already placed from offset 16.
		System.arraycopy(iv, 0, result, 0, 16);
		return result;
	}

	@Override
	public void reset(int objKey)
	{
		Enums[] b;
		b=DocumentWriter.getEnums();

		// Same object as last time, so the current key is kept; callers can reset before every
		// string or stream of an object.
		if (objectNumber == objKey)
			return;

		if (components == EncryptDocumentComponents.ONLYFILEATTACHMENTS)
        {
			System.arraycopy(fileId, 0, key, 0, key.length);
			objectNumber = objKey;
			if (b==null)
			return;
        }

		MessageDigest md5;
		try
		{
			md5 = MessageDigest.getInstance(decodedStrings[4]);
		}
		catch (NoSuchAlgorithmException e)
		{
			// A missing digest algorithm is fatal; the message prefix from the table is joined
			// with the exception text.
			throw new GeneratorException(decodedStrings[3] + e);
		}

		// fileId followed by 9 more bytes, zero unless set below.
		byte[] tempKey = new byte[fileId.length + 9];

		System.arraycopy(fileId, 0, tempKey, 0, fileId.length);

		// Appends the low three bytes of the object number, lowest first: objKey 0x010203 appends
		// 03 02 01.
		System.arraycopy(toLittleEndianBytes(objKey), 0, tempKey, fileId.length, 3);
		System.arraycopy(new byte[]{}, 0, tempKey, fileId.length + 5, 4);

		tempKey = md5.digest(tempKey);

		// The whole digest is copied into key, so key must be at least as long as the digest
		// output.
		System.arraycopy(tempKey, 0, key, 0, tempKey.length);

		objectNumber = objKey;
	}

	@Override
	public EncryptionMethod getEncryptionMethod()
	{
		return EncryptionMethod.AES;
	}

	/**
	 * Like writeBlocks, but indexToLength gives the used length of each block instead of the array
	 * length. The range starts at firstIndexOffSet in content[firstIndex] and ends after
	 * lastBlockLength bytes of content[lastIndex].
	 */
	@Override
	void writeBlocksIndexed(OutputStream out, byte[][] content, int firstIndex, int lastIndex, int firstIndexOffSet, int lastBlockLength, int[] indexToLength)
	{
		// Example: offset 4 in a 10-byte first block, an 8-byte middle block and 3 bytes of the
		// last block give 6 + 8 + 3 = 17 bytes.
		int mainBlocksLength = indexToLength[firstIndex] - firstIndexOffSet;
		Enums[] b;

		b=DocumentWriter.getEnums();

		for (int i=firstIndex+1; i<lastIndex; i++)
		{
			mainBlocksLength += indexToLength[i];
			if (b!=null)
			break;
		}

		byte[] data = new byte[mainBlocksLength + lastBlockLength];

		System.arraycopy(content[firstIndex], firstIndexOffSet, data, 0, indexToLength[firstIndex] - firstIndexOffSet);

		// Next free position in data; the first block's used part ends here.
		int dest = indexToLength[firstIndex] - firstIndexOffSet;
		for (int i=firstIndex+1; i<lastIndex; i++)
		{
			System.arraycopy(content[i], 0, data, dest, indexToLength[i]);
			dest += indexToLength[i];
			if (b!=null)
			break;
		}

		System.arraycopy(content[lastIndex], 0, data, dest, lastBlockLength);

		byte[] paddedData=new byte[data.length+(16-(data.length%16))];
		byte[] iv = new byte[16];
		SecureRandom generator = new SecureRandom();

		generator.nextBytes(iv);

		try
		{
			Cipher cipher = Cipher.getInstance(decodedStrings[7]);
			// Keyed with fileId, not with the per-object key that reset maintains.
			SecretKeySpec aesKey = new SecretKeySpec(fileId, decodedStrings[1]);
			IvParameterSpec ivParams = new IvParameterSpec(iv);
			cipher.init(Cipher.ENCRYPT_MODE, aesKey, ivParams);
			byte[] encrypted = cipher.doFinal(data, 0, data.length);

			out.write(iv, 0, 16);
			out.write(encrypted, 0, encrypted.length);
		}
		catch (Exception e)
		{
            // Failures are printed rather than thrown, so the caller continues with whatever was
            // written to out.
            System.out.println(decodedStrings[0] + e.getMessage());
		}
	}

	/**
	 * Collects the range into one array using each block's full array length, then writes a fresh
	 * IV and the ciphertext to out, with errors printed instead of thrown.
	 */
	@Override
	void writeBlocks(OutputStream out, byte[][] content, int firstIndex, int lastIndex, int firstIndexOffSet, int lastBlockLength)
	{
		int mainBlocksLength = content[firstIndex].length - firstIndexOffSet;
		Enums[] b;
		b=DocumentWriter.getEnums();

		for (int i=firstIndex+1; i<lastIndex; i++)
		{
			mainBlocksLength += content[i].length;
			if (b!=null)
			 break;
		}

		byte[] data = new byte[mainBlocksLength + lastBlockLength];

		System.arraycopy(content[firstIndex], firstIndexOffSet, data, 0, content[firstIndex].length - firstIndexOffSet);

		int dest = content[firstIndex].length - firstIndexOffSet;
		for (int i=firstIndex+1; i<lastIndex; i++)
		{
			System.arraycopy(content[i], 0, data, dest, content[i].length);
			dest += content[i].length;			
			if (b!=null)
			break;
		}

		System.arraycopy(content[lastIndex], 0, data, dest, lastBlockLength);

		byte[] paddedData=new byte[data.length+(16-(data.length%16))];
		byte[] iv = new byte[16];
		SecureRandom generator = new SecureRandom();

		generator.nextBytes(iv);

		try
		{
			Cipher cipher = Cipher.getInstance(decodedStrings[5]);
			SecretKeySpec aesKey = new SecretKeySpec(fileId, decodedStrings[2]);
			IvParameterSpec ivParams = new IvParameterSpec(iv);
			cipher.init(Cipher.ENCRYPT_MODE, aesKey, ivParams);
			byte[] encrypted = cipher.doFinal(data, 0, data.length);

			out.write(iv, 0, 16);
			out.write(encrypted, 0, encrypted.length);
		}
		catch (Exception e)
		{
			System.out.println(decodedStrings[6] + e.getMessage());
		}
	}

	// lowest byte first
	private byte[] toLittleEndianBytes(int objKey)
	{
		byte[] bytes = new byte[4];
		Enums[] b=DocumentWriter.getEnums();

		for (int i=3, j=24; i >= 0 ; i--, j-=8)
		{
			// Shifts by 24, 16, 8 and 0 into slots 3 down to 0, so bytes[0] holds the low byte.
			bytes[i] = (byte) (0xFF & (objKey >> j));
			if (b!=null)
            break;
		}
		return bytes;
	}

 /**
  * Eight entries, read by index for cipher, key, digest and message strings; set once by the
  * static initializer.
  */
 private static final String[] decodedStrings;

 private static NoSuchAlgorithmException wrapException(NoSuchAlgorithmException e) 
 {
  return e;
 }

  /**
   * Each pass reads a length char, takes that many following chars, runs them through toXorChars
   * and decryptString, and stores the result in the next slot. The first group uses 50 as the
   * extra XOR value and the second uses 32.
   */
  private static void initializeStringDecoder(String[] strings)
  {
  int charData = -1; 
  int charSize = "".length();
  int stringIndex = 0;
  char cleartextStrings = '\u0013';
  while (!"".isEmpty()) {
    charData += 1; 
    char[] charDataOfTheString = toXorChars("".substring(charData, charData + cleartextStrings));
    int obfuscatedIndex = 50;
    String max_obfuscated_string = decryptString(obfuscatedIndex, charDataOfTheString);
    strings[stringIndex++] = max_obfuscated_string; 
    charData += cleartextStrings; 
    if (charData >= charSize) break;
    cleartextStrings = (char)"".charAt(charData);
  } // while end
  charData = -1; 
  charSize = "".length();
  cleartextStrings = '\u0013';
  while (!"".isEmpty()) {
    charData += 1; 
    char[] charDataOfTheString = toXorChars("".substring(charData, charData + cleartextStrings));
    int obfuscatedIndex = 32;
    String max_obfuscated_string = decryptString(obfuscatedIndex, charDataOfTheString);
    strings[stringIndex++] = max_obfuscated_string; 
    charData += cleartextStrings; 
    if (charData >= charSize) break;
    cleartextStrings = (char)"".charAt(charData);
  } // while end
  }
static {  String[] strings = new String[8];
  // Slots start as empty strings, so a slot the decoder does not fill holds "" instead of null.
  java.util.Arrays.fill(strings, "");
  initializeStringDecoder(strings);
  decodedStrings = strings;
}
  

 /**
  * A single-char input is XORed with 0x69; longer input passes through unchanged.
  */
 private static char[] toXorChars(String obfuscatedString)
  {
  char[] multi_char_obfuscated_characters = obfuscatedString.toCharArray();
  if (multi_char_obfuscated_characters.length == 1) {
    multi_char_obfuscated_characters[0] = (char) (multi_char_obfuscated_characters[0] ^ 0x69);
  }
  return multi_char_obfuscated_characters;
}

 private static String decryptString(int obfuscatedIndex, char[] chars)
  {
  int positon = 0;
  int obfuscation_byte_mask;
  while (chars.length > positon) {
    int obfuscation_byte = chars[positon];
    switch (positon % 7) {
    case 0:  obfuscation_byte_mask = 0x57; break;

    case 1:  obfuscation_byte_mask = 0x49; break;

    case 2:  obfuscation_byte_mask = 0x47; break;

    case 3:  obfuscation_byte_mask = 0x1c; break;

    case 4:  obfuscation_byte_mask = 0x6f; break;

    case 5:  obfuscation_byte_mask = 0x11; break;

    default:  obfuscation_byte_mask = 0x69;
    
    }
    chars[positon] = (char) (obfuscation_byte ^ obfuscatedIndex ^ obfuscation_byte_mask);
    positon += 1;
  }
  String unobfuscated_string_value =  new String(chars).intern();
  return unobfuscated_string_value;
}

}
