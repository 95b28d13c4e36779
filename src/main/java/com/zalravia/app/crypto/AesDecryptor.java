/*
 * Reverses AesEncryptor: Base64-decodes the input, decrypts it with AES in CBC mode under the
 * CryptoKeys key and IV, and returns UTF-8 text without trailing zero bytes; any failure, such as
 * bad Base64 or a length that is not a multiple of 16, is printed and yields null.
 */
package com.zalravia.app.crypto;

import android.util.Base64;

import com.zalravia.api.CryptoKeys;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesDecryptor {

    public static String decrypt(String base64EncodedValue) {

        try {

            SecretKeySpec secretKeySpec = new SecretKeySpec(CryptoKeys.AES_KEY.getBytes(), "AES");
            IvParameterSpec iv = new IvParameterSpec(CryptoKeys.AES_IV.getBytes());
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, iv);
            byte[] plainData = cipher.doFinal(Base64.decode(base64EncodedValue, Base64.DEFAULT));
            int length = plainData.length;
            // Drops the zero fill AesEncryptor adds, so text that itself ends in U+0000 characters
            // loses them too.
            while (length > 0 && plainData[length - 1] == 0) {
                length--;
            }
            return new String(plainData, 0, length, "utf-8");

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

}
