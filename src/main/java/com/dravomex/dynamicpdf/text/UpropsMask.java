/*
 * Defines masks over a packed int of character properties: the low five bits form one field, and
 * single higher bits serve as flags. Each mask is also available as a shared instance on the Enums
 * base. The static initializer decodes a names table from packed chunks before building the
 * instances. getName matches a mask value exactly and falls back to its decimal text for anything
 * else.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Enums;

public final class UpropsMask extends Enums
{
    /**
     * 31 is binary 11111 and covers bits 0 to 4, so value & 31 extracts that field. The masks
     * below run from bit 5 (32) to bit 9 (512), and none of them overlaps it.
     */
    public static final int VAR_UPROPS_MASK_GEN_CAT = 31;
    public static final int VAR_UPROPS_MASK_IGNORABLE = 32;
    public static final int VAR_UPROPS_MASK_HIDDEN = 64;
    public static final int VAR_UPROPS_MASK_CONTINUATION = 128;
    public static final int VAR_UPROPS_MASK_Cf_ZWJ = 256;
    public static final int VAR_UPROPS_MASK_Cf_ZWNJ = 512;
    
    public static final UpropsMask UPROPS_MASK_GEN_CAT;
    public static final UpropsMask UPROPS_MASK_IGNORABLE;
    public static final UpropsMask UPROPS_MASK_HIDDEN;
    public static final UpropsMask UPROPS_MASK_CONTINUATION;
    public static final UpropsMask UPROPS_MASK_Cf_ZWJ;
    public static final UpropsMask UPROPS_MASK_Cf_ZWNJ;

    
    /**
     * Written once in the static initializer and read by fixed slot in getName.
     */
    private static final String[] names;

    public UpropsMask(int value)
    {
        super(value);
    }
    
    @Override
    public String getName()
    {
        // Only exact mask values match: GEN_CAT (31) reads slot 4, while a combined value such as
        // 32 | 64 = 96 returns "96".
        switch(getValue())
        {
            case VAR_UPROPS_MASK_IGNORABLE:return ((names[2]));
            case VAR_UPROPS_MASK_Cf_ZWJ:return ((names[5]));
            case VAR_UPROPS_MASK_Cf_ZWNJ:return ((names[3]));
            case VAR_UPROPS_MASK_CONTINUATION:return ((names[1]));
            case VAR_UPROPS_MASK_GEN_CAT:return ((names[4]));
            case VAR_UPROPS_MASK_HIDDEN:return ((names[0]));
            default:return (String.valueOf(getValue()));
        }
    }

    static {
        String[] decoded = new String[6];
        // Keeps every slot non-null, so getName never returns null for a listed mask.
        java.util.Arrays.fill(decoded, "");
        int i = 0;
        // Each packed string holds length-prefixed chunks; the first chunk's length is given separately.
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u0012';
        // Starting at -1 lets pos++ reach index 0 for the first chunk (length 18). Each later pass
        // steps over the length character read at the end of the previous chunk.
        int pos = -1;
        while (!packed.isEmpty()) {
            pos++;
            decoded[i++] = xorDecode(62, prepareChars(packed.substring(pos, pos + chunkLength)));
            if ((pos += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(pos);
        }
        // The second group uses seed 19 and a first length of 19. Its strings follow the first
        // group's in the table because i is not reset.
        packed = "";
        packedLength = packed.length();
        chunkLength = '\u0013';
        pos = -1;
        while (!packed.isEmpty()) {
            pos++;
            decoded[i++] = xorDecode(19, prepareChars(packed.substring(pos, pos + chunkLength)));
            if ((pos += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(pos);
        }
        // Assigned before the instances are created, so getName on any of them reads a filled
        // table.
        names = decoded;
        UPROPS_MASK_GEN_CAT = new UpropsMask(VAR_UPROPS_MASK_GEN_CAT);
        UPROPS_MASK_IGNORABLE = new UpropsMask(VAR_UPROPS_MASK_IGNORABLE);
        UPROPS_MASK_HIDDEN = new UpropsMask(VAR_UPROPS_MASK_HIDDEN);
        UPROPS_MASK_CONTINUATION = new UpropsMask(VAR_UPROPS_MASK_CONTINUATION);
        UPROPS_MASK_Cf_ZWJ = new UpropsMask(VAR_UPROPS_MASK_Cf_ZWJ);
        UPROPS_MASK_Cf_ZWNJ = new UpropsMask(VAR_UPROPS_MASK_Cf_ZWNJ);
    }
    
    /**
     * Copies the chunk so the caller's string is untouched. A single-character chunk is first
     * XORed with 0x18.
     */
    private static char[] prepareChars(String text)
    {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] = ((char)(chars[0] ^ 0x18));
        }
        return chars;
    }
    
    /**
     * XORs each char in place with seed ^ key, with key chosen by position % 7: position 12 gives
     * 5, which selects '\''. The result is interned.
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
                    key = 'y';
                    break;
                case 1:
                    key = 'z';
                    break;
                case 2:
                    key = 'H';
                    break;
                case 3:
                    key = '}';
                    break;
                case 4:
                    key = '\016';
                    break;
                case 5:
                    key = '\'';
                    break;
                default:
                    key = '\030';
            }
            buffer[pos] = ((char)(buffer[pos] ^ (seed ^ key)));
        }
        return new String(buffer).intern();
    }
}
