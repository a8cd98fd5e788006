package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.Group;

/**
 * Defines the elements created or imported on a static canvas that can be used as templates when creating a
 * <code>Document</code> object.
 */
public class Template {
    
	private Group elements = new Group();
    private int pageCount = 0;
    
    public void draw(PageWriter writer){
        
        writer.write_q_(true);
        this.elements.draw(writer);
        writer.write_Q(true);
        
    }
    
    /**
     * Gets the {@link Group} of page elements contained in the template.
     */
    public Group getElements() {
        return this.elements;
    }
    
    /**
     * Indicates whether or not page elements exist in the template.
     */
    public boolean hasPageElements(int index) {
        if(elements.getCount() > 0){
            return true;
        }
        return false;
    }
    
    public int getPageCount(){
        return this.pageCount;
    }
}
