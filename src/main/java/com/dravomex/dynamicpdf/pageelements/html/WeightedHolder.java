/*
 * Pairs a VerticalAlign target with a float weight, both fixed at construction. It also carries a
 * flag that stays false until setFlag changes it, readable and settable only within this package.
 */
package com.dravomex.dynamicpdf.pageelements.html;

public class WeightedHolder extends StyleBase
{
	private VerticalAlign target;
	private float weight;
	private boolean flag;

	public WeightedHolder(VerticalAlign target, float weight)
	{
		this.target = target;
		this.weight = weight;
	}

	boolean getFlag()
	{
		return this.flag;
	}
	void setFlag(boolean flag)
	{
		this.flag = flag;
	}

	public float getWeight()
	{
		return this.weight;
	}

	public VerticalAlign getTarget()
	{
		return this.target;
	}
}
