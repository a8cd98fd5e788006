/*
 * Holds a pair of float coordinates that are fixed at construction, since the class has no
 * setters.
 */
package com.dravomex.dynamicpdf;

class PointF {
        private float x, y;
        
        PointF(float x, float y)
        {
            this.x = x;
            this.y = y;
        }
        float getX()
        {
            return x;
        }
        float getY()
        {
            return y;
        }
        

}
