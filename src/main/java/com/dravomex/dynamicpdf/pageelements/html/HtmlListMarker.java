/*
 * Measures and draws the marker of an HTML list item, either an image label built from prefix and
 * suffix or a run of marker text with a '.' appended. layoutElement must run before drawElement,
 * because it sets the font, fontSize, text, label, width and height that drawElement reads. Both
 * methods read CssProperties.getFlags(), and a nonzero value makes them return early after the
 * first block that applies. Fonts come from the render context's selector matcher, which is given
 * the block style.
 */
package com.dravomex.dynamicpdf.pageelements.html;

import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * This class represents a list marker (li) in HTML.
 */
public class HtmlListMarker extends HtmlElement {
	/**
	 * Marker characters; each run of layoutElement with non-null text appends one '.' to this
	 * array.
	 */
	private char[] text;
	private HtmlBlockStyle style = null;
	private FontFamily2 font = null;
	private float fontSize = 0;
	private ListStyleType2 listStyle = ListStyleType2.Default;
	private boolean hidden = false;
	private String prefix = null;
	private String suffix = null;

	/**
	 * Created and laid out at most once, in the first layoutElement call that sees a prefix, then
	 * reused.
	 */
	private HtmlImage label = null;
	private RenderContext context = null;
	private boolean suppressIndent = false; 
	private float indent = 0;
	private boolean measured = false;

	public HtmlListMarker(RenderContext ctx){
		context = ctx;
	}
	
	@Override
	public CssProperties getStyleData() {
		return style;
	}

	@Override
	public void setLayout(CssProperties style) {
		this.style = (HtmlBlockStyle)style;
	}

	@Override
	public int getElementType(){
		return 1201;
	}
	
	char[] getTextChars() {
		return text;
	}

	void setTextChars(char[] text) {
		this.text = text;
	}

	public ListStyleType2 getListStyle() {
		return listStyle;
	}

	public void setListStyle(ListStyleType2 listStyle) {
		this.listStyle = listStyle;
	}
	
	public boolean isHidden(){
		return hidden;
	}
	
	public void setHidden(boolean value){
        hidden = value;
    }

    public String getPrefix(){
		return prefix;
	}
	
	public void setPrefix(String value){
		prefix = value;				
	}
	
	public String getSuffix(){
		return suffix;
	}
	
	public void setSuffix(String value){
		suffix = value;				
	}
	
	boolean isSuppressIndent(){
		return suppressIndent;
	}
	
	void setSuppressIndent(boolean value){
		suppressIndent = value;
	}
	
	boolean isMeasured(){
		return measured;
	}
	void setMeasured(boolean value){
		measured = value;
	}
	
	public float getIndent(){
		return indent;
	}
	
	public void setIndent(float value){
		indent = value;
	}
	
	/**
	 * Copies only context, style and list style; text, prefix, suffix, indent and the hidden flag
	 * start at their defaults, so the clone must be configured and laid out again.
	 */
	@Override
	protected HtmlElement clone() {
		HtmlListMarker cln = new HtmlListMarker(context);
		cln.setLayout(style);
		cln.setListStyle(listStyle);
		return cln;
	}

	@Override
	public HtmlElement layoutElement(float pw, float ph) {
		int reporting = com.dravomex.dynamicpdf.pageelements.html.CssProperties.getFlags();
        
        // Sizes above 12 are halved for the first measurements, so 16 becomes 8 while 12 stays 12;
        // the unhalved size is read again before the text is measured.
        fontSize = ((HtmlBlockStyle)getStyleData()).getBorder().getFontSize();
        if (fontSize > 12)
            fontSize /= 2;
        font = context.getSelectorMatcher().resolveFontFor((HtmlBlockStyle)getStyleData(), context);
        if (prefix != null) 
        {
            if (label == null)
            {
                label = new HtmlImage(context, prefix, suffix);
                label.layout(pw, ph);
            }
            
            // With no image, the empty text sets the size first; when the flags are zero, the
            // label's own size then replaces it.
            if (label.getImage() == null)
            {
                text = "".toCharArray();
                setWidth(font.getFont().getTextWidth(text, fontSize));

                setHeight(font.getFont().getAscender(fontSize));
                
                if (reporting == 0)
                {
                    setWidth(label.getWidth());
                    setHeight(label.getHeight());
            	}
            }
            else
            {
                setWidth(label.getWidth());
                setHeight(label.getHeight());
            }
            measured = true;	    
            if (reporting != 0) {
                return(null);
            }
        }
        
        switch (listStyle.getValue())
        {
            case 5:
            case 6:
            case 7:
            case 21:
                // these styles are measured with an empty marker text
                text = "".toCharArray();
                setWidth(font.getFont().getTextWidth(text, fontSize));
                setHeight(font.getFont().getAscender(fontSize));
                
                measured = true;	    
                if (reporting != 0) 
                {
                    return(null);
                }
                break;
            case 8:
                if (reporting != 0) 
                {
                    return(null);
                }
                break;
            default:
                break;
        }
        
        // The symbol font is kept for LowerGreek only when the flags are nonzero; otherwise the
        // resolved style font overwrites it.
        if (listStyle == ListStyleType2.LowerGreek) 
        {
        	font = FontFamily2.getSymbol();            
            if (reporting == 0)
                font = context.getSelectorMatcher().resolveFontFor(style, context);                	
        }
        else
        {
            font = context.getSelectorMatcher().resolveFontFor(style, context);
        }

        if(text != null)
	    {
            // The style size is used unhalved here, and 0 falls back to 12.
            fontSize = style.getBorder().getFontSize();
            if(fontSize == 0) 
            {
                fontSize = 12;
            }
	        // Copies the text into an array one longer and appends '.', so "3" becomes "3." and
	        // the width is measured over both chars.
	        int len = text.length;
		    char[] tmp = new char[len+1];
		    System.arraycopy(text, 0, tmp, 0, len);
		    tmp[len] = '.';
		    text = tmp; 
            setWidth(TextLineLayout.measureRunWidth(text, 0, text.length, 0, 0, font.getFont(), fontSize));
            setHeight(font.getFont().getAscender(fontSize));	    
	    }		    
	    // Returning null means the marker never hands back a remainder element to place elsewhere.
	    this.measured = true;
	    return(null);
    }
	 
	@Override
	public void drawElement(PageWriter writer, float left, float base) {
		 int reporting = com.dravomex.dynamicpdf.pageelements.html.CssProperties.getFlags();
		 float x = 0;
		 
	    if (!hidden) 
	    {
	        x = left;
	        // The marker is moved left of the content unless suppressed or left is 0 or less; with
	        // left 100, indent 25 and width 10, x = 100 - (5 + 10) = 85 before the left offset is
	        // added.
	        if (!isSuppressIndent() && (x > 0)) 
	        {
	        	x -= getIndent() / 5 + getWidth();
	    	}
	        x += getLeftOffset();
	        
	        writer.setTextMode();
	        
	        if ((prefix != null) && (label != null) && (label.getImage() != null)) 
	        {
	        	label.draw(writer, x, base);
	        	if (reporting != 0)
	                return;
	    	}
	        
	        switch (listStyle.getValue())
	        {
            case 5:
            case 6:
            case 7:
                if (font == null || text == null) 
                {
                    return;
                }
                writer.setStrokeColor(style.getColor());
                writer.setFillColor(style.getColor());
                // Text is drawn 3 points smaller than the size used for measuring, so 12 draws at
                // 9.
                writer.setFont(font.getFont(), fontSize - 3);
                writer.write_Tm(x, base);
                writer.write_Tj_(text, 0, text.length, false);
                if (reporting != 0) 
                {
                    return;
                }
                // continues with the label below
            case 8:
                // When a prefix is set, label is non-null only if layoutElement has already run.
                if (prefix == null) 
                {
                    return;
                }
                label.draw(writer, x, base - getHeight());
                if (reporting != 0) 
                {
                    return;
                }
                break;
            default:
                break;
	        }
	        // Reached for styles outside 5 to 8, and after case 8 when the flags are zero, drawing
	        // the text at the same x and baseline.
	        if (text != null) 
	        {
	            writer.setFont(font.getFont(), fontSize - 3);
	            writer.setFillColor(style.getColor());
	            writer.write_Tm(x, base);
	            writer.write_Tj_(text, 0, text.length, false);    	
	        }
	    }
	}
}
