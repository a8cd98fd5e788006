package com.dravomex.dynamicpdf.pageelements.html;

import java.util.ArrayList;

/*
 * The CSS border shorthand (hash 148235845): twelve entries, style, width and color for each of
 * the four sides, in the order HtmlBorderStyle.parseProperties reads them. A hash name of 0 marks
 * an entry that is not set.
 */
class HtmlStyleList extends CssValue {

	// style, width, color of the top, right, bottom and left sides
	private static final int[] NAMES = { 548864878, 663309508, 83960424, 1274012590, 789921929, 704614712,
			1304279675, 1930785673, 1235296202, 758017896, 1656587748, 10890914 };

	private ArrayList<EntryValue<AttributeValue>> properties = createSlots();

	HtmlStyleList() {
	}

	HtmlStyleList(StyleParser parser) {
		parse(parser);
	}

	private static ArrayList<EntryValue<AttributeValue>> createSlots() {
		ArrayList<EntryValue<AttributeValue>> list = new ArrayList<EntryValue<AttributeValue>>();
		for (int i = 0; i < NAMES.length; i++) {
			list.add(new EntryValue<AttributeValue>(0, null));
		}
		return list;
	}

	ArrayList<EntryValue<AttributeValue>> getProperties() {
		return properties;
	}

	ArrayList<EntryValue<AttributeValue>> getValues() {
		return properties;
	}

	void setProperty(int index, EntryValue<AttributeValue> property) {
		properties.set(index, property);
	}

	void set(int index, EntryValue<AttributeValue> property) {
		properties.set(index, property);
	}

	@Override
	public int getHashName2() {
		return 148235845;
	}

	@Override
	StyleBase getRenderer() {
		return null;
	}

	// "border: 1px solid red": each word is a width, a style or else a color, set on all sides;
	// "border-top: 1px solid red" and "border-top-width: 1px" set the top side's alone.
	@Override
	void parse(StyleParser parser) {
		int name = parser.startsWithDash() ? parser.readIdentifier() : 0;
		int side = java.util.Arrays.asList(136794, 448574430, 426354259, 7021096).indexOf(name);
		for (int i = 0; i < NAMES.length; i++) {
			side = NAMES[i] == name ? i / 3 : side;
		}
		while (parser.hasValueStart()) {
			String value = parser.readValue().trim();
			if (value.isEmpty()) {
				break;
			}
			if (parser.isBorderStyleKeyword(value)) {
				setSides(side, 0, new CompoundValue(parser.parseBorderStyle(value)));
			} else if (parser.isBorderWidthKeyword(value) || Character.isDigit(value.charAt(0)) || value.charAt(0) == '.') {
				IndentedElement length = Character.isLetter(value.charAt(0)) ? parser.parseBorderWidth(value).getTarget()
						: parser.parseLength(value);
				NumericValue width = new NumericValue(length.getIndent());
				width.setUnit(length.getElement());
				setSides(side, 1, width);
			} else {
				setSides(side, 2, new StringValue(value));
			}
			if (!parser.isValueStart()) {
				break;
			}
		}
	}

	// Sets the value on the one side given, or on all four for -1.
	private void setSides(int only, int kind, AttributeValue value) {
		for (int side = 0; side < 4; side++) {
			int index = side * 3 + kind;
			if (only >= 0 && side != only) {
				continue;
			}
			properties.set(index, new EntryValue<AttributeValue>(NAMES[index], value));
		}
	}

	// The entries of this list, with those of the other where this one has none.
	HtmlStyleList mergeWith(HtmlStyleList other) {
		return mergeWith(this, other);
	}

	HtmlStyleList mergeWith(HtmlStyleList first, HtmlStyleList second) {
		HtmlStyleList result = new HtmlStyleList();
		for (int i = 0; i < NAMES.length; i++) {
			EntryValue<AttributeValue> entry = first.properties.get(i);
			result.properties.set(i, entry.getHashName() != 0 ? entry : second.properties.get(i));
		}
		return result;
	}

	// The entries of the other list where it has them, except over an important entry here.
	HtmlStyleList overrideWith(HtmlStyleList other) {
		HtmlStyleList result = new HtmlStyleList();
		for (int i = 0; i < NAMES.length; i++) {
			EntryValue<AttributeValue> mine = properties.get(i);
			EntryValue<AttributeValue> theirs = other.properties.get(i);
			boolean keep = theirs.getHashName() == 0
					|| mine.getHashName() != 0 && mine.getPropertyValue() != null && mine.getPropertyValue().isImportant();
			result.properties.set(i, keep ? mine : theirs);
		}
		return result;
	}

	boolean hasEnabledProperty() {
		for (EntryValue<AttributeValue> entry : properties) {
			if (entry.getHashName() != 0 && entry.getPropertyValue() != null && entry.getPropertyValue().isImportant()) {
				return true;
			}
		}
		return false;
	}
}
