/*
 * Wraps a page taken from an existing PDF so it can be written into a new document, with extra
 * elements drawn behind or above its original content. At write time writePageBody picks one of
 * two paths. drawFlattened puts the source content stream between two new content streams and
 * merges the generated resources into the source resources. drawRetained copies the source
 * Contents and Resources unchanged. Form fields and annotations collected in the constructor are
 * either referenced in Annots or drawn into the page, depending on each field's output setting and
 * the document's form settings.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.HeaderFooterTemplate;
import com.dravomex.dynamicpdf.Page;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageResources;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.merger.forms.PdfFormField;
import com.dravomex.dynamicpdf.pageelements.Group;

public class AppendedPage extends Page
{

	/**
	 * The backgroundElements are drawn in the prepend section, before the
	 * source page's content.
	 */
	private Group backgroundElements;

	/**
	 * Parsed source page whose contents, resources, field list, other entries and extra entries
	 * are copied into the output page.
	 */
	private PdfPage sourcePage;

	/**
	 * Appender options that choose what is merged: form fields, page annotations, logical
	 * structure and all other data. It also supplies the field mapper.
	 */
	private PageAppender pageSettings;

	/**
	 * Resources built from the source page's field list. Stays null when there is no field list or
	 * it reports no fields for the chosen merge options. Individual entries may be null and are
	 * skipped everywhere.
	 */
	private Resource[] formFields;

	/**
	 * Starts true and is recomputed on each writePageBody call, so isDrawable returns true until
	 * the page has been written once.
	 */
	private boolean wrapped;

	/**
	 * Copies the source page's dimensions and rotation, so the new page matches the original
	 * geometry before any content is written.
	 */
	AppendedPage(final PdfPage p, final PageAppender pa)
			throws Exception
	{
		super(p.getDimensions());
		String[] strings = PdfDocument.getStringTable();
		backgroundElements = new Group();
		this.wrapped = true;
		sourcePage = p;
		this.setRotate(p.getRotation());
		this.pageSettings = pa;
		// Field resources are built only when the field list has fields under the current
		// merge-form-fields and merge-annotations choices, and the same choices are passed to
		// createResources.
		if (p.getFieldList() != null)
		{
			if (p.getFieldList().hasFields(
					pa.shouldMergeFormFields(),
					pa.shouldMergePageAnnotations())){
				formFields =
					p.getFieldList().createResources(
							pa,
							pa.shouldMergeFormFields(),
							pa.shouldMergePageAnnotations(),
							pa.getFieldMapper());
			}
			if(strings != null){
				return;
			}
		}
		formFields = null;								
	}

	/**
	 * Adds license requirement 13 when the document-level form output is FLATTEN or REMOVE.
	 * Otherwise it adds it when any individual field is set to FLATTEN or REMOVE, and stops at the
	 * first such field because one requirement is enough.
	 */
	private void requireFormLicense(DocumentWriter dw)
	{
		String[] strings = PdfDocument.getStringTable();	
		if(dw.getDocument().getFormSettings().getOutput()==com.dravomex.dynamicpdf.forms.FormOutput.FLATTEN || dw.getDocument().getFormSettings().getOutput()==com.dravomex.dynamicpdf.forms.FormOutput.REMOVE){
			dw.getDocument().requireLicense(13);
		}else if(formFields!=null&&formFields.length>0){
			for(int i=0;i<formFields.length;i++){
				if((formFields[i].getFormFieldOutput()==com.dravomex.dynamicpdf.forms.FormFieldOutput.FLATTEN || formFields[i].getFormFieldOutput()==com.dravomex.dynamicpdf.forms.FormFieldOutput.REMOVE)){
					dw.getDocument().requireLicense(13);
					break;
				}
				if(strings == null){
					break;
				}
			}
		}	
	}

	/**
	 * Writes the page dictionary entries in a fixed order: licenses and structure registration,
	 * then Contents, Resources and Annots from one of the two drawing paths, then an optional
	 * invisible signature, copied other entries, Tabs and StructParents, and extra entries.
	 */
	@Override
	public void writePageBody(final DocumentWriter dw,
			final int startX, final int thisX)
	{
		String[] strings = PdfDocument.getStringTable();
		DocumentWriter dw1 = dw;
		int startX1 = startX;
		int thisX1 = thisX;
		dw1.getDocument().requireLicense(
				sourcePage.getRequiredLicenseLevel());

		// True only when logical structure merging is on, the source page has structure or new
		// elements, and the document has a structure tree. The same three-part condition is tested
		// again below.
		wrapped =
				pageSettings
								.shouldMergeLogicalStructure()
						&& (sourcePage.hasStructure()
								|| hasPageElements(
										dw1, startX1))
						&& dw1.getDocument().getStructureTree() != null;

		if (pageSettings
				.shouldMergeLogicalStructure()
				&& (sourcePage.hasStructure() || hasPageElements(
						dw1, startX1))
				&& dw1.getDocument().getStructureTree() != null)
		{
			dw1.getDocument().requireLicense(4);
			// The page takes the document's next struct parent number and registers its marked
			// content under it. Later the counter is advanced by one: for example, with 5 pending,
			// this page writes StructParents 5 and the next page gets 6.
			super.setPageNumber(dw1.getDocument().getNextStructParent());
			dw1.getDocument().getStructureTree()
					.addMarkedContent(getPageNumber(),
							dw1.getObjectNumber());
		}
		requireFormLicense(dw);
		// New content streams are only possible on the flattened path. It is chosen for added page
		// elements, an unlicensed document (watermarks are drawn), flattened form or signature
		// output, any field that needs flattening, or a template or stamp template whose page
		// count equals HeaderFooterId.
		if (hasPageElements(dw, startX) || dw.getDocument().isUnlicensed()
				|| dw.getDocument().getFormSettings().getOutput()==com.dravomex.dynamicpdf.forms.FormOutput.FLATTEN 
				|| dw.getDocument().getFormSettings().getSignatureFieldsOutput()==com.dravomex.dynamicpdf.forms.FormFieldOutput.FLATTEN 
				|| needsFlattening(dw)
					|| (dw.getDocument().getTemplate() != null && dw
									.getDocument().getTemplate()
									.getPageCount() == HeaderFooterTemplate.HeaderFooterId)
					|| (dw.getDocument().getStampTemplate() != null && dw
									.getDocument()
									.getStampTemplate()
									.getPageCount() == HeaderFooterTemplate.HeaderFooterId))
		{
			drawFlattened(dw, startX, thisX);
			if (strings == null)
			{
				drawRetained(dw);
			}
		}
		else
		{
			drawRetained(dw);
		}

		// When startX equals the document's page count and the document has signatures, a
		// throwaway PageWriter is created only to add the invisible signature for this page.
		if (dw.getDocument().getPages().size() == startX
				&& dw.getDocument().getSignatures() != null
				&& dw.getDocument().getSignatures()
						.size() > 0)
		{
			PageResources resources = new PageResources();
			PageWriter w = new PageWriter(this,
					resources, dw, dw.getCompressor(),
					startX, thisX);
			addInvisibleSignature(w);
		}

		if (pageSettings.shouldMergeAllOtherData())
		{
			sourcePage.getOtherEntries().drawEntries(dw);
		}

		if (pageSettings.shouldMergeLogicalStructure()
				&& (sourcePage.hasStructure() || hasPageElements(
						dw, startX))
				&& dw.getDocument().getStructureTree() != null)
		{
			if (sourcePage.hasTabs()
					&& !pageSettings.shouldMergeAllOtherData())
			{
				// Tabs S is written only when other data is not being merged.
				dw.writeName(text_Tabs);
				dw.writeName((byte) 'S');
			}
			dw.getDocument().setNextStructParent(
					super.getPageNumber() + 1);
			dw.writeName(text_StructParents);
			dw.writeNumber(super.getPageNumber());
		}

		if (sourcePage.getExtraEntries() != null)
		{
			sourcePage.getExtraEntries().draw(dw);
		}
	}		
	
	/**
	 * Returns true at the first field that would be flattened. A field set to INHERIT takes the
	 * document's form output, except that a signature field inherits the signature field output,
	 * which may itself inherit. Example: a signature field set to INHERIT, with signature output
	 * INHERIT and form output FLATTEN, returns true.
	 */
	private boolean needsFlattening(DocumentWriter dw){
		String[] strings = PdfDocument.getStringTable();
		if(dw.getDocument().getFormSettings().isFieldOutputEnabled() && formFields != null){
			for(int i=0;i<formFields.length;i++){
				if(formFields[i].getFormFieldOutput()==com.dravomex.dynamicpdf.forms.FormFieldOutput.FLATTEN){
					return true;
				}else if(formFields[i].getFormFieldOutput()==com.dravomex.dynamicpdf.forms.FormFieldOutput.INHERIT){
					if(formFields[i] instanceof com.dravomex.dynamicpdf.forms.SignatureField){
						if(dw.getDocument().getFormSettings().getSignatureFieldsOutput()==com.dravomex.dynamicpdf.forms.FormFieldOutput.FLATTEN ||(dw.getDocument().getFormSettings().getSignatureFieldsOutput()==com.dravomex.dynamicpdf.forms.FormFieldOutput.INHERIT && dw.getDocument().getFormSettings().getOutput()==com.dravomex.dynamicpdf.forms.FormOutput.FLATTEN)){
							return true;
						}
					}else{
						if(dw.getDocument().getFormSettings().getOutput()==com.dravomex.dynamicpdf.forms.FormOutput.FLATTEN){
							return true;
						}
					}
				}
				if(strings == null){
					break;
				}
			}
			return false;
		}else{
			return false;
		}
			
	}

	private void drawFlattened(final DocumentWriter dw,
			final int startX, final int thisX)
	{
		// Both writers share one PageResources, so resources used by the prepend and append
		// streams end up in a single dictionary that is merged with the source resources.
		PageResources resources = new PageResources();
		PageWriter w1 =
				new PageWriter(this, resources, dw,
						dw.getCompressor(), startX,
						thisX);
		getDimensions().writeSaveState(w1);
		drawPrepend(w1);
		getDimensions().writeRestoreState(w1);
		// w1 ends with q and w2 starts with Q. This wraps the source content placed between them
		// in a saved graphics state, so its state changes do not carry over into appended drawing.
		w1.write_q_(false);

		String[] strings = PdfDocument.getStringTable();					
		
		PageWriter w2 =
				new PageWriter(this, resources, dw,
						dw.getContentCompressor(),
						startX, thisX);
		w2.write_Q(false);
		getDimensions().writeSaveState(w2);
		drawAppend(w2);
		
		// Draws into the append stream every field whose output resolves to flatten, using the
		// same INHERIT rules as needsFlattening.
		if(formFields!=null&&formFields.length>0){
			for(int ff=0; ff<formFields.length;ff++){
				if(formFields[ff]!=null){
					if(formFields[ff] instanceof com.dravomex.dynamicpdf.forms.FormField){
						if(formFields[ff].getFormFieldOutput()==com.dravomex.dynamicpdf.forms.FormFieldOutput.FLATTEN){
							w2.requireLicense(13);
							((com.dravomex.dynamicpdf.forms.FormField)formFields[ff]).prepareDrawingAt(w2, startX); 
						}
						if(formFields[ff].getFormFieldOutput()==com.dravomex.dynamicpdf.forms.FormFieldOutput.INHERIT){
							if(formFields[ff] instanceof com.dravomex.dynamicpdf.forms.SignatureField){
								if(dw.getDocument().getFormSettings().getSignatureFieldsOutput()==com.dravomex.dynamicpdf.forms.FormFieldOutput.FLATTEN){
									((com.dravomex.dynamicpdf.forms.FormField)formFields[ff]).prepareDrawingAt(w2, startX);
								}else if(dw.getDocument().getFormSettings().getSignatureFieldsOutput()==com.dravomex.dynamicpdf.forms.FormFieldOutput.INHERIT&&dw.getDocument().getFormSettings().getOutput()==com.dravomex.dynamicpdf.forms.FormOutput.FLATTEN){
									((com.dravomex.dynamicpdf.forms.FormField)formFields[ff]).prepareDrawingAt(w2, startX);
								}
							}else if(dw.getDocument().getFormSettings().getOutput()==com.dravomex.dynamicpdf.forms.FormOutput.FLATTEN){
								((com.dravomex.dynamicpdf.forms.FormField)formFields[ff]).prepareDrawingAt(w2, startX);
							}								
						}
					}
				}
				if(strings == null){
					break;
				}
			}
			// With document form output FLATTEN, the source page's own PdfFormField entries are
			// also converted with createFormField and drawn.
			if(dw.getDocument().getFormSettings().getOutput()==com.dravomex.dynamicpdf.forms.FormOutput.FLATTEN){
				for(int i=0;i<sourcePage.getFieldList().getFormFields().size();i++){
					PdfFormField pff = (PdfFormField)sourcePage.getFieldList().getFormFields().get(i);
					if(pff != null){
						pff.createFormField(startX).prepareDrawingAt(w2, startX);
					}
					if(strings == null){
						break;
					}
				}
			}
		}					
		// License flags collected by both writers while drawing are passed to the document.
		dw.getDocument().requireLicense(
				w2.getRequiredLicenseFlags());

		dw.getDocument().requireLicense(
				w1.getRequiredLicenseFlags());

		// The prepend watermark goes into w1 (the PageWriter puts it in front of the content), the
		// append watermark into w2.
		if (dw.getDocument().isUnlicensed())
		{
			w1.drawWatermarkPrepend();
			w2.drawWatermarkAppend();
		}
		getDimensions().writeRestoreState(w2);
		// Contents order sets drawing order: w1 (behind), then the source streams (array items
		// inlined, or a single reference), then w2 (on top).
		dw.writeName(text_Contents);
		dw.writeArrayOpen();
		dw.writeReferenceUnique(w1);
		if (sourcePage.getContents() != null)
		{
			if (sourcePage.getContents().getType() == PdfObjectType.ARRAYOBJECT)
			{
				((PdfArray) sourcePage.getContents())
						.drawItems(dw);
			}
			if (sourcePage.getContents().getType() == PdfObjectType.REFERENCEOBJECT)
			{
				sourcePage.getContents().draw(dw);
			}
		}
		dw.writeReferenceUnique(w2);
		dw.writeArrayClose();
		writeResources(dw, resources);
		// Annots lists w1's annotations, then the retained fields, then w2's annotations.
		// Resources that are not FormField instances are referenced unless isRequired is true.
		if (formFields != null || w1.getAnnotations().size() > 0 || w2.getAnnotations().size() > 0)
		{
			dw.writeName(text_Annots);
			dw.writeArrayOpen();
			w1.getAnnotations().writeAll(dw);
			if(formFields != null){
				for (int i = 0; i < formFields.length; i++)
				{
					if (formFields[i] != null)
					{
						if(formFields[i] instanceof com.dravomex.dynamicpdf.forms.FormField){
							if (formFields[i].getFormFieldOutput() == com.dravomex.dynamicpdf.forms.FormFieldOutput.RETAIN)
							{
								dw.writeReference(formFields[i]);
							}
							if (formFields[i].getFormFieldOutput() == com.dravomex.dynamicpdf.forms.FormFieldOutput.INHERIT)
							{
								if(formFields[i] instanceof com.dravomex.dynamicpdf.forms.SignatureField){
									if(dw.getDocument().getFormSettings().getSignatureFieldsOutput()==com.dravomex.dynamicpdf.forms.FormFieldOutput.RETAIN){
										dw.writeReference(formFields[i]);
									}else if(dw.getDocument().getFormSettings().getSignatureFieldsOutput()==com.dravomex.dynamicpdf.forms.FormFieldOutput.INHERIT&&dw.getDocument().getFormSettings().getOutput()==com.dravomex.dynamicpdf.forms.FormOutput.RETAIN){
										dw.writeReference(formFields[i]);									
									}
								}else if(dw.getDocument().getFormSettings().getOutput()==com.dravomex.dynamicpdf.forms.FormOutput.RETAIN){
									dw.writeReference(formFields[i]);									
								}																		
							}
						}else if(!formFields[i].isRequired()){
							dw.writeReference(formFields[i]);
						}
					}
					if(strings == null){
						break;
					}
				}
			}
			w2.getAnnotations().writeAll(dw);
			dw.writeArrayClose();
		}
	}

	/**
	 * Copies the source Contents entry as it is and writes the source resources without additions.
	 * Annots holds only the fields whose output resolves to RETAIN. Annots is written whenever
	 * formFields is non-null, even if no reference ends up in it.
	 */
	private void drawRetained(final DocumentWriter dw)
	{
		String[] strings = PdfDocument.getStringTable();	
		if (sourcePage.getContents() != null)
		{
			dw.writeName(text_Contents);
			sourcePage.getContents().draw(dw);
		}
		writeResources(dw, null);
		if(formFields != null){
			dw.writeName(text_Annots);
			dw.writeArrayOpen();
			for(int i=0;i<formFields.length;i++){
				if(formFields[i]!=null){
					if(formFields[i].getFormFieldOutput()==com.dravomex.dynamicpdf.forms.FormFieldOutput.RETAIN){
						dw.writeReference(formFields[i]);
					}
					if(formFields[i].getFormFieldOutput()==com.dravomex.dynamicpdf.forms.FormFieldOutput.INHERIT){
						if(formFields[i] instanceof com.dravomex.dynamicpdf.forms.SignatureField){
							if(dw.getDocument().getFormSettings().getSignatureFieldsOutput()==com.dravomex.dynamicpdf.forms.FormFieldOutput.RETAIN){
								dw.writeReference(formFields[i]);
							}else if(dw.getDocument().getFormSettings().getSignatureFieldsOutput()==com.dravomex.dynamicpdf.forms.FormFieldOutput.INHERIT&&dw.getDocument().getFormSettings().getOutput()==com.dravomex.dynamicpdf.forms.FormOutput.RETAIN){
								dw.writeReference(formFields[i]);									
							}
						}else if(dw.getDocument().getFormSettings().getOutput()==com.dravomex.dynamicpdf.forms.FormOutput.RETAIN){
							dw.writeReference(formFields[i]);									
						}																		
					}
				}
				if(strings == null){
					break;
				}
			}
			dw.writeArrayClose();
		}
		
	}

	/**
	 * Three cases apply. With no generated resources, only the source resource contents are
	 * written, or nothing if the source has none. With no source resources, only the generated
	 * ones are written. With both, the source resources write themselves merged with the generated
	 * set.
	 */
	private void writeResources(final DocumentWriter dw,
			final PageResources resources)
	{
		String[] strings = PdfDocument.getStringTable();	
		if (resources == null)
		{
			if (sourcePage.getResources() == null)
			{
				return;
			} else{
				sourcePage.getResources().writeContentsOnly(dw);
				if(strings != null){
					return;
				}
			}
		}

		if (sourcePage.getResources() == null)
		{
			resources.draw(dw);
			if(strings != null){
				return;
			}
		}
		sourcePage.getResources().writeResources(dw, resources);
	}

	@Override
	protected void drawPrepend(final PageWriter w)
	{
		if (sourcePage.getResources() != null)
		{
			// Numbering of generated resource names starts at the source's entry count; for
			// example, with 3 source entries it begins at 3.
			w.getResources()
					.setStartingNameNumber(
							sourcePage.getResources()
									.getEntryCount());
		}
		super.drawPrepend(w);

		// Background elements are drawn after the base prepend content, inside their own
		// save/restore pair.
		if (backgroundElements.getCount() > 0)
		{
			w.write_q_(true);
			backgroundElements.draw(w);
			w.write_Q(true);
		}
	}

	@Override
	protected boolean hasPageElements(final DocumentWriter dw,
			final int startX)
	{
		// Background elements alone count as page elements, which is enough to send writePageBody
		// down the flattened path.
		return super.hasPageElements(dw, startX)
				|| backgroundElements.getCount() > 0;
	}

	/**
	 * Gets a collection of elements used as a background to the page. These
	 * elements are drawn in a prepend section.
	 * 
	 * @return a collection of elements that are part of the background to the
	 *         page.
	 */
	public Group getBackgroundElements()
	{
		return backgroundElements;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public PdfPage getPdfPage()
	{
		return sourcePage;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isDrawable()
	{
		// Reports the structure-wrapping result computed by the last writePageBody call.
		return wrapped;
	}

}
