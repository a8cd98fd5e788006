/*
 * Wraps one page of a parsed PDF as a Form XObject resource so it can be placed on another page.
 * The constructors pick a page and a page box, and setBoundaries stores that box's Dimensions. The
 * bound getters then apply the four clip values on top of that box. draw writes one object whose
 * bounding box comes from those bounds, followed by the page's resources and its content stream,
 * which matches the single object reported by getRequiredPdfObjects.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Dimensions;
import com.dravomex.dynamicpdf.PageBoundary;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.ResourceType;
import com.dravomex.dynamicpdf.io.DocumentWriter;

public class ImportedPageContents extends Resource {

	/**
	 * Name written before the bounding box array; resourcesKey is the name written before the
	 * page's resource dictionary.
	 */
	private static byte[] bboxKey = {};

	private static byte[] resourcesKey = {};

	private PdfPage page;

	private Dimensions dimensions; 

	/**
	 * Clip offsets default to 0, so until they are set the bounds equal the chosen page box.
	 */
	private float clipRight = 0;

	private float clipTop = 0;

	private float clipLeft = 0;

	private float clipBottom = 0;

	/**
	 * Opens a new PdfDocument from the file on each call; the page box defaults to the crop box.
	 */
	public ImportedPageContents(String filename, int pageNumber)
            throws Exception {
		this(new PdfDocument(filename).getPage(pageNumber),
				PageBoundary.CROPBOX);
	}

	public ImportedPageContents(PdfPage page) {
		this(page, PageBoundary.CROPBOX);
	}

	public ImportedPageContents(String filename, int pageNumber,
			PageBoundary lookupFlag) throws Exception {
		this(new PdfDocument(filename).getPage(pageNumber), lookupFlag);
	}

	public ImportedPageContents(PdfPage page, PageBoundary lookupFlag) {
		this.page = page;
		setBoundaries(lookupFlag);
	}

	/**
	 * Only the page box is replaced; clip offsets that are already set still apply to the new box.
	 */
	public void setBoundaries(PageBoundary boundary) {
		this.dimensions = this.page.getPageBoxes().getDimensionsFor(boundary);
	}

	@Override
	public ResourceType getResourceType() {
		return ResourceType.XOBJECT;
	}

	@Override
	public void draw(DocumentWriter writer) {
		// Read first so that its null check decides how the dictionary is closed.
		byte[] streamBytes = this.page.getContentBytes();
		writer.writeBeginObject();
		writer.writeDictionaryOpen();
		writer.writeName(text_Type);
		writer.writeName(text_XObject);
		writer.writeName(text_SubType);
		writer.writeName(text_Form);
		writer.writeName(bboxKey);
		writer.writeArrayOpen();
		writer.writeNumber(getLeftBound());
		writer.writeNumber(getBottomBound());
		writer.writeNumber(getRightBound());
		writer.writeNumber(getTopBound());
		writer.writeArrayClose();
		if (this.page.getResources() != null) {
			writer.writeName(resourcesKey);
			this.page.getResources().writeResources(writer, null);
		}
		// The dictionary has to be closed before the stream bytes follow it. Because the
		// dictionary declares FlateDecode, readers decode those bytes with that filter.
		if (streamBytes != null) {
			writer.writeName(text_Filter);
			writer.writeName(text_FlateDecode);
			writer.writeName(text_Length);
			// Passes the byte count right after the Length name.
			writer.onObjectStart(streamBytes.length);
			writer.writeDictionaryClose();
			writer.writeStream(streamBytes, 0, streamBytes.length);
		}
		// Without content bytes the object is a dictionary with no stream.
		if (streamBytes == null) {
			writer.writeDictionaryClose();
		}
		writer.writeEndObject();
	}

	@Override
	public int getRequiredPdfObjects() {
		return 1;
	}

	public float getClipLeft() {
		return clipLeft;
	}

	public void setClipLeft(float left) {
		clipLeft = left;
	}

	public float getClipRight() {
		return clipRight;
	}

	public void setClipRight(float right) {
		clipRight = right;
	}

	public float getClipTop() {
		return clipTop;
	}

	public void setClipTop(float top) {
		clipTop = top;
	}

	public float getClipBottom() {
		return clipBottom;
	}

	public void setClipBottom(float bottom) {
		clipBottom = bottom;
	}

	/**
	 * Each bound shifts one edge of the page box by a clip value. With left 0 and clipLeft 10 the
	 * left bound is 10, and with right 612 and clipRight 20 the right bound is 592, giving a width
	 * of 582.
	 */
	float getLeftBound() {
		return dimensions.getLeft() + getClipLeft();
	}

	float getRightBound() {
		return dimensions.getRight() - getClipRight();
	}

	/**
	 * The bottom bound subtracts clipTop and the top bound adds clipBottom. With bottom 792, top 0
	 * and both clips 5, getHeight gives 787 - 5 = 782.
	 */
	float getBottomBound() {
		return dimensions.getBottom() - getClipTop();
	}

	float getTopBound() {
		return dimensions.getTop() + getClipBottom();
	}

	public float getWidth() {
		return getRightBound() - getLeftBound();
	}

	public float getHeight() {
		return getBottomBound() - getTopBound();
	}

	Dimensions getDimensions() {
		return dimensions;
	}

	void setDimensions(Dimensions dimensions) {
		this.dimensions = dimensions;
	}

	PdfPage getPage() {
		return page;
	}

	void setPage(PdfPage page) {
		this.page = page;
	}

}
