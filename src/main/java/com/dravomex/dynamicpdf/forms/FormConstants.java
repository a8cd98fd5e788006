/*
 * Package-private integer constants named after their own values, plus an empty package-private
 * constructor.
 */
package com.dravomex.dynamicpdf.forms;

class FormConstants
{

    static final int NONE_VALUE = 0;
    static final int ONE = 1;
    static final int THREE = 3;
    static final int FOUR = 4;
    static final int THIRTEEN = 13;
    static final int THIRTY_ONE = 31;

    FormConstants()
    {
    }
}
