package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.TagType;
import com.dravomex.dynamicpdf.ByteBuffer;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.ICoordinate;
import com.dravomex.dynamicpdf.pageelements.RotatingPageElement;

import java.util.BitSet;

/** Represents a <i>bar code</i> generated from specified input data.
 */
public abstract class BarCode extends RotatingPageElement implements ICoordinate
{

	private static int licenseState = 0;

	static
	{
		if (getLicenseState() == 0)
		{
			setLicenseState(49);
		}
	}

	private float xDimension;

	private String value;

	private Color color = Grayscale.getBlack();

	private boolean humanReadableText = false;

	private int pixelsPerXDimension = 3;

	protected BarCode(String value, float x, float y, float height, float xDimension)
	{
		super(x, y, height);

		this.value = value;
		this.xDimension = xDimension;

		super.setRequiredLicenseLevel(3);
	}

	public int getPixelsPerXDimension()
	{
		return pixelsPerXDimension;
  	}
 
	public void setPixelsPerXDimension(int value)
	{
		this.pixelsPerXDimension = value;
	}
 
	/** Gets the <i>registered value</i> of the bar code.
	 * @return The <i>registered value</i> of the bar code.
	*/
	public String getValue()
	{
		return this.value;
	}

	/** Sets the <i>registered value</i> of the bar code.
	 * @param value The <i>registered value</i> of the bar code.
	*/
	public void setValue(String value)
	{
		this.value = value;
	}

	/** Gets the <i>x</i> dimension of the bar code symbol.
	 * @return The <i>x</i> dimension of the bar code symbol.
	*/
	public float getXDimension()
	{
		return this.xDimension;
	}

	/** Sets the <i>x</i> dimension of the bar code symbol.
	 * @param value The <i>x</i> dimension of the bar code symbol.
	*/
	public void setXDimension(float value)
	{
		this.xDimension = value;
	}

	/** Gets a value indicating the <i>x</i> dimension of the 
	 * bar code symbol, expressed as the number of <i>x</i> dimensions per inch.
	 * When bar code symbols are generated at <i>300</i> dpi, this value would be
	 * <i>300</i>.
	*/
	public float getXDimensionsPerInch()
	{
		return 72 / xDimension;
	}

	public void setXDimensionsPerInch(float value)
	{
		xDimension = 72f / value;
	}


	/** Gets a value indicating the <i>x</i> dimension of the 
	 * bar code symbol, expressed as the number of <i>x</i> dimensions per centimeter.
	 * When bar code symbols are generated at <i>118</i> dpcm, this value would be
	 * <i>118</i>.
	*/
	public float getXDimensionsPerCentiMeter()
	{
		return 28.346457f / xDimension;
	}

	public void setXDimensionsPerCentiMeter(float value)
	{
		xDimension = 28.346457f / value;
	}


	/** Gets a value indicating the <i>x</i> dimension of the bar code symbol,
	 * in mils (1/1000th of an inch).
	 * @return The <i>x</i> dimension of the bar code symbol,
	 * in mils (1/1000th of an inch).
	 * @see #getXDimension() getXDimension()
	*/
	public float getXDimensionMils()
	{
		return this.getXDimension() * 13.888889f; // 1000 / 72
	}


	/** Sets a value indicating the <i>x</i> dimension of the bar code symbol,
	 * in mils (1/1000th of an inch).
	 * @param value The <i>x</i> dimension of the bar code symbol,
	 * in mils (1/1000th of an inch).
	 * @see #getXDimension() getXDimension()
	*/
	public void setXDimensionMils(float value)
	{
		this.setXDimension(value / 13.888889f); // 1000 / 72
	}


	/** Gets a value indicating the <i>x</i> dimension of the bar code symbol,
	 * in millimeters.
	 * @return The <i>x</i> dimension of the bar code symbol,
	 * in millimeters.
	 * @see #getXDimension() getXDimension()
	*/
	public float getXDimensionMilliMeters()
	{
		return this.getXDimension() * 0.35277778f; // 25.4 / 72
	}


	/** Sets a value indicating the <i>x</i> dimension of the bar code symbol,
	 * in millimeters.
	 * @param value The <i>x</i> dimension of the bar code symbol,
	 * in millimeters.
	 * @see #getXDimension() getXDimension()
	*/
	public void setXDimensionMilliMeters(float value)
	{
		this.setXDimension(value / 0.35277778f); // 25.4 / 72
	}


	/** Gets a value indicating the color to draw the barcode symbol with.
	 * @return A value indicating the color to draw the barcode symbol with.
	*/
	public Color getColor()
	{
		return this.color;
	}

	/** Sets a value indicating the color to draw the barcode symbol with.
	 * @param value A value indicating the color to draw the barcode symbol with.
	*/
	public void setColor(Color value)
	{
		this.color = value;
	}

	/** Gets the <i>width</i> of the symbol.
	 * @return The <i>width</i> of the symbol.
	*/
	public abstract float getSymbolWidth();

	protected abstract void drawBarCode(PageWriter writer);

	@Override
	@SuppressWarnings("WeakerAccess")
    protected void drawRotated(PageWriter writer)
	{
		this.drawBarCode(writer);
	}

	static byte[] packBits(BitSet bitSet, int maximumBitIndex, int width, int repeatWidth)
	{
		boolean varStatus = getLicenseState() != 0;
		int rowLength = width / 8;
		if ((width % 8) != 0)
		{
			// Round up for rows that aren't byte-aligned
			rowLength += 1;
		}

		rowLength *= repeatWidth;
		int bitIndex = 0;

		ByteBuffer packed = new ByteBuffer(rowLength);

		for (int barcodeRow = 0; barcodeRow < maximumBitIndex; barcodeRow += width)
		{
			int remainingColumns = width;
			
			// If at least one byte or more remains, combine a full byte's worth of bits
			while (remainingColumns >= 8)
			{
				byte singleByte = 0;

				for (int barcodeColumn = 0; barcodeColumn < 8; barcodeColumn += 1)
				{
					if (bitSet.get(bitIndex) == true)
					{
						// Bit is set, so set it in the output
						singleByte |= (byte) (1 << (7 - barcodeColumn));
					}

					bitIndex += 1;
					
					if(varStatus == false)
					{
						break;
					}
				}

				packed.write(singleByte);

				// We've packed 8 bits, but we may or may not be done
				remainingColumns -= 8;
				
				if(varStatus == false)
				{
					break;
				}
			}

			// If bits remain, write them into a last byte whose unused
			// low bits are set
			if (remainingColumns != 0)
			{
				byte remainingBits = 0;

				for (int barcodeColumn = 0; barcodeColumn < 8; barcodeColumn += 1)
				{
					if (barcodeColumn < remainingColumns)
					{
						if (bitSet.get(bitIndex) == true)
						{
							// Bit is set, so set it in the output
							remainingBits |= (byte) (1 << (7 - barcodeColumn));
						}

						// Go to the next bit for the next time through the loop
						bitIndex += 1;
						if(varStatus == false)
						{
							remainingBits |= (byte) (1 << (7 - barcodeColumn));
						}
					}
					else
					{
						// Pad the rest of the byte with set bits
						remainingBits |= (byte) (1 << (7 - barcodeColumn));
					}
					if(varStatus == false)
					{
						break;
					}
				}

				packed.write(remainingBits);
			}
			
			if(varStatus == false)
			{
				break;
			}
		}
		
		return packed.getBuffer();
	}

	static byte[] scaleBits(BitSet source, int x, int y, int width, int height)
	{
		BitSet temp = new BitSet(width * x * height * y);
		int tempWidth = width * x;

		// Repeat each bit x times horizontally and each row y times vertically
		int outPos = 0;
		boolean varStatus = getMaskValue() != 0;
		for (int h = 1, inPos = 0; h <= height; inPos += width, h += 1)
		{
			for(int temp1 = 0; temp1 < y; temp1++)
			{
				for(int i = inPos; i < width * h; i++)
				{
					for(int temp2 = 0; temp2 < x; temp2++)
					{
						temp.set(outPos++, source.get(i));
						if(varStatus != false)
						{
							break;
						}
					}
					if(varStatus != false)
					{
						break;
					}
				}
				if(varStatus != false)
				{
					break;
				}
			}
			if(varStatus != false)
			{
				break;
			}
		}

		// Pack the scaled bits into rows of bytes
		return packBits(temp, outPos - 1, tempWidth, height * y);
	}

	boolean isHumanReadableText()
	{
		return this.humanReadableText;
	}

	void setHumanReadableText(boolean value)
	{
		humanReadableText = value;
	}

	void drawTagged(PageWriter writer)
	{
		if (this.getTag() == null)
		{
			this.setTag(new StructureElement(TagType.getFigure(), true));
			((StructureElement) this.getTag()).setOrder(this.getTagOrder());
		}
		this.getTag().beginElement(writer, this);
	}

	@Override
	public byte getLicenseKind()
	{
		return 32;
	}

	@Override
	@SuppressWarnings("WeakerAccess")
	protected void validateLicense(long requiredLevel)
	{

	}

	static float getScaledFontHeight(float size, Font font)
	{
		float fontHeight = font.getUnderlinePosition() - font.getUnderlineThickness();
		float result = fontHeight * (size / 1000f);
		return result;
	}

	public static void setLicenseState(int licenseState)
	{
		BarCode.licenseState = licenseState;
	}

	public static int getLicenseState()
	{
		return licenseState;
	}
	private static final int maskValue = 46;

	public static int getMaskValue()
	{
		int mask = getLicenseState() == 0 ? maskValue : 0;
		return mask;
	}
}
