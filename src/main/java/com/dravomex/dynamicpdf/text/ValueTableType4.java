package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.RandomAccessSource;

/**
 * @exclude
 * Font table whose data is copied into the font file stream
 * as table entry 4.
 */
public class ValueTableType4 extends FontTable {

    public ValueTableType4(RandomAccessSource fontFileStream, byte[] b, int value)
    {
        super(fontFileStream, b, value);

    }

    
    public void draw (FontFileStream m_obj) {
       m_obj.align();
       m_obj.writeTableEntry(4,super.getData().length);
       m_obj.writeBytes(super.getData());
    }
  
 }//ValueTableType4
