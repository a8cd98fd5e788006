/*
 * Parses content bounded by tag 46574465 in parseUntilEnd, counting nested opens of it in the
 * context depth. Open tags go to handleTag and openTag, and text to handleText. Close tags 3418
 * and 11228793 return without being emitted, close tag 1977 goes to handleTag, and any other close
 * tag is emitted and ends the method.
 */
package com.dravomex.dynamicpdf.pageelements.html;

class InlineContentParser extends BoxModel {

	InlineContentParser(HtmlReader reader, ElementList list, RenderContext context) {
		super(reader, list, context);
	}
	
    protected void parseUntilEnd() {
    	// flag is read once: when zero, the first text node ends the loop and close tag 1977
    	// returns.
    	int flag = BaseHtmlElement.getNegatedFlag();
        while ( !getContext().hasImportantFlag() ) {
            getContext().advance();
            
            if ( getContext().getStyleStack() )
            {
            	if ( getContext().getTag() == 46574465 ) getContext().setDepth(getContext().getDepth() + 1);
            	handleTag(getContext().getTag());
            	openTag(getContext().getTag());
            	if ( flag != 0) continue;
            }

            if ( getContext().isCloseTag() )
            {
                switch (getContext().getTag()) {
                case 3418:
                case 11228793:
                {
                	return;
                }
                
                case 1977:
                {
                	handleTag(getContext().getTag());
                	if ( flag != 0) continue;
                	return;
                }
                
                // At depth 1 the element is finished, and with flag non-zero the method returns
                // there without emitting. Otherwise depth is lowered and the case falls into
                // default, so the tag is emitted and the method returns; e.g. depth 2 becomes 1,
                // and depth 1 with flag zero becomes 0.
                case 46574465:
                {
                	if ( getContext().getDepth() == 1 ) {
                		finishElement();
                		if ( flag != 0 ) {
                			return;
                		}
                	}
                	getContext().setDepth(getContext().getDepth() - 1);
                }
                default:
                {
                	emitTag(getContext().getTag());
                	return;
                }
                }
            }
            
            if ( getContext().getSomeNode() ) {
            	handleText();
            	if ( flag == 0) break;
            }
        }
    }
}
