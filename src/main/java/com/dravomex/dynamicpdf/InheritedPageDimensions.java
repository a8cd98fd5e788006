/*
 * Provides a page box that either follows the media box of an AutoPageDimensions or keeps its own
 * edges. While inherit is true, each getter reads the media box, and each setter writes the media
 * box as well as the local copy. With inherit false, only the local copy is used. Every setter
 * ends with autoPage.layoutBoxes(), so the boxes are laid out again after each change.
 */
package com.dravomex.dynamicpdf;

class InheritedPageDimensions extends InheritableDimensions {
   private AutoPageDimensions autoPage;
   /**
    * True after the first constructor; false when explicit dimensions are given.
    */
   private boolean inherit = true;

   InheritedPageDimensions(AutoPageDimensions autoPage) {
      // The local edges start as a snapshot of the media box, which the getters return if
      // inheriting is later turned off.
      super(autoPage.getMediaBox().getLeft(), autoPage.getMediaBox().getTop(), autoPage.getMediaBox().getRight(), autoPage.getMediaBox().getBottom());
      this.autoPage = autoPage;
   }

   InheritedPageDimensions(AutoPageDimensions autoPage, Dimensions dimensions) {
      super(dimensions.getLeft(), dimensions.getTop(), dimensions.getRight(), dimensions.getBottom());
      this.inherit = false;
      this.autoPage = autoPage;
   }

   @Override
   public boolean getInherit() {
      return this.inherit;
   }

   /**
    * Turning inherit off copies nothing from the media box. The getters then return the locally
    * stored edges, as last set through these setters or at construction.
    */
   @Override
   public void setInherit(boolean inherit) {
      this.inherit = inherit;
   }

   @Override
   public Dimensions getInheritsFrom() {
      return this.autoPage.getMediaBox();
   }

   @Override
   public float getLeft() {
      return this.inherit?this.autoPage.getMediaBox().getLeft():super.getLeft();
   }

   @Override
   public void setLeft(float value) {
      // The local value is set in both modes, so it stays current for when inheriting stops.
      if(this.inherit) {
         this.autoPage.getMediaBox().setLeft(value);
      }

      super.setLeft(value);
      // Runs after both writes, so the layout sees the new value.
      this.autoPage.layoutBoxes();
   }

   @Override
   public float getTop() {
      return this.inherit?this.autoPage.getMediaBox().getTop():super.getTop();
   }

   @Override
   public void setTop(float value) {
      if(this.inherit) {
         this.autoPage.getMediaBox().setTop(value);
      }

      super.setTop(value);
      this.autoPage.layoutBoxes();
   }

   @Override
   public float getRight() {
      return this.inherit?this.autoPage.getMediaBox().getRight():super.getRight();
   }

   @Override
   public void setRight(float value) {
      if(this.inherit) {
         this.autoPage.getMediaBox().setRight(value);
      }

      super.setRight(value);
      this.autoPage.layoutBoxes();
   }

   @Override
   public float getBottom() {
      return this.inherit?this.autoPage.getMediaBox().getBottom():super.getBottom();
   }

   @Override
   public void setBottom(float value) {
      if(this.inherit) {
         this.autoPage.getMediaBox().setBottom(value);
      }

      super.setBottom(value);
      this.autoPage.layoutBoxes();
   }

   @Override
   public float getWidth() {
      return this.inherit?this.autoPage.getMediaBox().getWidth():super.getWidth();
   }

   @Override
   public void setWidth(float value) {
      if(this.inherit) {
         this.autoPage.getMediaBox().setWidth(value);
      }

      super.setWidth(value);
      this.autoPage.layoutBoxes();
   }

   @Override
   public float getHeight() {
      return this.inherit?this.autoPage.getMediaBox().getHeight():super.getHeight();
   }

   @Override
   public void setHeight(float value) {
      if(this.inherit) {
         this.autoPage.getMediaBox().setHeight(value);
      }

      super.setHeight(value);
      this.autoPage.layoutBoxes();
   }
}
