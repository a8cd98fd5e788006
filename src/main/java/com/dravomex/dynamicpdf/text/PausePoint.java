package com.dravomex.dynamicpdf.text;

/** A pause in a stage of the feature map: the shaper's step to run once the lookups before it have run. */
class PausePoint
{
	private int position;
	private String label;

	int getPosition()
	{
		return position;
	}

	void setPosition(int position)
	{
		this.position = position;
	}

	String getLabel()
	{
		return label;
	}

	void setLabel(String label)
	{
		this.label = label;
	}
}
