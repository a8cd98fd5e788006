package com.dravomex.dynamicpdf;

/** 
 * Represents the mode of the rendering text.
 */
public class TextRenderingMode {

	/**
	 * Value to identify mode of fill.
	 */
	public static final int VAR_FILL = 0;
	/**
	 * Value to identify mode of stroke.
	 */
	public static final int VAR_STROKE = 1;
	/**
	 * Value to identify mode of fill and stroke.
	 */
	public static final int VAR_FILL_AND_STROKE = 2;
	/**
	 * Value to identify mode of invisible.
	 */
	public static final int VAR_INVISIBLE = 3;
	
	/**
	 * Fill text.
	 */
	public static final TextRenderingMode FILL = new TextRenderingMode(0);

	/**
	 * Stroke text.
	 */
	public static final TextRenderingMode STROKE = new TextRenderingMode(1);
	
	/**
	 * Fill and stroke text.
	 */
	public static final TextRenderingMode FILL_AND_STROKE = new TextRenderingMode(2);
	
	/**
	 * Invisible text.
	 */
	public static final TextRenderingMode INVISIBLE = new TextRenderingMode(3);

	private int value;
	
	private TextRenderingMode(int value) {
		this.value = value;
	}
	
	/**
	 * @return Value to identify the TextRenderingMode
	 */
	public int getType() {
		return getValue();
	}
	
	/**
	 * Gets the current value to identify the TextRenderingMode.
	 * @return Value to identify the TextRenderingMode
	 */
	public int getValue() {
		return this.value;
	}

}
