/*
 * Holds a four-slot box shorthand value read from a style declaration, where each slot pairs an
 * integer key with a TextAlignmentValue and a key of 0 marks an empty slot. parse either reads one
 * dash-prefixed entry through parseKeyword or up to four values through parseValues. applyValues
 * spreads those values over the four keys in shorthand order. applyValue then stores each one in
 * the slot already holding its key, or in the next free slot tracked by count. combine,
 * overrideWith and unionWith merge two such properties slot by slot, with the important flag
 * deciding which side's value is kept in overrideWith.
 */
package com.dravomex.dynamicpdf.pageelements.html;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.IntHolder;

import java.util.ArrayList;

public class BoxProperty extends CssValue {
	/**
	 * Starts as four placeholder entries with key 0 from createSlots; setProperties can swap in
	 * another list, which combine does with its first argument's list.
	 */
	private ArrayList<EntryValue<TextAlignmentValue>> properties;
	/**
	 * Index of the next slot applyValue fills for a key not yet present; parse resets it to 0
	 * together with fresh slots.
	 */
	private int count = 0;
	/**
	 * Filled in the static block: applyValue compares lowercased values with the first entry to
	 * set the important flag, and getRenderer uses the second as its exception message.
	 */
	private static final String[] keywords;

	/**
	 * Set by parse once shorthand values have been read, and reported by isBlock.
	 */
	private boolean parsed = false;

	public BoxProperty() {
		properties = createSlots();
	}

	/**
	 * Slots are created before parsing because the dash-prefixed path of parse writes into the
	 * existing list without recreating it.
	 */
	public BoxProperty(StyleParser parser) {
		properties = createSlots();
		parse(parser);
	}

	public ArrayList<EntryValue<TextAlignmentValue>> getProperties() {
		return properties;
	}

	/**
	 * Replaces one slot in place; with the default list i must be 0 to 3, or ArrayList.set throws
	 * IndexOutOfBoundsException.
	 */
	public void setProperty(int i, EntryValue<TextAlignmentValue> p) {
		properties.set(i, p);
	}

	/**
	 * Keeps the given list itself rather than a copy, so in combine the new instance and the first
	 * argument share one list.
	 */
	void setProperties(ArrayList<EntryValue<TextAlignmentValue>> p) {
		properties = p;
	}

	@Override
	public int getHashName2() {
		return 265770411;
	}

	@Override
	public boolean isBlock() {
		return parsed;
	}

	public void setParsed(boolean p) {
		parsed = p;
	}

	/**
	 * Collects up to four trimmed values while the parser reports more value starts, then passes
	 * the count to applyValues. The cnt >= 4 check stops reading before the fixed array would
	 * overflow. When the alternate mode is 0, each value read continues the loop; otherwise one
	 * further value is read and discarded and the loop ends.
	 */
	private void parseValues(StyleParser parser) {
		String[] values = new String[4];
		int token = StyleBase.getAltMode();
		int cnt = 0;
		if (parser.hasValueStart()) {
			values[cnt] = parser.readValue().trim();
			cnt++;
			while (parser.isValueStart()) {
				if (!parser.hasValueStart() || cnt >= 4) {
					break;
				}
				if (cnt < 4) {
					values[cnt] = parser.readValue().trim();
					cnt++;
					if (token == 0) {
						continue;
					}
				}
				parser.readValue().trim();
				if (token != 0) {
					break;
				}
			}
		}
		if(cnt > 4) {
			cnt = 4;
		}
		// With no value read, cnt is 0 and applyValues matches no case, so the slots stay empty.
		applyValues(cnt, values, parser);
	}

	/**
	 * Stores one word value under the key given by the identifier. When the alternate mode is 0,
	 * each matched case handles only its own key. Otherwise the switch falls through, reading one
	 * more word for every later key and finally skipping a value. An unknown key only skips its
	 * value.
	 */
	private void parseKeyword(StyleParser parser, int kw) {
		int token = StyleBase.getAltMode();

		switch(kw) {
			case 136794:
				applyValue(136794, parser.readWordValue(), parser);
				if(token == 0) {
					break;
				}
				// falls through
			case 448574430:
				applyValue(448574430, parser.readWordValue(), parser);
				if(token == 0) {
					break;
				}
				// falls through
			case 426354259:
				applyValue(426354259, parser.readWordValue(), parser);
				if(token == 0) {
					break;
				}
				// falls through
			case 7021096:
				String v = parser.readWordValue();
				applyValue(7021096, v, parser);
				if(token == 0) {
					break;
				}
				// falls through
			default:
				parser.skipValue();
				break;
		}
	}

	/**
	 * Maps n values onto the four keys. With one value, all four keys get it. With two, the first
	 * and third keys get values[0] and the second and fourth get values[1], so "1pt 2pt" stores
	 * 1pt, 2pt, 1pt, 2pt. Three values map as values[0], values[1], values[2], values[1], and four
	 * map one to one. When the global mode is 0 the cases fall through, and array entries never
	 * filled are null, which applyValue ignores.
	 */
	private void applyValues(int n, String[] values, StyleParser parser) {
		int global = StyleBase.getGlobalMode();
		switch(n) {
			case 1:
				applyValue(136794, values[0], parser);
				applyValue(448574430, values[0], parser);
				applyValue(426354259, values[0], parser);
				applyValue(7021096, values[0], parser);
				if(global != 0) {
					break;
				}
				// falls through
			case 2:
				applyValue(136794, values[0], parser);
				applyValue(448574430, values[1], parser);
				applyValue(426354259, values[0], parser);
				applyValue(7021096, values[1], parser);
				if(global != 0) {
					break;
				}
				// falls through
			case 3:
				applyValue(136794, values[0], parser);
				applyValue(448574430, values[1], parser);
				applyValue(426354259, values[2], parser);
				applyValue(7021096, values[1], parser);
				if(global != 0) {
					break;
				}
				// falls through
			case 4:
				applyValue(136794, values[0], parser);
				applyValue(448574430, values[1], parser);
				applyValue(426354259, values[2], parser);
				applyValue(7021096, values[3], parser);
		}
	}

	/**
	 * Turns one token into a TextAlignmentValue and stores it under kw; a null token is ignored.
	 */
	private void applyValue(int kw, String v, StyleParser parser) {
		int global = StyleBase.getGlobalMode();
		TextAlignmentValue value;
		int index;
		if(v == null) {
			return;
		} else if (!v.startsWith("") && (Character.isDigit(v.charAt(0)) || (v.startsWith("")) || (v.startsWith("")))) {
			index = indexOf(kw);
			// The parsed length is converted to points, its unit is kept as the alignment, and a
			// percentage unit is marked through setUnderlined.
			IndentedElement len = parser.parseLength(v);
			value = new TextAlignmentValue(UnitConverter.toPoints(new TargetHolder(len)));
			value.setAlignment(len.getElement());
			if(len.getElement() == CssUnit.Percentage) {
				value.setUnderlined(true);
			}
		} else {
			index = indexOf(kw);
			value = new TextAlignmentValue(0.0F);
			// Non-length tokens get a value of 0, and only a case-insensitive match with the first
			// keyword marks them important.
			String valueLower = v.toLowerCase();
			if(valueLower.equals(keywords[0])) {
				value.setImportant(true);
			}
		}

		// A key not yet present takes the free slot at count, which then advances.
		if(index < 0) {
			properties.set(count++, new EntryValue<TextAlignmentValue>(kw, value));
			if(global != 0) {
				return;
			}
		}
		// A key already present is updated in its existing slot, so its position does not change.
		properties.get(index).setHashName(kw);
		properties.get(index).setPropertyValue(value);

	}

	/**
	 * Returns the index of the slot holding kw, or -1. When the global mode is 0, only slot 0 is
	 * compared before the loop stops.
	 */
	private int indexOf(int kw) {
		int global = StyleBase.getGlobalMode();
		int idx = 0;
		while(idx < properties.size()) {
			if(properties.get(idx).getHashName() == kw) {
				return idx;
			}
			idx++;
			if(global == 0) {
				break;
			}
		}
		return -1;
	}

	/**
	 * Writes p's key, value and important flag into b's slot at index i and advances i, unless b
	 * already holds that key, so i ends on the next slot to fill.
	 */
	private void copyProperty(EntryValue<TextAlignmentValue> p, BoxProperty b, IntHolder i) {
		if(!containsName(p.getHashName(), b.getProperties())) {
			b.getProperties().get(i.value).setHashName(p.getHashName());
			b.getProperties().get(i.value).setPropertyValue(p.getPropertyValue());
			b.getProperties().get(i.value).getPropertyValue().setImportant(p.getPropertyValue().isImportant());
			i.value++;
		}
	}

	/**
	 * Linear search for a key; when the alternate mode is nonzero, only the first slot is
	 * compared.
	 */
	private boolean containsName(int kwSearch, ArrayList<EntryValue<TextAlignmentValue>> props) {
		int token = StyleBase.getAltMode();
		int ctr = 0;
		while(ctr < props.size()) {
			if(props.get(ctr).getHashName() == kwSearch) {
				return true;
			}
			ctr++;
			if(token != 0) {
				break;
			}
		}
		return false;
	}

	/**
	 * Advances i until it meets an empty slot, returning false with i on that free slot, or a slot
	 * holding kwSearch, returning true. When the global mode is 0, only one slot is examined
	 * before returning false.
	 */
	private boolean seekName(int kwSearch,  ArrayList<EntryValue<TextAlignmentValue>> props, IntHolder i) {
		int global = StyleBase.getGlobalMode();
		while(i.value < props.size()) {
			if(props.get(i.value).getHashName() == 0) {
				return false;
			}
			if( (props.get(i.value).getHashName() == 0) || (props.get(i.value).getHashName() == kwSearch) ) {
				return true;
			}
			i.value++;
			if(global == 0) {
				break;
			}
		}
		return false;
	}

	/**
	 * A leading dash means one keyword-prefixed entry written into the current slots, and when the
	 * alternate mode is 0 parsing ends there. Otherwise the slots and count are reset before
	 * shorthand values are read, discarding earlier entries.
	 */
	@Override
	void parse(StyleParser parser) {
		int token = StyleBase.getAltMode();
		if(parser.startsWithDash()) {
			int kw = parser.readIdentifier();
			parseKeyword(parser, kw);
			if(token == 0) {
				return;
			}
		}
		properties = createSlots();
		count = 0;
		parseValues(parser);
		parsed = true;
	}

	@Override
	StyleBase getRenderer() {
		// This property has no renderer of its own; any call throws GeneratorException with the
		// second keyword as message.
		throw new GeneratorException(keywords[1]);
	}

	/**
	 * Reports whether a non-empty slot has its important flag set; setting ctr to the size ends
	 * the scan at the first hit. When the global mode is 0, only slot 0 is examined.
	 */
	public boolean anyFlagSet() {
		boolean anyFlag = false;
		int global = StyleBase.getGlobalMode();
		int ctr = 0;
		while(ctr < getProperties().size()) {
			if(getProperties().get(ctr).getHashName() != 0) {
				if(getProperties().get(ctr).getPropertyValue().isImportant()) {
					anyFlag = true;
					ctr = getProperties().size();
					if(global == 0) {
						break;
					}
				}
			}
			ctr++;
			if(global == 0) {
				break;
			}
		}
		return anyFlag;
	}

	/**
	 * Writes bBoxProp entries whose keys aBoxProp lacks into aBoxProp's free slots, then wraps
	 * that same list in a new BoxProperty. aBoxProp is therefore changed too, and this instance is
	 * not read. aSlot is reset before each b entry so that seekName scans from slot 0. When the
	 * alternate mode is nonzero, only b's first entry is merged.
	 */
	public BoxProperty combine(BoxProperty aBoxProp, BoxProperty bBoxProp) {
		BoxProperty c = new BoxProperty();
		int token = StyleBase.getAltMode();
		ArrayList<EntryValue<TextAlignmentValue>> aProps = aBoxProp.getProperties();
		ArrayList<EntryValue<TextAlignmentValue>> bProps = bBoxProp.getProperties();

		IntHolder aSlot = new IntHolder(0);

		int bCtr = 0;
		while(bCtr < bProps.size()) {
			if(!seekName(bProps.get(bCtr).getHashName(), aProps, aSlot)) {
				// Empty entries of b are skipped.
				if(bProps.get(bCtr).getHashName() == 0) {
					
				} else {
					aProps.get(aSlot.value).setHashName(bProps.get(bCtr).getHashName());
					aProps.get(aSlot.value).setPropertyValue(bProps.get(bCtr).getPropertyValue());
				}
			}
			aSlot.value = 0;
			bCtr++;
			if(token != 0) {
				break;
			}
		}
		c.setProperties(aProps);

		return c;
	}

	/**
	 * For each non-empty slot here, looks for b's slot with the same key. The entry here is
	 * replaced only when it is marked important and b's is not, and the replacing value then has
	 * its flag cleared. Returns this instance, changed in place. When the global mode is 0, each
	 * loop looks only at its first element.
	 */
	public BoxProperty overrideWith(BoxProperty b) {
		BoxProperty bBoxProp;
		bBoxProp = b;
		ArrayList<EntryValue<TextAlignmentValue>> bProps = bBoxProp.getProperties();
		int token = StyleBase.getGlobalMode();
		int ctr = 0;
		while(ctr < getProperties().size()) {
			if(getProperties().get(ctr).getHashName() == 0) {
				//do nothing
			} else {
				int idx = 0;
				while(idx < bProps.size()) {
					if(getProperties().get(ctr).getHashName() != bProps.get(idx).getHashName()) {
						
					} else {
						if(!getProperties().get(ctr).getPropertyValue().isImportant()) {
							break;
						} else if(bProps.get(idx).getPropertyValue().isImportant()) {
							break;
						} else {
							getProperties().get(ctr).setPropertyValue(bProps.get(idx).getPropertyValue());
							getProperties().get(ctr).getPropertyValue().setImportant(false);
							if(token != 0) {
								break;
							}
						}
					}	
					idx++;
					if(token == 0) {
						break;
					}
				}
			}
			ctr++;
			if(token == 0) {
				break;
			}
		}
		return this;
	}

	/**
	 * Builds a new BoxProperty by first packing this instance's non-empty slots to the front. It
	 * then appends b's entries whose keys this instance lacks, stopping once four slots are used;
	 * copyProperty also skips keys already in the result. When the global mode is 0, each loop
	 * checks only its first element.
	 */
	public BoxProperty unionWith(BoxProperty b) {
		BoxProperty u = new BoxProperty();
		int global = StyleBase.getGlobalMode();
		int ctr = 0;

		ArrayList<EntryValue<TextAlignmentValue>> bProps = b.getProperties();
		int counter = 0;
		while(counter < getProperties().size()) {
			if(getProperties().get(counter).getHashName() == 0) {
				
			} else {
				u.getProperties().get(ctr).setHashName(getProperties().get(counter).getHashName());
				u.getProperties().get(ctr).setPropertyValue(getProperties().get(counter).getPropertyValue());
				ctr++;
			}
			counter++;
			if(global == 0) {
				break;
			}
		}
		int altCtr = 0;
		while(altCtr < bProps.size()) {
			associate:
			{
				boolean correspondFound = false;
				if(bProps.get(altCtr).getHashName() == 0) {
					break associate;
				}
				int idx = 0;
				while(idx < getProperties().size()) {
					if(getProperties().get(idx).getHashName() == bProps.get(altCtr).getHashName()) {
						correspondFound = true;
						if(global != 0) {
							break;
						}
					}
					idx++;
					if(global == 0) {
						break;
					}
				}
				// ctr >= 4 means all four slots of u are already filled.
				if( (correspondFound) || (ctr >= 4) ) {
					
				} else {
					IntHolder pos = new IntHolder(ctr);
					copyProperty(bProps.get(altCtr), u, pos);
					ctr = pos.value;
				}
			}
			altCtr++;
			if(global == 0) {
				break;
			}
		}
		return u;
	}

	/**
	 * Assigns the fresh four-slot list to properties itself and also returns it, so callers that
	 * assign the result set the same list.
	 */
	private ArrayList<EntryValue<TextAlignmentValue>> createSlots() {
		properties = new ArrayList<EntryValue<TextAlignmentValue>>(4);
		properties.add(0, new EntryValue<TextAlignmentValue>(0, null));
		properties.add(1, new EntryValue<TextAlignmentValue>(0, null));
		properties.add(2, new EntryValue<TextAlignmentValue>(0, null));
		properties.add(3, new EntryValue<TextAlignmentValue>(0, null));
		return properties;
	}

	// First step of decoding the stored string constants.
	private static char[] xorChars(String str) {
		char[] chars = str.toCharArray();
		// Only a one-char string has its char changed, XORed with 25; longer strings pass through
		// unchanged.
		if (chars.length < 2) {
			char ch = chars[0];
			ch ^= 25;
			chars[0] = ch;
		}
		return chars;
	}

	// Second step: XORs every char with the key and a position-dependent value.
	private static String decodeString(int key, char[] chars) {
		int ctr = 0;
		while (chars.length > ctr) {
			int keyCycle;
			switch(ctr % 7) {
				case 0:
					keyCycle = 11;
					break;
				case 1:
					keyCycle = 30;
					break;
				case 2:
					keyCycle = 11;
					break;
				case 3:
					keyCycle = 36;
					break;
				case 4:
					keyCycle = 112;
					break;
				case 5:
					keyCycle = 10;
					break;
				default:
					keyCycle = 25;
					break;
			}
			// The position mask repeats every seven chars, so position 7 uses the same mask as
			// position 0.
			chars[ctr] ^= key ^ keyCycle;
			ctr++;
		}
		String result = new String(chars);
		// Interned so equal decoded constants share one String instance.
		return result.intern();
	}

	static {
		// Each chunk passes through xorChars and then decodeString with key 79, filling decoded in
		// order; entries never filled keep the empty string from Arrays.fill.
		String[] decoded = new String[2];
		java.util.Arrays.fill(decoded, "");
		int order = 0;
		String id = "";
		int length = id.length();
		int chunk = 7;
		int pos = -1;
		// Each chunk is preceded by a char holding the length of the next chunk.
		while (!id.isEmpty()) {
			pos++;
			decoded[order++] = decodeString(79, xorChars(id.substring(pos, pos + chunk)));
			if ((pos += chunk) >= length) {
				break;
			}
			chunk = id.charAt(pos);
		}
		keywords = decoded;
	}
}
