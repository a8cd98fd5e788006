/*
 * Reads a field dictionary once and keeps the values of five single-letter keys picked by name
 * hash, plus a flag for one more key. It then writes a new dictionary holding only those entries,
 * with Type added when the flag is set. The parent object is kept for callers through getParent.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.DocumentWriter;

public class FieldDictResource extends Resource {
	
	private PdfDictionary dictionary;
	private PdfLazyObject parent;
	private ReferenceObject nameEntry;
	private ReferenceObject typeEntry;
	private ReferenceObject valueEntry;
	private ReferenceObject pageEntry;
	
	private PdfArray rectEntry;
 
	boolean hasType;
	
	/**
	 * A later entry with the same hash replaces an earlier one, and the casts expect reference
	 * values for every key except the R entry, which must be an array.
	 */
	public FieldDictResource(InputSource2 source, PdfDictionary dictionary, PdfLazyObject parent)  {
		this.parent = null;
		this.nameEntry = null;
		this.typeEntry = null;
		this.valueEntry = null;
		this.pageEntry = null;
		this.rectEntry = null;
		this.hasType = false;
		
		this.dictionary = dictionary;
		this.parent = parent;

		ObjectEntry current = dictionary.getFirstEntry();
		while (current != null) {
			switch (current.getHeader().getNameHash()) {
			case 0xE:
				nameEntry = (ReferenceObject)current.getValue();
				break;
				
			case 0x10:
				pageEntry = (ReferenceObject)current.getValue();
				break;
				
			case 0x12:
				rectEntry = (PdfArray)current.getValue();
				break;
				
			case 0x14:
				typeEntry = (ReferenceObject)current.getValue();
				break;

			case 0x16:
				valueEntry = (ReferenceObject)current.getValue();
				break;
				
			case 0x539C25:
				hasType = true;
				break;
			}
			
			current = current.getNext();
		}
	}
	
	PdfLazyObject getParent() {
		return parent;
	}
	
	
	private static byte[] typeName;
	
	static {
		typeName = new byte[] {};
	}
	
	@Override
	public void draw(DocumentWriter writer) {
		writer.writeBeginObject();
		writer.writeDictionaryOpen();
		
		// The Type pair is written only if the source dictionary had that key.
		if (hasType) {
			writer.writeName(text_Type);
			writer.writeName(typeName);	
		}
		
		// N, P, R and V are always written, so those entries must have been set by the
		// constructor; T is optional.
		writer.writeName((byte)'N');
		nameEntry.writeReferenced(writer);
		
		writer.writeName((byte)'P');
		pageEntry.writeReferenced(writer);
		
		writer.writeName((byte)'R');
		rectEntry.draw(writer);

		if (typeEntry != null) {
			writer.writeName((byte)'T');
			typeEntry.writeReferenced(writer);
		}

		writer.writeName((byte)'V');
		valueEntry.writeReferenced(writer);
		
		writer.writeDictionaryClose();
		writer.writeEndObject();
	}
}
