package com.dravomex.dynamicpdf.pageelements.html;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.text.FontRegistry;
import com.dravomex.dynamicpdf.text.LineBreaker;
import com.dravomex.dynamicpdf.text.OpenTypeFont;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;

public class FontSelector
{

	/**
	 * Default <code>Font</code>
	 */
	private FontFamily2 defaultFont;

	private int pendingKey = 0;

	/**
	 * The most recently resolved font key
	 */
	private int lastKey = 0;

	/**
	 * The most recently resolved font alternate key
	 */
	private int lastAltKey = 0;

	/**
	 * Hash owner for the font collection
	 */
	private int ownerHash = 0;

	/**
	 * Collection of font families cached
	 */
	private static HashMap cacheEntries = new HashMap();
	private static HashMap usedKeysByOwner = new HashMap();

	/**
	 * Font loaded from the bundled resource for the special family name.
	 */
	private FontFamily2 fallbackFont;

	/**
	 * Loads the default font from the bundled resource.
	 */
	public FontSelector()
	{
		try
		{
			InputStream inputStream = stringTable[52].isEmpty() ? null : this
					.getClass()
					.getResourceAsStream(
							stringTable[52]);

			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			if (inputStream != null)
			{
				byte[] buffer = new byte[16384];
				int length = 0;

				while ((length = inputStream.read(buffer, 0, buffer.length)) != -1)
				{
					outputStream.write(buffer, 0, length);
				}
				outputStream.flush();
			}

			if (outputStream.size() > 0)
			{
				OpenTypeFont openTypeFont = new OpenTypeFont(outputStream.toByteArray(),
						LineBreaker.getDefault());
				int fontIndex = hashName(stringTable[61]);
				defaultFont = new FontFamily2(fontIndex, openTypeFont, stringTable[3]);
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Registers a font to the collection
	 * 
	 * @param family
	 * @param context
	 */
	private void registerFont(FontFamily2 family, RenderContext context)
	{
		int flagCode = CssProperties.getFlagCode();
		try
		{
			addCacheEntry(family);
			if (context.getColumnBreaks().contains(
					new Integer(family.getFamilyId())))
			{
				return;
			}
			try
			{
				family.setSymbolic(true);
				context.getColumnBreaks()
						.add(family.getFamilyId());

				if (!usedKeysByOwner.containsKey(
						(int) ownerHash))
				{
					usedKeysByOwner.put(ownerHash, context
							.getColumnBreaks());
					if (flagCode == 0)
					{
						return;
					}
				}
				usedKeysByOwner.remove(
						(int) ownerHash
						);
				usedKeysByOwner.put(ownerHash, context
						.getColumnBreaks());
			}
			catch (Exception eex)
			{
				throw passThrough(eex);
			}
		}
		catch (Exception ex)
		{
		}
	}

	/**
	 * Adds a font entry to the collection
	 * 
	 * @param family
	 */
	private void addCacheEntry(FontFamily2 family)
	{
		if (family != null)
		{
			Date date = new Date();
			FontFamilyEntry entry = new FontFamilyEntry(family,
					date.getTime());
			Integer familyId = family.getFamilyId();
			if (!cacheEntries.containsKey(familyId))
			{
				cacheEntries.put(familyId, entry);
			}
		}
	}

	/**
	 * Attempts to find a cached font
	 * 
	 * @param key
	 * @param ctx
	 * @return
	 */
	private FontFamily2 findCachedFont(int key, RenderContext ctx)
	{
		FontFamily2 retval = null;
		int flags = CssProperties.getFlags();
		Date now = new Date();
		try
		{
			if (cacheEntries.containsKey((int) key))
			{
				((FontFamilyEntry) cacheEntries.get(
					key)).setTimestamp(
						now.getTime());
				retval = ((FontFamilyEntry) cacheEntries.get(
					(int) key)).getFamily();
				if (!usedKeysByOwner.containsKey(
					(int) ownerHash))
				{
					for (Integer itemKey : (Set<Integer>) cacheEntries.keySet())
					{
						((FontFamilyEntry) cacheEntries.get(
							itemKey.intValue())).getFamily().setSymbolic(false);
						if (flags == 0)
						{
							break;
						}
					}
					try
					{
						if (ctx.getColumnBreaks().contains((Integer) key) == false)
						{
							ctx.getColumnBreaks().add(key);
							retval.setDisplayOrder(retval.getDisplayOrder() + 1);
							retval.setSymbolic(true);
						}
					}
					catch (Exception eex)
					{
						throw passThrough(eex);
					}
					try
					{
						usedKeysByOwner.put(ownerHash, ctx.getColumnBreaks());
						if (flags != 0)
						{
							return retval;
						}
					}
					catch (Exception eex)
					{
						throw passThrough(eex);
					}
				}
				try
				{
					if (retval.isSymbolic() == false)
					{
						ctx.getColumnBreaks().add(key);
						retval.setDisplayOrder(retval.getDisplayOrder() + 1);
						retval.setSymbolic(true);
					}
				}
				catch (Exception eex)
				{
					throw passThrough(eex);
				}
			}
			else
			{
				addCacheEntry(retval);
			}
		}
		catch (Exception ex)
		{
		}
		return retval;
	}

	/**
	 * Looks up the Font by family and style
	 * 
	 * @param familyName
	 * @param weight
	 * @param style
	 * @return
	 */
	private Font searchFont(String familyName, int weight, String style)
	{
		String name = familyName.toLowerCase();
		Font baseFont = null;
		int flags = CssProperties.getFlagCode();
		if (name.equals(stringTable[64]))
		{
			for (int i = 0; i < primaryFamilies.length; i++)
			{
				baseFont = FontRegistry.searchByFamilyAndSubFamilyName(
						primaryFamilies[i], weight, style);
				if (baseFont != null)
					return baseFont;
				if (flags != 0)
				{
					break;
				}
			}
			return baseFont;
		}
		else if (name.equals(stringTable[59]))
		{
			for (int i2 = 0; i2 < secondaryFamilies.length; i2++)
			{
				baseFont = FontRegistry.searchByFamilyAndSubFamilyName(
						secondaryFamilies[i2], weight, style);
				if (baseFont != null)
					return baseFont;
				if (flags != 0)
				{
					break;
				}
			}
			return baseFont;
		}
		else if (name.equals(stringTable[43]))
		{
			for (int i2 = 0; i2 < tertiaryFamilies.length; i2++)
			{
				baseFont = FontRegistry.searchByFamilyAndSubFamilyName(
						tertiaryFamilies[i2], weight, style);
				if (baseFont != null)
					return baseFont;
				if (flags != 0)
				{
					break;
				}
			}
			return baseFont;
		}
		else if (name.equals(stringTable[4]))
		{
			for (int i = 0; i < fallbackFamilies.length; i++)
			{
				baseFont = FontRegistry.searchByFamilyAndSubFamilyName(
						fallbackFamilies[i], weight, style);
				if (baseFont != null)
					return baseFont;
				if (flags != 0)
				{
					break;
				}
			}
			return baseFont;
		}
		else if (name.equals(stringTable[27]))
		{
			for (int i = 0; i < symbolFamilies.length; i++)
			{
				baseFont = FontRegistry.searchByFamilyAndSubFamilyName(
						symbolFamilies[i], weight, style);
				if (baseFont != null)
					return baseFont;
				if (flags != 0)
				{
					break;
				}
			}
			return baseFont;
		}
		else
			baseFont = FontRegistry.searchByFamilyAndSubFamilyName(name,
					weight, style);
		return baseFont;
	}

	/**
	 * Retrieves the font used in case none was specified
	 * 
	 * @return
	 */
	FontFamily2 getDefaultFont()
	{
		return defaultFont;
	}

	/**
	 * Retrieves the font most recently loaded from the bundled resource.
	 * 
	 * @return
	 */
	FontFamily2 getFallbackFont()
	{
		return fallbackFont;
	}

	/**
	 * Generates a hash key for fast look-up and storage
	 * 
	 * @param name
	 * @return
	 */
	static int hashName(String name)
	{
		char[] chars = name.toCharArray();
		BitChecksum crc = new BitChecksum();
		for (char ch : chars)
			crc.update(ch);
		int checksum = crc.getChecksum();
		return checksum;
	}

	/**
	 * Creates a new array of <code>FontFamily2</code> larger by one slot
	 * 
	 * @param fonts
	 * @return
	 */
	private FontFamily2[] extendFontArray(FontFamily2[] fonts)
	{
		FontFamily2[] newArray = new FontFamily2[fonts.length + 1];
		System.arraycopy(fonts, 0, newArray, 0, fonts.length);
		return newArray;
	}

	/**
	 * Resolves a font for the given family name
	 * 
	 * @param familyName
	 * @param blockStyle
	 * @param context
	 * @return The resolved font
	 */
	public FontFamily2 resolveFont(String familyName, HtmlBlockStyle blockStyle,
		RenderContext context)
	{
		int flags = CssProperties.getFlags();
		int weightCind = blockStyle.getBorder().getFontWeight()
				.getValue();
		String fontAttribute = stringTable[8];
		if (blockStyle.getBorder().getFontStyle() == FontStyle.Normal && flags != 0)
		{
			fontAttribute = stringTable[63];
		}
		else if (blockStyle.getBorder().getFontStyle() == FontStyle.Italic && flags != 0)
		{
			fontAttribute = stringTable[14];
		}
		FontFamily2 baseFont = null;
		String localFamilyName = familyName.replace(" ", "") + weightCind
			+ fontAttribute;
		int fontKey = hashName(localFamilyName.toUpperCase());
		lastKey = fontKey;
		baseFont = findCachedFont(fontKey, context);
		if (baseFont == null)
		{
			Font ff = searchFont(familyName, weightCind, fontAttribute);
			if (ff != null)
			{
				baseFont = new FontFamily2(fontKey, ff, localFamilyName);
				registerFont(baseFont, context);
			}
		}

		return baseFont;
	}

	/**
	 * Resolves the font for the given style, trying each listed family in turn.
	 * 
	 * @param blockStyle
	 * @param context
	 * @return The resolved font
	 */
	public FontFamily2 resolveFontFor(HtmlBlockStyle blockStyle,
			RenderContext context)
	{
		ownerHash = context.hashCode();
		int flags = CssProperties.getFlagCode();
		FontFamily2 baseFont = null;

		String familyName = blockStyle.getBorder().getFontFamily();
		int weightCind = blockStyle.getBorder().getFontWeight()
				.getValue();
		String attribute;
		if (blockStyle.getBorder().getFontStyle() == FontStyle.Normal && flags == 0)
		{
			attribute = stringTable[45];
		}
		else if (blockStyle.getBorder().getFontStyle() == FontStyle.Italic && flags == 0)
		{
			attribute = stringTable[2];
		}
		else
		{
			attribute = stringTable[29];
		}
		String fontName = familyName;
		int tokenIdx = indexOfAny(fontName, new char[] { });
		if (tokenIdx > 0)
		{
			String s1 = fontName.substring(0, tokenIdx);
			String s2 = fontName.substring(tokenIdx + 1, fontName.length());

			fontName = s1 + s2;
		}

		boolean hasComma = fontName.indexOf(',') > 0;
		String[] fontTokens = null;

		if (hasComma == true)
		{
			fontTokens = fontName.split(",");

			for (int idx = 0; idx < fontTokens.length; idx += 1)
			{
				if (blockStyle.getChildren().contains(
						fontTokens[idx]) == false)
				{
					blockStyle.getChildren().add(
							fontTokens[idx]);
				}
			}

		}
		else
		{
			if (blockStyle.getChildren().contains(
					fontName) == false)
			{
				blockStyle.getChildren().add(fontName);
			}
		}
		String localFamilyName = fontName.replace(" ", "") + weightCind
				+ attribute;
		int fontKey = hashName(localFamilyName.toUpperCase());
		lastKey = fontKey;
		baseFont = findCachedFont(fontKey, context);

		if (baseFont == null)
		{
			if (fontTokens == null)
			{
				Font foundFont = searchFont(fontName, weightCind, attribute);
				if (foundFont != null)
				{
					baseFont = new FontFamily2(fontKey, foundFont, localFamilyName);
					registerFont(baseFont, context);
				}
			}
			if (fontTokens != null || flags != 0)
			{
				for (int idx = 0; idx < fontTokens.length; idx += 1)
				{
					fontTokens[idx] = fontTokens[idx].replace('"',
							' ');
					fontTokens[idx] = fontTokens[idx].trim();
					localFamilyName = fontTokens[idx].replace(" ", "")
							+ weightCind + attribute;
					int tokenKey = hashName(localFamilyName.toUpperCase());
					lastAltKey = tokenKey;
					baseFont = findCachedFont(tokenKey, context);
					// a cached font, like any font when the flag is set, is checked by name below
					boolean checkName = baseFont != null || flags != 0;

					if (baseFont == null)
					{
						Font foundFont = searchFont(
								fontTokens[idx], weightCind, attribute);
						if (foundFont != null)
						{
							baseFont = new FontFamily2(tokenKey,
									foundFont, localFamilyName);
							registerFont(baseFont, context);
							String lc = fontTokens[idx].toLowerCase()
									.trim();
							// stop at the first font that is not one of the listed names
							if (!(lc
									.equals(stringTable[57])
									|| lc
											.equals(stringTable[35])
									|| lc
											.equals(stringTable[48])
									|| lc
											.equals(stringTable[42])
									|| lc
											.equals(stringTable[17])))
							{
								break;
							}
						}
					}
					if (checkName)
					{
						String lc = fontTokens[idx].toLowerCase().trim();
						if (!(lc
								.equals(stringTable[57])
								|| lc
										.equals(stringTable[35])
								|| lc
										.equals(stringTable[48])
								|| lc
										.equals(stringTable[42])
								|| lc
										.equals(stringTable[17])))
						{
							break;
						}
					}
					if (flags != 0)
					{
						break;
					}
				}
			}
			if ((fontName.equals(stringTable[24]) == true))
			{
				try
				{
					InputStream inputStream = stringTable[50].isEmpty() ? null : this
							.getClass()
							.getResourceAsStream(
									stringTable[50]);

					ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
					if (inputStream != null)
					{
						byte[] buffer = new byte[16384];
						int length = 0;

						while ((length = inputStream.read(buffer, 0, buffer.length)) != -1)
						{
							outputStream.write(buffer, 0, length);
							if (flags != 0)
							{
								break;
							}
						}
						outputStream.flush();
					}

					if (outputStream.size() > 0)
					{
						OpenTypeFont openTypeFont = new OpenTypeFont(outputStream.toByteArray(),
								LineBreaker.getDefault());
						StringBuilder fontKeyBuilder = new StringBuilder();
						fontKeyBuilder.append(stringTable[51]).append(weightCind)
								.append(attribute);

						fontKey = hashName(fontKeyBuilder.toString()
								.toUpperCase());
						try
						{
							fallbackFont = new FontFamily2(fontKey, openTypeFont, stringTable[51]);
							FontFamily2 cache = findCachedFont(fontKey, context);
							if (cache == null)
							{
								registerFont(fallbackFont, context);
							}
						}
						catch (Exception eex)
						{
							throw passThrough(eex);
						}
						return fallbackFont;
					}
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}
			if (baseFont == null)
			{
				String localName = stringTable[46];
				Font ff = FontRegistry.searchByFamilyAndSubFamilyName(localName,
						weightCind, attribute);
				if (ff != null)
				{
					baseFont = new FontFamily2(fontKey, ff, localName);
					registerFont(baseFont, context);
					if (flags == 0)
					{
						return baseFont;
					}
				}
				baseFont = getDefaultFont();
			}
		}
		return baseFont;
	}

	/**
	 * @return Returns the lastKey.
	 */
	int getLastKey()
	{
		return lastKey;
	}

	/**
	 * @param key The lastKey to set.
	 */
	void setLastKey(int key)
	{
		this.lastKey = key;
	}

	/**
	 * @return Returns the lastAltKey.
	 */
	int getLastAltKey()
	{
		return lastAltKey;
	}

	/**
	 * @param key The lastAltKey to set.
	 */
	void setLastAltKey(int key)
	{
		this.lastAltKey = key;
	}

	/**
	 * Returns the index of the first character of the input found in the array, or -1
	 * 
	 * @param input
	 * @param characters
	 * @return
	 */
	private int indexOfAny(String input, char[] characters)
	{
		int ic = CssProperties.getFlags();
		int index = -1;
		if (this.isEmptyString(input) || this.isEmptyChars(characters))
		{
			return -1;
		}
		for (int i = 0; i < input.length(); i += 1)
		{
			char inputChar = input.charAt(i);
			for (int j = 0; j < characters.length; j += 1)
			{
				if (characters[j] == inputChar)
				{
					return i;
				}
				if (ic == 0)
				{
					break;
				}
			}
			if (ic == 0)
			{
				break;
			}
		}
		return index;
	}

	private boolean isEmptyChars(char[] chars)
	{
		if (chars == null || chars.length == 0)
		{
			return true;
		}
		return false;
	}

	private boolean isEmptyString(String input)
	{
		if (input == null || input.length() == 0)
		{
			return true;
		}
		return false;
	}

	private static Exception passThrough(Exception ex)
	{
		return ex;
	}

	private static final String[] primaryFamilies;
	private static final String[] secondaryFamilies;
	private static final String[] tertiaryFamilies;
	private static final String[] fallbackFamilies;
	private static final String[] symbolFamilies;
	private static final String[] stringTable;

	static
	{
		String[] array = new String[67];
		java.util.Arrays.fill(array, "");
		int count = 0;
		String text = "";
		int length = text.length();
		char chunkLength = '\b';
		int index = -1;
		while (!text.isEmpty())
		{
			index++;
			String decoded = decodeString(79,
					decodeChars(text.substring(index, index + chunkLength)));
			array[count++] = decoded;
			if ((index += chunkLength) >= length)
			{
				break;
			}
			chunkLength = text.charAt(index);
		}
		text = "";
		length = text.length();
		chunkLength = '\u000e';
		index = -1;
		while (!text.isEmpty())
		{
			index++;
			String decoded = decodeString(91,
					decodeChars(text.substring(index, index + chunkLength)));
			array[count++] = decoded;
			if ((index += chunkLength) >= length)
			{
				break;
			}
			chunkLength = text.charAt(index);
		}
		stringTable = array;
		primaryFamilies = new String[] { array[32], array[9], array[18], array[21],
				array[60], array[56], array[19], array[28], array[66], array[31],
				array[44] };
		secondaryFamilies = new String[] { array[37], array[33], array[39], array[11],
				array[6], array[5], array[58], array[53], array[62], array[12],
				array[13], array[25], array[16], array[7], array[40], array[49] };
		tertiaryFamilies = new String[] { array[34], array[22], array[23], array[55] };
		fallbackFamilies = new String[] { array[20], array[36], array[38], array[0],
				array[1], array[47], array[54] };
		symbolFamilies = new String[] { array[15], array[30], array[10], array[41],
				array[65], array[26] };
	}

	private static String decodeString(int seed, char[] data)
	{
		int length = data.length;
		for (int i = 0; i < length; i++)
		{
			int key = 0;
			switch (i % 7)
			{
				case 0:
					key = 106;
					break;
				case 1:
					key = 11;
					break;
				case 2:
					key = 47;
					break;
				case 3:
					key = 41;
					break;
				case 4:
					key = 38;
					break;
				case 5:
					key = 115;
					break;
				default:
					key = 44;
					break;
			}
			key ^= seed;
			key ^= (int) data[i];
			data[i] = (char) key;
		}
		return new String(data).intern();
	}

	private static char[] decodeChars(String str)
	{
		char[] array = str.toCharArray();
		if (array.length == 1)
		{
			array[0] = (char) (array[0] ^ '\u002c');
		}
		return array;
	}
}
