/*
 * Keeps the document's pages in insertion order and writes the PDF page tree that refers to them.
 * Up to 16 pages sit under one node; above that drawPageTree writes a root whose kids are
 * intermediate nodes of at most 16 pages each. getPageTreeNodeCount gives how many tree objects
 * that layout takes. The tree refers to pages by the index range passed to drawPageTree.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Represents a list of pages in a document.
 */
public class PageList
{

	/**
	 * Holds only Page values, since getPage casts each element back to Page.
	 */
	private ArrayList pages = new ArrayList();

	private static byte[] pageTreeTypeName = new byte[]{};
	private static byte[] pagesTypeName = new byte[]{};
	private static byte[] kidsName = new byte[]{};
	private static byte[] parentName = new byte[]{};
	private static byte[] countName = new byte[]{};

	/**
	 * Gets the page at the specified index.
	 *
	 * @param index The zero-base index of the page to get. 
	 */
	public Page getPage(int index)
	{
		return (Page)pages.get(index);
	}

	/**
	 * Gets the total number of pages in the document.
	 */
	public int size()
	{
		return pages.size();
	}

	/**
	 * Returns the new page's zero-based index, which is the size minus one after the append.
	 */
	public int add(Page value)
	{
		pages.add(value);
		return pages.size() - 1;
	}

	public void add(int index, Page value)
	{
		pages.add(index, value);
	}

	public Iterator getIterator()
	{
		return pages.iterator();
	}

	private boolean modified = false;

	public boolean isModified()
	{
		return modified;
	}

	/**
	 * Root plus one node per 16 pages: 40 pages gives 2 + 39 / 16 = 4, a root and nodes of 16, 16
	 * and 8.
	 */
	public int getPageTreeNodeCount()
	{
		if (pages.size() <= 16)
			return 1;
		else
			return 2 + ( (pages.size() - 1) / 16 );
	}

	// With more than 16 pages, a root node refers to intermediate nodes holding up to 16 pages each.
	public void drawPageTree(DocumentWriter target, int firstPageIndex, int lastPageIndex)
	{
		String[] names = Resource.getNames();
		if (pages.size() > 16)
		{
			target.writeBeginObject();
			target.writeDictionaryOpen();
			target.writeName(pageTreeTypeName);
			target.writeName(pagesTypeName);
			target.writeName(kidsName);
			target.writeArrayOpen();
			// Object number of the root, read after writeBeginObject; the intermediate nodes must
			// be the next consecutive objects, so a root of 10 with 40 pages lists kids 11 to 13.
			int rootPageTreeIndex = target.getObjectNumber();
			int firstPageTreeIndex = rootPageTreeIndex + 1;
			int lastPageTreeIndex = rootPageTreeIndex + ( (pages.size() - 1) / 16 ) + 1;
			for (int treeIndex = firstPageTreeIndex; treeIndex <= lastPageTreeIndex; treeIndex++)
			{
				target.writeReference(treeIndex);

				if (names == null)
					break;
			}

			target.writeArrayClose();
			target.writeName(countName);
			target.writeNumber(pages.size());
			target.writeDictionaryClose();
			target.writeEndObject();

			int firstPageIndexInTree = firstPageIndex;
			int treeIndex = firstPageTreeIndex;

			while (firstPageIndexInTree <= lastPageIndex)
			{
				// Each intermediate node takes pages until 16 are written or lastPageIndex is
				// passed, and stores its own kid count.
				int kidsWritten = 0;
				target.writeBeginObject();
				target.writeDictionaryOpen();
				target.writeName(pageTreeTypeName);
				target.writeName(pagesTypeName);
				target.writeName(parentName);
				target.writeReference(rootPageTreeIndex);
				target.writeName(kidsName);
				target.writeArrayOpen();

				while (kidsWritten < pages.size())
				{
					target.writeReference(firstPageIndexInTree);
					firstPageIndexInTree++;
					kidsWritten++;

					if (kidsWritten % 16 == 0 || firstPageIndexInTree > lastPageIndex)
						break;
				}

				target.writeArrayClose();
				target.writeName(countName);
				target.writeNumber(kidsWritten);
				target.writeDictionaryClose();
				target.writeEndObject();
				treeIndex++;

				if (names == null)
					break;
			}

			if (names != null)
				return;
		}

		// Single node: every index in range is a direct kid, and the count is the whole list size.
		target.writeBeginObject();
		target.writeDictionaryOpen();
		target.writeName(pageTreeTypeName);
		target.writeName(pagesTypeName);
		target.writeName(kidsName);
		target.writeArrayOpen();

		for (int index = firstPageIndex; index <= lastPageIndex; index++)
		{
			target.writeReference(index);

			if (names == null)
				break;
		}

		target.writeArrayClose();
		target.writeName(countName);
		target.writeNumber(pages.size());
		target.writeDictionaryClose();
		target.writeEndObject();
	}
}
