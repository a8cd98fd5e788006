package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageWriter;

public class RgbColor extends Color
{
   private float r;
   private float g;
   private float b;
   private static String errorMessage = fromXorChars(toXorChars(""));

   public RgbColor(float r, float g, float b)
   {
      if (this.r < 0 || this.r > 1 || this.g < 0 || this.g > 1 || this.b< 0 || this.b > 1)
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
	    this((byte)r, (byte)g, (byte)b);
	}

   public boolean equals(Object obj)
   {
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
	return (r.hashCode() ^ g.hashCode() ^ b.hashCode());
}

public void draw(PageWriter writer, Apply apply)
{
   if ((apply.getType() & 1) == 1)
   {
	writer.write_RG(this);
   }
   if ((apply.getType() & 2) == 2)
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

protected void setColor(float r, float g, float b)
{
	if (this.r < 0 || this.r > 1 || this.g < 0 || this.g > 1 || this.b< 0 || this.b > 1)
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
	writer.writeColorValue(r);
	writer.writeSpace();
	writer.writeColorValue(g);
	writer.writeSpace();
	writer.writeColorValue(b);
}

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
