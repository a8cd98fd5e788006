package com.dravomex.dynamicpdf.pageelements.barcoding;

import java.util.HashMap;

final class SymbolIndexTable extends HashMap<String, Integer>
{
    private static final String[] encodedStrings;

    SymbolIndexTable()
    {
        super();

        this.put(SymbolIndexTable.encodedStrings[0x2d], 0);
        this.put(SymbolIndexTable.encodedStrings[0x0], 1);
        this.put(SymbolIndexTable.encodedStrings[0x4], 2);
        this.put(SymbolIndexTable.encodedStrings[0x22], 3);
        this.put(SymbolIndexTable.encodedStrings[0xd], 4);
        this.put(SymbolIndexTable.encodedStrings[0x24], 5);
        this.put(SymbolIndexTable.encodedStrings[0xb], 6);
        this.put(SymbolIndexTable.encodedStrings[0xf], 7);
        this.put(SymbolIndexTable.encodedStrings[0x37], 8);
        this.put(SymbolIndexTable.encodedStrings[0x2b], 9);
        this.put(SymbolIndexTable.encodedStrings[0x12], 10);
        this.put(SymbolIndexTable.encodedStrings[0x17], 11);
        this.put(SymbolIndexTable.encodedStrings[0x3a], 12);
        this.put(SymbolIndexTable.encodedStrings[0x3c], 13);
        this.put(SymbolIndexTable.encodedStrings[0x8], 14);
        this.put(SymbolIndexTable.encodedStrings[0x1a], 15);
        this.put(SymbolIndexTable.encodedStrings[0x39], 16);
        this.put(SymbolIndexTable.encodedStrings[0x11], 17);
        this.put(SymbolIndexTable.encodedStrings[0x9], 18);
        this.put(SymbolIndexTable.encodedStrings[0x14], 19);
        this.put(SymbolIndexTable.encodedStrings[0x23], 20);
        this.put(SymbolIndexTable.encodedStrings[0xe], 21);
        this.put(SymbolIndexTable.encodedStrings[0x20], 22);
        this.put(SymbolIndexTable.encodedStrings[0x1d], 23);
        this.put(SymbolIndexTable.encodedStrings[0x30], 24);
        this.put(SymbolIndexTable.encodedStrings[0xa], 25);
        this.put(SymbolIndexTable.encodedStrings[0x2a], 26);
        this.put(SymbolIndexTable.encodedStrings[0x6], 27);
        this.put(SymbolIndexTable.encodedStrings[0x2f], 28);
        this.put(SymbolIndexTable.encodedStrings[0x7], 29);
        this.put(SymbolIndexTable.encodedStrings[0x1e], 30);
        this.put(SymbolIndexTable.encodedStrings[0x15], 31);
        this.put(SymbolIndexTable.encodedStrings[0x18], 32);
        this.put(SymbolIndexTable.encodedStrings[0x25], 33);
        this.put(SymbolIndexTable.encodedStrings[0x29], 34);
        this.put(SymbolIndexTable.encodedStrings[0x28], 35);
        this.put(SymbolIndexTable.encodedStrings[0x16], 36);
        this.put(SymbolIndexTable.encodedStrings[0x3f], 37);
        this.put(SymbolIndexTable.encodedStrings[0x36], 38);
        this.put(SymbolIndexTable.encodedStrings[0x2], 39);
        this.put(SymbolIndexTable.encodedStrings[0x38], 40);
        this.put(SymbolIndexTable.encodedStrings[0x26], 41);
        this.put(SymbolIndexTable.encodedStrings[0x1], 42);
        this.put(SymbolIndexTable.encodedStrings[0x3], 43);
        this.put(SymbolIndexTable.encodedStrings[0x21], 44);
        this.put(SymbolIndexTable.encodedStrings[0x10], 45);
        this.put(SymbolIndexTable.encodedStrings[0x3d], 46);
        this.put(SymbolIndexTable.encodedStrings[0x13], 47);
        this.put(SymbolIndexTable.encodedStrings[0xc], 48);
        this.put(SymbolIndexTable.encodedStrings[0x5], 49);
        this.put(SymbolIndexTable.encodedStrings[0x33], 50);
        this.put(SymbolIndexTable.encodedStrings[0x2c], 51);
        this.put(SymbolIndexTable.encodedStrings[0x1b], 52);
        this.put(SymbolIndexTable.encodedStrings[0x32], 53);
        this.put(SymbolIndexTable.encodedStrings[0x31], 54);
        this.put(SymbolIndexTable.encodedStrings[0x34], 55);
        this.put(SymbolIndexTable.encodedStrings[0x3b], 56);
        this.put(SymbolIndexTable.encodedStrings[0x3e], 57);
        this.put(SymbolIndexTable.encodedStrings[0x35], 58);
        this.put(SymbolIndexTable.encodedStrings[0x27], 59);
        this.put(SymbolIndexTable.encodedStrings[0x19], 60);
        this.put(SymbolIndexTable.encodedStrings[0x1f], 61);
        this.put(SymbolIndexTable.encodedStrings[0x2e], 62);
        this.put(SymbolIndexTable.encodedStrings[0x1c], 63);
    }

    private static char[] toCharBuffer(String value){
        char[] arr =  value.toCharArray();

        if(arr.length == 1){
            arr[0] ^= 0x79;
        }

        return arr;
    }

    // Each character is XORed with the key combined with a mask that cycles every 7 positions.
    private static String decodeString(int key, char[] buffer)
    {
        int len = buffer.length;
        int k = key;
        int itr = 0;
        char[] d;
        d = buffer;
        while (len > itr) {
            int mask;
            switch (itr % 7) {
                case 0:
                    mask = 8;
                    break;
                case 1:
                    mask = 126;
                    break;
                case 2:
                    mask = 56;
                    break;
                case 3:
                    mask = 96;
                    break;
                case 4:
                    mask = 15;
                    break;
                case 5:
                    mask = 28;
                    break;
                default:
                    mask = 121;
                    break;
            }
            d[itr] = (char) (d[itr] ^ (k ^ mask));
            itr ++;
        }
        return new String(d).intern();
    }

    static {
        final String[] decoded = new String[0x40];
        java.util.Arrays.fill(decoded, "");
        int index = 0;

        // Each chunk is prefixed by its length; the first chunk is 3 characters long.
        final String source = "";
        final int S = source.length();
        char chunkLength = '\u0003';
        int j = -1;
        while (!source.isEmpty()) {
            ++j;
            decoded[index++] = decodeString(0x6a, toCharBuffer(source.substring(j, j + chunkLength)));
            if ((j += chunkLength) >= S) {
                break;
            }
            chunkLength = source.charAt(j);
        }

        final String source2 = "";
        final int S2 = source2.length();
        char chunkLength2 = '\u0003';
        int k = -1;
        while (!source2.isEmpty()) {
            ++k;
            decoded[index++] = decodeString(0x33, toCharBuffer(source2.substring(k, k + chunkLength2)));
            if ((k += chunkLength2) >= S2) {
                break;
            }
            chunkLength2 = source2.charAt(k);
        }

        encodedStrings = decoded;
    }
}
