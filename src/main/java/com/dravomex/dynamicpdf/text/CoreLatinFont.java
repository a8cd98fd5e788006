package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.io.DocumentWriter;

import java.util.Arrays;

/**
 * Base class of the PDF core Latin fonts (Courier, Helvetica, Times). Their glyphs are not
 * embedded: the font dictionary names the font and its encoding. Widths come from the Adobe
 * font metrics, either one width for every glyph or one width for each character of GLYPH_CHARS.
 */
public abstract class CoreLatinFont extends Font
{
	/** The characters the core Latin fonts hold a glyph for, in ascending order. */
	static final char[] GLYPH_CHARS = (" !\"#$%&'()*+,-./01234567"
		+ "89:;<=>?@ABCDEFGHIJKLMNO"
		+ "PQRSTUVWXYZ[\\]^_`abcdefg"
		+ "hijklmnopqrstuvwxyz{|}~\u00a0"
		+ "\u00a1\u00a2\u00a3\u00a4\u00a5\u00a6\u00a7\u00a8\u00a9\u00aa\u00ab\u00ac\u00ad\u00ae\u00af\u00b0\u00b1\u00b2\u00b3\u00b4\u00b5\u00b6\u00b7\u00b8"
		+ "\u00b9\u00ba\u00bb\u00bc\u00bd\u00be\u00bf\u00c0\u00c1\u00c2\u00c3\u00c4\u00c5\u00c6\u00c7\u00c8\u00c9\u00ca\u00cb\u00cc\u00cd\u00ce\u00cf\u00d0"
		+ "\u00d1\u00d2\u00d3\u00d4\u00d5\u00d6\u00d7\u00d8\u00d9\u00da\u00db\u00dc\u00dd\u00de\u00df\u00e0\u00e1\u00e2\u00e3\u00e4\u00e5\u00e6\u00e7\u00e8"
		+ "\u00e9\u00ea\u00eb\u00ec\u00ed\u00ee\u00ef\u00f0\u00f1\u00f2\u00f3\u00f4\u00f5\u00f6\u00f7\u00f8\u00f9\u00fa\u00fb\u00fc\u00fd\u00fe\u00ff\u0100"
		+ "\u0101\u0102\u0103\u0104\u0105\u0106\u0107\u010c\u010d\u010e\u010f\u0110\u0111\u0112\u0113\u0116\u0117\u0118\u0119\u011a\u011b\u011e\u011f\u0122"
		+ "\u0123\u012a\u012b\u012e\u012f\u0130\u0131\u0136\u0137\u0139\u013a\u013b\u013c\u013d\u013e\u0141\u0142\u0143\u0144\u0145\u0146\u0147\u0148\u014c"
		+ "\u014d\u0150\u0151\u0152\u0153\u0154\u0155\u0156\u0157\u0158\u0159\u015a\u015b\u015e\u015f\u0160\u0161\u0162\u0163\u0164\u0165\u016a\u016b\u016e"
		+ "\u016f\u0170\u0171\u0172\u0173\u0178\u0179\u017a\u017b\u017c\u017d\u017e\u0192\u02c6\u02c7\u02d8\u02d9\u02da\u02db\u02dc\u02dd\u2013\u2014\u2018"
		+ "\u2019\u201a\u201c\u201d\u201e\u2020\u2021\u2022\u2026\u2030\u2039\u203a\u2044\u20ac\u2122\ufb01\ufb02").toCharArray();

	private int fixedWidth;
	private short[] widths;
	private String name;
	private short ascender;
	private short descender;
	private short lineGap;
	private short capHeight;
	private short xHeight;
	private short stemV;

	protected CoreLatinFont(int fixedWidth, Encoder encoder, long uid, String name,
		short ascender, short descender, short lineGap)
	{
		// Courier's metrics
		this(null, encoder, uid, name, ascender, descender, lineGap,
			(short) 562, (short) 426, (short) 51);
		this.fixedWidth = fixedWidth;
	}

	protected CoreLatinFont(short[] widths, Encoder encoder, long uid, String name,
		short ascender, short descender, short lineGap, short capHeight, short xHeight, short stemV)
	{
		super(encoder, uid);
		this.widths = widths;
		this.name = name;
		this.ascender = ascender;
		this.descender = descender;
		this.lineGap = lineGap;
		this.capHeight = capHeight;
		this.xHeight = xHeight;
		this.stemV = stemV;
	}

	/** One uid for each encoder a core font class is used with, so each pair is one resource. */
	static long getEncoderUid(java.util.Hashtable encoderUids, Encoder encoder)
	{
		Long uid = (Long) encoderUids.get(encoder);
		if (uid == null)
		{
			uid = Long.valueOf(newUid());
			encoderUids.put(encoder, uid);
		}
		return uid.longValue();
	}

	@Override
	public void draw(DocumentWriter writer)
	{
		writer.writeBeginObject();
		writer.writeDictionaryOpen();
		writer.writeName(text_Type);
		writer.writeName(text_Font);
		writer.writeName(text_SubType);
		writer.writeName(text_Type1);
		writer.writeName(text_BaseFont);
		writer.writeName(name);
		getEncoder().drawEncoding(writer);
		writer.writeDictionaryClose();
		writer.writeEndObject();
	}

	/** The width in 1/1000 em of a character, 0 when the encoding can't write it. */
	@Override
	public int getGlyphWidth(char c)
	{
		if (getEncoder() instanceof SingleByteEncoder && ((SingleByteEncoder) getEncoder()).encode(c) == 0)
			return 0;
		if (widths == null)
			return fixedWidth;
		int index = Arrays.binarySearch(GLYPH_CHARS, c);
		return index < 0 ? 0 : widths[index];
	}

	@Override
	public String getName()
	{
		return name;
	}

	@Override
	public LineBreaker getLineBreaker()
	{
		return LineBreaker.getLatin();
	}

	@Override
	public short getAscender()
	{
		return ascender;
	}

	@Override
	public short getDescender()
	{
		return descender;
	}

	@Override
	public short getLineGap()
	{
		return lineGap;
	}

	@Override
	public short getCapHeightUnits()
	{
		return capHeight;
	}

	@Override
	public short getXHeightUnits()
	{
		return xHeight;
	}

	@Override
	public short getStemWidthUnits()
	{
		return stemV;
	}

	@Override
	public short getStrikeoutUnits()
	{
		return (short) (xHeight / 2);
	}
}
