/*
 * Defines the set of attribute codes as singletons over the Enums base, and maps each code to a
 * label for getName and toString. equals compares codes only. The labels come from a 41-slot table
 * that the static block builds once, at class load, from two encoded inputs. Each chunk of those
 * inputs is cut out by position, has one-char chunks masked in toLetters, and is unmasked and
 * interned in decode. getName reads the table by a fixed, non-sequential slot for each code.
 */
package com.dravomex.dynamicpdf;

public class Attribute extends Enums
{

    /**
     * Code 0 has no table slot; getName returns a literal for it.
     */
    public static final int VAR_O = 0;
    /**
     * Codes 101 to 127 form one block, one per constant, with no gaps; getName switches on the
     * constants, not on arithmetic over the codes.
     */
    public static final int VAR_WRITINGMODE = 101;
    public static final int VAR_BORDERCOLOR = 102;
    public static final int VAR_BORDERTHICKNESS = 103;
    public static final int VAR_COLOR = 104;
    public static final int VAR_STARTINDENT = 105;
    public static final int VAR_ENDINDENT = 106;
    public static final int VAR_TEXTINDENT = 107;
    public static final int VAR_TEXTALIGN = 108;
    public static final int VAR_BLOCKALIGN = 109;
    public static final int VAR_INLINEALIGN = 110;
    public static final int VAR_TBORDERSTYLE = 111;
    public static final int VAR_TPADDING = 112;
    public static final int VAR_LINEHEIGHT = 113;
    public static final int VAR_TEXTDECORATIONCOLOR = 114;
    public static final int VAR_TEXTDECORATIONTHICKNESS = 115;
    public static final int VAR_GLYPHORIENTATIONVERTICAL = 116;
    public static final int VAR_RUBYALIGN = 117;
    public static final int VAR_RUBYPOSITION = 118;
    public static final int VAR_ROLE = 119;
    public static final int VAR_CHECKED = 120;
    public static final int VAR_DESC = 121;
    public static final int VAR_LISTNUMBERING = 122;
    public static final int VAR_ROWSPAN = 123;
    public static final int VAR_COLSPAN = 124;
    public static final int VAR_HEADERS = 125;
    public static final int VAR_SCOPE = 126;
    public static final int VAR_SUMMARY = 127;

    /**
     * Codes 201 to 214 form a second block. The gap from 127 keeps the two blocks from colliding
     * when new codes are added to the first.
     */
    public static final int VAR_PLACEMENT = 201;
    public static final int VAR_BACKGROUNDCOLOR = 202;
    public static final int VAR_BORDERSTYLE = 203;
    public static final int VAR_PADDING = 204;
    public static final int VAR_SPACEBEFORE = 205;
    public static final int VAR_SPACEAFTER = 206;
    public static final int VAR_BBOX = 207;
    public static final int VAR_WIDTH = 208;
    public static final int VAR_HEIGHT = 209;
    public static final int VAR_BASELINESHIFT = 210;
    public static final int VAR_TEXTDECORATIONTYPE = 211;
    public static final int VAR_COLUMNCOUNT = 212;
    public static final int VAR_COLUMNWIDTHS = 213;
    public static final int VAR_COLUMNGAP = 214;

    public static final Attribute O = new Attribute(Attribute.VAR_O);
    public static final Attribute WRITINGMODE = new Attribute(Attribute.VAR_WRITINGMODE);
    public static final Attribute BORDERCOLOR = new Attribute(Attribute.VAR_BORDERCOLOR);
    public static final Attribute BORDERTHICKNESS = new Attribute(Attribute.VAR_BORDERTHICKNESS);
    public static final Attribute COLOR = new Attribute(Attribute.VAR_COLOR);
    public static final Attribute STARTINDENT = new Attribute(Attribute.VAR_STARTINDENT);
    public static final Attribute ENDINDENT = new Attribute(Attribute.VAR_ENDINDENT);
    public static final Attribute TEXTINDENT = new Attribute(Attribute.VAR_TEXTINDENT);
    public static final Attribute TEXTALIGN = new Attribute(Attribute.VAR_TEXTALIGN);
    public static final Attribute BLOCKALIGN = new Attribute(Attribute.VAR_BLOCKALIGN);
    public static final Attribute INLINEALIGN = new Attribute(Attribute.VAR_INLINEALIGN);
    public static final Attribute TBORDERSTYLE = new Attribute(Attribute.VAR_TBORDERSTYLE);
    public static final Attribute TPADDING = new Attribute(Attribute.VAR_TPADDING);
    public static final Attribute LINEHEIGHT = new Attribute(Attribute.VAR_LINEHEIGHT);
    public static final Attribute TEXTDECORATIONCOLOR = new Attribute(Attribute.VAR_TEXTDECORATIONCOLOR);
    public static final Attribute TEXTDECORATIONTHICKNESS = new Attribute(Attribute.VAR_TEXTDECORATIONTHICKNESS);
    public static final Attribute GLYPHORIENTATIONVERTICAL = new Attribute(Attribute.VAR_GLYPHORIENTATIONVERTICAL);
    public static final Attribute RUBYALIGN = new Attribute(Attribute.VAR_RUBYALIGN);
    public static final Attribute RUBYPOSITION = new Attribute(Attribute.VAR_RUBYPOSITION);
    public static final Attribute ROLE = new Attribute(Attribute.VAR_ROLE);
    public static final Attribute CHECKED = new Attribute(Attribute.VAR_CHECKED);
    public static final Attribute DESC = new Attribute(Attribute.VAR_DESC);
    public static final Attribute LISTNUMBERING = new Attribute(Attribute.VAR_LISTNUMBERING);
    public static final Attribute ROWSPAN = new Attribute(Attribute.VAR_ROWSPAN);
    public static final Attribute COLSPAN = new Attribute(Attribute.VAR_COLSPAN);
    public static final Attribute HEADERS = new Attribute(Attribute.VAR_HEADERS);
    public static final Attribute SCOPE = new Attribute(Attribute.VAR_SCOPE);
    public static final Attribute SUMMARY = new Attribute(Attribute.VAR_SUMMARY);

    public static final Attribute PLACEMENT = new Attribute(Attribute.VAR_PLACEMENT);
    public static final Attribute BACKGROUNDCOLOR = new Attribute(Attribute.VAR_BACKGROUNDCOLOR);
    public static final Attribute BORDERSTYLE = new Attribute(Attribute.VAR_BORDERSTYLE);
    public static final Attribute PADDING = new Attribute(Attribute.VAR_PADDING);
    public static final Attribute SPACEBEFORE = new Attribute(Attribute.VAR_SPACEBEFORE);
    public static final Attribute SPACEAFTER = new Attribute(Attribute.VAR_SPACEAFTER);
    public static final Attribute BBOX = new Attribute(Attribute.VAR_BBOX);
    public static final Attribute WIDTH = new Attribute(Attribute.VAR_WIDTH);
    public static final Attribute HEIGHT = new Attribute(Attribute.VAR_HEIGHT);
    public static final Attribute BASELINESHIFT = new Attribute(Attribute.VAR_BASELINESHIFT);
    public static final Attribute TEXTDECORATIONTYPE = new Attribute(Attribute.VAR_TEXTDECORATIONTYPE);
    public static final Attribute COLUMNCOUNT = new Attribute(Attribute.VAR_COLUMNCOUNT);
    public static final Attribute COLUMNWIDTHS = new Attribute(Attribute.VAR_COLUMNWIDTHS);
    public static final Attribute COLUMNGAP = new Attribute(Attribute.VAR_COLUMNGAP);
    /**
     * Code 300 has no case in getName, so its label is the default, the text "300".
     */
    public static final int VAR_VARIABLE_BBOX = 300;
    public static final Attribute VARIABLE_BBOX = new Attribute(Attribute.VAR_VARIABLE_BBOX);

    /**
     * The constructor is private, so only the static instances above exist, and equals only ever
     * compares their codes.
     */
    private Attribute(int value)
    {
        super(value);
    }

    public String getName()
    {
        // Case order and slot number are unrelated: the static block fills slots in chunk order,
        // and each of the 41 slots 0 to 40 is read by exactly one case. For example, WRITINGMODE
        // (101) reads slot 5 and CHECKED (120) reads slot 0. Reordering chunks in the static block
        // changes labels here.
        switch(this.getValue())
        {
            case Attribute.VAR_O:
                return "";
            case Attribute.VAR_WRITINGMODE:
                return Attribute.names[5];
            case Attribute.VAR_BORDERCOLOR:
                return Attribute.names[27];
            case Attribute.VAR_BORDERTHICKNESS:
                return Attribute.names[34];
            case Attribute.VAR_COLOR:
                return Attribute.names[8];
            case Attribute.VAR_STARTINDENT:
                return Attribute.names[29];
            case Attribute.VAR_ENDINDENT:
                return Attribute.names[15];
            case Attribute.VAR_TEXTINDENT:
                return Attribute.names[16];
            case Attribute.VAR_TEXTALIGN:
                return Attribute.names[4];
            case Attribute.VAR_BLOCKALIGN:
                return Attribute.names[30];
            case Attribute.VAR_INLINEALIGN:
                return Attribute.names[24];
            case Attribute.VAR_TBORDERSTYLE:
                return Attribute.names[21];
            case Attribute.VAR_TPADDING:
                return Attribute.names[36];
            case Attribute.VAR_LINEHEIGHT:
                return Attribute.names[23];
            case Attribute.VAR_TEXTDECORATIONCOLOR:
                return Attribute.names[22];
            case Attribute.VAR_TEXTDECORATIONTHICKNESS:
                return Attribute.names[3];
            case Attribute.VAR_GLYPHORIENTATIONVERTICAL:
                return Attribute.names[11];
            case Attribute.VAR_RUBYALIGN:
                return Attribute.names[31];
            case Attribute.VAR_RUBYPOSITION:
                return Attribute.names[2];
            case Attribute.VAR_ROLE:
                return Attribute.names[13];
            case Attribute.VAR_CHECKED:
                return Attribute.names[0];
            case Attribute.VAR_DESC:
                return Attribute.names[38];
            case Attribute.VAR_LISTNUMBERING:
                return Attribute.names[28];
            case Attribute.VAR_ROWSPAN:
                return Attribute.names[10];
            case Attribute.VAR_COLSPAN:
                return Attribute.names[19];
            case Attribute.VAR_HEADERS:
                return Attribute.names[6];
            case Attribute.VAR_SCOPE:
                return Attribute.names[37];
            case Attribute.VAR_SUMMARY:
                return Attribute.names[20];
            case Attribute.VAR_PLACEMENT:
                return Attribute.names[32];
            case Attribute.VAR_BACKGROUNDCOLOR:
                return Attribute.names[39];
            case Attribute.VAR_BORDERSTYLE:
                return Attribute.names[1];
            case Attribute.VAR_PADDING:
                return Attribute.names[17];
            case Attribute.VAR_SPACEBEFORE:
                return Attribute.names[33];
            case Attribute.VAR_SPACEAFTER:
                return Attribute.names[7];
            case Attribute.VAR_BBOX:
                return Attribute.names[35];
            case Attribute.VAR_WIDTH:
                return Attribute.names[14];
            case Attribute.VAR_HEIGHT:
                return Attribute.names[40];
            case Attribute.VAR_BASELINESHIFT:
                return Attribute.names[18];
            case Attribute.VAR_TEXTDECORATIONTYPE:
                return Attribute.names[12];
            case Attribute.VAR_COLUMNCOUNT:
                return Attribute.names[26];
            case Attribute.VAR_COLUMNWIDTHS:
                return Attribute.names[25];
            case Attribute.VAR_COLUMNGAP:
                return Attribute.names[9];
            default:
                // Reached only by codes without a case, which is just VARIABLE_BBOX among the
                // instances declared here.
                return String.valueOf(this.getValue());
        }
    }

    /**
     * Two Attribute objects are equal exactly when their codes match; a value of another Enums
     * subclass with the same code is never equal, because of the instanceof check.
     */
    public boolean equals(Object obj)
    {
        if(obj instanceof Attribute)
        {
            return ((Attribute)obj).getValue() == this.getValue();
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
        String[] items = new String[41];
        // Every slot starts out holding a String, so the table never gives getName a null, even
        // for slots that no chunk reaches.
        java.util.Arrays.fill(items, "");
        int pass = 0;
        String hex = "";
        int total = "".length();
        // The first input's first chunk is 7 chars; later chunk lengths are read from the input
        // itself.
        char size = (char)7;
        int x = -1;

        // Loops: after the first chunk, each chunk is preceded by its length
        while (!hex.isEmpty())
        {
            x++;
            // Trace: x goes from -1 to 0, so the first chunk is substring(0, 7) with key 72; x
            // then becomes 7, the char there sets the next length, and the following x++ starts
            // the next chunk at 8.
            items[pass++] = Attribute.decode(72, Attribute.toLetters(hex.substring(x, x + size)));
            // The loop ends once the position reaches the input length; reading a length char past
            // the end would throw, so this check must come before charAt.
            if((x += size) >= total) break;
            size = hex.charAt(x);
        }
                
        // Loops
        String hex2 = "";
        int total2 = "".length();
        // The second input opens with a 15-char chunk and is decoded with key 79 instead of 72.
        char size2 = (char)15;
        int x2 = -1;
        while (!hex2.isEmpty())
        {
            x2++;
            // pass carries on from the first loop, so these entries fill the slots after the first
            // input's. Together the two inputs must yield at most 41 chunks, or items[pass++]
            // throws ArrayIndexOutOfBoundsException.
            items[pass++] = Attribute.decode(79, Attribute.toLetters(hex2.substring(x2, x2 + size2)));
            if((x2 += size2) >= total2) break;
            size2 = hex2.charAt(x2);
        }
               
        // The table is assigned only after both loops finish, so getName never sees a partly built
        // array.
        names = items;        

    } 

    /**
     * Only a chunk of exactly one char is XORed with 0x12 before decode; longer chunks are
     * returned as they are.
     */
    private static char[] toLetters(String hex)
    {
        // Get char array
        char[] letters = hex.toCharArray();

        // Single characters get an extra mask
        if(letters.length == 1) letters[0] = (char)(letters[0] ^ 0x12);

        return letters;
    }

    /**
     * Works in place on the char array it is given, which toLetters creates fresh for each chunk.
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
                // a cycles through seven values by position, so position 8 uses a = 5 (8 % 7 = 1);
                // each char is XORed with xOr ^ a, and for a 15-char chunk positions 0, 7 and 14
                // share the same mask.
                case 0:
                    a = (char)90;
                    break;
                case 1:
                    a = (char)5;
                    break;
                case 2:
                    a = (char)113;
                    break;
                case 3:
                    a = (char)83;
                    break;
                case 4:
                    a = (char)109;
                    break;
                case 5:
                    a = (char)96;
                    break;
                default:
                    a = (char)18;
                    break;                        
            }
            
            // Change character
            letters[y] = (char)(letters[y] ^ (xOr ^ a));
        }

        // Interning makes equal labels share one String instance.
        return new String(letters).intern();
    }
     
}
