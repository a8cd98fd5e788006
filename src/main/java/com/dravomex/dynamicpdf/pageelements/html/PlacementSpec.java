/*
 * Mutable holder for a ShapeKind with a width and a height, each paired with its own CssUnit. The
 * constructor sets all five values, while required stays false until setRequired is called.
 * getListStyle returns this, so a caller holding a StyleHolder reaches this object through that
 * method.
 */
package com.dravomex.dynamicpdf.pageelements.html;

public class PlacementSpec extends StyleHolder {
   ShapeKind kind;
   float width;
   float height;
   boolean required;
   CssUnit widthUnit;
   CssUnit heightUnit;

   /**
    * The arguments come in pairs, each size directly before its unit, which differs from the order
    * of the fields.
    */
   public PlacementSpec(ShapeKind kind, float width, CssUnit widthUnit, float height, CssUnit heightUnit) {
      this.kind = kind;
      this.width = width;
      this.height = height;
      this.widthUnit = widthUnit;
      this.heightUnit = heightUnit;
   }

   public float getWidth() {
      return this.width;
   }

   public void setWidth(float width) {
      this.width = width;
   }

   public CssUnit getWidthUnit() {
      return this.widthUnit;
   }

   public void setWidthUnit(CssUnit widthUnit) {
      this.widthUnit = widthUnit;
   }

   public float getHeight() {
      return this.height;
   }

   public void setHeight(float height) {
      this.height = height;
   }

   public CssUnit getHeightUnit() {
      return this.heightUnit;
   }

   public void setHeightUnit(CssUnit heightUnit) {
      this.heightUnit = heightUnit;
   }

   public ShapeKind getKind() {
      return this.kind;
   }

   public boolean isRequired() {
      return this.required;
   }

   public void setRequired(boolean required) {
      this.required = required;
   }

   @Override
   public PlacementSpec getListStyle() {
      return this;
   }
}
