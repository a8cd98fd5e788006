package com.dravomex.dynamicpdf.pageelements.html;

class EndCheckParser extends BoxModel {
    /**
     * Constructs an <code>EndCheckParser</code> from an <code>HtmlReader</code>
     * and its <code>RenderContext</code>.
     * 
     * @param reader - The <code>HtmlReader</code> to read from.
     * @param context - The current <code>RenderContext.</code>
     */
    EndCheckParser(HtmlReader reader, ElementList list, RenderContext context) {
        super(reader, list, context);
    }
    
    @Override
    protected void parseContent() {
        if ( !getContext().hasImportantFlag() ) {
            return;
        }
    }
}
