/*
 * Holds a device color as three red, green and blue components in the range 0 to 1 and writes it
 * to page and document output. Float inputs are range-checked, while byte and int inputs are read
 * as unsigned 0 to 255 and divided by 255. The color is emitted as stroke (RG) or fill (rg)
 * operators, as bare numbers, or as a bracketed array, depending on which writer method is called.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.OperatorWriter;
import com.dravomex.dynamicpdf.io.PageWriter;

public class RgbColor extends DeviceColor
{
   private float r;
   private float g;
   private float b;
   /**
    * Built once when the class loads and shared by both range checks.
    */
   private static String errorMessage = fromXorChars(toXorChars(""));

   public RgbColor(float r, float g, float b)
   {
      // Any component outside 0 to 1, including a negative one, is rejected before any field is
      // set.
      if (r < 0 || r > 1 || g < 0 || g > 1 || b < 0 || b > 1)
      {
				throw new IllegalArgumentException(errorMessage);
      }
      this.r = r;
      this.g = g;
      this.b = b;
   }

   public RgbColor(byte r, byte g, byte b)
   {
      float fRed = (float)r;
      float fGreen = (float)g;
      float fBlue = (float)b;
      // A negative byte is read as unsigned, so -1 becomes 255 and stores 255/255 = 1.0.
      if (r <0)
	{
	   fRed = 256 + r;
	}
      if (g <0)
	{
	   fGreen = 256 + g;
	}
      if (b < 0)
	{
	   fBlue = 256 + b;
	}
      this.r = fRed/255f;
      this.g = fGreen/255f;
      this.b = fBlue/255f;
   }
    public RgbColor(int r, int g, int b)
	{
	    // Each int is cast to a byte first, so 211 becomes -45, which maps back to 211 and stores
	    // 211/255. Values above 255 wrap, so 300 becomes 44.
	    this((byte)r, (byte)g, (byte)b);
	}

   public boolean equals(Object obj)
   {
	// Components are compared with exact float equality and no tolerance.
	return ((obj instanceof RgbColor) &&
	   (getR() == ((RgbColor)obj).getR()) &&
	   (getG() == ((RgbColor)obj).getG()) &&
	   (getB() == ((RgbColor)obj).getB()));
      }

public int hashCode()
{
	Float r = new Float(this.r);
	Float g = new Float(this.g);
	Float b = new Float(this.b);
	// Because XOR is used, equal components cancel, so for example two equal red and green values
	// leave only blue's hash.
	return (r.hashCode() ^ g.hashCode() ^ b.hashCode());
}

public void draw(PageWriter writer, Apply apply)
{
   // Bit 1 of the apply value selects the stroke operator and bit 2 selects fill, so a value of 3
   // writes both.
   if ((apply.getValue() & 1) == 1)
   {
	writer.write_RG(this);
   }
   if ((apply.getValue() & 2) == 2)
   {
	writer.write_rg_(this);
   }
}

public float getR()
{
	return this.r;
}

public float getG()
{
	return this.g;
}
public float getB()
{
	return this.b;
}

/**
 * Keeps the same range rule as the float constructor.
 */
protected void setColor(float r, float g, float b)
{
	if (r < 0 || r > 1 || g < 0 || g > 1 || b < 0 || b > 1)
{
	      throw new IllegalArgumentException(errorMessage);
}
	this.r = r;
	this.g = g;
	this.b = b;
}

protected void setColor(byte r, byte g, byte b)
{
      float fRed = (float)r;
      float fGreen = (float)g;
      float fBlue = (float)b;
      if (r <0)
      {
	      fRed = 256 + r;
      }
      if (g <0)
      {
	      fGreen = 256 + g;
      }
      if (b < 0)
      {
	      fBlue = 256 + b;
      }
      this.r = fRed/255f;
      this.g = fGreen/255f;
      this.b = fBlue/255f;
}

public void draw(DocumentWriter writer)
{
	writer.writeNumberColor(r);
	writer.writeNumberColor(g);
	writer.writeNumberColor(b);
}

public void drawStroke(OperatorWriter writer)
{
	writer.write_RG(this);
}

public void drawFill(OperatorWriter writer)
{
	writer.write_rg_(this);
}

public void drawArray(DocumentWriter writer)
{
	writer.writeArrayOpen();
	// Puts the three numbers between the array brackets.
	draw(writer);
	writer.writeArrayClose();
}

public void toStringBuffer(StringBuffer strbld)
{
	appendDecimal(strbld, r);
	strbld.append(' ');
	appendDecimal(strbld, g);
	strbld.append(' ');
	appendDecimal(strbld, b);
	// Builds fill-operator text such as "1 0 0 rg".
	strbld.append(" rg");
}

public int getComponents()
{
	return 3;
}

public ColorSpace getColorSpace()
{
	return ColorSpace.getDeviceRgb();
}

public RgbColor toRgbColor()
{
	return this;
}

public static RgbColor getBlack() { return new RgbColor(0f, 0f, 0f); }
public static RgbColor getWhite() { return new RgbColor(1f, 1f, 1f); }
public static RgbColor getRed() { return new RgbColor(1f, 0f, 0f); }
public static RgbColor getBlue() { return new RgbColor(0f, 0f, 1f); }
public static RgbColor getDarkGreen() { return new RgbColor(0, 100, 0); }
public static RgbColor getLightGrey() { return new RgbColor(211, 211, 211); }

private static char[] toXorChars(String s)
	{
	    char[] chars = s.toCharArray();
	    if (chars.length == 1) chars[0] ^= '3';
	    return chars;
	}

	private static String fromXorChars(char[] x)
	{
	    int length = x.length;
	    for (int counter = 0; counter < length; counter++)
	    {
		char ch = x[counter];
		// Each char is XORed with one of five values chosen by its index modulo 5, and the result
		// is interned.
		switch (counter % 5)
		{
		    case 0:
			ch ^= (byte)' ';
			break;

		    case 1:
			ch ^= (byte)'w';
			break;

		    case 2:
			ch ^= (byte)';';
			break;

		    case 3:
			ch ^= (byte)'\u001f';
			break;

		    default:
			ch ^= (byte)'3';
			break;
		}
		x[counter] = ch;
	    }
	    return new String(x).intern();
	}


}
