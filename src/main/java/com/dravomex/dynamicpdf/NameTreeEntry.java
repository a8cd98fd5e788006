package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.merger.PdfDictionary;

/**
 * A document JavaScript read from the name tree of an imported document: its name and its
 * action dictionary, written back as an object of its own.
 */
class NameTreeEntry extends DocumentJavaScript
{
	private final PdfDictionary dictionary;

	NameTreeEntry(PdfString name, PdfDictionary dictionary)
	{
		super(name);
		this.dictionary = dictionary;
	}

	public void drawReference(DocumentWriter documentWriter)
	{
		documentWriter.writeReferenceUnique(new Resource()
		{
			public void draw(DocumentWriter writer)
			{
				writer.writeBeginObject();
				dictionary.draw(writer);
				writer.writeEndObject();
			}
		});
	}
}
