package com.dravomex.dynamicpdf;

/**
 * Represents the additional actions by way of a dictionary that an outline is associated with.
 */
public class OutlineAdditionalActions
{
	private OutlineAnnotationAction open;
	private OutlineAnnotationAction close;
	
    public OutlineAnnotationAction getOpen() 
    {
        return open;
    }
    /**
     * Sets the action that is to occur when the outline is opened.
     * @param open OutlineAnnotationAction
     */
    public void setOpen(OutlineAnnotationAction open)
    {
        this.open = open;
    }
    /**
     * Returns the action that is to occur when the outline is closed.
     * @return OutlineAnnotationAction
     */
    public OutlineAnnotationAction getClose() 
    {
        return close;
    }
    /**
     * Sets the action that is to occur when the outline is closed.
     * @param close OutlineAnnotationAction
     */
    public void setClose( OutlineAnnotationAction close ) 
    {
        this.close = close;
    }
    
    private final static byte[] closeName = new byte[] {67,};
    private final static byte[] openName = new byte[] {79,};
    private final static byte[] additionalActionsName = new byte[] {65,65};

    void writeDictionary( com.dravomex.dynamicpdf.io.DocumentWriter writer )
    {
    	if( open != null )
    	{
    		writer.writeName( additionalActionsName );
    		writer.writeDictionaryOpen();
    		writer.writeName( openName );
    		open.draw( writer );
    		if( close == null )
    			writer.writeDictionaryClose();
    	}
    	if( close != null )
    	{
    		if( open == null )
    		{
	    		writer.writeName( additionalActionsName );
	    		writer.writeDictionaryOpen();
            }
    		writer.writeName( closeName );
    		close.draw(writer);
    		writer.writeDictionaryClose();
    	}
    }
}
