/*
 * Empty class with no members, so it declares no constants of its own.
 */
package com.dravomex.dynamicpdf.text;

public class ShapeConstants {
}
