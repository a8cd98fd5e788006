/*
 * Tracks the bounding box of the points of a path and turns it into start and end points for a
 * fill gradient, a stroke gradient or both. Callers feed points through includePoint, then call
 * finishFill, finishStroke or finishAll, which compute each gradient's vector from the box and the
 * gradient's angle and store it in the gradient's cached resource. Each finish call then resets
 * the box and sets the dirty flag. The next draw clears the gradients' caches, writes them to the
 * PageWriter once and clears the flag. When fill and stroke are the same object, its vector is
 * computed once and its cache cleared once.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.AutoGradient;

public class GradientWriteState
{
    AutoGradient fillGradient;
    AutoGradient strokeGradient;
    /**
     * Bounds start inverted, max at the lowest float and min at the highest, so the first point
     * included becomes both the minimum and the maximum.
     */
    float maxX = -Float.MAX_VALUE;
    float minX = Float.MAX_VALUE;
    float minY = Float.MAX_VALUE;
    float maxY = -Float.MAX_VALUE;

    /**
     * Only reset sets this flag, so draw writes nothing until a finish call has run since the last
     * draw.
     */
    boolean dirty = false;
    
    public GradientWriteState(AutoGradient fillGradient, AutoGradient strokeGradient)
    {
        this.fillGradient = fillGradient;
        this.strokeGradient = strokeGradient;
    }
    
    public void draw(PageWriter pageWriter)
    {
        if (dirty)
        {
            if(fillGradient != null)
            {
                fillGradient.clearCache();
                fillGradient.drawFill(pageWriter);                
                // A shared fill and stroke gradient had its cache cleared just above, so only
                // drawStroke is needed here.
                if((fillGradient == strokeGradient))
                {
                    strokeGradient.drawStroke(pageWriter);
                }
                else if (strokeGradient != null)
                {
                    strokeGradient.clearCache();
                    strokeGradient.drawStroke(pageWriter);
                }
            }
            else if (strokeGradient != null)
            {
                strokeGradient.clearCache();
                strokeGradient.drawStroke(pageWriter);
            }
    
            dirty = false;
        }
    }

    public void includePoint(float x, float y)
    {
        // Each check is separate rather than else-if, so a single point can widen the box in both
        // directions of an axis.
        if (x > maxX)
            maxX = x;
        if (x < minX)
            minX = x;
        if (y > maxY)
            maxY = y;
        if (y < minY)
            minY = y;
    }

    public void reset()
    {
        maxX = -Float.MAX_VALUE;
        minX = Float.MAX_VALUE;
        minY = Float.MAX_VALUE;
        maxY = -Float.MAX_VALUE;
        dirty = true;
    }

    AutoGradient getFillGradient()
    {
        return fillGradient;
    }

    public void setFillGradient(AutoGradient fillGradient)
    {
        this.fillGradient = fillGradient;
    }

    AutoGradient getStrokeGradient()
    {
        return strokeGradient;
    }

    public void setStrokeGradient(AutoGradient strokeGradient)
    {
        this.strokeGradient = strokeGradient;
    }
    
    /**
     * Returns null when no stroke gradient would remain, leaving nothing to track; otherwise it
     * removes the fill and keeps this state.
     */
    GradientWriteState dropFill()
    {
        if(strokeGradient == null)
            return null;
        fillGradient = null;
        return this;
    }
    
    GradientWriteState dropStroke()
    {
        if(fillGradient == null)
            return null;
        strokeGradient = null;
        return this;
    }

    public void finishFill()
    {
        if (fillGradient != null)
        {
            setGradientVector(fillGradient);            
        }
        // The reset comes after the vector is computed, because it wipes the bounds that
        // setGradientVector reads.
        reset();
    }

    public void finishStroke()
    {
        if (strokeGradient != null)
            setGradientVector(strokeGradient);
        reset();
    }
    
    public void finishAll()
    {           
        if (fillGradient != null)
        {
            setGradientVector(fillGradient);
            // The identity check stops a gradient shared by fill and stroke from having its vector
            // computed twice.
            if ((strokeGradient != null) && (fillGradient != strokeGradient))
            {
                setGradientVector(strokeGradient);
            }
        }
        else if (strokeGradient != null)
        {
            setGradientVector(strokeGradient);
        }
        reset();
    }
    
    // Computes the gradient's start and end points from the collected bounds and the gradient angle
    private void setGradientVector(AutoGradient gradient)
    {
        double x0 = 0.0;
        double x1 = 0.0;
        double y0 = 0.0;
        double y1 = 0.0;
        double cx0;
        double cx1;
        double cy0;
        double cy1;

        double width  = maxX - minX;
        double height = maxY - minY;

        // A box with no width or no height would divide by zero in the atan and tan steps below,
        // so its corners are used as the vector. A line from (0,5) to (10,5) gives (0,5) to
        // (10,5).
        if ((width == 0.0) || (height == 0.0))
        {
            x0 = minX;
            x1 = maxX;
            y0 = minY;
            y1 = maxY;

            gradient.getCachedResource().updateDimensions((float)x0, (float)y0, (float)x1, (float)y1);

            return;
        }

        float angle = gradient.getAngle();
        // Java's % keeps the sign, so -450 becomes -90 and then 270 below. An angle of exactly 360
        // is left as is and handled by the 0 or 360 case.
        if ((angle < -360) || (angle > 360))
        {
            angle %= 360;
        }

        if (angle < 0)
        {
            angle += 360;
        }

        cx0 = minX;
        cy0 = minY;
        cx1 = cx0 + width;
        cy1 = cy0 + height;
        
        double z = (cx0 + width / 2);
        double t = (cy0 + height / 2);
        
        // The box diagonal's angle in degrees, used to pick which edges the vector ends on. A 200
        // by 100 box gives atan(0.5), about 26.57 degrees.
        double dangle = Math.atan(height / width) * 57.29577951308232;

        // Steeper than the diagonal, the ends lie on the bottom and top edges, offset by s from
        // the centre; otherwise they lie on the right and left edges. For a 200 by 100 box at the
        // origin and 45 degrees, s is 50 and the vector runs from (150,0) to (50,100).
        if ((angle > 0)
                && (angle < 90))
        {
            double rad = angle * 0.017453292519943295;
            if (angle > dangle)
            {
                double s = Math.abs(height / Math.tan(rad)) / 2;
                x0 = z + s;
                y0 = cy0;
                x1 = z - s;
                y1 = cy1;
            }
            else
            {
                x0 = cx1;
                double s = Math.abs(width * Math.tan(rad)) / 2;
                y0 = t - s;
                x1 = cx0;
                y1 = t + s;
            }
        }

        if ((angle > 180)
                && (angle < 270))
        {
            // Each later quadrant folds its angle into the range 0 to 90 and swaps the ends. The
            // folded value cannot match the range checks that follow it.
            angle -= 180;
            double rad = angle * 0.017453292519943295;
            if (angle > dangle)
            {
                double s = Math.abs(height / Math.tan(rad)) / 2;
                x0 = z - s;
                y0 = cy1;
                x1 = z + s;
                y1 = cy0;
            }
            else
            {
                x0 = cx0;
                double s = Math.abs(width * Math.tan(rad)) / 2;
                y0 = t + s;
                x1 = cx1;
                y1 = t - s;
            }
        }

        if ((angle > 270)
                && (angle < 360))
        {
            angle = 360 - angle;
            double rad = angle * 0.017453292519943295;
            if (angle > dangle)
            {
                double s = Math.abs(height / Math.tan(rad)) / 2;
                x0 = z + s;
                y0 = cy1;
                x1 = z - s;
                y1 = cy0;
            }
            else
            {
                x0 = cx1;
                double s = Math.abs(width * Math.tan(rad)) / 2;
                y0 = t + s; 
                x1 = cx0;
                y1 = t - s;
            }
        }

        if ((angle > 90)
                && (angle < 180))
        {
            angle = 180 - angle;
            double rad = angle * 0.017453292519943295;
            if (angle > dangle)
            {
                double s = Math.abs(height / Math.tan(rad)) / 2;
                x0 = z - s;
                y0 = cy0;
                x1 = z + s;
                y1 = cy1;
            }
            else
            {
                x0 = cx0;
                double s = Math.abs(width * Math.tan(rad)) / 2;
                y0 = t - s;
                x1 = cx1;
                y1 = t + s;
            }
        }

        // Exact multiples of 90 fail the open range checks above and are set here. At 0 the vector
        // runs from right to left along the vertical middle, and at 90 from bottom to top along
        // the horizontal middle.
        if ((angle == 0) || (angle == 360))
        {
            x0 = cx1;
            y0 = t;
            x1 = cx0;
            y1 = t;
        }

        if (angle == 90)
        {
            x0 = z;
            y0 = cy0;
            x1 = z;
            y1 = cy1;
        }

        if (angle == 180)
        {
            x0 = cx0;
            y0 = cy1;
            x1 = cx1;
            y1 = cy1;
        }

        if (angle == 270)
        {
            x0 = z;
            y0 = cy1;
            x1 = z;
            y1 = cy0;
        }

        // The doubles are narrowed to float for the cached resource.
        gradient.getCachedResource().updateDimensions((float)x0, (float)y0, (float)x1, (float)y1);
    }
}
