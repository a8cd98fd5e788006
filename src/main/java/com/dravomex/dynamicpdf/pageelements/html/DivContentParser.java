/*
 * Parses content bounded by tag 622899778, counting nested opens of it in the context depth. Open
 * tags go to handleTag and openTag, close tags to emitTag, and text to handleText. Close tags 3418
 * and 11228793 end parsing without being emitted, and close tag 1977 goes to handleTag instead.
 */
package com.dravomex.dynamicpdf.pageelements.html;

class DivContentParser extends BoxModel {
    /**
     * Constructs an <code>DivContentParser</code> from an <code>HtmlReader</code>
     * and its <code>RenderContext</code>.
     * 
     * @param reader - The <code>HtmlReader</code> to read from.
     * @param context - The current <code>RenderContext.</code>
     */
    DivContentParser(HtmlReader reader, ElementList list, RenderContext context) {
        super(reader, list, context);
    }
    
    @Override
    protected void parseContent() {
        // flag is read once: when zero, the first text node or close tag 1977 ends the method.
        int flag = BaseHtmlElement.getNegatedFlag();
        while ( !getContext().hasImportantFlag() ) {
        	getContext().advance();
        	
            if ( getContext().getStyleStack() ) {
                if ( getContext().getTag() == 622899778 ) getContext().setDepth(getContext().getDepth() + 1);

                handleTag(getContext().getTag());
            	openTag(getContext().getTag());
            	if ( flag != 0 ) 
            		continue;
            }
            
            if ( getContext().isCloseTag()) {
            	switch ( getContext().getTag() ) {
                case 1977:
                	handleTag(getContext().getTag());
                	if ( flag != 0) continue;
                	return;
                case 3418:
                case 11228793:
                	return;
                case 622899778:
                	// Depth drops only while above 1, so 3 becomes 2 and 1 stays 1; the close is
                	// emitted and the method returns at any depth.
                	if ( getContext().getDepth() > 1 ) 
                		getContext().setDepth(getContext().getDepth() - 1);
                	emitTag(getContext().getTag());
                	return;
                default:
                	emitTag(getContext().getTag());
                	if ( flag != 0) continue;
            	}
            } 
            
            if ( getContext().getSomeNode() ) {
            	handleText(); 
            	if ( flag == 0)  
            		return;
            }
        }
    }
}
