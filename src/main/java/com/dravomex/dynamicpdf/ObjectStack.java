/*
 * Stores pushed objects in a list and reads them back in the order they were pushed. top is the
 * index of the last pushed item and front the index of the last one read. pop and getNext read at
 * front + 1, and only pop advances front. reset rewinds front to -1 so the same items can be read
 * again without removing them. cloneMe makes a shallow copy that shares the item list.
 */
package com.dravomex.dynamicpdf;

import java.util.ArrayList;

public class ObjectStack implements  Cloneable
{
   /**
    * Created on the first push.
    */
   private ArrayList items = null;
   private int front = -1;
   private int top = -1;
   
   /**
    * True when nothing was pushed or every pushed item has been read.
    */
   public boolean isEmpty(){
      return (front == top);
   }
   
   public void push(Object item) {
      Enums[] enumCache = IntHolder.getEnumCache();
      if (items == null)
      {
         items = new ArrayList();
         items.add(item);
         top++;
         if (enumCache == null)
         {
            return;
         }
      }
      items.add(item);
      top++;
   }
   
   public int length() {
     int returnvalue = 0;
     if (items != null)
     {
        returnvalue = items.size();
     }
     return returnvalue;
   }
   /**
    * Only the read position changes; items and top stay as they are.
    */
   public void reset() {
      front = -1;
   }
   
   public int getFront() {
      return front;
   }
   
   
   // returns the item after the front without moving the front
   public Object getNext() {
      int next = front;
      // Reading past the last item lets ArrayList.get throw IndexOutOfBoundsException.
      return  items.get(++next);
   }
   
   public boolean hasNext() {
      if (front == items.size() - 1) return false;
      return true;
   }
   public Object pop() {
      // Returns null rather than throwing when there is no unread item.
      if (front == top) return null;
      return items.get(++front);
   }
      
   public boolean isNull() {
      // Returns true when the list holds at least one item.
      if (items.size() >= 1) return true;
      return false;
   }
   
   
   public ObjectStack cloneMe() {
      try {
         // Object.clone copies fields shallowly, so both stacks share one list and see each
         // other's pushes, while front and top are copied.
         return (ObjectStack)super.clone();
         
      } catch (CloneNotSupportedException  nsae)
      {
         throw new GeneratorException(cloneErrorPrefix + nsae);
      }
   }
   
   
   /**
    * Prefix for the clone-failure message, produced by xorDecode when the class loads.
    */
   private static final String cloneErrorPrefix = xorDecode(45, toXorChars(""));

   private static char[] toXorChars(String value)
   {
      char[] chars = value.toCharArray();
      if (chars.length == 1)
      {
         chars[0] ^= 13;
      }
      return chars;
   }

   private static String xorDecode(int key, char[] chars)
   {
      int key2 = key;
      for (int i = 0, len = chars.length; i < len; i++)
      {
         chars[i] ^= (key2 ^ (i % 7 == 0 ? 101 : (i % 7 == 1 ? 59 : (i % 7 == 2 ? 87 : (i % 7 == 3 ? 38 : (i % 7 == 4 ? 39 : (i % 7 == 5 ? 118 : 13)))))));
      }
      return new String(chars).intern();
   }
}
