/*
 * Reads a note annotation from its PDF dictionary. The constructor caches the icon name, the open
 * flag and the author. getType maps the icon name to a NoteType by comparing it with the typeNames
 * table. That table is built once in the static initializer, which splits encoded text into
 * segments and runs each one through toXorChars and decodeString, so it is ready before any
 * instance exists. isVisible and isEditable return fixed answers.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.pageelements.NoteType;

public class PdfNoteAnnotation extends PdfAnnotation implements ResourceFactory {

    /**
     * Whether the note is initially open
     */
    private boolean open;
    /**
     * The author of the note
     */
    private String author;
    /**
     * The icon name of the note
     */
    private String iconType;
    // icon names, decoded in the static initializer
    private static final String[] typeNames;
    
    /**
     * The superclass does the shared annotation setup first. The loop then walks the dictionary's
     * entries in their linked order and switches on each key's name hash. Indirect values are
     * resolved through inputSource before the cast, so a value of an unexpected type throws
     * ClassCastException.
     */
    public PdfNoteAnnotation(AnnotationList container, int seed, PdfDictionary nativeDic, PdfPage page, InputSource2 inputSource) {
        super(container, seed, nativeDic, page, inputSource);
        
        ObjectEntry entry;
        String[] names = PdfDocument.getStringTable();
        int cf;
        
        for (entry = nativeDic.getFirstEntry(); entry != null; entry = entry.getNext()) {
            cf = entry.getHeader().getNameHash();
            switch( cf ) {
            case 3808101:
                iconType = ((NameObject) entry.getValue().resolve(inputSource)).getName();
                if( names != null ) break;
            case 4131182:
                open = ((PdfBoolean) entry.getValue().resolve(inputSource)).getValue();
                if( names != null ) break;
            case 20:
                author = ((PdfStringObject)entry.getValue().resolve(inputSource)).getValue();
                // Once its value is copied, the author entry is disabled on the dictionary.
                entry.setEnabled(false);
            }
            if( names == null ) break;
        }
    }
    
	@Override public boolean isVisible() {
	    return true;
	}
	
	@Override public boolean isEditable() {
	    return false;
	}

	/**
     * Gets whether the note is initially open
     * @return boolean value
     */
    public boolean getOpen() {
        return this.open;
    }
    
    /**
     * gets NoteType 
     * @return the NoteType matching the icon name, NoteType.NOTE where the note names no icon, or NoteType.NONE.
     */
    public NoteType getType() {
        // A missing icon name yields NOTE, as does a match at index 4. String.equals makes the
        // comparison exact and case-sensitive, and a name that matches nothing yields NONE.
        if( iconType == null )
            return NoteType.NOTE;
        if( iconType.equals( typeNames[2] ) )
            return NoteType.COMMENT;
        if( iconType.equals( typeNames[3] ) )
            return NoteType.HELP;
        if( iconType.equals( typeNames[0] ) )
            return NoteType.INSERT;
        if( iconType.equals( typeNames[5] ) )
            return NoteType.KEY;
        if( iconType.equals( typeNames[1] ) )
            return NoteType.NEW_PARAGRAPH;
        if( iconType.equals( typeNames[4] ) )
            return NoteType.NOTE;
        if( iconType.equals( typeNames[6] ) )
            return NoteType.PARAGRAPH;
        return NoteType.NONE;
    }
    
    /**
     * gets the author of the note
     * @return String value
     */
    public String getAuthor() {
        return this.author;
    }
    
    public void setAuthor(String author) {
    	// Only the cached field changes; the dictionary entry keeps the value that was read.
    	this.author = author;
    }
    
    static {
        String[] names = new String[7];
        // Filling every slot first means getType's equals calls never receive null.
        java.util.Arrays.fill(names, "");
        int i = 0;
        String encoded = "";
        int length = "".length();
        char partLength = (char) 6;
        int index = -1;
        // Each pass decodes partLength characters after index with key 105. It then reads the
        // character just past that segment as the next segment's length, and stops once index
        // reaches length.
        while (!encoded.isEmpty()) {
            index++;
            names[i++] = decodeString(105, toXorChars(encoded.substring(index, index + partLength)));
            if ((index += partLength) >= length) {
                break;
            }
            partLength = encoded.charAt(index);
        }
        // The second sequence goes on filling the same table from where i stopped, using key 13.
        String encoded2 = "";
        int length2 = "".length();
        char partLength2 = (char) 3;
        int index2 = -1;
        while (!encoded2.isEmpty()) {
            index2++;
            names[i++] = decodeString(13, toXorChars(encoded2.substring(index2, index2 + partLength2)));
            if ((index2 += partLength2) >= length2) {
                break;
            }
            partLength2 = encoded2.charAt(index2);
        }
        typeNames = names;
    }
    
    private static char[] toXorChars(String s) {
		char[] chars = s.toCharArray();
		// Only single-character strings are XORed with 65; longer strings come back unchanged.
		if (chars.length == 1) {
			chars[0] ^= 65;
		}
		return chars;
    }

  // string decryption routine
    private static String decodeString(int key, char[] chars){
    	// Each character is XORed with the key combined with a table value chosen by its position
    	// modulo 7, so the table repeats every seven characters. The result is interned, so equal
    	// names share one instance.
    	int A, B, C, D;
    	int length = chars.length, i = 0;
    	while (length > i) {
    	    B = chars[i];
    	    A = i % 7;
    	    switch (A) {
    	    case 0: C = 70; break;
    	    case 1: C = 37; break;
    	    case 2: C = 78; break;
    	    case 3: C = 34; break;
    	    case 4: C = 10; break;
    	    case 5: C = 3; break;
    	    default: C = 65; break;
    	    }
    	    D = C ^ key;
    	    B = B ^ D;
    	    chars[i++] = (char) B;
    	}
    	return new String(chars).intern();
    	}
    
    
}
