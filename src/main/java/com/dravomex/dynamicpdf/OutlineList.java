/*
 * Holds an ordered list of Outline elements under an owning Outline, built from text and action
 * pairs or from merger bookmarks wrapped in OutlineAdapter. Each added element is told this list
 * and its position, and Outline.writeTo uses that position to reference its previous and next
 * siblings. Output takes two passes: assignIds numbers every element depth-first and records
 * startId, then writeTo emits each element followed by its children. countDescendants and
 * updateObjectTable recurse through the same tree.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PdfDocumentWriter;
import com.dravomex.dynamicpdf.merger.Bookmark;
import com.dravomex.dynamicpdf.merger.OutlineAdapter;
import com.dravomex.dynamicpdf.merger.PdfOutline;
import com.dravomex.dynamicpdf.merger.PdfOutlineList;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Represents all the outline elements of an outline. 
 * 
 * <p>The OutlineList is the container and manager of all the Outline elements.</p>
 *  
 *  
 */

public class OutlineList
{
    private boolean dirty = false;

    private ArrayList outlines = new ArrayList();

    private Outline owner = null;

    /**
     * Set by assignIds to the counter value before the first element is numbered, which is the
     * owner's id when the owner numbered itself just before. Outline.writeTo writes it as each
     * element's parent reference.
     */
    private int startId = 0;

    OutlineList(Outline owner)
    {
        this.owner = owner;
    }

    public int size()
    {
        return outlines.size();
    }

    public Outline getOutline(int index)
    {
        return (Outline)outlines.get(index);
    }

    public Outline add(String text, Action action)
    {
        Outline outline = new Outline(text, action);
        addOutline(outline);
        return outline;
    }

    public Outline add(PdfOutline item)
    {
        return add(item, true);
    }

    public Outline add(PdfOutline item, boolean includeNestedChildOutlines)
    {
        dirty = true;
        Bookmark bookmark = item.getNode();
        OutlineAdapter outlineAdapter = new OutlineAdapter(bookmark);
        addItem(outlineAdapter);
        // Children come from the PdfOutline's own child list, so the nested levels are copied by
        // this method and add(PdfOutlineList) calling each other.
        if (includeNestedChildOutlines && bookmark.getFirstChild() != null)
        {
            outlineAdapter.getChildOutlines().add(item.getChildOutlines());
        }
        return outlineAdapter;
    }

    public void add(PdfOutlineList items)
    {
        dirty = true;
        String[]s1=Resource.getNames();
        for (int i=0; i < items.size(); i++)
        {
            add(items.getPdfOutline(i), true);
            if(s1==null)break;
        }
    }

    private void addOutline(Outline item)
    {
        dirty = true;
        // The index is the size before the append, so elements keep positions 0 to n-1.
        // Outline.writeTo relies on this to find its siblings at index - 1 and index + 1.
        item.init(this, outlines.size());
        outlines.add(item);
    }

    private void addItem(OutlineAdapter item)
    {
        item.init(this, outlines.size());
        outlines.add(item);
    }

    /**
     * Adds the bookmark, its following sibling bookmarks and their 
     * child bookmarks to the current list.
     *
     * @param item The first Bookmark to add to the list.
     *
     */
    public void add(Bookmark item)
    {
        OutlineAdapter outlineAdapter = new OutlineAdapter(item);
        String[]s1=Resource.getNames();
        addItem(outlineAdapter);
        if (item.getFirstChild() != null)
        {
            outlineAdapter.getChildOutlines().add(item.getFirstChild());
        }
        // The first bookmark is taken above, and this loop follows its sibling chain through
        // getNext, adding each bookmark's children recursively from getFirstChild.
        Bookmark tempBookmark = item.getNext();
        while (tempBookmark != null)
        {
            outlineAdapter = new OutlineAdapter(tempBookmark);
            addItem(outlineAdapter);
            if (tempBookmark.getFirstChild() != null)
            {
                outlineAdapter.getChildOutlines().add(tempBookmark.getFirstChild());
            }
            tempBookmark = tempBookmark.getNext();
            if(s1==null)
            return;
        }
    }
    
    /**
     * Adds an Outline with the specified text and no action to the last position of the list.
     *
     */
   public Outline add(String item)
   {
       return add(item, (Action)null);
   }
    
    public Iterator getEnumerator()
    {
        return outlines.iterator();
    }

    boolean isDirty()
    {
        return dirty;
    }

    public int getStartId()
    {
        return startId;
    }

    public void writeTo(DocumentWriter writer)
    {
         String[]s1=Resource.getNames();
         for (int i = 0; i < outlines.size(); i++)
            {
                ((Outline)outlines.get(i)).writeTo(writer);
                if(s1==null)break;
            }
    }

    public void assignIds(IntHolder nextId)
    {
        // Example: if the owner took id 5, nextId.value is 5 here, so startId is 5 and the first
        // element gets 6.
        startId = nextId.value;
        String[]s1=Resource.getNames();
        for (int i = 0; i < outlines.size(); i++)
        {
            ((Outline)outlines.get(i)).assignIds(nextId);
            if(s1==null)break;
        }
    }

    public int countDescendants()
    {
        int descendants = 0;
        String[]s1=Resource.getNames();
        // Each element counts only what lies below it, so the list's own elements are not counted
        // here. Example: two elements, the first with three childless children, gives 3 + 0 = 3.
        // The owner then adds its size of 2 to reach 5.
        for (int i = 0; i < outlines.size(); i++)
        {
            descendants += ((Outline)outlines.get(i)).countDescendants();
            if(s1==null)break;
        }
        return descendants;
    }

    public void updateObjectTable(PdfDocumentWriter writer)
    {
    	String[]s1=Resource.getNames();
        for (int i = 0; i < outlines.size(); i++)
        {
            ((Outline)outlines.get(i)).updateObjectTable(writer);
            if(s1==null)break;
        }
    }
}
