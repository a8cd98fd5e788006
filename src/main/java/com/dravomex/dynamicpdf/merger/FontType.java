package com.dravomex.dynamicpdf.merger;

/**
 * The kind of a font of a PDF document.
 */
public enum FontType
{
    Type0, Type1, TrueType, OpenType, Others, Unknown
}
