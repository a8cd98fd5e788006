package com.dravomex.dynamicpdf.text;

/// <summary>
/// Mark record standard structure. 
/// </summary>
class MarkRecord2
{
    int markClass;
    Anchor anchor;

    /**
     * The mark class comes first and the anchor offset follows 2 bytes later. That offset is
     * relative to baseOffset, not to the record.
     */
    MarkRecord2(int recordOffset, int baseOffset, LayoutTable reader)
    {
        int pos = recordOffset;
        markClass = reader.readUShort(pos);
        pos += 2;

        anchor = SubtableFactory.createAnchor(baseOffset + reader.readUShort(pos), reader);
    }

    /// <summary>
    /// Mark Class
    /// </summary>
    int getMarkClass()
    {
        return markClass;
    }

    /// <summary>
    /// Mark Anchor
    /// </summary>
    Anchor getAnchor()
    {
        return anchor;
    }
}
