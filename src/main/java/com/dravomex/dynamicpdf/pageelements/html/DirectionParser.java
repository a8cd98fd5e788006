/*
 * Reads one token hash from the style parser into a text direction wrapped in an ElementHolder,
 * which serves as both the parsed value and the renderer.
 */
package com.dravomex.dynamicpdf.pageelements.html;

public class DirectionParser extends CssValue {

	private ElementHolder direction;

       	@Override
	public int getHashName2() {return 67814465;}
	
        public DirectionParser(StyleParser parser) {
		this.parse(parser);
	}

        @Override
	void parse(StyleParser parser) {
                int altTerm = StyleBase.getAltMode(); 
		switch (parser.readTokenHash()) {
		case 165534: {
			this.direction = new ElementHolder(TextDirection.Rtl);
                        if (altTerm == 0){return;}
		}
		case 124584: { 
			this.direction = new ElementHolder(TextDirection.Ltr);
                        if (altTerm == 0){return;}
		}
		case 505607249: { 
			this.direction = new ElementHolder(TextDirection.Ltr);
			// Only this case flags the holder as important, still with left-to-right direction.
			this.direction.setImportant(true);	
                        if (altTerm == 0){return;}
		}
		// Any unmatched hash falls back to left-to-right, so direction is never null after parse.
		default:
			this.direction = new ElementHolder(TextDirection.Ltr);
		 } 
	}

	public ElementHolder getDirection() {
		return this.direction;
	}

	@Override
	StyleBase getRenderer() {
		// getDirection and the renderer share this holder instance.
		return this.direction;
	}

}
