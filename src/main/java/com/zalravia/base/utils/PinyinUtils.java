package com.zalravia.base.utils;

import java.nio.charset.Charset;

/**
 * First letter (lower case) of a Chinese name's pinyin, from where its first character sits in
 * the GB2312 table, whose level-1 characters are ordered by pinyin. Characters with several
 * readings get the letter of their table position (e.g. 重 gives "z"). Latin letters give
 * themselves; anything else gives "#".
 */
public class PinyinUtils {

    /** First GB2312 code of each initial, for the letters a..z that start a pinyin syllable. */
    private static final int[] BOUNDARIES = {0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1,
            0xB9FE, 0xBBF7, 0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6,
            0xCBFA, 0xCDDA, 0xCEF4, 0xD1B9, 0xD4D1};
    private static final char[] LETTERS = {'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'j', 'k', 'l', 'm',
            'n', 'o', 'p', 'q', 'r', 's', 't', 'w', 'x', 'y', 'z'};
    /** End of the level-1 (pinyin ordered) block. */
    private static final int LEVEL1_END = 0xD7FA;

    private PinyinUtils() {
    }

    public static String getInitial(String text) {
        return getFirstLetter(text);
    }

    public static String getFirstLetter(String text) {
        if (text == null || text.isEmpty()) {
            return "#";
        }
        char first = text.charAt(0);
        if ((first >= 'a' && first <= 'z') || (first >= 'A' && first <= 'Z')) {
            return String.valueOf(Character.toLowerCase(first));
        }
        byte[] bytes;
        try {
            bytes = String.valueOf(first).getBytes(Charset.forName("GB2312"));
        } catch (RuntimeException e) {
            return "#";
        }
        if (bytes.length < 2) {
            return "#";
        }
        int code = (bytes[0] & 0xff) * 256 + (bytes[1] & 0xff);
        if (code < BOUNDARIES[0] || code > LEVEL1_END) {
            return "#";
        }
        for (int i = BOUNDARIES.length - 1; i >= 0; i--) {
            if (code >= BOUNDARIES[i]) {
                return String.valueOf(LETTERS[i]);
            }
        }
        return "#";
    }
}
