package com.pelrinex.foundationsdk.utils;

/**
 * Stand-in for the PLV live-scenes SDK's PLVFormatUtils (vendor SDK under com.pelrinex, not on
 * Maven Central): number parsing.
 */
public class PLVFormatUtils {

    private PLVFormatUtils() {
    }

    /** The number in the text; 0 when there is none. */
    public static long parseLong(String text) {
        try {
            return Long.parseLong(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
