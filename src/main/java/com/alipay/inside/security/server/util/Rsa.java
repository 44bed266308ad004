/*
 * Decrypts RSA ciphertext using a Base64 PKCS#8 private key and returns the plaintext.
 * ServerPackProxy uses it to recover the 3DES key string sent with each request.
 */
package com.alipay.inside.security.server.util;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.crypto.Cipher;

public class Rsa {
    /** 解密算法RSA */
    public static final String ALGORITHM = "RSA";

    /**
     * 私钥解密
     *
     * @param content    待解密内容
     * @param pkcs8Key PKCS8格式的私钥(Base64)
     * @return 解密后的内容
     * @throws Exception 解密异常
     */
    public static byte[] decrypt(byte[] content, String pkcs8Key)
            throws Exception {
        ByteArrayOutputStream writer = null;
        try {
            // The key string is Base64-decoded into PKCS#8 bytes, so a malformed key fails before
            // any decryption.
            PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(
                    Base64.decode(pkcs8Key, Base64.DEFAULT));
            KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM);
            PrivateKey privateKey = keyFactory.generatePrivate(pkcs8KeySpec);
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, privateKey);
            // 按块大小分段解密
            int blockSize = cipher.getBlockSize();
            writer = new java.io.ByteArrayOutputStream();
            // Ciphertext is decrypted one block at a time and the outputs are concatenated; with a
            // blockSize of 256, 512 bytes decrypt as offsets 0 and 256.
            for (int i = 0; i < content.length; i += blockSize) {
                byte[] doFinal = cipher.doFinal(content, i,
                        content.length - i < blockSize ? content.length - i
                                : blockSize);
                writer.write(doFinal);
            }
            return writer.toByteArray();
        } catch (Exception ex) {
            // Failures propagate unchanged; ServerPackProxy turns them into RsaDecryptException.
            throw ex;
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {

                }
            }
        }

    }
}
