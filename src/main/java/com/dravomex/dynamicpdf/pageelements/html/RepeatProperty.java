/*
 * Style holder wrapping a mutable BackgroundRepeat; getTableStyle returns this, so a caller
 * holding a StyleHolder reaches the repeat setting through it.
 */
package com.dravomex.dynamicpdf.pageelements.html;

public class RepeatProperty extends StyleHolder {
   BackgroundRepeat repeat;

   public RepeatProperty(BackgroundRepeat repeat) {
      this.repeat = repeat;
   }

   public BackgroundRepeat getRepeat() {
      return this.repeat;
   }

   public void setRepeat(BackgroundRepeat repeat) {
      this.repeat = repeat;
   }

   @Override
   public RepeatProperty getTableStyle() {
      return this;
   }
}
