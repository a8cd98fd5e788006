package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Apply;
import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.PageElement;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * Represents a circle which can be placed anywhere on a page.
 */
public class Circle extends TaggablePageElement
{
    private static final float BEZIER_KAPPA = 0.5522848f;
    private static final float DEFAULT_BORDER_WIDTH = 1.0f;
    private static Color DEFAULT_FILL_COLOR = Color.getWhite();
    private static Color DEFAULT_BORDER_COLOR = Color.getBlack();
    private static final Apply DEFAULT_APPLY = Apply.STROKE;
    private static LineStyle DEFAULT_BORDER_STYLE = LineStyle.getSolid();

    // The circle's center x position.
    private float originX;

    // The circle's center y position.
    private float originY;

    // The circle's x radius.
    private float radiusX;

    // The circle's y radius.
    private float radiusY;

    // The border width.
    private float borderWidth;

    // The fill color.
    private Color fillColor;

    // The border color.
    private Color borderColor;

    // The border style.
    private LineStyle borderStyle;

    // The Apply operator to use on the shape.
    private Apply apply;

    private static String errorMessages;

    static
    {
        errorMessages = decodeString(decodeChars(""));
    }

    /**
     * Constructor, creates a circle with the specified center and radius.
     * @param originX The circle's center x position.
     * @param originY The circle's center y position.
     * @param radius The radius of the circle.
     */
    public Circle(float originX, float originY, float radius)
    {
        this(originX, originY, radius, radius, DEFAULT_BORDER_COLOR,
                DEFAULT_FILL_COLOR, DEFAULT_APPLY, DEFAULT_BORDER_WIDTH,
                DEFAULT_BORDER_STYLE);
    }
    /**
     * Constructor, creates a circle with the specified center and X and Y radius.
     * @param originX The circle's center x position.
     * @param originY The circle's center y position.
     * @param radiusX The radius of the circle on the X axis.
     * @param radiusY The radius of the circle on the Y axis.
     */
    public Circle(float originX, float originY, float radiusX, float radiusY)
    {
        this(originX, originY, radiusX, radiusY, DEFAULT_BORDER_COLOR,
                DEFAULT_FILL_COLOR, DEFAULT_APPLY, DEFAULT_BORDER_WIDTH,
                DEFAULT_BORDER_STYLE);
    }
    /**
     * Constructor, creates a circle with the specified center, radius and border
     * color.
     *
     * @param originX The circle's center x position.
     * @param originY The circle's center y position.
     * @param radius The radius of the circle.
     * @param borderColor The border color.
     */
    public Circle(float originX, float originY, float radius, Color borderColor)
    {
        this(originX, originY, radius, radius, borderColor, DEFAULT_FILL_COLOR, DEFAULT_APPLY,
                DEFAULT_BORDER_WIDTH, DEFAULT_BORDER_STYLE);
    }
    /**
     * Constructor, creates a circle with the specified center, radius,
     * border width and border style.
     *
     * @param originX The circle's center x position.
     * @param originY The circle's center y position.
     * @param radius The radius of the circle.
     * @param borderWidth The border width.
     * @param borderStyle The border style.
     */
    public Circle(float originX, float originY, float radius, float borderWidth, LineStyle borderStyle)
    {
        this(originX, originY, radius, radius, DEFAULT_BORDER_COLOR, DEFAULT_FILL_COLOR, DEFAULT_APPLY,
                borderWidth, borderStyle);
    }
    /**
     * Constructor, creates a circle with the specified center, radius, fill
     * color and <code>Apply</code> operation.
     *
     * @param originX The circle's center x position.
     * @param originY The circle's center y position.
     * @param radius The radius of the circle.
     * @param fillColor The fill color.
     * @param apply The <code>Apply</code> operator to use in drawing the
     * shape.
     */
    public Circle(float originX, float originY, float radius, Color fillColor,
                  Apply apply)
    {
        this(originX, originY, radius, radius, DEFAULT_BORDER_COLOR, fillColor,
                apply, DEFAULT_BORDER_WIDTH, DEFAULT_BORDER_STYLE);
    }
    /**
     * Constructor, creates a circle with the specified center, radius, border
     * color, border width and border style.
     *
     * @param originX The circle's center x position.
     * @param originY The circle's center y position.
     * @param radius The radius of the circle.
     * @param borderColor The border color.
     * @param borderWidth The border width.
     * @param borderStyle The border style.
     */
    public Circle(float originX, float originY, float radius, Color borderColor,
                  float borderWidth, LineStyle borderStyle)
    {
        this(originX, originY, radius, radius, borderColor, DEFAULT_FILL_COLOR,
                DEFAULT_APPLY, borderWidth, borderStyle);
    }
    /**
     * Constructor, creates a circle with the specified center, radius, border color, fill color
     * and <code>Apply</code> operation.
     *
     * @param originX The circle's center x position.
     * @param originY The circle's center y position.
     * @param radius The radius of the circle.
     * @param borderColor The border color.
     * @param fillColor The fill color.
     * @param apply The <code>Apply</code> operator to use in drawing the
     * shape.
     */
    public Circle(float originX, float originY, float radius, Color borderColor, Color fillColor,
                  Apply apply)
    {
        this(originX, originY, radius, radius, borderColor, fillColor, apply,
                DEFAULT_BORDER_WIDTH, DEFAULT_BORDER_STYLE);
    }
    /**
     * Constructor, creates a circle with the specified center, radius, border
     * color, fill color, <code>Apply</code> operation and border width.
     *
     * @param originX The circle's center x position.
     * @param originY The circle's center y position.
     * @param radius The radius of the circle.
     * @param borderColor The border color.
     * @param fillColor The fill color.
     * @param apply The <code>Apply</code> operator to use in drawing the
     * shape.
     * @param borderWidth The border width.
     */
    public Circle(float originX, float originY, float radius, Color borderColor, Color fillColor,
                  Apply apply, float borderWidth)
    {
        this(originX, originY, radius, radius, borderColor, fillColor, apply,
                borderWidth, DEFAULT_BORDER_STYLE);
    }
    /**
     * Constructor, creates a circle with the specified center, radius, border
     * color, fill color, <code>Apply</code> operation border width
     * and border style.
     *
     * @param originX The circle's center x position.
     * @param originY The circle's center y position.
     * @param radius The radius of the circle.
     * @param borderColor The border color.
     * @param fillColor The fill color.
     * @param apply The <code>Apply</code> operator to use in drawing the
     * shape.
     * @param borderWidth The border width.
     * @param borderStyle The border style.
     */
    public Circle(float originX, float originY, float radius, Color borderColor, Color fillColor,
                  Apply apply, float borderWidth, LineStyle borderStyle)
    {
        this(originX, originY, radius, radius, borderColor, fillColor, apply, borderWidth, borderStyle);
    }
    /**
     * Constructor, creates a circle with the specified center, X and Y radius,
     * border color, fill color, <code>Apply</code> operation, border width
     * and border style.
     *
     * @param originX The circle's center x position.
     * @param originY The circle's center y position.
     * @param radiusX The radius of the circle on the X axis.
     * @param radiusY The radius of the circle on the Y axis.
     * @param borderColor The border color.
     * @param fillColor The fill color.
     * @param apply The <code>Apply</code> operator to use in drawing the
     * shape.
     * @param borderWidth The border width.
     * @param borderStyle The border style.
     */
    public Circle(float originX, float originY, float radiusX, float radiusY, Color borderColor,
                  Color fillColor, Apply apply, float borderWidth, LineStyle borderStyle)
    {
        this.originX = originX;
        this.originY = originY;
        this.radiusX = radiusX;
        this.radiusY = radiusY;
        this.fillColor = fillColor;
        this.borderColor = borderColor;
        if (borderWidth <= 0.0f)
            throw new GeneratorException(errorMessages);
        this.borderWidth = borderWidth;
        this.apply = apply;
        this.borderStyle = borderStyle;
    }
    /**
     * Sets the border style.
     * @param borderStyle The border style.
     */
    public void setBorderStyle(LineStyle borderStyle)
    {
        this.borderStyle = borderStyle;
    }
    /**
     * Gets the border style.
     * @return The border style.
     */
    public LineStyle getBorderStyle()
    {
        return borderStyle;
    }
    /**
     * Sets the border width.
     * @param borderWidth The border width.
     */
    public void setBorderWidth(float borderWidth)
    {
        if (borderWidth <= 0.0f)
            throw new GeneratorException(errorMessages);
        else
        {
            this.borderWidth = borderWidth;
        }
    }
    /**
     * Gets the border width.
     * @return The border width.
     */
    public float getBorderWidth()
    {
        return borderWidth;
    }
    /**
     * Sets the border color.
     * @param borderColor The border color.
     */
    public void setBorderColor(Color borderColor)
    {
        this.borderColor = borderColor;
    }
    /**
     * Gets the border color.
     * @return The border color.
     */
    public Color getBorderColor()
    {
        return borderColor;
    }
    /**
     * Sets the fill color.
     * @param fillColor The fill color.
     */
    public void setFillColor(Color fillColor)
    {
        this.fillColor = fillColor;
    }
    /**
     * Gets the fill color.
     * @return The fill color.
     */
    public Color getFillColor()
    {
        return fillColor;
    }
    /**
     * Sets the ellipse  x center.
     * @param originX The circle's center x position.
     */
    public void setX(float originX)
    {
        this.originX = originX;
    }
    /**
     * Gets the ellipse's x center.
     * @return The circle's center x position.
     */
    public float getX()
    {
        return originX;
    }
    /**
     * Sets the ellipse's y center.
     * @param originY The circle's center y position.
     */
    public void setY(float originY)
    {
        this.originY = originY;
    }
    /**
     * Gets the ellipse's y center.
     * @return The circle's center y position.
     */
    public float getY()
    {
        return originY;
    }
    /**
     * Sets the ellipse's radius on the X axis.
     * @param radiusX The radius of the circle on the X axis.
     */
    public void setRadiusX(float radiusX)
    {
        this.radiusX = radiusX;
    }
    /**
     * Gets the ellipse's radius on the X axis.
     * @return The radius of the circle on the X axis.
     */
    public float getRadiusX()
    {
        return radiusX;
    }
    /**
     * Sets the ellipse's radius on the Y axis.
     * @param radiusY The radius of the circle on the Y axis.
     */
    public void setRadiusY(float radiusY)
    {
        this.radiusY = radiusY;
    }
    /**
     * Gets the ellipse's radius on the Y axis.
     * @return The radius of the circle on the Y axis.
     */
    public float getRadiusY()
    {
        return radiusY;
    }

    public void setApply(Apply apply)
    {
        this.apply = apply;
    }
    /**
     * Gets the <code>Apply</code> operator to use in drawing the shape.
     * @return The <code>Apply</code> operator to use in drawing the shape.
     */
    public Apply getApply()
    {
        return apply;
    }
    /**
     * Draws the circle on the page.
     * @param pageWriter The PageWriter used to output the document.
     */
    public void draw(PageWriter pageWriter)
    {
        int flag = RotatingPageElement.controlFlag;
        pageWriter.setGraphicsMode();
        pageWriter.setLineWidth(borderWidth);
        pageWriter.setColor(borderColor, Apply.STROKE);
        if (fillColor != null)
            pageWriter.setColor(fillColor, Apply.FILL);
        pageWriter.setLineStyle(borderStyle);
        pageWriter.write_m_(originX, originY - radiusY);
        pageWriter.write_c(originX + radiusX * BEZIER_KAPPA, originY - radiusY, originX + radiusX,
                originY - radiusY * BEZIER_KAPPA, originX + radiusX, originY);
        pageWriter.write_c(originX + radiusX, originY + radiusY * BEZIER_KAPPA, originX + radiusX *
                BEZIER_KAPPA, originY + radiusY, originX, originY + radiusY);
        pageWriter.write_c(originX - radiusX * BEZIER_KAPPA, originY + radiusY, originX - radiusX,
                originY + radiusY * BEZIER_KAPPA, originX - radiusX, originY);
        pageWriter.write_c(originX - radiusX, originY - radiusY * BEZIER_KAPPA, originX - radiusX *
                BEZIER_KAPPA, originY - radiusY, originX, originY - radiusY);
        pageWriter.writeApply(fillColor == null ? Apply.STROKE : apply, true);
        if(flag != 0)
            Resource.instanceCount++;
    }

    protected void setSerialId(long id)
    {
    }

    static private char[] decodeChars(String s)
    {
        char[] c = s.toCharArray();
        if(c.length == 1)
            c[0] ^= 'l';
        return c;
    }

    static private String decodeString(char [] chars)
    {
        char [] newChars = chars;
        for(int i = 0, len = newChars.length; i < len; i++)
        {
            switch(i % 5)
            {
                case 0:
                    newChars[i] ^= '\006';
                    break;
                case 1:
                    newChars[i] ^= '\004';
                    break;
                case 2:
                    newChars[i] ^= 'N';
                    break;
                case 3:
                    newChars[i] ^= '\027';
                    break;
                case 4:
                    newChars[i] ^= 'l';
                    break;
            }
        }
        return new String(newChars).intern();
    }
}
