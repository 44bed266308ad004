package com.alipay.inside.security.server;

import com.alipay.inside.security.server.proxy.ServerPackProxy;

import java.io.IOException;

/**
 * 服务端请求解密、响应加密帮助类
 * <p/>
 * 请求解密:{@link #decrypt(byte[], String)}
 * <p/>
 * 响应加密:{@link #encrypt(byte[])}
 * <p/>
 * 公钥更新响应:{@link #getPublicKeyUpdateData(String)}
 */
public class InsideServerPack {

    private ServerPackProxy mServerPack;

    public InsideServerPack() {
        mServerPack = new ServerPackProxy();
    }

    /**
     * 加密响应response
     *
     * @param data 待加密数据
     * @return 加密后的response
     * @throws Exception 加密异常
     */
    public byte[] encrypt(byte[] data) throws Exception {
        return mServerPack.encrypt(data);
    }

    /**
     * 生成包含公钥的响应数据
     *
     * @param publicKey 公钥
     * @return 打包后的公钥信息
     * @throws IOException 打包异常
     */
    public byte[] getPublicKeyUpdateData(String publicKey) throws IOException {
        return mServerPack.getPublicKeyUpdateData(publicKey);
    }

    /**
     * 解密请求request
     *
     * @param data 待解密数据
     * @param pkcs8PrivateKey PKCS8格式的私钥
     * @return 解密后的request
     * @throws Exception 解密异常
     */
    public byte[] decrypt(byte[] data, String pkcs8PrivateKey) throws Exception {
        return mServerPack.decrypt(data, pkcs8PrivateKey);
    }
}
