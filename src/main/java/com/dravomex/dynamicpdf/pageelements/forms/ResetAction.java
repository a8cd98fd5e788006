/*
 * Writes an action dictionary holding an S entry and, when another action is chained after it, a
 * Next entry whose value is that action's own dictionary.
 */
package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.OutlineAnnotationAction;
import com.dravomex.dynamicpdf.io.DocumentWriter;

public class ResetAction extends OutlineAnnotationAction
{
    private static byte[] nameBytes = new byte[0];
	
    /**
     * Draws the ResetAction.
     * @param documentContext The DocumentWriter to draw the 
     * ResetAction to.
     */
    @Override
    public void draw(DocumentWriter documentContext)
    {
    	
        documentContext.writeDictionaryOpen();
        documentContext.writeName((byte) 'S');
        documentContext.writeName(nameBytes);
   
        // The chained action draws itself before this dictionary closes, so each later action
        // nests inside the one before it.
        if(this.getNextAction() != null)
        {
            documentContext.writeName(text_Next);
            this.getNextAction().draw(documentContext);
        }
        
    	documentContext.writeDictionaryClose();
    }
}
