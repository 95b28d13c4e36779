package com.zalravia.api;

/**
 * 密钥
 *
 */

public class CryptoKeys {

    /**
     * 密钥
     */
    public static final String AES_KEY = "YOUR_AES_KEY_16B";

    /**
     * 初始化向量
     */
    public static final String AES_IV = "0102030405060708";

}
