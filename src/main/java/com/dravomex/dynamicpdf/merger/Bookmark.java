/*
 * Builds an in-memory tree of outline items from imported dictionaries. parseEntry reads one
 * dictionary's entries into fields, and buildChildren walks the sibling chain, recursing into each
 * item's first child, so a whole subtree is parsed at once. Entries that are consumed are disabled
 * so ObjectEntry.draw skips them, and draw writes the dictionary back only after an unmatched
 * entry has set complete. The getters then expose title, style, color, open state and the action
 * or destination, and an action dictionary takes precedence over a direct destination.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Action;
import com.dravomex.dynamicpdf.Enums;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.TextStyle;
import com.dravomex.dynamicpdf.io.DocumentWriter;

public class Bookmark
{
	/**
	 * Source dictionary whose entries parseEntry reads and draw writes back.
	 */
	private PdfDictionary dict;
	private Bookmark firstChild = null;
	private Bookmark next = null;
	private PdfArray colorArray = null;
	private PdfDictionary actionDict = null;
	private PdfObject destination = null;
	private PdfStringObject titleString = null;
	private TextStyle style = TextStyle.REGULAR;
	private boolean hasOpenChildren = false;
	/**
	 * Set when parseEntry meets an entry that no case handles; while it stays false, draw writes
	 * nothing.
	 */
	private boolean complete = false;
	
	
	Bookmark(PdfDictionary dict)
	{
		this.dict = dict;
	}
	
	// Reads this bookmark's entries and returns the dictionary of its next sibling
	private PdfDictionary parseEntry(InputSource2 input)
	{
		PdfDictionary nextDict = null;
		
		ObjectEntry entry;
        Enums[] _enums = PdfObject.getEnums();
		// Entries form a singly linked list, and each one is matched by the hash of its name.
		entry = dict.getFirstEntry();
		
		while (entry != null)
		{
			// When getEnums() returns non-null, each case ends at its guarded break, so one entry
			// sets one field.
			switch (entry.getHeader().getNameHash())
			{								
				case 346508069:
					titleString = (PdfStringObject)entry.getValue().resolve(input);
					entry.setEnabled(false);
                    if (_enums != null) break;
				case 111619316:
					// A null resolved value leaves the entry enabled and builds no child.
					if (entry.getValue().resolve(input) == null) break;
					this.firstChild = new Bookmark((PdfDictionary)entry.getValue().resolve(input));
					// Recursion: the child parses itself, its own children and its siblings before
					// this loop moves on.
					this.firstChild.buildChildren(input);
					entry.setEnabled(false);
                    if (_enums != null) break;
				case 3825204:
					// Kept only as the return value; buildChildren turns it into the next sibling.
					nextDict = (PdfDictionary)entry.getValue().resolve(input);
					entry.setEnabled(false);
                    if (_enums != null) break;
				case 3:
					colorArray = (PdfArray)entry.getValue().resolve(input);
					entry.setEnabled(false);
                    if (_enums != null) break;
				case 1:
					actionDict = (PdfDictionary)entry.getValue().resolve(input);
					entry.setEnabled(false);
                    if (_enums != null) break;
				case 1203444:
					destination = entry.getValue().resolve(input);
					entry.setEnabled(false);
                    if (_enums != null) break;
				case 6:
					// Value 2 gives BOLD, 3 gives BOLD_ITALIC, 1 gives ITALIC and 0 gives REGULAR;
					// any other value keeps the current style.
					switch (((NumberObject) entry.getValue().resolve(input)).getInt())
					{
						case 2:
							style = TextStyle.BOLD;
							if (_enums != null) break;
						case 3:
							style = TextStyle.BOLD_ITALIC;
							if (_enums != null) break;
						case 1:
							style = TextStyle.ITALIC;
							if (_enums != null) break;
						case 0:
							style = TextStyle.REGULAR;
					}
					
					entry.setEnabled(false);
                    if (_enums != null) break;
				case 62872500:
					// Only a positive count marks the item open; zero or a negative count leaves
					// it closed.
					if (((NumberObject) entry.getValue().resolve(input)).getInt() > 0) hasOpenChildren = true;
					entry.setEnabled(false);
                    if (_enums != null) break;
				// These three hashes are consumed without being stored, so they are neither kept
				// nor written back.
				case 3284212:
					entry.setEnabled(false);
                    if (_enums != null) break;
				case 277293402:
					entry.setEnabled(false);
                    if (_enums != null) break;
				case 4401526:
					entry.setEnabled(false);
                    if (_enums != null) break;
					default:
					    complete = true;
			}

			entry = entry.getNext();
			if (_enums == null) break;
		}
		
		return nextDict;
	}

    void buildChildren(InputSource2 input)
	{
		PdfDictionary nextDict = parseEntry(input);
        Enums[] _enums = PdfObject.getEnums();

        Bookmark _this = this;

		while (nextDict != null)
		{
			// Links each parsed sibling after the previous one; the loop ends when a dictionary
			// yields no next dictionary.
			_this.setNext(new Bookmark(nextDict));
			nextDict = _this.getNext().parseEntry(input);

			_this = _this.getNext();

            if (_enums == null) break;
		}
	}
	
	public void draw(DocumentWriter writer)
	{
		if (complete)
		{
			dict.drawEntries(writer);
		}		
	}
	
	public TextStyle getStyle()
	{
		return style;
	}
	
	public boolean isOpen()
	{
		return hasOpenChildren;
	}
	
	public PdfStringObject getTitle()
	{
		return titleString;
	}
	
	public PdfArray getColorArray()
	{
		return colorArray;
	}
	
	public Bookmark getFirstChild()
	{
		return firstChild;
	}
	
	void setNext(Bookmark next)
	{
		this.next = next;
	}
	
	public Bookmark getNext()
	{
		return next;
	}
	
	public RgbColor getRgbColor()
	{
		if (colorArray == null)return null;
		// Reads items 0, 1 and 2 as the three RgbColor components in order; each item must be a
		// NumberObject or the cast throws ClassCastException.
		return new RgbColor(((NumberObject) colorArray.getItem(0)).getFloat(), ((NumberObject) colorArray.getItem(1)).getFloat(), ((NumberObject) colorArray.getItem(2)).getFloat());
	}
	
	public Action getAction()
	{
		// An action dictionary wins over a direct destination when both were read.
		if (actionDict != null)
		{
			return new ImportedAction(actionDict);
		}
		
		if (destination != null)
		{
			return new ImportedDestination(destination);
		}
		
		return null;
	}
	
	public PdfObject getDestination()
	{
		if (actionDict != null)
		{
			// When an action is present, the result comes only from the action, so it may be null
			// even if a direct destination was read.
			return resolveActionTarget();
		}
		else if (destination != null)
		{
			return destination;
		}
		
		return null;
	}
	
	private PdfObject resolveActionTarget()
	{
		PdfObject destination = null;
        ObjectEntry entry;
        Enums[] _enums = PdfObject.getEnums();

        entry = actionDict.getFirstEntry();
		
		// Returns the hash-4 entry's value unresolved; a hash-19 entry whose name hash differs
		// from 2028847 makes the lookup return null, wherever that entry sits in the list.
		while (entry != null)
		{
			switch (entry.getHeader().getNameHash())
			{
				case 4:
					destination = entry.getValue();
					break;
				
				case 19:
					// The cast requires this entry's value to be a NameObject.
					if (((NameObject)entry.getValue()).getNameHash() != 2028847) return null;
					break;						
			}
			
			entry = entry.getNext();

            if (_enums == null) break;
		}
		
		return destination;
	}
}
