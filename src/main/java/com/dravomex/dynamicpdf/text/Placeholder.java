/*
 * Declares an empty public class with no fields or methods.
 */
package com.dravomex.dynamicpdf.text;

public class Placeholder
{
}
