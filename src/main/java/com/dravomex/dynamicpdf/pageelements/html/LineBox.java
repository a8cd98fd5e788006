/*
 * Holds one line of HTML text as a slice of a shared character buffer and carries it from shaping
 * through measuring and layout to PDF drawing. The constructor records the slice and any %%...%%
 * tokens. shapeRuns turns the characters into glyph runs, choosing a font per script, and stores
 * them in runList. calculateMinimumWidth2 measures those runs and stores the total as the minimum
 * width and the widest word as the maximum width. layoutElement checks those widths against the
 * space left, calling TextLineLayout.wrapLine when they do not fit. drawElement writes the runs,
 * and first replaces tokens with their rendered text.
 */
package com.dravomex.dynamicpdf.pageelements.html;

import com.dravomex.dynamicpdf.BooleanHolder;
import com.dravomex.dynamicpdf.IntHolder;
import com.dravomex.dynamicpdf.LineCap;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.TextSegmentList;
import com.dravomex.dynamicpdf.text.FontRegistry;
import com.dravomex.dynamicpdf.text.GlyphRun2;
import com.dravomex.dynamicpdf.text.ScriptTag;
import com.dravomex.dynamicpdf.text.ScriptRange;
import com.dravomex.dynamicpdf.text.ScriptRanges;
import com.dravomex.dynamicpdf.text.TwoByteGlyphEncoder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

/**
 * Width, height, offsets and the line count come from HtmlElement. Here the line count holds the
 * number of characters to shape, counted from position.
 */
public class LineBox extends HtmlElement
{
	    /**
	     * The shared buffer. expandTabs replaces it with a new array. calculateMinimumWidth2 and
	     * drawElement swap in a temporary array and put this one back afterwards.
	     */
	    private char[] chars;
	    /**
	     * start and length keep the constructor's slice, which getEnd and token handling use.
	     * position and the line count are what trimming narrows.
	     */
	    private int start;
	    private int length;
	    /**
	     * The first character to shape. It moves forward by one when a leading space is dropped.
	     */
	    private int position;
	    private boolean pendingFlag = false;
	    private float defaultLeading;
	    /**
	     * Set in layoutElement from the font's metrics. drawDecorations uses it to offset some of
	     * its lines.
	     */
	    private float baseLine;
	    /**
	     * Cached from resolveFontSize. Every width formula scales font units by this value over
	     * 1000.
	     */
	    private float fontSize;
	    private HtmlBlockStyle style = new HtmlBlockStyle();
	    private boolean suppressSplit = false;
	    private FontFamily2 fontFamily = FontFamily2.getTimesRoman();
	    private HtmlOptions options = null;
	    private float verticalOffset = 0.0f;
	    private boolean sealed = false;
	    private boolean fitted = false;
	    private boolean outlined = false;
	    /**
	     * layoutElement copies this array's length into runCount, so runCount is 2 unless the
	     * array is replaced.
	     */
	    private GlyphRun2[] glyphRuns = new GlyphRun2[2];
	    private int lastGlyphIndex ;
	    private int runCount ;
	    private boolean wrapEnabled ;
	    private boolean forcedBreak ;
	    private boolean useDefaultFont ;
	    /**
	     * Makes shapeRuns do its trimming, transform and tab expansion only once. drawElement
	     * clears it so that it can shape again.
	     */
	    private boolean layoutDone ;
	    /**
	     * Stays null unless extend-to-floats is on and the line holds at least one complete
	     * %%...%% pair.
	     */
	    ArrayList<SegmentRange> segments ;
	    /**
	     * Parallel per-run arrays: glyph runs, fonts, start glyphs, lengths and widths, all
	     * indexed by run.
	     */
	    private TextRunList runList;
	    private int lastRunLength;
	    private boolean leadingSpace;
	    private float letterSpacing;
	    private float leadingWidth;
	    private float trailingWidth;
	    private int breakIndex;
	    /**
	     * Stays -1 until markHangingPunctuation records a glyph index.
	     */
	    private int hangingIndex = -1;
	   
	    /**
	     * Leaves chars and options null. setLayout and layoutElement dereference both, so they
	     * must be set before either is called.
	     */
	    public LineBox()
	    {
	    	lastGlyphIndex = 0;
		    runCount = 0;
		    wrapEnabled = true;
		    forcedBreak = false;
		    useDefaultFont = false;
		    layoutDone = false;
		    segments = null;
		    runList = null;
		    lastRunLength = 0;
	    }
		
	    /**
	     * chars[start] is read straight away, so start must be a valid index into chars. Otherwise
	     * an ArrayIndexOutOfBoundsException is thrown.
	     */
	    public LineBox(char[]	chars, int start,
                int 	length,
                HtmlOptions options)
        {
	    	
			lastGlyphIndex = 0;
			runCount=0;
			wrapEnabled = true;
			forcedBreak = false;
			useDefaultFont = false;
			layoutDone = false;
			segments = null;
			runList = null;
			lastRunLength = 0;
            this.options = options;
            this.chars = chars;
            this.start = start;
            this.position = start;
            // The line count starts equal to length. Later trimming lowers only the line count, so
            // length still describes the original slice.
            this.setLineCount(length) ;
            this.length = length;
            if (chars[start] == ' ')
            {
            	this.setLeadingSpace(true);
            }

            // A one-character buffer counts as having a trailing break. So does a slice followed
            // by a space, '\n' or '\r'. A slice that reaches the end of a longer buffer does not.
            if (length == 1 && chars.length == 1)
            {
            	this.setHasTrailing(true);
            }
            else if ((start + length < chars.length) && (chars[start + length] == ' ' || chars[start + length] == '\n' || chars[start + length] == '\r' ))
            {
            	this.setHasTrailing(true);
            }

            if (options.isExtendToFloats())
            {
               // Collect the %%...%% tokens of this line as segments
               int sectionSTart = -1;
               // Pairs "%%" markers in order. For "ab %%X%% c" the opener is found at 3 and the
               // closer at 6, giving a token at 3 of length 6-3+2 = 5. An opener with no closer is
               // dropped.
               for (int i = this.start; i < this.start + this.length; i++)
               {
                  if (i + 1 < chars.length && chars[i] == '%' && chars[i + 1] == '%')
                  {
                     if (sectionSTart < 0)
                     {
                        sectionSTart = i;
                        // Skips the second '%' of the marker, so "%%%" cannot be read as two
                        // overlapping markers.
                        i++;
                     }
                     else
                     {
                        this.addSegment(sectionSTart, i - sectionSTart + 2);
                        sectionSTart = -1;
                        i++;
                     }
                  }

               }
            }

        }

	    /**
	     * Copies the token's characters into a TextSegmentList used for rendering. The range's end
	     * field holds the token's length, not an end index, and callers add it to the start.
	     */
	    private void addSegment(int sectionStart, int length)
        {
		 
		  if (segments == null)
		  {
			  segments = new ArrayList<SegmentRange>();
		  }
		  char[] segment = new char[length];
		  System.arraycopy(chars, sectionStart, segment, 0, segment.length);

		  TextSegmentList s = new TextSegmentList(segment, 0, ' ') ;

		  SegmentRange segOffset = new SegmentRange();
		  segOffset.setStart( sectionStart);
		  segOffset.setEnd(length);
		  segOffset.setSegments(s);
		  this.segments.add(segOffset);
        }
	    
	    @Override
	    public CssProperties getStyleData(){
	    	return style;
	    }

	    @Override
	    public void setLayout(CssProperties layout){
	    	// Throws ClassCastException unless the layout is an HtmlBlockStyle. The font is then
	    	// resolved from this style through options, which must not be null.
	    	style = (HtmlBlockStyle) layout;
	    	this.fontFamily = this.options.getSomeFont().resolveFontFor(this.style, (RenderContext) options);
	    	// A font that is not Unicode is replaced by the default font, since shaping casts the
	    	// encoder to TwoByteGlyphEncoder.
	    	if (this.fontFamily != null && !this.fontFamily.getFont().isUnicode())
	    	{
	    		this.fontFamily = this.options.getSomeFont().getDefaultFont();
	    	}
	    	
	    }
	  
		public boolean isSuppressSplit() {
			return suppressSplit;
		}

		public void setSuppressSplit(boolean suppressSplit) {
			this.suppressSplit = suppressSplit;
		}

		public char[] getChars() {
			return chars;
		}

		public void setChars(char[] chars) {
			this.chars = chars;
		}

	
		boolean isSealed() {
			return sealed;
		}

		void setSealed(boolean sealed) {
			this.sealed = sealed;
		}

		int getStart() {
			return start;
		}

		int getEnd()
		{
			return this.start + this.length;
		}

		int getLength() {
			return length;
		}

		void setLength(int length) {
			this.length = length;
		}

		public int getPosition() {
			return position;
		}

		public void setPosition(int position) {
			this.position = position;
		}
	
		float getBaseLine() {
			return baseLine;
		}

		void setBaseLine(float baseLine) {
			this.baseLine = baseLine;
		}

		public FontFamily2 getFontFamily() {
			return fontFamily;
		}

		/**
		 * Reads the parent's element type, so a parent must be set. For one parent type the given
		 * font is kept even if it is not Unicode.
		 */
		public void setFontFamily(FontFamily2 fontFamily) {
			this.fontFamily =fontFamily;
			if( this.getParentElement().getElementType() != 445520207){
			if(this.fontFamily != null){
				if(!this.fontFamily.getFont().isUnicode()){
					this.fontFamily = this.options.getSomeFont().getDefaultFont();
				}
			}
			}
		}

		boolean isWrapEnabled() {
			return wrapEnabled;
		}

		void setWrapEnabled(boolean wrapEnabled) {
			this.wrapEnabled = wrapEnabled;
		}

		
		/**
		 * Returns 0 when no size is stored and the size flag is unset. When the flag is set, a
		 * stored 0 becomes 12, and that 12 is written back to the border so later calls return 12
		 * directly.
		 */
		float resolveFontSize()
        {
            float fontsize = this.style.getBorder().getFontSize();
            
            if (fontsize == 0)
            {
		if (this.style.getBorder().isSizeSet())
		{
		  
			this.style.getBorder().setFontSize((float)12);
		  fontsize = 12;
		}
            }

            return fontsize;
            
        }


		float getLineSpacing()
		{
			return this.style.getLineSpacing();
		}


		boolean isPendingFlag() {
			return pendingFlag;
		}

		void setPendingFlag(boolean pendingFlag) {
			this.pendingFlag = pendingFlag;
		}

		public boolean isFitted() {
			return fitted;
		}

		public void setFitted(boolean fitted) {
			this.fitted = fitted;
		}
		 boolean isOutlined() {
			return outlined;
		}

		void setOutlined(boolean outlined) {
			this.outlined = outlined;
		}

		HtmlOptions getOptions() {
			return options;
		}

		void setOptions(HtmlOptions options) {
			this.options = options;
		}

		GlyphRun2[] getGlyphRuns() {
			return glyphRuns;
		}

		void setGlyphRuns(GlyphRun2[] glyphRuns) {
			this.glyphRuns = glyphRuns;
		}

		int getLastGlyphIndex() {
			return lastGlyphIndex;
		}

		void setLastGlyphIndex(int lastGlyphIndex) {
			this.lastGlyphIndex = lastGlyphIndex;
		}

		int getRunCount() {
			return runCount;
		}

		void setRunCount(int runCount) {
			this.runCount = runCount;
		}
		
		TextRunList getRunList()
		{
			return runList;
		}
		void setRunList(TextRunList rl)
		{
			runList = rl;
		}
		
		@Override
		public int getElementType()
		{
			return 100;
		}

		boolean isForcedBreak()
		{
			return forcedBreak;
		}
		void setForcedBreak(boolean value)
		{
			forcedBreak = value;
		}
		public boolean isUseDefaultFont() {
			return useDefaultFont;
		}

		public void setUseDefaultFont(boolean useDefaultFont) {
			this.useDefaultFont = useDefaultFont;
		}
		
	 
		/**
		 * Draws one horizontal stroke per recognised decoration code, spanning the element width
		 * from x. For fontSize 10 and baseLine 8, code 3 moves y by -3.2 + 1.0, code 2 by -(8 +
		 * 1.0), and code 1 by +2.0. The stroke width is 0.5.
		 */
		private void drawDecorations(PageWriter pageWriter, float x, float y)
		{
			float yLocation = y;
			boolean shouldDraw = false;

			for (int d = 0; d < this.style.getDecorations().length; d++)
			{

				int code = -1;
				// A null entry gets code -1, which falls to the default case and draws nothing.
				if (this.style.getDecorations()[d] != null)
				{
					code = this.style.getDecorations()[d].getValue();
				}

				switch (code)
				{
				case 3:
				{

					y = y - this.baseLine / (float) 2.5 + this.fontSize * (float) 0.1;
					shouldDraw = true;
					break;
				}
				case 2:
				{

					y -= this.baseLine + this.fontSize * (float) 0.1;
					shouldDraw = true;
					break;
				}
				case 1:
				{

					y += this.fontSize * (float) 0.2;
					shouldDraw = true;
					break;
				}
				default:
					shouldDraw = false;
					break;
				}

				if (shouldDraw)
				{
					pageWriter.setGraphicsMode();
					pageWriter.setLineWidth( this.fontSize * (float) 0.05);
					pageWriter.setLineCap( LineCap.BUTT);
					pageWriter.setStrokeColor( this.style.getColor());
					pageWriter.write_m_(x, y);
					pageWriter.write_l_(x + this.getWidth(), y);
					pageWriter.write_S();
				}

				// Resets y before the next decoration, so the offsets of several decorations never
				// add up.
				y = yLocation;
				shouldDraw = false;

			}
		}
		
		/**
		 * Rewrites the buffer in place, but only within position to position + line count. Every
		 * line sharing the array sees the change.
		 */
		private void applyTextTransform()
		{
		    int start = position;
		    int end = position + getLineCount();

		    TextTransform textTransform = style.getVerticalAlign();
		    for(int i= start; i<end ; i++)
		    {
		    	switch(chars[i])
		    	{
		    	case ' ':
		    		// Under Capitalize, the character after each space inside the range is
		    		// uppercased, as long as it is not itself a space.
		    		if((i+1) < end && textTransform == TextTransform.Capitalize && chars[i+1] != ' ' )
		    		{
		    			this.chars[i+1] = Character.toUpperCase(chars[i+1]);
		    		}
		    	}
		    	switch(textTransform.getValue())
		    	{
		    	case 1:
		    		// Value 1 uppercases only the first character of the range. Value 2 uppercases
		    		// every character and value 3 lowercases every one.
		    		if(i==start)
		    			this.chars[i] = Character.toUpperCase( this.chars[i]);
		    		break;
		    	case 3:
		    		this.chars[i] = Character.toLowerCase( this.chars[i]);
		    		break;
		    	case 2:
		    		this.chars[i] = Character.toUpperCase( this.chars[i]);
		    		break;
		    	}
		    }

		}
		
		/**
		 * Replaces each tab with spaces up to the next eight-column stop, counting columns from
		 * position or from the last tab. At column 3 a tab becomes 5 spaces; at column 10 it
		 * becomes 8 - 2 = 6. The new line count is returned and the buffer is rebuilt.
		 */
		private int expandTabs(int lineCount)
		{
		    int j =0 ;
		    int index = position;
		    int end = position + getLineCount();
		    while (index < end)
		    {
		    	switch(chars[index])
		    	{
		    	case '\t':
		    		int tabIndex = index;
		    		int tabLength = 0;

		    		// Pad with spaces up to the next multiple of eight columns
		    		if (j < 8)
		    			tabLength = 8 - j;
		    		else
		    			tabLength = 8 - j % 8;

		    		// Holds everything before the tab followed by the padding spaces. The text
		    		// after the tab is appended from lineEnd.
		    		char[] tabString = new char[index + tabLength];

		    		System.arraycopy(this.chars, 0, tabString, 0, tabIndex);

		    		for (int i = tabIndex; i <tabString.length; i++)
		    		{
		    			tabString[i] = ' ';
		    		}

		    		// The tab's one character becomes tabLength spaces, so the count and the scan
		    		// end both grow by tabLength - 1.
		    		lineCount += tabString.length - index - 1;
		    		end += tabString.length - index - 1;
		    		char[] lineEnd = new char[this.chars.length - index - 1];

		    		System.arraycopy(this.chars, index + 1, lineEnd, 0, lineEnd.length);

		    		this.chars = new char[tabString.length + lineEnd.length];
		    		System.arraycopy(tabString, 0, chars, 0, tabString.length);
		    		System.arraycopy(lineEnd, 0, this.chars, tabString.length, lineEnd.length);

		    		j = 0;
		    		// Scanning resumes after the inserted spaces with the column reset, since the
		    		// padding ends exactly on a tab stop.
		    		index = tabString.length;
		    		break;
		    	default:
		    		index++;
		    		j++;
		    	}

		    }

		    return lineCount;
		}

		
		/**
		 * Returns the fallback font when useDefaultFont is set. Otherwise it looks up the script's
		 * font files: with more than one, it returns the first that resolves; with one or none, it
		 * returns the default font. It returns null when the script has no entry or no file
		 * resolves, and the caller then uses the line's own font.
		 */
		private FontFamily2 selectFontForScript(ScriptTag script)
		{
		    FontFamily2 font = null;
		    
		    // This script code is handled as Latin
		    if(script.getValue() == 2054847098)
		    {
		    	script = ScriptTag.HB_SCRIPT_LATIN;
		    }
		    
		    if(this.useDefaultFont)
		    {
		    	return this.options.getSomeFont().getFallbackFont();
		    }
		    
		    if(FontRegistry.HBScriptToFontFileNames.containsKey(script.getValue()))
		    {
		    	ArrayList fontFile = (ArrayList) FontRegistry.HBScriptToFontFileNames.get(script.getValue());
		    	if( fontFile != null && fontFile.size()>1 )
		    	{
		    		for(int i=0 ; i< fontFile.size(); i++)
		    		{
		    			String fontFileName = (String) fontFile.get(i);
		    			font = this.options.getSomeFont().resolveFont(fontFileName, this.style, (RenderContext) this.options);
		        		if (font != null)
		        		{
		        			return font;
		        		}
		    		}
		    		
		    	}
		    	else
		    	{
		    		return this.options.getSomeFont().getDefaultFont();
		    	}
		    	
		    }
		    
		    return null;
		}
		
		@Override
		public void calculateMaximumWidth2()
		{
			// Both widths are set by calculateMinimumWidth2, so the maximum needs no separate
			// pass.
			calculateMinimumWidth2();
		}
		
		@Override
		public float calculateMinimumWidth2()
		{
		    // The result is cached through the minimum width. A line that measures 0 is measured
		    // again on every call. A line with no font measures 0.
		    if (this.getMinimumWidth() == 0 && this.fontFamily != null)
		    {
		    float letterSpace = this.style.getLetterSpacing();
		    float textIndent = this.style.getTextIndent();
		    float maximumWidth = 0;
		    float width = 0;
		    float wordSpace = 0;
		    float totalWidth = 0;
		    float lineWidth = 0;

		    // Every width below scales font units by this size over 1000. For example, 500 units
		    // at size 12 is 6 points.
		    this.fontSize = this.resolveFontSize();
		    int wordCount = 0;

		    // With wrapping off, no shaping happens here, and the runs from an earlier shapeRuns
		    // are measured.
		    if (this.wrapEnabled)
		    {
		       if (this.segments == null)
		       {
		    	   this.shapeRuns();
		       }
		       else
		       {
		       // Shape the line with each token replaced by a single placeholder character
		       StringBuilder builder  = new StringBuilder() ;
		       // Each token is shaped as one '0'. For "ab %%X%% c" with start 0, the builder gets
		       // "ab ", then "0", then " c" from index 3 + 5 = 8. The result is "ab 0 c".
		       for(int i=0, st = this.start ; i< this.segments.size(); i++)
		       {
		    	   builder.append(this.chars, st, this.segments.get(i).getStart() - st);
		    	   builder.append( new char[]{'0'}, 0,1); 
		    	   
		    	   st =this.segments.get(i).getStart() + this.segments.get(i).getEnd();
		    	   if(i + 1 == this.segments.size())
		    	   {
		    		   builder.append(this.chars, st, this.start + this.length - st);
		    	   }
		       }
		       
		       // Swaps in the placeholder text so shapeRuns reads it, then puts the real buffer,
		       // position and count back. The runs that remain therefore measure one character per
		       // token.
		       char[] tempChars = this.chars;
		       int tempPosition = this.position;
		       int tempLineCount = this.getLineCount();
		       
		       this.chars = builder.toString().toCharArray();
		       this.position = 0;
		       this.setLineCount(this.chars.length);
		       
		       this.shapeRuns();
		       
		       this.chars = tempChars;
		       this.position = tempPosition;
		       this.setLineCount(tempLineCount);
		       }
		    }
		    
		    int lineStart = this.position;
		    int charCount = 0;
		    ((HtmlBlockStyle) this.getStyleData()).getWhiteSpace();
		    int glyphIndex = 0;
		    float lastWidth = 0;

		    for (int i = 0; i < runList.getTextRuns().length; i++)
		    {

					GlyphRun2 run = runList.getTextRuns()[i];

		    	
		    	if (run != null)
		    	{
			    	FontFamily2 font = runList.getFonts()[i];
			    	int k = runList.getStarts()[i];

			    	// With wrapping off, measuring starts at the run's stored start glyph. A start
			    	// past the run's end falls back to 0, and the start is remembered as
			    	// lastGlyphIndex.
			    	if (!this.wrapEnabled)
			    	{
			    		this.lastGlyphIndex = k;
			    		k = k < run.getLength() ? k : 0;
			    		glyphIndex = k;
			    	}

			    	do
			    	{
			    		char c = run.getCharacterForTheGlyph(run.getValue(k).getCodePoint());
			    		// A quote or bracket as the very first glyph, before any width has been
			    		// counted, or as the last glyph of a run, is recorded as hanging
			    		// punctuation.
			    		if (k == 0
			    				&& totalWidth == 0 
			    				&& TextLineLayout.isQuoteOrBracket(c))
			    		{
			    			this.markHangingPunctuation(k);
			    		}

			    		if (k == (run.getLength() - 1) && TextLineLayout.isQuoteOrBracket(c))
					{
			    			this.markHangingPunctuation(k);
			    		}

			    		if (c != ' ')
			    		{

			    			// Width is summed in font units while inside a word. The first glyph
			    			// counted, or one at or before lastGlyphIndex, starts the sum over
			    			// instead of adding to it.
			    			if (glyphIndex - this.lastGlyphIndex > 0
			    					&& glyphIndex < run.getLength())
			    			{
			    				width += (float) (font.getFont().getKerningFor(run.getValue(k)) + run.getValue(k).getx_offset());
			    			}
			    			else
			    			{
			    				width = font.getFont().getKerningFor(run.getValue(k));
			    			}

			    			// textIndent holds the letter spacing, added once for each non-space
			    			// glyph of the word.
			    			wordSpace += textIndent;
			    			charCount++;
			    		}
			    		else
			    		{
			    			// A space ends the current word
			    			float characterWidth = wordSpace + width * this.fontSize/1000;
			    			float glyphWidth = font.getFont().getKerningFor(run.getValue(k)) * this.fontSize/1000;
			    			// lineStart still equals position only before the first space, so only
			    			// the first word sets the leading width.
			    			if (lineStart == this.position)
			    			{
			    				this.setLeadingWidth(characterWidth);
			    				lastWidth = characterWidth;
			    			}
			    			else
			    			{
			    				lastWidth = characterWidth;
			    				this.lastRunLength = charCount;
			    			}

			    			// A strictly wider word becomes the new maximum, and the character
			    			// count up to it becomes the break index. A tie keeps the earlier
			    			// word.
			    			if (maximumWidth < characterWidth)
			    			{
			    				maximumWidth = characterWidth;
			    				this.setBreakIndex(charCount);
			    				
			    				if (charCount + 1 < run.getLength())
			    				{
			    					this.setHasTrailing(true);
			    					this.setBreakBefore(false);
			    				}
			    			}

			    			wordCount++;
			    			// Moves lineStart away from position, so no later word is taken as the
			    			// leading word.
			    			lineStart += (glyphIndex + 1);
			    			// The total adds the word, the space glyph and both spacings. The
			    			// per-run lineWidth gets the same sum for this run only.
			    			totalWidth = totalWidth + ( characterWidth + glyphWidth  ) + ( letterSpace + textIndent );
			    			lineWidth += characterWidth + glyphWidth + letterSpace + textIndent;
			    			
			    			width = 0;
			    			wordSpace = 0;
			    			charCount = 0;
			    		}

			    		glyphIndex++;
			    		k++;
			    	}
			    	while (k < run.getLength());

			    	// Handles a last word that has no space after it. Its width is scaled once
			    	// here, because the loop only scales at spaces.
			    	if (width > 0)
			    	{
			    		width = width * this.fontSize / 1000f;
			    		float mWidth = wordSpace + width;
			    		totalWidth += mWidth;
			    		lineWidth += mWidth;

			    		if (lineStart == this.position)
			    		{
			    			this.setLeadingWidth(mWidth);
			    			lastWidth = mWidth;
			    		}
			    		else
			    		{
			    			lastWidth = mWidth;
			    			this.lastRunLength = charCount;
			    		}

			    		if (maximumWidth < mWidth)
			    		{
			    			maximumWidth = mWidth;
			    			this.setBreakIndex( glyphIndex);
			    			if (glyphIndex + 1 < run.getLength())
						{
			    				this.setBreakBefore(false);
			    			}
			    		}

			    		// A run that ends in a word leaves the line with no trailing break, which
			    		// overrides any flag set at a space.
			    		this.setHasTrailing(false);
			    		wordCount++;
			    	}
			    	this.setTrailingWidth(lastWidth);
			    	this.setWordCount(wordCount);
			    	glyphIndex = 0;
			    	// Stores this run's width for layoutElement's per-run fitting and for
			    	// drawRuns, which uses it to move x between runs. The per-run counters then
			    	// reset for the next run.
			    	this.runList.setWidth( lineWidth, i);
			    	lineWidth =0;
			    	wordSpace = 0;
			    	lastWidth = 0;
			    	wordCount = 0;
		    	}
		    }
		    
		    // The total is always stored, so a nonzero total skips this whole block on later
		    // calls.
		    this.setMinimumWidth( totalWidth);
		    this.setMaximumWidth( maximumWidth);
		    }
		    
		    // The narrowest the line can be is its widest word (the minimum width holds the whole line).
		    return getMaximumWidth();
		}

		/**
		 * Returns null after setting a width, or this with breaking disallowed when the line is
		 * too tall. Otherwise it returns whatever TextLineLayout.wrapLine produced for the rest of
		 * the line.
		 */
		@Override
		public HtmlElement layoutElement(float remainingWidth, float remainingHeight) 
		{
			// With no font the line takes no room and is drawn as nothing.
			if (this.fontFamily == null)
				return null;
			// the style keeps CSS letter-spacing in its text indent (its letter spacing holds word-spacing)
			float leftOffset = this.style.getTextIndent();
			this.setIndent( this.style.getTextIndent());
			this.setLetterSpacing( leftOffset);
			this.fontSize = this.resolveFontSize();
			// Only this local size falls back to 12. resolveFontSize can still return 0 to later
			// callers, such as the height calculation.
			if (this.fontSize == 0)
				this.fontSize = 12;
			defaultLeading = this.fontFamily.getFont().getDefaultLeading(this.fontSize);
			this.setHeight( defaultLeading);
			
		    // bpSize keeps the padding value read before the 0-to-1 normalisation below. Later
		    // code that writes bpSize back uses this earlier value.
		    float bpSize = this.style.getPadding().getValue();
		    BooleanHolder wasBreakfound = new BooleanHolder(false);
		    // A leading space is dropped only on the first line of the parent's first line, when
		    // splitting is allowed and more than one character would remain.
		    if (this.position < this.chars.length 
		    		&& this.chars[this.position] == ' '
		            && this.getParentElement().getLineIndex() == 1
		            && this.getLineIndex() == 1
		            && !this.suppressSplit
		            && this.getLineCount() > 1)
		    {
		    	this.position++;
		    	this.setLineCount(this.getLineCount() - 1);
		    }

		    // Drop the trailing space of right-aligned or right-to-left text
		    if ((this.style.getTextAlign() == TextAlign2.Right || this.isRightToLeft())
		         && (this.position < this.chars.length
		         && (this.chars.length > (this.position + this.getLineCount()))			 
		         && this.chars[this.position + this.getLineCount()] == ' '
		         && !this.suppressSplit))
		    {

		    	this.setLineCount(this.getLineCount() - 1);
		    }

		    // Shaping happens only if no runs exist yet. A line already shaped while being
		    // measured keeps its runs.
		    if(runList == null)
		    	this.shapeRuns();
		    
			// A line height of 0 is normalised to 1. An unset line height is left as it is.
			if (this.style.getPadding().getValue() != Float.MIN_VALUE
					&& this.style.getPadding().getValue() == 0)
			{
				this.style.getPadding().setValue(1.0f);
				
			}
		    // With no padding set, a font under 11 and a parent whose type isKnownTypeCode
		    // rejects, the baseline comes from the font's default leading. The height then comes
		    // from TextLineLayout.getLeading.
		    if (
		    		bpSize == Float.MIN_VALUE
		         && this.fontSize < 11
		         && !this.isKnownTypeCode(this.getParentElement().getElementType()))
		    {
		    	this.setHeight(this.fontFamily.getFont().getDefaultLeading(this.fontSize));
		    	this.baseLine = this.fontFamily.getFont().getBaseLine(this.fontSize, this.getHeight());

			    		this.setHeight( 
			    				TextLineLayout.getLeading(this.fontFamily.getFont(), 
			    						this.fontSize, 
			    						this.style.getPadding().getValue(), 
			    						this.style.getPadding().getUnit()));
		    }
		    else
		    {
		    	this.baseLine = this.fontFamily.getFont().getBaseLine(this.fontSize, this.defaultLeading);
		    	this.setHeight( 
		    			TextLineLayout.getLeading(this.fontFamily.getFont(), 
		    					this.resolveFontSize(), 
		    					this.style.getPadding().getValue(), 
		    					this.style.getPadding().getUnit()));
		    }

		    // A stored maximum width of 0 means the line has not been measured yet.
		    if (this.getMaximumWidth() == 0)
		    {
		    	this.calculateMaximumWidth2();
		    }
		    
		    // The minimum width holds the whole line's width, so this is the width the line needs
		    // without wrapping.
		    float currentWidth = this.getMinimumWidth();
		    if (this.isFitted())
		    {
		       return this.layoutWithBaseline(remainingWidth, 
		    		   								remainingHeight,
		                                                    bpSize);
		    }
		    // A sealed line keeps its metrics and padding, and only gets its width set in the last
		    // branch.
		    if (!this.sealed)
		    {
		    	// Content width is set to the height and content height to the font size.
		    	// layoutWithBaseline does the same.
		    	this.setContentWidth(this.getHeight());
		    	this.setContentHeight(this.resolveFontSize());
		    	this.setAscender(this.fontFamily.getFont().getAscender(this.fontSize));
		    	this.setDescender(-this.fontFamily.getFont().getDescender(this.fontSize));
		    	this.getParentElement().setAscender(this.getAscender());
		    	this.getParentElement().setDescender(this.getDescender());
		    	this.setLineHeight(this.getAscender());
		    	this.setLineDescent(this.getDescender());

		    	this.setLineGap(this.fontFamily.getFont().getLineGap(this.fontSize));

		    	// The shift scales a font-unit position by size over 1000. A position of 330 at
		    	// size 12 raises the parent by 3.96. The next raise uses the grandparent's font
		    	// size.
		    	if (this.style.getSizeUnit() == VerticalAlign.Super)
		    	{
			    				
			    	this.getParentElement().setRaise((this.fontFamily.getFont().getSuperscriptPosition() * this.fontSize) / 1000);
			    	this.getParentElement().setNextRaise(
			     		   (this.fontFamily.getFont().getSuperscriptPosition() * this.getParentElement().getParentElement().getFontSize()) / 1000);
		    	}
		    	else if (this.style.getSizeUnit() == VerticalAlign.Sub)
		    	{
		    		this.getParentElement().setBaseShift( 
		    				(this.fontFamily.getFont().getSubscriptPosition() * this.fontSize) / 1000);
		    	}
		    	if (this.style.getPadding().getValue() != Float.MIN_VALUE)
		       {
		    		// A numeric padding scales with font size once, so 1.5 at size 12 becomes a length of 18.
		    		// Other length types are used as given. With an unset line height, padding becomes
		    		// the top and bottom leading plus the line gap.
		    		if (this.style.getPadding().getUnit() != LengthType.Number)
		    		{
		    			this.style.getPadding().setValue(bpSize);
		    		}
		    		else
		    		{
		    			this.style.getPadding().setValue( this.fontSize*bpSize);
		    			this.style.getPadding().setUnit(LengthType.Length);
		    		}
		       }
		    	else
		    	{
		    		this.style.getPadding().setValue( 
		                       this.getLineHeight()
		    		                        + this.getLineDescent()
		    		                        + this.getLineGap());
		    	}

		       // Splitting is tried only when the whole line is more than 0.001 wider than the
		       // space left and its height fits.
		       if (!this.suppressSplit)
		       {
					TextRunList runList = this.runList;
					FontFamily2 font = null;
		          float startWidth = 0;
		          float finalWidth = 0;
		           if (currentWidth > (remainingWidth + .001) && this.getHeight() <= remainingHeight)
					{
						// Walks the runs in order, taking each run's width away from the space
						// left. The first run that no longer fits is the one handed to wrapLine.
						for (int i = 0; i < runList.getTextRuns().length; i++)
						{

							if (runList.getTextRuns()[i] != null)
							{
								font = runList.getFonts()[i];
								startWidth = runList.getWidths()[i];
								if (startWidth > remainingWidth + .001
										&& this.getHeight() <= remainingHeight)
								{
									// wrapLine gets the run index and reports through
									// wasBreakfound whether it found a break.
									HtmlElement wrappedLine =TextLineLayout.wrapLine(
											 this, 
											null,
											 remainingWidth,
											 this.suppressSplit,
											 wasBreakfound,
											 i
											 );
									
									if (wrappedLine != null)
									{
										this.setWrapped(wasBreakfound.value);
										return wrappedLine;
									}
		                               else
		                               {
		                                   this.setWrapped(wasBreakfound.value);
		                                   if (this.isWrapped())
		                                   {
		                                       this.setWidth(currentWidth);
		                                   }

		                                   // When wrapLine returns nothing, the line stays as it
		                                   // is, wrapped or not, and null is returned.
		                                   this.runCount = this.glyphRuns.length;
		                                   return null;
		                               }
								}
								
									if (this.getHeight() > remainingHeight)
									{
										this.setBreakAllowed(false);
										this.getParentElement().setBreakAllowed(false);
										this.setWrapped(wasBreakfound.value);
										return this;

									}

							}
							
		                        // A run of width 30 with 100 left leaves 70 for the next run. The
		                        // line's width is the sum of the runs that fit.
		                        finalWidth += startWidth;
		                        remainingWidth -= startWidth;
						}

		                    this.setWidth(finalWidth);
		                    
		           }
		           else 
		           {
		        	   // A forced break wraps at the last run only, even when the line fits.
		        	   if (this.forcedBreak)
		        	   {
							for (int i = 0; i < runList.getTextRuns().length; i++)
							{

								if (runList.getTextRuns()[i] != null)
								{
									font = runList.getFonts()[i];
									float x = runList.getWidths()[i];

									if (i == runList.getWidths().length - 1)
									{
										HtmlElement wrappedLine = TextLineLayout.wrapLine(
												 this, 
												null,
												 remainingWidth,
												 this.suppressSplit,
												 wasBreakfound,
												 i
												 );
			

										if (wrappedLine != null)
										{
											this.setWrapped(wasBreakfound.value);
											return wrappedLine;
										}
										this.setWrapped(wasBreakfound.value);
										this.runCount = this.glyphRuns.length;
										return null;
									}
								}
							}
		                }

		                // Returning this with breaking disabled on the line and its parent tells
		                // the caller the line cannot be placed in the height left.
		                if (this.getHeight() > remainingHeight)
		                {
		                    this.setBreakAllowed(false);
		                    this.getParentElement().setBreakAllowed(false);
		                    this.setWrapped(wasBreakfound.value);
		                    return this;

		                }
		                this.setWidth(currentWidth);
		                this.runCount = this.glyphRuns.length;
		            }
		       }
		       else
		       {
		           // With splitting suppressed, the line is never wrapped: it either fits in
		           // height or is returned as it is.
		           if (this.getHeight() > remainingHeight)
		           {
		               this.setBreakAllowed(false);
		               this.getParentElement().setBreakAllowed(false);
		               this.setWrapped(wasBreakfound.value);
		               return this;
		           }

		           this.setWidth(currentWidth);
		       }

		    }
		    else
		    {
		        // A sealed line only gets its width.
		        this.setWidth(currentWidth);
		    }

		    return null;
		}

		// Whether this text ends its line: nothing but white space follows it in its line of its
		// element's content (one line before layout, split as it wraps), nor follows each inline
		// run (a flowing element, or one in a flowing element, whose own flag is set only after its
		// parent measures it) it is in, in its parent's.
		private boolean endsContent()
		{
			// Starts at this line and climbs while each parent is an HtmlDocument. It goes above
			// the first level only through flowing documents.
			for (HtmlElement e = this; e.getParentElement() instanceof HtmlDocument && (e == this || ((HtmlDocument) e).isFlowing() || ((HtmlDocument) e.getParentElement()).isFlowing()); e = e.getParentElement())
			{
				ElementCellList lines = ((HtmlDocument) e.getParentElement()).getLines();
				// In every parent line, finds the fragment holding e and checks that each later
				// fragment is an HtmlTextSpan. Any other fragment means the text does not end its
				// content.
				for (ValueNode n = lines == null ? null : lines.getHead(); n != null && n.getValue() != null; n = n.getNext())
					for (FragmentNode f = n.getValue().getContent() == null ? null : n.getValue().getContent().getHead(); f != null; f = f.getNext())
						for (FragmentNode g = f.getFragment() == e ? f.getNext() : null; g != null; g = g.getNext())
							if (!(g.getFragment() instanceof HtmlTextSpan))
								return false;
			}
			return true;
		}

		/**
		 * Runs at most once until layoutDone is cleared. Transform, trimming and tab expansion all
		 * change position, the line count or the buffer, so running them twice would trim twice.
		 */
		private void shapeRuns()
		{
		    
		    if (!this.layoutDone)
		    {
		        this.layoutDone = true;
		        if (this.style.getVerticalAlign() != TextTransform.None)
		        {
		            // Apply text transform
		            this.applyTextTransform();
		        }
		        
		        // A table measures (so shapes) its cells' text before it places it, and an inline run
		        // its own: a text not yet placed that heads its cell, or a run that starts its line,
		        // starts its line too.
		        if (this.position < this.chars.length 
			        		&& this.chars[this.position] == ' '
			                && ((this.getParentElement().getLineIndex() == 1
			                && this.getLineIndex() == 1) || this.isStartsLine() || this.getLineIndex() < 1 && (this.getParentElement() instanceof TableCell2 || this.getParentElement().getLineIndex() == 1)
			                && this.headsParent())
			                && !this.suppressSplit
			                && this.getLineCount() > 1)
		        {
		        	// Dropping the space moves the start forward and shortens the count, so the
		        	// shaped range stays inside the line.
		        	this.position++;
		        	this.setLineCount(this.getLineCount() - 1);
		        }
		        // Only the space that ends its line's text is dropped, whatever the alignment (a cell is
		        // as wide as its text): a text that an inline tag, or text after one, follows keeps it.
		        if ((this.position < this.chars.length && this.chars[this.position + this.getLineCount() - 1] == ' ' && !this.suppressSplit) && this.endsContent())
		        {
		           
		        	this.setLineCount(this.getLineCount() - 1);
		        }

		        // Tab expansion runs after trimming, so the tabs are found in the trimmed range
		        // and the grown count covers the inserted spaces.
		        this.setLineCount(this.expandTabs(this.getLineCount()));


		        // With no font family set, the whole range is shaped as one run in the line's
		        // font, skipping the per-script split.
		        if (!this.style.getBorder().isFamilySet())
		        {
	        		GlyphRun2 run = ((TwoByteGlyphEncoder) this.fontFamily.getFont().getEncoder()).getFinalGlyphAndSpacingArray(chars,this.position ,this.position + getLineCount(), true, null);
	        		this.addGlyphRun(run, this.fontFamily);
		        	return;
		        }
		        
		        // Shape the text in ranges, each with a font chosen for its script
		        int position = this.position;
		        int length = this.getLineCount();
		        
		        while(position < (this.position + this.getLineCount()))
		        {
		        	
		        	ScriptTag script = null;
		        	// Only the first character of the remaining range picks the script. When the
		        	// lookup gives several keys, the last one iterated wins.
		        	HashMap scriptNames = ScriptRanges.getScript(chars[position]);
		        	
		        	for( Integer code  : (Set<Integer>) scriptNames.keySet())
		        	{
		        		script = new ScriptTag(code);
		        	}
		        	
		        	FontFamily2 font = this.selectFontForScript(script);
		        	if(font == null)
		        	{
		        		font = this.fontFamily;
		        	}
		        	
		        	// shapeSegment writes the index where shaping stopped into this holder. The
		        	// loop resumes from there with the length reduced by the amount shaped.
		        	IntHolder index = new IntHolder(0);
		        	
		        	this.shapeRange(font, position, length, index);
		        	
		        	// The loop stops when a shaping call makes no progress, which also ends any
		        	// text left unshaped.
		        	if(index.value > position)
		        	{
		        		length -= (index.value - position);
		        		position = index.value;
		        		continue;
		        	}
		        	break;
		        }	     	

		    }
		}
		/**
		 * Casts the font's encoder to TwoByteGlyphEncoder, so only fonts with such an encoder can
		 * be shaped here.
		 */
		private void shapeRange(FontFamily2 font, int start, int length, IntHolder nextPosition)
		{
	        GlyphRun2 run = ((TwoByteGlyphEncoder) font.getFont().getEncoder()).shapeSegment(chars, start, length, nextPosition);
	        this.addGlyphRun(run, font);
		}
		/**
		 * Appends the run with its font, then reverses each right-to-left range in place.
		 */
		private void addGlyphRun(GlyphRun2 run, FontFamily2 font)
		{
		
		    if (this.runList == null)
		    {
		    	this.runList = new TextRunList(run, font);
		    }
		    else
		    {
		    	this.runList.addRun( run, font);
		    }
		    if(run.getRightToLeftGlyphInformation()!= null && run.getRightToLeftGlyphInformation().size()>0)
		    {
		    	for (Object item : run.getRightToLeftGlyphInformation()) 
				{
		    		ScriptRange range = (ScriptRange) item;
		    		// Range ends are inclusive. A range from 3 to 6 reverses 6 - 3 + 1 = 4 glyphs.
		    		run.reverseGlyphs( range.getStart(), range.getEnd()-range.getStart() +1);
				}
		    }
			
		}

		 /**
		  * Sets the same metrics and padding as layoutElement's unsealed branch, then lets
		  * layoutLineFragment decide fit. The remaining width is passed to it as the leading
		  * offset.
		  */
		 HtmlElement layoutWithBaseline(float remainingWidth, float remainingHeight, float bpSize)
		 {
		     this.setContentWidth(this.getHeight());
		     this.setContentHeight(this.resolveFontSize());
		     this.setAscender(this.fontFamily.getFont().getAscender( this.fontSize));
		     this.setDescender(-this.fontFamily.getFont().getDescender( this.fontSize));
		     this.getParentElement().setAscender( this.getAscender());
		     this.getParentElement().setDescender( this.getDescender());
		     this.setLineHeight(this.getAscender());
		     this.setLineDescent(this.getDescender());
		     this.setLineGap( this.fontFamily.getFont().getLineGap( this.fontSize));
		     if (this.style.getPadding().getValue()!= Float.MIN_VALUE)
		     {
		    	 if (this.style.getPadding().getUnit() != LengthType.Number)
		    	 {
		    		 this.style.getPadding().setValue(bpSize);
		    	 }
		    	 else
		    	 {
		    		 this.style.getPadding().setValue( this.fontSize*bpSize);
		    		 this.style.getPadding().setUnit(LengthType.Length);
		    	 }
		     }
		     else
		     {
		         this.style.getPadding().setValue( 
		                 this.getLineHeight()
		                 + this.getLineDescent()
		                 + this.getLineGap());
		     }
		     return this.layoutLineFragment(remainingWidth, remainingHeight);
		 }

		 float getVerticalOffset() {
			 return verticalOffset;
		 }

		 void setVerticalOffset(float verticalOffset) {
			 this.verticalOffset = verticalOffset;
		 }

		 void setLeadingSpace(boolean leadingSpace) { this.leadingSpace = leadingSpace; }
		 float getLetterSpacing() { return letterSpacing; }
		 void setLetterSpacing(float letterSpacing) { this.letterSpacing = letterSpacing; }
		 /** The width of the line's first word. */
		 void setLeadingWidth(float leadingWidth) { this.leadingWidth = leadingWidth; }
		 /** The width of the line's last word. */
		 void setTrailingWidth(float trailingWidth) { this.trailingWidth = trailingWidth; }
		 /** The character count up to the end of the widest word. */
		 void setBreakIndex(int breakIndex) { this.breakIndex = breakIndex; }
		 /** Records the glyph index of a quote or bracket at the start or end of a run. */
		 void markHangingPunctuation(int index) { this.hangingIndex = index; }
		 boolean isRightToLeft() { return this.style.getDirection() == TextDirection.Rtl; }

		 /**
		  * A line without runs is drawn directly. A line with tokens is rebuilt with each token's
		  * rendered text, reshaped and measured again, drawn, and then its buffer, position and
		  * count are put back.
		  */
		 @Override
		 public void drawElement(PageWriter writer, float x, float y)
		 {
			 if (this.fontFamily == null)
				 return;
			 if(this.segments == null)
			 {
				 this.drawRuns(writer, x, y);
			 }
			 else
			 {
				 // Replace each token with its rendered text before drawing
				 StringBuilder builder  = new StringBuilder() ;
			       for(int i=0, st = this.start ; i< this.segments.size(); i++)
			       {
			    	   builder.append(this.chars, st, this.segments.get(i).getStart() - st);
			    	   IntHolder nextPosition = new IntHolder(0);
			    	   char[] segmentText = null;
			    	   // Tokens with a section tag also get the document writer's current page
			    	   // number.
			    	   if(this.segments.get(i).getSegments().hasSectionTag())
			    	   {
			    		   int curPage = writer.getDocumentWriter().getPageNumber();
						       segmentText = this.segments.get(i).getSegments().render( 
						    		   writer.getDocumentWriter().getCurrentSection(), 
						    		   nextPosition, 
						    		   writer.getPageNumber(), 
						    		   writer.getDocument().getPages().size(), 
						    		   writer.getSectionPageNumber() ,
						    		   curPage);
			    	   }
			    	   else
			    	   {
			    		   segmentText = this.segments.get(i).getSegments().render(
			    				   writer.getDocumentWriter().getCurrentSection(), 
			    				   nextPosition, 
			    				   writer.getPageNumber(), 
			    				   writer.getDocument().getPages().size(), 
			    				   writer.getSectionPageNumber());
			    	   }
			    	   
			    	    // Only the first nextPosition.value characters of the rendered token are
			    	    // used, so any unused tail of the returned array is ignored.
			    	    builder.append(segmentText, 0,  nextPosition.value);
			    	    st = this.segments.get(i).getStart() + this.segments.get(i).end;
					    if(i + 1 == this.segments.size())
					    {
					    	builder.append(this.chars, st, this.start + this.length - st);
					    }
			       }
			       char[] tempChars = this.chars;
			       int tempPosition = this.position;
			       int tempLineCount = this.getLineCount();
			       
			       this.chars = builder.toString().toCharArray();
			       this.position = 0;
			       this.setLineCount(this.chars.length);
			       // Clearing the runs and the guard makes shapeRuns shape the rendered text from
			       // scratch, including trimming and tab expansion.
			       this.runList = null;
			       this.layoutDone = false;
			       this.shapeRuns();
			       this.measureRunWidths();
			       // The offset adjusted here is put back after drawing, so it does not carry
			       // into the next draw, and the line keeps the offset its alignment gave it.
			       float alignOffset = this.getOffsetX();
			       float leftValue = 0;
			       float currentLineWidth =  TextLineLayout.measureRunWidth(this.chars, 
			            		this.position, 
			            		this.getLineCount(), 
			            		this.style.getLetterSpacing(), 
			            		this.style.getTextIndent(), 
			            		this.fontFamily.getFont(), 
			            		this.resolveFontSize());
			       // Rendered text wider than the laid-out width is moved left. Value 1 moves it
			       // by the whole overflow and value 2 by half: 20 points over gives -20 or -10.
			       if(currentLineWidth > this.getWidth())
			       {
			    	   switch(this.style.getTextAlign().getValue())
			    	   {
			    		   case 1:
							leftValue = this.getOffsetX() - (currentLineWidth - this.getWidth());
							this.setOffsetX(leftValue);  
							
							break;
			    			case 2:
			    				leftValue = this.getOffsetX() - (currentLineWidth - this.getWidth())/2;
			    				this.setOffsetX(leftValue);
							default:
							break;
			    	   }
			       }
			       this.drawRuns(writer, x, y);
			       this.setOffsetX(alignOffset);
			       this.chars = tempChars;
			       this.position = tempPosition;
			       this.setLineCount(tempLineCount);
			       
			 }
		 }
		 
		 /**
		  * Sums each glyph's scaled width plus textIndent, and adds letterSpace at each space.
		  * Three glyphs of 500 units at size 10, none of them spaces, give 15 + 3 × textIndent.
		  * Uses the fontSize left by earlier layout.
		  */
		 private void measureRunWidths()
		 {
			 float letterSpace = this.style.getLetterSpacing();
			 float textIndent = this.style.getTextIndent();
			 for (int i = 0; i < runList.getTextRuns().length; i++)
			 {
				 GlyphRun2 run = runList.getTextRuns()[i];
				 if (run != null)
				 {
					 FontFamily2 font = runList.getFonts()[i];
					 float width = 0;
					 for (int k = 0; k < run.getLength(); k++)
					 {
						 width += font.getFont().getKerningFor(run.getValue(k)) * this.fontSize / 1000 + textIndent;
						 if (run.getCharacterForTheGlyph(run.getValue(k).getCodePoint()) == ' ')
						 {
							 width += letterSpace;
						 }
					 }
					 this.runList.setWidth(width, i);
				 }
			 }
		 }

		 /**
		  * Writes each run at its own x, starting from the offsets and the element x. The left
		  * offset is added only for left-to-right text, and each run's stored width is added
		  * before the next run.
		  */
		 private void drawRuns(PageWriter writer,float x, float y)
		 {
			 TextRunList runList = null;
					 
				// Nothing is drawn once the translated y times 100 reaches 100000000, that is y of
				// 1,000,000.
				if ( writer.getDimensions().getPdfY(y) * 100 < 100000000)
				{
					float startX = x + this.getOffsetX() + this.getX();
					if (!this.isRightToLeft())
					{
						startX += this.getLeftOffset();
					}
					
					          float wordSpace = this.getWordSpacing();
					        float charSpace = this.getLetterSpacing();
					          this.fontSize = this.resolveFontSize();
					          int start = 0;
					          int length =0;
					          runList = this.runList;
					          
						for (int i = 0; i < runList.getTextRuns().length; i++)
						{

							GlyphRun2 run = runList.getTextRuns()[i];

							if (run != null)
							{

								FontFamily2 font = runList.getFonts()[i];
							
								start = runList.getStarts()[i];
								length = runList.getLengths()[i];

	                        writer.setTextMode();

	                        // Reuse the font family already registered with the document writer
	                        FontFamily2 ff = font;
	                        // Registers each font family once by id, and later draws use the first
	                        // instance registered. This makes every run that shares a family id
	                        // use the same font object.
	                        if (writer.getDocumentWriter().getNamedObjects().containsKey( ff.getFamilyId()))
	                        {
	                            ff = (FontFamily2) writer.getDocumentWriter().getNamedObjects().get(ff.getFamilyId());
	                        }
	                        else
	                        {
	                            writer.getDocumentWriter().getNamedObjects().put( ff.getFamilyId(), ff);
	                        }

	                        writer.write_Tf(ff.getFont(), this.fontSize);
							
							writer.write_Tm( startX, y);
							writer.setCharacterSpacing( charSpace);
							writer.setFillColor(this.style.getColor());
							
							if (length > 0)
							{
								// Only the run's stored start and length are written. Decorations
								// follow each non-empty run and span the whole element width.
								writer.writeGlyphs( run, start, length, false, wordSpace);

								if (this.style.getDecorations().length >= 1)
								{
									this.drawDecorations(writer, startX, y);
								}
							}

							startX += runList.getWidths()[i];
						        }
						}
				}
			}

		 /**
		  * Checks height first against the parent's line height when one is set, otherwise against
		  * the line's own height. The width then comes from the parent's size when this element
		  * has none, or from its own. A non-null return is this with breaking disabled.
		  */
		 HtmlElement layoutLineFragment(float leadingOffset, float remainingHeight)
		 {
		        if (!this.suppressSplit)
		        {
		          
		            this.setWrapped( false);

		            if (this.getParentElement().getBorders().getLineHeight() != Float.MIN_VALUE
		                && this.getParentElement().getBorders().getLineHeight() > remainingHeight)
		            {
		                this.setBreakAllowed( false);
		                return this;
		            }
		            else
		            {
		                if (this.getParentElement().getBorders().getLineHeight() == Float.MIN_VALUE && this.getHeight() > remainingHeight)
		                {
		                    this.setBreakAllowed( false);
		                    return this;
		                }
		            }

		            if (this.getBorders().getSizeValue()== Float.MIN_VALUE && this.getParentElement().getBorders().getSizeValue() != Float.MIN_VALUE)
		            {
		                this.setWidth(this.getParentElement().getBorders().getSizeValue());
		                if (this.getParentElement().getBorders().getSizeValue() > leadingOffset && this.getHeight() > remainingHeight)
		                {
		                    this.setBreakAllowed( false);
		                    return this;
		                }
		                else
		                {
		                    // The word count is taken from the characters, not from the runs,
		                    // because this path skips run measuring.
		                    this.setWordCount(TextLineLayout.countWords(
		                            this.chars, 
		                            this.position, 
		                            this.getLineCount()));
		                    return null;
		                }
		            }
		            else
		            {
		                this.setWidth( this.getBorders().getSizeValue());
		                if (this.getBorders().getSizeValue() > leadingOffset && this.getHeight() > remainingHeight)
		                {
		                    this.setBreakAllowed( false);
		                    return this;
		                }
		                else
		                {
		                    this.setWordCount( TextLineLayout.countWords(
		                            this.chars, 
		                            this.position, 
		                            this.getLineCount()));
		                    return null;
		                }
		            }
		        }
		        else
		        {
		            this.setWidth( this.getParentElement().getBorders().getSizeValue());
		        }

		        return null;
		    }
		 
		 
		    @Override
		    protected HtmlElement clone()
		    {
		    	// The clone's slice starts at this line's current position and spans its current
		    	// count, so any trimming done so far is kept. It shares the buffer and parent.
		    	LineBox clone = new LineBox(this.chars, 
		                this.position, 
		                this.getLineCount(), 
		                this.options);

		        clone.setParentElement(this.getParentElement());

		        clone.setOptions( this.options);
		        // Setting a copied style also resolves the font again, so the clone does not share
		        // style objects with this line.
		        clone.setLayout( this.style.copy());
		        return clone ;
		    }


		 /**
		  * Returns true for seven fixed element type codes and false for every other value.
		  */
		 boolean isKnownTypeCode(int elementType)
		    {
		         switch(elementType)
		        {
		            case 23684646:
		            case 86147604:
		            case 423471123:
		            case 426354867:
		            case 445520207:
		            case 506042859:
		            case 673419368:
		                return true;
		            default:
		                return false;
		        }

		    }
}
