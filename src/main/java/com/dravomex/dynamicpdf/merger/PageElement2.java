/*
 * Abstract base wrapping one imported PdfObject. Subclasses must supply draw, while drawOverlay
 * does nothing and the other hooks return null unless a subclass overrides them.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.DocumentWriter;

public abstract class PageElement2
{
	private PdfObject element;
	
	PageElement2(PdfObject element)
	{
		this.element = element;
	}

	public abstract void draw(DocumentWriter writer2);

	
	PdfObject getObject()
	{
		return element;
	}


	void drawOverlay(DocumentWriter writer2)
	{
	}
	
	Resource getResource()
	{
		return null;
	}
	
	ResourceFactory getNameTree()
	{
		return null;
	}
	
	PdfPage getPage()
	{
		return null;
	}

	ObjectStreamIndex getAnnotation()
	{
		return null;
	}
}
