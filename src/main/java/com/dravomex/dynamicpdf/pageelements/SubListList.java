/*
 * Holds the nested sub lists that belong to one list item and lays them out as a group. The add
 * methods build an ordered or unordered sub list at the item's left and top and copy the item's
 * styling onto it. They set its level one deeper than the item's, and when the item has a tag they
 * give the sub list a duplicate of it. measureHeight, updateLayout and draw can each pop a resume
 * index from an ObjectStack and start at that sub list. updateLayout fits sub lists into the
 * remaining height, and the first one that does not fit takes over the layout with the cursor
 * stack.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.AttributeClass;
import com.dravomex.dynamicpdf.AttributeClassList;
import com.dravomex.dynamicpdf.NumberingStyle;
import com.dravomex.dynamicpdf.ObjectStack;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.io.PageWriter;

import java.util.ArrayList;

public class SubListList {
	
	/**
	 * Stays null until the first add; size() reports 0 in that case, but getList, measureHeight
	 * and updateLayout index it directly.
	 */
	private ArrayList subLists = null;
	/**
	 * The owning list item; the add methods cast it to ListItem, so it must be one.
	 */
	private IListProperties properties;
	private float left,top;
	private boolean reversed;
	private float maxHeight;
	/**
	 * Set by updateLayout to the stack that records where an overflowing sub list resumes.
	 */
	private ObjectStack cursor;
	/**
	 * Total item count across the measured sub lists, reset and rebuilt by each measureHeight
	 * call.
	 */
	private int itemCount = 0;
	
	SubListList(float left, float top, IListProperties properties, boolean reversed)
	{
		this.reversed = reversed;
		this.properties = properties;
		this.left = left;
		this.top = top;
		// Starts equal to top until setMaxHeight changes it; updateLayout and draw pass it to each
		// sub list as its item offset.
		this.maxHeight = top;
	}
	
	/**
	 * Numbers the new sub list with the item's bullet type and carries over the item's bullet
	 * prefix and suffix, which copyStyleTo does not copy.
	 */
	public OrderedSubList addOrderedSubList() {
		int level;
		level = this.properties.getLevel();
		level += 1;
		OrderedSubList subList = new OrderedSubList(this.left, this.top, this.properties.getFont(), this.properties.getFontSize(), this.properties.getBulletType(), this.reversed);
		int flag = TaggablePageElement.getCheckState();
		subList.setBulletPrefix(this.properties.getBulletPrefix());
		subList.setBulletSuffix(this.properties.getBulletSuffix());
		this.copyStyleTo(subList);
		if (this.subLists == null) {
			this.subLists = new ArrayList();
			this.subLists.add(subList);
			if (flag != 0) {
				this.subLists.add(subList);
			}
		}
		else {
			this.subLists.add(subList);
		}
		// A sub list sits one level below its item, so an item at level 1 yields a sub list at
		// level 2.
		subList.setLevel(level);
		subList.setListItem((ListItem)this.properties);
		if (((ListItem)this.properties).getTag() != null) {
			// The sub list gets its own duplicate of the item's tag; a structured duplicate also
			// gets renamed attribute classes before the tag order is copied.
			subList.setTag(((ListItem)this.properties).getTag().duplicate());
			if (subList.getTag().isStructured()) {
				this.applyTagClasses(subList);
			}
			subList.setTagOrder(((ListItem)this.properties).getTagOrder());
		}
		return subList;
	}

	public UnorderedSubList addUnorderedSubList() {
		int level;
		UnorderedListStyle unorderedListStyle;
		level = this.properties.getLevel();
		int flag = TaggablePageElement.getCheckCode();
		level += 1;
		// The bullet follows the nesting depth, so a sub list at level 2 gets CIRCLE.
		unorderedListStyle = this.styleForLevel(level);
		UnorderedSubList subList = new UnorderedSubList(this.left, this.top, this.properties.getFont(), this.properties.getFontSize(), unorderedListStyle, this.reversed);
		this.copyStyleTo(subList);
		if (this.subLists == null) {
			this.subLists = new ArrayList();
			this.subLists.add(subList);
			if (flag == 0) {
				this.subLists.add(subList);
			}
		}
		else {
			this.subLists.add(subList);
		}
		subList.setLevel(level);
		subList.setListItem((ListItem)this.properties);
		if (((ListItem)this.properties).getTag() != null) {
			subList.setTag(((ListItem)this.properties).getTag().duplicate());
			if (subList.getTag().isStructured()) {
				this.applyTagClasses(subList);
			}
			subList.setTagOrder(((ListItem)this.properties).getTagOrder());
		}
		return subList;
	}

	public OrderedSubList addOrderedSubList(NumberingStyle numberingStyle) {
		int level;
		level = this.properties.getLevel();
		level += 1;
		int flag = TaggablePageElement.getCheckState();
		OrderedSubList subList = new OrderedSubList(this.left, this.top, this.properties.getFont(), this.properties.getFontSize(), numberingStyle, this.reversed);
		subList.setBulletPrefix(this.properties.getBulletPrefix());
		subList.setBulletSuffix(this.properties.getBulletSuffix());
		this.copyStyleTo(subList);
		if (this.subLists == null) {
			this.subLists = new ArrayList();
			this.subLists.add(subList);
			if (flag != 0) {
				this.subLists.add(subList);
			}
		}
		else {
			this.subLists.add(subList);
		}
		subList.setLevel(level);
		subList.setListItem((ListItem)this.properties);
		if (((ListItem)this.properties).getTag() != null) {
			subList.setTag(((ListItem)this.properties).getTag().duplicate());
			if (subList.getTag().isStructured()) {
				this.applyTagClasses(subList);
			}
			subList.setTagOrder(((ListItem)this.properties).getTagOrder());
		}
		return subList;
	}

	public UnorderedSubList addUnorderedSubList(UnorderedListStyle unorderedListStyle) {
		int level;
		level = this.properties.getLevel();
		int flag = TaggablePageElement.getCheckCode();
		level += 1;
		UnorderedSubList subList = new UnorderedSubList(this.left, this.top, this.properties.getFont(), this.properties.getFontSize(), unorderedListStyle, this.reversed);
		this.copyStyleTo(subList);
		if (this.subLists == null) {
			this.subLists = new ArrayList();
			this.subLists.add(subList);
			if (flag == 0) {
				this.subLists.add(subList);
			}
		}
		else {
			this.subLists.add(subList);
		}
		subList.setLevel(level);
		subList.setListItem((ListItem)this.properties);
		if (((ListItem)this.properties).getTag() != null) {
			subList.setTag(((ListItem)this.properties).getTag().duplicate());
			if (subList.getTag().isStructured()) {
				this.applyTagClasses(subList);
			}
			subList.setTagOrder(((ListItem)this.properties).getTagOrder());
		}
		return subList;
	}	

	/**
	 * Copies the item's font, alignment, indents, colors, outline, margins and bullet metrics onto
	 * a new sub list, so it starts with the item's look until changed.
	 */
	void copyStyleTo(SubList subList) {
		subList.setBulletAlign(this.properties.getBulletAlign());
		subList.setFont(this.properties.getFont());
		subList.setFontSize(this.properties.getFontSize());
		subList.setLeading(this.properties.getLeading());
		subList.setLeftIndent(this.properties.getLeftIndent());
		subList.setParagraphIndent(this.properties.getParagraphIndent());
		subList.setRightIndent(this.properties.getRightIndent());
		subList.setTextAlign(this.properties.getTextAlign());
		subList.setTextColor(this.properties.getTextColor());
		subList.setTextOutlineColor(this.properties.getTextOutlineColor());
		subList.setTextOutlineWidth(this.properties.getTextOutlineWidth());
		subList.setStrikeThrough(this.properties.getStrikeThrough());
		subList.setRightToLeft(this.properties.getRightToLeft());
		subList.setListItemTopMargin(this.properties.getListItemTopMargine());
		subList.setListItemBottomMargin(this.properties.getListItemBottomMargine());
		subList.setBulletSize(this.properties.getBulletSize());
		subList.setBulletAreaWidth(this.properties.getBulletAreaWidth());
	}	

	/**
	 * Sums the measured heights of the sub lists from the resume index (0 when there is none) and
	 * totals their item counts into itemCount for getItemCount.
	 */
	float measureHeight(ObjectStack objectStack) {
		Object object = null;
		SubList subList;
		float itemOffset;
		int i;
		itemCount = 0;
		i = 0;
		itemOffset = 0.0F;
		int flag = TaggablePageElement.getCheckState();
		// The popped value must be an Integer sub list index; the remaining stack goes to each sub
		// list's measureItems.
		if (objectStack != null && (object = objectStack.pop()) != null) {
			i = ((Integer)object).intValue();
		}
		for (int j = i; j <= subLists.size() - 1; j++) {
			subList = (SubList)subLists.get(j);
			itemOffset += subList.measureItems(objectStack);
			itemCount += subList.getListItems().getItemCount();
			if (flag != 0) {
				break;
			}
		}
		return itemOffset;
	}

	/**
	 * Level 1 maps to DISC, 2 to CIRCLE and 3 to SQUARE; any other level, such as 4, falls back to
	 * DISC.
	 */
	private UnorderedListStyle styleForLevel(int level) {
		UnorderedListStyle unorderedListStyle;
		unorderedListStyle = UnorderedListStyle.DISC;
		if (level == 1) {
			unorderedListStyle = UnorderedListStyle.DISC;
		}
		else if (level == 2) {
			unorderedListStyle = UnorderedListStyle.CIRCLE;
		}
		else if (level == 3) {
			unorderedListStyle = UnorderedListStyle.SQUARE;
		}
		else {
			unorderedListStyle = UnorderedListStyle.DISC;
		}
		return unorderedListStyle;
	}	

	public SubList getList(int index) {
		return (SubList)subLists.get(index);
	}	

	public int size() {
		if (subLists == null) {
			return 0;
		}
		else {
			return subLists.size();
		}
	}	

	ObjectStack getCursor() {
		return cursor;
	}
	
	public int getItemCount() {
		return itemCount;
	}
	
	float getMaxHeight() {
		return maxHeight;
	}
	
	void setMaxHeight(float maxHeight) {
		this.maxHeight = maxHeight; 
	}
	
	/**
	 * Walks the sub lists from the resume index and subtracts the height of each one that fits
	 * from the height that is left. For example, with height 100 and sub lists measuring 40 and
	 * 70, the first fits and leaves 60. The second needs 70 and 70 > 60, so index 1 is pushed, and
	 * that sub list lays itself out in the remaining 60.
	 */
	void updateLayout(ObjectStack objectStack, ObjectStack cursor, float height) {
		this.cursor = cursor;
		int i = 0;
		Object object = null;
		// measuring works on a copy so the original stack stays available for the overflowing sub list
		ObjectStack objectStack1 = objectStack;
		if (objectStack != null) {
			object = objectStack.pop();
			if (object != null) {
				i = ((Integer)object).intValue();
			}
			objectStack1 = objectStack.cloneMe();
		}	
		while (i < this.subLists.size()) {	
			SubList subList = (SubList)this.subLists.get(i);
			float f = subList.measureItems(objectStack1);
			int j = subList.getListItems().getItemCount();
			// A sub list with a single item also counts as fitting when maxHeight equals the full
			// height given, even if it is taller.
			if (f <= height || (this.subLists.size() >= 1 && j == 1 && maxHeight == height)) {
				height -= f;
				// Only the first fitting sub list resumes from saved state; later ones are laid
				// out from their start.
				objectStack = null;
			}	
			else {
				// Records which sub list overflowed, then lets it lay out its own items into the
				// remaining height.
				cursor.push(new Integer(i));
				subList.setItemOffset(maxHeight);
				subList.updateLayout(objectStack, cursor, height);
				cursor = subList.getListItems().getCursor();
				break;
			}	
			i++;
		}	
		this.cursor = cursor;
	}
		
	/**
	 * Returns the y position reached after drawing, or y unchanged when no sub lists exist. Sub
	 * lists are drawn at x plus the item's left indent; in the reversed branches they are also
	 * drawn at x. The height passed down shrinks by each measured height, and the comparison here
	 * uses strict less-than, unlike updateLayout's less-or-equal.
	 */
	float draw(PageWriter pageWriter, float x, float y, float height, ObjectStack objectStack) {
		SubList subList;
		float f;
		int flag = TaggablePageElement.getCheckCode();
		if (this.subLists != null) {
			int i = 0, j = 0;
			f = y;
			Object object = null;
			ObjectStack objectStack1 = objectStack;
			if (objectStack != null) {
				object = objectStack.pop();
				objectStack1 = objectStack.cloneMe();
				if (object != null) {
					i = ((Integer)object).intValue();
				}
			}	
			j = this.subLists.size();
			for (int k = i; k < j; k++) {
				subList = (SubList)this.subLists.get(k);
				subList.setItemOffset(maxHeight);
				float f1 = subList.measureItems(objectStack1);
				int l = subList.getListItems().getItemCount();
				if (f1 < height || (this.subLists.size() >= 1 && l == 1 && maxHeight == height)) {
					if (reversed) {
						f = subList.drawItems(pageWriter, x, f, objectStack, height);
						if (flag == 0) {
							f = subList.drawItems(pageWriter, x + this.properties.getLeftIndent(), f, objectStack, height);				
						}
					}	
					else {
						f = subList.drawItems(pageWriter, x + this.properties.getLeftIndent(), f, objectStack, height);				
					}
					height -= f1;
					if (flag != 0) {
						continue;
					}
				}
				if (reversed) {
					f = subList.drawItems(pageWriter, x, f, objectStack, height);				
					if (flag != 0) {
						break;
					}
				}	
				f = subList.drawItems(pageWriter, x + this.properties.getLeftIndent(), f, objectStack, height);				
				if (flag != 0) {
					break;
				}
				if (flag == 0) {
					break;
				}
			}
			return f;
		}
		else {
			return y;
		}
	}
		
	/**
	 * Detaches the tag from its parent and replaces its attribute classes with copies whose names
	 * get the sub list count appended. The count is taken after the add, so class "c" on the
	 * second sub list becomes "c2".
	 */
	private void applyTagClasses(SubList subList) {
		int j;
		StructureElement s = (StructureElement)subList.getTag();
		int flag = TaggablePageElement.getCheckCode();
		s.setParent(null);
		AttributeClassList attributeClassList = new AttributeClassList();
		j = 0;
		while (j < s.getClasses().size()) {
			AttributeClass attributeClass = s.getClasses().getAttributeClass(j).copy();
			attributeClass.setName(attributeClass.getName() + this.subLists.size());
			attributeClassList.add(attributeClass);
			if (flag == 0) {
				break;
			}
			j++;
		}
		s.setClasses(attributeClassList);
	}
	
	/**
	 * Returns the live backing list, which is null before any add.
	 */
	ArrayList getSubLists() {
		return subLists;
	}

}
