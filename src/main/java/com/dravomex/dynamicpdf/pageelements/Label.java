/*
 * Draws a block of wrapped text inside a fixed-size box on a page, with alignment, colour,
 * outline, underline, strikethrough and right-to-left options. The font builds a TextLineList in
 * the constructor, and that list holds the text, font, size, width and line layout. This class
 * keeps the styling and vertical alignment, and the height is stored both in the base element and
 * in the line list. An untagged document gets the lines drawn directly at a y derived from the
 * vertical alignment. A tagged document switches the writer to text mode and goes through
 * drawTagged, which picks or builds a Paragraph structure element.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.AttributeClassList;
import com.dravomex.dynamicpdf.AttributeObject;
import com.dravomex.dynamicpdf.AttributeOwner;
import com.dravomex.dynamicpdf.AttributeTypeList;
import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.TagType;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.VAlign;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.text.TextLineList;

public class Label extends RotatingPageElement implements IArea, ICoordinate
{
	private TextAlign align;
	private VAlign vAlign;
	private Color textColor;
	private Color textOutlineColor;
	/**
	 * The outline width starts at 1 and is passed through to the line list on every draw.
	 */
	private float textOutlineWidth;
	private boolean underline;
	private boolean rightToLeft;
	private boolean strikethrough;
	private TextLineList textLines;
	private static Font defaultFont;
	private static final float defaultFontSize = 12f;
	private static final TextAlign defaultAlign;
	private static Color defaultColor;
	private long licenseMarker;

	/**
	 * The shortest form uses the static defaults: Helvetica at 12 points, left aligned, in black.
	 */
	public Label(final String text, final float x, final float y, final float width, final float height) {
		this(text, x, y, width, height, defaultFont, 12.0f, defaultAlign, defaultColor);
	}

	public Label(final String text, final float x, final float y, final float width, final float height, final Font font) {
		this(text, x, y, width, height, font, 12.0f, defaultAlign, defaultColor);
	}

	public Label(final String text, final float x, final float y, final float width, final float height, final Font font, final float fontSize) {
		this(text, x, y, width, height, font, fontSize, defaultAlign, defaultColor);
	}

	public Label(final String text, final float x, final float y, final float width, final float height, final Font font, final float fontSize, final TextAlign align) {
		this(text, x, y, width, height, font, fontSize, align, defaultColor);
	}

	public Label(final String text, final float x, final float y, final float width, final float height, final Font font, final float fontSize, final Color textColor) {
		this(text, x, y, width, height, font, fontSize, defaultAlign, textColor);
	}

	public Label(final String text, final float x, final float y, final float width, final float height, final Font font, final float fontSize, final TextAlign align, final Color textColor) {
		// The height goes to the base element, which getHeight reads; the width is kept only in
		// the line list.
		super(x, y, height);
		this.licenseMarker = 1979032355532309791L;
		this.vAlign = VAlign.TOP;
		this.underline = false;
		this.rightToLeft = false;
		this.strikethrough = false;
		this.textOutlineWidth = 1.0f;
		// Text and font are dereferenced here, so a null text or font fails with a
		// NullPointerException. From this point the line list owns the width, height and font
		// size.
		this.textLines = font.getTextLines(text.toCharArray(), width, height, fontSize);
		this.align = align;
		this.textColor = textColor;
		// The inherited license check is reached through super because this class overrides
		// validateLicense with an empty body.
		super.validateLicense(this.licenseMarker);
	}

	public TextAlign getAlign() {
		return this.align;
	}

	public void setAlign(final TextAlign value) {
		this.align = value;
	}

	public VAlign getVAlign() {
		return this.vAlign;
	}

	public void setVAlign(final VAlign value) {
		this.vAlign = value;
	}

	public boolean getUnderline() {
		return this.underline;
	}

	public void setUnderline(final boolean value) {
		this.underline = value;
	}

	public boolean getRightToLeft() {
		return this.rightToLeft;
	}

	public void setRightToLeft(final boolean value) {
		this.rightToLeft = value;
	}

	/**
	 * Text is read from and written to the line list; no separate copy is kept here.
	 */
	public String getText() {
		return this.textLines.getText();
	}

	public void setText(final String value) {
		this.textLines.setText(value);
	}

	public Color getTextColor() {
		return this.textColor;
	}

	public void setTextColor(final Color value) {
		this.textColor = value;
	}

	public Color getTextOutlineColor() {
		return this.textOutlineColor;
	}

	public void setTextOutlineColor(final Color value) {
		this.textOutlineColor = value;
	}

	public float getTextOutlineWidth() {
		return this.textOutlineWidth;
	}

	public void setTextOutlineWidth(final float value) {
		this.textOutlineWidth = value;
	}

	public boolean getStrikethrough() {
		return this.strikethrough;
	}

	public void setStrikethrough(final boolean value) {
		this.strikethrough = value;
	}

	public Font getFont() {
		return this.textLines.getFont();
	}

	public void setFont(final Font font) {
		this.textLines.setFont(font);
	}

	public float getFontSize() {
		return this.textLines.getFontSize();
	}

	public void setFontSize(final float value) {
		this.textLines.setFontSize(value);
	}

	public float getWidth() {
		return this.textLines.getWidth();
	}

	/**
	 * There is no base-element copy of the width to update.
	 */
	public void setWidth(final float value) {
		this.textLines.setWidth(value);
	}

	@Override
	public float getHeight() {
		return super.getHeight();
	}

	@Override
	public void setHeight(final float value) {
		// Both copies of the height are updated, so the box used for vertical alignment matches
		// the one the lines were laid out in.
		super.setHeight(value);
		this.textLines.setHeight(value);
	}

	@Override
	protected void drawRotated(final PageWriter pageWriter) {
		final int tagState = TaggablePageElement.getCheckState();
		// Untagged documents draw directly; any document tag sends drawing through the tagged path
		// instead.
		if (pageWriter.getDocument().getTag() == null) {
			float textY;
			switch (this.vAlign.getValue()) {
				case VAlign.VAR_TOP: {
					this.textLines.draw(pageWriter, super.getX(), super.getY(), this.align, this.textColor, this.textOutlineColor, this.textOutlineWidth, this.underline, this.rightToLeft, this.strikethrough);
					if (tagState == 0) {
						break;
					}
				}
				case VAlign.VAR_CENTER: {
					// Centred text puts the block's midpoint at the box's midpoint: with y 10,
					// height 100 and text height 20 this gives 10 + 50 - 10 = 50.
					textY = super.getY() + super.getHeight() / 2.0f - this.textLines.getTextHeight() / 2.0f;
					this.textLines.draw(pageWriter, super.getX(), textY, this.align, this.textColor, this.textOutlineColor, this.textOutlineWidth, this.underline, this.rightToLeft, this.strikethrough);
					if (tagState == 0) {
						break;
					}
				}
				case VAlign.VAR_BOTTOM: {
					// Bottom alignment ends the text block at the box's far edge: the same numbers
					// give 10 + 100 - 20 = 90.
					textY = super.getY() + super.getHeight() - this.textLines.getTextHeight();
					this.textLines.draw(pageWriter, super.getX(), textY, this.align, this.textColor, this.textOutlineColor, this.textOutlineWidth, this.underline, this.rightToLeft, this.strikethrough);
					break;
				}
				default: {
					break;
				}
			}
			return;
		}
		// Text mode and prepareTagging must come before any structure element is begun or passed
		// to the line list.
		pageWriter.setTextMode();
		this.textLines.prepareTagging();
		this.drawTagged(pageWriter);
	}

	private void drawTagged(final PageWriter pageWriter) {
		AttributeTypeList resolvedAttributes = null;
		final int tagState = TaggablePageElement.getCheckState();
		AttributeClassList resolvedClasses = null;
		StructureElement se = null;
		tagging: {
			// When the line list uses structure, the structure element is handed to drawTagged
			// rather than begun here.
			if (this.textLines.usesStructure()) {
				if (this.getTag() == null) {
					// Without an own tag, a new Paragraph gets a layout AttributeObject populated
					// from this label. Its resolved attributes are fetched only when underline is
					// on.
					se = new StructureElement(TagType.getParagraph(), true);
					final AttributeObject attrs = new AttributeObject(AttributeOwner.LAYOUT);
					attrs.populate(pageWriter, this);
					se.getAttributeLists().add(attrs);
					if (this.underline) {
						resolvedAttributes = se.getResolvedAttributes();
					}
					se.setOrder(this.getTagOrder());
					break tagging;
				}
				if (this.getTag().isStructured()) {
					// An own structured tag is reused. Its element attributes are applied against
					// the document's structure tree, and both its resolved attributes and classes
					// are passed on.
					se = (StructureElement) this.getTag();
					se.applyElementAttributes(pageWriter, this, pageWriter.getDocument().getStructureTree());
					resolvedAttributes = se.getResolvedAttributes();
					resolvedClasses = se.getResolvedClasses();
					break tagging;
				}
				// An own tag that is not structured is begun now, and structure use is switched
				// off so the closing tag at the end is written.
				this.getTag().beginElement(pageWriter, this);
				this.textLines.setUsesStructure(false);
				if (tagState == 0) {
					break tagging;
				}
			}
			// Without structure use, the own tag or a new Paragraph is begun as marked content
			// around the lines.
			if (this.getTag() == null) {
				final StructureElement paragraph = new StructureElement(TagType.getParagraph(), true);
				paragraph.setOrder(this.getTagOrder());
				paragraph.beginElement(pageWriter, this);
				if (tagState != 0) {
					this.getTag().beginElement(pageWriter, this);
				}
			} else {
				this.getTag().beginElement(pageWriter, this);
			}
		}
		float textY;
		// Uses the same vertical offsets as the untagged path, with the structure element and its
		// resolved attributes and classes passed along.
		switch (this.vAlign.getValue()) {
			case VAlign.VAR_TOP: {
				this.textLines.drawTagged(pageWriter, super.getX(), super.getY(), this.align, this.textColor, this.textOutlineColor, this.textOutlineWidth, this.underline, this.rightToLeft, this.strikethrough, se, resolvedAttributes, resolvedClasses);
				if (tagState == 0) {
					break;
				}
			}
			case VAlign.VAR_CENTER: {
				textY = super.getY() + super.getHeight() / 2.0f - this.textLines.getTextHeight() / 2.0f;
				this.textLines.drawTagged(pageWriter, super.getX(), textY, this.align, this.textColor, this.textOutlineColor, this.textOutlineWidth, this.underline, this.rightToLeft, this.strikethrough, se, resolvedAttributes, resolvedClasses);
				if (tagState == 0) {
					break;
				}
			}
			case VAlign.VAR_BOTTOM: {
				textY = super.getY() + super.getHeight() - this.textLines.getTextHeight();
				this.textLines.drawTagged(pageWriter, super.getX(), textY, this.align, this.textColor, this.textOutlineColor, this.textOutlineWidth, this.underline, this.rightToLeft, this.strikethrough, se, resolvedAttributes, resolvedClasses);
				break;
			}
			default: {
				break;
			}
		}
		// With structure use, nothing was begun in this method, so nothing is closed here.
		if (!this.textLines.usesStructure()) {
			Tag.closeTag(pageWriter);
		}
	}

	public TextLineList getTextLines() {
		return this.textLines;
	}

	@Override
	public byte getLicenseKind() {
		return 66;
	}

	@Override
	protected void validateLicense(final long marker) {
	}

	static {
		// These are the defaults the shorter constructors pass: Helvetica, left alignment and
		// black; the size default is 12 points.
		Label.defaultFont = Font.getHelvetica();
		defaultAlign = TextAlign.LEFT;
		Label.defaultColor = Grayscale.getBlack();
	}
}
