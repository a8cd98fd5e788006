/*
 * Wraps an output-intent dictionary read from an imported PDF so that it can be written out again
 * while its string values can still be replaced. The constructor walks the source dictionary's
 * entries, captures the values of five known keys into fields and marks those entries excluded.
 * writeIntent then writes the remaining source entries, followed by each captured value or, when
 * none was captured, the value held by the base intent. Each getter prefers the captured string's
 * text. Each setter stores the new value in the base class and clears the captured field, so later
 * reads and writes use the new value.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.merger.ObjectEntry;
import com.dravomex.dynamicpdf.merger.PdfStringObject;
import com.dravomex.dynamicpdf.merger.PdfDictionary;
import com.dravomex.dynamicpdf.merger.PdfObject;

public class ImportedOutputIntent extends OutputIntent
{

    /**
     * All captured fields start null, so a key missing from the dictionary falls back to the base
     * intent in both the getters and writeIntent.
     */
    ImportedOutputIntent(PdfDictionary pdfdictionary)
    {
        super();
        outputConditionValue = null;
        outputConditionIdentifierValue = null;
        registryNameValue = null;
        infoValue = null;
        destOutputProfileValue = null;
        boolean flag = Enums.controlFlowFlag;
        // Kept so that writeIntent can draw the entries that were not captured.
        source = pdfdictionary;
        ObjectEntry entry = pdfdictionary.getFirstEntry();
        // When the flag is set, the first entry is read without the end-of-list check
        boolean skipCheck = flag;
        while(skipCheck || entry != null)
        {
            skipCheck = false;
            // Each matched key's value is captured and its entry excluded, so writeIntent writes
            // that key once from the captured field and not again through drawEntries. A value
            // that is not a PdfStringObject throws ClassCastException on the cast.
            switch(entry.getKey().getHash())
            {
            case 302722175: 
                outputConditionValue = (PdfStringObject)entry.getValue();
                entry.setIncluded(false);
                if(!flag)
                    break;
                // fall through

            case 839118521: 
                outputConditionIdentifierValue = (PdfStringObject)entry.getValue();
                entry.setIncluded(false);
                if(!flag)
                    break;
                // fall through

            case 2550191: 
                infoValue = (PdfStringObject)entry.getValue();
                entry.setIncluded(false);
                if(!flag)
                    break;
                // fall through

            case 643687095: 
                registryNameValue = (PdfStringObject)entry.getValue();
                entry.setIncluded(false);
                if(!flag)
                    break;
                // fall through

            case 563004151: 
                // Kept as a plain PdfObject without a cast, so any value type is accepted and is
                // later drawn as it is.
                destOutputProfileValue = entry.getValue();
                entry.setIncluded(false);
                break;

            default:
                break;
            }
            // The loop ends when getNext returns null after the last entry.
            entry = entry.getNext();
        }
    }

    /**
     * Writes one complete dictionary, with source entries first and the known keys after them.
     */
    void writeIntent(DocumentWriter documentwriter)
    {
        boolean flag = Enums.controlFlowFlag;
        documentwriter.writeDictionaryOpen();
        // Writes the entries copied from the imported dictionary before the known keys below.
        source.drawEntries(documentwriter);
        // Imported values are written in place of the values held by the base intent
        if(infoValue != null)
        {
            documentwriter.writeName(OutputIntent.text_Info);
            infoValue.draw(documentwriter);
        }
        // The base value is written only when it is non-null and non-empty, so an empty base
        // string with no imported value produces no Info key.
        if((infoValue == null || flag) && super.getInfo() != null && super.getInfo().length() > 0)
        {
            documentwriter.writeName(OutputIntent.text_Info);
            documentwriter.writeText(super.getInfo());
        }
        if(outputConditionValue != null)
        {
            documentwriter.writeName(OutputIntent.text_OutputCondition);
            outputConditionValue.draw(documentwriter);
        }
        // Same fallback rule as Info: the base text is used only when no imported value exists and
        // it is non-empty.
        if((outputConditionValue == null || flag) && super.getOutputCondition() != null && super.getOutputCondition().length() > 0)
        {
            documentwriter.writeName(OutputIntent.text_OutputCondition);
            documentwriter.writeText(super.getOutputCondition());
        }
        if(outputConditionIdentifierValue != null)
        {
            documentwriter.writeName(OutputIntent.text_OutputConditionIdentifier);
            outputConditionIdentifierValue.draw(documentwriter);
        }
        if((outputConditionIdentifierValue == null || flag) && super.getOutputConditionIdentifier() != null && super.getOutputConditionIdentifier().length() > 0)
        {
            documentwriter.writeName(OutputIntent.text_OutputConditionIdentifier);
            documentwriter.writeText(super.getOutputConditionIdentifier());
        }
        if(registryNameValue != null)
        {
            documentwriter.writeName(OutputIntent.text_RegistryName);
            registryNameValue.draw(documentwriter);
        }
        if((registryNameValue == null || flag) && super.getRegistryName() != null && super.getRegistryName().length() > 0)
        {
            documentwriter.writeName(OutputIntent.text_RegistryName);
            documentwriter.writeText(super.getRegistryName());
        }
        if(destOutputProfileValue != null)
        {
            documentwriter.writeName(OutputIntent.text_DestOutputProfile);
            destOutputProfileValue.draw(documentwriter);
        }
        // With no imported profile, the base class decides what, if anything, is written for the
        // profile.
        if(destOutputProfileValue == null || flag)
            super.writeDestOutputProfile(documentwriter);
        documentwriter.writeDictionaryClose();
    }

    /**
     * Returns the imported string's text until setOutputCondition clears it.
     */
    public String getOutputCondition()
    {
        if(outputConditionValue != null)
            return outputConditionValue.getText();
        else
            return super.getOutputCondition();
    }

    /**
     * Clearing the captured value makes both the getter and writeIntent use the value just stored
     * in the base class.
     */
    public void setOutputCondition(String s)
    {
        super.setOutputCondition(s);
        outputConditionValue = null;
    }

    public String getOutputConditionIdentifier()
    {
        if(outputConditionIdentifierValue != null)
            return outputConditionIdentifierValue.getText();
        else
            return super.getOutputConditionIdentifier();
    }

    public void setOutputConditionIdentifier(String s)
    {
        super.setOutputConditionIdentifier(s);
        outputConditionIdentifierValue = null;
    }

    public String getRegistryName()
    {
        if(registryNameValue != null)
            return registryNameValue.getText();
        else
            return super.getRegistryName();
    }

    public void setRegistryName(String s)
    {
        super.setRegistryName(s);
        registryNameValue = null;
    }

    public String getInfo()
    {
        if(infoValue != null)
            return infoValue.getText();
        else
            return super.getInfo();
    }

    public void setInfo(String s)
    {
        super.setInfo(s);
        infoValue = null;
    }

    /**
     * Clears the imported profile so that writeIntent falls back to the base class's profile
     * writing.
     */
    public void setDestOutputProfile(IccProfile iccprofile)
    {
        destOutputProfileValue = null;
        super.setDestOutputProfile(iccprofile);
    }

    /**
     * Each field is null when its key was absent or has been overridden by a setter.
     */
    private PdfStringObject outputConditionValue;
    private PdfStringObject outputConditionIdentifierValue;
    private PdfStringObject registryNameValue;
    private PdfStringObject infoValue;
    private PdfObject destOutputProfileValue;
    /**
     * The dictionary this intent was built from; its captured entries stay marked excluded.
     */
    private PdfDictionary source;
}
