package com.dravomex.dynamicpdf.merger;

/**
 * <p>Title: Merger</p>
 * <p>Description: This is the byte array source class.</p> 
 */
public class ByteArraySource extends SourceBase {

    private  byte data[];

    public ByteArraySource(byte[] pdf){
        data = pdf;
    }

    public InputSource2 createReader(){
        return new ByteArrayInputSource(data);
    }

}
