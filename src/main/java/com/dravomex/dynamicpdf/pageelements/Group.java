package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.PageElement;
import com.dravomex.dynamicpdf.forms.FormFieldOutput;
import com.dravomex.dynamicpdf.forms.FormOutput;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.forms.FormElement;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Used to create a group of <code> PageElement</code> s that can be treated as a single <code> PageElement </code>.
 */
public class Group extends PageElement implements IPageElementContainer
{
    // The list of page elements in this grouping.
    private ArrayList elements;
    // Any child IPageElementContainers in this grouping.
    private ArrayList containers;
    // Stores the page element contained in the grouping against it strID for quick lookups.
    private Hashtable elementsByID;
    /**
     * @serial Do not remove.
     */
    private long serialId = 1979032355532309791L;
    private static String[] errorMessages;
    static
    {
        errorMessages = new String[]{
                Group.decodeString(Group.decodeChars("")),
                Group.decodeString(Group.decodeChars("")),
                Group.decodeString(Group.decodeChars("")),
                Group.decodeString(Group.decodeChars(""))
        };
    }

    /**
     * Creates an empty group.
     */
    public Group()
    {
        ArrayList arrayList = new ArrayList();
        elements = arrayList;
        containers = new ArrayList();
        elementsByID = new Hashtable();
        setSerialId(serialId);
    }

    /**
     * Gets a page element contained in the group by its id.
     * @param id_s The string id of the page element contained in the group we are looking for.
     * @return The page element contained in the <code>Group</code> with the string ID <code>id</code> or <code>null</code> if it was not found.
     */
    public PageElement getPageElement(String id_s)
    {
        PageElement pageElement = null;
        try
        {
            pageElement = (PageElement)elementsByID.get(id_s);
        }
        catch(NullPointerException nullPointerException)
        {
            System.err.println(nullPointerException + errorMessages[2]);
        }
        return pageElement;
    }

    /**
     * Gets a page element contained in the group by its index.
     * @param index The zero-based index of the page element contained in the group we are looking for.
     * @return The page element contained in the <code>Group</code> at the given index or <code>null</code> if the index is out of range.
     */
    public PageElement getPageElement(int index)
    {
        PageElement pageElement = null;
        try
        {
            pageElement = (PageElement)elements.get(index);
        }
        catch(IndexOutOfBoundsException indexOutOfBoundsException)
        {
            System.err.println(indexOutOfBoundsException + errorMessages[0]);
        }
        return pageElement;
    }

    /**
     * Gets the number of <code>PageElement</code> objects contained in the <code>Group</code> object.
     * @return Returns the number of page elements contained in a group.
     */
    public int getCount()
    {
        return elements.size();
    }

    /**
     * Draws the <code>Group</code> to the <code>Page</code>.
     * @param pageWriter The <code>PageWriter</code> to use to render the object.
     */
    public void draw(PageWriter pageWriter)
    {
        PageElement element = null;
        for(int i = 0; i < elements.size(); i++)
        {
            try
            {
                element = (PageElement)elements.get(i);
            }
            catch(IndexOutOfBoundsException indexOutOfBoundsException)
            {
                System.err.println(indexOutOfBoundsException + errorMessages[0]);
            }
            pageWriter.requireLicense(element.getRequiredLicenseLevel());
            pageWriter.setRelativeToState(element.getRelativeTo(), element.getIgnoreMargins());
            drawElement(element, pageWriter);
        }
    }

    /**
     * Draws an element of a group or a table cell: a flattened form field writes its appearance
     * into the page content.
     */
    static void drawElement(PageElement element, PageWriter pageWriter)
    {
        FormFieldOutput output = element.getFormFieldOutput();
        if (element instanceof FormElement && (output == FormFieldOutput.FLATTEN || output == FormFieldOutput.INHERIT
                && pageWriter.getDocument().getForm().getOutput() == FormOutput.FLATTEN))
            ((FormElement) element).writeField(pageWriter);
        else
            element.draw(pageWriter);
    }

    /**
     * Inserts a <code>PageElement</code> object in the <code>Group</code> at the specified index.
     * @param index Represents the zero-based position of the inserted item.
     * @param pageElement Represents the <code>PageElement</code> object to be inserted.
     */
    public void insert(int index, PageElement pageElement)
    {
        try
        {
            elements.add(index, pageElement);
        }
        catch(IndexOutOfBoundsException indexOutOfBoundsException)
        {
            System.err.println(indexOutOfBoundsException + errorMessages[3]);
        }
        if(pageElement.getStrID() != null && pageElement.getStrID().length() > 0)
        {
            try
            {
                elementsByID.put(pageElement.getStrID(), pageElement);
            }
            catch(NullPointerException nullPointerException)
            {
                System.err.println(nullPointerException + errorMessages[1]);
            }
        }
        if(pageElement instanceof IPageElementContainer)
            containers.add((IPageElementContainer)pageElement);
    }

    /**
     * Adds a <code>PageElement</code> object to the specified <code>Group</code>.
     * @param pageElement Represents the <code>PageElement</code> object to be added.
     */
    public void add(PageElement pageElement)
    {
        elements.add(pageElement);
        if(pageElement.getStrID() != null && pageElement.getStrID().length() > 0)
        {
            try
            {
                elementsByID.put(pageElement.getStrID(), pageElement);
            }
            catch(NullPointerException nullPointerException)
            {
                System.err.println(nullPointerException + errorMessages[1]);
            }
        }
        if(pageElement instanceof IPageElementContainer)
            containers.add((IPageElementContainer)pageElement);
    }

    /**
     * Gets an enumerator which can be used to iterate through the <code>Group</code>.
     * @return Returns an enumerator which can be used to iterate through the collection.
     */
    public Iterator getEnumerator()
    {
        return elements.iterator();
    }

    /**
     * Gets <code>PageElement</code> by the ID, also searching child containers.
     * @param id The string id of the page element contained in the group we are looking for.
     * @return Returns the page element contained in the <code>Group</code> with the string ID <code>id</code> or <code>null</code> if it was not found.
     */
    public PageElement getPageElementByID(String id)
    {
        PageElement pageElement = null;
        try
        {
            pageElement = (PageElement)elementsByID.get(id);
        }
        catch(NullPointerException nullPointerException)
        {
            System.err.println(nullPointerException + errorMessages[2]);
        }
        if(pageElement == null)
        {
            boolean more = true;
            // With the control flag set, the first container is searched before the bound is checked.
            boolean checkBound = RotatingPageElement.controlFlag == 0;
            for(int i = 0; more; i++)
            {
                pageElement = null;
                if(checkBound && i >= containers.size())
                    more = false;
                else
                {
                    checkBound = true;
                    pageElement = ((IPageElementContainer)containers.get(i)).getPageElementByID(id);
                    if(pageElement != null)
                        more = false;
                }
            }
        }
        return pageElement;
    }

    protected void setSerialId(long id)
    {
    }

    static private char[] decodeChars(String s)
    {
        char[] c = s.toCharArray();
        if(c.length == 1)
            c[0] ^= '4';
        return c;
    }

    static private String decodeString(char [] chars)
    {
        char [] newChars = chars;
        for(int i = 0, len = newChars.length; i < len; i++)
        {
            switch(i % 5)
            {
                case 0:
                    newChars[i] ^= '\177';
                    break;
                case 1:
                    newChars[i] ^= 'z';
                    break;
                case 2:
                    newChars[i] ^= 11;
                    break;
                case 3:
                    newChars[i] ^= 31;
                    break;
                case 4:
                    newChars[i] ^= '4';
                    break;
            }
        }
        return new String(newChars).intern();
    }
}
