package com.dravomex.dynamicpdf.pageelements.barcoding;

import java.util.HashMap;

final class CharLookup
extends HashMap<Byte, String>
{

  private static final String[] charNames;
  
  CharLookup()
  {
    super();
    this.put( ( byte ) '0', charNames[ 31 ] );
    this.put( ( byte ) '1', charNames[ 15 ] );
    this.put( ( byte ) '2', charNames[ 21 ] );
    this.put( ( byte ) '3', charNames[ 22 ] );
    this.put( ( byte ) '4', charNames[ 46 ] );
    this.put( ( byte ) '5', charNames[ 25 ] );
    this.put( ( byte ) '6', charNames[ 23 ] );
    this.put( ( byte ) '7', charNames[ 16 ] );
    this.put( ( byte ) '8', charNames[ 8 ] );
    this.put( ( byte ) '9', charNames[ 2 ] );
    this.put( ( byte ) ' ', charNames[ 51 ] );
    this.put( ( byte ) '#', charNames[ 10 ] );
    this.put( ( byte ) 'A', charNames[ 29 ] );
    this.put( ( byte ) 'B', charNames[ 24 ] );
    this.put( ( byte ) 'C', charNames[ 5 ] );
    this.put( ( byte ) 'D', charNames[ 19 ] );
    this.put( ( byte ) 'E', charNames[ 38 ] );
    this.put( ( byte ) 'F', charNames[ 42 ] );
    this.put( ( byte ) 'G', charNames[ 26 ] );
    this.put( ( byte ) 'H', charNames[ 53 ] );
    this.put( ( byte ) 'I', charNames[ 27 ] );
    this.put( ( byte ) 'J', charNames[ 33 ] );
    this.put( ( byte ) 'K', charNames[ 45 ] );
    this.put( ( byte ) 'L', charNames[ 1 ] );
    this.put( ( byte ) 'M', charNames[ 35 ] );
    this.put( ( byte ) 'N', charNames[ 28 ] );
    this.put( ( byte ) 'O', charNames[ 61 ] );
    this.put( ( byte ) 'P', charNames[ 49 ] );
    this.put( ( byte ) 'Q', charNames[ 58 ] );
    this.put( ( byte ) 'R', charNames[ 7 ] );
    this.put( ( byte ) 'S', charNames[ 62 ] );
    this.put( ( byte ) 'T', charNames[ 18 ] );
    this.put( ( byte ) 'U', charNames[ 63 ] );
    this.put( ( byte ) 'V', charNames[ 3 ] );
    this.put( ( byte ) 'W', charNames[ 14 ] );
    this.put( ( byte ) 'X', charNames[ 37 ] );
    this.put( ( byte ) 'Y', charNames[ 32 ] );
    this.put( ( byte ) 'Z', charNames[ 41 ] );
    this.put( ( byte ) 'a', charNames[ 4 ] );
    this.put( ( byte ) 'b', charNames[ 39 ] );
    this.put( ( byte ) 'c', charNames[ 17 ] );
    this.put( ( byte ) 'd', charNames[ 56 ] );
    this.put( ( byte ) 'e', charNames[ 36 ] );
    this.put( ( byte ) 'f', charNames[ 43 ] );
    this.put( ( byte ) 'g', charNames[ 50 ] );
    this.put( ( byte ) 'h', charNames[ 44 ] );
    this.put( ( byte ) 'i', charNames[ 40 ] );
    this.put( ( byte ) 'j', charNames[ 60 ] );
    this.put( ( byte ) 'k', charNames[ 13 ] );
    this.put( ( byte ) 'l', charNames[ 55 ] );
    this.put( ( byte ) 'm', charNames[ 30 ] );
    this.put( ( byte ) 'n', charNames[ 47 ] );
    this.put( ( byte ) 'o', charNames[ 57 ] );
    this.put( ( byte ) 'p', charNames[ 54 ] );
    this.put( ( byte ) 'q', charNames[ 12 ] );
    this.put( ( byte ) 'r', charNames[ 0 ] );
    this.put( ( byte ) 's', charNames[ 52 ] );
    this.put( ( byte ) 't', charNames[ 6 ] );
    this.put( ( byte ) 'u', charNames[ 9 ] );
    this.put( ( byte ) 'v', charNames[ 11 ] );
    this.put( ( byte ) 'w', charNames[ 59 ] );
    this.put( ( byte ) 'x', charNames[ 20 ] );
    this.put( ( byte ) 'y', charNames[ 48 ] );
    this.put( ( byte ) 'z', charNames[ 34 ] );
  }



  static {
    // Each table is a run of length-prefixed encoded entries
    String[] array = new String[64];
    java.util.Arrays.fill(array, "");
    int index = 0;
    String encoded = "";
    int length = encoded.length();
    char partLength = '\u0003';
    int i = -1;
    while (!encoded.isEmpty()) {
        i++;
        array[index++] = decodeString(11,xorChars(encoded.substring(i, i + partLength)));
        if ((i += partLength) >= length) {
            break;
        }
        partLength = encoded.charAt(i);
    }
    String encoded2 = "";
    int length2 = encoded2.length();
    char partLength2 = '\u0003';
    int i2 = -1;
    while (!encoded2.isEmpty()) {
        i2++;
        array[index++] = decodeString(6,xorChars(encoded2.substring(i2, i2 + partLength2)));
        if ((i2 += partLength2) >= length2) {
            break;
        }
        partLength2 = encoded2.charAt(i2);
    }
    charNames = array;
}
private static char[] xorChars(String s) {
   char[] chars = s.toCharArray();
   if (chars.length == 1) {
      chars[0] ^= 112;
   }
   return chars;
}
private static String decodeString(int key,char[] chars) {
    int index = 0;
    while (index < chars.length) {
        char c = chars[index];
        switch (index % 7) {
            case 0:
                c ^= key ^ 2;
                break;
            case 1:
                c ^= key ^ 7;
                break;
            case 2:
                c ^= key ^ 87;
                break;
            case 3:
                c ^= key ^ 42;
                break;
            case 4:
                c ^= key ^ 26;
                break;
            case 5:
                c ^= key ^ 69;
                break;
            default:
                c ^= key ^ 112;
                break;
        }
        chars[index] = c;
        index += 1;
    }
    return new String(chars).intern();
}
}
