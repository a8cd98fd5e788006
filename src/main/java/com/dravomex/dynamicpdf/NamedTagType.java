package com.dravomex.dynamicpdf;

/**
 * Specifies the named StructureElement
 */

public class NamedTagType extends TagType
{
    private String name = null;
    private StandardTagType tagType = null;

    //NamedTagTypes can have children

    /**
     * Initializes a new instance of the NamedTagType class.
     *
     * @param name The name of the NamedTagType.
     * @param namedTagType A StandardTagType to associate with the NamedTagType.
     */
    public NamedTagType(String name, StandardTagType namedTagType)
    {
        this.name = name;
        this.tagType = namedTagType;
    }

    /**
     * Gets the name of the NamedTagType.
     */
    public String getName()
    {
        return name;

    }

    void setName(String name)
    {
        this.name = name;
    }

    /**
     * Gets the StandardTagType to associate with the NamedTagType.
     */
    public StandardTagType getTagType()
    {
        return tagType;
    }

    /**
     * Returns a string that represents the current object.
     *
     * @return String a string that represents the current object.
     */
    public String toString()
    {
        return name;
    }

    boolean allowsChildren()
    {
        return true;
    }
}
