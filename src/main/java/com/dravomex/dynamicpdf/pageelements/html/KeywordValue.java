/*
 * Wraps a mutable String and overrides StyleValue.asKeyword to return itself, so a StyleValue can
 * be narrowed to this type by a non-null check.
 */
package com.dravomex.dynamicpdf.pageelements.html;

public class KeywordValue extends StyleValue
{
    private String text;

    public KeywordValue(String text)
    {
        this.text = text;
    }

    public String getText()
    {
        return text;
    }

    public void setText(String text)
    {
        this.text = text;
    }

    @Override
    public KeywordValue asKeyword()
    {
        return this;
    }
}
