package com.dravomex.dynamicpdf;

/**
 * Set on a document (Document.setTag) to produce a tagged PDF.
 */
public class TagOptions
{
	public TagOptions()
	{
	}
}
