package com.dravomex.dynamicpdf.pageelements.html;

public class HtmlFontNode extends StyleBase
{
	private PositionMode _font;
	
	HtmlFontNode(PositionMode font)
	{
		_font = font;
	}

	public PositionMode getFont()
	{
		return (_font);
	}
	

}
