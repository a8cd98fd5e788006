/*
 * Turns a Signature page element into a signature form-field widget that is tied to the signature
 * record the document holds under the signature's name. prepareSignature must run before
 * drawDictionary and drawExtras. It looks up that record and, depending on the output modes,
 * registers a HexEncoder resource whose reference drawDictionary writes as V. drawExtras builds a
 * SignatureAppearance from the record's certificate, and drawDictionary's AP entry references it.
 * prepareDrawing instead paints a fresh appearance straight into the page when output is
 * flattened.
 */
package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.SignatureRecord;
import com.dravomex.dynamicpdf.forms.FormFieldOutput;
import com.dravomex.dynamicpdf.forms.FormOutput;
import com.dravomex.dynamicpdf.forms.SignatureField;
import com.dravomex.dynamicpdf.io.ChunkedDeflater;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.HexEncoder;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.io.SignatureAppearance;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * @exclude
 */
public class SignatureFieldWidget extends SignatureField
{
    private float locationX = 0;
    private float locationY = 0;
    private float left;
    private float right;
    private float bottom;
    private float top;
    private int pageIndex;
    private Signature signature;
    private static byte[] flagBytesA = new byte[] {'A', 'C'};
    private static byte[] flagBytesB = new byte[] {'R', 'C'};

    /**
     * Reference to the registered HexEncoder. It stays 0 unless prepareSignature or
     * setAppearanceRef sets it.
     */
    private int appearanceRef;
    private SignatureRecord signatureEntry;
    SignatureAppearance appearance = null;

    public SignatureFieldWidget(String name, Signature signature, float locationX, float locationY, float bottom, float left, float right, float top, int pageIndex, DocumentWriter writer)
    {
        super(name, signature.getReadOnlyState(), signature.getReaderEvents());
        if(signature.getToolTip() != null)
            super.setAlternateName(signature.getToolTip());
        if(signature.getMappingName() != null)
            super.setMappingName(signature.getMappingName());
        this.signature = signature;
        this.locationX = locationX;
        this.locationY = locationY;
        this.top = top;
        this.left = left;
        this.right = right;
        this.bottom = bottom;
        this.pageIndex = pageIndex;
    }
    
    /**
     * Registers the encoder in three cases: the signature's output is RETAIN; it is INHERIT and
     * the form's signature-field output is RETAIN; or both are INHERIT and the general form output
     * is RETAIN. Otherwise appearanceRef is left as it was.
     */
    public void prepareSignature(DocumentWriter writer)
    {
        if(writer.getDocument().getSignatures() != null && writer.getDocument().getSignatures().containsKey(signature.getName()))
        {
            int index = 0;
            // index is always 0 here, and that value is what reaches every HexEncoder below.
            signatureEntry = findSignatureEntry(new Integer(index), writer.getDocument().getSignatures());
            if(signature.getFormFieldOutput() == FormFieldOutput.RETAIN)
                appearanceRef = writer.getResources().add(new HexEncoder(signatureEntry, signature.getReason(), signature.getLocation(), index));
            else
            {
                if(signature.getFormFieldOutput() == FormFieldOutput.INHERIT &&
                   writer.getDocument().getFormSettings().getSignatureFieldsOutput() == FormFieldOutput.RETAIN)
                    appearanceRef = writer.getResources().add(new HexEncoder(signatureEntry, signature.getReason(), signature.getLocation(), index));
                else
                {
                    if(signature.getFormFieldOutput() == FormFieldOutput.INHERIT && 
                       writer.getDocument().getFormSettings().getSignatureFieldsOutput() == FormFieldOutput.INHERIT &&
                       writer.getDocument().getFormSettings().getOutput() == FormOutput.RETAIN)
                    	appearanceRef = writer.getResources().add(new HexEncoder(signatureEntry, signature.getReason(), signature.getLocation(), index));                    	
                }
            }
        }
    }
    
    public Signature getSignature()
    {
        return signature;
    }

    public int getAppearanceRef()
    {
        return appearanceRef;
    }

    void setAppearanceRef(int appearanceRef)
    {
        this.appearanceRef = appearanceRef;
    }
    
    SignatureRecord getSignatureEntry()
    {
        return signatureEntry;
    }

    void setSignatureEntry(SignatureRecord entry)
    {
        signatureEntry = entry;
    }

    @Override
    public int getRotate()
    {
        return signature.getRotate();
    }

    @Override
    protected void drawDictionary(DocumentWriter writer)
    {
        super.drawDictionary(writer);

        // Annotation keys are written only for a terminal widget; a field with children gets just
        // the base field entries.
        if(!hasChildFields())
        {
            writer.writeName(text_Type);
            writer.writeName(text_Annot);
            writer.writeName(text_SubType);
            writer.writeName(text_Widget);
            if(signature.getAnnotationFlags() != AnnotationFlags.NONE)
            {
                writer.writeName((byte) 'F');
                writer.writeNumber(signature.getAnnotationFlags().getValue());
            }
            writer.writeName((byte) 'P');
            writer.writeReferenceShallow(writer.getPageObject(pageIndex));

            writer.writeName(text_Rect);
            writer.writeArrayOpen();
            writer.writeNumber(left);
            writer.writeNumber(bottom);
            writer.writeNumber(right);
            writer.writeNumber(top);
            writer.writeArrayClose();

            // V and the appearance keys need a signature record under this signature's name.
            // Without one, the widget carries only its type, flags, page and Rect.
            if(writer.getDocument().getSignatures() != null && writer.getDocument().getSignatures().containsKey(signature.getName()))
            {
                writer.writeName((byte) 'V');
                writer.writeReference(appearanceRef);

                // Invisible signatures still get V, but no default appearance or appearance
                // stream.
                if(signature.isVisible())
                {
                    writeDefaultAppearance(writer);
                    if(!getForm().needsAppearances())
                        writeAppearance(writer);
                }
            }

            if(writer.getDocument().getTag() != null && getStructureIndex() != -1 && signature.isVisible())
                getStructureElement().writeReference(writer, getStructureIndex());
        }
    }

    /**
     * Walks the table's keys and returns the record whose key equals the signature name, or null
     * if none matches. If getCachedKey returns non-null, the search stops after the first key.
     */
    private SignatureRecord findSignatureEntry(Integer index, Hashtable signatureRecords)
    {
        int sig_iter = 0;
        String hasDefBreak = FormElement.getCachedKey();

        Enumeration searchKeys = signatureRecords.keys();

        while(searchKeys.hasMoreElements())
        {
            Object entry = searchKeys.nextElement();
            if(entry.equals(signature.getName()))
            {
                index = new Integer(sig_iter);
                return (SignatureRecord)signatureRecords.get(entry);
            }
            ++sig_iter;

            if(hasDefBreak != null)break;
        }
        return null;
    }

    private void writeDefaultAppearance(DocumentWriter writer)
    {
        getForm().getFontResource().addFont(signature.getFont());
        getForm().writeDefaultResources(writer);
        // The text size for the default appearance is fixed at 12 rather than taken from the
        // signature.
        getForm().writeAppearance(writer, signature.getFont(), 12, signature.getTextColor());
    }

    private void writeAppearance(DocumentWriter writer)
    {
        writer.writeName(text_AP);
        writer.writeDictionaryOpen();

        writer.writeName((byte) 'N');
        writer.writeReference(writer.getResources().add(appearance));

        writer.writeDictionaryClose();
    }

    @Override
    public void drawExtras(DocumentWriter writer)
    {
        // The record lookup guards the certificate call, which needs signatureEntry to have been
        // set by prepareSignature or setSignatureEntry.
        if(writer.getDocument().getSignatures() != null && writer.getDocument().getSignatures().containsKey(getSignature().getName()))
        {
            appearance = new SignatureAppearance(this, locationX, locationY, signatureEntry.getCertificate(), writer, writer.getCompressor());
            appearance.drawContents();
            appearance.finishText();
        }
    }

    @Override
    public void prepareDrawing(PageWriter writer)
    {
        // Flattening happens when a visible signature is set to FLATTEN, when the form's
        // signature-field output is FLATTEN, or when that output is INHERIT and the form output is
        // FLATTEN. The last two cases apply whatever the signature's visibility.
        if((signature.isVisible() && signature.getFormFieldOutput() == FormFieldOutput.FLATTEN) ||
           (writer.getDocument().getFormSettings().getSignatureFieldsOutput() == FormFieldOutput.FLATTEN) ||
           (writer.getDocument().getFormSettings().getSignatureFieldsOutput() == FormFieldOutput.INHERIT && 
            writer.getDocument().getFormSettings().getOutput() == FormOutput.FLATTEN))
        {
            if(writer.getDocument().getSignatures() != null && writer.getDocument().getSignatures().containsKey(signature.getName()))
            {
                ChunkedDeflater compressor = writer.getDocumentWriter().getHeaderCompressor();
                // This appearance is local and is not stored in the appearance field, so
                // drawDictionary never references it.
                SignatureAppearance appearance = new SignatureAppearance(this, locationX, locationY, signatureEntry.getCertificate(), writer.getDocumentWriter(), compressor);
                appearance.drawContents();
                appearance.finishText();
                // The q/Q pair keeps the transform applied for this widget from affecting later
                // page content.
                writer.write_q_();
                writeTransform(writer, signature, locationX, locationY);
                writer.write_Do(appearance);
                writer.write_Q();
            }
        }
    }
}
