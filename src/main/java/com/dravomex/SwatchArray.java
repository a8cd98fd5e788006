/*
 * Holds an array of Rgb32Pixel slots, 256 by default, behind get and set that treat the upper
 * bound differently: get throws past the end while set drops the write. For a negative index both
 * rethrow the array's own exception unchanged. The message used for the past-the-end case is built
 * once, in the static initializer, from decodeString applied to the result of toXorChars.
 */
package com.dravomex;

/** Defines a one dimensional array of pixels with bounds-checked access */
public class SwatchArray
{
    //----- constants -----
    private final static String indexErrorMessage;

    //----- static initializer -----
    static
    {
        indexErrorMessage = decodeString(108, toXorChars(""));
    }

    //----- fields -----
    Rgb32Pixel[] items;

    //----- constructor -----
    public SwatchArray(){ this.items = new Rgb32Pixel[256]; }
    /**
     * Keeps the given array itself, so caller and object share slots; with a null array, get and
     * set throw an uncaught NullPointerException.
     */
    public SwatchArray(Rgb32Pixel[] items){ this.items = items; }

    //----- getters -----
    public Rgb32Pixel[] getItems(){ return this.items; }

    //----- methods -----
    public void clear(){ this.items = new Rgb32Pixel[256]; }

    public Rgb32Pixel get(int index)
    {
        // out-of-range exceptions are rethrown unchanged
        try
        {
            // Only the upper bound is tested here; an index such as -1 reaches the access below,
            // which throws.
            if (index >= this.items.length){ throw new ArrayIndexOutOfBoundsException(indexErrorMessage); }

            return this.items[index];
        }
        catch (ArrayIndexOutOfBoundsException ex){ throw SILENT(ex); }
    }

    public void set(int index, Rgb32Pixel pixel)
    {
        // indices past the end are ignored; out-of-range exceptions are rethrown unchanged
        try
        {
            // A negative index passes this test, so the store throws.
            if (index < this.items.length){ this.items[index] = pixel; }
        }
        catch (ArrayIndexOutOfBoundsException ex){ throw SILENT(ex); }
    }

    //----- SILENT CAST -----
    private static ArrayIndexOutOfBoundsException SILENT(ArrayIndexOutOfBoundsException wrapped){ return wrapped; }

    //----- string decoding -----
    private static char[] toXorChars(String text)
    {
        char[] chars = text.toCharArray();
        if (chars.length == 1){ chars[0] ^= 0x10; }
        return chars;
    }

    private static String decodeString(int key, char[] chars)
    {
        for (int i = 0; i < chars.length; i++)
        {
            int mask;
            switch (i % 7)
            {
                case 0:  mask = 70; break;
                case 1:  mask = 43; break;
                case 2:  mask = 98; break;
                case 3:  mask = 71; break;
                case 4:  mask = 19; break;
                case 5:  mask = 87; break;
                default: mask = 16; break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
//----- SwatchArray -----
