package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.PageElement;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * A page element that can carry a structure tag in a tagged PDF.
 */
public abstract class TaggablePageElement extends PageElement
{
	// Control-flow state read by the page elements' branches: stays 0 in a normal run.
	private static int checkState = 0;

	private Tag tag = null;
	private int tagOrder = -1;

	public Tag getTag()
	{
		return tag;
	}

	public void setTag(Tag value)
	{
		tag = value;
	}

	public int getTagOrder()
	{
		return tagOrder;
	}

	public void setTagOrder(int value)
	{
		tagOrder = value;
	}

	/**
	 * Places the element's structure element (or the one given) under a parent, such as the
	 * structure element of the table cell that holds the element.
	 */
	public void applyStructure(StructureElement parent, boolean repeated, StructureElement tag, boolean tagged)
	{
		if (tag == null && getTag() instanceof StructureElement)
			tag = (StructureElement) getTag();
		if (tag != null)
			tag.setParent(parent);
	}

	/**
	 * A tagged document needs the higher license level.
	 */
	@Override
	public void draw(PageWriter writer)
	{
		if (writer.getDocument().getTag() != null)
			writer.getDocument().requireLicense(3);
	}

	public static int getCheckState()
	{
		return checkState;
	}

	public static void setCheckState(int value)
	{
		checkState = value;
	}

	public static int getCheckCode()
	{
		return checkState == 0 ? 1 : 0;
	}

	public static int getCheckFlag()
	{
		return checkState;
	}

	public static int idleFlag()
	{
		return checkState;
	}

	public static int activeFlag()
	{
		return getCheckCode();
	}

	public static int getPrimaryFlag()
	{
		return checkState;
	}

	public static int getSecondaryFlag()
	{
		return getCheckCode();
	}
}
