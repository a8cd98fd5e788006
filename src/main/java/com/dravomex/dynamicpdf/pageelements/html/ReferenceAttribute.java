/*
 * Style value wrapping one Clear reference, which is set only through the constructor.
 */
package com.dravomex.dynamicpdf.pageelements.html;

public class ReferenceAttribute extends StyleBase {
   private Clear reference;

   public ReferenceAttribute(Clear reference) {
      this.reference = reference;
   }

   public Clear getReference() {
      return this.reference;
   }
}
