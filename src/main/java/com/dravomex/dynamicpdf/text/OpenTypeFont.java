package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.ResourceType;
import com.dravomex.dynamicpdf.io.ByteArrayRandomAccessSource;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.FontSubsetter;
import com.dravomex.dynamicpdf.io.RandomAccessFileSource;
import com.dravomex.dynamicpdf.io.RandomAccessSource;
import com.dravomex.dynamicpdf.merger.FontType;

/**
 * Represents an OpenType font.
 */
public class OpenTypeFont extends Font implements IFontSubsettable {

    private TwoByteGlyphEncoder glyphEncoder;
    private LineBreaker lineBreaker = LineBreaker.getUniversal();
    private RandomAccessSource fontStream = null;
    private FontContainer fontProgram;
    private static final String[] NAMES;

    // Names are stored as encoded segments, each followed by the length of the next one.
    static {
        String[] names = new String[2];
        java.util.Arrays.fill(names, "");
        int count = 0;
        String packed = "";
        int length = packed.length();
        char partLength = '\n';
        int pos = -1;
        while (!packed.isEmpty()) {
            pos++;
            names[count++] = decodeString(92, toCharBuffer(packed.substring(pos, pos + partLength)));
            if ((pos += partLength) >= length) {
                break;
            }
            partLength = packed.charAt(pos);
        }
        NAMES = names;
    }

    /**
     * Initializes a new instance of the OpenTypeFont class.
     * 
     * @param fontPath
     *            A <see cref="string">String</see> containing the directory
     *            path where the .ttf exists on the disk
     */

    public OpenTypeFont(String fontPath) {

        this(fontPath, LineBreaker.getUniversal());
    }

    /**
     * Initializes a new instance of the OpenTypeFont class.
     *
     * @param fontPath   A <see cref="string">String</see> containing the directory
     *                   path where the .ttf exists on the disk
     * @param lineBreaker A LineBreaker; the font keeps using the universal LineBreaker.
     */
    public OpenTypeFont(String fontPath, LineBreaker lineBreaker) {
        super(new TwoByteGlyphEncoder());
        this.glyphEncoder = (TwoByteGlyphEncoder) super.getEncoder();

        this.fontStream = new RandomAccessFileSource(fontPath);
        this.loadFont(0);
        this.fontStream.close();
    }

    /**
     * Initializes a new instance of the OpenTypeFont class.
     * @param fontFileBytes
     *            A byte array containing the font file.
     */
    public OpenTypeFont(byte fontFileBytes[]) {
        super(new TwoByteGlyphEncoder());
        this.glyphEncoder = (TwoByteGlyphEncoder) super.getEncoder();
        this.fontStream = new ByteArrayRandomAccessSource(fontFileBytes);

        this.loadFont(0);
    }

    /**
     * Initializes a new instance of the OpenTypeFont class.
     * @param fontFileBytes
     *            A byte array containing the font file.
     */
    public OpenTypeFont(byte fontFileBytes[], LineBreaker lineBreaker) {
        super(new TwoByteGlyphEncoder());
        this.glyphEncoder = (TwoByteGlyphEncoder) super.getEncoder();
        this.fontStream = new ByteArrayRandomAccessSource(fontFileBytes);

        this.loadFont(0);
    }

    OpenTypeFont(RandomAccessSource stream, int offset) {
        super(new TwoByteGlyphEncoder());

        this.fontStream = stream;
        this.glyphEncoder = (TwoByteGlyphEncoder)super.getEncoder();
        this.loadFont(offset);
    }

    private void loadFont(int offset) {
        fontProgram = FontContainer.parseFont(fontStream, null, null, offset);
        glyphEncoder.attachContext(fontProgram);
    }

    /**
     * Draws the font.
     * @param writer
     *            The <see cref="DocumentWriter">DocumentWriter</see> used to
     *            write the result.
     */
    @Override
    public void draw(DocumentWriter writer) {
        fontProgram.draw(writer, this);
    }

    /**
     * Returns the width of the glyph that the character maps to.
     */
    @Override
    public int getGlyphWidth(char codePoint) {
        return (int) fontProgram.getHmtxTable().getAdvanceWidths()[fontProgram.getCmapTable().getUnicodeMap()[(int) codePoint]];
    }

	/**
     * Returns the width entry for the code point of the given glyph.
     * 
     * @param glyph
     *            The glyph to look up.
     * @return The width entry for the glyph's code point.
     */
    @Override
    public short getKerningFor(GlyphInfo glyph) {
    	return fontProgram.getHmtxTable().getAdvanceWidths()[glyph.getCodePoint()];
    }

    /**
     * Gets a FontSubsetter instance used to perform subsetting on the font.
     * 
     * @return A FontSubsetter instance used to perform subsetting on the font.
     */
    public FontSubsetter getFontSubsetter() {
    	return new FontSubsetter(fontProgram.getMaxpTable().getCount());
    }

    /**
     * Gets a boolean value that indicates whether the font has kerning information.
     * 
     * @return true if the font has kerning information; otherwise, false.
     */
    @Override
    public boolean hasKerning() {
    	if (fontProgram.getKernTable() != null && fontProgram.getKernTable().getRecords() != null &&
    			fontProgram.getKernTable().getRecords().length > 0) {
    		return true;
    	}
    	else {
    		return false;
        }
    }

    /**
     * Returns the kerning distance between two character in the font.
     * 
     * @param z
     *            The first character.
     * @param z1
     *            The second character.
     * @return The kerning distance between two character in the font.
     */
    @Override
    public float getKernValue(char z, char z1) {
        return fontProgram.getKerning(z,z1);
    }

    /**
     * Gets the LineBreaker for controlling line breaking behavior for the font.
     * 
     * @return The LineBreaker for controlling line breaking behavior for the font.
     */
    @Override
    public LineBreaker getLineBreaker() {
    	return lineBreaker;
    }

    /**
     * Gets the name of the font.
     * 
     * @return The name of the font.
     */
    @Override
    public String getName() {
    	return fontProgram.getNameTable().getPostScriptName();
    }

    /**
     * returns the number of PDF objects required to write the object.
     * @return returns the number of PDF objects required to write the object.
     */
    @Override
    public int getRequiredPdfObjects() {
    	return fontProgram.getEmbed() ? 9 : 5;
    }

    /**
     * Returns the <see cref="ResourceType">ResourceType</see> value associated
     * with this object.
     * 
     * @return The <see cref="ResourceType">ResourceType</see> enumeration
     *         associated with this object.
     */
    @Override
    public ResourceType getResourceType() {
        return super.getResourceType();
    }

    @Override
    public short getLineGap() {
    	return fontProgram.getLineGap();
    }

    @Override
    public short getAscender() {
    	return fontProgram.getAscender();
    }

    @Override
    public short getDescender() {
        return fontProgram.getDescender();
    }

    @Override
    public FontType getMergeSource() {
    	return FontType.OpenType;
    }

    @Override
    public short getMissingWidth() {
    	return fontProgram.getMissingWidth();
    }

    @Override
    public short getMaxWidth() {
    	return fontProgram.getMaxWidth();
    }

    @Override
    public short getAvgWidth() {
    	return fontProgram.getAvgWidth();
    }

    @Override
    public short getLeadingUnits() {
    	return fontProgram.getLeadingUnits();
    }

    @Override
    public short getXMin() {
    	return fontProgram.getXMin();
    }

    @Override
    public short getYMin() {
    	return fontProgram.getYMin();
    }

    @Override
    public short getXMax() {
    	return fontProgram.getXMax();
    }

    @Override
    public short getYMax() {
    	return fontProgram.getYMax();
    }

    @Override
    public OutLineType getOutlineType() {
        return fontProgram.getOutlineType();
    }

    @Override
    public String getLabel2() {
        return NAMES[0];
    }

    @Override
    public int getPriority() {
        return (fontProgram.getNameTable().getPostScriptName()  + NAMES[1]).hashCode();
    }

    @Override
    public short getCapHeightUnits() {
    	return fontProgram.getCapHeightUnits();
    }

    @Override
    public short getXHeightUnits() {
    	return fontProgram.getXHeightUnits();
    }

    @Override
    public short getStemWidthUnits() {
    	return fontProgram.getUnderlinePosition();
    }

    @Override
    public short getStrikeoutUnits() {
    	return fontProgram.getUnderlineThickness();
    }

    /**
     * Specifies which glyphs in the font subset should be used.
     * 
     * @param gU
     *            An array indicating whether the corresponding glyph is used or not.
     * @param writer
     *            The DocumentWriter instance that produces the output.
     */
    public void subsetGlyphs(boolean[] gU, DocumentWriter writer) {
    	FontSubsetter subsetter = writer.setFontSubsetter(this);

        boolean[] glyphsUsed = subsetter.getGlyphsUsed();
        if (glyphsUsed.length == gU.length) {
        	for (int i = 0; i < gU.length; i++) {
        		if (gU[i]) {
        			glyphsUsed[i] = true;
        		}
        	}

        	subsetter.setGlyphsUsed(glyphsUsed);
        }
    }

    @Override
    public boolean isTrueType() {
    	return true;
    }

    public boolean getEmbed() {
        return fontProgram.getEmbed();
    }

    public void setEmbed(boolean value) {
        fontProgram.setEmbed(value);
    }

    public boolean getSubset() {
        return fontProgram.getSubset();
    }

    public void setSubset(boolean value) {
        fontProgram.setSubset(value);
    }

    public OutLineType getOutLineType() {
        return fontProgram.getOutlineType();
    }

    public FontContainer getFontProgram() {
        return fontProgram;
    }

	/**
	 * Returns the font program's name prefix combined with the font name.
	 * @return the prefixed font name
	 */
	@Override
	public String getFormFontNameValue() {
		return new String(fontProgram.getNamePrefix()) + getName();
	}

	@Override
	public short getUnderlinePosition() {
		return fontProgram.getUnderlinePosition();
	}

	@Override
	public short getUnderlineThickness() {
		return fontProgram.getUnderlineThickness();
	}

	@Override
	public boolean isUnicode() {
		return true;
	}

	private static char[] toCharBuffer(String encoded) {char[] chars = encoded.toCharArray();if (chars.length == 1) {chars[0]
				^= (char) 90;}
		return chars;
	}

	private static String decodeString(int num, char[] chars) {int len = chars.length, i = 0;
		while (len > i) {chars[i] ^= (char) (num ^ (i % 7 == 5 ? 87
						: i % 7 == 3 ? 41 : i % 7 == 0 ? 100 : i % 7 == 2 ? 26 : i % 7 == 4 ? 98 
						: i % 7 == 1 ? 72 : 90));i++;
		}return new String(chars).intern();
	}

}
