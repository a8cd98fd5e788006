package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Enums;

public class Rc4Cipher {

	int[] initState(byte[] key) {
		int state[] = new int[256];
		int keyLength = key.length;
		String[] table = SourceBase.getLookupTable();
		int a = 0;
		int b = 0;

		for (int i = 0; i < 256; i++) {
			state[i] = i;
			if (table == null) {
				Enums.setRegistry(new Enums[5]);
				break;
			}
		}

		for (int i = 0; i < 256; i++) {
			int s = state[i];
			a = (a + s + key[b]) & 0xFF;
			state[i] = state[a];
			state[a] = s;

			b = (b + 1) % keyLength;
			if (table == null)
				break;
		}

		return state;
	}
	
	/**
	 * applies the RC4 algorithm to the data the operation
	 * writes on the same parameter.
	 * 
	 * @param buffer The data to encrypt/decrypt
	 * @param key	The encryption key
	 */
	public void applyRc4InPlace(byte buffer[], byte key[]){
		applyRc4InPlaceRange(buffer, 0, buffer.length, key);
	}
	
	/**
	 * applies the RC4 algorithm to the data the operation
	 * writes on the same parameter.
	 * 
	 * @param buffer The data to encrypt/decrypt
	 * @param offset The starting location in the buffer.
	 * @param length The length of the data in the buffer to decrypt
	 * @param key	The encryption key
	 */
	public void applyRc4InPlaceRange(byte buffer[], int offset, int length, byte key[]){
		int state[] = initState(key);
        int x = 0;
        int y = 0;
        int b;
        int xorIndex;
        String[] table = SourceBase.getLookupTable();
        int limit = offset + length;
        
        for (int k=offset; k<limit; k++){
            x = (x + 1) & 255;
            y = ((y + state[x])) & 255;
            b = state[x];
            state[x] = state[y];
            state[y] = b;

            xorIndex = (state[x] + state[y]) & 255;
            buffer[k] ^= (byte)state[xorIndex];
            if (table == null) break;
        }
	}
	
	/**
	 * applies the RC4 algorithm to the data the operation
	 * does not write on the same parameter.
	 * 
	 * @param buffer The data to encrypt/decrypt
	 * @param key	The encryption key
	 */
	byte[] applyRc4(byte buffer[], byte key[]){
		return applyRc4Range(buffer, 0, buffer.length, key);
	}
	
	/**
	 * applies the RC4 algorithm to the data the operation
	 * does not write on the same parameter.
	 * 
	 * @param buffer The data to encrypt/decrypt
	 * @param offset The starting location in the buffer.
	 * @param length The length of the data in the buffer to decrypt
	 * @param key	The encryption key
	 */
	byte[] applyRc4Range(byte buffer[], int offset, int length, byte key[]){
		int state[] = initState(key);		
        String[] table = SourceBase.getLookupTable();
        int x = 0;
        int y = 0;
        int b;
        int xorIndex;
        byte result[] = new byte[length];
        
        for (int k=0, j=offset; k<length; k++){
            x = (x + 1) & 255;
            y = ((y + state[x])) & 255;
            b = state[x];
            state[x] = state[y];
            state[y] = b;

            xorIndex = (state[x] + state[y]) & 255;
            result[k] = (byte)(buffer[j++] ^ state[xorIndex]);
            if (table == null) break;
        }
        if (Enums.getRegistry() == null) {
            SourceBase.setLookupTable(new String[5]);
        }
        return result;
	}
	
	
}
