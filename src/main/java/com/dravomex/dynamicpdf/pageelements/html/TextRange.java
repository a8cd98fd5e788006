/*
 * Marks a span of characters in a char array by start and end, carries flags for collapsing,
 * preformatting and allowed line breaks, and reports whether a space borders the span.
 * layoutInline does not measure or place the characters. It creates an HtmlTextSpan bound to the
 * context, gives it the copy() result of the current element's style data and makes that element
 * its parent.
 */
package com.dravomex.dynamicpdf.pageelements.html;

class TextRange extends HtmlLayoutBase
{
    private char[] chars = null;    
    private int start = 0;
    private int end = 0;    
    private boolean collapse = false;
    private boolean preformatted = false;
    private boolean breakAllowed = false; 
    
    boolean isSpaceBefore()
    {
        // Index start - 1 is read; for start 0 there is no such index, so the result is false.
        if (start - 1 >= 0)
            return chars[start - 1] == ' ';
        return false;
    }
    
    boolean isSpaceAfter()
    {
        // Index end - start + 1 is read, guarded by the array length; for example, start 2 and end
        // 5 read index 4.
        if (end - start + 1 < chars.length)
            return chars[end - start + 1] == ' ';
        return false;
    }    
    
    char[] getChars()
    {
        return chars;
    }

    void setChars(char[] value)
    {
        chars = value;
    }
    
    int getStart()
    {
        return start;
    }
    
    int getEnd()
    {
        return end;
    }

    boolean isCollapse() 
    {
        return collapse;
    }

    void setCollapse(boolean value)
    {
        collapse = value;
    }
    
    boolean isPreformatted() 
    {
        return preformatted;
    }

    void setPreformatted(boolean value)
    {
        preformatted = value;
    }  
    
    @Override
    ListStyleType getDisplayType() 
    {
        return ListStyleType.STYLE_4;
    }    
    
    boolean isBreakAllowed()
    {
        return breakAllowed;
    }
    
    void setBreakAllowed(boolean value)
    {
        breakAllowed = value;
    }
    
    @Override
    HtmlElement layoutInline(RenderContext context, HtmlElement currentElement)
    {
        // currentElement must be non-null, because its style data seeds the span's layout and it
        // becomes the span's parent.
        HtmlTextSpan styleElement = new HtmlTextSpan();
        styleElement.setContext(context);                
        styleElement.setLayout(currentElement.getStyleData().copy());
        styleElement.setParentElement(currentElement);  
        return styleElement;
    }
}
