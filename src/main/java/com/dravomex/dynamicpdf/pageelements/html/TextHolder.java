/*
 * Keeps a String fixed at construction, plus a boolean flag that starts false and can be read or
 * set only from this package.
 */
package com.dravomex.dynamicpdf.pageelements.html;

public class TextHolder extends StyleBase 
{
	private String text;
	private boolean flag;

	public TextHolder(String text)
	{
		this.text = text;
	}

	public String getText()
	{
		return this.text;
	}
	boolean getFlag()
	{
		return this.flag;
	}
	void setFlag(boolean flag)
	{
		this.flag = flag;
	}
}
