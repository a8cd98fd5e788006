/*
 * Parses content until a stop token. Eight open tags, checked by consumeTag, and close tag
 * 144937050 are rewound so the caller reads them again, while close tags 3418, 11228793 and
 * 258605815 are consumed. Other open tags go to handleTag and openTag, other close tags to
 * emitTag, and text to handleText.
 */
package com.dravomex.dynamicpdf.pageelements.html;

class InlineTagParser extends BoxModel {

	InlineTagParser(HtmlReader reader, ElementList list, RenderContext context) {
		super(reader, list, context);
	}
	
    /**
     * Returns true after rewinding to basePosition for the listed tags; for any other tag the
     * position is untouched and false is returned.
     */
    protected boolean consumeTag(int tag, int basePosition) {
    	switch ( tag ) {
        case 1946:
        case 3034:
        case 3418:
        case 165445:
        case 442866842:
        case 506116087:
        case 718642778:
        case 889490394:
        	getContext().rewind(basePosition);
            return true;
        }
        return false;
    }
    
    @Override
    protected void parseContent() {
        // flag is read once: when zero, the first token reaching the end of the loop body ends it,
        // and close tag 1977 returns after handleTag.
        int flag = BaseHtmlElement.getNegatedFlag();
        
        while ( !getContext().hasImportantFlag() ) {
        	// Saved before advance for the rewinds in consumeTag and in the 144937050 case.
        	int baseUri = getContext().getBaseUri();
            getContext().advance();

            if ( getContext().getStyleStack() ) {
                if ( consumeTag(getContext().getTag(), baseUri) ) {
                	return;
                }
                handleTag(getContext().getTag());
                openTag(getContext().getTag());
                if ( flag != 0) continue;
            }
           
            if ( getContext().isCloseTag() ) {
                switch ( getContext().getTag() ) {
                   
                case 3418:
                case 11228793:
                case 258605815:
                	return;
                	
                case 1977:
                	handleTag(getContext().getTag());
                	if ( flag != 0) break;
                	return;
                	
                case 144937050:
                	getContext().rewind(baseUri);
                	return;
                default:
                	emitTag(getContext().getTag());
                }
                if ( flag != 0) continue;
            }
            
            if ( getContext().getSomeNode() ) {
            	handleText(); 
            }
            
            if ( flag != 0) continue;
        	break;
        }
    }
}
