/*
 * Writes an HTML block's laid-out text as a PDF form XObject. drawLineList fills the content
 * stream: it shifts past margins, borders and padding, paints the background and borders, and
 * clips to the content box. It then opens a text object and walks the owner's lines, aligning each
 * and writing its glyph runs with font, colour and spacing. draw later emits the form dictionary
 * and that content, so drawLineList has to run first. offsetX and offsetY carry the running
 * position between the helpers, and fonts are shared through the document writer's named-object
 * table.
 */
package com.dravomex.dynamicpdf.pageelements.html;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.ChunkBuffer;
import com.dravomex.dynamicpdf.io.ChunkedDeflater;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.FixedSizeArea;
import com.dravomex.dynamicpdf.io.OperatorWriter;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.text.GlyphRun2;
import com.dravomex.dynamicpdf.text.IFontSubsettable;

import java.io.UnsupportedEncodingException;

/**
 * Prepares parsed HTML content for rendering.
 */
public class HtmlFormWriter extends OperatorWriter 
{
	/**
	 * Set by setupTextState and replaced for each glyph run in writeLine; draw emits a font
	 * resource only when it is non-null.
	 */
	private FontFamily2 currentFont = null;
	private float fontSize = 0;
	/**
	 * Running x position: adjustForPadding and applyVerticalAlignment add to it, and drawLineList
	 * resets it to the line's left edge after each line.
	 */
	private float offsetX = 0;
	/**
	 * Running y position, advanced by top padding and top border width; writeLine adds each line's
	 * top to it.
	 */
	private float offsetY = 0;
	
	private HtmlDocument ownerElement;
	
	private static final String[] names;
	static {
		String[] decoded = new String[2];
		java.util.Arrays.fill(decoded, "");
		int index = 0;
		String packed = "";
		int length = "".length();
		char chunkLength = '\u0019';
		int offset = -1;
		while (!packed.isEmpty()) {
			offset++;
			decoded[index++] = decode(46, toChars(packed.substring(offset, offset + chunkLength)));
			if ((offset += chunkLength) >= length) {
				break;
			}
			chunkLength = packed.charAt(offset);
		}
		names = decoded;
	}
	
	/**
	 * The fixed area matches the owner's width and height, the same numbers draw writes as the
	 * bounding box.
	 */
	public HtmlFormWriter(HtmlDocument ownerElement, PageWriter pageWriter) {
		super(
			pageWriter.getDocumentWriter(),
			pageWriter.getDocumentWriter().getHeaderCompressor(),
			new FixedSizeArea(ownerElement.getWidth(), ownerElement.getHeight()));
		
		this.ownerElement = ownerElement;
	}
	
	private float getFontAscent() {
		return currentFont.getFont().getUnderlinePosition();
	}

	private float getFontDescent() {
		return currentFont.getFont().getUnderlineThickness();
	}

	/**
	 * Shifts offsetX by the style's vertical-align value. Value 2 adds half the slack (owner width
	 * minus base offset minus box height): with width 200, base offset 20 and height 30 it adds
	 * 75. Value 1 adds the full slack, 150 here. When CssProperties.getFlags() is 0, value 1 then
	 * also runs the centring step on that slack, adding (200-20-150)/2 = 15. Any other value
	 * changes nothing.
	 */
	private void applyVerticalAlignment(float boxHeight) throws Exception {
		float y = boxHeight;
		boolean run0 = CssProperties.getFlags() != 0;
		
		float height = ownerElement.getWidth();
		switch (((HtmlBlockStyle)ownerElement.getStyleData()).getVerticalAlign().getValue()) {
		case 1:
			//Full offset; on the usual path this continues with the centering below.
			y = height - ownerElement.getBaseOffset() - y;
			if (y > 0) {
				offsetX += y;
				if (!run0) {
					break;
				}
			}
			return;
		case 2:
			break;
		default:
			//Nothing to do here.
			return;
		}
		
		//Center within the remaining space.
		if (height > y) {
			float space = height - ownerElement.getBaseOffset() - y;
			if (space > 0) {
				offsetX += space / 2;
			}
		}
	}
	
	/**
	 * Writes the glyph runs of one line at its baseline, with ty set to offsetY plus the line's
	 * top plus its ascender. tx adds each fragment's line-box x onto the running value: offsetX 10
	 * with boxes at x 5 and 40 gives 15, then 55. When layout flags are non-zero, a type-100
	 * fragment falls through to the text-fragment cast, and at most one run of one fragment is
	 * written.
	 */
	private void writeLine(HtmlLayoutBox layoutBox, float wordSpacing) throws Exception {
		boolean doBreak2 = CssProperties.getLayoutFlags() != 0;
		
		FragmentNode lineNode = layoutBox.getContent().getHead();
		float tx = offsetX;
		LineBox lineBox = null;
		
		float ty = offsetY + layoutBox.getTop() + layoutBox.getAscender();
		
		while (true) {	
			// A node without a fragment ends the line; nodes after it are not drawn.
			if ((lineNode == null) || (lineNode.getFragment() == null)) {
				return;
			}
			
			//------ Determine line box render depth -----
			switch (lineNode.getFragment().getElementType()) {
			case 100:
				lineBox = (LineBox)lineNode.getFragment();
				if (!doBreak2)
				{
					break;
				}
			case 101:
			case 102:
				lineBox = ((HtmlTextFragment)lineNode.getFragment()).getBlock();
				break;
			default:
				// a line's end (the strut of a newline) draws no text
				lineNode = lineNode.getNext();
				continue;
			}
			
			tx = tx + lineBox.getX();
			
			//------ Render each glyph ----
			int i = 0;

			// Runs, fonts, starts and lengths are parallel arrays indexed by i; a null run is
			// skipped but still counts.
			while (i<lineBox.getRunList().getTextRuns().length) {
				GlyphRun2 glyphRun;					
				glyphRun = lineBox.getRunList().getTextRuns()[i];

				if (glyphRun != null)
				{
					FontFamily2 nextFont = lineBox.getRunList().getFonts()[i]; 
					int top = lineBox.getRunList().getStarts()[i];
					int length = lineBox.getRunList().getLengths()[i];
					
					HtmlBlockStyle style = (HtmlBlockStyle)ownerElement.getStyleData();

					// Keyed by the underlying Font: if an entry exists it replaces nextFont, so
					// runs with the same Font share one FontFamily2 instance.
					if (getDocumentWriter().getNamedObjects().containsKey(nextFont.getFont()))
					{
						nextFont = (FontFamily2)getDocumentWriter().getNamedObjects().get(
							nextFont.getFont());
					}
					else
					{
						//This table is shared across forms.
						//Saved for reuse in a later render.
						getDocumentWriter().getNamedObjects().put(
							nextFont.getFont(), nextFont);
					}
					
					currentFont = nextFont;
					// Size, colour and spacing come from the owner's style rather than the run, so
					// every run in the block uses the same values.
					fontSize = style.getBorder().getFontSize();
					Color foreColor = style.getColor();
					float chm = style.getLetterSpacing();
					float wrm = style.getWordSpacing();

					setTextMode();
					
					setFont(currentFont.getFont(), fontSize);
					setFillColor(foreColor);
					setCharacterSpacing(chm);
					
					//After the BT any state has been reset (e.g. the text matrix).
					write_Tm(tx, ty);
					
					writeGlyphs(
						glyphRun, top, length, false, wrm);					
				}
				
				i++;
				if (doBreak2)
				{
					break;
				}
			}

			lineNode = lineNode.getNext();
			
			if (doBreak2)
			{
				break;
			}
		}
	}

	/**
	 * Opens the text object and sets the block-level font from getParentElement2, size, fill
	 * colour and letter spacing, then returns the style's word spacing to the caller.
	 */
	private float setupTextState() {
		HtmlBlockStyle style = (HtmlBlockStyle)ownerElement.getStyleData();

		currentFont = ((HtmlBlockElement10)ownerElement).getParentElement2();
		fontSize = style.getBorder().getFontSize();
		Color foreColor = style.getColor();
		float chm = style.getLetterSpacing();
		float wrm = style.getWordSpacing();

		write_BT();
					
		setFont(currentFont.getFont(), fontSize);
		setFillColor(foreColor);
		setCharacterSpacing(chm);
					
		return wrm;
	}

	/**
	 * Closes the text object, then restores the graphics state saved by writeClip, so this call is
	 * only valid after both writeClip and setupTextState.
	 */
	private void endTextState() {
		write_ET();

		write_Q();
	}
	
	/**
	 * Writes an identity matrix entry, [1 0 0 1 0 0], under matrixKey.
	 */
	private void writeMatrix(DocumentWriter dw) {
		dw.writeName(matrixKey);
		dw.writeArrayOpen();
		dw.writeNumber1();
		dw.writeNumber0();
		dw.writeNumber0();
		dw.writeNumber1();
		dw.writeNumber0();
		dw.writeNumber0();
		dw.writeArrayClose();
	}
	
	/**
	 * Saves the graphics state and clips to the owner's content rectangle at the current offsets;
	 * W followed by n sets the clip without painting the path.
	 */
	private void writeClip() {
		write_q_();
		
		write_re(
			offsetX, 
			offsetY, 
			ownerElement.getContentWidth(), 
			ownerElement.getContentHeight());
		
		write_W();
		
		write_n();
	}

	/**
	 * Paints the background and borders from origin 0,0 over the owner's size, less the given
	 * horizontal and vertical margin sums. It then moves offsetX past the left border (when its
	 * style is not None) and past left padding (when set), e.g. border 2 plus padding 5 adds 7.
	 * offsetY moves past top padding and, only when a top style is set and not None, past the top
	 * border width.
	 */
	private void adjustForPadding(LayoutElement boxModel, float topPadding, float leftPadding) 
			throws Exception {
		float width = ownerElement.getWidth() - topPadding;
		float height = ownerElement.getHeight() - leftPadding;
		
		boxModel.getTextStyle().paintBackground(this, 0, 0, width, height);
		boxModel.getBoxSpacing().drawBorders(this, 0, 0, width, height);		
		
		if (boxModel.getBoxSpacing().getLeftStyle() != BorderStyle2.None)
		{
			offsetX = offsetX + boxModel.getBoxSpacing().getLeftWidth();			
		}
		
		//Contents start relative to the content box origin.
		if (!boxModel.getPadding().isLeftUnset())
		{
			offsetX = offsetX + boxModel.getPadding().getLeft();
		}
		
		offsetY = offsetY + boxModel.getPadding().getTop();
		
		if (boxModel.getBoxSpacing().isTopStyleSet() == false)
		{
			return;
		}
		
		if (boxModel.getBoxSpacing().getTopStyle() != BorderStyle2.None)
		{
			offsetY = offsetY + boxModel.getBoxSpacing().getTopWidth();
		}
	}
	
	void drawLineList() {
		try {
			boolean run2 = CssProperties.getLayoutFlags() != 0;
			
			LayoutElement boxModel = ownerElement.getBorders();

			// paddingTop holds the horizontal margin sum and paddingLeft the vertical one;
			// adjustForPadding subtracts them from width and height respectively.
			float paddingTop = boxModel.getMargin().getLeft() + boxModel.getMargin().getRight();
			float paddingLeft = boxModel.getMargin().getTop() + boxModel.getMargin().getBottom();
			
			adjustForPadding(
				boxModel, paddingTop, paddingLeft);
			
			if (ownerElement.getLines() != null) {
				ValueNode tempNode = ownerElement.getLines().getHead();
				
				if ((tempNode != null) && (tempNode.getValue().getContent()!=null)) {
					if (tempNode.getValue().getContent().getHead().getFragment().getElementType() == 102) {
						tempNode = tempNode.getNext(); //Always ignore the first empty line.
					}
				}
				
				// Without a font (none resolved) the text is not drawn.
				if (tempNode != null && ((HtmlBlockElement10) ownerElement).getParentElement2() != null) {
					// Visibility 1 or 2 marks each line hidden, but alignment and writeLine still
					// run for it.
					boolean measureOnly = 
						(ownerElement.getBorders().getVisibility().getValue() == 1 ||
						ownerElement.getBorders().getVisibility().getValue() == 2);
					
					writeClip();
					
					float wrm = setupTextState();
					HtmlLayoutBox currentLine = null;
					
					// Saved after padding, so each line's alignment shift starts from the same x.
					float left = offsetX;
					while ((tempNode != null) && (tempNode.getValue()!=null)) {
						currentLine = tempNode.getValue();
						
						if (currentLine.getContent() != null) {
							currentLine.applyJustification((HtmlLayoutElement) ownerElement);
							currentLine.setHidden(measureOnly);
							
							applyVerticalAlignment(currentLine.getLineHeight());
		
							writeLine(currentLine, wrm);
							
							offsetX = left;
						}
							
						tempNode = tempNode.getNext();
						// With layout flags set, only the first remaining line is processed.
						if (run2)
						{
							break;
						}
					}
						
					endTextState();
				}
			}
		}
		catch (Throwable thrown) {
			// Any throwable, checked or not, propagates unchanged without being declared.
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Empty body: XObject invocations are not written into this form's content.
	 */
	@Override
	public void write_Do(Resource currentResource) {
	}
	
	/**
	 * Writes one indirect object: a dictionary with Subtype Form, Resources (ProcSet, plus the
	 * current font keyed by its form name when one was used), Type XObject, a BBox from 0,0 to the
	 * owner's size, a FlateDecode filter when the content is indirect, and Length. The content
	 * stream follows the dictionary.
	 */
	@Override
	public void draw(DocumentWriter dw) {
		try {
			dw.writeBeginObject();
			dw.writeDictionaryOpen();
			
			dw.writeName(
				text_SubType);
			dw.writeName(
				text_Form);
		
			dw.writeName(resourcesKey);
			dw.writeDictionaryOpen();
			
			dw.writeName(procSetKey);
			dw.writeArrayOpen();
			dw.writeName(procSetPdfName);
			dw.writeName(procSetTextName);
			dw.writeArrayClose();
			
			if (currentFont != null) {
				dw.writeName(
					text_Font);
				dw.writeDictionaryOpen();
				dw.writeName(currentFont.getFont().getFormFontNameValue());
				currentFont.getFont().writeTo(dw);
				dw.writeDictionaryClose();
			}
		
			dw.writeDictionaryClose();
			
			dw.writeName(
				text_Type);
			dw.writeName(
				text_XObject);
			
			dw.writeName(bboxKey);
			dw.writeArrayOpen();
			dw.writeNumber0();
			dw.writeNumber0();
			dw.writeNumber(ownerElement.getWidth());
			dw.writeNumber(ownerElement.getHeight());
			dw.writeArrayClose();
			
			if (getContent().isIndirect())
			{
				dw.writeName(text_Filter);
				dw.writeName(text_FlateDecode);
			}			
			
			dw.writeName(
				text_Length);
			// Length is read before the content is written, so the stream must already be
			// complete.
			dw.writeNumber(getContent().getLength());
		
			dw.writeDictionaryClose();
		
			dw.writeElement(getContent());
			
			dw.writeEndObject();
		
			// Clears the deflater once the stream has been written.
			setDeflater((ChunkedDeflater) null);
		}
		catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}
	
	/**
	 * Writes "/name size Tf" and a newline into a chunk reserved from the name's character count
	 * plus 11 bytes for the delimiters, size and operator, then records the font and size in the
	 * text state. Subsettable fonts are also handed to the document writer's subsetter.
	 */
	@Override
	public void write_Tf(Font font, float size) {
        try {
			if (font instanceof IFontSubsettable) {
			    getDocumentWriter().setFontSubsetter((IFontSubsettable)font);
			}
			
			String fontStringValue = "" + font.getFormFontNameValue();
			byte[] fontArray = new byte[fontStringValue.length()];
			ChunkBuffer chunkBuffer = getContents().reserveChunk(fontArray.length + 11);
			
			try {
				fontArray = fontStringValue.getBytes(names[1].isEmpty() ? java.nio.charset.StandardCharsets.ISO_8859_1.name() : names[1]);
			}
			catch (UnsupportedEncodingException exception) {
				throw new GeneratorException(names[0] + exception);
			}
			
			chunkBuffer.writeByte((byte)47); // /
			chunkBuffer.writeBytes(fontArray);
			
			chunkBuffer.writeByte((byte)32);
			chunkBuffer.writeFloat2(size);
			chunkBuffer.writeByte((byte)32);
			chunkBuffer.writeByte((byte)84); //T
			chunkBuffer.writeByte((byte)102); //f
			chunkBuffer.writeByte((byte)10);

			getTextState().font = font;
			getTextState().fontSize = size;
        } 
        catch (Throwable thrown) {
        	throw sneakyThrow(thrown);
        } 
	}

	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 1;
		}
		return chars;
	}

	private static String decode(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
			case 0:
				mask = 82;
				break;
			case 1:
				mask = 115;
				break;
			case 2:
				mask = 15;
				break;
			case 3:
				mask = 24;
				break;
			case 4:
				mask = 5;
				break;
			case 5:
				mask = 77;
				break;
			default:
				mask = 1;
				break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}

	//Rethrows any throwable without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased at runtime, so the original throwable passes through; the
		// RuntimeException return type lets callers write "throw sneakyThrow(...)".
		throw (T) thrown;
	}
	
	private static byte[] resourcesKey = new byte[]{};
	private static byte[] procSetKey = new byte[]{};
	private static byte[] procSetPdfName = new byte[]{};
	private static byte[] procSetTextName  = new byte[]{};
	private static byte[] bboxKey  = new byte[]{};
	private static byte[] matrixKey  = new byte[]{};
}
