/*
 * Base type for numbered objects written to a PDF. It holds the object number and generation, plus
 * an index that defaults to -1. Its overridable hooks by default describe a direct, unmodified,
 * unlocked, non-dictionary object with no position and no content. Subclasses override writeTo,
 * since the base version throws GeneratorException with a static message. Objects are ordered by
 * object number alone.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.merger.ReferenceObject;

public class PdfObject implements Comparable {
    private int number = 0;
    private int generation = 0;
    /**
     * -1 until setIndex is called; StructureElementRef sets it from a destination element's struct
     * index.
     */
    private int index = -1;

    public PdfObject(int npNumber, int npGeneration) {
        this.number = npNumber;
        this.generation = npGeneration;
    }

    public int getNumber() {
        return this.number;
    }

    public void setNumber(int npNumber) {
        this.number = npNumber;
    }

    public int getGeneration() {
        return this.generation;
    }

    public void setGeneration(int npGeneration) {
        this.generation = npGeneration;
    }

    public boolean isDirect() {
        return true;
    }

    public boolean isDictionary() {
        return false;
    }

    public int getPosition() {
        return -1;
    }

    /**
     * Does nothing here; subclasses that keep a position override this together with getPosition.
     */
    public void setPosition(int position) {
    }

    public boolean isModified() {
        return false;
    }

    public void setModified(boolean value) {
    }

    public boolean isLocked() {
        return false;
    }

    public void setLocked(boolean value) {
    }

    public ReferenceObject getContent() {
        return null;
    }

    public int getIndex() {
        return this.index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Subclasses must override this; the base version throws on every call.
     */
    public void writeTo(DocumentWriter writer, int idx) {
        throw new GeneratorException(errorMessage);
    }

    /**
     * Casts the argument to PdfObject, so comparing against another type throws
     * ClassCastException. The generation is ignored: numbers 5 and 3 give 1, 3 and 5 give -1, and
     * 4 and 4 give 0.
     */
    public int compareTo(Object o) {
        PdfObject obj = (PdfObject) o;
        try {
            if (number > obj.number) {
                return 1;
            }
        } catch (GeneratorException e) {
            throw unwrap(e);
        }

        try {
            if (number < obj.number) {
                return -1;
            } else {
                return 0;
            }
        } catch (GeneratorException e) {
            GeneratorException grr = e;
            throw unwrap(grr);
        }

    }

    private final static String errorMessage;

    static {
        errorMessage = decodeString(83, toXorChars(""));
    }

    /**
     * Returns the same exception, so both catches in compareTo rethrow the original
     * GeneratorException.
     */
    private static GeneratorException unwrap(GeneratorException ex) {
        return ex;
    }


    /**
     * Same in-place XOR pass as in EmbeddedFileSpec but with this class's salts, picked by
     * position modulo 7; the argument array is overwritten and the interned result returned.
     */
    private static String decodeString(int key, char[] chars) {
        int length = chars.length;
        char[] buffer = chars;
        int mask = key;

        for(int pos = 0; length > pos; ++pos) {
            char current = buffer[pos];
            short salt;
            switch(pos % 7) {
                case 0:
                    salt = 100;
                    break;
                case 1:
                    salt = 37;
                    break;
                case 2:
                    salt = 6;
                    break;
                case 3:
                    salt = 119;
                    break;
                case 4:
                    salt = 77;
                    break;
                case 5:
                    salt = 58;
                    break;
                default:
                    salt = 11;
            }

            char decoded = (char)(current ^ mask ^ salt);
            buffer[pos] = decoded;
        }

        return (new String(buffer)).intern();
    }

    /**
     * XORs the character with 0xb only when the string has exactly one; other lengths pass through
     * unchanged.
     */
    private static char[] toXorChars(String str) {
        char[] xx = str.toCharArray();
        if(xx.length == 1)
            xx[0] ^= 0xb;
        return xx;
    }

}
