/*
 * Places an imported page on a page as a page element. Every constructor ends in the four-argument
 * one, which sets the offsets and a uniform scale; constructors given a PdfPage or a path first
 * wrap the page in an ImportedPageContents. draw saves the graphics state, resets the text and
 * line state, and applies a translate, rotate and scale transform computed in applyTransform from
 * the target page and the contents' page box. It then invokes the XObject with Do and restores the
 * state. The offset, scale, angle and size setters only change fields that draw reads.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.LineCap;
import com.dravomex.dynamicpdf.LineJoin;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.PageElement;
import com.dravomex.dynamicpdf.TextRenderingMode;
import com.dravomex.dynamicpdf.io.PageWriter;

public class ImportedPageData extends PageElement {

	private float xOffset;

	private float yOffset;

	private float scaleX;

	private float scaleY;

	/**
	 * Degrees; 0 draws the page unrotated.
	 */
	private float angle = 0;

	private ImportedPageContents contents;

	/**
	 * Added to xOffset and yOffset when drawing, so both pairs shift the page together.
	 */
	private float extraX = 0;

	private float extraY = 0;

	public ImportedPageData(String path, int pageNumber) throws Exception {
		this(new ImportedPageContents(new PdfDocument(path).getPage(pageNumber)),
						0.0f, 0.0f, 1.0f);
	}

	public ImportedPageData(String path, int pageNumber, float xOffset, float yOffset)
            throws Exception {
		this(
						new ImportedPageContents(new PdfDocument(path)
								.getPage(pageNumber)), xOffset, yOffset, 1.0f);
	}

	public ImportedPageData(String path, int pageNumber,
                            float xOffset, float yOffset, float scale)
            throws Exception {
		this(
						new ImportedPageContents(new PdfDocument(path)
								.getPage(pageNumber)), xOffset, yOffset, scale);
	}

	public ImportedPageData(PdfPage page) {
		this(new ImportedPageContents(page), 0.0f, 0.0f, 1.0f);
	}

	public ImportedPageData(PdfPage page, float xOffset, float yOffset) {
		this(new ImportedPageContents(page), xOffset, yOffset, 1.0f);
	}

	public ImportedPageData(PdfPage page, float xOffset,
			float yOffset, float scale) {
		this(new ImportedPageContents(page), xOffset,
				yOffset, scale);
	}

	public ImportedPageData(ImportedPageContents contents) {
		this(contents, 0.0f, 0.0f, 1.0f);
	}

	public ImportedPageData(ImportedPageContents contents,
                            float xOffset, float yOffset) {
		this(contents, xOffset, yOffset, 1.0f);
	}

	public ImportedPageData(ImportedPageContents contents,
						float xOffset, float yOffset, float scale) {
		this.xOffset = xOffset;
		this.yOffset = yOffset;
		scaleY = scaleX = scale;
		this.contents = contents;
		super.setRequiredLicenseLevel(contents.getPage().getRequiredLicenseLevel());
	}

	@Override
	public void draw(PageWriter writer) {
		// Replaces the license level that the constructor took from the imported page.
		super.setRequiredLicenseLevel(13);
		// The resets and the transform sit between q and Q, so they do not leak into content drawn
		// after this element. They also give the imported content known values for these
		// parameters, whatever was set before it.
		writer.write_q_(true);
		writer.setCharacterSpacing(0.0f);
		writer.setWordSpacing(0.0f);
		writer.setHorizontalScaling(100.0f);
		writer.setLeading(0.0f);
		writer.setTextRenderingMode(TextRenderingMode.FILL);
		writer.setTextRise(0.0f);
		writer.setLineWidth(1.0f);
		writer.setLineCap(LineCap.BUTT);
		writer.setLineJoin(LineJoin.MITER);
		writer.setMiterLimit(10.0f);
		writer.setLineStyle(LineStyle.getSolid());
		writer.setStrokeColor(Grayscale.getBlack());
		writer.setFillColor(Grayscale.getBlack());
		applyTransform(writer);
		writer.write_Do(contents);
		writer.write_Q(true);
	}

	private void applyTransform(PageWriter writer) {
		// NOTE: Angle of rotation is clockwise
		double radian_angle = -angle * 0.017453292519943295D; // = (-angle * (java.lang.Math.PI / 180))

		// The angle is negated before the sine and cosine are taken; for 90 degrees the radians
		// are -π/2, so cos is 0 and sin is -1.
		float cos = (float) java.lang.Math.cos(radian_angle);
		float sin = (float) java.lang.Math.sin(radian_angle);

		// Correct pre-concat
		float pcrx = (writer.getDimensions().getWidth()
				- contents.getDimensions().getWidth() * scaleX * cos
				+ contents.getDimensions().getHeight() * scaleY * sin) / 2f;
		// pcrx and pcry center the rotated and scaled box on the target page. With angle 0, scale
		// 1, a target width of 612 and a content width of 500, pcrx is (612 - 500) / 2 = 56.
		float pcry = (writer.getDimensions().getEdge().getHeight()
				- contents.getDimensions().getHeight() * cos * scaleY
				+ contents.getDimensions().getWidth() * -sin * scaleX) / 2f;

		// Translate to correct position
		float cmx = pcrx + writer.getDimensions().getEdge().getLeft()
				- (contents.getDimensions().getLeft() * cos * scaleX
						+ contents.getDimensions().getTop() * -sin * scaleY)
				+ (xOffset + extraX);
		// cmx and cmy start from the centered point and move by the target edge origin. They then
		// undo the contents' left and top corner as mapped by the rotation and scale, and add the
		// offsets. xOffset is added but yOffset is subtracted, so a larger yOffset moves the page
		// down in PDF space.
		float cmy = pcry + writer.getDimensions().getEdge().getTop()
				- (contents.getDimensions().getLeft() * sin * scaleX
						+ contents.getDimensions().getTop() * cos * scaleY)
				- (yOffset + extraY);

		// Apply pre-concat
		writer.write_cm(cmx, cmy); // Translate to pre-concat position

		// Rotate image
		writer.write_cm(cos, sin,
				-sin, cos);

		// The three cm operators concatenate, so content is scaled first, then rotated, then
		// translated; the scale step is left out when it would be the identity.
		if (scaleX != 1 || scaleY != 1) {
			// Scale image
			writer.write_cm(scaleX, 0.0f, 0.0f, scaleY);
		}
	}

	public void setXOffset(float offsetX) {
		this.xOffset = offsetX;
	}

	public float getXOffset() {
		return xOffset;
	}

	public void setYOffset(float offsetY) {
		this.yOffset = offsetY;
	}

	public float getYOffset() {
		return yOffset;
	}

	public float getExtraX() {
		return extraX;
	}

	public void setExtraX(float extraX) {
		this.extraX = extraX;
	}

	public float getExtraY() {
		return extraY;
	}

	public void setExtraY(float extraY) {
		this.extraY = extraY;
	}

	public void setScaleX(float scaleX) {
		this.scaleX = scaleX;
	}

	public float getScaleX() {
		return scaleX;
	}

	public void setScaleY(float scaleY) {
		this.scaleY = scaleY;
	}

	public float getScaleY() {
		return scaleY;
	}

	/**
	 * Derives scaleX from the contents' page box width, not the clip-adjusted width: a box 500
	 * wide with setWidth(250) gives scaleX 0.5. A zero box width gives an infinite or NaN scale.
	 */
	public void setWidth(float width) {
		this.scaleX = width / contents.getDimensions().getWidth();
	}

	/**
	 * Ignores the angle, so the result is the scaled box width before rotation.
	 */
	public float getWidth() {
		return this.scaleX * contents.getDimensions().getWidth();
	}

	/**
	 * Works like setWidth, using the box height to derive scaleY.
	 */
	public void setHeight(float height) {
		this.scaleY = height / contents.getDimensions().getHeight();
	}

	public float getHeight() {
		return this.scaleY * contents.getDimensions().getHeight();
	}

	public void setAngle(float angle) {
		this.angle = angle;
	}

	public float getAngle() {
		return this.angle;
	}

	public ImportedPageContents getContents() {
		return contents;
	}

}
