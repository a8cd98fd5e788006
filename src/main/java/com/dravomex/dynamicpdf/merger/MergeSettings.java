package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.forms.FormFieldList;

/**
 * Defines a set of values used to determine the data that is included on a
 * page when using the append method of MergeDocument. This class is not
 * instantiable.
 */
public class MergeSettings {
    private MergeDocument document;
    private PdfDocument pdfDocument;
    private MergeOptions options;
    private PdfResourceList resourceList = null;
    private FormFieldList formFieldList;

    MergeSettings(MergeDocument document, PdfDocument pdfDocument,
                  MergeOptions options) {
        this.document = document;
        this.pdfDocument = pdfDocument;
        this.options = options;
    }

    AppendedPage[] appendPages(int pageStart, int pageCount) {
        ResolverContext context = pdfDocument.getReader().createContext();

        if (pdfDocument.getSecurity() != null)
            document.requireLicense(31);

        if (options.getDocumentInfo())
            pdfDocument.setDocumentInfo(document);
        if (options.getDocumentProperties())
            pdfDocument.copyDocumentProperties(document);
        if (options.getOpenAction())
            pdfDocument.getCatalog().copyOpenAction(document);
        if (options.getPageLabelsAndSections())
            pdfDocument.getCatalog().copyPageLabels(document, context, pageStart, pageCount);
        if (options.getXmpMetadata())
            pdfDocument.getCatalog().copyXmpMetadata(document);
        if (options.getDocumentJavaScript())
            pdfDocument.getCatalog().copyJavaScript(document, context);
        if (options.getPrepress())
            pdfDocument.copyPrepress(document, context);
        if (options.getAllOtherData())
            pdfDocument.getCatalog().copyOtherData(document);

        AppendedPage[] appendedPages = new AppendedPage[pageCount];

        if (options.getFormFields() && pdfDocument.getForm() != null &&
                pdfDocument.getForm().getFieldArray() != null) {
            resourceList = new PdfResourceList();
        }

        int i = pageStart - 1;
        boolean skipCheck = PdfDocument.controlFlag;
        if (skipCheck)
            Resource.controlToggle = !Resource.controlToggle;
        for (int count = 0; count < pageCount; count++) {
            appendedPages[count] = new AppendedPage(
                    pdfDocument.getPages().getPdfPage(i++), this
            );
            document.getPages().add(appendedPages[count]);
        }

        if (options.getFormFields() && pdfDocument.getForm() != null &
                document.isFormImported())
            pdfDocument.getForm().importFields(document, resourceList);

        addOutlines();
        context.release();
        return appendedPages;
    }

    /**
     * Returns the page resource list that will have references to copied form
     * field widget annotations mapped to properties of MergeFormField.
     *
     * @return A PdfResourceList, or null if form fields were not included when
     * the document was appended.
     *
     */
    public PdfResourceList getResourceList() {
        return resourceList;
    }

    /**
     * Returns the set of form fields from the original document that will have
     * their values filled that match fields in this document.
     *
     * @return A FormFieldList, or null if form fields were not included when
     * the document was appended.
     *
     */
    public FormFieldList getFormFieldList() {
        if (formFieldList == null) {
            formFieldList = document.createFieldList(options.getRootFormField());
            if (pdfDocument.getForm() != null &&
                    pdfDocument.getForm().getFields() != null &&
                    pdfDocument.getForm().getFields().getSize() > 0)

                document.getForm().importForm(pdfDocument.getForm());
        }

        return formFieldList;
    }

    private void addOutlines() {
        if (options.getOutlines() && pdfDocument.getImportedOutlines() != null) {
            if (options.getRootOutline() != null &&
                    pdfDocument.getImportedOutlines().getFirst() != null) {
                options.getRootOutline().getOutlines().add(
                        pdfDocument.getImportedOutlines().getFirst());
                if (!PdfDocument.controlFlag) return;
            }
            if (pdfDocument.getImportedOutlines().getFirst() != null)
                document.getOutlines().add(pdfDocument.getImportedOutlines().getFirst());
        }
    }

    boolean includesFormFields() {return options.getFormFields(); }

    boolean includesPageAnnotations(){ return options.getPageAnnotations(); }

    boolean includesAllOtherData() {
        return options.getAllOtherData();
    }

    MergeDocument getDocument() { return document; }
}
