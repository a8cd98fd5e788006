package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.merger.PdfLazyObject;

import java.util.ArrayList;

/**
 * The XObject resources that an imported form field's appearance uses: each object of the source
 * document under its resource name.
 */
class FormResources
{
	private static final byte[] text_XObject = new byte[]{};
	private ArrayList objects;
	private ArrayList names;

	FormResources(ArrayList objects, ArrayList names)
	{
		this.objects = objects;
		this.names = names;
	}

	void draw(DocumentWriter writer)
	{
		writer.writeName(text_XObject);
		writer.writeDictionaryOpen();
		for (int i = 0; i < objects.size(); i++)
		{
			writer.writeName((String) names.get(i));
			((PdfLazyObject) objects.get(i)).drawReference(writer);
		}
		writer.writeDictionaryClose();
	}
}
