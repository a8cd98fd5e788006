/*
 * Lays out a character buffer into lines with FormattedTextAreaParser and writes them to a page as
 * PDF text, switching font, color, text rise and underline per segment. layoutLines re-parses
 * lazily: it runs again only when linesValid is cleared or the style no longer equals the snapshot
 * in layoutStyle, and startLine/lineCount pick the window of parsed lines that fits the height.
 * drawRotated writes plain text; when the document has a tag, drawTagged also wraps the output in
 * paragraph, child-paragraph and span structure elements around raised or underlined runs.
 * Overflow areas come from the private copy constructor, which shares the parsed lines and
 * continues at startLine + lineCount; such continuations throw from setWidth, setStyle,
 * updateChars, getText and getPlainText. Underlines are collected as UnderlineSegment objects
 * while a line is walked and are stroked in graphics mode after its text.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Artifact;
import com.dravomex.dynamicpdf.AttributeClass;
import com.dravomex.dynamicpdf.AttributeClassList;
import com.dravomex.dynamicpdf.AttributeObject;
import com.dravomex.dynamicpdf.AttributeTypeList;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.FontFamily;
import com.dravomex.dynamicpdf.FloatHolder;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.LineCap;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.StandardTagType;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.TagType;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.VAlign;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.text.FontFamilyList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Draws formatted text in a user-defined area on a page or in a frame.
 */
public class FormattedTextArea
        extends RotatingPageElement
        implements IArea, ICoordinate, Direction {
    /**
     * Characters that are parsed and written; segments refer into this array by start index and
     * character count.
     */
    private char[] text;
    private float width;
    private boolean tagged = false;
    /**
     * Index of the first parsed line this area draws; it is above zero only for overflow
     * continuations, and layoutLines resets it to 0.
     */
    private int startLine = 0;
    /**
     * Number of lines from startLine that fit the current height; setHeight and layoutLines
     * recompute it.
     */
    private int lineCount = 0;
    private float requiredHeight = 0;
    /**
     * Subtracted from each line's y offset so that the window's first line is placed from the
     * area's top; 0 after a fresh layout.
     */
    private float lineYOffset = 0;

    private FontFamilyList fontFaces = new FontFamilyList();

    private boolean linesValid = false;
    /**
     * Set by both continuation constructors; guards the setters that would invalidate the parsed
     * lines, which are shared with the source area.
     */
    private boolean continuation = false;
    private FormattedTextAreaStyle style;
    /**
     * Snapshot of style at the last layout, compared with equals in layoutLines so that in-place
     * edits to the style object also trigger a new layout.
     */
    private FormattedTextAreaStyle layoutStyle;
    private FormattedTextAreaParser lines = null;
    /**
     * Line index from which writeSpan measures the height of the next span; moved forward after
     * each span is written.
     */
    private int splitLine = 0;
    private float savedX = 0;
    /**
     * y position of the last span written by writeSpan; 0 until the first one, which selects a
     * different y rule there.
     */
    private float pendingY = 0;
    private boolean spanOpen = false;
    private int spanStart = 0;
    private int spanLength = 0;
    /**
     * Underline and rise of the last tagged run; a difference from the next run makes beginSpan
     * open a new span.
     */
    private boolean lastUnderline;
    private float lastRise;
    /**
     * x of the text matrix last written with Tm, tracked so that repositioning is skipped when the
     * x is already there.
     */
    private float textX = 0;
    private VAlign vAlign = VAlign.TOP; // vertical alignment
    private boolean hasParagraphEnds = false;
    /**
     * Reused flag: the first pass of drawTagged sets it when any segment is raised or underlined;
     * later it marks that the current paragraph needs spans or that its child paragraph is already
     * open.
     */
    private boolean textWritten = false;
    private StructureElement  span = null;
    /**
     * When true, beginSpan opens a span even if underline and rise are unchanged.
     */
    private boolean spanNeeded = true;
    private boolean paragraphOpen = false;
    /**
     * True when the area's own tag is not structured and one element wraps the whole output; all
     * paragraph and span handling is then skipped.
     */
    private boolean tagWritten = false;
    /**
     * String form of the text; getText returns it and setWidth rebuilds text from it, so it is not
     * changed by updateChars.
     */
    private String plainText;
    String textValue;

    /**
     * Messages for the GeneratorException throws below, indexed 0 to 4 and built once by the
     * static initializer.
     */
    private static final String[] errorMessages;

    static {
        // Each encoded block holds length-prefixed chunks.
        String[] messages =
                new String[5];
        // Every slot gets a non-null String before decoding, so a slot that no chunk reaches can
        // still be passed to GeneratorException.
        java.util.Arrays.fill(messages, "");
        int i = 0;

        String s = "";
        int sLength = s.length();
        char chunkLength = ':';
        // j starts at -1 because each pass increments it first; the first chunk's length is the
        // char value of chunkLength, and each later chunk is preceded by one char that holds its
        // length, which the increment then skips.
        int j = -1;

        // The body runs only while s is non-empty; i keeps counting across both loops, so the
        // second block's messages follow the first block's.
        while (!s.isEmpty()) {
            j++;
            messages[i++] =
                    getString(85,
                            toCharsXor(s.substring(j, j + chunkLength)));

            if ((j += chunkLength) >= sLength)
                break;

            chunkLength = s.charAt(j);
        }

        s = "";
        sLength = s.length();
        chunkLength = ':';
        j = -1;

        // Same chunk format as the first loop, but decoded with a different key passed to
        // getString.
        while (!s.isEmpty()) {
            j++;
            messages[i++] =
                    getString(121,
                            toCharsXor(s.substring(j, j + chunkLength)));

            if ((j += chunkLength) >= sLength)
                break;

            chunkLength = s.charAt(j);
        }

        errorMessages =
                messages;
    }

    /*
       * This copy constructor facilitates the splitting of text areas across
       * pages.
       */
    private FormattedTextArea(FormattedTextArea value,
                              float x,
                              float y,
                              float height) {
        // Builds the continuation used by getOverflowFormattedTextArea: it shares the source's
        // parsed lines and style and starts at the first line the source could not fit.
        super(x, y, height);

        continuation = true;

        fontFaces = value.getFontFaces();

        width = value.getWidth();

        startLine = value.getStartLineIndex() + value.getLineCount();
        lines = value.getLines();
        text = value.text;
        // The line count is measured against this area's own height, which can differ from the
        // source's height.
        lineCount = lines.getLineCount(getHeight(), startLine);
        requiredHeight = lines.getRequiredHeight(startLine);
        // Line offset minus ascender, so in drawing the first line's offset reduces to its
        // ascender and its baseline sits one ascender below the area's top.
        lineYOffset = value.getLines().
                getLine(startLine).getYOffset() -
                value.getLines().getLine(startLine).getAscender();
        linesValid = true;
        // style and layoutStyle are the same object, so the equals check in layoutLines passes and
        // the shared lines are never re-parsed here.
        style = layoutStyle = value.getStyle();

        // Starting splitLine at startLine selects the first-span branch in writeSpan, which places
        // that span at the area's top.
        splitLine = startLine;

        vAlign = value.getVAlign();
    }

    /**
     * Creates a FormattedTextArea that continues the text of the given area.
     * @param value The FormattedTextArea object to continue.
     * @param height The height of the new FormattedTextArea object.
     */
    public FormattedTextArea(FormattedTextArea value, float height) {
        // Public continuation placed at the source's x with y 0; unlike the private constructor it
        // leaves vAlign at TOP and splitLine at 0.
        super(value.getX(), 0.0f, height);

        continuation = true;

        fontFaces = value.getFontFaces();

        width = value.getWidth();
        startLine = value.getStartLineIndex() + value.getLineCount();
        lines = value.getLines();
        text = value.text;
        lineCount = lines.getLineCount(getHeight(), startLine);
        requiredHeight = lines.getRequiredHeight(startLine);
        lineYOffset = value.getLines().getLine(startLine).getYOffset() -
                value.getLines().getLine(startLine).getAscender();
        linesValid = true;
        style = layoutStyle = value.getStyle();
    }

    /**
     * Creates and initializes a FormattedTextArea object based on the
     * specified parameters.
     */
    public FormattedTextArea(String value,
                             float x,
                             float y,
                             float width,
                             float height,
                             FontFamily fontFace,
                             float fontSize,
                             boolean lineSpacing) {
        this(value.toCharArray(),
                x,
                y,
                width,
                height,
                new FormattedTextAreaStyle(fontFace,
                        fontSize,
                        lineSpacing));

        plainText = value;
    }

    /**
     * Creates and initializes a new FormattedTextArea object based on the
     * specified parameters.
     */
    public FormattedTextArea(String value,
                             float x,
                             float y,
                             float width,
                             float height,
                             FormattedTextAreaStyle style) {
        this(value.toCharArray(), x, y, width, height, style);

        plainText = value;
    }

    /**
     * Creates and initializes a new FormattedTextArea object based on the
     * specified parameters.
     */
    public FormattedTextArea(char [] value,
                             float x,
                             float y,
                             float width,
                             float height,
                             FontFamily fontFace,
                             float fontSize,
                             boolean lineSpacing) {
        this(value,
                x,
                y,
                width,
                height,
                new FormattedTextAreaStyle(fontFace,
                        fontSize,
                        lineSpacing));

        plainText = new String(value);
    }

    /**
     * Creates and initializes a new FormattedTextArea object based on the
     * specified parameters.
     */
    public FormattedTextArea(char[] text,
                             float x,
                             float y,
                             float width,
                             float height,
                             FormattedTextAreaStyle style) {
        // The array is stored as given, while plainText holds a String built from it.
        super(x, y, height);
        this.text = text;
        this.width = width;
        this.style = style;
        plainText = new String(text);
    }

    /**
     * Clears linesValid so the next layoutLines call re-parses; no continuation check is made
     * here.
     */
    public void setText(char[] value) {
        plainText = new String(value);
        linesValid = false;
        text = value;
    }

    public FontFamilyList getFontFaces() {
        return fontFaces;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        // Throws on a continuation because the parsed lines are shared with the area it continues,
        // and a new width would need a new layout.
        if (continuation)
            throw new GeneratorException(errorMessages[3]);

        linesValid = false;

        this.width = width;
        // Restore the characters from the saved plain text.
        text = plainText.toCharArray();
    }

    /**
     * Gets the height of the FormattedTextArea object.
     * @return Float specifying the value (in points) of the height of the FormattedTextArea object.
     */
    @Override
    public float getHeight() {
        return(super.getHeight());
    }

    /**
     * Sets the height of the FormattedTextArea object.
     * @param value Float specifying the value (in points) of the height of the FormattedTextArea object.
     */
    @Override
    public void setHeight(float value) {
        // Only recounts when lines are already parsed; otherwise layoutLines counts them later
        // with the new height.
        super.setHeight(value);
        if (linesValid)
            lineCount = lines.getLineCount(getHeight(), startLine);
    }

    public VAlign getVAlign() {
        return (vAlign);
    }

    public void setVAlign(VAlign value) {
        vAlign = value;
    }


/**
 * Returns a copy of the text associated with the FormattedTextArea object
 * but without the associated formatting.
 * @return The text associated with the FormattedTextArea object.
 */
    String getPlainText() {
        // Returns the current characters, which after updateChars can differ from what getText
        // returns.
        if (continuation)
            throw new GeneratorException(errorMessages[4]);

        return new String(text);
    }

    /*
   * This function replaces the current character array with a new one and
   * marks the laid out lines as invalid.
   */
    void updateChars(String value) {
        // Replaces only the characters: plainText keeps the earlier string, so getText is
        // unchanged and setWidth later restores the earlier text.
        if (continuation)
            throw new GeneratorException(errorMessages[1]);

        linesValid = false;
        text = value.toCharArray();
    }

    /**
     * Returns a copy of the text associated with the FormattedTextArea object
     * but without the associated formatting.
     * @return The plain text associated with the FormattedTextArea object.
     */
    public String getText() {
        if (continuation) {
            throw new GeneratorException(errorMessages[2]);
        }

        return plainText;
    }

    /**
     * Sets new text associated with the FormattedTextArea object.
     * @param value The new text.
     */
    public void setText(String value) {
        plainText = value;

        linesValid = false;
        text = value.toCharArray();
    }

    /**
     * Returns the FormattedTextAreaStyle object associated with the
     * FormattedTextArea object.
     */
    public FormattedTextAreaStyle getStyle() {
        return (style);
    }

    /**
     * Sets the FormattedTextAreaStyle object associated with the
     * FormattedTextArea object.
     */
    public void setStyle(FormattedTextAreaStyle value) {
        // A continuation shares its style object with its source, so changing it here is refused.
        if (continuation)
            throw new GeneratorException(errorMessages[0]);

        linesValid = false;
        style = value;
    }

    @Override
    protected void drawRotated(PageWriter writer) {
        // A tag on the document means structure must be written, so all drawing goes through
        // drawTagged.
        if (writer.getDocument().getTag() != null)
            drawTagged(writer);
        else {
            // Parses the lines if needed before startLine, lineCount and lines are read.
            layoutLines();

            writer.setTextMode();

            FormattedTextAreaStyle style = this.style;
            boolean isUnderlined = false;
            float vOffset = 0;
            UnderlineSegment underlineSegment = new UnderlineSegment(this, 0, 0, 0, Grayscale.getBlack());

            // Extra offset from the parser for the vertical alignment within this area's height,
            // applied to every line in the window.
            vOffset = lines.getVAlignOffset(vAlign, super.getHeight(), startLine, lineCount);

            for (int index = startLine; index < lineCount + startLine; index++) {
                TextLine line = lines.getLine(index);
                // For example, with lineYOffset 0 and vOffset 0, a line whose offset is 12 is
                // drawn at getY() + 12.
                float offsetY = line.getYOffset() - lineYOffset + vOffset;

                // The first line in the window is always drawn, even when it is taller than the
                // area; later lines stop at the bottom.
                if (index != startLine && offsetY > getHeight())
                    break;

                if (line.getWords().size() > 0) {
                    line.calculatePlacement();

                    // start and length describe the pending run of characters; segments that
                    // follow each other in the text are merged into one run and written together.
                    int start = 0, length = 0;
                    ArrayList underlineSegments = null;
                    FloatHolder startOffsetHolder = new FloatHolder(0);

                    // placeLine writes the text matrix for the line and returns its starting x,
                    // which the walk below advances.
                    placeLine(writer, line, offsetY + getY(), startOffsetHolder);

                    float xPos = startOffsetHolder.value;

                    for (Iterator iterator = line.getWords().iterator(); iterator.hasNext();) {
                        TextWord word = (TextWord) iterator.next();
                        TextSegment lastSegment = null;

                        for (Iterator segmentIterator = word.getSegments().iterator();
                             segmentIterator.hasNext();) {
                            TextSegment segment = (TextSegment) segmentIterator.next();

                            // Underline state changes only here, so one UnderlineSegment spans all
                            // consecutive underlined segments of the line.
                            if (isUnderlined != segment.getStyle().underline) {
                                if (segment.getStyle().underline) {
                                    if (underlineSegments == null)
                                        underlineSegments = new ArrayList();

                                    // The two size-based values are 10% and 5% of the font size:
                                    // 1.2 and 0.6 for a 12-point font.
                                    underlineSegment = new UnderlineSegment(
                                            this, xPos,
                                            ((segment.getStyle().font.size * .10f)),
                                            ((segment.getStyle().font.size * .05f)),
                                            segment.getStyle().font.color);
                                }
                                else {
                                    // The underline ends before this segment.
                                    if (lastSegment == null)
                                        underlineSegment.endX = xPos;
                                    else
                                        underlineSegment.endX = (xPos -
                                                lastSegment.getSpaceWidth());

                                    // The list exists here because underlining is reset at the end
                                    // of each line, so an underline ending here began earlier in
                                    // the same line.
                                    underlineSegments.add(underlineSegment);
                                }
                                isUnderlined = segment.getStyle().underline;
                            }

                            // A segment not contiguous with the pending run first flushes that run
                            // in the run's own style, then starts a new run.
                            if (start + length != segment.getStart()) {
                                writeText(writer,
                                        style,
                                        start,
                                        length,
                                        line.getWordSpacing());

                                start = segment.getStart();
                                length = segment.getCharCount();
                                style = segment.getStyle();
                            } else
                                length += segment.getCharCount();
                            
                            // xPos follows the drawn width so that underline ends and later
                            // positions match the written text.
                            xPos += segment.getWidthWithSpaces();

                            // Justified lines add character spacing per character and word spacing
                            // per visible space; for 5 characters at 0.4 and one space at 2, xPos
                            // moves 4 more.
                            if (line.getStyle().paragraph.align == TextAlign.JUSTIFY)
                                xPos += segment.getCharCount() * line.getCharacterSpacing() +
                                        segment.getVisibleSpaces() * line.getWordSpacing();
                        
                            lastSegment = segment;
                        }
                    }

                    // An underline still open at the line's end is closed at the last x, so each
                    // line gets its own stroke.
                    if (isUnderlined)
                    {
                        underlineSegment.endX = xPos;

                        underlineSegments.add(underlineSegment);

                        isUnderlined = false;
                    }

                    // Writes the last pending run of the line, which the loop leaves unflushed.
                    writeText(writer,
                            style,
                            start,
                            length,
                            line.getWordSpacing());

                    // Underlines are stroked after the line's text, at the line's y.
                    if (underlineSegments != null)
                        drawUnderlines(writer, underlineSegments, offsetY);
                }
            }

            // Resets spacing and rise so that content written after this area does not inherit
            // them.
            writer.setCharacterSpacing(0);
            writer.setTextRise(0);
        }
    }

    private void drawTagged(PageWriter writer) {
        // Two passes follow: one over all parsed lines to choose the tag layout, then one over the
        // window that writes text and structure.
        layoutLines();

        float vOffset = 0;
        StructureElement paragraph = null;
        StructureElement childparagraph = null;
        AttributeTypeList paraAttributes = null;
        AttributeClassList paraClasses = null;

        for (int index = 0; index < lines.size(); index++) {
            TextLine line = lines.getLine(index);

            // Any line except the last that ends a paragraph or has a hard return means the text
            // needs child paragraphs.
            if ((index < lines.size() - 1) &&
                    (line.getHardReturn() || line.getEndParagraph()))
                hasParagraphEnds = true;

            if (!textWritten) {
                // Look for raised or underlined text in the line.
                for (Iterator wordIter = line.getWords().iterator(); wordIter.hasNext();) {
                    TextWord word = (TextWord) wordIter.next();

                    for (Iterator segmentIter = word.getSegments().iterator(); segmentIter.hasNext();) {
                        TextSegment segment = (TextSegment) segmentIter.next();

                        // Any raised or underlined segment means spans are needed; the break
                        // leaves only the segment loop.
                        if (segment.getStyle().textRise != 0 || segment.getStyle().underline) {
                            textWritten = true;
                            break;
                        }
                    }
                }
            }
        }

        // A single parsed line never gets child paragraphs.
        if (lines.size() == 1)
            hasParagraphEnds = false;

        // Three cases: no tag gives a new paragraph element, a structured tag is reused as the
        // outer paragraph, and any other tag is begun once around everything with tagWritten set.
        if (this.getTag() == null) {
            // Create a new paragraph tag by default.
            paragraph = new StructureElement(TagType.getParagraph(), true);
        }
        else if (this.getTag().isStructured()) {
            // Get the tag.
            paragraph = (StructureElement)this.getTag();

            paragraph.setOrder(this.getTagOrder());

            // Resolved attributes and classes are kept only when child paragraphs or spans will be
            // created, so applyAttributes can copy them into those children.
            if (hasParagraphEnds || textWritten) {
                // Begin the actual tag.
                paragraph.applyElementAttributes(writer, this, writer.getDocument().getStructureTree());

                paraAttributes = paragraph.getResolvedAttributes();

                paraClasses = paragraph.getResolvedClasses();
            }
        }
        else {
            // Begin the tag.
            this.getTag().beginElement(writer, this);

            tagWritten = true;
        }

        if (!tagWritten) {
            if (hasParagraphEnds || textWritten) {
                // With paragraph breaks, each paragraph becomes a child element of the outer
                // paragraph, begun later when its first line is drawn.
                if (hasParagraphEnds) {
                    // Create the child paragraph to mark the hard returns within the paragraph tag.
                    childparagraph = new StructureElement((StandardTagType)paragraph.getTagType(), true);

                    childparagraph.setParent(paragraph);
                }

                // Paragraph breaks with no raised or underlined text need child paragraphs but no
                // spans.
                if (!textWritten)
                    spanNeeded = false;
            }
            else {
                // Without breaks or special text, the outer paragraph is opened at once and the
                // text goes directly into it.
                paragraph.beginElement(writer, this);

                paragraphOpen = true;
                spanNeeded = false;
            }
        }

    // Reset for now.
        textWritten = false;

        FormattedTextAreaStyle style = this.style;
        boolean isUnderlined = false;
        float offsetY = 0;
        ArrayList tagUnderlines = null;
        UnderlineSegment underlineSegment = new UnderlineSegment(this, 0, 0, 0, Grayscale.getBlack());
        // savedXPos is where the pending run starts and savedUnderlineStartX where the current
        // underlined run starts; both are used to reposition before writing.
        float savedXPos, savedUnderlineStartX;

        savedXPos = savedUnderlineStartX = 0;

        vOffset = lines.getVAlignOffset(vAlign, super.getHeight(), startLine, lineCount);

        // Scan the first paragraph for words that start raised or underlined.
        if (!tagWritten)
        for (int index = startLine; index < lineCount + startLine; index++) {
            TextLine line = lines.getLine(index);

            for (Iterator wordIter = line.getWords().iterator(); wordIter.hasNext();) {
                TextWord word = (TextWord) wordIter.next();

                if (word.getSegments().get(0).getStyle().textRise != 0 ||
                        word.getSegments().get(0).getStyle().underline) {
                    textWritten = true;
                    break;
                }
            }

            if (line.getHardReturn() || line.getEndParagraph()) {
                break;
            }
        }

        for (int index = startLine; index < lineCount + startLine; index++) {
            TextLine line = lines.getLine(index);

            offsetY = line.getYOffset() - lineYOffset + vOffset;

            if (index != startLine && offsetY > getHeight())
                break;

            if (line.getWords().size() > 0) {
                line.calculatePlacement();

                int start = 0, length = 0;
                ArrayList underlineSegments = null;
                FloatHolder startOffsetHolder = new FloatHolder(0);

                placeLine(writer,
                          line,
                          offsetY + getY(),
                          startOffsetHolder);

                float xPos = savedXPos = startOffsetHolder.value;

                // A paragraph without special text gets its child paragraph begun at its first
                // drawn line; textWritten is then set, so this happens once per paragraph.
                if (!textWritten && childparagraph != null && !tagWritten) {
                    // Add one to the depth since we are beginning a full paragraph tag.
                    writer.getDocumentWriter().setDepth(
                            writer.getDocumentWriter().getDepth() + 1);

                    childparagraph.beginElement(writer, null);

                    applyAttributes(childparagraph, paraAttributes, paraClasses,
                                    writer.getDocumentWriter().getDepth());

                    // Lines from here through the paragraph's end, at least one, giving the height
                    // passed to applyTextStyle.
                    int remainingLines = countLinesToParagraphEnd(index);

                    if (remainingLines < 1)
                        remainingLines = 1;

                    splitLine = remainingLines;

                    // The first parsed line uses the area's y; other lines use the line's offset
                    // within the area.
                    float paragraphY = (index == 0 ? getY() : offsetY);

                    childparagraph.applyTextStyle(style, this, writer,
                            lines.getTextHeight(index, remainingLines),
                            xPos, paragraphY, getWidth());

                    paragraphOpen = true;
                    textWritten = true;
                    spanNeeded = false;
                   }

                for (Iterator iterator = line.getWords().iterator(); iterator.hasNext();) {
                    TextWord word = (TextWord) iterator.next();
                    TextSegment lastSegment = null;

                    for (Iterator segmentIterator = word.getSegments().iterator();
                         segmentIterator.hasNext();) {
                        TextSegment segment = (TextSegment) segmentIterator.next();

                        if (isUnderlined != segment.getStyle().underline) {
                            if (segment.getStyle().underline) {
                                if (underlineSegments == null)
                                    underlineSegments = new ArrayList();

                                underlineSegment = new UnderlineSegment(
                                        this, xPos,
                                        ((segment.getStyle().font.size * .10f)),
                                        ((segment.getStyle().font.size * .05f)),
                                        segment.getStyle().font.color);

                                underlineSegment.lineY = offsetY;

                                savedUnderlineStartX = xPos;
                            }
                            else {
                                // The underline ends before this segment.
                                if (lastSegment == null)
                                    underlineSegment.endX = xPos;
                                else
                                    underlineSegment.endX = (xPos -
                                            lastSegment.getSpaceWidth());

                                underlineSegments.add(underlineSegment);
                            }

                            isUnderlined = segment.getStyle().underline;
                        }

                        if (start + length != segment.getStart()) {
                            // Before a raised or underlined run is written, the text matrix is
                            // moved to where the run began: savedXPos when both apply or for rise
                            // only, savedUnderlineStartX for underline only.
                            if (length > 0 &&
                                    (style.underline || style.textRise != 0)) {
                                if (style.underline &&
                                        style.textRise != 0) {
                                    writer.write_Tm(savedXPos, offsetY + getY());
                                }
                                else if (style.underline) {
                                    if (savedUnderlineStartX != textX) {
                                        writer.write_Tm(savedUnderlineStartX, offsetY + getY());

                                        textX = savedUnderlineStartX;
                                    }
                                }
                                else if (savedXPos != textX) {
                                    writer.write_Tm(savedXPos, offsetY + getY());

                                    textX = savedXPos;
                                }
                            }
                            writeTaggedText(writer, style, start, length, line.getWordSpacing(),
                                    childparagraph, paraClasses,
                                    paraAttributes, paragraph, index, savedXPos, offsetY + getY());

                            // After an underlined run, its collected underlines are stroked as an
                            // artifact and the text matrix is moved back to xPos, since stroking
                            // leaves text mode.
                            if (style.underline && underlineSegments != null)
                                if (underlineSegments.size() > 0) {
                                    drawUnderlinesTagged(writer, underlineSegments, offsetY, tagUnderlines);

                                    if (textX != (xPos))
                                    {
                                        writer.write_Tm(xPos, offsetY + getY());

                                        textX = xPos;
                                    }

                                    underlineSegments.clear();
                                }

                            if (length > 0) {
                                if (lastUnderline != style.underline)
                                   lastUnderline = style.underline;

                                if (style.underline)
                                    savedUnderlineStartX = xPos;
                            }

                            // A change of rise after a written run moves the text matrix to the
                            // current x.
                            if (lastRise != style.textRise && length > 0) {
                                lastRise = style.textRise;

                                if (textX != xPos) {
                                    writer.write_Tm(xPos, offsetY + getY());

                                    textX = xPos;
                                }
                            }

                            start = segment.getStart();
                            length = segment.getCharCount();
                            style = segment.getStyle();

                            // The new run starts at xPos, which the repositioning above uses when
                            // this run is flushed.
                            savedXPos = xPos;

                            if (style.underline)
                                if (style.textRise != 0)
                                    savedUnderlineStartX = xPos;
                        } else
                            length += segment.getCharCount();
                        
                        xPos += segment.getWidthWithSpaces();

                        if (line.getStyle().paragraph.align == TextAlign.JUSTIFY)
                            xPos += segment.getCharCount() * line.getCharacterSpacing() +
                                    segment.getVisibleSpaces() * line.getWordSpacing();
                    
                        lastSegment = segment;
                    }
                }

                // Closes an underline still open at the end of the line, as in drawRotated.
                if (isUnderlined)
                {
                    underlineSegment.endX = xPos;
                    underlineSegments.add(underlineSegment);

                    isUnderlined = false;
                }

                // An underlined final run is repositioned to where its underline began before it
                // is written.
                if (style.underline && length > 0) {
                    if (textX != savedUnderlineStartX) {
                        writer.write_Tm(savedUnderlineStartX, offsetY + getY());

                        textX = savedUnderlineStartX;
                    }
                }

                writeTaggedText(writer,
                        style,
                        start,
                        length,
                        line.getWordSpacing(),
                        childparagraph,
                        paraClasses,
                        paraAttributes,
                        paragraph,
                        index,
                        savedXPos,
                        offsetY + getY());

                if (length > 0)
                {
                    if (lastUnderline != style.underline)
                    {
                        lastUnderline = style.underline;
                    }
                    if (lastRise != style.textRise)
                    {
                        lastRise = style.textRise;
                    }
                }

                // If the next line starts underlined, this line's segments are also kept in
                // tagUnderlines so they are stroked together with later ones; otherwise they are
                // stroked now.
                if (index + 1 < lines.size() &&
                    underlineSegments != null) {
                    // Keep the underlines to draw them with those of the next line.
                    if (startsUnderlined(lines.getLine(index + 1))) {
                        if (tagUnderlines == null)
                            tagUnderlines = new ArrayList();

                        for (Iterator it = underlineSegments.iterator(); it.hasNext();)
                            tagUnderlines.add((UnderlineSegment)it.next());
                    }
                }
                else if (underlineSegments != null && underlineSegments.size() > 0) {
                    drawUnderlinesTagged(writer, underlineSegments, offsetY, tagUnderlines);
                }
            }

            // Close out the open paragraph and span at the end of a paragraph.
            if ((line.getEndParagraph() || line.getHardReturn()) &&
                    !tagWritten) {

                // Writes the span geometry for the paragraph's open element and closes it.
                if (paragraphOpen) {
                    writeSpan(index,
                            style,
                            writer,
                            offsetY + getY(),
                            spanStart,
                            spanLength);

                    Tag.closeTag(writer);
                    paragraphOpen = false;
                }

                // Only when more window lines follow is a new child paragraph prepared; the last
                // paragraph is closed after the loop.
                if (index + 1 < lineCount + startLine) {
                    if (spanOpen) {
                        writeSpan(index,
                                style,
                                writer,
                                offsetY + getY(),
                                spanStart,
                                spanLength);

                        Tag.closeTag(writer);
                        spanOpen = false;
                    }

                    childparagraph = new StructureElement((StandardTagType)paragraph.getTagType(), true);

                    // The next paragraph's first span starts at the current text x.
                    savedX = textX;

                    childparagraph.setParent(paragraph);
                    spanNeeded = true;

                    textWritten = false;

                    // Scan ahead to see what the next paragraph contains.
                    for (int nextindex = index + 1; nextindex < lineCount + startLine; nextindex++) {
                        TextLine nextLine = lines.getLine(nextindex);

                        for (Iterator wordIter = nextLine.getWords().iterator(); wordIter.hasNext();) {
                            TextWord word = (TextWord) wordIter.next();

                            if (word.getSegments().get(0).getStyle().textRise != 0 ||
                                    word.getSegments().get(0).getStyle().underline) {
                                textWritten = true;
                                break;
                            }
                        }

                        if (nextLine.getHardReturn() || nextLine.getEndParagraph()) {
                            break;
                        }
                    }

                    // A following paragraph without special text needs no spans; if the last run
                    // was underlined or had positive rise, the remembered state is reset so no
                    // span is forced.
                    if (!textWritten) {
                        if (style.underline || style.textRise > 0) {
                            lastUnderline = false;
                            lastRise = 0;
                        }

                        spanNeeded = false;
                    }
                }
            }
        }

        writer.setCharacterSpacing(0);

        // Closes whatever span or paragraph is still open, writing span geometry first when a span
        // exists.
        if (spanOpen || paragraphOpen)
            if (!tagWritten) {
                if (span != null)
                    writeSpan(lineCount + startLine, style, writer, offsetY + getY(), spanStart, spanLength);

                Tag.closeTag(writer);
            }

        // A non-structured area tag was begun once before all text and is closed once here.
        if (tagWritten) {
            Tag.closeTag(writer);
        }

        writer.setTextRise(0);
    }

    /**
     * Decides from the first segment of the first word alone; a line without words counts as not
     * underlined.
     */
    private boolean startsUnderlined(TextLine line) {
        for (Iterator wordIter = line.getWords().iterator(); wordIter.hasNext();) {
            TextWord word = (TextWord) wordIter.next();

            for (Iterator segmentIter = word.getSegments().iterator(); segmentIter.hasNext();) {
                TextSegment segment = (TextSegment) segmentIter.next();

                if (segment.getStyle().underline)
                    return true;
                else
                    return false;
            }
        }

        return false;
    }

    private int countLinesToParagraphEnd(int startingLine) {
        for (int index = startingLine; index < lineCount + startLine; index++) {
            TextLine line = lines.getLine(index);

            if (line.getHardReturn() || line.getEndParagraph())
                return index - startingLine + 1;
        }

        // With no paragraph end in the window, the count is the rest of the window plus one:
        // startLine 0, lineCount 4, startingLine 2 gives 3.
        return lineCount + startLine - startingLine + 1;
    }

    /**
     * Applies text-style attributes to the current span, giving it a box from x, y, height and
     * measured width; it does nothing but reset spanLength when no span exists.
     */
    private void writeSpan(int index,
                           FormattedTextAreaStyle style,
                           PageWriter writer,
                           float offsetY,
                           int startIndex,
                           int length) {
        if (span != null) {
            float childX = 0;
            float childY = offsetY;
            float childHeight = 0;
            float childLineHeight = 0;
            float childWidth = 0;
            boolean anotherSpan = false;

            // index is advanced by one; when it then equals 0 or splitLine, the span starts at
            // savedX and index is advanced once more for the height, then stepped back at the end.
            if (++index == 0 || index - splitLine == 0) {
                anotherSpan = true;
                 index++;
                 childX = savedX;
            } else
                childX = getX();

            Font font = style.getFont();

            // One line's height comes from the font's default leading at the run's size.
            childLineHeight = font.getDefaultLeading(style.font.size);

            // y rules: the first span at the area's start uses the area's top plus the
            // vertical-alignment offset; with no earlier span and a nonzero splitLine, one line
            // above offsetY; otherwise one line above the previous span's y.
            if (pendingY == 0 && splitLine == getStartLineIndex())
                childY = getY() + lines.getVAlignOffset(vAlign, super.getHeight(), startLine, lineCount);
            else if (pendingY == 0 && splitLine != 0)
                childY -= childLineHeight;
            else
                childY = pendingY - childLineHeight;

            // Height is the number of lines since splitLine times the line height, one line fewer
            // when splitLine is 0; with leading 14, splitLine 2 and index 5 it is 42.
            if (splitLine == 0)
                childHeight = childLineHeight * (index - splitLine - 1);
            else
                childHeight = childLineHeight * (index - splitLine);

            // Copies the span's characters only to measure their width in the run's font.
            char [] charArray = new char[length];
            
            System.arraycopy(text, startIndex, charArray, 0, length);

            childWidth = font.getTextWidth(charArray, style.font.size);

            // The width is capped at the area's width, since the text may wrap over several lines.
            if (childWidth > getWidth())
                childWidth = getWidth();

            span.applyTextStyle(style, this, writer, childHeight, childX, childY, childWidth);

            // Remembered so the next span's y is placed one line above this one.
            pendingY = offsetY;

            if (anotherSpan)
                index--;

            splitLine = index;
        }

        // Reset whether or not a span existed, so the next run's length is counted from zero.
        spanLength = 0;
    }

    /**
     * Gives an element its own copies of the outer paragraph's attribute objects and classes.
     */
    private void applyAttributes(StructureElement currentParagraph, AttributeTypeList paraAttributes, AttributeClassList paraClasses, int depth) {
            if (paraAttributes != null) {
                // Apply the paragraph attributes.
                for (int index = 0; index < paraAttributes.size(); index++) {
                    // Copy each attribute object into the element.
                    AttributeObject tempAobject = ((AttributeObject)paraAttributes.getAttributeType(index)).copy();

                    currentParagraph.getAttributeLists().add(tempAobject);
                }
            }

            if (paraClasses != null) {
                // Apply the paragraph classes.
                for (int index = 0; index < paraClasses.size(); index++) {
                    // Copy each class, with the depth appended to its name.
                    AttributeClass tempAclass = paraClasses.getAttributeClass(index).resolve((HashMap) null);
                    // The depth is appended to each class name, so a class named Note at depth 3
                    // becomes Note3.
                    tempAclass.setName(tempAclass.getName() + depth);
                    currentParagraph.getClasses().add(tempAclass);
                }
            }
    }

    @Override
    public byte getLicenseKind() {
        return ('C');
    }

    /**
     * Both values reflect the last drawTagged call.
     */
    public boolean isTextWritten() {
        return textWritten;
    }

    public boolean hasHardReturns() {
        return hasParagraphEnds;
    }

    /**
     * Opens a new span when underline or rise differ from the last run, or when a span is needed,
     * unless the area's own tag already wraps all output.
     */
    private void beginSpan(PageWriter writer, FormattedTextAreaStyle style, StructureElement childparagraph, AttributeClassList paraClasses, AttributeTypeList paraAttributes, StructureElement paragraph, int index, float startLineHeight, int startIndex, int length) {
        if (!tagged)
            tagged = true;

         if ((lastUnderline != style.underline ||
             spanNeeded ||
             lastRise != style.textRise) &&
             !tagWritten) {

             // The previous span is closed first; its geometry is written with the last run's
             // underline and rise so its attributes describe the text it held.
             if (spanOpen) {
                 FormattedTextAreaStyle tempstyle = new FormattedTextAreaStyle(style);

                 tempstyle.underline = lastUnderline;
                 tempstyle.textRise = lastRise;

                 writeSpan(index, tempstyle, writer, startLineHeight,
                           spanStart, spanLength);

                 Tag.closeTag(writer);
             }

         span = new StructureElement(TagType.getSpan(), true);

         DocumentWriter docWriter = writer.getDocumentWriter();

         // Add one to the depth since we are beginning a new span tag.
         docWriter.setDepth(docWriter.getDepth() + 1);

         applyAttributes(span, paraAttributes, paraClasses, docWriter.getDepth());

         // The span's starting x, used by writeSpan when this span is later closed.
         savedX = textX;

         // A span's parent is the current child paragraph when one exists, otherwise the outer
         // paragraph, and it takes that parent's default-attribute setting.
         if (childparagraph == null) {
             span.setParent(paragraph);
             span.setIncludeDefaultAttributes(paragraph.getIncludeDefaultAttributes());
         }
         else {
             span.setParent(childparagraph);
             span.setIncludeDefaultAttributes(childparagraph.getIncludeDefaultAttributes());
         }

         span.beginElement(writer, null);
         // spanStart marks the first character for width measurement; writeTaggedText adds each
         // written run's length to spanLength.
         spanStart = startIndex;
         spanOpen = true;
         spanNeeded = false;
     }

        // Text state is set on every call, whether or not a span was opened.
        writer.setFillColor(style.font.color);
        writer.setFont(style.getFont(), style.font.size);
        writer.setTextRise(style.textRise);
    }

    /**
     * Returns a copy of the FormattedTextArea object containing any text that
     * could not be placed and occupies the same space on the current page as the
     * original.
     * @return A copy of the FormattedTextArea object containing any overflow text.
     */
    public FormattedTextArea getOverflowFormattedTextArea() {
        // The continuation takes this area's position and height.
        return getOverflowFormattedTextArea(super.getX(), super.getY(), getHeight());
    }

    /**
     * Returns a copy of the FormattedTextArea object containing any text that
     * could not be placed, at the given position and with the same height.
     * @param x Float specifying the x-coordinate (in points) for the
     *        FormattedTextArea object of the overflow text.
     * @param y Float specifying the y-coordinate (in points) for the
     *        FormattedTextArea object of the overflow text.
     * @return A copy of the FormattedTextArea object containing any overflow text.
     */
    public FormattedTextArea getOverflowFormattedTextArea(float x,
                                                          float y) {
        return getOverflowFormattedTextArea(x, y, getHeight());
    }

    /**
     * Returns a copy of the current FormattedTextArea object containing any
     * text that could not be placed.
     * @param x The x-coordinate of the new FormattedTextArea object.
     * @param y The y-coordinate of the new FormattedTextArea object.
     * @param height The height of the new FormattedTextArea object.
     * @return A copy of the current FormattedTextArea object containing any
     *         overflow text, or null if there is none.
     */
    public FormattedTextArea getOverflowFormattedTextArea(float x,
                                                          float y,
                                                          float height) {
        // hasOverflowText lays out the lines first, so the copy constructor always has parsed
        // lines to share; without overflow the result is null.
        if (hasOverflowText()) {
            FormattedTextArea textArea = new FormattedTextArea(this,
                    x,
                    y,
                    height);

            // Tag, order, relative position, margin handling and angle are copied so the
            // continuation is drawn and tagged like this area.
            textArea.setTag(getTag());
            textArea.setTagOrder(getTagOrder());

            textArea.setRelativeTo(super.getRelativeTo());
            textArea.setIgnoreMargins(super.getIgnoreMargins());
            textArea.setAngle(getAngle());

            return (textArea);
        } else
            return (null);
    }

    /**
     * Returns the height of the placed content of the FormattedTextArea object.
     * @return Float specifying the height of the placed content of the FormattedTextArea object.
     */

    public float getRequiredHeight() {
        // Lays out first; for a continuation the value was computed from its startLine.
        layoutLines();

        return (requiredHeight);
    }

    /**
     * Returns true if there is text that overflows.
     * @return True if there is text that overflows.
     */

    public boolean hasOverflowText() {
        layoutLines();

        // For example startLine 0, lineCount 8 and 10 parsed lines leave 2 lines over, so this
        // returns true.
        return (startLine + lineCount < lines.size());
    }

    protected FormattedTextAreaParser getLines() {
        return lines;
    }

    public float getFirstLineOffset() {
        return lines.getLine(0).getYOffset();
    }

    protected int getStartLineIndex() {
        return startLine;
    }

    protected int getLineCount() {
        return lineCount;
    }

    protected float getYOffset() {
        return lineYOffset;
    }

    /**
     * Earliest line the area may be split after, keeping short paragraph starts together:
     * startLine when orphans are allowed, the first line ends a paragraph, or there is at most one
     * line.
     */
    protected int getMinSplitPointLine() {
        if (lines.getLine(startLine).getStyle().paragraph.allowOrphanLines ||
            lines.getLine(startLine).getEndParagraph() ||
            lineCount <= 1)
            return startLine;
        else if (lineCount == 2 ||
                lines.getLine(startLine + 1).getEndParagraph())
            return startLine + 1;
        else if (lineCount == 3 ||
                lines.getLine(startLine + 2).getEndParagraph())
            return startLine + 2;
        else
            return startLine + 1;
    }

    protected int getSplitPointLine(float fromTop) {
        // Counts the lines that fit between the area's top and fromTop without any minimum, then
        // returns the index of the last one; 4 lines from startLine 10 give 13.
        int linesToDraw = lines.getLineCountNoMin(fromTop - getY(), startLine);
        return startLine + linesToDraw - 1;
    }

    /**
     * Latest line the area may be split after, so the next part does not begin with a lone
     * paragraph end.
     */
    protected int getMaxSplitPointLine() {
        if (lineCount <= 1)
            return  startLine;

        // Start at the second to last line on the page.
        int twoLinesLeft = startLine + lineCount - 2;

        // The second-to-last line is accepted when it ends a paragraph or orphans are allowed.
        if (lines.getLine(twoLinesLeft).getEndParagraph() ||
            lines.getLine(twoLinesLeft).getStyle().paragraph.allowOrphanLines)
            return twoLinesLeft;

        // Move back looking for the end of a paragraph.
        twoLinesLeft--;
        // Otherwise up to two earlier lines are checked for a paragraph end.
        if (lines.getLine(twoLinesLeft).getEndParagraph())
            return twoLinesLeft;

        twoLinesLeft--;
        if (lines.getLine(twoLinesLeft).getEndParagraph())
            return twoLinesLeft;

        // Without one, the result is one line after the last checked; startLine 0 and lineCount 10
        // check 8, 7 and 6, then return 7.
        return twoLinesLeft + 1;
    }

    private void layoutLines() {
        // Skipped when the lines are valid and the style equals its snapshot, so repeated draws
        // and size queries reuse one parse.
        if (linesValid && layoutStyle.equals(style))
            return;

        // A copy, so later edits made to the style object itself fail the equals check and cause a
        // new layout.
        layoutStyle = new FormattedTextAreaStyle(style);

        lines = new FormattedTextAreaParser(this,
                this,
                text,
                0);

        // A new layout starts again from the first line and drops any continuation window.
        startLine = 0;
        lineYOffset = 0;
        lineCount = lines.getLineCount(getHeight(), 0);
        requiredHeight = lines.getRequiredHeight(0);
        linesValid = true;
    }

    private void drawUnderlines(PageWriter writer, ArrayList underlines, float offsetY) {
        // Strokes each underline as a horizontal line at the line's y plus the segment's offset;
        // butt caps keep the ends exactly at startX and endX.
        writer.setGraphicsMode();

        writer.setLineCap(LineCap.BUTT);

        writer.setLineStyle(LineStyle.getSolid());

        for (int i = 0; i <= underlines.size() - 1; i++) {
            UnderlineSegment current = (UnderlineSegment) underlines.get(i);

            writer.setStrokeColor(current.color);

            writer.setLineWidth(current.lineWidth);

            writer.write_m_(current.startX,
                          offsetY + super.getY() + current.offset);

            writer.write_l_(current.endX,
                          offsetY + super.getY() + current.offset);

            writer.write_S();
        }


        if (writer.getDocument().getTag() != null)
            spanOpen = true;

        // Returns to text mode so the next line's text can follow.
        writer.setTextMode();
    }

private void drawUnderlinesTagged(PageWriter writer, ArrayList underlines, float offsetY, ArrayList previousUnderlines) {
    writer.setGraphicsMode();


    // The strokes are wrapped as an artifact, closed by endMarkedContent below, so they stay out
    // of the structure tree.
    Artifact.writeEmptyArtifact(writer);

    writer.setLineCap(LineCap.BUTT);

    writer.setLineStyle(LineStyle.getSolid());

    for (int i = 0; i <= underlines.size() - 1; i++) {
        UnderlineSegment current = (UnderlineSegment) underlines.get(i);

        writer.setStrokeColor(current.color);
        writer.setLineWidth(current.lineWidth);
        // Each segment uses its own lineY, so segments kept from earlier lines are drawn on their
        // own lines, not on the current one.
        writer.write_m_(current.startX, current.lineY + super.getY() + current.offset);
        writer.write_l_(current.endX, current.lineY + super.getY() + current.offset);
        writer.write_S();
    }

    // Underlines kept from earlier lines are stroked in the same artifact.
    if (previousUnderlines != null) {
        for (int j = 0; j <= previousUnderlines.size() - 1; j++) {
            UnderlineSegment previous = (UnderlineSegment)previousUnderlines.get(j);
            writer.setStrokeColor(previous.color);
            writer.setLineWidth(previous.lineWidth);
            writer.write_m_(previous.startX, previous.lineY + super.getY() + previous.offset);
            writer.write_l_(previous.endX, previous.lineY + super.getY() + previous.offset);
            writer.write_S();
        }
    }
    writer.endMarkedContent();
    writer.setTextMode();
}

    private void placeLine(PageWriter writer,
                           TextLine line,
                           float yPos,
                           FloatHolder startOffset) {
        // Line start: area x plus left indent, plus the first-line indent on a new paragraph, plus
        // an alignment shift.
        startOffset.value = super.getX() + line.getStyle().paragraph.leftIndent;

        if (line.getNewParagraph())
            startOffset.value += line.getStyle().paragraph.indent;

        switch (line.getStyle().paragraph.align.getValue()) {
            // With a maximum width of 300 and a line width of 240, centering adds 30 and right
            // alignment adds 60; other alignments add nothing.
            case 2:
                // Centered.
                startOffset.value +=
                        (line.getMaximumWidth() - line.getWidth()) / 2;
                break;

            case 3:
                // Right aligned.
                startOffset.value += line.getMaximumWidth() - line.getWidth();
                break;
        }

        writer.setCharacterSpacing(line.getCharacterSpacing());

        writer.setTextMode();
        writer.write_Tm(startOffset.value, yPos);

        // Records the new text-matrix x so later repositioning can be skipped when x is unchanged.
        textX = startOffset.value;
    }

    private void writeText(PageWriter writer,
                           FormattedTextAreaStyle style,
                           int start,
                           int length,
                           float wordSpacing) {
        // A zero-length run writes nothing, so the flush before the first run has no effect.
        if (length > 0) {
            setTextState(writer, style);

            // Non-zero word spacing needs the TJ form so spaces can be widened; otherwise Tj is
            // written.
            if (wordSpacing != 0)
                writer.write_TJ(text, start, length, wordSpacing, false);
            else
                writer.write_Tj_(text, start, length, false);
        }
    }

    private void setTextState(PageWriter writer, FormattedTextAreaStyle style) {
        if (!tagged)
            tagged = true;

        writer.setFillColor(style.font.color);
        writer.setFont(style.getFont(), style.font.size);
        writer.setTextRise(style.textRise);
    }

    /**
     * Tagged counterpart of writeText: opens a span if needed, writes the run and adds its length
     * to the span.
     */
    private void writeTaggedText(PageWriter writer, FormattedTextAreaStyle style, int start, int length, float wordSpacing,
                                 StructureElement childparagraph, AttributeClassList paraClasses, AttributeTypeList paraAttributes,
                                 StructureElement currentParagraph, int index, float x, float offsetY) {
        if (length > 0) {
            // The span is begun before the text so the marked content holds the run.
            beginSpan(writer, style, childparagraph, paraClasses, paraAttributes, currentParagraph, index, offsetY, start, length);

            // Marked content begins and ends outside text objects: a new one starts at the run's place.
            if (writer.setTextMode()) {
                writer.write_Tm(x, offsetY);
                textX = x;
            }

            if (wordSpacing != 0)
                writer.write_TJ(text, start, length, wordSpacing, false);
            else
                writer.write_Tj_(text, start, length, false);

            // writeSpan uses the accumulated length to measure the span's width.
            spanLength += length;
        }
    }

    @Override
    protected void validateLicense(long data) {
    }

    // Decodes the characters of an encoded message chunk.
    private static char[] toCharsXor(String value) {
        // Only a chunk of exactly one character is changed here; longer chunks are returned as
        // they are.
        char[] chars = value.toCharArray();

        if (chars.length == 1)
            chars[0] ^= 0x42;

        return chars;
    }

    /**
     * XORs each character with the key combined with one of seven masks chosen by the index modulo
     * 7, then interns the result so equal messages share one String instance.
     */
    private static String getString(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;

            switch (index % 7) {
                case 0:
                    mask = 103;
                    break;
                case 1:
                    mask = 51;
                    break;
                case 2:
                    mask = 72;
                    break;
                case 3:
                    mask = 122;
                    break;
                case 4:
                    mask = 109;
                    break;
                case 5:
                    mask = 19;
                    break;
                default:
                    mask = 66;
                    break;
            }

            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }

        return new String(chars).intern();
    }
}
