/*
 * Wraps a choice field's dictionary from a loaded PDF: the constructor keeps its option array and
 * the entry whose key hash is 9. The other methods read values, option lists and flag bits from
 * these and from the base field. Export values are matched against options either by a linear scan
 * or through a Hashtable keyed by export value that is built on demand. Once loadOptionMap has
 * run, getOptionValue switches to the map. Flag getters fall back to the parent field when this
 * field has no flags object, and createFormField turns the field into a combo box or list box for
 * output.
 */
package com.dravomex.dynamicpdf.merger.forms;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.merger.InputSource2;
import com.dravomex.dynamicpdf.merger.ObjectEntry;
import com.dravomex.dynamicpdf.merger.PdfArray;
import com.dravomex.dynamicpdf.merger.PdfDictionary;
import com.dravomex.dynamicpdf.merger.PdfObject;
import com.dravomex.dynamicpdf.merger.PdfObjectType;
import com.dravomex.dynamicpdf.merger.PdfStringObject;

import java.util.Hashtable;

public class PdfChoiceField extends PdfFormField {

	/**
	 * Each item is either a string or an array whose item 0 is matched as the export value; null
	 * when the dictionary has no such entry.
	 */
	private PdfArray options;
	/**
	 * Built once by loadOptionMap and null until then; several methods use that null to choose
	 * between scanning options and a map lookup.
	 */
	private Hashtable optionMap;
	private ObjectEntry selectedEntry;

	PdfChoiceField(InputSource2 s, PdfForm form, int pageNumber, PdfFormField parent, PdfDictionary baseDict) {
		super(s, form, pageNumber, parent, baseDict);
		options = null;
		optionMap = null;
		selectedEntry = null;
		ObjectEntry entry = baseDict.getFirstEntry();
		// entries are matched by the hash of their key
		while (entry != null) {
			switch (entry.getHeader().getNameHash()) {
			case 64564:
				// Resolved through the input source, so an indirect option array is read here.
				options = (PdfArray) entry.getValue().resolve(s);
				break;
			case 9:
				selectedEntry = entry;
				// The entry is kept for getSelectedEntry and marked not enabled.
				selectedEntry.setEnabled(false);
				break;
			}
			entry = entry.getNext();
		}
	}

	/**
	 * Builds the map once; later calls return at once. Keys are option strings, or item 0 of pair
	 * arrays, and values carry the option's index. When two options share a key the later one
	 * replaces the earlier. Items of other types are left out, and a null options array gives an
	 * empty map.
	 */
	void loadOptionMap() {
		if (optionMap != null)
			return;
		optionMap = new Hashtable();
		if (options != null) {
			for (int i = 0; i < options.size(); i++) {
				if (options.getItem(i).getType() == PdfObjectType.STRINGOBJECT) {
					IndexedEntry ie = new IndexedEntry(i, (PdfStringObject) options.getItem(i));
					optionMap.put(ie.getRef().getValue(), ie);
				} else if (options.getItem(i).getType() == PdfObjectType.ARRAYOBJECT) {
					PdfArray arr = (PdfArray) options.getItem(i);
					IndexedEntry ie = new IndexedEntry(i, (PdfStringObject) arr.getItem(0));
					optionMap.put(ie.getRef().getValue(), ie);
				}
			}
		}
	}

	/**
	 * Needs optionMap built; returns null when the export value has no option.
	 */
	private IndexedEntry getOptionEntry(String exportValue) {
		Object temp = optionMap.get(exportValue);
		if (temp == null)
			return null;
		IndexedEntry ret = (IndexedEntry) temp;
		return ret;
	}

	/**
	 * A single value with no map yet is found by scanning, without building the map; zero values
	 * with no map give an empty array. Otherwise the map is built and each value looked up.
	 */
	IndexedEntry[] findOptionEntries(String[] exportValues) {
		if (exportValues.length < 2 && optionMap == null) {
			if (exportValues.length == 1 && options != null) {
				for (int i = 0; i < options.size(); i++) {
					if (options.getItem(i).getType() == PdfObjectType.STRINGOBJECT) {
						if (((PdfStringObject) options.getItem(i)).getValue().equals(exportValues[0])) {
							IndexedEntry[] ret = new IndexedEntry[1];
							ret[0] = new IndexedEntry(i, (PdfStringObject) options.getItem(i));
							return ret;
						}
					} else if (options.getItem(i).getType() == PdfObjectType.ARRAYOBJECT) {
						PdfArray arr = (PdfArray) options.getItem(i);
						if (((PdfStringObject) arr.getItem(0)).getValue().equals(exportValues[0])) {
							IndexedEntry[] ret = new IndexedEntry[1];
							ret[0] = new IndexedEntry(i, (PdfStringObject) arr.getItem(0));
							return ret;
						}
					}
				}
			}
			// Reached for an empty input, a missing options array or no match.
			return new IndexedEntry[0];
		} else {
			loadOptionMap();
			// Found entries are packed to the front: with {"a","x","b"} and x missing the result
			// is [a, b, null], so callers can see null slots after the matches.
			IndexedEntry[] ret = new IndexedEntry[exportValues.length];
			int opCount = 0;
			for (int i = 0; i < exportValues.length; i++) {
				Object temp = optionMap.get(exportValues[i]);
				if (temp != null) {
					ret[opCount++] = (IndexedEntry) temp;
				}
			}
			if (opCount == 0)
				return new IndexedEntry[0];
			return ret;
		}
	}

	/**
	 * Gives the option string for an export value, or null. With the map built it returns the map
	 * entry's string; when scanning, a pair array that matches on item 0 returns its item 1.
	 */
	PdfStringObject getOptionValue(String exportValue) {
		if (options != null) {
			if (optionMap != null) {
				IndexedEntry value = getOptionEntry(exportValue);
				if (value == null)
					return null;
				else
					return value.getRef();
			} else {
				for (int i = 0; i < options.size(); i++) {
					if (options.getItem(i).getType() == PdfObjectType.STRINGOBJECT) {
						if (((PdfStringObject) options.getItem(i)).getValue().equals(exportValue)) {
							return (PdfStringObject) options.getItem(i);
						}
					} else if (options.getItem(i).getType() == PdfObjectType.ARRAYOBJECT) {
						PdfArray arr = (PdfArray) options.getItem(i);
						if (((PdfStringObject) arr.getItem(0)).getValue().equals(exportValue)) {
							return (PdfStringObject) arr.getItem(1);
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * A null value object gives one empty string, a string gives one item, and anything else is
	 * read as an array of strings.
	 */
	public String[] getValues() {
		if (super.getValueObject() == null)
			return new String[] { "" };
		if (super.getValueObject() instanceof PdfStringObject)
			return new String[] { ((PdfStringObject) super.getValueObject()).getValue() };
		else {
			PdfArray arr = (PdfArray) super.getValueObject();
			String[] allVals = new String[arr.size()];
			for (int k = 0; k < allVals.length; k++) {
				allVals[k] = ((PdfStringObject) arr.getItem(k)).getValue();
			}
			return allVals;
		}
	}

	/**
	 * Joins multi-value selections with commas, so an array of "A" and "B" gives "A,B"; a null
	 * value defers to the base field.
	 */
	@Override
	public String getValue() {
		if (super.getValueObject() == null)
			return super.getValue();
		if (super.getValueObject() instanceof PdfStringObject)
			return ((PdfStringObject) super.getValueObject()).getValue();
		else {
			String ret = "";
			PdfArray arr = (PdfArray) super.getValueObject();
			for (int k = 0; k < arr.size(); k++) {
				if (k > 0)
					ret += ",";
				ret += ((PdfStringObject) arr.getItem(k)).getValue();
			}
			return ret;
		}
	}

	/**
	 * Same shape as getValues, but a missing default gives a single space.
	 */
	public String[] getDefaultValues() {
		if (super.getDefaultValueObject() == null)
			return new String[] { " " };
		if (super.getDefaultValueObject() instanceof PdfStringObject)
			return new String[] { ((PdfStringObject) super.getDefaultValueObject()).getValue() };
		else {
			PdfArray arr = (PdfArray) super.getDefaultValueObject();
			String[] allVals = new String[arr.size()];
			for (int k = 0; k < allVals.length; k++) {
				allVals[k] = ((PdfStringObject) arr.getItem(k)).getValue();
			}
			return allVals;
		}
	}

	/**
	 * Joined as in getValue but starting from a single space, so "A" and "B" give " A,B".
	 */
	@Override
	public String getDefaultValue() {
		if (super.getDefaultValueObject() == null)
			return super.getDefaultValue();
		if (super.getDefaultValueObject() instanceof PdfStringObject)
			return ((PdfStringObject) super.getDefaultValueObject()).getValue();
		else {
			String ret = " ";
			PdfArray arr = (PdfArray) super.getDefaultValueObject();
			for (int k = 0; k < arr.size(); k++) {
				if (k > 0)
					ret += ",";
				ret += ((PdfStringObject) arr.getItem(k)).getValue();
			}
			return ret;
		}
	}

	/**
	 * Slot i holds item 0 of option i when that option is a pair array; slots for plain string
	 * options stay null. Null when there are no options.
	 */
	public String[] getItemsExportValues() {
		if (options != null) {
			String[] ret = new String[options.size()];
			for (int i = 0; i < options.size(); i++) {
				PdfObject opt = options.getItem(i);
				if (opt.getType() == PdfObjectType.ARRAYOBJECT) {
					ret[i] = ((PdfStringObject) ((PdfArray) opt).getItem(0)).getValue();
				}
			}
			return ret;
		}
		return null;
	}

	/**
	 * Display text for each option: a plain string itself, or item 1 of a pair array.
	 */
	public String[] getItems() {
		if (options != null) {
			String[] ret = new String[options.size()];
			for (int i = 0; i < options.size(); i++) {
				PdfObject opt = options.getItem(i);
				if (opt.getType() == PdfObjectType.STRINGOBJECT) {
					ret[i] = ((PdfStringObject) opt).getValue();
				}
				if (opt.getType() == PdfObjectType.ARRAYOBJECT) {
					ret[i] = ((PdfStringObject) ((PdfArray) opt).getItem(1)).getValue();
				}
			}
			return ret;
		}
		return null;
	}

	/**
	 * Tests bit 17 of the field flags, so flags of 131072 (1 << 17) give true. With no flags
	 * object the parent's answer is used, and false at the top of the tree. The getters below
	 * follow the same pattern with bits 18, 19, 22, 26 and 21.
	 */
	@Override
	public boolean getCombo() {
		if (super.getFlagsObject() == null) {
			if (super.getParent() != null)
				return super.getParent().getCombo();
			return false;
		}
		return (super.getFlagsValue() & 1 << 17) == (1 << 17);
	}

	@Override
	public boolean getEdit() {
		if (super.getFlagsObject() == null) {
			if (super.getParent() != null)
				return super.getParent().getEdit();
			return false;
		}
		return (super.getFlagsValue() & 1 << 18) == (1 << 18);
	}

	@Override
	public boolean getSort() {
		if (super.getFlagsObject() == null) {
			if (super.getParent() != null)
				return super.getParent().getSort();
			return false;
		}
		return (super.getFlagsValue() & 1 << 19) == (1 << 19);
	}

	@Override
	public boolean getDoNotSpellCheck() {
		if (super.getFlagsObject() == null) {
			if (super.getParent() != null)
				return super.getParent().getDoNotSpellCheck();
			return false;
		}
		return (super.getFlagsValue() & 1 << 22) == (1 << 22);
	}

	@Override
	public boolean getCommitOnSelChange() {
		if (super.getFlagsObject() == null) {
			if (super.getParent() != null)
				return super.getParent().getCommitOnSelChange();
			return false;
		}
		return (super.getFlagsValue() & 1 << 26) == (1 << 26);
	}

	@Override
	public boolean getMultiSelect() {
		if (super.getFlagsObject() == null) {
			if (super.getParent() != null)
				return super.getParent().getMultiSelect();
			return false;
		}
		return (super.getFlagsValue() & 1 << 21) == (1 << 21);
	}

	PdfArray getOptions() {
		return options;
	}

	ObjectEntry getSelectedEntry() {
		return selectedEntry;
	}

	/**
	 * Tests bit 17 of getFlags() to choose a combo box, otherwise a list box.
	 */
	@Override
	public FormField createFormField(int pageNum) {
		if ((this.getFlags().getValue() & 1 << 17) == (1 << 17))
			return new MergedComboBox(this, pageNum);
		return new MergedListBoxField(this, pageNum);
	}

	@Override
	public Font getFont() {
		return super.getFont();
	}
	
	/**
	 * Searches dict for a font, recursing into entries with key hashes 14 and 308085382. Under the
	 * font entry, the first reference-valued item becomes this field's font and is cached in the
	 * form under its key name. The guard stops work once a font is set, and Helvetica is used when
	 * none is found.
	 */
	private void loadFont(PdfDictionary dict) {
		if (dict != null && super.getFont() == null) {
			ObjectEntry entry = dict.getFirstEntry();
			while (entry != null) {
				switch (entry.getHeader().getNameHash()) {
				case 14: {
					loadFont((PdfDictionary) entry.getValue().resolve(super.getContext()));
					break;
				}
				case 308085382: {
					loadFont((PdfDictionary) entry.getValue().resolve(super.getContext()));
					break;
				}
				case 1768372://PdfFont
					if (super.getFont() == null) {
						ObjectEntry fe = ((PdfDictionary) entry.getValue().resolve(super.getContext())).getFirstEntry();
						while (fe != null) {
							if (fe.getValue().getType() == PdfObjectType.REFERENCEOBJECT) {
								PdfFormFont font = new PdfFormFont(fe.getValue(), super.getContext());
								super.setFont((Font) font);
								super.getForm().cacheFont(fe.getHeader().getName(), font);
								// Leaves the inner loop after the first reference found.
								break;
							}
							fe = fe.getNext();
						}
					}
					break;
				}
				entry = entry.getNext();
			}
		}
		if (super.getFont() == null) {
			super.setFont(Font.getHelvetica());
		}
	}

}
