package com.dravomex.dynamicpdf;

/**
 * Represents vertical alignment.
 */
public class VAlign {
	
	/**
	 * Value to specify alignment to the top.
	 */
	public static final int VAR_TOP = 0;
	/**
	 * Value to specify alignment to the center.
	 */
	public static final int VAR_CENTER = 1;
	/**
	 * Value to specify alignment to the bottom.
	 */
	public static final int VAR_BOTTOM = 2;

	public static final VAlign TOP = new VAlign(0);
	public static final VAlign CENTER = new VAlign(1);
	public static final VAlign BOTTOM = new VAlign(2);
	
	private int value;
		
	private VAlign(int value) {
		this.value = value;
	}
	
	/**
	 * @return Value of type of Alignment.
	 */
	public int getType() {
		return getValue();
	}
	
	/**
	 * @return Current value of type of Alignment.
	 */
	public int getValue() {
		return this.value;
	}
	
}
