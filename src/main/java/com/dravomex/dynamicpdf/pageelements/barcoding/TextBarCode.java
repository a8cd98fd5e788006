package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Align;
import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.text.TextLineList;

/**
 * BarCode with support for displaying text above or below the bar code itself.
 */
public abstract class TextBarCode extends BarCode {

    /**
     * True if the bar code will include the digits as text.
     */
    private boolean showText;
    /**
     * Color of the bar code's text.
     */
    private Color textColor = Grayscale.getBlack();
    private Align textAlign = Align.CENTER;
    private Font font;
    private float fontSize;

    /**
     * Initializes a TextBarCode with the specified value, location, x dimension,
     * and height.
     *
     * @param value      the value to encode in the bar code
     * @param x          the x coordinate of the bar code
     * @param y          the y coordinate of the bar code
     * @param xDimension the narrowest dimension of the bar code in user space units
     * @param height     the height of the bar code in user space units
     */
    protected TextBarCode(String value, float x, float y, float xDimension, float height) {
        this(value, x, y, xDimension, height, true, Font.getHelvetica(), 12.0F);
    }

    /**
     * Initializes a TextBarCode with the specified value, location, x dimension,
     * and showCodeText setting.
     *
     * @param value        the value to encode in the bar code
     * @param x            the x coordinate of the bar code
     * @param y            the y coordinate of the bar code
     * @param xDimension   the narrowest dimension of the bar code in user space units
     * @param height       the height of the bar code in user space units
     * @param showCodeText true if text should be drawn along with the bar code
     */
    protected TextBarCode(String value, float x, float y, float xDimension, float height, boolean showCodeText) {
        this(value, x, y, xDimension, height, showCodeText, Font.getHelvetica(), 12.0F);
    }

    protected TextBarCode(String value, float x, float y, float xDimension, float height, boolean showCodeText, Font font, float fontSize) {
        super(value, x, y, xDimension, height);
        showText = showCodeText;
        this.font = font;
        this.fontSize = fontSize;
    }

    /**
     * True if the bar code will include the digits as text.
     */
    public boolean getShowText() {
        return showText;
    }

    /**
     * @param value True if the bar code will include the digits as text.
     */
    public void setShowText(boolean value) {
        showText = value;
    }


    /**
     * Color of the bar code's text.
     */
    public Color getTextColor() {
        return textColor;
    }

    /**
     * @param value Color of the bar code's text.
     */
    public void setTextColor(Color value) {
        textColor = value;
    }

    public Font getFont() {
        return font;
    }
    public void setFont(Font font) {
        this.font = font;
    }

    public float getFontSize() {
        return fontSize;
    }
    public void setFontSize(float fontSize) {
        this.fontSize = fontSize;
    }

    public Align getTextAlign() {
        return textAlign;
    }
    public void setTextAlign(Align align) {
        this.textAlign = align;
    }

    float measureTextHeight(String value, float width, TextLineList textLines) {
        return getFont().getTextLines(value.toCharArray(), width, getFontSize()).getRequiredHeight(0);
    }

    void drawText(PageWriter writer, TextLineList textLines, float yPosition) {
        writer.setTextMode();
        int drawState = BarCode.getMaskValue();
        textLines.prepare();
        if (textAlign == Align.CENTER) {
            textLines.draw(writer, getX(), yPosition, TextAlign.CENTER, getTextColor(), false, false);
            if (drawState == 0) {
                return;
            }
        }
        if (textAlign == Align.LEFT) {
            textLines.draw(writer, getX(), yPosition, TextAlign.LEFT, getTextColor(), false, false);
            if (drawState == 0) {
                return;
            }
        }
        if (textAlign == Align.RIGHT) {
            textLines.draw(writer, getX(), yPosition, TextAlign.RIGHT, getTextColor(), false, false);
            if (drawState == 0) {
                return;
            }
        }
        textLines.draw(writer, getX(), yPosition, TextAlign.JUSTIFY, getTextColor(), false, false);
    }
}
