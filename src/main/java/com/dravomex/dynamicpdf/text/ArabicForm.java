package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Enums;

public final class ArabicForm extends Enums 
{
    public static final int VAR_ISOL = 0;
    public static final int VAR_FINA = 1;
    public static final int VAR_FIN2 = 2;
    public static final int VAR_FIN3 = 3;
    public static final int VAR_MEDI = 4;
    public static final int VAR_MED2 = 5;
    public static final int VAR_INIT = 6;
    public static final int VAR_NONE = 7;
    public static final int VAR_ARABIC_NUM_FEATURES = 7;
    public static final int VAR_STCH_FIXED = 8;
    public static final int VAR_STCH_REPEATING = 9;
    
    public static final ArabicForm ISOL;
    public static final ArabicForm FINA;
    public static final ArabicForm FIN2;
    public static final ArabicForm FIN3;
    public static final ArabicForm MEDI;
    public static final ArabicForm MED2;
    public static final ArabicForm INIT;
    public static final ArabicForm NONE;
    public static final ArabicForm ARABIC_NUM_FEATURES;
    public static final ArabicForm STCH_FIXED;
    public static final ArabicForm STCH_REPEATING;
   
    
        
    private static final String[] names;
    
    public ArabicForm(int value)
    {
        super(value);
    }

    @Override
    public String getName()
    {
        switch(getValue())
        {
            case VAR_ISOL:return ((names[2]));
            case VAR_FINA:return ((names[7]));
            case VAR_INIT:return ((names[6]));
            case VAR_FIN3:return ((names[8]));
            case VAR_MED2:return ((names[1]));
            case VAR_MEDI:return ((names[4]));
            case VAR_STCH_FIXED:return ((names[0]));
            case VAR_ARABIC_NUM_FEATURES:return ((names[3]));
            case VAR_FIN2:return ((names[9]));
            case VAR_STCH_REPEATING:return ((names[5]));
            default:return (String.valueOf(getValue()));
        }
    }
    static {
        String[] decoded = new String[10];
        java.util.Arrays.fill(decoded, "");
        int i = 0;
        // Each packed string holds length-prefixed chunks; the first chunk's length is given separately.
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\n';
        int pos = -1;
        while (!packed.isEmpty()) {
            pos++;
            decoded[i++] = xorDecode(30, prepareChars(packed.substring(pos, pos + chunkLength)));
            if ((pos += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(pos);
        }
        packed = "";
        packedLength = packed.length();
        chunkLength = '\u0004';
        pos = -1;
        while (!packed.isEmpty()) {
            pos++;
            decoded[i++] = xorDecode(95, prepareChars(packed.substring(pos, pos + chunkLength)));
            if ((pos += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(pos);
        }
        names = decoded;
        ISOL = new ArabicForm(VAR_ISOL);
        FINA = new ArabicForm(VAR_FINA);
        FIN2 = new ArabicForm(VAR_FIN2);
        FIN3 = new ArabicForm(VAR_FIN3);
        MEDI = new ArabicForm(VAR_MEDI);
        MED2 = new ArabicForm(VAR_MED2);
        INIT = new ArabicForm(VAR_INIT);
        NONE = new ArabicForm(VAR_NONE);
        ARABIC_NUM_FEATURES = new ArabicForm(VAR_ARABIC_NUM_FEATURES);
        STCH_FIXED = new ArabicForm(VAR_STCH_FIXED);
        STCH_REPEATING = new ArabicForm(VAR_STCH_REPEATING);
    }
    private static char[] prepareChars(String text)
    {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] = ((char)(chars[0] ^ 0x60));
        }
        return chars;
    }

    private static String xorDecode(int seed, char[] chars)
    {
        int length = chars.length;
        char[] buffer = chars;
        for (int pos = 0; length > pos; pos++)
        {
            int key;
            switch(pos % 7)
            {
                case 0:
                    key = '\033';
                    break;
                case 1:
                    key = 'Q';
                    break;
                case 2:
                    key = 'L';
                    break;
                case 3:
                    key = '5';
                    break;
                case 4:
                    key = 'K';
                    break;
                case 5:
                    key = '\r';
                    break;
                default:
                    key = '`';
            }
            buffer[pos] = ((char)(buffer[pos] ^ (seed ^ key)));
        }
        return new String(buffer).intern();
    }
}
