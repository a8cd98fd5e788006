/*
 * A fixed set of four orderings for an attachment listing, each a singleton that hands its int to
 * the Enums base. getName looks up a label in the names table, and toString returns it. The static
 * block fills that table at class load from two encoded inputs, decoded with different keys,
 * through toLetters and decode. equals compares only the int values.
 */
package com.dravomex.dynamicpdf;

public final class AttachmentListingOrderBy extends Enums
{
    public static final int VAR_INDEX = 0;
    public static final int VAR_NAME = 1;
    public static final int VAR_SIZE = 2;
    public static final int VAR_MODIFIEDDATE = 3;

    public static final AttachmentListingOrderBy INDEX = new AttachmentListingOrderBy(AttachmentListingOrderBy.VAR_INDEX);
    public static final AttachmentListingOrderBy NAME = new AttachmentListingOrderBy(AttachmentListingOrderBy.VAR_NAME);
    public static final AttachmentListingOrderBy SIZE = new AttachmentListingOrderBy(AttachmentListingOrderBy.VAR_SIZE);
    public static final AttachmentListingOrderBy MODIFIEDDATE = new AttachmentListingOrderBy(AttachmentListingOrderBy.VAR_MODIFIEDDATE);

    private AttachmentListingOrderBy(int value) 
    {
        super(value);
    }

    public String getName() 
    {
        switch(this.getValue())
        {
            case 0:
                // The table is rotated against the values: 0, 1 and 2 read slots 1, 2 and 3, and 3
                // reads slot 0. Editing the static block's fill order therefore changes which
                // label each constant gets.
                return AttachmentListingOrderBy.names[1];
            case 1:
                return AttachmentListingOrderBy.names[2];
            case 2:
                return AttachmentListingOrderBy.names[3];
            case 3:
                return AttachmentListingOrderBy.names[0];
            default:
                return String.valueOf(this.getValue());
        }
    }

    public boolean equals(Object obj) 
    {
        if(obj instanceof AttachmentListingOrderBy)
        {
            return ((AttachmentListingOrderBy)obj).getValue() == this.getValue();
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
        String[] items = new String[4];
        java.util.Arrays.fill(items, "");
        int pass = 0;
        String hex = "";
        int total = "".length();
        // The first chunk of this input is 12 chars; every later chunk takes its length from the
        // char just before it.
        char size = (char)12;
        int x = -1;
        
        // Loops: after the first chunk, each chunk is preceded by its length
        while (!hex.isEmpty())
        {
            x++;
            // Trace: x goes from -1 to 0, so the first chunk is substring(0, 12); x then becomes
            // 12, that char is read as the next length, and the next x++ moves past it to 13.
            items[pass++] = AttachmentListingOrderBy.decode(98, AttachmentListingOrderBy.toLetters(hex.substring(x, x + size)));
            if((x += size) >= total) break;
            size = hex.charAt(x);
        }
        
        // Loops
        String hex2 = "";
        // The second input keeps using pass, so its entries land right after those of the first;
        // it starts with 4-char chunks and key 89 instead of 98.
        int total2 = "".length();
        char size2 = (char)4;
        int x2 = -1;
        while (!hex2.isEmpty())
        {
            x2++;
            items[pass++] = AttachmentListingOrderBy.decode(89, AttachmentListingOrderBy.toLetters(hex2.substring(x2, x2 + size2)));
            if((x2 += size2) >= total2) break;
            size2 = hex2.charAt(x2);
        }
               
        names = items;        

    }  

    /**
     * Only a one-char chunk gets the extra 0x1f mask before decode.
     */
    private static char[] toLetters(String hex)
    {
        // Get char array
        char[] letters = hex.toCharArray();

        // Single characters get an extra mask
        if(letters.length == 1) letters[0] = (char)(letters[0] ^ 0x1f);

        return letters;
    }

    /**
     * The mask at each position is xOr ^ a, and a repeats every seven chars, so positions 0, 7 and
     * 14 share a = 10.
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
                    a = (char)10;
                    break;
                case 1:
                    a = (char)49;
                    break;
                case 2:
                    a = (char)79;
                    break;
                case 3:
                    a = (char)93;
                    break;
                case 4:
                    a = (char)108;
                    break;
                case 5:
                    a = (char)106;
                    break;
                default:
                    a = (char)31;
                    break;                        
            }
            
            // Change character
            letters[y] = (char)(letters[y] ^ (xOr ^ a));
        }

        return new String(letters).intern();
    }
  
}
