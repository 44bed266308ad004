package com.alipay.android.phone.inside.security;

import com.alipay.android.phone.inside.security.net.ClientPackEnum;
import com.alipay.android.phone.inside.security.net.ClientPackProxy;

/**
 * 用于日志的加密、解密
 *
 */
public class InsideLogPack {
    /**
     * Each instance owns a proxy bound to the LOG pack type. Both methods delegate to it and pass
     * its exceptions through.
     */
    private ClientPackProxy mPackProxy = new ClientPackProxy(ClientPackEnum.LOG);

    /**
     * 加密
     * @param content 明文
     * @return 密文
     * @throws Exception
     */
    public byte[] encrypt(byte[] content) throws Exception {
        return mPackProxy.encrypt(content);
    }

    /**
     * 解密
     * @param ciphertext 密文
     * @return 明文
     * @throws Exception
     */
    public byte[] decrypt(byte[] ciphertext) throws Exception {
        return mPackProxy.decrypt(ciphertext);
    }
}
