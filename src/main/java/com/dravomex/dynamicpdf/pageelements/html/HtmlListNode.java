package com.dravomex.dynamicpdf.pageelements.html;

public class HtmlListNode extends StyleBase
{
	private boolean _ordered;
	private boolean _marker;
	private float _indent;
	private boolean _visible;
	/**
	 * Package-private, so code in this package can assign the owner directly as well as through
	 * setOwner.
	 */
	CssUnit owner;
	
	
	public HtmlListNode(float indent)
	{
		_indent = indent;
	}
	
	public boolean isOrdered()
	{
		return _ordered;
	}
	
	public void setOrdered(boolean value)
	{
		_ordered = value;
	}
	
	public boolean hasMarker()
	{
		return _marker;
	}
	
	public void setMarker(boolean value)
	{
		_marker = value;
	}

	public float getIndent()
	{
		return _indent;
	}
	
	public boolean isVisible()
	{
		return _visible;
	}
	
	public void setVisible(boolean value)
	{
		_visible = value;
	}
	
	public CssUnit getOwner() {
		return owner;
	}

	public void setOwner(CssUnit owner) {
		this.owner = owner;
	}
	

}
