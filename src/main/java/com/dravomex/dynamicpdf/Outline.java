package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PdfDocumentWriter;

/**
 * Represents a navigable element in the outline. 
 */

public class Outline
{
    // Instance Variables
    private boolean expanded = true;

    private OutlineList childOutlines = null;

    private OutlineList parent = null;

    private int index;

    private TextStyle style = TextStyle.REGULAR;

    private RgbColor color = null;

    private Action action = null;

    private String text;

    private int id = 0;

    private int descendantCount = 0;

    private boolean countValid = false;

    private static byte[] parentKey = new byte[]{};

    private static byte[] prevKey = new byte[]{};

    private static byte[] nextKey = new byte[]{};

    private static byte[] firstKey = new byte[]{};

    private static byte[] lastKey = new byte[]{};

    private static byte[] countKey = new byte[]{};

    protected static final byte[] text_Title = new byte[]{};

    /**
     * Initializes a new instance of the <b>Outline</b> class.
     *
     * @param text - The title of the outline element.
     *
     * @param action - A class which represents the Action you wish to appear in the element.
     *
     */
    Outline(String text, Action action)
    {
        this.text = text;
        this.action = action;
    }

    // hidden constructor
    protected Outline(boolean expanded, TextStyle style, Action action)
    {
        this.text = "";
        this.expanded = expanded;
        this.style = style;
        this.action = action;
    }

    /**
     * Sets the title of the outline element.
     *
     * @param - The title of the bookmark.
     *
     */
    public void setText(String text)
    {
        this.text = text;
    }

    /**
     * Gets the title of the Outline element.
     *
     */
    public String getText()
    {
        return text;
    }

    /**
     * Sets the text style of the outline element.
     *
     * @param - The TextStyle of the title.
     *
     */
    public void setStyle(TextStyle style)
    {
        this.style = style;
    }

    /**
     * Gets the TextStyle of the Outline element.
     *
     */
    public TextStyle getStyle()
    {
        return style;
    }

    /**
     * Sets the color of the Outline element.
     *
     * @param - An RgbColor to assign to the bookmark.
     *
     */
    public void setColor(RgbColor color)
    {
        this.color = color;
    }

    /**
     * Gets the color of the Outline element.
     *
     */
    public RgbColor getColor()
    {
        return color;
    }

    /**
     * Gets a OutlineList object that represents the parent of the Outline element.
     *
     */
    public OutlineList getParent()
    {
        return parent;
    }

    /**
     * Gets an OutlineList object that represents all of the child Outline elements.
     *
     */
    public OutlineList getChildOutlines()
    {
        if (childOutlines == null)
        {
           childOutlines = new OutlineList(this);
           
        }
        return childOutlines;
    }

    /**
     * Sets a Boolean value that indicates whether the outline element and its childoutlines are displayed. 
     * 
     * @param expanded - true if the element and its childoutlines are displayed.  
     * false if the element and its childoutlines are not displayed.  
     * 
     */
    public void setIsExpanded(boolean expanded)
    {
        this.expanded = expanded;
    }

    /**
     * Gets a Boolean value that indicates whether the outline element and its childoutlines are displayed.
     *
     * @return true if the element and its childoutlines are displayed.  false if the element and its childoutlines are not displayed.
     *
     */
    public boolean getIsExpanded()
    {
        return expanded;
    }

    /**
     * Gets the objectID of the Outline element.
     *
     */
    public int getId()
    {
        return id;
    }

    int getIndex()
    {
        return index;
    }

    protected void drawTitle(DocumentWriter writer)
    {
        writer.writeName(text_Title);

        writer.writeText(text);
    }

    protected void drawColor(DocumentWriter writer)
    {
        if (color != null)
        {
            writer.writeName((byte)67);
            color.drawArray(writer);
        }
    }

    void writeTo(DocumentWriter writer)
    {
        writer.writeBeginObject();
        String[]s1=Resource.getNames();
        writer.writeDictionaryOpen();
        drawTitle(writer);
        drawColor(writer);
        if (style.getValue() != 0)
        {
            writer.writeName((byte)70);
            writer.writeNumber(style.getValue());
        }

        writer.writeName(parentKey);
        writer.writeReference(parent.getStartId());

        if (index != 0)
        {
            writer.writeName(prevKey);
            writer.writeReference(parent.getOutline(index - 1).getId());
        }
        if (index != parent.size() - 1)
        {
            writer.writeName(nextKey);
            writer.writeReference(parent.getOutline(index + 1).getId());
        }

        if (childOutlines != null && childOutlines.size() > 0)
        {
            writer.writeName(firstKey);
            writer.writeReference(childOutlines.getOutline(0).getId());

            writer.writeName(lastKey);
            writer.writeReference(childOutlines.getOutline(childOutlines.size() - 1).getId());

            if (expanded)
            {
                writer.writeName(countKey);
                writer.writeNumber(countDescendants());
            }

           if(!expanded || s1==null)
           {
            writer.writeName(Outline.countKey);
            writer.writeNumber(-countDescendants());
            if(s1==null)
            {
             writer.writeName(countKey);
             writer.writeNumber0();
            }
           }
        }
        else
        {
            writer.writeName(countKey);
            writer.writeNumber0();
        }
        

        if (action != null)
        {
            if (!(action.getFlags() == 750795497 || action.getFlags() == 514009796 || action.getFlags() == 237062808))
            writer.writeName((byte)65);
            action.draw(writer);
        }

        writer.writeDictionaryClose();
        writer.writeEndObject();

        if (childOutlines != null)
        {
            childOutlines.writeTo(writer);
        }
    }

    public void assignIds(IntHolder nextId)
    {
        id = ++nextId.value;

        if (childOutlines != null)
        {
            childOutlines.assignIds(nextId);
        }
    }

    public void updateObjectTable(PdfDocumentWriter writer)
    {
        // decrements the priority of this outline's entry in the linearized writer's object table
        writer.getXrefTable().getEntry(id).setPriority((byte)((writer.getXrefTable().getEntry(id)).getPriority() - 1));

        if (expanded && childOutlines != null)
        {
            childOutlines.updateObjectTable(writer);
        }
    }

    protected void init(OutlineList parent, int index)
    {
        this.parent = parent;
        this.index = index;
    }

    int countDescendants()
    {
    	if(childOutlines ==null)
    	{
    		return 0;
    	}
    	else if(!countValid)
    	{
    		descendantCount =childOutlines.size()+childOutlines.countDescendants();
    		countValid=true;
    	}
        return descendantCount;
    }
}
