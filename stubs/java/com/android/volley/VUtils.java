package com.android.volley;

import com.zalravia.app.crypto.AesDecryptor;
import com.zalravia.app.crypto.AesEncryptor;

/**
 * Stand-in for VUtils, a class the app put into Volley's package (it is not Volley's and no
 * registry serves it): AES text helpers for the question cache and the stored user info. They hand
 * on to the app's AES helpers (com.zalravia.app.crypto: AES/CBC with the key and IV of CryptoKeys,
 * the text zero-padded to whole blocks, Base64).
 */
public class VUtils {

    /** Encrypts the text, zero-padded to whole AES blocks; Base64. */
    public static String encryptWithPadding(String text) {
        return AesEncryptor.encrypt(text);
    }

    /** Decrypts text from encryptWithPadding and drops the zero padding. */
    public static String decryptWithPadding(String text) {
        String plain = AesDecryptor.decrypt(text);
        if (plain == null) {
            return null;
        }
        int end = plain.length();
        while (end > 0 && plain.charAt(end - 1) == '\0') {
            end--;
        }
        return plain.substring(0, end);
    }

    /** Decrypts the text as it is, padding included. */
    public static String decryptWithNoPadding(String text) {
        return AesDecryptor.decrypt(text);
    }
}
