/*
 * Holds one flag for each part of a source PDF that a merge may copy, plus an optional root
 * outline and root form field name. The constructor sets every flag from one allData switch,
 * except formFields, pageAnnotations and outlines, which start true in both cases. getAll and
 * getAppend are the two presets built on that constructor, and the setters adjust a preset
 * afterwards. createMerger hands the options to a PageAppender together with the target and source
 * documents.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Outline;

/**
 * Says which parts of a PDF document are merged along with its pages.
 */
public class MergeOptions
{
    private boolean documentInfo;
    private boolean documentProperties;
    private boolean openAction;
    private boolean pageLabelsAndSections;
    private boolean xmpMetadata;
    private boolean documentJavaScript;
    private boolean embeddedFiles;
    private boolean outputIntent;
    private boolean allOtherData;
    private boolean optionalContentInfo;
    private boolean logicalStructure;
    /**
     * Only these three flags get a field initializer, and the constructor never assigns them, so
     * even getAppend (allData false) keeps form fields, page annotations and outlines.
     */
    private boolean formFields = true;
    private boolean formsXfaData;
    private boolean pageAnnotations = true;
    private boolean outlines = true;
    private Outline rootOutline;
    private String rootFormField;

    /**
     * Creates options that merge the pages with their annotations, form fields and outlines; with
     * {@code allData} the document's other parts (info, properties, open action, page labels, XMP
     * metadata, JavaScript, embedded files, output intent, optional content, logical structure and
     * other data) too.
     */
    public MergeOptions( boolean allData )
    {
        // Each of these twelve flags follows allData, so new MergeOptions(false) leaves them all
        // false and new MergeOptions(true) sets them all true.
        documentInfo = allData;
        documentProperties = allData;
        openAction = allData;
        pageLabelsAndSections = allData;
        xmpMetadata = allData;
        documentJavaScript = allData;
        embeddedFiles = allData;
        outputIntent = allData;
        allOtherData = allData;
        optionalContentInfo = allData;
        logicalStructure = allData;
        formsXfaData = allData;
    }

    /** Options that merge everything: for the first document of a merge. */
    public static MergeOptions getAll()
    {
        // Each call builds a new instance, so changing a returned object with a setter does not
        // alter what later calls return.
        return new MergeOptions( true );
    }

    /** Options for a document appended to another: pages, annotations, form fields and outlines. */
    public static MergeOptions getAppend()
    {
        return new MergeOptions( false );
    }

    /**
     * The appender receives this same object, not a copy of its flags.
     */
    PageAppender createMerger( MergeDocument target, PdfDocument source )
    {
        return new PageAppender( target, source, this );
    }

    /**
     * Plain accessors with no checks; setting flags after construction departs from a preset, for
     * example getAppend() followed by setOutlines(false) also drops outlines.
     */
    public boolean getDocumentInfo() { return documentInfo; }
    public void setDocumentInfo( boolean value ) { documentInfo = value; }
    public boolean getDocumentProperties() { return documentProperties; }
    public void setDocumentProperties( boolean value ) { documentProperties = value; }
    public boolean getOpenAction() { return openAction; }
    public void setOpenAction( boolean value ) { openAction = value; }
    public boolean getPageLabelsAndSections() { return pageLabelsAndSections; }
    public void setPageLabelsAndSections( boolean value ) { pageLabelsAndSections = value; }
    public boolean getXmpMetadata() { return xmpMetadata; }
    public void setXmpMetadata( boolean value ) { xmpMetadata = value; }
    public boolean getDocumentJavaScript() { return documentJavaScript; }
    public void setDocumentJavaScript( boolean value ) { documentJavaScript = value; }
    public boolean getEmbeddedFiles() { return embeddedFiles; }
    public void setEmbeddedFiles( boolean value ) { embeddedFiles = value; }
    public boolean getOutputIntent() { return outputIntent; }
    public void setOutputIntent( boolean value ) { outputIntent = value; }
    public boolean getAllOtherData() { return allOtherData; }
    public void setAllOtherData( boolean value ) { allOtherData = value; }
    public boolean getOptionalContentInfo() { return optionalContentInfo; }
    public void setOptionalContentInfo( boolean value ) { optionalContentInfo = value; }
    public boolean getLogicalStructure() { return logicalStructure; }
    public void setLogicalStructure( boolean value ) { logicalStructure = value; }
    public boolean getFormFields() { return formFields; }
    public void setFormFields( boolean value ) { formFields = value; }
    public boolean getFormsXfaData() { return formsXfaData; }
    public void setFormsXfaData( boolean value ) { formsXfaData = value; }
    public boolean getPageAnnotations() { return pageAnnotations; }
    public void setPageAnnotations( boolean value ) { pageAnnotations = value; }
    public boolean getOutlines() { return outlines; }
    public void setOutlines( boolean value ) { outlines = value; }
    /**
     * Both start null; neither the constructor nor the presets assign them.
     */
    public Outline getRootOutline() { return rootOutline; }
    public void setRootOutline( Outline value ) { rootOutline = value; }
    public String getRootFormField() { return rootFormField; }
    public void setRootFormField( String value ) { rootFormField = value; }
}
