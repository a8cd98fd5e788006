package com.dravomex.dynamicpdf.text;

import java.util.ArrayList;

class LookupSubtableList extends ArrayList {
	final ArrayValue table;

	LookupSubtableList(ArrayValue table) {
		this.table = table;
		this.add(new ArrayList<>());
		this.add(new ArrayList<>());
	}
}
