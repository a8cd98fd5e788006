package com.dravomex.dynamicpdf.merger;

import java.io.ByteArrayInputStream;

/**
 * <p>Title: Merger</p>
 * <p>Description: This is the input stream source class.</p> 
 */
public class InputStreamSource extends SourceBase {
    private ByteArrayInputStream stream;

    public InputStreamSource(ByteArrayInputStream stream){
        this.stream = stream;
    }

    public InputSource2 createReader(){
        return new ByteStreamInputSource(stream);
    }

}
