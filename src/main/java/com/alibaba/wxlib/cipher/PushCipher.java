/*
 * Cipher helpers for the long connection: RSA encrypts a session key with a public key, and
 * AES/CBC encrypts and decrypts data with a given key and IV; every exception is caught and
 * returned as null.
 */
package com.alibaba.wxlib.cipher;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 长连接的加解密：RSA公钥加密会话密钥，AES/CBC加解密数据；失败返回null
 */
public class PushCipher {

    /**
     * @param publicKey Base64编码的X.509公钥
     */
    public static byte[] getRSAEncryptKey(byte[] password, String publicKey) {
        try {
            // The key text is Base64 of an X.509 encoded key, so a bad string or key makes the
            // catch return null.
            byte[] keyBytes = Base64.decode(publicKey, Base64.DEFAULT);
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return cipher.doFinal(password);
        } catch (Exception e) {
            return null;
        }
    }

    public static byte[] encodeString(byte[] source, byte[] key, String iv) {
        return aes(Cipher.ENCRYPT_MODE, source, key, iv);
    }

    public static byte[] decodeString(byte[] source, byte[] key, String iv) {
        return aes(Cipher.DECRYPT_MODE, source, key, iv);
    }

    private static byte[] aes(int mode, byte[] source, byte[] key, String iv) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // The IV is the UTF-8 bytes of iv, so iv must encode to 16 bytes and key must be 16,
            // 24 or 32 bytes; otherwise init throws and null comes back.
            cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv.getBytes("UTF-8")));
            return cipher.doFinal(source);
        } catch (Exception e) {
            return null;
        }
    }
}
