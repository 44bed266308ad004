/*
 * Fetches the gateway RSA public key through a proxied RsaKeyService on first use, then caches it
 * in a static field for the rest of the process.
 */
package com.ali.user.mobile.rpc;

import com.ali.user.mobile.app.config.GWUrlSetting;
import com.ali.user.mobile.rpc.config.TaobaoRpcConfig;

/**
 * 登录网关的RSA公钥，第一次使用时从网关取，之后用缓存
 */
public class RSAKey {
    private static String sRsaPubkey;

    /**
     * 取rsa公钥的rpc接口
     */
    public interface RsaKeyService {
        @OperationType("alipay.aliusergw.getRsaKey")
        String getRsaKey();
    }

    /**
     * @throws com.ali.user.mobile.rpc.exception.RpcException when the gateway can't be reached
     */
    public static synchronized String getRsaPubkey() {
        // The method is synchronized, so concurrent first callers trigger one fetch. If the fetch
        // fails or returns null, the cache stays null and the next call tries again.
        if (sRsaPubkey == null) {
            // Uses a one-off RpcFactory pointed at the Taobao login gateway URL, not the default
            // configuration.
            RpcManager rpcManager = new RpcManager(new RpcFactory(new TaobaoRpcConfig() {
                @Override
                public String getUrl() {
                    return GWUrlSetting.readTaobaoLoginGWUrl();
                }
            }));
            sRsaPubkey = rpcManager.getRpcProxy(RsaKeyService.class).getRsaKey();
        }
        return sRsaPubkey;
    }
}
