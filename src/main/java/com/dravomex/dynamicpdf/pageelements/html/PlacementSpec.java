package com.dravomex.dynamicpdf.pageelements.html;

public class PlacementSpec extends PropertyValue {
   ShapeKind kind;
   float width;
   float height;
   boolean required;
   Unit widthUnit;
   Unit heightUnit;

   public PlacementSpec(ShapeKind kind, float width, Unit widthUnit, float height, Unit heightUnit) {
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

   public Unit getWidthUnit() {
      return this.widthUnit;
   }

   public void setWidthUnit(Unit widthUnit) {
      this.widthUnit = widthUnit;
   }

   public float getHeight() {
      return this.height;
   }

   public void setHeight(float height) {
      this.height = height;
   }

   public Unit getHeightUnit() {
      return this.heightUnit;
   }

   public void setHeightUnit(Unit heightUnit) {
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
