/*
 * Represents text direction as two instances, right-to-left and left-to-right, each with an int
 * code and a label. A single XOR-encoded run with key 102 fills a two-slot label table in the
 * static initializer, and the instances are created afterwards. getName and toString return the
 * label for the code, and equals compares codes only.
 */
package com.dravomex.dynamicpdf.pageelements.html;

import com.dravomex.dynamicpdf.Enums;

public class TextDirection extends Enums {

    public static final int VAR_Rtl = 0;
    public static final int VAR_Ltr = 1;

    public static final TextDirection Rtl;
    public static final TextDirection Ltr;

    /**
     * Two slots in decode order: Rtl (code 0) reads slot 1 and Ltr (code 1) reads slot 0.
     */
    private static final String[] labels;
    static  {
        // Decodes the label table; each chunk's length is stored after the chunk.
        String[] labels1;
        StringBuilder encoded = new StringBuilder();

        int index = 0;
        labels1 = new String[2];
        java.util.Arrays.fill(labels1, "");
        
        encoded.append("");
        
        int start = -1;
        // Only one run here, and its first chunk is 3 characters long. Each later length is the
        // code of the character after a chunk.
        int end   = 3;
            
        while (encoded.length() > 0)
        {
            start++;
            char[] common = decodeChars(encoded.substring(start, start + end));
            labels1[index++] = decrypt(102, common);
            start += end;
            if (start >= encoded.length()) break;
            end = encoded.charAt(start);
        }

        // Published after the single run ends, so the table is full when read.
        labels = labels1;

        Rtl = new TextDirection(VAR_Rtl);
        Ltr = new TextDirection(VAR_Ltr);

    }

    /**
     * Private, so Rtl and Ltr are the only instances.
     */
    private TextDirection(int value) {
        super(value);
    }

    @Override
    public String getName() {
        // Any other code returns its number as text.
        switch (this.getValue()) {
            case VAR_Rtl:
                return labels[1];
            case VAR_Ltr:
                return labels[0];
            default:
                return String.valueOf(this.getValue());
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof com.dravomex.dynamicpdf.pageelements.html.TextDirection) {
            return (((TextDirection) obj).getValue() == this.getValue());
        } else {
            return false;
        }
    }

    @Override
    public String toString() {
        return this.getName();
    }
    
    private static char[] decodeChars(String value){
        char[] array = value.toCharArray();
        // A single-character chunk is XORed with 0x2d, the mask value decrypt uses at positions
        // where i % 7 is 6.
        if (array.length == 1) array[0] ^= 0x2d;
        return array;
    }

    // XORs each character with the key and a position-dependent mask.
    private static String decrypt(int key, char[] value) {
        
        // Example: at i = 2 the mask is 0x4b, so with key 102 (0x66) the character is XORed with
        // 0x2d.
        int upper = value.length;
        for (int i=0; i < upper; i++)
        {
            value[i] ^= key ^ ((i % 7) == 0 ? 0xe: 
                               (i % 7) == 1 ? 0x54:
                               (i % 7) == 2 ? 0x4b:
                               (i % 7) == 3 ? 0x1f:
                               (i % 7) == 4 ? 0x3b:
                               (i % 7) == 5 ? 0x1e: 0x2d);
        }
        // Interned, so equal labels share one String.
        return (new String(value).intern());
        
    }  

}
