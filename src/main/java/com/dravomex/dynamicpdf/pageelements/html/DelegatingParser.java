/*
 * Reads tokens with the shared RenderContext but hands tags, close tags and text to the parent
 * BoxModel rather than handling them here. The reader position is saved before each advance so
 * that ten stop tags when opened, and tag 144937050 when closed, can be rewound and left for the
 * caller. Close tag 165445 is consumed and ends parsing.
 */
package com.dravomex.dynamicpdf.pageelements.html;

class DelegatingParser extends BoxModel {

	DelegatingParser(HtmlReader reader, BoxModel model, RenderContext context) {
		super(reader);
		this.parent = model;
	}
	
    @Override
    protected void parseContent() {
        // flag is read once: when zero, the first token that reaches the end of the loop body
        // stops it.
        int flag = BaseHtmlElement.getNegatedFlag();
        
        while ( !getContext().hasImportantFlag() ) {
            int baseUri = getContext().getBaseUri();
        	getContext().advance();
            
            if ( getContext().getStyleStack()) 
            {
                if ( isStopTag(getContext().getTag()) ) {
	            	getContext().rewind(baseUri);
	            	return;
	            }
                // openTag is not called here; the tag only goes through handleTag to the parent.
                handleTag(getContext().getTag());
                if ( flag != 0) continue;
            }
            
            if ( getContext().isCloseTag() )
            {
                if ( getContext().getTag() == 144937050 )
                {
                	getContext().rewind(baseUri);
                	return;
                }
                
                if ( getContext().getTag() == 165445 ) {
                	return;
                }
                
                parent.emitTag(getContext().getTag());
                if ( flag != 0) continue;
            }

            if ( getContext().getSomeNode()) {
            	parent.handleText();
            }

            if ( flag != 0) continue;
        	break;
        }
    }
    
    @Override
    protected void handleTag( int tag ) {
    	switch ( tag )
    	{
    	default:
    		parent.handleTag( tag );
    	}
    }
    
    /**
     * An open tag among these ends parsing after a rewind; 165445 and 144937050 are also checked
     * as close tags in parseContent.
     */
    private boolean isStopTag(int tag) {
        switch (tag) {
            case 1946:
            case 3034:
            case 3418:
            case 165445:
            case 144937050:
            case 258605815:
            case 442866842:
            case 506116087:
            case 718642778:
            case 889490394:
                return true;
        }
        return false;
    }
    
    private BoxModel parent = null;
}
