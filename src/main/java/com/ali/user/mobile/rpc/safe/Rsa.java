/*
 * Encrypts a UTF-8 string with an RSA public key given as base64 X.509 bytes. It returns the
 * result as single-line base64.
 */
package com.ali.user.mobile.rpc.safe;

import android.util.Base64;

import com.ali.user.mobile.rpc.exception.RpcException;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * 用服务端下发的RSA公钥（base64的X.509编码）加密，结果为base64
 */
public class Rsa {
    private static final String ALGORITHM = "RSA/ECB/PKCS1Padding";

    public static String encrypt(String content, String publicKey) {
        try {
            // Any failure is rethrown as an unchecked RpcException, from bad base64 to plaintext
            // too long for the key. With PKCS#1 padding the plaintext can be at most the key size
            // minus 11 bytes, for example 117 bytes for a 1024-bit key.
            byte[] keyBytes = Base64.decode(publicKey, Base64.DEFAULT);
            PublicKey pubKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            cipher.init(Cipher.ENCRYPT_MODE, pubKey);
            return Base64.encodeToString(cipher.doFinal(content.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new RpcException("rsa encrypt failed: " + e.getMessage());
        }
    }
}
