/*
 * One name and value pair of a parsed dictionary, linked to the next pair to form the entry list.
 * The constructor parses the name at offset, then parses the value starting where the name ends.
 * draw skips disabled entries, and Bookmark disables the entries it consumes.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.io.DocumentWriter;

public class ObjectEntry
{
	private NameObject header;
	private PdfObject value;
	private boolean enabled = true;
	private ObjectEntry next = null;
	
	ObjectEntry(DocumentDecryptor decryptor, byte[] data, int offset)
	{
		header = new NameObject(data, offset);
		value = PdfObject.parseObject(decryptor, data, header.getEnd());
	}
	
	public NameObject getHeader()
	{
		return header;
	}
	
	public boolean isEnabled()
	{
		return enabled;
	}
	
	public void setEnabled(boolean value)
	{
		enabled = value;
	}
	
	public PdfObject getValue()
	{
		return value;
	}
	
	public void setValue(PdfObject value)
	{
		this.value = value;
	}

	public ObjectEntry getNext()
	{
		return next;
	}

	void setNext(ObjectEntry next)
	{
		this.next = next;
	}

	public void draw(DocumentWriter writer)
	{
		if (isEnabled()) 
		{
			header.draw(writer);
			value.draw(writer);
		}
	}
}
