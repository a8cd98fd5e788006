/*
 * Stands for a page taken from a merged source document. When written, it emits that page's
 * dictionary entries and records, through setPosition, where the matching page sits among the
 * target document's pages. It also answers page-number matches through the referenced object's
 * page.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.PageObject;
import com.dravomex.dynamicpdf.io.DocumentWriter;

public class PageDestination extends PageObject
{
	public PageDestination(ReferenceObject node, PdfDictionary pageTree)
	{
		// Both base-class arguments are zero; the position is filled in later by writeTo.
		super(0, 0);
		this.pageTree = pageTree;
		this.node = node;
	}
		
	@Override
	public ReferenceObject getContent()
	{
		return node;
	}

	// Writes the page dictionary and records the index of the matching page in the target document.
	@Override
	public void writeTo(DocumentWriter writer, int objectNumber)
	{
		String[] strings = PdfDocument.getStringTable();

		// With a null pageTree, writeTo writes nothing at all, not even an empty dictionary.
		if (pageTree != null)
		{
			writer.writeDictionaryOpen();
			pageTree.drawEntries(writer);
			
			// p is compared with getPageObject(x + 1), which takes a one-based position, while the
			// position stored is the zero-based x. If no page matches, the position stays
			// unchanged.
			int p = writer.findPageIndex(node.getReferencedObject().getPage());
			int x = 0;
			while (x < writer.getDocument().getPages().size())
			{
				if (p == writer.getPageObject(x + 1))
				{
					setPosition(x);
					if (strings != null)
					{
						break;
					}
				}
				x++;
				if (strings == null)
				{
					break;
				}
			}
			
			writer.writeName(emptyBytes);
			if (getResource() != null)
			{
				// The resource's depth is used as the index into the structure tree's page list,
				// and only a shallow reference to that entry's value is written.
				writer.writeReferenceShallow(writer.getDocument().getStructureTree().getPageList().get(getResource().getDepth()).getValue());
			}

			writer.writeDictionaryClose();
		}
	}

	@Override
	public boolean matchesPage(int pageNumber)
	{
		// Compares the zero-based page index of the referenced page with pageNumber exactly, with
		// no offset applied.
		if (node.getReferencedObject().getPage().getPageIndex() == pageNumber)
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	private ReferenceObject node = null;
	private PdfDictionary pageTree = null;

	private static byte[] emptyBytes = new byte[] {};
}
