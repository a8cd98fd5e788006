package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Align;
import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.NumberingStyle;
import com.dravomex.dynamicpdf.TextAlign;

/**
 * The text, indent and bullet settings that a list item or sub-list passes on to the lists
 * nested in it.
 */
public interface IListProperties
{
	Align getBulletAlign();

	float getBulletAreaWidth();

	String getBulletPrefix();

	float getBulletSize();

	String getBulletSuffix();

	NumberingStyle getBulletType();

	Font getFont();

	float getFontSize();

	float getLeading();

	float getLeftIndent();

	int getLevel();

	float getListItemBottomMargine();

	float getListItemTopMargine();

	float getParagraphIndent();

	float getRightIndent();

	boolean getRightToLeft();

	boolean getStrikeThrough();

	TextAlign getTextAlign();

	Color getTextColor();

	Color getTextOutlineColor();

	float getTextOutlineWidth();
}
