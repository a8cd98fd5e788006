/*
 * Models a space-like span inside a parent element: it takes up width on the line but draws
 * nothing. Style data comes from the parent, while font metrics come from fontStyle, which
 * setLayout replaces only when given an HtmlBlockStyle. layoutElement resolves the font, copies
 * the span's ascender and descender onto the parent, and sets the width from the first char of the
 * text, or 0 at the start of a line. calculateMaximumWidth2 runs that layout and uses the result
 * as both the minimum and maximum width.
 */
package com.dravomex.dynamicpdf.pageelements.html;

import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * This class represents a text span element in HTML.
 */
public class HtmlTextSpan extends HtmlElement{
	
	public HtmlTextSpan() {			
		setText(new char[0]);
		setLineCount(1);		
	}

	    private char[] text;    
	    private CssProperties style;
	    /**
	     * Starts as a fresh style so metrics can be read before setLayout is called.
	     */
	    private HtmlBlockStyle fontStyle = new HtmlBlockStyle();
	    private FontFamily2 font = null;
	    private RenderContext context = null;

	    public char[] getText() {      
	    	return text;
	    }
	    	    
	    void setText(char[] txt) {
	    	text = txt;
	    }
	    
	    public FontFamily2 getFont() {
		  return font;
	    }

	    public void setFont(FontFamily2 value) {
		     font = value;
	    }
	     
	    /**
	     * A zero size is written back into the style as 12, so later reads of the style also see
	     * 12.
	     */
	    float getFontSize() {
	        float fontSize = fontStyle.getBorder().getFontSize();
	        if (fontSize == 0) {
	            fontStyle.getBorder().setFontSize(12);
	            fontSize = 12;
	       }
	       return(fontSize);
	    }

		@Override
		public CssProperties getStyleData() {		
			return getParentElement().getStyleData();
		}

		@Override
		public void setLayout(CssProperties style) {
			this.style = style;    
			if (style instanceof HtmlBlockStyle)
				this.fontStyle = (HtmlBlockStyle) style;
		}
	
	public  RenderContext getContext() {
		return context;
	}
	
	public void setContext(RenderContext value) {
		context = value;
	}
	
	/**
	 * A font set on the span wins; with no context the result is Times Roman, and otherwise the
	 * selector matcher's result is returned without being stored here.
	 */
	FontFamily2 resolveFont() {
	    if(font == null) {
	        if(context == null) {
	            return FontFamily2.getTimesRoman();
	    }
	    return (context.getSelectorMatcher().resolveFontFor(fontStyle, context));
	 }    
	  return(font);
	}
	
	
	@Override
	public void calculateMaximumWidth2() {
		// measured as layoutElement lays it out, at its parent's place on the line where it comes first in its parent
		setLineIndex(headsParent() ? getParentElement().getLineIndex() : 2);
		// Page extents of 0 are passed because the width depends only on the text and font;
		// minimum and maximum are equal, so the span never wraps.
		layoutElement(0, 0);
		setMaximumWidth(getWidth());
		setMinimumWidth(getWidth());
	} 

	@Override
	public float calculateMinimumWidth2() {
		return getMinimumWidth();	
	}    
		
	@Override
	public int getElementType(){
		return 102;
	}

	@Override
	public HtmlElement layoutElement(float pw, float ph) {
	    font = resolveFont();
	    // With no font the space takes no room.
	    if (font == null)
	        return null;
	    // The raw style size is used for ascender and descender, while the width below uses
	    // getFontSize, which turns 0 into 12.
	    float f_size = fontStyle.getBorder().getFontSize();
	    
	    super.setAscender(font.getFont().getAscender(f_size));
	    super.setDescender(-font.getFont().getDescender(f_size));
	    
	    // These calls overwrite the parent's ascender and descender with the span's values.
	    getParentElement().setAscender(getAscender());
	    getParentElement().setDescender(getDescender());
	    setHeight(TextLineLayout.getDefaultLeading(font.getFont()));
	    
	    // a space that starts its line (nothing drawn before it) takes no width, as a text's leading space drops
	    setWidth(getParentElement().getLineIndex() == 1 && getLineIndex() == 1 ? 0 : TextLineLayout.measureFirstCharWidth(getText(), font.getFont(), getFontSize()));
	    return(null);
	}

	
	/**
	 * Nothing is drawn; the span affects output only through the width it takes up.
	 */
	@Override
	public void drawElement(PageWriter canvas, float left, float base){
		
	}
		    
	@Override
	protected HtmlElement clone(){
		// The copy shares the text array and the font object, while the style and the borders are
		// copied.
		HtmlTextSpan newSpan = new HtmlTextSpan();
		newSpan.setParentElement(getParentElement());
		newSpan.setLayout(getStyleData().copy());
		newSpan.setBorders((LayoutElement)getBorders().copy());
		newSpan.setFont(font);
		newSpan.setText(getText());
		return newSpan;
	}
}
