/*
 * Reads a table header from a CmapTable2 stream, starting at the position held in a caller-owned
 * IntHolder and advancing it as it goes. The header is three unsigned 16-bit fields: format, count
 * and flags. When the high byte of the flags is zero, a second block of four 16-bit fields
 * follows, then one PlacementSpec per counted record, each read from the same stream. Read
 * failures are rethrown as the same GeneratorException, and a nonzero high flag byte raises a new
 * one.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.IntHolder;

/*--------------------------------------------------------
 * class Definition.
 *--------------------------------------------------------
 */
/**
 * Reads a table header and its placement records from a font table.
 */
public class CmapHeaderTable {


    /**
     * Set from the first 16-bit field of the header, so always 0 to 65535.
     */
    private int formatType;     //Format type.
    private int recordCount;    //Records count.
    private int flags;          //Flags.

    /**
     * @exclude
     */
    PlacementSpec[] records = null;   //Placement records array.


    //Message of the exception thrown when the high byte of the flags is set.
    private static final String errorMessage = decodeString(29, decodeChars(""));

    /*--------------------------------------------------------
     * Constructor.
     *--------------------------------------------------------
     */
    /**
     * @exclude
     */
    CmapHeaderTable(CmapTable2 tableStream, int baseOffset, IntHolder offsetTracker)  {

        String sharedString;
        String temp;


        // The shared IntHolder is advanced in place so the caller's next reader continues after
        // this header.
        formatType = tableStream.readUShort(offsetTracker.value);
        offsetTracker.value+=2;

        temp = FontFileStream.getSharedString();
        recordCount = tableStream.readUShort(offsetTracker.value);

        sharedString = temp;

        try {

            offsetTracker.value+=2;

            flags = tableStream.readUShort(offsetTracker.value);
            offsetTracker.value+=2;

            // flags is 0 to 65535, so this tests its high byte; for example 0x0100 shifts to 1 and
            // goes on to the exception below.
            if (flags >> 8 == 0) {
                offsetTracker.value = readRecords(tableStream, baseOffset, offsetTracker.value);
                if (sharedString != null) {
                    return;
                }
            }
        }
        catch (GeneratorException e) {
            throw wrap(e);
        }

        // Reached when the high flag byte is nonzero.
        throw wrap(new GeneratorException(errorMessage));
    }




    /*--------------------------------------------------------
     * readRecords method.
     *--------------------------------------------------------
     */
    private int readRecords(CmapTable2 cmapTable2, int baseOffset, int offset) {

        String sharedString;
        String temp;


        // This count is read again from the sub-header and shadows the recordCount field, which is
        // left unchanged.
        int recordCount = cmapTable2.readUShort(offset);

        temp = FontFileStream.getSharedString();

        sharedString = temp;

        try {

            // The next three 16-bit fields are read only to step over them; their values are
            // discarded.
            cmapTable2.readUShort(offset+=2);

            cmapTable2.readUShort(offset+=2);

            cmapTable2.readUShort(offset+=2);

            if (recordCount > 0) this.records = new PlacementSpec[recordCount];

            // Records start eight bytes after the sub-header's count; each PlacementSpec advances
            // this holder itself.
            IntHolder temp_offset = new IntHolder(offset += 2);


            for (int i = 0; i < recordCount; i++) {
                this.records[i] = new PlacementSpec(cmapTable2, baseOffset, temp_offset);
                if (sharedString == null)
                    break;
            }


        }
        catch (GeneratorException e) {
            throw wrap(e);
        }

        // Returns the offset just past the eight-byte sub-header; the records' own advance lives
        // only in temp_offset.
        return offset;
    }


	
    /*--------------------------------------------------------
     * The ‘records’ field getter method.
     *--------------------------------------------------------
     */
    public PlacementSpec[] getRecords() {
        return this.records;
    }


    /**
     * Returns the exception unchanged.
     */
    private static GeneratorException wrap(GeneratorException e) {
        return e;
    }



    /**
     * XORs each char in place with i XOR one of seven constants picked by index mod 7, then
     * interns the result.
     */
    private static String decodeString(int i, char[] cArr) {
        int n = cArr.length;
        char[] cArr2 = cArr;
        int i2 = i;
        int i3 = 0;
        while (true) {
            if (n <= i3) {
                return new String(cArr2).intern();
            }
            char[] cArr5 = cArr2;
            int i6 = i2;
            int i7 = i3;
            cArr5[i7] = (char) (cArr5[i7] ^ (i6 ^ (i3 % 7 != 0 ? i3 % 7 != 1 ? i3 % 7 != 2 ? i3 % 7 != 3 ? i3 % 7 != 4 ? i3 % 7 != 5 ? 93 : 6 : 123 : 94 : 23 : 4 : 25)));
            i3++;
        }
    }

    /**
     * Only a single-char input is changed, XORed with 0x5d; any other length is returned as is.
     */
    private static char[] decodeChars(String str) {
        char[] charArray = str.toCharArray();
        if (charArray.length == 1) {
            charArray[0] = (char) (charArray[0] ^ 0x5d);
        }
        return charArray;
    }


}// class CmapHeaderTable
