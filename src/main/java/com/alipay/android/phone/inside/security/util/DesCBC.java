/*
 * Triple-DES encryption in CBC mode with PKCS5 padding. The string overloads Base64-encode or
 * decode the ciphertext and delegate the cipher work to the byte overloads. Both directions
 * rebuild the key and cipher on each call and use the same fixed IV, so text from encrypt(key,
 * data) comes back through decrypt(key, data) under the same key.
 */
package com.alipay.android.phone.inside.security.util;

import android.text.TextUtils;
import android.util.Base64;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class DesCBC {

    private static String TRI_DES_CBC = "DESede/CBC/PKCS5Padding";

    public static String encrypt(String key, String data) throws Exception {
        // Null or empty data skips the cipher entirely and is returned as given.
        if (!TextUtils.isEmpty(data)) {
            byte[] byteData = encrypt(key, data.getBytes());
            if (byteData != null) {
                data = Base64.encodeToString(byteData, Base64.DEFAULT);
            } else {
                data = null;
            }
        }
        return data;
    }

    public static String decrypt(String key, String data) throws Exception {
        if (!TextUtils.isEmpty(data)) {
            // The Base64 text is decoded first, and the plaintext bytes are then turned back into
            // a String with the platform default charset, matching getBytes() in encrypt.
            byte[] byteData = decrypt(key, Base64.decode(data, Base64.DEFAULT));
            if (byteData != null) {
                data = new String(byteData);
            } else {
                data = null;
            }
        }
        return data;
    }

    public static byte[] encrypt(String key, byte[] data) throws Exception {
        try {
            // The key bytes use the platform default charset. SecretKeySpec accepts any non-empty
            // array, so a key of the wrong length only fails when init is called.
            Key deskey = new SecretKeySpec(key.getBytes(), "DESede");
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            Cipher cipher = Cipher.getInstance(TRI_DES_CBC);
            cipher.init(Cipher.ENCRYPT_MODE, deskey, iv);
            return cipher.doFinal(data);
        } catch (Exception ex) {
            throw ex;
        }
    }

    public static byte[] decrypt(String key, byte[] data) throws Exception {
        try {
            Key deskey = new SecretKeySpec(key.getBytes(), "DESede");
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            Cipher cipher = Cipher.getInstance(TRI_DES_CBC);
            cipher.init(Cipher.DECRYPT_MODE, deskey, iv);
            return cipher.doFinal(data);
        } catch (Exception ex) {
            throw ex;
        }
    }

}
