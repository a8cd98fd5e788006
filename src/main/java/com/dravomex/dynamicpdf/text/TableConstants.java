/*
 * Package-level integer constants named after their values, from zero to thirty-one.
 */
package com.dravomex.dynamicpdf.text;

/**
 * @exclude
 */
class TableConstants {
	static final int NONE = 0;
	static final int ONE = 1;
	static final int THREE = 3;
	static final int FOUR = 4;
	static final int THIRTEEN = 13;
	static final int THIRTY_ONE = 31;
}//TableConstants
