/*
 * An abstract base for fonts, handled as document resources. Subclasses supply glyph widths,
 * metrics and a LineBreaker. Metrics are in 1/1000 units, and the float overloads scale them by
 * fontSize / 1000. Text layout is handed to the subclass's line breaker with this font passed in,
 * and width sums come from getGlyphWidth. The static getters create each built-in font on its
 * first call and keep it in a static field, so every later caller shares one instance. The static
 * name and key accessors hand the shared name arrays to writers outside this hierarchy.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.text.AlternateUnicodeCidFontType2;
import com.dravomex.dynamicpdf.text.CeTeBullets;
import com.dravomex.dynamicpdf.text.Courier;
import com.dravomex.dynamicpdf.text.CourierBold;
import com.dravomex.dynamicpdf.text.CourierBoldOblique;
import com.dravomex.dynamicpdf.text.CourierOblique;
import com.dravomex.dynamicpdf.text.Encoder;
import com.dravomex.dynamicpdf.text.GlyphInfo;
import com.dravomex.dynamicpdf.text.Helvetica;
import com.dravomex.dynamicpdf.text.HelveticaBold;
import com.dravomex.dynamicpdf.text.HelveticaBoldOblique;
import com.dravomex.dynamicpdf.text.HelveticaOblique;
import com.dravomex.dynamicpdf.text.LineBreaker;
import com.dravomex.dynamicpdf.text.Symbol;
import com.dravomex.dynamicpdf.text.TextLineList;
import com.dravomex.dynamicpdf.text.TimesBold;
import com.dravomex.dynamicpdf.text.TimesBoldItalic;
import com.dravomex.dynamicpdf.text.TimesItalic;
import com.dravomex.dynamicpdf.text.TimesRoman;
import com.dravomex.dynamicpdf.text.Type0UniJisAltFont;
import com.dravomex.dynamicpdf.text.Type0UniJisFont;
import com.dravomex.dynamicpdf.text.UnicodeCidFont;
import com.dravomex.dynamicpdf.text.UnicodeCidFontType2;
import com.dravomex.dynamicpdf.text.UnicodeCjkFontA;
import com.dravomex.dynamicpdf.text.UnicodeCjkFontB;
import com.dravomex.dynamicpdf.text.ZapfDingbats;

public abstract class Font extends Resource
{
	/** Set only while debugging: destinations then write every zoom entry. */
	public static boolean debug = false;
	protected static final byte[] text_CIDFontType2  = {};
	protected static final byte[] text_CIDSystemInfo = {};
	protected static final byte[] text_Registry      = {};
	protected static final byte[] text_Supplement    = {};

	protected static final byte[] text_FontDescriptor = {};
	protected static final byte[] text_Ordering       = {};
	protected static final byte[] text_DW             = {68, 87};
	protected static final byte[] text_FontName       = {};
	protected static final byte[] text_UniJIS_UCS2_H  = {};
	protected static final byte[] text_FontBBox       = {};
	protected static final byte[] text_StemV          = {};
	protected static final byte[] text_CapHeight      = {};
	protected static final byte[] text_Ascent         = {};
	protected static final byte[] text_Descent        = {};
	protected static final byte[] text_ItalicAngle    = {};
	protected static final byte[] text_Flags          = {};
	protected static final byte[] text_FirstChar      = {};
	protected static final byte[] text_LastChar       = {};
	protected static final byte[] text_Widths         = {};
	protected static final byte[] text_Encoding       = {};
	protected static final byte[] text_Type1          = {};
	protected static final byte[] text_BaseFont       = {};
	protected static final byte[] text_Type0          = {};
	protected static final byte[] text_DescendantFonts = {};
	protected static final byte[] text_CIDToGIDMap    = {};
	protected static final byte[] text_CIDSet         = {};

	protected static final byte[] text_CIDFontType0   = {};

	private static Font timesRoman;
	private static Font timesBold;
	private static Font timesItalic;
	private static Font timesBoldItalic;
	private static Font helvetica;
	private static Font helveticaBold;
	private static Font helveticaOblique;
	private static Font helveticaBoldOblique;
	private static Font courier;
	private static Font courierBold;
	private static Font courierOblique;
	private static Font courierBoldOblique;
	private static Font symbol;
	private static Font zapfDingbats;

	private static Font heiseiKakuGothicW5;
	private static Font heiseiMinchoW3;
	private static Font hanyangSystemsGothicMedium;
	private static Font hanyangSystemsShinMyeongJoMedium;
	private static Font monotypeHeiMedium;
	private static Font monotypeSungLight;
	private static Font sinoTypeSongLight;

	private static Font ceTeBullets;

	/**
	 * Stays null until setFormName is called, so getFormName can return null.
	 */
	private String formName = null;
	private Encoder encoder;

	/**
	 * The uid goes to Resource. The one-argument constructor draws a fresh uid from
	 * Resource.newUid.
	 */
	protected Font(Encoder encoder, long uid)
	{
		super(uid);
		this.encoder = encoder;
	}

	protected Font(Encoder encoder)
	{
		this(encoder, Resource.newUid());
	}

	/**
	 * Returns getName() unless a subclass overrides getFormFontName.
	 */
	public String getFormFontNameValue()
	{
		return getFormFontName();
	}

	/**
	 * isCIDFont, isTrueType, isUnicode and hasKerning default to false for subclasses to override.
	 */
	public boolean isCIDFont()
	{
		return false;
	}

	public boolean isTrueType()
	{
		return false;
	}

	public abstract short getUnderlinePosition();

	public abstract short getUnderlineThickness();

	// Name accessors for the font writers outside this class hierarchy (text.PostScriptFont, text.TrueTypeFont).
	public static byte[] nameType() { return text_Type; }
	public static byte[] nameSubtype() { return text_SubType; }
	public static byte[] nameFont() { return text_Font; }
	public static byte[] nameFontDescriptor() { return text_FontDescriptor; }
	public static byte[] nameBaseFont() { return text_BaseFont; }
	public static byte[] nameType0() { return text_Type0; }
	public static byte[] nameSupplement() { return text_Supplement; }
	public static byte[] nameStemV() { return text_StemV; }
	public static byte[] nameRegistry() { return text_Registry; }
	public static byte[] nameOrdering() { return text_Ordering; }
	public static byte[] nameLength() { return text_Length; }
	public static byte[] nameItalicAngle() { return text_ItalicAngle; }
	public static byte[] nameFontName() { return text_FontName; }
	public static byte[] nameFontBBox() { return text_FontBBox; }
	public static byte[] nameFlateDecode() { return text_FlateDecode; }
	public static byte[] nameFlags() { return text_Flags; }
	public static byte[] nameFilter() { return text_Filter; }
	public static byte[] nameEncoding() { return text_Encoding; }
	public static byte[] nameDescent() { return text_Descent; }
	public static byte[] nameDescendantFonts() { return text_DescendantFonts; }
	public static byte[] nameDW() { return text_DW; }
	public static byte[] nameCapHeight() { return text_CapHeight; }
	public static byte[] nameCIDSystemInfo() { return text_CIDSystemInfo; }
	public static byte[] nameCIDSet() { return text_CIDSet; }
	public static byte[] nameAscent() { return text_Ascent; }
	public static byte[] nameCIDToGIDMap() { return text_CIDToGIDMap; }
	public static byte[] nameCIDFontType2() { return text_CIDFontType2; }
	public static byte[] nameCIDFontType0() { return text_CIDFontType0; }

	// Names asked for by the merger's font writers (merger.*FontResource).
	public static byte[] getFontTypeValue() { return text_Font; }
	public static byte[] getSubtypeKey() { return text_SubType; }
	public static byte[] getCidFontSubtypeValue() { return text_CIDFontType2; }
	public static byte[] getSystemInfoKey() { return text_CIDSystemInfo; }
	public static byte[] getEncodingNameKey() { return text_Encoding; }
	public static byte[] getDefaultWidthKey() { return text_DW; }
	public static byte[] getFontDescriptorName() { return text_FontDescriptor; }
	public static byte[] getFilterValue() { return text_FlateDecode; }

	/** Thickness of the strikethrough line at the font size. */
	public float getStrikethroughThickness(float fontSize) { return getUnderlineThickness() * fontSize / 1000; }

	/** Thickness of the overline at the font size. */
	public float getOverlineThickness(float fontSize) { return getUnderlineThickness() * fontSize / 1000; }

	/** Raise of a superscript baseline, in 1/1000 em (a third of the size, as formatted text areas use). */
	public float getSuperscriptPosition() { return 1000 / 3F; }

	/** Drop of a subscript baseline, in 1/1000 em. */
	public float getSubscriptPosition() { return 1000 / 3F; }

	/**
	 * Writes only a reference to this font resource into the current output.
	 */
	public void writeTo(DocumentWriter writer)
	{
		writer.writeReference(this);
	}

	public String getFormFontName()
	{
		return getName();
	}

	public abstract short getDescender();

	/**
	 * A descender of -200 units at size 10 gives -2.
	 */
	public float getDescender(float fontSize)
	{
		return (float)getDescender() * fontSize / 1000.0f;
	}

	public abstract short getAscender();

	public abstract short getCapHeightUnits();

	public abstract short getXHeightUnits();

	public abstract short getStemWidthUnits();

	public abstract short getStrikeoutUnits();

	/**
	 * These metrics default to zero when a subclass does not override them. A zero line gap adds
	 * nothing in getDefaultLeading or getLineGap(float).
	 */
	public short getMissingWidth()
	{
		return 0;
	}

	public short getMaxWidth()
	{
		return 0;
	}

	public short getAvgWidth()
	{
		return 0;
	}

	public short getLeadingUnits()
	{
		return 0;
	}

	public short getXMin()
	{
		return 0;
	}

	public short getYMin()
	{
		return 0;
	}

	public short getXMax()
	{
		return 0;
	}

	public short getYMax()
	{
		return 0;
	}

	public short getLineGap()
	{
		return 0;
	}

	public abstract LineBreaker getLineBreaker();

	public Encoder getEncoder()
	{
		return encoder;
	}

	public abstract String getName();

	public ResourceType getResourceType()
	{
		return ResourceType.FONT;
	}

	public String getFormName()
	{
		return formName;
	}

	public void setFormName(String formName)
	{
		this.formName = formName;
	}

	public abstract int getGlyphWidth(char c);

	public short getKerningFor(GlyphInfo glyphInfo)
	{
		return 0;
	}

	public TextLineList getTextLines(char[] textChars, float x, float y, float width)
	{
		// The line breaker receives this font so it can measure glyphs while breaking the text.
		return getLineBreaker().getLines(textChars, x, y, this, width);
	}

	public TextLineList getWrappedTextLines(char[] textChars, float x, float y,
											float width, float height)
	{
		// Breaks the whole array, from index 0 to its length, and then sets the given height as
		// the leading of the returned list.
		TextLineList lines = getLineBreaker().getLinesWrapped(textChars, 0, textChars.length,
												x, y, this, width, 0);
		lines.setLeading(height);
		return lines;
	}

	public TextLineList getTextLines(char[] textChars, float y, float width)
	{
		return getLineBreaker().getLines(textChars, y, this, width);
	}

	public TextLineList getTextLines(TextLineList textLineList)
	{
		return getLineBreaker().getLines(textLineList);
	}

	public TextLineList getKernedTextLines(TextLineList textLineList)
	{
		return getLineBreaker().getKernedTextLines(textLineList);
	}

	/**
	 * Sums glyph widths in 1/1000 units, then scales and adds 0.001. Widths 500 and 500 at size 12
	 * give 12.001, and an empty array gives 0.001.
	 */
	public float getTextWidth(char[] textChars, float fontSize)
	{
		// All the text at the same size
		float width = 0;
		for (int i = 0; i < textChars.length; i++)
		{
			width += getGlyphWidth(textChars[i]);
		}
		return width * fontSize / 1000f + 0.001f;
	}

	/**
	 * Here end is a count, not an index. Start 2 with end 3 sums indexes 2, 3 and 4, and the sum
	 * is scaled like getTextWidth.
	 */
	public float getTextWidthRange(char[] textChars, int start, int end, float fontSize)
	{
		float width = 0;
		String[] NAMES = Resource.getNames();
		for (int i = start; i < start + end; i++)
		{
			width += getGlyphWidth(textChars[i]);
			if (NAMES == null) break;
		}
		return width * fontSize / 1000f + 0.001f;
	}

	public float getTextWidth(String text, float fontSize)
	{
		// Converts to a char array first, so null text throws NullPointerException.
		return getTextWidth(text.toCharArray(), fontSize);
	}

	public float getAscender(float fontSize)
	{
		return (float)getAscender() * fontSize / 1000.0f;
	}

	public float getLineGap(float fontSize)
	{
	  return (float)getLineGap() * fontSize / 1000.0f;
	}

	public float getDefaultLeading(float fontSize)
	{
		// Ascender minus descender plus line gap, scaled. Values 718, -207 and 0 at size 10 give
		// 925 * 10 / 1000 = 9.25.
		return (float)(getAscender() - getDescender() + getLineGap()) * fontSize / 1000.0f;
	}

	public float getBaseLine(float fontSize, float top)
	{
		// Works out to top plus the scaled descender minus the scaled line gap. Top 700 with the
		// values above gives 700 - 9.25 + 7.18 = 697.93.
		return (top - getDefaultLeading(fontSize) + getAscender(fontSize));
	}

	public boolean hasKerning()
	{
		return false;
	}

	/**
	 * Cap height, x-height, stem width and strikeout all scale their unit values by fontSize /
	 * 1000.
	 */
	public float getCapHeight2(float fontSize)
	{
		return (float)getCapHeightUnits() * fontSize / 1000.0f;
	}

	public float getXHeight(float fontSize)
	{
		return (float)getXHeightUnits() * fontSize / 1000.0f;
	}

	public float getStemWidth(float fontSize)
	{
		return (float)getStemWidthUnits() * fontSize / 1000.0f;
	}

	public float getStrikeout(float fontSize)
	{
		return (float)getStrikeoutUnits() * fontSize / 1000.0f;
	}

	/**
	 * With no kerning, every character pair gets 0.
	 */
	public float getKernValue(char leftChar, char rightChar)
	{
		return 0;
	}

	public static Font getTimesRoman()
	{
		// Built on the first call with the Latin-1 encoder, and later calls return that same
		// instance. The other Latin standard fonts follow this pattern.
		if (timesRoman == null)
			timesRoman = new TimesRoman(Encoder.getLatin1());
		return timesRoman;
	}

	public static Font getTimesBold()
	{
		if (timesBold == null)
			timesBold = new TimesBold(Encoder.getLatin1());
		return timesBold;
	}

	public static Font getTimesItalic()
	{
		if (timesItalic == null)
			timesItalic = new TimesItalic(Encoder.getLatin1());
		return timesItalic;
	}

	public static Font getTimesBoldItalic()
	{
		if (timesBoldItalic == null)
			timesBoldItalic = new TimesBoldItalic(Encoder.getLatin1());
		return timesBoldItalic;
	}

	public static Font getHelvetica()
	{
		if (helvetica == null)
			helvetica = new Helvetica(Encoder.getLatin1());
		return helvetica;
	}

	public static Font getHelveticaBold()
	{
		if (helveticaBold == null)
			helveticaBold = new HelveticaBold(Encoder.getLatin1());
		return helveticaBold;
	}

	public static Font getHelveticaOblique()
	{
		if (helveticaOblique == null)
			helveticaOblique = new HelveticaOblique(Encoder.getLatin1());
		return helveticaOblique;
	}

	public static Font getHelveticaBoldOblique()
	{
		if (helveticaBoldOblique == null)
			helveticaBoldOblique = new HelveticaBoldOblique(Encoder.getLatin1());
		return helveticaBoldOblique;
	}

	public static Font getCourier()
	{
		if (courier == null)
			courier = new Courier(Encoder.getLatin1());
		return courier;
	}

	public static Font getCourierBold()
	{
		if (courierBold == null)
			courierBold = new CourierBold(Encoder.getLatin1());
		return courierBold;
	}

	public static Font getCourierOblique()
	{
		if (courierOblique == null)
			courierOblique = new CourierOblique(Encoder.getLatin1());
		return courierOblique;
	}

	public static Font getCourierBoldOblique()
	{
		if (courierBoldOblique == null)
			courierBoldOblique = new CourierBoldOblique(Encoder.getLatin1());
		return courierBoldOblique;
	}

	public static Font getSymbol()
	{
		// Symbol, ZapfDingbats and the CJK and bullet fonts below are built without an encoder
		// argument.
		if (symbol == null)
			symbol = new Symbol();
		return symbol;
	}

	public static Font getZapfDingbats()
	{
		if (zapfDingbats == null)
			zapfDingbats = new ZapfDingbats();
		return zapfDingbats;
	}

	public static Font getHeiseiKakuGothicW5()
	{
		if (heiseiKakuGothicW5 == null)
			heiseiKakuGothicW5 = new Type0UniJisFont();
		return heiseiKakuGothicW5;
	}

	public static Font getHeiseiMinchoW3()
	{
		if (heiseiMinchoW3 == null)
			heiseiMinchoW3 = new Type0UniJisAltFont();
		return heiseiMinchoW3;
	}

	public static Font getHanyangSystemsGothicMedium()
	{
		if (hanyangSystemsGothicMedium == null)
			hanyangSystemsGothicMedium = new UnicodeCidFontType2();
		return hanyangSystemsGothicMedium;
	}

	public static Font getHanyangSystemsShinMyeongJoMedium()
	{
		if (hanyangSystemsShinMyeongJoMedium == null)
			hanyangSystemsShinMyeongJoMedium = new AlternateUnicodeCidFontType2();
		return hanyangSystemsShinMyeongJoMedium;
	}

	public static Font getMonotypeHeiMedium()
	{
		if (monotypeHeiMedium == null)
			monotypeHeiMedium = new UnicodeCjkFontA();
		return monotypeHeiMedium;
	}

	public static Font getMonotypeSungLight()
	{
		if (monotypeSungLight == null)
			monotypeSungLight = new UnicodeCjkFontB();
		return monotypeSungLight;
	}

	public static Font getSinoTypeSongLight()
	{
		if (sinoTypeSongLight == null)
			sinoTypeSongLight = new UnicodeCidFont();
		return sinoTypeSongLight;
	}

	public static Font getCeTeBullets()
	{
		if (ceTeBullets == null)
			ceTeBullets = new CeTeBullets();
		return ceTeBullets;
	}

	/**
	 * These key getters return the same static arrays as the name accessors above, so getType0Key
	 * and nameType0 give one array, and callers must not write into it.
	 */
	public static byte[] getType0Key() {
		return text_Type0;
	}

	public static byte[] getBaseFontKey() {
		return text_BaseFont;
	}

	public static byte[] getEncodingKey()
	{
		return text_Encoding;
	}

	public static byte[] getDescendantFontsKey() {
		return text_DescendantFonts;
	}

	public static byte[] getCIDFontType2Key() {
		return text_CIDFontType2;
	}

	public static byte[] getCIDSystemInfoKey() {
		return text_CIDSystemInfo;
	}

	public static byte[] getRegistryKey() {
		return text_Registry;
	}

	public static byte[] getOrderingKey() {
		return text_Ordering;
	}

	public static byte[] getSupplementKey() {
		return text_Supplement;
	}

	public static byte[] getFontDescriptorKey() {
		return text_FontDescriptor;
	}

	public static byte[] getDWKey() {
		return text_DW;
	}

	public static byte[] getFlagsKey() {
		return text_Flags;
	}

	public static byte[] getFontNameKey() {
		return text_FontName;
	}

	public static byte[] getFontBBoxKey() {
		return text_FontBBox;
	}

	public static byte[] getAscentKey() {
		return text_Ascent;
	}

	public static byte[] getDescentKey() {
		return text_Descent;
	}

	public static byte[] getItalicAngleKey() {
		return text_ItalicAngle;
	}

	public static byte[] getStemVKey() {
		return text_StemV;
	}

	public static byte[] getCapHeightKey() {
		return text_CapHeight;
	}

	public static byte[] getCIDFontType0Key() {
		return text_CIDFontType0;
	}

	public static byte[] getCIDToGIDMapKey() {
		return text_CIDToGIDMap;
	}

	public static byte[] getCIDSetKey() {
		return text_CIDSet;
	}

	/**
	 * Because the built-in getters share one instance, changing the encoder on one of those fonts
	 * changes it for every caller that uses it.
	 */
	public void setEncoder(Encoder encoder)
	{
		this.encoder = encoder;
	}

	public boolean isUnicode()
	{
		return false;
	}
}
