package com.dravomex.dynamicpdf;

/**
 * Base class of the pattern colors (gradients), drawn in the Pattern color space.
 */
public abstract class Pattern extends Color
{
}
