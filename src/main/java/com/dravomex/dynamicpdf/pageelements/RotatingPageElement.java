/*
 * Base for page elements placed by an origin and a height that may be drawn rotated. draw sets the
 * writer's relative-to state. When the angle is not 0, it wraps the subclass's drawRotated in a
 * rotation about the origin and restores the writer's dimensions afterwards. The layout hooks push
 * the element down past clearances, report its vertical span to a widget, and split elements
 * between a fixed and a floating area at a given top offset.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.io.PageWriter;

public abstract class RotatingPageElement extends TaggablePageElement implements ICoordinate 
{
	private float originX;
	private float originY;
	private float height;
	private float angle;

	private static final float defaultAngle = 0f;

	// Control-flow flags read by Group, Circle and HtmlTextAreaParser: 0 in a normal run.
	public static int controlFlag = 0;
	public static int branchFlag = 0;

	protected RotatingPageElement(float x, float y, float height)
	{
		this(x, y, height, defaultAngle);
	}

	protected RotatingPageElement(float x, float y, float height, float angle)
	{
		originX = x;
		originY = y;
		this.height = height;
		this.angle = angle;
	}
	
	public void setAngle(float angle)
	{
		this.angle = angle;
	}
	
	public float getAngle() 
	{
		return angle;
	}
	
	public void setX(float fX)
	{
		originX = fX;
	}
	public float getX()
	{
		return originX;
	}
	
	public void setY(float fY)
	{
		originY = fY;
	}
	public float getY()
	{
		return originY;
	}
	
	public void setHeight(float fHeight)
	{
		height = fHeight;
	}
	public float getHeight()
	{
		return height;
	}
	
	protected abstract void drawRotated(PageWriter oPageWriter);

	@Override
	public void draw(PageWriter oPageWriter)
	{
		int nCE = TaggablePageElement.getCheckState();
		oPageWriter.setRelativeToState(this.getRelativeTo(), this.getIgnoreMargins());

		if (oPageWriter.getDocument().getTag() != null)
		{
			oPageWriter.getDocument().requireLicense(3);
		}
		
		// The rotation pivots on the element's origin. resetDimensions must follow drawRotated, or
		// later drawing would stay rotated.
		if (angle != 0) 
		{
			oPageWriter.setDimensionsSimpleRotate(getX(), getY(), angle);

			drawRotated(oPageWriter);

			oPageWriter.resetDimensions();
			
			if (nCE == 0) {
				return;
			}
		} 
			drawRotated(oPageWriter);
	}

	@Override
	public void applyGraphics(ClearanceList oClearanceList)
	{
		// Moves the element down by the clearance found at its current Y.
		this.setY( this.getY() + oClearanceList.getClearanceAt( this.getY()) );
	}

	@Override
	public void applyWidget(Widget oWidget)
	{
		oWidget.addRange( originY, originY + height);
	}
	
	@Override
	public void addTo(float mTop, ContentArea oArea, FloatingContentArea oFloatingArea)
	{
		int nCE = TaggablePageElement.getCheckCode();
		// The element starts below mTop, so its Y is rebased relative to mTop before it joins the
		// floating area.
		if (mTop < this.originY) 
		{
			this.originY -= mTop;
			oFloatingArea.add(this);
			
			if (nCE != 0) { return; }
            
        }
		
        // The element crosses mTop. It joins the floating area at Y 0, and a clearance covering
        // its height, offset by how far mTop cuts into it, is recorded. For example, mTop 100, Y
        // 80 and height 50 add clearance (0, 50, 20).
        if (mTop < (this.originY + this.height) ) 
        {
            oFloatingArea.add(this);

            oFloatingArea.getFloatList().addClearance(
                            0, height, (mTop - originY));

            this.originY = 0;
            
            if (nCE != 0) { return; }
        }
        oArea.add(this);
    }
}
