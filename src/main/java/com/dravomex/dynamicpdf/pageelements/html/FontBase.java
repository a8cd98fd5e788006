/*
 * Adds an asFontValue view to StyleBase that returns null unless a subclass overrides it.
 */
package com.dravomex.dynamicpdf.pageelements.html;

abstract class FontBase extends com.dravomex.dynamicpdf.pageelements.html.StyleBase
{
    FontValue asFontValue()
    {
        return null;
    }
}
