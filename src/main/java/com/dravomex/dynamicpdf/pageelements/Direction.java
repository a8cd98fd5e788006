package com.dravomex.dynamicpdf.pageelements;

/**
 * Marks a page element that lays out its text in a reading direction (FormattedTextArea).
 * Nothing calls it as a type.
 */
public interface Direction
{
}
