package com.dravomex.dynamicpdf.xmp;

/**
 * Base class of the XMP structured values (dimensions, thumbnails, page size) that a schema writes
 * with an XmpWriter.
 */
public abstract class XmpDataType
{
	public abstract void draw(XmpWriter writer);
}
