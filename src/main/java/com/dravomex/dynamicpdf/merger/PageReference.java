/*
 * Page element that stands for a whole parsed page and writes it through the writer's
 * page-reference call.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * <p>Title: Merger</p>
 * <p>Description: This is the page reference class.</p> 
 */
class PageReference extends PageElement2 {
    private PdfPage page;

    PageReference(PdfPage page){
        super(page.getPageObject());
        this.page = page;
    }

    PdfPage getPage(){
        return page;
    }
    /**
     * Overlay drawing writes the same page reference as draw, with no shallow variant.
     */
    void drawOverlay(DocumentWriter writer){
        writer.writePageReference(page);
    }

    public void draw(DocumentWriter writer){
        writer.writePageReference(page);
    }
}
