package com.dravomex.dynamicpdf.merger.forms;

/**
 * The kind of XFA form a PDF document holds.
 */
public enum XfaInfo
{
    None, Static, Dynamic
}
