package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.RandomAccessSource;

/**
 * @exclude
 * Font table whose data is copied into the font file stream
 * as table entry 3.
 */
public class ValueTableType3 extends FontTable {


    public ValueTableType3 (RandomAccessSource fontFileStream,byte[] b,int value)
    {
        super(fontFileStream, b, value);
    }
    
    
    public void draw (FontFileStream fontFileStream) {
       fontFileStream.align();
       fontFileStream.writeTableEntry(3,super.getData().length);
       fontFileStream.writeBytes(super.getData());
    }
  
 }//ValueTableType3
