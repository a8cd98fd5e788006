/*
 * Writes a file specification as its own indirect object: a dictionary with a type entry, then the
 * same file name written as text under two keys.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

public class FileSpecificationResource extends Resource
{
	private byte[] fileKey = {70};
	private byte[] unicodeFileKey = {85, 70};
	private String fileName = "";
	private static final byte[] typeValueKey = {};

	public FileSpecificationResource(String fileName)
	{
		this.fileName = fileName;
	}

	public void draw(DocumentWriter writer)
	{
		writer.writeBeginObject();
		writer.writeDictionaryOpen();
		writer.writeName(text_Type);
		writer.writeName(typeValueKey);
		writer.writeName(fileKey);
		// The name passed to the constructor goes under both file keys unchanged.
		writer.writeText(fileName);
		writer.writeName(unicodeFileKey);
		writer.writeText(fileName);
		writer.writeDictionaryClose();
		writer.writeEndObject();
	}
}
