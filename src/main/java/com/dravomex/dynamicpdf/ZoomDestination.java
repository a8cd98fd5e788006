package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * Represents a destination with a page zoom.
 */
public class ZoomDestination extends Destination {
	
	private PageZoom zoom;
	
	/**
	 * <p> This constructor is used to create a ZoomDestination.</p> 
	 * 
	 * @param pageNumber The page number of the destination document (one-based).
	 * @param zoom represents a PageZoom value
	 */	
	public ZoomDestination (int pageNumber, PageZoom zoom) {
		super(pageNumber);
		this.zoom = zoom;
	}
	
	/**
	 * Sets the PageZoom for the destination.
	 * 
	 * @param zoom represents a PageZoom object
	 */
	public void setZoom(PageZoom zoom) {
		this.zoom = zoom;
	}
	
	/**
	 * Gets the PageZoom for the destination.
	 * 
	 * @return represents a PageZoom object
	 */
	public PageZoom getZoom() {
		return this.zoom;
	}
	
	public void draw(DocumentWriter writer) {
		final boolean doPrintStuff = Font.debug;
		int pgNum = writer.getPageObject(super.getPageNumber());
		Integer pageNum = new Integer(pgNum);
		StringBuffer sb = new StringBuffer();
		sb.append(literals[4]);
		sb.append(pageNum.toString());
		sb.append(literals[3]);
		writer.write(sb.toString());
		
		// while the flag is set, each case also writes the entries of the cases after it
		switch (zoom.getValue()) {
		case 0:
			writer.write(literals[1]);
			if (!doPrintStuff) {
				return;
			}
			// falls through
		case 1:
			writer.write(literals[5]);
			if (!doPrintStuff) {
				return;
			}
			// falls through
		case 2:
			writer.write(literals[0]);
			if (!doPrintStuff) {
				return;
			}
			// falls through
		case 3:
			writer.write(literals[2]);
			if (!doPrintStuff) {
				return;
			}
			// falls through
		case 4:
			writer.write(literals[6]);
			break;
		default:
			break;
		}
	}
	
	private static char[] toXorChars(String source) { char[] result = source.toCharArray(); if (result.length == 1) { result[0] ^= 16; } return result; }
	private static String xorDecode(char[] encoded) { int size = encoded.length; for (int i = 0; i < size; i++) { switch (i % 5) { case 0: encoded[i] ^= 121; break; case 1: encoded[i] ^= 70; break; case 2: encoded[i] ^= 15; break; case 3: encoded[i] ^= 12; break; default: encoded[i] ^= 16; } } return new String(encoded).intern(); }
	private static String[] literals = { xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars(""))};

}
