package com.dravomex.dynamicpdf.pageelements.html;

public class HtmlStyledNode extends StyleBase
{
	private PageBreak _style;
	private boolean _flag;
	
	HtmlStyledNode(PageBreak style)
	{
		_style = style;
	}

	public PageBreak getStyle()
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
