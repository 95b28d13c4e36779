package com.zalravia.base.utils.crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Key and text helpers for AES: a text key as 16 key bytes, and bytes as Base64 text.
 */
public class CryptoHelper {

    private static final int KEY_LENGTH = 16;

    private CryptoHelper() {
    }

    /** The key's UTF-8 bytes, cut or zero-padded to 16 bytes (AES-128). */
    public static byte[] getKeyBytes(String key) {
        byte[] bytes = key == null ? new byte[0] : key.getBytes(StandardCharsets.UTF_8);
        return Arrays.copyOf(bytes, KEY_LENGTH);
    }

    public static String encodeBase64(byte[] data) {
        return Base64.encodeToString(data, Base64.DEFAULT);
    }
}
