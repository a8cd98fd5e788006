/*
 * Adapts a merged PdfAnnotation to PageElement2, built over the annotation's dictionary. When
 * drawn during a merge it writes the annotation's reference. Otherwise it writes the resource
 * reference of an annotation that has a subtype, or a PDF null.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Enums;
import com.dravomex.dynamicpdf.io.DocumentWriter;

class PdfAnnotationWrapper extends PageElement2 {

    private PdfAnnotation annotation;

    PdfAnnotationWrapper(PdfAnnotation annotation)
    {
        super(annotation.getAnnotationDictionary());
        this.annotation = annotation;
    }

    @Override
    ResourceFactory getNameTree()
    {
        // Hands back the wrapped annotation as this element's resource factory.
        return annotation;
    }

    @Override
    public void draw(DocumentWriter writer)
    {
        Enums[] enums = PdfObject.getEnums();
        if (writer.getMerger() != null)
        {
            annotation.writeReference(writer);
            if (enums != null)
            {
                return;
            }
        }

        if (annotation.hasSubtype())
        {
            annotation.writeResourceReference(writer);
            if (enums != null)
            {
                return;
            }
        }

        writer.writeNull();
    }
}
