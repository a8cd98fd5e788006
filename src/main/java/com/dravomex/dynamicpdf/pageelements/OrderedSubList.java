/*
 * Numbers the items of a sub-list in a chosen numbering style and writes prefix, number and suffix
 * right-aligned in each item's bullet area. It installs its own ListItemList, whose drawBullet
 * hook calls drawNumber with a number taken from the item's index. Numbers run from 1 upward, or,
 * when the list is reversed, from size() down to 1. It also keeps the overflow stack that its
 * layout was last split into.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.NumberingFormatter;
import com.dravomex.dynamicpdf.NumberingStyle;
import com.dravomex.dynamicpdf.ObjectStack;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * A sub-list whose items are numbered in a numbering style, between a prefix and a suffix;
 * reversed lists count down to 1.
 */
public class OrderedSubList extends SubList
{
	private NumberingStyle numberingStyle;
	private boolean reversed;
	private String bulletPrefix = "";
	private String bulletSuffix = "";
	private float heightLimit;
	private ObjectStack overflowBuffer;

	OrderedSubList(float x, float y, Font font, float fontSize, NumberingStyle numberingStyle, boolean reversed)
	{
		super(x, y, font, fontSize, false);
		this.numberingStyle = numberingStyle;
		this.reversed = reversed;
		super.setListItems(new ListItemList(this)
		{
			@Override
			void drawBullet(PageWriter writer, float bx, float by, ListItem item, int index)
			{
				// For 5 items, index 0 gets 5 when reversed and 1 otherwise, and index 4 gets 1 or
				// 5.
				drawNumber(writer, bx, by, item, reversed ? size() - index : index + 1);
			}
		});
	}

	/**
	 * Writes the item's number right-aligned in its bullet area, on the item's first baseline.
	 */
	private void drawNumber(PageWriter writer, float x, float y, ListItem item, int number)
	{
		NumberingFormatter formatter = new NumberingFormatter(numberingStyle);
		formatter.setStart(number - 1);
		String text = bulletPrefix + new String(formatter.getNextNumber()) + bulletSuffix;
		Font font = item.getFont();
		// A bullet size of 0 means the item's font size is used for the number.
		float size = item.getBulletSize() == 0 ? item.getFontSize() : item.getBulletSize();
		writer.setTextMode();
		writer.setFont(font, size);
		writer.setFillColor(item.getTextColor());
		// Right-aligns the number: it starts at the bullet area's right edge minus the text width,
		// so an area at x 20, 18 wide, with text 6 wide starts at 32. The baseline comes from the
		// item's font size and leading, not the bullet size, so the number sits on the item's
		// first text line.
		writer.write_Tm(x + item.getBulletAreaWidth() - font.getTextWidth(text, size),
			y + font.getBaseLine(item.getFontSize(), item.getLeading()));
		writer.write_Tj_(text.toCharArray(), 0, text.length(), false);
	}

	@Override
	public NumberingStyle getBulletType()
	{
		return numberingStyle;
	}

	@Override
	public String getBulletPrefix()
	{
		return bulletPrefix;
	}

	public void setBulletPrefix(String value)
	{
		bulletPrefix = value;
	}

	@Override
	public String getBulletSuffix()
	{
		return bulletSuffix;
	}

	public void setBulletSuffix(String value)
	{
		bulletSuffix = value;
	}

	float calculateHeight(ObjectStack state)
	{
		return measureItems(state);
	}

	void setHeightLimit(float value)
	{
		heightLimit = value;
	}

	/**
	 * Records in overflow where the items break within height.
	 */
	void splitOverflow(ObjectStack content, ObjectStack overflow, float height)
	{
		// The stack is kept after updateLayout fills it, so that getOverflowBuffer can hand it out
		// later.
		updateLayout(content, overflow, height);
		overflowBuffer = overflow;
	}

	ObjectStack getOverflowBuffer()
	{
		return overflowBuffer;
	}
}
