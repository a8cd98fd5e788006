package com.dravomex.dynamicpdf.pageelements.html;

public class HtmlStyledNode extends StyleBase
{
	private Direction _style;
	private boolean _flag;
	
	HtmlStyledNode(Direction style)
	{
		_style = style;
	}

	public Direction getStyle()
	{
		return _style;
	}
	
	boolean isFlag()
	{
		return _flag;
	}
	
	void setFlag(boolean flag)
	{
		_flag = flag;
	}

}
