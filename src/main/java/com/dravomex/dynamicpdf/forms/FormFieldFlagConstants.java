/*
 * Integer flag values for form fields, each a single bit, so they combine with bitwise OR; for
 * example READONLY | REQUIRED gives 3, and NONE sets no bit.
 */
package com.dravomex.dynamicpdf.forms;

public class FormFieldFlagConstants
{
    
    public static final int NONE = 0;
    public static final int READONLY = 1;
    public static final int REQUIRED = 2;
    public static final int NOEXPORT = 4;
    /**
     * MULTILINE is 1 << 12; bits 1 << 3 through 1 << 11 are used by none of these constants.
     */
    public static final int MULTILINE = 4096;
    public static final int PASSWORD = 8192;
    public static final int NOTOGGLETOOFF = 16384;
    public static final int RADIO = 32768;
    public static final int PUSHBUTTON = 65536;
    public static final int COMBO = 131072;
    public static final int EDIT = 262144;
    public static final int SORT = 524288;
    public static final int FILESELECT = 1048576;
    public static final int MULTISELECT = 2097152;
    public static final int DONOTSPELLCHECK = 4194304;
    public static final int DONOTSCROLL = 8388608;
    public static final int COMB = 16777216;
    public static final int RADIOSINUNISONORRICHTEXT = 33554432;
    public static final int COMMITONSELCHANGE = 67108864;
}
