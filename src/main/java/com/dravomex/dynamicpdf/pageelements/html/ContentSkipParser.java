/*
 * Reads tokens from the RenderContext, sending open tags to handleTag and openTag and text to
 * handleText. A close tag that tryHandle accepts finishes the element, close tag 673419368 is
 * emitted and sets the context inactive, and close tag 1977 goes to handleTag. Every other close
 * tag ends parsing without being emitted.
 */
package com.dravomex.dynamicpdf.pageelements.html;

class ContentSkipParser extends BoxModel {
    /**
     * Constructs a <code>ContentSkipParser</code> from an <code>HtmlReader</code>
     * and its <code>RenderContext</code>.
     * 
     * @param reader - The <code>HtmlReader</code> to read from.
     * @param context - The current <code>RenderContext.</code>
     */
    ContentSkipParser(HtmlReader reader, ElementList list, RenderContext context) {
        super(reader, list, context);
    }
    
    @Override
    protected void parseContent() {
    	// skip is read once: when zero, the method returns after one token, though an open tag
    	// first falls through to the close-tag and text checks.
    	int skip = BaseHtmlElement.getNegatedFlag();

        while ( !getContext().hasImportantFlag() ) {
            // Position before advance, handed to tryHandle together with the close tag.
            int baseUri = getContext().getBaseUri();
            getContext().advance();
            
            if ( getContext().getStyleStack() ) {
                handleTag(getContext().getTag());
                openTag(getContext().getTag());
                if ( skip != 0 ) 
                	continue;
            }
            
            if ( getContext().isCloseTag() ) {
            	if ( tryHandle(getContext().getTag(), baseUri) ) {
            		finishElement();
            		return;
            	}
                if (getContext().getTag() == 673419368) {
            		emitTag(getContext().getTag());
                	getContext().setActive(false);
                	return;
        	    }
                
                if ( getContext().getTag() != 1977) {
                    return;
                }
            	handleTag(getContext().getTag());
            	if ( skip != 0 ) 
            		continue;
            	return;
            } 
           
            
            if ( getContext().getSomeNode() ) {
                handleText();
                // In this method pending is cleared only after text, not after a tag.
                getContext().setPending(false);
            }

            if ( skip != 0 ) 
            	continue;
            return;
        }
    }
}
