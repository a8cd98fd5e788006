/*
 * Wraps a tag type name that toString returns exactly as given, or null when constructed with
 * null.
 */
package com.dravomex.dynamicpdf;

public class StandardTagType extends TagType
{
    private String typeName = null;

    public StandardTagType(String name)
    {
        typeName = name;
    }

    @Override
    public String toString()
    {
        return typeName;
    }
}
