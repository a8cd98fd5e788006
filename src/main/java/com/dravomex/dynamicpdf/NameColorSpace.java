/*
 * A color space known only by a name given as bytes; it writes those same bytes as a name both
 * into page content and into the document.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageWriter;

class NameColorSpace extends ColorSpace {
	private byte[] name;

	NameColorSpace(final byte[] name) {
		super();
		this.name = name;
	}

	@Override
	public void drawName(final PageWriter pageWriter) {
		pageWriter.writeName(this.name);
	}

	@Override
	public void drawColorSpace(final DocumentWriter documentWriter) {
		documentWriter.writeName(this.name);
	}
}
