/*
 * Parses content in parseUntilEnd until tag 1717 or 3445 appears, or until a close tag equals the
 * matcher's getKind(). Open stop tags and the matcher's close tag are rewound so the caller reads
 * them again, while close tags 1717 and 3445 are consumed. Other open tags go only to handleTag,
 * without openTag, other close tags to emitTag, and text to handleText.
 */
package com.dravomex.dynamicpdf.pageelements.html;

class NestedStopParser extends BoxModel {

	public NestedStopParser(ListElementBase matcher, HtmlReader reader, ElementList list, RenderContext context)
	{
		super(reader, list, context);
		this.endMatcher = matcher;
	}

    protected void parseUntilEnd() {
    	// flag is read once: when zero, every token leads back to the top of the loop; when
    	// non-zero, the first token reaching the end of the body ends parsing.
    	int flag = BaseHtmlElement.getFlag();
    	
        while ( !getContext().hasImportantFlag() ) {
            int baseUri = getContext().getBaseUri();
        	getContext().advance();
            
            if ( getContext().getStyleStack() ) {
            	switch (getContext().getTag()) {
            		case 1717:
            		case 3445:
	            {
	            	getContext().rewind(baseUri);
	            	return;
            	}
            	
	            	default:
	            		handleTag(getContext().getTag());
            		if ( flag != 0 ) 
            			break;
            		continue;
            	}
            }
                
            if ( getContext().isCloseTag() ) {
                if ( endMatcher != null && 
                		endMatcher.getKind() == getContext().getTag() ) {
                	getContext().rewind(baseUri);
                	return;
                }
                
                switch (getContext().getTag()) {
                case 1717:
                case 3445:
                	return;
                default:
                	emitTag(getContext().getTag());
                	if ( flag != 0 ) 
                		break;
                	continue;
                }
            }
            
            if ( getContext().getSomeNode() ) {
            	handleText(); 
            }
            
            if ( flag != 0 ) 
        		break;
        	continue;
        }
    }
    
    /**
     * A null value leaves only tags 1717 and 3445 as stops.
     */
    private ListElementBase endMatcher = null;
        
}
