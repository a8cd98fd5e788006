/*
 * Base for indirect objects loaded on demand: subclasses supply loadPdfObject, and this class
 * caches the result in one state field, a PageElement2 wrapper. Accessors that take an
 * InputSource2 use the caller's reader, while getResource, drawReference and write open a reader
 * from the document source and close it after loading. Most accessors fill state only when it is
 * null, so the first caller chooses the wrapper, but getPage(int, PageState), getAnnotation and
 * getChildFormField can replace it with page, annotation or form-field wrappers. getStreamObject
 * guards against deep nesting through a per-instance depth counter.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Enums;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.merger.forms.PdfForm;
import com.dravomex.dynamicpdf.merger.forms.PdfFormField;

public abstract class PdfLazyObject {

	/* PdfLazyObject Instance Fields */
	private PageElement2 state = null;
	private PdfDocument document;
	private int objectNumber;
	private boolean resolving = false;
	/**
	 * Counts getStreamObject calls currently active on this instance.
	 */
	private int depth = 0;

	/**
	 * The text of the MergerException thrown when getStreamObject nests too deeply.
	 */
	private static final String recursionMessage
					= decodeString(115, decodeChars(""));

	PdfLazyObject(int objectNumber, PdfDocument document) {
		this.objectNumber = objectNumber;
		this.document = document;
	}

	public abstract PdfObject loadPdfObject(InputSource2 source);

	PdfStreamObject getDictionary(InputSource2 source) {
		try {
			if (state == null) {
				state = new ObjectReference(loadPdfObject(source));
			}
		} catch (MergerException e) {
			throw rethrow(e);
		}
		// The cast requires the cached object to be a PdfStreamObject or null.
		return (PdfStreamObject)state.getObject();
	}

	public Resource getResource() {
		if (state == null) {
			InputSource2 source = document.getSource().createReader();
			state = new ObjectReference(loadPdfObject(source));
			source.close();
		}
		return state.getResource();
	}

	public void drawReference(DocumentWriter writer) {
		Enums[] enums =  PdfObject.getEnums();
		if (state == null) {
			InputSource2 source = document.getSource().createReader();
			state = new ObjectReference(loadPdfObject(source));
			source.close();
		}
		try {
			// A missing object is written as a PDF null instead of a reference.
			if (state.getObject() == null) {
				writer.writeNull();
				if (enums != null) {
					return;
				}
			}
		} catch (MergerException e) {
			throw rethrow(e);
		}
		try {
			state.draw(writer);
		} catch (MergerException e) {
			throw rethrow(e);
		}
	}

	public void write(DocumentWriter writer) {
		if (state == null) {
			InputSource2 source = document.getSource().createReader();
			state = new ObjectReference(loadPdfObject(source));
			source.close();
		}
		state.drawOverlay(writer);
	}

	public PageElement2 getState() {
		return state;
	}

	/**
	 * state must already be loaded, for example by getObject, since its object is read here; the
	 * page wrapper then replaces it.
	 */
	public PdfPage getPage(int pageNumber, PageState pageState) {
		PdfPage page = new PdfPage((PdfDictionary)state.getObject(), pageNumber,
						pageState);
		state = new PageReference(page);
		return page;
	}

	public ResourceFactory getAnnotation(AnnotationList annotationList,
			int annotationNumber, InputSource2 source, PdfPage page)
			throws Exception {

		try {
			// A form-field wrapper set by getChildFormField is returned without loading anything.
			if (state instanceof FormFieldResource) {
				return state.getNameTree();
			}
		} catch (MergerException e) {
			throw rethrow(e);
		}
		try {
			// This load reads the object again from the given source; a note annotation or a plain
			// one is chosen by PdfPage.isNoteAnnotation.
			if (state == null || state.getNameTree() == null) {
				PdfDictionary dictionary
								= (PdfDictionary)loadPdfObject(source);
				PdfAnnotation annotation = PdfPage.isNoteAnnotation(dictionary,
								source) ? new PdfNoteAnnotation(annotationList,
								annotationNumber, dictionary, page, source)
								: new PdfAnnotation(annotationList,
								annotationNumber, dictionary, page, source);
				state = new PdfAnnotationWrapper(annotation);
			}
		} catch (MergerException e){
			throw rethrow(e);
		}

		return state.getNameTree();
	}

	public PdfFormField getFormField(ReferenceObject referenceObject,
					PdfForm form, InputSource2 source) {
		PdfDictionary dictionary = (PdfDictionary)loadPdfObject(source);
		referenceObject.getReferencedObject().setResolving(true);
		return PdfFormField.create(source, form,
						referenceObject.getObjectNumber(), null, dictionary);
	}

	public PdfFormField getChildFormField(ReferenceObject referenceObject,
					PdfForm form, PdfFormField parent, InputSource2 source) {
		PdfDictionary dictionary = (PdfDictionary)loadPdfObject(source);
		referenceObject.getReferencedObject().setResolving(true);
		PdfFormField child = PdfFormField.create(source, form,
						referenceObject.getObjectNumber(), parent, dictionary);
		try {
			// Only children flagged with a page reference replace the cached state.
			if (child.hasPageReferenceFlag()) {
				state = new FormFieldResource(child);
			}
		} catch (MergerException e){
			throw rethrow(e);
		}
		return child;
	}

	public FieldDictResource getPdfBead(ReferenceObject reference,
					InputSource2 source) {
		PdfDictionary dictionary = (PdfDictionary)loadPdfObject(source);
		// A new bead is built on every call, but state is only set the first time.
		FieldDictResource bead = new FieldDictResource(source, dictionary, this);

		try {
			if (state == null) {
				state = new DirectResourceReference(source, bead);
			}
		} catch (MergerException e){
			throw rethrow(e);
		}
		return bead;
	}

	public PdfPage getPage() {
		try {
			return state != null ? state.getPage() : null;
		} catch (MergerException e){
			throw rethrow(e);
		}
	}

	public PdfObject getObject(InputSource2 source) {
		try {
			if (state == null) {
				state = new ObjectReference(loadPdfObject(source));
			}
		} catch (MergerException e){
			throw rethrow(e);
		}
		return state.getObject();
	}

	public ObjectStreamIndex getStreamObject(InputSource2 source){
		Enums[] enums =  PdfObject.getEnums();
		try {
			// Depth starts at 0, so three nested calls pass and the fourth, seeing depth 3,
			// throws.
			if (depth > 2) {
				throw new MergerException(recursionMessage);
			}
		} catch (MergerException e){
			throw rethrow(e);
		}
		try {
			depth += 1; // stack depth prevention due to recursive streams
			if (state == null) {
				PdfObject object = loadPdfObject(source);
				if (object == null) {
					// A null load is not cached, so a later call tries again; the finally block
					// still lowers the depth.
					return null;
				}
				ObjectStreamIndex index = new ObjectStreamIndex((PdfStreamObject)
								object);
				// The index is cached in the wrapper and read back through getAnnotation on later
				// calls.
				state = new UnsupportedReference(index);
				if (enums == null) {
					return null;
				}
			}
			return state.getAnnotation();
		} finally {
			depth -= 1;
		}
	}

	PdfDocument getDocument() {
		return document;
	}

	public int getObjectNumber() {
		return objectNumber;
	}

	public void setObjectNumber(int objectNumber) {
		this.objectNumber = objectNumber;
	}

	public boolean isResolving() {
		return resolving;
	}

	void setResolving(boolean resolving) {
		this.resolving = resolving;
	}

	/**
	 * Returns the exception so callers can write "throw rethrow(e)" and the compiler sees the
	 * branch end.
	 */
	private static MergerException rethrow(MergerException me) { return me; }
	private static char[] decodeChars(String s) {
		final char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 3;
		}
		return chars;
	}
	/**
	 * XORs each character with the key and a value that repeats every 7 positions, then interns
	 * the result.
	 */
	private static String decodeString(int key, char[] chars){
		for (int i = 0; i < chars.length; i++) {
			int k;
			switch (i % 7) {
				case 0: k = 106; break;
				case 1: k = 64; break;
				case 2: k = 6; break;
				case 3: k = 90; break;
				case 4: k = 94; break;
				case 5: k = 38; break;
				default: k = 3;
			}
			chars[i] ^= key ^ k;
		}
		return new String(chars).intern();
	}
}
