/*
 * Defines a fixed set of integer feature constants, each paired with a shared instance built on
 * the Enums base, and gives each instance a display name. The static initializer first fills the
 * names table by decoding packed character data in chunks, and only then creates the instances, so
 * getName can be called on any of them once the class has loaded. getName switches on the stored
 * value to pick a table slot, and any value outside the listed cases comes back as its decimal
 * text.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Enums;

public final class IndicFeature extends Enums
{
    public static final int VAR_INDIC_NUKT = 0;
    public static final int VAR_INDIC_AKHN = 1;
    public static final int VAR_INDIC_RPHF = 2;
    public static final int VAR_INDIC_RKRF = 3;
    public static final int VAR_INDIC_PREF = 4;
    public static final int VAR_INDIC_BLWF = 5;
    public static final int VAR_INDIC_ABVF = 6;
    public static final int VAR_INDIC_HALF = 7;
    public static final int VAR_INDIC_PSTF = 8;
    public static final int VAR_INDIC_VATU = 9;
    public static final int VAR_INDIC_CJCT = 10;
    public static final int VAR_INDIC_INIT = 11;
    public static final int VAR_INDIC_PRES = 12;
    public static final int VAR_INDIC_ABVS = 13;
    public static final int VAR_INDIC_BLWS = 14;
    public static final int VAR_INDIC_PSTS = 15;
    public static final int VAR_INDIC_HALN = 16;
    /**
     * Seventeen features are numbered 0 through 16, so this value is one past the last one,
     * VAR_INDIC_HALN.
     */
    public static final int VAR_INDIC_NUM_FEATURES = 17;
    /**
     * Shares the value 11 with VAR_INDIC_INIT, so no switch on the value can tell the two apart.
     */
    public static final int VAR_INDIC_BASIC_FEATURES = 11;
    
    public static final IndicFeature INDIC_NUKT;
    public static final IndicFeature INDIC_AKHN;
    public static final IndicFeature INDIC_RPHF;
    public static final IndicFeature INDIC_RKRF;
    public static final IndicFeature INDIC_PREF;
    public static final IndicFeature INDIC_BLWF;
    public static final IndicFeature INDIC_ABVF;
    public static final IndicFeature INDIC_HALF;
    public static final IndicFeature INDIC_PSTF;
    public static final IndicFeature INDIC_VATU;
    public static final IndicFeature INDIC_CJCT;
    public static final IndicFeature INDIC_INIT;
    public static final IndicFeature INDIC_PRES;
    public static final IndicFeature INDIC_ABVS;
    public static final IndicFeature INDIC_BLWS;
    public static final IndicFeature INDIC_PSTS;
    public static final IndicFeature INDIC_HALN;
    public static final IndicFeature INDIC_NUM_FEATURES;
    public static final IndicFeature INDIC_BASIC_FEATURES;
    
    
    /**
     * Filled once in the static initializer and read by fixed slot in getName; the slot order
     * differs from the constant order.
     */
    private static final String[] names;
    
    public IndicFeature(int value){
        super(value);
    }
    
    @Override
    public String getName(){
        // Table slots are permuted against values: VAR_INDIC_BLWF (5) reads slot 2, for example.
        // There is no separate case for VAR_INDIC_BASIC_FEATURES because Java forbids a second
        // label for 11, so INDIC_BASIC_FEATURES gets the same name as INDIC_INIT.
        switch(getValue()){
            case VAR_INDIC_BLWF:return ((names[2]));
            case VAR_INDIC_HALF:return ((names[12]));
            case VAR_INDIC_HALN:return ((names[3]));
            case VAR_INDIC_AKHN:return ((names[1]));
            case VAR_INDIC_ABVF:return ((names[11]));
            case VAR_INDIC_PREF:return ((names[16]));
            case VAR_INDIC_INIT:return ((names[0]));
            case VAR_INDIC_BLWS:return ((names[9]));
            case VAR_INDIC_PSTS:return ((names[14]));
            case VAR_INDIC_PRES:return ((names[6]));
            case VAR_INDIC_RPHF:return ((names[5]));
            case VAR_INDIC_ABVS:return ((names[17]));
            case VAR_INDIC_NUKT:return ((names[8]));
            case VAR_INDIC_CJCT:return ((names[15]));
            case VAR_INDIC_VATU:return ((names[4]));
            case VAR_INDIC_PSTF:return ((names[10]));
            case VAR_INDIC_NUM_FEATURES:return ((names[13]));
            case VAR_INDIC_RKRF:return ((names[7]));
            default:return (String.valueOf(getValue()));
        }
    }
    
    
    static
    {
        String[] decoded = new String[18];
        // Every slot starts non-null, so a slot the loops do not reach still gives getName a
        // string to return.
        java.util.Arrays.fill(decoded, "");
        int i = 0;
        // Each packed string holds length-prefixed chunks; the first chunk's length is given separately.
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\n';
        // Starting one before the data lets the loop's pos++ land on index 0 for the first chunk
        // and step over each later length character. With the first length of 10, chars 0 to 9 are
        // decoded and pos moves to 10. The char at 10 gives the next length, and the next chunk
        // begins at 11.
        int pos = -1;
        while (!packed.isEmpty()) {
            pos++;
            decoded[i++] = xorDecode(69, prepareChars(packed.substring(pos, pos + chunkLength)));
            // Stops once a chunk's end reaches the end of the data. A length that runs past the
            // end makes substring throw, which fails class initialization.
            if ((pos += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(pos);
        }
        // The second group has its own seed and first length. Because i keeps counting, its
        // strings fill the slots after the first group's.
        packed = "";
        packedLength = packed.length();
        chunkLength = '\n';
        pos = -1;
        while (!packed.isEmpty()) {
            pos++;
            decoded[i++] = xorDecode(123, prepareChars(packed.substring(pos, pos + chunkLength)));
            if ((pos += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(pos);
        }
        // The table is assigned before any instance is built, so no instance can see it unset.
        names = decoded;
        INDIC_NUKT = new IndicFeature(VAR_INDIC_NUKT);
        INDIC_AKHN = new IndicFeature(VAR_INDIC_AKHN);
        INDIC_RPHF = new IndicFeature(VAR_INDIC_RPHF);
        INDIC_RKRF = new IndicFeature(VAR_INDIC_RKRF);
        INDIC_PREF = new IndicFeature(VAR_INDIC_PREF);
        INDIC_BLWF = new IndicFeature(VAR_INDIC_BLWF);
        INDIC_ABVF = new IndicFeature(VAR_INDIC_ABVF);
        INDIC_HALF = new IndicFeature(VAR_INDIC_HALF);
        INDIC_PSTF = new IndicFeature(VAR_INDIC_PSTF);
        INDIC_VATU = new IndicFeature(VAR_INDIC_VATU);
        INDIC_CJCT = new IndicFeature(VAR_INDIC_CJCT);
        INDIC_INIT = new IndicFeature(VAR_INDIC_INIT);
        INDIC_PRES = new IndicFeature(VAR_INDIC_PRES);
        INDIC_ABVS = new IndicFeature(VAR_INDIC_ABVS);
        INDIC_BLWS = new IndicFeature(VAR_INDIC_BLWS);
        INDIC_PSTS = new IndicFeature(VAR_INDIC_PSTS);
        INDIC_HALN = new IndicFeature(VAR_INDIC_HALN);
        INDIC_NUM_FEATURES = new IndicFeature(VAR_INDIC_NUM_FEATURES);
        INDIC_BASIC_FEATURES = new IndicFeature(VAR_INDIC_BASIC_FEATURES);
    }
    /**
     * Copies the chunk into a new array, which xorDecode then changes in place. A chunk of exactly
     * one character is first XORed with 0x45, and xorDecode then applies its own position-0 mask
     * on top.
     */
    private static char[] prepareChars(String text)
    {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] = ((char)(chars[0] ^ 0x45));
        }
        return chars;
    }
    
    /**
     * Each char is XORed with seed ^ key, where key cycles through seven values by position:
     * position 9 gives 9 % 7 = 2, which selects 'q'. The result is interned, so equal names share
     * one String instance.
     */
    private static String xorDecode(int seed, char[] chars)
    {
        int length = chars.length;
        char[] buffer = chars;
        for (int pos = 0; length > pos; pos++)
        {
            int key;
            switch(pos % 7)
            {
                case 0:
                    key = '\r';
                    break;
                case 1:
                    key = 'v';
                    break;
                case 2:
                    key = 'q';
                    break;
                case 3:
                    key = 's';
                    break;
                case 4:
                    key = '!';
                    break;
                case 5:
                    key = 'L';
                    break;
                default:
                    key = 'E';
            }
            buffer[pos] = ((char)(buffer[pos] ^ (seed ^ key)));
        }
        return new String(buffer).intern();
    }
}
