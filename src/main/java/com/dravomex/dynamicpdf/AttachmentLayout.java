/*
 * A fixed set of three layout values, each a singleton that hands its int to the Enums base.
 * getName turns the int into a label from the names table, and toString returns the same label.
 * The static block fills that table once, at class load, by cutting an encoded string into chunks
 * and passing each through toLetters and then decode. equals compares only the int values.
 */
package com.dravomex.dynamicpdf;

public final class AttachmentLayout extends Enums
{
    public static final int VAR_DETAILED = 0;
    public static final int VAR_TILE = 1;
    public static final int VAR_HIDDEN = 2;

    public static final AttachmentLayout DETAILED = new AttachmentLayout(AttachmentLayout.VAR_DETAILED);
    public static final AttachmentLayout TILE = new AttachmentLayout(AttachmentLayout.VAR_TILE);
    public static final AttachmentLayout HIDDEN = new AttachmentLayout(AttachmentLayout.VAR_HIDDEN);

    private AttachmentLayout(int value) 
    {
        super(value);
    }

    public String getName() 
    {
        switch(this.getValue())
        {
            case 0:
                // Values 0 to 2 index the table directly; the default branch returns the value's
                // decimal text.
                return AttachmentLayout.names[0];
            case 1:
                return AttachmentLayout.names[1];
            case 2:
                return AttachmentLayout.names[2];
            default:
                return String.valueOf(this.getValue());
        }
    }

    public boolean equals(Object obj) 
    {
        if(obj instanceof AttachmentLayout)
        {
            return ((AttachmentLayout)obj).getValue() == this.getValue();
        }
        return false;
    }

    public String toString() 
    {
        return this.getName();
    }	

    // names
    private static final String[] names;  
    
    // Encryption Static Constructor;
    static
    {
        // Variables
        String[] items = new String[3];
        // Every slot starts out holding a String, so a slot the loop never reaches does not give
        // getName a null.
        java.util.Arrays.fill(items, "");
        int pass = 0;
        String hex = "";
        int total = "".length();
        char size = (char)8;
        int x = -1;
        
        // Loops: after the first chunk, each chunk is preceded by its length
        while (!hex.isEmpty())
        {
            // Trace: x starts at -1, so the first chunk is hex.substring(0, 8); x then moves to 8,
            // where a length char sits, and the next x++ skips it so that the next chunk starts at
            // 9.
            x++;
            items[pass++] = AttachmentLayout.decode(76, AttachmentLayout.toLetters(hex.substring(x, x + size)));
            // Stops once the position reaches the end of the input; pass advances by one per
            // chunk, so the number of chunks must not exceed the three slots.
            if((x += size) >= total) break;
            size = hex.charAt(x);
        }
        
        names = items;        

    }  

    /**
     * A chunk of exactly one char is XORed with 0x60 before decode; longer chunks pass through
     * unchanged.
     */
    private static char[] toLetters(String hex)
    {
        // Get char array
        char[] letters = hex.toCharArray();

        // Single characters get an extra mask
        if(letters.length == 1) letters[0] = (char)(letters[0] ^ 0x60);

        return letters;
    }

    /**
     * Each char is XORed with xOr ^ a, and a cycles through seven values by position, so position
     * 9 uses the same a as position 2 (9 % 7 = 2); interning makes equal labels share one
     * instance.
     */
    private static String decode(int xOr, char[] letters)
    {
        char a;

        // Decode
        for(int y = 0; y < letters.length; y++)
        {
            // Check bit value
            switch(y % 7)
            {
                case 0:
                    a = (char)79;
                    break;
                case 1:
                    a = (char)118;
                    break;
                case 2:
                    a = (char)16;
                    break;
                case 3:
                    a = (char)65;
                    break;
                case 4:
                    a = (char)111;
                    break;
                case 5:
                    a = (char)23;
                    break;
                default:
                    a = (char)96;
                    break;                        
            }
            
            // Change character
            letters[y] = (char)(letters[y] ^ (xOr ^ a));
        }

        return new String(letters).intern();
    }
  
}
