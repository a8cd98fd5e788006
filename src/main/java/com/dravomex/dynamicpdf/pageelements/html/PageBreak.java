/*
 * Holds five page-break instances, each pairing an int code with a label. The label table is built
 * in the static initializer from two XOR-encoded runs, one with key 39 and one with key 2, before
 * the named instances are created. getName maps each code to a fixed slot in the table, and
 * toString delegates to it. Because the constructor is public, callers can also create instances
 * with any code, and equals treats any instance with code 0 as equal to Always.
 */
package com.dravomex.dynamicpdf.pageelements.html;

import com.dravomex.dynamicpdf.Enums;

/**
 * The {@link PageBreak} enumeration specifies page breaking behavior.
 */
public class PageBreak extends Enums {

    public static final int VAR_Always = 0;
    public static final int VAR_Avoid = 1;
    public static final int VAR_Left = 2;
    public static final int VAR_Right = 3;
    public static final int VAR_None = 4;

    public static final PageBreak Always;
    public static final PageBreak Avoid;
    public static final PageBreak Left;
    public static final PageBreak Right;
    public static final PageBreak None;

    /**
     * Filled in decode order, so getName remaps it; for example Always (code 0) reads slot 4.
     */
    private static final String[] labels;
    static  {
        // Decodes the label table; each chunk's length is stored after the chunk.
        String[] labels1;
        StringBuilder encoded = new StringBuilder();

        int index = 0;
        // Five slots, pre-filled with empty strings, so an unreached slot still gives a non-null
        // label.
        labels1 = new String[5];
        java.util.Arrays.fill(labels1, "");
        
        encoded.append("");
        
        int start = -1;
        // Length of the first chunk. Each following length is read from the character just after a
        // chunk, which the loop-top increment then skips.
        int end   = 5;
            
        while (encoded.length() > 0)
        {
            start++;
            char[] common = decodeChars(encoded.substring(start, start + end));
            labels1[index++] = decrypt(39, common);
            start += end;
            if (start >= encoded.length()) break;
            end = encoded.charAt(start);
        }

        
        encoded.setLength(0);
        // Second run: the cursor restarts, index carries on, and the starting length is again 5.
        encoded.append("");
            
        start = -1;
        end   = 5;
            
        while (encoded.length() > 0)
        {
            start++;

            char[] common = decodeChars(encoded.substring(start, start + end));
            labels1[index++] = decrypt(2, common);
            start += end;
            if (start >= encoded.length()) break;
            end = encoded.charAt(start);
        }

        // Published after both runs complete, so the final field holds the full table.
        labels = labels1;

        Always = new PageBreak(VAR_Always);
        Avoid = new PageBreak(VAR_Avoid);
        Left = new PageBreak(VAR_Left);
        Right = new PageBreak(VAR_Right);
        None = new PageBreak(VAR_None);

    }

    /**
     * Public, unlike the sealed constructors of the sibling types, so any int may become a
     * PageBreak.
     */
    public PageBreak(int value) {
        super(value);
    }

    @Override
    public String getName() {
        // A code from a caller-built instance with no matching case, such as 9, is returned as
        // "9".
        switch (this.getValue()) {
            case VAR_Always:
                return labels[4];
            case VAR_Avoid:
                return labels[0];
            case VAR_Left:
                return labels[1];
            case VAR_Right:
                return labels[3];
            case VAR_None:
                return labels[2];
            default:
                return String.valueOf(this.getValue());
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof PageBreak) {
            return (((PageBreak) obj).getValue() == this.getValue());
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
        // A one-character chunk gets an extra XOR with 0x77, matching decrypt's mask value for
        // positions where i % 7 is 6.
        if (array.length == 1) array[0] ^= 0x77;
        return array;
    }

    // XORs each character with the key and a position-dependent mask.
    private static String decrypt(int key, char[] value) {
        
        // The mask cycles through seven values. Example: at i = 4 the mask is 0x10, so with key 39
        // (0x27) the character is XORed with 0x37.
        int upper = value.length;
        for (int i=0; i < upper; i++)
        {
            value[i] ^= key ^ ((i % 7) == 0 ? 0x23: 
                               (i % 7) == 1 ? 0x3:
                               (i % 7) == 2 ? 0x29:
                               (i % 7) == 3 ? 0x28:
                               (i % 7) == 4 ? 0x10:
                               (i % 7) == 5 ? 0x6: 0x77);
        }
        // Interned so that equal labels share one instance.
        return (new String(value).intern());
        
    }  

}
