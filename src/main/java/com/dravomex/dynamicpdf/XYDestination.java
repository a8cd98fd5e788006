package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * Represents an XYDestination.
 */
public class XYDestination extends Destination {

	private float x;
	private float y;
	
	/**
	 * <p>
	 * This constructor is used to create an XYDestination.
	 * </p>
	 * 
	 * @param pageNumber The page number of the destination document
	 * @param x The left x coordinate within the target document.
	 * @param y The top y coordinate within the target document.
	 */
	public XYDestination(int pageNumber, float x, float y) {
		super(pageNumber);
		this.x = x;
		this.y = y;
	}
	
	/**
	 * Sets the horizontal position within the destination document.
	 * 
	 * @param x The left x coordinate within the target document.
	 */
	public void setX(float x){
		this.x = x;
	}
	
	/**
	 * Gets the horizontal position within the destination document.
	 * 
	 * @return the left x coordinate within the target document.
	 */
	public float getX() {
		return this.x;
	}
	
	/**
	 * Sets the vertical position within the destination document.
	 * 
	 * @param y The top y coordinate within the target document.
	 */
	public void setY(float y){
		this.y = y;
	}
	
	/**
	 * Gets the vertical position within the destination document.
	 * 
	 * @return the top y coordinate within the target document.
	 */
	public float getY() {
		return this.y;
	}	
	
	public void draw(DocumentWriter writer) {
		int objectNum = writer.getPageObject(super.getPageNumber());

		Integer pgNum = new Integer(objectNum);
		StringBuffer sb = new StringBuffer();
		sb.append(literals[2]);
		sb.append(pgNum.toString());

		sb.append(literals[3]);
		sb.append(literals[0]);
		writer.write(sb.toString());
	
		writer.writeNumber(writer.getDocument().getPages().getPage(super.getPageNumber() - 1).getDimensions().getPdfX(x));
		writer.writeSpace();
		writer.writeNumber(writer.getDocument().getPages().getPage(super.getPageNumber() - 1).getDimensions().getPdfY(y));
		writer.write(literals[1]);

	}
	
	private static char[] toXorChars(String source) { char[] result = source.toCharArray(); if (result.length == 1) { result[0] ^= 34; } return result; }
	private static String xorDecode(char[] encoded) { int size = encoded.length; for (int i = 0; i < size; i++) { switch (i % 5) { case 0: encoded[i] ^= 36; break; case 1: encoded[i] ^= 101; break; case 2: encoded[i] ^= 63; break; case 3: encoded[i] ^= 108; break; default: encoded[i] ^= 34; } } return new String(encoded).intern(); }
 	private static String[] literals = { xorDecode(toXorChars("")),
 			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			};

}
