/*
 * Pairs a content object with a reference to a source page object as a page-numbered element. On
 * writeTo it first moves itself to the output page that holds the referenced page, then draws the
 * content; with no content nothing is written. The lock flag is plain state that isLocked and
 * setLocked read and write.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.io.DocumentWriter;

public class ContentPageElement extends com.dravomex.dynamicpdf.PageNumberObject {
    
    public ContentPageElement(ReferenceObject reference, PdfObject content) {
        super(0,0,0,0);
        
        this.reference = reference;
        this.content=content;
        
    }
    
    private PdfObject content = null;
    private ReferenceObject reference = null;
    
    private boolean active = false;
    
    @Override
    public boolean isLocked(){
        return active;
    }
    
    @Override
    public void setLocked(boolean value){
        this.active=value;
    }
    
    /**
     * Returns the page reference, not the wrapped content object.
     */
    @Override
    public ReferenceObject getContent(){
         return reference;
        
    }
    
    @Override
    public void writeTo(DocumentWriter writer, int pageOrdinal){
        if (content!=null) {
            if (reference!=null&&reference.getReferencedObject()!=null) {
                
                // find the output page that holds the referenced page object
                int index = writer.findPageIndex(reference.getReferencedObject().getPage());
                // Output pages are scanned in order with a one-based getPageObject lookup, so a
                // match at i = 0 sets position 0; without a match the position is left as it was.
                for (int i=0;i<writer.getDocument().getPages().size();i++) {
                    
                    if (index==writer.getPageObject(i+1)) {
                        super.setPosition(i);
                        break;
                    }
                    
                }
            }
            content.draw(writer);
        }
    }
    
}
