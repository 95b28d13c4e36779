/*
 * Encrypts text in the form AesDecryptor reverses: the UTF-8 bytes are zero-filled up to a
 * multiple of 16, encrypted with AES in CBC mode under the CryptoKeys key and IV, and returned as
 * Base64; any exception, including a null input, is printed and turns into null.
 */
package com.zalravia.app.crypto;

import android.util.Base64;

import com.zalravia.api.CryptoKeys;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesEncryptor {

    public static String encrypt(String text) {
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(CryptoKeys.AES_KEY.getBytes(), "AES");
            IvParameterSpec iv = new IvParameterSpec(CryptoKeys.AES_IV.getBytes());

            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, iv);

            byte[] plainData = text.getBytes("utf-8");

            // 补零到 16 字节的整数倍
            int unitLength = 16;
            int paddedDataLength = plainData.length;
            // NoPadding needs whole 16-byte blocks, e.g. 20 bytes grow to 32, 16 stays 16 and
            // empty text stays 0.
            while(paddedDataLength % unitLength != 0) {
                paddedDataLength++;
            }

            byte[] padData = new byte[paddedDataLength];
            for (int i = 0; i < padData.length; i++) {
                if (i < plainData.length) {
                    padData[i] = plainData[i];
                } else {
                    padData[i] = 0x0;
                }
            }

            byte[] encrypted = cipher.doFinal(padData);

            // Base64.DEFAULT breaks long output into lines and ends it with a newline.
            return Base64.encodeToString(encrypted, Base64.DEFAULT);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
