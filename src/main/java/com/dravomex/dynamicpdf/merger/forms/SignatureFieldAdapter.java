/*
 * Adapts a PdfSignatureField read from a source document into a SignatureField, so the merger can
 * write it into the output. drawDictionary first links the field to a structure element found by
 * original page, tab order and index, then writes the source entries, the base-class entries,
 * resources, appearance and state entries, the page reference and the structure reference.
 * prepareDrawingAt instead paints the source appearance straight onto the page when the field, the
 * signature-field setting or the form setting asks for flattening. The page number given at
 * construction picks the page both for the P entry and for the flattening position.
 */
package com.dravomex.dynamicpdf.merger.forms;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.StructureTree;
import com.dravomex.dynamicpdf.forms.FormFieldOutput;
import com.dravomex.dynamicpdf.forms.FormOutput;
import com.dravomex.dynamicpdf.forms.SignatureField;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.merger.ObjectEntry;
import com.dravomex.dynamicpdf.merger.PdfLazyObject;
import com.dravomex.dynamicpdf.merger.PdfObject;
import com.dravomex.dynamicpdf.merger.PdfObjectType;
import com.dravomex.dynamicpdf.merger.ReferenceObject;
import com.dravomex.dynamicpdf.merger.WrappedResource;

public class SignatureFieldAdapter extends SignatureField {

	private PdfSignatureField signatureField;
	/**
	 * One-based output page: zero or less leaves out the P entry, and prepareDrawingAt subtracts
	 * one to look up the page.
	 */
	private int pageNumber;

	/**
	 * Alternate and mapping names are copied only when the source has them; otherwise the base
	 * values stay as they are.
	 */
	SignatureFieldAdapter(PdfSignatureField f, int i) {
		super(f.getName(), f.getFlags().getValue(), null);
		super.setAnnotation(f.hasPageReferenceFlag());

		this.signatureField = f;
		this.pageNumber = i;

		if (f.getAlternateNameObject() != null) {
			super.setAlternateName(f.getAlternateNameObject().getValue());
		}
		if (f.getMappingNameObject() != null) {
			super.setMappingName(f.getMappingNameObject().getValue());
		}
	}

	@Override
	public PdfFormField toPdfFormField() {
		return this.signatureField;
	}

	/**
	 * Draw dictionary
	 * 
	 * @param dw Document writer
	 */
	@Override
	protected void drawDictionary(DocumentWriter dw) {
		StructureTree tree = dw.getDocument().getStructureTree();
		StructureElement ce = null;
		// A structure element is attached only when the source field has a tab order, the output
		// has a structure tree, and the field is taggable and visible; onResourceSet gets the
		// original page made zero-based.
		if (signatureField.isTabOrderSet() && tree != null) {

			ce = tree
					.findElementAt(
							signatureField.getFieldDictionary()
									.getDocument().getDocument().getPages().getPdfPage(
											signatureField.getOriginalPageNumber()),
							signatureField.getTabOrder(), signatureField.getIndex());
			if (ce != null) {
				if (super.isTaggable()) {
					if (signatureField.isVisible()) {
						super.setStructureElement(ce);
						ce.onResourceSet(this, signatureField.getOriginalPageNumber() - 1);
						tree.addElement(ce);
					}
				}
			}
		}

		// Source entries come first, then the base-class entries, then resources, appearance, AS,
		// P and the structure reference, each written only when its value is present.
		signatureField.drawEntries(dw);

		super.drawDictionary(dw);
		
		Resource r = signatureField.resolveResources();
		
		if (r != null) {
			this.getForm().writeResourceReference(dw, r);
		}
		PdfObject o = signatureField.resolveResourceDictionary();

		if (o != null) {
			this.getForm().writeAppearanceObject(dw, o);
		}

		if (signatureField.getAnnotationDictionary() != null) {
			dw.writeName(text_AP);
			signatureField.getAnnotationDictionary().draw(dw);
		}

		if (signatureField.getAnnotationStringObject() != null) {
			dw.writeName(text_AS);
			signatureField.getAnnotationStringObject().draw(dw);
		}

		if (this.pageNumber > 0) {
			dw.writeName((byte)'P');
			dw.writeReferenceShallow(dw.getPageObject(this.pageNumber));
		}

		if (getStructureElement() != null && getStructureIndex() != -1) {
			getStructureElement().writeReference(dw, getStructureIndex());
		}

	}

	@Override
	public void prepareDrawingAt(PageWriter page_w_, int pageNum) {

		// Flattening applies when the field says FLATTEN, when it says INHERIT and signature-field
		// output is FLATTEN, or, whatever the field says, when signature-field output is INHERIT
		// and the form output is FLATTEN; a field with no annotation dictionary is never
		// flattened.
		if (signatureField.getAnnotationDictionary() != null
				&& (getOutput() == FormFieldOutput.FLATTEN
				|| getOutput() == FormFieldOutput.INHERIT && page_w_
						.getDocument().getFormSettings().getSignatureFieldsOutput() == FormFieldOutput.FLATTEN
				|| page_w_.getDocument().getFormSettings().getSignatureFieldsOutput() == FormFieldOutput.INHERIT && page_w_
						.getDocument().getFormSettings().getOutput() == FormOutput.FLATTEN)) {
			PdfObject obj = findAppearance();
			if (obj != null) {
				page_w_.write_q_();
				// The translation puts the appearance at the field's left edge and at the PDF y of
				// its top (page y plus height, converted by toPdfY); q and Q keep the transform
				// local to this drawing.
				page_w_.write_cm(1, 0, 0, 1,
						signatureField.getGeometry().getMinX().getFloat(), page_w_.getDimensions()
								.toPdfY(
										signatureField.getY(page_w_.getDocument()
												.getPages().getPage(this.pageNumber - 1))
												+ signatureField.getHeight()));

				page_w_.write_Do(new WrappedResource(obj));
				page_w_.write_Q();
			}
		}

	}

	/**
	 * Looks for the first enabled annotation entry whose header name passes the check and whose
	 * value is an indirect reference, then loads that object through the source's xref table with
	 * a new reader; returns null when the object is missing from the table or no entry matches.
	 */
	private PdfObject findAppearance() {
		String[] s = PdfFormField.getStringTable();
		ObjectEntry entry = this.signatureField.getAnnotationDictionary()
				.getFirstEntry();
		while (entry != null) {
			if (entry.isEnabled() && entry.getHeader().getName().equals("")
					&& entry.getValue().getType() == PdfObjectType.REFERENCEOBJECT) {
				ReferenceObject obj = (ReferenceObject) entry.getValue();

				PdfLazyObject lObj = obj.getDocument().getXrefTable()
						.getIndirectObject(obj.getObjectNumber());

				if (lObj == null) {
					return null;
				} else {
					PdfObject pObj = lObj.loadPdfObject(obj
							.getDocument().getSource().createReader());
					return pObj;
				}
			}
			entry = entry.getNext();
			// only the first entry is scanned while a string table is present
			if (s != null) {
				break;
			}
		}
		return null;
	}
}
