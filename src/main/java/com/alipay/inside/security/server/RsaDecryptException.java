/*
 * Checked exception with a fixed message and no cause attached.
 */
package com.alipay.inside.security.server;

/**
 * 服务端下发的desKey用RSA私钥解不开
 */
public class RsaDecryptException extends Exception {
    public RsaDecryptException() {
        super("rsa decrypt desKey failed");
    }
}
