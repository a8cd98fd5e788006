/*
 * Supplies five text-alignment instances: left, right, center, justify and none. Each holds an int
 * code and a label. The static initializer decodes two XOR-encoded runs, one with key 16 and one
 * with key 50, into a five-slot label table and then creates the instances. getName and toString
 * resolve a code to its label through a fixed slot mapping, and equals compares codes only.
 */
package com.dravomex.dynamicpdf.pageelements.html;

import com.dravomex.dynamicpdf.Enums;

public class TextAlign2 extends Enums {

    public static final int VAR_Left = 0;
    public static final int VAR_Right = 1;
    public static final int VAR_Center = 2;
    public static final int VAR_Justify = 3;
    public static final int VAR_None = 4;

    public static final TextAlign2 Left;
    public static final TextAlign2 Right;
    public static final TextAlign2 Center;
    public static final TextAlign2 Justify;
    public static final TextAlign2 None;

    /**
     * Slots follow decode order; for example Left (code 0) reads slot 3 and Center (code 2) reads
     * slot 0.
     */
    private static final String[] labels;
    static  {
        // Decodes the label table; each chunk's length is stored after the chunk.
        String[] labels1;
        StringBuilder encoded = new StringBuilder();

        int index = 0;
        // One slot per instance, pre-filled so that no label is ever null.
        labels1 = new String[5];
        java.util.Arrays.fill(labels1, "");
        
        encoded.append("");
        
        int start = -1;
        // The first chunk's length is supplied here. Later lengths come from the character after
        // each chunk, and the start of -1 together with the loop-top increment steps over that
        // character.
        int end   = 6;
            
        while (encoded.length() > 0)
        {
            start++;
            char[] common = decodeChars(encoded.substring(start, start + end));
            labels1[index++] = decrypt(16, common);
            start += end;
            if (start >= encoded.length()) break;
            end = encoded.charAt(start);
        }

        
        encoded.setLength(0);
        // The second run starts with a chunk length of 4 and appends its labels after those of the
        // first run.
        encoded.append("");
            
        start = -1;
        end   = 4;
            
        while (encoded.length() > 0)
        {
            start++;

            char[] common = decodeChars(encoded.substring(start, start + end));
            labels1[index++] = decrypt(50, common);
            start += end;
            if (start >= encoded.length()) break;
            end = encoded.charAt(start);
        }

        // Assigned only after decoding ends, so the table is complete when published.
        labels = labels1;

        Left = new TextAlign2(VAR_Left);
        Right = new TextAlign2(VAR_Right);
        Center = new TextAlign2(VAR_Center);
        Justify = new TextAlign2(VAR_Justify);
        None = new TextAlign2(VAR_None);

    }

    /**
     * Private, so these five constants are the only instances.
     */
    private TextAlign2(int value) {
        super(value);
    }

    @Override
    public String getName() {
        // Unknown codes fall back to their decimal text.
        switch (this.getValue()) {
            case VAR_Left:
                return labels[3];
            case VAR_Right:
                return labels[4];
            case VAR_Center:
                return labels[0];
            case VAR_Justify:
                return labels[2];
            case VAR_None:
                return labels[1];
            default:
                return String.valueOf(this.getValue());
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof TextAlign2) {
            return (((TextAlign2) obj).getValue() == this.getValue());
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
        // A lone character is XORed with 0x1c, the value decrypt's mask uses at positions where i
        // % 7 is 6.
        if (array.length == 1) array[0] ^= 0x1c;
        return array;
    }

    // XORs each character with the key and a position-dependent mask.
    private static String decrypt(int key, char[] value) {
        
        // Example: at i = 1 the mask is 0x50, so with key 50 (0x32) the character is XORed with
        // 0x62.
        int upper = value.length;
        for (int i=0; i < upper; i++)
        {
            value[i] ^= key ^ ((i % 7) == 0 ? 0x4b: 
                               (i % 7) == 1 ? 0x50:
                               (i % 7) == 2 ? 0x3e:
                               (i % 7) == 3 ? 0x6:
                               (i % 7) == 4 ? 0x34:
                               (i % 7) == 5 ? 0x27: 0x1c);
        }
        // Interning shares one String per distinct label.
        return (new String(value).intern());
        
    }  

}
