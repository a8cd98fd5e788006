package com.dravomex.dynamicpdf;

/** 
 * Represents the text styles for a given font.
 */
public class TextStyle {

	/**
	 * Value to identify regular style.
	 */
	public static final int VAR_REGULAR = 0;
	/**
	 * Value to identify italic style.
	 */
	public static final int VAR_ITALIC = 1;
	/**
	 * Value to identify bold style.
	 */
	public static final int VAR_BOLD = 2;
	/**
	 * Value to identify bold italic style.
	 */
	public static final int VAR_BOLD_ITALIC = 3;
	
	/**
	 * Regular text style for a given font.
	 */
	public static final TextStyle REGULAR = new TextStyle(0);

	/**
	 * Italic text style for a given font.
	 */
	public static final TextStyle ITALIC = new TextStyle(1);
	
	/**
	 * Bold text style for a given font.
	 */
	public static final TextStyle BOLD = new TextStyle(2);
	
	/**
	 * Bold and italic text style for a given font.
	 */
	public static final TextStyle BOLD_ITALIC = new TextStyle(3);

	private int value;
	
	private TextStyle(int value) {
		this.value = value;
	}
	
	/**
	 * @return Value to identify the Text style
	 */
	public int getType() {
		return getValue();
	}
	
	/**
	 * Gets the current value to identify the Text Style.
	 * @return Value of the text style
	 */
	public int getValue() {
		return this.value;
	}

}
