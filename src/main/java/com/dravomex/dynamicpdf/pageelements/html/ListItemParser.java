/*
 * Parses content until close tag 11228793, sending open tags to handleTag and openTag, close tags
 * to emitTag, and text to handleText. It can also be built with no arguments, and setSpec stores
 * an HtmlImageElement.
 */
package com.dravomex.dynamicpdf.pageelements.html;

class ListItemParser extends BoxModel {

	// The body tag whose content this parser reads (HtmlBlockElement5 hands it in).
	private HtmlImageElement spec;

	void setSpec(HtmlImageElement spec) {
		this.spec = spec;
	}

	ListItemParser() {
		
	}
	ListItemParser(HtmlReader reader, ElementList list, RenderContext context) {
		super(reader, list, context);
	}

    @Override
    protected void parseContent() {
    	// flag is read once: when zero, every token leads back to the top of the loop; when
    	// non-zero, a text node ends it.
    	int flag = BaseHtmlElement.getFlag();

    	while ( !getContext().hasImportantFlag() ) {
            getContext().advance();
            
            if ( getContext().getStyleStack() ) {
                handleTag(getContext().getTag());
                openTag(getContext().getTag());
                if ( flag == 0) continue;
            }
            
            if ( getContext().isCloseTag() ) {
            	switch ( getContext().getTag() ) {
            	
                case 11228793:
                	return;
                // With flag non-zero the break reaches emitTag below, so 1977 is both handled and
                // emitted; with flag zero it is only handled.
                case 1977:
                	handleTag(getContext().getTag());
                	if ( flag != 0) 
                		 break;
                	continue;
                default:
                	break;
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
