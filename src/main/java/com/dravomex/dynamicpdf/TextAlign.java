package com.dravomex.dynamicpdf;

/**
 * Specifies how paragraph lines are aligned.
 */
public final class TextAlign extends Enums{
    
	public static final int VAR_LEFT = 1;
    public static final int VAR_CENTER = 2;
    public static final int VAR_RIGHT = 3;
    public static final int VAR_JUSTIFY = 4;
    public static final int VAR_FULL_JUSTIFY = 5;
    
    public static final TextAlign LEFT;
    public static final TextAlign CENTER;
    public static final TextAlign RIGHT;
    public static final TextAlign JUSTIFY;
    public static final TextAlign FULL_JUSTIFY;
    private static final String[] names;

 static {
        String[] strings = new String[5];
        java.util.Arrays.fill(strings, "");
		int index = 0;
		String encoded = "";
		int length = "".length();
		char chunkLength = '\u0007';
		int position = -1;
		// each chunk is preceded by a char holding the length of the next chunk
		while (!encoded.isEmpty()) {
			position++;
			String decoded = decodeString(66
                , toXorChars(encoded.substring(position, position + chunkLength)));
			strings[index++] = decoded;
			if ((position += chunkLength) >= length) {
				break;
			}
			chunkLength = encoded.charAt(position);
		}
		String encoded2 = "";
		int length2 = "".length();
		char chunkLength2 = '\u000b';
		int position2 = -1;
		while (!encoded2.isEmpty()) {
			position2++;
			String decoded = decodeString(65
                , toXorChars(encoded2.substring(position2, position2 + chunkLength2)));
			strings[index++] = decoded;
			if ((position2 += chunkLength2) >= length2) {
				break;
			}
			chunkLength2 = encoded2.charAt(position2);
		}
        names=strings;
    }

    private TextAlign(int value){
        super(value);
    }
    
    /**
     * Gets the textual description of the specified value.
     */
    @Override
    public String getName(){
        switch(getValue()){
            case VAR_LEFT:             
				return names[4]; 
            case VAR_CENTER:   
                return names[2];
            case VAR_RIGHT:   
                return names[1];
            case VAR_JUSTIFY:   
                return names[0];
            case VAR_FULL_JUSTIFY:   
                return names[3];      
        }
        return String.valueOf(getValue());
    }
    
    @Override
    public  boolean equals(Object o){
        if(o instanceof TextAlign){
            TextAlign other = (TextAlign)o;
            return other.getValue() == this.getValue();
        }
        return false;
    }

    static {
        LEFT = new TextAlign(VAR_LEFT);
        CENTER = new TextAlign(VAR_CENTER);
        RIGHT = new TextAlign(VAR_RIGHT);
        JUSTIFY = new TextAlign(VAR_JUSTIFY);
        FULL_JUSTIFY = new TextAlign(VAR_FULL_JUSTIFY);
    }

    @Override
    public String toString(){
        return this.getName();
    }
private static char[] toXorChars(final String xorValue) {
        char[] xChars = xorValue.toCharArray();
        if (xChars.length == 1) {
            int x = 0x45;
            xChars[0] = (char) (xChars[0] ^ (char) x);
        }
        return xChars;
    }
 
    private static String decodeString(int x, char[] xChars) {
        for (int i = 0, length = xChars.length; i < length; i++) {
            int xorValue;
			switch (i % 7) {
                case 4:
                    xorValue = 0x22;
                    break;
                case 5:
                    xorValue = 0x0c;
                    break;
                case 2:
                    xorValue = 0x05;
                    break;
                case 6:
                    xorValue = 0x45;  
                    break;
                case 1:
                    xorValue = 0x3e;
                    break;
                case 3:
                    xorValue = 0x5d;
                    break;
                case 0:
                    xorValue = 0x07;
                    break;
                default:
                    xorValue = 0x45;
					break;
            }
            xChars[i] = (char) (xChars[i] ^ (char) (x ^ xorValue));
        }
        return new String(xChars).intern();
    }
}
