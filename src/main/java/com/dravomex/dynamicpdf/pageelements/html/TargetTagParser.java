/*
 * Parses content until the close of targetTag, which is emitted before returning. Other close tags
 * are emitted unless they are 3418 or 11228793. Text is handled only while getTagSet() contains
 * targetTag; otherwise a text node ends parsing.
 */
package com.dravomex.dynamicpdf.pageelements.html;

class TargetTagParser extends BoxModel {
	
	TargetTagParser(HtmlReader reader, ElementList list, RenderContext context)
	{
		super(reader, list, context);
		// Holds whichever tag the reader reports when the parser is built.
		targetTag = reader.getTag();
	}
	
	/**
	 * Sets only the target tag; no reader, list or context is given to BoxModel.
	 */
	TargetTagParser(int tag) {
		targetTag = tag;
	}
	
    @Override
    protected void parseContent() {
        int flag = BaseHtmlElement.getFlag();
        
        while ( !getContext().hasImportantFlag() ) {
            getContext().advance();
            
            if ( getContext().getStyleStack() ) 
            {
                handleTag(getContext().getTag());
        		openTag(getContext().getTag());
                if ( flag == 0) continue;
            }

            if ( getContext().isCloseTag() ) {
            	if ( getContext().getTag() == targetTag ) {
            		emitTag(targetTag);
            		return;
            	}
            	
            	if ( getContext().getTag() == 1977) {
                	handleTag(getContext().getTag());
                	if ( flag == 0 ) 
                		continue;
            	}

            	// With flag zero, emitted tags keep the loop going. Otherwise the method returns
            	// here, as it always does for 3418 and 11228793, and a 1977 handled with flag
            	// non-zero is emitted as well.
            	if (getContext().getTag() != 11228793 && getContext().getTag() != 3418) {
            		emitTag(getContext().getTag());
                	if ( flag == 0 )
                		continue;
            	}
            	return;
            } else {

            	// Only reached for tokens that are not close tags, since it sits in the else
            	// branch.
            	if ( getContext().getSomeNode() ) {
            		
                	if ( getTagSet().contains(targetTag) ) { 
                		handleText(); 
                        getContext().setPending(false);
                    	if ( flag == 0 )
                    		continue;
                	}
                	
                	return;
                }
            	
            }
        }
    }
    
    private int targetTag;
}
