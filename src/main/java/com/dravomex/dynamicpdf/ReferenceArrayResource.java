/*
 * Writes an array that links each page index to its structure elements, read from the owning
 * StructureTree. Each page that has cached elements gets its index and then either one shallow
 * reference or an array of references, with null written for missing elements. Object numbers come
 * from the tree's element map, which must therefore hold every non-null element before draw runs.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

public class ReferenceArrayResource extends Resource
{
	private StructureTree owner = null;
    private static byte[] arrayKey = new byte[]{};

	public ReferenceArrayResource(StructureTree owner)
	{
		this.owner = owner;
	}
	
    public void draw(DocumentWriter writer) {
        writer.writeBeginObject();
        writer.writeDictionaryOpen();
        String[] names = Resource.getNames();
        writer.writeName(arrayKey);
        writer.writeArrayOpen();
        ItemList entries = owner.getPageList();
        int i = 0;
        while (i < entries.size()) {
            entry: {
                // Null entries and pages whose cache reports zero elements are skipped, so neither
                // their index nor a value is written.
                if (entries.get(i) != null) {
                    int count = entries.get(i).getCache().getElementCount();
                    if (count != 0) {
                        writer.writeNumber(i);
                        // A single object is written as a direct reference instead of an array
                        if (entries.get(i).isEnabled()) {
                            // An enabled page whose first element is missing gets null and no
                            // array.
                            if (owner.getStructureElement(i, 0) == null) {
                                writer.writeNull();
                                break entry;
                            }
                            // The map value's string form must parse as an int; otherwise
                            // Integer.parseInt throws NumberFormatException.
                            writer.writeReferenceShallow(Integer.parseInt(owner.getElementMap().get(owner.getStructureElement(i, 0)).toString()));
                            if (names != null) {
                                break entry;
                            }
                        }
                        writer.writeArrayOpen();
                        int j = 0;
                        while (j < count) {
                            if (owner.getStructureElement(i, j) != null) {
                                writer.writeReferenceShallow(Integer.parseInt(owner.getElementMap().get(owner.getStructureElement(i, j)).toString()));
                                if (names == null) {
                                    writer.writeNull();
                                }
                            } else {
                                writer.writeNull();
                            }
                            j++;
                            if (names == null) {
                                break;
                            }
                        }
                        writer.writeArrayClose();
                    }
                }
            }
            i++;
            // When Resource.getNames returns null, this loop and the inner one stop after their
            // first pass, so only the first page and its first element are written.
            if (names == null) {
                break;
            }
        }
        writer.writeArrayClose();
        writer.writeDictionaryClose();
        writer.writeEndObject();
    }
}
