/*
 * Parses content until tag 426354867: opening it again returns at once with no handling or rewind,
 * and closing it calls finishElement and returns. Close tags 3418 and 11228793 return without
 * being emitted. Other open tags go to handleTag and openTag, other close tags to emitTag, and
 * text to handleText.
 */
package com.dravomex.dynamicpdf.pageelements.html;

class TableRowParser extends BoxModel {

	TableRowParser(HtmlReader reader, ElementList list, RenderContext context) {
		super(reader, list, context);
	}

    @Override
    protected void parseContent() {
    	// flag is read once: when non-zero, close tag 1977 returns and a text node ends the loop;
    	// when zero, both keep reading.
    	int flag = BaseHtmlElement.getFlag();

    	while ( !getContext().hasImportantFlag() ) {
            getContext().advance();
            
            if ( getContext().getStyleStack() ) {
            	if ( getContext().getTag() == 426354867 ) return;
                handleTag(getContext().getTag());
                openTag(getContext().getTag());
                if ( flag == 0 ) continue;
            }

            if ( getContext().isCloseTag() ) {
            	switch ( getContext().getTag() ) {
                case 426354867:
                	finishElement();
                	return;
                case 3418:
                case 11228793:
					return;
                case 1977:
                	handleTag(getContext().getTag());
                	if ( flag != 0) return;
                	continue;
                default:
                	emitTag(getContext().getTag());
            	}
            	if ( flag == 0) continue;
            }
            
            if ( getContext().getSomeNode() ) {
            	handleText(); 
            	if ( flag != 0) break;
            }
        }
    }
}
