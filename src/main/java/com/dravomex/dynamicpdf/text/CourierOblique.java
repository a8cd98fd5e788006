package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Resource;

import java.util.Hashtable;

public class CourierOblique extends CoreLatinFont
{
  private static final String []names;
  private static Hashtable encoderUids;

  static
	{
    // each packed entry is followed by the length of the next one
    String[] decoded = new String[2];
    java.util.Arrays.fill(decoded, "");
    int count = 0;
    String packed = "";
    int length = "".length();
    char partLength = '\u000f';
    int pos = -1;
    while (!packed.isEmpty())
    {
      pos++;
      decoded[count++] = cro(packed.substring(pos, pos + partLength), 54);
      if ((pos += partLength) >= length)
        break;
      partLength = packed.charAt(pos);
    }
		names = decoded;
		encoderUids = new Hashtable();
	}

  public CourierOblique(SingleByteEncoder encoder)
	{
		super(600, encoder, getEncoderUid(encoder), names[0],
      (short)833, (short)-300, (short)17);
	}

  private static long getEncoderUid(SingleByteEncoder encoder)
	{
    long newUid;
		if (encoderUids.containsKey(encoder))
			return ((Long)encoderUids.get(encoder)).longValue();
		newUid = Resource.newUid();
		encoderUids.put(encoder, new Long(newUid));
		return newUid;
	}

  /**
   * Returns the FormFont name for the Courier Oblique font.
   *
   * @return The FormFont name for the Courier Oblique font.
   */
  @Override
  public String getFormFontName()
	{
		return names[1];
	}

  @Override
  public short getUnderlinePosition()
	{
		return -197;
	}

  @Override
  public short getUnderlineThickness()
	{
		return 52;
	}

private static char[] toKeyedChars(String b) { char[] c = b.toCharArray();
if (c.length == 1)c[0] ^= '?'; return c; }
private static String cro(String b, int k) {  char[] c = toKeyedChars(b); int l = c.length, i; for (i = 0; l > i; i++) { c[i] ^= (char)(k ^ ("iW*J\u0019\u0002?".charAt(i % 7)));} return new String(c).intern(); }
}
