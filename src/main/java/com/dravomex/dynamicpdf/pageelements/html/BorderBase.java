/*
 * Adds an asBorderValue view to StyleBase that returns null unless a subclass overrides it, so
 * callers must null-check the result.
 */
package com.dravomex.dynamicpdf.pageelements.html;

abstract class BorderBase extends StyleBase
{
    OutlineValue asBorderValue()
    {
        return null;
    }
}
