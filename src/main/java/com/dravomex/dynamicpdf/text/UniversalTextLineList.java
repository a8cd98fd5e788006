/*
 * Splits an inclusive span of a character array into lines by summing glyph widths in thousandths
 * of the font size, and stores the lines in the base TextLineList. calculateLines drives the work:
 * skipWhitespace consumes spaces and line breaks, committing a paragraph line at each break, and
 * layoutWord gathers one word and either appends it to the current line or wraps. finishText
 * closes the last line and marks it with a hard return. The cursor, line start and the pending
 * word and space counters are shared state among these methods, and initializeLines resets them.
 * The overflow methods resume from the first hidden line, or from the unfinished line when every
 * line is visible.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Font;

public class UniversalTextLineList extends TextLineList
{
	private static boolean defaultIndent = true;
	
	/**
	 * All widths below are in font units, the thousandths of the font size that getGlyphWidth
	 * returns.
	 */
	private int widthUnits;
	private int indentUnits;
	private int spaceWidth;
	private int ideographicSpaceWidth;
	
	/**
	 * cursor is the index of the next character to read; trailingSpaces and pendingSpaceWidth hold
	 * whitespace seen since the last placed word and join the line only when another word fits
	 * after them.
	 */
	private int cursor = 0;
	private int charCount = 0;
	private int trailingSpaces = 0;
	private int pendingSpaceWidth = 0;
	private int wordCharCount = 0;
	private int wordWidth = 0;
	
	/**
	 * lineWidthSoFar counts characters on the current line, while lineExtent sums their widths in
	 * font units.
	 */
	private int lineStart = 0;
	private int lineWidthSoFar = 0;
	private int lineExtent;
	private int availableWidth;
	private float yOffset;
	
	private boolean newParagraph;
	private boolean completed;

	public UniversalTextLineList(char[] charArray, int start, int end, float width, float height, Font font, float fontSize) {
		super(charArray, start, end, width, height, font, fontSize, defaultIndent);
	}

	public UniversalTextLineList(char[] charArray, int start, int end, float width, float height, Font font, float fontSize, float indent) {
		super(charArray, start, end, width, height, font, fontSize, defaultIndent, indent);
	}

	private UniversalTextLineList(int start, float width, float height, boolean newParagraph, TextLineList lines) {
		super(start, width, height, newParagraph, lines);
	}

	UniversalTextLineList(TextLineList lines) {
		super(lines);
	}

	@Override
	public String getOverflowText() {
		super.setLines(false);

		// When every line is visible, the overflow is either empty or runs from lineStart, the
		// unfinished line, to the end index; the +1 is there because the end index is inclusive.
		if (super.getLineCount() == super.getVisibleLineCount()) {
			if (completed) {
				return new String();
			} else {
				return new String(super.getTextArray(), lineStart, super.getEnd() - lineStart + 1);
			}
		} else {
			return new String(super.getTextArray(), super.getTextLine(super.getVisibleLineCount()).getStart(),
						super.getEnd() - super.getTextLine(super.getVisibleLineCount()).getStart() + 1);
		}		
	}

	@Override
	public boolean hasOverflow() {
		super.setLines(false);

		// Overflow is reported unless every line is visible and the cursor has passed the last
		// character.
		if (super.getLineCount() == super.getVisibleLineCount() && cursor > super.getEnd()) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	public TextLineList getOverflow(float width, float height) {
		super.setLines(false);

		if (super.getLineCount() == super.getVisibleLineCount()) {
			if (cursor > super.getEnd()) {
				return null;
			} else {
				// The new list continues the same text from the unfinished line and keeps whether
				// it opens a paragraph.
				return new UniversalTextLineList(lineStart, width, height, newParagraph, this);
			}
		} else {
			// Resumes at the first line that did not fit, carrying that line's paragraph flag.
			return new UniversalTextLineList(super.getTextLine(super.getVisibleLineCount()).getStart(),
											 width,
											 height,
											 super.getTextLine(super.getVisibleLineCount()).getNewParagraph(),
											 this);
		}
	}
	
	@Override
	protected void initializeLines(boolean newParagraph) {
		// Initializes all values to compute lines
		this.newParagraph = newParagraph;

		lineStart = super.getStart();
		cursor = super.getStart();
		
		String flags[] = TextLineList.getState();

		// Example: width 300 at font size 12 gives a scale of 83.33 and widthUnits of 25000; the
		// int cast truncates any fraction.
		float scale = 1000.0f / getFontSize();
		widthUnits = (int) (super.getWidth() * scale);
		indentUnits = (int) (getParagraphIndent() * scale);

		spaceWidth = getFont().getGlyphWidth(' ');
		ideographicSpaceWidth = getFont().getGlyphWidth('\u3000');
		
		lineExtent = 0;
		yOffset = 0.0f;
		
		// Only the first line of a paragraph loses the indent from its available width.
		if (newParagraph) {
			availableWidth = widthUnits - indentUnits;
			
			if (flags == null)
				availableWidth = widthUnits;
		} else {
			availableWidth = widthUnits;
		}
		
		completed = false;

		charCount = 0;
		trailingSpaces = 0;
		pendingSpaceWidth = 0;
		wordCharCount = 0;
		wordWidth = 0;
		lineWidthSoFar = 0;
	}
	
	@Override
	protected boolean calculateLines(ValueEnum mode) {
		String flags[] = TextLineList.getState();

		nextLine: {
			// Mode 0 lays out just one more line, mode 1 fills the available height, mode 2 lays
			// out all remaining text, and any other mode changes nothing.
			switch (mode.getValue()) {
				case 0:
					break nextLine;
				case 1: {
					// Lay out lines while they fit in the available height
					float maxOffset = getHeight() - getLeading();

					// A line is started only while its offset leaves one leading of room, but the
					// first line is always laid out so that some progress is made.
					while (cursor <= super.getEnd() && (yOffset <= maxOffset || super.getLineCount() == 0)) {
						skipWhitespace();
						layoutWord();

						if (flags == null)
							break;
					}

					if (cursor > super.getEnd()) {
						finishText();

						if (flags == null)
							break;
					}

					return completed;
				}
				case 2:
					break;
				default:
					return completed;
			}

			// Lay out all remaining text
			while (cursor <= super.getEnd()) {
				skipWhitespace();
				layoutWord();

				if (flags == null)
					break;
			}
			
			finishText();

			if (flags != null)
				return completed;
		}
	
		// Lay out one more line
		int linesNeeded = super.getLineCount() + 1;
		
		while (cursor <= super.getEnd()) {
			if (super.getLineCount() >= linesNeeded)
				break;

			skipWhitespace();
			layoutWord();
			
			if (flags == null)
				break;
		}

		if (cursor > super.getEnd())
			finishText();

		return completed;
	}
	
	private void finishText() {
		// The pending word and spaces are folded into the last line before it is committed.
		lineWidthSoFar += wordCharCount + trailingSpaces;
		lineExtent += wordWidth + pendingSpaceWidth;
		
		trailingSpaces = 0;
		pendingSpaceWidth = 0;
	
		// The completed flag keeps a repeated call from adding another line.
		if (!completed) {
			commitWrappedLine();
		
			// Empty text still gets one zero-length line so there is a last line to mark with a
			// hard return.
			if (super.getLineCount() == 0)
				super.add(new TextLine(0, 0, 0, 0.0f, 0, true, false, false));

			super.getTextLine(super.getLineCount() - 1).setHardReturn(true);
			completed = true;
		}
	}
	
	private void skipWhitespace() {
		boolean carriageReturn = false;

		String flags[] = TextLineList.getState();

		// The loop consumes tabs, spaces, ideographic spaces and control characters; space widths
		// are only held as pending until a word follows.
		char c = getTextArray()[cursor++];
		
		while (c <= ' ' || c == '\u3000') {
			switch (c) {
				case '\t':
				case ' ':
					charCount++;
					trailingSpaces++;
					pendingSpaceWidth += spaceWidth;
					carriageReturn = false;

					if (flags != null)
						break;
				case '\u3000':
					charCount++;
					trailingSpaces++;
					pendingSpaceWidth += ideographicSpaceWidth;
					carriageReturn = false;

					if (flags != null)
						break;
				case '\n':
					// A line feed right after a carriage return only moves the line start past it
					if (!carriageReturn) {
						commitParagraphLine();
						carriageReturn = false;

						if (flags != null)
							break;
					}

					lineStart++;

					if (flags != null)
						break;
				case '\r':
					commitParagraphLine();
					carriageReturn = true;

					if (flags != null)
						break;
				default:
					carriageReturn = false;
			}

			if (cursor == super.getEnd()) {
				cursor++;

				if (flags != null)
					break;
			}

			if (cursor > super.getEnd())
				return;

			c = getTextArray()[cursor++];

			if (flags == null)
				return;
		}
			
		// Steps back onto the first non-whitespace character so layoutWord reads it again.
		cursor--;
	}

	private void commitParagraphLine() {
		lineWidthSoFar += wordCharCount + trailingSpaces;
		lineExtent += wordWidth + pendingSpaceWidth;

		// A paragraph line keeps its trailing spaces in the character count and is marked as
		// ending in a hard return.
		super.add(new TextLine(lineStart, lineWidthSoFar, lineExtent, yOffset,
			charCount, newParagraph, true, false));

		lineStart = cursor;

		charCount = 0;
		trailingSpaces = 0;
		pendingSpaceWidth = 0;
		lineWidthSoFar = 0;
		lineExtent = 0;

		// A new paragraph starts, so the paragraph indent is taken off the
		// available width
		availableWidth = widthUnits - indentUnits;
		
		// Keep track of vertical placement
		yOffset += getLeading() + getParagraphSpacing();
		newParagraph = true;
	}

	private void commitWrappedLine() {
		// A wrapped line drops its trailing spaces from the character count and has no hard
		// return.
		super.add(new TextLine(lineStart, lineWidthSoFar, lineExtent, yOffset,
				charCount - trailingSpaces, newParagraph, false, false));

		// The word currently being gathered begins the new line; for example cursor 20 with a
		// 5-character word gives a line start of 15.
		lineStart = cursor - wordCharCount;

		charCount = 0;
		trailingSpaces = 0;
		pendingSpaceWidth = 0;
		lineWidthSoFar = 0;
		lineExtent = 0;

		// A wrapped line continues the paragraph, so no indent applies
		availableWidth = widthUnits;

		yOffset += getLeading();
		newParagraph = false;
	}

	private void layoutWord() {
		String flags[] = TextLineList.getState();

		if (cursor > super.getEnd())
			return;
		
		char c = getTextArray()[cursor];
		int charWidth;

		while (c > ' ' && c != '\u3000') {
			charWidth = getFont().getGlyphWidth(c);

			// A word wider than the line is broken inside itself; the check on wordCharCount
			// guarantees at least one character per line.
			if (wordCharCount != 0 && wordWidth + charWidth > availableWidth) {
				if (lineWidthSoFar != 0)
					commitWrappedLine();

				lineWidthSoFar = wordCharCount;
				lineExtent = wordWidth;

				wordCharCount = 0;
				wordWidth = 0;
			}
		
			cursor++;
			wordCharCount++;
			wordWidth += charWidth;

			if (cursor > super.getEnd())
				break;

			// Closing punctuation ends the word so a break may follow it.
			if (isClosingPunctuation(c))
				break;

			// An ideograph forms a word of its own, unless the character before it is opening
			// punctuation or the one after it is closing punctuation, which keeps brackets and
			// marks attached; cursor 1 means there is no character before it.
			if (isCjkIdeograph(c) && ((cursor == 1 && !isClosingPunctuation(super.getTextArray()[cursor])) ||
				(cursor > 1 && !isOpeningPunctuation(super.getTextArray()[cursor - 2]) &&
					!isClosingPunctuation(super.getTextArray()[cursor]))))
					break;

			c = getTextArray()[cursor];

			if (flags == null)
				break;
		}

		place: {
			// If the word and the pending spaces fit, they join the line; otherwise the current
			// line is committed and the word starts the next one without the spaces.
			if (wordWidth + pendingSpaceWidth + lineExtent <= availableWidth) {
				lineWidthSoFar += wordCharCount + trailingSpaces;
				lineExtent += wordWidth + pendingSpaceWidth;

				if (flags != null)
					break place;
			}

			if (lineWidthSoFar > 0)
				commitWrappedLine();

			lineWidthSoFar = wordCharCount;
			lineExtent = wordWidth;
		}
		
		trailingSpaces = 0;
		wordCharCount = 0;
		wordWidth = 0;
		pendingSpaceWidth = 0;
	}
	
	/**
	 * Characters listed here stay attached to the ideograph that follows them.
	 */
	private boolean isOpeningPunctuation(char c) {
		switch (c) {
			case '$':
			case '(':
			case '[':
			case '{':
			case 0xA3:
			case 0xA5:
			case 0x2018:
			case 0x201B:
			case 0x201C:
			case 0x201F:
			case 0x20AC:
			case 0x2116:
			case 0x3008:
			case 0x300A:
			case 0x300C:
			case 0x300E:
			case 0x3010:
			case 0x3014:
			case 0x3016:
			case 0x3018:
			case 0x301A:
			case 0x301D:
			case 0xFF04:
			case 0xFF08:
			case 0xFF1C:
			case 0xFF3B:
			case 0xFF5F:
			case 0xFF62:
			case 0xFFE1:
			case 0xFFE5:
			case 0xFFE6:
				return true;
		}
	
		return false;
	}

	/**
	 * Characters listed here end a word and stay attached to the ideograph before them.
	 */
	private boolean isClosingPunctuation(char c) {
		switch (c) {
			case '!':
			case '%':
			case ')':
			case ',':
			case '-':
			case '.':
			case ':':
			case ';':
			case '?':
			case ']':
			case '}':
			case 0xA2:
			case 0xB0:
			case 0x2014:
			case 0x2019:
			case 0x201A:
			case 0x201D:
			case 0x201E:
			case 0x2024:
			case 0x2025:
			case 0x2026:
			case 0x2030:
			case 0x2031:
			case 0x2032:
			case 0x2033:
			case 0x3001:
			case 0x3002:
			case 0x3009:
			case 0x300B:
			case 0x300D:
			case 0x300F:
			case 0x3011:
			case 0x3015:
			case 0x3017:
			case 0x3019:
			case 0x301B:
			case 0x301E:
			case 0x301F:
			case 0x30FB:
			case 0xFF01:
			case 0xFF05:
			case 0xFF09:
			case 0xFF0C:
			case 0xFF0D:
			case 0xFF0E:
			case 0xFF1E:
			case 0xFF1F:
			case 0xFF3D:
			case 0xFF5D:
			case 0xFF60:
			case 0xFF61:
			case 0xFF63:
			case 0xFF64:
			case 0xFF65:
			case 0xFFE0:
				return true;
		}
	
		return false;
	}

	private boolean isCjkIdeograph(char c) {
		// Code points from U+2E80 to U+D7AF and from U+F900 to U+FAFF count as ideographs;
		// everything else does not.
		if (c < 0x2E80) {
			return false;
		} else if (c <= 0xD7AF) {
			return true;
		} else if (c < 0xF900) {
			return false;
		} else if (c <= 0xFAFF) {
			return true;
		}
		
		return false;
	}
}
