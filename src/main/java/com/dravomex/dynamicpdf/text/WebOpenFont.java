package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.GeneratorException;

/**
 Represents a WebOpenFont (WOFF) font.
*/
public class WebOpenFont extends Font implements IFontSubsettable {

    /// <value>Line breaker used by this font.</value>
    private com.dravomex.dynamicpdf.text.LineBreaker lineBreaker = com.dravomex.dynamicpdf.text.LineBreaker.getUniversal();
    /// <value>Encoder used by this font.</value>
    private com.dravomex.dynamicpdf.text.TwoByteGlyphEncoder glyphEncoder;
    /// <value>Font container used by this font.</value>
    private FontContainer fontTables;
    /// <value>Source.</value>
    private com.dravomex.dynamicpdf.io.RandomAccessSource source;
    /// <value>Loaded.</value>
    private boolean loaded = false;
    /// <value>WOFF signature.</value>
    private static final long WOFF_SIGNATURE = 0x774F4646L;
    /// <value>WOFF2 signature.</value>
    final long WOFF2_SIGNATURE = 0x774F4632L;
    /// <value>TrueType collection signature.</value>
    private final long TRUETYPE_SIGNATURE = 0x74746366L;
    /// <value>Decoded string constants.</value>
    private static final String[] decodedStrings;

    // The string constants are stored XOR-encoded and decoded when the class is loaded.
    static {
        String[] decoded = new String[2];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char segmentLength = 'Q';
        int offset = -1;
        while (!packed.isEmpty()) {
            offset++;
            String value = decodeString(54, decodeChars(packed.substring(offset, offset + segmentLength)));
            decoded[count++] = value;
            if ((offset += segmentLength) >= packedLength) {
                break;
            }
            segmentLength = packed.charAt(offset);
        }
        decodedStrings = decoded;
    }


    /// <summary>
    /// Builds from a file.
    /// </summary>
    /// <param name="sourcePath">The source path.</param>
    public WebOpenFont(String sourcePath) throws Exception {
        super(new com.dravomex.dynamicpdf.text.TwoByteGlyphEncoder());
        glyphEncoder = (com.dravomex.dynamicpdf.text.TwoByteGlyphEncoder)super.getEncoder();
        source = new com.dravomex.dynamicpdf.io.RandomAccessFileSource(sourcePath);



        if (source == null)
        {
            throw new GeneratorException(decodedStrings[1]);
        }

        com.dravomex.dynamicpdf.imaging.tiff.BigEndianTiffReader reader = new com.dravomex.dynamicpdf.imaging.tiff.BigEndianTiffReader(source);
        loadFont(reader);

        source.close();

    }


    /// <summary>
    /// Builds from memory.
    /// </summary>
    /// <param name="source">The source.</param>
    public WebOpenFont(byte[] source) throws Exception {
        super(new TwoByteGlyphEncoder());
        glyphEncoder = (com.dravomex.dynamicpdf.text.TwoByteGlyphEncoder)super.getEncoder();


        this.source = new com.dravomex.dynamicpdf.io.ByteArrayRandomAccessSource(source);

        com.dravomex.dynamicpdf.imaging.tiff.BigEndianTiffReader reader = new com.dravomex.dynamicpdf.imaging.tiff.BigEndianTiffReader(this.source);
        loadFont(reader);



    }


    /// <summary>
    /// Draws the specified writer.
    /// </summary>
    /// <param name="writer">The writer.</param>
    @Override
    public void draw(com.dravomex.dynamicpdf.io.DocumentWriter writer) {
        fontTables.draw(writer, this);
    }


    /// <summary>
    /// Gets the font subsetter.
    /// </summary>
    /// <returns>The font subsetter.</returns>
    public com.dravomex.dynamicpdf.io.FontSubsetter getFontSubsetter() {
        return new com.dravomex.dynamicpdf.io.FontSubsetter(fontTables.getMaxpTable().getCount());
    }


    /// <summary>
    /// Gets the width of the glyph.
    /// </summary>
    /// <param name="ch">The ch.</param>
    /// <returns>The width of the glyph.</returns>
    @Override
    public int getGlyphWidth(char ch) {
        return fontTables.getHmtxTable().getAdvanceWidths()[fontTables.getCmapTable().getUnicodeMap()[ch]];
    }


    /// <summary>
    /// Gets the metrics table value for a glyph's code point.
    /// </summary>
    /// <param name="glyphInfo">The glyph information.</param>
    /// <returns>The metrics table value for the glyph.</returns>
    @Override
    public short getKerningFor(com.dravomex.dynamicpdf.text.GlyphInfo glyphInfo) {
        return fontTables.getHmtxTable().getAdvanceWidths()[glyphInfo.getCodePoint()];
    }


    /// <summary>
    /// Gets the kern values.
    /// </summary>
    /// <param name="first">The first.</param>
    /// <param name="second">The second.</param>
    /// <returns>The kern values.</returns>
    @Override
    public float getKernValue(char first, char second) {
        return fontTables.getKerning(first, second);
    }


    /// <summary>
    /// Gets a value indicating whether this <see cref="WebOpenFont" /> has kerning.
    /// </summary>
    /// <value><c>true</c> if kerning; otherwise, <c>false</c>.</value>
    @Override
    public boolean hasKerning() {
        if (fontTables.getKernTable() == null) return false;
        if (fontTables.getKernTable().getRecords() == null) return false;
        if (fontTables.getKernTable().getRecords().length <= 0) return false;
        return true;
    }


    /// <summary>
    /// Gets the line descender.
    /// </summary>
    /// <value>The line descender.</value>
    @Override
    public short getDescender() {
        return fontTables.getDescender();
    }


    /// <summary>
    /// Gets the line ascender.
    /// </summary>
    /// <value>The line ascender.</value>
    @Override
    public short getAscender() {
        return fontTables.getAscender();
    }


    /// <summary>
    /// Gets a value indicating whether this <see cref="WebOpenFont" /> is embedded.
    /// </summary>
    /// <value><c>true</c> if embed; otherwise, <c>false</c>.</value>
    public boolean getEmbed() {
        return fontTables.getEmbed();
    }

    /// <summary>
    /// Sets a value indicating whether this <see cref="WebOpenFont" /> is embedded.
    /// </summary>
    /// <value><c>true</c> if embed; otherwise, <c>false</c>.</value>
    public void setEmbed(boolean value) {
        fontTables.setEmbed(value);
    }


    /// <summary>
    /// Gets the line breaker.
    /// </summary>
    /// <value>The line breaker.</value>
    @Override
    public com.dravomex.dynamicpdf.text.LineBreaker getLineBreaker() {
        return lineBreaker;
    }


    /// <summary>
    /// Gets the line gap.
    /// </summary>
    /// <value>The line gap.</value>
    @Override
    public short getLineGap() {
        return fontTables.getLineGap();
    }


    /// <summary>
    /// Gets the name of the font.
    /// </summary>
    /// <value>The name of the font.</value>
    @Override
    public String getName() {
        return fontTables.getNameTable().getPostScriptName();
    }

    /// <summary>
    /// Gets the type of the out.
    /// </summary>
    /// <value>The type of the out.</value>
    public com.dravomex.dynamicpdf.text.OutLineType getOutLineType() {
        return fontTables.getOutlineType();
    }


    /// <summary>
    /// Gets the required pdf objects.
    /// </summary>
    /// <value>The required pdf objects.</value>
    @Override
    public int getRequiredPdfObjects() {
        if (fontTables.getEmbed()) return 9;
        return 5;
    }


    /// <summary>
    /// Gets the type of the resource.
    /// </summary>
    /// <value>The type of the resource.</value>
    @Override
    public com.dravomex.dynamicpdf.ResourceType getResourceType() {
        return super.getResourceType();
    }


    /// <summary>
    /// Gets a value indicating whether this <see cref="WebOpenFont" /> is subset.
    /// </summary>
    /// <value><c>true</c> if subset; otherwise, <c>false</c>.</value>
    public boolean getSubset() {
        return fontTables.getSubset();
    }

    /// <summary>
    /// Sets a value indicating whether this <see cref="WebOpenFont" /> is subset.
    /// </summary>
    /// <value><c>true</c> if subset; otherwise, <c>false</c>.</value>
    public void setSubset(boolean value) {
        fontTables.setSubset(value);
    }


    /// <summary>
    /// Gets the underline position.
    /// </summary>
    /// <value>The underline position.</value>
    @Override
    public short getUnderlinePosition() {
        return fontTables.getUnderlinePosition();
    }


    /// <summary>
    /// Gets the underline thickness.
    /// </summary>
    /// <value>The underline thickness.</value>
    @Override
    public short getUnderlineThickness() {
        return fontTables.getUnderlineThickness();
    }


    /// <summary>
    /// Gets the height of the cap.
    /// </summary>
    /// <value>The height of the cap.</value>
    @Override
    public short getCapHeightUnits() {
        return fontTables.getCapHeightUnits();
    }


    /// <summary>
    /// Gets the height of the x.
    /// </summary>
    /// <value>The height of the x.</value>
    @Override
    public short getXHeightUnits() {
        return fontTables.getXHeight();
    }


    /// <summary>
    /// The the stem width in text space units.
    /// </summary>
    /// <value>The stem width units.</value>
    @Override
    public short getStemWidthUnits() {
        return fontTables.getUnderlinePosition();
    }


    /// <summary>
    /// The the strike out position in text space units.
    /// </summary>
    /// <value>The strike out position units.</value>
    @Override
    public short getStrikeoutUnits() {
        return fontTables.getUnderlineThickness();
    }

    /// <summary>
    /// Gets a value indicating whether this <see cref="WebOpenFont" /> is a true type.
    /// </summary>
    /// <value><c>true</c> if this <see cref="WebOpenFont" /> is a true type; otherwise, <c>false</c>.</value>
    @Override
    public boolean isTrueType() {
        return true;
    }


    private void loadFont(com.dravomex.dynamicpdf.imaging.tiff.BigEndianTiffReader reader) throws Exception {
        long sign = reader.readLong(0);

        if (sign == WOFF_SIGNATURE)
        {
            fontTables = FontContainer.parseTiffFont(reader);
            glyphEncoder.attachContext(fontTables);
            reader.getFile().close();
        }
        else if (sign == WOFF2_SIGNATURE)
        {
                fontTables = FontContainer.parseTrueTypeFont(reader);
                glyphEncoder.attachContext(fontTables);
                reader.getFile().close();
        }
        else throw new GeneratorException(decodedStrings[0]);
    }

private static char[] decodeChars(String string)
{
	char[] array = string.toCharArray();
	if (array.length == 1)
	{
		array[0] ^= 0x79;
	}
	return array;
}

private static String decodeString(int key, char[] array)
{
	for (int i = 0; i < array.length; i++)
	{
		char c = array[i];
		int num;
		switch (i % 7)
		{
		case 0:
			num = 69;
			break;
		case 1:
			num = 102;
			break;
		case 2:
			num = 35;
			break;
		case 3:
			num = 115;
			break;
		case 4:
			num = 71;
			break;
		case 5:
			num = 81;
			break;
		default:
			num = 121;
			break;
		}
		array[i] = (char)(c ^ (key ^ num));
	}
	return new String(array).intern();
}

}
