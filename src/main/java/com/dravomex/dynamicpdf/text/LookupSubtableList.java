/*
 * Raw list tied to a LookupApplier, constructed already holding two empty inner lists.
 */
package com.dravomex.dynamicpdf.text;

import java.util.ArrayList;

class LookupSubtableList extends ArrayList {
	final LookupApplier table;

	LookupSubtableList(LookupApplier table) {
		this.table = table;
		this.add(new ArrayList<>());
		this.add(new ArrayList<>());
	}
}
