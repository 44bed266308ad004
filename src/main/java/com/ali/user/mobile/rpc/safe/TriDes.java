/*
 * Triple-DES in ECB mode with PKCS5 padding. The key is the UTF-8 bytes of a string, and
 * ciphertext travels as base64 in both directions. Every failure becomes an unchecked
 * RpcException.
 */
package com.ali.user.mobile.rpc.safe;

import android.util.Base64;

import com.ali.user.mobile.rpc.exception.RpcException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 3DES加解密，密钥是24个字符的随机串，密文为base64
 */
public class TriDes {
    private static final String ALGORITHM = "DESede/ECB/PKCS5Padding";

    public static String encrypt(String key, String content) {
        try {
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            // Cipher.init rejects a key of the wrong length for DESede. That surfaces as an
            // RpcException, not a checked exception.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "DESede"));
            return Base64.encodeToString(cipher.doFinal(content.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new RpcException("3des encrypt failed: " + e.getMessage());
        }
    }

    public static String decrypt(String key, String content) {
        try {
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "DESede"));
            // Reverses encrypt: base64-decode, decrypt, then read the bytes as UTF-8. A wrong key
            // usually fails on the padding check and ends in RpcException.
            return new String(cipher.doFinal(Base64.decode(content, Base64.DEFAULT)), "UTF-8");
        } catch (Exception e) {
            throw new RpcException("3des decrypt failed: " + e.getMessage());
        }
    }
}
