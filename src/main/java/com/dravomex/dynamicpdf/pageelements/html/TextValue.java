/*
 * A ListStyleValue carrying a String, plus a visible flag whose accessors are package-private.
 * asTextValue returns itself, so a ListStyleValue can be narrowed to this type by a null check.
 */
package com.dravomex.dynamicpdf.pageelements.html;

public class TextValue extends ListStyleValue
{
    private boolean visible;
    private String text;

    public TextValue(String text)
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

    boolean isVisible()
    {
        return visible;
    }

    void setVisible(boolean visible)
    {
        this.visible = visible;
    }

    @Override
    public TextValue asTextValue()
    {
        return this;
    }
}
