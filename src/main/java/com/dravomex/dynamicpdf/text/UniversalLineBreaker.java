package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Font;

/** 
	 * Breaks lines of text, choosing the kind of line list by the font used.
	 */
	public class UniversalLineBreaker extends LineBreaker
	{
		/** 
		 * Breaks a string into a list of lines that can be displayed a specified width.
		 * @param text The text to break into lines.
		 * @param startIndex The index in the text buffer to begin line break calculation.
		 * @param charCount The number of characters to include in line break calculation.
		 * @param width The max width of a line in thousandths of a text unit.
		 * @param height The max height of the lines in lineList. 
		 * @param font The font to calculate line widths and heights with.
		 * @param fontSize The font size to calculate line widths with.
		 * @return A list of lines that will fit in the specified width and height.
		 */
		@Override
		public TextLineList getLines(char[] text, int startIndex, int charCount, 
			float width, float height, Font font, float fontSize)
		{
			if (font.isTrueType())
				return new WrappingTextLineList(text, startIndex, charCount, width, height, font, fontSize);
			else
				return new UniversalTextLineList(text, startIndex, charCount, width, height, font, fontSize);
		}

		/** 
		 * Breaks the text of an existing list of lines into a new list of lines.
		 * @param list The list of lines to break again.
		 * @return A list of lines
		 */
		@Override
		public TextLineList getLines(TextLineList list)
		{
			if (list.getFont().isTrueType())
				return new WrappingTextLineList(list);
			else
				return new UniversalTextLineList(list);
		}
		
		/** 
		 * Breaks a string into a list of lines that can be displayed a specified width.
		 * @param text The text to break into lines.
		 * @param startIndex The index in the text buffer to begin line break calculation.
		 * @param charCount The number of characters to include in line break calculation.
		 * @param width The max width of a line in thousandths of a text unit.
		 * @param height The max height of the lines in lineList. 
		 * @param font The font to calculate line widths and heights with.
		 * @param fontSize The font size to calculate line widths with.
		 * @param lineSpacingMultiple The multiple to obtain the single line space.
		 * @return A list of lines that will fit in the specified width and height.
		 */
		@Override
		public TextLineList getLinesWrapped(char[] text, int startIndex, int charCount, 
			float width, float height, Font font, float fontSize, float lineSpacingMultiple)
		{
			if (font.isTrueType())
				return new WrappingTextLineList(text, startIndex, charCount, width, height, font, 
					fontSize, lineSpacingMultiple);
			else
				return new UniversalTextLineList(text, startIndex, charCount, width, height, font, 
					fontSize, lineSpacingMultiple);
		}
	}
