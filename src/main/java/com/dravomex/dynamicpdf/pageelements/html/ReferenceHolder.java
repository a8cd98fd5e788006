/*
 * Wraps one VisibilityMode passed to the constructor and hands it back from getReference; no
 * setter exists.
 */
package com.dravomex.dynamicpdf.pageelements.html;

public class ReferenceHolder extends StyleBase
{
	private VisibilityMode reference;

	public ReferenceHolder(VisibilityMode reference)
	{
		this.reference = reference;
	}

	public VisibilityMode getReference()
	{
		return this.reference;
	}
}
