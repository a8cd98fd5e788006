package com.dravomex.dynamicpdf.pageelements.html;

public class TextProperty extends PropertyValue {
   String text;
   boolean flag;

   public TextProperty(String text) {
      this.text = text;
   }

   public String getText() {
      return this.text;
   }

   public void setText(String text) {
      this.text = text;
   }

   public boolean isFlag() {
      return this.flag;
   }

   public void setFlag(boolean flag) {
      this.flag = flag;
   }

   @Override
   public TextProperty getBlockStyle() {
      return this;
   }
}
