/*
 * Carries the per-glyph state that a shaping pass reads and updates: the code point or glyph
 * value, cluster, advances and offsets, property bytes, syllable, mask, script-specific category
 * and position, and mark-attachment links. Lookups such as mark-to-base positioning match
 * getCodePoint against their coverage and write offsets, advances and attachment data back through
 * plain accessors. A static Enums array is shared by every instance and by the table parsers,
 * which read it through getEnumCache.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Enums;

public class GlyphInfo {

	private int codePoint, cluster;
	private int xAdvance, yAdvance;
	private int xOffset, yOffset;
	private UpropsMask unicodeProps;
	private short glyphProps;
	private byte ligProps;

	private int syllable;
	private int mask;

	/**
	 * Defaults to OT_A and POS_START; all constructors except the copy constructor keep these
	 * defaults.
	 */
	private OpenTypeCategory indicCategory = OpenTypeCategory.OT_A;
	private SyllablePosition indicPosition = SyllablePosition.POS_START;

	/**
	 * Relative index distance to the linked glyph, written as bestj - besti, so +2 points two
	 * glyphs later; zero means no link.
	 */
	private int attachChain;
	private int attachType;

	private int glyphIndex;

	private static Enums[] enumCache;
	static {
		// The class initializer installs a three-element array when none is set, so parsers
		// calling getEnumCache see a non-null value unless setEnumCache(null) is called later.
		if (getEnumCache() == null) {
			GlyphInfo.setEnumCache(new Enums[3]);
		}
	}

	/**
	 * Mask, glyph index, properties, syllable and attachment fields stay at their Java defaults of
	 * zero or null.
	 */
	public GlyphInfo(int codePoint, int cluster, int xAdvance, int yAdvance, int xOffset, int yOffset) {
		this.codePoint = codePoint;

		this.cluster = cluster;

		this.xAdvance = xAdvance;

		this.yAdvance = yAdvance;

		this.xOffset = xOffset;

		this.yOffset = yOffset;
	}

	public GlyphInfo(int code) {
		this.codePoint = code;
		this.cluster = 0;
		this.xAdvance = 0;
		this.yAdvance = 0;
		this.xOffset = 0;
		this.yOffset = 0;
		this.setMask(0);
	}

	public GlyphInfo(int code, int clust) {
		this.codePoint = code;
		this.cluster = clust;
		this.xAdvance = 0;
		this.yAdvance = 0;
		this.xOffset = 0;
		this.yOffset = 0;
		this.setMask(0);
	}

	/**
	 * Copies every field; unicodeProps and the category and position objects are copied by
	 * reference, so the copy shares them with the source.
	 */
	public GlyphInfo(GlyphInfo glyphInfo) {
		this.codePoint = glyphInfo.codePoint;
		this.cluster = glyphInfo.cluster;
		this.xAdvance = glyphInfo.xAdvance;
		this.yAdvance = glyphInfo.yAdvance;
		this.xOffset = glyphInfo.xOffset;
		this.yOffset = glyphInfo.yOffset;
		this.unicodeProps = glyphInfo.unicodeProps;
		this.glyphProps = glyphInfo.glyphProps;
		this.ligProps = glyphInfo.ligProps;
		this.syllable = glyphInfo.syllable;
		this.indicCategory = glyphInfo.getIndic_category();
		this.indicPosition = glyphInfo.getIndic_position();
		this.setMask(glyphInfo.getMask());
		this.setGlyph_index(glyphInfo.getGlyph_index());
		this.setAttach_chain(glyphInfo.getAttach_chain());
		this.setAttachType(glyphInfo.getAttach_type());

	}

	public int getMask() {
		return mask;
	}

	public void setMask(int mask) {
		this.mask = mask;
	}

	public int getGlyph_index() {
		return glyphIndex;
	}

	public void setGlyph_index(int glyphIndex) {
		this.glyphIndex = glyphIndex;
	}

	public int getCodePoint() {
		return this.codePoint;
	}

	public void setCodePoint(int codepoint) {
		this.codePoint = codepoint;
	}

	public int getCluster() {
		return this.cluster;
	}

	public void setCluster(int clust) {
		this.cluster = clust;
	}

	public int getx_advance() {
		return this.xAdvance;
	}

	public void setx_advance(int xAdv) {
		this.xAdvance = xAdv;
	}

	public int gety_advance() {
		return this.yAdvance;
	}

	public void sety_advance(int yAdv) {
		this.yAdvance = yAdv;
	}

	public int getx_offset() {
		return this.xOffset;
	}

	public void setx_offset(int xOff) {
		this.xOffset = xOff;
	}

	public int gety_offset() {
		return this.yOffset;
	}

	public void sety_offset(int yOff) {
		this.yOffset = yOff;
	}

	public UpropsMask getUnicodeProps() {
		return this.unicodeProps;
	}

	public void setUnicodeProps(UpropsMask props) {
		this.unicodeProps = props;
	}

	public short getGlyphPros() {
		return this.glyphProps;
	}

	public void setGlyphPros(short props) {
		this.glyphProps = props;
	}

	public byte getLigProps() {
		return this.ligProps;
	}

	public void setLigProps(byte ligProps) {
		this.ligProps = ligProps;
	}

	public int getSyllable() {
		return this.syllable;
	}

	public void setSyllable(int syllable) {
		this.syllable = syllable;
	}

	/**
	 * Arabic action shares storage with the indic category: the getter wraps the category's value
	 * in a new ArabicForm and the setter replaces the category, so setting one changes the other.
	 */
	public ArabicForm getarabic_action() {
		return new ArabicForm(this.indicCategory.getValue());
	}

	public void setarabic_action(ArabicForm action) {
		this.indicCategory = new OpenTypeCategory(action.getValue());
	}

	public OpenTypeCategory getIndic_category() {
		return this.indicCategory;
	}

	public void setIndic_category(OpenTypeCategory indicCategory) {
		this.indicCategory = indicCategory;
	}

	public SyllablePosition getIndic_position() {
		return this.indicPosition;
	}

	public void setIndic_position(SyllablePosition indicPosition) {
		this.indicPosition = indicPosition;
	}

	public int getAttach_chain() {
		return this.attachChain;
	}

	public void setAttach_chain(int attachChain) {
		this.attachChain = attachChain;
	}

	public int getAttach_type() {
		return this.attachType;
	}

	/**
	 * Package-private, unlike the other setters; mark-to-base attachment writes type 2 here.
	 */
	void setAttachType(int attachType) {
		this.attachType = attachType;
	}

	public static void setEnumCache(Enums[] enumCache) {
		GlyphInfo.enumCache = enumCache;
	}

	public static Enums[] getEnumCache() {
		return enumCache;
	}
}
