package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * Defines a resource that writes an imported dictionary as its own object
 */
class WrappedObjectResource extends Resource {
	private com.dravomex.dynamicpdf.merger.PdfDictionary wrappedObject;

	/**
	 * Constructs a resource for the given dictionary
	 * 
	 * @param objectWrapper
	 *            the dictionary to create the resource with
	 */
	WrappedObjectResource(com.dravomex.dynamicpdf.merger.PdfDictionary objectWrapper) {
		wrappedObject = objectWrapper;
	}

	@Override
	public void draw(DocumentWriter writer) {
		writer.writeBeginObject();
		wrappedObject.draw(writer);
		writer.writeEndObject();
	}
}
