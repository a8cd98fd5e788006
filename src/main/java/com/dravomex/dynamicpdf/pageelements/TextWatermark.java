package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.PdfVersion;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.io.WatermarkWriter;
import com.dravomex.dynamicpdf.pageelements.forms.AnnotationFlags;
import com.dravomex.dynamicpdf.text.TextLineList;

public class TextWatermark extends Watermark {
    private String text = "";
    private Font font = Font.getHelvetica();
    private float fontSize = 12.0f;
    private Color textColor = Grayscale.getBlack();
    private Color textOutlineColor = null;
    private float textOutlineWidth = 1.0f;
    private boolean underline = false;
    private boolean strikethrough = false;
    private TextLineList textLines;
    private float bottomEdge = 0.0f;
    private float rightEdge = 0.0f;
    private boolean autoScale = true;
    private int scalingPercentage = 100;

    private static final String failureMessage = decodeString(48, toXorChars(""));

   /// Initializes a new <see cref="TextWatermark"/> instance with the default font and font size.
    public TextWatermark(final String text) {
	this.text = text;
	
	super.setRequiredLicenseLevel(1);
    
    }
    
    /// Initializes a new <see cref="TextWatermark"/> instance with the specified font and the default font size.
    public TextWatermark(final String text, final Font font) {
	this.text = text;
	this.font = font;
	
	super.setRequiredLicenseLevel(1);
    }
    

    /// Initializes a new <see cref="TextWatermark"/> instance with the specified font and the specified font size.
    /// <p>Automatic scaling is turned off.</p>
    public TextWatermark(String text, Font font, float fontSize) {
	this.setAutoScale(false);
	this.text = text;
	this.font = font;
	this.fontSize = fontSize;

	super.setRequiredLicenseLevel(1);
    }
    
    
    public String getText() {
	return this.text;
    }
    

    public void setText(String text) {
	this.text = text;
    }
    
    public Font getFont() {
	return this.font;
    }
    

    public void setFont(final Font font) {
	this.font = font;
    }
    

    public float getFontSize() {
	return this.textLines == null ? this.fontSize : this.textLines.getFontSize();
    }
    

    public void setFontSize(final float size) {
	this.fontSize = size;
    }

    /**
     * Gets the text watermark &apos;s scaling percentage.
     * @return The percentage used to set the text watermark &apos;s width and height
     * if <see cref="TextWatermark.AutoScale"/> is true.
     * 100 indicates a width and height equal to the page width and page height.
     * */
    public int getScalingPercentage(){
	return this.scalingPercentage;
    }
  

    /**
     * Sets the text watermark &apos;s scaling percentage.
     * @param value The percentage used to set the text watermark &apos;s width and height.
     */
    public void setScalingPercentage(int value){
	this.scalingPercentage = value;
    }
    
   /// Gets a value indicating whether this <b>TextWatermark</b> should automatically scale the width and height of the <b>TextWatermark</b> to the defined <see cref="TextWatermark.ScalingPercentage"/>.
   /// <remarks><note>If <b>AutoScale</b> is true and an angle is set, the text watermark
   /// will be resized to fit the rotated layout.</note></remarks>
    public boolean getAutoScale(){
	return this.autoScale;
    }

    /// <summary>
    /// Sets a value indicating whether this <b>TextWatermark</b> should automatically scale the width and height of the <b>TextWatermark</b> to the defined <see cref="TextWatermark.ScalingPercentage"/>.
    /// </summary>
    /// <remarks><note>If <b>AutoScale</b> is true and an angle is set, the text watermark
    /// will be resized to fit the rotated layout.</note></remarks>
    public void setAutoScale(boolean value){
	this.autoScale = value;
    }
    
   /// Gets the color of the text.
   /**
    @return The color of the text as an <see cref="Color"/>
    object. The default value is black.
    */
    public Color getTextColor(){
	return this.textColor;
    }
    

    /// Sets the color of the text.
    /**
    @param value The color of the text as an <see cref="Color"/>
    object. The default value is black.
    */
    public void setTextColor(Color value){
	this.textColor = value;
    }
    
   /// Gets the color of the text outline.
   /**
    @return The color of the text outline as an <see cref="Color"/>
    object.
    */
    public Color getTextOutlineColor(){
	return this.textOutlineColor;
    }
    

    /// Sets the color of the text outline.
    /**
    @param value The color of the text outline as an <see cref="Color"/>
    object.
    */
    public void setTextOutlineColor(Color value){
	this.textOutlineColor = value;
    }
    
   
    /// Gets the width of the text outline.
    /**
    @return The width of the text outline. The default value is 1.0.
    */
    public float getTextOutlineWidth(){
	return this.textOutlineWidth;
    }


    /// Sets the width of the text outline.
    /**
    @param value The width of the text outline. The default value is 1.0.
    */
    public void setTextOutlineWidth(float value){
	this.textOutlineWidth = value;
    }
    

   
    public boolean getStrikethrough(){
	return this.strikethrough;
    }
    

   
    public void setStrikethrough(boolean value){
	this.strikethrough = value;
    }
    

   
    public boolean getUnderline(){
	return this.underline;
    }
    

    public void setUnderline(boolean value){
	this.underline = value;
    }
    

    @Override
    public void draw(final PageWriter writer) {
	try {
	    // Text watermarks are not supported for PDF versions 1.3 to 1.5
	    if (writer.getDocument().getPdfVersion() == PdfVersion.v1_3 ||
		writer.getDocument().getPdfVersion() == PdfVersion.v1_4 ||
		writer.getDocument().getPdfVersion() == PdfVersion.v1_5) {
		throw new GeneratorException(failureMessage);
	    }
	    
	    this.bottomEdge = writer.getPage().getDimensions().getEdge().getBottom();
	    this.rightEdge = writer.getPage().getDimensions().getEdge().getRight();
	    super.draw(writer);
	    layoutText(writer);
	    updateAnnotation(writer);
	    
	} catch (GeneratorException e) {
        throw passThrough(e);
    }
    }

    
    @Override
    public void drawAnnotation(DocumentWriter writer) {
	try {
	    writer.writeName(text_Subtype);
	    writer.writeName(text_Watermark);
	    if (this.getName().length() > 0) {
		// 'T' key: the field name
		writer.writeName((byte) 84);
		writer.writeText(this.getName());
	    }
	} catch (GeneratorException e) {
        throw passThrough(e);
    }

	try {
	    if (this.getAlternateName().length() > 0) {
		writer.writeName(text_TU);
		writer.writeText(this.getAlternateName());
	    }
	} catch (GeneratorException e) {
        throw passThrough(e);
    }

	try {
	    if (this.text != null) {
		writer.writeName(text_V);
		writer.writeText(this.text);
	    }
	} catch (GeneratorException e) {
        throw passThrough(e);
    }

	this.drawAppearanceStream(writer);
	writer.writeName(FormField.getFlagsKey());
	writer.writeNumber(AnnotationFlags.PRINT.getValue());
    }

    
    @Override
    public void drawAppearanceStream(DocumentWriter writer) {
	WatermarkWriter pageWriter = new WatermarkWriter(this, writer, rightEdge, bottomEdge);
	pageWriter.drawTextContents();
	pageWriter.finishText();
	writer.writeName(text_AP);
	writer.writeDictionaryOpen();
	writer.writeName(text_N);
	writer.writeReference(writer.getResources().add(pageWriter));
	writer.writeDictionaryClose();
    }

  
   
    
    private void layoutText(final PageWriter writer) {
	boolean rotate4 = TaggablePageElement.getCheckState() != 0;
	float angle = 1.0f;
	if (!"".equals(this.text)) {
	    angle = this.font.getTextWidth(this.text, this.fontSize);
	}

	float pageWidth = writer.getPage().getDimensions().getWidth();
	float pageHeight = writer.getPage().getDimensions().getHeight();
	float elementWidth = 0.0f;
	float elementHeight = 0.0f;

	try {
	    // A page rotated by 90 or 270 degrees swaps width and height
	    if (this.getRotation() == 90 || this.getRotation() == 270) {
		elementWidth = pageHeight;
		elementHeight = pageWidth;
		if (rotate4) {
		    elementWidth = pageWidth;
		    elementHeight = pageHeight;
		}
	    } else {
		elementWidth = pageWidth;
		elementHeight = pageHeight;
	    }

	    if (!"".equals(this.text)) {
		this.textLines = this.font.getTextLines(this.text.toCharArray(), angle, this.fontSize);
		if (this.autoScale) {
		    if (this.getAngle() == 0.0f) {
			super.setWidth((float)elementWidth * (float)this.scalingPercentage / 100.0f);
			super.setHeight((float)elementHeight * (float)this.scalingPercentage / 100.0f);
			this.fontSize = this.fitFontToHeight(this.text, this.font, super.getWidth2(), super.getHeight2());
			if (rotate4) {
			    super.setWidth(angle);
			    super.setHeight(this.textLines.getRequiredHeight(0));
			}
		    }
		} else {
		    super.setWidth(angle);
		    super.setHeight(this.textLines.getRequiredHeight(0));
		}
	    }

	    if (this.getAngle() != 0.0f) {
		Extent left = new Extent(this, 0.0f);
		Extent top = new Extent(this, 0.0f);
		float rotation = this.getAngle();
		if (this.getAngle() > 360.0f | this.getAngle() < -360.0f) {
		    rotation = this.getAngle() % 360.0f;
		}

		if (this.autoScale) {
		    Rectangle rect = new Rectangle(0.0f, 0.0F, (int) elementWidth * this.scalingPercentage / 100, (int) elementHeight * this.scalingPercentage / 100);
		    float height = this.getHeight2();
		    float llx = this.getWidth2();
		    Extent y = new Extent(this, height);
		    Extent x = new Extent(this, llx);
		    measureRotatedText(this.text, rotation, rect, this.font, x, y);
		    super.setWidth(x.getValue());
		    super.setHeight(y.getValue());
		    this.fontSize = this.fitFontToHeight(this.text, this.font, x.getValue(), y.getValue());
		}

		positioned: {
		    if (this.getPosition() == WatermarkPosition.TopLeft) {
			computeRotatedExtent(this.getWidth2(), this.getHeight2(), rotation, left, top);
			super.setX(left.getValue() + this.getXOffset());
			super.setY(top.getValue() + this.getYOffset());
			if (!rotate4) {
			    break positioned;
			}
		    }

		    if (this.getPosition() == WatermarkPosition.TopCenter) {
			this.placeCentered(writer, rotation, this.getXOffset(), this.getYOffset());
			if (!rotate4) {
			    break positioned;
			}
		    }

		    if (this.getPosition() == WatermarkPosition.TopRight) {
			computeRotatedOrigin(this.getWidth2(), this.getHeight2(), rotation, left, top);
			super.setX(elementWidth - left.getValue() - this.getXOffset());
			super.setY(top.getValue() + this.getYOffset());
			if (!rotate4) {
			    break positioned;
			}
		    }

		    if (this.getPosition() == WatermarkPosition.MiddleLeft) {
			this.placeLeft(writer, rotation, this.getXOffset(), this.getYOffset());
			if (!rotate4) {
			    break positioned;
			}
		    }

		    if (this.getPosition() == WatermarkPosition.Center) {
			this.placeMiddle(writer, rotation, this.getXOffset(), this.getYOffset());
			if (!rotate4) {
			    break positioned;
			}
		    }

		    if (this.getPosition() == WatermarkPosition.MiddleRight) {
			this.placeRight(writer, rotation, this.getXOffset(), this.getYOffset());
			if (!rotate4) {
			    break positioned;
			}
		    }

		    if (this.getPosition() == WatermarkPosition.BottomLeft) {
			computeRotatedCorner(this.getWidth2(), this.getHeight2(), rotation, left, top);
			super.setX(left.getValue() + this.getXOffset());
			super.setY(elementHeight - top.getValue() - this.getYOffset());
			if (!rotate4) {
			    break positioned;
			}
		    }

		    if (this.getPosition() == WatermarkPosition.BottomCenter) {
			this.placeBottom(writer, rotation, this.getXOffset(), this.getYOffset());
			if (!rotate4) {
			    break positioned;
			}
		    }

		    if (this.getPosition() == WatermarkPosition.BottomRight) {
			computeRotatedBounds(this.getWidth2(), this.getHeight2(), rotation, left, top);
			super.setX(elementWidth - left.getValue() - this.getXOffset());
			super.setY(elementHeight - top.getValue() - this.getYOffset());
		    }
		}

		if (!rotate4) {
		    return;
		}
	    }

	    if (this.getPosition() == WatermarkPosition.TopLeft) {
		super.setX(this.getXOffset());
		super.setY(this.getYOffset());
		if (!rotate4) {
		    return;
		}
	    }

	    if (this.getPosition() == WatermarkPosition.TopCenter) {
		super.setX(this.getXOffset() + ((float)elementWidth - super.getWidth2()) / 2.0F);
		super.setY(this.getYOffset());
		if (!rotate4) {
		    return;
		}
	    }

	    if (this.getPosition() == WatermarkPosition.TopRight) {
		super.setX(-this.getXOffset() + elementWidth - this.getWidth2());
		super.setY(this.getYOffset());
		if (!rotate4) {
		    return;
		}
	    }

	    if (this.getPosition() == WatermarkPosition.MiddleLeft) {
		super.setX(this.getXOffset());
		super.setY(this.getYOffset() + ((float)elementHeight - super.getHeight2()) / 2.0F);
		if (!rotate4) {
		    return;
		}
	    }

	    if (this.getPosition() == WatermarkPosition.Center) {
		super.setX(this.getXOffset() + ((float)elementWidth - super.getWidth2()) / 2.0F);
		super.setY(this.getYOffset() + ((float)elementHeight - super.getHeight2()) / 2.0F);
		if (!rotate4) {
		    return;
		}
	    }

	    if (this.getPosition() == WatermarkPosition.MiddleRight) {
		super.setX(-this.getXOffset() + elementWidth - this.getWidth2());
		super.setY(this.getYOffset() + ((float)elementHeight - super.getHeight2()) / 2.0F);
		if (!rotate4) {
		    return;
		}
	    }

	    if (this.getPosition() == WatermarkPosition.BottomLeft) {
		super.setX(this.getXOffset());
		super.setY(-this.getYOffset() + elementHeight - this.getHeight2());
		if (!rotate4) {
		    return;
		}
	    }

	    if (this.getPosition() == WatermarkPosition.BottomCenter) {
		super.setX(this.getXOffset() + ((float)elementWidth - super.getWidth2()) / 2.0F);
		super.setY(-this.getYOffset() + elementHeight - this.getHeight2());
		if (!rotate4) {
		    return;
		}
	    }

	    if (this.getPosition() == WatermarkPosition.BottomRight) {
		super.setX(-this.getXOffset() + elementWidth - this.getWidth2());
		super.setY(-this.getYOffset() + elementHeight - this.getHeight2());
	    }
	} catch (GeneratorException e) {
        throw passThrough(e);
    }
    }
    

    private float fitFontToHeight(String text, Font font, float maxWidth, float maxHeight) {
	this.fontSize = this.fitFontToWidth(text, font, maxWidth);
	this.textLines.setWidth(maxWidth);
	this.textLines.setFontSize(this.fontSize);
	float textHeight = this.textLines.getTextHeight();
	boolean rotate7 = TaggablePageElement.getCheckState() != 0;
	int size = (int)this.fontSize;

	try {
	    // Shrink the font size until the text fits the height
	    if (textHeight > maxHeight) {
		for(int i = size - 1; i >= 0; --i) {
		    textHeight = this.textLines.getTextHeight();
		    if (textHeight > maxHeight) {
			this.textLines.setFontSize((float)i);
			if (rotate7) {
			    size = i;
			    break;
			}
		    } else {
			size = i;
			break;
		    }
		}
	    }

	    this.fontSize = (float)size;
	    super.setWidth(font.getTextWidth(text, (float)size));
	    super.setHeight(this.textLines.getTextHeight());
	    return (float)size;
	} catch (GeneratorException e) {
        throw passThrough(e);
    }
    }

    private float fitFontToWidth(final String text, final Font font, final float maxWidth) {
	float i = 1.0f;
	if (!"".equals(text)) {
	    float textWidth;
	    do {
		textWidth = font.getTextWidth(text, (float)i);
		if (textWidth > maxWidth - 1.0f) {
		    break;
		}

		++i;
	    } while(maxWidth - 1.0f >= textWidth);
	}

	return (float)i - 1.0f;
    }
    
    private static GeneratorException passThrough(GeneratorException e) {
		return e;
	}
	
    private static char[] toXorChars(String s) {
		char[] c = s.toCharArray();
		if (c.length == 1) c[0] ^= 0x5f;
		return c;
	}
    
    // XORs each char with the key and a value depending on its position
    private static String decodeString(int k, char[] d) {
		char[] d2 = d;
		int k2 = k;
		for (int l = d2.length, i = 0; l > i; i++) {
			d2[i] = (char) (d2[i] ^ (k2 ^ keyFor(i)));
		}
		return new String(d).intern();
	}
	
	private static int keyFor(final int index) {
		switch(index % 7) {
		case 0:
			return 0x28;
		case 1:
			return 0x17;
		case 2:
			return 0x69;
		case 3:
			return 0x36;
		case 4:
			return 0x66;
		case 5:
			return 0x18;
		}
		return 0x5F;
	}
	
}
