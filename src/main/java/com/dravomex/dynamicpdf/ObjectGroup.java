/*
 * Pairs an integer id with a mutable item list handed directly to callers.
 */
package com.dravomex.dynamicpdf;

import java.util.ArrayList;

class ObjectGroup {
	private int id = -1;
	private ArrayList items = new ArrayList();
	ObjectGroup(int id){
		this.id = id;
	}
	int getId(){
		return this.id;
	}
	ArrayList getItems(){
		return items;
	}
}
