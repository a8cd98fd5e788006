/*
 * Holds the annotations of one source page being merged, built from the page's annotation array,
 * and keeps tallies that callers use to size and filter output. The constructor turns referenced
 * items into ResourceFactory objects through the merger and wraps direct dictionaries as note or
 * plain annotations. While doing so it counts referenced, inline, field and file-attachment
 * annotations, and it collects the form fields of hidden referenced annotations. Later calls reuse
 * those tallies: createResources sizes its array from them, and hasFields and hasResources answer
 * from them. writeResources and flattenResources ask the factories for resources again and use the
 * document's form settings to decide whether to write or draw them.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.forms.FormFieldList;
import com.dravomex.dynamicpdf.forms.FormFieldOutput;
import com.dravomex.dynamicpdf.forms.FormOutput;
import com.dravomex.dynamicpdf.forms.SignatureField;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.merger.forms.PdfFormField;
import com.dravomex.dynamicpdf.merger.forms.PdfSignatureField;

import java.util.ArrayList;

public class AnnotationList {

    /**
     * Indexed like the source annotation array, so slot i matches the index i handed to the
     * factory that fills it; getCount reports its length.
     */
    private ResourceFactory[] annotations;
    /**
     * Referenced annotations whose factory reports itself editable; createResources adds this to
     * the result size when referenced annotations are requested.
     */
    private int referencedCount;
    /**
     * Non-editable referenced annotations plus direct dictionary items; createResources adds this
     * to the result size when unassociated annotations are requested.
     */
    private int inlineCount;
    /**
     * Form fields taken from hidden annotations that arrived by reference; flattenResources draws
     * them when the form output is FLATTEN.
     */
    private ArrayList formFields;
    private int attachmentCount;
    /**
     * Visible referenced annotations plus note annotations; hasFields compares it with the array
     * length to tell whether non-field annotations remain.
     */
    private int fieldCount;

    /**
     * A referenced item is resolved by the merger into its factory, which decides editability and
     * visibility; a direct dictionary is tested with PdfPage.isNoteAnnotation. Example: two
     * referenced, editable, visible widgets and one direct link dictionary give referencedCount 2,
     * inlineCount 1 and fieldCount 2.
     */
    AnnotationList(PdfMerger merger, PdfArray array, InputSource2 source, PdfPage page) throws Exception
    {
        referencedCount = 0;
        inlineCount = 0;
        String[] stringTable = PdfDocument.getStringTable();
        formFields = new ArrayList();
        attachmentCount = 0;
        fieldCount = 0;

        annotations = new ResourceFactory[array.size()];

        int i = 0;
        while (i < annotations.length)
        {
            // The labelled block lets a counted visible referenced annotation skip the dictionary
            // branch below.
            create:
            {
                if (array.getItem(i).getType() == PdfObjectType.REFERENCEOBJECT)
                {
                    annotations[i] = merger.getIndirectObject((ReferenceObject)array.getItem(i)).getAnnotation(this, i, source, page);
                    if (annotations[i].isEditable())
                    {
                        ++referencedCount;
                        if (stringTable == null)
                        {
                            ++inlineCount;
                        }
                    }
                    else
                    {
                        ++inlineCount;
                    }

                    // Invisible referenced annotations are kept in the array but not counted as
                    // fields.
                    if (!annotations[i].isVisible())
                    {
                        break create;
                    }
                    ++fieldCount;
                    if (stringTable != null)
                    {
                        break create;
                    }
                }

                if (array.getItem(i).getType() == PdfObjectType.DICTIONARYOBJECT)
                {
                    // A note annotation counts toward fieldCount; other dictionaries get a plain
                    // PdfAnnotation factory, and both kinds count as inline.
                    if (PdfPage.isNoteAnnotation((PdfDictionary)array.getItem(i), source))
                    {
                        annotations[i] = new PdfNoteAnnotation(this, i, (PdfDictionary)array.getItem(i), page, source);
                        ++fieldCount;
                        if (stringTable == null)
                        {
                            annotations[i] = new PdfAnnotation(this, i, (PdfDictionary)array.getItem(i), page, source);
                        }
                    }
                    else
                    {
                        annotations[i] = new PdfAnnotation(this, i, (PdfDictionary)array.getItem(i), page, source);
                    }

                    ++inlineCount;
                }
            }

            // Only factories that are PdfAnnotation instances are checked for hidden form fields
            // and file attachments.
            if (annotations[i] instanceof PdfAnnotation)
            {
                // A hidden annotation that came by reference still yields a form field, looked up
                // against the merged document's form, so that flattening can draw it later.
                if (((PdfAnnotation)annotations[i]).isHidden() && array.getItem(i).getType() == PdfObjectType.REFERENCEOBJECT)
                {
                    formFields.add(merger.getIndirectObject((ReferenceObject)array.getItem(i)).getFormField((ReferenceObject)array.getItem(i), merger.getDocument().getForm(), source));
                }

                if (((PdfAnnotation)annotations[i]).hasFileSpec())
                {
                    ++attachmentCount;
                }
            }
            ++i;
            if (stringTable == null)
            {
                break;
            }
        }
    }

    /** Whether the list holds form fields or other annotations that are to be merged. */
    boolean hasFields(boolean formFields, boolean pageAnnotations)
    {
        // Example: 5 annotations with fieldCount 2 give true for formFields because 2 > 0, and
        // true for pageAnnotations because 5 > 2.
        return (formFields && fieldCount > 0) || (pageAnnotations && annotations.length > fieldCount);
    }

    int getCount()
    {
        return annotations.length;
    }

    int getFieldCount()
    {
        return fieldCount;
    }

    ResourceFactory[] getAnnotations()
    {
        return annotations;
    }

    /**
     * Returns the list held by this object itself, so entries a caller adds are seen by
     * flattenResources.
     */
    public ArrayList getFormFields()
    {
        return formFields;
    }

    int getAttachmentCount()
    {
        return attachmentCount;
    }

    /**
     * The result length is fixed from the requested counts before any factory runs, and index only
     * advances on a non-null result, so null results leave trailing null slots. The page number
     * passed is the merge document's page count plus one. Factories with a positive order are
     * registered with formRegistry even when their result is null.
     */
    Resource[] createResources(PageAppender appender, boolean includeReferenced, boolean includeUnassociated, FormFieldRegistry formRegistry)
    {
        String[] stringTable = PdfDocument.getStringTable();
        int count = 0;
        if (includeReferenced)
        {
            count += referencedCount;
        }

        if (includeUnassociated)
        {
            count += inlineCount;
        }

        int index = 0;

        Resource[] resources = new Resource[count];

        for (int i = 0; i < annotations.length; ++i)
        {
            Resource result = annotations[i].createResource(appender.getMergeDocument(), appender.getFormFieldList(), includeReferenced, includeUnassociated, appender.getMergeDocument().getPages().size() + 1, appender.shouldMergeLogicalStructure());
            if (formRegistry != null && annotations[i].getOrder() > 0)
            {
                formRegistry.addResource(annotations[i].getOrder(), result);
            }
            if (result != null)
            {
                resources[index++] = result;
            }
            if (stringTable == null)
            {
                break;
            }
        }

        return resources;
    }

    /**
     * Signature fields are written only when their output is RETAIN, or INHERIT with form output
     * RETAIN. Other form fields are written only when the form output is RETAIN. Non-field
     * resources are written unless the output is FLATTEN and the resource reports itself required.
     */
    void writeResources(DocumentWriter writer, FormFieldList fieldList, boolean writeReferenced, boolean writeUnassociated, int pageIndex, boolean shouldMerge)
    {
        String[] stringTable = PdfDocument.getStringTable();
        int i = 0;
        while (i < annotations.length)
        {
            Resource result = annotations[i].createResource(writer.getDocument(), fieldList, writeReferenced, writeUnassociated, pageIndex, shouldMerge);
            write:
            {
                if (result != null)
                {
                    if (result instanceof FormField)
                    {
                        if (result instanceof SignatureField)
                        {
                            if (writer.getDocument().getFormSettings().getSignatureFieldsOutput() != FormFieldOutput.RETAIN
                                    && (writer.getDocument().getFormSettings().getSignatureFieldsOutput() != FormFieldOutput.INHERIT
                                    || writer.getDocument().getFormSettings().getOutput() != FormOutput.RETAIN))
                            {
                                break write;
                            }
                            writer.writeReference(result);
                            if (stringTable != null)
                            {
                                break write;
                            }
                        }

                        if (writer.getDocument().getFormSettings().getOutput() != FormOutput.RETAIN)
                        {
                            break write;
                        }
                        writer.writeReference(result);
                        if (stringTable != null)
                        {
                            break write;
                        }
                    }
                    if (writer.getDocument().getFormSettings().getOutput() == FormOutput.FLATTEN)
                    {
                        if (!result.isRequired())
                        {
                            writer.writeReference(result);
                            if (stringTable == null)
                            {
                                writer.writeReference(result);
                            }
                        }
                    } else {
                        writer.writeReference(result);
                    }
                }
            }
            ++i;
            if (stringTable == null)
            {
                break;
            }
        }
    }

    /**
     * Compares by identity against the form field held by FormFieldResource factories; it returns
     * false at once when no editable referenced annotation was counted.
     */
    public boolean containsField(PdfFormField field)
    {
        String[] stringTable = PdfDocument.getStringTable();
        if (referencedCount == 0)
        {
            return false;
        }

        int j = 0;
        while (j < annotations.length)
        {
            if (annotations[j] instanceof FormFieldResource)
            {
                if (field == ((FormFieldResource)annotations[j]).getFormField())
                {
                    return true;
                }
            }
            ++j;
            if (stringTable == null)
            {
                break;
            }
        }

        return false;
    }

    boolean hasResources(boolean includeReferenced, boolean includeUnassociated)
    {
        // Uses the non-short-circuit operators; & binds tighter than |, so this reads
        // (includeReferenced and referencedCount > 0) or (includeUnassociated and inlineCount >
        // 0).
        return includeReferenced & referencedCount > 0 | includeUnassociated & inlineCount > 0;
    }

    /**
     * Mirrors writeResources for flattening. Signature fields are prepared for drawing when their
     * output is FLATTEN, or INHERIT with form output FLATTEN, and other form-field factories when
     * the form output is FLATTEN. Afterwards, with FLATTEN output, the fields collected from
     * hidden annotations are created for pageIndex and prepared as well.
     */
    void flattenResources(PageWriter writer, FormFieldList fieldList, boolean writeReferenced, boolean writeUnassociated, int pageIndex, boolean shouldMerge)
    {
        String[] stringTable = PdfDocument.getStringTable();
        int i = 0;
        while (i < annotations.length)
        {
            flatten:
            {
                if (annotations[i] instanceof FormFieldResource)
                {
                    if (((FormFieldResource)annotations[i]).getFormField() instanceof PdfSignatureField)
                    {
                        if (writer.getDocument().getFormSettings().getSignatureFieldsOutput() != FormFieldOutput.FLATTEN
                                && (writer.getDocument().getFormSettings().getOutput() != FormOutput.FLATTEN
                                || writer.getDocument().getFormSettings().getSignatureFieldsOutput() != FormFieldOutput.INHERIT))
                        {
                            break flatten;
                        }
                        Resource resource = annotations[i].createResource(writer.getDocument(), fieldList, writeReferenced, writeUnassociated, pageIndex, shouldMerge);
                        if (resource instanceof FormField)
                        {
                            ((FormField)resource).prepareDrawing(writer);
                        }
                        if (stringTable != null)
                        {
                            break flatten;
                        }
                    }
                    if (writer.getDocument().getFormSettings().getOutput() == FormOutput.FLATTEN)
                    {
                        Resource resource = annotations[i].createResource(writer.getDocument(), fieldList, writeReferenced, writeUnassociated, pageIndex, shouldMerge);
                        if (resource instanceof FormField)
                        {
                            ((FormField)resource).prepareDrawing(writer);
                        }
                    }
                }
            }
            ++i;
            if (stringTable == null)
            {
                break;
            }
        }
        if (writer.getDocument().getFormSettings().getOutput() == FormOutput.FLATTEN)
        {
            int j = 0;
            while (j < formFields.size())
            {
                PdfFormField form = (PdfFormField)formFields.get(j);
                // Null entries in the collected list are skipped.
                if (form != null)
                {
                    form.createFormField(pageIndex).prepareDrawing(writer);
                }
                j++;

                if (stringTable == null)
                {
                    break;
                }
            }
        }
    }
}
