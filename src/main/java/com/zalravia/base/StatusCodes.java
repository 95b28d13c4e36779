/*
 * Holds named int constants for status codes, from -2004 up to 19, grouped by blank lines.
 */
package com.zalravia.base;

/**
 * 状态码常量
 */
public class StatusCodes {

    /**
     * code0, secondCode0 and thirdCode0 all equal 0, and code1 equals secondCode1, so no two of
     * them can be separate case labels in one switch; the compiler rejects duplicate cases.
     */
    public static final int code0 = 0;
    public static final int code1 = 1;

    public static final int secondCode0 = 0;
    public static final int secondCode1 = 1;

    public static final int codeMinus1001 = -1001;
    public static final int codeMinus1002 = -1002;
    public static final int codeMinus1003 = -1003;

    public static final int codeMinus101 = -101;
    public static final int codeMinus104 = -104;

    public static final int codeMinus109 = -109;
    public static final int code8 = 8;
    public static final int code9 = 9;
    public static final int codeMinus10 = -10;
    public static final int thirdCode0 = 0;
    public static final int code3 = 3;
    public static final int code4 = 4;
    public static final int code5 = 5;
    public static final int code15 = 15;
    public static final int code16 = 16;
    public static final int code19 = 19;
    public static final int codeMinus107 = -107;

    public static final int codeMinus2000 = -2000;
    public static final int codeMinus2001 = -2001;
    public static final int codeMinus2002 = -2002;
    public static final int codeMinus2003 = -2003;
    public static final int codeMinus2004 = -2004;
}
