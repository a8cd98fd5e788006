/*
 * Places a clickable rectangle on a page and writes its link annotation. Drawing converts the
 * rectangle's corners into PDF coordinates, using the element's relative-to corner and margin
 * setting, and queues an Annotation that holds this object on the page writer. When the annotation
 * dictionary is written, drawAnnotation supplies its subtype, a border array of three zeros and,
 * if one is set, the action.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Action;
import com.dravomex.dynamicpdf.Annotation;
import com.dravomex.dynamicpdf.PdfRectangle;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * A rectangular area of the page that runs an action when clicked (a link annotation).
 */
public class Link extends TaggablePageElement implements IAnnotation, IArea
{
	private static final byte[] text_Subtype = { 0x53, 0x75, 0x62, 0x74, 0x79, 0x70, 0x65 };
	private static final byte[] text_Link = { 0x4C, 0x69, 0x6E, 0x6B };
	private static final byte[] text_Border = { 0x42, 0x6F, 0x72, 0x64, 0x65, 0x72 };

	private float x;
	private float y;
	private float width;
	private float height;
	private Action action;

	public Link(float x, float y, float width, float height, Action action)
	{
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.action = action;
	}

	@Override
	public void draw(PageWriter writer)
	{
		super.draw(writer);
		// The two opposite corners are converted separately, (x, y) and (x + width, y + height); a
		// 100 by 20 link at (10, 30) converts (10, 30) and (110, 50).
		float left = writer.getDimensions().getPdfX(x, getRelativeTo(), getIgnoreMargins());
		float top = writer.getDimensions().getPdfY(y, getRelativeTo(), getIgnoreMargins());
		float right = writer.getDimensions().getPdfX(x + width, getRelativeTo(), getIgnoreMargins());
		float bottom = writer.getDimensions().getPdfY(y + height, getRelativeTo(), getIgnoreMargins());
		// getRectangle builds the rectangle from the converted edges, and its left, bottom, right
		// and top go to the Annotation in that order.
		PdfRectangle rect = writer.getDimensions().getRectangle(left, top, right, bottom);
		writer.getAnnotations().add(new Annotation(rect.getLeft(), rect.getBottom(), rect.getRight(), rect.getTop(), this));
	}

	public void drawAnnotation(DocumentWriter writer)
	{
		writer.writeName(text_Subtype);
		writer.writeName(text_Link);
		writer.writeName(text_Border);
		writer.writeArrayOpen();
		writer.writeNumber0();
		writer.writeNumber0();
		writer.writeNumber0();
		writer.writeArrayClose();
		// With no action, the dictionary ends after the border array. With an action, the extra
		// name is written only for flag values other than the three listed, and it comes before
		// the action writes its own entries.
		if (action != null)
		{
			if (!(action.getFlags() == 750795497 || action.getFlags() == 514009796 || action.getFlags() == 237062808))
				writer.writeName((byte) 65);
			action.draw(writer);
		}
	}

	@Override
	public byte getLicenseKind()
	{
		return 53;
	}

	public float getX()
	{
		return x;
	}

	public void setX(float value)
	{
		x = value;
	}

	public float getY()
	{
		return y;
	}

	public void setY(float value)
	{
		y = value;
	}

	public float getWidth()
	{
		return width;
	}

	public void setWidth(float value)
	{
		width = value;
	}

	public float getHeight()
	{
		return height;
	}

	public void setHeight(float value)
	{
		height = value;
	}
}
