/*
 * Defines bit-flag constants, each zero or a single power of two, alongside shared instances on
 * the Enums base that can report a name. A static initializer decodes a names table from packed
 * chunks and then builds the instances. getName maps a single flag value to a table slot. Because
 * it compares whole values, a combination such as 1 | 4 = 5 matches no case and is returned as its
 * decimal text.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Enums;

public final class ScratchFlag extends Enums
{
    /**
     * Zero sets no bit, so ORing it into any mask leaves that mask unchanged.
     */
    public static final int VAR_SCRATCH_FLAG_DEFAULT = 0;
    public static final int VAR_SCRATCH_FLAG_HAS_NON_ASCII = 1;
    public static final int VAR_SCRATCH_FLAG_HAS_DEFAULT_IGNORABLES = 2;
    public static final int VAR_SCRATCH_FLAG_HAS_SPACE_FALLBACK = 4;
    public static final int VAR_SCRATCH_FLAG_HAS_GPOS_ATTACHMENT = 8;
    public static final int VAR_SCRATCH_FLAG_HAS_UNSAFE_TO_BREAK = 16;
    public static final int VAR_SCRATCH_FLAG_HAS_CGJ = 32;
    /**
     * These four are 1 << 24 through 1 << 27, well above the low flags at 1 << 0 through 1 << 5,
     * so both groups fit in one int without overlapping.
     */
    public static final int VAR_SCRATCH_FLAG_COMPLEX0 = 16777216;
    public static final int VAR_SCRATCH_FLAG_COMPLEX1 = 33554432;
    public static final int VAR_SCRATCH_FLAG_COMPLEX2 = 67108864;
    public static final int VAR_SCRATCH_FLAG_COMPLEX3 = 134217728;

    public static final ScratchFlag SCRATCH_FLAG_DEFAULT;
    public static final ScratchFlag SCRATCH_FLAG_HAS_NON_ASCII;
    public static final ScratchFlag SCRATCH_FLAG_HAS_DEFAULT_IGNORABLES;
    public static final ScratchFlag SCRATCH_FLAG_HAS_SPACE_FALLBACK;
    public static final ScratchFlag SCRATCH_FLAG_HAS_GPOS_ATTACHMENT;
    public static final ScratchFlag SCRATCH_FLAG_HAS_UNSAFE_TO_BREAK;
    public static final ScratchFlag SCRATCH_FLAG_HAS_CGJ;
    public static final ScratchFlag SCRATCH_FLAG_COMPLEX0;
    public static final ScratchFlag SCRATCH_FLAG_COMPLEX1;
    public static final ScratchFlag SCRATCH_FLAG_COMPLEX2;
    public static final ScratchFlag SCRATCH_FLAG_COMPLEX3;
    /**
     * Filled once during class loading and read by fixed index in getName.
     */
    private static final String[] names;

    public ScratchFlag(int value)
    {
        super(value);
    }

    @Override
    public String getName()
    {
        // Slot order is unrelated to flag order: VAR_SCRATCH_FLAG_HAS_DEFAULT_IGNORABLES (2) reads
        // slot 8, and VAR_SCRATCH_FLAG_DEFAULT (0) reads slot 7.
        switch(getValue())
        {
            case VAR_SCRATCH_FLAG_HAS_DEFAULT_IGNORABLES:return ((names[8]));
            case VAR_SCRATCH_FLAG_HAS_GPOS_ATTACHMENT:return ((names[2]));
            case VAR_SCRATCH_FLAG_HAS_SPACE_FALLBACK:return ((names[1]));
            case VAR_SCRATCH_FLAG_HAS_UNSAFE_TO_BREAK:return ((names[5]));
            case VAR_SCRATCH_FLAG_DEFAULT:return ((names[7]));
            case VAR_SCRATCH_FLAG_COMPLEX1:return ((names[6]));
            case VAR_SCRATCH_FLAG_COMPLEX3:return ((names[4]));
            case VAR_SCRATCH_FLAG_HAS_NON_ASCII:return ((names[0]));
            case VAR_SCRATCH_FLAG_COMPLEX2:return ((names[9]));
            case VAR_SCRATCH_FLAG_COMPLEX0:return ((names[3]));
            default:return (String.valueOf(getValue()));
        }
    }

    static
    {
        String[] decoded = new String[10];
        // Every slot starts non-null, so an index read by getName always yields a string even if
        // the loops fill fewer slots.
        java.util.Arrays.fill(decoded, "");
        int i = 0;
        // Each packed string holds length-prefixed chunks; the first chunk's length is given separately.
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u001a';
        // pos starts at -1 so that pos++ reaches index 0 for the first chunk, whose length is 26
        // here. Each later pass skips the length character read at the previous chunk's end.
        int pos = -1;
        while (!packed.isEmpty()) {
            pos++;
            decoded[i++] = xorDecode(117, prepareChars(packed.substring(pos, pos + chunkLength)));
            // Ends the group when the chunk end reaches the data end. An overrunning length makes
            // substring throw during class initialization.
            if ((pos += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(pos);
        }
        // The second group uses seed 53 and a first length of 35 ('#'). i carries on from the
        // first group, so these strings take the following slots.
        packed = "";
        packedLength = packed.length();
        chunkLength = '#';
        pos = -1;
        while (!packed.isEmpty()) {
            pos++;
            decoded[i++] = xorDecode(53, prepareChars(packed.substring(pos, pos + chunkLength)));
            if ((pos += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(pos);
        }
        // Set before the instances below exist, so none of them can observe an unassigned table.
        names = decoded;
        SCRATCH_FLAG_DEFAULT = new ScratchFlag(VAR_SCRATCH_FLAG_DEFAULT);
        SCRATCH_FLAG_HAS_NON_ASCII = new ScratchFlag(VAR_SCRATCH_FLAG_HAS_NON_ASCII);
        SCRATCH_FLAG_HAS_DEFAULT_IGNORABLES = new ScratchFlag(VAR_SCRATCH_FLAG_HAS_DEFAULT_IGNORABLES);
        SCRATCH_FLAG_HAS_SPACE_FALLBACK = new ScratchFlag(VAR_SCRATCH_FLAG_HAS_SPACE_FALLBACK);
        SCRATCH_FLAG_HAS_GPOS_ATTACHMENT = new ScratchFlag(VAR_SCRATCH_FLAG_HAS_GPOS_ATTACHMENT);
        SCRATCH_FLAG_HAS_UNSAFE_TO_BREAK = new ScratchFlag(VAR_SCRATCH_FLAG_HAS_UNSAFE_TO_BREAK);
        SCRATCH_FLAG_HAS_CGJ = new ScratchFlag(VAR_SCRATCH_FLAG_HAS_CGJ);
        SCRATCH_FLAG_COMPLEX0 = new ScratchFlag(VAR_SCRATCH_FLAG_COMPLEX0);
        SCRATCH_FLAG_COMPLEX1 = new ScratchFlag(VAR_SCRATCH_FLAG_COMPLEX1);
        SCRATCH_FLAG_COMPLEX2 = new ScratchFlag(VAR_SCRATCH_FLAG_COMPLEX2);
        SCRATCH_FLAG_COMPLEX3 = new ScratchFlag(VAR_SCRATCH_FLAG_COMPLEX3);
    }
    
    /**
     * Works on a fresh copy of the chunk. A one-character chunk gets an extra XOR with 0x4E before
     * the positional decoding.
     */
    private static char[] prepareChars(String text)
    {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] = ((char)(chars[0] ^ 0x4E));
        }
        return chars;
    }
    
    /**
     * Decodes in place by XORing each char with seed ^ key, where key repeats every seven
     * positions: position 10 gives 10 % 7 = 3, which selects '\024'. Interning lets equal names
     * share one instance.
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
                    key = 'N';
                    break;
                case 1:
                    key = 'v';
                    break;
                case 2:
                    key = 'i';
                    break;
                case 3:
                    key = '\024';
                    break;
                case 4:
                    key = 'D';
                    break;
                case 5:
                    key = '=';
                    break;
                default:
                    key = 'N';
            }
            buffer[pos] = ((char)(buffer[pos] ^ (seed ^ key)));
        }
        return new String(buffer).intern();
    }
}
