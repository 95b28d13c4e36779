/*
 * Encrypts and decrypts strings with AES in CBC mode using a fixed key and IV, with Base64 text on
 * the outside. There is no cipher padding, so encrypt zero-fills the UTF-8 bytes up to a whole
 * number of 16-byte blocks, and decrypt strips trailing zero bytes to undo it. Both methods build
 * a fresh Cipher per call and return null on any failure.
 */
package com.zalravia.base.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesUtils {
    /**
     * The key and IV are the default-charset bytes of these strings. AES needs the IV to be
     * exactly 16 bytes and the key to be 16, 24 or 32, or cipher.init throws.
     */
    public static final String aesKey = "AES_KEY_16_BYTES";
    public static final String aesIv = "0102030405060708";

    public static String decrypt(String data) {
        String result = null;
        try {
            SecretKeySpec key = new SecretKeySpec(aesKey.getBytes(), "AES");
            IvParameterSpec iv = new IvParameterSpec(aesIv.getBytes());
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, key, iv);
            byte decode[] = Base64.decode(data, Base64.DEFAULT);
            // With NoPadding the decoded input must be a whole number of 16-byte blocks, otherwise
            // doFinal throws and the method returns null.
            byte original[] = cipher.doFinal(decode);
            int len = original.length;
            // Example: a 16-byte block holding "hello" followed by 11 zeros ends with len 5, so
            // only "hello" is decoded.
            while (len > 0 && original[len - 1] == 0) {
                len--;
            }
            result = new String(original, 0, len, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;

    }

    public static String encrypt(String data) {
        String result = null;
        try {
            SecretKeySpec key = new SecretKeySpec(aesKey.getBytes(), "AES");
            IvParameterSpec iv = new IvParameterSpec(aesIv.getBytes());
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, key, iv);
            byte byteContent[] = data.getBytes("utf-8");

            // 补零到16字节的整数倍
            int size = byteContent.length;
            // Rounds up to the next multiple of 16: 5 bytes become 16, 16 stay 16, 17 become 32.
            while (size % 16 != 0) {
                size++;
            }
            byte newByteContent[] = new byte[size];
            for (int i = 0; i < newByteContent.length; i++) {
                if (i < byteContent.length) {
                    newByteContent[i] = byteContent[i];
                } else {
                    newByteContent[i] = (byte) 0;
                }
            }


            byte encrypted[] = cipher.doFinal(newByteContent);
            // Base64.DEFAULT inserts line breaks and ends with a newline, and decrypt accepts that
            // form.
            result = Base64.encodeToString(encrypted, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
