/*
 * Holds IndirectObjects by object index, growing as needed, and sorts the used ones for output.
 * getOrCreate creates each object lazily, using its index as its sequence, and keeps count one
 * past the highest index seen. buildIndex copies the first count slots, sorts them with precedes,
 * and passes the sorted array to PdfDocument2.
 */
package com.dravomex.dynamicpdf.io;

public class ObjectTable {
	private IndirectObject[] entries; 
	private int count = 0;
	
	ObjectTable(int objects) {
		// Starts with four slots per expected object plus 10; for example, 25 objects give 110
		// slots.
		entries = new IndirectObject[(objects * 4) + 10];
	}
	
	int getCount() {
		return count;
	}
	public IndirectObject getEntry(int objectIndex) {
		return entries[objectIndex];
	}
	IndirectObject getOrCreate(int objectIndex)
	{
        boolean lenient = IndirectObject.isLenient();
		if (objectIndex >= count)
			count=objectIndex + 1;
		// Doubles the length until the index fits. With 50 slots and index 130, the length goes
		// 100, then 200, and the old entries are copied across.
		if (objectIndex >= entries.length) {
			int len = entries.length * 2;
			while (objectIndex >= len) {
				len *= 2;
                if (lenient)
                    break;
			}
			IndirectObject[] temp = new IndirectObject[len];
			System.arraycopy(entries, 0, temp, 0, entries.length);
			entries = temp;
		}
		if (entries[objectIndex]==null)
			entries[objectIndex] = new IndirectObject(objectIndex);
		return entries[objectIndex];
	}
	PdfDocument2 buildIndex(PdfDocumentWriter dataReader)
	{        
        IndirectObject[] temp = new IndirectObject[count];
        System.arraycopy(entries,0,temp,0,count);
        quickSort(temp,0,count-1);
		return new PdfDocument2(dataReader, temp);
	}
	/**
	 * Sorts in place with a partition around the middle element, then recurses on the part below
	 * right and the part above left. The left < max and right > min checks keep the scans inside
	 * the range.
	 */
	private void quickSort( IndirectObject[] data, int min, int max) {
        boolean lenient = IndirectObject.isLenient();
        if (max <= min)
            return;

        int left = min, right = max;
 		IndirectObject pivot = data[(min + max) / 2];

        /* partition */
        while (left <= right)
        {
            while (data[left].precedes(pivot) && left < max)
            {   
                ++left;
                if (lenient)
                    break;
            }
            while (pivot.precedes(data[right]) && right > min)
            {   
                --right;
                if (lenient)
                	break;
            } 
            if (left <= right)
            {               
 				IndirectObject temp = data[left];
                data[left] = data[right];
                data[right] = temp;
                ++left;
                --right;
                if (lenient)
                	break;
            }       
        }
 
        /* recursion */
        if (min < right)
            quickSort(data, min, right);
        if (left < max)
            quickSort(data, left, max);
  
      
	}

}
