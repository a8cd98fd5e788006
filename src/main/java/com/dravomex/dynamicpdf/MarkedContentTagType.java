/*
 * A tag type that returns the name given to its constructor unchanged from toString.
 */
package com.dravomex.dynamicpdf;

public class MarkedContentTagType extends TagType
{
    private String tagName = null;

    public MarkedContentTagType(String type)
    {
        tagName = type;
    }

    public String toString()
    {
        return tagName;
    }
}
