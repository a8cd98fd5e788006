/*
 * Lays out a run of characters from a shared char array into lines and writes them to a PDF page
 * as text and line-drawing operators. Subclasses break the text in calculateLines, which runs
 * after initializeLines, and append each TextLine through add. This class keeps that layout until
 * a setter marks it dirty, and every query or draw method calls setLines first, so the layout is
 * rebuilt on demand. Visible lines are those that fit the height, optionally trimmed by
 * cleanParagraphBreaks. Drawing places each line by alignment and paragraph indent, can then
 * stroke underline or strikethrough segments at the same x positions, and can wrap the output in a
 * paragraph of marked content.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Apply;
import com.dravomex.dynamicpdf.AttributeClassList;
import com.dravomex.dynamicpdf.AttributeTypeList;
import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.LineCap;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.TagType;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.io.OperatorWriter;
import com.dravomex.dynamicpdf.io.PageWriter;

public abstract class TextLineList
{
	/**
	 * Grows by a factor of four in ensureCapacity; only the first lineCount slots belong to the
	 * current layout.
	 */
	private TextLine[] lines = new TextLine[1];
	private int lineCount = 0;
	/**
	 * Held by reference, not copied, and shared with lists built by the copy constructors; start
	 * and end index into it inclusively.
	 */
	private char[] text;
	private int start;
	private int end;
	private float width;
	/**
	 * Float.MAX_VALUE here makes every computed line count as visible, as setLines shows.
	 */
	private float height;
	private Font font;
	private float fontSize;
	private float leading;
	private float paragraphIndent = 0f;
	private float paragraphSpacing = 0f;
	/**
	 * Offset from a line's top to its baseline, taken from the font at the start of each rebuild.
	 */
	private float baseLine;
	private boolean wrapWords;
	/**
	 * Count of lines from index 0 that fit the height; the draw methods without a range draw this
	 * many.
	 */
	private int visibleLineCount = 0;
	private boolean cleanParagraphBreaks = false;
	private boolean autoLeading = true;
	/**
	 * Set by every setter that changes a layout input; setLines rebuilds the lines only while it
	 * is true.
	 */
	private boolean linesDirty = true;
	/**
	 * Last result of calculateLines; false lets setLines(true) and a growing setHeight run it
	 * again.
	 */
	private boolean linesCalculated;
	private boolean structured;
	/**
	 * Class-wide and shared by every instance; the static block starts it as a one-element array
	 * holding null.
	 */
	private static String[] state;

	static
	{
		setState(new String[1]);
	}

	/**
	 * Replaces the shared array for all instances at once; the array passed in is stored as is.
	 */
	public static void setState(String[] newState)
	{
		state = newState;
	}

	public static String[] getState()
	{
		return state;
	}
	
	protected TextLineList(char[] text, int start, int count, float width,
		float height, Font font, float fontSize, boolean wrapWords)
	{
		this.text = text;
		this.start = start;
		this.end = start + count - 1;
	
		// While Encoder.alternateFlow is false, trailing characters below '!' (space and control
		// characters) are dropped from the range. For example, "Hi \n" with start 0 and count 4
		// begins with end 3 and ends with end 1.
		while(end >= this.start && text[end] < (char) 33)
		{
			end--;

			if (Encoder.alternateFlow)
				break;
		}

		this.width = width;
		this.height = height;
		this.font = font;
		this.fontSize = fontSize;
		// Leading starts at the font's default for this size; autoLeading is true, so later font
		// or size changes keep recomputing it.
		this.leading = font.getDefaultLeading(fontSize);
		this.wrapWords = wrapWords;
	}

	protected TextLineList(char[] text, int start, int count, float width,
		float height, Font font, float fontSize, boolean wrapWords, float paragraphIndent)
	{
		this(text, start, count, width, height, font, fontSize, wrapWords);
		this.paragraphIndent = paragraphIndent;
	}

	/** Builds a list that breaks the same text as textLineList, from its start, anew. */
	protected TextLineList(TextLineList textLineList)
	{
		// The new list gets its own empty line array, is marked dirty, and starts with autoLeading
		// true and structured false, whatever textLineList held.
		this(textLineList.start, textLineList.width, textLineList.height,
			textLineList.wrapWords, textLineList);
	}

	protected TextLineList(int start, float width, float height,
		boolean wrapWords, TextLineList textLineList)
	{
		// Text, end, font, leading and paragraph settings come from textLineList, while start,
		// width, height and wrapping come from the caller, so a later part of the same text can be
		// laid out in a different box.
		this.start = start;
		this.width = width;
		this.height = height;
		this.wrapWords = wrapWords;

		this.text = textLineList.text;
		this.end = textLineList.end;
		this.font = textLineList.font;
		this.fontSize = textLineList.fontSize;
		this.leading = textLineList.leading;
		this.paragraphIndent = textLineList.paragraphIndent;
		this.paragraphSpacing = textLineList.paragraphSpacing;
		this.cleanParagraphBreaks = textLineList.cleanParagraphBreaks;
	}
	
	protected void setLines(boolean calculateLines)
	{	
		// Order matters here: linesDirty is cleared before getLineCount runs, because getLineCount
		// calls setLines(false) itself and would otherwise start another rebuild.
		if (linesDirty)
		{	
			initializeLines(wrapWords);
			lineCount = 0;
			baseLine = font.getBaseLine(fontSize, leading);
			// A true argument asks for the TWO_ITEM mode and false for ONE_ITEM; the boolean
			// result is kept in linesCalculated.
			linesCalculated = calculateLines(calculateLines ? ValueEnum.TWO_ITEM :
				ValueEnum.ONE_ITEM);
			linesDirty = false;

			// An unbounded height makes every computed line visible without measuring any of them.
			if(height == Float.MAX_VALUE)
			{
				visibleLineCount = lineCount;	
			
				if(Encoder.alternateFlow)
					visibleLineCount = getLineCount(0, height);						
			}
			else
			{
				visibleLineCount = getLineCount(0, height);						
			}
			trimVisibleLines();			
			if(!Encoder.alternateFlow)
				return;
		}
		
		// A list first laid out with false can later be asked for a full layout; this runs
		// calculateLines again in TWO_ITEM mode without rebuilding, and visibleLineCount keeps its
		// earlier value.
		if (calculateLines && !linesCalculated)
		{
			linesCalculated = calculateLines(calculateLines ? ValueEnum.TWO_ITEM :
				ValueEnum.ONE_ITEM);
			linesDirty = false;
		}
	}

	/**
	 * Appends lines through add; returning false tells setLines and setHeight that the layout is
	 * unfinished, so they call it again when more lines are wanted.
	 */
	protected abstract boolean calculateLines(ValueEnum breakMode);

	/**
	 * Called at the start of each rebuild, before lineCount is reset to 0 and before
	 * calculateLines.
	 */
	protected abstract void initializeLines(boolean wordWrap);

	public abstract TextLineList getOverflow(float offset, float height);

	public abstract boolean hasOverflow();

	public abstract String getOverflowText();

	public String getText()
	{
		// end is inclusive, so the length is end - start + 1; a range trimmed to nothing (end =
		// start - 1) gives an empty string.
		return new String(text, start, end - start + 1);
	}

	public void setText(String text)
	{
		// The string's characters replace the array and the range is reset to all of it, then
		// trimmed of trailing characters below '!' as the constructor does.
		this.text = text.toCharArray();
		this.start = 0;
		this.end = this.text.length - 1;

		while(end >= this.start && this.text[end] < (char) 33)
		{
			end--;
			
			if (Encoder.alternateFlow)
				break;
		}	
		linesDirty = true;
	}

	/**
	 * Acts only with cleanParagraphBreaks set, and lowers visibleLineCount so the box neither ends
	 * on a paragraph's opening line nor leaves a paragraph's last line to spill alone into the
	 * next box.
	 */
	private void trimVisibleLines()
	{	
		if (cleanParagraphBreaks)
		{
			// A last visible line ending with a hard return already closes its paragraph, and with
			// fewer than two visible lines there is nothing to hold back.
			if (lines[visibleLineCount - 1].getHardReturn() || 
				visibleLineCount < 2)
			{
				return;
			}
			else if (lines[visibleLineCount - 1].getNewParagraph())
			{
				// A paragraph's opening line standing alone at the bottom moves on with the rest
				// of its paragraph.
				visibleLineCount--;
				
				if (!Encoder.alternateFlow)
					return;
			}
			
			// lines[visibleLineCount] is read next; when every computed line is visible,
			// calculateLines first runs in ZERO_ITEM mode and its result replaces linesCalculated.
			if (visibleLineCount == lineCount)
				linesCalculated = calculateLines(ValueEnum.ZERO_ITEM); 

			if (lines[visibleLineCount].getHardReturn())
			{
				if (lines[visibleLineCount - 2].getNewParagraph())
				{
					visibleLineCount -= 2;
					
					if (!Encoder.alternateFlow)
						return;
				}
				visibleLineCount--;
			}
		}
	}
	
	/**
	 * setStart and setEnd do not mark the layout dirty, so lines already computed keep their old
	 * ranges until something else sets linesDirty.
	 */
	protected void setStart(int start)
	{
			this.start = start;
	}

	protected int getStart()
	{
		return start;
	}

	protected void setEnd(int end)
	{
		this.end = end;
	}

	protected int getEnd()
	{
		return end;
	}

	protected void add(TextLine textLine)
	{
		// Growing first keeps the write in bounds; lineCount is always the next free slot.
		ensureCapacity();
		lines[lineCount++] = textLine;
	}

	protected int getLineCount()
	{
		return lineCount;
	}

	void setLinesDirty(boolean linesDirty)
	{
		this.linesDirty = linesDirty;
	}

	boolean isLinesDirty()
	{
		return linesDirty;
	}

	protected int getVisibleLineCount()
	{
		return visibleLineCount;
	}

	protected float getBaseLine()
	{
		return baseLine;
	}

	/**
	 * Returns the live array rather than a copy, and its length can exceed lineCount.
	 */
	protected TextLine[] getLineArray()
	{
		return lines;
	}

	/**
	 * Neither refreshes the layout nor checks the index against lineCount; the index must fall
	 * within an existing layout.
	 */
	protected TextLine getTextLine(int index)
	{
		return lines[index];
	}

	protected void setTextArray(char[] text)
	{
		// Marks the layout dirty but keeps start and end, which must still fit inside the new
		// array.
		linesDirty = true;
		this.text = text;
	}

	protected char[] getTextArray()
	{
		return text;
	}

	public void setWidth(float width)
	{
		linesDirty = true;
		this.width = width;
	}

	public float getWidth()
	{
		return width;  
	}

	/**
	 * Changing this does not mark the layout dirty; visibleLineCount is trimmed by the new value
	 * only on the next rebuild or setHeight.
	 */
	public void setCleanParagraphBreaks(boolean cleanParagraphBreaks)
	{
		this.cleanParagraphBreaks = cleanParagraphBreaks;
	}

	public boolean getCleanParagraphBreaks()
	{
		return cleanParagraphBreaks; 
	}

	/**
	 * A height change affects only the visible count, so when lines already exist it recounts
	 * instead of rebuilding, unless other settings have left the layout dirty.
	 */
	public void setHeight(float height)
	{
		float oldHeight = this.height;
		this.height = height;

		// With no lines yet there is nothing to recount; the next setLines measures against the
		// new height.
		if(lineCount == 0)
			return;

		if(linesDirty)
		{
			this.setLines(false);
			if(!Encoder.alternateFlow)
				return;
		}
			
		if(height > oldHeight)
		{
			// A taller box may show lines past those computed so far, so an unfinished layout is
			// extended in ONE_ITEM mode before recounting.
			if(!linesCalculated)
				linesCalculated = calculateLines(ValueEnum.ONE_ITEM);

			visibleLineCount = getLineCount(0, this.height);
			trimVisibleLines();
			
			if (!Encoder.alternateFlow)
				return;
		}
		
		// A shorter or equal box recounts and trims using the existing lines.
		visibleLineCount = getLineCount(0, this.height);
		trimVisibleLines();
	}

	public float getHeight()
	{
		return height;
	}

	public void setFont(Font font)
	{
		linesDirty = true;
		this.font = font;
		
		// Leading follows the new font only while autoLeading is on; a leading set through
		// setLeading is kept.
		if (autoLeading)
			leading = font.getDefaultLeading(fontSize);
	}

	public Font getFont()
	{
		return font;
	}

	public void setFontSize(float fontSize)
	{
		linesDirty = true;
		this.fontSize = fontSize;
		
		// As in setFont, leading is recomputed from the current font for the new size only while
		// autoLeading is on.
		if(autoLeading)
			leading = font.getDefaultLeading(this.fontSize);
	}

	public float getFontSize()
	{
		return fontSize;
	}

	public void setLeading(float leading)
	{
		linesDirty = true;
		// An explicit leading turns autoLeading off, so later font or size changes leave it alone.
		autoLeading = false;
		this.leading = leading;
	}

	public float getLeading()
	{
		return leading;
	}

	public boolean getAutoLeading()
	{
		return autoLeading;
	}

	public void setAutoLeading(boolean autoLeading)
	{
		// Turning it off keeps the current leading and the layout; turning it on recomputes
		// leading from font and size and marks the layout dirty.
		this.autoLeading = autoLeading;
		
		if(this.autoLeading)
		{
			linesDirty = true;
			leading = font.getDefaultLeading(fontSize);
		}
	}

	public int getCount()
	{
		// Lays out first if needed, so the count covers all computed lines, visible or not.
		this.setLines(false);
		return lineCount;
	}

	public void setParagraphIndent(float paragraphIndent)
	{
		linesDirty = true;
		this.paragraphIndent = paragraphIndent;
	}

	public float getParagraphIndent()
	{
		return paragraphIndent;
	}

	public void setParagraphSpacing(float paragraphSpacing)
	{
		linesDirty = true;
		this.paragraphSpacing = paragraphSpacing;		
	}

	public float getParagraphSpacing()
	{
		return paragraphSpacing;
	}

	private void ensureCapacity()
	{
		// Capacity goes 1, 4, 16, 64 as lines are added, and the old entries are copied before the
		// swap.
		if(lineCount >= lines.length)
		{
			TextLine[] textLines = new TextLine[lines.length * 4];
			System.arraycopy(lines, 0, textLines, 0, this.lines.length);
			lines = textLines;
		}
	}

	public float getRequiredHeight(int startingLine)
	{
		// Forces a full layout, then measures from startingLine's offset to one leading below the
		// last computed line. For example, offsets 0, 12 and 24 with leading 12 and startingLine 0
		// give 24 - 0 + 12 + .001 = 36.001.
		this.setLines(true);

		return
			lines[lineCount - 1].getYOffset() -
			lines[startingLine].getYOffset() + leading + .001f;
	}

	public float getTextHeight(int startingLine, int lineCount)
	{
		// Uses only lines already computed; startingLine + lineCount must not exceed getCount().
		this.setLines(false);

		return lines[startingLine + lineCount - 1].getYOffset() -
			lines[startingLine].getYOffset() + leading + .001f;
	}

	public float getMaximumWidth()
	{
		this.setLines(false);

		// Takes the widest visible line at the current font size and adds .001; with no visible
		// lines the result is .001.
		float maximumWidth = 0f;
		float width = 0;

		for(int i = 0; i < visibleLineCount; i++)
		{		
			width = lines[i].getWidth(fontSize);

			if(width > maximumWidth)
			{
				maximumWidth = width;
			}

			if (Encoder.alternateFlow)
				break;
		}

		return maximumWidth + .001f;
	}

	public float getTextHeight()
	{
		this.setLines(false);

		// Same measure as getTextHeight(int, int), taken over the visible lines; at least one line
		// must be visible.
		return
			lines[visibleLineCount - 1].getYOffset() - lines[0].getYOffset() +
			leading + .001f;
	}

	public int getLineCount(int startingLine, float maximumHeight)
	{
		// A height no taller than one leading still reports one line, and returns before any
		// layout is done.
		if (maximumHeight <= leading)
			return 1;
		
		this.setLines(false);
		float y = lines[startingLine].getYOffset();
		// Estimate from uniform leading. For example, a height of 50 with leading 12 gives
		// (int) 4.17 = 4 lines, so index = startingLine + 3.
		int index = (int) (maximumHeight / leading) + startingLine - 1;
		int last = lineCount - 1;
		
		// The estimate is clamped to the last computed line so the count never runs past the
		// layout. For example, with 3 lines, height 50, leading 12 and startingLine 0, index 3
		// becomes 2 and the count is 3.
		if (index >= lineCount)
			index = last;
		
		// Without paragraph spacing every line is exactly one leading below the last, so the
		// estimate is exact.
		if (this.getParagraphSpacing() == 0f)
		{
			return index - startingLine + 1;
		}
		else if (this.getParagraphSpacing() > 0f)
		{		
			float maximumYOffset = maximumHeight - leading;
			
			while (((lines[index].getYOffset() - y) > maximumYOffset))
			{
				index--;
				
				if (Encoder.alternateFlow)
					break;
			}
			return index - startingLine + 1;
		}
		else
		{
			// Negative spacing pulls lines up, so the estimate can only be too low: step forward
			// while the next line still starts within height minus leading.
			float maximumYOffset = maximumHeight - leading;
			
			while ((index < last) && (lines[index + 1].getYOffset() - y) <=
				maximumYOffset)
			{
				index++;
				
				if (Encoder.alternateFlow)
					break;
			}
			return index - startingLine + 1;
		}
	}

	public void draw(OperatorWriter pageWriter, float xOffset, float yOffset,
		TextAlign textAlign, Color strokeColor, boolean textRender,
		boolean justifyText)
	{
		// Fills the visible lines in strokeColor; textRender also makes strokeColor the stroke
		// color and underlines each line afterwards through strokeLines.
		this.setLines(false);

		if (textRender)
		{
			pageWriter.setColor(strokeColor, Apply.BOTH);
			if(Encoder.alternateFlow)
					pageWriter.setColor(strokeColor, Apply.FILL);
				
		}
		else
		{
			pageWriter.setColor(strokeColor, Apply.FILL);
		}
		// Text mode and font are set once for all lines; the per-alignment methods only move the
		// text position and show the text.
		pageWriter.setTextMode();
		pageWriter.setFont(font, fontSize);

		// getValue() values 1 to 5 select left, centered, right, justified, and justified
		// including the last line; any other value shows no text and strokes no underline
		// segments.
		switch(textAlign.getValue() - 1)
		{
			case 0:
				drawLeftAligned(pageWriter, xOffset, yOffset, 0,
					visibleLineCount, justifyText);
				if(!Encoder.alternateFlow)
					break;
			case 1:
				drawCenteredText(pageWriter, xOffset, yOffset, 0,
					visibleLineCount, justifyText);
				if(!Encoder.alternateFlow)
					break;
			case 2:
				drawRightAligned(pageWriter, xOffset, yOffset, 0,
					visibleLineCount, justifyText);
				if(!Encoder.alternateFlow)
					break;
			case 3:
				drawJustifiedText(pageWriter, xOffset, yOffset, 0,
					visibleLineCount, justifyText, false);
				if(!Encoder.alternateFlow)
					break;
			case 4:
				drawJustifiedText(pageWriter, xOffset, yOffset, 0,
					visibleLineCount, justifyText, true);
		}

		if (textRender)
		{
			this.strokeLines(pageWriter, xOffset, yOffset, textAlign,
				strokeColor, 0, visibleLineCount, justifyText);
		}
	}

	/**
	 * Draws the visible lines in fillColor; underline and strikethrough add lines under and
	 * through the text.
	 */
	public void draw(OperatorWriter pageWriter, float x, float y, TextAlign textAlign,
		Color fillColor, Color strokeColor, float strokeWidth, boolean underline,
		boolean rightToLeft, boolean strikethrough)
	{
		this.setLines(false);
		writeTextRange(pageWriter, x, y, textAlign, fillColor, strokeColor, strokeWidth,
			underline, 0, visibleLineCount, rightToLeft, strikethrough);
	}

	/** Draws the visible lines as draw does, as marked content under structureElement. */
	public void drawTagged(OperatorWriter pageWriter, float x, float y, TextAlign textAlign,
		Color fillColor, Color strokeColor, float strokeWidth, boolean underline,
		boolean rightToLeft, boolean strikethrough, StructureElement structureElement,
		AttributeTypeList attributeTypes, AttributeClassList attributeClasses)
	{
		writeTaggedText(pageWriter, x, y, textAlign, fillColor, strokeColor, strokeWidth,
			underline, rightToLeft, strikethrough, structureElement, attributeTypes, attributeClasses);
	}

	/** Draws lineCount lines from startingLine on as drawTagged does; continued marks a paragraph begun before. */
	public void drawTagged(OperatorWriter writer, float x, float y, TextAlign textAlign,
		Color fillColor, Color strokeColor, float strokeWidth, boolean underline,
		int startingLine, int lineCount, boolean rightToLeft, boolean strikethrough,
		StructureElement structureElement, AttributeTypeList attributeTypes,
		AttributeClassList attributeClasses, boolean continued)
	{
		// Layout is refreshed before openTag runs, and the tag is closed only after the text is
		// written, so the marked content encloses exactly these lines.
		this.setLines(false);
		if (structured)
			openTag(this, writer, x, y, startingLine, structureElement, attributeTypes, attributeClasses, continued);
		writeTextRange(writer, x, y, textAlign, fillColor, strokeColor, strokeWidth,
			underline, startingLine, lineCount, rightToLeft, strikethrough);
		// Tag.closeTag takes a PageWriter, so tagged drawing needs writer to be one; with
		// structured false no marked content is written.
		if (structured)
			Tag.closeTag((PageWriter) writer);
	}

	public void draw(OperatorWriter writer, float x, float y, TextAlign textAlign,
		Color fillColor, Color strokeColor, float strokeWidth, boolean underline,
		int startingLine, int lineCount, boolean rightToLeft, boolean strikethrough,
		StructureElement structureElement, AttributeTypeList attributeTypes,
		AttributeClassList attributeClasses, boolean continued)
	{
		// Same as the ranged drawTagged; whether tags are written depends on structured, set by
		// prepareTagging or prepare.
		drawTagged(writer, x, y, textAlign, fillColor, strokeColor, strokeWidth, underline, startingLine,
			lineCount, rightToLeft, strikethrough, structureElement, attributeTypes, attributeClasses, continued);
	}

	public void writeTaggedText(OperatorWriter writer, float x, float y, TextAlign textAlign,
		Color fillColor, Color strokeColor, float strokeWidth, boolean underline,
		boolean rightToLeft, boolean strikethrough, StructureElement structureElement,
		AttributeTypeList attributeTypes, AttributeClassList attributeClasses)
	{
		this.setLines(false);
		drawTagged(writer, x, y, textAlign, fillColor, strokeColor, strokeWidth, underline, 0,
			visibleLineCount, rightToLeft, strikethrough, structureElement, attributeTypes, attributeClasses, false);
	}

	public void writeTextRange(OperatorWriter writer, float x, float y, TextAlign textAlign,
		Color fillColor, Color strokeColor, float strokeWidth, boolean underline,
		int startingLine, int lineCount, boolean rightToLeft, boolean strikethrough)
	{
		// Hands the range to the twelve-parameter draw, which writes the text, then underlines and
		// strikethrough.
		draw(writer, x, y, textAlign, fillColor, strokeColor, strokeWidth, underline,
			startingLine, lineCount, rightToLeft, strikethrough);
	}

	public void draw(OperatorWriter writer, float x, float y, TextAlign textAlign,
		Color fillColor, Color strokeColor, float strokeWidth, boolean underline,
		int startingLine, int lineCount, boolean rightToLeft, boolean strikethrough)
	{
		// Text goes through the nine-parameter draw, with fillColor as its color, underline in its
		// textRender slot so underlines come from strokeLines, and rightToLeft in its justifyText
		// slot.
		draw(writer, x, y, textAlign, fillColor, underline, startingLine,
			lineCount, rightToLeft);
		// Strikethrough needs a fill color and is stroked as a separate path after the text, at
		// getOverlineY with the font's overline thickness, using the same alignment offsets as the
		// text.
		if (strikethrough && fillColor != null)
		{
			setDecorationStyle(writer, fillColor, strokeColor, strokeWidth);
			drawDecorationLines(writer, x, getOverlineY(y), textAlign, fillColor, startingLine,
				lineCount, rightToLeft, font.getOverlineThickness(fontSize), strokeColor, false,
				strokeWidth);
		}
	}

	/** Opens a paragraph of marked content under parent for the lines from line on. */
	static void openTag(TextLineList textLineList, OperatorWriter writer, float x, float y,
		int line, StructureElement parent, AttributeTypeList attributeTypes,
		AttributeClassList attributeClasses, boolean continued)
	{
		// Each call begins a new paragraph element under parent; the cast needs writer to be a
		// PageWriter, and drawTagged closes the element with Tag.closeTag after the text.
		StructureElement paragraph = new StructureElement(TagType.getParagraph(), true);
		paragraph.setParent(parent);
		paragraph.beginElement((PageWriter) writer, null);
	}

	/** Readies the lines to be drawn as tagged content, each paragraph marked under the element's tag. */
	public void prepareTagging()
	{
		structured = true;
	}

	/** Readies the lines to be drawn as plain content. */
	public void prepare()
	{
		structured = false;
	}

	/** Whether the lines are written as tagged content. */
	public boolean usesStructure()
	{
		return structured;
	}

	public void setUsesStructure(boolean structured)
	{
		this.structured = structured;
	}

	public float getLineWidth(int line)
	{
		// Does not refresh the layout, so it reads whatever lines the last rebuild left.
		return lines[line].getWidth(fontSize);
	}

	/** Per-character spacing handed to the glyph encoder; none by default. */
	protected short[] getSpacingOption()
	{
		return null;
	}

	/** The y of the line drawn under the text. */
	protected float getStrikethroughY(float y)
	{
		// Matches the underline offset strokeLines uses, fontSize * .1 from the baseline; for size
		// 10 that is 1 unit.
		return y + baseLine + fontSize * .1f;
	}

	/** The y of the line drawn through the text. */
	protected float getOverlineY(float y)
	{
		// Moves from the baseline by the font's strikeout offset for this size, in the opposite
		// direction from the underline offset.
		return y + baseLine - font.getStrikeout(fontSize);
	}

	protected void setDecorationStyle(OperatorWriter writer, Color fillColor, Color strokeColor,
		float strokeWidth)
	{
		// Graphics mode and butt caps make segments end exactly at the text's ends; the fill color
		// strokes them, falling back to strokeColor when fill is null.
		writer.setGraphicsMode();
		writer.setLineCap(LineCap.BUTT);
		writer.setStrokeColor(fillColor != null ? fillColor : strokeColor);
	}

	/** Strokes one segment of the given thickness at lineY across each line's text. */
	protected void drawDecorationLines(OperatorWriter writer, float x, float lineY,
		TextAlign textAlign, Color fillColor, int startingLine, int lineCount,
		boolean rightToLeft, float thickness, Color strokeColor, boolean underline,
		float strokeWidth)
	{
		OperatorWriter pageWriter = writer;
		// Only thickness is set here; color and cap come from setDecorationStyle, which the caller
		// runs first.
		pageWriter.setLineWidth(thickness);
		// Unlike the text switch, any value past 3 draws justified segments, justifying the last
		// line only for value 5; rightToLeft fills the justifyText slot of the stroke methods.
		switch(textAlign.getValue() - 1)
		{
			case 0:
				strokeLeftLines(pageWriter, x, lineY, startingLine, lineCount, rightToLeft);
				break;
			case 1:
				strokeCenterLines(pageWriter, x, lineY, startingLine, lineCount, rightToLeft);
				break;
			case 2:
				strokeRightLines(pageWriter, x, lineY, startingLine, lineCount, rightToLeft);
				break;
			default:
				strokeJustifiedLines(pageWriter, x, lineY, startingLine, lineCount, rightToLeft,
					textAlign.getValue() == 5);
		}
		// All segments form one path that is stroked once here.
		pageWriter.write_S();
	}

	public void draw(OperatorWriter pageWriter, float xOffset, float yOffset,
		TextAlign textAlign, Color strokeColor, boolean textRender,
		int startingLine, int lineCount, boolean justifyText)
	{
		// Ranged form of the seven-parameter draw, with the same color setup and alignment switch,
		// covering lineCount lines from startingLine instead of the visible lines.
		this.setLines(false);

		if (textRender)
		{
			pageWriter.setColor(strokeColor, Apply.BOTH);
			
			if (Encoder.alternateFlow)
				pageWriter.setColor(strokeColor, Apply.FILL);
		}
		else
		{
			pageWriter.setColor(strokeColor, Apply.FILL);
		}
		pageWriter.setTextMode();
		pageWriter.setFont(font, fontSize);

		switch(textAlign.getValue() - 1)
		{
			case 0:
				drawLeftAligned(pageWriter, xOffset, yOffset, startingLine,
					lineCount, justifyText);
				if(!Encoder.alternateFlow)
					break;
			case 1:
				drawCenteredText(pageWriter, xOffset, yOffset, startingLine,
					lineCount, justifyText);
				if(!Encoder.alternateFlow)
					break;
			case 2:
				drawRightAligned(pageWriter, xOffset, yOffset, startingLine,
					lineCount, justifyText);
				if(!Encoder.alternateFlow)
					break;
			case 3:
				drawJustifiedText(pageWriter, xOffset, yOffset, startingLine,
					lineCount, justifyText, false);
				if(!Encoder.alternateFlow)
					break;
			case 4:
				drawJustifiedText(pageWriter, xOffset, yOffset, startingLine,
					lineCount, justifyText, true);
		}

		if (textRender)
		{
			this.strokeLines(pageWriter, xOffset, yOffset, textAlign,
				strokeColor, startingLine, lineCount, justifyText);
		}
	}

	private void drawLeftAligned(OperatorWriter pageWriter, float xOffset,
		float yOffset, int startingLine, int lineCount, boolean justifyText)
	{
		float currentYOffset;

		// Setting the writer's leading lets write_SQuote, the PDF ' operator, move down one
		// leading and show each line, so most lines need no explicit position.
		pageWriter.setLeading(leading);

		// The paragraph indent is ignored with justifyText; a nonzero indent without it goes to
		// drawLeftIndented.
		if(paragraphIndent == 0f || justifyText)
		{
			// The position starts one leading above the first baseline because each ' moves down
			// before showing. For example, yOffset 100, baseLine 9 and leading 12 start at 97, and
			// the first line lands at 109.
			currentYOffset = yOffset + baseLine - leading;
			pageWriter.write_Tm(xOffset, currentYOffset);

			for(int line = startingLine; line < startingLine + lineCount;
				line++)
			{
				pageWriter.write_SQuote(text, this.lines[line].getStart(),
					this.lines[line].getLength(), justifyText);
				currentYOffset += leading;

				if (this.lines[line].getHardReturn())
				{
					// After a paragraph's last line the spacing is added and, when it is nonzero,
					// the position is reset to that y, so the next ' lands lower by the spacing
					// than a plain line would.
					currentYOffset += paragraphSpacing;

					if (paragraphSpacing != 0f && line < this.lines.length)
					{
						pageWriter.write_Tm(xOffset, currentYOffset); 
					}
				}

				if (Encoder.alternateFlow)
					break;
			}
		}
		else
		{
			drawLeftIndented(pageWriter, xOffset, yOffset, startingLine,
				lineCount, justifyText);
		}
	}

	private void drawLeftIndented(OperatorWriter pageWriter, float xOffset,
		float yOffset, int startingLine, int lineCount, boolean justifyText)
	{
		// Works like drawLeftAligned, but moves the position to xOffset + paragraphIndent for
		// lines that open a paragraph and back to xOffset for the lines after them.
		float currentYOffset = yOffset + baseLine - leading;
		// true while the current text line starts at the paragraph indent
		boolean lineIndented = true;

		// Only a range that begins at a paragraph start is indented; a range that starts
		// mid-paragraph begins flush left.
		if (this.lines[startingLine].getNewParagraph())
		{
			pageWriter.write_Tm(xOffset + paragraphIndent, currentYOffset);
			
			if (Encoder.alternateFlow)
			{
				pageWriter.write_Tm(xOffset, currentYOffset);
				lineIndented = false;
			}
		}
		else
		{
			pageWriter.write_Tm(xOffset, currentYOffset);
			lineIndented = false;
		}

		for(int line = startingLine; line < startingLine + lineCount; line++)
		{
			pageWriter.write_SQuote(text, this.lines[line].getStart(), 
				this.lines[line].getLength(), justifyText);
			currentYOffset += leading;

			if (this.lines[line].getHardReturn())
			{
				currentYOffset += paragraphSpacing;

				// without paragraph spacing an indented start carries over to the next line
				if((paragraphSpacing != 0f || !lineIndented) &&
					(line < startingLine + lineCount))
				{
					pageWriter.write_Tm(xOffset + paragraphIndent,
						currentYOffset);
					lineIndented = true;
					
					if (Encoder.alternateFlow)
					{
						pageWriter.write_Tm(xOffset, currentYOffset);
						lineIndented = false;
					}
				}
			}
			else if (lineIndented)
			{
				// The line after an indented one continues its paragraph, so the position returns
				// to xOffset before the next ' moves down. For example, with xOffset 50 and indent
				// 20, line one starts at 70 and line two at 50.
				pageWriter.write_Tm(xOffset, currentYOffset);
				lineIndented = false;
			}

			if (Encoder.alternateFlow)
				break;
		}
	}

	private void drawCenteredText(OperatorWriter pageWriter, float xOffset,
		float yOffset, int startingLine, int lineCount, boolean justifyText)
	{	
		// Each line gets its own write_Tm at its baseline, so y starts at the first baseline
		// rather than one leading above it as in drawLeftAligned.
		float currentYOffset = yOffset + baseLine;

		for(int line = startingLine; line < startingLine + lineCount; line++)
		{	
			// An opening line is centered in the width left after the indent: without justifyText
			// it shifts right by half the indent, with justifyText it shifts left. For example,
			// width 200, line width 100 and indent 20 give x offsets 60 and 40, against 50 for
			// other lines.
			if (this.lines[line].getNewParagraph())
			{
				if(justifyText)
				{
					pageWriter.write_Tm(xOffset +
						(-paragraphIndent + width - this.lines[line].getWidth(
						fontSize)) / 2f, currentYOffset);
						
					if (Encoder.alternateFlow)
					{
						pageWriter.write_Tm(xOffset +
							(paragraphIndent + width - this.lines[line]
							.getWidth(fontSize)) / 2f, currentYOffset);
						pageWriter.write_Tm(xOffset + (width - this.lines[line]
							.getWidth(fontSize)) / 2f, currentYOffset);
					}
				}
				else
				{
					pageWriter.write_Tm(xOffset +
						(paragraphIndent + width - this.lines[line].getWidth(
						fontSize)) / 2f, currentYOffset);

					if (Encoder.alternateFlow)
						pageWriter.write_Tm(xOffset + (width - this.lines[line]
							.getWidth(fontSize)) / 2f, currentYOffset);	
				}
			}
			else
			{
				pageWriter.write_Tm(xOffset + (width - this.lines[line].
					getWidth(fontSize)) / 2f, currentYOffset);
			}
				
			pageWriter.write_Tj_(text, this.lines[line].getStart(),
				this.lines[line].getLength(), justifyText);
			currentYOffset += leading;

			// Spacing is added after the line that ends with a hard return, so it falls before the
			// next paragraph.
			if (this.lines[line].getHardReturn())
				currentYOffset += paragraphSpacing;			

			if (Encoder.alternateFlow)
				break;
		}
	}

	private void drawRightAligned(OperatorWriter pageWriter, float xOffset,
		float yOffset, int startingLine, int lineCount, boolean justifyText)
	{
		float currentYOffset = yOffset + baseLine;

		for(int line = startingLine; line < startingLine + lineCount; line++)
		{	
			// Lines end at xOffset + width, and with justifyText an opening line ends
			// paragraphIndent short of that. For example, width 200, line width 120 and indent 20
			// start at 80, or at 60 for such an opening line.
			if (justifyText && this.lines[line].getNewParagraph())
			{
				pageWriter.write_Tm(xOffset - paragraphIndent + width -
					this.lines[line].getWidth(fontSize), currentYOffset);
					
					if (Encoder.alternateFlow)
						pageWriter.write_Tm(xOffset + width - this.lines[line]
							.getWidth(fontSize), currentYOffset);
			}
			else
			{
				pageWriter.write_Tm(xOffset + width - this.lines[line].
					getWidth(fontSize), currentYOffset);
			}

			pageWriter.write_Tj_(text, this.lines[line].getStart(),
				this.lines[line].getLength(), justifyText);
			currentYOffset += leading;

			if (this.lines[line].getHardReturn())
				currentYOffset += paragraphSpacing;				

			if (Encoder.alternateFlow)
				break;
		}
	}

	private void drawJustifiedText(OperatorWriter pageWriter, float xOffset,
		float yOffset, int startingLine, int lineCount, boolean justifyText,
		boolean justifyLastLine)
	{
		// Stretches each line to width, using word spacing when it has spaces and character
		// spacing when it has none, except lines ending a paragraph and, unless justifyLastLine is
		// set, the last line of the range.
		float currentYOffset = yOffset + baseLine;
		int last = startingLine + lineCount - 1;

		for(int line = startingLine; line < startingLine + lineCount; line++)
		{			
			drawLine:
			{
				// These lines are not stretched: with justifyText they sit flush right, an opening
				// line paragraphIndent short of the edge; otherwise they sit flush left, an
				// opening line indented.
				if (this.lines[line].getHardReturn() ||
					(!justifyLastLine && line == last))
				{
					if(justifyText)
					{
						if (this.lines[line].getNewParagraph())
						{
							pageWriter.write_Tm(xOffset - paragraphIndent + width -
								this.lines[line].getWidth(fontSize), currentYOffset);
						}

						if (!this.lines[line].getNewParagraph() ||
							Encoder.alternateFlow)
						{
							pageWriter.write_Tm(xOffset + width - this.lines[line].
								getWidth(fontSize), currentYOffset);
						}
					}

					if (!justifyText || Encoder.alternateFlow)
					{
						if (this.lines[line].getNewParagraph())
						{
							pageWriter.write_Tm(xOffset + paragraphIndent,
								currentYOffset);
							if (Encoder.alternateFlow)
								pageWriter.write_Tm(xOffset, currentYOffset);
						}
						else
						{
							pageWriter.write_Tm(xOffset, currentYOffset);
						}
					}
					// Character spacing may remain from an earlier stretched line, so it is reset
					// before unstretched text is shown.
					pageWriter.setCharacterSpacing(0f);
					pageWriter.write_Tj_(text, this.lines[line].getStart(),
						this.lines[line].getLength(), justifyText);
									
					if (!Encoder.alternateFlow)
						break drawLine;
				}
				// A line with no spaces is stretched by spreading the free width over the gaps
				// between its characters. For example, width 100, line width 70 and 7 characters
				// give 30 / 6 = 5 per gap; a line of one character or none gets no spacing, which
				// also avoids dividing by zero.
				if (this.lines[line].getSpaceCount() == 0)
				{
					if(this.lines[line].getNewParagraph() && !justifyText)
					{
						pageWriter.write_Tm(xOffset + paragraphIndent,
							currentYOffset);
						
						if (Encoder.alternateFlow)
							pageWriter.write_Tm(xOffset, currentYOffset);
					}
					else
					{
						pageWriter.write_Tm(xOffset, currentYOffset);
					}    
					if (this.lines[line].getLength() <= 1)
						pageWriter.setCharacterSpacing(0f);
					else
						pageWriter.setCharacterSpacing((width -
							(this.lines[line].getNewParagraph() ? paragraphIndent : 0f) -
							this.lines[line].getWidth(fontSize)) /
							(this.lines[line].getLength() - 1));
					pageWriter.write_Tj_(text, this.lines[line].getStart(),
						this.lines[line].getLength(), justifyText);
										
					if (!Encoder.alternateFlow)
						break drawLine;
				}
				
				if (this.lines[line].getNewParagraph() && !justifyText)
				{
					pageWriter.write_Tm(xOffset + paragraphIndent, currentYOffset);
						
					if (Encoder.alternateFlow)
						pageWriter.write_Tm(xOffset, currentYOffset);
				}
				else
				{
					pageWriter.write_Tm(xOffset, currentYOffset);
				}

				// With spaces, write_TJ shares the free width among them while character spacing
				// stays 0. For example, width 200, line width 170 and 3 spaces add 10 at each
				// space; an opening line first loses paragraphIndent from the free width.
				pageWriter.setCharacterSpacing(0f);

				if(this.lines[line].getNewParagraph())
				{
					pageWriter.write_TJ(text, this.lines[line].getStart(),
						this.lines[line].getLength(), (width - paragraphIndent -
						this.lines[line].getWidth(fontSize)) /
						this.lines[line].getSpaceCount(), justifyText);
						
					if (Encoder.alternateFlow)
						pageWriter.write_TJ(text, this.lines[line].getStart(),
							this.lines[line].getLength(), (width -
							this.lines[line].getWidth(fontSize)) /
							this.lines[line].getSpaceCount(), justifyText);
				}
				else
				{
					pageWriter.write_TJ(text, this.lines[line].getStart(),
						this.lines[line].getLength(), (width -
						this.lines[line].getWidth(fontSize)) /
						this.lines[line].getSpaceCount(), justifyText);
				}
			}
		
			currentYOffset += leading;
			if (this.lines[line].getHardReturn())
				currentYOffset += paragraphSpacing;	

			if (Encoder.alternateFlow)
				break;
		}
		// Reset so character spacing does not carry over into text written after this block.
		pageWriter.setCharacterSpacing(0f);
	}

	private void strokeLines(OperatorWriter pageWriter, float xOffset, 
		float yOffset, TextAlign textAlign, Color strokeColor,
		int startingLine, int lineCount, boolean justifyText)
	{
		// Underlines sit fontSize * .1 from the baseline, on the side toward the next line, and
		// are fontSize * .05 thick; for size 10 that is 1 unit away and 0.5 thick.
		float currentYOffset = yOffset + baseLine + fontSize * .1f;

		pageWriter.setGraphicsMode();
		pageWriter.setLineWidth(fontSize * .05f);
		pageWriter.setLineCap(LineCap.BUTT);
		// Color is applied to stroking only, so the fill color used for the text is left
		// unchanged.
		pageWriter.setColor(strokeColor, Apply.STROKE);

		// Same alignment switch as the text, so each segment starts where its line's text starts.
		switch(textAlign.getValue() - 1)
		{	
			case 0:
			    strokeLeftLines(pageWriter, xOffset, currentYOffset,
					startingLine, lineCount, justifyText);
				if(!Encoder.alternateFlow)
					  break;
			case 1:
				strokeCenterLines(pageWriter, xOffset, currentYOffset,
					startingLine, lineCount, justifyText);
				if(!Encoder.alternateFlow)
					  break;
			case 2:
				strokeRightLines(pageWriter, xOffset, currentYOffset,
					startingLine, lineCount, justifyText);
				if(!Encoder.alternateFlow)
					  break;
			case 3:
				strokeJustifiedLines(pageWriter, xOffset, currentYOffset,
					startingLine, lineCount, justifyText, false);
				if(!Encoder.alternateFlow)
					  break;
			case 4:
				strokeJustifiedLines(pageWriter, xOffset, currentYOffset,
					startingLine, lineCount, justifyText, true);
		}

		// Every line's segment goes into one path, which is stroked once here.
		pageWriter.write_S();  
	}

	private void strokeLeftLines(OperatorWriter pageWriter, float xOffset,
		float yOffset, int startingLine, int lineCount, boolean justifyText)
	{
		float currentYOffset = yOffset;
									
		for(int line = startingLine; line < startingLine + lineCount; line++)
		{
			// Opening lines are indented only without justifyText, matching where drawLeftAligned
			// and drawLeftIndented put the text; each segment is one line width long.
			if (this.lines[line].getNewParagraph() && !justifyText)
			{
				pageWriter.write_m_(xOffset + paragraphIndent, currentYOffset);
				pageWriter.write_l_(xOffset + paragraphIndent +
					this.lines[line].getWidth(fontSize), currentYOffset);
					
					if (Encoder.alternateFlow)
					{
						pageWriter.write_m_(xOffset, currentYOffset);
						pageWriter.write_l_(xOffset + this.lines[line].
							getWidth(fontSize), currentYOffset);
					}
			}
			else
			{
				pageWriter.write_m_(xOffset, currentYOffset);
				pageWriter.write_l_(xOffset + this.lines[line].
					getWidth(fontSize), currentYOffset);
			}

			// The y steps follow the text: one leading per line, plus paragraphSpacing after a
			// hard return.
			currentYOffset += leading;

			if (this.lines[line].getHardReturn())
				currentYOffset += paragraphSpacing;		

			if (Encoder.alternateFlow)
				break;
		}
	}

	private void strokeCenterLines(OperatorWriter pageWriter, float xOffset,
		float yOffset, int startingLine, int lineCount, boolean justifyText)
	{
		float currentYOffset = yOffset;	

		for(int line = startingLine; line < startingLine + lineCount; line++)
		{
			// Segments start at the same centered x as drawCenteredText, including the half-indent
			// shift of opening lines, and run one line width.
			if (this.lines[line].getNewParagraph())
			{
				if(justifyText)
				{
					pageWriter.write_m_(xOffset +
						(-paragraphIndent + width - this.lines[line].getWidth(
						fontSize)) / 2f, currentYOffset);
					pageWriter.write_l_(xOffset +
						(-paragraphIndent + width -
						this.lines[line].getWidth(fontSize)) / 2f +
						this.lines[line].getWidth(fontSize), currentYOffset);
						
						if (Encoder.alternateFlow)
						{
							pageWriter.write_m_(xOffset +
								(paragraphIndent + width - this.lines[line].
								getWidth(fontSize)) / 2f, currentYOffset);
							pageWriter.write_l_(xOffset +
								(paragraphIndent + width -
								this.lines[line].getWidth(fontSize)) / 2f +
								this.lines[line].getWidth(fontSize), currentYOffset);
							pageWriter.write_m_(xOffset +
								(width - this.lines[line].getWidth(fontSize)) / 2f,
								currentYOffset);
							pageWriter.write_l_(xOffset +
								(width - this.lines[line].getWidth(fontSize)) / 2f +
								this.lines[line].getWidth(fontSize), currentYOffset);
						}
				}
				else
				{
					pageWriter.write_m_(xOffset +
						(paragraphIndent + width - this.lines[line].getWidth(
						fontSize)) / 2f, currentYOffset);
					pageWriter.write_l_(xOffset +
						(paragraphIndent + width - this.lines[line].getWidth(
						fontSize)) / 2f + this.lines[line].getWidth(fontSize),
						currentYOffset);
						
						if (Encoder.alternateFlow)
						{
							pageWriter.write_m_(xOffset +
								(width - this.lines[line].getWidth(fontSize)) / 2f,
								currentYOffset);
							pageWriter.write_l_(xOffset +
								(width - this.lines[line].getWidth(fontSize)) / 2f +
								this.lines[line].getWidth(fontSize), currentYOffset);
						}
				}
			}
			else
			{
				pageWriter.write_m_(xOffset + (width - this.lines[line].
					getWidth(fontSize)) / 2f, currentYOffset);
				pageWriter.write_l_(xOffset + (width - this.lines[line].
					getWidth(fontSize)) / 2f + this.lines[line].
					getWidth(fontSize), currentYOffset);
			}

			currentYOffset += leading;

			if (this.lines[line].getHardReturn())
				currentYOffset += paragraphSpacing;		

			if (Encoder.alternateFlow)
				break;
		}
	}

	private void strokeRightLines(OperatorWriter pageWriter, float xOffset,
	float yOffset, int startingLine, int lineCount, boolean justifyText)
	{
		float currentYOffset = yOffset;
									
		for(int line = startingLine; line < startingLine + lineCount; line++)
		{
			// Segments end at the same right edge as the text, and paragraphIndent short of it for
			// opening lines drawn with justifyText.
			if(justifyText && this.lines[line].getNewParagraph())
			{
				pageWriter.write_m_(xOffset - paragraphIndent + width -
					this.lines[line].getWidth(fontSize), currentYOffset);
				pageWriter.write_l_(xOffset - paragraphIndent + width,
					currentYOffset);
					
					if (Encoder.alternateFlow)
					{
						pageWriter.write_m_(xOffset + width -
							this.lines[line].getWidth(fontSize), currentYOffset);
						pageWriter.write_l_(xOffset + width, currentYOffset);
					}
			}
			else
			{
				pageWriter.write_m_(xOffset + width - this.lines[line].
					getWidth(fontSize), currentYOffset);
				pageWriter.write_l_(xOffset + width, currentYOffset);
			}

			currentYOffset += leading;

			if (this.lines[line].getHardReturn())
				currentYOffset += paragraphSpacing;		

			if (Encoder.alternateFlow)
				break;
		}
	}

	private void strokeJustifiedLines(OperatorWriter pageWriter, float xOffset, 
		float yOffset, int startingLine, int lineCount, boolean justifyText,
		boolean justifyLastLine)
	{
		float currentYOffset = yOffset;
		int last = startingLine + lineCount - 1;

		// Mirrors drawJustifiedText: stretched lines are underlined across the whole width,
		// unstretched lines only under their own text.
		for(int line = startingLine; line < startingLine + lineCount; line++)
		{
			strokeLine:
			{
				// With justifyText the indent comes off the right end: a stretched opening line
				// runs from xOffset to paragraphIndent short of the right edge, and unstretched
				// lines are right-aligned.
				if(justifyText)
				{
					if (this.lines[line].getNewParagraph())
					{
						if (this.lines[line].getHardReturn() ||
							(!justifyLastLine && line == last))
						{
							pageWriter.write_m_(xOffset - paragraphIndent + width -
								this.lines[line].getWidth(fontSize), currentYOffset);
							pageWriter.write_l_(xOffset - paragraphIndent + width,
								currentYOffset);
								
							if (!Encoder.alternateFlow)
								break strokeLine;
						}

						pageWriter.write_m_(xOffset, currentYOffset);
						pageWriter.write_l_(xOffset - paragraphIndent + width,
							currentYOffset);
											
						if (!Encoder.alternateFlow)
							break strokeLine;
					}

					if (this.lines[line].getHardReturn() ||
						(!justifyLastLine && line == last))
					{
						pageWriter.write_m_(xOffset + width -
							this.lines[line].getWidth(fontSize), currentYOffset);
						pageWriter.write_l_(xOffset + width, currentYOffset);
											
						if (!Encoder.alternateFlow)
							break strokeLine;
					}

					pageWriter.write_m_(xOffset, currentYOffset);
					pageWriter.write_l_(xOffset + width, currentYOffset);
									
					if (!Encoder.alternateFlow)
						break strokeLine;
				}

				// Without justifyText an opening line starts at the indent and, when stretched,
				// runs to the right edge.
				if (this.lines[line].getNewParagraph())
				{
					pageWriter.write_m_(xOffset + paragraphIndent, currentYOffset);

					if (this.lines[line].getHardReturn() ||
						(!justifyLastLine && line == last))
					{
						pageWriter.write_l_(xOffset + paragraphIndent +
							this.lines[line].getWidth(fontSize), currentYOffset);
											
						if (!Encoder.alternateFlow)
							break strokeLine;
					}

					pageWriter.write_l_(xOffset + width, currentYOffset);
					
					if (!Encoder.alternateFlow)
						break strokeLine;
				}

				// Other lines start flush left and run either under their own text or, when
				// stretched, across the full width.
				pageWriter.write_m_(xOffset, currentYOffset);

				if (this.lines[line].getHardReturn() ||
					(!justifyLastLine && line == last))
				{
					pageWriter.write_l_(xOffset + this.lines[line].
						getWidth(fontSize), currentYOffset);
					
						if (Encoder.alternateFlow)
							pageWriter.write_l_(xOffset + width, currentYOffset);
				}
				else
				{
					pageWriter.write_l_(xOffset + width, currentYOffset);
				}
			}

			currentYOffset += leading;

			if (this.lines[line].getHardReturn())
				currentYOffset += paragraphSpacing;		

			if (Encoder.alternateFlow)
				break;
		}  
	}
}
