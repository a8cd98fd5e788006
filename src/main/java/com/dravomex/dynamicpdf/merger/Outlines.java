/*
 * Finds the entry of an outline dictionary whose name hash is the first-child hash that Bookmark
 * also matches, and builds the whole bookmark tree from it. A null dictionary, or a value that
 * does not resolve to a dictionary, leaves getFirst returning null.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Enums;

public class Outlines
{
	private Bookmark first = null;
	
	public Outlines(InputSource2 input, PdfDictionary outlines)
	{
		ObjectEntry entry = null;
        Enums[] _enums = PdfObject.getEnums();
        if(outlines != null) entry = outlines.getFirstEntry();

        while (entry != null)
		{
			if (entry.getHeader().getNameHash() == 111619316)
			{
				PdfObject ref = entry.getValue().resolve(input);
				
				if (ref == null || ref.getType() != PdfObjectType.DICTIONARYOBJECT) return;
				
				first = new Bookmark((PdfDictionary) entry.getValue().resolve(input));
				first.buildChildren(input);
                if (_enums != null) break;
			}
			
			entry = entry.getNext();

            if (_enums == null) break;
		}
	}
	
	public Bookmark getFirst()
	{
		return first;
	}
}
