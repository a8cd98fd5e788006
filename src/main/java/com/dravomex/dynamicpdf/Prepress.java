package com.dravomex.dynamicpdf;

/**
 * Represents the various prepress options of the Document.
 * 
 */
public class Prepress {
	private Document document = null;

	Prepress(Document document)
	{
		this.document = document;
	}

	/**
	 * Gets the PDF/X version.
	 * @return the PDF/X version.
	 */
	public PdfXVersion getPdfXVersion()
	{
		return document.getPdfXVersion();
	}

	/**
	 * Sets the PDF/X version.
	 * @param version the PDF/X version.
	 */
	public void getPdfXVersion(PdfXVersion version)
	{
		document.setPdfXVersion(version);
	}

	/**
	 * Gets the trapped setting.
	 * @return the trapped setting.
	 */
	public Trapped getTrapped()
	{
		return document.getTrapped();
	}

	/**
	 * Sets the trapped setting.
	 * @param value the trapped setting.
	 */
	public void setTrapped(Trapped value)
	{
		document.setTrapped(value);
	}

	public OutputIntentList getOutputIntents()
	{
		return document.getOutputIntents();
	}
	
	
}
