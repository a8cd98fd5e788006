package com.dravomex.dynamicpdf;

/**
 * Specifies whether the document has been trapped (the /Trapped entry of the document info).
 */
public class Trapped extends Enums
{
	public static final int VAR_TRUE = 1;
	public static final int VAR_FALSE = 2;
	public static final int VAR_UNKNOWN = 3;

	public static final Trapped TRUE = new Trapped(VAR_TRUE);
	public static final Trapped FALSE = new Trapped(VAR_FALSE);
	public static final Trapped UNKNOWN = new Trapped(VAR_UNKNOWN);

	private Trapped(int value)
	{
		super(value);
	}

	public String getName()
	{
		return String.valueOf(getValue());
	}
}
