/*
 * Holds six bytes; the constructor takes ints and casts each to byte, keeping only the low eight
 * bits, so 300 is stored as 44.
 */
package com.dravomex.dynamicpdf.text;

class ByteSextet {
	byte slot0;
	byte slot1;
	byte slot2;
	byte slot3;
	byte slot4;
	byte slot5;

	ByteSextet(int slot0, int slot1, int slot2, int slot3, int slot4, int slot5) {
		this.slot0 = (byte) slot0;
		this.slot1 = (byte) slot1;
		this.slot2 = (byte) slot2;
		this.slot3 = (byte) slot3;
		this.slot4 = (byte) slot4;
		this.slot5 = (byte) slot5;
	}
}
