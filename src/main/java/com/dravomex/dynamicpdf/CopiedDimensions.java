/*
 * Starts an InheritableDimensions from the left, top, right and bottom values read from another
 * Dimensions.
 */
package com.dravomex.dynamicpdf;

class CopiedDimensions extends InheritableDimensions {
   CopiedDimensions(Dimensions dimensions) {
      super(dimensions.getLeft(), dimensions.getTop(), dimensions.getRight(), dimensions.getBottom());
   }
}
