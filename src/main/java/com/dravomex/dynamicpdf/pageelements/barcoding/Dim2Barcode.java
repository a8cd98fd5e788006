package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.TagType;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.ICoordinate;
import com.dravomex.dynamicpdf.pageelements.TaggablePageElement;

/**
 * A 2 Dimensional barcode class
 * <p>
 * This is a base class for all two dimensional barcode classes.
 */
public abstract class Dim2Barcode extends TaggablePageElement implements
        ICoordinate {
    private Color color = Grayscale.getBlack();

    private float x = 0f;

    private float y = 0f;

    private float angle;

    private float xDimension;

    private int pixelsPerXDimension = 3;

    /**
     * Constructor
     * 
     * @param x the x coordinate of the top left corner.
     * @param y the y coordinate of the top left corner.
     */
    Dim2Barcode(float x, float y) {
        this.x = x;
        this.y = y;
        super.setRequiredLicenseLevel(3);
    }

    /**
     * Draws the symbol without the text caption.
     * 
     * @param writer the PageWriter object used to draw the symbol.
     */
    @Override
    public abstract void draw(PageWriter writer);

    /**
     * A computed value representing the width of the barcode.
     * 
     * @return a <code>float</code> specifying the symbol width.
     */
    public abstract float getSymbolWidth();

    /**
     * A computed value representing the height of the barcode.
     * 
     * @return a <code>float</code> specifying the symbol height.
     */
    public abstract float getSymbolHeight();

    /**
     * The color of barcode labels.
     * 
     * @return a {@link Color} object specifying the color.
     */
    public Color getColor() {
        return color;
    }

    /**
     * Sets the color of barcode labels.
     * 
     * @param value a {@link Color} object specifying the color.
     */
    public void setColor(Color value) {
        this.color = value;
    }

    /**
     * The x coordinate of the top left corner of the symbol.
     * 
     * @return a <code>float</code> specifying the coordinate.
     */
    public float getX() {
        return x;
    }

    /**
     * Sets the x coordinate of the top left corner of the symbol.
     * 
     * @param value a <code>float</code> specifying the coordinate.
     */
    public void setX(float value) {
        this.x = value;
    }

    /**
     * The y coordinate of the top left corner of the symbol.
     * 
     * @return a <code>float</code> specifying the coordinate.
     */
    public float getY() {
        return y;
    }

    /**
     * Sets the y coordinate of the top left corner of the symbol.
     * 
     * @param value a <code>float</code> specifying the coordinate.
     */
    public void setY(float value) {
        this.y = value;
    }

    /**
     * Thed angle in degrees where the symbol will be drawn.
     * <p>
     * 
     * @return a <code>float</code> specifying the angle in degrees.
     */
    public float getAngle() {
        return angle;
    }

    /**
     * Sets the angle in degrees where the symbol will be drawn.
     * <p>
     * 
     * @param value a <code>float</code> specifying the angle in degrees.
     */
    public void setAngle(float value) {
        this.angle = value;
    }

    /**
     * Width measured in points of the smallest element (x dimension) used in
     * drawing the symbol. Use this property if you wish to specify the ratio
     * between each element of the barcode as being a certain number of points
     * in width. For example, set a value of 2 to result in an x dimension of 2
     * points wide for drawing.
     * 
     * @return a <code> float</code> specifying the width of the element
     */
    public float getXDimension() {
        return xDimension;
    }

    void writeTagged(PageWriter writer) {
        if (getTag() == null) {
            setTag(new StructureElement(TagType.getFigure(), true));
            ((StructureElement) getTag()).setOrder(getTagOrder());
        }
        getTag().beginElement(writer, this);
    }

    @Override
    public byte getLicenseKind() {
        return 0x21;
    }

    /**
     * The width measured in points of the smallest element (x dimension) used
     * in drawing the symbol. Use this property if you wish to specify the ratio
     * between each element of the barcode as being a certain number of points
     * in width. For example, set a value of 2 to result in an x dimension of 2
     * points wide for drawing.
     * 
     * @param value a <code>float</code> specifying the width of the element
     */
    public void setXDimension(float value) {
        xDimension = value;
    }

    /**
     * The number of elements (x dimensions) per inch used in drawing the
     * barcode.
     * 
     * @return a <code> float</code> specifying the number of theoretical
     *         elements used in drawing per inch of the barcode.
     * @see #setXDimensionsPerInch
     */
    public float getXDimensionsPerInch() {
        return 72 / xDimension;
    }

    /**
     * Sets the number of elements (x dimensions) per inch used in drawing the
     * barcode. Use this property if you prefer to determine the number of
     * theoretical elements used in drawing, given your preferred barcode width.
     * <p>
     * The x Dimension property is updated to reflect your alternate setting.
     * For example, Whereas the default value of PDF is 72 points to the inch,
     * setting this property to 4 will result in an x Dimension of 72/4, or 18
     * points.
     * 
     * @param value a <code> float</code> specifying the number of theoretical
     *        elements used in drawing per inch of the barcode.
     */
    public void setXDimensionsPerInch(float value) {
        xDimension = (72 / value);
    }

    /**
     * The number of elements (x dimensions) per centimeter (cm) used in drawing
     * the barcode.
     * 
     * @return a <code> float</code> specifying the number of theoretical
     *         elements used in drawing per cm of the barcode.
     */
    public float getXDimensionsPerCentiMeter() {
        return 28.346457f / xDimension;
    }

    /**
     * Sets the number of elements (x dimensions) per centimeter (cm) used in
     * drawing the barcode. Use this property if you prefer to determine the
     * number of theoretical elements used in drawing, given your preferred
     * barcode width.
     * <p>
     * The x Dimension property is updated to reflect your alternate setting.
     * For example, with about 28.35 points to the centimeter, setting this
     * property to 4 will result in an x Dimension of 28.35/4 points.
     * 
     * @param value a <code> float</code> specifying the number of theoretical
     *        elements used in drawing per cm of the barcode.
     */
    public void setXDimensionsPerCentiMeter(float value) {
        xDimension = 28.346457f / value;
    }

    /**
     * Width of the smallest element (x dimension) used in drawing the symbol.
     * Use this property if you wish to specify the ratio between each element
     * of the barcode as being a certain number of thousands of an inch in
     * width. For example, a value of 1000 is an x dimension of one inch.
     * 
     * @return a <code> float</code> specifying the number of thousandths of an
     *         inch
     */
    public float getXDimensionMils() {
        return getXDimension() * 13.888889f;
    }

    /**
     * Sets the width of the smallest element (x dimension) used in drawing the
     * symbol. Use this property if you wish to specify the ratio between each
     * element of the barcode as being a certain number of thousands of an inch
     * in width. For example, set a value of 1000 to result in an x dimension of
     * one inch.
     * 
     * @param value a <code> float</code> specifying the number of thousandths
     *        of an inch
     */
    public void setXDimensionMils(float value) {
        setXDimension(value / 13.888889f);
    }

    /**
     * Width of the smallest element (x dimension) used in drawing the symbol.
     * Use this property if you wish to specify the ratio between each element
     * of the barcode as being a certain number of millimeters (mm) in width.
     * For example, set a value of 2.5 to result in an x dimension of two and
     * one-half millimeters
     * 
     * @return a <code> float</code> specifying the width in millimeters
     */
    public float getXDimensionMilliMeters() {
        return getXDimension() * 0.35277778f;
    }

    /**
     * Sets the Width of the smallest element (x dimension) used in drawing the
     * symbol. Use this property if you wish to specify the ratio between each
     * element of the barcode as being a certain number of millimeters (mm) in
     * width. For example, set a value of 2.5 to result in an x dimension of
     * two and one-half millimeters
     * 
     * @param value a <code> float</code> specifying the number of millimeters
     */
    public void setXDimensionMilliMeters(float value) {
        setXDimension(value / 0.35277778f);
    }

    @Override
    protected void validateLicense(long passkeyPart) {
    }

    public int getPixelsPerXDimension() {
        return pixelsPerXDimension;
    }

    public void setPixelsPerXDimension(int value) {
        this.pixelsPerXDimension = value;
    }
}
