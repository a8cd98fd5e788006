package com.dravomex.dynamicpdf.text;

/** How shaping merges clusters: 0 keeps grapheme clusters monotone, 2 keeps characters apart. */
class HbBufferClusterLevel
{
	static final HbBufferClusterLevel HB_BUFFER_CLUSTER_LEVEL_DEFAULT = new HbBufferClusterLevel(0);

	private int value;

	HbBufferClusterLevel(int value)
	{
		this.value = value;
	}

	int getValue()
	{
		return value;
	}
}
