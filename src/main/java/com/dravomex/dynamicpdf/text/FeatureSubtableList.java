package com.dravomex.dynamicpdf.text;

import java.util.ArrayList;

class FeatureSubtableList extends ArrayList {
	final ArrayValue table;

	FeatureSubtableList(ArrayValue table) {
		this.table = table;
		this.add(new ArrayList<>());
		this.add(new ArrayList<>());
	}
}
