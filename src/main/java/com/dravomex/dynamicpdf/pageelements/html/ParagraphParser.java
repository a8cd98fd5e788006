/*
 * Parses content bounded by tag 899925938 in parseUntilEnd, counting nested opens of it in the
 * context depth; the close of that tag is emitted and ends the method. Open tags go to handleTag
 * and openTag, and text to handleText. Every other close tag is emitted, and none of them ends the
 * loop.
 */
package com.dravomex.dynamicpdf.pageelements.html;

class ParagraphParser extends BoxModel {

	public ParagraphParser(HtmlReader reader, ElementList list, RenderContext context) {
		super(reader, list, context);
	}
	
    protected void parseUntilEnd() {
    	int flag = BaseHtmlElement.getFlag();

        while ( !getContext().hasImportantFlag() ) {
            getContext().advance();
            
            if ( getContext().getStyleStack() ) {
            	if ( getContext().getTag() == 899925938) getContext().setDepth(getContext().getDepth() + 1);
            	
            	handleTag(getContext().getTag());
            	openTag(getContext().getTag());
            	if ( flag == 0) continue;
            }
            
            if ( getContext().isCloseTag() ) {
            	switch ( getContext().getTag() ) {
            	case 899925938:
            		// Depth drops only while above 1; the method returns at any depth.
            		if ( getContext().getDepth() > 1 ) getContext().setDepth(getContext().getDepth() - 1);
                	emitTag(getContext().getTag());
            		return;
            	// With flag non-zero the break reaches emitTag below, so 1977 is both handled and
            	// emitted.
            	case 1977:
                	handleTag(getContext().getTag());
                	if ( flag != 0) break;
            		continue;
            	}
            	
                emitTag(getContext().getTag());
            	if ( flag == 0) continue;
            }
            
            if ( getContext().getSomeNode() ) {
            	handleText();
            	if ( flag != 0) break;
            }
        }
    }
}
