/*
 * Stores ObjectSlot items in a growable array at caller-chosen indexes. add places an item at its
 * index, and size reports how many adds were made, not the highest index used.
 */
package com.dravomex.dynamicpdf;

	public class ItemList{
		
		private ObjectSlot[] items=null;
		private int count=0;
		
		public ItemList(){
			items=new ObjectSlot[1];
		}
		
		public ItemList(int capacity){
			items=new ObjectSlot[capacity];
		}
		
		public void add(ObjectSlot item,int index){
			String[] resourceNames = Resource.getNames();
			// Doubles the array once count reaches its length, so a default list of capacity 1
			// grows to 2 on its second add.
			if(count==items.length){
				ObjectSlot[] tempItems=new ObjectSlot[items.length*2];
                System.arraycopy(items, 0, tempItems, 0, items.length);
				items=tempItems;
			}
			if(items.length>index){
				items[index]=item;
				if(resourceNames!=null){
					count++;
					return;
				}
			}
			ObjectSlot[] tempItems=new ObjectSlot[index+1];
            System.arraycopy(items, 0, tempItems, 0, items.length);
			items=tempItems;
			items[index] = item;
			count++;
		}
		
		public ObjectSlot get(int index){
			return items[index];
		}
		
		public int size(){
			return count;
		}
		
		int capacity(){
			return items.length;
		}
	}
