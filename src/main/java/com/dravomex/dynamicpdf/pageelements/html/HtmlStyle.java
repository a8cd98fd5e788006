package com.dravomex.dynamicpdf.pageelements.html;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.IntHolder;

import java.util.ArrayList;

public class HtmlStyle extends CssValue {
	private ArrayList<EntryValue<StyleHolder>> properties;
	private int count = 0;
	private boolean parsed = false;
	private static final String[] keywords;

	static {
		String[] decoded = new String[19];
		java.util.Arrays.fill(decoded, "");
		int index = 0;
		String packed = "";
		int length = "".length();
		char chunk = '\u0006';
		int position = -1;
		while (!packed.isEmpty()) {
			position++;
			String value = decodeString(81, decodeChars(packed.substring(position, position + chunk)));
			decoded[index++] = value;
			if ((position += chunk) >= length) {
				break;
			}
			chunk = packed.charAt(position);
		}
		String packed2 = "";
		int length2 = "".length();
		char chunk2 = '\b';
		int position2 = -1;
		while (!packed2.isEmpty()) {
			position2++;
			String value = decodeString(110, decodeChars(packed2.substring(position2, position2 + chunk2)));
			decoded[index++] = value;
			if ((position2 += chunk2) >= length2) {
				break;
			}
			chunk2 = packed2.charAt(position2);
		}
		keywords = decoded;
	}

	public HtmlStyle() {
		this.properties = this.createProperties();
	}

	public HtmlStyle(StyleParser styleparser) {
		this.properties = this.createProperties();
		this.parse(styleparser);
	}

	public boolean isParsed() {
		return this.parsed;
	}

	public void setParsed(boolean parsed) {
		this.parsed = parsed;
	}

	public ArrayList<EntryValue<StyleHolder>> getProperties() {
		return properties;
	}

	public void setProperties(ArrayList<EntryValue<StyleHolder>> properties) {
		this.properties = properties;
	}

	@Override
	public int getHashName2() {
		return 1617181893;
	}

	private void parseValue(StyleParser parser) {
		int state = StyleBase.getAltMode();
		if (parser.startsWithNumber()) {
			parsePosition(parser);
			if (state == 0)
				return;
		}
		if (!parser.isRgbPrefix()) {
			String value = parser.readValue();
			if (value == null)
				return;
			String offset = null;
			switch (parser.hashString(value, 0, value.length()))
			{
			case 136794:
			case 7021096:
			case 141185593:
			case 426354259:
			case 448574430:
				if (parser.startsWithNumber()) {
					offset = parser.readValue();
					break;
				}
				if (parser.isDisplayValue()) {
					value = value + parser.readValue();
				}
				break;
			default:
				break;
			}
			apply: {
				if (value.equalsIgnoreCase(keywords[15])) {
					addDisplay(value);
					addOverflow(value);
					addRepeat(value);
					addPosition(505607249);
					addTextProperty(value);
					if (state == 0) {
						break apply;
					}
				}
				if (offset == null) {
					applyKeyword(value, parser);
					if (state == 0) {
						break apply;
					}
				}
				setProperty(440052479, new PlacementSpec(toAlignment(parser.hashString(value, 0, value.length())),
						0.0F, CssUnit.None,
						UnitConverter.toPoints(new TargetHolder(parser.parseLength(offset))), CssUnit.None));
			}
			if (state == 0)
				return;
		}
		addTextProperty(parser.readUntilSemicolon());
	}

	private void applyKeyword(String value, StyleParser parser) {
		int state = StyleBase.getAltMode();
		int hash = parser.hashString(value, 0, value.length());
		String[] strings = HtmlStyle.keywords;
		if ((value.endsWith(strings[10])) || (value.endsWith(strings[9]))
				|| (value.endsWith(strings[16]))
				|| (value.equalsIgnoreCase(strings[14]))
				|| (value.startsWith(strings[18]))
				|| (value.endsWith(strings[13]))) {
			addDisplay(value);
			if (state == 0)
				return;
		}
		if (isOverflowKeyword(hash)) {
			addOverflow(value);
			if (state == 0)
				return;
		}
		if (isRepeatKeyword(hash)) {
			addRepeat(value);
			if (state == 0)
				return;
		}
		if (isPositionKeyword(hash)) {
			addPosition(hash);
			if (state == 0)
				return;
		}
		addTextProperty(value);
	}

	private void parseProperty(StyleParser parser, int hashName) {
		int state = StyleBase.getAltMode();
		switch (hashName)
		{
		case 19010090:
			addRepeat(parser.readValue());
			break;
		case 137106767:
			addDisplay(parser.readValue());
			break;
		case 440052479:
			{
				if (parser.startsWithNumber()) {
					parsePosition(parser);
					if (state == 0) {
						break;
					}
				}
				String value = parser.readValue();
				if (value != null) {
					String offset = null;
					int valueHash = parser.hashString(value, 0, value.length());
					switch (valueHash)
					{
					case 136794:
					case 7021096:
					case 141185593:
					case 426354259:
					case 448574430:
						if (parser.startsWithNumber()) {
							offset = parser.readValue();
							break;
						}
						if (parser.isDisplayValue()) {
							value = value + parser.readValue();
						}
						break;
					default:
						break;
					}
					if (offset == null) {
						addPosition(parser.hashString(value, 0, value.length()));
						if (state == 0) {
							break;
						}
					}
					IndentedElement length = parser.parseLength(offset);
					Link2 pair = toLink2(valueHash);
					setProperty(440052479, new PlacementSpec(ShapeKind.XY, pair.getPrev().getIndent(), pair.getPrev().getElement(),
							UnitConverter.toPoints(new TargetHolder(parser.parseLength(offset))), length.getElement()));
				}
				break;
			}
		case 510035525:
			{
				String value;
				if (!parser.isRgbPrefix()) {
					value = parser.readRawValue();
				} else {
					value = parser.readUntilSemicolon();
				}
				if (value != null && !value.isEmpty()) {
					addTextProperty(value);
				}
				break;
			}
		case 808234079:
			addOverflow(parser.readValue());
			break;
		default:
			parser.skipValue();
			break;
		}
	}

	private void parsePosition(StyleParser parser) {
		int state = StyleBase.getAltMode();
		String token = parser.readWordValue().trim();
		if (!token.toLowerCase().contains(HtmlStyle.keywords[2])) {
			IndentedElement horizontal = parser.parseLength(token);
			if (parser.isValueStart() && parser.hasValueStart() && parser.startsWithNumber()) {
				IndentedElement vertical = parser.parseLength(parser.readWordValue().trim());
				new Link2(horizontal, vertical);
				setProperty(440052479, new PlacementSpec(ShapeKind.XY, UnitConverter.toPoints(new TargetHolder(horizontal)), horizontal.getElement(),
						UnitConverter.toPoints(new TargetHolder(vertical)), vertical.getElement()));
				if (state == 0) {
					return;
				}
			}
			PlacementSpec placement;
			build: {
				if (!parser.startsWithNumber() && parser.isDisplayValue()) {
					String value = parser.readValue();
					Link2 pair = toLink2(parser.hashString(value, 0, value.length()));
					placement = new PlacementSpec(ShapeKind.XY, UnitConverter.toPoints(new TargetHolder(horizontal)), horizontal.getElement(),
							pair.getNext().getIndent(), pair.getNext().getElement());
					if (state == 0) {
						break build;
					}
				}
				IndentedElement vertical = parser.parseLength(HtmlStyle.keywords[7]);
				placement = new PlacementSpec(ShapeKind.XY, UnitConverter.toPoints(new TargetHolder(horizontal)), horizontal.getElement(),
						UnitConverter.toPoints(new TargetHolder(vertical)), CssUnit.Percentage);
			}
			setProperty(440052479, placement);
			if (state == 0) {
				return;
			}
		}
		parser.skipValue();
	}

	private void addDisplay(String value) {
		int state = StyleBase.getAltMode();
		String lower = value.toLowerCase();
		String[] strings = HtmlStyle.keywords;
		DisplayProperty display;
		if (lower.equals(strings[12])) {
			display = new DisplayProperty(strings[12]);
			if (state == 0) {
				setProperty(137106767, display);
				return;
			}
		}
		if (lower.equals(strings[5])) {
			display = new DisplayProperty(strings[12]);
			display.setImportant(true);
			if (state == 0) {
				setProperty(137106767, display);
				return;
			}
		}
		display = new DisplayProperty(value);
		setProperty(137106767, display);
	}

	private void addTextProperty(String value) {
		int state = StyleBase.getAltMode();
		String lower = value.toLowerCase();
		TextProperty text;
		if (lower.equals(keywords[3])) {
			text = new TextProperty((String) null);
			text.setFlag(true);
			if (state == 0) {
				setProperty(510035525, text);
				return;
			}
		}
		if (lower.equals(keywords[15])) {
			text = new TextProperty((String) null);
			text.setImportant(true);
			if (state == 0) {
				setProperty(510035525, text);
				return;
			}
		}
		// Short hex forms are widened to seven characters ("#rgb" doubles each digit, others are padded with '0').
		if (value.length() > 0 && value.length() != 7 && value.charAt(0) == '#') {
			char[] expanded = new char[7];
			int source = 0;
			expanded[0] = value.charAt(0);
			source++;
			switch (value.length())
			{
			case 4:
				for (int j = 1; j < expanded.length; j++) {
					if (j % 2 == 0) {
						expanded[j] = value.charAt(source);
						source++;
						if (state != 0) {
							expanded[j] = value.charAt(source);
						}
					} else {
						expanded[j] = value.charAt(source);
					}
					if (state != 0) {
						break;
					}
				}
				if (state == 0) {
					break;
				}
				// falls through
			case 5:
				for (int j = 1; j < expanded.length; j++) {
					if (j > 4) {
						expanded[j] = '0';
						if (state != 0) {
							expanded[j] = value.charAt(j);
						}
					} else {
						expanded[j] = value.charAt(j);
					}
					if (state != 0) {
						break;
					}
				}
				if (state == 0) {
					break;
				}
				// falls through
			case 6:
				for (int j = 1; j < expanded.length; j++) {
					if (j > 5) {
						expanded[j] = '0';
						if (state != 0) {
							expanded[j] = value.charAt(j);
						}
					} else {
						expanded[j] = value.charAt(j);
					}
					if (state != 0) {
						break;
					}
				}
				break;
			default:
				break;
			}
			value = new String(expanded);
		}
		text = new TextProperty(value);
		setProperty(510035525, text);
	}

	private boolean isOverflowKeyword(int hashName) {
		switch (hashName)
		{
		case 677765424:
		case 891372530:
			return true;
		default:
			return false;
		}
	}

	private void addOverflow(String value) {
		int level = StyleBase.getGlobalMode();
		String lower = value.toLowerCase();
		BoxStyle overflow;
		if (lower.equals(keywords[8])) {
			overflow = new BoxStyle(BackgroundAttachment.Fixed);
			if (level != 0) {
				setProperty(808234079, overflow);
				return;
			}
		}
		if (lower.equals(keywords[0])) {
			overflow = new BoxStyle(BackgroundAttachment.Scroll);
			if (level != 0) {
				setProperty(808234079, overflow);
				return;
			}
		}
		if (lower.equals(keywords[15])) {
			overflow = new BoxStyle(BackgroundAttachment.None);
			overflow.setImportant(true);
			if (level != 0) {
				setProperty(808234079, overflow);
				return;
			}
		}
		overflow = new BoxStyle(BackgroundAttachment.Scroll);
		setProperty(808234079, overflow);
	}

	private boolean isRepeatKeyword(int hashName) {
		switch (hashName)
		{
		case 18910250:
		case 19010090:
		case 19352618:
		case 145482279:
			return true;
		default:
			return false;
		}
	}

	private void addRepeat(String value) {
		int state = StyleBase.getAltMode();
		String lower = value.toLowerCase();
		RepeatProperty repeat;
		build: {
			if (lower.equals(keywords[6])) {
				repeat = new RepeatProperty(BackgroundRepeat.Repeat);
				if (state == 0) {
					break build;
				}
			}
			if (lower.equals(keywords[17])) {
				repeat = new RepeatProperty(BackgroundRepeat.RepeatX);
				if (state == 0) {
					break build;
				}
			}
			if (lower.equals(keywords[1])) {
				repeat = new RepeatProperty(BackgroundRepeat.RepeatY);
				if (state == 0) {
					break build;
				}
			}
			if (lower.equals(keywords[4])) {
				repeat = new RepeatProperty(BackgroundRepeat.NoRepeat);
				if (state == 0) {
					break build;
				}
			}
			if (lower.equals(keywords[15])) {
				repeat = new RepeatProperty(BackgroundRepeat.None);
				repeat.setImportant(true);
				if (state == 0) {
					break build;
				}
			}
			repeat = new RepeatProperty(BackgroundRepeat.Repeat);
		}
		setProperty(19010090, repeat);
	}

	private boolean isPositionKeyword(int hashName) {
		switch (hashName)
		{
		case 136794:
		case 7021096:
		case 141185593:
		case 144841534:
		case 149363472:
		case 157384505:
		case 174593994:
		case 259604940:
		case 329281306:
		case 426354259:
		case 443232922:
		case 448307050:
		case 448574430:
		case 678428473:
		case 742433627:
		case 754496083:
		case 958951608:
		case 1018784736:
		case 1027823409:
		case 1039877689:
		case 1194346825:
		case 1446231331:
			return true;
		default:
			return false;
		}
	}

	private ShapeKind toAlignment(int hashName) {
		switch (hashName)
		{
		case 136794:
		case 144841534:
		case 443232922:
			return ShapeKind.TopLeft;
		case 7021096:
		case 958951608:
		case 1039877689:
			return ShapeKind.CenterLeft;
		case 141185593:
		case 1027823409:
			return ShapeKind.CenterCenter;
		case 149363472:
		case 157384505:
			return ShapeKind.TopCenter;
		case 174593994:
		case 448574430:
		case 1446231331:
			return ShapeKind.CenterRight;
		case 259604940:
		case 448307050:
			return ShapeKind.TopRight;
		case 329281306:
		case 426354259:
		case 754496083:
			return ShapeKind.BottomLeft;
		case 678428473:
		case 1194346825:
			return ShapeKind.BottomRight;
		case 742433627:
		case 1018784736:
			return ShapeKind.BottomCenter;
		default:
			return ShapeKind.XY;
		}
	}

	private Link2 toLink2(int hashName) {
		int level = StyleBase.getGlobalMode();
		Link2 pair;
		switch (hashName)
		{
		case 136794:
			pair = new Link2(new IndentedElement(CssUnit.Percentage, 0.0F), new IndentedElement(CssUnit.Percentage, 0.0F));
			if (level != 0)
				return pair;
			// falls through
		case 7021096:
			pair = new Link2(new IndentedElement(CssUnit.Percentage, 0.0F), new IndentedElement(CssUnit.Percentage, 0.0F));
			if (level != 0)
				return pair;
			// falls through
		case 141185593:
			pair = new Link2(new IndentedElement(CssUnit.Percentage, 50.0F), new IndentedElement(CssUnit.Percentage, 50.0F));
			if (level != 0)
				return pair;
			// falls through
		case 448574430:
			pair = new Link2(new IndentedElement(CssUnit.Percentage, 100.0F), new IndentedElement(CssUnit.Percentage, 100.0F));
			if (level != 0)
				return pair;
			// falls through
		case 426354259:
			pair = new Link2(new IndentedElement(CssUnit.Percentage, 100.0F), new IndentedElement(CssUnit.Percentage, 100.0F));
			if (level != 0)
				return pair;
			// falls through
		default:
			break;
		}
		pair = new Link2(new IndentedElement(CssUnit.Percentage, 0.0F), new IndentedElement(CssUnit.Percentage, 0.0F));
		return pair;
	}

	private void addPosition(int hashName) {
		int state = StyleBase.getAltMode();
		PlacementSpec placement;
		Link2 pair;
		switch (hashName)
		{
		case 144841534:
		case 443232922:
			pair = new Link2(new IndentedElement(CssUnit.Percentage, 0.0F), new IndentedElement(CssUnit.Percentage, 0.0F));
			placement = new PlacementSpec(ShapeKind.TopLeft,
					UnitConverter.toPoints(new TargetHolder(pair.getPrev())), pair.getPrev().getElement(), UnitConverter
					.toPoints(new TargetHolder(pair.getNext())), pair.getNext().getElement());
			placement.setRequired(true);
			if (state == 0)
				break;
			// falls through
		case 136794:
		case 149363472:
		case 157384505:
			pair = new Link2(new IndentedElement(CssUnit.Percentage, 50.0F), new IndentedElement(CssUnit.Percentage, 0.0F));
			placement = new PlacementSpec(ShapeKind.TopCenter,
					UnitConverter.toPoints(new TargetHolder(pair.getPrev())), pair.getPrev().getElement(), UnitConverter
					.toPoints(new TargetHolder(pair.getNext())), pair.getNext().getElement());
			placement.setRequired(true);
			if (state == 0)
				break;
			// falls through
		case 259604940:
		case 448307050:
			pair = new Link2(new IndentedElement(CssUnit.Percentage, 100.0F), new IndentedElement(CssUnit.Percentage, 0.0F));
			placement = new PlacementSpec(ShapeKind.TopRight,
					UnitConverter.toPoints(new TargetHolder(pair.getPrev())), pair.getPrev().getElement(), UnitConverter
					.toPoints(new TargetHolder(pair.getNext())), pair.getNext().getElement());
			placement.setRequired(true);
			if (state == 0)
				break;
			// falls through
		case 7021096:
		case 958951608:
		case 1039877689:
			pair = new Link2(new IndentedElement(CssUnit.Percentage, 0.0F), new IndentedElement(CssUnit.Percentage, 50.0F));
			placement = new PlacementSpec(ShapeKind.CenterLeft,
					UnitConverter.toPoints(new TargetHolder(pair.getPrev())), pair.getPrev().getElement(), UnitConverter
					.toPoints(new TargetHolder(pair.getNext())), pair.getNext().getElement());
			placement.setRequired(true);
			if (state == 0)
				break;
			// falls through
		case 141185593:
		case 1027823409:
			pair = new Link2(new IndentedElement(CssUnit.Percentage, 50.0F), new IndentedElement(CssUnit.Percentage, 50.0F));
			placement = new PlacementSpec(ShapeKind.CenterCenter,
					UnitConverter.toPoints(new TargetHolder(pair.getPrev())), pair.getPrev().getElement(), UnitConverter
					.toPoints(new TargetHolder(pair.getNext())), pair.getNext().getElement());
			placement.setRequired(true);
			if (state == 0)
				break;
			// falls through
		case 174593994:
		case 448574430:
		case 1446231331:
			pair = new Link2(new IndentedElement(CssUnit.Percentage, 100.0F), new IndentedElement(CssUnit.Percentage, 50.0F));
			placement = new PlacementSpec(ShapeKind.CenterRight,
					UnitConverter.toPoints(new TargetHolder(pair.getPrev())), pair.getPrev().getElement(), UnitConverter
					.toPoints(new TargetHolder(pair.getNext())), pair.getNext().getElement());
			placement.setRequired(true);
			if (state == 0)
				break;
			// falls through
		case 329281306:
		case 754496083:
			pair = new Link2(new IndentedElement(CssUnit.Percentage, 0.0F), new IndentedElement(CssUnit.Percentage, 100.0F));
			placement = new PlacementSpec(ShapeKind.BottomLeft,
					UnitConverter.toPoints(new TargetHolder(pair.getPrev())), pair.getPrev().getElement(), UnitConverter
					.toPoints(new TargetHolder(pair.getNext())), pair.getNext().getElement());
			placement.setRequired(true);
			if (state == 0)
				break;
			// falls through
		case 426354259:
		case 742433627:
		case 1018784736:
			pair = new Link2(new IndentedElement(CssUnit.Percentage, 50.0F), new IndentedElement(CssUnit.Percentage, 100.0F));
			placement = new PlacementSpec(ShapeKind.BottomCenter,
					UnitConverter.toPoints(new TargetHolder(pair.getPrev())), pair.getPrev().getElement(), UnitConverter
					.toPoints(new TargetHolder(pair.getNext())), pair.getNext().getElement());
			placement.setRequired(true);
			if (state == 0)
				break;
			// falls through
		case 678428473:
		case 1194346825:
			pair = new Link2(new IndentedElement(CssUnit.Percentage, 100.0F), new IndentedElement(CssUnit.Percentage, 100.0F));
			placement = new PlacementSpec(ShapeKind.BottomRight,
					UnitConverter.toPoints(new TargetHolder(pair.getPrev())), pair.getPrev().getElement(), UnitConverter
					.toPoints(new TargetHolder(pair.getNext())), pair.getNext().getElement());
			placement.setRequired(true);
			if (state == 0)
				break;
			// falls through
		case 505607249:
			placement = new PlacementSpec(ShapeKind.None, 0.0F, CssUnit.None, 0.0F, CssUnit.None);
			placement.setImportant(true);
			if (state == 0)
				break;
			// falls through
		default:
			pair = new Link2(new IndentedElement(CssUnit.Percentage, 0.0F), new IndentedElement(CssUnit.Percentage, 0.0F));
			placement = new PlacementSpec(ShapeKind.TopLeft,
					UnitConverter.toPoints(new TargetHolder(pair.getPrev())), pair.getPrev().getElement(), UnitConverter
					.toPoints(new TargetHolder(pair.getNext())), pair.getNext().getElement());
			placement.setRequired(true);
		}
		setProperty(440052479, placement);
	}

	private void setProperty(int hashName, StyleHolder value) {
		int state = StyleBase.getAltMode();
		if (value != null) {
			int index = indexOf(hashName);
			if (index < 0) {
				properties.set(count++, new EntryValue<StyleHolder>(hashName, value));
				if (state == 0) {
					return;
				}
			}
			properties.get(index).setHashName(hashName);
			properties.get(index).setPropertyValue(value);
		}
	}

	private int indexOf(int hashName) {
		int state = StyleBase.getAltMode();
		int i = 0;
		while (i < properties.size()) {
			if (properties.get(i).getHashName() == hashName) {
				return i;
			}
			i++;
			if (state != 0) {
				break;
			}
		}
		return -1;
	}

	private void copyEntry(EntryValue<StyleHolder> entry, HtmlStyle target, IntHolder index) {
		if (!findFrom(entry.getHashName(), target.getProperties(), index)) {
			((EntryValue) target.getProperties().get(index.value)).setHashName(entry.getHashName());
			((EntryValue) target.getProperties().get(index.value)).setPropertyValue(entry.getPropertyValue());

			((StyleHolder) ((EntryValue) target.getProperties().get(index.value)).getPropertyValue())
				.setImportant(entry.getPropertyValue().isImportant());
			index.value += 1;
		}
	}

	private boolean findFrom(int hashName, ArrayList<EntryValue<StyleHolder>> list, IntHolder index) {
		int state = StyleBase.getAltMode();
		while (index.value < list.size())
		{
			if ((list.get(index.value).getHashName() != 0)
				&& (list.get(index.value).getHashName() == hashName)) {
				return true;
			}
			if (list.get(index.value).getHashName() == 0) {
				return false;
			}
			index.value += 1;
			if (state != 0) {
				break;
			}
		}
		return false;
	}

	private Color parseColor(String value) {
		String lower = value.toLowerCase();
		if (lower.equals(keywords[11])) {
			return null;
		}
		return Color.parse(lower);
	}

	@Override
	void parse(StyleParser parser) {
		int level = StyleBase.getGlobalMode();
		if (parser.startsWithDash()) {
			parseProperty(parser, parser.readIdentifier());
			if (level != 0) {
				return;
			}
		}
		this.properties = createProperties();
		this.count = 0;
		parseValue(parser);
		while (parser.isValueStart() && parser.hasValueStart()) {
			parseValue(parser);
			if (level == 0) {
				break;
			}
		}
		this.parsed = true;
	}

	@Override
	StyleBase getRenderer() {
		return null;
	}

	boolean hasImportant() {
		boolean found = false;
		int level = StyleBase.getGlobalMode();
		int i = 0;
		while (i < getProperties().size()) {
			if ((getProperties().get(i).getHashName() != 0)
				&& (getProperties().get(i).getPropertyValue().isImportant())) {
				found = true;
				i = getProperties().size();
				if (level != 0) {
					return found;
				}
			}
			i++;
			if (level == 0)
				break;
		}
		return found;
	}

	boolean isPropertyEmpty(int hashName) {
		boolean found = false;
		int level = StyleBase.getGlobalMode();
		int i = 0;
		while (i < getProperties().size()) {
			if ((getProperties().get(i).getHashName() == hashName)
				&& (getProperties().get(i).getPropertyValue().isImportant())) {
				found = true;
				if (level != 0) {
					return found;
				}
			}
			i++;
			if (level == 0)
				break;
		}
		return found;
	}

	HtmlStyle overrideWith(HtmlStyle other) {
		ArrayList<EntryValue<StyleHolder>> others = other.getProperties();
		int level = StyleBase.getGlobalMode();
		int i = 0;
		while (i < getProperties().size())
		{
			if (getProperties().get(i).getHashName() != 0) {
				int j = 0;
				do {
					if (j >= others.size()) {
						break;
					}
					if (getProperties().get(i).getHashName() == others.get(j).getHashName())
					{
						if ((!getProperties().get(i).getPropertyValue().isImportant())
							|| (others.get(j).getPropertyValue().isImportant())) {
							break;
						}
						getProperties().get(i).setPropertyValue(others.get(j).getPropertyValue());
						getProperties().get(i).getPropertyValue().setImportant(false);
						if (level != 0) {
							break;
						}
					}
					j++;
				} while (level != 0);
			}
			i++;
			if (level == 0)
				break;
		}
		return this;
	}

	HtmlStyle merge(HtmlStyle other) {
		HtmlStyle result = new HtmlStyle();
		int level = StyleBase.getGlobalMode();
		int next = 0;
		ArrayList<EntryValue<StyleHolder>> others = other.getProperties();
		int i = 0;
		while (i < getProperties().size())
		{
			if (getProperties().get(i).getHashName() != 0) {
				result.getProperties().get(next).setHashName(getProperties().get(i).getHashName());
				result.getProperties().get(next).setPropertyValue(getProperties().get(i).getPropertyValue());
				next++;
			}
			i++;
			if (level == 0)
				break;
		}
		int j = 0;
		while (j < others.size())
		{
			boolean exists = false;
			if (others.get(j).getHashName() != 0) {
				int k = 0;
				while (k < getProperties().size())
				{
					if (getProperties().get(k).getHashName() == others.get(j).getHashName()) {
						exists = true;
						if (level != 0) {
							break;
						}
					}
					k++;
					if (level == 0) {
						break;
					}
				}
				if (!exists) {
					IntHolder index = new IntHolder(next);
					copyEntry(others.get(j), result, index);
					next = index.value;
				}
			}
			j++;
			if (level == 0)
				break;
		}
		return result;
	}

	boolean containsHash(int hashName, ArrayList<EntryValue<StyleHolder>> list) {
		int state = StyleBase.getAltMode();
		int i = 0;
		while (i < list.size())
		{
			if (list.get(i).getHashName() == hashName) {
				return true;
			}
			i++;
			if (state != 0) {
				break;
			}
		}
		return false;
	}

	HtmlStyle combine(HtmlStyle first, HtmlStyle second) {
		HtmlStyle result = new HtmlStyle();
		ArrayList<EntryValue<StyleHolder>> target = first.getProperties();
		int level = StyleBase.getGlobalMode();
		ArrayList<EntryValue<StyleHolder>> source = second.getProperties();
		IntHolder index = new IntHolder(0);
		int i = 0;
		while (i < source.size())
		{
			if ((!findFrom(source.get(i).getHashName(), target, index)) && (source.get(i).getHashName() != 0)) {
				target.get(index.value).setHashName(source.get(i).getHashName());
				target.get(index.value).setPropertyValue(source.get(i).getPropertyValue());
			}
			index.value = 0;
			i++;
			if (level == 0) {
				break;
			}
		}
		result.setProperties(target);
		return result;
	}

	private ArrayList<EntryValue<StyleHolder>> createProperties() {
		this.properties = new ArrayList<EntryValue<StyleHolder>>(5);
		this.properties.add(0, new EntryValue<StyleHolder>(0, null));
		this.properties.add(1, new EntryValue<StyleHolder>(0, null));
		this.properties.add(2, new EntryValue<StyleHolder>(0, null));
		this.properties.add(3, new EntryValue<StyleHolder>(0, null));
		this.properties.add(4, new EntryValue<StyleHolder>(0, null));

		return this.properties;
	}

	private static char[] decodeChars(String value)
	{
		char[] chars = value.toCharArray();
		if (chars.length == 1)
		{
			chars[0] ^= 0x64;
		}
		return chars;
	}

	private static String decodeString(int key, char[] chars)
	{
		for (int j = 0; j < chars.length; j++)
		{
			int mask;
			switch (j % 7)
			{
			case 0:
				mask = 44;
				break;
			case 1:
				mask = 50;
				break;
			case 2:
				mask = 117;
				break;
			case 3:
				mask = 97;
				break;
			case 4:
				mask = 37;
				break;
			case 5:
				mask = 118;
				break;
			default:
				mask = 100;
				break;
			}
			chars[j] = (char) (chars[j] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
