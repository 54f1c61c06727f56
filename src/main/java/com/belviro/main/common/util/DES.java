/*
 * Encrypts and decrypts UTF-8 strings with single-key DES in ECB mode and carries the ciphertext
 * as Base64. Both directions derive the key the same way, so the same key string must be used for
 * each.
 */
package com.belviro.main.common.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES 加解密（DES/ECB/PKCS5Padding，密钥取 UTF-8 字节的前 8 字节），密文以 Base64 传输。
 */
public class DES {

    private static final String TRANSFORMATION = "DES/ECB/PKCS5Padding";

    /**
     * 加密 UTF-8 明文，返回 Base64（不换行）
     */
    public static String encryptToBase64(String data, String key) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, buildKey(key));
        // PKCS5 padding always adds 1 to 8 bytes, so a 5-byte text gives 8 bytes of ciphertext and
        // an 8-byte text gives 16.
        byte[] encrypted = cipher.doFinal(data.getBytes("UTF-8"));
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }

    /**
     * 解密 Base64 密文，返回 UTF-8 明文
     */
    public static String decryptFromBase64(String data, String key) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, buildKey(key));
        byte[] decrypted = cipher.doFinal(Base64.decode(data, Base64.DEFAULT));
        return new String(decrypted, "UTF-8");
    }

    private static SecretKey buildKey(String key) throws Exception {
        // Throws when the key encodes to fewer than 8 UTF-8 bytes.
        DESKeySpec spec = new DESKeySpec(key.getBytes("UTF-8"));
        return SecretKeyFactory.getInstance("DES").generateSecret(spec);
    }
}
