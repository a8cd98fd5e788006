package com.dravomex.dynamicpdf.merger;

/**
 * The kind of collection (portfolio) a PDF document is.
 */
public enum CollectionType
{
    NONE, PACKAGE, ADOBEPORTFOLIO
}
