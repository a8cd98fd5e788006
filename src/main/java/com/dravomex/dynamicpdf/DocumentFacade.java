/*
 * Gives same-package code a narrow view of a Document: each PDF/X version, trapped and
 * output-intent call is passed straight to the wrapped Document, and the one-argument
 * getPdfXVersion overload forwards to setPdfXVersion.
 */
package com.dravomex.dynamicpdf;

public class DocumentFacade
{
	private Document document = null;

	/**
	 * Package-private, so only classes in this package can wrap a Document this way.
	 */
	DocumentFacade(Document documentElement)
	{
		this.document = documentElement;
	}

	public PdfXVersion getPdfXVersion() throws Exception
	{
        return document.getPdfXVersion();
	}

    public void getPdfXVersion(PdfXVersion pdfXVersion)
    {
		document.setPdfXVersion(pdfXVersion);
    }

	public Trapped getTrapped()
	{
        return document.getTrapped();
	}

	public void setTrapped(Trapped trapped)
	{
        document.setTrapped(trapped);
	}

    public OutputIntentList getOutputIntents() throws Exception
    {
        return document.getOutputIntents();
    }
}
