package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.merger.PdfDocument;
import com.dravomex.dynamicpdf.merger.PdfPage;

/**
 * Defines a page and its page dimension.
 * 
 * An instance of this class can be used to input a page.
 */
public class PageInfo
{
	private PageDimensions dimensions = null;

	/**
	 * Creates a PageInfo class from PageSize and PageOrientation.
	 * 
	 * @param pageSize Size of this page.
	 * @param pageOrientation Orientation of this page.
	 */
	public PageInfo(PageSize pageSize, PageOrientation pageOrientation)
	{
		dimensions = new PageDimensions(pageSize, pageOrientation);
	}

	/**
	 * Creates a PageInfo class from width and height.
	 * 
	 * @param width Width for this page.
	 * @param height Height for this page.
	 */
	public PageInfo(float width, float height)
	{
		dimensions = new PageDimensions(width, height);
	}

	/**
	 * Creates PageInfo using PdfPage.
	 * 
	 * @param pdfPage Page containing this page's information.
	 */
	public PageInfo(PdfPage pdfPage)
	{
		this.page = pdfPage;
		dimensions = pdfPage.getDimensions();
	}

	/**
	 * Creates a PageInfo from a PDF file path and a page number.
	 * 
	 * @param pdfPath Path to a PDF.
	 * @param pageNumber Page number to retrieve.
	 */
	public PageInfo(String pdfPath, int pageNumber) throws Exception
	{
		PdfDocument pdfDocument = new PdfDocument(pdfPath);

		page = pdfDocument.getPage(pageNumber);
		dimensions = page.getDimensions();
	}

	/**
	 * Gets PageDimensions from this object. 
	 */
	PageDimensions getDimensions()
	{
		return dimensions;
	}

	void setDimensions(PageDimensions pageDimension)
	{
		dimensions = pageDimension;
	}

	private PdfPage page = null;

	/**
	 * Gets the {@link PdfPage} this page was created from, if any.
	 */
	PdfPage getPdfPage()
	{
		return page;
	}
}
