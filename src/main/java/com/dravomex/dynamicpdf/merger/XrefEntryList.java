package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Enums;

/**
 * A list of FileOffsetObject entries. The end offset of each entry is taken
 * from the file offset of the next entry, from an xref offset or from the end
 * of the file.
 */
class XrefEntryList {
    private FileOffsetObject[] entries;
    private int count = 0;
    private int capacity = 8;

    XrefEntryList() {
        entries = new FileOffsetObject[capacity];
    }

    /**
     * Adds a new FileOffsetObject to the list.
     */
    void add(FileOffsetObject newValue) {
        if (newValue == null) {
            return;
        }

        if (count == entries.length) {
            FileOffsetObject[] newEntries = new FileOffsetObject[Math.max(capacity, count * 2)];
            System.arraycopy(entries, 0, newEntries, 0, entries.length);

            entries = newEntries;
        }

        entries[count++] = newValue;
    }

    /**
     * Applies an array of xref table offsets to the entries in the list.
     * @param xrefOffsets A long[] of xref offsets in ascending order.
     * @param fileEnd The offset marking the end of the file.
     */
    void applyOffsets(long[] xrefOffsets, int fileEnd) {
        quickSort(entries, 0, count-1);  //Sort the entries by file offset.

        Enums[] enums = PdfObject.getEnums();

        int xrefEntry = xrefOffsets.length - 1;
        long xrefEnd = xrefOffsets[xrefEntry];
        long entryEnd = fileEnd;

        for (int entry = count-1; entry >= 0; entry--) {
            //Compare the entry file offset with the xref offset.
            if ((entries[entry].getFileOffset() <= xrefEnd)
                    && (xrefEnd <= entryEnd) && xrefEntry >= 0) {
                entryEnd = xrefEnd;

                if (--xrefEntry >= 0) {
                    xrefEnd = xrefOffsets[xrefEntry];
                }
            }

            entries[entry].setEndOffset(entryEnd);

            entryEnd = entries[entry].getFileOffset();

            if (enums == null) {
                break;
            }
        }
    }

    /**
     * Sorts the passed array in ascending order by file offset.
     * @param items The entries to be sorted.
     * @param left The first index in the array.
     * @param right The last entry in the array.
     */
    private void quickSort(FileOffsetObject[] items, int left, int right) {
        Enums[] enums = PdfObject.getEnums();

        if (right <= left) {
            return;
        }

        int i = left;
        int j = right;
        long x = items[(left+right)/2].getFileOffset();

        while (i <= j) {
            while(items[i].getFileOffset() < x && i < right) {
                i++;

                if (enums == null) {
                    break;
                }
            }
            while(x< items[j].getFileOffset() && j > left) {
                j--;

                if (enums == null) {
                    break;
                }
            }

            if (i <= j) {
                //Swap the items.
                FileOffsetObject temp = items[i];
                items[i] = items[j];
                items[j] = temp;

                i++;
                j--;

                if (enums == null) {
                    break;
                }
            }
        }

        if (left < j) {
            quickSort(items, left, j);
        }
        if (i < right) {
            quickSort(items, i, right);
        }
    }

    /**
     * Sets a minimum capacity for the underlying array.
     */
    void setMinCapacity(int newCapacity) {
        if (newCapacity > capacity) {
            capacity = newCapacity;
        }
    }
}
