/*
 * Models font weight as one of fourteen instances: normal, bold, bolder, lighter, none, and the
 * numeric weights 100 through 900 in steps of 100. The static initializer fills a fourteen-slot
 * label table from two XOR-encoded runs, one with key 122 and one with key 11, and then creates
 * every instance. getName turns an instance's code into the label from its slot, and toString
 * returns that label. equals compares codes only. The codes must stay distinct, because getName
 * switches on them and Java rejects duplicate case labels.
 */
package com.dravomex.dynamicpdf.pageelements.html;

import com.dravomex.dynamicpdf.Enums;

public class FontWeight extends Enums {

    public static final int VAR_Normal = 0;
    public static final int VAR_Bold = 1;
    public static final int VAR_Bolder = 2;
    public static final int VAR_Lighter = 3;
    public static final int VAR_Hundred = 100;
    public static final int VAR_TwoHundred = 200;
    public static final int VAR_ThreeHundred = 300;
    public static final int VAR_FourHundred = 400;
    public static final int VAR_FiveHundred = 500;
    public static final int VAR_SixHundred = 600;
    public static final int VAR_SevenHundred = 700;
    public static final int VAR_EightHundred = 800;
    public static final int VAR_NineHundred = 900;
    /**
     * Set to 4, between Lighter (3) and Hundred (100), so it collides with no other code.
     */
    public static final int VAR_None = 4;

    public static final FontWeight Normal;
    public static final FontWeight Bold;
    public static final FontWeight Bolder;
    public static final FontWeight Lighter;
    public static final FontWeight Hundred;
    public static final FontWeight TwoHundred;
    public static final FontWeight ThreeHundred;
    public static final FontWeight FourHundred;
    public static final FontWeight FiveHundred;
    public static final FontWeight SixHundred;
    public static final FontWeight SevenHundred;
    public static final FontWeight EightHundred;
    public static final FontWeight NineHundred;
    public static final FontWeight None;

    /**
     * The table is filled in decode order, so the code-to-slot mapping in getName is not
     * sequential; for example FiveHundred (500) reads slot 13 and EightHundred (800) reads slot 4.
     */
    private static final String[] labels;
    static  {
        // Decodes the label table; each chunk's length is stored after the chunk.
        String[] labels1;
        StringBuilder encoded = new StringBuilder();

        int index = 0;
        // One slot per constant, fourteen in all. Empty strings guard any slot that no chunk
        // reaches.
        labels1 = new String[14];
        java.util.Arrays.fill(labels1, "");
        
        encoded.append("");
        
        int start = -1;
        // Length of the first chunk in the first run. Each later length is the code of the
        // character right after the previous chunk; the loop-top increment then moves past it.
        // Example: with length 6 the chunk is characters 0 to 5, the length sits at 6, and the
        // next chunk starts at 7.
        int end   = 6;
            
        while (encoded.length() > 0)
        {
            start++;
            char[] common = decodeChars(encoded.substring(start, start + end));
            // Each chunk is unmasked with key 122 and stored at the next free slot.
            labels1[index++] = decrypt(122, common);
            start += end;
            if (start >= encoded.length()) break;
            // The char widens to int, so the length can be anything from 0 to 65535.
            end = encoded.charAt(start);
        }

        
        // Clears the builder for the second run, whose first chunk is 10 characters long and uses
        // key 11.
        encoded.setLength(0);
        encoded.append("");
            
        start = -1;
        end   = 10;
            
        while (encoded.length() > 0)
        {
            start++;

            char[] common = decodeChars(encoded.substring(start, start + end));
            // index continues from the first run, so these labels fill the remaining slots up to
            // 13.
            labels1[index++] = decrypt(11, common);
            start += end;
            if (start >= encoded.length()) break;
            end = encoded.charAt(start);
        }

        // Assigned once both runs have finished, so the final field only ever sees the complete
        // table.
        labels = labels1;

        Normal = new FontWeight(VAR_Normal);
        Bold = new FontWeight(VAR_Bold);
        Bolder = new FontWeight(VAR_Bolder);
        Lighter = new FontWeight(VAR_Lighter);
        Hundred = new FontWeight(VAR_Hundred);
        TwoHundred = new FontWeight(VAR_TwoHundred);
        ThreeHundred = new FontWeight(VAR_ThreeHundred);
        FourHundred = new FontWeight(VAR_FourHundred);
        FiveHundred = new FontWeight(VAR_FiveHundred);
        SixHundred = new FontWeight(VAR_SixHundred);
        SevenHundred = new FontWeight(VAR_SevenHundred);
        EightHundred = new FontWeight(VAR_EightHundred);
        NineHundred = new FontWeight(VAR_NineHundred);
        None = new FontWeight(VAR_None);
    }

    /**
     * Private, so the fourteen constants are the only instances.
     */
    private FontWeight(int value) {
        super(value);
    }

    @Override
    public String getName() {
        // Codes without a case return their decimal form; for example 150 would give "150".
        switch (this.getValue()) {
            case VAR_Normal:
                return labels[3];
            case VAR_Bold:
                return labels[5];
            case VAR_Bolder:
                return labels[0];
            case VAR_Lighter:
                return labels[2];
            case VAR_Hundred:
                return labels[6];
            case VAR_TwoHundred:
                return labels[7];
            case  VAR_ThreeHundred:
                return labels[1];
            case  VAR_FourHundred:
                return labels[8];
            case  VAR_FiveHundred:
                return labels[13];
            case  VAR_SixHundred:
                return labels[12];
            case  VAR_SevenHundred:
                return labels[10];
            case  VAR_EightHundred:
                return labels[4];
            case  VAR_NineHundred:
                return labels[11];
            case VAR_None:
                return labels[9];
            default:
                return String.valueOf(this.getValue());
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof FontWeight) {
            return (((FontWeight) obj).getValue() == this.getValue());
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
        // A chunk of exactly one character is XORed once more with 0x38, the same value decrypt's
        // mask uses at positions where i % 7 is 6.
        if (array.length == 1) array[0] ^= 0x38;
        return array;
    }

    // XORs each character with the key and a position-dependent mask.
    private static String decrypt(int key, char[] value) {
        
        // The array is changed in place and then wrapped. Example: at i = 9, 9 % 7 is 2, so the
        // mask is 0x25, and with key 11 (0x0b) the character is XORed with 0x2e.
        int upper = value.length;
        for (int i=0; i < upper; i++)
        {
            value[i] ^= key ^ ((i % 7) == 0 ? 0x48: 
                               (i % 7) == 1 ? 0x7A:
                               (i % 7) == 2 ? 0x25:
                               (i % 7) == 3 ? 0x14:
                               (i % 7) == 4 ? 0x2A:
                               (i % 7) == 5 ? 0x62: 0x38);
        }
        // Interning lets labels with the same text share one String.
        return (new String(value).intern());
        
    }  

}
