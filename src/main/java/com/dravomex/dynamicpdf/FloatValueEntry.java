/*
 * Writes a named entry that holds a float. The superclass writes the shared opening part, and this
 * class then adds a one-byte name key, the number and the dictionary close.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

class FloatValueEntry extends ValueEntry
{
    private float value = (float)0;

    FloatValueEntry(String name, float value, String absPath, boolean
        filterRelativePath)
    {
        super(name, absPath, filterRelativePath);
        this.value = value;
    }

    @Override
    void writeTo(DocumentWriter writer)
    {
        super.writeTo(writer);
        writer.writeName((byte)86);
        writer.writeNumber(value);
        writer.writeDictionaryClose();
    }
}
