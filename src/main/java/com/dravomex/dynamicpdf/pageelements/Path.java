/*
 * Builds a vector path from a start point and a list of segments, and writes it to a page as PDF
 * graphics that are stroked, filled or both. The constructors and setters only store style state.
 * draw reads that state in one pass. It picks stroke and fill from the line width, fill colour and
 * line style, moves to the origin, has the SubPathList write each segment, and then ends with a
 * paint call chosen by closePath. When the document carries a structure tag, the drawing is
 * wrapped in a Figure element. getBounds walks the same segments on its own to turn their points
 * into a page-space bounding box.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.LineCap;
import com.dravomex.dynamicpdf.LineJoin;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.TagType;
import com.dravomex.dynamicpdf.io.PageWriter;

import java.util.Iterator;

public class Path extends TaggablePageElement implements ICoordinate 
{
	/**
	 * Segments written after the move to (originX, originY). getSubPaths returns this same list,
	 * not a copy.
	 */
	private SubPathList subPaths;
	private float originX;
	private float originY;
	/**
	 * A value of 0 means no stroke. The constructor and setLineWidth turn any value at or below
	 * zero into 0.
	 */
	private float lineWidth;
	/**
	 * null means the path is not filled.
	 */
	private Color fillColor;
	private Color lineColor;
	private LineStyle lineStyle;
	private LineCap lineCap;
	private LineJoin lineJoin;
	/**
	 * Starts at 10 in the constructor. Only setMiterLimit changes it.
	 */
	private float miterLimit;
	private boolean closePath;
	
	/**
	 * Never assigned, so it stays null, and constructors that take no fill colour give an unfilled
	 * path.
	 */
	private static Color defaultFillColor;
	private static final float DEFAULT_LINE_WIDTH = 1.0f;
	private static Color defaultLineColor = Grayscale.getBlack();
	private static LineStyle defaultLineStyle = LineStyle.getSolid();
	private static final boolean defaultClosePath = false;
	
	public Path(float x, float y)
	{
		this (x, y, defaultLineColor, defaultFillColor, DEFAULT_LINE_WIDTH, defaultLineStyle, defaultClosePath);
	}
	
	public Path(float x, float y, Color lineColor) 
	{
		this(x, y, lineColor, defaultFillColor, DEFAULT_LINE_WIDTH, defaultLineStyle, defaultClosePath);
	}
	
	public Path(float x, float y, Color lineColor, Color fillColor) 
	{
		this(x, y, lineColor, fillColor, DEFAULT_LINE_WIDTH, defaultLineStyle, defaultClosePath);
	}
	
	public Path(float x, float y, Color lineColor, float lineWidth, LineStyle oLineStyle) 
	{
		 this(x, y, lineColor, defaultFillColor, lineWidth, oLineStyle, defaultClosePath);
	}
	
	public Path(float x, float y, Color lineColor, float lineWidth, LineStyle oLineStyle, boolean close) 
	{
		 this(x, y, lineColor, defaultFillColor, lineWidth, oLineStyle, close);
	}

	/**
	 * Every shorter constructor ends up here. The assignments before originX = x set the cap, join
	 * and miter-limit defaults, which no parameter overrides. The colour, width, style and close
	 * values set there are then replaced by the arguments. For example, lineWidth -2 is stored as
	 * 0, which draw treats as no stroke.
	 */
	public Path(float x, float y, Color lineColor, Color fillColor, float lineWidth, LineStyle oLineStyle, boolean close) 
	{
		subPaths = new SubPathList();
		
		originX = 0;
		originY = 0;
		this.lineWidth = 1;
		this.fillColor = Path.defaultFillColor;
		this.lineColor = Path.defaultLineColor;
		lineStyle = LineStyle.getSolid();
		lineCap = LineCap.BUTT;
		lineJoin = LineJoin.MITER;
		miterLimit = 10;
		closePath = false;
		originX = x;
		originY = y;
		
		this.lineColor = lineColor;
		this.fillColor = fillColor;
			if (lineWidth <= 0.0f ) {
				lineWidth = 0f;
			}
			
			this.lineWidth = lineWidth;
			this.lineStyle = oLineStyle; 
			closePath = close;
	}
	
	public void setLineStyle(LineStyle oLineStyle)
	{
		lineStyle = oLineStyle;	
	}
	
	public LineStyle getLineStyle()
	{
		return lineStyle;
	}
	
	public void setLineCap(LineCap eLineCap) 
	{
		lineCap = eLineCap;
	}

	public LineCap getLineCap()
	{
		return lineCap;
	}
	
	public void setLineJoin( LineJoin eLineJoin )
	{
		lineJoin = eLineJoin;
	}
	
	public LineJoin getLineJoin()
	{
		return lineJoin;
	}
	
	public void setMiterLimit( float fMiterLimit )
	{
		miterLimit = fMiterLimit;
	}
	
	public float getMiterLimit()
	{
		return miterLimit;
	}

	public SubPathList getSubPaths()
	{
		return subPaths;
	}
	
	/**
	 * A width at or below zero is stored as 0. When the check state is 0, the method returns at
	 * that point.
	 */
	public void setLineWidth(float lineWidth) 
	{
		int nCE = TaggablePageElement.getCheckState();
		if (lineWidth <= 0.0f) {
			this.lineWidth = 0f;
			
			if (nCE == 0) {
				return;
			}
		}
		
		this.lineWidth = lineWidth;
	}
	
	public float getLineWidth() 
	{
		return lineWidth;
	}
	
	public void setLineColor(Color lineColor)
	{
		this.lineColor = lineColor;
	}
	
	public Color getLineColor() 
	{
		return lineColor;
	}
	
	public void setFillColor(Color fillColor) 
	{
		this.fillColor = fillColor;
	}
	
	public Color getFillColor() 
	{
		return fillColor;
	}

	public void setX( float fX )
	{
		originX = fX;
	}
	public float getX()
	{
		return originX;
	}
	public void setY( float fY )
	{
		originY = fY;
	}
	public float getY()
	{
		return originY;
	}
	
	public void setClosePath(boolean blnClose)
	{
		closePath = blnClose;
	}
	
	public boolean getClosePath()
	{
		return closePath;
	}
	
	@Override
	public void draw(PageWriter oPageWriter)
	{
		// Set before anything is written, so the writer resolves coordinates against this
		// element's relative-to setting and margin choice.
		oPageWriter.setRelativeToState(this.getRelativeTo(), this.getIgnoreMargins());
		
		int nCE = TaggablePageElement.getCheckState();
		
		super.draw(oPageWriter);
		
		oPageWriter.setGraphicsMode();
		
		
		boolean blnDraw = true;
		boolean blnStroke = false;
		boolean blnFill = false;
		
		// Only tagged documents get a structure element. A Path that has no tag is given a new
		// Figure element, ordered by getTagOrder, on its first draw and keeps it for later draws.
		if (oPageWriter.getDocument().getTag() != null)
		{
			if (this.getTag() == null)
			{
				this.setTag(new StructureElement(TagType.getFigure(), true));
				((StructureElement)this.getTag()).setOrder(this.getTagOrder());
			}
			this.getTag().beginElement(oPageWriter, this);
		}
		
		// decide whether the path is stroked, filled or both
		setup:
		{
			// With check state 0, the first matching case wins. A width above 0 plus a fill colour
			// gives fill and stroke, a width alone gives stroke, and a fill alone gives fill. With
			// neither, blnDraw is false and nothing is written. Writer width, colours and style
			// are set only for the parts that will be painted.
			if (lineWidth > 0 && fillColor != null) 
			{
				oPageWriter.setLineWidth(lineWidth);
				oPageWriter.setStrokeColor(lineColor);
				oPageWriter.setLineStyle(lineStyle);
				oPageWriter.setFillColor(fillColor);
				
				blnStroke = true;
				blnFill = true;
				
				if (nCE == 0) break setup;
			}
			
			
			if (lineWidth > 0) 
			{
				oPageWriter.setLineWidth(lineWidth);
				oPageWriter.setStrokeColor(lineColor);
				oPageWriter.setLineStyle(lineStyle);
				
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
					blnDraw = false;
					blnStroke = false;
					blnFill = false;
				}
			}
			else
			{
				blnDraw = false;
				blnStroke = false;
				blnFill = false;
			}
		}
		
		// A None line style cancels stroking after the choice above, and the path is then drawn
		// only if it is filled. For example, width 2 with no fill colour draws nothing.
		if (lineStyle == LineStyle.getNone()) 
		{
			blnStroke = false;
			blnDraw = blnFill;
		}
		
		if (blnDraw) 
		{
			// Cap, join and miter limit are written just before the path so that they apply to its
			// stroke.
			oPageWriter.setLineCap(lineCap);
			oPageWriter.setLineJoin(lineJoin);
			oPageWriter.setMiterLimit(miterLimit);
			// The path starts at the origin before the SubPathList writes its segments onto it.
			oPageWriter.write_m_(originX, originY);
			
			this.subPaths.drawAll(oPageWriter);
			
			// closePath picks the closing variant of each paint call. Fill-only uses write_f in
			// both branches.
			if (closePath) 
			{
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
			else 
			{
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
		}
		// Closes the element begun above. Repeating the same document-tag test keeps the begin and
		// close calls paired.
		if (oPageWriter.getDocument().getTag() != null)
		{
			Tag.closeTag(oPageWriter);
		}
	}
	
	@Override
	public byte getLicenseKind()  
	{
		return 50;
	}
	
	@Override
	protected void validateLicense(long licenseKey2) 
	{
	}
	
	/**
	 * Returns {left, bottom, right, top} in page space, built from every segment end point and
	 * control point and seeded with the caller's minX and minY. maxX and maxY start at 0, so in
	 * path space they never end below 0. The origin counts only through the seeds. Each type test
	 * runs on its own, so a segment matching more than one of these classes updates the box once
	 * per match.
	 */
	public float[] getBounds(PageWriter oPageWriter, float minX, float minY)
	{
		float maxX = 0f;
		float maxY = 0f;
		float boundX = 0f;
		float boundY = 0f;
		
		int nCE = TaggablePageElement.getCheckState();
		
		for (Iterator pathIter = getSubPaths().getEnumerator(); 
				pathIter.hasNext(); ) 
		{
			SubPath subPath = (SubPath)pathIter.next();
			
			// Curves add both control points as well as the end point, because a Bezier curve
			// stays inside the hull of its points.
			if (subPath instanceof CurveSubPath) 
			{
				if (((CurveSubPath)subPath).getX() < minX) 
				{
					minX = ((CurveSubPath)subPath).getX();
				}
				
				if (((CurveSubPath)subPath).getX() > maxX) 
				{
					maxX = ((CurveSubPath)subPath).getX();
				}

				if (((CurveSubPath)subPath).getDestinationControlPointX() < minX) 
				{
					minX = ((CurveSubPath)subPath).getDestinationControlPointX();
				}

				if (((CurveSubPath)subPath).getDestinationControlPointX() > maxX) 
				{
					maxX = ((CurveSubPath)subPath).getDestinationControlPointX();
				}

				if (((CurveSubPath)subPath).getSourceControlPointX() < minX) 
				{
					minX = ((CurveSubPath)subPath).getSourceControlPointX();
				}
	
				if (((CurveSubPath)subPath).getSourceControlPointX() > maxX) 
				{
					maxX = ((CurveSubPath)subPath).getSourceControlPointX();
				}
	
				if (((CurveSubPath)subPath).getY() < minY) 
				{
					minY = ((CurveSubPath)subPath).getY();
				}

				if (((CurveSubPath)subPath).getY() > maxY) 
				{
					maxY = ((CurveSubPath)subPath).getY();
				}
	
				if (((CurveSubPath)subPath).getDestinationControlPointY() < minY) 
				{
					minY = ((CurveSubPath)subPath).getDestinationControlPointY();
				}
				if (((CurveSubPath)subPath).getDestinationControlPointY() > maxY) 
				{
					maxY = ((CurveSubPath)subPath).getDestinationControlPointY();
				}

				if (((CurveSubPath)subPath).getSourceControlPointY() < minY) 
				{
					minY = ((CurveSubPath)subPath).getSourceControlPointY();
				}
				if (((CurveSubPath)subPath).getSourceControlPointY() > maxY) 
				{
					maxY = ((CurveSubPath)subPath).getSourceControlPointY();
				}
			}
			if (subPath instanceof LineSubPath) 
			{
				if (((LineSubPath)subPath).getX() < minX) 
				{
					minX = ((LineSubPath)subPath).getX();
				}
				if (((LineSubPath)subPath).getX() > maxX) 
				{
					maxX = ((LineSubPath)subPath).getX();
				}
	
				if (((LineSubPath)subPath).getY() < minY) 
				{
					minY = ((LineSubPath)subPath).getY();
				}
				if (((LineSubPath)subPath).getY() > maxY) 
				{
					maxY = ((LineSubPath)subPath).getY();
				}
			}
			// For this type only the source control point is read. For CurveToSubPath only the
			// destination one is read.
			if (subPath instanceof CurveFromSubPath) 
			{
				if (((CurveFromSubPath)subPath).getX() < minX) 
				{
					minX = ((CurveFromSubPath)subPath).getX();
				}
				if (((CurveFromSubPath)subPath).getX() > maxX) 
				{
					maxX = ((CurveFromSubPath)subPath).getX();
				}
	
				if (((CurveFromSubPath)subPath).getSourceControlPointX() < minX) 
				{
					minX = ((CurveFromSubPath)subPath).getSourceControlPointX();
				}
				if (((CurveFromSubPath)subPath).getSourceControlPointX() > maxX) 
				{
					maxX = ((CurveFromSubPath)subPath).getSourceControlPointX();
				}
	
				if (((CurveFromSubPath)subPath).getY() < minY) 
				{
					minY = ((CurveFromSubPath)subPath).getY();
				}
				if (((CurveFromSubPath)subPath).getY() > maxY) 
				{
					maxY = ((CurveFromSubPath)subPath).getY();
				}
	
				if (((CurveFromSubPath)subPath).getSourceControlPointY() < minY) 
				{
					minY = ((CurveFromSubPath)subPath).getSourceControlPointY();
				}
				if (((CurveFromSubPath)subPath).getSourceControlPointY() > maxY) 
				{
					maxY = ((CurveFromSubPath)subPath).getSourceControlPointY();
				}
			}
			if (subPath instanceof CurveToSubPath)
			{
				if (((CurveToSubPath)subPath).getX() < minX) 
				{
					minX = ((CurveToSubPath)subPath).getX();
				}
	
				if (((CurveToSubPath)subPath).getX() > maxX) 
				{
					maxX = ((CurveToSubPath)subPath).getX();
				}
	
				if (((CurveToSubPath)subPath).getDestinationControlPointX() < minX) 
				{
					minX = ((CurveToSubPath)subPath).getDestinationControlPointX();
				}
				if (((CurveToSubPath)subPath).getDestinationControlPointX() > maxX) 
				{
					maxX = ((CurveToSubPath)subPath).getDestinationControlPointX();
				}
	
				if (((CurveToSubPath)subPath).getY() < minY) 
				{
					minY = ((CurveToSubPath)subPath).getY();
				}
				if (((CurveToSubPath)subPath).getY() > maxY) 
				{
					maxY = ((CurveToSubPath)subPath).getY();
				}
				if (((CurveToSubPath)subPath).getDestinationControlPointY() < minY) 
				{
					minY = ((CurveToSubPath)subPath).getDestinationControlPointY();
				}
	
				if (((CurveToSubPath)subPath).getDestinationControlPointY() > maxY ) 
				{
					maxY = ((CurveToSubPath)subPath).getDestinationControlPointY();
				}
			}
			
			if (nCE != 0) {
				break;
			}
		}
		
		// X only shifts by the left margin, and the left edge is clamped at 0. For example, minX
		// -5 with margin 36 gives 31.
		boundX = minX + oPageWriter.getPage().getDimensions().getLeftMargin();
		
		if (boundX < 0) {
			boundX = 0;
		}
		
		maxX += oPageWriter.getPage().getDimensions().getLeftMargin();
		
		// Y is flipped, because path Y grows downward from the top margin while the result grows
		// upward from the page bottom. For example, height 792, top margin 36, minY 10 and maxY
		// 100 give a top of 746 and a bottom of 656.
		if (minY < 0) {
			minY = 0;
		}

		boundY = oPageWriter.getPage().getDimensions().getHeight() - oPageWriter.getPage().getDimensions().getTopMargin() - minY;
		maxY = oPageWriter.getPage().getDimensions().getHeight() - oPageWriter.getPage().getDimensions().getTopMargin() - maxY;

		return new float[] { boundX, maxY, maxX, boundY };
	}
}
