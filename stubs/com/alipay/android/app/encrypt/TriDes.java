/*
 * Stand-in for the Alipay mini pay SDK's triple DES helper (com.alipay.android.app.encrypt.TriDes):
 * DESede/ECB/PKCS5 with the key's first 24 bytes, cipher text as Base64.
 */
package com.alipay.android.app.encrypt;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class TriDes {

    private static byte[] run(int mode, String key, byte[] data) throws Exception {
        byte[] k = new byte[24];
        byte[] given = key.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(given, 0, k, 0, Math.min(24, given.length));
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(k, "DESede"));
        return cipher.doFinal(data);
    }

    public static String encrypt(String key, String content) {
        byte[] data = encrypt(key, content.getBytes(StandardCharsets.UTF_8));
        return data == null ? null : Base64.encode(data);
    }

    public static byte[] encrypt(String key, byte[] content) {
        try {
            return run(Cipher.ENCRYPT_MODE, key, content);
        } catch (Exception e) {
            return null;
        }
    }

    public static String decrypt(String key, String content) {
        byte[] data = decryptToByteArray(key, content);
        return data == null ? null : new String(data, StandardCharsets.UTF_8);
    }

    public static byte[] decryptToByteArray(String key, String content) {
        try {
            return run(Cipher.DECRYPT_MODE, key, Base64.decode(content));
        } catch (Exception e) {
            return null;
        }
    }
}
