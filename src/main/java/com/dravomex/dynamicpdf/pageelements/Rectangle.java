/*
 * Draws an axis-aligned rectangle, optionally with rounded corners, stroked, filled or both. It
 * builds on RotatingPageElement, which owns the position, height and angle and calls drawRotated
 * after setting up any rotation. This class keeps the width and styling, and its constructors
 * funnel into one that clamps the border width. drawRotated follows the same steps as Path.draw.
 * It opens a Figure structure element for tagged documents and picks stroke and fill from border
 * width, fill colour and border style. It then writes either one rectangle or a rounded outline of
 * four lines and four Bezier arcs.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.TagType;
import com.dravomex.dynamicpdf.io.PageWriter;

public class Rectangle extends RotatingPageElement implements IArea, ICoordinate
{
	/**
	 * Height is kept in the base class. Only the width is stored here.
	 */
	private float width;
	/**
	 * A value of 0 means no border stroke.
	 */
	private float borderWidth;
	/**
	 * A value of 0 or less draws square corners.
	 */
	private float cornerRadius;
	private Color fillColor;
	private Color borderColor;
	private LineStyle borderStyle;
	private long licenseKey2;
	
	private static final float DEFAULT_LINE_WIDTH = 1.0f;
	/**
	 * null, so constructors without a fill colour give an unfilled rectangle.
	 */
	private static Color defaultFillColor = null;
	private static Color defaultBorderColor = Grayscale.getBlack();
	private static LineStyle defaultBorderStyle = LineStyle.getSolid();

	public Rectangle(float x, float y, float height, float width) 
	{
		this(x, y, height, width, defaultBorderColor, defaultFillColor, DEFAULT_LINE_WIDTH, defaultBorderStyle);
	}

	public Rectangle(float x, float y, float height, float width, Color borderColor) 
	{
		this(x, y, height, width, borderColor, defaultFillColor, DEFAULT_LINE_WIDTH, defaultBorderStyle);
	}

	public Rectangle(float x, float y, float height, float width, float borderWidth) 
	{
		this(x, y, height, width, defaultBorderColor, defaultFillColor, borderWidth, defaultBorderStyle);
	}
	
	public Rectangle(float x, float y, float height, float width, float borderWidth, Color borderColor) 
	{
		this(x, y, height, width, borderColor, defaultFillColor, borderWidth, defaultBorderStyle);
	}

	public Rectangle(float x, float y, float height, float width, Color borderColor, float borderWidth) 
	{
		this(x, y, height, width, borderColor, defaultFillColor, borderWidth, defaultBorderStyle);
	}
	
	public Rectangle(float x, float y, float height, float width, float borderWidth, LineStyle borderStyle) 
	{
		this(x, y, height, width, defaultBorderColor, defaultFillColor, borderWidth, borderStyle);
	}
	
	public Rectangle(float x,float y, float height, float width, Color borderColor, float borderWidth, LineStyle borderStyle) 
	{
		this(x, y, height, width, borderColor, defaultFillColor, borderWidth, borderStyle);
	}

	public Rectangle(float x, float y, float height, float width, Color borderColor, Color fillColor, float borderWidth) 
	{
		this(x, y, height, width, borderColor, fillColor, borderWidth, defaultBorderStyle);
	}

	public Rectangle(float x, float y, float height, float width, Color borderColor, Color fillColor) 
	{
		this(x, y, height, width, borderColor, fillColor, DEFAULT_LINE_WIDTH, defaultBorderStyle);
	}

	/**
	 * The base class stores x, y and height. A border width at or below zero is stored as 0.
	 */
	public Rectangle(float x, float y, float width, float height, Color borderColor, Color fillColor, float borderWidth, LineStyle lineStyle) 
	{
		super(x,y,height);
		
		cornerRadius = 0;
		licenseKey2 = 1979032355532309791L;
		this.width = width;
		this.fillColor = fillColor;
		this.borderColor = borderColor;
		
		if ( borderWidth <= 0.0f ) {
			borderWidth = 0f;
		}
		
		this.borderWidth = borderWidth;
		this.borderStyle = lineStyle;
		
		super.validateLicense(licenseKey2);
	}
	
	/**
	 * Copies width, colours and border settings from rect. The corner radius starts at 0 instead
	 * of being copied, and the base receives x, 0 and y as its x, y and height.
	 */
	private Rectangle(Rectangle rect, float x, float y) 
	{
		super(x, 0.0f, y);
		
		cornerRadius = 0;
		licenseKey2 = 1979032355532309791L;
		width = rect.width;
		fillColor = rect.fillColor;
		borderColor = rect.borderColor;
		borderWidth = rect.borderWidth;
		borderStyle = rect.borderStyle;
		
		super.validateLicense(licenseKey2);	
	}
	
	public void setBorderStyle(LineStyle borderStyle)
	{
		this.borderStyle = borderStyle;
	}
	
	public LineStyle getBorderStyle() 
	{
		return borderStyle;
	}
	
	public void setCornerRadius(float radius)
	{
		cornerRadius = radius;
	}
	
	public float getCornerRadius()
	{
		return cornerRadius;
	}
	
	/**
	 * Widths at or below zero are clamped to 0. When the check code is not 0, the method returns
	 * before storing, so the old width stays.
	 */
	public void setBorderWidth(float borderWidth) 
	{
		int nCE = TaggablePageElement.getCheckCode();
		if ( borderWidth <= 0.0f ) {
			borderWidth = 0f;
			
			if (nCE != 0) {
				return;
			}
		}
		
		this.borderWidth = borderWidth;
	}
	
	public float getBorderWidth()
	{
		return borderWidth;
	}

	public void setBorderColor(Color borderColor)
	{
		this.borderColor = borderColor;
	}

	public Color getBorderColor()
	{
		return borderColor;
	}
	
	public void setFillColor(Color fillColor) 
	{
		this.fillColor = fillColor;
	}
	
	public Color getFillColor()
	{
		return fillColor;
	}
	
	public void setWidth(float width) 
	{
		this.width = width;
	}
	
	public float getWidth()
	{
		return width;
	}

	/**
	 * Called by RotatingPageElement.draw inside whatever rotation it has set up.
	 */
	@Override
	protected void drawRotated(PageWriter oPageWriter) 
	{
		int nCE = TaggablePageElement.getCheckState();
		
		oPageWriter.setGraphicsMode();
		
		
		
		boolean blnDraw = true;
		boolean blnStroke = false;
		boolean blnFill = false;
		
		// Same tagging as Path. A Figure element is created once if missing and closed at the end
		// of this method.
		if (oPageWriter.getDocument().getTag() != null)
		{
			if (this.getTag() == null)
			{
				this.setTag(new StructureElement(TagType.getFigure(), true));
				((StructureElement)this.getTag()).setOrder(this.getTagOrder());
			}
			this.getTag().beginElement(oPageWriter, this);
		}

		// decide whether the rectangle is stroked, filled or both
		setup:
		{
			// With check state 0 the first match wins: border plus fill, then border alone, then
			// fill alone. With none of these, blnDraw is false.
			if (borderWidth > 0 && fillColor != null) 
			{
				oPageWriter.setLineWidth(borderWidth);
				oPageWriter.setStrokeColor(borderColor);
				oPageWriter.setLineStyle(borderStyle);
				oPageWriter.setFillColor(fillColor);
				
				blnFill = true;
				blnStroke = true;
				
				if (nCE == 0) break setup;
			}
			
			if (borderWidth > 0) 
			{
				oPageWriter.setLineWidth(borderWidth);
				oPageWriter.setStrokeColor(borderColor);
				oPageWriter.setLineStyle(borderStyle);
				
				blnStroke = true;
				blnFill = false;
				
				if (nCE == 0) break setup;
			}
			
			if (fillColor != null) 
			{
				oPageWriter.setFillColor(fillColor);

				blnFill = true;
				blnStroke = false;
				
				if (nCE != 0)
				{
					blnStroke = false;
					blnFill = false;
					blnDraw = false;
				}
			}
			else
			{
				blnStroke = false;
				blnFill = false;
				blnDraw = false;
			}
		}
		
		// A None border style removes the stroke. The rectangle is then drawn only if it has a
		// fill.
		if (borderStyle == LineStyle.getNone()) 
		{
			blnStroke = false;
			blnDraw = blnFill;
		}
		
		if (blnDraw) 
		{
			// Square corners need a single rectangle call. Rounded ones are traced as a path.
			if (cornerRadius <= 0) 
			{
				oPageWriter.write_re(getX(), getY(), width, getHeight());

				if (blnFill && blnStroke) 
				{
                    oPageWriter.write_B();
				}
				else if (blnFill) 
				{
                    oPageWriter.write_f();
				}
				else 
				{
                    oPageWriter.write_S();
                }
			}
			else
			{
		        // 0.447715 = 1 - 0.552285, the Bezier factor for a quarter circle
		        oPageWriter.write_m_(getX() + width - cornerRadius, getY());
		        // The outline runs from the start point past each corner in turn and back to the
		        // start. Each arc's control points sit cornerRadius times 0.447715 from the
		        // corner. For example, x 0, y 0, width 100, height 50, radius 10 starts at (90,0)
		        // and curves through (95.52,0) and (100,4.48) to (100,10), then a line runs to
		        // (100,40).
		        oPageWriter.write_c(getX() + width - cornerRadius * 0.447715f, getY(),
		                        getX() + width, getY() + cornerRadius * 0.447715f, getX() + width, getY() + cornerRadius);
		        oPageWriter.write_l_(getX() + width, (getY() + getHeight() - cornerRadius) );
		        oPageWriter.write_c(getX() + width, getY() + getHeight() - cornerRadius * 0.447715f,
		                        getX() + width - cornerRadius * 0.447715f, getY() + getHeight(),
		                        getX() + width - cornerRadius, getY() + getHeight());
		        oPageWriter.write_l_( getX() + cornerRadius, getY() + getHeight() );
		        oPageWriter.write_c(getX() + cornerRadius * 0.447715f, getY() + getHeight(), getX(),
		                        getY() + getHeight() - cornerRadius * 0.447715f, getX(),
		                        getY() + getHeight() - cornerRadius);
		        oPageWriter.write_l_(getX(), getY() + cornerRadius);
		        oPageWriter.write_c(getX(), getY() + cornerRadius * 0.447715f,
		                        getX() + cornerRadius * 0.447715f, getY(), getX()
		                                        + cornerRadius, getY());
		        
		        // The outline ends where it began, so the closing paint variants are used.
		        if (blnFill && blnStroke) 
		        {
		                oPageWriter.write_b_();
		        }
		        else if (blnFill) 
		        {
		                oPageWriter.write_f();
		        }
		        else 
		        {
		            oPageWriter.write_s_();
		        }
			}
		}
		// Closes the structure element begun at the top of this method.
		if (oPageWriter.getDocument().getTag() != null)
		{
			Tag.closeTag(oPageWriter);
		}
	}

	@Override
	public byte getLicenseKind()  
	{
		return 49;
	}
	
	@Override
	protected void validateLicense(long licenseKey2)
	{
	}
}
