/*
 * Holds a page's media, crop, bleed, trim, art and body boxes and writes them as name/array pairs
 * to a DocumentWriter. The crop box is stored by the PageDimensions superclass as its edge and the
 * body box as its body, while the other boxes sit in this class's fields. Every constructor chains
 * to the six-argument one, which fills in the boxes that are left out. Before draw writes a box it
 * compares it with the media or crop box, and the getPdfY overloads turn a page y value into a PDF
 * y value from the edge and body boxes.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.pageelements.RelativeTo;

public class ExtendedPageDimensions extends PageDimensions
{
	private Dimensions mediaBox;
	private CopiedDimensions bleedBox;
	private CopiedDimensions trimBox;
	private CopiedDimensions artBox;

	private static final byte[] mediaBoxKey = {};
	private static final byte[] cropBoxKey = {};
	private static final byte[] bleedBoxKey = {};
	private static final byte[] trimBoxKey = {};
	private static final byte[] artBoxKey  = {};
	private static final byte[] bodyBoxKey = {};

	/**
	 * Crop, bleed and trim all take the media box, and the art box also serves as the body box.
	 */
	public ExtendedPageDimensions(Dimensions mediaBox, Dimensions artBox)
	{
		this(mediaBox, mediaBox, mediaBox, mediaBox, artBox, artBox);
	}

	/**
	 * The body box is taken from the art box.
	 */
	public ExtendedPageDimensions(Dimensions mediaBox, Dimensions cropBox,
			Dimensions bleedBox, Dimensions trimBox, Dimensions artBox)
	{
		this(mediaBox, cropBox, bleedBox, trimBox, artBox, artBox);
	}

	/**
	 * The crop box is taken from the media box.
	 */
	public ExtendedPageDimensions(Dimensions mediaBox, Dimensions bleedBox, Dimensions trimBox, Dimensions artBox)
	{
		this(mediaBox, mediaBox, bleedBox, trimBox, artBox, artBox);
	}

	public ExtendedPageDimensions(Dimensions mediaBox, Dimensions cropBox, Dimensions bleedBox,
		Dimensions trimBox, Dimensions artBox, Dimensions bodyBox)
	{
		// The crop box is wrapped in a CopiedDimensions and handed to the superclass as the edge,
		// and bodyBox is passed as the body. Neither is replaced when null, unlike the four boxes
		// below.
		super(new CopiedDimensions(cropBox), bodyBox);

		// A null media, bleed, trim or art box becomes an all-zero Dimensions, so those fields are
		// never null after construction.
		if (mediaBox == null)
			mediaBox = new Dimensions(0.0F, 0.0F, 0.0F, 0.0F);
		this.mediaBox = mediaBox;

		if (bleedBox == null)
			bleedBox = new Dimensions(0.0F, 0.0F, 0.0F, 0.0F);
		this.bleedBox = new CopiedDimensions(bleedBox);

		if (trimBox == null)
			trimBox = new Dimensions(0.0F, 0.0F, 0.0F, 0.0F);
		this.trimBox = new CopiedDimensions(trimBox);

		if (artBox == null)
			artBox = new Dimensions(0.0F, 0.0F, 0.0F, 0.0F);
		this.artBox = new CopiedDimensions(artBox);
	}

	/**
	 * The cast works because the constructor always stores a CopiedDimensions as the edge.
	 */
	public InheritableDimensions getCropBox()
	{
		return (CopiedDimensions)this.getEdge();
	}

	public Dimensions getMediaBox()
	{
		return mediaBox;
	}

	public InheritableDimensions getArtBox()
	{
		return artBox;
	}

	public InheritableDimensions getBleedBox()
	{
		return bleedBox;
	}

	public InheritableDimensions getTrimBox()
	{
		return trimBox;
	}

	/**
	 * Each box is written as a name followed by an array in left, top, right, bottom order.
	 */
	public void draw(DocumentWriter writer)
	{
		// The media box is always written.
		writer.writeName(mediaBoxKey);
		writer.writeArrayOpen();
		writer.writeNumber(mediaBox.getLeft());
		writer.writeNumber(mediaBox.getTop());
		writer.writeNumber(mediaBox.getRight());
		writer.writeNumber(mediaBox.getBottom());
		writer.writeArrayClose();

        // The crop box is written only when an edge exists and it differs from the media box under
        // equals.
        if ((this.getEdge() != null) &&
            !mediaBox.equals(this.getCropBox()))
		{
			writer.writeName(cropBoxKey);
			writer.writeArrayOpen();
			writer.writeNumber(this.getEdge().getLeft());
			writer.writeNumber(this.getEdge().getTop());
			writer.writeNumber(this.getEdge().getRight());
			writer.writeNumber(this.getEdge().getBottom());
			writer.writeArrayClose();
		}

		// Bleed, trim, art and body boxes are each compared with the crop box, not the media box,
		// and skipped when equal.
		if (bleedBox != null &&
			!this.getCropBox().equals(bleedBox))
		{
			writer.writeName(bleedBoxKey);
			writer.writeArrayOpen();
			writer.writeNumber(bleedBox.getLeft());
			writer.writeNumber(bleedBox.getTop());
			writer.writeNumber(bleedBox.getRight());
			writer.writeNumber(bleedBox.getBottom());
			writer.writeArrayClose();
		}

		if (trimBox != null &&
			!this.getCropBox().equals(trimBox))
		{
			writer.writeName(trimBoxKey);
			writer.writeArrayOpen();
			writer.writeNumber(trimBox.getLeft());
			writer.writeNumber(trimBox.getTop());
			writer.writeNumber(trimBox.getRight());
			writer.writeNumber(trimBox.getBottom());
			writer.writeArrayClose();
		}

		if (artBox != null &&
			!this.getCropBox().equals(artBox))
		{
			writer.writeName(artBoxKey);
			writer.writeArrayOpen();
			writer.writeNumber(artBox.getLeft());
			writer.writeNumber(artBox.getTop());
			writer.writeNumber(artBox.getRight());
			writer.writeNumber(artBox.getBottom());
			writer.writeArrayClose();
		}

		if (this.getBody() != null && !this.getCropBox().equals(this.getBody()))
		{
			writer.writeName(bodyBoxKey);
			writer.writeArrayOpen();
			writer.writeNumber(this.getBody().getLeft());
			writer.writeNumber(this.getBody().getTop());
			writer.writeNumber(this.getBody().getRight());
			writer.writeNumber(this.getBody().getBottom());
			writer.writeArrayClose();
		}
	}

	/**
	 * Reflects pageY about the edge box, shifted by the body top. For example, edge bottom 0 and
	 * top 792 with body top 36 and pageY 100 give 0 + 792 - 36 - 100 = 656.
	 */
	public float getPdfY(float pageY)
	{
		return this.getEdge().getBottom() + this.getEdge().getTop() -
			this.getBody().getTop() - pageY;
	}

	/**
	 * Picks the formula from the upper four bits of relativeTo's value. When useOrigin is false,
	 * the first branch matches the one-argument overload.
	 */
	public float getPdfY(float pageY, RelativeTo relativeTo, boolean useOrigin)
	{
		// A value such as 0x03 has those bits clear and takes this branch, measuring from the edge
		// bottom. A value such as 0x12 takes the else branch.
		if ((relativeTo.getValue() & 0xf0) == 0)
		{
			return useOrigin ?
				this.getEdge().getBottom() - pageY :
				this.getEdge().getBottom() + this.getEdge().getTop() -
				this.getBody().getTop() - pageY;
		}
		else
		{
			// Measures from the edge top, and when useOrigin is false it subtracts the body bottom
			// instead of the body top.
			return useOrigin ?
				this.getEdge().getTop() - pageY :
				this.getEdge().getTop() + this.getEdge().getBottom() -
				this.getBody().getBottom() - pageY;
		}
	}
}
