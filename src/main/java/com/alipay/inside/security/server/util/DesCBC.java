package com.alipay.inside.security.server.util;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * TripDes加解密工具类
 */
public class DesCBC {
    private static String TRI_DES_CBC = "DESede/CBC/PKCS5Padding";

    /**
     * 根据 desKey 加密
     *
     * @param triDesKey 密钥
     * @param bytes     待加密内容
     * @return 加密后内容
     * @throws Exception 加密异常
     */
    public static byte[] encrypt(String triDesKey, byte[] bytes) throws Exception {
        try {
            Key key = new SecretKeySpec(triDesKey.getBytes(), "DESede");
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            Cipher cipher = Cipher.getInstance(TRI_DES_CBC);
            cipher.init(Cipher.ENCRYPT_MODE, key, iv);
            return cipher.doFinal(bytes);
        } catch (Exception ex) {
            throw ex;
        }
    }

    /**
     * 根据 desKey 解密
     *
     * @param triDesKey      密钥数据
     * @param encryptedBytes 待解密数据
     * @return 解密后数据
     * @throws Exception 解密异常
     */
    public static byte[] decrypt(String triDesKey, byte[] encryptedBytes)
            throws Exception {
        try {
            Key key = new SecretKeySpec(triDesKey.getBytes(), "DESede");
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            Cipher cipher = Cipher.getInstance(TRI_DES_CBC);
            cipher.init(Cipher.DECRYPT_MODE, key, iv);
            return cipher.doFinal(encryptedBytes);
        } catch (Exception ex) {
            throw ex;
        }
    }
}
