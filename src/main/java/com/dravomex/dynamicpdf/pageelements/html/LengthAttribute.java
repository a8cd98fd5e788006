package com.dravomex.dynamicpdf.pageelements.html;

public class LengthAttribute extends CssValue {
	private TableCellStyle value;

	private static final String[] keywords;
	// Decodes the keyword table
	static {
		String[] decoded = new String[2];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String encoded = "";
		int length = "".length();
		char chunkLength = '\u0004';
		int index = -1;
		while (!encoded.isEmpty()) {
			index++;
			String value = decodeString(106, decodeChars(encoded.substring(index, index + chunkLength)));
			decoded[count++] = value;
			if ((index += chunkLength) >= length) {
				break;
			}
			chunkLength = encoded.charAt(index);
		}
		keywords = decoded;
	}
	
	LengthAttribute(StyleParser parser)
	{
		parse(parser);
	}
	
	public TableCellStyle getValue2(){
		return value;
	}
	
	public void setValue(TableCellStyle value){
		this.value = value;
	}
	
	@Override
	public int getHashName2()
	{
		return 426354259;
	}
	
	@Override
	StyleBase getRenderer() {	
		return value;
	}
	
	@Override
	void parse(StyleParser parser) {
		int alternateMode = StyleBase.getGlobalMode();
		
		if (parser.startsWithNumber()) {
			IndentedElement length = parser.parseLength(parser.readWordValue().trim());
			value = new TableCellStyle(UnitConverter.toPoints(new TargetHolder(length)));
			value.setAlignment(length.getElement());
			
			if (length.getElement() == CssUnit.Percentage) {
				value.setVisible(true);
			}
		} else {
			String keyword = parser.readValue();
			
			value = new TableCellStyle(0.0F);
			
			if (keyword != null) {	
				keyword = keyword.toLowerCase();
				if (keyword.equals(keywords[1])) {
					value.setImportant(true);
					if (alternateMode != 0) return;					
				} 
				
				if (keyword.equals(keywords[0])){
					value.setCollapsed(true);
					
					if (alternateMode == 0) {
						value.setCollapsed(true);
					} else {
						return;
					}
				} else {
					value.setCollapsed(true);
					
					if (alternateMode != 0) return;
				}
			} 
			
			value.setCollapsed(true);
		}
	}
	private static char[] decodeChars(String enc)
	{
		char[] chars = enc.toCharArray();
		if (chars.length == 1)
			chars[0] ^= '2';	// same as the last key in decodeString
		return chars;
	}
	private static String decodeString(int key, char[] chars)
	{
		for (int i = 0; i < chars.length; i++)
		{
			chars[i] = (char)(chars[i] ^ (key ^ (i % 7 == 0 ? 16 : i % 7 == 1 ? 91 : i % 7 == 2 ? 94 : i % 7 == 3 ? 127 : i % 7 == 4 ? 24 : i % 7 == 5 ? 97 : 50)));
		}

		return (new String(chars)).intern();
	}
}
