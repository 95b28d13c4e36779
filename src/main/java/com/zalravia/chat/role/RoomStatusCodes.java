/*
 * Room status constants from 100 to 600 in steps of 100, with static helpers for some of them.
 * Each helper is a plain equality test against its constant, so isCode200(200) is true and
 * isCode200(201) is false.
 */
package com.zalravia.chat.role;

public class RoomStatusCodes {
    public static final int CODE_100 = 100;
    public static final int CODE_200 = 200;
    public static final int CODE_300 = 300;
    public static final int CODE_400 = 400;
    public static final int CODE_500 = 500;
    public static final int CODE_600 = 600;

    public static boolean isCode200(int code) {
        return code == CODE_200;
    }

    public static boolean isCode400(int code) {
        return code == CODE_400;
    }

    public static boolean isCode300(int code) {
        return code == CODE_300;
    }

    public static boolean isCode600(int code) {
        return code == CODE_600;
    }

    public static boolean isCode100(int code) {
        return code == CODE_100;
    }
}
