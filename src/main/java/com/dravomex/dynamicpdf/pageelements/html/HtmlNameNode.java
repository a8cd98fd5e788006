package com.dravomex.dynamicpdf.pageelements.html;

public class HtmlNameNode extends StyleBase
{
	String _name; 
	public HtmlNameNode(String name)
	{
		_name = name;
	}
	public String getName()
	{
		return _name;
	}

}
