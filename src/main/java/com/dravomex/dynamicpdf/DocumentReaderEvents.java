package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * A DocumentReaderEvents stores key/value pairs representing the event
 *  actions of document reader.
 *  The document can specify an action to be performed when the
 *  following situations occur:
 *  ~if the document is closed.
 *  ~if the document is saved.
 *  ~if the document has been saved.
 *  ~if the document is printed.
 *  ~if the document has been printed.
 */
public class DocumentReaderEvents
{
    private JavaScriptAction willPrint;
    private JavaScriptAction didPrint;
    private JavaScriptAction willClose;
    private JavaScriptAction willSave;
    private JavaScriptAction didSave;
    
    private static final byte[] willCloseKey = new byte[] {87, 67}; //WC
    private static final byte[] willSaveKey = new byte[] {87, 83}; //WS
    private static final byte[] didSaveKey = new byte[] {68, 83}; //DS
    private static final byte[] willPrintKey = new byte[] {87, 80};  //WP
    private static final byte[] didPrintKey = new byte[] {68, 80}; //DP
    private static final byte[] additionalActionsKey = new byte[] {65, 65}; //AA
    /**
     * Gets a JavaScriptAction which represents an action to be performed
     * when the document is closed.
     */
    public JavaScriptAction getWillClose()
    {
        return willClose;
    }
    
    /**
     * Sets a JavaScriptAction which represents an action to be performed
     * when the document is closed.
     * @param willClose JavaScriptAction representing the action.
     */
    public void setWillClose(JavaScriptAction willClose)
    {
        this.willClose = willClose;
    }
    
    /**
     * Gets a JavaScriptAction which represents an action to be performed before
     * the document is saved.
     */
    public JavaScriptAction getWillSave()
    {
        return willSave;
    }
    
    /**
     * Sets a JavaScriptAction which represents an action to be performed before
     * the document is saved.
     * @param willSave JavaScriptAction representing the action.
     */
    public void setWillSave(JavaScriptAction willSave)
    {
        this.willSave = willSave;
    }
    
    /**
     * Gets a JavaScriptAction which represents an action to be performed after
     * the document is saved.
     */
    public JavaScriptAction getDidSave()
    {
        return didSave;
    }
    
    /**
     * Sets a JavaScriptAction which represents an action to be performed after
     * the document is saved.
     * @param didSave JavaScriptAction representing the action.
     */
    public void setDidSave(JavaScriptAction didSave)
    {
        this.didSave = didSave;
    }
    
    /**
     * Gets a JavaScriptAction which represents an action to be performed before
     * the document is printed.
     */
    public JavaScriptAction getWillPrint()
    {
        return willPrint;
    }
    
    /**
     * Sets a JavaScriptAction which represents an action to be performed before
     * the document is printed.
     * @param willPrint JavaScriptAction representing the action.
     */
    public void setWillPrint(JavaScriptAction willPrint)
    {
        this.willPrint = willPrint;
    }
    
    /**
     * Gets a JavaScriptAction which represents an action to be performed after
     * the document is printed.
     */
    public JavaScriptAction getDidPrint()
    {
        return didPrint;
    }
    
    /**
     * Sets a JavaScriptAction which represents an action to be performed after
     * the document is printed.
     * @param didPrint JavaScriptAction representing the action.
     */
    public void setDidPrint(JavaScriptAction didPrint)
    {
        this.didPrint = didPrint;
    }
    
    void writeAdditionalActions(DocumentWriter writer)
    {
        boolean bKey, bValue;
        bKey = false;
        bValue = false;
        if (willSave != null)
        {
            writer.writeName(additionalActionsKey);
            writer.writeDictionaryOpen();
            bKey = true;
            bValue = true;
            writer.writeName(willSaveKey);
            writer.writeReferenceUnique(new JavaScriptResource(willSave));
        }
        if (didSave != null)
        {
            if (bKey == false)
            {
                writer.writeName(additionalActionsKey);
                bKey = true;
            }
            if (bValue == false)
            {
                writer.writeDictionaryOpen();
                bValue = true;
            }
            writer.writeName(didSaveKey);
            writer.writeReferenceUnique(new JavaScriptResource(didSave));
        }
        if (willPrint != null)
        {
            if (bKey == false)
            {
                writer.writeName(additionalActionsKey);
                bKey = true;
            }
            if (bValue == false)
            {
                writer.writeDictionaryOpen();
                bValue = true;
            }
            writer.writeName(willPrintKey);
            writer.writeReferenceUnique(new JavaScriptResource(willPrint));
        }
        if (didPrint != null)
        {
            if (bKey == false)
            {
                writer.writeName(additionalActionsKey);
                bKey = true;
            }
            if (bValue == false)
            {
                writer.writeDictionaryOpen();
                bValue = true;
            }
            writer.writeName(didPrintKey);
            writer.writeReferenceUnique(new JavaScriptResource(didPrint));
        }
        if (willClose != null)
        {
            if (bKey == false)
            {
                writer.writeName(additionalActionsKey);
                bKey = true;
            }
            if (bValue == false)
            {
                writer.writeDictionaryOpen();
                bValue = true;
            }
            writer.writeName(willCloseKey);
            writer.writeReferenceUnique(new JavaScriptResource(willClose));
        }
        if (bValue == true)
            writer.writeDictionaryClose();
    }
}
