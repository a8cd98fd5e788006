/*
 * Integer state codes that pick which appearance to draw: three for push buttons and four for
 * checkbox on and off looks.
 */
package com.dravomex.dynamicpdf.pageelements.forms;

public class ButtonState
{
	public final static int NORMAL = 11;
	public final static int DOWN = 22;
	public final static int ROLLOVER = 33;

	public final static int NORMAL_YES = 1;
	public final static int NORMAL_OFF = 2;
	public final static int DOWN_YES = 3;
	public final static int DOWN_OFF = 4;
}
