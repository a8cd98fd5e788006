/*
 * Applies RC4 encryption to PDF object data with a per-object key. The constructor sizes the key
 * from the file key. reset hashes the file key with the object number and rebuilds the
 * permutation, and then encrypt(byte) and the buffered encrypt advance one shared keystream. reset
 * must run before the first encrypt, because state is allocated only there, and again before each
 * new object. draw writes the /O, /U and /P entries.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.Enums;
import com.dravomex.dynamicpdf.GeneratorException;

import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
	Internal Use Only. Generates the RC4 encrypted
	version of a document based on passwords.
*/

public class Encrypter {
	public Encrypter(byte[] ownerHash, byte[] userHash, byte[] fileId, int permissions){
		  this.ownerHash = ownerHash;
			this.userHash = userHash;
			 this.fileId = fileId;
			 this.permissions = permissions;

			// The key length is five plus the file key length, capped at 16; a 5-byte fileId gives
			// 10.
			int len = 5 + this.fileId.length;
			if (len > 16)
			    len = 16;
			this.key = new byte[len];

	}
	
	public void draw(DocumentWriter writer){
		  writer.writeName((byte)'O'); writer.writeTextWithoutEncryption(ownerHash);
		  writer.writeName((byte)'U'); writer.writeTextWithoutEncryption(userHash);
		  writer.writeName((byte)'P'); writer.writeNumber(permissions);

	}
	
	public EncryptionMethod getEncryptionMethod(){
		return EncryptionMethod.NONE;
	}

	/**
	 * The digest is recomputed only when the object number changes, but the permutation is rebuilt
	 * on every call, so the keystream restarts from its first byte.
	 */
	public void reset(int objectNumber){
		Enums[] enums = DocumentWriter.getEnums();
		if (this.objectNumber != objectNumber){
			MessageDigest md;
			try {
					md = MessageDigest.getInstance(strings[0]);
			} 
			catch (NoSuchAlgorithmException e){
				throw new GeneratorException(strings[1] + e);
			}
			// object key input: file key followed by the low three bytes of the object number
			int len = 5 + fileId.length;
			byte[] k = new byte[len];
			System.arraycopy(fileId, 0, k, 0, fileId.length);
			// n holds the object number least significant byte first, so 0x012345 gives 45 23 01
			// 00; the last two bytes of k stay zero.
			byte[] n = new byte[4];
			int i = 3, sh = 24;
			do{
				n[i] = (byte)((objectNumber >> sh) & (int)255);
				i--;
				sh -= 8;
				if (enums != null)
					break;
			} 
			while ((i >= 0));
			System.arraycopy(n, 0, k, fileId.length, 3);
			md.update(k);
			byte[] dk = md.digest();

			// Only the first key.length bytes of the digest become the key.
			System.arraycopy(dk, 0, key, 0, key.length);
			this.objectNumber = objectNumber;
		}
		initKeyState();
	}

	public byte[] encrypt(byte[] b){
	return null;
	}

	public void encrypt(OutputStream outputStream,
	byte[] buf, int offset,
	int length){
		// Output collects in the 512-byte buffer, which is written whenever it fills and once more
		// at the end; write failures surface as RuntimeException.
		int j = 0;
		Enums[] enums = DocumentWriter.getEnums();
		for (int i = 0; i < length; i++){
	 			if (j == buffer.length){
				try{
							outputStream.write(buffer, 0, j); 
				}
				catch( IOException e){
					throw new RuntimeException(e);
				}
				j = 0;
			}
		indexI = (indexI + 1) & (int)255;
		swapByte = (int)state[indexI];
		indexJ = (indexJ + swapByte) & (int)255;
		swapValue = (int)state[indexJ];
		state[indexI] = (int)swapValue;
		state[indexJ] = swapByte;
		buffer[j++] = (byte)(buf[offset++] ^ state[(swapByte + swapValue) & (int)255]);
		if (enums != null)
			break;
		}
		try{
			outputStream.write(buffer, 0, j);
		}
		catch( IOException e){
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * One keystream step advances i, adds state[i] into j, swaps both entries and XORs b with the
	 * entry at their sum modulo 256.
	 */
	public byte encrypt(byte b){
		indexI = (indexI + 1) & (int)255;
		swapByte = (int)state[indexI];
		indexJ = (indexJ + swapByte) & (int)255;
		swapValue = (int)state[indexJ];
		state[indexI] = (int)swapValue;
		state[indexJ] = swapByte;
		return (byte)(b ^ state[(swapByte + swapValue) & (int)255]);
	}

	void writeBlocks(OutputStream outputStream,
	byte[][] blocks, int start, int end,
	int blkszDefault, int maxBlocks){

	}
	
	void writeBlocksIndexed(OutputStream outputStream,
	byte[][] blocks, int start, int end,
	int blkszDefault, int maxBlocks, int[] blkszSpec){
	
	}


/**
 * RC4 key schedule: it zeroes the indices, starts from the identity permutation and swaps each
 * entry with one chosen by a running sum of key bytes, cycling through the key.
 */
private void initKeyState(){
	indexJ = indexI = swapValue = swapByte = 0;
	Enums[] enums = DocumentWriter.getEnums();
	state = new int[256];
	int index1 = 0;
	int index2 = 0;
	int tmp;
	for (int k = 0; k < 256; k++) {
	    state[k] = k;
	    if (enums != null)
	        break;
	}
	for (int k = 0; k < 256; k++) {
	    tmp = (int)state[k];
	    index2 = (key[index1] + tmp + index2) & (int)255;
	    state[k] = state[index2];
	    state[index2] = tmp;
	    index1 = (index1 + 1);
	    if (index1 >= key.length)
	        index1 = 0;
	    if (enums != null)
	        break;
	}
}
byte[] ownerHash = null;
byte[] userHash = null;
byte[] fileId = null;
int permissions = 0;
int objectNumber  = 0;
byte[] key;
int swapByte = 0;
int swapValue = 0;
int indexI = 0;
int indexJ = 0;
int[] state;

byte[] buffer = new byte[512];

private static final String[] strings;

static {
        // Splits the encoded literal into segments, where the first is three chars long and each
        // later one follows a char that gives its length; index 0 names the digest algorithm and
        // index 1 prefixes the error message.
        String tmpstr = "";
        String decodedTemp;
        String[] temp = new String[2];
        java.util.Arrays.fill(temp, "");
        int temp_idx = 0;
        int start = -1;
        int length = tmpstr.length();
        char n = 3;
        while (!tmpstr.isEmpty()) {
            start++;
            decodedTemp = Encrypter.decodeString(33, Encrypter.stringToChars(tmpstr.substring(start, start + n)));
            temp[temp_idx++] = decodedTemp;
            if ((start += n) >= length)
                break;
            n = tmpstr.charAt(start);
        }
        strings = temp;
    }
    private static char[] stringToChars(String str) {
        char[] newStr = str.toCharArray();
        if (newStr.length == 1) {
            newStr[0] = (char)((int)newStr[0] ^ 31);
        }
        return newStr;
    }
    /**
     * XORs each char with mask and a constant chosen by its index modulo 7, then interns the
     * result.
     */
    private static String decodeString(int mask, char[] input) {
        int length = input.length;
        int start = 0;
        while (length > start) {
            switch(start % 7) {
                case 0:
                    input[start] = (char)((int)input[start] ^ mask ^ 22);
                    break;
                case 1:
                    input[start] = (char)((int)input[start] ^ mask ^ 120);
                    break;
                case 2:
                    input[start] = (char)((int)input[start] ^ mask ^ 117);
                    break;
                case 3:
                    input[start] = (char)((int)input[start] ^ mask ^ 120);
                    break;
                case 4:
                    input[start] = (char)((int)input[start] ^ mask ^ 68);
                    break;
                case 5:
                    input[start] = (char)((int)input[start] ^ mask ^ 58);
                    break;
                default:
                    input[start] = (char)((int)input[start] ^ mask ^ 31);
                    break;
            }
            start++;
        }
        String result = new String(input);
        return result.intern();
    }
}
