/*
 * Empty package-private class with no members or behaviour.
 */
package com.dravomex.dynamicpdf.merger;

class PlaceholderMarker {
}
