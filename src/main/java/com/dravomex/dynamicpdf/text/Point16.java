/*
 * Plain pair of signed 16-bit x and y values with no behaviour.
 */
package com.dravomex.dynamicpdf.text;

public class Point16 {
	 short x;

	 short y;
}
