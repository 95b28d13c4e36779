/*
 * Stand-in for the app's real backend (not available here): the server side of the body
 * encryption that com.zalravia.app.crypto.AesEncryptor / AesDecryptor apply on the client.
 */
package backendstub;

import com.zalravia.api.CryptoKeys;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/NoPadding with the app's key and IV. Plain text is zero-padded to a multiple of 16
 * bytes before encryption; the zero bytes are dropped again after decryption.
 */
final class StubCipher {

    private static final int BLOCK = 16;

    private StubCipher() {
    }

    private static Cipher cipher(int mode) throws Exception {
        SecretKeySpec key = new SecretKeySpec(CryptoKeys.AES_KEY.getBytes(StandardCharsets.UTF_8), "AES");
        IvParameterSpec iv = new IvParameterSpec(CryptoKeys.AES_IV.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(mode, key, iv);
        return cipher;
    }

    /**
     * Encrypts UTF-8 text and returns it as Base64 (the client's Base64.DEFAULT decoder also reads
     * it without line breaks).
     */
    static String encrypt(String text) {
        try {
            byte[] plain = text.getBytes(StandardCharsets.UTF_8);
            int padded = (plain.length + BLOCK - 1) / BLOCK * BLOCK;
            byte[] data = Arrays.copyOf(plain, padded);
            return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(data));
        } catch (Exception e) {
            throw new IllegalStateException("encrypt failed", e);
        }
    }

    /**
     * Decrypts the client's Base64 text (MIME decoder: Base64.DEFAULT output has line breaks).
     * Returns null when the text is not a valid cipher text.
     */
    static String decrypt(String base64) {
        try {
            byte[] data = Base64.getMimeDecoder().decode(base64);
            if (data.length == 0 || data.length % BLOCK != 0) {
                return null;
            }
            byte[] plain = cipher(Cipher.DECRYPT_MODE).doFinal(data);
            int end = plain.length;
            while (end > 0 && plain[end - 1] == 0) {
                end--;
            }
            return new String(plain, 0, end, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
