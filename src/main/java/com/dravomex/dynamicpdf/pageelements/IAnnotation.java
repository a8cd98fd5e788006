package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * An object that writes the entries of a page annotation's dictionary.
 */
public interface IAnnotation
{
	void drawAnnotation(DocumentWriter writer);
}
