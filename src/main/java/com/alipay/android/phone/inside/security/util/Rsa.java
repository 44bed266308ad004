/*
 * RSA encryption with a Base64 X.509 public key, and decryption with a Base64 PKCS#8 private key,
 * both using PKCS1 padding in ECB mode. Input longer than one block is split into consecutive
 * chunks of the cipher's block size. Each chunk goes to doFinal separately, and the outputs are
 * concatenated in order.
 */
package com.alipay.android.phone.inside.security.util;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class Rsa {

    public static final String ALGORITHM = "RSA";

    public static byte[] encrypt(String content, String key) throws Exception {
        // The text is encoded as UTF-8 explicitly, so the bytes do not depend on the platform
        // charset.
        byte[] data = content.getBytes("utf-8");
        return encrypt(data, key);
    }

    public static byte[] encrypt(byte[] data, String key) throws Exception {
        ByteArrayOutputStream out = null;
        try {
            out = new ByteArrayOutputStream();
            PublicKey publicKey = getPublicKeyFromX509(ALGORITHM, key);
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            int blockSize = cipher.getBlockSize();
            // Each chunk length is the smaller of the remaining bytes and blockSize. With a block
            // size of 100, a 250-byte input is encrypted as chunks of 100, 100 and 50 bytes. Empty
            // input skips the loop and returns an empty array.
            for (int i = 0; i < data.length; i += blockSize) {
                byte[] subtmp = cipher.doFinal(data, i, (data.length - i) < blockSize ? (data.length - i) : blockSize);
                out.write(subtmp);
            }
            return out.toByteArray();
        } finally {
            // Closing a ByteArrayOutputStream does not affect the array already returned, so an
            // IOException here is ignored.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
    }

    public static byte[] decrypt(byte[] encryData, String key) throws Exception {
        ByteArrayOutputStream out = null;
        try {
            // The private key string is Base64-decoded as PKCS#8. A malformed key makes
            // generatePrivate throw an InvalidKeySpecException, which propagates to the caller.
            PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(Base64.decode(key, Base64.DEFAULT));
            KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM);
            PrivateKey privateKey = keyFactory.generatePrivate(priPKCS8);
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, privateKey);
            out = new ByteArrayOutputStream();
            int blockSize = cipher.getBlockSize();
            // Each chunk is decrypted on its own, mirroring the chunking in encrypt, and the
            // plaintext pieces are appended in order.
            for (int i = 0; i < encryData.length; i += blockSize) {
                byte[] subtmp = cipher.doFinal(encryData, i, (encryData.length - i) < blockSize ? (encryData.length - i) : blockSize);
                out.write(subtmp);
            }
            return out.toByteArray();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
    }

    /**
     * get public key from x509
     *
     * @param algorithm key algorithm
     * @param key Base64-encoded X.509 public key
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeySpecException
     */
    private static PublicKey getPublicKeyFromX509(String algorithm, String key)
            throws NoSuchAlgorithmException, InvalidKeySpecException {
        byte[] data = Base64.decode(key, Base64.DEFAULT);
        X509EncodedKeySpec x509Spec = new X509EncodedKeySpec(data);
        KeyFactory keyFactory = KeyFactory.getInstance(algorithm);
        return keyFactory.generatePublic(x509Spec);
    }

}
