package com.dravomex.dynamicpdf.pageelements.barcoding;

import java.util.HashMap;

final class DigitLookup
extends HashMap<Byte, String>
{

  private static final String[] digitNames;
  
  DigitLookup()
  {
      super();
      this.put( ( byte ) '0', digitNames[ 9 ] );
      this.put( ( byte ) '1', digitNames[ 6 ] );
      this.put( ( byte ) '2', digitNames[ 0 ] );
      this.put( ( byte ) '3', digitNames[ 1 ] );
      this.put( ( byte ) '4', digitNames[ 5 ] );
      this.put( ( byte ) '5', digitNames[ 8 ] );
      this.put( ( byte ) '6', digitNames[ 7 ] );
      this.put( ( byte ) '7', digitNames[ 2 ] );
      this.put( ( byte ) '8', digitNames[ 3 ] );
      this.put( ( byte ) '9', digitNames[ 4 ] );
  }
  
  

  private static char[] xorChars(String s) {
     char[] chars = s.toCharArray();
     if (chars.length == 1) {
        chars[0] ^= 15;
     }
     return chars;
  }
  
private static String decodeString(int key,char[] chars) {
    int index = 0;
    while (index < chars.length) {
        char c = chars[index];
        switch (index % 7) {
            case 0:
                c ^= key ^ 29;
                break;
            case 1:
                c ^= key ^ 94;
                break;
            case 2:
                c ^= key ^ 101;
                break;
            case 3:
                c ^= key ^ 85;
                break;
            case 4:
                c ^= key ^ 109;
                break;
            case 5:
                c ^= key ^ 65;
                break;
            default:
                c ^= key ^ 15;
                break;
        }
        chars[index] = c;
        index += 1;
    }
    return new String(chars).intern();
}

static {
    // Each table is a run of length-prefixed encoded entries
    String[] array = new String[10];
    java.util.Arrays.fill(array, "");
    int index = 0;
    String encoded = "";
    int length = encoded.length();
    char partLength = '\u0002';
    int i = -1;
    while (!encoded.isEmpty()) {
        i++;
        array[index++] = decodeString(29,xorChars(encoded.substring(i, i + partLength)));
        if ((i += partLength) >= length) {
            break;
        }
        partLength = encoded.charAt(i);
    }
    String encoded2 = "";
    int length2 = encoded2.length();
    char partLength2 = '\u0002';
    int i2 = -1;
    while (!encoded2.isEmpty()) {
        i2++;
        array[index++] = decodeString(21,xorChars(encoded2.substring(i2, i2 + partLength2)));
        if ((i2 += partLength2) >= length2) {
            break;
        }
        partLength2 = encoded2.charAt(i2);
    }
    digitNames = array;
}
}
