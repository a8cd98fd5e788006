package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.Enums;

/// <summary>
/// Base class for LZW decoders.
/// </summary>
public abstract class LzwDecoderBase
{
    private static byte[][] table;

    private static Enums[] enumState;

    static 
    {
        if (getEnumState() == null)
        {
            setEnumState(new Enums[5]);
        }

        table = new byte[256][];
    }

    /// <summary>
    /// Initializes a new LzwDecoderBase instance and fills the shared table with the single byte entries.
    /// </summary>
    public LzwDecoderBase()
    {
        for (int i = 0; i < 256; i++)
        {
            table[i] = new byte[] { (byte)i };
        }
    }

    static byte[][] copyTable()
    {
        byte[][] table2 = new byte[4096][];
        
        System.arraycopy(table, 0, table2, 0, table.length);

        return table2;
    }    

    /// <summary>
    /// Decodes into the buffer starting at the offset.
    /// </summary>
    public abstract void decode(byte[] buffer, int offset);

    /**
     * @param enumState the enumState to set
     * @exclude
     */
    public static void setEnumState(Enums[] enumState) {
        LzwDecoderBase.enumState = enumState;
    }

    /**
     * @return the enumState
     * @exclude
     */
    public static Enums[] getEnumState() {
        return enumState;
    }
}
