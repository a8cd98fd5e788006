package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * <p>Title: Merger</p>
 * <p>Description: Page element that writes a reference to a field dictionary resource.</p> 
 */
public class DirectResourceReference extends PageElement2 {
    private Resource resource = null;

    DirectResourceReference(InputSource2 source, FieldDictResource fieldDict){
        super((PdfObject)null);
        resource = fieldDict;
    }

    void drawOverlay(DocumentWriter writer){
           writer.writeReferenceShallow(resource);
    }

    public void draw(DocumentWriter writer){
        writer.writeReference(resource);
    }
}
