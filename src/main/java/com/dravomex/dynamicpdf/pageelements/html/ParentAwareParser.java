/*
 * Parses content in parseUntilEnd until the close tag equal to parentState.getKind(), which is
 * emitted, or close tag 3418 or 11228793, which end it without being emitted. Six open tags are
 * rewound and end parsing so the caller reads them again. Other open tags go to handleTag and
 * openTag, and text to handleText. Close tags are emitted only when getTagSet() contains them and
 * are skipped through the context otherwise.
 */
package com.dravomex.dynamicpdf.pageelements.html;

class ParentAwareParser extends BoxModel {

	public ParentAwareParser(BaseHtmlElement super_state, HtmlReader reader, ElementList list, RenderContext context)
	{
		super(reader, list, context);
		this.parentState = super_state;
	}
	
	private boolean consumeMatchingTag(int tag, int basePosition) {
		switch (tag) {
		case 431:
		case 687:
		case 879:
		case 3119:
		case 3375:
		case 3567:
			getContext().rewind(basePosition);
			return true;
		}
		return false;
	}

    protected void parseUntilEnd() {
    	// flag is read once: when zero, the first token reaching the end of the loop body ends it.
    	int flag = BaseHtmlElement.getNegatedFlag();
        
        while ( !getContext().hasImportantFlag() ) {
        	int baseUri = getContext().getBaseUri();
        	getContext().advance();
            
            if ( getContext().getStyleStack()) {
            	if ( consumeMatchingTag(getContext().getTag(), baseUri) ) {
            		return;
            	}

            	handleTag(getContext().getTag());
                openTag(getContext().getTag());
            	if ( flag != 0 ) 
            		continue;
            }
            
            if ( getContext().isCloseTag() ) {
            	if ( getContext().getTag() == parentState.getKind() ) {
            		emitTag(getContext().getTag());
            		return;
            	}
            	
            	// With flag zero, 1977 goes on to the checks below after handleTag, so it may also
            	// be emitted and then skipped.
            	if ( getContext().getTag() == 1977) {
                	handleTag(getContext().getTag());
                	if ( flag != 0 )
                		continue;
            	}
            	
            	if ( getContext().getTag() == 3418 || getContext().getTag() == 11228793 ) {
            		return;
            	}
            	if (getTagSet().contains(getContext().getTag()) ) {
                    emitTag(getContext().getTag());
                	if ( flag != 0 )
                		continue;
                } 

            	// Reached by close tags outside the tag set and, with flag zero, by those just
            	// emitted as well.
            	getContext().skipCurrent();
            	if ( flag != 0 )
            		continue;
            }

            
            if ( getContext().getSomeNode() ) {
            	handleText(); 
            }
            
            if ( flag == 0 )
        		break;
            continue;
        }
    }
    
    /**
     * Must be non-null, since getKind() is called on it for every close tag.
     */
    private BaseHtmlElement parentState = null;
}
