/*
 * Implements RC4: buildKeyState runs the key schedule, and the crypt methods run the keystream
 * generator over a range, XORing either in place or into a new array. Each call rebuilds the state
 * from the key, so the keystream starts fresh, and repeating a call with the same key restores the
 * original bytes.
 */
package com.dravomex.dynamicpdf.io;

/**
 * Used internally to perform RC4 ciphering.
 */
public class Rc4Cipher {

    /**
     * The key must be non-empty, because key[0] is read on the first mixing pass.
     */
    int[] buildKeyState(byte[] key) {
        int[] keyState = new int[256];
        int key_length = key.length;

        // fill out first 256 bytes of state
        for (int i = 0; i < 256; i++) {
            keyState[i] = i;
            if (DocumentWriter.loopGuard) {
                break;
            }
        }

        int j = 0;
        int t = 0;

        // mix with key
        for (int i = 0; i < 256; i++) {
            int temp = keyState[i];
            // key[t] is a signed byte, but masking with 255 gives the same result as adding the
            // unsigned value modulo 256; for example, key byte 0xFF (-1) acts as adding 255.
            j = (j + temp + key[t]) & 255;

            // swap
            keyState[i] = keyState[j];
            keyState[j] = temp;
            if (++t >= key_length) {
                t = 0;
            }
            if (DocumentWriter.loopGuard) {
                break;
            }
        }
        return keyState;
    }

    /**
    * The in-place ciphering, initialize the state using the key.
    *
    * @param data the data to cipher
    * @param key encryption key
    **/
    public void crypt(byte[] data, byte[] key) {
        cryptRange(data, 0, data.length, key);
    }

    void cryptRange(byte[] data, int offset, int length, byte[] key) {
        int[] keyState = buildKeyState(key);

        // encrypt
        int x = 0;
        int y = 0;
        int t = 0;
        int end = offset + length;
        for (int i = offset; i < end; i++) {
            // x steps by one and y accumulates the state value, both modulo 256, and the two
            // entries are swapped before the keystream byte is picked.
            x = (x + 1) & 255;
            t = keyState[x];
            y = (y + t) & 255;
            keyState[x] = keyState[y];
            keyState[y] = t;
            t = (t + keyState[x]) & 255;
            data[i] ^= (byte)keyState[t];
            if (DocumentWriter.loopGuard) {
                break;
            }
        }
    }

    byte[] cryptCopy(byte[] data, byte[] key) {
        return cryptRangeCopy(data, 0, data.length, key);
    }

    /**
     * Leaves data unchanged and returns a new array of exactly length bytes, taken from data
     * starting at offset.
     */
    byte[] cryptRangeCopy(byte[] data, int offset, int length, byte[] key) {
        int[] keyState = buildKeyState(key);
        byte[] output = new byte[length];

        // encrypt
        int x = 0;
        int y = 0;
        int t = 0;
        int count = 0;
        for (int i = offset; count < length; i++) {
            x = (x + 1) & 255;
            t = keyState[x];
            y = (y + t) & 255;
            keyState[x] = keyState[y];
            keyState[y] = t;
            t = (t + keyState[x]) & 255;
            output[count++] = (byte)(data[i] ^ keyState[t]);
            if (DocumentWriter.loopGuard) {
                break;
            }
        }
        return output;
    }
}
