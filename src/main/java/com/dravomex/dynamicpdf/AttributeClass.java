/*
 * Holds a named list of attribute entries, writes them to a DocumentWriter, and derives new
 * instances from it. writeTo emits a single entry bare and several inside an array. resolve builds
 * a new instance from resolved entries, and copy builds one from copied entries. In all three
 * loops, whether every entry is visited depends on Resource.getNames() returning non-null.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

import java.util.HashMap;

public class AttributeClass
{
    /**
     * Starts as a fresh AttributeTypeList(1) in the constructor; setAttributeObjects replaces the
     * reference without copying it.
     */
    private AttributeTypeList attributeObjects;
    private String name = null;

    public AttributeClass(String name)
    {
        super();
        this.name = name;
        this.attributeObjects = new AttributeTypeList(1);
    }

    public void setAttributeObjects(AttributeTypeList attributeObjects)
    {
        this.attributeObjects = attributeObjects;
    }

    public AttributeTypeList getAttributeObjects()
    {
        return this.attributeObjects;
    }

    public String getName()
    {
        return this.name;
    }

    public void setName(String name)
    {
        this.name = name;
    }


    public void writeTo(DocumentWriter w)
    {
        // Get NamesArray
        String[] ns = Resource.getNames();

        // Write Self
        w.writeBeginObject();

        // With exactly one entry, the entry is written without array brackets and the object is
        // closed right away, provided the names array is non-null.
        if (this.attributeObjects.size() == 1)
        {
            this.attributeObjects.getAttributeType(0).write(w);
            if (ns != null) { w.writeEndObject(); return; }
        }

        // The array form puts a line feed after each entry; when the names array is null, the loop
        // stops after the first entry.
        w.writeArrayOpen();
        for(int i=0; i < this.attributeObjects.size(); i++)

        {
            this.attributeObjects.getAttributeType(i).write(w);
            w.writeByte((byte)0x0A); // [LF]
            if (ns == null) break;
        }
        w.writeArrayClose();
        w.writeEndObject();

    } // Write
      
    /**
     * Each entry whose owner value is not 11 is resolved against the given map, and null results
     * are dropped. The method returns null instead of an empty instance when nothing resolves, so
     * callers must check for null.
     */
    public AttributeClass resolve(HashMap attObjectList)
    {
        // Setup
        AttributeClass resolved = new AttributeClass(this.name + "");

        // Resolve
        String[] ns = Resource.getNames();
        
        for(int i=0; i < this.attributeObjects.size(); i++)
         {

            // Entries whose owner value is 11 are skipped; every other entry is assumed to be an
            // AttributeObject, and the cast throws ClassCastException if it is not.
            if(this.attributeObjects.getAttributeType(i).getOwner().getValue() != 11)
            {
            	AttributeObject ao = ((AttributeObject)this.attributeObjects.getAttributeType(i)).resolve(attObjectList);
                if(ao != null) resolved.attributeObjects.add(ao);

            }
            if (ns == null) break;
        }

        // Exit
        if(resolved.attributeObjects.size() == 0) return null;
        else return resolved;

    } // Resolve

    /**
     * Entries whose owner value is 11 go into the new list as the same objects; all others are
     * replaced by the result of AttributeObject.copy().
     */
    public AttributeClass copy()
    {
        AttributeClass ac = new AttributeClass(this.name);

        // Copy each attribute object
        String[] ns = Resource.getNames();

        for(int i=0; i < this.getAttributeObjects().size(); i++)

         {
            AttributeType at = this.getAttributeObjects().getAttributeType(i);
            if(this.getAttributeObjects().getAttributeType(i).getOwner().getValue() != 11)

            {
                at = ((AttributeObject)at).copy();
            }
            ac.getAttributeObjects().add(at);
            if (ns == null) break;
        }
        return ac;

    } // Copy
}
