/*
 * Models a two-point linear gradient whose endpoints are in page coordinates and whose two colours
 * must share one colour space, as the constructors enforce. When drawn, it switches the stroke or
 * fill colour space to Pattern and passes itself to the pattern operator. getResource supplies the
 * matching shading object by converting the endpoints through the PageWriter's dimensions, and it
 * caches one Gradient$GradientResource. The cache is reused while the converted endpoints stay the
 * same. It is replaced when a different writer or a changed coordinate gives other PDF values.
 * toRgbColor gives an averaged colour.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * Represents a simple linear gradient pattern.
 */
public class Gradient extends Pattern
{
	/**
	 * Endpoints are kept in page coordinates and converted to PDF coordinates only when a resource
	 * is built or compared.
	 */
	private float x1, y1, x2, y2;
	private DeviceColor color1;
	private DeviceColor color2;
	/**
	 * Holds the last resource built; null until getResource runs, or after clearCache.
	 */
	private Gradient$GradientResource resource = null;

	private static final String[] messages;
	static{
		// Each packed part after the first is preceded by its length.
		String[] ss = new String[2];
		java.util.Arrays.fill(ss, "");
		int index = 0;
		String packed = "";
		int length = "".length();
		char partLength = '0';
		int pos = -1;
		while (!packed.isEmpty()) {
			pos++;
			ss[index++] = decodeString(123, prepareChars(packed.substring(pos, pos + partLength)));
			if ((pos += partLength) >= length) {
				break;
			}
			partLength = packed.charAt(pos);
		}
		messages = ss;
	}

	public Gradient(float x1, float y1, float x2, float y2, final RgbColor color1, final RgbColor color2) {
		this.x1 = x1;
		this.y1 = y1;
		this.x2 = x2;
		this.y2 = y2;
		// Colour spaces are compared by reference; the resource writes only color1's colour space,
		// so both colours must use it.
		if (color2.getColorSpace() != color1.getColorSpace()) {
    		throw new GeneratorException(Gradient.messages[0]);
    	}
		this.color1 = color1;
		this.color2 = color2;
	}

	public Gradient(float x1, float y1, float x2, float y2, final CmykColor color1, final CmykColor color2) {
		this.x1 = x1;
		this.y1 = y1;
		this.x2 = x2;
		this.y2 = y2;
		if (color2.getColorSpace() != color1.getColorSpace()) {
    		throw new GeneratorException(Gradient.messages[1]);
    	}
		this.color1 = color1;
		this.color2 = color2;
	}

	public Gradient(float x1, float y1, float x2, float y2, final Grayscale color1, final Grayscale color2) {
		this.x1 = x1;
		this.y1 = y1;
		this.x2 = x2;
		this.y2 = y2;
		if (color2.getColorSpace() != color1.getColorSpace()) {
    		throw new GeneratorException(Gradient.messages[1]);
    	}
		this.color1 = color1;
		this.color2 = color2;
	}

	public float getX1() {
		return this.x1;
	}

	public void setX1(final float x1) {
		this.x1 = x1;
	}

	public float getY1() {
		return this.y1;
	}

	public void setY1(final float y1) {
		this.y1 = y1;
	}

	public float getX2() {
		return this.x2;
	}

	public void setX2(final float x2) {
		this.x2 = x2;
	}

	public float getY2() {
		return this.y2;
	}

	public void setY2(final float y2) {
		this.y2 = y2;
	}

	public DeviceColor getColor1() {
		return this.color1;
	}

	public DeviceColor getColor2() {
		return this.color2;
	}

	@Override
	public ColorSpace getColorSpace() {
		return ColorSpace.getPattern();
	}

    /** {@inheritDoc} */
	@Override
	public boolean equals(final Object o) {

		try {
			if (!(o instanceof Gradient)) return false;

			if (this.x1 != ((Gradient) o).x1) return false;
			if (this.x2 != ((Gradient) o).x2) return false;
			if (this.y1 != ((Gradient) o).y1) return false;
			if (this.y2 != ((Gradient) o).y2) return false;

			if (!this.color1.equals(((Gradient) o).color1)) return false;
			if (!this.color2.equals(((Gradient) o).color2)) return false;

			return true;
		} catch (GeneratorException ex){
			throw unwrap(ex);
		}

	}

    /** {@inheritDoc} */
	@Override
	public int hashCode() {
		// Only the colours feed the hash, which keeps it consistent with equals; when both colours
		// hash alike, as two equal colours do, the XOR is 0.
		return this.color1.hashCode() ^ this.color2.hashCode();
	}

	@Override
	public void drawStroke(final PageWriter out) {
		out.setStrokeColorSpace(ColorSpace.getPattern());
		out.write_SCN(this);
	}

	@Override
	public void drawFill(final PageWriter out) {
		out.setFillColorSpace(ColorSpace.getPattern());
		out.write_scn_(this);
	}

	/**
	 * Drops the cache so the next getResource builds a fresh resource from the current
	 * coordinates.
	 */
	public void clearCache() {
		this.resource = null;
	}

	/**
	 * Returns null before the first getResource call or after clearCache.
	 */
	public Gradient$GradientResource getCachedResource() {
		return this.resource;
	}

	public Resource getResource(final PageWriter out) {
		String[] names = Resource.getNames();
		try {
			// On the first call the constructor converts the endpoints through out itself. When
			// Resource.getNames() is non-null it returns at once; otherwise it falls through to
			// the comparison below, which then matches.
			if (this.resource == null) {
				this.resource = new Gradient$GradientResource(out, this);
				if (names != null) {
					return this.resource;
				}
			}

			// The endpoints are converted again on every call, because the setters change them
			// without clearing the cache and a different writer may map them differently.
			final float x1Out = out.getDimensions().getPdfX(this.x1);
			final float y1Out = out.getDimensions().getPdfY(this.y1);
			final float x2Out = out.getDimensions().getPdfX(this.x2);
			final float y2Out = out.getDimensions().getPdfY(this.y2);
	
			// Any exact difference, e.g. x1 changed from 10 to 12 via setX1, builds a new resource
			// from the already converted values and replaces the cache.
			if (!this.resource.dimensionsEquals(x1Out, y1Out, x2Out, y2Out)) {
				this.resource = new Gradient$GradientResource(out, x1Out, y1Out, x2Out, y2Out, this.color1, this.color2);
			}
	
			return this.resource;
		}catch (GeneratorException ex){
			throw unwrap(ex);
		}
	}

	@Override
	public RgbColor toRgbColor() {
		final RgbColor c1 = this.color1.toRgbColor();
		final RgbColor c2 = this.color2.toRgbColor();

		// Averages each RGB channel of the two colours, e.g. red (1,0,0) and blue (0,0,1) give
		// (0.5,0,0.5).
		float r = c1.getR() + c2.getR();
		float g = c1.getG() + c2.getG();
		float b = c1.getB() + c2.getB();

		r /= 2.0f;
		g /= 2.0f;
		b /= 2.0f;

		return new RgbColor(r, g, b);
	}

	private static GeneratorException unwrap(GeneratorException ex){
		return ex;

	}

	/**
	 * Single-character inputs get an extra XOR before decodeString runs.
	 */
	private static char[] prepareChars(String s) {
		char[] c = s.toCharArray();
		if (c.length == 1) {
			c[0] ^= 0x07;
		}
		return c;
	}

	/**
	 * XORs each character with the key combined with one of seven values chosen by the character's
	 * index modulo 7, then interns the result.
	 */
	private static String decodeString(int key, char[] c) {
		int len = c.length;
		for (int i=0; i<len; i++) {
			int k = key;
			switch (i%7) {
				case 0: k ^= 0x64; break;
				case 1: k ^= 0x48; break;
				case 2: k ^= 0x0f; break;
				case 3: k ^= 0x0d; break;
				case 4: k ^= 0x2e; break;
				case 5: k ^= 0x1d; break;
				default: k ^= 0x07;
			}
			c[i] ^= k;
		}
		return new String(c).intern();
	}

}
