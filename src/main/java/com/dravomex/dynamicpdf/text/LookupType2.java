/*
 * Wraps the eight GSUB lookup type numbers, 1 to 8, as Enums objects: the VAR_ constants hold the
 * numbers and the static instances wrap them. getName maps each known value to a slot of the names
 * table built once in the static block, and for any other value it returns the number as text.
 * toString returns that same text, and equals compares only the numeric value.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Enums;

/// 查找表类型
public class LookupType2 extends Enums {

    //// GSUB
    // 单
    public static final int VAR_Single = 1;
    // 多
    public static final int VAR_Multiple = 2;
    // 替换
    public static final int VAR_Alternate = 3;
    // 连字
    public static final int VAR_Ligature = 4;
    // 上下文替换
    public static final int VAR_Context = 5;
    // 内容环境替换
    public static final int VAR_ChainContext = 6;
    // 扩展替换
    public static final int VAR_Extension = 7;
    // 逆向
    public static final int VAR_ReverseChainSingle = 8;
    /**
     * Built once at class load; getName indexes it by slot, not by type number.
     */
    private static final String[] names;
    static {
        // Pre-filled so no slot is null, including any slot the loops below do not assign.
        String[] decoded = new String[8];
        java.util.Arrays.fill(decoded, "");
        int n = 0;
        {
            // Each pass steps x past a length character, takes the next r characters, decodes them
            // with key 46 into the next slot, and then reads the following chunk's length from the
            // character at x.
            int x = -1;
            String s = "";
            int max = s.length();
            char r = 7;
            while (!s.isEmpty()) {
                x++;
                String mid = s.substring(x, x + r);
                decoded[n++] = decodeString(46, toCharArrayXor(mid));
                if ((x += r) >= max) {
                    break;
                }
                r = s.charAt(x);
            }
        }
        {
            // The same chunk walk as the block above, using key 68 and continuing to fill slots
            // after the ones the first block used.
            int x = -1;
            String s = "";
            int max = s.length();
            char r = 18;
            while (!s.isEmpty()) {
                x++;
                String mid = s.substring(x, x + r);
                decoded[n++] = decodeString(68, toCharArrayXor(mid));
                if ((x += r) >= max) {
                    break;
                }
                r = s.charAt(x);
            }
        }
        names = decoded;
    }
    //// GSUB
    // 单
    public static final LookupType2 Single = new LookupType2(VAR_Single);
    // 多
    public static final LookupType2 Multiple = new LookupType2(VAR_Multiple);
    // 替换
    public static final LookupType2 Alternate = new LookupType2(VAR_Alternate);
    // 连字
    public static final LookupType2 Ligature = new LookupType2(VAR_Ligature);
    // 上下文
    public static final LookupType2 Context = new LookupType2(VAR_Context);
    // 内容环境
    public static final LookupType2 ChainContext = new LookupType2(VAR_ChainContext);
    // 扩展
    public static final LookupType2 Extension = new LookupType2(VAR_Extension);
    // 逆向
    public static final LookupType2 ReverseChainSingle = new LookupType2(VAR_ReverseChainSingle);

    /**
     * Accepts any int, so values outside 1 to 8 produce objects that are not any of the static
     * instances.
     */
    public LookupType2(int value) {
        super(value);
    }

    /**
     * Slots are not in type order: VAR_Context reads slot 0 and VAR_Single reads slot 1. An
     * unknown value such as 9 yields the text 9.
     */
    @Override
    public String getName() {
        String name = "";
        switch (getValue()) {
            // 单
            case VAR_Single:
                name = names[1];
                break;
            // 多
            case VAR_Multiple:
                name = names[3];
                break;
            // 替换
            case VAR_Alternate:
                name = names[4];
                break;
            // 连字
            case VAR_Ligature:
                name = names[5];
                break;
            // 上下文替换
            case VAR_Context:
                name = names[0];
                break;
            // 内容环境替换
            case VAR_ChainContext:
                name = names[2];
                break;
            // 扩展替换
            case VAR_Extension:
                name = names[7];
                break;
            // 逆向
            case VAR_ReverseChainSingle:
                name = names[6];
                break;
            default:
                name = getValue() + "";
                break;
        }
        return name;
    }

    /**
     * Equality depends only on the number, so new LookupType2(4) equals Ligature.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof LookupType2) {
            return ((LookupType2) obj).getValue() == getValue();
        } else {
            return false;
        }
    }

    @Override
    public String toString() {
        return getName();
    }

    /**
     * Only one-character strings are XORed with 0x25; longer strings come back unchanged.
     */
    private static char[] toCharArrayXor(String s) {
        char[] data = s.toCharArray();
        if (data.length == 1) {
            data[0] ^= 0x25;
        }
        return data;
    }

    /**
     * XORs each character in place with a key chosen by its index modulo 7 and combined with i,
     * then returns the interned string.
     */
    private static String decodeString(int i, char[] a) {
        for (int x = 0, l = a.length; x < l; x++) {
            char w = a[x];
            int z;
            int q = x % 7;
            switch (q) {
                case 0:
                    z = 0x79;
                    break;
                case 1:
                    z = 0x61;
                    break;
                case 2:
                    z = 0x5f;
                    break;
                case 3:
                    z = 0x2f;
                    break;
                case 4:
                    z = 0x1e;
                    break;
                case 5:
                    z = 0x72;
                    break;
                default:
                    z = 0x25;
                    break;
            }
            w ^= z ^ i;
            a[x] = w;
        }
        return new String(a).intern();
    }
}
