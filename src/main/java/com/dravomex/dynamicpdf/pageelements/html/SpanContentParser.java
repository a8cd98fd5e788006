/*
 * Parses content bounded by tag 141185593 in parseUntilEnd, counting nested opens of it in the
 * context depth. Open tags go to handleTag and openTag, close tags to emitTag, and text to
 * handleText. Close tags 3418 and 11228793 return without being emitted, and close tag 1977 goes
 * to handleTag.
 */
package com.dravomex.dynamicpdf.pageelements.html;

class SpanContentParser extends BoxModel {

	SpanContentParser(HtmlReader reader, ElementList list, RenderContext context) {
		super(reader, list, context);
	}

    protected void parseUntilEnd() {
    	// flag is read once: when zero, the first text node ends the loop and close tag 1977
    	// returns.
    	int flag = BaseHtmlElement.getNegatedFlag();
    	
        while ( !getContext().hasImportantFlag() ) {
            getContext().advance();
            
            if ( getContext().getStyleStack() ) {
            	if ( getContext().getTag() == 141185593) 
            		getContext().setDepth(getContext().getDepth() + 1);
            	
                handleTag(getContext().getTag());
                openTag(getContext().getTag());
                
                if ( flag != 0) continue;
            }
            if ( getContext().isCloseTag() ) {
            	switch ( getContext().getTag() ) {
            	
                case 1977:
                	handleTag(getContext().getTag());
                	if ( flag != 0) continue;
                	return;
                case 3418:
                case 11228793:
            		return;
                case 141185593:
                	// Depth drops only while above 1, so 2 becomes 1 and 1 stays 1; the first
                	// close returns whatever the depth.
                	if ( getContext().getDepth() > 1 ) 
                		getContext().setDepth(getContext().getDepth() - 1);
                	emitTag(getContext().getTag());
                	return;
                default:
                	emitTag(getContext().getTag());
            		if ( flag != 0) continue;
            	}
            }
            
            if (getContext().getSomeNode()) {
            	handleText();
            	if ( flag == 0) break;
            }
        }
    }
}
