package com.dravomex.dynamicpdf.pageelements.html;

class HtmlTextNode extends StyleBase
{
	private String _text;
	private boolean _flag;
	
	HtmlTextNode(String text)
	{
		_text = text;
	}
	
	String getText()
	{
		return _text;
	}
	
	boolean isFlag()
	{
		return _flag;
	}
	
	void setFlag(boolean value)
	{
		_flag = value;
	}

}
