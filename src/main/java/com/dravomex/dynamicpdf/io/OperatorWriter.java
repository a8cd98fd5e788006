/*
 * Builds a PDF content stream as bytes in a growable buffer, one operator per method, and tracks
 * what it has written in a PageWriterState so that the set* methods can skip operators that would
 * change nothing. Coordinates pass through the current AreaDimensions, with the relative-to and
 * margin settings, to become PDF numbers; setDimensionsShift and setDimensionsSimpleRotate push
 * new dimensions that resetDimensions pops. Text operators need a font from write_Tf first, which
 * also picks the font subsetter their encoders use. getContents hands the buffer to the
 * ChunkedDeflater and getContent compresses it once. Subclasses supply write_Do, and non-device
 * colors, color spaces and gradients need this to be a PageWriter.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.Apply;
import com.dravomex.dynamicpdf.AreaDimensions;
import com.dravomex.dynamicpdf.CmykColor;
import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.ColorSpace;
import com.dravomex.dynamicpdf.DeviceColor;
import com.dravomex.dynamicpdf.Gradient;
import com.dravomex.dynamicpdf.SpotColor;
import com.dravomex.dynamicpdf.TagType;
import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.LineCap;
import com.dravomex.dynamicpdf.LineJoin;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.Page;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.TextRenderingMode;
import com.dravomex.dynamicpdf.UrlAction;
import com.dravomex.dynamicpdf.pageelements.RelativeTo;
import com.dravomex.dynamicpdf.text.GlyphRun2;
import com.dravomex.dynamicpdf.text.IFontSubsettable;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Stack;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;


/**
 * Writes PDF content stream operators (graphics, text and color) into a byte buffer.
 * PageWriter, form field appearances and the watermark writer build on it.
 */
public abstract class OperatorWriter extends Resource
{
    /**
     * States saved by write_q_(true) and restored by write_Q(true), so pushes and pops must pair.
     */
    protected Stack graphicsStateStack = new Stack();
    /**
     * What the content stream is known to hold now: the set* methods compare against it and the
     * write_* methods update it.
     */
    protected PageWriterState graphicsState;
    protected Document document;
    protected DocumentWriter documentWriter;
    protected AreaDimensions dimensions;
    protected PageResources resources;
    /**
     * Receives the buffered operators in getContents; replacing it through setDeflater also drops
     * the cached compressed content.
     */
    private ChunkedDeflater deflater;

    /**
     * Pending operator bytes live in [0, bufferLength); bufferCapacity tracks buffer.length
     * through growBuffer.
     */
    protected byte buffer[] = new byte[8192];
    protected int bufferCapacity = 8192;
    protected int bufferLength = 0;

    /**
     * True between write_BT and write_ET; setGraphicsMode and setTextMode read it to open or close
     * text objects only when needed.
     */
    protected boolean inTextObject = false;

    /**
     * License bits gathered by requireLicense, ORed together; nothing here clears them.
     */
    protected int requiredLicenseFlags = 0;

    public OperatorWriter(DocumentWriter documentWriter, ChunkedDeflater deflater, AreaDimensions dimensions)
    {
        // The set* methods first compare against this fresh state's values.
        this.graphicsState = new PageWriterState();
        this.documentWriter = documentWriter;
        this.document = documentWriter.getDocument();
        this.deflater = deflater;
        this.dimensions = dimensions;
    }

    public AreaDimensions getDimensions()
    {
        return this.dimensions;
    }

    public void setDimensions(AreaDimensions dimensions)
    {
        this.dimensions = dimensions;
    }

    public Document getDocument()
    {
        return this.document;
    }

    public DocumentWriter getDocumentWriter()
    {
        return this.documentWriter;
    }

    public ChunkedDeflater getDeflater()
    {
        return this.deflater;
    }

    public void setDeflater(ChunkedDeflater deflater)
    {
        this.deflater = deflater;
        // Clearing the cache makes the next getContent compress from the new deflater.
        this.content = null;
    }

    /**
     * Compressed result of getContent, kept until setDeflater.
     */
    private ContentSource content;

    /**
     * Moves the operators written so far into the content deflater and returns it; form XObject
     * and watermark writers reserve room in it for their own operators.
     */
    public ChunkedDeflater getContents()
    {
        if (this.bufferLength > 0)
        {
            // Copies the pending bytes into a chunk of exactly their size and empties the buffer,
            // so a second call adds only bytes written since.
            this.deflater.reserveChunk(this.bufferLength).writeBytesRange(this.buffer, 0, this.bufferLength);
            this.bufferLength = 0;
        }
        return this.deflater;
    }

    /** The compressed content stream, made once; setDeflater releases it. */
    public ContentSource getContent()
    {
        if (this.content == null)
        {
            // Made on the first call and cached; operators written after that call are not in the
            // returned content.
            this.content = getContents().compressAll(this.documentWriter.getDeflateSink());
        }
        return this.content;
    }

    /**
     * Text and graphics state are one object, so text settings are saved and restored by q and Q
     * along with the rest.
     */
    public PageWriterState getTextState()
    {
        return this.graphicsState;
    }

    PageWriterState getGraphicsState()
    {
        return this.graphicsState;
    }

    public abstract void write_Do(Resource xObjectResource);

    /**
     * Dimensions replaced by setDimensionsShift and setDimensionsSimpleRotate, restored one at a
     * time by resetDimensions.
     */
    private Stack dimensionsStack = new Stack();
    /**
     * Relative-to origin and margin choice passed with every coordinate conversion;
     * setRelativeToState changes them for later calls only.
     */
    private RelativeTo relativeTo = RelativeTo.TopLeft;
    private boolean ignoreMargins = false;

    /**
     * Only stored and returned here, for the gradient code to share.
     */
    private GradientWriteState gradientWriteState;

    public GradientWriteState getGradientWriteState()
    {
        return this.gradientWriteState;
    }

    public void setGradientWriteState(GradientWriteState gradientWriteState)
    {
        this.gradientWriteState = gradientWriteState;
    }

    private int markedContentId = -1;
    /**
     * Set by setTagged or by writing an MCID, and read through hasStructureContent.
     */
    private boolean structureContent = false;

    public int getMarkedContentId()
    {
        return this.markedContentId;
    }

    public void setMarkedContentId(int markedContentId)
    {
        this.markedContentId = markedContentId;
    }

    /** True once a marked-content sequence with an MCID was begun on this writer. */
    public void setTagged(boolean tagged)
    {
        this.structureContent = tagged;
    }

    public boolean hasStructureContent()
    {
        return this.structureContent;
    }

    /** Writes the tag of a marked-content sequence ("/P "). */
    public void writeTag(TagType tagType)
    {
        // Ends an open text object first, so the sequence begins in graphics mode.
        this.setGraphicsMode();
        this.write("/" + tagType.toString() + " ");
    }

    /** Writes the property list with the marked-content id ("<</MCID n>> "). */
    public void writeMarkedContentId(int markedContentId)
    {
        // A typical sequence is writeTag, writeMarkedContentId and writeBeginMarkedContent, giving
        // /P <</MCID 3>> BDC, closed later by endMarkedContent with EMC.
        this.structureContent = true;
        this.write("<</MCID ");
        this.write(markedContentId);
        this.write(">> ");
    }

    public void writeBeginMarkedContent()
    {
        // BDC takes the tag and property list written just before it.
        this.write("BDC\n");
    }

    public void beginMarkedContent()
    {
        // BMC takes only the tag written before it.
        this.write("BMC\n");
    }

    public void openProperties()
    {
        // openProperties and closeProperties bracket a property list that the caller fills, for
        // entries other than an MCID.
        this.write("<<");
    }

    public void closeProperties()
    {
        this.write(">> ");
    }

    public void endMarkedContent()
    {
        // Like writeTag, ends an open text object before EMC.
        this.setGraphicsMode();
        this.write("EMC\n");
    }

    public void setRelativeToState(RelativeTo relativeTo, boolean ignoreMargins)
    {
        // Affects every coordinate converted afterwards, and the dimensions that later shifts and
        // rotations are built with.
        this.relativeTo = relativeTo;
        this.ignoreMargins = ignoreMargins;
    }

    public RelativeTo getRelativeTo()
    {
        return this.relativeTo;
    }

    public boolean getIgnoreMargins()
    {
        return this.ignoreMargins;
    }

    public float getOffsetX()
    {
        // Offsets of the current dimensions, which change with each shift or rotation.
        return this.dimensions.getOffsetX();
    }

    public float getOffsetY()
    {
        return this.dimensions.getOffsetY();
    }

    /** Moves the origin to x, y (in the current relative-to state); undone by resetDimensions. */
    public void setDimensionsShift(float x, float y, float width, float height)
    {
        // Each shift must be matched by one resetDimensions, which undoes them in reverse order.
        this.dimensionsStack.push(this.dimensions);
        this.dimensions = new OffsetArea(this.dimensions, x, y, width, height, this.relativeTo, this.ignoreMargins);
    }

    /**
     * Rotates the coordinates by angle degrees around x, y: writes q and the rotation (RotatedArea.writeFill);
     * resetDimensions writes the Q. Coordinates drawn meanwhile are taken relative to x, y.
     */
    public void setDimensionsSimpleRotate(float x, float y, float angle)
    {
        this.dimensionsStack.push(this.dimensions);
        this.dimensions = new RotatedArea(this.dimensions, x, y, 0, 0, angle, this.relativeTo, this.ignoreMargins);
        this.dimensions.writeFill(this);
    }

    public void resetDimensions()
    {
        if (!this.dimensionsStack.isEmpty())
        {
            // The area being left writes what closes it, such as the Q of a rotated area, before
            // the earlier dimensions return; with nothing pushed the call does nothing.
            this.dimensions.writeStroke(this);
            this.dimensions = (AreaDimensions)this.dimensionsStack.pop();
        }
    }


    public void write_BT()
    {
        // Writes BT and a newline; the flag lets setGraphicsMode close it later.
        this.inTextObject = true;
        this.growIf(3);
        this.buffer[this.bufferLength++] = 66;
        this.buffer[this.bufferLength++] = 84;
        this.buffer[this.bufferLength++] = 10;
    }

    public void write_ET()
    {
        // Writes ET and a newline and clears the flag.
        this.inTextObject = false;
        this.growIf(3);
        this.buffer[this.bufferLength++] = 69;
        this.buffer[this.bufferLength++] = 84;
        this.buffer[this.bufferLength++] = 10;
    }

    public void write_W()
    {
        // W clips with the nonzero rule at the next path-painting operator; write_Wx writes W* for
        // the even-odd rule.
        this.growIf(2);
        this.buffer[this.bufferLength++] = 87;
        this.buffer[this.bufferLength++] = 10;
    }

    public void write_Wx()
    {
        this.growIf(3);
        this.buffer[this.bufferLength++] = 87;
        this.buffer[this.bufferLength++] = 42;
        this.buffer[this.bufferLength++] = 10;
    }

    public void write_Tc(float characterSpacing)
    {
        // The number writers do not grow the buffer, so each operator calls growIf first with room
        // for its operand, space and operator.
        this.growIf(12);
        this.writeNumber(characterSpacing);
        this.buffer[this.bufferLength++] = 32;
        this.buffer[this.bufferLength++] = 84;
        this.buffer[this.bufferLength++] = 99;
        this.buffer[this.bufferLength++] = 10;
        // Recorded so that setCharacterSpacing can skip an equal value later; the other Tx
        // operators record theirs the same way.
        this.graphicsState.characterSpacing = characterSpacing;
    }

    public void write_Tw(float wordSpacing)
    {
        this.growIf(12);
        this.writeNumber(wordSpacing);
        this.buffer[this.bufferLength++] = 32;
        this.buffer[this.bufferLength++] = 84;
        this.buffer[this.bufferLength++] = 119;
        this.buffer[this.bufferLength++] = 10;
        this.graphicsState.wordSpacing = wordSpacing;
    }

    public void write_Tz(float horizontalScaling)
    {
        // Tz takes a percentage, 100 being normal width.
        this.growIf(12);
        this.writeNumber(horizontalScaling);
        this.buffer[this.bufferLength++] = 32;
        this.buffer[this.bufferLength++] = 84;
        this.buffer[this.bufferLength++] = 122;
        this.buffer[this.bufferLength++] = 10;
        this.graphicsState.horizontalScaling = horizontalScaling;
    }

    public void write_TL(float leading)
    {
        this.growIf(12);
        this.writeNumber(leading);
        this.buffer[this.bufferLength++] = 32;
        this.buffer[this.bufferLength++] = 84;
        this.buffer[this.bufferLength++] = 76;
        this.buffer[this.bufferLength++] = 10;
        this.graphicsState.leading = leading;
    }

    public void write_Tf(Font font, float size)
    {
        // A subsettable font becomes the document writer's current subsetter, which the encoders
        // in write_Tj_, write_TJ and the quote operators take; any other font clears it.
        if (font instanceof IFontSubsettable)
        {
            this.getDocumentWriter().setFontSubsetter((IFontSubsettable)font);
            if (DocumentWriter.loopGuard)
            {
                this.getDocumentWriter().clearFontSubsetter();
            }
        }
        else
        {
            this.getDocumentWriter().clearFontSubsetter();
        }
        this.growIf(20);
        // Only a space, the size and Tf follow here, so the font operand is whatever
        // resources.getFonts().add puts in the buffer.
        this.resources.getFonts().add(font, this);
        this.buffer[this.bufferLength++] = 32;
        this.writeNumber(size);
        this.buffer[this.bufferLength++] = 32;
        this.buffer[this.bufferLength++] = 84;
        this.buffer[this.bufferLength++] = 102;
        this.buffer[this.bufferLength++] = 10;
        // Font and size are recorded together, and setFont compares both.
        this.graphicsState.font = font;
        this.graphicsState.fontSize = size;
    }

    public void write_Tr(TextRenderingMode renderingMode)
    {
        this.growIf(6);
        // The mode's integer type is the Tr operand.
        this.writeInt(renderingMode.getType());
        this.buffer[this.bufferLength++] = 32;
        this.buffer[this.bufferLength++] = 84;
        this.buffer[this.bufferLength++] = 114;
        this.buffer[this.bufferLength++] = 10;
        this.graphicsState.textRenderingMode = renderingMode;
    }

    /**
     * Ts moves the baseline up by rise, or down when it is negative.
     */
    public void write_Ts(float rise)
    {
        this.growIf(12);
        this.writeNumber(rise);
        this.buffer[this.bufferLength++] = 32;
        this.buffer[this.bufferLength++] = 84;
        this.buffer[this.bufferLength++] = 115;
        this.buffer[this.bufferLength++] = 10;
        this.graphicsState.textRise = rise;
    }

    public void write_w_(float lineWidth)
    {
        this.growIf(11);
        this.writeNumber(lineWidth);
        this.buffer[this.bufferLength++] = 32;
        this.buffer[this.bufferLength++] = 119;
        this.buffer[this.bufferLength++] = 10;
        this.graphicsState.lineWidth = lineWidth;
    }

    public void write_J(LineCap lineCap)
    {
        this.growIf(6);
        // The enum's value is the J operand; write_j_ does the same for the line join.
        this.writeInt(lineCap.getValue());
        this.buffer[this.bufferLength++] = 32;
        this.buffer[this.bufferLength++] = 74;
        this.buffer[this.bufferLength++] = 10;
        this.graphicsState.lineCap = lineCap;
    }

    public void write_j_(LineJoin lineJoin)
    {
        this.growIf(6);
        this.writeInt(lineJoin.getValue());
        this.buffer[this.bufferLength++] = 32;
        this.buffer[this.bufferLength++] = 106;
        this.buffer[this.bufferLength++] = 10;
        this.graphicsState.lineJoin = lineJoin;
    }

    public void write_M(float miterLimit)
    {
        this.growIf(11);
        this.writeNumber(miterLimit);
        this.buffer[this.bufferLength++] = 32;
        this.buffer[this.bufferLength++] = 77;
        this.buffer[this.bufferLength++] = 10;
        this.graphicsState.miterLimit = miterLimit;
    }

    public void write_d(LineStyle lineStyle)
    {
        // The line style writes its own dash operator; only the state is updated here.
        lineStyle.draw(this);
        this.graphicsState.lineStyle = lineStyle;
    }

    public void write_gs(Resource extGStateAlphaResource)
    {
        this.growIf(12);
        // As with Tf, the operand comes from the ExtGState collection's add call, followed by gs.
        this.resources.getExtGStates().add(extGStateAlphaResource, this);
        this.buffer[this.bufferLength++] = 32;
        this.buffer[this.bufferLength++] = 103;
        this.buffer[this.bufferLength++] = 115;
        this.buffer[this.bufferLength++] = 10;
    }

    public void write_Td_(float x, float y)
    {
        // Td moves by x, y in text space; the values are written as given, not converted through
        // the dimensions.
        this.growIf(21);
        this.writeNumber(x);
        this.buffer[this.bufferLength++] = 32;
        this.writeNumber(y);
        this.buffer[this.bufferLength++] = 32;
        this.buffer[this.bufferLength++] = 84;
        this.buffer[this.bufferLength++] = 100;
        this.buffer[this.bufferLength++] = 10;
    }

    public void write_TD(float x, float leading)
    {
        this.growIf(21);
        this.writeNumber(x);
        this.buffer[this.bufferLength++] = 32;
        // TD sets the leading to minus its y operand, so writing -leading moves down one line and
        // leaves the leading equal to the argument: leading 12 writes x -12 TD and records 12.
        this.writeNumber(-leading);
        this.buffer[this.bufferLength++] = 32;
        this.buffer[this.bufferLength++] = 84;
        this.buffer[this.bufferLength++] = 68;
        this.buffer[this.bufferLength++] = 10;
        this.graphicsState.leading = leading;
    }

    public void write_Tm(float a, float x, float y)
    {
        // Degrees become radians with the sign flipped, so a positive angle turns text clockwise
        // on the page: 90 gives the matrix 0 -1 1 0.
        double angle = (double)(-a) * 0.017453292519943295;
        this.write_Tm((float)Math.cos(angle), (float)Math.sin(angle), -(float)Math.sin(angle), (float)Math.cos(angle), x, y);
    }

    public void write_Tm(float x, float y)
    {
        boolean loopGuard = DocumentWriter.loopGuard;
        this.growIf(29);
        // Writes the identity matrix 1 0 0 1 and places the text origin at the converted point.
        this.buffer[this.bufferLength++] = 49;
        this.buffer[this.bufferLength++] = 32;
        this.buffer[this.bufferLength++] = 48;
        this.buffer[this.bufferLength++] = 32;
        this.buffer[this.bufferLength++] = 48;
        this.buffer[this.bufferLength++] = 32;
        this.buffer[this.bufferLength++] = 49;
        this.buffer[this.bufferLength++] = 32;
        this.writeNumber(this.getDimensions().getPdfX(x, this.relativeTo, this.ignoreMargins));
        this.buffer[this.bufferLength++] = 32;
        this.writeNumber(this.getDimensions().getPdfY(y, this.relativeTo, this.ignoreMargins));
        this.buffer[this.bufferLength++] = 32;
        this.buffer[this.bufferLength++] = 84;
        this.buffer[this.bufferLength++] = 109;
        this.buffer[this.bufferLength++] = 10;
        if (loopGuard)
        {
            ++Resource.instanceCount;
        }
    }

    public void write_Tm(float a, float b, float c, float d, float x, float y)
    {
        this.growIf(60);
        // a to d are written to three decimals by writeReal; only e and f are converted from page
        // coordinates.
        this.writeReal(a);
        this.buffer[this.bufferLength++] = 32;
        this.writeReal(b);
        this.buffer[this.bufferLength++] = 32;
        this.writeReal(c);
        this.buffer[this.bufferLength++] = 32;
        this.writeReal(d);
        this.buffer[this.bufferLength++] = 32;
        this.writeNumber(this.getDimensions().getPdfX(x, this.relativeTo, this.ignoreMargins));
        this.buffer[this.bufferLength++] = 32;
        this.writeNumber(this.getDimensions().getPdfY(y, this.relativeTo, this.ignoreMargins));
        this.buffer[this.bufferLength++] = 32;
        this.buffer[this.bufferLength++] = 84;
        this.buffer[this.bufferLength++] = 109;
        this.buffer[this.bufferLength++] = 10;
    }

    public void write_Tm(float a, float b, float c, float d)
    {
        this.growIf(46);
        this.writeReal(a);
        this.buffer[this.bufferLength++] = 32;
        this.writeReal(b);
        this.buffer[this.bufferLength++] = 32;
        this.writeReal(c);
        this.buffer[this.bufferLength++] = 32;
        this.writeReal(d);
        this.buffer[this.bufferLength++] = 32;
        // The translation part is fixed at 0 0.
        this.buffer[this.bufferLength++] = 48;
        this.buffer[this.bufferLength++] = 32;
        this.buffer[this.bufferLength++] = 48;
        this.buffer[this.bufferLength++] = 32;
        this.buffer[this.bufferLength++] = 84;
        this.buffer[this.bufferLength++] = 109;
        this.buffer[this.bufferLength++] = 10;
    }

    /**
     * T* moves to the next line by the current leading.
     */
    public void write_Tx()
    {
        this.growIf(3);
        this.buffer[this.bufferLength++] = 84;
        this.buffer[this.bufferLength++] = 42;
        this.buffer[this.bufferLength++] = 10;
    }

    public void write_Tj_(char characters[], boolean replaceUnsupportedCharacters)
    {
        this.write_Tj_(characters, 0, characters.length, replaceUnsupportedCharacters);
    }

    public void write_Tj_(char characters[], int offset, int length, boolean replaceUnsupportedCharacters)
    {
        // The encoder takes the subsetter chosen by the last write_Tf, so a font must be set
        // before any text is shown.
        byte bytes[] = this.graphicsState.font.getEncoder().encode(this.getDocumentWriter().getFontSubsetter(), characters, offset, length, replaceUnsupportedCharacters);
        // Each encoded byte can become two when escaped, hence bytes.length * 2, plus the
        // parentheses and Tj.
        this.growIf(6 + bytes.length * 2);
        this.writeLiteralString(bytes);
        // No space is needed before Tj: the closing parenthesis already ends the string.
        this.buffer[this.bufferLength++] = 84;
        this.buffer[this.bufferLength++] = 106;
        this.buffer[this.bufferLength++] = 10;
    }

    public void write_TJ_Open()
    {
        // Opens a TJ array; fill it with write_TJ_Text and write_TJ_SpaceLength, then end it with
        // write_TJ_Close.
        this.growIf(1);
        this.buffer[this.bufferLength++] = 91;
    }

    public void write_TJ_Close()
    {
        this.growIf(4);
        this.buffer[this.bufferLength++] = 93;
        this.buffer[this.bufferLength++] = 84;
        this.buffer[this.bufferLength++] = 74;
        this.buffer[this.bufferLength++] = 10;
    }

    /** Writes an encoded string inside a TJ array; right-to-left text is written reversed. */
    public void write_TJ_Text(char characters[], int offset, int length, boolean rightToLeft)
    {
        if (rightToLeft)
        {
            // The reversed copy starts at index 0, so offset is reset; the caller's array is left
            // unchanged.
            char reversed[] = new char[length];
            for (int i = 0; i < length; i++)
            {
                reversed[i] = characters[offset + length - 1 - i];
            }
            characters = reversed;
            offset = 0;
        }
        // Unsupported characters are replaced here in every case.
        byte bytes[] = this.graphicsState.font.getEncoder().encode(this.getDocumentWriter().getFontSubsetter(), characters, offset, length, true);
        this.growIf(2 + bytes.length * 2);
        this.writeLiteralString(bytes);
    }

    /** Writes a kerning adjustment (thousandths of a text space unit) inside a TJ array. */
    public void write_TJ_SpaceLength(int value)
    {
        // A positive value moves the next glyph left and a negative one right, in thousandths of
        // the font size.
        this.growIf(12);
        this.writeInt(value);
        this.buffer[this.bufferLength++] = 32;
    }

    public void write_TJ_SpaceLength(short value)
    {
        this.write_TJ_SpaceLength((int)value);
    }

    /**
     * Writes the glyph ids of a shaped run as a two-byte Tj string, or as a TJ array where a glyph
     * has an offset (in thousandths of the font size, as the line was measured).
     */
    public void writeGlyphs(GlyphRun2 run, int start, int length, boolean justify, float wordSpacing)
    {
        if (justify)
        {
            // For justified text the word spacing is set before the glyphs.
            this.write_Tw(wordSpacing);
        }
        byte bytes[] = new byte[length * 2];
        boolean offsets = false;
        for (int i = 0; i < length; i++)
        {
            // Each glyph id takes two bytes, high byte first, and is marked used in the current
            // subsetter so the subset keeps it.
            int glyph = run.getValue(start + i).getCodePoint();
            this.getDocumentWriter().getFontSubsetter().glyphUsed(glyph);
            bytes[i * 2] = (byte)(glyph >> 8);
            bytes[i * 2 + 1] = (byte)glyph;
            // Only offsets after the first glyph count, since the first glyph has no earlier
            // string for an adjustment to follow.
            offsets |= i > 0 && run.getValue(start + i).getx_offset() != 0;
        }
        // Room for the escaped bytes, the brackets and operator, and up to 12 bytes per adjustment
        // when offsets are written.
        this.growIf(8 + bytes.length * 2 + (offsets ? length * 12 : 0));
        if (!offsets)
        {
            this.writeLiteralString(bytes);
            this.buffer[this.bufferLength++] = 84;
            this.buffer[this.bufferLength++] = 106;
            this.buffer[this.bufferLength++] = 10;
            return;
        }
        this.buffer[this.bufferLength++] = 91;
        int from = 0;
        for (int i = 1; i <= length; i++)
        {
            // The string is split before each glyph with an offset, and the negated offset goes
            // between the parts: glyphs g0 g1 g2 with 50 on g2 become [(g0 g1) -50 (g2)] TJ, the
            // negation turning a positive offset into a shift to the right.
            if (i == length || run.getValue(start + i).getx_offset() != 0)
            {
                this.writeLiteralString(bytes, from * 2, (i - from) * 2);
                if (i < length)
                    this.writeInt(-run.getValue(start + i).getx_offset());
                from = i;
            }
        }
        this.buffer[this.bufferLength++] = 93;
        this.buffer[this.bufferLength++] = 84;
        this.buffer[this.bufferLength++] = 74;
        this.buffer[this.bufferLength++] = 10;
    }

    /** Ends the open text object, if any. */
    public void finishText()
    {
        // Writes ET only when a text object is open, so a second call writes nothing.
        this.setGraphicsMode();
    }

    public void closeTextContent()
    {
        // Writes ET whether or not a text object is open, and clears the flag.
        this.write_ET();
    }

    public void write_SQuote(char characters[], int offset, int length, boolean replaceUnsupportedCharacters)
    {
        byte bytes[] = this.graphicsState.font.getEncoder().encode(this.getDocumentWriter().getFontSubsetter(), characters, offset, length, replaceUnsupportedCharacters);
        this.growIf(5 + bytes.length * 2);
        this.writeLiteralString(bytes);
        // The ' operator moves to the next line by the leading and then shows the string.
        this.buffer[this.bufferLength++] = 39;
        this.buffer[this.bufferLength++] = 10;
    }

    public void write_DQuote(float wordSpacing, float characterSpacing, char characters[], int offset, int length, boolean replaceUnsupportedCharacters)
    {
        byte bytes[] = this.graphicsState.font.getEncoder().encode(this.getDocumentWriter().getFontSubsetter(), characters, offset, length, replaceUnsupportedCharacters);
        this.growIf(20 + bytes.length * 2);
        this.writeReal(wordSpacing);
        this.buffer[this.bufferLength++] = 32;
        this.writeReal(characterSpacing);
        this.buffer[this.bufferLength++] = 32;
        this.writeLiteralString(bytes);
        // The " operator sets word and character spacing, moves to the next line and shows the
        // string; both spacings are recorded because the operator changes them.
        this.buffer[this.bufferLength++] = 34;
        this.buffer[this.bufferLength++] = 10;
        this.graphicsState.wordSpacing = wordSpacing;
        this.graphicsState.characterSpacing = characterSpacing;
    }

    public void write_TJ(char characters[], int offset, int length, float characterAdjustment, boolean replaceUnsupportedCharacters)
    {
        boolean loopGuard = DocumentWriter.loopGuard;
        this.growIf(8 + length * 4);
        this.buffer[this.bufferLength++] = 91;
        // Points become thousandths of text space, negated so that a positive adjustment widens
        // the gap: 2 points at a 10-point font give -200.
        int pdfAdjustment = (int)(-characterAdjustment * 1000.0F / this.graphicsState.fontSize);
        if (replaceUnsupportedCharacters)
        {
            int endIndex = offset + length - 1;
            int count = 0;
            while (endIndex > offset)
            {
                if (characters[endIndex] == 32)
                {
                    this.writeLiteralString(this.graphicsState.font.getEncoder().encode(this.getDocumentWriter().getFontSubsetter(), characters, endIndex + 1, count, replaceUnsupportedCharacters));
                    this.writeInt(pdfAdjustment);
                    int startIndex = endIndex;
                    count = 0;
                }
                ++count;
                --endIndex;
                if (loopGuard)
                {
                    break;
                }
            }
            this.writeLiteralString(this.graphicsState.font.getEncoder().encode(this.getDocumentWriter().getFontSubsetter(), characters, endIndex, count + 1, replaceUnsupportedCharacters));
            if (!loopGuard)
            {
                this.buffer[this.bufferLength++] = 93;
                this.buffer[this.bufferLength++] = 84;
                this.buffer[this.bufferLength++] = 74;
                this.buffer[this.bufferLength++] = 10;
                return;
            }
        }
        int startIndex = offset;
        int endIndex = offset;
        int count = 0;
        while (endIndex < offset + length)
        {
            ++count;
            // Each piece up to and including a space is written, then the adjustment, so the gap
            // follows every space: "ab cd" gives [(ab ) -200 (cd)] TJ.
            if (characters[endIndex] == 32)
            {
                this.writeLiteralString(this.graphicsState.font.getEncoder().encode(this.getDocumentWriter().getFontSubsetter(), characters, startIndex, count, replaceUnsupportedCharacters));
                this.writeInt(pdfAdjustment);
                startIndex = endIndex + 1;
                count = 0;
            }
            ++endIndex;
            if (loopGuard)
            {
                break;
            }
        }
        // The last piece, with no adjustment after it; it is empty when the text ends with a
        // space.
        this.writeLiteralString(this.graphicsState.font.getEncoder().encode(this.getDocumentWriter().getFontSubsetter(), characters, startIndex, count, replaceUnsupportedCharacters));
        this.buffer[this.bufferLength++] = 93;
        this.buffer[this.bufferLength++] = 84;
        this.buffer[this.bufferLength++] = 74;
        this.buffer[this.bufferLength++] = 10;
    }

    public void write_G(Grayscale grayscale)
    {
        this.growIf(11);
        // The gray level is written through writeUnitFloat, which clamps it to 0 and 1.
        this.writeUnitFloat(grayscale.getGrayLevel());
        this.buffer[this.bufferLength++] = 32;
        this.buffer[this.bufferLength++] = 71;
        this.buffer[this.bufferLength++] = 10;
        // Recorded so that setStrokeColor skips an equal color; the other color operators record
        // theirs the same way.
        this.graphicsState.strokeColor = grayscale;
    }

    public void write_g_(Grayscale grayscale)
    {
        this.growIf(11);
        this.writeUnitFloat(grayscale.getGrayLevel());
        this.buffer[this.bufferLength++] = 32;
        this.buffer[this.bufferLength++] = 103;
        this.buffer[this.bufferLength++] = 10;
        this.graphicsState.fillColor = grayscale;
    }

    /**
     * RG also sets the stroking color space to DeviceRGB, which is why setStrokeColorSpace writes
     * no CS for device spaces; K and G do the same for CMYK and gray.
     */
    public void write_RG(RgbColor rgbColor)
    {
        this.growIf(29);
        this.writeUnitFloat(rgbColor.getR());
        this.buffer[this.bufferLength++] = 32;
        this.writeUnitFloat(rgbColor.getG());
        this.buffer[this.bufferLength++] = 32;
        this.writeUnitFloat(rgbColor.getB());
        this.buffer[this.bufferLength++] = 32;
        this.buffer[this.bufferLength++] = 82;
        this.buffer[this.bufferLength++] = 71;
        this.buffer[this.bufferLength++] = 10;
        this.graphicsState.strokeColor = rgbColor;
    }

    public void write_rg_(RgbColor rgbColor)
    {
        this.growIf(29);
        this.writeUnitFloat(rgbColor.getR());
        this.buffer[this.bufferLength++] = 32;
        this.writeUnitFloat(rgbColor.getG());
        this.buffer[this.bufferLength++] = 32;
        this.writeUnitFloat(rgbColor.getB());
        this.buffer[this.bufferLength++] = 32;
        this.buffer[this.bufferLength++] = 114;
        this.buffer[this.bufferLength++] = 103;
        this.buffer[this.bufferLength++] = 10;
        this.graphicsState.fillColor = rgbColor;
    }

    public void write_K(CmykColor cmykColor)
    {
        this.growIf(38);
        this.writeUnitFloat(cmykColor.getC());
        this.buffer[this.bufferLength++] = 32;
        this.writeUnitFloat(cmykColor.getM());
        this.buffer[this.bufferLength++] = 32;
        this.writeUnitFloat(cmykColor.getY());
        this.buffer[this.bufferLength++] = 32;
        this.writeUnitFloat(cmykColor.getK());
        this.buffer[this.bufferLength++] = 32;
        this.buffer[this.bufferLength++] = 75;
        this.buffer[this.bufferLength++] = 10;
        this.graphicsState.strokeColor = cmykColor;
    }

    public void write_k_(CmykColor cmykColor)
    {
        this.growIf(38);
        this.writeUnitFloat(cmykColor.getC());
        this.buffer[this.bufferLength++] = 32;
        this.writeUnitFloat(cmykColor.getM());
        this.buffer[this.bufferLength++] = 32;
        this.writeUnitFloat(cmykColor.getY());
        this.buffer[this.bufferLength++] = 32;
        this.writeUnitFloat(cmykColor.getK());
        this.buffer[this.bufferLength++] = 32;
        this.buffer[this.bufferLength++] = 107;
        this.buffer[this.bufferLength++] = 10;
        this.graphicsState.fillColor = cmykColor;
    }

    public void write_q_(boolean push)
    {
        if (push)
        {
            // With push, the current state is saved and a copy goes on, so changes made before the
            // matching write_Q(true) are dropped by the pop, just as Q drops them in the stream.
            this.graphicsStateStack.push(this.graphicsState);
            this.graphicsState = new PageWriterState(this.graphicsState);
        }
        this.write_q_();
    }

    public void write_Q(boolean pop)
    {
        if (pop)
        {
            // Must match an earlier push; popping an empty java.util.Stack throws
            // EmptyStackException.
            this.graphicsState = (PageWriterState)this.graphicsStateStack.pop();
        }
        this.write_Q();
    }

    public void write_q_()
    {
        // q and Q are not allowed inside a text object, so an open one is ended first.
        this.setGraphicsMode();
        this.growIf(2);
        this.buffer[this.bufferLength++] = 113;
        this.buffer[this.bufferLength++] = 10;
    }

    public void write_Q()
    {
        this.setGraphicsMode();
        this.growIf(2);
        this.buffer[this.bufferLength++] = 81;
        this.buffer[this.bufferLength++] = 10;
    }

    public void write_cm(float x, float y)
    {
        // A zero translation changes nothing, so no operator is written.
        if (x == 0.0F && y == 0.0F)
        {
            return;
        }
        this.growIf(29);
        // Identity matrix with the translation x, y, written unconverted.
        this.buffer[this.bufferLength++] = 49;
        this.buffer[this.bufferLength++] = 32;
        this.buffer[this.bufferLength++] = 48;
        this.buffer[this.bufferLength++] = 32;
        this.buffer[this.bufferLength++] = 48;
        this.buffer[this.bufferLength++] = 32;
        this.buffer[this.bufferLength++] = 49;
        this.buffer[this.bufferLength++] = 32;
        this.writeNumber(x);
        this.buffer[this.bufferLength++] = 32;
        this.writeNumber(y);
        this.buffer[this.bufferLength++] = 32;
        this.buffer[this.bufferLength++] = 99;
        this.buffer[this.bufferLength++] = 109;
        this.buffer[this.bufferLength++] = 10;
    }

    public void write_cm(float angle, float x, float y)
    {
        // The same rotation as write_Tm(a, x, y), clockwise for positive angles, here with a
        // translation.
        double angleRadians = (double)(-angle) * 0.017453292519943295;
        this.write_cm((float)Math.cos(angleRadians), (float)Math.sin(angleRadians), -(float)Math.sin(angleRadians), (float)Math.cos(angleRadians), x, y);
    }

    public void write_cm(float angle)
    {
        double angleRadians = (double)(-angle) * 0.017453292519943295;
        // Rotates around the current origin.
        this.write_cm((float)Math.cos(angleRadians), (float)Math.sin(angleRadians), -(float)Math.sin(angleRadians), (float)Math.cos(angleRadians), 0.0F, 0.0F);
    }

    public void write_cm(float a, float b, float c, float d)
    {
        boolean loopGuard = DocumentWriter.loopGuard;
        this.growIf(51);
        // Scale or rotation only; the translation is 0 0.
        this.writeReal(a);
        this.buffer[this.bufferLength++] = 32;
        this.writeReal(b);
        this.buffer[this.bufferLength++] = 32;
        this.writeReal(c);
        this.buffer[this.bufferLength++] = 32;
        this.writeReal(d);
        this.buffer[this.bufferLength++] = 32;
        this.buffer[this.bufferLength++] = 48;
        this.buffer[this.bufferLength++] = 32;
        this.buffer[this.bufferLength++] = 48;
        this.buffer[this.bufferLength++] = 32;
        this.buffer[this.bufferLength++] = 99;
        this.buffer[this.bufferLength++] = 109;
        this.buffer[this.bufferLength++] = 10;
        if (instanceCount != 0)
        {
            loopGuard = !loopGuard;
            DocumentWriter.loopGuard = loopGuard;
        }
    }

    public void write_cm(float a, float b, float c, float d, float x, float y)
    {
        // All six values are written as given, so callers convert coordinates first, as drawBitmap
        // does.
        this.growIf(51);
        this.writeReal(a);
        this.buffer[this.bufferLength++] = 32;
        this.writeReal(b);
        this.buffer[this.bufferLength++] = 32;
        this.writeReal(c);
        this.buffer[this.bufferLength++] = 32;
        this.writeReal(d);
        this.buffer[this.bufferLength++] = 32;
        this.writeNumber(x);
        this.buffer[this.bufferLength++] = 32;
        this.writeNumber(y);
        this.buffer[this.bufferLength++] = 32;
        this.buffer[this.bufferLength++] = 99;
        this.buffer[this.bufferLength++] = 109;
        this.buffer[this.bufferLength++] = 10;
    }

    /**
     * Draws a 1-bit image mask painted in the fill color (bar codes): (x, y) is the lower-left
     * corner in the page's top-down coordinates; rows are whole bytes, a 0 bit is painted.
     */
    public void drawBitmap(float x, float y, float width, float height, int pixelWidth, int pixelHeight, byte[] data)
    {
        this.setGraphicsMode();
        // write_q_(false) leaves the tracked state alone, which holds here because only cm changes
        // before the Q.
        this.write_q_(false);
        // The matrix scales the image's unit square to width by height and puts its lower-left
        // corner at the converted x, y.
        this.write_cm(width, 0.0F, 0.0F, height, this.getDimensions().getPdfX(x, this.relativeTo, this.ignoreMargins), this.getDimensions().getPdfY(y, this.relativeTo, this.ignoreMargins));
        // An inline image mask with the default decoding, so 0 bits are painted in the fill color;
        // its bytes are copied raw between ID and EI.
        this.write("BI /W " + pixelWidth + " /H " + pixelHeight + " /IM true ID ");
        this.write(data);
        this.write("\nEI\n");
        this.write_Q(false);
    }

    public void write_m_(float x, float y)
    {
        this.growIf(20);
        // Path points are converted through the current dimensions, like all points of c, v, y and
        // l.
        this.writeNumber(this.getDimensions().getPdfX(x, this.relativeTo, this.ignoreMargins));
        this.buffer[this.bufferLength++] = 32;
        this.writeNumber(this.getDimensions().getPdfY(y, this.relativeTo, this.ignoreMargins));
        this.buffer[this.bufferLength++] = 32;
        this.buffer[this.bufferLength++] = 109;
        this.buffer[this.bufferLength++] = 10;
    }

    public void write_l_(float x, float y)
    {
        this.growIf(20);
        this.writeNumber(this.getDimensions().getPdfX(x, this.relativeTo, this.ignoreMargins));
        this.buffer[this.bufferLength++] = 32;
        this.writeNumber(this.getDimensions().getPdfY(y, this.relativeTo, this.ignoreMargins));
        this.buffer[this.bufferLength++] = 32;
        this.buffer[this.bufferLength++] = 108;
        this.buffer[this.bufferLength++] = 10;
    }

    public void write_c(float x1, float y1, float x2, float y2, float x3, float y3)
    {
        this.growIf(56);
        this.writeNumber(this.getDimensions().getPdfX(x1, this.relativeTo, this.ignoreMargins));
        this.buffer[this.bufferLength++] = 32;
        this.writeNumber(this.getDimensions().getPdfY(y1, this.relativeTo, this.ignoreMargins));
        this.buffer[this.bufferLength++] = 32;
        this.writeNumber(this.getDimensions().getPdfX(x2, this.relativeTo, this.ignoreMargins));
        this.buffer[this.bufferLength++] = 32;
        this.writeNumber(this.getDimensions().getPdfY(y2, this.relativeTo, this.ignoreMargins));
        this.buffer[this.bufferLength++] = 32;
        this.writeNumber(this.getDimensions().getPdfX(x3, this.relativeTo, this.ignoreMargins));
        this.buffer[this.bufferLength++] = 32;
        this.writeNumber(this.getDimensions().getPdfY(y3, this.relativeTo, this.ignoreMargins));
        this.buffer[this.bufferLength++] = 32;
        this.buffer[this.bufferLength++] = 99;
        this.buffer[this.bufferLength++] = 10;
    }

    /**
     * v takes the current point as the first control point; write_y takes the end point as the
     * second.
     */
    public void write_v(float x1, float y1, float x2, float y2)
    {
        this.growIf(38);
        this.writeNumber(this.getDimensions().getPdfX(x1, this.relativeTo, this.ignoreMargins));
        this.buffer[this.bufferLength++] = 32;
        this.writeNumber(this.getDimensions().getPdfY(y1, this.relativeTo, this.ignoreMargins));
        this.buffer[this.bufferLength++] = 32;
        this.writeNumber(this.getDimensions().getPdfX(x2, this.relativeTo, this.ignoreMargins));
        this.buffer[this.bufferLength++] = 32;
        this.writeNumber(this.getDimensions().getPdfY(y2, this.relativeTo, this.ignoreMargins));
        this.buffer[this.bufferLength++] = 32;
        this.buffer[this.bufferLength++] = 118;
        this.buffer[this.bufferLength++] = 10;
    }

    public void write_y(float x1, float y1, float x2, float y2)
    {
        this.growIf(38);
        this.writeNumber(this.getDimensions().getPdfX(x1, this.relativeTo, this.ignoreMargins));
        this.buffer[this.bufferLength++] = 32;
        this.writeNumber(this.getDimensions().getPdfY(y1, this.relativeTo, this.ignoreMargins));
        this.buffer[this.bufferLength++] = 32;
        this.writeNumber(this.getDimensions().getPdfX(x2, this.relativeTo, this.ignoreMargins));
        this.buffer[this.bufferLength++] = 32;
        this.writeNumber(this.getDimensions().getPdfY(y2, this.relativeTo, this.ignoreMargins));
        this.buffer[this.bufferLength++] = 32;
        this.buffer[this.bufferLength++] = 121;
        this.buffer[this.bufferLength++] = 10;
    }

    /**
     * h closes the current subpath.
     */
    public void write_h()
    {
        this.growIf(2);
        this.buffer[this.bufferLength++] = 104;
        this.buffer[this.bufferLength++] = 10;
    }

    public void write_re(float x, float y, float width, float height)
    {
        this.growIf(39);
        this.writeNumber(this.getDimensions().getPdfX(x, this.relativeTo, this.ignoreMargins));
        this.buffer[this.bufferLength++] = 32;
        // re needs the lower-left corner, so y + height, the rectangle's lower edge in the page's
        // top-down coordinates, is converted; width and height are written as given.
        this.writeNumber(this.getDimensions().getPdfY(y + height, this.relativeTo, this.ignoreMargins));
        this.buffer[this.bufferLength++] = 32;
        this.writeNumber(width);
        this.buffer[this.bufferLength++] = 32;
        this.writeNumber(height);
        this.buffer[this.bufferLength++] = 32;
        this.buffer[this.bufferLength++] = 114;
        this.buffer[this.bufferLength++] = 101;
        this.buffer[this.bufferLength++] = 10;
    }

    public void writeApply(Apply apply, boolean evenOdd)
    {
        boolean loopGuard = DocumentWriter.loopGuard;
        // type 1 strokes, type 2 fills, anything else fills and strokes
        fillAndStroke:
        {
            // Unless DocumentWriter.loopGuard is set, each case writes one operator and returns: 1
            // writes s when evenOdd is true or S otherwise, 2 writes f, and any other value writes
            // b when evenOdd is true or B otherwise; s and b close the path before painting.
            switch (apply.getValue())
            {
                case 1:
                    break;
                case 2:
                    this.write_f();
                    if (!loopGuard)
                    {
                        return;
                    }
                    break;
                default:
                    break fillAndStroke;
            }

            if (evenOdd)
            {
                this.write_s_();
                if (!loopGuard)
                {
                    return;
                }

            }
            this.write_S();
            if (!loopGuard)
            {
                return;
            }
        }

        if (evenOdd)
        {
            this.write_b_();
            if (!loopGuard)
            {
                return;
            }
        }
        this.write_B();
    }

    public void writeApply(Apply apply)
    {
        // Passes true, so the closing forms s and b are used.
        this.writeApply(apply, true);
    }

    public void write_S()
    {
        this.growIf(2);
        this.buffer[this.bufferLength++] = 83;
        this.buffer[this.bufferLength++] = 10;
    }

    /**
     * s closes the path and then strokes it.
     */
    public void write_s_()
    {
        this.growIf(2);
        this.buffer[this.bufferLength++] = 115;
        this.buffer[this.bufferLength++] = 10;
    }

    /**
     * f* fills with the even-odd rule; write_f uses the nonzero rule.
     */
    public void write_fx()
    {
        this.growIf(3);
        this.buffer[this.bufferLength++] = 102;
        this.buffer[this.bufferLength++] = 42;
        this.buffer[this.bufferLength++] = 10;
    }

    public void write_f()
    {
        this.growIf(2);
        this.buffer[this.bufferLength++] = 102;
        this.buffer[this.bufferLength++] = 10;
    }

    public void write_B()
    {
        this.growIf(2);
        this.buffer[this.bufferLength++] = 66;
        this.buffer[this.bufferLength++] = 10;
    }

    /**
     * b closes the path, then fills with the nonzero rule and strokes; write_bx_ writes b* for the
     * even-odd rule.
     */
    public void write_b_()
    {
        this.growIf(2);
        this.buffer[this.bufferLength++] = 98;
        this.buffer[this.bufferLength++] = 10;
    }

    public void write_Bx()
    {
        this.growIf(3);
        this.buffer[this.bufferLength++] = 66;
        this.buffer[this.bufferLength++] = 42;
        this.buffer[this.bufferLength++] = 10;
    }

    public void write_bx_()
    {
        this.growIf(3);
        this.buffer[this.bufferLength++] = 98;
        this.buffer[this.bufferLength++] = 42;
        this.buffer[this.bufferLength++] = 10;
    }

    /**
     * n ends the path without painting, as after a clip.
     */
    public void write_n()
    {
        this.growIf(2);
        this.buffer[this.bufferLength++] = 110;
        this.buffer[this.bufferLength++] = 10;
    }

    public void requireLicense(int flags)
    {
        this.requiredLicenseFlags |= flags;
    }

    public void requireLicense()
    {
        this.requireLicense(1);
    }

    public void setLineWidth(float lineWidth)
    {
        // Each set* method writes its operator only when the value differs from the tracked state,
        // which holds only while the state matches the stream, as write_q_(true) and write_Q(true)
        // keep it.
        if (this.graphicsState.lineWidth != lineWidth)
        {
            this.write_w_(lineWidth);
        }
    }

    public void setCharacterSpacing(float characterSpacing)
    {
        if (this.graphicsState.characterSpacing != characterSpacing)
        {
            this.write_Tc(characterSpacing);
        }
    }

    public void setHorizontalScaling(float horizontalScaling)
    {
        if (this.graphicsState.horizontalScaling != horizontalScaling)
        {
            this.write_Tz(horizontalScaling);
        }
    }

    public void setTextRenderingMode(TextRenderingMode textRenderingMode)
    {
        // Compared by reference, as line styles, joins and caps are below.
        if (this.graphicsState.textRenderingMode != textRenderingMode)
        {
            this.write_Tr(textRenderingMode);
        }
    }

    public void setTextRise(float textRise)
    {
        if (this.graphicsState.textRise != textRise)
        {
            this.write_Ts(textRise);
        }
    }

    public void setWordSpacing(float wordSpacing)
    {
        if (this.graphicsState.wordSpacing != wordSpacing)
        {
            this.write_Tw(wordSpacing);
        }
    }

    public void setLineStyle(LineStyle lineStyle)
    {
        if (this.graphicsState.lineStyle != lineStyle)
        {
            this.write_d(lineStyle);
        }
    }

    public void setGraphicsMode()
    {
        // Ends an open text object; the next text needs setTextMode again.
        if (this.inTextObject)
        {
            this.write_ET();
        }
    }

    /** Begins a text object unless one is open; true when it began one. */
    public boolean setTextMode()
    {
        if (!this.inTextObject)
        {
            this.write_BT();
            return true;
        }
        return false;
    }

    public void setTextDefaults()
    {
        // Writes only the settings that differ from fill rendering, zero character and word
        // spacing, 100 percent scaling and zero rise.
        this.setTextRenderingMode(TextRenderingMode.FILL);
        this.setCharacterSpacing(0.0F);
        this.setWordSpacing(0.0F);
        this.setHorizontalScaling(100.0F);
        this.setTextRise(0.0F);
    }

    public void setLeading(float leading)
    {
        if (this.graphicsState.leading != leading)
        {
            this.write_TL(leading);
        }
    }

    public void setLineJoin(LineJoin lineJoin)
    {
        if (this.graphicsState.lineJoin != lineJoin)
        {
            this.write_j_(lineJoin);
        }
    }

    public void setLineCap(LineCap lineCap)
    {
        if (this.graphicsState.lineCap != lineCap)
        {
            this.write_J(lineCap);
        }
    }

    public void setMiterLimit(float miterLimit)
    {
        if (this.graphicsState.miterLimit != miterLimit)
        {
            this.write_M(miterLimit);
        }
    }
    public void setFont(Font font, float fontSize)
    {
        // A change of either font or size writes Tf again.
        if (this.graphicsState.font != font || this.graphicsState.fontSize != fontSize)
        {
            this.write_Tf(font, fontSize);
        }
    }

    public void setColor(Color color, Apply apply)
    {
        // Apply bit 1 selects stroking and bit 2 filling, so a value of 3 sets both.
        if ((apply.getValue() & 1) == 1)
        {
            this.setStrokeColor(color);
        }
        if ((apply.getValue() & 2) == 2)
        {
            this.setFillColor(color);
        }
    }

    public void setStrokeColor(float red, float green, float blue)
    {
        // Negative components are raised to 0 before the color is built.
        this.setStrokeColor(new RgbColor(Math.max(red, 0), Math.max(green, 0), Math.max(blue, 0)));
    }

    public void setFillColor(float red, float green, float blue)
    {
        this.setFillColor(new RgbColor(Math.max(red, 0), Math.max(green, 0), Math.max(blue, 0)));
    }

    /** Writes a dash pattern of one dash length ("[3] 0 d"). */
    public void write_d(float dash, float phase)
    {
        // The tracked line style is not changed.
        this.growIf(30);
        this.buffer[this.bufferLength++] = 91;
        this.writeNumber(dash);
        this.buffer[this.bufferLength++] = 93;
        this.buffer[this.bufferLength++] = 32;
        this.writeNumber(phase);
        this.buffer[this.bufferLength++] = 32;
        this.buffer[this.bufferLength++] = 100;
        this.buffer[this.bufferLength++] = 10;
    }

    public void setStrokeColor(Color color)
    {
        // Colors are compared with equals, so an equal new instance writes nothing.
        if (!color.equals(this.graphicsState.strokeColor))
        {
            if (color instanceof DeviceColor)
            {
                // Device colors set the tracked color space first and then write their own
                // operator; other colors draw through the PageWriter subclass, so the cast fails
                // on any other OperatorWriter.
                this.setStrokeColorSpace(color.getColorSpace());
                ((DeviceColor)color).drawStroke(this);
            }
            else
            {
                color.drawStroke((PageWriter)this);
            }
            // Recorded after drawing so the next equal color is skipped.
            this.graphicsState.strokeColor = color;
        }
    }

    public void setFillColor(Color color)
    {
        if (!color.equals(this.graphicsState.fillColor))
        {
            // Works as setStrokeColor does, for the fill side.
            if (color instanceof DeviceColor)
            {
                this.setFillColorSpace(color.getColorSpace());
                ((DeviceColor)color).drawFill(this);
            }
            else
            {
                color.drawFill((PageWriter)this);
            }
            this.graphicsState.fillColor = color;
        }
    }

    /** Device color operators (G, RG, K) set their own color space; others need CS. */
    public void setStrokeColorSpace(ColorSpace colorSpace)
    {
        if (this.graphicsState.strokeColorSpace != colorSpace)
        {
            this.graphicsState.strokeColorSpace = colorSpace;
            // The space is tracked even for device spaces, so a later switch back to a named space
            // writes CS; device spaces write nothing because their color operators set the space
            // themselves.
            if (!isDeviceColorSpace(colorSpace))
            {
                colorSpace.drawName((PageWriter)this);
                this.write(" CS\n");
            }
        }
    }

    public void setFillColorSpace(ColorSpace colorSpace)
    {
        if (this.graphicsState.fillColorSpace != colorSpace)
        {
            this.graphicsState.fillColorSpace = colorSpace;
            if (!isDeviceColorSpace(colorSpace))
            {
                colorSpace.drawName((PageWriter)this);
                this.write(" cs\n");
            }
        }
    }

    private static boolean isDeviceColorSpace(ColorSpace colorSpace)
    {
        // Identity comparison with the shared device color space objects.
        return colorSpace == ColorSpace.getDeviceGray() || colorSpace == ColorSpace.getDeviceRgb() || colorSpace == ColorSpace.getDeviceCmyk();
    }

    public void write_SCN(SpotColor spotColor)
    {
        this.growIf(16);
        // A spot color is written as its tint alone, clamped to 0 and 1.
        this.writeUnitFloat(spotColor.getTint());
        this.write(" SCN\n");
    }

    public void write_scn_(SpotColor spotColor)
    {
        this.growIf(16);
        this.writeUnitFloat(spotColor.getTint());
        this.write(" scn\n");
    }

    public void write_SCN(Gradient gradient)
    {
        // The pattern operand comes from the patterns collection's add call, followed by SCN; this
        // needs a PageWriter.
        this.resources.getPatterns().add(gradient.getResource((PageWriter)this), (PageWriter)this);
        this.write(" SCN\n");
    }

    public void write_scn_(Gradient gradient)
    {
        this.resources.getPatterns().add(gradient.getResource((PageWriter)this), (PageWriter)this);
        this.write(" scn\n");
    }

    public void writeBeginArray()
    {
        // A bare bracket with no space after it.
        this.write((byte)91);
    }

    public void writeEndArray()
    {
        this.write((byte)93);
    }

    public void writeName(byte[] name)
    {
        this.growIf(name.length + 2);
        // Only the slash is added here; the name bytes are copied as given, without escaping.
        this.buffer[this.bufferLength++] = 47;
        this.write(name);
    }

    public void write(String s)
    {
        int count = s.length();
        // Room is reserved for one byte per char; ISO-8859-1 gives exactly that, and the field is
        // advanced by the char count after copying through a local index.
        this.growIf(count);
        try
        {
            byte bytes[] = stringTable[5].isEmpty() ? s.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1) : s.getBytes(stringTable[5]);
            int bufferLength = this.bufferLength;
            for (int i = 0; i < bytes.length; ++i)
            {
                buffer[bufferLength++] = bytes[i];

                if (DocumentWriter.loopGuard)
                {
                    break;
                }

            }

        }
        catch (Exception ex)
        {
            System.err.println(ex);
        }
        this.bufferLength += count;
    }

    public void write(byte b)
    {
        this.growIf(1);
        this.buffer[this.bufferLength++] = b;
    }

    public void write(byte bytes[])
    {
        this.write(bytes, 0, bytes.length);
    }

    public void write(byte bytes[], int length)
    {
        this.write(bytes, 0, length);
    }

    public void write(byte bytes[], int offset,  int length)
    {
        // Copies length bytes from offset; an out-of-range slice throws from System.arraycopy.
        this.growIf(length);
        System.arraycopy(bytes, offset, this.buffer, this.bufferLength, length);
        this.bufferLength += length;
    }

    public void write(OutputStream outputStream, int length)
    {
        this.growIf(length);
        try
        {
            outputStream.write(this.buffer, this.bufferLength, length);
        }
        catch (Exception ex)
        {
            System.err.println(stringTable[6] + ex);
        }
        this.bufferLength += length;
    }

    public void writeSpace()
    {
        this.growIf(1);
        this.buffer[this.bufferLength++] = 32;
    }

    public void writePoint(float x, float y)
    {
        this.growIf(20);
        // A converted x and y separated by a space, with no trailing space.
        this.writeNumber(this.getDimensions().getPdfX(x, this.relativeTo, this.ignoreMargins));
        this.writeSpace();
        this.writeNumber(this.getDimensions().getPdfY(y, this.relativeTo, this.ignoreMargins));
    }

    public void writePair(float float1, float float2)
    {
        this.growIf(20);
        // Both numbers are written as given, without conversion.
        this.writeNumber(float1);
        this.writeSpace();
        this.writeNumber(float2);
    }

    public void writePointX(float x)
    {
        this.growIf(10);
        // The x alone, converted; writePointY does the same for y.
        this.writeNumber(this.getDimensions().getPdfX(x, this.relativeTo, this.ignoreMargins));
    }

    public void writePointY(float y)
    {
        this.growIf(10);
        this.writeNumber(this.getDimensions().getPdfY(y, this.relativeTo, this.ignoreMargins));
    }

    public void writeColorValue(byte colorValue)
    {
        boolean loopGuard = DocumentWriter.loopGuard;
        this.growIf(8);
        // A 0 to 255 byte becomes a 0 to 1 number: 0 writes 0 and 255 writes 1.
        if (colorValue == 0)
        {
            this.buffer[this.bufferLength++] = 48;
            if (!loopGuard)
            {
                return;
            }
        }
        if ((colorValue & 0xFF) == 255)
        {
            this.buffer[this.bufferLength++] = 49;
            if (!loopGuard)
            {
                return;
            }
        }
        float accuracy = 1.0F;
        // Dividing by 25.5 gives ten times the fraction, so each whole part is the next decimal
        // digit: 128 gives 5.0246 after rounding and is written .502.
        float value = (float)(colorValue & 0xFF) / 25.5F + 0.005F;
        boolean hadDigit = false;
        byte i = 0;
        this.buffer[this.bufferLength++] = 46;
        while (value >= 0.01F)
        {
            i = (byte)((int)(value / accuracy));
            this.buffer[this.bufferLength++] = (byte)(i + 48);
            hadDigit = true;
            value -= (float)i * accuracy;
            accuracy /= 10.0F;

            if (loopGuard)
            {
                break;
            }

        }

        if (!hadDigit)
        {
            this.buffer[this.bufferLength++] = 48;
        }
    }

    public void write(float value)
    {
        this.growIf(10);
        this.writeNumber(value);
    }

    public void write(int value)
    {
        this.growIf(11);
        this.writeInt(value);
    }

    public void growIf(int length)
    {
        // Quadruples until length more bytes fit; write(byte[]) and write(String) grow on their
        // own, while the number and literal-string writers rely on the caller.
        while (this.bufferCapacity - this.bufferLength < length)
        {
            this.growBuffer();
            if (DocumentWriter.loopGuard)
            {
                break;
            }
        }
    }

    /**
     * Writes up to six integer digits and up to three decimals, rounded by adding 0.0005 and with
     * no leading zero: 0.7071 writes .707 and -2.5 writes -2.5. 0 and 1 take a short path, and
     * values of a million or more are written as stringTable[0].
     */
    protected void writeReal(float real)
    {
        float value;
        int i = 0;
        boolean skipDigit = false;
        float div = 1000000.0F;
        boolean loopGuard = DocumentWriter.loopGuard;
        if (real == 0.0F)
        {
            this.buffer[this.bufferLength++] = 48;
            return;
        }
        if (real == 1.0F)
        {
            this.buffer[this.bufferLength++] = 49;
            return;
        }
        if (real < 0.0F)
        {
            real = -real;
            this.buffer[this.bufferLength++] = 45;
        }

        value = real + 0.0005F;
        if (value >= div)
        {
            this.write(stringTable[0]);
            return;
        }

        div /= 10.0F;
        while (div >= 1.0F)
        {
            i = (int)(value / div);
            if (skipDigit || i > 0)
            {
                this.buffer[this.bufferLength++] = (byte)(48 + i);
                skipDigit = true;
            }

            value -= (i * div);
            div /= 10.0F;
            if (loopGuard)
            {
                break;
            }
        }

        // The point is written only when a decimal digit will follow it.
        if (value >= 0.001F)
        {
            this.buffer[this.bufferLength++] = 46;
        }

        while (value >= 0.001F)
        {
            i = (int)(value / div);
            this.buffer[this.bufferLength++] = (byte)(48 + i);
            skipDigit = true;
            value -= (float)i * div;
            div /= 10.0F;

            if (loopGuard)
            {
                break;
            }

        }

        // Nothing written yet means the value rounded to zero, so 0 is written.
        if (!skipDigit)
        {
            this.buffer[this.bufferLength++] = 48;
        }
    }

    /**
     * Values at or below 0 write 0 and at or above 1 write 1; others get a point and their rounded
     * decimals: 0.25 scales to 2.50005 and gives .25.
     */
    protected void writeUnitFloat(float unitFloat)
    {
        boolean loopGuard = DocumentWriter.loopGuard;
        if (unitFloat <= 0.0F)
        {
            this.buffer[this.bufferLength++] = 48;

            if (!loopGuard)
            {
                return;
            }
        }
        if (unitFloat >= 1.0F)
        {
            this.buffer[this.bufferLength++] = 49;
            if (!loopGuard)
            {
                return;
            }
        }

        float div = 1.0F;
        byte i = 0;
        boolean skipDigit = false;
        float value = unitFloat * 10.0F + 0.0001F / 2.0F;
        this.buffer[this.bufferLength++] = 46;
        while (value >= 0.0001F)
        {
            i = (byte)((int)(value / div));
            this.buffer[this.bufferLength++] = (byte)(i + 48);
            skipDigit = true;
            value -= (float)i * div;
            div /= 10.0F;
            if (loopGuard)
            {
                break;
            }
        }

        if (!skipDigit)
        {
            this.buffer[this.bufferLength++] = 48;
        }
    }

    /**
     * Like writeReal, but rounds to two decimals and has no short path for 0 or 1: 12.345 becomes
     * 12.35, 0.5 becomes .5, and 0 reaches the final 0.
     */
    public void writeNumber(float number)
    {
        float value;
        int i = 0;
        boolean skipDigit = false;
        float div = 1000000.0F;
        boolean loopGuard = DocumentWriter.loopGuard;
        if (number < 0.0F)
        {
            number = -number;
            this.buffer[this.bufferLength++] = 45;
        }

        value = number + 0.005F;
        if (value >= div)
        {
            this.write(stringTable[0]);
            return;
        }

        div /= 10.0F;
        while (div >= 1.0F)
        {
            i = (int)(value / div);
            if (skipDigit || i > 0)
            {
                this.buffer[this.bufferLength++] = (byte)(48 + i);
                skipDigit = true;
            }
            value -= (float)i * div;
            div /= 10.0F;
            if (loopGuard)
            {
                break;
            }
        }

        if (value >= 0.01F)
        {
            this.buffer[this.bufferLength++] = 46;
        }

        while (value >= 0.01F)
        {
            i = (int)(value / div);
            this.buffer[this.bufferLength++] = (byte)(48 + i);
            skipDigit = true;
            value -= (float)i * div;
            div /= 10.0F;

            if (loopGuard)
            {
                break;
            }

        }

        if (!skipDigit)
        {
            this.buffer[this.bufferLength++] = 48;
        }
    }

    /**
     * Writes up to eight digits after an optional minus sign, skipping leading zeros: 405 writes
     * 405 and 0 writes 0. Values of 100000000 or more are written as stringTable[0].
     */
    protected void writeInt(int number)
    {
        int i = 0;
        boolean skipDigit = false;
        int div = 100000000;
        if (number < 0)
        {
            number = -number;
            this.buffer[this.bufferLength++] = 45;
        }

        if (number >= div)
        {
            this.write(stringTable[0]);
            return;
        }

        div /= 10;
        while (div >= 1)
        {
            i = number / div;
            if (skipDigit || i > 0)
            {
                this.buffer[this.bufferLength++] = (byte)(48 + i);
                skipDigit = true;
            }

            number -= i * div;
            div /= 10;
            if (DocumentWriter.loopGuard)
            {
                break;
            }
        }

        if (!skipDigit)
        {
            this.buffer[this.bufferLength++] = 48;
        }
    }

    /**
     * Wraps the bytes in parentheses, escaping CR as \r and parentheses and backslashes with a
     * backslash; it does not grow the buffer, so callers reserve twice the length plus extra
     * first.
     */
    protected void writeLiteralString(byte bytes[])
    {
        boolean loopGuard = DocumentWriter.loopGuard;
        this.buffer[this.bufferLength++] = 40;
        for (int i = 0; i < bytes.length; ++i)
        {
            switch (bytes[i])
            {
                case 13:
                    this.buffer[this.bufferLength++] = 92;
                    this.buffer[this.bufferLength++] = 114;
                    if (!loopGuard)
                    {
                        break;
                    }

                case 40:
                    this.buffer[this.bufferLength++] = 92;
                    this.buffer[this.bufferLength++] = bytes[i];
                    if (!loopGuard)
                    {
                        break;
                    }

                case 41:
                    this.buffer[this.bufferLength++] = 92;
                    this.buffer[this.bufferLength++] = bytes[i];
                    if (!loopGuard)
                    {
                        break;
                    }

                case 92:
                    this.buffer[this.bufferLength++] = 92;
                    this.buffer[this.bufferLength++] = bytes[i];
                    if (!loopGuard)
                    {
                        break;
                    }

                default:
                    this.buffer[this.bufferLength++] = bytes[i];
            }
            if (loopGuard)
            {
                break;
            }
        }

        this.buffer[this.bufferLength++] = 41;
    }

    /**
     * The same escaping over bytes[offset, offset + length), used by writeGlyphs to write parts of
     * one glyph string.
     */
    protected void writeLiteralString(byte bytes[], int offset, int length)
    {
        boolean loopGuard = DocumentWriter.loopGuard;
        int totalLength = offset + length;
        this.buffer[this.bufferLength++] = 40;
        for (int i = offset; i < totalLength; ++i)
        {
            switch (bytes[i])
            {
                case 13:
                    this.buffer[this.bufferLength++] = 92;
                    this.buffer[this.bufferLength++] = 114;
                    if (!loopGuard)
                    {
                        break;
                    }

                case 40:
                    this.buffer[this.bufferLength++] = 92;
                    this.buffer[this.bufferLength++] = bytes[i];
                    if (!loopGuard)
                    {
                        break;
                    }

                case 41:
                    this.buffer[this.bufferLength++] = 92;
                    this.buffer[this.bufferLength++] = bytes[i];
                    if (!loopGuard)
                    {
                        break;
                    }

                case 92:
                    this.buffer[this.bufferLength++] = 92;
                    this.buffer[this.bufferLength++] = bytes[i];
                    if (!loopGuard)
                    {
                        break;
                    }

                default:
                    this.buffer[this.bufferLength++] = bytes[i];
            }
            if (loopGuard)
            {
                break;
            }
        }
        this.buffer[this.bufferLength++] = 41;
    }

    protected int deflateTo(OutputStream output, int compression)
    {
        Deflater deflater;
        // The buffer is handed to the Deflater directly, and finish drains it through the stream
        // into output; the compressed byte count is returned, end releases the deflater's native
        // memory, and the buffer itself is left as it is.
        deflater = new Deflater(compression);
        deflater.setInput(this.buffer, 0, this.bufferLength);
        DeflaterOutputStream compressedOutput = new DeflaterOutputStream(output, deflater);
        try
        {
            compressedOutput.finish();
        }
        catch (IOException ex)
        {
            System.err.println(stringTable[3] + ex);
        }
        int totalOut = deflater.getTotalOut();
        deflater.end();
        return totalOut;
    }

    protected void growBuffer()
    {
        // Quadruples the capacity: 8192 grows to 32768, then 131072.
        this.bufferCapacity *= 4;
        byte newBuffer[] = new byte[this.bufferCapacity];
        System.arraycopy(this.buffer, 0, newBuffer, 0, this.buffer.length);
        this.buffer = newBuffer;
    }

    protected static char[] decodeChars(String incoming)
    {
        char[] chars;
        chars = incoming.toCharArray();
        if (chars.length == 1)
        {
            chars[0] ^= 56;
        }

        return chars;
    }

    protected static String decodeString(char[] outgoing)
    {
        int max = outgoing.length;
        int looper[] = {103,68,48,110,56};

        for (int i = 0; max > i; i++)
        {
            outgoing[i] = (char)((int)outgoing[i] ^ looper[i % 5]);
        }

        return (new String(outgoing)).intern();
    }

    protected static String stringTable[]=
    {
        decodeString(decodeChars("")),//0
        decodeString(decodeChars("")),//1
        //2
        decodeString(decodeChars("")),
        //3
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),//4
        decodeString(decodeChars("")),//5
        decodeString(decodeChars("")),//6
        decodeString(decodeChars("")),//7
        decodeString(decodeChars("")),//8
        //9
        decodeString(decodeChars("")),
        //10
        decodeString(decodeChars("")),
        //11
        decodeString(decodeChars("")),
        //12
        decodeString(decodeChars("")),
        decodeString(decodeChars(""))//13

    };
}
