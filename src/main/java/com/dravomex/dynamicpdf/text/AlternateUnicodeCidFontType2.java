package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.io.DocumentWriter;

/** 
	 * A default AlternateUnicodeCidFontType2 font.
	 */
	public class AlternateUnicodeCidFontType2 extends Font
	{
		/** 
		 * Creates a new instance of AlternateUnicodeCidFontType2.
		 */
		public AlternateUnicodeCidFontType2(){
			super(Encoder.getUnicode()); 
		}
		
		private String fontName = registryOrdering[2];
		/** 
		 * Writes the AlternateUnicodeCidFontType2 to the PDF file.
		 * @param writer The DocumentWriter that writes to the file.
		 */
		@Override
		public void draw(DocumentWriter writer){
			
			writer.writeBeginObject(); //0
			writer.writeDictionaryOpen();
			writer.writeName(text_Type);
			writer.writeName(text_Font);
			writer.writeName(text_SubType);
			writer.writeName(text_Type0);
			writer.writeName(text_BaseFont);
			writer.writeName(baseFontName);
			writer.writeName(text_Encoding);
			writer.writeName(encodingName);
			writer.writeName(text_DescendantFonts);
			writer.writeArrayOpen();
			writer.writeReference(writer.getObjectNumber(1));
			writer.writeArrayClose();
			writer.writeDictionaryClose();
			writer.writeEndObject();
			
			writer.writeBeginObject(); //1
			writer.writeDictionaryOpen();
			writer.writeName(text_Type);
			writer.writeName(text_Font);
			writer.writeName(text_SubType);
			writer.writeName(text_CIDFontType2);
			writer.writeName(text_BaseFont);
		    writer.writeName(baseFontName);
			writer.writeName(text_CIDSystemInfo);
			writer.writeDictionaryOpen();
			writer.writeName(text_Registry);
			writer.writeText(registryOrdering[0]);
			writer.writeName(text_Ordering);
			writer.writeText(registryOrdering[1]);
			writer.writeName(text_Supplement);
			writer.writeNumber1();
			writer.writeDictionaryClose();
			writer.writeName(text_FontDescriptor);
			writer.writeReference(writer.getObjectNumber(1));
			writer.writeName((byte)87);
			writer.writeArrayOpen();
			writer.writeNumber1();
			writer.writeNumber(95);
			writer.writeNumber(500);
			writer.writeNumber(8094);
			writer.writeNumber(8190);
			writer.writeNumber(500);
			writer.writeArrayClose();
			writer.writeName(text_DW);
			writer.writeNumber(1000);
			writer.writeDictionaryClose();
			writer.writeEndObject();
			
			writer.writeBeginObject(); //2
			writer.writeDictionaryOpen();
			writer.writeName(text_Type);
			writer.writeName(text_FontDescriptor);
			writer.writeName(text_FontBBox);
			writer.writeArrayOpen();
			writer.writeNumber0();
			writer.writeNumber(-148);
			writer.writeNumber(1001);
			writer.writeNumber(880);
			writer.writeArrayClose();
			writer.writeDictionaryClose();
			writer.writeEndObject();
		}
		
		
		/** 
		 * Gets the width of a glyph.
		 * @param c The glyph to get the width for.
		 * @return The width in thousandths of a text unit.
		 */
		@Override
		public int getGlyphWidth(char c) {
			if(c <= 255) 
			{
				if(c < 32) return 1000;
				return 500;
			}
			return 1000; 
		}
		
		/**
		 * Gets the descender height in thousandths of a text unit.
		 * @return The descender height in thousandths of a text unit.
		 */
		@Override
		public short getDescender() {
			return -120;
		 }
		
		/**
		 * Gets the ascender height in thousandths of a text unit.
		 * @return The ascender height in thousandths of a text unit.
		 */
		@Override
		public short getAscender() {
			return 880;
		}
		
		
		/** 
		 * Gets the number of PDF objects this object represents.
		 * @return The number of PDF objects this object represents.
		 */
		@Override
		public int getRequiredPdfObjects(){return 3;}
		
		private static byte[] baseFontName = new byte[]{};
		private static byte[] encodingName = new byte[]{};
		private static final String[] registryOrdering;

		// Decodes the name table.
		static
		{
			String[] decoded = new String[3];
			java.util.Arrays.fill(decoded, "");
			int count = 0;
			String packed = "";
			int length = "".length();
			char chunk = '\u0005';
			int index = -1;
			while (!packed.isEmpty())
			{
				index++;
				decoded[count++] = decodeString(106, decodeChars(packed.substring(index, index + chunk)));
				if ((index += chunk) >= length)
				{
					break;
				}
				chunk = packed.charAt(index);
			}
			registryOrdering = decoded;
		}
		
		/**
		 * Gets the name these fonts report as being used.
		 * @return The name these fonts report as being used.
		 */
		@Override
		public String getName()
		{
			return fontName;
		}
		
		/**
		 * Gets a LineBreaker.
		 * @return Gets a LineBreaker.
		 */
		@Override
		public LineBreaker getLineBreaker()
		{
			return LineBreaker.getUniversal();
		}


		
		/** 
		 * Gets the position for the underline, in thousandths of a text unit.
		 */
		@Override
		public short getUnderlinePosition()
		{
			  return this.getAscender();
		}
		/** 
		 * Gets the thickness for the underline, in thousandths of a text unit.
		 */
		@Override
		public short getUnderlineThickness()
		{
			return this.getDescender();
		}

    
		/** 
		 * Gets the height of a capital letter, in thousandths of a text unit.
		 */
		@Override
		public short getCapHeightUnits()
		{    
			return 102;
		}
		

		/** 
		 * Gets the height of a letter, in thousandths of a text element unit.
		 */
		@Override
		public short getXHeightUnits()
		{
			return 250;
		}

		/** 
		 * Gets the stem weight, in thousandths of a text unit.
		 */
		@Override
		public short getStemWidthUnits()
		{
			return 0;
		}

		
		/** 
		 * Gets the position for the strikeout text decoration, in thousandths of a text unit.
		 */
		@Override
		public short getStrikeoutUnits()
		{
			return 0;
		}

		private static char[] decodeChars(String s)
		{
			char[] chars = s.toCharArray();
			if (chars.length == 1)
			{
				chars[0] ^= 0x55;
			}
			return chars;
		}

		private static String decodeString(int key, char[] chars)
		{
			for (int i = 0; i < chars.length; i++)
			{
				int mask;
				switch (i % 7)
				{
					case 0: mask = 120; break;
					case 1: mask = 56; break;
					case 2: mask = 7; break;
					case 3: mask = 68; break;
					case 4: mask = 41; break;
					case 5: mask = 80; break;
					default: mask = 85; break;
				}
				chars[i] = (char) (chars[i] ^ (key ^ mask));
			}
			return new String(chars).intern();
		}
	}
