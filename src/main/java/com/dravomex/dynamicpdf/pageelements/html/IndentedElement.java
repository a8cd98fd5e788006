/*
 * Pairs a CssUnit with the float indent applied to it, as a plain mutable holder.
 */
package com.dravomex.dynamicpdf.pageelements.html;

public class IndentedElement
{
	/**
	 * Both values can be replaced later through the setters.
	 */
	public IndentedElement(CssUnit element, float indent)
	{
		this.indent = indent;
		this.element = element;
	}
	public float getIndent() {
        return indent;
    }

    public void setIndent(float indent) {
        this.indent = indent;
    }

    public CssUnit getElement() {
        return element;
    }

    public void setElement(CssUnit element) {
        this.element = element;
    }

    private float indent;
	private CssUnit element;
}
