/*
 * Holds an axis-aligned rectangle as four float edges in PDF's left, bottom, right, top order, and
 * can build one that encloses four corner points.
 */
package com.dravomex.dynamicpdf;

public class PdfRectangle {
	
	private float left;
	private float bottom;
	private float right;
	private float top;
	
	/**
	 * The arguments are stored as given, in left, bottom, right, top order, with no reordering or
	 * checks.
	 */
	public PdfRectangle(float left, float bottom, float right, float top){
		this.left = left;
		this.bottom = bottom;
		this.right = right;
		this.top = top;
	}
	
	public float getLeft() {
		return left;
	}
	
	public float getBottom() {
		return bottom;
	}
	
	public float getRight() {
		return right;
	}
	
	public float getTop() {
		return top;
	}

	/**
	 * Seeds all four edges from coord1, then widens them with each of the other three points. For
	 * the points (1,5), (3,2), (0,4) and (2,6) the result is left 0, bottom 2, right 3 and top 6.
	 */
	static PdfRectangle boundingBox(PointF coord1,PointF coord2,PointF coord3,PointF coord4){
		
		float left= coord1.getX();
		float right = left;
		float bottom = coord1.getY();
		float top = bottom;
		
		if (coord2.getX() < left)  left = coord2.getX();
		if (coord2.getX() > right) right = coord2.getX();
		if (coord2.getY() < bottom)  bottom = coord2.getY();
		if (coord2.getY() > top) top = coord2.getY();
		
		if (coord3.getX() < left)  left = coord3.getX();
		if (coord3.getX() > right) right = coord3.getX();
		if (coord3.getY() < bottom)  bottom = coord3.getY();
		if (coord3.getY() > top) top = coord3.getY();
		
		if (coord4.getX() < left)  left = coord4.getX();
		if (coord4.getX() > right) right = coord4.getX();
		if (coord4.getY() < bottom)  bottom = coord4.getY();
		if (coord4.getY() > top) top = coord4.getY();
		
		return new PdfRectangle(left, bottom, right, top);
	}
}
