/*
 * Breaks a range of a char array into TextLine entries for fonts that are not TrueType, measuring
 * widths in thousandths of the font size so they compare directly with getGlyphWidth results.
 * initializeLines resets the scan state. calculateLines then alternates skipWhitespace and
 * scanWord, which add lines through breakLine at hard returns and commitLine at soft wraps, and
 * finishParagraph closes the last line once the text is used up. The fields from textPos onward
 * form the cursor these methods share, and the overflow methods read it to report or continue the
 * text that did not fit the height.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Font;

public class LatinTextLineList extends TextLineList {

  /**
   * Both public constructors pass this to the superclass, and it is not reassigned in this class.
   */
  private static boolean hyphenBreaks = true;
  private int lineWidthUnits;
  private int indentUnits;
  /**
   * Width of a space glyph, charged for every space or tab, so a tab takes the same width as a
   * space.
   */
  private int spaceWidth;
  /**
   * Index of the next character to read; once it passes getEnd() all text has been consumed.
   */
  private int textPos = 0;
  /**
   * Incremented once per space or tab read; commitLine subtracts pendingSpaces from it when it
   * records the line.
   */
  private int wordCount = 0;
  /**
   * Spaces and tabs read since the last word; they join the line only when the next word fits or
   * when a hard break or the end of text closes the line.
   */
  private int pendingSpaces = 0;
  private int pendingSpaceWidth = 0;
  /**
   * Characters and width of the word being scanned, kept apart from the committed line until it is
   * known to fit.
   */
  private int wordChars = 0;
  private int wordWidth = 0;
  /**
   * Array index where the line being built begins.
   */
  private int lineStart = 0;
  /**
   * Characters and width already placed on the line being built.
   */
  private int committedChars = 0;
  private int committedWidth;
  /**
   * Total width allowed for the line being built: the full line width, or that width less the
   * indent on the first line of a paragraph.
   */
  private int availableWidth;
  /**
   * Vertical offset of the line being built. It grows by the leading for each line, and by the
   * paragraph spacing as well after a hard return.
   */
  private float yOffset;
  private boolean newParagraph;
  /**
   * Set by finishParagraph; it stops a second call from adding another line and tells
   * getOverflowText that nothing remains.
   */
  private boolean endedWithHardReturn;

  public LatinTextLineList ( final char[] text,  final int start,  final int length,  final float width,  final float height,  final Font font,  final float indent) {

    super(text, start, length, width, height, font, indent, LatinTextLineList.hyphenBreaks);
  }

  public LatinTextLineList ( final char[] text,  final int start,  final int length,  final float width,  final float height,  final Font font,  final float leading,  final float paragraphIndent) {

    super(text, start, length, width, height, font, leading, LatinTextLineList.hyphenBreaks, paragraphIndent);
  }

  /**
   * getOverflow uses this to continue layout from a given start offset in a new box, carrying
   * whether that point starts a paragraph.
   */
  private LatinTextLineList ( final int start,  final float width,  final float height,  final boolean newParagraph,  final TextLineList lines) {
    super(start, width, height, newParagraph, lines);
  }

    /**
     * LatinLineBreaker.getLines(TextLineList) uses this to re-wrap an existing list.
     */
    LatinTextLineList ( final TextLineList lines) {
    super(lines);
  }

  @Override
  public String getOverflowText () {

    super.setLines(false);

      // When every line is visible, the only text left is the line still being built, which starts
      // at lineStart; a hard-return ending means all text was placed.
      if (super.getLineCount() == super.getVisibleLineCount()) {

        if (this.endedWithHardReturn) {
          return "";
        }

        // getEnd() is inclusive, hence the +1; e.g. lineStart 40 and end 99 copy 60 characters.
        return new String(super.getTextArray(), this.lineStart, super.getEnd() - this.lineStart + 1);
      }
      // Otherwise the overflow begins at the first hidden line, whose zero-based index equals the
      // visible line count.
      return new String(super.getTextArray(), super.getTextLine(super.getVisibleLineCount()).getStart(), super.getEnd() - super.getTextLine(super.getVisibleLineCount()).getStart() + 1);
  }

  @Override
  public boolean hasOverflow () {

    super.setLines(false);

    // There is no overflow only when every line is visible and the cursor has passed the last
    // character; a hidden line or unread text both count as overflow.
    if (super.getLineCount() == super.getVisibleLineCount() && this.textPos > super.getEnd()) {
      return false;
    }

    return true;
  }

  @Override
  public TextLineList getOverflow ( final float width,  final float height) {
    super.setLines(false);

    if (super.getLineCount() == super.getVisibleLineCount()) {

      // null means everything fit; otherwise the new list resumes at the unfinished line's start
      // with its paragraph state.
      return (this.textPos > super.getEnd()) ? null : new LatinTextLineList(this.lineStart, width, height, this.newParagraph, this);
    }

    // With hidden lines, the new list starts at the first hidden line and takes that line's
    // paragraph flag, so its indentation carries over.
    return new LatinTextLineList(super.getTextLine(super.getVisibleLineCount()).getStart(), width, height, super.getTextLine(super.getVisibleLineCount()).getNewParagraph(), this);
  }


  @Override
  protected void initializeLines ( final boolean newParagraph) {
    this.newParagraph = newParagraph;
    this.lineStart = super.getStart();

    String[] states = TextLineList.getState();

    this.textPos = super.getStart();
    // Converting the box width and indent to thousandths of the font size lets them compare with
    // glyph widths; e.g. width 72 at size 12 gives a scale of 83.33 and 6000 units.
    final float scale = 1000.0F / this.getFontSize();

    this.lineWidthUnits = (int) (super.getWidth() * scale);
    this.indentUnits = (int) (this.getParagraphIndent() * scale);
    this.spaceWidth = this.getFont().getGlyphWidth(' ');

    this.committedWidth = 0;
    this.yOffset = 0f;

    // begins after a CR
    if (newParagraph) {
      // Only the first line of a paragraph loses indentUnits; commitLine restores the full width
      // for the lines after it.
      this.availableWidth = this.lineWidthUnits - this.indentUnits;

      if (states == null) {
        this.availableWidth = this.lineWidthUnits ;
      }
    } else {
      this.availableWidth = this.lineWidthUnits;
    }

    this.endedWithHardReturn = false;
    this.wordCount = 0;
    this.pendingSpaces = 0;
    this.pendingSpaceWidth = 0;
    this.wordChars = 0;
    this.wordWidth = 0;
    this.committedChars = 0;
  }

  @Override
   protected boolean calculateLines ( final ValueEnum scope) {
    // Loop through text building lines
    String[] states = TextLineList.getState();
    allText: {
      // Scope 0 jumps past this block to add just one more line, 1 fills lines up to the box
      // height, 2 lays out all remaining text, and any other value returns without scanning.
      switch (scope.getValue()) {

        case 0:
          break allText;
        case 1:

          // E.g. height 100 and leading 12 give a limit of 88, so scanning goes on while the
          // current offset is 88 or less. The lineCount test forces at least one line even when
          // the box is shorter than one leading.
          float limit = this.getHeight() - this.getLeading();

          while (this.textPos <= super.getEnd() && (this.yOffset <= limit || super.getLineCount() == 0)) {

            this.skipWhitespace();
            this.scanWord();

            if (states == null) {
              break;
            }
          }

          // finishParagraph runs only after the last character, so a pass stopped by the height
          // leaves the line in progress open for the overflow methods.
          if (this.textPos > super.getEnd()) {
            this.finishParagraph();
            if (states == null) {
              break;
            }
          }

          // The result is true only once finishParagraph has closed the text.
          return this.endedWithHardReturn;
        case 2:
          break;
        default:
          return this.endedWithHardReturn;
      }

      // Scope 2 ignores the height and runs to the end of the text.
      while (this.textPos <= super.getEnd()) {

        this.skipWhitespace();
        this.scanWord();

        if (states == null) {
          break;
        }
      }
      this.finishParagraph();
      if (states != null) {
        return this.endedWithHardReturn;
      }
    }

    // The target is one more line than exists now. Scanning stops once breaks bring the count to
    // it or beyond, or at the end of the text.
    final int target = super.getLineCount() + 1;

    while (this.textPos <= super.getEnd() && super.getLineCount() < target) {

      this.skipWhitespace();
      this.scanWord();

      if (states == null) {
        break;
      }
    }

    if (this.textPos > super.getEnd()) {
      this.finishParagraph();
    }

    return this.endedWithHardReturn;
  }

  /**
   * Commits the pending text as the last line and marks that line
   * as ending with a hard return.
   */
  private void finishParagraph () {
    // The pending word and spaces are folded into the line first, so trailing text is not lost
    // when the final line is committed.
    this.committedChars += this.wordChars + this.pendingSpaces;
    this.committedWidth += this.wordWidth + this.pendingSpaceWidth;
    this.pendingSpaces = 0;
    this.pendingSpaceWidth = 0;

    // The flag makes repeated calls harmless: only the first one adds and marks a line.
    if (!this.endedWithHardReturn) {
      this.commitLine();

      // Guarantee there is at least one line
      if (super.getLineCount() == 0) {
        // Empty text still yields one zero-length line, so the hard-return mark below has a line
        // to set.
        super.add(new TextLine(0, 0, 0, 0f, 0, true, false, false));
      }

      super.getTextLine(super.getLineCount() - 1).setHardReturn(true);
      this.endedWithHardReturn = true;
    }
  }

  /**
   * Consumes whitespace and line breaks before the next word, adding a line at each hard return.
   */
  private void skipWhitespace () {

    boolean lastWasReturn = false;
    String[] states = TextLineList.getState();

    // Callers only reach this while textPos is at most getEnd(), so this read is in range.
    char ch = this.getTextArray()[this.textPos++];

      // Every character at or below the space character is consumed here. Spaces and tabs widen
      // the pending gap, CR and LF break the line, and other control characters are dropped
      // without width.
      while (ch <= ' ') {

        handled: {
          otherControl: {
            carriageReturn: {
              switch (ch) {
                case ' ':
                case '\t':
                  // Count whitespace ranges as words
                  ++this.wordCount;
                  ++this.pendingSpaces;
                  this.pendingSpaceWidth += this.spaceWidth;
                  //a character was processed
                  lastWasReturn = false;
                  if (states == null) {
                    break;
                  }
                  break handled;
                case '\n':
                  break;
                case '\r':
                  break carriageReturn;
                default:
                  break otherControl;
              }
              // A line feed ends the line unless it completes a "\r\n" pair
              if (!lastWasReturn) {
                this.breakLine();
                lastWasReturn = false;
                if (states != null) {
                  break handled;
                }
              }
              // For "ab\r\ncd" the CR at index 2 already started the next line at 3, so skipping
              // the LF moves lineStart to 4, the 'c'.
              this.lineStart++;
              if (states != null) {
                break handled;
              }
            }
            // A CR alone breaks the line; remembering it lets a following LF be absorbed instead
            // of adding an empty line.
            this.breakLine();
            lastWasReturn = true;
            if (states != null) {
              break handled;
            }
          }
          lastWasReturn = false;
        }

        if (this.textPos == super.getEnd()) {
          ++this.textPos;
          if (states != null) {
            break;
          }
        }

        // Reaching the end inside whitespace returns without rewinding, so textPos stays past
        // getEnd() and callers see the text as finished.
        if (this.textPos > super.getEnd()) {
          return;
        }

        ch = this.getTextArray()[this.textPos++];

        if (states == null) {
          return;
        }
      }

    // Steps back so the first non-whitespace character is left for scanWord.
    --this.textPos;
  }

  /**
   * Add the current line immediately, and make ready for the next line 
   */
  private void breakLine () {
    // A hard break keeps the pending spaces in the line's counts.
    this.committedChars += this.wordChars + this.pendingSpaces;
    this.committedWidth += this.wordWidth + this.pendingSpaceWidth;

    super.add(new TextLine(this.lineStart, this.committedChars, this.committedWidth, this.yOffset, this.wordCount, this.newParagraph, true, false));

    // The next line starts just after the break character. Because it opens a paragraph, its width
    // loses the indent and its offset adds the paragraph spacing to the leading.
    this.lineStart = this.textPos;
    this.wordCount = 0;
    this.pendingSpaces = 0;
    this.pendingSpaceWidth = 0;
    this.committedChars = 0;
    this.committedWidth = 0;
    this.availableWidth = this.lineWidthUnits - this.indentUnits;
    this.yOffset += this.getLeading() + this.getParagraphSpacing();
    this.newParagraph = true;

  }

  /**
   * Complete and add the current line
   */
  private void commitLine () {
    // The recorded word count leaves out the spaces still pending at the wrap point.
    super.add(new TextLine(this.lineStart, this.committedChars, this.committedWidth, this.yOffset, this.wordCount - this.pendingSpaces, this.newParagraph, false, false));

    // The new line begins at the word that failed to fit; e.g. in "hello world" with textPos 11
    // and wordChars 5 it starts at index 6, after the space.
    this.lineStart = this.textPos - this.wordChars;

    this.wordCount = 0;
    this.pendingSpaces = 0;
    this.pendingSpaceWidth = 0;
    this.committedChars = 0;
    this.committedWidth = 0;
    // Lines after a soft wrap get the full width and no paragraph spacing.
    this.availableWidth = this.lineWidthUnits;
    this.yOffset += this.getLeading();
    this.newParagraph = false;

  }

  /**
   * Counts word and tests word to see if it fits on the current line
   */
  private void scanWord () {

      char ch;
      int charWidth;
      String[] states = TextLineList.getState();

    // Whitespace skipping may have consumed the rest of the text, leaving no word to scan.
    if (this.textPos > super.getEnd()) {
      return;
    }

    ch = this.getTextArray()[this.textPos];

    charWidth = 0;

      while (ch > ' ')
      {
        charWidth = this.getFont().getGlyphWidth(ch);

        // Does it fit on the current line?
        if (this.wordChars != 0 && this.wordWidth + charWidth + this.pendingSpaceWidth > this.availableWidth) {

          // no - but can I begin a new line?
          if (this.committedChars != 0) {
            // yes - first commit what I have
            this.commitLine();
          }

          // The test above ignores committedWidth, so it fires only when the word alone is wider
          // than a line. The part scanned so far then becomes the new line's content and scanning
          // restarts, splitting the word between characters.
          this.committedChars = this.wordChars + this.pendingSpaces;
          this.committedWidth = this.wordWidth + this.pendingSpaceWidth;
          this.wordChars = 0;
          this.wordWidth = 0;
          this.pendingSpaces = 0;
          this.pendingSpaceWidth = 0;
        }

        ++this.textPos;
        // Bump character count
        ++this.wordChars;
        // Bump text width
        this.wordWidth += charWidth;

        // A hyphen ends the word so the line may break after it
        if (ch == '-' || this.textPos > super.getEnd()) {
          break;
        }

        // This read is in range because the check above ends the loop once textPos passes
        // getEnd().
        ch = this.getTextArray()[this.textPos];

        if (states == null) {
          break;
        }
      }

      // A word fits when it, the spaces before it and the committed text stay within
      // availableWidth; e.g. 4000 committed, a 250 space and an 1800 word make 6050, which wraps
      // at 6000.
      placed: {
        // Does word fit?
        if (this.wordWidth + this.pendingSpaceWidth + this.committedWidth <= this.availableWidth) {
          // yes - word goes on same line
          this.committedChars += this.wordChars + this.pendingSpaces;
          this.committedWidth += this.wordWidth + this.pendingSpaceWidth;
          if (states != null) {
            break placed;
          }
        }
        // No - can it fit on a new line?
        if (this.committedChars > 0) {
          // Yes - commit current line and put word on a new line
          this.commitLine();
        }

        // Put word on new line even though it doesn't fit
        this.committedChars = this.wordChars;
        // The pending spaces are left out, so the new line does not begin with the gap.
        this.committedWidth = this.wordWidth;
      }

    // Clears the word and gap state so the next skipWhitespace starts a fresh gap.
    this.pendingSpaces = 0;
    this.wordChars = 0;
    this.wordWidth = 0;
    this.pendingSpaceWidth = 0;

  }
}
