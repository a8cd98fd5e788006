package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

public class DocumentJavaScript
{

	private PdfString nameKey;
	private String javaScript;

	/**
	 * Creates a new instance of DocumentJavaScript.
	 * @param name The name specified to uniquely identify the JavaScript content.
	 * @param javaScript The actual JavaScript content without any markup delimiters.
	 */
	public DocumentJavaScript(String name, String javaScript){
		this.nameKey = new PdfString(name);
		this.javaScript = javaScript;
	}
	
	DocumentJavaScript(PdfString nameKey){
		this.nameKey = nameKey;
		this.javaScript =null;
	}
	/**
     * Gets the name specified to uniquely identify the JavaScript content.
     */
    public String getName() {
        return nameKey.toText();
    }
    
    /**
     * Gets the JavaScript content
     */
    public String getJavaScript() {
        return javaScript;
    }
    
    /**
     * Sets the JavaScript content
     * @param javaScript The actual JavaScript content to set.
     */
    public void setJavaScript(String javaScript) {
        this.javaScript = javaScript;
    }

    public void drawReference(DocumentWriter documentWriter){
        documentWriter.writeReferenceUnique(new JavaScriptResource(javaScript));
    }

	/**
	 * @return Returns the name.
	 */
	PdfString getNameKey() 
	{
		return nameKey;
	}
	
    ///<summary>
    /// Writes the name of the entry followed by a reference to its JavaScript content.
    ///</summary>
    void drawEntry(DocumentWriter documentWriter)
    {
    	nameKey.write(documentWriter);
        drawReference(documentWriter);
    }

    ///<summary>
    /// Indicates whether the entry is less than the entry in compareTo.  This is only 
    /// used for sorting purposes.
    ///</summary>
    ///<param name='compareTo'>DocumentJavaScript object to compare to.</param>
    ///<returns>True if less than the entry in compareTo.</returns>
    boolean hasSameName(DocumentJavaScript compareTo)
    {
        return nameKey.isLessThan(compareTo.nameKey);
    }
}
