package com.dravomex.dynamicpdf.pageelements.html;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.IntHolder;

public class SelectorList extends CssValue {
	private boolean styleSet = false;
	private boolean variantSet = false;
	private boolean weightSet = false;
	private boolean sizeSet = false;

	private boolean skipNext = false;
	private boolean familySet = false;

	private java.util.ArrayList<EntryValue<StyleValue>> properties;
	private int propertyCount = 0;
	private boolean complete = false;

	public static float Small = 9.8F;
	public static float XSmall = 7.5F;
	public static float XXSmall = 6.8F;
	public static float Smaller = 9.6F;
	public static float Large = 13.5F;
	public static float XLarge = 18F;
	public static float XXLarge = 24F;
	public static float Larger = Large;
	public static float Medium = 12F;
	public static float Inherit = 12F;

	private static final String[] keywords;

	// Keyword table, decoded from two packed strings when the class is loaded.
	static {
		String[] decoded = new String[29];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String packed = "";
		int length = packed.length();
		char chunkLength = '\b';
		int pos = -1;
		while (!packed.isEmpty()) {
			pos++;
			decoded[count++] = decodeString(84, splitChars(packed.substring(pos, pos + chunkLength)));
			if ((pos += chunkLength) >= length) {
				break;
			}
			chunkLength = packed.charAt(pos);
		}
		String packed2 = "";
		int length2 = packed2.length();
		char chunkLength2 = '\u0006';
		int pos2 = -1;
		while (!packed2.isEmpty()) {
			pos2++;
			decoded[count++] = decodeString(3, splitChars(packed2.substring(pos2, pos2 + chunkLength2)));
			if ((pos2 += chunkLength2) >= length2) {
				break;
			}
			chunkLength2 = packed2.charAt(pos2);
		}
		keywords = decoded;
	}

	public SelectorList() {
		properties =  createProperties();
	}

	public SelectorList(final StyleParser parser) {
		properties =  createProperties();
		parse(parser);
	}

	@Override
	void parse(final StyleParser parser) {
		int tableNoMatch = StyleBase.getGlobalMode();
		if (!parser.hasValueStart()) {
			return;
		}
		if (parser.startsWithDash()) {
			int inherit = parser.readIdentifier();
			if (inherit == 0) {
				return;
			}
			applyValue(parser, inherit);
			if (tableNoMatch != 0) {
				return;
			}
		}
		properties = createProperties();
		styleSet = false;
		variantSet = false;
		weightSet = false;
		sizeSet = false;
		skipNext = false;
		familySet = false;
		propertyCount = 0;
		String family;
		if (parser.isQuoteNext()) {
			family = parser.readRawText().trim();
		} else {
			family = parser.readValue();
		}
		applyKeyword(family, parser);
		if (parser.atEndOrSlash() && parser.startsWithNumber()) {
			skipNext = true;
		}
		while (parser.isValueStart()) {
			String value;
			if (parser.isQuoteNext() || sizeSet) {
				if (skipNext) {
					value = parser.readValue();
					skipNext = false;
				} else {
					value = parser.readRawText().trim();
				}
			} else {
				value = parser.readValue();
			}
			if (value != null) {
				applyKeyword(value, parser);
			}
			if (parser.atEndOrSlash()) {
				if (parser.startsWithNumber()) {
					skipNext = true;
					if (tableNoMatch == 0) {
						break;
					}
				}
			}

		}
		complete = true;

	}

	private void applyKeyword(String keyword, final StyleParser parser) {
		int listNoMatch = StyleBase.getAltMode();
		switch (parser.hashString(keyword, 0, keyword.length())) {
		case 505607249:
			applyFontStyle(keyword);
			applyFontVariant(keyword);
			applyFontWeight(keyword);
			applyFontSize(keyword);
			ShorthandValue ev = new ShorthandValue(0F);
			ev.setImportant(true);
			setProperty(1652275116, ev);
			applyFontFamily(keyword);
			if (listNoMatch == 0) {
				return;
			}
			// otherwise the keyword is also handled one part at a time below
		default:
			if (!styleSet) {
				if (applyFontStyle(keyword)) {
					styleSet = true;
					if (listNoMatch == 0) {
						return;
					}
				}
			}
			if (!variantSet) {
				if (applyFontVariant(keyword)) {
					variantSet = true;
					if (listNoMatch == 0) {
						return;
					}
				}
			}
			if (!weightSet) {
				if (applyFontWeight(keyword)) {
					weightSet = true;
					if (listNoMatch == 0) {
						return;
					}
				}
			}
			if (applyFontSize(keyword)) {
				sizeSet = true;
				if (listNoMatch == 0) {
					return;
				}
			}
			// a length before the size is set is the font size
			if (!sizeSet
					&& (Character.isDigit(keyword.charAt(0)) || keyword.startsWith(""))) {
				TargetHolder result = new TargetHolder(
						parser.parseLength(keyword));
				LengthValue lev = new LengthValue(
						UnitConverter.toPoints(result));
				lev.setUnit(result.getTarget().getElement());
				if (result.getTarget().getElement() == CssUnit.Percentage) {
					lev.setPercent(result.getTarget().getIndent());
				}
				setProperty(2163680, lev);
				sizeSet = true;
				if (listNoMatch == 0) {
					return;
				}
			}
			// a length after the size is the line height
			if (sizeSet
					&& (Character.isDigit(keyword.charAt(0)) || keyword.startsWith(""))) {
				TargetHolder result = new TargetHolder(parser.parseLength(keyword));
				if (result.getTarget().getIndent() >= 0) {
					float size;
					if (result.getTarget().getElement() == CssUnit.None) {
						size = result.getTarget().getIndent();
					} else {
						size = UnitConverter.toPoints(result);
					}
					ShorthandValue ev2 = new ShorthandValue(size);
					if (result.getTarget().getElement() == CssUnit.None) {
						ev2.setRightEdge(true);
					} else if (result.getTarget().getElement() == CssUnit.Percentage) {
						ev2.setLeftEdge(true);
					} else {
						ev2.setMode(result.getTarget().getElement());
					}

					setProperty(1652275116, ev2);
				}
				if (listNoMatch == 0) {
					return;
				}
			}
			if (!familySet && !styleSet && !variantSet && !weightSet
					&& !sizeSet) {
				setProperty(675106854, new KeywordValue(keyword));
				familySet = true;
				if (listNoMatch == 0) {
					return;
				}
			}
			setProperty(675106854, new KeywordValue(keyword));
			familySet = true;

			break;
		}
	}

	private void applyValue(final StyleParser parser, int hashName) {
		int inParse = StyleBase.getGlobalMode();
		switch (hashName) {
		case 144877216: // font style
			String value = parser.readValue();
			applyFontStyle(value);
			if (inParse != 0) {
				return;
			}

		case 20835613: // font variant
			applyFontVariant(parser.readValue());
			if (inParse != 0) {
				return;
			}

		case 791474706: // font weight
			value = parser.readValue();
			applyFontWeight(value);
			if (inParse != 0) {
				return;
			}

		case 2163680: // font size, optionally followed by a line height
			value = parser.readValue();
			if (value != null && !value.isEmpty()
					&& (Character.isDigit(value.charAt(0))
							|| value.charAt(0) == '-' || value.charAt(0) == '+')) {
				IndentedElement result = parser.parseLength(value);
				LengthValue lev = new LengthValue(
						UnitConverter.toPoints(new TargetHolder(result)));
				lev.setUnit(result.getElement());
				if (value.charAt(0) == '-' && result.getIndent() == 0) {
					if (result.getElement() == CssUnit.Percentage) {
						lev.setPercent(result.getIndent());
					}
					setProperty(2163680, lev);
				} else {
					if (result.getIndent() >= 0) {
						if (result.getElement() == CssUnit.Percentage) {
							lev.setPercent(result.getIndent());
						}
						setProperty(2163680, lev);
					}
				}
			} else {
				applyFontSize(value);
			}

			if (!parser.atEndOrSlash()) {
				return;
			}
			if (!parser.startsWithNumber()) {
				return;
			}

			IndentedElement temp = parser.parseLength(parser.readValue());
			if (temp.getIndent() >= 0)
			{
				ShorthandValue ev1 = new ShorthandValue(UnitConverter.toPoints(new TargetHolder(temp)));
				if (temp.getElement() == CssUnit.Percentage) {
					ev1.setLeftEdge(true);
				} else if (temp.getElement() == CssUnit.None) {
					ev1.setRightEdge(true);
				} else {
					ev1.setMode(temp.getElement());
				}
				setProperty(1652275116, ev1);
			}
			if (inParse != 0) {
				return;
			}

		case 675106854: // font family
			value = parser.readRawText();
			if (value == null) {
				return;
			}
			applyFontFamily(value);
			if (inParse != 0) {
				return;
			}

		default:
			parser.skipValue();
		}
	}

	private void setProperty(int hashName, StyleValue value) {
		int ex = StyleBase.getGlobalMode();
		int index = indexOfProperty(hashName);
		if (index < 0) {
			properties.set(propertyCount++, new EntryValue<StyleValue>(
					hashName, value));
			if(ex != 0)
			{
				return;
			}
		}

		properties.get(index).setHashName(hashName);
		properties.get(index).setPropertyValue(value);

	}

	private int indexOfProperty(int hashName) {
		int descNoMatch = StyleBase.getGlobalMode();
		for (int i = 0; i < properties.size(); i++) {
			if (properties.get(i).getHashName() == hashName) {
				return i;
			}
			if (descNoMatch == 0) {
				break;
			}
		}
		return -1;
	}

	private boolean applyFontSize(String value) {
		String segIndex = value.toLowerCase();
		if (segIndex.equals(keywords[4])) {
			LengthValue ev = new LengthValue(Float.MAX_VALUE);
			ev.setUnit(CssUnit.Points);
			setProperty(2163680, ev);
			return true;
		}
		if (segIndex.equals(keywords[25])) {
			LengthValue ev = new LengthValue(Float.MIN_VALUE);
			ev.setUnit(CssUnit.Points);
			setProperty(2163680, ev);
			return true;
		}
		if (segIndex.equals(keywords[0])) {
			LengthValue ev = new LengthValue(
					UnitConverter.toPoints(new TargetHolder(new IndentedElement(
							CssUnit.Points, XXLarge))));
			ev.setUnit(CssUnit.Points);
			setProperty(2163680, ev);
			return true;
		}
		if (segIndex.equals(keywords[28])) {
			LengthValue ev = new LengthValue(
					UnitConverter.toPoints(new TargetHolder(new IndentedElement(
							CssUnit.Points, XLarge))));
			ev.setUnit(CssUnit.Points);
			setProperty(2163680, ev);
			return true;
		}
		if (segIndex.equals(keywords[6])) {
			LengthValue ev = new LengthValue(
					UnitConverter.toPoints(new TargetHolder(new IndentedElement(
							CssUnit.Points, Large))));
			ev.setUnit(CssUnit.Points);
			setProperty(2163680, ev);
			return true;
		}
		if (segIndex.equals(keywords[5])) {
			LengthValue ev = new LengthValue(
					UnitConverter.toPoints(new TargetHolder(new IndentedElement(
							CssUnit.Points, Medium))));

			ev.setUnit(CssUnit.Points);
			setProperty(2163680, ev);
			return true;
		}
		if (segIndex.equals(keywords[20])) {
			LengthValue ev = new LengthValue(
					UnitConverter.toPoints(new TargetHolder(new IndentedElement(
							CssUnit.Points, Small))));

			ev.setUnit(CssUnit.Points);
			setProperty(2163680, ev);
			return true;
		}
		if (segIndex.equals(keywords[19])) {
			LengthValue ev = new LengthValue(
					UnitConverter.toPoints(new TargetHolder(new IndentedElement(
							CssUnit.Points, XSmall))));
			ev.setUnit(CssUnit.Points);
			setProperty(2163680, ev);
			return true;
		}
		if (segIndex.equals(keywords[3])) {
			LengthValue ev = new LengthValue(
					UnitConverter.toPoints(new TargetHolder(new IndentedElement(
							CssUnit.Points, XXSmall))));
			ev.setUnit(CssUnit.Points);
			setProperty(2163680, ev);
			return true;
		}
		if (segIndex.equals(keywords[1])) {
			LengthValue ev = new LengthValue(
					UnitConverter.toPoints(new TargetHolder(new IndentedElement(
							CssUnit.Points, Inherit))));
			ev.setUnit(CssUnit.Points);
			ev.setImportant(true);
			setProperty(2163680, ev);
			return true;
		}
		return false;
	}

	private boolean applyFontWeight(String value) {
		final String segIndex = value.toLowerCase();

		if (segIndex.equals(keywords[23])) {
			setProperty(791474706, new RangeValue(
					FontWeight.SevenHundred));
			return true;
		}
		if (segIndex.equals(keywords[22])) {
			setProperty(791474706, new RangeValue(FontWeight.Bolder));
			return true;
		}
		if (segIndex.equals(keywords[17])) {
			setProperty(791474706, new RangeValue(FontWeight.Lighter));
			return true;
		}
		if ((segIndex.equals(keywords[27]))
				|| (segIndex.equals(keywords[9]))) {

			setProperty(791474706,
					new RangeValue(FontWeight.FourHundred));
			return true;
		}
		if (segIndex.equals(keywords[13])) {

			setProperty(791474706, new RangeValue(FontWeight.Hundred));
			return true;
		}
		if (segIndex.equals(keywords[16])) {
			setProperty(791474706,
					new RangeValue(FontWeight.TwoHundred));
			return true;
		}
		if (segIndex.equals(keywords[7])) {
			setProperty(791474706, new RangeValue(
					FontWeight.ThreeHundred));
			return true;
		}
		if (segIndex.equals(keywords[18])) {

			setProperty(791474706, new RangeValue(
					FontWeight.FiveHundred));
			return true;
		}
		if (segIndex.equals(keywords[26])) {

			setProperty(791474706,
					new RangeValue(FontWeight.SixHundred));
			return true;
		}
		if (segIndex.equals(keywords[11])) {

			setProperty(791474706, new RangeValue(
					FontWeight.SevenHundred));
			return true;
		}
		if (segIndex.equals(keywords[21])) {

			setProperty(791474706, new RangeValue(
					FontWeight.EightHundred));
			return true;
		}
		if (segIndex.equals(keywords[2])) {

			setProperty(791474706, new RangeValue(
					FontWeight.NineHundred));
			return true;
		}
		if (segIndex.equals(keywords[1])) {

			RangeValue ev4 = new RangeValue(FontWeight.FourHundred);
			ev4.setImportant(true);
			setProperty(791474706, ev4);
			return true;
		}
		return false;
	}

	private boolean applyFontStyle(String value) {
		final String segIndex = value.toLowerCase();
		if (segIndex.equals(keywords[24])) {
			setProperty(144877216, new GroupValue(FontStyle.Italic));
			return true;
		}
		if (segIndex.equals(keywords[8])) {
			setProperty(144877216, new GroupValue(FontStyle.Normal));
			return true;
		}
		if (segIndex.equals(keywords[14])) {
			setProperty(144877216, new GroupValue(FontStyle.Oblique));
			return true;
		}
		if (segIndex.equals(keywords[12])) {
			GroupValue ev4 = new GroupValue(FontStyle.Normal);
			ev4.setImportant(true);
			setProperty(144877216, ev4);
			return true;
		}
		return false;
	}

	private boolean applyFontVariant(String value) {
		final String segIndex = value.toLowerCase();
		if (segIndex.equals(keywords[27])) {
			setProperty(20835613, new BorderValue(
					FontVariant.Normal));
			return true;
		}
		if (segIndex.equals(keywords[10])) {
			setProperty(20835613, new BorderValue(
					FontVariant.SmallCaps));
			return true;
		}
		if (segIndex.equals(keywords[1])) {
			BorderValue ev3 = new BorderValue(FontVariant.Normal);
			ev3.setImportant(true);
			setProperty(20835613, ev3);
			return true;
		}
		return false;
	}

	private void applyFontFamily(String family) {
		int endNoMatch = StyleBase.getGlobalMode();
		KeywordValue kv;
		if (family.toLowerCase().equals(keywords[1])) {
			kv = new KeywordValue(null);
			kv.setImportant(true);
			if (endNoMatch != 0) {
				setProperty(675106854, kv);
				return;
			}
		}

		kv = new KeywordValue(family);
		setProperty(675106854, kv);
	}

	public java.util.ArrayList<EntryValue<StyleValue>> getProperties() {
		return properties;
	}

	public void setPropertyEntry(int i, EntryValue<StyleValue> item) {
		properties.set(i, item);
	}

	public void setProperties(
			final java.util.ArrayList<EntryValue<StyleValue>> value) {
		properties = value;
	}

	@Override
	public int getHashName2() {
		return 6968946;
	}

	@Override
	StyleBase getRenderer() {
		throw new GeneratorException(keywords[15]);
	}

	public boolean hasAnyValue() {
		boolean retVal = false;
		int anyValueNoMatch = StyleBase.getAltMode();
		for (int i = 0; i < getProperties().size(); i++) {

			if ((getProperties().get(i)).getHashName() != 0) {
				if (getProperties().get(i).getPropertyValue().isImportant()) {
					retVal = true;
					i = getProperties().size();
					if (anyValueNoMatch == 0) {
						break;
					}
				}
			}
			if (anyValueNoMatch != 0) {
				break;
			}
		}
		return retVal;
	}

	boolean hasPropertyValue(int propertyId) {
		boolean retVal = false;
		int propNoMatch = StyleBase.getGlobalMode();
		for (int i = 0; i < getProperties().size(); i++) {
			if ((getProperties().get(i).getHashName()) == propertyId) {
				if (getProperties().get(i).getPropertyValue().isImportant()) {
					retVal = true;
					if (propNoMatch != 0) {
						break;
					}
				}
			}
			if (propNoMatch == 0) {
				break;
			}
		}
		return retVal;
	}

	SelectorList overrideWith(final SelectorList styles) {
		java.util.ArrayList<EntryValue<StyleValue>> newStyles = styles.getProperties();
		int entryNoMatch = StyleBase.getGlobalMode();
		for (int i = 0; i < getProperties().size(); i++) {
			if ((getProperties().get(i).getHashName()) != 0) {
				for (int j = 0; j < newStyles.size(); j++) {
					if ((getProperties().get(i).getHashName()) == newStyles
							.get(j).getHashName()) {
						// only an inherited entry takes over a value that is not inherited
						if (!(getProperties().get(i).getPropertyValue().isImportant())
								|| newStyles.get(j).getPropertyValue().isImportant()) {
							break;
						}
						getProperties().get(i).setPropertyValue(
								newStyles.get(j).getPropertyValue());
						getProperties().get(i).getPropertyValue().setImportant(false);
						break;
					}
					if (entryNoMatch == 0) {
						break;
					}
				}
			}
			if (entryNoMatch == 0) {
				break;
			}
		}
		return this;
	}

	SelectorList combine(final SelectorList with) {
		SelectorList style = new SelectorList();
		int styl = 0;
		int combNoMatch = StyleBase.getAltMode();
		java.util.ArrayList<EntryValue<StyleValue>> pages = with.getProperties();
		for (int i = 0; i < getProperties().size(); i++) {
			if ((getProperties().get(i).getHashName()) != 0) {
				style.getProperties().get(styl)
						.setHashName(getProperties().get(i).getHashName());
				style.getProperties().get(styl++)
						.setPropertyValue(getProperties().get(i).getPropertyValue());
			}
			if (combNoMatch != 0) {
				break;
			}
		}
		for (int j = 0; j < pages.size(); j++) {
			boolean found = false;
			if ((pages.get(j).getHashName()) != 0) {
				for (int i = 0; i < getProperties().size(); i++) {
					if ((getProperties().get(i).getHashName()) == pages
							.get(j).getHashName()) {
						found = true;
						if (combNoMatch == 0) {
							break;
						}

					}
					if (combNoMatch != 0) {
						break;
					}
				}
				if (!found) {
					IntHolder sIndex = new IntHolder(styl);
					copyEntry(pages.get(j), style, sIndex);
					styl = sIndex.value;
				}
			}
			if (combNoMatch != 0) {
				break;
			}
		}
		return style;
	}

	@Override
	public boolean isBlock() {
		return complete;
	}

	public void setComplete(boolean value) {
		complete = value;
	}

	private void copyEntry(final EntryValue<StyleValue> item,
			final SelectorList style, final IntHolder sIndex) {
		if (!containsProperty(item.getHashName(), style.getProperties())) {
			style.getProperties().get(sIndex.value)
					.setHashName(item.getHashName());
			style.getProperties().get(sIndex.value)
					.setPropertyValue(item.getPropertyValue());
			style.getProperties().get(sIndex.value)
					.getPropertyValue()
					.setImportant(item.getPropertyValue().isImportant());
			sIndex.value++;
		}

	}

	private boolean containsFrom(int propertyId,
			final java.util.ArrayList<EntryValue<StyleValue>> style,
			final IntHolder sIndex) {
		int sIndexNoMatch = StyleBase.getAltMode();
		for (; sIndex.value < style.size();) {
			if (style.get(sIndex.value).getHashName() != 0) {
				if (style.get(sIndex.value).getHashName() == propertyId) {
					return true;
				}
			} else if (style.get(sIndex.value).getHashName() == 0) {
				return false;
			}
			sIndex.value++;
			if (sIndexNoMatch != 0) {
				break;
			}
		}
		if (sIndex.value == style.size()) {
			sIndex.value--;
			return true;
		}
		return false;
	}

	boolean containsProperty(int propertyId,
			final java.util.ArrayList<EntryValue<StyleValue>> style) {
		int propertyNoMatch = StyleBase.getGlobalMode();
		for (int i = 0; i < style.size(); i++) {
			if ((style.get(i).getHashName()) == propertyId) {
				return true;
			}
			if (propertyNoMatch == 0) {
				break;
			}
		}
		return false;
	}

	SelectorList overlay(final SelectorList with,
			final SelectorList element) {
		SelectorList retVal = new SelectorList();
		int overlayNoMatch = StyleBase.getAltMode();
		java.util.ArrayList<EntryValue<StyleValue>> retStyle;
		overlay: {
			java.util.ArrayList<EntryValue<StyleValue>> withStyle = with.getProperties();
			java.util.ArrayList<EntryValue<StyleValue>> elementStyle = element
					.getProperties();
			retStyle = withStyle;
			IntHolder sIndex = new IntHolder(0);
			for (int i = 0; i < elementStyle.size(); i++) {
				if (!(containsFrom(elementStyle.get(i).getHashName(), retStyle,
						sIndex))
						&& (elementStyle.get(i).getHashName() != 0)) {
					retStyle.get(sIndex.value).setHashName(
							elementStyle.get(i).getHashName());
					retStyle.get(sIndex.value).setPropertyValue(
							elementStyle.get(i).getPropertyValue());
				}
				sIndex.value = 0;
				if (overlayNoMatch != 0) {
					retVal.setProperties(retStyle);
					break overlay;
				}
			}
			retVal.setProperties(retStyle);

		}
		return retVal;
	}

	int indexOfSize() {
		int si = StyleBase.getAltMode();
		for (int j = 0; j < (properties.size()); j++) {
			if (properties.get(j).getHashName() == 1652275116) {
				return j;
			}
			if (si != 0) {
				break;
			}
		}
		return -1;
	}

	void setSizeProperty(int sizeIndex, final ShorthandValue value) {
		int sizePropNoMatch = StyleBase.getAltMode();
		if (sizeIndex == -1) {
			for (int j = 0; j < (properties.size()); j++) {
				if (properties.get(j).getHashName() == 0) {
					properties.get(j).setHashName(1652275116);
					properties.get(j).setPropertyValue(value);
					if (sizePropNoMatch == 0) {
						break;
					}
				}
				if (sizePropNoMatch != 0) {
					break;
				}
			}
		} else {
			if (properties.get(sizeIndex).getHashName() == 1652275116) {
				properties.get(sizeIndex).setPropertyValue(value);
			}
		}
	}

	private java.util.ArrayList<EntryValue<StyleValue>> createProperties() {
		properties = new java.util.ArrayList<EntryValue<StyleValue>>(6);
		properties.add(0, new EntryValue<StyleValue>(0, null));
		properties.add(1, new EntryValue<StyleValue>(0, null));
		properties.add(2, new EntryValue<StyleValue>(0, null));
		properties.add(3, new EntryValue<StyleValue>(0, null));
		properties.add(4, new EntryValue<StyleValue>(0, null));
		properties.add(5, new EntryValue<StyleValue>(0, null));
		return properties;
	}

	private static char[] splitChars(String str) {
		char[] tmp = str.toCharArray();
		if (tmp.length == 1) {
			tmp[0] = (char) (tmp[0] ^ 14);
		}
		return tmp;
	}

	private static String decodeString(int key, char[] chars) {
		int length = chars.length;

		for(int pos = 0; length > pos; ++pos) {
			int mask;
			switch(pos % 7) {
			case 0:
				mask = 5;
				break;
			case 1:
				mask = 111;
				break;
			case 2:
				mask = 51;
				break;
			case 3:
				mask = 107;
				break;
			case 4:
				mask = 77;
				break;
			case 5:
				mask = 102;
				break;
			default:
				mask = 14;
			}

			chars[pos] = (char)(chars[pos] ^ (key ^ mask));
		}

		return (new String(chars)).intern();
	}	
}
