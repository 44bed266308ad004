package com.alipay.android.phone.inside.security;

import com.alipay.android.phone.inside.security.net.ClientPackEnum;
import com.alipay.android.phone.inside.security.net.ClientPackProxy;

/**
 * 用于RPC的加密、解密
 *
 *
 */
public class InsideRpcPack {
    /**
     * This is the same as the log pack but bound to the RPC pack type. Exceptions from the proxy
     * reach the caller unchanged.
     */
    private ClientPackProxy mPackProxy = new ClientPackProxy(ClientPackEnum.RPC);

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
