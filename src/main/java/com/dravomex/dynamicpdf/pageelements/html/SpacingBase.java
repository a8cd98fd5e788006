/*
 * Adds an asSpacing view to StyleBase that returns null unless a subclass overrides it.
 */
package com.dravomex.dynamicpdf.pageelements.html;

abstract class SpacingBase extends StyleBase
{
    SpacingValue asSpacing()
    {
        return null;
    }
}
