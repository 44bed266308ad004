/*
 * Keeps one process-wide RSA public key string, written under the class lock.
 */
package com.alipay.android.app.ui.quickpay.util;

/**
 * 输入框内容提交前的处理（密码等用服务端RSA公钥加密）
 */
public class EditTextPostProcessor {
    private static String sRsaPublicKey;

    public static synchronized void setRsaPublicKey(String rsaPublicKey) {
        sRsaPublicKey = rsaPublicKey;
    }
}
