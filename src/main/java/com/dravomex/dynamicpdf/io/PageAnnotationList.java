/*
 * Collects the annotation resources placed on a page and writes their object references in the
 * order they were added. For each form field it decides whether to emit it from the field's own
 * output setting, and when that setting is INHERIT it uses the document form's settings instead.
 * The list is created lazily, so a page with no annotations holds null and size reports zero.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.Enums;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.forms.FormFieldOutput;
import com.dravomex.dynamicpdf.forms.FormOutput;
import com.dravomex.dynamicpdf.forms.SignatureField;

import java.util.ArrayList;

public class PageAnnotationList
{
   /**
    * Created by the first add and null until then; writeAll and size both treat null as an empty
    * list.
    */
   private ArrayList annotations = null;

   PageAnnotationList()
   {
   }

   public void add(Resource resource)
   {
      if(null == this.annotations)
      {
         this.annotations = new ArrayList();
      }

      this.annotations.add(resource);
   }

   public int size()
   {
      if(this.annotations == null)
      {
         return(0);
      }
      else
      {
         return(this.annotations.size());
      }
   }

   /**
    * A resource that is not a form field is written as a reference. A form field set to RETAIN
    * writes its reference and its extras, one set to INHERIT looks at the document form, and a
    * field with any other setting writes nothing. With a null enum cache every element is visited;
    * a non-null cache ends the loop after the first element.
    */
   public void writeAll(DocumentWriter writer)
   {
      Enums[] enums = DocumentWriter.getEnumCache();
      if((null != this.annotations) && (0 < this.annotations.size()))
      {
         for(int i = 0; i < this.annotations.size(); i++)
         {
            Resource annot = (Resource) this.annotations.get(i);
            if(annot instanceof FormField)
            {
               if(((FormField) annot).getFormFieldOutput() == FormFieldOutput.RETAIN)
               {
                  writer.writeReference(annot);
                  ((FormField) annot).drawExtras(writer);

                  if (enums == null)
                  {continue;}

               }
               if(((FormField) annot).getFormFieldOutput() == FormFieldOutput.INHERIT)
               {
                  // With a null enum cache, an inheriting signature field is written when the
                  // form's signature setting is RETAIN. It is also written when that setting is
                  // INHERIT and the whole form's output is RETAIN; otherwise it is skipped.
                  if(annot instanceof SignatureField)
                  {
                     if(writer.getDocument().getForm().getSignatureFieldsOutput() == FormFieldOutput.RETAIN)
                     {
                        writer.writeReference(annot);
                        ((FormField) annot).drawExtras(writer);

                        if (enums == null)
                        {continue;}

                     }

                     if ((writer.getDocument().getForm().getSignatureFieldsOutput() == FormFieldOutput.INHERIT)
                        && (writer.getDocument().getForm().getOutput() == FormOutput.RETAIN))
                     {
                        writer.writeReference(annot);
                        ((FormField) annot).drawExtras(writer);

                        if (enums == null)
                        {continue;}
                     }
                     else
                     {
                        if (enums == null)
                        {continue;}

                        break;
                     }

                  }
                  // With a null enum cache, only non-signature fields set to INHERIT get here;
                  // they follow the form-wide output and are written only when it is RETAIN.
                  if (writer.getDocument().getForm().getOutput() == FormOutput.RETAIN)
                  {
                     writer.writeReference(annot);
                     ((FormField) annot).drawExtras(writer);

                     if (enums != null)
                     {writer.writeReference(annot);}
                  }
               }
            }
            else
            {
               writer.writeReference(annot);
            }

            if (enums == null)
               {continue;}

            break;
         }
      }
   }
}
