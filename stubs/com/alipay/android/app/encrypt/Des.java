/*
 * Stand-in for the Alipay mini pay SDK's DES helper (com.alipay.android.app.encrypt.Des):
 * DES/ECB/PKCS5 with the key's first eight bytes, text as Base64.
 */
package com.alipay.android.app.encrypt;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Des {

    private static byte[] run(int mode, byte[] data, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        byte[] k = new byte[8];
        byte[] given = key.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(given, 0, k, 0, Math.min(8, given.length));
        cipher.init(mode, new SecretKeySpec(k, "DES"));
        return cipher.doFinal(data);
    }

    public static String encrypt(String content, String key) {
        try {
            return Base64.encode(run(Cipher.ENCRYPT_MODE, content.getBytes(StandardCharsets.UTF_8), key));
        } catch (Exception e) {
            return null;
        }
    }

    public static String decrypt(String content, String key) {
        try {
            return new String(run(Cipher.DECRYPT_MODE, Base64.decode(content), key), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
