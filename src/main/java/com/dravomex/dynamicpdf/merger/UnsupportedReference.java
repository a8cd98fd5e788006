/*
 * Page element holding an object-stream index entry that cannot be drawn. Any draw call throws a
 * MergerException carrying a message that is built once at class load.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.io.DocumentWriter;

class UnsupportedReference extends PageElement2 {
    /**
     * The message is produced by the two helpers below, passing key 1 to the char-array overload.
     */
    private static final String errorMessage =
        toMaskedChars(1, toMaskedChars(""));

    private ObjectStreamIndex target;

    UnsupportedReference(ObjectStreamIndex target){
        super(target);
        this.target = target;
    }
    /**
     * Returns the same index entry that was passed to the superclass constructor.
     */
    ObjectStreamIndex getAnnotation(){
       return target;
   }

    public void draw(DocumentWriter writer){
        throw new MergerException(errorMessage);
    }

    /**
     * XORs each char with the key and a mask that repeats every 7 positions, then interns the
     * result.
     */
    private static String toMaskedChars(int key , char chars[]){
        for (int i=0; i<chars.length; i++){
            int mask;
            switch (i % 7){
            case 0: mask = 51; break;
            case 1: mask = 97; break;
            case 2: mask = 79; break;
            case 3: mask = 24; break;
            case 4: mask = 39; break;
            case 5: mask = 41; break;
            default: mask = 32; break;
            }
            chars[i] ^= key ^ mask;
        }
        return new String(chars).intern();
    }

    /**
     * A one-char input gets an extra XOR with 0x20 before the masking step.
     */
    private static char[] toMaskedChars(String str){
        char chars[] = str.toCharArray();
        if (chars.length == 1)chars[0] ^= 0x20;
        return chars;
    }
}
