package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.ChunkBuffer;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.FontSubsetter;

/** 
	 * Base class for PDF String literal encoders.
	 */
	public abstract class SingleByteEncoder extends Encoder
	{
		private int[] decodeTable;
		private byte[] encodeTable;
		private int maxCode;
		private boolean builtIn;
	
		SingleByteEncoder(int[] encodeTable, int maxCode, boolean builtIn)
		{
			super(true);
			this.decodeTable = encodeTable;
			this.maxCode = maxCode;
			this.builtIn = builtIn;
			this.encodeTable = new byte[maxCode + 1];
			
			for (int i=0;i<256;i++)
			{
				if (this.decodeTable[i] <= maxCode)
				{
					this.encodeTable[this.decodeTable[i]] = (byte)i;
				}
			}
		}

		/**
		 * Reads a code page of the Java runtime into a decode table; a code the code page
		 * leaves undefined decodes to U+FFFD, above every maxCode, so it is never written.
		 */
		static int[] codePage(String charsetName)
		{
			byte[] codes = new byte[256];
			for (int i = 0; i < 256; i++)
				codes[i] = (byte) i;
			String chars = new String(codes, java.nio.charset.Charset.forName(charsetName));
			int[] table = new int[256];
			for (int i = 0; i < 256; i++)
				table[i] = chars.charAt(i);
			return table;
		}

		/**
		 * Writes the font's /Encoding entry: WinAnsiEncoding with a /Differences array for
		 * each code this encoding maps to another character. A built-in encoding writes none.
		 */
		@Override
		public void drawEncoding(DocumentWriter writer)
		{
			if (builtIn)
				return;
			SingleByteEncoder base = Encoder.getLatin1();
			writer.writeName("Encoding");
			writer.writeDictionaryOpen();
			writer.writeName("BaseEncoding");
			writer.writeName("WinAnsiEncoding");
			writer.writeName("Differences");
			writer.writeArrayOpen();
			for (int i = 128; i < 256; i++)
			{
				char c = decode(i);
				if (c != base.decode(i) && c <= maxCode && !Character.isISOControl(c))
				{
					writer.writeNumber(i);
					writer.writeName(glyphName(c));
				}
			}
			writer.writeArrayClose();
			writer.writeDictionaryClose();
		}

		/** The PostScript glyph name of a Latin character, made from its Unicode name. */
		static String glyphName(char c)
		{
			if (c == '\u20ac')
				return "Euro";
			if (c == '\u0131')
				return "dotlessi";
			String name = Character.getName(c);
			int with = name.indexOf(" WITH ");
			if (!name.startsWith("LATIN "))
				with = -6;
			String letter = with < 0 ? "" : name.substring(with - 1, with);
			if (with < 0 && name.startsWith("LATIN "))
				letter = name.substring(name.lastIndexOf(' ') + 1);
			if (name.indexOf(" SMALL ") > 0)
				letter = letter.toLowerCase();
			String accent = name.substring(with + 6).replace(" ACCENT", "");
			if (with < 0 && letter.length() > 0)
				return letter;
			if (accent.equals("DOUBLE ACUTE"))
				return letter + "hungarumlaut";
			if (accent.equals("DIAERESIS"))
				return letter + "dieresis";
			if (accent.endsWith(" ABOVE"))
				return letter + (accent.startsWith("DOT") ? "dotaccent" : "ring");
			if (accent.equals("STROKE"))
				return letter + (letter.equalsIgnoreCase("D") ? "croat" : "slash");
			if (accent.equals("CEDILLA") && letter.length() > 0 && "GKLNRT".indexOf(Character.toUpperCase(letter.charAt(0))) >= 0)
				return letter + "commaaccent";
			return letter + accent.toLowerCase();
		}

		/** 
		 * Encodes a character.
		 * @param c The character to encode.
		 * @return The encoded character byte code.
		 */
		public byte encode(char c)
		{
			if (c <= maxCode)
			{
				return this.encodeTable[c];
			}
			else
			{
				return 0;
			}
		}

		/** 
		 * Decodes a character code.
		 * @param code The byte code of the encoded character.
		 * @return The decoded character.
		 */
		public char decode(int code)
		{
			return (char)this.decodeTable[code];
		}

		/** 
		 * Encodes a buffer of characters.
		 * @param subsetter A FontSubsetter used to encode Unicode characters.
		 * @param buffer The buffer of Unicode characters to encode.
		 * @param xOffset The buffer offset to start reading characters from.
		 * @param count The number of characters to encode.
		 * @param flag specifies whether the characters are encoded in reverse order
		 * @return An array of encoded bytes.
		 */
		@Override
		public byte[] encode(FontSubsetter subsetter, char[] buffer, int xOffset, int count, boolean flag){
			String[] bJavaOK =  TextLineList.getState();
			
			int i;
			byte[] b = new byte[count];
			if(flag)
			{
				 i = count - 1;
				for (int x = xOffset,length = (xOffset + count);x < length;x++)
				{
					byte c = this.encode(buffer[x]);
					if (c != 0)
					{
						b[i--] = c;
						
					}
					if(bJavaOK == null)break;
				}
				if (i >= 0)
				{
					i++;
					byte[] cleanB = new byte[count - i];
					System.arraycopy(b,i,cleanB,0,cleanB.length);
					return cleanB;
				}
				if(bJavaOK != null)return b;

			}
			 i = 0;
			for (int x = xOffset,length = (xOffset + count);x < length;x++)
			{
				byte c = this.encode(buffer[x]);
				if (c != 0)
				{
					b[i++] = c;
					
				}
				if(bJavaOK == null)break;
			}
			if (i < b.length)
			{
				byte[] cleanB = new byte[i];
				System.arraycopy(b,0,cleanB,0,i);
				return cleanB;
			}
			return b;
		}

		/** 
		 * Writes a buffer of escaped characters to the page content stream.
		 * @param buffer The ChunkBuffer to write output to.
		 * @param subsetter A FontSubsetter used to encode Unicode characters.
		 * @param chars The buffer of characters that need to be escaped and encoded.
		 * @param xOffset The buffer offset to start reading characters from.
		 * @param count The number of characters to encode.
		 * @param flag specifies whether the characters are written in reverse order
		 */
		@Override
		public void writeEncoded(ChunkBuffer buffer, FontSubsetter subsetter, char[] chars, int xOffset, int count, boolean flag)
		{
			String[] bJavaOK =  TextLineList.getState();
			buffer.beginString();
			int x;
			if(flag)
			{
				x = xOffset + count - 1;
				while (x >= xOffset)
				{
					byte c = this.encode(chars[x]);
					if (c != 0)
					{
						buffer.writeEscapedByte(c);
					}
					x--;
					if(bJavaOK == null)break;
				}
				if(bJavaOK != null){
					buffer.endString();
					return;
				}
			}
			x = xOffset;
			while (x < (xOffset + count))
			{
				byte c = this.encode(chars[x]);
				if (c != 0)
				{
					buffer.writeEscapedByte(c);
				}
				x++;
				if(bJavaOK == null)break;
			}
			buffer.endString();
		}
		/** 
		 * Gets whether the characters encoded by this object are encoded
		 * with a built-in PDF character encoding.   
		 * @return true when the instance represents a PDF built-in encoding; 
		 * otherwise false. 
		 */
		public boolean getIsBuiltInEncoding()
		{
			return this.builtIn;
		}

		/** 
		 * Gets the value representing the encoding.
		 *
		 * @return 1.
		 */
		@Override
		public int getEncodingCode()
		{
			return 1;
		}
	}
