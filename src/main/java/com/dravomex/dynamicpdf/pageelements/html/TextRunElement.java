package com.dravomex.dynamicpdf.pageelements.html;

/**
 * Text run within a block element
 */
class TextRunElement extends HtmlLayoutBase
{
	private char [] text = null;
	private int start = 0;
	private int end = 0;
	private boolean marked = false;
	private boolean pendingBreak = false;
	private boolean noWrap = false;
	
	TextRunElement(char[] text, int start, int end, ElementList elements)
	{
		super(elements);
		this.text = text;
		this.start = start;
		this.end = end;
	}
	
	boolean hasSpaceBefore()
	{
		if(this.start - 1 >=0)
		{
			return this.text[this.start-1] == ' ';
		}
		
		return false;
	}
	
	boolean hasSpaceAfter()
	{
		if(this.end - this.start + 1 < this.text.length)
		{
			return this.text[this.end - this.start + 1]==' ';
		}
		
		return false;
		
	}
	
	char [] getText() {
		return text;
	}

	int getStart() {
		return start;
	}

	int getEnd() {
		return end;
	}	
	
	boolean isMarked() {
		return this.marked;
	}

	void setMarked(boolean marked) {
		this.marked = marked;
	}

	// A form field's value stays on one line.
	void setNoWrap(boolean noWrap) {
		this.noWrap = noWrap;
	}

	@Override
	boolean isPendingBreak() {
		return this.pendingBreak;
	}

	@Override
	void setPendingBreak(boolean pendingBreak) {
		this.pendingBreak = pendingBreak;
	}
	
	// White space alone between tags is dropped next to a block, as an anonymous run is.
	@Override
	ListStyleType getDisplayType()
	{
		return this.end == 1 && this.start < this.text.length && this.text[this.start] == ' ' ? ListStyleType.STYLE_4 : super.getDisplayType();
	}

	@Override
	HtmlElement layoutInline(RenderContext context, HtmlElement parent) {
	
		// A one-character run whose text is empty (the hidden space of a form field) is the same
		// whitespace placeholder.
		if(this.end==1 && (this.text.length == 0 || this.text[0]==' '))
		{
			//just wrap a simple white space...
			
			HtmlTextSpan whitespace = new HtmlTextSpan();
			whitespace.setParentElement(parent);
			whitespace.setLayout(parent.getStyleData().copy());
			// it takes the width of its space in the run's font
			whitespace.setText(this.text);
			whitespace.setContext(context);
			
			return whitespace;
		}
		
		LineBox line = new LineBox(this.text,this.start,this.end,context);		
		
		line.setParentElement(parent);
		line.setLayout(parent.getStyleData().copy());
		line.setWrapEnabled(!noWrap);
		
		switch(parent.getElementType())
		{
		case 23684646:
			((HtmlBlockElement10)parent).setParentElement(line.getFontFamily());
			line.setWrapEnabled(false);
			this.setNewLine(false);
		}
		
		return line;
	}
}
