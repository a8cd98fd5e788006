/*
 * Reads tokens from the shared RenderContext until hasImportantFlag() is true. Tokens for which
 * getStyleStack() is true go to handleTag then openTag, close tags go to emitTag, and text nodes
 * go to handleText. Close tags 3418 and 11228793 end parsing without being emitted, while close
 * tag 142298369 is emitted and then ends it.
 */
package com.dravomex.dynamicpdf.pageelements.html;

class BlockContentParser extends BoxModel {

	BlockContentParser(HtmlReader reader, ElementList list,
			RenderContext context) {
		super(reader, list, context);
	}

    @Override
    protected void parseContent() {
        // skip is read once per call: when zero, a text node ends the loop and close tag 1977
        // returns; when non-zero, both let reading go on.
        int skip = BaseHtmlElement.getNegatedFlag();
    	
        while ( !getContext().hasImportantFlag() ) {
            getContext().advance();
            
            if ( getContext().getStyleStack() ) {
                handleTag(getContext().getTag());
                openTag(getContext().getTag());
                if ( skip != 0) continue;
            }

            if ( getContext().isCloseTag() ) {
                switch ( getContext().getTag() ) {
                
                case 3418:
                case 11228793:
                	return;
                case 142298369:
                	emitTag(getContext().getTag());
                	return;
                case 1977:
                	handleTag(getContext().getTag());
                	if ( skip != 0) continue;
                	return;
                default:
                	emitTag(getContext().getTag());
                }
                if ( skip != 0) continue;
            }
            
            if ( getContext().getSomeNode() ) {
            	handleText(); 
            	if ( skip == 0) break;
            }
        }
    }
}
