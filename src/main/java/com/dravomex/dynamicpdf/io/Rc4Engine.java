package com.dravomex.dynamicpdf.io;

public class Rc4Engine {
    public Rc4Engine() {}
    
    int[] keySchedule(byte[] key) {
        int[] s = new int[256];
        int keyLength = key.length;
        
        int swap = 0; // Declare swap outside the loop
        int keyIndex = 0; // Declare keyIndex outside the loop
        int sum = 0; // Declare sum outside the loop
        
        // Initialize the array
        for (int i = 0; i < 256; i++) {
            s[i] = i;
        }
        
        for (int i = 0; i < 256; i++) {
            sum = sum + s[i] + key[keyIndex] & 255;
            swap = s[i];
            s[i] = s[sum];
            s[sum] = swap;
            keyIndex++;
            if (keyIndex >= keyLength)
                keyIndex = 0;
        }
        
        return s;
    }
    
    public void crypt(byte[] buffer, byte[] key) {
        applyKeystream(buffer, 0, buffer.length, key);
    }
    
    void applyKeystream(byte[] buffer, int offset, int length, byte[] key) {
        int[] s = null;
        int temp1 = 0; // Declare temp1 outside the loop
        int temp2 = 0; // Declare temp2 outside the loop
        int j = 0; // Declare j outside the loop
        int i = 0; // Declare i outside the loop
        
        s = this.keySchedule(key);
        i = 0;
        j = 0;
        
        int endIndex = offset + length;
        
        for (int k = offset; k < endIndex; k++) {
            i = i + 1 & 0xFF;
            temp1 = s[i];
            j = (j + temp1) & 0xFF;
            temp2 = s[j];
            s[i] = temp2;
            s[j] = temp1;
            
            int index = (temp1 + temp2) & 0xFF;
            
            byte keyByte = (byte)s[index];
            
            // Use XOR to apply the keystream
            buffer[k] = (byte)(buffer[k] ^ keyByte);
        }
    }
    
    byte[] cryptCopy(byte[] buffer, byte[] key) {
        return cryptCopyRange(buffer, 0, buffer.length, key);
    }
    
    byte[] cryptCopyRange(byte[] buffer, int offset, int length, byte[] key) {
        int[] s = null;
        int temp1 = 0; // Declare temp1 outside the loop
        int temp2 = 0; // Declare temp2 outside the loop
        int j = 0; // Declare j outside the loop
        int i = 0; // Declare i outside the loop
        
        byte[] output = new byte[length];
        
        s = this.keySchedule(key);
        i = 0;
        j = 0;
        
        int writeIndex = 0;
        
        for (int k = offset; writeIndex < length; k++) {
            i = i + 1 & 0xFF;
            temp1 = s[i];
            j = (j + temp1) & 0xFF;
            temp2 = s[j];
            s[i] = temp2;
            s[j] = temp1;
            
            int index = (temp1 + temp2) & 0xFF;
            
            byte keyByte = (byte)s[index];
            
            // Use XOR to apply the encryption
            output[writeIndex] = (byte)(buffer[k] ^ keyByte);
            
            writeIndex++;
        }
        
        return output;
    }
}
