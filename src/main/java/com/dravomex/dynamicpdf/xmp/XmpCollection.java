package com.dravomex.dynamicpdf.xmp;

/**
 * Base class of the XMP collection values (arrays, language alternatives, jobs) that a schema
 * writes with an XmpWriter.
 */
public abstract class XmpCollection
{
	public abstract int size();

	public abstract void draw(XmpWriter writer);
}
