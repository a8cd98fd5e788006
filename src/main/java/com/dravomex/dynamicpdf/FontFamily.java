package com.dravomex.dynamicpdf;

public class  FontFamily 
{
	private static FontFamily helvetica;
	private static FontFamily times;	   
	private static FontFamily courier;
	private static FontFamily symbol;
	private static FontFamily zapfDingbats;
	private String name;
	private Font regular;
	private Font bold;
	private Font italic;
	private Font boldItalic;
	private static final String[] names;
	static {
		// Each packed part after the first is preceded by its length.
		String[] ss = new String[5];
		java.util.Arrays.fill(ss, "");
		int index = 0;
		String packed = "";
		int length = "".length();
		char partLength = '\t';
		int pos = -1;
		while (!packed.isEmpty()) {
			pos++;
			ss[index++] = decodeString(60, prepareChars(packed.substring(pos, pos + partLength)));
			if ((pos += partLength) >= length) {
				break;
			}
			partLength = packed.charAt(pos);
		}
		String packed2 = "";
		int length2 = "".length();
		char partLength2 = '\u0006';
		int pos2 = -1;
		while (!packed2.isEmpty()) {
			pos2++;
			ss[index++] = decodeString(92, prepareChars(packed2.substring(pos2, pos2 + partLength2)));
			if ((pos2 += partLength2) >= length2) {
				break;
			}
			partLength2 = packed2.charAt(pos2);
		}
		names = ss;
	}

	public FontFamily(String name,Font regular, Font bold, Font italic,
			Font boldItalic)
	{
		this.name = name;
		this.regular = regular;
		this.bold = bold;
		this.italic = italic;
		this.boldItalic = boldItalic;
	}

	public FontFamily(String name,Font regular)
	{
		this(name, regular, regular, regular,regular);
	}

	public String getName()
	{
		return this.name;
	}

	public Font getRegular()
	{
		return this.regular;
	}

	public Font getBold()
	{
		return this.bold;
	}

	public Font getItalic()
	{
		return this.italic;
	}

	public Font getBoldItalic()
	{
		return this.boldItalic;
	}

	public static FontFamily getCourier()
	{
		initCourier();
		return courier;
	}

	public static FontFamily getHelvetica()
	{
		initHelvetica();
		return helvetica;
	}

	public static FontFamily getTimes()
	{
		initTimes();
		return times;
	}

	public static FontFamily getSymbol()
	{
		initSymbol();
		return symbol;
	}

	public static FontFamily getZapfDingbats()
	{
		initZapfDingbats();
		return zapfDingbats;
	}

	private static void initCourier()
	{
		if (courier == null)
		{
			courier = new FontFamily(names[1],
					Font.getCourier(),
					Font.getCourierBold(),
					Font.getCourierOblique(),
					Font.getCourierBoldOblique());
		}
	}

	private static void initHelvetica()
	{
		if (helvetica == null)
		{
			helvetica = new FontFamily(names[0],
					Font.getHelvetica(),
					Font.getHelveticaBold(),
					Font.getHelveticaOblique(),
					Font.getHelveticaBoldOblique());
		}
	}

	private static void initTimes()
	{
		if (times == null)
		{
			times= new FontFamily(names[4],
					Font.getTimesRoman(),
					Font.getTimesBold(),
					Font.getTimesItalic(),
					Font.getTimesBoldItalic());
		}
	}

	private static void initSymbol()
	{
		if (symbol == null)
		{
			symbol = new FontFamily(names[3],
					Font.getSymbol(),
					Font.getSymbol(),
					Font.getSymbol(),
					Font.getSymbol());

		}
	}

	private static void initZapfDingbats()
	{
		if (zapfDingbats == null)
		{
			zapfDingbats= new FontFamily(names[2],
					Font.getZapfDingbats(),
					Font.getZapfDingbats(),
					Font.getZapfDingbats(),
					Font.getZapfDingbats());
		}
	}

	private static char[] prepareChars(String s) {
		char[] c = s.toCharArray();
		if (c.length == 1) {
			c[0] ^= 'B';
		}
		return c;
	}
	
	private static String decodeString(int key, char[] c) {
		int len = c.length;
		for (int i=0; i<len; i++) {
			int k = key;
			switch (i%7) {
				case 0: k ^= 'W'; break;
				case 1: k ^= 'm'; break;
				case 2: k ^= ')'; break;
				case 3: k ^= 'Q'; break;
				case 4: k ^= 0x11; break;
				case 5: k ^= 0x02; break;
				default: k ^= 'B';
			}
			c[i] ^= k;
		}
		return new String(c).intern();
	}	
}
