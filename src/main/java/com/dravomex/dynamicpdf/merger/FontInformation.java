/*
 * Holds descriptive properties of a font: name, encoding, type and subset and embed flags. Callers
 * outside the package can only read them, because the constructor and setters are package-private.
 * The type starts as FontType.Unknown, and the other fields stay null or false until set.
 */
package com.dravomex.dynamicpdf.merger;

public class FontInformation {

	private String name = null;
	private String encoding = null;
	private boolean subset = false;
	private FontType type = FontType.Unknown;
	private boolean embed = false;
	
	FontInformation() { }
	
	public String getName() {
		return name;
	}

	public String getEncoding() {
		return encoding;
	}

	public FontType getType() {
		return type;
	}

	public boolean getSubset() {
		return subset;
	}
	
	public boolean getEmbed() {
		return embed;
	}

	void setEmbed(boolean embed) {
		this.embed = embed;
	}

	void setType(FontType type) {
		this.type = type;
	}

	void setSubset(boolean subset) {
		this.subset = subset;
	}

	void setName(String name) {
		this.name = name;
	}

	void setEncoding(String encoding) {
		this.encoding = encoding;
	}
}
