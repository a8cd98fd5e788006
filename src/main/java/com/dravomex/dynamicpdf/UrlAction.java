package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * Represents a URL action.
 */
public class UrlAction extends Action {
	
	private String url;
	
	/**
	 * <p> This constructor is used to create a UrlAction. </p>
	 * 
	 * @param urlAction The targeted Url for the link.
	 */
	
	public UrlAction (String urlAction) {
		this.url = urlAction;
	}
	
	/**
	 * Sets the target Url of the link.
	 * 
	 * @param urlTarget The targeted Url for the link.
	 */
	public void setURL(String urlTarget) {
		this.url = urlTarget;
	}
	
	/**
	 * Gets the destination Url of the link.
	 * 
	 * @return the targeted Url for the link.
	 */
	public String getURL() {
		return this.url;		
	}
	
	public void draw(DocumentWriter writer) {
		writer.write(literals[4]);
		writer.write(literals[0]);
		writer.write(literals[3]);
		writer.write(literals[1]);
		writer.writeText(this.url);
		writer.write(literals[2]);
	}
	
	private static char[] toXorChars(String source) { char[] result = source.toCharArray(); if (result.length == 1) { result[0] ^= 88; } return result; }
	private static String xorDecode(char[] encoded) { int size = encoded.length; for (int i = 0; i < size; i++) { switch (i % 5) { case 0: encoded[i] ^= 99; break; case 1: encoded[i] ^= 61; break; case 2: encoded[i] ^= 94; break; case 3: encoded[i] ^= 32; break; default: encoded[i] ^= 88; } } return new String(encoded).intern(); }
 	private static String[] literals = { xorDecode(toXorChars("")),
 			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars(""))};
 	
}
