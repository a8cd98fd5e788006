/*
 * Gives XObject resources names of the form /X followed by a number within one page and writes the
 * dictionary that maps those names to object references. One add form writes the prefix and number
 * straight into the content stream, and the other only returns the number; both use the same uid
 * table, so a resource keeps one number however it was added. The list and table are created on
 * the first add. drawEntries numbers from startingNameNumber in insertion order, so the start has
 * to be set before the first add for the dictionary to match the numbers handed out.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.Enums;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Resource;

import java.util.ArrayList;
import java.util.Hashtable;

public class PageXObjectList {
    // Fields
    private ArrayList entries = null;

    private Hashtable indexByUid = null;

    private int startingNameNumber = 0;

    // Constants
    private static byte[] xObjectPrefix = new byte[] {
        '/', 'X'
    };

    private static byte[] dictionaryName = new byte[] {};

    // Static Constructor

    private static final String[] errorPrefixes = new String[2];

    static {
        // Two message prefixes: the first for failures in the add that writes to an
        // OperatorWriter, the second for the add that returns the number.
        errorPrefixes[0] = PageXObjectList.decodeString(23, PageXObjectList
                .decodeChars(""));

        errorPrefixes[1] = PageXObjectList.decodeString(23, PageXObjectList
                .decodeChars(""));
    }

    // no Constructor

    // Internal Methods
    public void setStartingNameNumber(int startingNameNumber) {
        this.startingNameNumber = startingNameNumber;

    }

    public void add(Resource resource, OperatorWriter writer) {
        final Enums[] cache = DocumentWriter.getEnumCache();

        try {
            // Created lazily, so size is zero and draw writes nothing until the first add of
            // either form.
            if (this.entries == null) {
                this.entries = new ArrayList();

                this.indexByUid = new Hashtable();
            }
        } catch (NullPointerException e) {
            throw PageXObjectList.nullCheck(e);
        }

        writer.write(PageXObjectList.xObjectPrefix);

        // Equal uids map to one table key, so a resource added twice keeps its first number and
        // the list does not grow.
        Long uid = new Long(resource.getUid());

        try {
            if (this.indexByUid.containsKey(uid)) {
                writer
                        .write(((Integer) this.indexByUid.get(uid)).intValue());
            } else {
                this.entries.add(resource);

                // Example: with start 5, the first new resource gets 5 and is written as /X5, the
                // next new one gets 6, and adding the first again writes 5.
                int index = this.entries.size() - 1 + this.startingNameNumber;

                this.indexByUid.put(uid, new Integer(index));

                writer.write(index);
            }

        } catch (NullPointerException e) {
            throw new GeneratorException(
                    PageXObjectList.errorPrefixes[0] + e);
        }

    }

    /**
     * Same numbering and deduplication as the writing add, but returns the number and leaves
     * writing the name to the caller.
     */
    public int add(Resource resource) {
        final Enums[] cache = DocumentWriter.getEnumCache();

        try {
            if (this.entries == null) {
                this.entries = new ArrayList();

                this.indexByUid = new Hashtable();
            }
        } catch (NullPointerException e) {
            throw PageXObjectList.nullCheck(e);
        }

        int index = 0;
        Long uid = new Long(resource.getUid());
        try {
            if (this.indexByUid.containsKey(uid)) {
                index = ((Integer) this.indexByUid.get(uid)).intValue();
            } else {
                this.entries.add(resource);

                index = this.entries.size() - 1 + this.startingNameNumber;

                this.indexByUid.put(uid, new Integer(index));
            }
            return index;
        } catch (NullPointerException e) {
            throw new GeneratorException(
                    PageXObjectList.errorPrefixes[1] + e);
        }
    }

    public int size() {
        try {
            if (this.entries == null) {
                return 0;
            } else {
                return this.entries.size();
            }
        } catch (NullPointerException e) {
            throw PageXObjectList.nullCheck(e);
        }
    }

    // Internal methods
    public void draw(DocumentWriter writer) {
        try {
            // Nothing is written when no resource was added.
            if (this.entries != null) {
                writer.writeName(PageXObjectList.dictionaryName);

                writer.writeDictionaryOpen();
                this.drawEntries(writer);

                writer.writeDictionaryClose();
            }
        } catch (NullPointerException e) {
            throw PageXObjectList.nullCheck(e);
        }

    }

    /**
     * Expects at least one add before it is called, since it reads entries without a null check;
     * the i-th entry gets the name start plus i, which is the number add returned for it.
     */
    public void drawEntries(DocumentWriter writer) {
        int nameNumber = this.startingNameNumber;

        final Enums[] cache = DocumentWriter.getEnumCache();
        Resource resource = null;
        for (int i = 0; i < this.entries.size(); i++) {

            resource = (Resource) this.entries.get(i);

            writer.writeName((byte) 'X', nameNumber++);
            writer.writeReference(resource);
        }

    }

    // ------------------------------------------------------------------------------------------------------------------
    private static NullPointerException nullCheck(NullPointerException e) {
        // Returns the exception unchanged so the caller rethrows it.
        return e;
    }

    private static char[] decodeChars(String value) {
        char[] result = value.toCharArray();

        if (result.length == 1) {
            result[0] ^= 103;
        }

        return result;
    }

    @SuppressWarnings("NullableProblems")
    private static String decodeString(@SuppressWarnings("SameParameterValue")
    final int magic, char[] value) {
        for (int counter = 0; counter < value.length; counter++) {
            switch (counter % 7) {
            case 0:
                value[counter] ^= (char) (magic ^ 115);
                break;
            case 1:
                value[counter] ^= (char) (magic ^ 123);
                break;
            case 2:
                value[counter] ^= (char) (magic ^ 87);
                break;
            case 3:
                value[counter] ^= (char) (magic ^ 18);
                break;
            case 4:
                value[counter] ^= (char) (magic ^ 125);
                break;
            case 5:
                value[counter] ^= (char) (magic ^ 126);
                break;
            default:
                value[counter] ^= (char) (magic ^ 103);
                break;
            }
        }

        return new String(value).intern();
    }
}
