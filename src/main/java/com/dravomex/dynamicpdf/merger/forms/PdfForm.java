/*
 * Reads a form dictionary from a loaded PDF into fields, resources, flags and a field list,
 * matching each entry by its key hash. applyCalculationOrder then carries the form's settings and
 * calculation order onto an output Document. Fonts from the form's resources are loaded on the
 * first getFontByName call, using the input source saved at the end of the constructor. They share
 * one cache with fonts added by cacheFont.
 */
package com.dravomex.dynamicpdf.merger.forms;

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.forms.FormFieldList;
import com.dravomex.dynamicpdf.forms.SignatureFlags;
import com.dravomex.dynamicpdf.merger.InputSource2;
import com.dravomex.dynamicpdf.merger.NumberObject;
import com.dravomex.dynamicpdf.merger.ObjectEntry;
import com.dravomex.dynamicpdf.merger.PdfArray;
import com.dravomex.dynamicpdf.merger.PdfBoolean;
import com.dravomex.dynamicpdf.merger.PdfDictionary;
import com.dravomex.dynamicpdf.merger.PdfDocument;
import com.dravomex.dynamicpdf.merger.PdfObject;
import com.dravomex.dynamicpdf.merger.PdfObjectType;
import com.dravomex.dynamicpdf.merger.ReferenceObject;
import com.dravomex.dynamicpdf.merger.FormFieldRegistry;
import com.dravomex.dynamicpdf.merger.WrappedResource;

import java.util.Hashtable;

public class PdfForm {
	private Resource resource = null;
	private PdfObject fieldsObject = null;
	private NumberObject alignment = null;
	private PdfFormFieldList fieldList = null;
	private PdfArray fieldRefs = null;
	private PdfDocument document = null;
	private boolean needsAppearances = false;
	private SignatureFlags signatureFlags = SignatureFlags.NONE;

	/**
	 * Kept as read, without resolving; hasXfa only tests it for null.
	 */
	private PdfObject xfa = null;
	private PdfArray appendedFields;
	private boolean fontsLoaded = false;
	/**
	 * Maps a font name to its font; filled by loadFontResources and cacheFont.
	 */
	private Hashtable fontCache = null;
	/**
	 * Set after the entry loop and used when fonts are loaded later.
	 */
	private InputSource2 objectResolver = null;

	public PdfForm(InputSource2 objectSource, PdfDictionary acroForm) {
		fontCache = new Hashtable();
		objectResolver = null;
		appendedFields = null;
		document = (PdfDocument) acroForm.getDocument().getDocument();
		ObjectEntry entry = acroForm.getFirstEntry();
		// entries are matched by the hash of their key
		while (entry != null) {
			switch (entry.getHeader().getNameHash()) {
			case 257:
				fieldsObject = entry.getValue().resolve(objectSource);
				break;
			case 535705600:
				// Cast directly, so the value must be a boolean, not a reference.
				this.needsAppearances = ((PdfBoolean) entry.getValue()).getValue();
				break;
			case 274:
				// An inline dictionary is wrapped as is; a reference is resolved through its
				// document's xref table to that object's resource.
				if (entry.getValue().getType() == PdfObjectType.DICTIONARYOBJECT) {
					resource = new WrappedResource(entry.getValue());
				} else if (entry.getValue().getType() == PdfObjectType.REFERENCEOBJECT) {
					ReferenceObject ref = (ReferenceObject) entry.getValue();
					resource = (Resource) ref.getDocument().getXrefTable().getIndirectObject(ref).getResource();
				}
				break;
			case 329541727:
				// Only 0, 1 and 2 are mapped; any other number, such as 3, leaves signatureFlags
				// as it was.
				int intSigFlags = ((NumberObject) entry.getValue()).getInt();
				if (intSigFlags == 0)
					signatureFlags = SignatureFlags.NONE;
				if (intSigFlags == 1)
					signatureFlags = SignatureFlags.SIGNATURE_EXISTS;
				if (intSigFlags == 2)
					signatureFlags = SignatureFlags.APPEND_ONLY;
				break;
			case 17:
				alignment = (NumberObject) entry.getValue();
				break;
			case 207:
				fieldRefs = (PdfArray) entry.getValue().resolve(objectSource);
				break;
			case 98689:
				xfa = entry.getValue();
				break;
			case 111565591:
				// Builds the field tree from the resolved array, passing this form so fields can
				// reach its font cache.
				fieldList = new PdfFormFieldList(objectSource, this, null, (PdfArray) entry.getValue().resolve(objectSource));
				break;
			}
			entry = entry.getNext();
		}
		objectResolver = objectSource;
	}

	public PdfFormFieldList getFields() {
		return fieldList;
	}

	public PdfArray getFieldRefs() {
		return fieldRefs;
	}

	public Resource getResource() {
		return resource;
	}

	public PdfObject getFieldsObject() {
		return fieldsObject;
	}

	NumberObject getAlignment() {
		return alignment;
	}

	public boolean hasXfa() {
		if (xfa != null)
			return true;
		return false;
	}

	/**
	 * Depth-first search by object number. A field with a PdfFormField view is matched on
	 * getIndex, and only fields without one but with children are searched below. The first match
	 * in list order wins.
	 */
	private FormField findFieldByNumber(int ref, FormFieldList fields) {
		for (int i = 0; i < fields.size(); i++) {
			FormField curfield = fields.getFormField(i);
			if (curfield.toPdfFormField() != null) {
				if (curfield.toPdfFormField().getIndex() == ref) {
					return fields.getFormField(i);
				}
			}
			if (curfield.toPdfFormField() == null && curfield.hasChildFields()) {
				FormField cf = findFieldByNumber(ref, fields.getFormField(i).getChildFields());
				if (cf != null)
					return cf;
			}
		}
		return null;
	}

	/**
	 * needsAppearances can only turn the target's setting on, and the signature flags are taken when
	 * the target has none. Each non-null entry in fieldRefs is looked up by handle, then by object number among the
	 * document's fields; entries found in neither are skipped. XFA is copied only when
	 * requiresFlush is set.
	 */
	public void applyCalculationOrder(Document doc, FormFieldRegistry formFields, boolean requiresFlush) {
		if (needsAppearances) {
			doc.getFormSettings().setNeedsAppearances(true);
		}
		if (doc.getFormSettings().getSignatureFlags() == SignatureFlags.NONE)
			doc.getFormSettings().setSignatureFlags(signatureFlags);
		if (formFields != null && fieldRefs != null) {
			for (int i = 0; i < fieldRefs.size(); i++) {
				if (fieldRefs.getItem(i).getType() != PdfObjectType.NULLOBJECT) {
					ReferenceObject ref = (ReferenceObject) fieldRefs.getItem(i);
					FormField cf = formFields.getFieldByNumber(ref.getObjectNumber());
					if (cf == null) {
						cf = findFieldByNumber(ref.getObjectNumber(), doc.getForm().getFields());
					}
					if (cf != null)
						doc.getForm().getCalculationOrder().add(cf);
				}
			}
		}

		if (requiresFlush)
			doc.getForm().setSignatureValue(xfa);
	}

	/**
	 * Reads the font entry of a wrapped resource dictionary; other resource kinds load nothing.
	 * fontsLoaded is set in every case, so this runs once per form.
	 */
	private void loadFontResources(InputSource2 objectSource) {
		if (resource != null) {
			if (resource instanceof WrappedResource) {
				PdfObject wrapped = ((WrappedResource) resource).getWrapped();
				PdfObject value = null;
				PdfFormFont font = null;
				if (wrapped instanceof PdfDictionary) {
					ObjectEntry resEntry = ((PdfDictionary) wrapped).getFirstEntry();
					resEntries: while (resEntry != null) {
						switch (resEntry.getHeader().getNameHash()) {
						case 1768372:// Font
							value = resEntry.getValue();
							if (value.getType() == PdfObjectType.REFERENCEOBJECT)
								value = value.resolve(objectSource);
							if (value != null && value.getType() == PdfObjectType.DICTIONARYOBJECT) {
								PdfDictionary fonts = (PdfDictionary) value;
								ObjectEntry fd = fonts.getFirstEntry();
								while (fd != null) {
									if (fd.getValue().getType() == PdfObjectType.REFERENCEOBJECT) {
										font = new PdfFormFont(fd.getValue(), objectSource);
										String fontName = "";
										// Keys with no '+', or with one at index 0, are used as
										// is; otherwise the base font name is used, so "ABC+Helv"
										// is cached under the font's base name.
										if (fd.getHeader().getName().indexOf('+') <= 0) {
											fontName = fd.getHeader().getName();
										} else if (font.getBaseFont() != null)
											fontName = font.getBaseFont().getName();
										// The first font for a name is kept; later ones with the
										// same name are ignored.
										if (!fontCache.containsKey(fontName)) {
											fontCache.put(fontName, font);
										}
									}
									fd = fd.getNext();
								}
								// only the first font dictionary is read
								break resEntries;
							}
							break;
						}
						resEntry = resEntry.getNext();
					}
				}
			}
		}
		fontsLoaded = true;
	}

	/**
	 * Loads resource fonts on first use, then returns the cached font, or null when the name is
	 * absent.
	 */
	Font getFontByName(String name) {
		if (!fontsLoaded)
			loadFontResources(objectResolver);
		if (fontCache == null)
			return null;
		if (!fontCache.containsKey(name))
			return null;
		return (Font) fontCache.get(name);
	}

	/**
	 * Overwrites any font of the same name. When this is called before fonts are loaded, its entry
	 * wins over a resource font of that name, because loading never replaces a key.
	 */
	void cacheFont(String name, Font font) {
		fontCache.put(name, font);
	}
}
