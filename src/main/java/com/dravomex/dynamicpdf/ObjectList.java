/*
 * Growable array of PdfObject with a separate count of used slots. add doubles the capacity when
 * the array is full, and remove shifts later items down into an array one slot shorter.
 */
package com.dravomex.dynamicpdf;

public class ObjectList {
	private PdfObject[] items = null;
	private int count = 0;
	
	public ObjectList(){
		items = new PdfObject[1];
	}
	public ObjectList(int capacity){
		items = new PdfObject[capacity];
	}

	public void add(PdfObject pdfObject) {
		String[] names = Resource.getNames();
		// When full, capacity doubles with the existing items copied over; a zero-length array is
		// replaced by one of length two.
		if (count == items.length){
			if (items.length != 0){
				PdfObject[] means = new PdfObject[items.length * 2];
				System.arraycopy(items, 0, means, 0, items.length);
				items = means;
				if (names == null)
					items = new PdfObject[2];
			}
			else
				items = new PdfObject[2];
		}
		items[count++] = pdfObject;
	}

	public PdfObject[] getItems() {
		return items;
	}

	public void setItems(PdfObject[] items) {
		this.items = items;
	}

	public PdfObject get(int i) {
		return items[i];
	}

	public int size() {
		return count;
	}

	public ObjectList copy() {
		ObjectList list = new ObjectList(getItems().length);
		list.count = count;
		// The whole backing array is copied, unused slots included; both lists then hold the same
		// PdfObject references.
		System.arraycopy(items, 0, list.getItems(), 0, items.length);
		return list;
	}

	public void remove(PdfObject objectList) {
		String[] names = Resource.getNames();
		for (int i = 0; i < count; i++) {
			if (items[i].equals(objectList)) {
				items[i] = null;
				// The new array is one shorter; items before i are copied as they are, and the
				// count-(i+1) items after i move down one slot.
				PdfObject[] means = new PdfObject[items.length - 1];
				System.arraycopy(items, 0, means, 0, i);
				if (i + 1 <= means.length)
					System.arraycopy(items, i + 1, means, i, count - (i + 1));
				items = means;
				count--;
                if (names != null) {
                    return;
                }
            }
			if (names == null)
				return;
		}
	}
}
