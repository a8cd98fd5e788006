/*
 * Models an area as an outer edge and an inner body, each a Dimensions, with the margins being the
 * gaps between them, and maps caller coordinates onto page coordinates. The width and height
 * setters resize the edge and move the body's far side by the same amount. The transform,
 * rotation, scale and offset hooks return identity values here for subclasses to override, and
 * getRectangle and getRotatedRectangle send corners through toPoint, which uses the transform
 * hooks.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.OperatorWriter;
import com.dravomex.dynamicpdf.pageelements.RelativeTo;

public abstract class AreaDimensions
{
    private Dimensions edge;
    private Dimensions body;

    public AreaDimensions(Dimensions edge, Dimensions body)
    {
        this.edge = edge;
        this.body = body;
    }

    /**
     * Edge and body are then one shared object, so each margin getter returns 0 and a change made
     * through either is seen by both.
     */
    public AreaDimensions(Dimensions dimensions)
    {
        this.edge = dimensions;
        this.body = dimensions;
    }

    public abstract AreaDimensions duplicate();

    public Dimensions getBody()
    {
        return this.body;
    }

    public Dimensions getEdge()
    {
        return this.edge;
    }

    public float getWidth()
    {
        return this.edge.getWidth();
    }

    public void setWidth(float value)
    {
        // The body must move before the edge is resized, since it reads the old edge width: going
        // from width 200 to 250 moves a body right of 190 to 240.
        this.body.setRight(this.body.getRight() + value - this.edge.getWidth());
        this.edge.setWidth(value);
    }

    public float getHeight()
    {
        return this.edge.getHeight();
    }

    public void setHeight(float value)
    {
        this.body.setBottom(this.body.getBottom() + value - this.edge.getHeight());
        this.edge.setHeight(value);
    }

    public float getLeftMargin()
    {
        return this.body.getLeft() - this.edge.getLeft();
    }

    public void setLeftMargin(float value)
    {
        this.body.setLeft(this.edge.getLeft() + value);
    }

    public float getTopMargin()
    {
        return this.body.getTop() - this.edge.getTop();
    }

    public void setTopMargin(float value)
    {
        this.body.setTop(this.edge.getTop() + value);
    }

    public float getRightMargin()
    {
        return this.edge.getRight() - this.body.getRight();
    }

    public void setRightMargin(float value)
    {
        this.body.setRight(this.edge.getRight() - value);
    }

    public float getBottomMargin()
    {
        return this.edge.getBottom() - this.body.getBottom();
    }

    public void setBottomMargin(float value)
    {
        this.body.setBottom(this.edge.getBottom() - value);
    }

    public float getPdfY(float y)
    {
        // The y axis is flipped against the edge bottom: bottom 792 and y 72 give 720.
        return this.edge.getBottom() - y;
    }

    public float getPdfY(float y, RelativeTo origin, boolean isEdge)
    {
        // A zero high nibble in origin measures from the edge bottom, where both isEdge branches
        // give bottom minus y; otherwise y is taken from the edge top, subtracted for the edge and
        // added for the body.
        if ((origin.getValue() & 0xf0) == 0)
        {
            if (isEdge)
            {
                return this.edge.getBottom() - y;
            }

            return this.edge.getBottom() - y;
        }
        else
        {
            if (isEdge)
            {
                return this.edge.getTop() - y;
            }

            return this.edge.getTop() + y;
        }
    }

    public float getPdfX(float x)
    {
        return x + this.body.getLeft();
    }

    public float getPdfX(float x, RelativeTo origin, boolean isEdge)
    {
        // The low nibble picks the anchor: 1 is the left side, 2 the middle, any other value the
        // right side, and isEdge chooses edge over body. Body 50 to 250, value 2, x 10 gives 150 +
        // 10 = 160.
        int value = (origin.getValue() & 0xf);
        if (value == 1)
        {
            if (isEdge)
            {
                return this.edge.getLeft() + x;
            }

            return this.body.getLeft() + x;
        }

        if (value == 2)
        {
            if (isEdge)
            {
                return (this.edge.getLeft() + this.edge.getRight()) / 2.0F + x;
            }

            return (this.body.getLeft() + this.body.getRight()) / 2.0F + x;
        }

        if (isEdge)
        {
            return this.edge.getRight() + x;
        }

        return this.body.getRight() + x;
    }

    public abstract float toPdfX(float f);

    public abstract float toPdfY(float f);

    public abstract float getInnerWidth();

    public abstract float getInnerHeight();

    public abstract void writeFill(OperatorWriter ow);

    public abstract void writeStroke(OperatorWriter ow);

    public PdfRectangle getRectangle(float x1, float y1, float x2, float y2)
    {
        // All four corners are transformed before boxing, so a rotating subclass still gets a box
        // that covers the whole area.
        return PdfRectangle.boundingBox(toPoint(x1, y1), toPoint(x2, y1), toPoint(x1, y2), toPoint(x2, y2));
    }

    public PdfRectangle getRotatedRectangle(float x1, float y1, float x2, float y2)
    {
        PointF p1 = toPoint(x1, y1);
        PointF p2 = toPoint(x2, y1);
        PointF p3 = toPoint(x1, y2);
        double width = distance(p1, p2);
        double height = distance(p1, p3);
        // Angle of the p1-to-p2 side in degrees, shifted by 180, from atan2 of dx over dy. With
        // identity transforms and x2 > x1, dx > 0 and dy = 0 give 90 + 180 = 270, so the first
        // branch returns x1 to x1 + width by y1 - height to y1.
        double theta = Math.atan2((double)(p2.getX() - p1.getX()), (double)(p2.getY() - p1.getY())) * 180.0D / 3.141592653589793D + 180.0D;
        if (theta > 225.0D && theta <= 315.0D)
        {
            return new PdfRectangle(p1.getX(), p1.getY() - (float)height, p1.getX() + (float)width, p1.getY());
        }

        // Each remaining range places the box on the side of p1 that the side runs toward,
        // swapping width and height for the two quarter-turn ranges.
        if (theta > 315.0D || theta <= 45.0D)
        {
            return new PdfRectangle(p1.getX() - (float)height, p1.getY() - (float)width, p1.getX(), p1.getY());
        }

        if (theta > 45.0D && theta <= 135.0D)
        {
            return new PdfRectangle(p1.getX() - (float)width, p1.getY(), p1.getX(), p1.getY() + (float)height);
        }

        return new PdfRectangle(p1.getX(), p1.getY(), p1.getX() + (float)height, p1.getY() + (float)width);
    }

    PointF toPoint(float x, float y)
    {
        return new PointF(transformX(x, y), transformY(x, y));
    }

    public float transformX(float x, float y)
    {
        return x;
    }

    public float transformY(float x, float y)
    {
        return y;
    }

    public float resolveX(AreaDimensions decorationArea, float x, float y)
    {
        return x;
    }

    public float resolveY(AreaDimensions decorationArea, float x, float y)
    {
        return y;
    }

    public int getRotation()
    {
        return 0;
    }

    /** Scale of this area against the page (1 unless scaled). */
    public float getScaleX()
    {
        return 1.0F;
    }

    public float getScaleY()
    {
        return 1.0F;
    }

    /** Cosine and sine of this area's rotation (0 degrees unless rotated). */
    public float getCos()
    {
        return 1.0F;
    }

    public float getSin()
    {
        return 0.0F;
    }

    public float getOffsetX()
    {
        return 0.0F;
    }

    public float getOffsetY()
    {
        return 0.0F;
    }

    public float getSpacing()
    {
        return 0.0F;
    }

    private double distance(PointF p1, PointF p2)
    {
        double a = p1.getX() - p2.getX();
        double b = p1.getY() - p2.getY();
        double c = Math.sqrt(a * a + b * b);
        return c;
    }
}
