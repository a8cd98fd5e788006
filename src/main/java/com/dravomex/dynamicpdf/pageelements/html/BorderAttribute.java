package com.dravomex.dynamicpdf.pageelements.html;

import java.util.ArrayList;

public class BorderAttribute  extends CssValue {
	private ArrayList<EntryValue<FloatStyle>> borders;
	
	private static final String[] keywords;
	// Decodes the keyword table
	static {
		String[] decoded = new String[3];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String encoded = "";
		int length = "".length();
		char chunkLength = '\u0007';
		int index = -1;
		while (!encoded.isEmpty()) {
			index++;
			String value = decodeString(27, decodeChars(encoded.substring(index, index + chunkLength)));
			decoded[count++] = value;
			if ((index += chunkLength) >= length) {
				break;
			}
			chunkLength = encoded.charAt(index);
		}
		keywords = decoded;
	}
	
	public BorderAttribute(StyleParser parser)
	{
		this.parse(parser);
	}
	
	@Override
	void parse(StyleParser parser) {
		int globalMode = StyleBase.getGlobalMode();
		if(parser.isRectValue()){
			borders = createBorders();
			String[] values = parser.readRectArguments();
			
			borders.set(0, new EntryValue<FloatStyle>(136794, new FloatStyle(UnitConverter.toPoints(new TargetHolder(parser.parseLength(values[0]))))));
			borders.set(1, new EntryValue<FloatStyle>(448574430, new FloatStyle(UnitConverter.toPoints(new TargetHolder(parser.parseLength(values[1]))))));
			borders.set(2, new EntryValue<FloatStyle>(426354259, new FloatStyle(UnitConverter.toPoints(new TargetHolder(parser.parseLength(values[2]))))));
			borders.set(3, new EntryValue<FloatStyle>(7021096, new FloatStyle(UnitConverter.toPoints(new TargetHolder(parser.parseLength(values[3]))))));
			
			if(globalMode == 0) return;
		}
		
		String test = parser.readValue();
		if (test.equalsIgnoreCase(keywords[2])){
			test = parser.readValue();
			
			FloatStyle f = new FloatStyle(0.0F);
			if (test != null) {	
				test = test.toLowerCase();
				if (test.equals(keywords[1])) {
					f.setEnabled(true);
					if (borders == null) borders = createBorders();
					borders.set(0, new EntryValue<FloatStyle>(136794, f));
					borders.set(1, new EntryValue<FloatStyle>(448574430, f));
					borders.set(2, new EntryValue<FloatStyle>(426354259, f));
					borders.set(3, new EntryValue<FloatStyle>(7021096, f));
					if (globalMode == 0) return;					
				}
				if (test.equals(keywords[0])) {
					f.setImportant(true);
					if (borders == null) borders = createBorders();
					borders.set(0, new EntryValue<FloatStyle>(136794, f));
					borders.set(1, new EntryValue<FloatStyle>(448574430, f));
					borders.set(2, new EntryValue<FloatStyle>(426354259, f));
					borders.set(3, new EntryValue<FloatStyle>(7021096, f));
				}
				if (globalMode == 0) return;
			}
			parser.skipToDeclarationEnd();
		}	
	}
	
	public ArrayList<EntryValue<FloatStyle>> getBorders(){
		return borders;
	}
	
	@Override
	public int getHashName2()
	{
		return 8714757;			
	}
	
	@Override
	StyleBase getRenderer() {
		return null;
	}
	
	private ArrayList createBorders(){

		borders = new ArrayList<EntryValue<FloatStyle>>(4);
		borders.add(0, new EntryValue<FloatStyle>(0, null));
		borders.add(1, new EntryValue<FloatStyle>(0, null));
		borders.add(2, new EntryValue<FloatStyle>(0, null));
		borders.add(3, new EntryValue<FloatStyle>(0, null));
		return borders;
	}
	private static char[] decodeChars(String enc)
	{
		char[] chars = enc.toCharArray();
		if (chars.length == 1)
			chars[0] ^= '\\';	// same as the last key in decodeString
		return chars;
	}
	private static String decodeString(int key, char[] chars)
	{
		for (int i = 0; i < chars.length; i++)
		{
			chars[i] = (char)(chars[i] ^ (key ^ (i % 7 == 0 ? 47 : i % 7 == 1 ? 106 : i % 7 == 2 ? 60 : i % 7 == 3 ? 94 : i % 7 == 4 ? 125 : i % 7 == 5 ? 103 : 92)));
		}

		return (new String(chars)).intern();
	}
}
