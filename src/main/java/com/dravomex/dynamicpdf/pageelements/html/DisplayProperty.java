package com.dravomex.dynamicpdf.pageelements.html;

public class DisplayProperty extends PropertyValue {
   String text;
   boolean flag;

   public DisplayProperty(String text) {
      this.text = text;
   }

   public String getText() {
      return this.text;
   }

   public void setText(String text) {
      this.text = text;
   }

   boolean isFlag() {
      return this.flag;
   }

   void setFlag(boolean flag) {
      this.flag = flag;
   }

   @Override
   public DisplayProperty getInlineStyle() {
      return this;
   }
}
