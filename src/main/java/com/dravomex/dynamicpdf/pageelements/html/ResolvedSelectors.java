package com.dravomex.dynamicpdf.pageelements.html;

import java.util.ArrayList;

/*
 * The style rules found for an element: each rule with the key it was filed under, at the same
 * index.
 */
class ResolvedSelectors
{
	private ArrayList<Integer> nodes;
	private ArrayList<ParsedElement> parents;

	ResolvedSelectors(ArrayList<Integer> nodes, ArrayList<ParsedElement> parents)
	{
		this.nodes = nodes;
		this.parents = parents;
	}

	ArrayList<Integer> getNodes()
	{
		return this.nodes;
	}

	ArrayList<ParsedElement> getParents()
	{
		return this.parents;
	}
}
