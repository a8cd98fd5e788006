/*
 * Holds a page's outer edge box and its inner body box, the body being the edge inset by margins
 * unless both boxes are given directly; constructors without a margin use 50 on every side. draw
 * writes the edge as the media box array from 0 0 and adds the body box only when it differs from
 * the edge. The Y conversions turn top-down element coordinates into bottom-up PDF coordinates by
 * subtracting from the edge bottom, so they rely on the edge top being 0 as draw requires.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.OperatorWriter;
import com.dravomex.dynamicpdf.pageelements.RelativeTo;

/**
 * Defines the properties and operations of pages in a
 * PDF document.
 */
public class PageDimensions extends AreaDimensions
{

	/**
	 * Names written before the media box array and before the body box array in draw.
	 */
	private static byte[] mediaBoxName = new byte[]{};
	private static byte[] bodyBoxName = new byte[]{};

	private final static PageOrientation defaultOrientation = PageOrientation.PORTRAIT;

	private final static float defaultMargin = (float)50;

	public PageDimensions(float width, float height)
	{
		this(createDimensions(width, height), defaultMargin);
	}

	public PageDimensions(float width, float height, float margin)
	{
		this(createDimensions(width, height), margin);
	}

	public PageDimensions(PageSize pageSize)
	{
		this(toDimensions(pageSize, defaultOrientation), defaultMargin);
	}

	public PageDimensions(PageSize pageSize, PageOrientation orientation)
	{
		this(toDimensions(pageSize, orientation), defaultMargin);
	}

	public PageDimensions(PageSize pageSize, float margin)
	{
		this(toDimensions(pageSize, defaultOrientation), margin);
	}

	public PageDimensions(PageSize pageSize, PageOrientation orientation, float margin)
	{
		this(toDimensions(pageSize, orientation), margin);
	}

	public PageDimensions(Dimensions pageSize)
	{
		this(pageSize, defaultMargin);
	}

	/**
	 * The edge comes from the given size and the body from that size plus the margin, both built
	 * from cloneMe results rather than the caller's object.
	 */
	public PageDimensions(Dimensions pageSize, float margin)
	{
		super(pageSize.cloneMe(), new Dimensions(pageSize.cloneMe(), margin));
	}

	/**
	 * Edge and body come directly from the two given boxes, so no margin is derived here.
	 */
	public PageDimensions(Dimensions mediaBox, Dimensions bodyBox)
	{
		super(mediaBox.cloneMe(), bodyBox.cloneMe());
	}

	@Override
	public float getInnerWidth()
	{
		return 1;
	}

	@Override
	public float getInnerHeight()
	{
		return 1;
	}

	public Dimensions getMediaBox()
	{
		return super.getEdge();
	}

	public InheritableDimensions getCropBox()
	{
		throw new GeneratorException(messages[0]);
	}

	public InheritableDimensions getBleedBox()
	{
		throw new GeneratorException(messages[0]);
	}

	public InheritableDimensions getTrimBox()
	{
		throw new GeneratorException(messages[0]);
	}

	public InheritableDimensions getArtBox()
	{
		throw new GeneratorException(messages[3]);
	}

	public void setMargins(float margin)
	{
		setLeftMargin(margin);

		setTopMargin(margin);

		setRightMargin(margin);

		setBottomMargin(margin);
	}

	/**
	 * Horizontal goes to left and right and vertical to top and bottom, so (36, 72) gives 36 on
	 * the sides and 72 above and below.
	 */
	public void setMargins(float horizontal, float vertical)
	{
		setLeftMargin(horizontal);

		setTopMargin(vertical);

		setRightMargin(horizontal);

		setBottomMargin(vertical);
	}

	public void setMargins(float left, float top, float right, float bottom)
	{
		setLeftMargin(left);

		setTopMargin(top);

		setRightMargin(right);

		setBottomMargin(bottom);
	}

	public void draw(DocumentWriter target)
	{
		try
		{
			// The media box array is always written from 0 0, so an edge whose left or top is not
			// zero is rejected before anything is written.
			if (!(getEdge().getLeft() == 0 && getEdge().getTop() == 0))
				throw new IllegalArgumentException(messages[2]);

			try
			{
				target.writeName(mediaBoxName);

				target.writeArrayOpen();
				target.writeNumber0();
				target.writeNumber0();
				// Edge right and bottom act as width and height only because left and top were
				// checked to be zero.
				target.writeNumber(getEdge().getRight());
				target.writeNumber(getEdge().getBottom());

				target.writeArrayClose();

				// Body coordinates are written as stored, in left, top, right, bottom order, and
				// only when they differ from the edge.
				if (!getBody().equals(getEdge()))
				{
					target.writeName(bodyBoxName);

					target.writeArrayOpen();
					target.writeNumber(getBody().getLeft());
					target.writeNumber(getBody().getTop());
					target.writeNumber(getBody().getRight());
					target.writeNumber(getBody().getBottom());

					target.writeArrayClose();
				}
			}
			catch (GeneratorException ex)
			{
				throw unwrap(ex);
			}
		}
		catch (GeneratorException ex)
		{
			throw unwrap(ex);
		}
	}

	@Override
	public float toPdfX(float x)
	{
		return getPdfX(x);
	}

	@Override
	public float toPdfY(float y)
	{
		return getPdfY(y);
	}

	/**
	 * Flips the element Y into PDF space measured from the body top: edge bottom 792, body top 50
	 * and element Y 100 give 792 - 50 - 100 = 642.
	 */
	@Override
	public float getPdfY(float elementY)
	{
		return getEdge().getBottom() - getBody().getTop() - elementY;
	}

	@Override
	public float getPdfY(float elementY, RelativeTo relativeTo, boolean absolute)
	{
		try
		{
			// The branch depends on whether the upper four bits of the RelativeTo value are clear;
			// absolute skips the body offset in both branches.
			if ((relativeTo.getValue() & 0xf0) == 0)
			{
				if (absolute)
					return getEdge().getBottom() - elementY;
				else
					return getEdge().getBottom() - getBody().getTop() - elementY;
			}
			else
			{
				// Example, not absolute, with edge top 0, edge bottom 792, body bottom 742 and Y
				// 20: 0 + 792 - 742 - 20 = 30.
				if (absolute)
					return getEdge().getTop() - elementY;
				else
					return getEdge().getTop() + getEdge().getBottom() - getBody().getBottom() - elementY;
			}
		}
		catch (GeneratorException ex)
		{
			throw unwrap(ex);
		}
	}

	@Override
	public void writeFill(OperatorWriter target)
	{
	}

	@Override
	public void writeStroke(OperatorWriter target)
	{
	}

	/**
	 * Writes the graphics save operator, which should be balanced by writeRestoreState so state
	 * pushes and pops match.
	 */
	public void writeSaveState(OperatorWriter target)
	{
		target.write_q_(false);
	}

	public void writeRestoreState(OperatorWriter target)
	{
		target.write_Q(false);
	}

	@Override
	public AreaDimensions duplicate()
	{
		throw new GeneratorException(messages[1]);
	}

	void setPageIndex(int pageIndex)
	{
	}

	private static Dimensions toDimensions(PageSize pageSize, PageOrientation pageOrientation)
	{
		return new Dimensions(pageSize, pageOrientation);
	}

	private static Dimensions createDimensions(float width, float height)
	{
		return new Dimensions(width, height);
	}

	@Override
	public float resolveX(AreaDimensions parentDimensions, float elementX, float elementY)
	{
		// Shifts the converted X left by the parent's left margin.
		return toPdfX(elementX) - parentDimensions.getLeftMargin();
	}

	@Override
	public float resolveY(AreaDimensions parentDimensions, float elementX, float elementY)
	{
		// Measures down from the parent's height less its top margin, then subtracts this page's
		// PDF Y for the element.
		return parentDimensions.getHeight() - parentDimensions.getTopMargin() - toPdfY(elementY);
	}

	private static GeneratorException unwrap(GeneratorException ex)
	{
		return ex;
	}

	private static String[] messages;

	/**
	 * Each loop reads a length character, decodes that many following characters into the next
	 * slot, and takes the next length from the character right after.
	 */
	static
	{
		int j = 0;
		String s = "";
		String[] msgs = new String[4];
		java.util.Arrays.fill(msgs, "");
		int start = -1;
		int len = s.length();
		char keyLen = '8';
		while(!s.isEmpty())
		{
			start = start + 1;
			String tmp = new String(decodeChars(s.substring(start, start + keyLen)));
			msgs[j++] = decodeString(22, tmp.toCharArray());

			start += keyLen;
			if (start >= len)
				break;

			keyLen = s.charAt(start);
		}

		s = "";
		len = s.length();
		keyLen = 'T';
		start = -1;
		while(!s.isEmpty())
		{
			start = start + 1;
			String tmp = new String(decodeChars(s.substring(start, start + keyLen)));
			msgs[j++] = decodeString(85, tmp.toCharArray());

			start += keyLen;
			if (start >= len)
				break;

			keyLen = s.charAt(start);
		}

		messages = msgs;
	}

	/**
	 * Only a single-character input is changed, by XOR with 0x5b; longer input comes back as its
	 * plain char array.
	 */
	private static char[] decodeChars(String msg)
	{
		char[] dst = msg.toCharArray();
		if (dst.length == 1)
			dst[0] ^= 0x5b;
		return dst;
	}

	/**
	 * XORs each char with key ^ mask, the mask cycling through seven values by position; key 22 at
	 * index 8 uses mask 112, so that char is XORed with 102. The result is interned.
	 */
	private static String decodeString(int key, char[] msg)
	{
		int len = msg.length;
		for(int i = 0; i < len; i++)
		{
			int mask;
			switch(i % 7)
			{
				case 0:
					mask = 118;
					break;
				case 1:
					mask = 112;
					break;
				case 2:
					mask = 14;
					break;
				case 3:
					mask = 2;
					break;
				case 4:
					mask = 44;
					break;
				case 5:
					mask = 2;
					break;
				default:
					mask = 91;
					break;
			}

			msg[i] ^= (key ^ mask);
		}
		return new String(msg).intern();
	}
}
