/*
 * Writes one PDF shading pattern object for a two-colour linear gradient. The dictionary holds
 * pattern type 2 with a nested shading of type 2 (axial). The shading's axis runs between the
 * stored PDF-space endpoints and is extended past both ends. Its colours come from a type 2
 * interpolation function with exponent 1 over the domain 0 to 1, running from color1 to color2.
 * Gradient.getResource creates instances and uses dimensionsEquals to decide whether a cached one
 * still fits. The stored PageWriter lets updateDimensions convert new page coordinates later.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageWriter;

public class Gradient$GradientResource extends Resource {


    private static byte[] patternTypeKey = {};
    private static byte[] shadingKey = {};
    private static byte[] shadingTypeKey = {};
    private static byte[] colorSpaceKey = {};
    private static byte[] coordsKey = {};
    private static byte[] functionKey = {};
    private static byte[] functionTypeKey = {};
    private static byte[] extendKey = {};
    private static byte[] domainKey = {};
    private static byte[] color0Key = { 67, 48 }; // C0
    private static byte[] color1Key = { 67, 49 }; // C1

	private float x1;
	private float y1;
	private float x2;
	private float y2;
	private DeviceColor color1;
	private DeviceColor color2;
	private PageWriter pageWriter;

	public Gradient$GradientResource(PageWriter out, Gradient gradient) {
		// Converts the gradient's page coordinates into PDF coordinates through the writer's
		// dimensions.
		this.x1 = out.getDimensions().getPdfX(gradient.getX1());
		this.y1 = out.getDimensions().getPdfY(gradient.getY1());
		this.x2 = out.getDimensions().getPdfX(gradient.getX2());
		this.y2 = out.getDimensions().getPdfY(gradient.getY2());

		this.color1 = gradient.getColor1();
		this.color2 = gradient.getColor2();
		this.pageWriter = out;
	}

	/**
	 * Takes coordinates that are already in PDF space; no conversion is applied.
	 */
	public Gradient$GradientResource(PageWriter out, float x1, float y1, float x2, float y2, DeviceColor color1, DeviceColor color2) {
		this.x1 = x1;
		this.y1 = y1;
		this.x2 = x2;
		this.y2 = y2;

		this.color1 = color1;
		this.color2 = color2;
		this.pageWriter = out;
	}

	/**
	 * Expects PDF-space values, matching what both constructors store; the comparison is exact,
	 * with no tolerance.
	 */
	public boolean dimensionsEquals(float x1, float y1, float x2, float y2) {
		if (this.x1 == x1 && this.y1 == y1 && this.x2 == x2 && this.y2 == y2) {
			return true;
		}
		return false;
	}

	/**
	 * Unlike the second constructor, takes page coordinates and converts them with the writer
	 * given at construction.
	 */
	public void updateDimensions(float x1, float y1, float x2, float y2) {
		this.x1 = this.pageWriter.getDimensions().getPdfX(x1);
		this.y1 = this.pageWriter.getDimensions().getPdfY(y1);
		this.x2 = this.pageWriter.getDimensions().getPdfX(x2);
		this.y2 = this.pageWriter.getDimensions().getPdfY(y2);
	}

	@Override
	public void draw(DocumentWriter out) {
		out.writeBeginObject();

		out.writeDictionaryOpen();
		out.writeName(patternTypeKey);
		out.writeNumber(2); // value

		out.writeName(shadingKey);
		out.writeDictionaryOpen();

		out.writeName(shadingTypeKey);
		out.writeNumber(2); // value

		out.writeName(colorSpaceKey);
		// Only color1's colour space is written; Gradient's constructors require color2 to share
		// it.
		this.color1.getColorSpace().drawColorSpace(out);

		out.writeName(coordsKey);
		out.writeArrayOpen();
		out.writeNumber(this.x1);
		out.writeNumber(this.y1);
		out.writeNumber(this.x2);
		out.writeNumber(this.y2);
		out.writeArrayClose();

		out.writeName(extendKey);
		// Two true values extend the end colours beyond both ends of the axis.
		out.writeArrayOpen();
		out.writeBoolean(true);
		out.writeBoolean(true);
		out.writeArrayClose();

		out.writeName(functionKey);
		out.writeDictionaryOpen();

		out.writeName(functionTypeKey);
		out.writeNumber(2); //value 2

		// An exponent of 1 makes the interpolation between C0 and C1 linear.
		out.writeName((byte) 78); // /N
		out.writeNumber1();

		out.writeName(domainKey);
		out.writeArrayOpen();
		out.writeNumber0();
		out.writeNumber1();
		out.writeArrayClose();

		out.writeName(color0Key); // colorstart
		this.color1.drawArray(out);

		out.writeName(color1Key); // colorend
		this.color2.drawArray(out);

		out.writeDictionaryClose(); // end of function

		out.writeDictionaryClose(); // end of shading
		out.writeDictionaryClose();
		out.writeEndObject();
	}
}
